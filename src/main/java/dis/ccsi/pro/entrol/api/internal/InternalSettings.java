/*
 * Lombok-built settings object grouping the server, photo and database sections.
 */
package dis.ccsi.pro.entrol.api.internal;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class InternalSettings {

    IsServer server;
    IsPhotos photos;
    IsDatabase databse;

}
