/*
 * Feeds a RecyclerView with one row per Photo in the list it was given, inflating list_item_photo
 * and binding the row's views through ButterKnife. onBindViewHolder loads the photo's file with
 * Picasso as a 200x200 center-cropped thumbnail. It also sets the ECV label's visibility and its
 * ALPR prefix from that file, and writes a series counter and a size text. The list is held by
 * reference rather than copied, so the row count and contents follow whatever that list holds when
 * RecyclerView asks.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.utils.PhotoCounterUtils;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.ViewHolder> {

    private final String CLASS_TAG = PreviewAdapter.class.getSimpleName();
    private Context mContext;

    PhotosData photosData;
    List<Photo> photos;


    public PreviewAdapter(Context context, final PhotosData photosData, List<Photo> photos) {
        mContext = context;
        this.photosData = photosData;
        this.photos = photos;
    }

    /**
     * Holds one row's views, which the generated binding fills in through ButterKnife.bind; mItem
     * keeps the Photo last bound to this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        @BindView(R.id.thumbnail)
        ImageView mThumbnail;
        @BindView(R.id.photo_ecv_txt)
        TextView mEcvTxt;
        @BindView(R.id.photo_text_1)
        TextView mText1;
        @BindView(R.id.photo_text_2)
        TextView mText2;
        @BindView(R.id.cloud)
        ImageView mCloud;

        public Photo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Photo photo = photos.get(position);
        holder.mItem = photo;

        // A missing file is only logged, and Picasso is still asked to load it.
        File file = new File(photo.getPath());
        if (file.exists()) {
            Timber.i("last file EXISTS, path: " + file.getAbsolutePath());
        } else {
            Log.w(CLASS_TAG, "last file NOT Exists, path: " + file.getAbsolutePath());
        }
        Picasso.with(mContext)
                .load(file)
                .resize(200, 200)
                .centerCrop()
                .into(holder.mThumbnail);

        // The int returned by isEcvPhoto is used directly as the visibility constant for the
        // label.
        holder.mEcvTxt.setVisibility(PhotoCounterUtils.isEcvPhoto(file));
        // ALPR photos get "ALPR " put in front of the ECV label; a recycled label drops an earlier one.
        holder.mEcvTxt.setText(holder.mEcvTxt.getText().toString().replace("ALPR ", ""));
        // The label was just stripped of any "ALPR " prefix, so rebinding the same holder to an
        // ALPR photo twice yields "ALPR X", not "ALPR ALPR X".
        if (PhotoCounterUtils.isAlprEcvPhoto(file)) {
            holder.mEcvTxt.setText("ALPR " + holder.mEcvTxt.getText());
        }

        String counterFormat = mContext.getString(R.string.photo_count_status);
        // Fills photo_count_status with the photo's series count first, then its series maximum.
        String counterText = String.format(counterFormat, photo.getSeriesPhotoCount(), photo.getSeriesPhotoLimitMax());
        holder.mText1.setText(counterText);
        holder.mText2.setText(photo.getSize());

        final int uploadStatus = photo.getUploadStatus();
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the photo list; photosData plays no part in it.
        return photos.size();
    }


}
