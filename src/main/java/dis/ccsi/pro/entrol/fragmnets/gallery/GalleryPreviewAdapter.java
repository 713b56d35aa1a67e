/*
 * Supplies ViewPager pages, one per Photo in photosRaw. Each page shows the image at the matching
 * PhotosData path in a TouchImageView, along with the action icon, a series counter, the size and
 * the resolution. instantiateItem inflates a page, binds its views into this adapter's own fields,
 * fills them and adds the page to the container; destroyItem removes it again. Both lists are read
 * at the same position, so photosData must be at least as long as photosRaw.
 */
package dis.ccsi.pro.entrol.fragmnets.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.fragmnets.gallery.zoom.TouchImageView;

import java.io.File;
import java.util.List;

import lombok.Data;
import timber.log.Timber;

public class GalleryPreviewAdapter extends PagerAdapter {

    /**
     * ButterKnife rebinds these fields on every instantiateItem call, so they refer to the most
     * recently created page, which need not be the one on screen.
     */
    @BindView(R.id.image)
    TouchImageView image;
    @BindView(R.id.icon_action)
    ImageView iconAction;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.size)
    TextView size;
    @BindView(R.id.resolution)
    TextView resolution;
    @BindView(R.id.more)
    ImageView more;

    private Activity activity;
    private List<PhotosData> photosData;
    private List<Photo> photosRaw;

    private Context mContext;
    private FragmentTag.Action action;

    private LayoutInflater inflater;
    private View rootView;

    public GalleryPreviewAdapter(Activity activity, FragmentTag.Action action, List<PhotosData> photosData, List<Photo> photosRaw) {
        this.activity = activity;
        // Glide and string lookups use the application context, so image loads are tied to the
        // application's lifecycle, not the activity's.
        this.mContext = activity.getApplicationContext();
        this.action = action;
        this.photosData = photosData;
        this.photosRaw = photosRaw;
    }


    @Override
    public int getCount() {
        // The page count comes only from photosRaw.
        return this.photosRaw.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // Each page object is the inflated root itself, so comparing identity is enough; the cast
        // expects that root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(final @NonNull ViewGroup container, final int position) {
        final PhotosData data = this.photosData.get(position);
        final Photo photo = this.photosRaw.get(position);
        Timber.d("instantiateItem, position: " + position + "\n photoData: " + data + "\n photo: " + photo);

        // The inflater comes from the activity, so the page is inflated with the activity's theme.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.layout_gallery_preview_image, container, false);
        // This bind overwrites the fields left by the previously created page.
        ButterKnife.bind(this, rootView);

        File file = new File(data.getSeriesPhotoPath());
        if (file.exists()) {
            Timber.i("last file EXISTS, path: " + file.getAbsolutePath());
        } else {
            Timber.w("last file NOT Exists, path: " + file.getAbsolutePath());
        }
        // Decodes the image to fit within 800x800 while keeping its aspect ratio; a missing file
        // was only logged above.
        Glide.with(mContext).load(file)
                .override(800, 800)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(image);

        iconAction.setImageResource(this.action.getIcon());
        // Uses photo_counter, filled with the series count first and then the maximum.
        String counterFormat = mContext.getString(R.string.photo_counter);
        String counterText = String.format(counterFormat, photo.getSeriesPhotoCount(), photo.getSeriesPhotoLimitMax());

        count.setText(counterText);
        size.setText(photo.getSize());
        resolution.setText(photo.getResolution());

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((ViewPager) container).addView(rootView);
        // The returned root is the object that ViewPager later hands back to isViewFromObject and
        // destroyItem.
        return rootView;
    }

    /**
     * The cast expects the page object to be the RelativeLayout created in instantiateItem.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final @NonNull Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    /**
     * Shows the options popup menu anchored to the given view
     */
    private void showPopupMenu(View view) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_gallery_preview_option, popup.getMenu());
        // Clicks on the inflated menu's items go to MenuItemClickListener.
        popup.setOnMenuItemClickListener(new MenuItemClickListener());
        popup.show();
    }

    /**
     * Click listener for popup menu items
     */
    @Data
    class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // The two handled items return true to consume the click; any other id falls through
            // and returns false, leaving it to other handlers.
            switch (menuItem.getItemId()) {
                case R.id.action_add_favourite:
                    Toast.makeText(mContext, "Add to favourite", Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.action_play_next:
                    Toast.makeText(mContext, "Play next", Toast.LENGTH_SHORT).show();
                    return true;
                default:
            }
            return false;
        }
    }
}
