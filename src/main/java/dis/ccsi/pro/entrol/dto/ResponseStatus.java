/*
 * Status part of a reply, holding a code, message, color and dialog text mapped to JSON by Gson.
 * No-argument and all-argument constructors sit beside the Lombok builder. The nested Code enum
 * lists known codes in both string and numeric form.
 */
package dis.ccsi.pro.entrol.dto;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.keys.StatusKeys;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ResponseStatus implements Serializable, StatusKeys {

    private static final transient long serialVersionUID = 1L;

    /**
     * Kept as a string, and Code.getCode gives the matching string form.
     */
    @SerializedName("code")
    private String code;

    @SerializedName("msg")
    private String msg;

    @SerializedName("color")
    private String color;

    @SerializedName("msgdialog")
    private String msgDialog;

    @SuppressWarnings("unused")
    public enum Code {
        OK_200("200", 200, "OK"),
        NOK_404("404", 404, "URL Not Found"),

        NOK_441("441", 441, "NOK"),     // Vlastny kod

        NOK_500("500", 500, "Internal Server Error"),
        NOK_501("501", 501, "Not Implemented"),
        NOK_503("503", 503, "Service Unavailable"),
        NOK_504("504", 504, "Gateway Timeout");

        private final String code;
        private final int codeInt;
        private final String msg;

        public String getCode() {
            return code;
        }

        public int getCodeInt() {
            return codeInt;
        }

        public String getMsg() {
            return msg;
        }

        Code(String code, int codeInt, String msg) {
            this.code = code;
            this.codeInt = codeInt;
            this.msg = msg;
        }
    }
}
