/*
 * Runs one cargo action screen: onCreate works out which action is active, sets the toolbar titles
 * and places a CargoFragment, which then calls back through CargoListener. When the fragment asks
 * for warehouses, onCargoSkladInteraction shows a progress dialog and hands a load event to
 * ApiUploader. The response event closes that progress and opens a picker that cannot be cancelled
 * from outside, with rows from SkladAdapter. The fragment also calls back to save photo data
 * locally, to open the camera, or to close the picker through dialogDismiss, which clears the
 * shared dialog field.
 */
package dis.ccsi.pro.entrol.activity.cargo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.BaseCameraActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.cargo.adapter.SkladAdapter;
import dis.ccsi.pro.entrol.activity.cargo.fragment.CargoFragment;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnRefreshEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.cargo.CargoCar;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Hosts CargoFragment for one cargo action. It shows the warehouse (sklad) picker dialog when a
 * load response arrives on the bus, which it listens to while resumed (BaseActivity registers it).
 */
public class CargoActivity extends BaseCameraActivity implements View.OnClickListener, CargoFragment.CargoListener {

    private final static String CLASS_TAG = "CargoActivity";

    private MenuItem menuSend;
    private MenuItem menuCamera;
    /**
     * The open sklad picker, kept so dialogDismiss can close it. A new one replaces it each time a
     * picker is shown, and dialogDismiss sets it to null.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo);

        ButterKnife.bind(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Action and title setup only runs when the intent carries extras. Without them, action
        // and nfcTagData keep whatever values they already hold when the fragment is created
        // below.
        Bundle extras = getIntent().getExtras();
        String actionName = null;
        if (extras != null) {
            actionName = extras.getString("action");
            nfcTagData = extras.getParcelable("nfcData");
            // The action name comes from the intent first, then from the saved state on
            // re-creation, and last from the values stored in ShareUtils, which are also the only
            // source of actionType here.
            if (actionName == null && savedInstanceState != null) {
                actionName = savedInstanceState.getString(KEY_ACTION_NAME);
            }
            if (actionName != null) {
                // valueOf throws IllegalArgumentException if the name matches no Action constant.
                action = FragmentTag.Action.valueOf(actionName);
            } else {
                final ShareUtils utils = ShareUtils.getInstance(mContext);
                actionName = utils.getInternalVars("internalVarAction");
                String actionTypeName = utils.getInternalVars("internalVarActionType");
                if (actionName != null) {
                    action = FragmentTag.Action.valueOf(actionName);
                }
                if (actionTypeName != null) {
                    actionType = FragmentTag.Action.Type.valueOf(actionTypeName);
                }
            }

            if (savedInstanceState != null && action != null) {
                savedInstanceState.putString(KEY_ACTION_NAME, action.name());
            }

            Timber.d("onCreate, action: " + action + ", actionType: " + actionType);
            // Stores the resolved pair so a later launch without an action extra can recover it
            // through the ShareUtils branch above.
            ShareUtils.getInstance(mContext).setInternalVars(action, actionType);

            // For example, CARGO_VYJAZD gives the base title, a dash and the upper-cased vyjazd
            // title; any other action, or a null one, leaves the base title alone.
            String title = getString(R.string.title_activity_cargo);
            if (FragmentTag.Action.CARGO_VYJAZD.equals(action)) {
                title += " - " + getString(R.string.main_title_cargo_vyjazd).toUpperCase();
            } else if (FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
                title += " - " + getString(R.string.main_title_cargo_navrat).toUpperCase();
            }

            setToolbarTitle(title);

            String subtitle;
            // The subtitle uses the SBS login's name, falls back to its NFC text when the name is
            // null, and uses the app name when no SBS login is stored.
            if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                final ResponseNfc sbsLoging = ShareUtils.getInstance(mContext).getSbsLogin();
                subtitle = sbsLoging.getName() != null ? sbsLoging.getName() : sbsLoging.getSbsNfcText();
            } else {
                subtitle = getString(R.string.app_name);
            }
            setToolbarSubtitle(subtitle);
        }

        CargoFragment cargoFragment = CargoFragment.newInstance(action, nfcTagData);

        replaceFragment(cargoFragment, false);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cargo, menu);
        menuSend = menu.findItem(R.id.action_send_icon);
        menuCamera = menu.findItem(R.id.action_camera);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        // The item id is not checked here, so the superclass handles every menu item, including
        // home-as-up.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the progress dialog shown by onCargoSkladInteraction before opening the picker with
     * the event's response, which may be null.
     */
    @Subscribe
    public void onCargoSkladDataReceive(OnCargoSkladResponseEvent event) {
        Timber.d("onCargoSkladDataReceive, event: " + event);

        closeProgressDialog();

        showSkladDialog(event.getResponse());
    }

