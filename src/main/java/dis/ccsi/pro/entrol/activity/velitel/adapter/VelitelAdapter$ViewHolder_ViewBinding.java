/*
 * Copies the event name and series count text views of a row view into VelitelAdapter.ViewHolder,
 * and nulls them on unbind. ButterKnife.bind(this, view) in the holder's constructor resolves this
 * class by the holder's class name.
 */
package dis.ccsi.pro.entrol.activity.velitel.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Binds the event name and the photo count text views of an event row onto the holder. A missing
 * id or wrong view type makes the lookup fail.
 */
public class VelitelAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VelitelAdapter.ViewHolder target;

  public VelitelAdapter$ViewHolder_ViewBinding(VelitelAdapter.ViewHolder target, View source) {
    this.target = target;

    // Both ids must be inside the row view passed in, or construction throws and the holder is not
    // created.
    target.mEventName = Utils.findRequiredViewAsType(source, R.id.event_name, "field 'mEventName'", TextView.class);
    target.mSeriesCount = Utils.findRequiredViewAsType(source, R.id.series_count, "field 'mSeriesCount'", TextView.class);
  }

  @Override
  public void unbind() {
    VelitelAdapter.ViewHolder target = this.target;
    // unbind may run only once. A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so this binding is spent after the first call.
    this.target = null;

    target.mEventName = null;
    target.mSeriesCount = null;
  }
}
