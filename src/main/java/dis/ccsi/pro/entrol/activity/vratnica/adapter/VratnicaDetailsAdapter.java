/*
 * Shows the details of one VratnicaCar as key/value rows, one row per element of getDetails(),
 * using each detail's name and value. The list is read from mCar again on every bind and count
 * call, so it must not change size without the adapter being told. Tapping a row stores that row's
 * position, which callers read through getSelectedPosition.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaDetail;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import timber.log.Timber;

public class VratnicaDetailsAdapter extends RecyclerView.Adapter<VratnicaDetailsAdapter.ViewHolder> {

    private final String CLASS_TAG = VratnicaDetailsAdapter.class.getSimpleName();
    private final VratnicaCar mCar;
    /**
     * Not initialised, so it holds Java's default 0 and getSelectedPosition returns 0 before any
     * row has been tapped.
     */
    private int selectedPosition;
    private Context mContext;
    private final FragmentTag.Action mAction;

    public VratnicaDetailsAdapter(Context context, VratnicaCar car, FragmentTag.Action action) {
        mContext = context;
        mCar = car;
        mAction = action;
        // The typed array obtained here is not kept or read by this adapter, and is recycled at once.
        context.getResources().obtainTypedArray(R.array.keys_car_details).recycle();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public VratnicaDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_car_detail_default, parent, false);
        return new VratnicaDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VratnicaDetailsAdapter.ViewHolder holder, final int position) {
        // The position must be within getDetails(); the list is fetched again here rather than
        // cached.
        VratnicaDetail vratnicaDetail = mCar.getDetails().get(position);
        holder.mItem = vratnicaDetail;
        holder.mKey.setText(vratnicaDetail.getName());
        holder.mValue.setText(vratnicaDetail.getValue());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("setOnClickListener, car detail: " + holder.mItem);
                // Uses the position captured when the row was bound, not one looked up at tap
                // time; for example, a tap on the row bound at position 3 stores 3.
                selectedPosition = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCar.getDetails().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.key)
        TextView mKey;
        @BindView(R.id.value)
        TextView mValue;
        public VratnicaDetail mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
