/*
 * Base screen for the app's activities. It pairs bus registration and NFC foreground dispatch with
 * the resume/pause lifecycle, and it manages the SBS login, logout, progress and NFC control
 * dialogs, the toolbar look and snackbars. A scanned tag takes this path: the launching or new
 * intent goes to handleIntent, which starts NdefReaderTask. The task reads the text record off the
 * main thread, and onPostExecute then either feeds the control dialog or runs the SBS login, OBCH
 * save and upload logic before posting the tag on the bus. Dialog state is shared through flags in
 * the ShareUtils singleton, which the task reads instead of the dialog fields.
 */
package dis.ccsi.pro.entrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagControlData;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.api.formaters.DateFormater;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcControlResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.OnBaseInteraction;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import timber.log.Timber;

/**
 * Subclasses inherit the whole NFC flow, but the OBCH local save and the online upload in
 * NdefReaderTask only run when the concrete instance is a MainActivity or a VelitelActivity.
 */
public class BaseActivity extends AppCompatActivity implements OnBaseInteraction {

    public static final String QRCODE_ACTION = "qrCodeAction";

    /**
     * handleIntent's type check and the foreground dispatch filter both use this value, so they
     * must stay equal or dispatched tags would be dropped.
     */
    public static final String MIME_TEXT_PLAIN = "text/plain";
    public static final String KEY_DATA = "data";

    protected final String KEY_ACTION_NAME = "actionName";
    protected final String KEY_CURRENT_TAG_NAME = "currentTagName";
    protected final String KEY_CURRENT_NAV_INDEX = "currentNavIndex";
    protected final String KEY_SBS_DIALOG_SHOWN = "sbsDialogShown";
    protected final String KEY_NFC_CONTROL_DIALOG_SHOWN = "nfcControlDialogShown";

    /**
     * Application context set in onCreate; it is used for toasts, ShareUtils, DatabaseHelper and
     * animation loading, and it is null before onCreate runs.
     */
    protected Context mContext;

    /**
     * Marked for ButterKnife, so it stays null until a subclass runs the ButterKnife binding
     * against an inflated layout that contains this id.
     */
    @BindView(R.id.sync_fab)
    FloatingActionButton syncFab;

    /**
     * Created in onCreate on the main thread, so runnables posted by replaceFragment run on the
     * main looper after the current message finishes.
     */
    private Handler mHandler;

    // index to identify current nav menu item
    public static int navItemIndex = FragmentTag.MAIN.getIndex();

    /**
     * Static and shared by every instance, it is used as both the fragment tag and the back stack
     * name in replaceFragment. It is read when the posted runnable runs, not when replaceFragment
     * is called.
     */
    public static String CURRENT_TAG;

    // DB helper instances
    protected DatabaseHelper dbHelper;

    /**
     * Platform AlertDialog, separate from the appcompat alertDialog below; closeDialog dismisses
     * it and sets it to null.
     */
    protected android.app.AlertDialog dialog;

    /**
     * Dismissed in onPause and whenever a tag is read outside NFC control mode; this class never
     * assigns it.
     */
    protected AlertDialog alertDialog;

    /**
     * Holds only the indefinite snackbar from showSnackbar, so each new showSnackbar or
     * showSnackBar call can dismiss it first; the snackbar from showSnackBar is not stored here.
     */
    protected Snackbar snackbar;

    protected View rootView;

    /**
     * Used as a fallback by the toolbar setters when no support action bar is installed.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    /**
     * Shared by showProgressDialog and closeProgressDialog; a new call always closes the previous
     * instance first.
     */
    protected ProgressDialog progressDialog;
    /**
     * Shown while an SBS tag is being processed; closeSbsDialog dismisses it and clears the
     * matching ShareUtils flag.
     */
    protected ProgressDialog sbsProgressDialog;
    /**
     * Holds whichever of the SBS login dialog or the logout dialog was created last, because both
     * methods assign this one field.
     */
    protected AlertDialog sbsDialog;

    /**
     * Rebuilt on every showNfcControlDialog call; tag text and server responses are written into
     * its views only while it is showing.
     */
    protected AlertDialog nfcControlDialog;

    /**
     * Together with actionType, copied into ShareUtils in NdefReaderTask.onPreExecute before every
     * tag read; this class only reads these fields.
     */
    protected FragmentTag.Action action;
    protected FragmentTag.Action.Type actionType;
    protected FragmentTag.Action.Alpr actionAlpr;

    protected ShareUtils shareUtils;

    protected NfcTagData nfcTagData;

    // android vibrate
    protected Vibrator vibrator;

    /**
     * The app's private data directory, taken from ApplicationInfo in onCreate.
     */
    protected String ANDROID_DATA_DIR;

    /**
     * Stays null on devices without NFC; every use in the lifecycle methods checks for null first.
     */
    protected NfcAdapter mNfcAdapter;

    /**
     * Assigned outside this class; showLogoutMenuItem ignores calls while it is null.
     */
    protected MenuItem logoutItem;

    /**
     * Kept so that each new scan can cancel the previous NFC toast before it creates the next one.
     */
    protected Toast toast;

    protected Animation slideUp;
    protected Animation slideDown;

