package dis.ccsi.pro.entrol.fragmnets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import dis.ccsi.pro.entrol.CameraActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsPhotos;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.enums.PhotoEnum;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.utils.CameraUtils;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.app.utils.PhotoUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;

import java.util.List;

import timber.log.Timber;

/**
 * This class is responsible for general settings
 */
public class SettingsGeneralSubFragment extends BaseSettingsSubFragment {

    // TAG
    private static final String CLASS_TAG = "SettingsGeneralSubFragment";

    @BindView(R.id.photo_icon_title_2) TextView photoTitle2;                            // text photo storage directory
    @BindView(R.id.photo_resolution) TextView photoResolution;                          // text photo resolution value
    @BindView(R.id.photo_resolution_arrow_down) ImageView photoResoltuionArrowDown;     // arrow down of photo resolution
    @BindView(R.id.camera_resolutions) Spinner cameraResolutionsSpinner;                // spinner camera resolutions
    @BindView(R.id.photo_delete) TextView photoDelete;                                  // text delete photos info
    @BindView(R.id.photo_delete_arrow_down) ImageView photoDeleteArrowDown;             // arrow down of photo delete period
    @BindView(R.id.sync_icon_title_2) TextView syncSetTxt2;                             // text last sync time

    private List<String> photoResolutions;                                  // holds a string array list of photo resolutions
    private List<String> photoDeletePeriods;                                // holds a string array list of photo delete period
    private String newPhotoResolution;                                      // aux string use to save new photo resolution
    private String newPhotoDeletePeriod;                                    // aux string use to save new photo delete periods
    private int newPhotoDeletePeriodIndex;

    private AlertDialog photoSettingsDialog;

    private Camera mCamera; // the camera instance

