/*
 * Feeds the warehouse list from a ResponseNfcVstupka into a RecyclerView. A null response or a
 * null list gives zero rows, and each bound row shows its item's sklad text. A row tap posts
 * OnCargoSkladSelectItem with that row's item on the shared bus rather than calling back directly,
 * and callers set and read selectedPosition through its setter and getter.
 */
package dis.ccsi.pro.entrol.activity.cargo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladSelectItem;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.util.List;

import timber.log.Timber;

public class SkladAdapter extends RecyclerView.Adapter<SkladAdapter.ViewHolder> {

    private final String CLASS_TAG = SkladAdapter.class.getSimpleName();

    private final View skladView;
    private List<VratnicaVstupkaTovarSkladData> mValues = null;
    private Context mContext;

    /**
     * NO_POSITION means nothing is selected. Binding here does not read this value; callers set it
     * and read it back.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    private FragmentTag.Action mAction;

    public SkladAdapter(Context context, final ResponseNfcVstupka responseNfcVstupka,
                        final FragmentTag.Action action, final View skladView) {
        this.mContext = context;
        this.mAction = action;
        // A null response and a null list from it both leave mValues null, which getItemCount
        // treats as empty.
        this.mValues = responseNfcVstupka != null ? responseNfcVstupka.getVstupkaData() : null;
        this.skladView = skladView;
    }

    public List<VratnicaVstupkaTovarSkladData> getMValues() {
        return mValues;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public SkladAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder, selectedPosition: "+selectedPosition);

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cargo_sklad_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SkladAdapter.ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder, position: "+position+", selectedPosition: "+selectedPosition);


        // mValues is read without a null check. RecyclerView only binds positions below
        // getItemCount, which is zero when mValues is null.
        holder.mItem = mValues.get(position);
        holder.mSklad.setText(holder.mItem.getSklad());

        // The listener reads holder.mItem at click time, so a recycled holder posts the item it
        // was last bound to, not the one from its first bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final VratnicaVstupkaTovarSkladData tovar = holder.mItem;
                Timber.d("setOnClickListener, tovar: "+tovar);
                BusProvider.getInstance().post(new OnCargoSkladSelectItem(tovar));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    public boolean hasData() {
        // True only when at least one row exists; a null list and an empty list both give false.
        return mValues != null && !mValues.isEmpty();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;

        @BindView(R.id.sklad)
        TextView mSklad;

        public VratnicaVstupkaTovarSkladData mItem;

        public ViewHolder(View view) {
            super(view);

            mView = view;

            // Fills mSklad from R.id.sklad; binding throws if the row layout lacks that view.
            ButterKnife.bind(this, view);
        }
    }
}