    /**
     * Set to true by showKeyboard; hideKeyboard clears it only when a focused view with a window
     * token exists.
     */
    protected boolean keyboardShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);

        // The application context outlives this activity, so the singletons and toasts below never
        // hold the activity itself.
        mContext = getApplicationContext();
        dbHelper = DatabaseHelper.getInstance(mContext);

        shareUtils = ShareUtils.getInstance(getApplicationContext());

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mHandler = new Handler();

        ANDROID_DATA_DIR = getApplicationInfo().dataDir;
        Timber.i("ANDROID_DATA_DIR: " + ANDROID_DATA_DIR);

        // initNfc may call handleIntent on the launching intent. That can start NdefReaderTask,
        // whose onPreExecute uses vibrator and shareUtils, so those must already be set at this
        // point.
        initNfc();

        // initAnim reads mContext, so it must run after mContext is assigned.
        initAnim();
    }

    @Override
    protected void onStart() {
        Timber.d("onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Timber.d("onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {
        Timber.i("onResume");
        // Registration in onResume is paired with unregistration in onPause, so bus events reach
        // subscriber methods only while the screen is in the foreground.
        BusProvider.getInstance().register(this);
        if(mNfcAdapter != null){
            // Foreground dispatch routes tag intents to this activity through onNewIntent while it
            // is resumed; onPause turns it off again.
            setupForegroundDispatch(this, mNfcAdapter);
        }
        Timber.i("onResume, isSbsDialogShown: " + shareUtils.getSbsNfcDialogShown());
        Timber.i("onResume, isNfcControlDialogShown: " + shareUtils.getNfcControlDialogShown());
        super.onResume();
    }

    @Override
    protected void onPause() {
        Timber.i("onPause");
        BusProvider.getInstance().unregister(this);
        if(mNfcAdapter!= null) {
            stopForegroundDispatch(this, mNfcAdapter);
        }
        // Both dialogs are dismissed but their fields keep the references; the ShareUtils login
        // flag is not updated here.
        if(sbsDialog != null){
            sbsDialog.dismiss();
        }
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        Timber.i("onPause, isSbsDialogShown: " + shareUtils.getSbsNfcDialogShown());
        Timber.i("onPause, isNfcControlDialogShown: " + shareUtils.getNfcControlDialogShown());
        // closeNfcControlDialog does not reset this ShareUtils flag, so it stays true after the
        // pause. Tag reads after resuming still take the control branch in onPostExecute, because
        // that branch checks the flag or the dialog.
        if(shareUtils.getNfcControlDialogShown()){
            closeNfcControlDialog();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Timber.d("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.e("onLowMemory PROBLEM!!!");
    }

    /**
     * Fetch Current Fragment.
     *
     * @return : Fragment.
     */
    protected Fragment getCurrentFragment() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentByTag
                (FragmentTag.MAIN.getTag());
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        return fragment;
    }

    /**
     * Builds a log suffix only, for example ", CURRENT_TAG: null" before any tag has been set.
     */
    public String getCurrentTag() {
        return ", CURRENT_TAG: " + CURRENT_TAG;
    }

    /**
     * Posts the transaction to the main handler instead of running it at once, so it runs after
     * the current message. commit throws IllegalStateException if the runnable runs after
     * onSaveInstanceState, so callers should not schedule it while the activity is stopping.
     */
    public void replaceFragment(final Fragment fragment, final boolean addToBackStack) {
        Timber.d("replaceFragment, fragment: " + fragment.getClass().toString() + ", addToBackStack: " + addToBackStack);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // add the fragment
                Timber.d("replaceFragment - run: " + getCurrentTag());

                FragmentTransaction fragmentTransaction =  getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                // replace removes every fragment that is in R.id.frame and adds the new one under
                // the current CURRENT_TAG.
                fragmentTransaction.replace(R.id.frame, fragment, CURRENT_TAG);

                // The back stack entry carries the same name, so pressing back restores the
                // fragment that was replaced.
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(CURRENT_TAG);
                }
                fragmentTransaction.commit();
            }
        };
        mHandler.post(runnable);
    }

    /**
     * Each dialog is set to null after it is dismissed, so later null checks treat it as gone; a
     * dialog that exists but is not showing is left untouched.
     */
    protected void closeDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
        if(nfcControlDialog != null && nfcControlDialog.isShowing()){
            nfcControlDialog.dismiss();
            nfcControlDialog = null;
        }
    }

    /**
     * Only the dialog is dismissed; the ShareUtils control flag and the stored last tag keep their
     * values.
     */
    protected void closeNfcControlDialog(){
        if(nfcControlDialog != null && nfcControlDialog.isShowing()){
            nfcControlDialog.dismiss();
            nfcControlDialog = null;
        }
    }

    /**
     * Chooses the message by what the event carries. With an exception, for example code 500,
     * message "Err" and exception text "timeout", the string "500-Err - timeout" is placed into
     * error_server_url together with the URL. Without an exception but with a message, the text is
     * the settings message, then the URL, then code and message. If the event has neither, the
     * toast is empty.
     */
    protected void showNetworkError(NetworkErrorEvent event){
        String msg = "";
        if(event.getExp() != null){
            msg = event.getCode() + "-" + event.getMessage() + " - " + event.getExp().getMessage();
            msg = String.format(getString(R.string.error_server_url), msg, event.getUrl());
        } else if(event.getMessage() != null){
            msg = getString(R.string.settings_server_local_title_msg_3);
            msg += "\n\nURL: " + event.getUrl();
            if(event.getCode() != null && event.getMessage() != null){
                msg += "\n\nError: " + event.getCode() + " - " + event.getMessage();
            } else if(event.getError() != null){
                msg += "\n\nError: " + event.getError().getMessage();
            }
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        Timber.w("showNetworkError, msg: %s", msg);
    }

    /**
     * Unlike showSnackbar, this long-duration snackbar is not stored, so later calls cannot
     * dismiss it. colorResId is a color resource id, not a color value.
     */
    protected void showSnackBar(int message, int colorResId) {
        if(snackbar!= null && snackbar.isShown()){
            snackbar.dismiss();
        }
        Snackbar snackbarMsg = Snackbar.make(findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        // snackbar_text is the material library's text view inside the snackbar layout, and it is
        // the only way to recolor the message here.
        TextView tv = (TextView) snackbarMsg.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(colorResId));
        snackbarMsg.show();
    }

    /**
     * The snackbar is indefinite, so it stays until the OK action or the next snackbar call
     * dismisses it. It is stored in the field so that call can find it.
     */
    protected void showSnackbar(String errorMsg){
        if(snackbar!= null && snackbar.isShown()){
            snackbar.dismiss();
        }
        snackbar = Snackbar.make(getWindow().getDecorView().findViewById(
                android.R.id.content),
                errorMsg, Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction(R.string.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("snackbar action click");
                snackbar.dismiss();
            }
        }).setActionTextColor(Color.YELLOW);
        // The callbacks only log; dismissal has no other side effects.
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if(event == Snackbar.Callback.DISMISS_EVENT_TIMEOUT) {
                    Timber.d("snackbar dismissed");
                }
            }
            @Override
            public void onShown(Snackbar sb) {
                Timber.d("snackbar onShown");
            }
        });
        snackbar.show();
    }

    /**
     * Uses the given context's InputMethodManager to toggle the soft keyboard with SHOW_FORCED and
     * sets the flag without checking the result.
     */
    public void showKeyboard(Context context){
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        keyboardShown = true;
        Timber.d("showKeyboard, keyboardShown: " + keyboardShown);
    }

    public void hideKeyboard(Context context) {
        try {
            // Sets the window's soft input state to always hidden, which also affects focus
            // changes after this call, not only the keyboard showing now.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Hide only when a view has focus
            View view = this.getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0);
                keyboardShown = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("hideKeyboard, keyboardShown: " + keyboardShown);
    }

    /**
     * Builds a new login dialog only when none is showing, so repeated calls never stack dialogs.
     * The dialog has no buttons and cannot be cancelled, so only closeSbsDialog, onPause,
     * showSbsNfcProgressLoginDialog or the tag flow can remove it.
     */
    public void showSbsNfcLoginDialog(){
        if(sbsDialog == null || (sbsDialog != null && !sbsDialog.isShowing())) {
            Timber.d("showSbsNfcLoginDialog");
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = inflater.inflate(R.layout.dialog_nfc_login_sbs, null);
            builder.setView(view)
                    .setCancelable(false)
                    .setTitle(getString(R.string.nfc_sbs_login_title))
                    .setMessage(getString(R.string.nfc_sbs_login_mandatory));
            sbsDialog = builder.create();
            sbsDialog.show();
        } else {
            Timber.d("showSbsNfcLoginDialog, isShowing: true");
        }
        // Writes the real showing state to ShareUtils, because NdefReaderTask decides on the SBS
        // login path from this flag and not from the field. After either branch above it is true.
        boolean isSbsNfcDialogShown = false;
        if(sbsDialog != null){
            isSbsNfcDialogShown = sbsDialog.isShowing();
        }
        ShareUtils.getInstance(mContext).setSbsNfcLoginDialog(isSbsNfcDialogShown);
        Timber.d("showSbsNfcLoginDialog, isSbsDialogShown: " + isSbsNfcDialogShown);
    }

    /**
     * The two booleans make the dialog indeterminate and not cancellable, so it stays until
     * closeProgressDialog runs.
     */
    public void showProgressDialog(){
        closeProgressDialog();
        progressDialog = ProgressDialog.show(this, getString(R.string.app_wait),
                getString(R.string.app_wait_msg), true, false);
    }

    /**
     * Replaces the login dialog with a progress dialog. The login flag in ShareUtils is not
     * changed here; closeSbsDialog later resets both flags.
     */
    public void showSbsNfcProgressLoginDialog(){
        if(sbsDialog != null) {
            sbsDialog.dismiss();
        }
        sbsProgressDialog = ProgressDialog.show(this, getString(R.string.app_wait),
                getString(R.string.nfc_sbs_login_progress_msg), true, false);
        ShareUtils.getInstance(mContext).setSbsNfcLoginProgressDialog(true);
    }

    /**
     * Requires an existing SBS login, because the stored login is dereferenced at once. The shown
     * name falls back to the tag text when the login has no name.
     */
    protected void showLogoutDialog(){
        Timber.d("showLogoutDialog");
        ResponseNfc sbsLogin = ShareUtils.getInstance(mContext).getSbsLogin();
        String userName = sbsLogin.getName() != null ? sbsLogin.getName() : sbsLogin.getSbsNfcText();
        String msg = String.format(getString(R.string.app_logout_msg), userName);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setMessage(msg)
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Timber.d("onNegative - NO click");
                    }
                })
                .setPositiveButton(R.string.btn_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Timber.d("onPositive - YES click");

                                setToolbarSubtitle(getString(R.string.app_name));
                                showLogoutMenuItem(false);
                                ShareUtils.getInstance(mContext).deleteSbsLogin();
                                Toast.makeText(mContext, R.string.app_logout_ok_msg, Toast.LENGTH_SHORT).show();
                                if(ShareUtils.getInstance(mContext).shouldSbsLogin()){
                                    // While this click handler runs, sbsDialog points to this
                                    // logout dialog and it is still showing. It is dismissed first
                                    // so the guard in showSbsNfcLoginDialog lets the login dialog
                                    // be built.
                                    sbsDialog.dismiss();
                                    showSbsNfcLoginDialog();
                                }
                            }
                        });
        // Stores the logout dialog in sbsDialog, replacing any login dialog reference; onPause and
        // closeSbsDialog then act on it.
        sbsDialog = builder.create();
        sbsDialog.show();
    }

    /**
     * If there is neither an action bar nor a toolbar, the call does nothing.
     */
    @Override
    public void setToolbarTitle(String title){
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        } else if(toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setToolbarSubtitle(String subtitle){
        if (getSupportActionBar() != null){
            getSupportActionBar().setSubtitle(subtitle);
        } else if(toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    /**
     * Resolves the resource to a color value; with an action bar the whole background drawable is
     * replaced.
     */
    public void setToolbarColor(@ColorRes int colorId){
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(colorId));

        if (getSupportActionBar() != null){
            getSupportActionBar().setBackgroundDrawable(colorDrawable);
        } else if(toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    /**
     * Only the two VRATNICA actions change the colors. For VRATNICA_VSTUP the toolbar gets
     * md_green_500 and the status and navigation bars get md_green_900. Any other action leaves
     * colorId at 0 and changes nothing.
     */
    public void setToolbarColor(FragmentTag.Action action){
        int colorId = 0;
        int colorIdDark = 0;
        if(FragmentTag.Action.VRATNICA_VSTUP.equals(action)){
            colorId = R.color.md_green_500;
            colorIdDark = R.color.md_green_900;
        } else if(FragmentTag.Action.VRATNICA_VYSTUP.equals(action)){
            colorId = R.color.md_red_400;
            colorIdDark = R.color.md_red_900;
        }
        if(colorId > 0) {
            setToolbarColor(colorId);

            // The window bar color setters exist only from Lollipop on, so older devices get the
            // toolbar color only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(colorIdDark));
                getWindow().setStatusBarColor(getResources().getColor(colorIdDark));
            }
        }
    }

    /**
     * With force set to true the style overrides theme attributes that are already set; it affects
     * values resolved after the call, so views inflated earlier keep their colors.
     */
    public void setThemeStyle(int themeResId){
        getTheme().applyStyle(themeResId, true);
    }

    /**
     * Actions other than the two VRATNICA values leave the theme unchanged.
     */
    public void setThemeStyle(FragmentTag.Action action){
        if(FragmentTag.Action.VRATNICA_VSTUP.equals(action)){
            setThemeStyle(R.style.GreenColor);
        } else if(FragmentTag.Action.VRATNICA_VYSTUP.equals(action)){
            setThemeStyle(R.style.RedColor);
        }

    }

    /**
     * The dialog is dismissed but the field keeps it, so a later call sees it as not showing and
     * does nothing.
     */
    public void closeProgressDialog(){
        Timber.d("closeProgressDialog");
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * After dismissal isShowing is false, so both ShareUtils flags are normally written as false.
     * NdefReaderTask then stops treating the next SBS tag as a login.
     */
    @Override
    public void closeSbsDialog(){
        Timber.d("closeSbsDialog");
        if(sbsDialog != null && sbsDialog.isShowing()){
            sbsDialog.dismiss();
        }
        if(sbsProgressDialog != null && sbsProgressDialog.isShowing()){
            sbsProgressDialog.dismiss();
        }
        boolean isSbsNfcDialogShown = false;
        if(sbsDialog != null){
            isSbsNfcDialogShown = sbsDialog.isShowing();
        }
        ShareUtils.getInstance(mContext).setSbsNfcLoginDialog(isSbsNfcDialogShown);
        ShareUtils.getInstance(mContext).setSbsNfcLoginProgressDialog(false);
        Timber.d("showSbsNfcLoginDialog, isSbsDialogShown: " + isSbsNfcDialogShown);
    }

    /**
     * Builds a new dialog on every call, with no guard against one already showing. The cancel
     * button clears both the control flag and the last stored tag, so a later dialog opens empty.
     */
    @Override
    public void showNfcControlDialog(){
        Timber.d("showNfcControlDialog");
        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = inflater.inflate(R.layout.dialog_nfc_control, null);
        builder.setView(view)
                .setCancelable(false)
                .setTitle(getString(R.string.main_title_nfc_control))
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Timber.d("NegativeButton clicked");
                        shareUtils.setNfcControlDialogShown(false);
                        shareUtils.setLastNfcTagData(null);
                    }
                });
        nfcControlDialog = builder.create();
        // The dialog must be showing before addNfcDataToDialog runs, because that method writes
        // only into a showing dialog. Calling it before show would leave the last tag out of the
        // view.
        nfcControlDialog.show();
        shareUtils.setNfcControlDialogShown(nfcControlDialog.isShowing());
        if(shareUtils.getLastNfcTagData() != null){
            addNfcDataToDialog(shareUtils.getLastNfcTagData());
        }
    }

    /**
     * event must not be null; if the dialog is missing or hidden the tag is ignored.
     */
    @Override
    public void addNfcDataToDialog(NfcTagData event) {
        Timber.d("addNfcDataToDialog, event: %s", event);
        if(nfcControlDialog != null && nfcControlDialog.isShowing()){
            TextView tv = nfcControlDialog.findViewById(R.id.nfc_control_nfc_tag_text);
            tv.setText(event.getText());
        }
    }

    /**
     * Writes the server message at 15sp. The color string goes through Color.parseColor, which
     * accepts values such as "#FF0000" and throws IllegalArgumentException on text it cannot
     * parse; a null or empty color leaves the background unchanged.
     */
    @Override
    public void showNfcControlResponseDialog(OnNfcControlResponseEvent event){
        if(nfcControlDialog != null && nfcControlDialog.isShowing()){
            String nfcMsgDialog = event.getNfcResponse().getMsgDialog();
            String nfcColor = event.getNfcResponse().getColor();
            TextView nfcTitle = nfcControlDialog.findViewById(android.R.id.title);
            LinearLayout ll = nfcControlDialog.findViewById(R.id.nfc_control_layout);
            TextView tv = nfcControlDialog.findViewById(R.id.nfc_control_txt);
            tv.setText(nfcMsgDialog);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if(nfcColor != null && !nfcColor.isEmpty()) {
                int color = Color.parseColor(nfcColor);
                ll.setBackgroundColor(color);
            }
        }
    }

    protected void showLogoutMenuItem(boolean show){
        if(logoutItem != null) {
            logoutItem.setVisible(show);
        }
    }
    /**
     * Returns null for actions not listed below. VRATNICA_VSTUP gives the vratnica title, " - ",
     * and the upper-cased vstup label. Uppercasing uses the default locale.
     */
    public String getTitle(FragmentTag.Action action){
        String title = null;
        if(FragmentTag.Action.VRATNICA_VSTUP.equals(action)){
           title = getString(R.string.title_activity_vratnica) + " - " + getString(R.string.main_title_vratnica_vstup).toUpperCase();
        }
        else if(FragmentTag.Action.VRATNICA_VYSTUP.equals(action)){
            title = getString(R.string.title_activity_vratnica) + " - " + getString(R.string.main_title_vratnica_vystup).toUpperCase();
        }

        if(FragmentTag.Action.CARGO_VYJAZD.equals(action)){
            title = getString(R.string.title_activity_cargo) + " - " + getString(R.string.main_title_cargo_vyjazd).toUpperCase();
        }
        else if(FragmentTag.Action.CARGO_NAVRAT.equals(action)){
            title = getString(R.string.title_activity_cargo) + " - " + getString(R.string.main_title_cargo_navrat).toUpperCase();
        }

        if(FragmentTag.Action.VELITEL.equals(action)){
            title = getString(R.string.title_activity_velitel).toUpperCase();
        }
        return title;
    }

    /**
     * Same name-or-tag-text rule as the logout dialog and the login branches in NdefReaderTask;
     * without a stored login it falls back to the app name.
     */
    public String getSubtitle(){
        String msgSubtitle = "";
        if(ShareUtils.getInstance(mContext).existSbsLogin()) {
            ResponseNfc nfc = ShareUtils.getInstance(mContext).getSbsLogin();
            if (nfc.getName() != null) {
                msgSubtitle = nfc.getName();
            } else {
                msgSubtitle = nfc.getSbsNfcText();
            }
        } else{
            msgSubtitle = getString(R.string.app_name);
        }
        return msgSubtitle;
    }

    /**
     * Each call returns a new random UUID, so the series token and the photo token are independent
     * values.
     */
    private String getUniqueToken(){
        String seriesToken = UUID.randomUUID().toString();
        return seriesToken;
    }

    protected String getSeriesToken(){
       return getUniqueToken();
    }

    protected String getSeriesPhotoToken(){
       return getUniqueToken();
    }

    /**
     * Formats the current time with DT_FORMATER_YMDHMS; it records when a series was created,
     * while the UUID token identifies the series.
     */
    private String getUniqueTokenDate(){
        Date date = new Date();
        String strDate = DateFormater.DT_FORMATER_YMDHMS.format(date);
        return strDate;
    }

    protected String getSeriesTokenDate() {
        return getUniqueTokenDate();
    }

    protected String getSeriesPhotoTokenDate(){
        return getUniqueTokenDate();
    }

    /**
     * Returns null when no mobile setup is stored, so callers such as the online upload in
     * NdefReaderTask can receive a null setup. The SBS ids are added only while a login exists.
     */
    protected SetupData buildSetupData() {
        SetupData setupData = null;
        if(ShareUtils.getInstance(mContext).existMobileSetup()) {
            SetupData setupDataShare = ShareUtils.getInstance(mContext).getMobileSetup();
            setupData = SetupData.builder()
                    .objectId(setupDataShare.getObjectId())
                    .objectName(setupDataShare.getObjectName())
                    .mobilId(setupDataShare.getMobilId())
                    .mobilUid(setupDataShare.getMobilUid())
                    .build();
            if(ShareUtils.getInstance(mContext).existSbsLogin()) {
                ResponseNfc sbsLogin = ShareUtils.getInstance(mContext).getSbsLogin();
                setupData.setSbsId(sbsLogin.getSbsDatabaseId());
                setupData.setSbsNfcId(sbsLogin.getSbsNfcId());
                setupData.setSbsNfcText(sbsLogin.getSbsNfcText());
            }
        }
        return setupData;
    }

    /**
     * Requires a stored mobile setup, because its fields are read without a null check. The SBS
     * fields stay null when nobody is logged in.
     */
    private PhotosData saveVelitelObch(NfcTagData nfcTagData){
        SetupData setupData = ShareUtils.getInstance(mContext).getMobileSetup();

        String sbsNfcId = null;
        String sbsNfcText = null;
        String sbsNfcTextName = null;
        if(ShareUtils.getInstance(mContext).existSbsLogin()) {
            ResponseNfc sbsLogin = ShareUtils.getInstance(mContext).getSbsLogin();
            sbsNfcId = sbsLogin.getSbsNfcId();
            sbsNfcText = sbsLogin.getSbsNfcText();
            sbsNfcTextName = sbsLogin.getName();
        }

        Nfc.Prefix obchPref = Nfc.Prefix.OBCH;
        String action = FragmentTag.Action.VELITEL.name();
        // obchPref is a constant enum value, so actionType is always "OBCH" and action is always
        // "VELITEL".
        String actionType = obchPref != null ? obchPref.name() : null;
        String seriesToken = getSeriesToken();
        String seriesTokenDate = getSeriesTokenDate();

        // New rows start with upload and sync status 0 and saved status 1, and get a fresh series
        // token and creation time from the helpers above.
        PhotosData photoData = PhotosData.builder()
                .seriesToken(seriesToken)
                .seriesCreated(seriesTokenDate)
                .uploadStatus(BigDecimal.ZERO.intValue())
                .syncStatus(BigDecimal.ZERO.intValue())
                .savedStatus(BigDecimal.ONE.intValue())
                .sbsNfcTagId(sbsNfcId)
                .sbsNfcTagText(sbsNfcText)
                .sbsNfcTagTextName(sbsNfcTextName)
                .obchNfcTagId(nfcTagData.getId())
                .obchNfcTagText(nfcTagData.getText())
                .note("")
                .action(action)
                .actionType(actionType)
                .moduleId("1")
                .objectId(setupData.getObjectId())
                .mobileId(setupData.getMobilId())
                .mobileUid(setupData.getMobilUid())
                .build();

        ContentValues values = photoData.getContentValues();

        Cursor mCursor = DatabaseHelper.getInstance(getApplicationContext())
                .rawQuery(PhotosProvider.CONTENT_URI_PHOTOS_DATA);

        int idx = mCursor.getColumnIndex("car_id");
        if(idx != -1) {
            values.remove("car_id");
        }
        if(mCursor != null) {
            mCursor.close();
        }

        // The provider returns the new row's URI. parseId reads its last path segment, and the
        // cast to int keeps only the low 32 bits of the id.
        Uri uriPhotoData = getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS_DATA, values);
        long inserted_photo_data_id = ContentUris.parseId(uriPhotoData);
        photoData.setId((int) inserted_photo_data_id);
        Timber.d("saveVelitelObchDataToLocal, inserted photo_data_id: "
                + inserted_photo_data_id + ", uriPhotoData: " + uriPhotoData);
        Timber.d("saveVelitelObchDataToLocal, photoData: " + photoData);
        Toast.makeText(this, String.format(getString(R.string.nfc_saved),
                nfcTagData.getId(), nfcTagData.getText()),
                Toast.LENGTH_SHORT).show();
        return photoData;
    }

    /*
    NFC SUPPORT
     */

    public void initNfc(){
        // Returns early when the device has no NFC adapter, so the launching intent is never
        // handled then. A disabled adapter only shows a toast, and the intent is still processed.
        Timber.d("initNfc");
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mNfcAdapter == null) {
            // Stop here, we definitely need NFC
            Timber.i(getString(R.string.device_nfc_not_supported));
            return;
        }
        if(mNfcAdapter!= null) {
            if (!mNfcAdapter.isEnabled()) {
                Toast.makeText(this, getString(R.string.device_nfc_not_activated), Toast.LENGTH_LONG).show();
            }
        }

        // Handles the intent that started the activity, so a tag that launched the app is
        // processed like one that arrives later.
        handleIntent(getIntent());
    }

    public void initAnim(){
        slideDown = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
    }

    /**
     * Foreground dispatch uses a single-top intent, so tags read while this activity is on top
     * arrive here. setIntent is not called, so getIntent still returns the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Timber.d("onNewIntent");
        handleIntent(intent);
    }

    /**
     * Actions other than NDEF and TECH discovered are ignored. A null action matches neither
     * branch, because equals is called on the constants.
     */
    public void handleIntent(Intent intent) {
        String action = intent.getAction();
        Timber.d("handleIntent - action: " + action);

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)){
            Timber.d("ACTION_NDEF_DISCOVERED");
            String type = intent.getType();
            if (MIME_TEXT_PLAIN.equals(type)) {
                Timber.d("type: " + MIME_TEXT_PLAIN);
                Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                // The tag id from the extra is only logged; the task reads the id again from the
                // Tag itself.
                byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Timber.d("handleIntent, tagId: " + bin2hex(tagId));

                new NdefReaderTask().execute(tag);
            } else {
                Timber.d("NFC_TAG_TEXT - Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Timber.d("ACTION_TECH_DISCOVERED");
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            // Tech lists hold class names, so a tag that lists "android.nfc.tech.Ndef" is read and
            // all other tech-only tags are skipped.
            String searchedTech = Ndef.class.getName();

            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NdefReaderTask().execute(tag);
                    break;
                }
            }
        }
    }

