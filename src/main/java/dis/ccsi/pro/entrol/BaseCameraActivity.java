/*
 * Runs a photo-series workflow on top of BaseNotificationActivity. showCamera starts
 * CameraActivity with the current car, event and NFC extras, and onActivityResult receives camera,
 * OCR, ALPR and QR results. onPhotoTaken stores each photo as one row in the photos-data table and
 * one row in the photos table of PhotosProvider, and seriesToken ties all rows of a series
 * together. Series state lives in fields shared by these methods, and only part of it survives
 * recreation through the saved-instance bundle. setSeriesToken must run before photos are saved so
 * that rows share one token. The summary dialogs mark the series' rows as saved on Save and then
 * call startSynchronization, while doAlprProcessing runs OpenALPR off the main thread and the
 * tovar/sklad dialog writes its selection onto vratnicaCar's manual car.
 */
package dis.ccsi.pro.entrol;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import dis.ccsi.pro.entrol.activity.velitel.fragment.VelitelFragment;
import dis.ccsi.pro.entrol.activity.vratnica.adapter.TovarSkladAdapter;
import dis.ccsi.pro.entrol.activity.vratnica.alpr.adapter.AlprCandidatesAdapter;
import dis.ccsi.pro.entrol.activity.vratnica.fragment.VratnicaFragment;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.api.formaters.DateFormater;
import dis.ccsi.pro.entrol.app.alpr.AlprCandidate;
import dis.ccsi.pro.entrol.app.alpr.AlprResult;
import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnBackPressedEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnRefreshEvent;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.app.utils.PhotoUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.cargo.CargoCar;
import dis.ccsi.pro.entrol.dto.enums.JsonKeys;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaDetail;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.dto.vratnica.manual.VratnicaManualCar;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.adapters.PreviewAdapter;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.GridSpacingItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.permissions.CheckPermission;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.openalpr.OpenALPR;
import org.openalpr.model.Results;
import org.openalpr.model.ResultsError;

import timber.log.Timber;

/**
 * The fields vratnicaCar, cargoCar and event hold the subject of the current action. showCamera
 * passes them to the camera screen as parcelable extras, savePhotosDataToLocal copies them into
 * the photos-data row, and the summary dialogs read them back when they fill their views.
 */
public class BaseCameraActivity extends BaseNotificationActivity {
    private static final String CLASS_TAG = "BaseCameraActivity";

    /**
     * Event that the photos belong to. When it is set, its id and name are copied into every
     * photos-data row, and the VELITEL summary shows the stored event name.
     */
    protected Event event;
    /**
     * Car of a VRATNICA action. Automatic cars supply a token, an id, an NFC id and a details
     * list; manual cars supply a manual-car object with ECV, OCR/ALPR flags, driver, NFC and
     * tovar/sklad data. cancelDialogClick sets it back to null.
     */
    protected VratnicaCar vratnicaCar;
    /**
     * Car of a CARGO_VYJAZD or CARGO_NAVRAT action. It must be non-null whenever action is one of
     * these, because savePhotosDataToLocal reads its NFC, QR and sklad data directly in that
     * branch.
     */
    protected CargoCar cargoCar;

    /**
     * Set by showTovarSkladDialog. Its TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED tag holds the chosen
     * tovar/sklad item, which setupCarVratnicaVstupkaTovarSkladSelected reads and the cancel icon
     * clears.
     */
    protected LinearLayout layoutTovar;
    /**
     * QR section of the tovar/sklad dialog. The QR branch of onActivityResult writes the scanned
     * text into it, and setupCarVratnicaVstupkaTovarSkladSelected copies that text onto the
     * selection.
     */
    protected LinearLayout layoutTovarQrcode;

    /**
     * Extra keys put on the CameraActivity intent by showCamera. savePhotosDataToLocal reads
     * NFC_AREA and NFC_ZONE back from this activity's own intent when the current fragment is not
     * a VelitelFragment.
     */
    public static final String CARGO_CAR = "cargoCar";
    public static final String VRATNICA_CAR = "vratnicaCar";
    public static final String EVENT = "event";
    public static final String NFC_AREA = "nfcArea";
    public static final String NFC_ZONE = "nfcZone";

    /**
     * Key of the string extra through which the OCR camera returns the recognised text that fills
     * the manual_car_ecv field.
     */
    public static final String OCR_ECV = "ocrEcv";

    /**
     * Bundle keys that keep the current camera file across recreation. The path is the one that
     * counts, since onRestoreInstanceState rebuilds file and lastFile from it.
     */
    protected static final String KEY_CAMERA_FILE_URI = "file_uri";
    protected static final String KEY_CAMERA_FILE_PATH = "file_path";

    /**
     * Used both as an intent extra key and as a column name inside SQL where clauses. The string
     * must therefore equal the column name in the provider tables, or the series queries and
     * updates match nothing.
     */
    protected static final String KEY_SERIES_TOKEN = "seriesToken";
    protected static final String KEY_SERIES_CREATED = "seriesCreated";

    /**
     * Also used as a column name in the where clause of showCamera, alongside KEY_SERIES_TOKEN.
     */
    protected static final String KEY_SERIES_PHOTO_TOKEN = "seriesPhotoToken";

    /**
     * Intent extra through which the ALPR camera screen returns the photo count of the series.
     * onActivityResult falls back to 0 when the extra is absent.
     */
    protected static final String KEY_SERIES_PHOTO_COUNT = "seriesPhotoCount";

    protected static final String KEY_SUMMARIZED_DIALOG_SHOW = "sumarizedDialogShow";

    /**
     * onActivityResult dispatches on these request codes. The QR scanner uses
     * BaseFragment.REQUEST_CODE_QRCODE (100).
     */
    private final int REQUEST_CODE_TAKE_PHOTO = 0;
    protected final int REQUEST_CODE_CAMERA = 6;
    protected final int REQUEST_CODE_ALPR_PHOTO = 8;
    protected final int REQUEST_CODE_OCR_CAMERA = 10;

    protected final boolean CAMERA_NATIVE = false;

    /**
     * Photo file currently being handled. onActivityResult replaces it from any returned data URI,
     * and it is restored from the saved path. savePhotoToLocal dereferences it, so it must be set
     * before a photo is saved.
     */
    protected File file;
    /**
     * Last photo recorded by onPhotoTaken, or the restored file after recreation. resetSeriesToken
     * copies it back into file so that the closing summary refers to the last saved photo.
     */
    protected File lastFile;
    /**
     * File URI built from file. It is written to the bundle so the camera output location survives
     * recreation, and it is cleared when a series is cancelled.
     */
    protected Uri outputFileUri;

    /**
     * Token shared by every row of one photo series. Queries, updates and deletes select the
     * series by matching this value against the seriesToken column.
     */
    protected String seriesToken;
    protected String seriesCreated;

    /**
     * Per-photo token and timestamp, refreshed by setSeriesPhotoToken for each photo so that the
     * photos-data row and the photo row of one shot carry the same value.
     */
    protected String seriesPhotoToken;
    protected String seriesPhotoCreated;

    /**
     * summarizedDialogShown is set once a summary has been shown or found empty.
     * summarizedDialogClicked is set when the user chooses Save or confirms the delete.
     */
    protected boolean summarizedDialogShown = false;
    protected boolean summarizedDialogClicked = false;
    /**
     * Only one summary dialog is kept. showSummarizedCameraDialog dismisses any showing one before
     * building a new dialog, and closeSummarizedDialog drops the reference.
     */
    protected AlertDialog summarizedDialog;
    protected AlertDialog deleteSureDialog;

