/*
 * Binds the five child views of a preview list row onto a PreviewAdapter.ViewHolder's fields, and
 * clears those fields again on unbind. The constructor looks up each view by id inside the row,
 * and unbind can run only once per binding.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class PreviewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PreviewAdapter.ViewHolder target;

  public PreviewAdapter$ViewHolder_ViewBinding(PreviewAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view is not of the given class;
    // the quoted string names the field in that error.
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mEcvTxt = Utils.findRequiredViewAsType(source, R.id.photo_ecv_txt, "field 'mEcvTxt'", TextView.class);
    target.mText1 = Utils.findRequiredViewAsType(source, R.id.photo_text_1, "field 'mText1'", TextView.class);
    target.mText2 = Utils.findRequiredViewAsType(source, R.id.photo_text_2, "field 'mText2'", TextView.class);
    target.mCloud = Utils.findRequiredViewAsType(source, R.id.cloud, "field 'mCloud'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreviewAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnail = null;
    target.mEcvTxt = null;
    target.mText1 = null;
    target.mText2 = null;
    target.mCloud = null;
  }
}
