/*
 * Seeds photos through the content provider, opens the gallery from the drawer, and checks what it
 * shows. The checks cover the series cards in their order, the delete date on a photo whose file
 * is gone, the cards left after filter sheet choices, and the full-screen preview of a tapped
 * series. Native graphics mode lets real JPEG files be encoded. The RecyclerViews and the pager
 * are measured and laid out by hand, because under Robolectric they get no size on their own and
 * their children exist only after layout. The activity is built only after all rows are inserted,
 * so the gallery finds them when it first loads.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.GalleryBottomSheetDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J17: the gallery's series cards, its filter sheet and the full-screen preview of a series. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSyncStatusContentResolver.class)
public class GalleryTest extends ServerTestBase {

    /**
     * This is set inside the test after the rows exist, and the filter and card helpers use it.
     */
    private MainActivity main;

    /** One photo of a series, stored as the camera screen stores it, in both tables. */
    private void photo(String series, String action, String title, int count, int synced, boolean fileGone) throws Exception {
        // The file name is the series plus the count, so every photo gets its own file in the
        // temporary folder.
        File jpeg = tmp.newFile(series + "_" + count + ".jpg");
        // The picture's content does not matter; the path only has to hold a JPEG that can be
        // decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Deleting the file after writing it keeps its path in both rows while the file itself is
        // gone, which is the case the gallery marks with delete information.
        if (fileGone) {
            jpeg.delete();
        }
        // The count fills the last digit of the minute, so within one series a higher count gives
        // a later time; a count of ten or more would produce a badly formed time.
        String created = "2024-03-02 08:0" + count + ":00";
        // The photos-data row sets both the car plate and the event name to the title, so the card
        // title is the same whatever field the action shows.
        context.getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS_DATA, PhotosData.builder()
                .seriesToken(series).seriesCreated(created).seriesPhotoToken(series + count).seriesPhotoCreated(created)
                .seriesPhotoName(jpeg.getName()).seriesPhotoPath(jpeg.getPath()).action(action)
                .carEcv(title).eventName(title).uploadStatus(synced).syncStatus(synced).savedStatus(1).build().getContentValues());
        // The photo row carries the count and a limit of six; the preview later shows that six as
        // its page total.
        context.getContentResolver().insert(PhotosProvider.CONTENT_URI_PHOTOS, Photo.builder()
                .seriesToken(series).seriesCreated(created).seriesPhotoToken(series + count).seriesPhotoCreated(created)
                .seriesPhotoCount(count).seriesPhotoLimitMax(6).name(jpeg.getName()).path(jpeg.getPath()).action(action)
                .uploadStatus(synced).syncStatus(synced).savedStatus(1).size("1 kB").resolution("40x30")
                .deletePeriod(fileGone ? "WEEK" : null).deleteDate(fileGone ? "2024-03-09" : null).build().getContentValues());
    }

    /**
     * Drains the looper first so adapter updates are applied, then lays the list out 1080 wide and
     * 20000 tall, so every item is bound and not only those in a phone-sized window.
     */
    private RecyclerView laidOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Reads the titles of the bound children in order; this covers every item only because laidOut
     * uses such a tall layout.
     */
    private List<String> cards() {
        RecyclerView list = laidOut(main.findViewById(R.id.gallery_recycler_view));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.gallery_series_title)).getText().toString());
        }
        return titles;
    }

    /** Opens the filter sheet from the gallery's menu, checks the radio buttons and confirms. */
    private void filter(int... radios) {
        // The filter menu item opens a bottom sheet fragment; the loop keeps the last
        // GalleryBottomSheetDialogFragment found in the manager.
        shadowOf(main).clickMenuItem(R.id.action_filter_general);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GalleryBottomSheetDialogFragment) sheet = (DialogFragment) f;
        }
        // The ids are clicked in the order given, so if two ids fall in one radio group, the last
        // one wins.
        for (int radio : radios) {
            sheet.getDialog().findViewById(radio).performClick();
        }
        // The filter applies only when OK is pressed; draining the looper afterwards lets the list
        // reload before the cards are read.
        sheet.getDialog().findViewById(R.id.filter_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seriesCardsFilterAndPreviewPagingThroughTheTappedSeries() throws Exception {
        // S1 has a sync status of 0 and the other series have 1, so the synchronization-ok filter
        // can tell them apart.
        photo("S1", "VRATNICA_VSTUP", "BA123AB", 1, 0, false);
        photo("S1", "VRATNICA_VSTUP", "BA123AB", 2, 0, false);
        photo("S2", "VELITEL", "Otvorene dvere", 1, 1, false);
        // S3's file is deleted, so its single thumbnail shows the delete information.
        photo("S3", "CARGO_VYJAZD", "OA001AA", 1, 1, true);
        setup("1234");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // newest series first; a photo whose file is gone shows when it was deleted
        assertEquals(List.of("OA001AA", "Otvorene dvere", "BA123AB"), cards());
        // Child 0 is the first card, S3, whose only photo lost its file; its inner grid is laid
        // out separately so its thumbnail exists.
        RecyclerView cargoGrid = laidOut(((ViewGroup) ((RecyclerView) main.findViewById(R.id.gallery_recycler_view))
                .getChildAt(0)).findViewById(R.id.gallery_series_recycler_view));
        assertEquals(View.VISIBLE, cargoGrid.getChildAt(0).findViewById(R.id.top_info_layout).getVisibility());
        assertEquals("2024-03-09", ((TextView) cargoGrid.getChildAt(0).findViewById(R.id.top_info_add_1)).getText().toString());

        // All actions with sync ok drops S1, whose status is 0, and the upward date order puts the
        // two remaining series in reverse of the default order.
        filter(R.id.radio_all, R.id.radio_synchronization_ok, R.id.radio_sort_by_date_upward);
        assertEquals(List.of("Otvorene dvere", "OA001AA"), cards());
        // The gate filter with any sync status leaves only S1, the one series with a
        // VRATNICA_VSTUP action.
        filter(R.id.radio_vratnica, R.id.radio_synchronization_all, R.id.radio_sort_by_date_downward);
        assertEquals(List.of("BA123AB"), cards());

        // the card shows the newest photo first: the second thumbnail is photo 1 of 2
        RecyclerView grid = laidOut(((RecyclerView) main.findViewById(R.id.gallery_recycler_view))
                .getChildAt(0).findViewById(R.id.gallery_series_recycler_view));
        // The grid has two thumbnails, one for each photo stored for S1.
        assertEquals(2, grid.getChildCount());
        // Child 1 is photo 1 of the series, so the preview opens on it and shows "1/6".
        grid.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview is started from the captured intent, so it receives the same extras the
        // gallery put in.
        GalleryPreviewActivity activity = Robolectric.buildActivity(GalleryPreviewActivity.class, preview).setup().get();
        ViewPager pager = activity.findViewById(R.id.gallery_preview_pager);
        // The page total is the series limit of six, not the two photos that exist.
        assertEquals("1/6", currentPageCount(pager));
        // paging on past the last photo comes round to the first again
        pager.setCurrentItem(2, false);
        assertEquals("2/6", currentPageCount(pager));
        // The subtitle joins the series title with the number of photos actually stored, two.
        assertEquals("BA123AB - Počet fotiek: 2", activity.getSupportActionBar().getSubtitle().toString());
    }

    /**
     * ViewPager keeps neighbouring pages as children too, so the page shown is the one whose left
     * edge equals the pager's scroll offset; the method returns null if no page lines up.
     */
    private String currentPageCount(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Each page is one 1080-wide screen, so page i starts at x = i × 1080; for example, index
        // 2 starts at 2160.
        pager.layout(0, 0, 1080, 1920);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.count)).getText().toString();
            }
        }
        return null;
    }
}
