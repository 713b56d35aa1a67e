/*
 * A bottom sheet that lets the user choose gallery filters by action area, sync state and date
 * order, then publishes the choice on the bus. setupDialog inflates the layout, binds the radio
 * groups and attaches a sheet callback that dismisses the dialog once the sheet is hidden.
 * Pressing OK dismisses the sheet, maps each group's checked button to a GalleryFilter value and
 * posts one OnGalleryFilterEvent carrying all three.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnGalleryFilterEvent;
import dis.ccsi.pro.entrol.fragmnets.gallery.GalleryFilter;

import timber.log.Timber;

public class GalleryBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String CLASS_TAG = GalleryBottomSheetDialogFragment.class.getSimpleName();

    @BindView(R.id.radio_group_filter_action) RadioGroup filterActionRGroup;
    @BindView(R.id.radio_all) RadioButton filterActionAll;
    @BindView(R.id.radio_vratnica) RadioButton filterActionVratnica;
    @BindView(R.id.radio_cargo) RadioButton filterActionCargo;
    @BindView(R.id.radio_velitel) RadioButton filterActionVelitel;
    @BindView(R.id.radio_group_filter_synchronization) RadioGroup filterSyncRGroup;
    @BindView(R.id.radio_synchronization_all) RadioButton filterSyncAll;
    @BindView(R.id.radio_synchronization_ok) RadioButton filterSyncOk;
    @BindView(R.id.radio_synchronization_nok) RadioButton filterSyncNok;
    @BindView(R.id.radio_group_filter_sort) RadioGroup filterSortDateRGroup;
    @BindView(R.id.radio_sort_by_date_upward) RadioButton filterSortDateUp;
    @BindView(R.id.radio_sort_by_date_downward) RadioButton filterSortDateDown;
    @BindView(R.id.filter_ok_btn) Button filterActionBtn;

    /**
     * Only STATE_HIDDEN is acted on: hiding the sheet, for example by swiping it fully down,
     * dismisses the dialog. Slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }
        @Override
        public void onSlide(View bottomSheet, float slideOffset) {}

    };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        Timber.d("setupDialog");
        super.setupDialog(dialog, style);
        // Inflated without a parent, because setContentView places the view inside the dialog.
        View contentView = View.inflate(getContext(), R.layout.fragment_gallery_bottom_sheet, null);
        dialog.setContentView(contentView);
        ButterKnife.bind(this, contentView);
        // After setContentView, the content's parent is the sheet container inside a
        // CoordinatorLayout. That container's layout params hold the behavior, and the cast relies
        // on this structure.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // The callback is attached only when the parent's behavior is a BottomSheetBehavior.
        // Otherwise the sheet keeps its default hide handling.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }
    }

    @OnClick(R.id.filter_ok_btn)
    public void onFilterCLick() {
        Timber.d("onFilterCLick");
        // The reads below use the bound RadioGroup fields, and dismiss does not clear them here,
        // so the chosen values are still available.
        dismiss();
        GalleryFilter.Action action = getFilterActionType();
        GalleryFilter.SyncType syncType = getFilterSyncType();
        GalleryFilter.Sort sortDate = getFilterSortDate();
        Timber.d("onFilterCLick, action: " + action + ", syncType: " + syncType + ", sortDate: " + sortDate);
        // The three values travel together in one event built with the builder, so a listener
        // receives action, sync type and sort at once.
        OnGalleryFilterEvent event = OnGalleryFilterEvent.builder().action(action).syncType(syncType).sortDate(sortDate).build();
        BusProvider.getInstance().post(event);
    }

    /* ==================================== HELPERS ==================================== */
    private GalleryFilter.Action getFilterActionType() {
        // Maps the checked id of the action group to a GalleryFilter.Action; the button text is
        // read only for the log. A button must be checked, since getCheckedRadioButtonId returns
        // -1 when none is, no case matches it, and the log line calls name() on the result.
        String actionText = null;
        GalleryFilter.Action action = null;
        switch (filterActionRGroup.getCheckedRadioButtonId()) {
            case R.id.radio_all:
                action = GalleryFilter.Action.ALL;
                actionText = filterActionAll.getText().toString();
                break;
            case R.id.radio_vratnica:
                action = GalleryFilter.Action.VRATNICA;
                actionText = filterActionVratnica.getText().toString();
                break;
            case R.id.radio_cargo:
                action = GalleryFilter.Action.CARGO;
                actionText = filterActionCargo.getText().toString();
                break;
            case R.id.radio_velitel:
                action = GalleryFilter.Action.VELITEL;
                actionText = filterActionVelitel.getText().toString();
                break;
        }
        Timber.d("actionText: " + actionText + ", action: " + action.name());
        return action;    }

    /**
     * Same mapping for the synchronization group: all, OK or NOK become SyncType ALL, SYNC_OK or
     * SYNC_NOK. A checked button is required here too, since the log line calls name().
     */
    private GalleryFilter.SyncType getFilterSyncType() {
        String syncTypeText = null;
        GalleryFilter.SyncType syncType = null;
        switch (filterSyncRGroup.getCheckedRadioButtonId()) {
            case R.id.radio_synchronization_all:
                syncType = GalleryFilter.SyncType.ALL;
                syncTypeText = filterSyncAll.getText().toString();
                break;
            case R.id.radio_synchronization_ok:
                syncType = GalleryFilter.SyncType.SYNC_OK;
                syncTypeText = filterSyncOk.getText().toString();
                break;
            case R.id.radio_synchronization_nok:
                syncType = GalleryFilter.SyncType.SYNC_NOK;
                syncTypeText = filterSyncNok.getText().toString();
                break;
        }
        Timber.d("syncTypeText: " + syncTypeText + ", syncType: " + syncType.name());
        return syncType;
    }

    /**
     * Two-way date sort: the upward button gives DATE_UP and the downward one gives DATE_DOWN. The
     * text is again read only for logging, and a checked button is needed before sort.name() is
     * called.
     */
    private GalleryFilter.Sort getFilterSortDate() {
        String sortDateText = null;
        GalleryFilter.Sort sort = null;
        switch (filterSortDateRGroup.getCheckedRadioButtonId()) {
            case R.id.radio_sort_by_date_upward:
                sort = GalleryFilter.Sort.DATE_UP;
                sortDateText = filterSortDateUp.getText().toString();
                break;
            case R.id.radio_sort_by_date_downward:
                sort = GalleryFilter.Sort.DATE_DOWN;
                sortDateText = filterSortDateDown.getText().toString();
                break;
        }
        Timber.d("sortDateText: " + sortDateText + ", sort: " + sort.name());
        return sort;
    }
}
