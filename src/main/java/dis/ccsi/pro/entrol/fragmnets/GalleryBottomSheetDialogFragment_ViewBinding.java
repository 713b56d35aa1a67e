/*
 * Connects a GalleryBottomSheetDialogFragment to its inflated layout. The constructor looks up the
 * radio groups, radio buttons and OK button under the source view, stores them in the target's
 * fields, and wires the OK button to the target's onFilterCLick. unbind reverses this by clearing
 * every bound field and the click listener. It may run only once per binding, because it drops the
 * target reference.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class GalleryBottomSheetDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind call be detected.
   */
  private GalleryBottomSheetDialogFragment target;

  /**
   * Kept apart from the target's field because unbind nulls that field but still has to remove the
   * click listener from this view afterwards.
   */
  private View filterActionBtnView;

  public GalleryBottomSheetDialogFragment_ViewBinding(
      final GalleryBottomSheetDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from the source
    // layout or the view is not of the given class, so a layout mismatch fails at bind time.
    target.filterActionRGroup = Utils.findRequiredViewAsType(source,
        R.id.radio_group_filter_action, "field 'filterActionRGroup'", RadioGroup.class);
    target.filterActionAll = Utils.findRequiredViewAsType(source,
        R.id.radio_all, "field 'filterActionAll'", RadioButton.class);
    target.filterActionVratnica = Utils.findRequiredViewAsType(source,
        R.id.radio_vratnica, "field 'filterActionVratnica'", RadioButton.class);
    target.filterActionCargo = Utils.findRequiredViewAsType(source,
        R.id.radio_cargo, "field 'filterActionCargo'", RadioButton.class);
    target.filterActionVelitel = Utils.findRequiredViewAsType(source,
        R.id.radio_velitel, "field 'filterActionVelitel'", RadioButton.class);

    target.filterSyncRGroup = Utils.findRequiredViewAsType(source,
        R.id.radio_group_filter_synchronization, "field 'filterSyncRGroup'", RadioGroup.class);
    target.filterSyncAll = Utils.findRequiredViewAsType(source,
        R.id.radio_synchronization_all, "field 'filterSyncAll'", RadioButton.class);
    target.filterSyncOk = Utils.findRequiredViewAsType(source,
        R.id.radio_synchronization_ok, "field 'filterSyncOk'", RadioButton.class);
    target.filterSyncNok = Utils.findRequiredViewAsType(source,
        R.id.radio_synchronization_nok, "field 'filterSyncNok'", RadioButton.class);

    target.filterSortDateRGroup = Utils.findRequiredViewAsType(source,
        R.id.radio_group_filter_sort, "field 'filterSortDateRGroup'", RadioGroup.class);
    target.filterSortDateUp = Utils.findRequiredViewAsType(source,
        R.id.radio_sort_by_date_upward, "field 'filterSortDateUp'", RadioButton.class);
    target.filterSortDateDown = Utils.findRequiredViewAsType(source,
        R.id.radio_sort_by_date_downward, "field 'filterSortDateDown'", RadioButton.class);

    View view;
    // Looked up as a plain View first so that one reference can be cast into the field and also
    // kept for listener removal.
    view = Utils.findRequiredView(source, R.id.filter_ok_btn,
        "field 'filterActionBtn' and method 'onFilterCLick'");
    target.filterActionBtn = Utils.castView(view,
        R.id.filter_ok_btn, "field 'filterActionBtn'", Button.class);
    filterActionBtnView = view;
    // The debouncing listener ignores repeat taps that arrive before it re-enables itself, which
    // guards onFilterCLick against a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFilterCLick();
      }
    });
  }

  @Override
  public void unbind() {
    GalleryBottomSheetDialogFragment target = this.target;
    // A second unbind fails fast here instead of writing nulls into a fragment that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterActionRGroup = null;
    target.filterActionAll = null;
    target.filterActionVratnica = null;
    target.filterActionCargo = null;
    target.filterActionVelitel = null;
    target.filterSyncRGroup = null;
    target.filterSyncAll = null;
    target.filterSyncOk = null;
    target.filterSyncNok = null;
    target.filterSortDateRGroup = null;
    target.filterSortDateUp = null;
    target.filterSortDateDown = null;
    target.filterActionBtn = null;

    filterActionBtnView.setOnClickListener(null);
    filterActionBtnView = null;
  }
}
