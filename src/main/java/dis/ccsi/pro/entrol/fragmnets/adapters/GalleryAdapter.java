/*
 * Turns a flat list of photo records and a list of raw photos into one card per series, each card
 * with a nested grid of that series' photos. setPhotosData and setPhotosRaw group both lists into
 * multimaps and snapshot the key order. onBindViewHolder takes the card's key by position, reads
 * the header from the first record under that key and looks the same key up in the raw map for the
 * count and the grid. setFilterData stores the filter choice and regroups the kept full list.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.common.collect.Multimap;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.cons.UI;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnGalleryFilterEvent;
import dis.ccsi.pro.entrol.db.GuavaHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.GalleryFragment;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.GridSpacingItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.fragmnets.gallery.GalleryFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class GalleryAdapter extends RecyclerView.Adapter <GalleryAdapter.ViewHolder> {

	private final String CLASS_TAG = GalleryAdapter.class.getSimpleName();

	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View mView;
		
		@BindView(R.id.gallery_series_title) TextView mSeriesTitle;
		@BindView(R.id.gallery_series_photos_count) TextView mSeriesCount;
		@BindView(R.id.gallery_series_date) TextView mSeriesDate;
		@BindView(R.id.gallery_series_recycler_view) RecyclerView mSeriesRecyclerView;
		@BindView(R.id.gallery_series_action_type) TextView mSeriesActionType;
		@BindView(R.id.gallery_series_additional_info) TextView mSeriesAddInfo;
		@BindView(R.id.icon_action) ImageView mIconAction;
		@BindView(R.id.icon_data_sync_status) ImageView mIconDataSyncStatus;

		public String mSeriesToken;
		/**
		 * Set once the shared spacing decoration is on this holder's grid, so rebinding a recycled
		 * holder does not add it again; RecyclerView stacks every decoration it is given.
		 */
		private boolean flagDecorator = false;


		public ViewHolder(View view) {
			super(view);
			mView = view;
			ButterKnife.bind(this, view);
		}

	}

	private Context mContext;

	List<String> photosDataKeys;
	List<String> photosRawKeys;

	Multimap<String, PhotosData> groupedPhotosData;
	Multimap<String, Photo> groupedPhotosRaw;

	/**
	 * The unfiltered list as last set; the grouped map and keys are derived from it.
	 */
	List<PhotosData> photosData;
	List<Photo> photosRaw;

	private OnGalleryFilterEvent filter = null;

	private final GalleryFragment.OnGalleryListener mListener;

	private GridSpacingItemDecoration decorator;


	// Constructor
	public GalleryAdapter(Context context,
						  List<PhotosData> items,
						  List<Photo> photosRaw,
						  GalleryFragment.OnGalleryListener listener
	) {
		mContext = context;

		this.photosData = items;
		setPhotosData(items);

		this.photosRaw = photosRaw;
		setPhotosRaw(photosRaw);

		mListener = listener;

		decorator = new GridSpacingItemDecoration(2, UI.dpToPx(mContext, 1), true);
	}

	public void setPhotosData(List<PhotosData> photosData) {
		// The full list is kept before filtering so that a later setFilterData can filter it
		// afresh.
		this.photosData = photosData;
		// The cards show the series the filter sheet's choice leaves; the lists load newest first.
		this.groupedPhotosData = GuavaHelper.groupPhotosDataBySeriesToken(filter != null ? filter(photosData) : photosData);
		// A null grouping leaves an empty key list, so getItemCount reports 0 and no card binds.
		this.photosDataKeys = (groupedPhotosData != null) ? new ArrayList<>(groupedPhotosData.keySet()) : new ArrayList<String>();
		// Only DATE_UP flips the order; with no filter or any other sort value the map's key order
		// is used as is.
		if (filter != null && GalleryFilter.Sort.DATE_UP.equals(filter.getSortDate())) {
			Collections.reverse(photosDataKeys);
		}
	}

	public void setPhotosRaw(List<Photo> photosRaw) {
		this.photosRaw = photosRaw;
		this.groupedPhotosRaw = GuavaHelper.groupPhotosRaw(photosRaw);

		if (null != groupedPhotosRaw) {
			this.photosRawKeys = new ArrayList<>(groupedPhotosRaw.keySet());
		} else {
			photosRawKeys = new ArrayList<>();
		}
	}

	@Override
	public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
														int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_gallery, parent, false);
		return new GalleryAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		Timber.d("onBindViewHolder, position: " + position + ", holder.flagDecorator: " + holder.flagDecorator);

		String serieToken;

		String currentKey = photosDataKeys.get(position);
		// A Guava multimap's keySet only holds keys that have values, so this collection is not
		// empty and next() below finds a record.
		Collection<PhotosData> listPhotoData = groupedPhotosData.get(currentKey);
		Collection<Photo> listPhotoRaw = null;
		if (null != groupedPhotosRaw) {
			listPhotoRaw = groupedPhotosRaw.get(currentKey);
		}

		// The first record of the series stands for the whole card: its action, sync status, title
		// fields and date fill the header.
		PhotosData current = listPhotoData.iterator().next();

		serieToken = current.getSeriesToken();
		holder.mSeriesToken = serieToken;

		// valueOf throws IllegalArgumentException if the stored action string is not exactly the
		// name of a constant.
		FragmentTag.Action currAction = FragmentTag.Action.valueOf(current.getAction());
		// A subtitle id of 0 means none; with title T and subtitle S the header reads "T - S",
		// otherwise just T.
		String addText = currAction.getSubtitle() != 0 ? " - " + mContext.getString(currAction.getSubtitle()) : "";
		String serieTitle = mContext.getString(currAction.getTitle()) + addText;

		holder.mIconAction.setImageResource(currAction.getIcon());
		// Status 0 shows the crossed-out cloud; any other value shows the done cloud.
		int syncIcon = (current.getSyncStatus().intValue() == 0) ? R.drawable.ic_cloud_off_black_18dp : R.drawable.ic_cloud_done_black_18dp;
		holder.mIconDataSyncStatus.setImageResource(syncIcon);
		holder.mSeriesActionType.setText(serieTitle);
		// Hidden first because holders are recycled; only the gate actions below make it visible
		// again.
		holder.mSeriesAddInfo.setVisibility(View.GONE);


		if (FragmentTag.Action.VRATNICA_VSTUP.equals(currAction) || FragmentTag.Action.VRATNICA_VYSTUP.equals(currAction)) {
			holder.mSeriesTitle.setText(current.getCarEcv());

			// Joins note and driver name with " - " only when both are present: note N and driver
			// D give "N - D", driver alone gives "D", and neither gives an empty line.
			StringBuilder sb = new StringBuilder();
			if (current.getNote() != null) {
				sb.append(current.getNote());
			}

			if (current.getCarDriverName() != null) {
				if (sb.length() > 0) {
					sb.append(" - ");
				}
				sb.append(current.getCarDriverName());
			}

			holder.mSeriesAddInfo.setText(sb.toString());
			holder.mSeriesAddInfo.setVisibility(View.VISIBLE);

		} else if (FragmentTag.Action.CARGO_VYJAZD.equals(currAction) || FragmentTag.Action.CARGO_NAVRAT.equals(currAction)) {
			holder.mSeriesTitle.setText(current.getCarEcv());

		} else if (FragmentTag.Action.VELITEL.equals(currAction)) {
			holder.mSeriesTitle.setText(current.getEventName());
		}


		Integer photoCnt = 0;
		// The count comes from the raw photos under this key, so a series without raw photos reads
		// 0.
		if (null != listPhotoRaw && !listPhotoRaw.isEmpty()) {
			photoCnt = listPhotoRaw.size();
		}
		String itemCount = String.format(mContext.getString(R.string.gallery_photo_count_status), photoCnt);
		holder.mSeriesCount.setText(itemCount);

		holder.mSeriesDate.setText(current.getSeriesCreated());

		/*
		 * ****************** Inner Recycle View ************************
		 */

		if (null != listPhotoRaw && !listPhotoRaw.isEmpty()) {
			// A new inner adapter is built on every bind; its item count is the number of records
			// in the series.
			GalleryCardAdapter innerAdapter = new GalleryCardAdapter(mContext, listPhotoData, listPhotoRaw);
			if (innerAdapter.getItemCount() > 0) {
				if (!holder.flagDecorator) {
					holder.mSeriesRecyclerView.addItemDecoration(decorator);
					holder.flagDecorator = true;

					Timber.d("onBindViewHolder, position: " + position + ", holder.flagDecorator: " + holder.flagDecorator);
				}
				holder.mSeriesRecyclerView.setItemAnimator(new DefaultItemAnimator());
				holder.mSeriesRecyclerView.setAdapter(innerAdapter);
				holder.mSeriesRecyclerView.setVisibility(View.VISIBLE);
			} else {
				holder.mSeriesRecyclerView.setVisibility(View.GONE);
			}
		} else {
			holder.mSeriesRecyclerView.setVisibility(View.GONE);
		}

		// The click reads holder.mSeriesToken when it fires, so it reports the series of the
		// holder's latest bind.
		holder.mView.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != mListener) {
							Timber.d("setOnClickListener, serieToken: " + holder.mSeriesToken);
						}
					}
				}
		);

	}

	@Override
	public int getItemCount() {
		return photosDataKeys.size();
	}

	/**
	 * Replaces any earlier filter; regrouping starts from the stored full list, so filters do not
	 * pile up.
	 */
	public void setFilterData(OnGalleryFilterEvent event) {

		this.filter = event;

		setPhotosData(photosData);
	}

	/**
	 * The rows of the filter's action (ALL: every action) and sync state (ALL, SYNC_OK: sync status
	 * not 0, SYNC_NOK: 0).
	 */
	private List<PhotosData> filter(List<PhotosData> rows) {
		// ALL skips the action step; otherwise the helper selects the rows of that action.
		Iterable<PhotosData> byAction = GalleryFilter.Action.ALL.equals(filter.getAction()) ? rows : GuavaHelper.filterPhotosDataByAction(rows, filter.getAction());
		List<PhotosData> shown = new ArrayList<>();
		// A null result from the helper iterates the still-empty output list, so nothing is kept.
		for (PhotosData row : (byAction != null) ? byAction : shown) {
			boolean synced = row.getSyncStatus().intValue() != 0;
			// SYNC_OK keeps rows whose status is not 0; any other non-ALL value keeps rows with
			// status 0. Example: status 2 under SYNC_NOK gives synced true against false, so the
			// row is dropped.
			if (GalleryFilter.SyncType.ALL.equals(filter.getSyncType()) || synced == GalleryFilter.SyncType.SYNC_OK.equals(filter.getSyncType())) {
				shown.add(row);
			}
		}
		return shown;
	}

}
