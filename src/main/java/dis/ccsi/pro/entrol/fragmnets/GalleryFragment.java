/*
 * Shows the stored photos as cards in a RecyclerView and keeps them in step with the database.
 * onCreateView loads two lists, photo data and raw photo records, and builds a GalleryAdapter only
 * when the data list is non-empty. Otherwise it hides the list and shows an info layout.
 * Pull-to-refresh and synchronization events both go through onRefresh, which reloads both lists
 * into the existing adapter. Filter choices from the bottom sheet arrive as bus events and are
 * handed to the adapter.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnGalleryFilterEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnSynchronizationEvent;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.adapters.GalleryAdapter;

import java.util.List;

import timber.log.Timber;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnGalleryListener} interface.
 */
public class GalleryFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener {

  private static final String CLASS_TAG = "GalleryFragment";
  /**
   * Host activity, set in onAttach and cleared in onDetach; it is passed to the adapter when the
   * adapter is built.
   */
  private OnGalleryListener mListener;
  List<PhotosData> photosData;
  List<Photo> photosRaw;
  private GalleryAdapter adapter;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.gallery_recycler_view) RecyclerView recyclerView;
  @BindView(R.id.center_layout) RelativeLayout infoLayout;

  public static GalleryFragment newInstance() {
    GalleryFragment fragment = new GalleryFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  public GalleryFragment() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag onCreateOptionsMenu is not called for this fragment, and the filter item
    // never appears.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
    ButterKnife.bind(this, rootView);

    context = rootView.getContext();

    // Both lists are loaded per view creation, newest id first; onRefresh loads them again.
    photosData = DatabaseHelper.getInstance(context).loadAllPhotosData(Query.Order.ID_DESC);
    photosRaw = DatabaseHelper.getInstance(context).loadAllPhotos(Query.Order.ID_DESC, Boolean.FALSE);

    // Only the data list decides this branch; photosRaw goes to the adapter as loaded. The refresh
    // listener is attached only here, so an empty gallery cannot be pulled to refresh.
    if (photosData != null && photosData.size() > 0) {
      swipeRefreshLayout.setOnRefreshListener(this);
      adapter = new GalleryAdapter(getContext(), photosData, photosRaw, mListener);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      recyclerView.setAdapter(adapter);

      swipeRefreshLayout.setColorSchemeResources(
          android.R.color.holo_red_dark,
          android.R.color.holo_green_dark,
          android.R.color.holo_orange_light,
          android.R.color.holo_red_light);
    } else {
      // Empty case, for example zero photos data: the list and refresh layout are hidden and
      // adapter stays null, which the menu, refresh and filter handlers all check for.
      swipeRefreshLayout.setVisibility(View.GONE);
      recyclerView.setVisibility(View.GONE);
      infoLayout.setVisibility(View.VISIBLE);
    }

    return rootView;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_fragment_gallery_cards, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Timber.d("onOptionsItemSelected,");
    if (item.getItemId() == R.id.action_filter_general) {
      Timber.d("onOptionsItemSelected, action_filter_general");
      // The filter sheet opens only when the gallery has photos (an adapter). Otherwise the menu
      // tap does nothing.
      if (adapter != null) {
        BottomSheetDialogFragment bottomSheetDialogFragment =
            new GalleryBottomSheetDialogFragment();
        bottomSheetDialogFragment.show(getFragmentManager(),
            bottomSheetDialogFragment.getTag());
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
    // Registering here and unregistering in onPause limits the Otto subscriptions below to the
    // resumed state, so a synchronization or filter event posted while paused does not reach this
    // fragment.
    BusProvider.getInstance().register(this);
    super.onResume();
  }

  @Override public void onPause() {
    BusProvider.getInstance().unregister(this);
    super.onPause();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement OnGalleryListener fails at attach time instead of later
    // through a null listener.
    if (context instanceof OnGalleryListener) {
      mListener = (OnGalleryListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnGalleryListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override public void onRefresh() {
    // Only onCreateView makes infoLayout visible, when the first load found no photos data, and
    // that is also the only case with a null adapter. This check keeps the reload away from that
    // null adapter, so a gallery that started empty is not refilled here.
    if (infoLayout.getVisibility() != View.VISIBLE) {
      photosData = DatabaseHelper.getInstance(context).loadAllPhotosData(Query.Order.ID_DESC);
      photosRaw = DatabaseHelper.getInstance(context).loadAllPhotos(Query.Order.ID_DESC, Boolean.FALSE);
      adapter.setPhotosData(photosData);
      adapter.setPhotosRaw(photosRaw);
      adapter.notifyDataSetChanged();
    }

    // Also reached from the synchronization handler when no pull is in progress, so the spinner is
    // stopped only if it is running.
    if (swipeRefreshLayout.isRefreshing()) {
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  public interface OnGalleryListener {
    void onGalleryInteraction(Photo photo);
  }

  @Subscribe public void onSynchronizationResponse(OnSynchronizationEvent event) {
    Log.w(CLASS_TAG, "onSynchronizationResponse, event: " + event);
    // A finished synchronization reloads the cards the same way as a pull-to-refresh.
    onRefresh();
  }

  @Subscribe public void onFilterDataEvent(OnGalleryFilterEvent event) {
    Timber.d("onFilterDataEvent, event: " + event);

    // Filter events are ignored when there is no adapter; a filter that left no card may be changed.
    if (adapter != null) {
      adapter.setFilterData(event);
      adapter.notifyDataSetChanged();
    }
  }
}
