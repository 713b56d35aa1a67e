/*
 * Fills a photo cell's info bars, thumbnail, plate label, counter, size, resolution and cloud icon
 * from the item_gallery_card view, and empties them on unbind. ButterKnife.bind in
 * GalleryCardAdapter.ViewHolder's constructor finds this class by its name. Unbind nulls the
 * stored holder first, so a second call throws IllegalStateException.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class GalleryCardAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryCardAdapter.ViewHolder target;

  public GalleryCardAdapter$ViewHolder_ViewBinding(GalleryCardAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each view is required: a missing id, or a view of another type, makes the holder's
    // construction fail with an exception naming the quoted field.
    target.mTopInfoLyt = Utils.findRequiredViewAsType(source, R.id.top_info_layout, "field 'mTopInfoLyt'", LinearLayout.class);
    target.mTopInfo1 = Utils.findRequiredViewAsType(source, R.id.top_info_add_1, "field 'mTopInfo1'", TextView.class);
    target.mThumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnail'", ImageView.class);
    target.mEcvTxt = Utils.findRequiredViewAsType(source, R.id.photo_ecv_txt, "field 'mEcvTxt'", TextView.class);
    target.mBottomInfoLyt = Utils.findRequiredViewAsType(source, R.id.bottom_info_layout, "field 'mBottomInfoLyt'", LinearLayout.class);
    target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.size, "field 'mSize'", TextView.class);
    target.mResolution = Utils.findRequiredViewAsType(source, R.id.resolution, "field 'mResolution'", TextView.class);
    target.mCloud = Utils.findRequiredViewAsType(source, R.id.cloud, "field 'mCloud'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryCardAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mView, mPhotosData and mPhoto are not touched here.
    target.mTopInfoLyt = null;
    target.mTopInfo1 = null;
    target.mThumbnail = null;
    target.mEcvTxt = null;
    target.mBottomInfoLyt = null;
    target.mCount = null;
    target.mSize = null;
    target.mResolution = null;
    target.mCloud = null;
  }
}
