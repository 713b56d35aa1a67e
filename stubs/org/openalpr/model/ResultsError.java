/*
 * Stand-in for OpenALPR's org.openalpr.model.ResultsError (OpenALPR is not served): the Gson model
 * of an error answer, {"error": true, "msg": "..."}.
 */
package org.openalpr.model;

public class ResultsError {

    /**
     * The error flag is not kept here, unlike the library model.
     */
    private String msg;

    public String getMsg() {
        return msg;
    }
}
