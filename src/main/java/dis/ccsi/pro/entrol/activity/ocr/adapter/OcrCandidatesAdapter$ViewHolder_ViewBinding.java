/*
 * Looks up the candidate row's text view and check icon by id in the row view and stores them in
 * the ViewHolder's fields; unbind clears them again.
 */
package dis.ccsi.pro.entrol.activity.ocr.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class OcrCandidatesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OcrCandidatesAdapter.ViewHolder target;

  public OcrCandidatesAdapter$ViewHolder_ViewBinding(OcrCandidatesAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mEcv = Utils.findRequiredViewAsType(source, R.id.ocr_candidate_ecv_txt, "field 'mEcv'", TextView.class);
    target.mOkIcon = Utils.findRequiredViewAsType(source, R.id.ocr_candidate_check_icon, "field 'mOkIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    OcrCandidatesAdapter.ViewHolder target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEcv = null;
    target.mOkIcon = null;
  }
}
