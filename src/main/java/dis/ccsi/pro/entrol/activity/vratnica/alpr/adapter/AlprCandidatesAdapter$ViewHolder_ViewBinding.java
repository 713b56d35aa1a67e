/*
 * Binds the mAlprCandidateEcv and mAlprCandidatePercent TextViews of an
 * AlprCandidatesAdapter.ViewHolder to their views in a candidate row, and nulls them on unbind.
 */
package dis.ccsi.pro.entrol.activity.vratnica.alpr.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class AlprCandidatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlprCandidatesAdapter.ViewHolder target;

  public AlprCandidatesAdapter$ViewHolder_ViewBinding(AlprCandidatesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both views are required: a missing id or a view that is not a TextView makes the lookup
    // throw, and the quoted field name is included in the error.
    target.mAlprCandidateEcv = Utils.findRequiredViewAsType(source, R.id.alpr_candidate_ecv, "field 'mAlprCandidateEcv'", TextView.class);
    target.mAlprCandidatePercent = Utils.findRequiredViewAsType(source, R.id.alpr_candidate_percent, "field 'mAlprCandidatePercent'", TextView.class);
  }

  @Override
  public void unbind() {
    AlprCandidatesAdapter.ViewHolder target = this.target;
    // The target is cleared before its fields, so calling unbind again throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlprCandidateEcv = null;
    target.mAlprCandidatePercent = null;
  }
}
