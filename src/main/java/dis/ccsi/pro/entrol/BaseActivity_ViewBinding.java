/*
 * Looks up BaseActivity's sync button and toolbar in a source view, writes them into the
 * activity's fields, and nulls them again on unbind. The one-argument constructor only picks the
 * view to search and hands over to the two-argument one.
 */
package dis.ccsi.pro.entrol;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds BaseActivity's sync button and toolbar. ButterKnife.bind(activity) also uses this class for
 * every subclass that has no binding of its own, through the (BaseActivity, View) constructor, so
 * every layout bound this way must hold both views.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target) {
    // Without an explicit source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.syncFab = Utils.findRequiredViewAsType(source, R.id.sync_fab, "field 'syncFab'", FloatingActionButton.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so this binding can't be used again, even
    // when a subclass reaches it through super.unbind().
    this.target = null;

    target.syncFab = null;
    target.toolbar = null;
  }
}
