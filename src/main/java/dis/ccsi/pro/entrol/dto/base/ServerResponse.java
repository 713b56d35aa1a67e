/*
 * Models a server reply whose only field is an optional error, read from the JSON key named in its
 * annotation; Lombok generates the accessors, builder and toString.
 */
package dis.ccsi.pro.entrol.dto.base;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.api.JsonData;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
public class ServerResponse implements Serializable, JsonData {

    @SerializedName("error")
    private ServerError error;

    @NoArgsConstructor
    @ToString
    @Data
    public class ServerError implements JsonData {
        private Integer code;
        private String message;
    }
}
