/*
 * Shows the settings tabs in a ViewPager linked to a TabLayout, and the app version below them.
 * onCreateView inflates the layout, binds the views, attaches a pager adapter, and then labels the
 * tabs that setupWithViewPager created. Each tab position maps to a sub-fragment in getItem, and
 * SettingsTabIndex drives the count, order, titles and icons, so adding a constant adds a tab but
 * needs a matching branch in getItem.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.utils.DeviceUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;

import timber.log.Timber;

/**
 * Settings page of the drawer: one tab per SettingsTabIndex (general, UI, server), each a
 * BaseSettingsSubFragment, and the app's version name and build number below them.
 */
public class SettingsFragment extends BaseFragment {

    @BindView(R.id.settings_tabs)
    TabLayout tabs;
    @BindView(R.id.settings_pager)
    ViewPager viewPager;
    @BindView(R.id.app_current_version_txt)
    TextView versionTxt;
    @BindView(R.id.app_current_build_txt)
    TextView buildNumber;

    /**
     * An empty argument bundle is attached, because BaseFragment.onCreate reads it.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * The framework rebuilds fragments through this no-argument constructor, so it must stay
     * public.
     */
    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must come before any use of tabs, viewPager or the text views below, which are
        // null until then.
        ButterKnife.bind(this, rootView);
        context = rootView.getContext();

        // Pages follow SettingsTabIndex order, so the tab at getIndex() is that constant's page.
        final SettingsPagerAdapter adapter = new SettingsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter and would wipe any text set
        // earlier, so labels are applied only after it.
        tabs.setupWithViewPager(viewPager);
        for (SettingsTabIndex tab : SettingsTabIndex.values()) {
            // getTabAt returns null for an index at or past the tab count, so every getIndex()
            // value must be below values().length.
            tabs.getTabAt(tab.getIndex()).setText(getString(tab.getTitle())).setIcon(tab.getIcon());
        }

        versionTxt.setText(DeviceUtils.getVersionName(context));
        // The build number is an int, so it is turned into a string. Passing the int itself would
        // be read as a string resource id.
        buildNumber.setText(String.valueOf(DeviceUtils.getVersionCode(context)));

        return rootView;
    }

    /**
     * Creates the sub-fragment of each tab on demand.
     */
    private static class SettingsPagerAdapter extends FragmentStatePagerAdapter {

        SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions are compared with the enum's indexes rather than hard-coded numbers, so
            // reordering the enum moves the pages with it.
            if (position == SettingsTabIndex.GENERAL.getIndex()) {
                return SettingsGeneralSubFragment.newInstance();
            } else if (position == SettingsTabIndex.UI.getIndex()) {
                return SettingsUiSubFragment.newInstance();
            }
            // Every position other than general and UI gets the server page, including any index
            // added later without its own branch.
            return SettingsServerSubFragment.newInstance();
        }

        @Override
        public int getCount() {
            // The page count follows the enum, matching the tabs labelled in onCreateView.
            return SettingsTabIndex.values().length;
        }
    }
}
