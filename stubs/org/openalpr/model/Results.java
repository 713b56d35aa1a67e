/*
 * Stand-in for OpenALPR's org.openalpr.model.Results (OpenALPR is not served): the Gson model of
 * the recognition JSON that the OpenALPR stand-in returns.
 */
package org.openalpr.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results {

    /**
     * Unlike the library model, epoch_time is not kept here.
     */
    @SerializedName("processing_time_ms")
    private Double processingTimeMs;
    /** One entry per plate found; the app only counts them (its own AlprResults reads the details). */
    private List<Object> results;

    public Double getProcessingTimeMs() {
        return processingTimeMs;
    }

    public List<Object> getResults() {
        return results;
    }
}
