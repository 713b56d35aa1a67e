/*
 * Keeps two lists. mOriginalValues holds the cars of one direction after any offline filtering;
 * mValues holds the rows shown, which setFilter narrows and setSelectedPosition restores. Each row
 * is drawn from the car's detail map and the selected row is highlighted. A selection made through
 * setSelectedPosition clicks its row once on the next bind, so the listener opens that car as if
 * it had been tapped. setOriginalValues and filterByCarToken replace the lists without notifying
 * the RecyclerView, so callers redraw afterwards.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.vratnica.fragment.VratnicaFragment;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.GuavaHelper;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.enums.JsonKeys;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.dto.vratnica.Vratnica;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaData;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaDetail;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Lists the gate's cars for one direction (vstup or vystup). The original list is kept apart from
 * the shown one, so a search filter can always go back to it. A tap hands the car to the listener.
 */
public class VratnicaAdapter extends RecyclerView.Adapter<VratnicaAdapter.ViewHolder> {

    private final String CLASS_TAG = VratnicaAdapter.class.getSimpleName();
    private List<VratnicaCar> mOriginalValues = new ArrayList<>();
    private List<VratnicaCar> mValues = new ArrayList<>();
    private Context mContext;
    private FragmentTag.Action mAction;
    private final VratnicaFragment.OnVratnicaListener mListener;
    /**
     * Index into mValues, the shown list; it is reset whenever that list is replaced, except in
     * setSelectedPosition.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Set by setSelectedPosition: the selected row opens its details once, when it is next bound.
     */
    private boolean clickSelected;

    public VratnicaAdapter(Context context, Vratnica data, FragmentTag.Action action, VratnicaFragment.OnVratnicaListener listener) {
        mContext = context;
        mListener = listener;
        setOriginalValues(data, action);
    }

