/*
 * Shows and controls background sync of the photos provider authority for the fragment's account,
 * and counts photos whose sync status is NOK for each area. initSyncStatus is protected and must
 * run after rootView is set, because it binds views against it. It copies the syncable and
 * auto-sync flags into two checkboxes, wires them to write back to ContentResolver, then fills the
 * status text and counters. Between onResume and onPause the fragment listens to system sync
 * changes and to OnNotificationManagerEvent on the bus. Each sync change refreshes the views on
 * the UI thread and posts that event, which the bus listener handles by refreshing again.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.content.ContentResolver;
import android.content.SyncInfo;
import android.content.SyncStatusObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnNotificationManagerEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class BaseSyncFragment extends BaseFragment {

    private static final String CLASS_TAG = BaseSyncFragment.class.getSimpleName();

    /**
     * Receives system sync status changes for pending and active syncs. These callbacks arrive off
     * the main thread, so all view work is posted with runOnUiThread.
     */
    SyncStatusObserver syncObserver = new SyncStatusObserver() {
        @Override
        public void onStatusChanged(final int which) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Timber.i("syncObserver run to refresh sync status");
                    refreshSyncStatus();
                    initSyncCounters();
                    BusProvider.getInstance().post(new OnNotificationManagerEvent());
                }
            });
        }
    };

    @BindView(R.id.sync_global_icon_status) ImageView syncGlobalIconStatus;
    @BindView(R.id.sync_global_counter) TextView syncGlobalCounter;
    @BindView(R.id.syncModules) LinearLayout syncModulesRow;
    @BindView(R.id.vratnica_sync_counter_layout) LinearLayout vratnicaSyncCounterLayout;
    @BindView(R.id.vratnica_vstup_sync_counter) LinearLayout vratnicaVstupCounterLayout;
    @BindView(R.id.vratnica_vystup_sync_counter) LinearLayout vratnicaVystupCounterLayout;
    @BindView(R.id.cargo_sync_counter_layout) LinearLayout cargoSyncCounterLayout;
    @BindView(R.id.cargo_vyjazd_sync_counter) LinearLayout cargoVyjazdCounterLayout;
    @BindView(R.id.cargo_navrat_sync_counter) LinearLayout cargoNavratCounterLayout;
    @BindView(R.id.velitel_sync_counter_layout) LinearLayout velitelSyncCounterLayout;
    @BindView(R.id.velitel_sync_counter) LinearLayout velitelCounterLayout;

    private Bitmap bitmap;
    private File file;
    @BindView(R.id.cbAutoSync) CheckBox chBoxAutoSync;
    @BindView(R.id.cbIsSyncable) CheckBox chBoxIsSyncable;

    /**
     * Handle returned by addStatusChangeListener, kept so onPause can remove the same listener. It
     * stays null until the first onResume.
     */
    Object handleSyncObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        // Paired with the unregister in onPause. Otto throws if an object is unregistered without
        // first being registered, so these two calls must stay balanced.
        BusProvider.getInstance().register(NOTIFICATION_LISTENER);
        // After the base resume, one status listener is added with the pending and active mask
        // flags ORed together. Its handle is stored for onPause.
        super.onResume();
        // observe pending and active syncs
        handleSyncObserver = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_PENDING | ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE, syncObserver);
    }

    @Override
    public void onPause() {
        Timber.d("onPause");
        BusProvider.getInstance().unregister(NOTIFICATION_LISTENER);
        super.onPause();
        // The null check covers a pause with no earlier resume. The handle is not reset here, so
        // the next onResume simply replaces it.
        if (handleSyncObserver != null) {
            ContentResolver.removeStatusChangeListener(handleSyncObserver);
        }
    }

    protected void initSyncStatus() {
        Timber.d("initSyncStatus");
        // getIsSyncable returns a positive value for syncable, 0 for not syncable and a negative
        // value for unknown. Only a positive value checks the box, so -1 shows it unchecked.
        int syncStatus = ContentResolver.getIsSyncable(mAccount, PhotosProvider.AUTHORITY);
        boolean isSyncing = ContentResolver.getSyncAutomatically(mAccount , PhotosProvider.AUTHORITY);
        // ButterKnife fills the @BindView fields from rootView here. The two checkbox lookups that
        // follow resolve the same ids again.
        ButterKnife.bind(this, rootView);
        chBoxAutoSync = rootView.findViewById(R.id.cbAutoSync);
        chBoxIsSyncable = rootView.findViewById(R.id.cbIsSyncable);
        // The checked state is set before initSyncButtons attaches the listeners. That way these
        // setChecked calls do not write back to ContentResolver.
        chBoxAutoSync.setChecked(isSyncing);
        chBoxIsSyncable.setChecked(syncStatus > 0);
        chBoxAutoSync.setEnabled(true);
        chBoxIsSyncable.setEnabled(true);
        rootView.findViewById(R.id.status).setEnabled(true);
        initSyncButtons();
        refreshSyncStatus();
        initSyncCounters();
        // While NOTIFICATION_LISTENER is registered, this post also reaches it, so status and
        // counters are refreshed a second time.
        BusProvider.getInstance().post(new OnNotificationManagerEvent());
    }

    private void initSyncButtons(){
        Timber.d("initSyncButtons");
        // Each toggle writes straight to the system sync settings for the photos authority: 1 or 0
        // for syncable, and true or false for automatic sync. Without an account the write is
        // skipped and a toast is shown, but the checkbox keeps its new checked state.
        chBoxIsSyncable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(mAccount == null) {
                    Toast.makeText(activity, "Please connect first", Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentResolver.setIsSyncable(mAccount, PhotosProvider.AUTHORITY, isChecked ? 1 : 0);
            }
        });
        chBoxAutoSync.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(mAccount == null) {
                    Toast.makeText(activity, "Please connect first", Toast.LENGTH_SHORT).show();
                    return;
                }
               ContentResolver.setSyncAutomatically(mAccount, PhotosProvider.AUTHORITY, isChecked);
            }
        });
    }

    private void refreshSyncStatus(){
        Timber.i("refreshSyncStatus");
        // The status text comes from SynchroHelper for the current account. The loop over current
        // syncs only logs their start times.
        String status = SynchroHelper.getStatusText(mAccount);
        ((TextView)rootView.findViewById(R.id.status)).setText(status);
        Timber.d("refreshSyncStatus> " + status);
        List<SyncInfo> syncInfos = ContentResolver.getCurrentSyncs();
        for (SyncInfo syncInfo : syncInfos) {
            Timber.d("syncInfo, startTime: " + syncInfo.startTime);
        }
    }

    /**
     * All counter queries below filter on Status.Sync.NOK and pass null for the other criteria.
     * The DatabaseHelper singleton is fetched again on every refresh.
     */
    protected void initSyncCounters() {
        Timber.d("initSyncCounters");
        Status.Upload uploadStatus = Status.Upload.NOK;
        Status.Sync syncStatus = Status.Sync.NOK;
        Status.Save saveStatus = Status.Save.NOK;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        showGlobalSyncCounters(dbHelper);
        showVratnicaSyncCounters(dbHelper, uploadStatus, syncStatus, saveStatus);
        showCargoSyncCounters(dbHelper, uploadStatus, syncStatus, saveStatus);
        showVelitelSyncCounters(dbHelper, uploadStatus, syncStatus, saveStatus);
    }

    private void showGlobalSyncCounters(DatabaseHelper dbHelper) {
        Timber.i("showGlobalSyncCounters");
        Status.Upload uploadStatus = Status.Upload.NOK;
        Status.Sync syncStatus = Status.Sync.NOK;
        Status.Save saveStatus = Status.Save.NOK;
        // Queries photos with sync status NOK, passing null for the action and the two other
        // filters, ordered by descending id.
        List<Photo> photosRawUnsynced = dbHelper.findPhotosByAction(null, null, syncStatus, null, Query.Order.ID_DESC);
        Log.e(CLASS_TAG, "showGlobalSyncCounters, photosRawUnsynced: " + photosRawUnsynced.size());
        // Icon and colour follow the same test. For example, 3 unsynced photos give the red
        // cloud-off icon and a red "3", while 0 gives the green done icon and a green "0".
        int syncIcon = (photosRawUnsynced.size() > 0)?
                R.drawable.ic_cloud_off_red_a700_18dp : R.drawable.ic_cloud_done_green_700_18dp;
        int counterTextColor = (photosRawUnsynced.size() > 0)?
                R.color.md_red_500 : R.color.md_green_500;
        if (syncGlobalIconStatus != null) {
            syncGlobalIconStatus.setImageResource(syncIcon);
        }
        if (syncGlobalCounter != null) {
            syncGlobalCounter.setText(String.valueOf(photosRawUnsynced.size()));
            syncGlobalCounter.setTextColor(getResources().getColor(counterTextColor));
        } else {
            Log.w(CLASS_TAG, "showGlobalSyncCounters > syncGlobalCounter: IS NULL" );
        }
    }

    private void showVratnicaSyncCounters(DatabaseHelper dbHelper, Status.Upload uploadStatus, Status.Sync syncStatus, Status.Save saveStatus) {
        Timber.d("showVratnicaSyncCounters");
        // The vratnica block is shown only when a mobile setup exists and has an entrance.
        // Otherwise its layout is made INVISIBLE, which still keeps its space in the layout.
        if(ShareUtils.getInstance(context).existMobileSetup() &&
           ShareUtils.getInstance(context).getMobileSetup().getEntrance() != null) {
            vratnicaSyncCounterLayout.setVisibility(View.VISIBLE);
            // counterLayout entrance
            if (vratnicaVstupCounterLayout != null) {
                // Both rows reuse the id count_unsync, so each lookup is scoped to its own row
                // layout to reach the right TextView.
                final TextView vratnicaVstupCounterTextView = (TextView) vratnicaVstupCounterLayout.findViewById(R.id.count_unsync);
                final TextView vratnicaVystupCounterTextView = (TextView) vratnicaVystupCounterLayout.findViewById(R.id.count_unsync);
                if (vratnicaVstupCounterTextView != null || vratnicaVystupCounterTextView != null) {
                    // Each counter shows the size of a per-action query with sync status NOK,
                    // newest first.
                    final List<Photo> photosVratnicaVstupUnsynced = dbHelper.findPhotosByAction(FragmentTag.Action.VRATNICA_VSTUP, null, syncStatus, null, Query.Order.ID_DESC);
                    final List<Photo> photosVratnicaVystupUnsynced = dbHelper.findPhotosByAction(FragmentTag.Action.VRATNICA_VYSTUP, null, syncStatus, null, Query.Order.ID_DESC);
                    vratnicaVstupCounterTextView.setText(String.valueOf(photosVratnicaVstupUnsynced.size()));
                    vratnicaVystupCounterTextView.setText(String.valueOf(photosVratnicaVystupUnsynced.size()));
                }
            } else {
                Log.w(CLASS_TAG, "showVratnicaSyncCounters, vratnicaVstupCounterLayout == NULL");
            }
        } else {
            vratnicaSyncCounterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showCargoSyncCounters(DatabaseHelper dbHelper, Status.Upload uploadStatus, Status.Sync syncStatus, Status.Save saveStatus) {
        Timber.d("showCargoSyncCounters");
        // Cargo counters need only an existing mobile setup. The vratnica block also requires an
        // entrance.
        if (ShareUtils.getInstance(context).existMobileSetup()) {
            cargoSyncCounterLayout.setVisibility(View.VISIBLE);
            // counterLayout cargo
            if (cargoVyjazdCounterLayout != null) {
                final TextView cargoVyjazdCounterTextView = (TextView) cargoVyjazdCounterLayout.findViewById(R.id.count_unsync);
                final TextView cargoNavratCounterTextView = (TextView) cargoNavratCounterLayout.findViewById(R.id.count_unsync);
                if (cargoVyjazdCounterTextView != null || cargoNavratCounterTextView != null) {
                    final List<Photo> photosCargoVyjazdUnsynced = dbHelper.findPhotosByAction(FragmentTag.Action.CARGO_VYJAZD, null, syncStatus, null, Query.Order.ID_DESC);
                    final List<Photo> photosCargoNavratUnsynced = dbHelper.findPhotosByAction(FragmentTag.Action.CARGO_NAVRAT, null, syncStatus, null, Query.Order.ID_DESC);
                    cargoVyjazdCounterTextView.setText(String.valueOf(photosCargoVyjazdUnsynced.size()));
                    cargoNavratCounterTextView.setText(String.valueOf(photosCargoNavratUnsynced.size()));
                }
            }
        } else {
            cargoSyncCounterLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showVelitelSyncCounters(DatabaseHelper dbHelper, Status.Upload uploadStatus, Status.Sync syncStatus, Status.Save saveStatus) {
        Timber.d("showVelitelSyncCounters");
        // counterLayout velitel
        if (velitelCounterLayout != null) {
            final TextView velitelCounterTextView = (TextView) velitelCounterLayout.findViewById(R.id.count_unsync);
            if (velitelCounterTextView != null) {
                final List<?> photosDataVelitelUnsynced = dbHelper.findPhotosDataByAction(FragmentTag.Action.VELITEL, null, syncStatus, null, Query.Order.ID_DESC);
                final List<Photo> photosVelitelUnsynced = dbHelper.findPhotosByAction(FragmentTag.Action.VELITEL, null, syncStatus, null, Query.Order.ID_DESC);
                // Shows two counts joined by a bar: photo data entries first, then photos. For
                // example, 2 data entries and 5 photos display "2|5".
                velitelCounterTextView.setText(String.valueOf(photosDataVelitelUnsynced.size()) + "|" + String.valueOf(photosVelitelUnsynced.size()));
            }
        }
    }

    private final Object NOTIFICATION_LISTENER = new Object() {
        @Subscribe
        public void onNotificationManager(final OnNotificationManagerEvent event) {
            Log.w(CLASS_TAG, "onNotificationManager, event: " + event);
            refreshSyncStatus();
            initSyncCounters();
        }
    };
}
