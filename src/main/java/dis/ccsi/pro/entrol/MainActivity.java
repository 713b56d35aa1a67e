/*
 * Runs the main screen: a navigation drawer whose selection swaps content fragments (main,
 * gallery, settings, PIN code) and sometimes starts VelitelActivity. Two values inherited from the
 * base activity, CURRENT_TAG and navItemIndex, decide what is shown. Drawer clicks, the
 * settings-code dialog, Otto bus events and back presses all set those values and then call
 * loadHomeFragment. loadHomeFragment checks the menu item, sets toolbar title and subtitle,
 * replaces the fragment unless one with that tag exists, and shows or hides the sync button.
 * Header, footer and titles are read from the mobile setup and optional NFC login stored in
 * ShareUtils. Receivers and content observers are registered in onResume, and the receivers are
 * removed in onPause.
 */
package dis.ccsi.pro.entrol;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.activity.velitel.fragment.VelitelFragment;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnInfoDialogEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnReplaceFragmentEvent;
import dis.ccsi.pro.entrol.app.utils.DeviceUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.ResponseStatus;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.connectivity.NetworkChangeReceiver;
import dis.ccsi.pro.entrol.connectivity.WifiChangeReceiver;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.exceptions.DefaultExceptionHandler;
import dis.ccsi.pro.entrol.fcm.Constants;
import dis.ccsi.pro.entrol.fcm.NotificationBroadcastReceiver;
import dis.ccsi.pro.entrol.fcm.NotificationInfo;
import dis.ccsi.pro.entrol.fragmnets.GalleryFragment;
import dis.ccsi.pro.entrol.fragmnets.MainFragment;
import dis.ccsi.pro.entrol.fragmnets.PinCodeFragment;
import dis.ccsi.pro.entrol.fragmnets.SettingsFragment;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.permissions.CheckPermission;

import timber.log.Timber;

