/*
 * Bus event carrying setup data and a cargo car for a load step. Lombok generates accessors and an
 * all-fields constructor, and Gson serializes only data and cargo under those names because
 * context and action are transient.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.cargo.CargoCar;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OnCargoSkladLoadEvent {
    protected transient Context context;

    private transient FragmentTag.Action action;

    @SerializedName("data")
    private SetupData data;

    @SerializedName("cargo")
    private CargoCar cargoCar;
}
