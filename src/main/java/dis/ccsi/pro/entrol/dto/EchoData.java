/*
 * Pairs a ResponseStatus code with an echoed string, with a Lombok-generated builder, constructors
 * and accessors.
 */
package dis.ccsi.pro.entrol.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@AllArgsConstructor
@NoArgsConstructor
public class EchoData {

    private ResponseStatus.Code code;
    private String echo;


}