    /**
     * Takes the cars of the action's direction; a missing direction or car list gives an empty
     * list. Any search filter and selection are dropped.
     */
    public void setOriginalValues(Vratnica data, FragmentTag.Action action) {
        mAction = action;
        VratnicaData direction = null;
        if (data != null) {
            if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
                direction = data.getVstup();
            } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                direction = data.getVystup();
            }
        }
        // mOriginalValues may be the direction's own list, while mValues is always a new copy, so
        // filtering the shown rows never changes the original.
        mOriginalValues = (direction != null && direction.getCars() != null) ? direction.getCars() : new ArrayList<VratnicaCar>();
        mValues = new ArrayList<>(mOriginalValues);
        selectedPosition = RecyclerView.NO_POSITION;
        // Drops a pending open-on-bind, so a new list can't click a row chosen from the old one.
        clickSelected = false;
        Timber.d("setOriginalValues, action: " + action + ", cars: " + mOriginalValues.size());
    }

    public List<VratnicaCar> getMOriginalValues() {
        return mOriginalValues;
    }

    /**
     * False both for a null list and for an empty one.
     */
    public boolean hasData() {
        return mOriginalValues != null && !mOriginalValues.isEmpty();
    }

    /**
     * Offline: drops the cars whose car token already has a saved local record for this action,
     * because those cars have already passed the gate since the list was loaded.
     */
    public void filterByCarToken(FragmentTag.Action action) {
        List<PhotosData> saved = DatabaseHelper.getInstance(mContext)
                .findPhotosDataByAction(action, null, null, Status.Save.OK, null);
        // Manual cars are saved without a car token, and the grouping rejects null keys.
        List<PhotosData> withToken = new ArrayList<>();
        for (PhotosData photosData : saved) {
            if (photosData.getCarToken() != null) {
                withToken.add(photosData);
            }
        }
        Multimap<String, PhotosData> byCarToken = GuavaHelper.groupPhotosDataByCarToken(withToken);
        // With no grouping there is nothing to compare against, so both lists stay as they are.
        if (byCarToken == null) {
            return;
        }

        List<VratnicaCar> remaining = new ArrayList<>();
        for (VratnicaCar car : mOriginalValues) {
            // Cars without a token always stay. Example: saved tokens {A}, with cars A, B and one
            // without a token, leaves B and the tokenless car.
            if (car.getCarToken() == null || !byCarToken.containsKey(car.getCarToken())) {
                remaining.add(car);
            }
        }
        Timber.d("filterByCarToken, action: " + action + ", cars: " + mOriginalValues.size() + " -> " + remaining.size());
        mOriginalValues = remaining;
        mValues = new ArrayList<>(remaining);
        selectedPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Shows the given cars (a search result or the original list) and redraws the list.
     */
    public void setFilter(List<VratnicaCar> cars) {
        mValues = new ArrayList<>(cars);
        selectedPosition = RecyclerView.NO_POSITION;
        // Redraws everything, because the shown list changed and the highlight was cleared.
        notifyDataSetChanged();
    }

    /**
     * The position indexes the original list; the caller redraws that row.
     */
    public void setSelectedPosition(int selectedPosition) {
        // The sizes differ only while a filter narrows the list. Restoring the full list makes the
        // position, taken from the original list, point at the same car. Example: 10 cars with 3
        // shown, selecting 7 shows all 10 again and highlights row 7.
        if (mValues.size() != mOriginalValues.size()) {
            mValues = new ArrayList<>(mOriginalValues);
            notifyDataSetChanged();
        }
        this.selectedPosition = selectedPosition;
        clickSelected = true;
    }

    /**
     * The car's details by their key (for example "ecv", "miesto_urcenia").
     */
    public Map<String, VratnicaDetail> createDetailMap(VratnicaCar car) {
        Map<String, VratnicaDetail> details = new HashMap<>();
        if (car.getDetails() != null) {
            for (VratnicaDetail detail : car.getDetails()) {
                // Keys are unique in the map, so a later detail with the same key replaces an
                // earlier one.
                details.put(detail.getKey(), detail);
            }
        }
        return details;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_vratnica_car, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        Map<String, VratnicaDetail> details = createDetailMap(holder.mItem);
        VratnicaDetail ecv = details.get(JsonKeys.KEY_ECV.getKey());
        VratnicaDetail miestoUrcenia = details.get(JsonKeys.KEY_MIESTO_URCENIA.getKey());

        holder.mEcv.setText(ecv != null ? ecv.getValue() : null);
        holder.mMiestoUrcenia.setText(miestoUrcenia != null ? miestoUrcenia.getValue() : null);
        if (miestoUrcenia != null && miestoUrcenia.getColor() != null) {
            // The colour text must be a form Color.parseColor accepts, such as #RRGGBB, or it
            // throws IllegalArgumentException during the bind.
            holder.mMiestoUrcenia.setBackgroundColor(Color.parseColor(miestoUrcenia.getColor()));
        } else {
            // Set on every bind, because a recycled view keeps the previous row's background.
            holder.mMiestoUrcenia.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.mTime.setText(holder.mItem.getTime());
        holder.mDate.setText(holder.mItem.getDate());

        // Likewise reset on every bind, so only the selected position is green.
        holder.mView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(mContext, R.color.md_light_green_A400) : Color.TRANSPARENT);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("setOnClickListener, car: " + holder.mItem);
                if (mListener != null) {
                    mListener.onVratnicaCarInteraction(holder.mItem, v);
                }
            }
        });

        // The flag is cleared before performClick, so a later rebind of the row doesn't open it
        // again. The click runs the listener set just above, during the bind.
        if (position == selectedPosition && clickSelected) {
            clickSelected = false;
            holder.mView.performClick();
        }
    }

    @Override
    public int getItemCount() {
        // mValues is never null: it starts as an empty list and is only ever replaced by new
        // lists.
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.ecv)
        TextView mEcv;
        @BindView(R.id.miesto_urcenia)
        TextView mMiestoUrcenia;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.date)
        TextView mDate;
        public VratnicaCar mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Fills the four text views through VratnicaAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