    /**
     * Inflates a fresh dialog view on each call, so the item decorations added below never stack
     * on an earlier list. A null response reaches SkladAdapter as zero rows, which leaves an empty
     * list where only the cancel button does anything.
     */
    private void showSkladDialog(@Nullable final ResponseNfcVstupka responseNfcVstupka) {
        Timber.d("showSkladDialog, vstupkaData: " + responseNfcVstupka);

        LayoutInflater li = LayoutInflater.from(mContext);
        View dialogView = li.inflate(R.layout.dialog_cargo_sklady, null);

        ImageView actionIcon = (ImageView) dialogView.findViewById(R.id.action_icon);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        TextView subtitle = (TextView) dialogView.findViewById(R.id.subtitle);

        // Only the two cargo actions set an icon; for any other action the layout's own image
        // stays.
        if (FragmentTag.Action.CARGO_VYJAZD.equals(action)) {
            actionIcon.setImageResource(R.drawable.cargo_vyjazd);
        } else if (FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
            actionIcon.setImageResource(R.drawable.cargo_navrat);
        }

        title.setText(getTitle(action));
        subtitle.setText(getSubtitle());

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.sklad_recycler_view);

        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
        recyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        // The adapter posts row taps on the bus as OnCargoSkladSelectItem; this class does not
        // handle them.
        SkladAdapter skladAdapter = new SkladAdapter(mContext, responseNfcVstupka, action, dialogView);
        recyclerView.setAdapter(skladAdapter);

        AlertDialog.Builder builder;
        // The device-default light alert theme is applied only from API 22 up; older versions use
        // the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        /*Set cancelable to false for user cannot dismiss the dialog by touching outside or by pressing the back button*/
        builder.setCancelable(false)
                .setView(dialogView);

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Kept in the field so the fragment can close it through dialogDismiss. The cancel button
        // dismisses it without clearing the field.
        dialog = builder.create();

        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void dialogDismiss() {
        // Does nothing when no picker is showing, so repeated calls have no effect.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onCargoSkladInteraction(FragmentTag.Action action, CargoCar cargoCar) {

        // The progress dialog stays visible until onCargoSkladDataReceive closes it.
        showProgressDialog();

        // SetupData comes from the base class and travels inside the load event together with the
        // chosen action and car.
        final SetupData setupData = buildSetupData();

        OnCargoSkladLoadEvent event = new OnCargoSkladLoadEvent(mContext, action, setupData, cargoCar);

        ApiUploader.getInstance(mContext).cargoSkladLoadListener(event);

    }

    @Override
    public PhotosData saveCargoPhotosDataToLocal(CargoCar cargoCar) {
        Timber.d("saveCargoPhotosDataToLocal, cargoData: " + cargoCar);

        // The series token, its date and the car are assigned before the save call, which takes no
        // arguments, so they are in place when it runs.
        seriesToken = getSeriesToken();
        seriesCreated = getSeriesTokenDate();

        this.cargoCar = cargoCar;

        long id = savePhotosDataToLocal();

        // The new row is marked as saved OK by its id and then read back, so the returned
        // PhotosData reflects the stored row with that status.
        dbHelper.updatePhotoDataSaveStatus(String.valueOf(id), Status.Save.OK);

        final PhotosData localPhotosData = dbHelper.findPhotosDataById(id);
        Timber.d("saveCargoPhotosDataToLocal, localPhotosData: " + localPhotosData);

        // Synchronization starts and OnRefreshEvent is posted only after the row is saved and
        // marked, so both run on data that is already stored.
        startSynchronization();

        BusProvider.getInstance().post(new OnRefreshEvent());

        hideKeyboard(mContext);

        return localPhotosData;
    }

    @Override
    public void showCamera(CargoCar cargoCar) {
        this.cargoCar = cargoCar;
        // Opens the camera through the inherited method after storing the car, then finishes this
        // activity.
        showCamera();
        finish();
    }
}
