/*
 * Shows one row per event, with the photo count only on the row tapped last. A tap records its
 * position, drops the old photo and passes the event to the listener. setPhoto later supplies that
 * event's newest photo, and the next bind of the row shows its count.
 */
package dis.ccsi.pro.entrol.activity.velitel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.velitel.fragment.VelitelFragment;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.db.Photo;

import java.util.List;

import timber.log.Timber;

/**
 * Lists the commander's events from the setup. A tap hands the event to the listener, which opens
 * the camera for it; the last photo taken is then shown on that event's row.
 */
public class VelitelAdapter extends RecyclerView.Adapter<VelitelAdapter.ViewHolder> {

    private final String CLASS_TAG = VelitelAdapter.class.getSimpleName();
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes to it appear on the
     * next redraw.
     */
    private final List<Event> mValues;
    private Context mContext;
    private final VelitelFragment.OnVelitelListener mListener;
    /**
     * The adapter position of the last tapped row; NO_POSITION until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Read only for the row at selectedPosition; set through setPhoto and cleared on every tap.
     */
    private Photo photo;

    public VelitelAdapter(Context context, List<Event> events, VelitelFragment.OnVelitelListener listener) {
        mContext = context;
        mValues = events;
        mListener = listener;
    }

    /**
     * The last photo of the series taken for the event tapped last.
     */
    public void setPhoto(Photo photo) {
        // Nothing is redrawn here; the count shows on the next bind of the selected row.
        this.photo = photo;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_velitel_event, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.mEventName.setText(holder.mItem.getName());

        // Example: a photo with series count 2 and limit 5 shows "2/5" on the selected row. Every
        // other row hides the view, because recycled rows keep their old visibility.
        if (photo != null && position == selectedPosition) {
            holder.mSeriesCount.setText(photo.getSeriesPhotoCount() + "/" + photo.getSeriesPhotoLimitMax());
            holder.mSeriesCount.setVisibility(View.VISIBLE);
        } else {
            holder.mSeriesCount.setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("setOnClickListener, event: " + holder.mItem);
                // Taken at tap time, so the position stays correct even if rows moved after this
                // bind.
                selectedPosition = holder.getAdapterPosition();
                // Cleared so the previous event's count can't appear on the newly tapped row
                // before setPhoto gives the new photo.
                photo = null;
                if (mListener != null) {
                    mListener.onVelitelEventInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null event list shows no rows instead of throwing.
        return mValues != null ? mValues.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.event_name)
        TextView mEventName;
        @BindView(R.id.series_count)
        TextView mSeriesCount;
        public Event mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Fills mEventName and mSeriesCount through VelitelAdapter$ViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
