/*
 * Holds up to four OCR candidate strings in insertion order, without duplicates, and lists them
 * newest first in a RecyclerView. The constructor seeds the set with one string. addEcv appends a
 * string and drops the oldest once four are held. Each bind rebuilds a reversed copy to pick the
 * row's string. Tapping a row reads the string back from the row view's tag and passes it to the
 * listener's onOkInteraction.
 */
package dis.ccsi.pro.entrol.activity.ocr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.ocr.OnOcrListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class OcrCandidatesAdapter extends RecyclerView.Adapter<OcrCandidatesAdapter.ViewHolder> {
    private final String CLASS_TAG = OcrCandidatesAdapter.class.getSimpleName();

    private static final int FROM = 0;
    private static final int TO = 4;

    private final OnOcrListener mListener;

    /**
     * A LinkedHashSet keeps insertion order and ignores duplicates, so adding a string already
     * held neither moves nor repeats it.
     */
    private Set<String> mValues = new LinkedHashSet<>();

    private Context mContext;

    public OcrCandidatesAdapter(Context context, OnOcrListener listener, String ecv) {
        mContext = context;
        mListener = listener;
        mValues.add(ecv);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_ocr_candidate, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Timber.d("onBindViewHolder, position: " + position + ", mValues: " + Arrays.toString(mValues.toArray()));

        // The reversal works on a copy, so the set keeps its oldest-first order; for example, held
        // [A, B, C] gives [C, B, A], and position 0 shows C.
        List<String> list = new ArrayList<>(mValues);

        // newest candidates first
        Collections.reverse(list);
        Timber.d("reverse list: " + list);

        holder.mItem = list.get(position);
        holder.mEcv.setText(holder.mItem);

        // The click handler reads the string from this tag at click time, so a reused row reports
        // the value it was last bound with.
        holder.mView.setTag(R.id.TAGS_OCR_ECV, holder.mItem);

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    String ocrEcv = (String) v.getTag(R.id.TAGS_OCR_ECV);

                    Timber.d("setOnClickListener, ocrEcv: " + ocrEcv);

                    mListener.onOkInteraction(ocrEcv);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four, the same limit addEcv keeps.
        return mValues.size() <= 4 ? mValues.size() : 4;
    }

    public boolean hasEcv(String ecv) {
        return mValues.contains(ecv);
    }

    public void addEcv(String ecv) {

        // drop the oldest candidate when the list is full
        if (mValues.size() == 4) {
            // A set has no index removal, so it is copied to a list to drop the first, oldest
            // entry. For example, [A, B, C, D] plus E becomes [B, C, D, E], shown as E, D, C, B.
            // The oldest is dropped even when ecv is already held, which leaves three entries.
            List<String> list = new ArrayList<>(mValues);
            list.remove(0);
            mValues.clear();
            mValues.addAll(list);
        }

        mValues.add(ecv);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        @BindView(R.id.ocr_candidate_ecv_txt)
        TextView mEcv;

        @BindView(R.id.ocr_candidate_check_icon)
        ImageView mOkIcon;

        public String mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
