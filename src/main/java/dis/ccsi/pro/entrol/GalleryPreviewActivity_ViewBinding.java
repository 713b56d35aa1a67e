/*
 * Adds the gallery preview pager to the base binding. Construction fills the base fields first and
 * then viewPager; unbind clears viewPager and then hands over to the base unbind.
 */
package dis.ccsi.pro.entrol;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

/**
 * Binds the preview pager after the base class binds the toolbar and sync button. A missing id or
 * a view of another type throws at bind time.
 */
public class GalleryPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private GalleryPreviewActivity target;

  @UiThread
  public GalleryPreviewActivity_ViewBinding(GalleryPreviewActivity target) {
    // Without an explicit source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryPreviewActivity_ViewBinding(GalleryPreviewActivity target, View source) {
    // super fills syncFab and toolbar first, so the preview layout must hold those ids as well as
    // the pager.
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.gallery_preview_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The own target is cleared first, so a second unbind throws here before it reaches the base
    // class.
    this.target = null;

    target.viewPager = null;

    // Subclass fields are cleared before super.unbind().
    super.unbind();
  }
}
