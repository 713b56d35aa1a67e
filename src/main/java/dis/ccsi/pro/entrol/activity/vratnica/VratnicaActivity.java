/*
 * Runs a gate screen that hosts a car-list fragment and walks each car through modal dialogs. A
 * car comes in one of two ways: it is picked from the list (AUTOMATIC), or it is entered by hand,
 * from an NFC tag or from the add menu item (MANUAL). The dialog fields (ECV, driver name,
 * return-packaging toggle, goods and warehouse selection) are gathered into the shared vratnicaCar
 * before it goes on to the summary, camera, OCR or ALPR screens. The class shares state through
 * the fields dialog, vratnicaCar, action and actionType. Every dialog opener assigns dialog, and
 * the button listeners then read their input back out of that dialog. Data loading goes over the
 * Otto bus: a load event is posted and the response event arrives in a @Subscribe method that
 * opens the next dialog.
 */
package dis.ccsi.pro.entrol.activity.vratnica;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.BaseCameraActivity;
import dis.ccsi.pro.entrol.CameraActivity;
import dis.ccsi.pro.entrol.QrCodeScannerVisionActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.ocr.OcrCameraActivity;
import dis.ccsi.pro.entrol.activity.vratnica.adapter.TovarSkladAdapter;
import dis.ccsi.pro.entrol.activity.vratnica.adapter.VratnicaDetailsAdapter;
import dis.ccsi.pro.entrol.activity.vratnica.fragment.VratnicaFragment;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaNfcVstupkaLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaNfcVstupkaResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnInfoDialogEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnMenuItemActionEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnQueryTextChangeEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnSynchronizationEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.enums.JsonKeys;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaDetail;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.dto.vratnica.manual.VratnicaManualCar;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import timber.log.Timber;

/**
 * Also acts as the fragment's OnVratnicaListener, so car taps, NFC reads and back presses in the
 * list fragment come back into the dialog flow here.
 */
