/*
 * Binds the mTovar and mSklad TextViews of a TovarSkladAdapter.ViewHolder to the R.id.tovar and
 * R.id.sklad views in its row view, and nulls both fields again on unbind.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class TovarSkladAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TovarSkladAdapter.ViewHolder target;

  public TovarSkladAdapter$ViewHolder_ViewBinding(TovarSkladAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or is not a TextView, and the quoted field name is
    // put into that error message.
    target.mTovar = Utils.findRequiredViewAsType(source, R.id.tovar, "field 'mTovar'", TextView.class);
    target.mSklad = Utils.findRequiredViewAsType(source, R.id.sklad, "field 'mSklad'", TextView.class);
  }

  @Override
  public void unbind() {
    TovarSkladAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTovar = null;
    target.mSklad = null;
  }
}
