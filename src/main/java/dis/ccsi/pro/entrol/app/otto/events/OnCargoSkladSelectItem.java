/*
 * Bus event wrapping one selected VratnicaVstupkaTovarSkladData item, with Lombok accessors.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OnCargoSkladSelectItem {
    private VratnicaVstupkaTovarSkladData item;
}
