/*
 * Looks up four views by id in an inflated layout, writes them into the fragment's fields, and
 * clears those fields again in unbind. The constructor must run on a view that holds all four ids
 * before the fragment touches any of them. unbind must come after the fragment has stopped using
 * its views, because every field is null afterwards.
 */
package dis.ccsi.pro.entrol.activity.vratnica.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Finds VratnicaFragment's car list, its swipe-refresh wrapper and the info icon layout. Each
 * lookup throws if its view is missing or has another type; unbind clears them once.
 */
public class VratnicaFragment_ViewBinding implements Unbinder {
  private VratnicaFragment target;

  public VratnicaFragment_ViewBinding(VratnicaFragment target, View source) {
    this.target = target;

    // The quoted description names the field in the exception message when the id is absent or the
    // view has another class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.cars_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.center_layout, "field 'infoLayout'", RelativeLayout.class);
    target.infoIcon = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'infoIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields below can still be reached after
    // this.target is nulled.
    VratnicaFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.infoLayout = null;
    target.infoIcon = null;
  }
}
