/*
 * Wires the sync screen's buttons, photo preview and two checkboxes from an inflated layout into a
 * SyncFragment's fields, and clears them again on unbind. The constructor lets the base binding
 * run first and then looks up each view by id. Unbind nulls these fields before handing off to the
 * base unbind. Because the stored target is cleared, a second unbind throws.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class SyncFragment_ViewBinding extends BaseSyncFragment_ViewBinding {
  private SyncFragment target;

  public SyncFragment_ViewBinding(SyncFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or the view has
    // another type; the quoted field name appears in that message.
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", Button.class);
    target.btnShowLocalListData = Utils.findRequiredViewAsType(source, R.id.btnShowLocalList, "field 'btnShowLocalListData'", Button.class);
    target.btnClearLocalData = Utils.findRequiredViewAsType(source, R.id.btnClearLocalData, "field 'btnClearLocalData'", Button.class);
    target.btnSyncManual = Utils.findRequiredViewAsType(source, R.id.btnSyncManual, "field 'btnSyncManual'", Button.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.camera_photo, "field 'image'", ImageView.class);
    target.chBoxIsSyncable = Utils.findRequiredViewAsType(source, R.id.cbIsSyncable, "field 'chBoxIsSyncable'", CheckBox.class);
    target.chBoxAutoSync = Utils.findRequiredViewAsType(source, R.id.cbAutoSync, "field 'chBoxAutoSync'", CheckBox.class);
  }

  @Override
  public void unbind() {
    SyncFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPhoto = null;
    target.btnShowLocalListData = null;
    target.btnClearLocalData = null;
    target.btnSyncManual = null;
    target.image = null;
    target.chBoxIsSyncable = null;
    target.chBoxAutoSync = null;

    super.unbind();
  }
}
