/*
 * Lombok generates the builder, getters, equals and toString. Fields not given to the builder stay
 * null, so subscribers must check each one.
 */
package dis.ccsi.pro.entrol.app.otto.events.errors;

import com.android.volley.VolleyError;

import lombok.Builder;
import lombok.Data;

/**
 * A failed server call: the url, and whichever of code/message, exception or Volley error the
 * failing client had.
 */
@Data
@Builder
public class NetworkErrorEvent {
    private String url;
    private Integer code;
    private String message;
    private Exception exp;
    private VolleyError error;
}
