/*
 * Lombok-built holder for three string settings used for database export.
 */
package dis.ccsi.pro.entrol.api.internal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class IsDatabase {

    String exportName;
    String exportDir;
    String exportDate;
}
