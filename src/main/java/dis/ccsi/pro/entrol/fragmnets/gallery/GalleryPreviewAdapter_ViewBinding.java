/*
 * Assigns the six views of a preview page to GalleryPreviewAdapter's fields and clears them on
 * unbind. Because the target is the adapter rather than one page, anything reading these fields
 * sees only the most recently bound page's views. Code that needs a particular page's views must
 * read them before the next page is bound.
 */
package dis.ccsi.pro.entrol.fragmnets.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.fragmnets.gallery.zoom.TouchImageView;

/**
 * Binds one preview page's views into the adapter's fields. The adapter binds again for every page
 * it creates, so the fields point at the page bound last.
 */
public class GalleryPreviewAdapter_ViewBinding implements Unbinder {
  private GalleryPreviewAdapter target;

  public GalleryPreviewAdapter_ViewBinding(GalleryPreviewAdapter target, View source) {
    // The adapter is kept so unbind can clear its fields.
    this.target = target;

    // Each lookup throws if the id is missing from the page layout or the view has another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TouchImageView.class);
    // The type check matters here: a plain ImageView is accepted, but image above must be the
    // custom zoom view.
    target.iconAction = Utils.findRequiredViewAsType(source, R.id.icon_action, "field 'iconAction'", ImageView.class);
    // count, size and resolution are TextViews. Placing any other view type under these ids fails
    // at bind time.
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
    target.resolution = Utils.findRequiredViewAsType(source, R.id.resolution, "field 'resolution'", TextView.class);
    // This is the last required view. If any lookup throws, the fields assigned before it stay
    // set.
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryPreviewAdapter target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this, the object cannot be used for another page. A new binding is made each time.
    this.target = null;

    target.image = null;
    target.iconAction = null;
    target.count = null;
    target.size = null;
    target.resolution = null;
    target.more = null;
  }
}