    /**
     * Arguments are set to an empty Bundle, so getArguments() is non-null on a new instance even
     * though nothing is stored yet.
     */
    public static SettingsGeneralSubFragment newInstance() {
        SettingsGeneralSubFragment fragment = new SettingsGeneralSubFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment after process
     * death or a configuration change.
     */
    public SettingsGeneralSubFragment() { }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings_general, container, false);
        // Views must be bound before rootView is returned, because initUi() in onResume uses the
        // bound fields.
        ButterKnife.bind(this, rootView);
        context = rootView.getContext();
        super.hideKeyboard(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");
        // Sends the screen name "SettingsGeneralSubFragmentScreen - Manual Tracking", with no
        // space between the tag and "Screen".
        EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
        super.onResume();
        // Registration here pairs with unregister in onPause, so bus events reach this fragment
        // only while it is resumed.
        BusProvider.getInstance().register(this);
        // The camera is fetched on every resume. If it is null, the resolution section of initUi()
        // is skipped and the label keeps its layout default.
        mCamera = CameraActivity.getCameraInstance();
        initUi();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
        // The camera is released while paused (other apps and screens need it); the next onResume opens it again.
        if (mCamera != null) mCamera.release();
        mCamera = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Display General settings data
     */
    private void initUi() {
        // @@Photos section
        if(ShareUtils.getInstance(context).existInternalSettings()) {
            // Read only when internal settings exist; otherwise the storage directory text stays
            // as inflated.
            IsPhotos photos = ShareUtils.getInstance(context).getInternalSettings().getPhotos();
            photoTitle2.setText(photos.getStorageDir());
        }

        // photo quality and camera resolution spinner
        if(mCamera != null) {
            // load photo resolution array-list
            photoResolutions = CameraUtils.getPhotoWidthXHeight(mCamera);
            // get saved resolution index
            int photoResolutionIndex = CameraUtils.getPhotoOptionCheckedIndex(context, mCamera);
            // get photo resolution value by index
            String photoResolution_ = photoResolutions.get(photoResolutionIndex);
            // set resolution text
            photoResolution.setText(photoResolution_);
            // camera resolution spinner
            ArrayAdapter<String> photoArrayAdapter_ = new SettingsPhotoArrayAdapter(context, android.R.layout.simple_spinner_item, photoResolutions);
            // The adapter's dropdown reads from the photoResolutions field, so that field must
            // stay the same list given to this adapter.
            cameraResolutionsSpinner.setAdapter(photoArrayAdapter_);
            // set selected resolution from spinner by index
            cameraResolutionsSpinner.setSelection(photoResolutionIndex, true);
        }

        // photo delete period
        PhotoEnum.DeletePeriod photoDeleteEnum = PhotoUtils.getPhotoDeletePeriod(context);
        PhotoEnum.DeletePeriod[] photoDeleteEnums = PhotoEnum.DeletePeriod.values();
        photoDeletePeriods = PhotoEnum.DeletePeriod.titles(context);
        // Reset from the saved setting on each resume, so the delete dialog's OK compares the
        // saved index when no item was tapped.
        newPhotoDeletePeriodIndex = PhotoUtils.getPhotoDeletePeriodsSelectedIndex(context);
        photoDelete.setText(photoDeleteEnum.getTitle());

        // SYNC section
        String lastSyncTime = SynchroHelper.getLastSyncTime(mAccount, DateFormatConstant.DATE_TIME_DMYHHM);
        // Null or empty means no sync has been recorded. INVISIBLE hides the text but keeps its
        // layout space.
        if(lastSyncTime == null || lastSyncTime.isEmpty()) {
            syncSetTxt2.setVisibility(View.INVISIBLE);
        } else {
            syncSetTxt2.setText(lastSyncTime);
            syncSetTxt2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles onClick event, displays a list of possible photo resolutions
     */
    @OnClick(R.id.photos_resolution_layout)
    public void onPhotoResolutionsArrowDownClick() {
        // Without a camera (held by another app at resume) there are no resolutions to offer.
        if (mCamera == null) {
            return;
        }
        // The list is rebuilt from mCamera on each click. The checked index below must fall within
        // this list's range.
        List<String> photoResolutions_ = CameraUtils.getPhotoWidthXHeight(mCamera);
        // A choice tapped in an earlier, cancelled dialog does not carry over.
        newPhotoResolution = null;

        final CharSequence[] photoQualities = new CharSequence[photoResolutions_.size()];
        // The array is pre-sized, so toArray fills it in place and the dialog items follow the
        // list order.
        photoResolutions_.toArray(photoQualities);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(photoQualities, CameraUtils.getPhotoOptionCheckedIndex(context, mCamera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                newPhotoResolution = photoQualities[which].toString();
                Timber.d("onClick, newPhotoResolution: " + newPhotoResolution);
            }
        });
        builder.setTitle(R.string.settings_photo_quality_title);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Saves only if an item was picked and it differs from the stored value. It is
                // written both to shared prefs and to the internal settings JSON, so both stay in
                // step.
                if(newPhotoResolution != null && !newPhotoResolution.equals(ShareUtils.getInstance(context).getPhotoResolution())) {
                    // save new resolution to SP
                    ShareUtils.getInstance(context).setPhotoResolution(newPhotoResolution);
                    photoResolution.setText(newPhotoResolution);
                    // save also to isPhotos prefs file json
                    InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
                    internalSettings.getPhotos().setResolution(newPhotoResolution);
                    ShareUtils.getInstance(context).setInternalSettings(internalSettings);
                    // dismiss dialog
                    dialogInterface.dismiss();
                }
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss(); // dismiss dialog
            }
        });

