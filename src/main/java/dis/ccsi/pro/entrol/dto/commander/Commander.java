/*
 * Groups lists of areas, zones and events into one object marked Serializable. Lombok's @Data
 * supplies getters, setters, equals, hashCode and toString.
 */
package dis.ccsi.pro.entrol.dto.commander;

import dis.ccsi.pro.entrol.db.Event;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Commander implements Serializable {

    private static transient final long serialVersionUID = 1L;

    private List<Area> area;
    private List<Zone> zone;
    private List<Event> event;

}
