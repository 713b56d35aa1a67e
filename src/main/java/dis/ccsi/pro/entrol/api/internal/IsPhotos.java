/*
 * Lombok-built holder for photo storage directory, resolution and delete-period strings.
 */
package dis.ccsi.pro.entrol.api.internal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class IsPhotos {

    String storageDir;
    String resolution;
    String deletePeriod;

}