public class MainActivity extends BaseCameraActivity implements NavigationView.OnNavigationItemSelectedListener
                                                        , View.OnClickListener
                                                        , MainFragment.OnMainListener
                                                        , GalleryFragment.OnGalleryListener
                                                        , VelitelFragment.OnVelitelListener
{
    /**
     * Tag for the android.util.Log calls in showSettingsCodeDialog and getMadiaStoreImage; the
     * other methods log through Timber instead.
     */
    private final static String CLASS_TAG = "MainActivity";

    /**
     * Header view of the drawer, set once in initNavigationDrawer and read by
     * showNavigationHeaderInfo on every drawer open, so it must be set before that method first
     * runs.
     */
    private View navHeader;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.nav_footer_mobile_short_name)
    TextView footerMobileShortName;

    @BindView(R.id.nav_footer_last_sync_icon)
    ImageView footerLastSyncIcon;

    @BindView(R.id.nav_footer_last_sync_txt)
    TextView footerLastSyncTime;

    @BindView(R.id.nav_footer_last_sync_layout)
    LinearLayout lastSyncLayout;

    @BindView(R.id.nav_footer_main)
    TextView footerVersionTxt;


    /**
     * Holds the most recent settings-code dialog; it stays non-null once one has been created, and
     * onNavigationItemSelected reads it to decide whether choosing "finish app" also reloads a
     * fragment.
     */
    private AlertDialog settingsDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Titles indexed by navItemIndex, loaded in onCreate; every read first checks the length
     * against navItemIndex.
     */
    private String[] activityTitles;


    private boolean shouldLoadHomeFragOnBackPress = true;

    // push messages (FirebaseMessagingService), connection and Wi-Fi changes, while the screen is shown
    private final NotificationBroadcastReceiver notificationReceiver = new NotificationBroadcastReceiver(this);
    /**
     * These two receive system broadcasts and are registered in onResume with the connectivity and
     * Wi-Fi network-state filters.
     */
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    private final WifiChangeReceiver wifiChangeReceiver = new WifiChangeReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and rootView assigned before super.onCreate, so both are already in
        // place while the base activity's onCreate runs.
        setContentView(R.layout.activity_main);
        rootView = findViewById(android.R.id.content);
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions on every thread, and does so
        // again each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // Read here only for the log line below.
        final boolean isSbsDialogShown = ShareUtils.getInstance(mContext).getSbsNfcDialogShown();
        activityTitles = getResources().getStringArray(R.array.nav_item_activity_titles);

        initFirebaseAnalytics();
        initNavigationDrawer(toolbar);

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        Timber.i("onCreate, isSbsDialogShown: " + isSbsDialogShown);
        // Only a fresh start picks the first screen: PIN-code entry when no mobile setup is
        // stored, otherwise the main screen. After recreation, the fragment manager brings back
        // the existing fragment and onRestoreInstanceState restores navItemIndex.
        if (savedInstanceState == null) {
            Timber.d("onCreate, savedInstanceState == null");
            if (!ShareUtils.getInstance(mContext).existMobileSetup()) {
                navItemIndex = FragmentTag.PIN_CODE.getIndex();
                CURRENT_TAG = FragmentTag.PIN_CODE.getTag();
            } else {
                navItemIndex = FragmentTag.MAIN.getIndex();
                CURRENT_TAG = FragmentTag.MAIN.getTag();
            }

            loadHomeFragment();
        }

        // Runs after loadHomeFragment, so the toggleFab calls made during that load find syncFab
        // still null and skip it.
        initSyncFloatButton();
    }

    private void initFirebaseAnalytics() {
        Timber.d("initFirebaseAnalytics");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /***
     * Initializing navigation view
     */
    private void initNavigationDrawer(Toolbar toolbar) {
        Timber.d("initNavigationDrawer");

        // The anonymous toggle refreshes the header on every open, so login, setup and last-sync
        // details match what is stored at that moment; it also hides the keyboard on both open and
        // close.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showNavigationHeaderInfo();
                hideKeyboard(mContext);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                hideKeyboard(mContext);
            }
        };

        // setDrawerListener replaces any earlier drawer listener; syncState matches the toolbar's
        // drawer icon to the drawer's current open or closed state.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // initializing navigation menu header
        navHeader = navigationView.getHeaderView(0);
        showNavigationHeaderInfo();

        //inject menu_dot to navigation menu item
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_dot);
    }

    /**
     * Fills the drawer header and footer from stored state. With an NFC login it shows the account
     * icon, the setup's object name and the person's name. Without a login it shows the default
     * app icon, the object name or the app name, and the app e-mail string.
     */
    private void showNavigationHeaderInfo() {
        ImageView profileImage = navHeader.findViewById(R.id.imageView);
        TextView sbsIdNfc = navHeader.findViewById(R.id.headerView1);
        TextView profile_email_name = navHeader.findViewById(R.id.headerView2);

        if (ShareUtils.getInstance(mContext).existSbsLogin()) {
            Glide.with(mContext).load(R.drawable.ic_account_box_white_48dp)
                    .override(45, 45)
                    .fitCenter()
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(profileImage);

            final ResponseNfc sbsNfcLogin = ShareUtils.getInstance(mContext).getSbsLogin();
            // Falls back to the NFC text when the login response has no name.
            final String responseNfcName = sbsNfcLogin.getName() != null ? sbsNfcLogin.getName() : sbsNfcLogin.getSbsNfcText();
            sbsIdNfc.setText(ShareUtils.getInstance(mContext).getMobileSetup().getObjectName());
            profile_email_name.setText(responseNfcName);
        } else {
            Glide.with(mContext).load(android.R.drawable.sym_def_app_icon)
                    .placeholder(android.R.drawable.sym_def_app_icon)
                    .override(45, 45)
                    .fitCenter()
                    .transition(new DrawableTransitionOptions().crossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(profileImage);
            if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                sbsIdNfc.setText(ShareUtils.getInstance(mContext).getMobileSetup().getObjectName());
            } else {
                sbsIdNfc.setText(R.string.app_name);
            }
            profile_email_name.setText(R.string.app_email);
        }

        final SetupData mobileSetup = ShareUtils.getInstance(mContext).getMobileSetup();
        // A missing short name hides the label with GONE, so it takes no space, while a missing
        // sync time below uses INVISIBLE, which keeps the row's space.
        if (mobileSetup != null && mobileSetup.getShortName() != null) {
            footerMobileShortName.setText(mobileSetup.getShortName());
            footerMobileShortName.setVisibility(View.VISIBLE);
        } else {
            footerMobileShortName.setVisibility(View.GONE);
        }

        final String timeStamp = SynchroHelper.getLastSyncTime(mAccount, DateFormatConstant.DATE_TIME_DMYHHM);
        if (timeStamp != null && !timeStamp.isEmpty()) {
            footerLastSyncTime.setText(timeStamp);
            lastSyncLayout.setVisibility(View.VISIBLE);
        } else {
            lastSyncLayout.setVisibility(View.INVISIBLE);
        }

        // The format string receives the version code first and the version name second, so the
        // resource's placeholders must follow that order.
        String versionInfo = String.format(getString(R.string.app_version_name_code), DeviceUtils.getVersionCode(mContext), DeviceUtils.getVersionName(mContext));
        footerVersionTxt.setText(versionInfo);
    }

    @Override
    protected void onResume() {
        Timber.i("onResume, CURRENT_TAG: " + CURRENT_TAG + ", navItemIndex: " + navItemIndex);
        EntrolApplication.getInstance().trackScreenView("MainActivity Screen - Manual Tracking");

        super.onResume();
        // Both photo URIs are watched with notifyForDescendants true, so changes to any child URI
        // under them also reach mObserver.
        mResolver.registerContentObserver(PhotosProvider.CONTENT_URI_PHOTOS_DATA, true, mObserver);
        mResolver.registerContentObserver(PhotosProvider.CONTENT_URI_PHOTOS, true, mObserver);
        // Registered with LocalBroadcastManager, so this receiver gets only broadcasts sent
        // through that manager inside this process; the next two are ordinary system
        // registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter(Constants.BROADCAST_MESSAGE_NOTIFICATION_RECEIVED));
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(wifiChangeReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // Title, subtitle, button and menu are rebuilt on every resume from the current
        // navItemIndex and CURRENT_TAG; invalidateOptionsMenu makes onCreateOptionsMenu run again,
        // so the logout item follows the current login state.
        setToolbarTitle();
        toggleFab();

        invalidateOptionsMenu();

    }

    @Override
    protected void onPause() {
        Timber.i("onPause");
        Timber.i("onCreate, isSbsDialogShown: " + ShareUtils.getInstance(mContext).getSbsNfcDialogShown());
        // Each receiver registered in onResume is removed here; unregistering a receiver that is
        // not registered throws IllegalArgumentException, so the two methods must stay paired.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(wifiChangeReceiver);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Timber.d("onBackPressed, backStack: " + getSupportFragmentManager().getBackStackEntryCount() + getCurrentTag());

        // The home fragment is reloaded first, so the menu check and title are applied again. Then
        // an open drawer is only closed, while a closed drawer lets the default back handling run.
        loadHomeFragment();

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

        toggleFab();
    }

    /**
     * Creating options manuItem in toolbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Timber.d("onCreateOptionsMenu");
        // The toolbar menu is inflated only on the main screen; other screens get an empty menu,
        // and returning true still lets the menu be shown.
        if (CURRENT_TAG.equals(FragmentTag.MAIN.getTag())) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            logoutItem = menu.findItem(R.id.action_logout_txt);

            // The empty branch leaves the logout item visible. It stays visible only when login is
            // mandatory and shouldSbsLogin is false, and is hidden in every other case.
            if (ShareUtils.getInstance(mContext).isSbsLoginMandatory() && !(ShareUtils.getInstance(mContext).shouldSbsLogin())) {
            } else {
                logoutItem.setVisible(false);
            }
        }

        return true;
    }

    /**
     * Handling options menuItem clicks
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected");
        // Handle options action bar item clicks here. The action bar will automatically handle clicks on the Home/Up button, so long as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Logout is consumed here, while the APK-download item runs its logic and still passes on
        // to the superclass.
        if (R.id.action_logout_txt == id) {
            showLogoutDialog();
            return true;
        }
        if (R.id.action_apk_download == id) {
            Timber.d("onOptionsItemSelected, action_apk_download");
            invokeDownloadApkLogic();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * navigation menuItem clicks
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Timber.d("onNavigationItemSelected, LAST " + getCurrentTag());

        // Each screen case sets CURRENT_TAG and navItemIndex as a pair. The settings case only
        // opens the code dialog and leaves both unchanged until a correct code is entered.
        switch (item.getItemId()) {
            case R.id.nav_main:
                // home
                CURRENT_TAG = FragmentTag.MAIN.getTag();
                navItemIndex = FragmentTag.MAIN.getIndex();
                break;
            case R.id.nav_gallery:
                CURRENT_TAG = FragmentTag.GALLERY.getTag();
                navItemIndex = FragmentTag.GALLERY.getIndex();
                break;
            case R.id.nav_pin_code:
                CURRENT_TAG = FragmentTag.PIN_CODE.getTag();
                navItemIndex = FragmentTag.PIN_CODE.getIndex();
                break;
            case R.id.nav_settings:
                showSettingsCodeDialog();
                break;
            // The finish prompt names the logged-in person when a login is stored. The dialog is
            // not cancelable, so one of its two buttons must be pressed, and "no" changes nothing.
            case R.id.nav_finish_app:
                CURRENT_TAG = FragmentTag.FINISH_APP.getTag();
                navItemIndex = FragmentTag.FINISH_APP.getIndex();
                String message = getString(R.string.app_finish_app_msg);
                if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                    final ResponseNfc sbsNfcLogin = ShareUtils.getInstance(mContext).getSbsLogin();
                    final String responseNfcName = sbsNfcLogin.getName() != null ? sbsNfcLogin.getName() : sbsNfcLogin.getSbsNfcText();
                    message =  String.format(getString(R.string.app_finish_app_with_autologout_msg), responseNfcName);
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                        .setTitle(getString(R.string.app_finish_app_title))
                        .setMessage(message)
                        .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The stored login is deleted before killProcess, because killing
                                // the current process ends it and later statements cannot be
                                // relied on to run.
                                ShareUtils.getInstance(mContext).deleteSbsLogin();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                finish();
                                System.exit(1);
                            }
                        })
                        .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // do nothing
                            }
                        });

                final AlertDialog finishAppDialog = builder.create();
                finishAppDialog.show();
                break;
            // An unknown item resets only navItemIndex, and CURRENT_TAG keeps its previous value.
            default:
                navItemIndex = 0;
        }
        Timber.d("onNavigationItemSelected" + getCurrentTag() + ", menu item checked: " + item.isChecked());
        // The reload is skipped only when "finish app" was chosen and a settings dialog was
        // created earlier. For the settings item the tag is unchanged, so loadHomeFragment finds
        // the existing fragment and just closes the drawer; the item ends up checked.
        if (!CURRENT_TAG.equals(FragmentTag.FINISH_APP.getTag()) || settingsDialog == null) {
            loadHomeFragment();
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
            item.setChecked(true);
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        Timber.d("onClick");
        switch (view.getId()) {
            default:
                Timber.d("onClick unknown");
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState, navItemIndex: " + navItemIndex);
        // Only navItemIndex and whether the NFC control dialog is showing are saved here; the flag
        // is written only when that dialog exists.
        outState.putInt(KEY_CURRENT_NAV_INDEX, navItemIndex);
        if (nfcControlDialog != null) {
            outState.putBoolean(KEY_NFC_CONTROL_DIALOG_SHOWN, nfcControlDialog.isShowing());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the index-0 branch in
        // getHomeFragment and setToolbarTitle.
        navItemIndex = savedInstanceState.getInt(KEY_CURRENT_NAV_INDEX);
        Timber.d("onRestoreInstanceState" + getCurrentTag());
        toggleFab();

        Timber.d("onRestoreInstanceState, nfcControlDialogShown: %s", savedInstanceState.getBoolean(KEY_NFC_CONTROL_DIALOG_SHOWN));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("onRequestPermissionsResult, requestCode: " + requestCode);
        switch (requestCode) {
            case CheckPermission.REQUEST_CODE_MULTIPLE_PERMISSIONS:
                Timber.d("REQUEST_CODE_MULTIPLE_PERMISSIONS");
                if (isPermissionGranted(grantResults)) {
                    Timber.d("CODE grantResults: " + grantResults[0]);
                }
                break;
            case CheckPermission.REQUEST_CODE_GET_ACCOUNTS:
                Timber.d("REQUEST_CODE_GET_ACCOUNTS");
                if (isPermissionGranted(grantResults)) {
                    Timber.d("CODE grantResults: " + grantResults[0]);
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
                } else {
                    Timber.i(getString(R.string.permission_runtime_granted_accounts));
                }
                break;
            case CheckPermission.REQUEST_CODE_EXTERNAL_STORAGE:
                Timber.d("REQUEST_CODE_EXTERNAL_STORAGE");
                if (isPermissionGranted(grantResults)) {
                    Timber.d("CODE grantResults: " + grantResults[0]);
                } else {
                    Timber.i(getString(R.string.permission_runtime_not_granted_external_storage));
                }
                break;
            case CheckPermission.REQUEST_CODE_CAMERA:
                Timber.d("REQUEST_CODE_CAMERA");
                // With camera permission granted, the camera is opened straight away; a denial is
                // only logged.
                if (isPermissionGranted(grantResults)) {
                    Timber.d("CODE grantResults: " + grantResults[0]);
                    showCamera();

                } else {
                    Timber.i(getString(R.string.permission_runtime_not_granted_camera));
                }
                break;
            default:
                break;
        }
    }


    /**
     * Handling push notifications
     *
     * @param notificationInfo notification
     */
    public void notificationReceived(final NotificationInfo notificationInfo) {
        // Shows the notification's title and body in a cancelable AndroidX dialog; each call
        // builds and shows a new dialog, so several notifications produce several dialogs.
        Timber.d("notificationReceived, notificationInfo: %s", notificationInfo);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(notificationInfo.getTitle())
                .setMessage(notificationInfo.getBody())
                .setCancelable(true)
                .show();
    }

    /**
     * Menu selection and title are set before the existence check, so they update even when the
     * fragment is kept. Looking the fragment up by CURRENT_TAG stops a repeated selection from
     * creating a new instance.
     */
    private void loadHomeFragment() {
        Timber.d("loadHomeFragment" + getCurrentTag());
        // set toolbar title
        selectNavMenu();
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            drawer.closeDrawers();
            // show or hide the fab button
            toggleFab();
            return;
        }

        // Replacing the fragment
        Fragment homeFragment = getHomeFragment();
        // Passes false in the same position where onReplaceFragment passes the event's
        // isAddToBackStack value.
        replaceFragment(homeFragment, false);

        //Closing drawer on item click
        // show or hide the fab button
        toggleFab();
        drawer.closeDrawers();
        //refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Maps navItemIndex to a fragment. Index 0 yields MainFragment only when the tag is MAIN and a
     * stored setup has an entrance or a cargo. Example: index 0 with both null starts
     * VelitelActivity and, falling through, returns GalleryFragment. Indexes 1, 2 and 3 give
     * gallery, settings and PIN code, and any other index gives MainFragment.
     */
    private Fragment getHomeFragment() {
        Timber.d("getHomeFragment, navItemIndex: " + navItemIndex);
        switch (navItemIndex) {
            case 0:
                if (CURRENT_TAG.equals(FragmentTag.MAIN.getTag())
                        && ShareUtils.getInstance(mContext).existMobileSetup()
                        && (ShareUtils.getInstance(mContext).getMobileSetup().getEntrance() != null || ShareUtils.getInstance(mContext).getMobileSetup().getCargo() != null)) {
                    return MainFragment.newInstance();
                } else {
                    Intent velitelActivity = new  Intent(this, VelitelActivity.class);
                    // The extra under key "action" carries the enum constant's name as a string.
                    velitelActivity.putExtra("action", FragmentTag.Action.VELITEL.name());
                    showActivity(velitelActivity);
                }
                // falls through to the gallery fragment after starting VelitelActivity
            case 1:
                return GalleryFragment.newInstance();
            case 2:
                return SettingsFragment.newInstance();
            case 3:
                return PinCodeFragment.newInstance();
            default:
                return MainFragment.newInstance();
        }
    }

    /**
     * Picks the title text by navItemIndex. Indexes 0 and default prefer the setup's object name
     * over the title array, while 1 and 2 prefer the array. Example: index 1 with a four-entry
     * array gives activityTitles[1]; with a one-entry array it gives the object name or the app
     * name.
     */
    private void setToolbarTitle() {
        Timber.d("setToolbarTitle" + getCurrentTag());
        String objectName = null;

        switch (navItemIndex) {
            case 0:
                // For index 0, a CURRENT_TAG equal to one of the two VRATNICA action names builds
                // a combined title from two strings joined by " - ", ahead of any setup name.
                if (FragmentTag.Action.VRATNICA_VSTUP.name().equals(CURRENT_TAG)) {
                    objectName = getString(R.string.main_title_vratnica_entrol) + " - " + getString(R.string.main_title_vratnica_vstup);
                } else if (FragmentTag.Action.VRATNICA_VYSTUP.name().equals(CURRENT_TAG)) {
                    objectName = getString(R.string.main_title_vratnica_entrol) + " - " + getString(R.string.main_title_vratnica_vystup);
                } else {
                    if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                        objectName = ShareUtils.getInstance(mContext).getMobileSetup().getObjectName();
                    } else {
                        if (activityTitles != null && activityTitles.length > navItemIndex) {
                            objectName = activityTitles[navItemIndex];
                        } else {
                            objectName = getString(R.string.app_name);
                        }
                    }
                }
                break;
            case 1:
            case 2:
                if (activityTitles != null && activityTitles.length > navItemIndex) {
                    objectName = activityTitles[navItemIndex];
                } else {
                    if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                        objectName = ShareUtils.getInstance(mContext).getMobileSetup().getObjectName();
                    } else {
                        objectName = getString(R.string.app_name);
                    }
                }
                break;
            default:
                if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                    objectName = ShareUtils.getInstance(mContext).getMobileSetup().getObjectName();
                } else {
                    if (activityTitles != null && activityTitles.length > navItemIndex) {
                        objectName = activityTitles[navItemIndex];
                    } else {
                        objectName = getString(R.string.app_name);
                    }
                }
        }
        setToolbarTitle(objectName);
        setToolbarSubtitle();
    }

    /**
     * Example: index 2 with setup and login stored gives "object name - person name". Other
     * indexes with a login set the person's name directly and leave objectName null, so the final
     * call is skipped. Without a login they use the array title or the app name.
     */
    private void setToolbarSubtitle() {
        Timber.d("setToolbarSubtitle");
        String objectName = null;

        switch (navItemIndex) {
            case 1:
            case 2:
                if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                    objectName = ShareUtils.getInstance(mContext).getMobileSetup().getObjectName();
                }

                if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                    final ResponseNfc sbsNfcLogin = ShareUtils.getInstance(mContext).getSbsLogin();
                    final String responseNfcName = sbsNfcLogin.getName() != null ? sbsNfcLogin.getName() : sbsNfcLogin.getSbsNfcText();
                    objectName = objectName + " - " + responseNfcName;
                }
                break;
            default:
                if (ShareUtils.getInstance(mContext).existSbsLogin()) {
                    final ResponseNfc sbsNfcLogin = ShareUtils.getInstance(mContext).getSbsLogin();
                    final String responseNfcName = sbsNfcLogin.getName() != null ? sbsNfcLogin.getName() : sbsNfcLogin.getSbsNfcText();
                    setToolbarSubtitle(responseNfcName);
                } else {
                    if (activityTitles != null && activityTitles.length > navItemIndex) {
                        objectName = activityTitles[navItemIndex];
                    } else {
                        objectName = getString(R.string.app_name);
                    }

                }
        }

        if (objectName != null) {
            setToolbarSubtitle(objectName);
        }
    }

    private void selectNavMenu() {
        Timber.d("selectNavMenu, navItemIndex: " + navItemIndex);
        // getItem throws IndexOutOfBoundsException when navItemIndex is not below the drawer
        // menu's item count, so every index assigned must match a menu position.
        navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    /**
     * Shows a dialog for settings code input
     */
    private void showSettingsCodeDialog() {
        // Asks for a code before the settings screen is opened; the result is handled by the
        // button listener set after show().
        Log.v(CLASS_TAG, "showSettingsCodeDialog");
        final AlertDialog.Builder dialogBuilder;
        final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        @SuppressLint("InflateParams") final View view = layoutInflater.inflate(R.layout.dialog_drawer_settings_code, null);
        final AppCompatEditText settingsCodeTxt = view.findViewById(R.id.settings_code_txt);

        // On API 22 and above the dialog uses the device-default light alert theme; older versions
        // use the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(this);
        }

        dialogBuilder.setCancelable(true)
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // replaced below by a listener that keeps the dialog open on a wrong code
                        Timber.d("showSettingsCodeDialog, onPositive - OK click");
                    }
                });

        settingsDialog = dialogBuilder.create();
        settingsDialog.setInverseBackgroundForced(true);
        settingsDialog.show();

        // getButton returns null until the dialog is shown, so this listener is attached after
        // show(). Setting a View.OnClickListener replaces the dialog's own handler, which would
        // otherwise dismiss it on every press; a wrong code therefore keeps the dialog open.
        settingsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean closeDialog = false;
                final String settingsCode = settingsCodeTxt.getText().toString();
                // Empty input does nothing and leaves the dialog open with no message, and a code
                // that does not match the fixed value shows a toast. A match clears the field and
                // selects the settings screen.
                if (settingsCode != null && !settingsCode.isEmpty()) {
                    if (settingsCode.equals("1234")) {
                        closeDialog = true;
                        settingsCodeTxt.setText(null);
                        CURRENT_TAG = FragmentTag.SETTINGS.getTag();
                        navItemIndex = FragmentTag.SETTINGS.getIndex();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.navigation_drawer_settings_code_nok, Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog is dismissed before the settings fragment is loaded.
                if (closeDialog) {
                    settingsDialog.dismiss();
                    loadHomeFragment();
                }
            }
        });
    }

    @Override
    public void showActivity(Intent intent) {
        Timber.d("showActivity, intent: " + intent);
        startActivity(intent);
    }

    @Override
    public void showLogoutMenuItem() {
        showLogoutMenuItem(true);
    }

    @Override
    public void onGalleryInteraction(Photo item) {
        Timber.d("onGalleryInteraction, item: " + item);
    }

    /**
     * The chosen event is stored in the inherited field before the camera opens.
     */
    @Override
    public void onVelitelEventInteraction(Event item) {
        event = item;
        Timber.d("onVelitelEventInteraction, item: " + item);
        showCamera();
    }

    /**
     * Handles mobile setup data posted on the event bus
     * @param data setup data
     */
    @Subscribe
    public void onMobileSetupEvent(final SetupData data) {
        Timber.d("onMobileSetupEvent, data: " + data);
        if (data != null && data.getStatus() != null) {
            final ResponseStatus responseStatus = data.getStatus();
            if (ResponseStatus.Code.NOK_441.getCode().equals(responseStatus.getCode())) {
                final String error = data.getStatus().getCode() + " - " + data.getStatus().getMsg();
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            } else if (ResponseStatus.Code.OK_200.getCode().equals(responseStatus.getCode())) {
                if (ShareUtils.getInstance(mContext).existMobileSetup()) {
                    hideKeyboard(mContext);
                    CURRENT_TAG = FragmentTag.MAIN.getTag();
                    navItemIndex = FragmentTag.MAIN.getIndex();
                    loadHomeFragment();
                }
            }
        } else {
            Toast.makeText(mContext, "data:\n" + data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets CURRENT_TAG from the enum name but leaves navItemIndex unchanged, so setToolbarTitle
     * still branches on the previous index and the drawer check is not moved.
     */
    @Deprecated
    @Subscribe
    public void onReplaceFragment(OnReplaceFragmentEvent event) {
        CURRENT_TAG = event.getTag().name();
        Timber.d("onReplaceFragment" + getCurrentTag());
        replaceFragment(event.getFragment(), event.isAddToBackStack());
        setToolbarTitle();
        toggleFab();
    }

    /**
     * Hands the dialog event to the base activity's showInfoDialogEvent.
     */
    @Subscribe
    public void onInfoDialogEvent(OnInfoDialogEvent event) {
        Timber.d("onInfoDialogEvent, event: " + event);
        super.showInfoDialogEvent(event);
    }

    /**
     * The sync button is shown on the main and gallery screens and hidden elsewhere. The null
     * check covers calls made before initSyncFloatButton has run, as during onCreate.
     */
    private void toggleFab() {
        Timber.d("toogleFab" + getCurrentTag());
        if (syncFab != null) {
            if (CURRENT_TAG.equals(FragmentTag.MAIN.getTag()) || CURRENT_TAG.equals(FragmentTag.GALLERY.getTag())) {
                syncFab.show();
            } else {
                syncFab.hide();
            }
        }
    }

    /**
     * Builds a log suffix, for example ", navItemIndex: 2".
     */
    private String getNavIndex() {
        return ", navItemIndex: " + navItemIndex;
    }

    /**
     * Reads MediaStore for the newest mini thumbnail (highest _ID) and the newest image (latest
     * DATE_TAKEN), then builds content URIs from the IDs. It points the inherited file and
     * outputFileUri at the image path, decodes that file at reduced size and reports the results
     * in toasts. A failed cursor read is logged and leaves the defaults: IDs 0 and an empty path.
     */
    @Deprecated()
    private void getMadiaStoreImage() {
        Log.v(CLASS_TAG, "getMadiaStoreImage");
        Uri uriLargeImage = null;
        Uri uriThumbnailImage = null;
        long imageId = 0l;
        long thumbnailId = 0l;

        //get thumbnail image
        String[] thumbColumns = {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.KIND,
                MediaStore.Images.Thumbnails.DATA};
        //intially get all images order by descending
        Cursor thumbCursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Images.Thumbnails.KIND + "=" + MediaStore.Images.Thumbnails.MINI_KIND, null, MediaStore.Images.Thumbnails._ID + " DESC");
        //thumCursor contains list of all thumbnail images. just retrieve first one only. since it order by desscending, only first one is thumb of last in gallery
        try {
            thumbCursor.moveToFirst();
            imageId = thumbCursor.getLong(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
            thumbnailId = thumbCursor.getLong(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
            thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
        } catch (Exception e) {
            Log.e(CLASS_TAG, "error, e: " +  e.getMessage());
            e.printStackTrace();
        } finally {
            if (thumbCursor != null) {
                thumbCursor.close();
            }
        }

        //get large image
        String[] largeColumns = {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.ImageColumns.MIME_TYPE};

        //intially get all images order by descending
        Cursor largeCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, largeColumns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        //largeCursor contains list of all images. just retrieve first one only. since it order by desscending, only first one is last in gallery
        String largeImagePath = "";
        try {
            // If this read fails, largeImagePath keeps its initial empty string.
            largeCursor.moveToFirst();
            largeImagePath = largeCursor.getString(largeCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } catch (Exception e) {
            Log.e(CLASS_TAG, "error, e: " +  e.getMessage());
            e.printStackTrace();
        } finally {
            if (largeCursor != null) {
                largeCursor.close();
            }
        }

        //create uri from cursor
        uriLargeImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
        //create uri from cursor
        uriThumbnailImage = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, String.valueOf(thumbnailId));

        if (largeImagePath != null) {
            Timber.d("LARGE YES: " + largeImagePath);
            Toast.makeText(MainActivity.this, "LARGE YES: " + largeImagePath, Toast.LENGTH_LONG).show();
            file = new java.io.File(largeImagePath);
            outputFileUri = Uri.fromFile(file);

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            // Decode the image file into a Bitmap scaled down by 4
            bmOptions.inSampleSize = 4;

            Bitmap bitmap = BitmapFactory.decodeFile(largeImagePath, bmOptions);
            System.gc();
            if (bitmap != null) {
                Toast.makeText(MainActivity.this, "Try Without Saved Instance", Toast.LENGTH_LONG).show();
            }
        }

        if (uriLargeImage != null) {
            Timber.d("uriLargeImage: " + uriLargeImage);
            Toast.makeText(MainActivity.this, "" + uriLargeImage, Toast.LENGTH_LONG).show();
        }
        if (uriThumbnailImage != null) {
            Timber.d("uriThumbnailImage: " + uriThumbnailImage);
            Toast.makeText(MainActivity.this, "" + uriThumbnailImage, Toast.LENGTH_LONG).show();
        }
    }
}