public class VratnicaActivity extends BaseCameraActivity implements View.OnClickListener, SearchView.OnQueryTextListener,
        VratnicaFragment.OnVratnicaListener {

    /**
     * Tag for the android.util.Log calls; the other log lines go through Timber.
     */
    private static final String CLASS_TAG = "VratnicaActivity";

    /**
     * Replaced every time showDetailDialog runs, so it always belongs to the most recently built
     * detail dialog.
     */
    private VratnicaDetailsAdapter detailsAdapter;

    /**
     * Shared by the cancel button of all five dialogs.
     */
    private View.OnClickListener cancelDialogClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.v(CLASS_TAG, "onClick, cancelDialogClick");
            // Setting vratnicaCar and dialog to null matters because
            // onVratnicaManualCarInteraction and onVratnicaNfcVstupkaDataReceive open a new dialog
            // only when dialog == null.
            if (dialog != null && dialog.isShowing()) {

                /* to delete the alpr photo */
                if (vratnicaCar != null
                        && vratnicaCar.getManualCar() != null
                        && FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())) {
                    deleteAlprUiPhoto();
                }

                vratnicaCar = null;
                dialog.dismiss();
                dialog = null;
            }

            // The keyboard hide and the reset run even when no dialog is showing, so a stray click
            // still clears the stored manual input.
            hideKeyboard(mContext);

            // The dialog is already null here, so a later onPause has no dialog to copy values
            // from and cannot write the cleared ECV and driver name back.
            resetStoredManualValues();
        }
    };

    /**
     * The order is required: the goods selection and the dialog fields are copied into vratnicaCar
     * first, because the condition check reads vstupkaData, ECV and NFC data from it. When the
     * check fails, the dialog stays open and nothing is reset.
     */
    private View.OnClickListener noPhotoDialogClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setupCarVratnicaVstupkaTovarSkladSelected();

            getCarAdditionalDetails();
            if (checkAutomaticOrManualCarConditions()) {
                closeDialog();
                resetStoredManualValues();
                // The flow goes straight to the summary without taking photos; photoDialogClick
                // below is identical except that it opens the camera.
                showSummarizedCameraDialogNoPhotos();
            }
        }
    };

    private View.OnClickListener photoDialogClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setupCarVratnicaVstupkaTovarSkladSelected();

            getCarAdditionalDetails();
            if (checkAutomaticOrManualCarConditions()) {
                closeDialog();
                resetStoredManualValues();
                showCamera();
            }
        }
    };

    /**
     * Bound to the load button of the manual entry dialog built by showManualNextTovarSkladDialog;
     * a successful check leads to a server lookup of goods and warehouses for the car's NFC tag.
     */
    private View.OnClickListener loadTovarySkladyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.v(CLASS_TAG, "loadTovarySkladyClick");

            setupCarVratnicaVstupkaTovarSkladSelected();

            getCarAdditionalDetails();

            if (checkAutomaticOrManualCarConditions()) {
                // ALPR results travel on the clicked view's TAG_ALPR_RESULTS tag. When present,
                // they are attached to the manual car and stamped with the shared series fields;
                // when absent, any ALPR photo shown in the dialog is deleted.
                AlprResults alprResults = (AlprResults) v.getTag(R.id.TAG_ALPR_RESULTS);

                if (alprResults != null) {
                    vratnicaCar.getManualCar().setAlprResults(alprResults);
                    vratnicaCar.getManualCar().getAlprResults().setSeriesCreated(seriesCreated);
                    vratnicaCar.getManualCar().getAlprResults().setSeriesToken(seriesToken);
                    vratnicaCar.getManualCar().getAlprResults().setSeriesPhotoToken(seriesPhotoToken);
                    vratnicaCar.getManualCar().getAlprResults().setSeriesPhotoCount(seriesPhotoCount);

                } else {
                    deleteAlprUiPhoto();
                }

                closeDialog();
                resetStoredManualValues();

                // Read after the reset, which is fine because resetStoredManualValues clears only
                // stored text and layout references, not vratnicaCar.
                NfcTagData nfcTagData = vratnicaCar.getManualCar().getNfcData();

                // Uses the shared action field. The call shows a progress dialog and posts the
                // load event, and the answer comes back in onVratnicaNfcVstupkaDataReceive.
                onVratnicaVstupkaManualCarInteraction(action, nfcTagData);
            }
        }
    };

    /**
     * Handed to TovarSkladAdapter so a row can start the QR scanner under
     * BaseFragment.REQUEST_CODE_QRCODE.
     */
    private View.OnClickListener tovarQrcodeClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Intent intentQrCode = new Intent(VratnicaActivity.this, QrCodeScannerVisionActivity.class);
            startActivityForResult(intentQrCode, BaseFragment.REQUEST_CODE_QRCODE);
        }
    };

    /**
     * Switches the car to MANUAL with ALPR YES and copies the dialog input into it. It then passes
     * action, actionType, the parcelable car and actionAlpr to the OCR camera under
     * REQUEST_CODE_OCR_CAMERA. vratnicaCar must already hold a manual car, since setIsAlpr is
     * called on it without a null check.
     */
    private View.OnClickListener ocrEcvListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            Intent intent = new Intent(VratnicaActivity.this, OcrCameraActivity.class);

            actionType = FragmentTag.Action.Type.MANUAL;

            actionAlpr = FragmentTag.Action.Alpr.YES;

            getCarAdditionalDetails();

            vratnicaCar.getManualCar().setIsAlpr(actionAlpr);

            Bundle bundle = new Bundle();

            // action must be non-null here; action.name() throws a NullPointerException otherwise.
            bundle.putString("action", action.name());
            if (actionType != null) {
                bundle.putString("actionType", actionType.name());
            }
            bundle.putParcelable(VRATNICA_CAR, vratnicaCar);
            bundle.putString("actionAlpr", actionAlpr.name());

            Timber.d("ocrEcvListener, action: " + action + ", actionType: " + actionType + ", actionAlpr: " + actionAlpr);
            Timber.d("ocrEcvListener, car: " + vratnicaCar);

            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_CODE_OCR_CAMERA);
        }
    };

    /**
     * Works like the OCR listener but launches CameraActivity under REQUEST_CODE_ALPR_PHOTO and
     * limits the car to one ECV photo (BigDecimal.ONE.intValue() is 1).
     */
    private View.OnClickListener alprEcvListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Runs before the new capture starts, so a retake begins without the previous ALPR
            // photo in the dialog.
            deleteAlprUiPhoto();

            Intent intent = new Intent(VratnicaActivity.this, CameraActivity.class);

            actionType = FragmentTag.Action.Type.MANUAL;

            actionAlpr = FragmentTag.Action.Alpr.YES;

            getCarAdditionalDetails();

            vratnicaCar.getManualCar().setIsAlpr(actionAlpr);

            vratnicaCar.getManualCar().setEcvPhotosLimitMax(BigDecimal.ONE.intValue());

            Bundle bundle = new Bundle();

            bundle.putString("action", action.name());
            if (actionType != null) {
                bundle.putString("actionType", actionType.name());
            }
            bundle.putParcelable(VRATNICA_CAR, vratnicaCar);
            bundle.putString("actionAlpr", actionAlpr.name());

            Timber.d("alprEcvListener, action: " + action + ", actionType: " + actionType + ", actionAlpr: " + actionAlpr);

            Timber.d("alprEcvListener, car: " + vratnicaCar);

            intent.putExtras(bundle);

            startActivityForResult(intent, REQUEST_CODE_ALPR_PHOTO);
        }
    };

    /**
     * The action must be resolved before the layout is used, because the toolbar title, subtitle
     * and colour and the list fragment all depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");

        super.onCreate(savedInstanceState);

        initActionFromExtras(savedInstanceState);

        setContentView(R.layout.activity_vratnica_entrol);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // With no resolvable action, the toolbar keeps its default look, but the fragment is still
        // created with a null action.
        if (action != null) {
            setToolbarTitle(getTitle(action));
            setToolbarSubtitle(getSubtitle());
            setToolbarColor(action);
        }

        VratnicaFragment vratnicaFragment = VratnicaFragment.newInstance(action);

        replaceFragment(vratnicaFragment, false);
    }

    @Override
    protected void onResume() {
        Timber.d("onResume");
        super.onResume();
    }

    /**
     * Keeps the half-typed ECV and driver name across a pause, but only for VRATNICA_VSTUP in
     * MANUAL mode with a dialog showing. showManualDialog and showManualNextTovarSkladDialog put
     * these values back into their fields.
     */
    @Override
    protected void onPause() {
        Timber.d("onPause");
        super.onPause();

        /**
         * Store vratnica Ecv & Driver name
         * To be displayed back when requested
         */
        if (action != null && FragmentTag.Action.VRATNICA_VSTUP.equals(action) &&
                actionType != null && FragmentTag.Action.Type.MANUAL.equals(actionType)) {
            if (dialog != null && dialog.isShowing()) {
                // findViewById returns null when the current dialog layout has no such field, as
                // in the detail, ECV photo and vstupka dialogs; the null checks below skip those
                // cases.
                AppCompatEditText ecvText = (AppCompatEditText) dialog.findViewById(R.id.manual_car_ecv);
                AppCompatEditText driverNameText = (AppCompatEditText) dialog.findViewById(R.id.manual_car_driver_name);

                if (ecvText != null) {
                    shareUtils.setVratnicaManualEcv(ecvText.getText().toString());
                }

                if (driverNameText != null) {
                    shareUtils.setVratnicaManualDriverName(driverNameText.getText().toString());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The add item is hidden while the search view is expanded and shown again on collapse.
     * Collapsing also posts OnMenuItemActionEvent so bus subscribers can react to the search
     * closing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vratnica_entrol, menu);

        final MenuItem mAddMenuItem = menu.findItem(R.id.action_add);
        final MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mAddMenuItem.setVisible(true);

                BusProvider.getInstance().post(new OnMenuItemActionEvent());
                return true;  // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                mAddMenuItem.setVisible(false);

                return true;  // Return true to expand action view
            }

        });

        return true;
    }

    /**
     * The add item starts a blank manual entry: an empty manual car with no NFC data, shown in the
     * load dialog. That branch then falls through to the superclass result, while the search item
     * returns true at once because its action view handles the interaction.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            actionType = FragmentTag.Action.Type.MANUAL;

            vratnicaCar = VratnicaCar.builder()
                    .manualCar(VratnicaManualCar.builder().build())
                    .build();

            showManualNextTovarSkladDialog(null);

        } else if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every text change, including the empty string after clearing, is posted on the bus;
     * returning true marks it as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Timber.d("onQueryTextChange: newText: " + newText);
        BusProvider.getInstance().post(new OnQueryTextChangeEvent(newText));
        return true;
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering is driven
     * entirely by text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Timber.d("onQueryTextSubmit");
        return false;
    }

    @Override
    public void onClick(View v) {
        Timber.d("onClick");
    }

    /**
     * Any synchronization event starts invokeSynchronization.
     */
    @Subscribe
    public void onSynchronizationResponse(OnSynchronizationEvent event) {
        Log.w(CLASS_TAG, "onSynchronizationResponse, event: " + event);
        invokeSynchronization();
    }

    @Subscribe
    public void onInfoDialogEvent (final OnInfoDialogEvent event) {
        Timber.d("onInfoDialogEvent, event: " + event);
        super.showInfoDialogEvent(event);
    }

    /**
     * Resolves action in this order: the intent extra "action", then KEY_ACTION_NAME from the
     * saved state, then the action and action type persisted through ShareUtils. The result is
     * persisted again, so a later launch without the extra can recover it. When the intent carries
     * no extras at all, nothing here runs and action keeps its current value.
     */
    private void initActionFromExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            String actionName = extras.getString("action");

            if (actionName == null && savedInstanceState != null) {
                actionName = savedInstanceState.getString(KEY_ACTION_NAME);
            }

            if (actionName != null) {
                // Enum valueOf throws IllegalArgumentException when the stored name matches no
                // FragmentTag.Action constant.
                action = FragmentTag.Action.valueOf(actionName);

            } else {
                ShareUtils shareUtils = ShareUtils.getInstance(mContext);

                String internalVarAction = shareUtils.getInternalVars("internalVarAction");
                String internalVarActionType = shareUtils.getInternalVars("internalVarActionType");

                if (internalVarAction != null) {
                    action = FragmentTag.Action.valueOf(internalVarAction);
                }

                if (internalVarActionType != null) {
                    actionType = FragmentTag.Action.Type.valueOf(internalVarActionType);
                }
            }

            if (savedInstanceState != null && action != null) {
                savedInstanceState.putString(KEY_ACTION_NAME, action.name());
            }

            // Also runs when every source was empty, in which case a null action and action type
            // are passed on for storage.
            ShareUtils.getInstance(mContext).setInternalVars(action, actionType);

            Timber.d("initActionFromExtras, action: " + action + ", actionType: " + actionType);
        }
    }

    /* User selected car[Car] from the car table */
    @Override
    public void onVratnicaCarInteraction(VratnicaCar item, View v) {
        actionType = FragmentTag.Action.Type.AUTOMATIC;
        vratnicaCar = item;
        Timber.d("onVratnicaCarInteraction, actionType: " + actionType);
        Timber.d("onVratnicaCarInteraction, car: " + vratnicaCar);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        showDetailDialog(item);
    }

    /**
     * Takes the action from the fragment and overwrites the shared action field. It builds a
     * manual car with the NFC data and a one-photo ECV limit, then opens the ECV photo dialog.
     */
    @Override
    public void onVratnicaEcvPhoto(FragmentTag.Action action, NfcTagData nfcTagData) {
        closeDialog();
        this.action = action;
        actionType = FragmentTag.Action.Type.MANUAL;

        vratnicaCar = VratnicaCar.builder()
                .manualCar(VratnicaManualCar.builder()
                        .nfcData(nfcTagData)
                        .ecvPhotosLimitMax(BigDecimal.ONE.intValue())
                        .build())
                .build();

        Timber.d("onVratnicaEcvPhoto, action: " + action + ", actionType: " + actionType);
        Timber.d("onVratnicaEcvPhoto, car: " + vratnicaCar);

        // That dialog hides its send button, so the user can only take the photo or cancel.
        showEcvPhotoDialog(nfcTagData);
    }

    @Override
    public void onBackPressedFromFragment() {
        super.onBackPressed();
    }

    /**
     * An open dialog is closed before the progress dialog appears. The load event carries the
     * context, action, setup data and NFC data, and the reply arrives as
     * OnVratnicaNfcVstupkaResponseEvent.
     */
    @Override
    public void onVratnicaVstupkaManualCarInteraction(FragmentTag.Action action, NfcTagData nfcTagData) {
        closeDialog();
        showProgressDialog();
        SetupData setupData = buildSetupData();
        BusProvider.getInstance().post(new OnVratnicaNfcVstupkaLoadEvent(mContext, action, setupData, nfcTagData));
    }

    /**
     * Always replaces vratnicaCar with a fresh manual car built on the given NFC data. nfcTagData
     * and its text must be non-null, because the prefix check below dereferences both.
     */
    @Override
    public void onVratnicaManualCarInteraction(NfcTagData nfcTagData) {
        Timber.d("onVratnicaManualCarInteraction, data: %s", nfcTagData);
        actionType = FragmentTag.Action.Type.MANUAL;

        vratnicaCar = VratnicaCar.builder()
                .manualCar(VratnicaManualCar.builder()
                        .nfcData(nfcTagData)
                        .build())
                .build();

        Timber.d("onVratnicaManualCarInteraction, actionType: " + actionType);
        Timber.d("onVratnicaManualCarInteraction, car: " + vratnicaCar);

        if (dialog == null) {
            Log.v(CLASS_TAG, "dialog == null");
            // Example: a tag whose text starts with the CARGO_TRUCK_OA prefix gets the plain
            // manual dialog. Any other tag gets the load dialog with OCR, ALPR and the goods
            // lookup.
            if (nfcTagData.getText().startsWith(Nfc.Prefix.CARGO_TRUCK_OA.getValue())) {
                showManualDialog(nfcTagData);
            } else {
                showManualNextTovarSkladDialog(nfcTagData);
            }

        } else {
            // When a dialog reference exists but is not showing, nothing is displayed for this
            // tag.
            if (dialog != null && dialog.isShowing()) {
                Log.v(CLASS_TAG, "dialog != null && dialog.isShowing()");
                onNfcTagDataReceive(nfcTagData);
            }
        }
    }

    /**
     * Also a bus subscriber; it writes the tag id and text into the NFC fields of the open dialog,
     * and dialogs without those fields are left unchanged.
     */
    @Subscribe
    public void onNfcTagDataReceive(NfcTagData nfcTagData) {
        Timber.d("onNfcTagDataReceive, data: " + nfcTagData);
        if (dialog != null && dialog.isShowing() && nfcTagData != null) {
            TextView nfcIdView = (TextView) dialog.findViewById(R.id.manual_nfc_id);
            TextView nfcTextView = (TextView) dialog.findViewById(R.id.manual_nfc_text);
            if (nfcIdView != null && nfcTextView != null) {
                nfcIdView.setText(nfcTagData.getId());
                nfcTextView.setText(nfcTagData.getText());
            }
        }
    }

    /**
     * Handles the goods and warehouse lookup result. It closes the summary and progress dialogs
     * and puts the returned NFC data on the current manual car, or on a new one when there is
     * none.
     */
    @Subscribe
    public void onVratnicaNfcVstupkaDataReceive(OnVratnicaNfcVstupkaResponseEvent event) {
        Log.v(CLASS_TAG, "onVratnicaNfcVstupkaDataReceive, event: " + event);
        closeSummarizedDialog();
        closeProgressDialog();

        actionType = FragmentTag.Action.Type.MANUAL;
        NfcTagData nfcTagData = event.getNfcTagData();

        if (vratnicaCar != null && vratnicaCar.getManualCar() != null) {
            vratnicaCar.getManualCar().setNfcData(nfcTagData);

        } else {
            vratnicaCar = VratnicaCar.builder()
                    .manualCar(VratnicaManualCar.builder()
                            .nfcData(nfcTagData)
                            .build())
                    .build();
        }

        Timber.d("onVratnicaNfcVstupkaDataReceive, actionType: " + actionType);
        Timber.d("onVratnicaNfcVstupkaDataReceive, car: " + vratnicaCar);

        // A dialog that is still set blocks the result, so an open dialog is never replaced by a
        // late response.
        if (dialog == null) {
            List<VratnicaVstupkaTovarSkladData> vstupkaData = event.getResponse().getVstupkaData();

            // With at least one goods entry, the goods selection dialog opens. With a null or
            // empty list, the flow falls back to the manual entry path, which rebuilds vratnicaCar
            // from the NFC data.
            if (vstupkaData != null && !vstupkaData.isEmpty()) {
                closeDialog();
                showVstupkaManualDialog(event.getResponse());

            } else {
                onVratnicaManualCarInteraction(event.getNfcTagData());
            }

        } else {
            Log.w(CLASS_TAG, "onVratnicaNfcVstupkaDataReceive, dialog is shown!");
        }
    }

    /**
     * Shows a listed car; the action decides the icon and whether the return-packaging toggle is
     * visible (VRATNICA_VYSTUP only).
     */
    private void showDetailDialog(VratnicaCar car) {
        Log.v(CLASS_TAG, "showDetailDialog, car: " + car);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_vratnica_car_details, null);

        ImageView actionIconImageView = (ImageView) view.findViewById(R.id.action_icon);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle);

        LinearLayout vystupOptionLayout = (LinearLayout) view.findViewById(R.id.car_vratnica_vystup_option_toggle);
        ToggleButton vratneObalyToggle = (ToggleButton) view.findViewById(R.id.vratne_obaly_toggle);

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vstup);
            vystupOptionLayout.setVisibility(View.GONE);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vystup);
            vystupOptionLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText(getTitle(action));
        subtitleText.setText(getSubtitle());

        List<VratnicaDetail> details = car.getDetails();

        // Guava's uniqueIndex throws IllegalArgumentException when two details share a key, and a
        // NullPointerException when a key is null.
        Map<String, VratnicaDetail> indexedDetails = Maps.uniqueIndex(
                details,
                new Function<VratnicaDetail, String>() {
                    @Nullable
                    @Override
                    public String apply(@Nullable VratnicaDetail input) {
                        return input.getKey();
                    }
                });

        TextView misto_urcenia_text = (TextView) view.findViewById(R.id.miesto_urcenia);
        TextView time_text = (TextView) view.findViewById(R.id.time);
        TextView date_text = (TextView) view.findViewById(R.id.date);
        TextView ecv_text = (TextView) view.findViewById(R.id.ecv);

        // The details must include the KEY_MIESTO_URCENIA and KEY_ECV entries; a missing one makes
        // get return null and the getValue call throw.
        misto_urcenia_text.setText(indexedDetails.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getValue());
        if (indexedDetails.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor() != null) {
            // Color.parseColor accepts strings such as "#FF0000" and throws
            // IllegalArgumentException for text it cannot parse.
            misto_urcenia_text.setBackgroundColor(Color.parseColor(indexedDetails.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor()));
        }
        time_text.setText(car.getTime());
        date_text.setText(car.getDate());
        ecv_text.setText(indexedDetails.get(JsonKeys.KEY_ECV.getKey()).getValue());

        RecyclerView detailsRecycler = (RecyclerView) view.findViewById(R.id.car_detail_recycler_view);
        detailsRecycler.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
        detailsRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        detailsAdapter = new VratnicaDetailsAdapter(mContext, car, action);
        detailsRecycler.setAdapter(detailsAdapter);

        Button button_cancel = (Button) view.findViewById(R.id.cancel);
        Button button_send = (Button) view.findViewById(R.id.send);
        Button button_photo = (Button) view.findViewById(R.id.photo);

        // Send leads to the summary without photos and photo leads to the camera; both first pass
        // through checkAutomaticOrManualCarConditions.
        button_cancel.setOnClickListener(cancelDialogClick);
        button_send.setOnClickListener(noPhotoDialogClick);
        button_photo.setOnClickListener(photoDialogClick);

        AlertDialog.Builder builder;

        // From API 22 on, the device default light alert theme is used; older versions get the
        // builder's default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        // The dialog is not cancelable, so back presses and outside taps do not close it; only the
        // buttons end it.
        builder.setCancelable(false);
        builder.setView(view);
        // Assigning the shared dialog field is what lets the listeners, onPause and the NFC
        // handlers find this dialog's views.
        dialog = builder.create();
        dialog.setInverseBackgroundForced(true);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        dialog.show();
    }

    /**
     * Shows the NFC tag of a car that must be photographed. The NFC fields stay empty when
     * nfcTagData is null.
     */
    private void showEcvPhotoDialog(final NfcTagData nfcTagData) {
        Timber.d("showEcvPhotoDialog, data: " + nfcTagData);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_vratnica_car_not_found_ecv_photo, null);

        ImageView actionIconImageView = (ImageView) view.findViewById(R.id.action_icon);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle);

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vstup);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vystup);
        }

        titleText.setText(getTitle(action));
        subtitleText.setText(getSubtitle());

        TextView nfcIdTextView = (TextView) view.findViewById(R.id.manual_nfc_id);
        TextView nfcTextView = (TextView) view.findViewById(R.id.manual_nfc_text);

        if (nfcTagData != null) {
            nfcIdTextView.setText(nfcTagData.getId());
            nfcTextView.setText(nfcTagData.getText());
        }

        Button button_cancel = (Button) view.findViewById(R.id.cancel);
        Button button_send = (Button) view.findViewById(R.id.send);
        Button button_photo = (Button) view.findViewById(R.id.photo);

        button_cancel.setOnClickListener(cancelDialogClick);
        button_send.setOnClickListener(noPhotoDialogClick);
        button_photo.setOnClickListener(photoDialogClick);

        button_send.setVisibility(View.GONE);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    /**
     * Lets the user pick a goods and warehouse entry from the lookup response. The adapter
     * receives the whole dialog view and the QR listener.
     */
    private void showVstupkaManualDialog(@Nullable final ResponseNfcVstupka nfcVstupka) {
        Timber.d("showVstupkaManualDialog, vstupkaData: " + nfcVstupka);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_vratnica_car_manual_nfc_vstupka, null);

        ImageView actionIconImageView = (ImageView) view.findViewById(R.id.action_icon);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle);

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vstup);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vystup);
        }

        titleText.setText(getTitle(action));
        subtitleText.setText(getSubtitle());

        RecyclerView recyclerViewTovarSklad = (RecyclerView) view.findViewById(R.id.tovar_recycler_view);
        recyclerViewTovarSklad.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
        recyclerViewTovarSklad.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        TovarSkladAdapter tovarSkladAdapter = new TovarSkladAdapter(mContext, nfcVstupka, action, view, tovarQrcodeClick);
        recyclerViewTovarSklad.setAdapter(tovarSkladAdapter);

        // Stored in shared fields so setupCarVratnicaVstupkaTovarSkladSelected can later read the
        // chosen entry from the TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED tag and the scanned QR text.
        layoutTovar = (LinearLayout) view.findViewById(R.id.tovar_selected);
        layoutTovarQrcode = (LinearLayout) view.findViewById(R.id.tovar_qrcode_layout);

        TextView tovarText = (TextView) view.findViewById(R.id.tovar);
        TextView skladText = (TextView) view.findViewById(R.id.sklad);
        ImageView cancelTovarSkladSelectedImgView = (ImageView) view.findViewById(R.id.cancel_selected_tovar_sklad);

        Button button_cancel = (Button) view.findViewById(R.id.cancel);
        Button mSendNoPhoto = (Button) view.findViewById(R.id.send);
        Button mPhoto = (Button) view.findViewById(R.id.photo);

        button_cancel.setOnClickListener(cancelDialogClick);
        mSendNoPhoto.setOnClickListener(noPhotoDialogClick);
        mPhoto.setOnClickListener(photoDialogClick);

        // Send and photo start hidden; this method only ever hides them, here and when a selection
        // is cancelled.
        mSendNoPhoto.setVisibility(View.GONE);
        mPhoto.setVisibility(View.GONE);

        // Cancelling a selection clears the selection tag, resets the QR area to its scan-button
        // state, shows the list again, hides send and photo, and drops any ALPR photo.
        cancelTovarSkladSelectedImgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                layoutTovar.setTag(R.id.TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED, null);
                layoutTovar.setVisibility(View.GONE);

                Button btnTovarQrcodeScan = (Button) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_btn);
                TextView txtTovarQrcodeData = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                ImageView imgViewTovarQrcode = (ImageView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_img);

                btnTovarQrcodeScan.setVisibility(View.VISIBLE);
                txtTovarQrcodeData.setText("");
                txtTovarQrcodeData.setVisibility(View.GONE);
                imgViewTovarQrcode.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_code_black));

                layoutTovarQrcode.setVisibility(View.GONE);

                recyclerViewTovarSklad.setVisibility(View.VISIBLE);

                mSendNoPhoto.setVisibility(View.GONE);
                mPhoto.setVisibility(View.GONE);

                deleteAlprUiPhoto();
            }
        });

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    /**
     * True only while a dialog exists and is on screen.
     */
    @Override
    public boolean hasActivityDialogShown() {
        return (dialog != null && dialog.isShowing());
    }

    /**
     * The NFC data is also kept on the root view under TAGS_NFC_DATA. The ECV and driver fields
     * are prefilled from the values onPause stored.
     */
    private void showManualDialog(@Nullable final NfcTagData nfcTagData) {
        Log.v(CLASS_TAG, "showManualDialog, data: " + nfcTagData);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_vratnica_car_manual, null);

        view.setTag(R.id.TAGS_NFC_DATA, nfcTagData);

        ImageView actionIconImageView = (ImageView) view.findViewById(R.id.action_icon);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle);

        LinearLayout vystupOptionLayout = (LinearLayout) view.findViewById(R.id.car_vratnica_vystup_option_toggle);
        ToggleButton vratneObalyToggle = (ToggleButton) view.findViewById(R.id.vratne_obaly_toggle);

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vstup);
            vystupOptionLayout.setVisibility(View.GONE);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vystup);
            vystupOptionLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText(getTitle(action));
        subtitleText.setText(getSubtitle());

        final AppCompatEditText ecvText = (AppCompatEditText) view.findViewById(R.id.manual_car_ecv);
        final AppCompatEditText driverNameText = (AppCompatEditText) view.findViewById(R.id.manual_car_driver_name);
        ecvText.setText(shareUtils.getVratnicaManualEcv());
        driverNameText.setText(shareUtils.getVratnicaManualDriverName());

        TextView nfcIdTextView = (TextView) view.findViewById(R.id.manual_nfc_id);
        TextView nfcTextView = (TextView) view.findViewById(R.id.manual_nfc_text);

        if (nfcTagData != null) {
            nfcIdTextView.setText(nfcTagData.getId());
            nfcTextView.setText(nfcTagData.getText());
        }

        // CARGO_TRUCK_OA tags hide the vystup option and the ECV and driver fields. GONE views are
        // still found by findViewById, so getCarAdditionalDetails still reads their text.
        if (nfcTagData != null && nfcTagData.getText().startsWith(Nfc.Prefix.CARGO_TRUCK_OA.getValue())) {
            vystupOptionLayout.setVisibility(View.GONE);
            ecvText.setVisibility(View.GONE);
            driverNameText.setVisibility(View.GONE);
        }

        Button button_cancel = (Button) view.findViewById(R.id.cancel);
        Button button_send = (Button) view.findViewById(R.id.send);
        Button button_photo = (Button) view.findViewById(R.id.photo);

        button_cancel.setOnClickListener(cancelDialogClick);
        button_send.setOnClickListener(noPhotoDialogClick);
        button_photo.setOnClickListener(photoDialogClick);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    /**
     * The same manual form as showManualDialog, plus optional OCR and ALPR capture and a load
     * button that looks up goods and warehouses instead of sending directly.
     */
    private void showManualNextTovarSkladDialog(@Nullable final NfcTagData nfcTagData) {
        Log.v(CLASS_TAG, "showManualNextTovarSkladDialog, data: " + nfcTagData);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.dialog_vratnica_car_manual_load_tovary_sklady, null);

        view.setTag(R.id.TAGS_NFC_DATA, nfcTagData);

        ImageView actionIconImageView = (ImageView) view.findViewById(R.id.action_icon);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView subtitleText = (TextView) view.findViewById(R.id.subtitle);

        LinearLayout vystupOptionLayout = (LinearLayout) view.findViewById(R.id.car_vratnica_vystup_option_toggle);
        ToggleButton vratneObalyToggle = (ToggleButton) view.findViewById(R.id.vratne_obaly_toggle);

        LinearLayout layoutOcr = (LinearLayout) view.findViewById(R.id.ocr_layout);
        LinearLayout layoutAlpr = (LinearLayout) view.findViewById(R.id.alpr_layout);

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vstup);
            vystupOptionLayout.setVisibility(View.GONE);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIconImageView.setImageResource(R.drawable.vratnica_vystup);
            vystupOptionLayout.setVisibility(View.VISIBLE);
        }

        titleText.setText(getTitle(action));
        subtitleText.setText(getSubtitle());

        final AppCompatEditText ecvText = (AppCompatEditText) view.findViewById(R.id.manual_car_ecv);
        final AppCompatEditText driverNameText = (AppCompatEditText) view.findViewById(R.id.manual_car_driver_name);
        ecvText.setText(shareUtils.getVratnicaManualEcv());
        driverNameText.setText(shareUtils.getVratnicaManualDriverName());

        TextView nfcIdTextView = (TextView) view.findViewById(R.id.manual_nfc_id);
        TextView nfcTextView = (TextView) view.findViewById(R.id.manual_nfc_text);

        if (nfcTagData != null) {
            nfcIdTextView.setText(nfcTagData.getId());
            nfcTextView.setText(nfcTagData.getText());
        }

        if (nfcTagData != null && nfcTagData.getText().startsWith(Nfc.Prefix.CARGO_TRUCK_OA.getValue())) {
            vystupOptionLayout.setVisibility(View.GONE);
            ecvText.setVisibility(View.GONE);
            driverNameText.setVisibility(View.GONE);
        }

        /* Settings --> OCR */
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) && shareUtils.isVratnicaVstupOcrEnabled()) {
            layoutOcr.setVisibility(View.VISIBLE);
        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action) && shareUtils.isVratnicaVystupOcrEnabled()) {
            layoutOcr.setVisibility(View.VISIBLE);
        } else {
            if (layoutOcr != null) {
                layoutOcr.setVisibility(View.GONE);
            }
        }

        Button ocrBtn = (Button) view.findViewById(R.id.ocr_camera_btn);
        ocrBtn.setOnClickListener(ocrEcvListener);

        /* Settings --> ALPR */
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) && shareUtils.isVratnicaVstupAlprEnabled()) {
            layoutAlpr.setVisibility(View.VISIBLE);

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action) && shareUtils.isVratnicaVystupAlprEnabled()) {
            layoutAlpr.setVisibility(View.VISIBLE);

        } else {
            if (layoutAlpr != null) {
                layoutAlpr.setVisibility(View.GONE);
            }
        }

        Button alprBtn = (Button) view.findViewById(R.id.alpr_camera_btn);
        LinearLayout alprResultsLayout = (LinearLayout) view.findViewById(R.id.alpr_result_layout);

        alprBtn.setOnClickListener(alprEcvListener);
        // The ALPR result area and its accept button start hidden; this method never shows them.
        alprResultsLayout.setVisibility(View.GONE);

        Button button_cancel = (Button) view.findViewById(R.id.cancel);
        Button alpr_accept_ecv = (Button) view.findViewById(R.id.alpr_ok_ecv);
        Button button_load_tovary_sklady = (Button) view.findViewById(R.id.load_tovary_sklady);

        button_cancel.setOnClickListener(cancelDialogClick);
        alpr_accept_ecv.setVisibility(View.GONE);
        button_load_tovary_sklady.setOnClickListener(loadTovarySkladyClick);

        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    /**
     * Passing null clears the stored ECV and driver name, so the next manual dialog opens empty.
     * The goods selection of the last vstupka dialog is dropped, so no later car takes it over.
     */
    private void resetStoredManualValues() {
        shareUtils.setVratnicaManualEcv(null);
        shareUtils.setVratnicaManualDriverName(null);
        layoutTovar = null;
        layoutTovarQrcode = null;

        Timber.d("resetStoredManualValues");
    }

    /**
     * Passes in three cases: an AUTOMATIC selection with a car; a MANUAL car with a goods
     * selection and NFC data whose tag CARGO_TRUCK_OA contains; or a MANUAL car with a non-empty
     * ECV or any NFC data. Example: a blank manual entry from the add item has ECV "" read from
     * the empty field and no NFC data, so the result is false and the dialog stays open.
     */
    private boolean checkAutomaticOrManualCarConditions() {
        boolean check = (FragmentTag.Action.Type.AUTOMATIC.equals(actionType) && vratnicaCar != null)
                || (FragmentTag.Action.Type.MANUAL.equals(actionType)
                        && vratnicaCar != null
                        && vratnicaCar.getManualCar() != null
                        && vratnicaCar.getManualCar().getVstupkaData() != null
                        && vratnicaCar.getManualCar().getNfcData() != null
                        && Nfc.Prefix.CARGO_TRUCK_OA.contains(vratnicaCar.getManualCar().getNfcData().getTag()))
                || (FragmentTag.Action.Type.MANUAL.equals(actionType)
                        && vratnicaCar != null
                        && vratnicaCar.getManualCar() != null
                        && (vratnicaCar.getManualCar().getEcv() != null && !vratnicaCar.getManualCar().getEcv().isEmpty()
                            || vratnicaCar.getManualCar().getNfcData() != null));

        return check;
    }

    /**
     * Acts only after the goods selection dialog has set layoutTovar. When nothing is selected the
     * tag is null, so vstupkaData on the manual car becomes null.
     */
    private void setupCarVratnicaVstupkaTovarSkladSelected() {
        if (layoutTovar != null) {
            VratnicaVstupkaTovarSkladData tovarSkladSelected =
                    (VratnicaVstupkaTovarSkladData) layoutTovar.getTag(R.id.TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED);

            if (layoutTovarQrcode != null) {
                TextView txtTovarQrcodeData = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                // Scanned QR text is copied onto the selected entry only when it is non-empty; an
                // empty field leaves the entry's QR data as it was.
                if (txtTovarQrcodeData.getText().length() > 0) {
                    tovarSkladSelected.setTovarQrcodeData(txtTovarQrcodeData.getText().toString());
                }
            }

            if (vratnicaCar != null && vratnicaCar.getManualCar() != null) {
                vratnicaCar.getManualCar().setVstupkaData(tovarSkladSelected);
            }

            Timber.d("setupCarVratnicaVstupkaTovarSkladSelected, VSTUPKA, car: " + vratnicaCar);
        }
    }

    /**
     * Copies the open dialog's inputs into vratnicaCar: the toggle becomes 1 when checked and 0
     * otherwise, and the ECV and driver fields become strings, "" when empty. vratnicaCar must be
     * non-null whenever a dialog exists, and it must have a manual car when the dialog has the
     * manual ECV or driver fields. The detail dialog has only the toggle.
     */
    public void getCarAdditionalDetails() {
        if (dialog != null) {
            ToggleButton vratneObalyToggle = (ToggleButton) dialog.findViewById(R.id.vratne_obaly_toggle);

            AppCompatEditText ecvText = (AppCompatEditText) dialog.findViewById(R.id.manual_car_ecv);
            AppCompatEditText driverNameText = (AppCompatEditText) dialog.findViewById(R.id.manual_car_driver_name);

            if (vratneObalyToggle != null) {
                int vratneObaly = (vratneObalyToggle.isChecked()) ? 1 : 0;
                vratnicaCar.setVratneObaly(vratneObaly);
            }

            if (ecvText != null) {
                vratnicaCar.getManualCar().setEcv(ecvText.getText().toString());
            }

            if (driverNameText != null) {
                vratnicaCar.getManualCar().setDriverName(driverNameText.getText().toString());
            }

            Log.v(CLASS_TAG, "getCarAdditionalDetails, action: " + action);
            Log.v(CLASS_TAG, "getCarAdditionalDetails, actionType: " + actionType);
            Log.v(CLASS_TAG, "getCarAdditionalDetails, car: " + vratnicaCar);
        }
    }

}