    /**
     * Number of photos in the series so far, shown against seriesPhotoLimitMax. For example, 3
     * with the limit of 6 appears as 3 and 6 in the toast that onPhotoTaken shows.
     */
    protected int seriesPhotoCount = 0;
    public int seriesPhotoLimitMax = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Saves the action name, the current fragment tag, the camera file path and its URI, so that a
     * camera round trip that recreates the activity can still find the photo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (action != null) {
            outState.putString(KEY_ACTION_NAME, action.name());
            Timber.d("onSaveInstanceState, action: " + action.name());
        }
        Timber.d("onSaveInstanceState, CURRENT_TAG: " + CURRENT_TAG);
        outState.putString(KEY_CURRENT_TAG_NAME, CURRENT_TAG);
        if (file != null) {
            outState.putString(KEY_CAMERA_FILE_PATH, file.getPath());
            Timber.d("onSaveInstanceState, file: " + file.getPath());
            // The URI is rebuilt from file here, so the saved URI always matches the saved path
            // even if outputFileUri was stale or null.
            outputFileUri = Uri.fromFile(file);
            outState.putParcelable(KEY_CAMERA_FILE_URI, outputFileUri);
        }
        Timber.d("onSaveInstanceState, outputFileUri: " + outputFileUri);
        super.onSaveInstanceState(outState);
    }

    /**
     * The camera file is restored from its path, and lastFile is set to the same file so that a
     * later cancellation can still build the summary. The action is read back from the bundle
     * when one was saved.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The name was written with action.name() in onSaveInstanceState, so valueOf maps it back
        // to the same enum constant. The log line runs before the assignment and therefore shows
        // the previous value.
        if (savedInstanceState.getString(KEY_ACTION_NAME) != null) {
            Timber.d("onSaveInstanceState, action: " + action);
            action = FragmentTag.Action.valueOf(savedInstanceState.getString(KEY_ACTION_NAME));
        }
        CURRENT_TAG = savedInstanceState.getString(KEY_CURRENT_TAG_NAME);
        Timber.d("onRestoreInstanceState" + getCurrentTag());
        outputFileUri = savedInstanceState.getParcelable(KEY_CAMERA_FILE_URI);
        Timber.d("onRestoreInstanceState, outputFileUri: " + outputFileUri);

        if (savedInstanceState.containsKey(KEY_CAMERA_FILE_PATH)) {
            file = new File(savedInstanceState.getString(KEY_CAMERA_FILE_PATH));
            lastFile = file;
            if (file != null) {
                Timber.d("onRestoreInstanceState, file: " + file.getPath());
            }
        }
    }

    /**
     * Counts one more photo in the series: 0 becomes 1, 1 becomes 2, and so on. The zero case
     * gives the same result as the increment.
     */
    protected void setSeriesPhotoCount() {
        if (seriesPhotoCount == 0) {
            seriesPhotoCount = 1;
        } else {
            seriesPhotoCount++;
        }
        Timber.d("setSeriesPhotoCount, seriesPhotoCount: " + seriesPhotoCount);
    }

    /**
     * Creates the series identity only once. Values that are already non-null are kept, so
     * repeated calls within one series leave the token unchanged and all photos share it.
     * makeNull(true) clears both values, so the next call starts a new series.
     */
    protected void setSeriesToken() {
        if (seriesToken == null) {
            seriesToken = getSeriesToken();
        }
        if (seriesCreated == null) {
            seriesCreated = getSeriesTokenDate();
        }

        Log.v(CLASS_TAG, "setSeriesToken, seriesPhotoCount: " + seriesPhotoCount + ", seriesToken: " + seriesToken + ", seriesCreated: " + seriesCreated);
    }

    // Shows the summary of the current series, then clears the series state when cancelled
    protected void resetSeriesToken(Boolean isCancelationReason) {
        Timber.d("resetSeriesToken");
        // lastFile is copied back because file may have been replaced by a later result. The
        // summary must point at the last recorded photo.
        if (lastFile != null) {
            file = lastFile;
        }
        buildPhotoAndShowSummarizedCameraDialogWithPhoto();

        Timber.d("resetSeriesToken, isCancelationReason: " + isCancelationReason +
                ", seriesPhotoCount: " + seriesPhotoCount +
                ", seriesToken: " + seriesToken +
                ", seriesCreated: " + seriesCreated +
                ", seriesPhotoToken: " + seriesPhotoToken +
                ", seriesPhotoCreated: " + seriesPhotoCreated);
        // makeNull runs after the summary is built, because building the summary reads
        // seriesToken, seriesPhotoCount and file, which a cancellation clears.
        makeNull(isCancelationReason);
    }

    /**
     * No summary is shown when no photo has been counted or no file is known. For example, a
     * cancel while seriesPhotoCount is still 0 shows nothing before the state is cleared.
     */
    protected void buildPhotoAndShowSummarizedCameraDialogWithPhoto() {
        if (seriesPhotoCount > 0 && file != null)
            showSummarizedCameraDialog(buildPhoto());
    }

    /**
     * Builds an in-memory Photo that carries only the series fields and the absolute file path;
     * nothing is inserted. It returns null under the same conditions that its caller already
     * checks.
     */
    private Photo buildPhoto() {
        return (seriesPhotoCount > 0 && file != null) ?
                Photo.builder()
                        .seriesToken(seriesToken)
                        .seriesCreated(seriesCreated)
                        .seriesPhotoCount(seriesPhotoCount)
                        .seriesPhotoLimitMax(seriesPhotoLimitMax)
                        .path(file.getAbsolutePath())
                        .build() : null;
    }

    /**
     * Only a cancellation clears the series: file, URI, count and both token/time pairs are reset.
     * With false the series keeps going and the call only logs. The Boolean is unboxed, so a null
     * argument throws a NullPointerException.
     */
    private void makeNull(Boolean isCancelationReason) {

        if (isCancelationReason) {
            file = lastFile = null;

            outputFileUri = null;

            seriesPhotoCount = 0;

            seriesToken = null;
            seriesCreated = null;

            seriesPhotoToken = null;
            seriesPhotoCreated = null;
        }

        Log.v(CLASS_TAG, "makeNull, isCancelationReason: " + isCancelationReason +
                ", seriesPhotoCount: " + seriesPhotoCount +
                ", seriesToken: " + seriesToken +
                ", seriesCreated: " + seriesCreated +
                ", seriesPhotoToken: " + seriesPhotoToken +
                ", seriesPhotoCreated: " + seriesPhotoCreated);
    }

    /**
     * Gives each photo a fresh token and creation time. onPhotoTaken calls this before either
     * insert, so the photos-data row and the photo row of one shot agree.
     */
    protected void setSeriesPhotoToken() {
        seriesPhotoToken = getSeriesPhotoToken();
        seriesPhotoCreated = getSeriesPhotoTokenDate();
    }

    /**
     * Opens CameraActivity for the current action. It first ensures the camera permission, then
     * gathers NFC area/zone data and any ALPR results, and finally passes the car, the event and
     * the NFC data as extras.
     */
    protected void showCamera() {
        Timber.i("showCamera");
        hideKeyboard(mContext);

        // Where runtime permissions apply and CAMERA is not granted, the method only requests the
        // permission under CheckPermission.REQUEST_CODE_CAMERA and returns. The camera is not
        // started on this call.
        if (CheckPermission.requireRuntimePermissions()) {
            if (!CheckPermission.isPermissionGranted(mContext, Manifest.permission.CAMERA)) {
                //ask for the permission
                CheckPermission.checkPermissions(this, new String[]{Manifest.permission.CAMERA}, CheckPermission.REQUEST_CODE_CAMERA);
                return;
            }
        }

        Fragment fragment = getCurrentFragment();
        NfcTagData nfcAreaData = null;
        NfcTagData nfcZoneData = null;
        // Only a VelitelFragment supplies NFC area and zone, read from tags on its two text views.
        // A VratnicaFragment passes nulls silently, and any other fragment logs an error and also
        // passes nulls.
        if (!(fragment instanceof VratnicaFragment)) {
            if (fragment instanceof VelitelFragment) {
                VelitelFragment velitelFragment = (VelitelFragment) fragment;
                nfcAreaData = (NfcTagData) velitelFragment.getNfcAreaText().getTag(R.id.TAGS_NFC_AREA);
                nfcZoneData = (NfcTagData) velitelFragment.getNfcZoneText().getTag(R.id.TAGS_NFC_ZONE);
            } else {
                Log.e(CLASS_TAG, "showCamera, fragment TODO!!!");
            }
        }
        // For a manual car with ALPR set to YES and results present, the recognition data is
        // stored on the current unsaved rows of the series before the camera opens. It is stored
        // once through DatabaseHelper and once as JSON in car_alpr_json.
        if (vratnicaCar != null
                && vratnicaCar.getManualCar() != null
                && FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())) {
            if (vratnicaCar.getManualCar().getAlprResults() != null) {
                //CARALPRJSON
                AlprResults alprResults = vratnicaCar.getManualCar().getAlprResults();
                DatabaseHelper.getInstance(mContext).updatePhotoAlprData(alprResults, seriesToken, seriesPhotoToken);

                ContentValues updateValues = new ContentValues();
                String carAlprJSON = new Gson().toJson(alprResults);
                updateValues.put("car_alpr_json", carAlprJSON);
                // The arguments follow the order of the ? placeholders: series token, photo token,
                // then the NOK value for upload, sync and save. Only rows that the summary has not
                // yet saved are updated.
                String[] selArgs = {seriesToken, seriesPhotoToken,
                        dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK.stringValue(),
                        dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK.stringValue(),
                        dis.ccsi.pro.entrol.dto.enums.Status.Save.NOK.stringValue()};
                String where = KEY_SERIES_TOKEN + " = ? AND "
                        + KEY_SERIES_PHOTO_TOKEN + " = ? AND "
                        + "uploadStatus = ? AND "
                        + "syncStatus = ? AND "
                        + "saveStatus = ?";
                int updatePhotos = mResolver.update(
                        PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                        updateValues,
                        where,
                        selArgs);
                Timber.d("seriesToken: " + seriesToken + " -> KEY_SAVED_STATUS: " + dis.ccsi.pro.entrol.dto.enums.Status.Sync.OK.stringValue() + ", update CONTENT_URI_PHOTOS_DATA, count: " + updatePhotos);
            }
        }

        // action must be non-null because its name is always put into the extras, while actionType
        // is optional. The car, cargo car, event and NFC extras may be null.
        Intent it = new Intent(mContext, CameraActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = new Bundle();
        extras.putString("action", action.name());
        if (actionType != null) {
            extras.putString("actionType", actionType.name());
        }
        extras.putParcelable(VRATNICA_CAR, vratnicaCar);
        extras.putParcelable(CARGO_CAR, cargoCar);
        extras.putParcelable(EVENT, event);
        extras.putParcelable(NFC_AREA, nfcAreaData);
        extras.putParcelable(NFC_ZONE, nfcZoneData);
        it.putExtras(extras);
        mContext.startActivity(it);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries a data URI replaces file with that URI's path, whatever the
        // request code, and outputFileUri is rebuilt from the new file.
        if (data != null && data.getData() != null) {
            file = new File(data.getData().getPath());
            outputFileUri = Uri.fromFile(file);
        }
        if (file != null) {
            Timber.i("onActivityResult, file: " + file.getAbsolutePath() + ", outputFileUri: " + outputFileUri.getPath());
        }

        if (requestCode == this.REQUEST_CODE_TAKE_PHOTO) {
            if (requestCode == 2 && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
            } else {
                // Plain camera result: a cancel ends the series through resetSeriesToken(true),
                // which shows the summary of what was taken before clearing the state. A success
                // records the new photo through onPhotoTaken.
                Timber.i("resultCode: " + resultCode);
                if (resultCode == RESULT_CANCELED) {// User cancelled the image capture
                    Timber.i("User cancelled");
                    resetSeriesToken(true);
                } else if (resultCode == RESULT_OK) {
                    onPhotoTaken();
                }
            }

        } else if (requestCode == REQUEST_CODE_OCR_CAMERA) {
            // OCR result: a success puts the returned text into the manual_car_ecv field of the
            // open dialog and marks the manual car as OCR YES. Nothing changes when the dialog is
            // gone or the text is null.
            Log.w(CLASS_TAG, "onActivityResult REQUEST_CODE_OCR_CAMERA");
            if (resultCode == RESULT_OK) {
                String ecv = data.getStringExtra(OCR_ECV);
                Timber.d("ocrEcv: " + ecv);
                if (dialog != null) {
                    TextView mEcvTxt = (TextView) dialog.findViewById(R.id.manual_car_ecv);
                    if (ecv != null && mEcvTxt != null) {
                        mEcvTxt.setText(ecv);
                        // ocr -> YES
                        if (vratnicaCar != null && vratnicaCar.getManualCar() != null) {
                            vratnicaCar.getManualCar().setIsOcr(FragmentTag.Action.Ocr.YES);
                        }
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled OCR clears the ECV field and marks the manual car as OCR NO, so a
                // previous OCR value is not kept.
                Log.w(CLASS_TAG, "onActivityResult RESULT_CANCELED");
                if (dialog != null) {
                    TextView mEcvTxt = (TextView) dialog.findViewById(R.id.manual_car_ecv);
                    Timber.d("last mEcvTxt: " + mEcvTxt);
                    if (mEcvTxt != null && mEcvTxt != null) {
                        mEcvTxt.setText(null);
                        // ocr -> NO
                        if (vratnicaCar != null && vratnicaCar.getManualCar() != null) {
                            vratnicaCar.getManualCar().setIsOcr(FragmentTag.Action.Ocr.NO);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_ALPR_PHOTO) {
            // ALPR result: the camera screen returns the series identity, and it overwrites the
            // local series fields so that later saves join the same series. The first photos-data
            // row of that series is then recognised, but only while the manual-car dialog is
            // showing.
            Log.w(CLASS_TAG, "onActivityResult REQUEST_CODE_ALPR_PHOTO");
            if (resultCode == RESULT_OK) {
                Log.w(CLASS_TAG, "onActivityResult OK");
                seriesCreated = data.getStringExtra(KEY_SERIES_CREATED);
                seriesToken = data.getStringExtra(KEY_SERIES_TOKEN);
                seriesPhotoToken = data.getStringExtra(KEY_SERIES_PHOTO_TOKEN);
                seriesPhotoCount = data.getIntExtra(KEY_SERIES_PHOTO_COUNT, 0);

                Log.w(CLASS_TAG, "seriesCreated: " + seriesCreated);
                Log.w(CLASS_TAG, "seriesToken: " + seriesToken);
                Log.w(CLASS_TAG, "seriesPhotoToken: " + seriesPhotoToken);
                Log.w(CLASS_TAG, "seriesPhotoCount: " + seriesPhotoCount);
                DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance(mContext);
                List<PhotosData> photosData = mDatabaseHelper.findPhotosDataBySeriesToken(seriesToken, null);
                // An empty or null row list means the ALPR photo was not stored, so only an error
                // toast is shown and no recognition runs.
                if (photosData != null && !photosData.isEmpty()) {
                    // vykonaj prepoznavanie
                    if (dialog != null && dialog.isShowing()) {
                        doAlprProcessing(photosData.get(0));
                    }
                } else {
                    // Inak nastala chyba, skus troche neskor.
                    Toast.makeText(mContext, R.string.error, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {// User cancelled the image capture
                Log.w(CLASS_TAG, "onActivityResult RESULT_CANCELED");
            }
        } else if (requestCode == BaseFragment.REQUEST_CODE_QRCODE) {
            // Result of QrCodeScannerVisionActivity, which tovarQrcodeClick starts. The scan
            // button is hidden and the text view is shown even when no string came back.
            // setupCarVratnicaVstupkaTovarSkladSelected copies the text only when it is non-empty.
            if (resultCode == RESULT_OK) {
                QRCodeData qrcodeData = data.getParcelableExtra(KEY_DATA);
                Timber.d("qrcodeData: " + qrcodeData);
                if (layoutTovarQrcode != null) {
                    Button btn = (Button) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_btn);
                    TextView txt = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                    ImageView img = (ImageView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_img);
                    btn.setVisibility(View.GONE);
                    if (qrcodeData != null && qrcodeData.getStringData() != null) {
                        txt.setText(qrcodeData.getStringData());
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_code_green));
                        Toast.makeText(this, qrcodeData.getStringData(), Toast.LENGTH_SHORT).show();
                    }
                    txt.setVisibility(View.VISIBLE);
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.w(CLASS_TAG, "onActivityResult RESULT_CANCELED");
            }
        }
    }

    /**
     * Recognises the plate on one stored photo with OpenALPR and fills the manual-car dialog. A
     * blocking progress dialog stays up until the worker ends. Accepting a result moves the
     * AlprResults tag from the OK button to the load-tovary-sklady button, which is how the chosen
     * result is passed on to later steps.
     */
    private void doAlprProcessing(PhotosData oneAlprEcvPhotoData) {
        Log.v(CLASS_TAG, "doAlprProcessing, oneAlprEcvPhotoData: " + oneAlprEcvPhotoData);
        final ProgressDialog progress = ProgressDialog.show(this, getString(R.string.alpr_progress_loading), getString(R.string.alpr_progress_msg), true);
        // Reads views of the inherited dialog, so dialog must be non-null. The only caller checks
        // that it is showing. Any previous ECV text is cleared so that a failed run does not leave
        // an old plate behind.
        final TextView mEcvTxt = (TextView) dialog.findViewById(R.id.manual_car_ecv);
        if (mEcvTxt.getText().length() > 0) {
            mEcvTxt.setText(null);
        }
        final Button mAlprCameraBtn = (Button) dialog.findViewById(R.id.alpr_camera_btn);
        final LinearLayout mAlprResultLayout = (LinearLayout) dialog.findViewById(R.id.alpr_result_layout);
        mAlprResultLayout.setVisibility(View.VISIBLE);
        final ImageView mAlprEcvImageView = (ImageView) dialog.findViewById(R.id.alpr_ecv_result_img);
        final TextView mAlprEcvResulTextView = (TextView) dialog.findViewById(R.id.alpr_result_ecv_txt);
        final TextView mAlprPercentResulTextView = (TextView) dialog.findViewById(R.id.alpr_result_percent_txt);
        final TextView mAlprDurationResulTextView = (TextView) dialog.findViewById(R.id.alpr_result_duration_txt);
        final LinearLayout mAlprCandidatesResultLayout = (LinearLayout) dialog.findViewById(R.id.alpr_result_candidates_more_layout);
        final TextView mAlprCandidatesResulTextView = (TextView) dialog.findViewById(R.id.alpr_result_candidates_txt);
        final RecyclerView mAlprResultCandidatesRV = (RecyclerView) dialog.findViewById(R.id.alpr_result_candidates_recycler_view);
        final LinearLayout mButtonsLayout = (LinearLayout) dialog.findViewById(R.id.buttons);
        final Button mCancelBtn = (Button) dialog.findViewById(R.id.cancel);
        final Button mAlprPhotoEcvOkBtn = (Button) dialog.findViewById(R.id.alpr_ok_ecv);
        final Button mLoadTovarySkladyBtn = (Button) dialog.findViewById(R.id.load_tovary_sklady);
        // Initial state: the accept button is visible and the load button hidden. The UI callback
        // below sets the final state once recognition ends.
        mAlprPhotoEcvOkBtn.setVisibility(View.VISIBLE);
        mLoadTovarySkladyBtn.setVisibility(View.GONE);

        // The candidates header toggles the candidates list between visible and gone.
        mAlprCandidatesResultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlprResultCandidatesRV.getVisibility() == View.GONE) {
                    mAlprResultCandidatesRV.setVisibility(View.VISIBLE);
                } else {
                    mAlprResultCandidatesRV.setVisibility(View.GONE);
                }
            }
        });

        // Accepting hides both the accept button and the ALPR camera button, shows the load button
        // and moves the stored AlprResults onto it. The accept button's tag is cleared, so only a
        // new successful recognition can set it again.
        mAlprPhotoEcvOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlprPhotoEcvOkBtn.setVisibility(View.GONE);
                mAlprCameraBtn.setVisibility(View.GONE);

                mLoadTovarySkladyBtn.setVisibility(View.VISIBLE);

                AlprResults alprResults = (AlprResults) mAlprPhotoEcvOkBtn.getTag(R.id.TAG_ALPR_RESULTS);
                mLoadTovarySkladyBtn.setTag(R.id.TAG_ALPR_RESULTS, alprResults);
                mAlprPhotoEcvOkBtn.setTag(R.id.TAG_ALPR_RESULTS, null);
            }
        });

        final File alprEcvFile = new File(oneAlprEcvPhotoData.getSeriesPhotoPath());
        Picasso.with(mContext)
                .load(alprEcvFile)
                .fit()
                .centerCrop()
                .into(mAlprEcvImageView);
        // The OpenALPR configuration is read from runtime_data/openalpr.conf under
        // ANDROID_DATA_DIR, the same directory that the recognizer instance is created with.
        final String openAlprConfigFile = ANDROID_DATA_DIR
                + File.separatorChar
                + "runtime_data"
                + File.separatorChar
                + "openalpr.conf";
        // AsyncTask.execute runs the Runnable on AsyncTask's serial background executor, which
        // keeps the slow native recognition off the main thread.
        AsyncTask.execute(new Runnable() {
            public static final String TAG = "AlprRunnable OPEN ALPR";

            @Override
            public void run() {
                String json = "";
                // topN asks OpenALPR for up to 10 candidate readings per detected plate. These
                // become the candidates list shown in the dialog.
                int topN = 10;
                final OpenALPR openAlprInstance = OpenALPR.Factory.create(mContext, ANDROID_DATA_DIR);

                json = openAlprInstance.recognizeWithCountryRegionNConfig("eu", "", alprEcvFile.getAbsolutePath(), openAlprConfigFile, topN);
                Log.d(TAG, json);
                try {
                    // The same JSON is parsed twice: into the library's Results, for the result
                    // count and processing time, and into the app's AlprResults, which is tagged
                    // on the button and later stored.
                    final Results results = new Gson().fromJson(json, Results.class);
                    final AlprResults alprResults = new Gson().fromJson(json, AlprResults.class);
                    Timber.d("alprResults: " + alprResults);
                    // View changes are posted to the main thread, since this code runs on the
                    // background executor.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A non-empty results list counts as recognised. The first result's
                            // plate fills the ECV field and the result line, and the confidence is
                            // shown with two decimals.
                            if (results != null && results.getResults() != null && results.getResults().size() != 0) {
                                mAlprPercentResulTextView.setVisibility(View.VISIBLE);
                                mAlprDurationResulTextView.setVisibility(View.VISIBLE);
                                mAlprCandidatesResultLayout.setVisibility(View.VISIBLE);
                                mAlprPhotoEcvOkBtn.setVisibility(View.VISIBLE);
                                mLoadTovarySkladyBtn.setVisibility(View.GONE);
                                mAlprPhotoEcvOkBtn.setTag(R.id.TAG_ALPR_RESULTS, alprResults);
                                AlprResult alprResult = alprResults.getResults().get(0);
                                mEcvTxt.setText(alprResult.getPlate());
                                mAlprEcvResulTextView.setText("EČV: " + alprResult.getPlate());
                                String confidence = "Zhoda: " + String.format("%.2f", alprResult.getConfidence()) + "%";
                                // Milliseconds are converted to seconds and then reduced modulo
                                // 60. For example, 1250 ms gives 1.25 and 61500 ms gives 61.5 % 60
                                // = 1.50. The decimal separator follows the default locale.
                                String processingTime = "Trvanie: " + String.format("%.2f", results.getProcessingTimeMs().doubleValue() / 1000.0 % 60.0) + " sec";
                                mAlprPercentResulTextView.setText(confidence);
                                mAlprDurationResulTextView.setText(processingTime);
                                Timber.d("candidates: " + (alprResult.getCandidates() != null ? alprResult.getCandidates().size() : null));
                                if (alprResult.getCandidates() != null && !alprResult.getCandidates().isEmpty()) {
                                    mAlprResultCandidatesRV.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
                                    mAlprResultCandidatesRV.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                                    List<AlprCandidate> candidates = alprResult.getCandidates();
                                    AlprCandidatesAdapter adapter = new AlprCandidatesAdapter(mContext, candidates, action);
                                    mAlprResultCandidatesRV.setAdapter(adapter);
                                    // The candidates list starts hidden, and its header shows the
                                    // count through the alpr_candidates_result format.
                                    mAlprResultCandidatesRV.setVisibility(View.GONE);
                                    mAlprCandidatesResulTextView.setText(String.format(getString(R.string.alpr_candidates_result), alprResult.getCandidates().size()));
                                }
                            } else {
                                // Nothing recognised: the detail lines and the accept button are
                                // hidden and the load button is shown, so the user can go on with
                                // a manually typed ECV.
                                Toast.makeText(mContext, R.string.alpr_ecv_photo_not_recognized, Toast.LENGTH_LONG).show();
                                mAlprEcvResulTextView.setText(R.string.alpr_ecv_photo_not_recognized);
                                mAlprPercentResulTextView.setVisibility(View.GONE);
                                mAlprDurationResulTextView.setVisibility(View.GONE);
                                mAlprCandidatesResultLayout.setVisibility(View.GONE);
                                mAlprPhotoEcvOkBtn.setVisibility(View.GONE);
                                mLoadTovarySkladyBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (JsonSyntaxException e) {
                    // Output that does not parse as results is read as ResultsError, and its
                    // message replaces the result line.
                    final ResultsError resultsError = new Gson().fromJson(json, ResultsError.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mAlprEcvResulTextView.setText(resultsError.getMsg());
                        }
                    });
                }
                // The progress dialog is dismissed from the worker after either path, including
                // the error path.
                progress.dismiss();
            }
        });
    }

    /**
     * Records one photo just returned by the camera. It remembers the photo as lastFile for a
     * later cancel summary, issues a new photo token, and shows a count/limit toast such as 3 of
     * 6. It then inserts the photos-data row before the photo row. The series token and count are
     * expected to be set already.
     */
    protected void onPhotoTaken() {
        lastFile = file;
        setSeriesPhotoToken();

        StringBuilder text = new StringBuilder();
        text.append("onPhotoTaken").append("\n");
        text.append("seriesToken: ").append(seriesToken);
        text.append(", seriesCreated: ").append(seriesCreated).append("\n");
        text.append("seriesPhotoCount: ").append(seriesPhotoCount).append("/");
        text.append(seriesPhotoLimitMax).append("\n");
        text.append("seriesPhotoToken: ").append(seriesPhotoToken);
        text.append(", seriesPhotoCreated: ").append(seriesPhotoCreated).append("\n");
        text.append("action: ").append(action).append("\n");
        text.append("carToken: ").append(vratnicaCar != null ? vratnicaCar.getCarToken() : null).append("\n");
        text.append("carId: ").append(vratnicaCar != null ? vratnicaCar.getCarId() : null).append("\n");
        text.append("event: ").append(event).append("\n");
        text.append("isAlpr: ").append(vratnicaCar != null && vratnicaCar.getManualCar() != null ? vratnicaCar.getManualCar().getIsAlpr() : null);
        Timber.i(text.toString());

        // The previous toast is cancelled, so quick successive shots replace the message instead
        // of queueing several.
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(mContext, String.format(getString(R.string.photo_count_status), seriesPhotoCount, seriesPhotoLimitMax), Toast.LENGTH_SHORT);
        toast.show();

        savePhotosDataToLocal();

        savePhotoToLocal();
    }

    /**
     * Builds one photos-data row that describes the context of the current photo and inserts it.
     * Most fields default to null, the cargo fields to empty strings and carVratneObaly to 0. Only
     * the branch for the current action fills its own fields. Returns the new row id.
     */
    protected long savePhotosDataToLocal() {
        Timber.i("savePhotosDataToLocal, action: " + action.name());
        if (actionType != null)
            Log.w(CLASS_TAG, "savePhotosDataToLocal, actionType: " + actionType.name());

        //insert photo data into local
        SetupData data = ShareUtils.getInstance(mContext).getMobileSetup();

        Fragment fragment = getCurrentFragment();
        NfcTagData nfcAreaData = null;
        NfcTagData nfcZoneData = null;

        String note = "";

        String sbsNfcTagId = null;
        String sbsNfcTagText = null;
        String sbsNfcTagTextName = null;
        // When an SBS login is stored, its NFC id, its text and its name identify the user on the
        // row.
        if (ShareUtils.getInstance(mContext).existSbsLogin()) {
            ResponseNfc sbsLogin = ShareUtils.getInstance(mContext).getSbsLogin();
            sbsNfcTagId = sbsLogin.getSbsNfcId();
            sbsNfcTagText = sbsLogin.getSbsNfcText();
            sbsNfcTagTextName = sbsLogin.getName();
        }

        String carToken = null;
        String carId = null;
        String carNfcTagId = null;
        String carNfcTagText = null;
        String carEcv = null;
        String carEcvIsOcr = null;
        String carEcvIsAlpr = null;
        AlprResults alprResults = null;
        String carVstupkaTovar = null;
        String carVstupkaSklad = null;
        String carVstupkaSkladId = null;
        String carTovarQrcode = null;
        Integer carVratneObaly = BigDecimal.ZERO.intValue();
        String carDriverName = null;

        String cargoVodicNfcId = "";
        String cargoVodicNfcText = "";
        String cargoVodicQrcodeText = "";
        String cargoTahacNfcId = "";
        String cargoTahacNfcText = "";
        String cargoTahacQrcodeText = "";
        String cargoNavesNfcId = "";
        String cargoNavesNfcText = "";
        String cargoNavesQrcodeText = "";

        // VRATNICA actions: an AUTOMATIC car contributes its token, id, NFC id and the ECV detail,
        // while a MANUAL car contributes its typed ECV, OCR/ALPR flags, ALPR results, driver, NFC
        // and tovar/sklad data.
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)
                || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {


            if (FragmentTag.Action.Type.AUTOMATIC.equals(actionType) && vratnicaCar != null) {

                if (vratnicaCar.getCarToken() != null) {
                    carToken = vratnicaCar.getCarToken();
                }
                if (vratnicaCar.getCarId() != null) {
                    carId = vratnicaCar.getCarId();
                }
                if (vratnicaCar.getNfcId() != null) {
                    carNfcTagId = vratnicaCar.getNfcId();
                }
                // Guava's Maps.uniqueIndex builds an immutable map keyed by each detail's key. It
                // throws on duplicate or null keys, so the details must carry unique keys.
                if (vratnicaCar.getDetails() != null && !vratnicaCar.getDetails().isEmpty()) {
                    /* Fast Immutable Collections Creation From Array Or Iterable */
                    final Map<String, VratnicaDetail> detailMap = Maps.uniqueIndex(vratnicaCar.getDetails(), new Function<VratnicaDetail, String>() {
                        @Override
                        public String apply(@Nullable VratnicaDetail input) {
                            return input.getKey();
                        }
                    });
                    if (detailMap.containsKey(JsonKeys.KEY_ECV.getKey())) {
                        carEcv = detailMap.get(JsonKeys.KEY_ECV.getKey()).getValue();
                    }
                }
            } else if (FragmentTag.Action.Type.MANUAL.equals(actionType)) {
                // The MANUAL branch dereferences vratnicaCar and its manual car directly, so both
                // must be set for manual actions.
                VratnicaManualCar manualCar = vratnicaCar.getManualCar();

                if (manualCar.getEcv() != null) {
                    carEcv = vratnicaCar.getManualCar().getEcv();
                }

                if (manualCar.getIsOcr() != null) {
                    carEcvIsOcr = vratnicaCar.getManualCar().getIsOcr().name();
                    Timber.d("savePhotosDataToLocal, carEcvIsOcr: " + carEcvIsOcr);
                }

                if (manualCar.getIsAlpr() != null) {
                    carEcvIsAlpr = vratnicaCar.getManualCar().getIsAlpr().name();
                    alprResults = vratnicaCar.getManualCar().getAlprResults();
                    Timber.d("savePhotosDataToLocal, isAlpr: " + carEcvIsAlpr + ", \nalprData: " + alprResults);
                }

                if (manualCar.getDriverName() != null) {
                    carDriverName = vratnicaCar.getManualCar().getDriverName();
                }

                if (manualCar.getNfcData() != null) {
                    carNfcTagId = vratnicaCar.getManualCar().getNfcData().getId();
                    carNfcTagText = vratnicaCar.getManualCar().getNfcData().getText();
                }

                if (manualCar.getVstupkaData() != null) {
                    VratnicaVstupkaTovarSkladData vstupkaData = manualCar.getVstupkaData();
                    if (vstupkaData.getTypTovaru() != null) {
                        carVstupkaTovar = vstupkaData.getTypTovaru();
                    }
                    if (vstupkaData.getSklad() != null) {
                        carVstupkaSklad = vstupkaData.getSklad();
                    }
                    if (vstupkaData.getSkladId() != null) {
                        carVstupkaSkladId = vstupkaData.getSkladId();
                    }
                    if (vstupkaData.getTovarQrcodeData() != null) {
                        carTovarQrcode = vstupkaData.getTovarQrcodeData();
                    }
                    Timber.d("savePhotosDataToLocal, carVstupkaTovar: " + carVstupkaTovar + ", carVstupkaSklad: " + carVstupkaSklad
                            + ", carVstupkaSkladId: " + carVstupkaSkladId + ", carTovarQrcode: " + carTovarQrcode);
                }
            }

            // carVratneObaly is read for both action types and may end up null if the car has no
            // value.
            carVratneObaly = vratnicaCar.getVratneObaly();
            Timber.d("savePhotosDataToLocal"
                    + "\n carNfcTagId: " + carNfcTagId
                    + ", carNfcTagText: " + carNfcTagText
                    + "\n carEcv: " + carEcv
                    + "\n carVratneObaly: " + carVratneObaly
                    + "\n carDriverName: " + carDriverName);
        } else if (FragmentTag.Action.CARGO_VYJAZD.equals(action)
                || FragmentTag.Action.CARGO_NAVRAT.equals(action)) {

            // Cargo actions fill the vodic, tahac and naves NFC/QR fields from cargoCar. Its sklad
            // data is reused for the same sklad columns that manual VRATNICA cars fill.
            if (cargoCar.getVodicNfcData() != null) {
                NfcTagData vodicNfcData = cargoCar.getVodicNfcData();
                cargoVodicNfcId = vodicNfcData.getId();
                cargoVodicNfcText = vodicNfcData.getText();
            }
            if (cargoCar.getVodicQrCode() != null) {
                QRCodeData vodicQrCode = cargoCar.getVodicQrCode();
                cargoVodicQrcodeText = vodicQrCode.getStringData();
            }

            if (cargoCar.getTahacNfcData() != null) {
                NfcTagData tahacNfcData = cargoCar.getTahacNfcData();
                cargoTahacNfcId = tahacNfcData.getId();
                cargoTahacNfcText = tahacNfcData.getText();
            }
            if (cargoCar.getTahacQrCode() != null) {
                QRCodeData tahacQrCode = cargoCar.getTahacQrCode();
                cargoTahacQrcodeText = tahacQrCode.getStringData();
            }

            if (cargoCar.getNavesNfcData() != null) {
                NfcTagData navesNfcData = cargoCar.getNavesNfcData();
                cargoNavesNfcId = navesNfcData.getId();
                cargoNavesNfcText = navesNfcData.getText();
            }
            if (cargoCar.getNavesQrCode() != null) {
                QRCodeData navesQrCode = cargoCar.getNavesQrCode();
                cargoNavesQrcodeText = navesQrCode.getStringData();
            }

            if (cargoCar.getSklad() != null) {
                VratnicaVstupkaTovarSkladData skladData = cargoCar.getSklad();
                if (skladData.getSklad() != null) {
                    carVstupkaSklad = skladData.getSklad();
                }
                if (skladData.getSkladId() != null) {
                    carVstupkaSkladId = skladData.getSkladId();
                }
            }
        } else if (FragmentTag.Action.VELITEL.equals(action)) {
            // VELITEL: area and zone come from the VelitelFragment's tagged views when that
            // fragment is current. Otherwise they come from this activity's intent extras under
            // the keys that showCamera writes.
            if (fragment instanceof VelitelFragment) {
                VelitelFragment velitelFragment = (VelitelFragment) fragment;
                nfcAreaData = (NfcTagData) velitelFragment.getNfcAreaText().getTag(R.id.TAGS_NFC_AREA);
                nfcZoneData = (NfcTagData) velitelFragment.getNfcZoneText().getTag(R.id.TAGS_NFC_ZONE);
            } else {
                Bundle extras = getIntent().getExtras();
                nfcAreaData = extras.getParcelable(NFC_AREA);
                nfcZoneData = extras.getParcelable(NFC_ZONE);
            }
            Timber.d("savePhotosDataToLocal"
                    + "\n nfcArea: " + nfcAreaData
                    + "\n nfcZone: " + nfcZoneData);
        }

        // The send type is INIT when the device is online and SYNCHRONIZATION otherwise. The
        // summary's Save recomputes it when the row is marked saved.
        String send_type = (NetworkUtils.isOnline(mContext)) ? dis.ccsi.pro.entrol.dto.enums.Status.Send.INIT.name() : dis.ccsi.pro.entrol.dto.enums.Status.Send.SYNCHRONIZATION.name();

        // Upload, sync and saved statuses all start at zero. The series queries and updates
        // elsewhere select unsaved rows by their NOK status values.
        PhotosData photoData = PhotosData.builder()
                .seriesToken(seriesToken)
                .seriesCreated(seriesCreated)
                .seriesPhotoToken(seriesPhotoToken)
                .seriesPhotoCreated(seriesPhotoCreated)
                .seriesPhotoName((file != null) ? file.getName() : null)
                .seriesPhotoPath((file != null) ? file.getPath() : null)
                .uploadStatus(BigDecimal.ZERO.intValue())
                .syncStatus(BigDecimal.ZERO.intValue())
                .savedStatus(BigDecimal.ZERO.intValue())

                .sendType(send_type)

                // SBS user -> name, tag id
                .sbsNfcTagId(sbsNfcTagId)
                .sbsNfcTagText(sbsNfcTagText)
                .sbsNfcTagTextName(sbsNfcTagTextName)

                .areaNfcTagId((nfcAreaData != null) ? nfcAreaData.getId() : null)
                .areaNfcTagText((nfcAreaData != null) ? nfcAreaData.getText() : null)

                .zoneNfcTagId((nfcZoneData != null) ? nfcZoneData.getId() : null)
                .zoneNfcTagText((nfcZoneData != null) ? nfcZoneData.getText() : null)

                .note(note)
                .action(action.name())
                .actionType((actionType != null) ? actionType.name() : null)
                .moduleId("1")
                .carToken(carToken)
                .carId(carId)
                .carNfcTagId(carNfcTagId)
                .carNfcTagText(carNfcTagText)
                .carEcv(carEcv)
                .carVratneObaly(carVratneObaly)
                .carDriverName(carDriverName)
                .carEcvIsOcr(carEcvIsOcr)
                .carEcvIsAlpr(carEcvIsAlpr)
                .carAlprJson(alprResults)
                .carVstupkaTovar(carVstupkaTovar)
                .carTovarQrcode(carTovarQrcode)
                .carVstupkaSklad(carVstupkaSklad)
                .carVstupkaSkladId(carVstupkaSkladId)

                .cargoVodicNfcId(cargoVodicNfcId)
                .cargoVodicNfcText(cargoVodicNfcText)
                .cargoVodicQrcodeText(cargoVodicQrcodeText)
                .cargoTahacNfcId(cargoTahacNfcId)
                .cargoTahacNfcText(cargoTahacNfcText)
                .cargoTahacQrcodeText(cargoTahacQrcodeText)
                .cargoNavesNfcId(cargoNavesNfcId)
                .cargoNavesNfcText(cargoNavesNfcText)
                .cargoNavesQrcodeText(cargoNavesQrcodeText)

                .eventId((event != null) ? event.getId() : null)
                .eventName((event != null) ? event.getName() : null)
                .objectId(data.getObjectId())
                .mobileId(data.getMobilId())
                .mobileUid(data.getMobilUid())
                .build();

        // A raw query reveals the table's columns. If the table has no car_id column, the key is
        // dropped from the values so that the insert does not name an unknown column.
        ContentValues values = photoData.getContentValues();
        Cursor c = DatabaseHelper.getInstance(getApplicationContext()).rawQuery(PhotosProvider.CONTENT_URI_PHOTOS_DATA);
        int carIdIndex = c.getColumnIndex("car_id");
        if (carIdIndex == -1) {
            values.remove("car_id");
        }
        if (c != null) {
            c.close();
        }
        Timber.d("savePhotosDataToLocal, values: " + values);
        Uri uriPhotoData = getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS_DATA, values);
        // ContentUris.parseId reads the trailing id segment of the URI returned by the insert.
        // That id is stored on the DTO and returned.
        long photoDataId = ContentUris.parseId(uriPhotoData);
        photoData.setId((int) photoDataId);
        Timber.d("savePhotosDataToLocal, inserted photo_data_id: " + photoDataId + ", uriPhotoData: " + uriPhotoData);
        Timber.d("savePhotosDataToLocal, photoData: " + photoData);
        return photoDataId;
    }

    /**
     * Inserts the photo row for file, with metadata from PhotoUtils: size, orientation, resolution
     * and GPS. file must be non-null, and the row shares the series and photo tokens with the
     * photos-data row just inserted.
     */
    protected long savePhotoToLocal() {
        Timber.i("savePhotoToLocal, action: " + action.name());
        Photo photo = Photo.builder()
                .seriesToken(seriesToken)
                .seriesCreated(seriesCreated)
                .seriesPhotoToken(seriesPhotoToken)
                .seriesPhotoCreated(seriesPhotoCreated)
                .seriesPhotoCount(seriesPhotoCount)
                .seriesPhotoLimitMax(seriesPhotoLimitMax)
                .name(file.getName())
                .path(file.getPath())
                .action(action.name())
                .actionType((actionType != null) ? actionType.name() : null)
                .actionAlpr((actionAlpr != null) ? actionAlpr.name() : null)
                .uploadStatus(BigDecimal.ZERO.intValue())
                .syncStatus(BigDecimal.ZERO.intValue())
                .savedStatus(BigDecimal.ZERO.intValue())
                .size(PhotoUtils.size(file))
                .orientation(PhotoUtils.orientation(file))
                .orientationNumber(PhotoUtils.orientationNumber(file))
                .resolution(PhotoUtils.resolution(file))
                .gps(PhotoUtils.gps(file))
                .deletePeriod(null)
                .deleteDate(null)
                .build();

        Uri uriPhoto = getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS, photo.getContentValues());
        long photoId = ContentUris.parseId(uriPhoto);
        photo.setId((int) photoId);
        Timber.d("savePhotoToLocal, inserted photo_id: " + photoId + ", uriPhoto: " + uriPhoto);
        Timber.d("savePhotoToLocal, photo: " + photo);

        List<Photo> photos = new ArrayList<>();
        photos.add(photo);

        return photoId;
    }

    /**
     * Summary shown for a VRATNICA entry that has no photos. It displays the car, tovar/sklad, QR
     * and ALPR data. Save creates or reuses a series, marks its photos-data row saved and starts
     * synchronization; Remove calls deleteAlprUiPhoto.
     */
    protected void showSummarizedCameraDialogNoPhotos() {
        summarizedDialogShown = true;
        Timber.d("showSummarizedCameraDialogNoPhotos, sumarizedDialogShown: " + summarizedDialogShown);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_summarized_camera_details_no_photos, null);

        ImageView mActionIcon = (ImageView) view.findViewById(R.id.action_icon);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        TextView mSubTitle = (TextView) view.findViewById(R.id.subtitle);

        mActionIcon.setImageResource(action.getIcon());
        mTitle.setText(getTitle(action));
        mSubTitle.setText(getSubtitle());

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            TextView mArea = (TextView) view.findViewById(R.id.miesto_urcenia);
            TextView mTime = (TextView) view.findViewById(R.id.time);
            TextView mDate = (TextView) view.findViewById(R.id.date);
            TextView mEcv = (TextView) view.findViewById(R.id.ecv);

            LinearLayout mManualCarDriverNameLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_driver_name_layout);
            LinearLayout mManualCarNfcIdLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_nfc_id_layout);
            // AUTOMATIC cars hide the manual NFC section and the tovar/sklad parts. They show the
            // MIESTO_URCENIA and ECV details, which must both be present because their values are
            // read without a check.
            if (FragmentTag.Action.Type.AUTOMATIC.equals(actionType)) {
                mManualCarNfcIdLayout.setVisibility(View.GONE);

                LinearLayout layoutTovarSelected = (LinearLayout) view.findViewById(R.id.tovar_selected);
                layoutTovarSelected.setVisibility(View.GONE);

                LinearLayout layoutTovarQrcode = (LinearLayout) view.findViewById(R.id.tovar_qrcode_layout);
                layoutTovarQrcode.setVisibility(View.GONE);

                if (vratnicaCar != null) {
                    /* Fast Immutable Collections Creation From Array Or Iterable */
                    final Map<String, VratnicaDetail> detailMap = Maps.uniqueIndex(vratnicaCar.getDetails(), new Function<VratnicaDetail, String>() {
                        @Override
                        public String apply(@Nullable VratnicaDetail input) {
                            return input.getKey();
                        }
                    });
                    if (detailMap != null) {
                        mArea.setText(detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getValue());
                        if (detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor() != null) {
                            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and
                            // throws IllegalArgumentException for other strings.
                            mArea.setBackgroundColor(Color.parseColor(detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor()));
                        }
                        mTime.setText(vratnicaCar.getTime());
                        mDate.setText(vratnicaCar.getDate());
                        mEcv.setText(detailMap.get(JsonKeys.KEY_ECV.getKey()).getValue());
                    }
                } else {
                    LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
                    carMainDetail.setVisibility(View.GONE);
                }
                Button mAlprCameraBtn = (Button) view.findViewById(R.id.alpr_camera_btn);
                mAlprCameraBtn.setVisibility(View.GONE);
                LinearLayout mAlprResultLayout = (LinearLayout) view.findViewById(R.id.alpr_result_layout);
                mAlprResultLayout.setVisibility(View.GONE);
            } else if (FragmentTag.Action.Type.MANUAL.equals(actionType)) {


                // MANUAL cars with tovar/sklad data show the selection read-only with its cancel
                // icon hidden, plus the QR text with a green icon when one was scanned. Without
                // such data the selection section is hidden.
                LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
                if (vratnicaCar != null && vratnicaCar.getManualCar() != null) {
                    if (vratnicaCar.getManualCar().getVstupkaData() != null) {
                        carMainDetail.setVisibility(View.GONE);

                        LinearLayout layoutTovarSelected = (LinearLayout) view.findViewById(R.id.tovar_selected);
                        TextView tovarText = (TextView) view.findViewById(R.id.tovar);
                        TextView skladText = (TextView) view.findViewById(R.id.sklad);
                        ImageView cancelSelectedTovarSklad = (ImageView) view.findViewById(R.id.cancel_selected_tovar_sklad);
                        cancelSelectedTovarSklad.setVisibility(View.GONE);
                        VratnicaVstupkaTovarSkladData data = vratnicaCar.getManualCar().getVstupkaData();
                        tovarText.setText(data.getTypTovaru());
                        skladText.setText(data.getSklad());
                        layoutTovarSelected.setVisibility(View.VISIBLE);

                        LinearLayout layoutTovarQrcode = (LinearLayout) view.findViewById(R.id.tovar_qrcode_layout);

                        if (vratnicaCar.getManualCar().getVstupkaData().getTovarQrcodeData() != null) {
                            Button btn = (Button) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_btn);
                            TextView txt = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                            ImageView img = (ImageView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_img);
                            btn.setVisibility(View.GONE);
                            txt.setText(vratnicaCar.getManualCar().getVstupkaData().getTovarQrcodeData());
                            txt.setVisibility(View.VISIBLE);
                            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_code_green));
                            layoutTovarQrcode.setVisibility(View.VISIBLE);
                        } else {
                            layoutTovarQrcode.setVisibility(View.GONE);
                        }
                    } else {
                        LinearLayout layoutTovarSelected = (LinearLayout) view.findViewById(R.id.tovar_selected);
                        layoutTovarSelected.setVisibility(View.GONE);
                    }

                    Button mAlprCameraBtn = (Button) view.findViewById(R.id.alpr_camera_btn);
                    mAlprCameraBtn.setVisibility(View.GONE);

                    LinearLayout mAlprResultLayout = (LinearLayout) view.findViewById(R.id.alpr_result_layout);
                    // For ALPR YES with results, the first result's plate, confidence and duration
                    // are shown, and the image is loaded from the first photos-data row of the
                    // current series. The duration uses the same modulo-60 seconds formula as
                    // doAlprProcessing.
                    if (FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())
                            && vratnicaCar.getManualCar().getAlprResults() != null) {
                        AlprResults alprResults = vratnicaCar.getManualCar().getAlprResults();
                        AlprResult alprResult = alprResults.getResults().get(0);

                        mAlprResultLayout.setVisibility(View.VISIBLE);
                        final ImageView mAlprEcvImageView = (ImageView) view.findViewById(R.id.alpr_ecv_result_img);
                        final TextView mAlprEcvResulTextView = (TextView) view.findViewById(R.id.alpr_result_ecv_txt);
                        final TextView mAlprPercentResulTextView = (TextView) view.findViewById(R.id.alpr_result_percent_txt);
                        final TextView mAlprDurationResulTextView = (TextView) view.findViewById(R.id.alpr_result_duration_txt);
                        final LinearLayout mAlprCandidatesResultLayout = (LinearLayout) view.findViewById(R.id.alpr_result_candidates_more_layout);
                        final TextView mAlprCandidatesResulTextView = (TextView) view.findViewById(R.id.alpr_result_candidates_txt);
                        final RecyclerView mAlprResultCandidatesRV = (RecyclerView) view.findViewById(R.id.alpr_result_candidates_recycler_view);

                        mAlprEcvResulTextView.setText("EČV: " + alprResult.getPlate());
                        String confidence = "Zhoda: " + String.format("%.2f", alprResult.getConfidence()) + "%";
                        String processingTime = "Trvanie: " + String.format("%.2f", alprResults.getProcessingTimeMs().doubleValue() / 1000.0 % 60.0) + " sec";
                        mAlprPercentResulTextView.setText(confidence);
                        mAlprDurationResulTextView.setText(processingTime);

                        if (seriesToken != null) {
                            PhotosData data = DatabaseHelper.getInstance(mContext).findPhotosDataBySeriesToken(seriesToken, null).get(0);
                            File file = new File(data.getSeriesPhotoPath());
                            Picasso.with(mContext)
                                    .load(file)
                                    .fit()
                                    .centerCrop()
                                    .into(mAlprEcvImageView);
                        }

                        Timber.d("candidates: " + (alprResult.getCandidates() != null ? alprResult.getCandidates().size() : null));
                        if (alprResult.getCandidates() != null && !alprResult.getCandidates().isEmpty()) {
                            mAlprResultCandidatesRV.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
                            mAlprResultCandidatesRV.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                            List<AlprCandidate> candidates = alprResult.getCandidates();
                            AlprCandidatesAdapter adapter = new AlprCandidatesAdapter(mContext, candidates, action);
                            mAlprResultCandidatesRV.setAdapter(adapter);
                            mAlprResultCandidatesRV.setVisibility(View.GONE);
                            mAlprCandidatesResulTextView.setText(String.format(getString(R.string.alpr_candidates_result), alprResult.getCandidates().size()));
                        }
                        mAlprCandidatesResultLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAlprResultCandidatesRV.getVisibility() == View.GONE) {
                                    mAlprResultCandidatesRV.setVisibility(View.VISIBLE);
                                } else {
                                    mAlprResultCandidatesRV.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        mAlprResultLayout.setVisibility(View.GONE);
                    }
                }
                // Area, time and date are hidden for manual cars. A non-null ECV makes the car
                // detail visible again, even after the tovar/sklad branch above hid it.
                mArea.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.GONE);
                TextView mManualCarDriverName = (TextView) view.findViewById(R.id.manual_car_driver_name);
                TextView mManualCarNfcText = (TextView) view.findViewById(R.id.manual_car_nfc_text);
                VratnicaManualCar manualCarData = vratnicaCar.getManualCar();
                if (manualCarData.getEcv() != null) {
                    mEcv.setText(vratnicaCar.getManualCar().getEcv());
                    carMainDetail.setVisibility(View.VISIBLE);
                }
                if (manualCarData.getDriverName() != null && !manualCarData.getDriverName().isEmpty()) {
                    mManualCarDriverName.setText(manualCarData.getDriverName());
                } else {
                    mManualCarDriverNameLayout.setVisibility(View.GONE);
                }
                if (manualCarData.getNfcData() != null) {
                    mManualCarNfcText.setText(manualCarData.getNfcData().getText());
                } else {
                    mManualCarNfcIdLayout.setVisibility(View.GONE);
                }
            }
        }

        // The user line prefers the SBS login name and falls back to its NFC text when the name is
        // null.
        TextView mObjectName = (TextView) view.findViewById(R.id.object_name);
        if (ShareUtils.getInstance(mContext).existMobileSetup()) {
            mObjectName.setText(ShareUtils.getInstance(mContext).getMobileSetup().getObjectName());
        }

        if (ShareUtils.getInstance(mContext).existSbsLogin()) {
            TextView mUserName = (TextView) view.findViewById(R.id.user_name);
            ResponseNfc sbsLogin = ShareUtils.getInstance(mContext).getSbsLogin();
            mUserName.setText(sbsLogin.getName() != null ? sbsLogin.getName() : sbsLogin.getSbsNfcText());
        }

        final EditText mNote = (EditText) view.findViewById(R.id.photo_note);
        mNote.setOnClickListener(clickNoteListener);

        // The dialog cannot be cancelled, so the user must choose Save or Remove.
        builder.setView(view)
                .setCancelable(false)
                .setTitle(getString(R.string.photo_summary_title))
                .setNegativeButton(R.string.btn_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        deleteAlprUiPhoto();
                    }
                })
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        summarizedDialogClicked = true;
                        // Every case creates a fresh series and inserts a new photos-data row,
                        // except a manual ALPR YES car whose results carry their own series token.
                        // That token is reused, so the row written during recognition is the one
                        // that gets saved.
                        if (vratnicaCar == null
                                || vratnicaCar != null && vratnicaCar.getManualCar() == null
                                || vratnicaCar != null && vratnicaCar.getManualCar() != null
                                && !FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())
                                || vratnicaCar != null && vratnicaCar.getManualCar() != null
                                && (vratnicaCar.getManualCar().getAlprResults() == null
                                || vratnicaCar.getManualCar().getAlprResults().getSeriesToken() == null)) {

                            // insert photos data to local
                            resetSeriesToken(true);
                            // resetSeriesToken(true) clears the previous series first, so
                            // setSeriesToken issues a new token and time for the row inserted
                            // next.
                            setSeriesToken();
                            long photoDataId = savePhotosDataToLocal();
                            Timber.i("showSummarizedCameraDialogNoPhotos, insertedId: " + photoDataId);
                        } else {
                            seriesToken = vratnicaCar.getManualCar().getAlprResults().getSeriesToken();
                        }

                        // The update marks the rows saved, stores the typed note, recomputes the
                        // send type, resets send_count to the INIT value and stamps send_created
                        // with the current time. ALPR cars also get their JSON.
                        ContentValues updateValues = new ContentValues();
                        if (vratnicaCar != null
                                && vratnicaCar.getManualCar() != null
                                && FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())
                                && vratnicaCar.getManualCar().getAlprResults() != null) {
                            //CARALPRJSON
                            AlprResults alprResults = vratnicaCar.getManualCar().getAlprResults();
                            DatabaseHelper.getInstance(mContext).updatePhotoAlprData(alprResults, seriesToken, seriesPhotoToken);

                            String carAlprJSON = new Gson().toJson(alprResults);
                            updateValues.put("car_alpr_json", carAlprJSON);
                        }
                        updateValues.put("saveStatus", dis.ccsi.pro.entrol.dto.enums.Status.Save.OK.stringValue());
                        updateValues.put("note", mNote.getText().toString());
                        updateValues.put("send_type", (NetworkUtils.isOnline(mContext)) ? dis.ccsi.pro.entrol.dto.enums.Status.Send.INIT.name() : dis.ccsi.pro.entrol.dto.enums.Status.Send.SYNCHRONIZATION.name());
                        updateValues.put("send_count", dis.ccsi.pro.entrol.dto.enums.Status.Send.INIT.getValue());
                        updateValues.put("send_created", DateTime.now().toString(DateFormater.JDTF_YMD_HMSS));

                        // The arguments follow the placeholders: series token, then the NOK values
                        // for upload, sync and save. Rows that were already saved are left
                        // untouched.
                        String[] selectionArgs = {seriesToken,
                                dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK.stringValue(),
                                dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK.stringValue(),
                                dis.ccsi.pro.entrol.dto.enums.Status.Save.NOK.stringValue()};
                        String where = KEY_SERIES_TOKEN + " = ? AND "
                                + "uploadStatus = ? AND "
                                + "syncStatus = ? AND "
                                + "saveStatus = ?";
                        int updatePhotos = mResolver.update(
                                PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                                updateValues,
                                where,
                                selectionArgs);

                        Timber.d("seriesToken: " + seriesToken + " -> KEY_SAVED_STATUS: " + dis.ccsi.pro.entrol.dto.enums.Status.Sync.OK.stringValue() + ", update CONTENT_URI_PHOTOS_DATA, count: " + updatePhotos);

                        // Synchronization starts after the update has been applied, and an
                        // OnRefreshEvent is then posted on the Otto bus so that subscribed screens
                        // reload.
                        startSynchronization();

                        // EventBus notify UI
                        BusProvider.getInstance().post(new OnRefreshEvent());

                        hideKeyboard(mContext);
                    }
                });

        summarizedDialog = builder.create();
        summarizedDialog.show();
    }

    /**
     * Summary dialog for a series that has photos. It dismisses any previous summary and loads the
     * series' photos-data and photo rows that are not yet uploaded or synced, newest first. Photos
     * whose files are missing are dropped. Save marks both tables saved; Remove needs a second tap
     * to delete.
     */
    protected void showSummarizedCameraDialog(Photo photo) {

        // HIDE previous dialog if exist
        if (summarizedDialog != null && summarizedDialog.isShowing()) {
            summarizedDialog.dismiss();
        }
        Timber.d("showSummarizedCameraDialog, sumarizedDialogShown: " + summarizedDialogShown + ", seriesToken: " + seriesToken);


        Fragment fragment = getCurrentFragment();
        // On the VELITEL screen, the photo argument is replaced by the photo tagged as last on
        // that fragment's list. That photo's series token decides which rows are shown.
        if (fragment instanceof VelitelFragment) {
            VelitelFragment velitelFragment = (VelitelFragment) fragment;
            RecyclerView recyclerView = velitelFragment.getRecyclerView();
            photo = (Photo) recyclerView.getTag(R.id.TAGS_PHOTO_LAST);
        } else {
            Log.e(CLASS_TAG, "fragment NOT instanceof VelitelFragment");
        }

        Timber.d("showSummarizedCameraDialog, TAG photo: " + photo);

        // The series token used below comes from the photo and shadows the field, so the dialog
        // shows the photo's series even if the field has changed.
        List<PhotosData> photosDataList = new ArrayList<>();

        //GET ALL DATA FOR SUMMARIZED DIALOG
        String seriesToken = photo.getSeriesToken();
        Timber.i("showSummarizedCameraDialog, seriesToken: " + seriesToken);
        Cursor cursor;
        Timber.i("showSummarizedCameraDialog, seriesPhotoCount/MAX: " + seriesPhotoCount + "/" + seriesPhotoLimitMax);

        // No saveStatus filter is applied, so rows that are already saved but not yet uploaded or
        // synced appear too. The same arguments serve the photos-data query and the photos query.
        String[] selectionArgs = {seriesToken,
                dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK.stringValue(),
                dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK.stringValue()};
        cursor = mContext.getContentResolver().query(
                PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                null,
                KEY_SERIES_TOKEN + " = ? AND " +
                        "uploadStatus = ? AND " +
                        "syncStatus = ? ",
                selectionArgs,
                Query.Order.ID_DESC.getVal()
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                ColumnIndexCache cache = new ColumnIndexCache();
                while (cursor.moveToNext()) {
                    // extract data from row
                    PhotosData photosData = PhotosData.fromCursor(cache, cursor);
                    photosDataList.add(photosData);
                    Timber.d("photosData: " + photosData);
                }
                cache.clear();
            }
            cursor.close();
        }
        Timber.d("showSummarizedCameraDialog, photosDataList: " + photosDataList);

        List<Photo> photos = new ArrayList<>();

        // The photos table is queried with the same filter, and photo is reassigned on each row.
        cursor = mContext.getContentResolver().query(
                PhotosProvider.CONTENT_URI_PHOTOS,
                null,
                KEY_SERIES_TOKEN + " = ? AND " +
                        "uploadStatus = ? AND " +
                        "syncStatus = ? ",
                selectionArgs,
                Query.Order.ID_DESC.getVal()
        );

        if (cursor != null && cursor.getCount() > 0) {
            ColumnIndexCache cache = new ColumnIndexCache();

            while (cursor.moveToNext()) {
                // extract data from row
                photo = Photo.fromCursor(cache, cursor);
                // Only photos whose files still exist are listed. The preview therefore shows no
                // missing images, and the delete button acts only on these photos.
                final File photoFile = new File(photo.getPath());
                boolean isExistPhoto = FileUtils.exist(photoFile);
                if (isExistPhoto) {
                    photos.add(photo);
                    Timber.d("photo: " + photo);
                }
            }
            cache.clear();
        }
        cursor.close();
        Timber.d("showSummarizedCameraDialog, photos: " + photos);

        // When either list is empty, no dialog is built, yet the shown flag is still set so that
        // callers treat the summary as handled.
        if (photosDataList.isEmpty() || photos.isEmpty()) {
            summarizedDialogShown = true;
            Log.e(CLASS_TAG, "showSummarizedCameraDialog, sumarizedDialogShown: " + summarizedDialogShown + ", seriesToken: " + seriesToken);
            Log.e(CLASS_TAG, "showSummarizedCameraDialog, EMPTY photosDataList: " + photosDataList.size() + ", photos: " + photos.size());
            return;
        }

        // Because of the ID_DESC order, the first row is the newest photos-data row. It supplies
        // the object, user, event, area, zone and date shown.
        PhotosData photosData = photosDataList.get(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_summarized_camera_details, null);

        ImageView mActionIcon = (ImageView) view.findViewById(R.id.action_icon);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        TextView mSubTitle = (TextView) view.findViewById(R.id.subtitle);

        mActionIcon.setImageResource(action.getIcon());
        mTitle.setText(getTitle(action));
        mSubTitle.setText(getSubtitle());

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            TextView mArea = (TextView) view.findViewById(R.id.miesto_urcenia);
            TextView mTime = (TextView) view.findViewById(R.id.time);
            TextView mDate = (TextView) view.findViewById(R.id.date);
            TextView mEcv = (TextView) view.findViewById(R.id.ecv);

            LinearLayout mManualCarDriverNameLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_driver_name_layout);
            LinearLayout mManualCarNfcIdLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_nfc_id_layout);
            if (FragmentTag.Action.Type.AUTOMATIC.equals(actionType)) {
                mManualCarDriverNameLayout.setVisibility(View.GONE);
                mManualCarNfcIdLayout.setVisibility(View.GONE);

                if (vratnicaCar != null) {
                    /* Fast Immutable Collections Creation From Array Or Iterable */
                    final Map<String, VratnicaDetail> detailMap = Maps.uniqueIndex(vratnicaCar.getDetails(), new Function<VratnicaDetail, String>() {
                        @Override
                        public String apply(@Nullable VratnicaDetail input) {
                            return input.getKey();
                        }
                    });
                    if (detailMap != null) {
                        mArea.setText(detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getValue());
                        if (detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor() != null) {
                            mArea.setBackgroundColor(Color.parseColor(detailMap.get(JsonKeys.KEY_MIESTO_URCENIA.getKey()).getColor()));
                        }
                        mTime.setText(vratnicaCar.getTime());
                        mDate.setText(vratnicaCar.getDate());
                        mEcv.setText(detailMap.get(JsonKeys.KEY_ECV.getKey()).getValue());
                    }
                } else {
                    LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
                    carMainDetail.setVisibility(View.GONE);
                }
            } else if (FragmentTag.Action.Type.MANUAL.equals(actionType)) {


                LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
                if (vratnicaCar != null && vratnicaCar.getManualCar() != null
                        && vratnicaCar.getManualCar().getVstupkaData() != null) {
                    carMainDetail.setVisibility(View.GONE);

                    LinearLayout layoutTovarSelected = (LinearLayout) view.findViewById(R.id.tovar_selected);
                    TextView tovarText = (TextView) view.findViewById(R.id.tovar);
                    TextView skladText = (TextView) view.findViewById(R.id.sklad);
                    ImageView cancelSelectedTovarSklad = (ImageView) view.findViewById(R.id.cancel_selected_tovar_sklad);
                    cancelSelectedTovarSklad.setVisibility(View.GONE);
                    VratnicaVstupkaTovarSkladData data = vratnicaCar.getManualCar().getVstupkaData();
                    tovarText.setText(data.getTypTovaru());
                    skladText.setText(data.getSklad());
                    layoutTovarSelected.setVisibility(View.VISIBLE);

                    LinearLayout layoutTovarQrcode = (LinearLayout) view.findViewById(R.id.tovar_qrcode_layout);

                    if (vratnicaCar.getManualCar().getVstupkaData().getTovarQrcodeData() != null) {
                        Button btn = (Button) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_btn);
                        TextView txt = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                        ImageView img = (ImageView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_img);
                        btn.setVisibility(View.GONE);
                        txt.setText(vratnicaCar.getManualCar().getVstupkaData().getTovarQrcodeData());
                        txt.setVisibility(View.VISIBLE);
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_code_green));
                        layoutTovarQrcode.setVisibility(View.VISIBLE);
                    } else {
                        layoutTovarQrcode.setVisibility(View.GONE);
                    }
                } else {
                    LinearLayout layoutTovarSelected = (LinearLayout) view.findViewById(R.id.tovar_selected);
                    layoutTovarSelected.setVisibility(View.GONE);
                }

                mArea.setVisibility(View.GONE);
                mTime.setVisibility(View.GONE);
                mDate.setVisibility(View.GONE);
                TextView mManualCarDriverName = (TextView) view.findViewById(R.id.manual_car_driver_name);
                TextView mManualCarNfcText = (TextView) view.findViewById(R.id.manual_car_nfc_text);
                VratnicaManualCar manualCarData = vratnicaCar.getManualCar();
                if (manualCarData.getEcv() != null) {
                    mEcv.setText(vratnicaCar.getManualCar().getEcv());
                    carMainDetail.setVisibility(View.VISIBLE);
                }
                if (manualCarData.getDriverName() != null && !manualCarData.getDriverName().isEmpty()) {
                    mManualCarDriverName.setText(vratnicaCar.getManualCar().getDriverName());
                } else {
                    mManualCarDriverNameLayout.setVisibility(View.GONE);
                }
                if (manualCarData.getNfcData() != null) {
                    mManualCarNfcText.setText(manualCarData.getNfcData().getText());
                } else {
                    mManualCarNfcIdLayout.setVisibility(View.GONE);
                }
            }
        } else if (FragmentTag.Action.CARGO_VYJAZD.equals(action)
                || FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
            // Cargo actions hide the car detail and manual NFC sections. Each vodic, tahac and
            // naves checkbox is checked when that NFC tag's text starts with the role's prefix.
            // Each QR icon turns green when the QR action equals the role name.
            LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
            LinearLayout mManualCarNfcIdLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_nfc_id_layout);
            carMainDetail.setVisibility(View.GONE);
            mManualCarNfcIdLayout.setVisibility(View.GONE);

            LinearLayout cargoNfcLayout = (LinearLayout) view.findViewById(R.id.cargo_nfc_layout);
            if (cargoNfcLayout != null && cargoCar != null) {
                Timber.d("cargoCar: %s", cargoCar);
                cargoNfcLayout.setVisibility(View.VISIBLE);
                ColorStateList colorStateList = ColorStateList.valueOf(getResources().getColor(R.color.md_green_600));
                CheckBox vodicCheckBox = (CheckBox) cargoNfcLayout.findViewById(R.id.check_box_vodic);
                CheckBox tahacCheckBox = (CheckBox) cargoNfcLayout.findViewById(R.id.check_box_tahac);
                CheckBox navesCheckBox = (CheckBox) cargoNfcLayout.findViewById(R.id.check_box_naves);
                if (cargoCar.getVodicNfcData() != null) {
                    String type = cargoCar.getVodicNfcData().getText();
                    if (type.startsWith(Nfc.Cargo.VODIC.getPrefix())) {
                        vodicCheckBox.setChecked(true);
                    }
                }
                if (cargoCar.getTahacNfcData() != null) {
                    String type = cargoCar.getTahacNfcData().getText();
                    if (type.startsWith(Nfc.Cargo.TAHAC.getPrefix())) {
                        tahacCheckBox.setChecked(true);
                    }
                }
                if (cargoCar.getNavesNfcData() != null) {
                    String type = cargoCar.getNavesNfcData().getText();
                    if (type.startsWith(Nfc.Cargo.NAVES.getPrefix())) {
                        navesCheckBox.setChecked(true);
                    }
                }
                Drawable qrcodeGreenImg = getResources().getDrawable(R.drawable.ic_qr_code_green);
                ImageView vodicImg = (ImageView) cargoNfcLayout.findViewById(R.id.qrcode_vodic);
                ImageView tahacImg = (ImageView) cargoNfcLayout.findViewById(R.id.qrcode_tahac);
                ImageView navesImg = (ImageView) cargoNfcLayout.findViewById(R.id.qrcode_naves);
                if (cargoCar.getVodicQrCode() != null
                        && Nfc.Cargo.VODIC.name().equals(cargoCar.getVodicQrCode().getAction())) {
                    vodicImg.setImageDrawable(qrcodeGreenImg);
                }
                if (cargoCar.getTahacQrCode() != null
                        && Nfc.Cargo.TAHAC.name().equals(cargoCar.getTahacQrCode().getAction())) {
                    tahacImg.setImageDrawable(qrcodeGreenImg);
                }
                if (cargoCar.getNavesQrCode() != null
                        && Nfc.Cargo.NAVES.name().equals(cargoCar.getNavesQrCode().getAction())) {
                    navesImg.setImageDrawable(qrcodeGreenImg);
                }
            }
            LinearLayout cargoSkladSelectedLayout = (LinearLayout) view.findViewById(R.id.cargo_sklad_selected);
            // The selected sklad is shown only for CARGO_NAVRAT, read-only with its cancel icon
            // hidden.
            if (FragmentTag.Action.CARGO_NAVRAT.equals(action) && cargoCar.getSklad() != null) {
                TextView skladSelected = (TextView) view.findViewById(R.id.sklad_selected_txt);
                ImageView cancelSelectedSklad = (ImageView) view.findViewById(R.id.cancel_selected_sklad);
                carMainDetail.setVisibility(View.GONE);
                skladSelected.setText(cargoCar.getSklad().getSklad());
                cancelSelectedSklad.setVisibility(View.GONE);
                cargoSkladSelectedLayout.setVisibility(View.VISIBLE);
            }
        } else if (FragmentTag.Action.VELITEL.equals(action)) {
            LinearLayout carMainDetail = (LinearLayout) view.findViewById(R.id.car_main_detail);
            LinearLayout mManualCarNfcIdLayout = (LinearLayout) view.findViewById(R.id.vratnica_manual_car_nfc_id_layout);
            carMainDetail.setVisibility(View.GONE);
            mManualCarNfcIdLayout.setVisibility(View.GONE);
        }

        TextView mObjectName = (TextView) view.findViewById(R.id.object_name);
        if (ShareUtils.getInstance(mContext).existMobileSetup()) {
            mObjectName.setText(ShareUtils.getInstance(mContext).getMobileSetup().getObjectName());
        } else {
            // Without a stored mobile setup, the object id from the row stands in for the object
            // name.
            mObjectName.setText(photosData.getObjectId());
        }

        TextView mUserName = (TextView) view.findViewById(R.id.user_name);
        mUserName.setText(photosData.getSbsNfcTagText());

        if (FragmentTag.Action.VELITEL.equals(action)) {
            TextView mEventName = (TextView) view.findViewById(R.id.event_name);
            mEventName.setText(photosData.getEventName());
            TextView mAreaName = (TextView) view.findViewById(R.id.area_name);
            mAreaName.setText(photosData.getAreaNfcTagText());
            TextView mZoneName = (TextView) view.findViewById(R.id.zone_name);
            mZoneName.setText(photosData.getZoneNfcTagText());
        } else {
            LinearLayout mEventLayout = (LinearLayout) view.findViewById(R.id.velitel_event_layout);
            LinearLayout mAreaLayout = (LinearLayout) view.findViewById(R.id.velitel_nfc_area_layout);
            LinearLayout mZoneLayout = (LinearLayout) view.findViewById(R.id.velitel_nfc_zone_layout);
            mEventLayout.setVisibility(View.GONE);
            mAreaLayout.setVisibility(View.GONE);
            mZoneLayout.setVisibility(View.GONE);
        }

        final EditText mNote = (EditText) view.findViewById(R.id.photo_note);
        mNote.setOnClickListener(clickNoteListener);

        TextView mCount = (TextView) view.findViewById(R.id.series_count);
        TextView mDate = (TextView) view.findViewById(R.id.series_date);
        // The count compares photos-data rows with the limit. For example, 4 rows with the limit
        // of 6 show as 4/6, and the date is the newest row's photo time.
        mCount.setText(photosDataList.size() + "/" + seriesPhotoLimitMax);
        mDate.setText(photosData.getSeriesPhotoCreated());

        TextView deletePhotosSure = (TextView) view.findViewById(R.id.photos_delete_sure);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.list_photos);
        PreviewAdapter adapter = new PreviewAdapter(mContext, photosData, photos);
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv.addItemDecoration(new GridSpacingItemDecoration(2, 1, true));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        // A final copy of the series token for the listeners below, which run after this method
        // has returned.
        final String seriesTag = seriesToken;

        builder.setView(view)
                .setCancelable(false)
                .setTitle(getString(R.string.photo_summary_title))
                .setNegativeButton(R.string.btn_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Save writes the statuses, note and send fields to the series' unsaved
                        // photos-data rows. A manual car's tovar/sklad data and QR text are copied
                        // onto those rows too, since the selection can change after the photos
                        // were taken.
                        summarizedDialogClicked = true;
                        ContentValues updateValues = new ContentValues();
                        updateValues.put("saveStatus", dis.ccsi.pro.entrol.dto.enums.Status.Save.OK.stringValue());
                        updateValues.put("note", mNote.getText().toString());
                        updateValues.put("send_type", (NetworkUtils.isOnline(mContext)) ? dis.ccsi.pro.entrol.dto.enums.Status.Send.INIT.name() : dis.ccsi.pro.entrol.dto.enums.Status.Send.SYNCHRONIZATION.name());
                        updateValues.put("send_count", dis.ccsi.pro.entrol.dto.enums.Status.Send.INIT.getValue());
                        updateValues.put("send_created", DateTime.now().toString(DateFormater.JDTF_YMD_HMSS));

                        if (vratnicaCar != null && vratnicaCar.getManualCar() != null && vratnicaCar.getManualCar().getVstupkaData() != null) {
                            VratnicaVstupkaTovarSkladData data = vratnicaCar.getManualCar().getVstupkaData();
                            updateValues.put("car_vstupka_tovar", data.getTypTovaru());
                            updateValues.put("car_vstupka_sklad", data.getSklad());
                            updateValues.put("car_vstupka_sklad_id", data.getSkladId());
                            if (vratnicaCar.getManualCar().getVstupkaData().getTovarQrcodeData() != null) {
                                updateValues.put("car_tovar_qrcode", data.getTovarQrcodeData());
                            }
                        }

                        Log.v(CLASS_TAG, "@@@@@@@@@@@mUpdateValues: " + updateValues);

                        String[] selectionArgs = {seriesTag,
                                dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK.stringValue(),
                                dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK.stringValue(),
                                dis.ccsi.pro.entrol.dto.enums.Status.Save.NOK.stringValue()};
                        String where = KEY_SERIES_TOKEN + " = ? AND "
                                + "uploadStatus = ? AND "
                                + "syncStatus = ? AND "
                                + "saveStatus = ?";
                        int updatePhotos = mResolver.update(
                                PhotosProvider.CONTENT_URI_PHOTOS_DATA,
                                updateValues,
                                where,
                                selectionArgs);

                        Timber.d("seriesToken: " + seriesTag + " -> KEY_SAVED_STATUS: " + dis.ccsi.pro.entrol.dto.enums.Status.Sync.OK.stringValue() + ", update CONTENT_URI_PHOTOS_DATA, count: " + updatePhotos);

                        // The photos table update carries only the status and send fields, so the
                        // note and tovar/sklad keys are removed first. The same where clause then
                        // updates the photo rows.
                        updateValues.remove("note");
                        updateValues.remove("car_vstupka_tovar");
                        updateValues.remove("car_tovar_qrcode");
                        updateValues.remove("car_vstupka_sklad");
                        updateValues.remove("car_vstupka_sklad_id");

                        updatePhotos = mResolver.update(
                                PhotosProvider.CONTENT_URI_PHOTOS,
                                updateValues,
                                where,
                                selectionArgs);

                        Timber.d("seriesToken: " + seriesTag + " -> KEY_SAVED_STATUS: " + dis.ccsi.pro.entrol.dto.enums.Status.Sync.OK.stringValue() + ", update CONTENT_URI_PHOTOS, count: " + updatePhotos);

                        startSynchronization();
                    }
                });

        summarizedDialog = builder.create();
        // The shown flag is set only once the dialog is actually on screen.
        summarizedDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                summarizedDialogShown = true;
                Timber.d("showSummarizedCameraDialog, sumarizedDialogShown: " + summarizedDialogShown + ", seriesToken: " + seriesTag);
            }
        });
        summarizedDialog.show();

        // The negative button's view listener is replaced after show(), which keeps the dialog
        // open on the first tap. The first tap slides in the confirmation text. The second tap
        // deletes the listed photos of the series, dismisses the dialog and posts
        // OnBackPressedEvent.
        summarizedDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deletePhotosSure.getVisibility() == View.INVISIBLE
                        || deletePhotosSure.getVisibility() == View.GONE) {
                    //Manually slide view from visibility gone to bottom of screen
                    deletePhotosSure.setAnimation(slideDown);
                    deletePhotosSure.setVisibility(View.VISIBLE);

                } else if (deletePhotosSure.getVisibility() == View.VISIBLE) {
                    DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
                    dbHelper.deleteCurrentPhotos(seriesTag, photos);

                    summarizedDialogClicked = true;
                    summarizedDialog.dismiss();
                    BusProvider.getInstance().post(new OnBackPressedEvent());
                }
            }
        });
    }

    /**
     * Dismisses and forgets the summary only while it is showing. A created but hidden dialog
     * keeps its reference.
     */
    protected void closeSummarizedDialog() {
        if (summarizedDialog != null && summarizedDialog.isShowing()) {
            summarizedDialog.dismiss();
            summarizedDialog = null;
        }
    }

    /**
     * Shows the tovar/sklad picker for a manual VRATNICA car in the inherited dialog field, which
     * onActivityResult and doAlprProcessing also read. The adapter receives the layout and the QR
     * click listener. The send and photo buttons start hidden, and the layout sections are kept in
     * fields for later reads.
     */
    protected void showTovarSkladDialog(@Nullable final ResponseNfcVstupka data) {
        Timber.d("showTovarSkladDialog, vstupkaData: " + data);
        final View dialogLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_vratnica_car_manual_nfc_vstupka, null);
        ImageView actionIcon = (ImageView) dialogLayout.findViewById(R.id.action_icon);
        TextView title = (TextView) dialogLayout.findViewById(R.id.title);
        TextView subtitle = (TextView) dialogLayout.findViewById(R.id.subtitle);
        // Only VRATNICA_VSTUP and VRATNICA_VYSTUP set a specific icon. Other actions keep the
        // layout's default icon.
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            actionIcon.setImageResource(R.drawable.vratnica_vstup);
        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            actionIcon.setImageResource(R.drawable.vratnica_vystup);
        }
        title.setText(getTitle(action));
        subtitle.setText(getSubtitle());
        final RecyclerView recycler = (RecyclerView) dialogLayout.findViewById(R.id.tovar_recycler_view);
        recycler.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
        recycler.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        TovarSkladAdapter adapter = new TovarSkladAdapter(mContext, data, action, dialogLayout, tovarQrcodeClick);
        recycler.setAdapter(adapter);

        layoutTovar = (LinearLayout) dialogLayout.findViewById(R.id.tovar_selected);
        layoutTovarQrcode = (LinearLayout) dialogLayout.findViewById(R.id.tovar_qrcode_layout);
        final TextView tovarText = (TextView) dialogLayout.findViewById(R.id.tovar);
        final TextView skladText = (TextView) dialogLayout.findViewById(R.id.sklad);
        ImageView cancel = (ImageView) dialogLayout.findViewById(R.id.cancel_selected_tovar_sklad);
        Button cancelDialog = (Button) dialogLayout.findViewById(R.id.cancel);
        Button sendDialog = (Button) dialogLayout.findViewById(R.id.send);
        Button photoDialog = (Button) dialogLayout.findViewById(R.id.photo);
        cancelDialog.setOnClickListener(cancelDialogClick);
        sendDialog.setOnClickListener(noPhotoDialogClick);
        photoDialog.setOnClickListener(photoDialogClick);
        sendDialog.setVisibility(View.GONE);
        photoDialog.setVisibility(View.GONE);
        // Cancelling a selection clears the tag, hides the selection, restores the QR section's
        // scan button and black icon, shows the list again and hides the send and photo buttons.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutTovar.setTag(R.id.TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED, null);
                layoutTovar.setVisibility(View.GONE);

                Button btn = (Button) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_btn);
                TextView txt = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                ImageView img = (ImageView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_img);

                btn.setVisibility(View.VISIBLE);
                txt.setText("");
                txt.setVisibility(View.GONE);
                img.setImageDrawable(getResources().getDrawable(R.drawable.ic_qr_code_black));
                layoutTovarQrcode.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
                sendDialog.setVisibility(View.GONE);
                photoDialog.setVisibility(View.GONE);
            }
        });

        final AlertDialog.Builder dialogBuilder;
        // From API level 22 the dialog uses the device-default light alert theme, and older levels
        // use the default builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { // level 22
            dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(mContext);
        }

        dialogBuilder
                .setCancelable(false)
                .setView(dialogLayout);

        dialog = dialogBuilder.create();
        dialog.setInverseBackgroundForced(true);
        dialog.show();
    }

    /**
     * Abandons the manual entry. When the dialog is showing, it drops vratnicaCar and dismisses
     * the dialog. It then deletes the series' photos that are not uploaded or synced and whose
     * files exist, posts OnBackPressedEvent and navigates back.
     */
    private View.OnClickListener cancelDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v(CLASS_TAG, "onClick, cancelDialogClick");
            if (dialog != null && dialog.isShowing()) {
                vratnicaCar = null;
                dialog.dismiss();
                dialog = null;
            }
            hideKeyboard(mContext);
            String[] selectionArgs = {seriesToken,
                    dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK.stringValue(),
                    dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK.stringValue()};
            Cursor cursor;
            List<Photo> photos = new ArrayList<>();

            cursor = mContext.getContentResolver().query(
                    PhotosProvider.CONTENT_URI_PHOTOS,
                    null,
                    KEY_SERIES_TOKEN + " = ? AND " +
                            "uploadStatus = ? AND " +
                            "syncStatus = ? ",
                    selectionArgs,
                    Query.Order.ID_DESC.getVal()
            );

            if (cursor != null && cursor.getCount() > 0) {
                ColumnIndexCache cache = new ColumnIndexCache();

                while (cursor.moveToNext()) {
                    // extract data from row
                    Photo photo = Photo.fromCursor(cache, cursor);
                    // Only photos whose files exist are passed to deleteCurrentPhotos, which
                    // receives the same series token used by the query.
                    final File photoFile = new File(photo.getPath());
                    boolean isExistPhoto = FileUtils.exist(photoFile);
                    if (isExistPhoto) {
                        photos.add(photo);
                        Timber.d("photo: " + photo);
                    }
                }
                cache.clear();
            }
            cursor.close();
            Timber.d("showSummarizedCameraDialog, photos: " + photos);
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(mContext);
            dbHelper.deleteCurrentPhotos(seriesToken, photos);

            BusProvider.getInstance().post(new OnBackPressedEvent());
            onBackPressed();

        }
    };

    /**
     * Send without more photos: stores the selection on the car and closes the picker. It then
     * shows the photo summary if the series has photo rows, or the no-photo summary otherwise.
     */
    private View.OnClickListener noPhotoDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupCarVratnicaVstupkaTovarSkladSelected();

            closeDialog();
            List<Photo> photos = DatabaseHelper.getInstance(mContext).findPhotosBySeriesToken(seriesToken, Query.Order.ID_DESC);
            if (!photos.isEmpty()) {
                buildPhotoAndShowSummarizedCameraDialogWithPhoto();
            } else {
                showSummarizedCameraDialogNoPhotos();
            }
        }
    };

    /**
     * Stores the tovar/sklad selection on the car and closes the picker without showing any
     * summary.
     */
    private View.OnClickListener photoDialogClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setupCarVratnicaVstupkaTovarSkladSelected();
            closeDialog();
        }
    };

    /**
     * The scan result comes back through the QR branch of onActivityResult under
     * REQUEST_CODE_QRCODE.
     */
    private View.OnClickListener tovarQrcodeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(BaseCameraActivity.this, QrCodeScannerVisionActivity.class);
            startActivityForResult(intent, BaseFragment.REQUEST_CODE_QRCODE);
        }
    };

    /**
     * Tapping the note field toggles the keyboard according to the inherited keyboardShown flag.
     */
    private View.OnClickListener clickNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("onClick note, keyboardShown: " + keyboardShown);
            if (keyboardShown) {
                hideKeyboard(mContext);
            } else {
                showKeyboard(mContext);
            }
            Timber.d("onClick note, keyboardShown: " + keyboardShown);
        }
    };

    /**
     * Shows the keyboard when a view gains focus and hides it when focus leaves.
     */
    private View.OnFocusChangeListener focusChangedListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(mContext);
            } else {
                showKeyboard(mContext);
            }
        }
    };

    /**
     * Copies the picker's selection onto vratnicaCar's manual car, adding the scanned QR text when
     * the text view is non-empty. With no selection tagged, the vstupka data is set to null. A
     * non-empty QR text therefore requires a selection, and vratnicaCar must hold a manual car.
     */
    private void setupCarVratnicaVstupkaTovarSkladSelected() {

        if (layoutTovar != null) {
            VratnicaVstupkaTovarSkladData data = (VratnicaVstupkaTovarSkladData) layoutTovar.getTag(R.id.TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED);
            if (layoutTovarQrcode != null) {
                TextView txt = (TextView) layoutTovarQrcode.findViewById(R.id.tovar_sklad_qrcode_data);
                if (txt.getText().length() > 0) {
                    data.setTovarQrcodeData(txt.getText().toString());
                }
            }
            vratnicaCar.getManualCar().setVstupkaData(data);
            Timber.d("setupCarVratnicaVstupkaTovarSkladSelected, VSTUPKA, car: " + vratnicaCar);
        }
    }


    /**
     * Reverts ALPR for a manual car marked YES. It sets the flag to NO, clears the results, sets
     * the ECV photo limit to 0 and deletes the series' photos-data and photo rows. It then clears
     * the ECV field when the ALPR camera button is visible and an ALPR image is loaded.
     */
    protected void deleteAlprUiPhoto() {
        Timber.d("deleteAlprUiPhoto");
        if (vratnicaCar != null
                && vratnicaCar.getManualCar() != null
                && FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())) {
            vratnicaCar.getManualCar().setIsAlpr(FragmentTag.Action.Alpr.NO);
            vratnicaCar.getManualCar().setAlprResults(null);
            vratnicaCar.getManualCar().setEcvPhotosLimitMax(BigDecimal.ZERO.intValue());

            DatabaseHelper.getInstance(mContext).deletePhotoDataAndPhotos(seriesToken);
        }

        if (dialog != null) {
            Button mAlprCameraBtn = (Button) dialog.findViewById(R.id.alpr_camera_btn);
            ImageView mAlprEcvImageView = (ImageView) dialog.findViewById(R.id.alpr_ecv_result_img);
            if (mAlprCameraBtn != null && mAlprCameraBtn.getVisibility() == View.VISIBLE
                    && mAlprEcvImageView != null && mAlprEcvImageView.getDrawable() != null) {
                TextView mEcvTxt = (TextView) dialog.findViewById(R.id.manual_car_ecv);
                if (mEcvTxt != null) {
                    mEcvTxt.setText(null);
                }
            }
        }
    }
}
