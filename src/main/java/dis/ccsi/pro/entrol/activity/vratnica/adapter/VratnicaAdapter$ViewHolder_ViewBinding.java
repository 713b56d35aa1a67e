/*
 * Copies the ECV, destination, time and date text views of a row view into
 * VratnicaAdapter.ViewHolder, and nulls them on unbind. ButterKnife.bind(this, view) in the
 * holder's constructor finds this class by the holder's class name.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Binds the ECV, destination, time and date text views of a car row onto the holder. A missing id
 * or wrong view type makes the lookup fail.
 */
public class VratnicaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VratnicaAdapter.ViewHolder target;

  public VratnicaAdapter$ViewHolder_ViewBinding(VratnicaAdapter.ViewHolder target, View source) {
    this.target = target;

    // All four ids must be in the row view, or construction throws. A layout change that drops one
    // stops every car row from binding.
    target.mEcv = Utils.findRequiredViewAsType(source, R.id.ecv, "field 'mEcv'", TextView.class);
    target.mMiestoUrcenia = Utils.findRequiredViewAsType(source, R.id.miesto_urcenia, "field 'mMiestoUrcenia'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  public void unbind() {
    VratnicaAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means a later call fails at the null check and never
    // reaches a half-cleared holder.
    this.target = null;

    target.mEcv = null;
    target.mMiestoUrcenia = null;
    target.mTime = null;
    target.mDate = null;
  }
}
