/*
 * Fills GalleryFragment's three view fields from the fragment's root view and clears them again on
 * unbind. The constructor binds at once, and unbind nulls the fields and forgets the target, so
 * each binding instance serves exactly one bind/unbind cycle.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Binds GalleryFragment's refresh layout, series list and empty-gallery info layout. Each lookup
 * throws if its view is missing or has another type.
 */
public class GalleryFragment_ViewBinding implements Unbinder {
  private GalleryFragment target;

  public GalleryFragment_ViewBinding(GalleryFragment target, View source) {
    // The target is kept so unbind can clear the same fields later.
    this.target = target;

    // The fields are package-visible in the fragment, which is why this class, in the same
    // package, can assign them directly.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'infoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GalleryFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the state check above sees a second call even if
    // clearing fails partway.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.infoLayout = null;
  }
}
