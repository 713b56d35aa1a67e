/*
 * Fills a gallery card holder's icons, text views and nested RecyclerView from the item_gallery
 * row view, and empties them on unbind. ButterKnife.bind in the holder's constructor finds this
 * class by its name, so the name has to match GalleryAdapter.ViewHolder. The binding keeps the
 * holder until unbind clears it, so a repeated unbind throws IllegalStateException.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class GalleryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GalleryAdapter.ViewHolder target;

  public GalleryAdapter$ViewHolder_ViewBinding(GalleryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every field is required: a layout without one of these ids, or with a view of another type,
    // makes the holder's construction fail with an exception.
    target.mIconAction = Utils.findRequiredViewAsType(source, R.id.icon_action, "field 'mIconAction'", ImageView.class);
    target.mIconDataSyncStatus = Utils.findRequiredViewAsType(source, R.id.icon_data_sync_status, "field 'mIconDataSyncStatus'", ImageView.class);
    target.mSeriesTitle = Utils.findRequiredViewAsType(source, R.id.gallery_series_title, "field 'mSeriesTitle'", TextView.class);
    target.mSeriesCount = Utils.findRequiredViewAsType(source, R.id.gallery_series_photos_count, "field 'mSeriesCount'", TextView.class);
    target.mSeriesDate = Utils.findRequiredViewAsType(source, R.id.gallery_series_date, "field 'mSeriesDate'", TextView.class);
    target.mSeriesActionType = Utils.findRequiredViewAsType(source, R.id.gallery_series_action_type, "field 'mSeriesActionType'", TextView.class);
    target.mSeriesAddInfo = Utils.findRequiredViewAsType(source, R.id.gallery_series_additional_info, "field 'mSeriesAddInfo'", TextView.class);
    target.mSeriesRecyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_series_recycler_view, "field 'mSeriesRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GalleryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the holder's view fields are cleared; mView and mSeriesToken are left as they are.
    target.mIconAction = null;
    target.mIconDataSyncStatus = null;
    target.mSeriesTitle = null;
    target.mSeriesCount = null;
    target.mSeriesDate = null;
    target.mSeriesActionType = null;
    target.mSeriesAddInfo = null;
    target.mSeriesRecyclerView = null;
  }
}