        // One field holds whichever settings dialog was shown last. Each click handler replaces
        // it.
        photoSettingsDialog = builder.create();
        photoSettingsDialog.show();
    }

    /**
     * Handles onClick event, displays a list of possible photo delete periods
     */
    @OnClick(R.id.photos_delete_layout)
    public void onPhotosDeleteArrowDownClick() {
        List<String> photoDeletePeriods_ = PhotoEnum.DeletePeriod.titles(context);
        // OK without a tap keeps the saved period, not one tapped in an earlier, cancelled dialog.
        newPhotoDeletePeriodIndex = PhotoUtils.getPhotoDeletePeriodsSelectedIndex(context);

        final CharSequence[] photoDeletePeriodsTitles = new CharSequence[photoDeletePeriods_.size()];
        photoDeletePeriods_.toArray(photoDeletePeriodsTitles);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setSingleChoiceItems(photoDeletePeriodsTitles, PhotoUtils.getPhotoDeletePeriodsSelectedIndex(context), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                newPhotoDeletePeriodIndex = which;
                newPhotoDeletePeriod = photoDeletePeriodsTitles[which].toString();
                Timber.d("onClick, newPhotoDeletePeriodIndex: " + newPhotoDeletePeriodIndex + ", newPhotoDeletePeriod: " + newPhotoDeletePeriod);
            }
        });

        builder.setTitle(R.string.settings_photo_delete_older_than_title);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The stored value must be a DeletePeriod constant name, as written by
                // setNewPhotoDeletePeriodSettings; any other string makes valueOf throw
                // IllegalArgumentException.
                PhotoEnum.DeletePeriod oldPhotoDeletePeriodEnum = PhotoEnum.DeletePeriod.valueOf(ShareUtils.getInstance(context).getPhotoDeletePeriod());
                String oldPhotoDeletePeriod = getString(oldPhotoDeletePeriodEnum.getTitle());
                // Comparing a list index with an ordinal requires titles(context) to list periods
                // in the same order as DeletePeriod.values().
                if(newPhotoDeletePeriodIndex != oldPhotoDeletePeriodEnum.ordinal()) {
                    // set new photo delete period
                    PhotoEnum.DeletePeriod photoDeletePeriodEnum_ = setNewPhotoDeletePeriodSettings();
                    // OK TOAST message here
                    Toast.makeText(context, getString(R.string.app_set_ok_msg) + ": " + getString(photoDeletePeriodEnum_.getTitle()), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // neutral button can delete photos now
        builder.setNeutralButton(R.string.settings_photo_delete_now_title_2, new DialogInterface.OnClickListener() {
            // Unlike OK, this always saves the period, even if unchanged, and then starts the
            // old-photo deletion task.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // set new photo delete period
                PhotoEnum.DeletePeriod photoDeletePeriodEnum_ = setNewPhotoDeletePeriodSettings();
                // Resets the label from the enum title, because newPhotoDeletePeriod is only
                // assigned when an item is tapped.
                photoDelete.setText(photoDeletePeriodEnum_.getTitle());
                // The period is saved first, so a deletion started here runs after the stored
                // setting already holds the chosen value.
                FileUtils.deleteOldPhotosWorkManagerTask(context);
                // OK TOAST message here
                String okMsg = getString(R.string.settings_photo_delete_older_than_title_info) + " " +
                        getString(photoDeletePeriodEnum_.getTitle());
                Toast.makeText(context, okMsg, Toast.LENGTH_LONG).show();
                dialogInterface.dismiss(); // dismiss dialog
            }
        });

        photoSettingsDialog = builder.create();
        photoSettingsDialog.show();
    }

    /**
     * present new photo delete period to user and save to app and isPhotos prefs file
     */
    private PhotoEnum.DeletePeriod setNewPhotoDeletePeriodSettings() {
        // The index must lie within 0..values().length-1. It comes from the dialog's 'which' or
        // from the saved selected index.
        PhotoEnum.DeletePeriod photoDeletePeriodEnum_ = PhotoEnum.DeletePeriod.values()[newPhotoDeletePeriodIndex];
        ShareUtils.getInstance(context).setPhotoDeletePeriod(photoDeletePeriodEnum_.name());
        photoDelete.setText(newPhotoDeletePeriod);
        // save also to isPhotos prefs file json
        InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        // The enum name is stored, not its title, so valueOf can read it back regardless of
        // locale.
        internalSettings.getPhotos().setDeletePeriod(photoDeletePeriodEnum_.name());
        ShareUtils.getInstance(context).setInternalSettings(internalSettings);
        return photoDeletePeriodEnum_;
    }

    /**
     * Spinner adapter whose dropdown highlights the currently selected resolution.
     */
    private class SettingsPhotoArrayAdapter extends ArrayAdapter<String> {

        public SettingsPhotoArrayAdapter(Context context, int resource, List<String> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Inflates dropdown layout for each element
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated for every position, so the highlight set below never carries
            // over to another item.
            View dropdownView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
            TextView itemTv = dropdownView.findViewById(android.R.id.text1);
            // Fills data for each item
            itemTv.setText(photoResolutions.get(position));
            // Set background color by currently selected item
            if (position == cameraResolutionsSpinner.getSelectedItemPosition()) {
                dropdownView.setBackgroundColor(context.getResources().getColor(R.color.md_red_200));
            }
            return dropdownView;
        }

    }

}
