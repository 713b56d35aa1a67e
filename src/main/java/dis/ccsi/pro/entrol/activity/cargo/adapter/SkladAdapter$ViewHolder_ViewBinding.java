/*
 * Connects a SkladAdapter row holder to its TextView R.id.sklad and fails if that view is absent.
 * unbind clears the reference and throws IllegalStateException on a second call.
 */
package dis.ccsi.pro.entrol.activity.cargo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class SkladAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SkladAdapter.ViewHolder target;

  public SkladAdapter$ViewHolder_ViewBinding(SkladAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mSklad = Utils.findRequiredViewAsType(source, R.id.sklad, "field 'mSklad'", TextView.class);
  }

  @Override
  public void unbind() {
    SkladAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSklad = null;
  }
}
