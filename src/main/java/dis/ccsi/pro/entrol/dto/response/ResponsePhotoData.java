/*
 * Response subtype that adds no fields of its own. Its equality ignores the inherited fields,
 * while its toString includes them.
 */
package dis.ccsi.pro.entrol.dto.response;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class ResponsePhotoData extends DataResponse implements Serializable {

    private static final transient long serialVersionUID = 1L;

}
