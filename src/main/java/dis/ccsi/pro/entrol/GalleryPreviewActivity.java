/*
 * Shows every photo of one series in an endlessly wrapping pager, opened at the tapped photo, with
 * toolbar text chosen by the series' action. onCreate loads the photo records and their data for
 * the series from DatabaseHelper, builds the adapter and the toolbar text, and starts listening
 * for page changes. The field position is shared: onCreate takes it from the intent, and
 * setMenuSyncIcon rewrites it from the pager on each page change and when the options menu is
 * created, which is also when it sets the sync icon on the menu item found there.
 */
package dis.ccsi.pro.entrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;

import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.fragmnets.gallery.GalleryPreviewAdapter;

import java.util.List;

import timber.log.Timber;

public class GalleryPreviewActivity extends BaseActivity {

    private final static String CLASS_TAG = "GalleryPreviewActivity";

    @BindView(R.id.gallery_preview_pager)
    ViewPager viewPager;

    private MenuItem syncCloudMenuItem;

    public static final String POSITION = "position";
    public static final String SERIES_TOKEN = "seriesToken";
    public static final String SERIES_PHOTO_TOKEN = "seriesPhotoToken";
    public static final String PHOTOS_DATA = "photosData";
    public static final String PHOTOS_RAW = "photosRaw";
    private GalleryPreviewAdapter adapter;
    private FragmentTag.Action action;
    List<PhotosData> photosData;
    List<Photo> photosRaw;
    private String seriesToken;
    /**
     * Series index of the photo on screen. It starts at the POSITION extra, or 0 when the extra is
     * absent.
     */
    private int position ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_preview);
        mContext = getApplicationContext();
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        Intent intent = getIntent();
        position = intent.getIntExtra(POSITION, 0);
        seriesToken = intent.getStringExtra(SERIES_TOKEN);
        String seriesPhotoToken = intent.getStringExtra(SERIES_PHOTO_TOKEN);

        // Both lists are loaded for the same series newest first, as the gallery card shows them, so
        // the same index refers to the same photo in each and POSITION to the tapped one.
        photosData = DatabaseHelper.getInstance(mContext).findPhotosDataBySeriesToken(seriesToken, Query.Order.ID_DESC);
        photosRaw = DatabaseHelper.getInstance(mContext).findPhotosBySeriesToken(seriesToken, Query.Order.ID_DESC);
        // The action of the first photo stands for the whole series. Its stored text must be an
        // Action constant name or valueOf throws, and an empty series fails here on get(0).
        action = FragmentTag.Action.valueOf(photosData.get(0).getAction());

        Timber.i("onCreate, position: " + position + "\n seriesToken: " + seriesToken + "\n seriesPhotoToken: "+ seriesPhotoToken + "\n photosData: "  + photosData + "\n photosRaw: " + photosRaw );
        adapter = new GalleryPreviewAdapter(this, action, photosData, photosRaw);
        // Wrapping lets the user swipe past the last photo back to the first, and setCurrentItem
        // then opens the pager on the tapped photo's index.
        InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(adapter);
        viewPager.setAdapter(infiniteAdapter);
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {

                Timber.d("onPageSelected, position: " + position);
                setMenuSyncIcon(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        String title = getString(R.string.app_name);
        String subtitle = toolbar.getTitle().toString();
        String photoCount = String.format(mContext.getString(R.string.gallery_photo_count_status), photosRaw.size());
        // A subtitle resource id of 0 means the action has none, so no dash is appended.
        String actionSubtitle = (action.getSubtitle() != 0) ? " - " + mContext.getString(action.getSubtitle()) : "";
        String actionTitle = mContext.getString(action.getTitle()) + actionSubtitle;

        // For the two VRATNICA actions, the subtitle becomes the first photo's getCarEcv value
        // plus the photo count and the title becomes the action title. For the CARGO actions only
        // the title changes. For VELITEL the title is the event name and the count. Any other
        // action keeps the app name over the toolbar's current title.
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            subtitle = photosData.get(0).getCarEcv() + " - " + photoCount;
            title = actionTitle;
        } else
        if (FragmentTag.Action.CARGO_VYJAZD.equals(action) || FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
            title = actionTitle;
        } else
        if (FragmentTag.Action.VELITEL.equals(action)) {
            title = photosData.get(0).getEventName() + " - "+ photoCount;
        }

        setToolbarSubtitle(subtitle);
        setToolbarTitle(title);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Timber.d("onCreateOptionsMenu");
        getMenuInflater().inflate(R.menu.menu_gallery_preview, menu);
        // The item must be found before setMenuSyncIcon, which sets its icon.
        syncCloudMenuItem = menu.findItem(R.id.action_synchronization_status);
        setMenuSyncIcon(position);
        return true;
    }

    /**
     * Stores the series index of the pager's current item (the endless pager repeats the series) in
     * position, then sets the sync icon on the inflated menu item.
     */
    private void setMenuSyncIcon(int position) {
        // Example: with 5 photos and the pager on item 12, position becomes 12 % 5 = 2, which is
        // the third photo.
        this.position = viewPager.getCurrentItem() % photosRaw.size();
        photosData.get(this.position).getSyncStatus().intValue();
        Status.Upload.OK.intValue();
        // the same icon is shown for every sync status
        syncCloudMenuItem.setIcon(R.drawable.ic_cloud_done_white_24dp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Timber.d("onOptionsItemSelected");
        if (item.getItemId() == R.id.action_synchronization_status) {
            // The sync item is consumed with no further action.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
