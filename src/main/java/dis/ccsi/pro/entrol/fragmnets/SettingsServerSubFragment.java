/*
 * Runs the server settings screen. A password panel hides the server content, which is a two-tab
 * pager of server sub-fragments alongside the stored mobile-setup object info, database export
 * details and several actions: load a bundled JSON setup, delete the stored setup, and export the
 * database and email it. onCreateView binds the views before initUi, because initUi and the tab
 * setup read those bound fields. Selecting a tab looks up that page's fragment in the adapter list
 * and calls updateUi on it. onPause swaps back to the password panel, so the password must be
 * entered again after the screen is left.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.google.common.io.Closeables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsDatabase;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.exceptions.EmailHelper;
import dis.ccsi.pro.entrol.exceptions.ExceptionHelper;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;
import dis.ccsi.pro.entrol.fragmnets.server.BaseSettingsServerSubFragment;
import dis.ccsi.pro.entrol.fragmnets.server.SettingsServerPhotosDataSubFragment;
import dis.ccsi.pro.entrol.fragmnets.server.SettingsServerPhotosSubFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class SettingsServerSubFragment extends BaseSettingsSubFragment {
    private static final String CLASS_TAG = "SettingsServerSubFragment";


    /**
     * Attaches an empty Bundle so getArguments() never returns null for this fragment.
     */
    public static SettingsServerSubFragment newInstance() {
        SettingsServerSubFragment fragment = new SettingsServerSubFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @BindView(R.id.settings_server_pager)
    ViewPager viewPager;
    @BindView(R.id.settings_server_tabs)
    TabLayout tabs;
    @BindView(R.id.server_admin_password_insert)
    EditText serverAdminPswdEdtx;
    @BindView(R.id.content_admin_pswd)
    LinearLayout adminLayout;
    @BindView(R.id.content_server)
    LinearLayout serverLayout;

    @BindView(R.id.mobile_setup_object_info)
    TextView databaseMobileSetupInfoTxt;


    @BindView(R.id.database_icon_title_2)
    TextView databaseExportSendStoragePathTxt;

    @BindView(R.id.database_icon_title_3)
    TextView databaseExportSendLastDateTimeTxt;

    @BindView(R.id.database_export_and_send_title_1)
    TextView databaseExportSendEmailDesc;

    @BindView(R.id.database_export_and_send_email_to)
    EditText databaseExportAndSendEmailToTxt;

    @BindView(R.id.database_export_and_send_btn)
    Button databseExportSendBtn;

    /**
     * Only logs the selected page; the scroll callbacks are left empty.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Timber.i("viewPager, onPageSelected position: " + position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * On each tab selection, the fragment at the tab's index in the adapter list is cast to
     * BaseSettingsServerSubFragment and asked to refresh, so every page added in setupViewPager
     * must be of that type or the cast throws ClassCastException.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            Timber.i("onTabSelected, tab: " + position);
            BaseSettingsServerSubFragment baseTabsForm;
            baseTabsForm = (BaseSettingsServerSubFragment) sectionsPagerAdapter.getFragment(position);
            baseTabsForm.updateUi();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };


    /**
     * Null until setupViewPager runs; initTabsPager uses this to build the pager only once.
     */
    private SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * FragmentStatePagerAdapter with List contains fragments (manager) and also titles for tabs
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: the title at index i belongs to the fragment at index i, and addFragment
         * keeps them in step by appending to both.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            Timber.d("addFragment: " + title);
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public Fragment getFragment(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public BaseSettingsSubFragment getItem(int position) {
            // Returns the already-created instance held in the list instead of building a new one,
            // cast to the base settings type.
            BaseSettingsSubFragment baseFragment = (BaseSettingsSubFragment) mFragmentList.get(position);
            Timber.d("getItem: " + position);
            return baseFragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = mFragmentTitleList.get(position);

            // A null or empty title becomes null, so that tab gets no text from the adapter.
            return pageTitle != null && pageTitle.length() > 0 ? pageTitle : null;
        }

        /**
         * Resolves the page the pager is currently showing and goes through getItem, so it returns
         * the same held instance.
         */
        public BaseSettingsSubFragment getCurrentFragment() {
            int position = viewPager.getCurrentItem();
            return sectionsPagerAdapter.getItem(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // needed in case of notifyDatasetChanged() to update fragment in viewPager
            return PagerAdapter.POSITION_NONE;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initUi, which reads the pager, tabs and text fields.
        rootView = inflater.inflate(R.layout.fragment_settings_url, container, false);
        ButterKnife.bind(this, rootView);
        context = rootView.getContext();
        super.hideKeyboard(rootView);
        initUi();
        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");
        EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
        super.onResume();
        // Registered here and unregistered in onPause, so bus events reach the fragment only while
        // it is resumed.
        BusProvider.getInstance().register(this);
        // Closes a dialog left open, such as the delete confirmation created in
        // onMobileSetupDeleteClick.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Refreshed on every resume; for example, object id 12 named Hall is shown as "Objekt: 12
        // - Hall". Without a stored setup the text is left unchanged.
        if (shareUtils.existMobileSetup()) {
            SetupData mobileSetupDto = shareUtils.getMobileSetup();
            String objectInfo = "Objekt: " + mobileSetupDto.getObjectId() + " - " + mobileSetupDto.getObjectName();
            databaseMobileSetupInfoTxt.setText(objectInfo);
        }

    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
        // Restores the password gate, so coming back to the screen shows the password panel
        // instead of the server content.
        adminLayout.setVisibility(View.VISIBLE);
        serverLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideKeyboard(context);
    }


    private void initUi() {
        initTabsPager();
        InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
        // The export path and date are shown only when the settings hold a database entry;
        // otherwise the layout's own text stays.
        if (internalSettings.getDatabse() != null) {
            databaseExportSendStoragePathTxt.setText(internalSettings.getDatabse().getExportDir());
            databaseExportSendLastDateTimeTxt.setText(internalSettings.getDatabse().getExportDate());
        }
        // Inserts the app_email string into the format string to build the description above the
        // email field.
        databaseExportSendEmailDesc.setText(String.format(getString(R.string.sync_setting_database_title_1), getString(R.string.app_email)));
    }

    /**
     * On the first call this creates the adapter and tabs. Later calls only notify the adapter,
     * and because getItemPosition returns POSITION_NONE, every page is recreated.
     */
    private void initTabsPager() {
        if (sectionsPagerAdapter == null) {
            setupViewPager();
            // setupWithViewPager builds the tabs from the adapter's pages, so setupTabIcons must
            // come after it, since getTabAt needs those tabs to exist.
            tabs.setupWithViewPager(viewPager);
            setupTabIcons();

            viewPager.addOnPageChangeListener(onPageChangeListener);
            tabs.setOnTabSelectedListener(onTabSelectedListener);
        } else {
            sectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets title and icon of each tab
     */
    private void setupTabIcons() {
        // The tab index is the enum ordinal, so the enum order has to match the order in which
        // setupViewPager adds the fragments: photos data first, then photos.
        tabs.getTabAt(SettingsTabIndex.ServerType.PHOTOS_DATA.ordinal()).setText(getString(SettingsTabIndex.ServerType.PHOTOS_DATA.getTitle())).setIcon(SettingsTabIndex.ServerType.PHOTOS_DATA.getIcon());
        tabs.getTabAt(SettingsTabIndex.ServerType.PHOTOS.ordinal()).setText(getString(SettingsTabIndex.ServerType.PHOTOS.getTitle())).setIcon(SettingsTabIndex.ServerType.PHOTOS.getIcon());
    }


    private void setupViewPager() {
        Timber.d("setupViewPager");
        // Uses the child fragment manager because the pages are nested inside this fragment.
        sectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        sectionsPagerAdapter.addFragment(SettingsServerPhotosDataSubFragment.newInstance(), getString(R.string.settings_server_photos_data));
        sectionsPagerAdapter.addFragment(SettingsServerPhotosSubFragment.newInstance(), getString(R.string.settings_server_photos));


        // Runs any queued child-fragment transactions before the adapter is attached to the pager.
        getChildFragmentManager().executePendingTransactions();
        viewPager.setAdapter(sectionsPagerAdapter);
    }

    @OnClick(R.id.settings_demo_json_setup_load)
    public void settingsReloadSetupDemoJson() {
        // Parses the raw setup resource into SetupData and stores it as the mobile setup. The
        // finally block closes the stream even if parsing throws; in that case the exception
        // propagates and nothing is stored.
        Gson gson = new GsonBuilder().create();
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(R.raw.setup);
        SetupData dto;
        try {
            dto = gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)), SetupData.class);
        } finally {
            Closeables.closeQuietly(inputStream);
        }
        ShareUtils.getInstance(context).setMobileSetup(dto);
        Toast.makeText(context, R.string.settings_demo_load_setup_json_ok, Toast.LENGTH_SHORT).show();
    }


    /**
     * asks for confirmation and deletes the stored mobile setup
     */
    @OnClick(R.id.mobile_setup_delete_icon)
    public void onMobileSetupDeleteClick() {
        Timber.d("onMobileSetupDeleteClick");
        String warningText = getString(R.string.settings_mobile_setup_delete_message_1);

        // When a setup exists, its id and name are appended in brackets to the warning, e.g.
        // "Objekt: [12] - Hall".
        if (shareUtils.existMobileSetup()) {
            SetupData mobileSetupDto = shareUtils.getMobileSetup();
            warningText += "\n\nObjekt: [" + mobileSetupDto.getObjectId() + "] - " + mobileSetupDto.getObjectName();
        }


        // Kept in the dialog field so that onResume can dismiss it.
        dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.settings_database_delete_message_0))
                .setMessage(warningText)
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ShareUtils.getInstance(context).deleteMobileSetup();
                        showSnackBar(R.string.settings_database_delete_message_2, R.color.md_light_green_500);
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    @OnClick(R.id.database_export_and_send_btn)
    public void onDatabaseExportSendClick() {
        Timber.d("onDatabaseExportSendClick");
        // The checks run in order: online, non-empty address, internal settings present, database
        // entry present, export file present. Each failed check shows its own toast, except an
        // empty address, which returns silently.
        if (NetworkUtils.isOnline(context)) {
            String emailTo = databaseExportAndSendEmailToTxt.getText().toString();

            if (!emailTo.isEmpty()) {
                // The whole typed text becomes a single recipient; it is not split on commas or
                // spaces.
                List<String> recipients = Arrays.asList(emailTo);
                if (ShareUtils.getInstance(context).existInternalSettings()) {
                    // The export records its file and date in the settings read below.
                    DatabaseHelper.exportDatabase();
                    InternalSettings internalSettings = ShareUtils.getInstance(context).getInternalSettings();
                    if (internalSettings.getDatabse() != null) {
                        IsDatabase database = internalSettings.getDatabse();
                        File databaseFile = new File(database.getExportDir());
                        if (databaseFile.exists()) {
                            String exported = "Exported: " + database.getExportDate();
                            // The Throwable only carries the message plus the export date. Its
                            // text from ExceptionHelper.format is logged and then passed to
                            // sendEmail together with the database entry and the recipients.
                            Throwable value = new Throwable(getString(R.string.settings_database_export_and_send_exception_message_1) + " " + exported);
                            StringBuilder valueDesc = ExceptionHelper.format(context, value);
                            Log.e(CLASS_TAG, "" + valueDesc.toString());
                            EmailHelper.sendEmail(getContext(), valueDesc, false, database, recipients);
                        } else {
                            Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.error_db_not_exist_2, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, R.string.network_error_offline_state, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.server_admin_password_check)
    public void onAdminPswdClick() {
        Timber.d("onAdminPswdClick");
        String pswd = serverAdminPswdEdtx.getText().toString();
        // The input is compared with a string resource. On a match, the keyboard is hidden, the
        // field is cleared and the panels are swapped. A wrong entry only shows a toast and keeps
        // the typed text.
        if (pswd != null && !pswd.isEmpty() && pswd.equals(res.getString(R.string.default_settings_server_admin_pswd))) {
            hideKeyboard(context);
            serverAdminPswdEdtx.setText(null);
            adminLayout.setVisibility(View.GONE);
            serverLayout.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, R.string.settings_admin_password_nok, Toast.LENGTH_SHORT).show();
        }
    }
}
