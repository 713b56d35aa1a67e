/*
 * Shows the entries of ResponseNfcVstupka.getVstupkaData() in a RecyclerView, one row per entry
 * with its getTypTovaru and getSklad text. Tapping a row fills a summary panel inside the caller's
 * tovarSkladView with that entry and stores the entry as a tag on that panel. It then hides the
 * list and shows the send and photo buttons. For the VRATNICA_VSTUP action, and only when the
 * ShareUtils QR setting is on, the tap also shows the QR-code layout and attaches the caller's
 * listener to its button and image. The list and selectedPosition are read back by callers through
 * the getters.
 */
package dis.ccsi.pro.entrol.activity.vratnica.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.util.List;

import timber.log.Timber;

public class TovarSkladAdapter extends RecyclerView.Adapter<TovarSkladAdapter.ViewHolder> {

    private final String CLASS_TAG = TovarSkladAdapter.class.getSimpleName();
    /**
     * Holds the list reference returned by getVstupkaData; getMValues hands back this same
     * reference, not a copy.
     */
    private List<VratnicaVstupkaTovarSkladData> mValues = null;
    private Context mContext;
    private FragmentTag.Action mAction;
    /**
     * Starts at NO_POSITION (-1) and is changed only through setSelectedPosition; tapping a row
     * does not update it.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * The outer layout that holds the summary panel, the recycler, and the send and photo buttons;
     * its child views are looked up again on every tap.
     */
    private final View tovarSkladView;
    /**
     * One listener shared by the QR button and the QR image, so both react the same way.
     */
    private final View.OnClickListener tovarQrcodeClick;

    public List<VratnicaVstupkaTovarSkladData> getMValues() {
        return mValues;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public TovarSkladAdapter(Context context, ResponseNfcVstupka data, FragmentTag.Action action, View tovarSkladView, View.OnClickListener tovarQrcodeClick) {
        mContext = context;
        mAction = action;
        // getItemCount calls size() on this list without a null check, so the adapter needs a
        // non-null list before it is attached; hasData alone tolerates null.
        mValues = data.getVstupkaData();
        this.tovarSkladView = tovarSkladView;
        this.tovarQrcodeClick = tovarQrcodeClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Timber.d("onCreateViewHolder, selectedPosition: " + selectedPosition);
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_vstupka_tovar_sklad_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Timber.d("onBindViewHolder, position: " + position + ", selectedPosition: " + selectedPosition);
        // mItem is replaced on every bind, and the click listener reads holder.mItem when the tap
        // happens, so a recycled row always acts on the entry it shows at that moment.
        holder.mItem = mValues.get(position);
        holder.mTovar.setText(holder.mItem.getTypTovaru());
        holder.mSklad.setText(holder.mItem.getSklad());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VratnicaVstupkaTovarSkladData tovar = holder.mItem;
                Timber.d("setOnClickListener, tovar: " + tovar);
                LinearLayout tovarSklad = tovarSkladView.findViewById(R.id.tovar_selected);
                TextView typTovaru = tovarSkladView.findViewById(R.id.tovar);
                TextView sklad = tovarSkladView.findViewById(R.id.sklad);

                // Puts the tapped entry on the panel under TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED, so
                // the chosen entry can be read back from the view instead of from this adapter.
                tovarSklad.setTag(R.id.TAGS_VSTUPKA_TOVAR_SKLAD_SELECTED, tovar);
                typTovaru.setText(tovar.getTypTovaru());

                sklad.setText(tovar.getSklad());
                tovarSklad.setVisibility(View.VISIBLE);

                // If either check fails, the QR layout keeps whatever visibility it already had,
                // and its listeners are left as they were.
                if (FragmentTag.Action.VRATNICA_VSTUP.equals(mAction) && ShareUtils.getInstance(mContext).isVratnicaVstupTovarQrcodeEnabled()) {
                    LinearLayout tovarQrcodeLayout = tovarSkladView.findViewById(R.id.tovar_qrcode_layout);
                    tovarQrcodeLayout.setVisibility(View.VISIBLE);
                    Button tovarQrcodeBtn = tovarQrcodeLayout.findViewById(R.id.tovar_sklad_qrcode_btn);
                    TextView tovarQrcodeData = tovarQrcodeLayout.findViewById(R.id.tovar_sklad_qrcode_data);
                    ImageView tovarQrcodeImg = tovarQrcodeLayout.findViewById(R.id.tovar_sklad_qrcode_img);
                    tovarQrcodeBtn.setOnClickListener(tovarQrcodeClick);
                    tovarQrcodeImg.setOnClickListener(tovarQrcodeClick);
                }

                // After a choice the list is hidden and only the summary is shown; nothing in this
                // adapter makes the list visible again.
                RecyclerView recyclerView = tovarSkladView.findViewById(R.id.tovar_recycler_view);
                recyclerView.setVisibility(View.GONE);

                Button sendBtn = tovarSkladView.findViewById(R.id.send);
                Button photoBtn = tovarSkladView.findViewById(R.id.photo);
                sendBtn.setVisibility(View.VISIBLE);
                photoBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * True only when the list exists and has at least one entry.
     */
    public boolean hasData() {
        return mValues != null && !mValues.isEmpty();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        @BindView(R.id.tovar)
        TextView mTovar;
        @BindView(R.id.sklad)
        TextView mSklad;
        public VratnicaVstupkaTovarSkladData mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            ButterKnife.bind(this, view);
        }
    }
}
