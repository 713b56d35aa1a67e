/*
 * Shows the photos of one series as a grid of cells, reading a photo record and a raw photo at the
 * same position from two parallel lists. Each bind loads the photo file's thumbnail, or shows a
 * delete date when the file is gone and the photo was deleted. It then fills the plate label,
 * counter, size, resolution and sync icon. Tapping a thumbnail opens GalleryPreviewActivity at
 * that cell's position.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import dis.ccsi.pro.entrol.GalleryPreviewActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.utils.PhotoCounterUtils;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import timber.log.Timber;

public class GalleryCardAdapter extends RecyclerView.Adapter<GalleryCardAdapter.ViewHolder> {

	private final String CLASS_TAG = GalleryCardAdapter.class.getSimpleName();

	public class ViewHolder extends RecyclerView.ViewHolder {
		
		public final View mView;

		@BindView(R.id.top_info_layout) LinearLayout mTopInfoLyt;
		@BindView(R.id.top_info_add_1) TextView mTopInfo1;

		@BindView(R.id.thumbnail) ImageView mThumbnail;
		@BindView(R.id.photo_ecv_txt) TextView mEcvTxt;

		@BindView(R.id.bottom_info_layout) LinearLayout mBottomInfoLyt;
		@BindView(R.id.count) TextView mCount;
		@BindView(R.id.size) TextView mSize;
		@BindView(R.id.resolution) TextView mResolution;
		@BindView(R.id.cloud) ImageView mCloud;


		public PhotosData mPhotosData;
		public Photo mPhoto;


		public ViewHolder(View view) {
			super(view);
			mView = view;
			ButterKnife.bind(this, view);
		}

	}

	// Opens the series preview at the clicked photo's position
	@Data
	@AllArgsConstructor
	@ToString
	class OnImageClickListener implements View.OnClickListener {
		/**
		 * Position of the tapped cell in this adapter, sent to the preview as POSITION.
		 */
		private int position;

		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent(mContext, GalleryPreviewActivity.class);
			myIntent.putExtra(GalleryPreviewActivity.POSITION, position);
			// Both tokens come from the first raw photo; only the position tells the preview which
			// cell was tapped.
			myIntent.putExtra(GalleryPreviewActivity.SERIES_TOKEN, photosRaw.get(0).getSeriesToken());
			myIntent.putExtra(GalleryPreviewActivity.SERIES_PHOTO_TOKEN, photosRaw.get(0).getSeriesPhotoToken());
			mContext.startActivity(myIntent);
		}

	}


	private Context mContext;

	List<PhotosData> photosData;
	ArrayList<Photo> photosRaw;


	public GalleryCardAdapter(Context context,
							  Collection<PhotosData> items,
							  Collection<Photo> photos
	) {
		mContext = context;
		// Both collections are copied, so later changes to the caller's collections do not reach
		// this adapter.
		this.photosData = new ArrayList<>(items);
		this.photosRaw = new ArrayList<>(photos);
	}


	public void setPhotosData(final List<PhotosData> photosData) {
		// Unlike the constructor, the setters keep the given list itself.
		this.photosData = photosData;
	}

	public void setPhotosRaw(final ArrayList<Photo> photosRaw) {
		this.photosRaw = photosRaw;
	}


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
														int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_gallery_card, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Timber.d("onBindViewHolder, position: " + position );

		PhotosData currPhotosData = photosData.get(position);
		// Position indexes both lists, so photosRaw needs at least as many entries as photosData,
		// whose size getItemCount reports.
		Photo currPhoto = photosRaw.get(position);

		holder.mPhotosData = currPhotosData;
		holder.mPhoto = currPhoto;

		File imgFile = new  File(currPhoto.getPath());
		// A recycled cell drops the thumbnail of the photo it showed before.
		Picasso.with(mContext).cancelRequest(holder.mThumbnail);
		holder.mThumbnail.setImageDrawable(null);

		// The thumbnail loads only when the file exists. A missing file of a deleted photo shows
		// the top bar with its delete date, and any other missing file just logs a warning and
		// leaves the thumbnail empty.
		if(imgFile.exists()) {
			Timber.i("last file EXISTS, path: " + imgFile.getAbsolutePath()  );
			holder.mTopInfoLyt.setVisibility(View.GONE);
			Picasso.with(mContext).load(imgFile).resize(200, 200).centerCrop().into(holder.mThumbnail);

		} else if (!imgFile.exists() && currPhoto.wasDeleted()) {
			holder.mTopInfoLyt.setVisibility(View.VISIBLE);
			holder.mTopInfo1.setText(currPhoto.getDeleteDate());
		} else {
			holder.mTopInfoLyt.setVisibility(View.GONE);
			Log.w(CLASS_TAG, "last file NOT Exists, path: " + imgFile.getAbsolutePath()  );
		}

		// The helper's result is passed straight to setVisibility, so it is a View visibility
		// value.
		holder.mEcvTxt.setVisibility(PhotoCounterUtils.isEcvPhoto(imgFile));
		// ALPR photos get "ALPR " placed in front of the label; a recycled label drops an earlier one.
		holder.mEcvTxt.setText(holder.mEcvTxt.getText().toString().replace("ALPR ", ""));
		// Example: a recycled label "ALPR T" is first cut back to "T" and gets the prefix again
		// only when this file is an ALPR photo.
		if (PhotoCounterUtils.isAlprEcvPhoto(imgFile)) {
			holder.mEcvTxt.setText("ALPR " + holder.mEcvTxt.getText());
		}

		// The photo_counter string gets the photo's series count and the series limit max, in that
		// order.
		String counterText = String.format(
				mContext.getString(R.string.photo_counter),
				currPhoto.getSeriesPhotoCount(),
				currPhoto.getSeriesPhotoLimitMax());

		holder.mCount.setText(counterText);
		holder.mSize.setText(currPhoto.getSize());
		holder.mResolution.setText(currPhoto.getResolution());

		int syncIcon = (currPhoto.getSyncStatus().intValue() == 0) ? R.drawable.ic_cloud_off_white_18dp : R.drawable.ic_cloud_done_white_18dp;
		holder.mCloud.setImageResource(syncIcon);

		// A new listener per bind carries this bind's position, so a recycled cell opens the photo
		// it now shows.
		holder.mThumbnail.setOnClickListener(new OnImageClickListener(position));
	}

	@Override
	public int getItemCount() {
		return photosData.size();
	}

}
