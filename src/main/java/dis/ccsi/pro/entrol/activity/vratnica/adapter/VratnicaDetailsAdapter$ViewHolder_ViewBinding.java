/*
 * Binds the mKey and mValue TextViews of a VratnicaDetailsAdapter.ViewHolder to the R.id.key and
 * R.id.value views of a detail row, and clears them again on unbind.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class VratnicaDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VratnicaDetailsAdapter.ViewHolder target;

  public VratnicaDetailsAdapter$ViewHolder_ViewBinding(VratnicaDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mKey = Utils.findRequiredViewAsType(source, R.id.key, "field 'mKey'", TextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.value, "field 'mValue'", TextView.class);
  }

  @Override
  public void unbind() {
    VratnicaDetailsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKey = null;
    target.mValue = null;
  }
}
