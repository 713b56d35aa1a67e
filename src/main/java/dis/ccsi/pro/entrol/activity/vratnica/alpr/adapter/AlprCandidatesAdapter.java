/*
 * Lists AlprCandidate entries in a RecyclerView, one row per candidate. Each row shows the
 * candidate's plate and its confidence, rounded to two decimals and placed into the
 * alpr_percent_result string resource. Rows have no click handling. The list given to the
 * constructor is used directly, and getMValues returns that same reference.
 */
package dis.ccsi.pro.entrol.activity.vratnica.alpr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.alpr.AlprCandidate;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.util.List;

import timber.log.Timber;

public class AlprCandidatesAdapter extends RecyclerView.Adapter<AlprCandidatesAdapter.ViewHolder> {

    private final String CLASS_TAG = AlprCandidatesAdapter.class.getSimpleName();
    private List<AlprCandidate> mValues = null;
    private Context mContext;
    private FragmentTag.Action mAction;

    public List<AlprCandidate> getMValues() {
        return mValues;
    }

    public AlprCandidatesAdapter(Context context, List<AlprCandidate> data, FragmentTag.Action action) {
        mContext = context;
        mAction = action;
        mValues = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_alpr_candidate_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Timber.d("onBindViewHolder, position: " + position);
        holder.mItem = mValues.get(position);
        holder.mAlprCandidateEcv.setText(holder.mItem.getPlate());
        // Rounds to two decimals with the device's default locale, so the decimal separator can
        // differ; a confidence of 87.456 becomes "87.46", or "87,46" under a comma locale.
        String value = String.format("%.2f", holder.mItem.getConfidence());
        // The rounded text is passed to String.format as the only argument for the resource
        // string's format specifiers.
        String percent = String.format(mContext.getString(R.string.alpr_percent_result), value);
        holder.mAlprCandidatePercent.setText(percent);
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; unlike hasData, this calls size() without a null check.
        return mValues.size();
    }

    public boolean hasData() {
        // True only for a non-null list with at least one candidate.
        return mValues != null && !mValues.isEmpty();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.alpr_candidate_ecv)
        TextView mAlprCandidateEcv;
        @BindView(R.id.alpr_candidate_percent)
        TextView mAlprCandidatePercent;
        public AlprCandidate mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
