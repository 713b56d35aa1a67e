/*
 * Connects a BaseSyncFragment to the views under a given root. The constructor looks up each id
 * and stores the view, cast to its type, in the matching fragment field, and unbind clears those
 * fields again. Utils.findRequiredViewAsType throws if a view is missing or has another type,
 * naming the quoted field in the message. Because of this, the layout must contain every listed
 * id.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

@SuppressWarnings("ALL")
public class BaseSyncFragment_ViewBinding implements Unbinder {
  private BaseSyncFragment target;

  /**
   * Fields are assigned one by one. If a view is missing, the exception stops the constructor and
   * leaves the fields assigned before it already set.
   */
  public BaseSyncFragment_ViewBinding(BaseSyncFragment target, View source) {
    this.target = target;

    target.chBoxAutoSync = Utils.findRequiredViewAsType(source, R.id.cbAutoSync, "field 'chBoxAutoSync'", CheckBox.class);
    target.chBoxIsSyncable = Utils.findRequiredViewAsType(source, R.id.cbIsSyncable, "field 'chBoxIsSyncable'", CheckBox.class);
    target.syncGlobalIconStatus = Utils.findRequiredViewAsType(source, R.id.sync_global_icon_status, "field 'syncGlobalIconStatus'", ImageView.class);
    target.syncGlobalCounter = Utils.findRequiredViewAsType(source, R.id.sync_global_counter, "field 'syncGlobalCounter'", TextView.class);
    target.syncModulesRow = Utils.findRequiredViewAsType(source, R.id.syncModules, "field 'syncModulesRow'", LinearLayout.class);
    target.vratnicaSyncCounterLayout = Utils.findRequiredViewAsType(source, R.id.vratnica_sync_counter_layout, "field 'vratnicaSyncCounterLayout'", LinearLayout.class);
    target.vratnicaVstupCounterLayout = Utils.findRequiredViewAsType(source, R.id.vratnica_vstup_sync_counter, "field 'vratnicaVstupCounterLayout'", LinearLayout.class);
    target.vratnicaVystupCounterLayout = Utils.findRequiredViewAsType(source, R.id.vratnica_vystup_sync_counter, "field 'vratnicaVystupCounterLayout'", LinearLayout.class);
    target.cargoSyncCounterLayout = Utils.findRequiredViewAsType(source, R.id.cargo_sync_counter_layout, "field 'cargoSyncCounterLayout'", LinearLayout.class);
    target.cargoVyjazdCounterLayout = Utils.findRequiredViewAsType(source, R.id.cargo_vyjazd_sync_counter, "field 'cargoVyjazdCounterLayout'", LinearLayout.class);
    target.cargoNavratCounterLayout = Utils.findRequiredViewAsType(source, R.id.cargo_navrat_sync_counter, "field 'cargoNavratCounterLayout'", LinearLayout.class);
    target.velitelSyncCounterLayout = Utils.findRequiredViewAsType(source, R.id.velitel_sync_counter_layout, "field 'velitelSyncCounterLayout'", LinearLayout.class);
    target.velitelCounterLayout = Utils.findRequiredViewAsType(source, R.id.velitel_sync_counter, "field 'velitelCounterLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseSyncFragment target = this.target;
    // Clearing target first makes unbind single-use. A second call finds null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment keeps no view references. Any code that reads these fields later
    // sees null.
    target.chBoxAutoSync = null;
    target.chBoxIsSyncable = null;
    target.syncGlobalIconStatus = null;
    target.syncGlobalCounter = null;
    target.syncModulesRow = null;
    target.vratnicaSyncCounterLayout = null;
    target.vratnicaVstupCounterLayout = null;
    target.vratnicaVystupCounterLayout = null;
    target.cargoSyncCounterLayout = null;
    target.cargoVyjazdCounterLayout = null;
    target.cargoNavratCounterLayout = null;
    target.velitelSyncCounterLayout = null;
    target.velitelCounterLayout = null;
  }
}