/*
    Utils methods for the NFC reading
 */
    // Reads the NDEF text record of a scanned tag and handles the result
    public class NdefReaderTask extends AsyncTask<Tag, Void, NfcTagData> {
        /**
         * Returns null when the tag has no NDEF support, holds no message, or has no readable text
         * record. Otherwise the first well-known text record wins: for the text "AB_12" it returns
         * the lowercase hex UID, the text, the prefix "ab" and the current time.
         */
        @Override
        protected NfcTagData doInBackground(Tag... params) {
            String nfcTagText = null;
            Tag tag = params[0];

            Timber.i("doInBackground - NFC UID: " + bin2hex(tag.getId()).toLowerCase());

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // The cached message is the one captured when the tag was discovered, so no further
            // I/O with the tag is needed here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                // The tag holds no NDEF message.
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        nfcTagText = readText(ndefRecord);

                        String nfcUid = bin2hex(tag.getId()).toLowerCase();
                        // Text without an underscore yields a single element, so the whole
                        // lowercased text becomes the prefix.
                        String[] nfcTagTextSplitted = nfcTagText.split("_");
                        String nfcTagTextPrefix = nfcTagTextSplitted[0].toLowerCase();
                        String nfcTagTextDate = DateFormater.DT_FORMATER_YMDHMS.format(new Date(System.currentTimeMillis()));
                        NfcTagData nfcTagData = new NfcTagData(nfcUid, nfcTagText, nfcTagTextPrefix, nfcTagTextDate);

                        return nfcTagData;
                    } catch (UnsupportedEncodingException e) {
                        Timber.e("NFC_TAG_TEXT - Unsupported Encoding: %s", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread before the read. The vibration needs the VIBRATE permission, and
         * copying action and actionType lets code after the read see the screen's current mode.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Timber.i("onPreExecute NdefReaderTask");
            // Vibrate for 300 milliseconds
            vibrator.vibrate(300);

            ShareUtils.getInstance(mContext).setInternalVars(action, actionType);
        }

        /**
         * Runs on the main thread with the read result. In control mode it only forwards the tag
         * and asks the server about it. Otherwise it goes through SBS login handling, the OBCH
         * local save, upload or the offline fallback, and finally posts the tag on the bus.
         */
        @Override
        protected void onPostExecute(final NfcTagData nfcTagData) {
            boolean isSbsNfcDialogShown = shareUtils.getSbsNfcDialogShown();
            boolean isSbsNfcProgressDialogShown = shareUtils.getSbsNfcProgressDialogShown();
            Timber.i("onPostExecute NdefReaderTask");
            Timber.i("onPostExecute nfcTagData: " + nfcTagData);
            Timber.i("onPostExecute isSbsDialogShown: " + isSbsNfcDialogShown);
            Timber.i("onPostExecute isSbsProgressDialogShown: " + isSbsNfcProgressDialogShown);
            if(nfcTagData != null) {
                // save last nfc
                shareUtils.setLastNfcTagData(nfcTagData);
                // Either the persisted flag or a live dialog selects control mode, so it survives
                // a dialog that was closed in onPause.
                if(shareUtils.getNfcControlDialogShown() || (nfcControlDialog != null && nfcControlDialog.isShowing())){
                    BusProvider.getInstance().post(NfcTagControlData.builder().data(nfcTagData).build());

                    OnNfcUrlCallEvent event = OnNfcUrlCallEvent.builder()
                            .nfcControl(NfcTagControlData.builder()
                                    .id(nfcTagData.getId())
                                    .text(nfcTagData.getText())
                                    .objectId(ShareUtils.getInstance(mContext).getMobileSetup().getObjectId())
                                    .mobileId(ShareUtils.getInstance(mContext).getMobileSetup().getMobilId())
                                    .build())
                            .build();
                    ApiUploader.getInstance(getApplicationContext()).nfcNameListener(event);
                } else {
                    String msgNfc = getString(R.string.nfc);
                    if (nfcTagData.getText() != null && !nfcTagData.getText().isEmpty()) {
                        msgNfc = msgNfc.concat(": " + nfcTagData.getText());
                    }
                    if (toast != null) {
                        toast.cancel();
                    }
                    if(alertDialog != null){
                        alertDialog.dismiss();
                    }
                    toast = Toast.makeText(getApplicationContext(), msgNfc, Toast.LENGTH_SHORT);

                    // A tag counts as an SBS login only if ShareUtils says a login is required,
                    // the login dialog flag is set, and the text starts with the SBS prefix. Only
                    // the progress flag is set here; no progress dialog is shown.
                    boolean onlySbsNfc = false;
                    // SBS NFC - sbs_
                    if ((ShareUtils.getInstance(mContext).shouldSbsLogin() && isSbsNfcDialogShown) && nfcTagData.getText().startsWith(Nfc.Prefix.SBS.getValue())) {
                        isSbsNfcProgressDialogShown = true;
                        ShareUtils.getInstance(mContext).setSbsNfcLoginProgressDialog(isSbsNfcProgressDialogShown);
                        // set flag
                        onlySbsNfc = true;
                    } else {
                        // check for SBS login already exist;
                        if(nfcTagData.getText().startsWith(Nfc.Prefix.SBS.getValue())) {
                            if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                                String msgSubtitle = "";
                                ResponseNfc nfc = ShareUtils.getInstance(mContext).getSbsLogin();
                                if (nfc.getName() != null) {
                                    msgSubtitle = nfc.getName();
                                } else {
                                    msgSubtitle = nfc.getSbsNfcText();
                                }
                                String msgLogin = "";
                                if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                                    msgLogin = String.format(getString(R.string.nfc_sbs_login_yet_as), msgSubtitle);
                                } else {
                                    msgLogin = getString(R.string.nfc_sbs_login_yet);
                                }
                                Toast.makeText(mContext, msgLogin, Toast.LENGTH_SHORT).show();
                                closeSbsDialog();
                            } else {
                                Timber.e("PROBLEM - login");
                            }
                        }
                    }


                    // other SBS nfc readed
                    boolean notSbsNfc = false;
                    // A non-SBS tag counts when ShareUtils allows other tags. Tags with the cargo
                    // VODIC, TAHAC or NAVES prefixes or the OBCH prefix always count, whatever
                    // that setting says.
                    if ((ShareUtils.getInstance(mContext).otherSbsNfc() && !nfcTagData.getText().startsWith(Nfc.Prefix.SBS.getValue()))
                            || (nfcTagData.getText().startsWith(Nfc.Cargo.VODIC.getPrefix()))
                            || (nfcTagData.getText().startsWith(Nfc.Cargo.TAHAC.getPrefix()))
                            || (nfcTagData.getText().startsWith(Nfc.Cargo.NAVES.getPrefix()))
                            || (nfcTagData.getText().startsWith(Nfc.Prefix.OBCH.getValue()))
                            ){
                        notSbsNfc = true;
                    }

                    boolean onlyObchNfc = nfcTagData.getText().startsWith(Nfc.Prefix.OBCH.getValue());

                    Timber.d("onlySbsNfc: " + onlySbsNfc + ", notSbsNfc: " + notSbsNfc);
                    // When neither flag is set, nothing is saved or sent, and the tag only reaches
                    // the bus post below.
                    if(onlySbsNfc || notSbsNfc) {
                        SetupData setupData = buildSetupData();
                        PhotosData photoData = null;
                        // The OBCH row is saved before the network check, so it is stored locally
                        // both online and offline.
                        if(onlyObchNfc && isObchEnabledForActivity()) {
                            photoData = saveVelitelObch(nfcTagData);
                        }

                        if (NetworkUtils.isOnline(mContext)) {
                            Timber.i("onPostExecute NdefReaderTask ONLINE");
                            // The upload is also limited to MainActivity and VelitelActivity. For
                            // example, an SBS login tag read online on another subclass sends
                            // nothing and leaves the progress flag set.
                            if(isObchEnabledForActivity()) {
                                String upload_call_global_id = null;
                                String upload_call_series_created = null;
                                // For non-OBCH tags photoData is null, so the event carries null
                                // series fields.
                                if (photoData != null && photoData.getSeriesToken() != null) {
                                    upload_call_global_id = photoData.getSeriesToken();
                                }
                                if (photoData != null && photoData.getSeriesCreated() != null) {
                                    upload_call_series_created = photoData.getSeriesCreated();
                                }

                                OnNfcUrlCallEvent event = new OnNfcUrlCallEvent(mContext,
                                        setupData,
                                        nfcTagData,
                                        upload_call_global_id,
                                        upload_call_series_created);
                                ApiUploader.getInstance(getApplicationContext()).nfcNameListener(event);
                            }
                        } else {
                            Timber.i("onPostExecute NdefReaderTask OFFLINE, isSbsDialogShown: " + isSbsNfcDialogShown);
                            Timber.w("OFFLINE not possible to send request");
                            // Offline, an SBS login is stored straight from the tag. It has no
                            // name, so the subtitle shows the tag text, and the SBS dialogs are
                            // then closed.
                            if (isSbsNfcDialogShown && onlySbsNfc) {
                                ResponseNfc nfc = ResponseNfc.builder()
                                        .sbsNfcId(nfcTagData.getId())
                                        .sbsNfcText(nfcTagData.getText())
                                        .tag(Nfc.Prefix.SBS.name().toLowerCase())
                                        .build();
                                ShareUtils.getInstance(mContext).setSbsLogin(nfc);
                                Toast.makeText(mContext, getString(R.string.nfc_sbs_login_msg_ok), Toast.LENGTH_LONG).show();
                                showLogoutMenuItem(true);
                                String msgSubtitle = null;
                                if (nfc.getName() != null) {
                                    msgSubtitle = nfc.getName();
                                } else {
                                    msgSubtitle = nfc.getSbsNfcText();
                                }
                                setToolbarSubtitle(msgSubtitle);
                                closeSbsDialog();
                            } else if (onlyObchNfc) {
                                BusProvider.getInstance().post(ResponseNfc.builder()
                                        .tag(Nfc.Prefix.OBCH.name())
                                        .build());
                            }
                            showSnackBar(R.string.network_error_offline_state, R.color.md_red_A400);
                        }
                    }
                    // hand the tag to the screens (fragments and activities subscribe to NfcTagData)
                    BusProvider.getInstance().post(nfcTagData);
                }
            }
            else {
                // An unreadable or non-text tag is only logged, and nothing is posted.
                String msg = getString(R.string.nfc_wrong);
                Timber.w(msg);
            }
        }
    }

    /**
     * Uses the NFC Forum text record layout: bit 7 of the status byte selects UTF-16, otherwise
     * UTF-8. The text starts after the status byte and the language code. For payload 02 'e' 'n'
     * 'h' 'i' the length is 2, so the text is "hi", read from offset 3 with 2 bytes.
     */
    private String readText(NdefRecord record) throws UnsupportedEncodingException {
        byte[] payload = record.getPayload();
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
        // lower six bits of the status byte hold the language code length
        int languageCodeLength = payload[0] & 0x3F;
        return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
    }

    /**
     * Treats the bytes as an unsigned number and pads to two hex digits per byte, so leading zero
     * bytes survive. For {0x04, 0xA1} the format is "%04X" and the result is "04A1". data must not
     * be null.
     */
    protected static String bin2hex(byte[] data) {
        return String.format("%0"+ data.length*2 +"X", new BigInteger(1, data));
    }

    /**
     * Static so that any activity can use it. The pending intent reopens the same class with
     * SINGLE_TOP, so tags are delivered to onNewIntent rather than a new instance. Only NDEF
     * intents with the plain text type match the filter, and the NFC API requires the activity to
     * be in the foreground, which is why onResume calls it.
     */
    public static void setupForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        Timber.i("setupForegroundDispatch");
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

        IntentFilter[] filters = new IntentFilter[1];
        String[][] techList = new String[][]{};

        filters[0] = new IntentFilter();
        filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filters[0].addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filters[0].addDataType(MIME_TEXT_PLAIN);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType fails only on a malformed type, and the constant is well formed, so this
            // path is not expected at runtime.
            throw new RuntimeException("Check your mime type.");
        }
        adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
    }

    /**
     * Must run before the activity leaves the foreground, which is why onPause calls it.
     */
    public static void stopForegroundDispatch(final Activity activity, NfcAdapter adapter) {
        Timber.i("stopForegroundDispatch");
        adapter.disableForegroundDispatch(activity);
    }

    /**
     * Check whether save OBCH to local should be done
     * @return true if is enabled for concrete class/activity else false
     */
    private boolean isObchEnabledForActivity(){
        // Only MainActivity and VelitelActivity support OBCH
        return this instanceof MainActivity || this instanceof VelitelActivity;
    }

    /**
     * Check whether the grantResults are filled and THAT means app permission is granted
     * @param grantResult results of the permission request
     * @return true if permission is granted else false
     */
    protected boolean isPermissionGranted(int[] grantResult){
        // An empty array, as when the permission request is interrupted, gives false. Only the
        // first result is checked, so a request for several permissions is judged by the first one
        // alone.
        return grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED;
    }
}
