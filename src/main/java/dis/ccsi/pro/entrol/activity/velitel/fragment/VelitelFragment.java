/*
 * A commander screen that lists events from the stored mobile setup and has three NFC fields named
 * Obch, area and zone. The fragment is registered on the Otto bus only between onResume and
 * onPause. While registered, scanned NfcTagData fills a field chosen by text prefix and turns its
 * icon green, and ResponseNfc answers confirm an SBS login or an Obch scan, or fill the area or
 * zone name. Each clear button asks yes or no, then empties its field and turns its icon red. The
 * host activity must implement OnBaseInteraction and OnVelitelListener.
 */
package dis.ccsi.pro.entrol.activity.velitel.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.BaseActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.velitel.adapter.VelitelAdapter;
import dis.ccsi.pro.entrol.anim.helper.FlipAnimator;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.OnBaseInteraction;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import timber.log.Timber;

public class VelitelFragment extends BaseFragment {
    private static final String CLASS_TAG = VelitelFragment.class.getSimpleName();

    /**
     * The host activity, cast in onAttach. It is passed to VelitelAdapter when the list is built
     * and cleared in onDetach.
     */
    private OnVelitelListener mListener;

    @BindView(R.id.nfc_obch_layout)
    TextInputLayout nfcObchLayout;

    /**
     * These getters expose the bound views to callers outside the fragment; each returns null
     * until onCreateView has bound the layout.
     */
    public EditText getNfcObchText() {
        return nfcObchText;
    }

    @BindView(R.id.nfc_obch_text)
    EditText nfcObchText;

    @BindView(R.id.nfc_obch_clear)
    ImageButton nfcObchClear;

    @BindView(R.id.nfc_obch_nfc_icon)
    ImageView nfcObchIcon;

    @BindView(R.id.nfc_area_text)
    EditText nfcAreaText;

    public EditText getNfcAreaText() {
        return nfcAreaText;
    }

    @BindView(R.id.nfc_area_clear)
    ImageButton nfcAreaClear;

    @BindView(R.id.nfc_area_nfc_icon)
    ImageView nfcAreaIcon;

    @BindView(R.id.nfc_area_green_nfc_icon)
    ImageView nfcAreaGreenIcon;

    @BindView(R.id.nfc_zone_text)
    EditText nfcZoneText;

    public EditText getNfcZoneText() {
        return nfcZoneText;
    }

    @BindView(R.id.nfc_zone_clear)
    ImageButton nfcZoneClear;

    @BindView(R.id.nfc_zone_nfc_icon)
    ImageView nfcZoneIcon;

    @BindView(R.id.nfc_zone_green_nfc_icon)
    ImageView nfcZoneGreenIcon;

    @BindView(R.id.list_udalosti)
    RecyclerView recyclerView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Stays null unless a stored setup has a commander with an event list.
     */
    private VelitelAdapter adapter;

    /**
     * The action is stored by its enum name under the key "action", so a reader must rebuild it
     * with FragmentTag.Action.valueOf.
     */
    public static VelitelFragment newInstance(FragmentTag.Action action) {
        VelitelFragment fragment = new VelitelFragment();
        Bundle args = new Bundle();

        args.putString("action", action.name());

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Timber.d("onCreateView");

        // context is taken from the inflated view and is later used for the adapter, toasts,
        // dialogs and flip animations.
        rootView = inflater.inflate(R.layout.fragment_velitel_commander, container, false);
        context = rootView.getContext();

        // Binding must come after inflation and before the RecyclerView setup below, which uses
        // the bound recyclerView.
        ButterKnife.bind(this, rootView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The adapter is built only when a stored setup has a commander event list; otherwise
        // setAdapter receives null and the list stays empty.
        if (ShareUtils.getInstance(context).existMobileSetup()) {
            SetupData setupData = ShareUtils.getInstance(context).getMobileSetup();

            if (null != setupData.getCommander() && null != setupData.getCommander().getEvent()) {
                adapter = new VelitelAdapter(context, ShareUtils.getInstance(context).getMobileSetup().getCommander().getEvent(), mListener);
            }
        }

        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i( "onResume");

        EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");

        // Registering here and unregistering in onPause limits bus deliveries to the resumed
        // state, when the @Subscribe handlers below find their views bound.
        BusProvider.getInstance().register(this);

        super.onResume();

        // When ShareUtils reports that an SBS login is needed, the host, cast to BaseActivity,
        // shows its NFC login dialog.
        if (ShareUtils.getInstance(context).shouldSbsLogin()) {
            ((BaseActivity) getActivity()).showSbsNfcLoginDialog();
        }

        nfcObchText.clearFocus();
        nfcAreaText.clearFocus();
        nfcZoneText.clearFocus();

        // A Photo stored on the list's tag under TAGS_PHOTO_LAST is handed to the adapter, and the
        // whole list is redrawn; with no tag, nothing changes.
        Photo photo = (Photo) recyclerView.getTag(R.id.TAGS_PHOTO_LAST);
        Timber.d("onResume, photo: " + photo);

        if (null != photo) {
            adapter.setPhoto(photo);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required of the host, and any other context throws, so both
        // listeners are non-null between onAttach and onDetach.
        if (context instanceof OnBaseInteraction) {
            baseListener = (OnBaseInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBaseInteraction");
        }

        if (context instanceof OnVelitelListener) {
            mListener = (OnVelitelListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVelitelListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        baseListener = null;
        mListener = null;
    }

    @Subscribe
    public void onNfcTagDataReceive(NfcTagData event) {
        Timber.d("onNfcTagDataReceive, data: " + event);

        if (null != event) {
            if (event.getText().startsWith(Nfc.Prefix.SBS.getValue())) {
                baseListener.setToolbarSubtitle(event.getText());
            } else if (event.getText().startsWith(Nfc.Prefix.OBCH.getValue())) {
                nfcObchText.setText(event.getText());
                nfcObchText.setTag(R.id.TAGS_NFC_OBCH, event);
                // The Obch field recolours a single icon, while area and zone flip between a plain
                // icon and a green one.
                nfcColorize(Nfc.Color.GREEN, nfcObchIcon);
            } else if (event.getText().startsWith(Nfc.Prefix.AREA.getValue())) {
                nfcAreaText.setText(event.getText());
                nfcAreaText.setTag(R.id.TAGS_NFC_AREA, event);
                applyIconAnimation(Nfc.Color.GREEN, nfcAreaIcon, nfcAreaGreenIcon);
            } else if (event.getText().startsWith(Nfc.Prefix.ZONE.getValue())) {
                nfcZoneText.setText(event.getText());
                nfcZoneText.setTag(R.id.TAGS_NFC_ZONE, event);
                applyIconAnimation(Nfc.Color.GREEN, nfcZoneIcon, nfcZoneGreenIcon);
            }

            // Runs for every non-null event, matched or not, and clears the last tag data kept in
            // ShareUtils.
            shareUtils.setLastNfcTagData(null);
        }
    }

    /**
     * Takes both the drawable and the background colour from the Nfc.Color value; getResources
     * needs the fragment to be attached.
     */
    private void nfcColorize(Nfc.Color color, ImageView icon) {
        icon.setImageResource(color.getIcon());
        icon.setBackgroundColor(getResources().getColor(color.getColor()));
    }

    @Subscribe
    public void onNfcResponse(ResponseNfc data) {
        Timber.d("onNfcResponse, data: " + data);

        if (isAdded()) {
            if (data.getTag() != null) {
                if (Nfc.Prefix.SBS.contains(data.getTag())) {
                    Toast.makeText(context, getString(R.string.nfc_sbs_login_msg_ok), Toast.LENGTH_LONG).show();
                    baseListener.setToolbarSubtitle(data.getName());
                    baseListener.closeSbsDialog();
                } else if (Nfc.Prefix.OBCH.contains(data.getTag()) || Nfc.Prefix.OBCH.toString().toLowerCase().contains(data.getTag().toLowerCase())) {

                    // highlight the confirmed round, then reset it after a delay
                    nfcObchLayout.setBackgroundColor(getResources().getColor(R.color.md_light_green_A400));
                    // After 3000 ms the Obch text, its tag, the layout background and the icon
                    // return to the empty state. The post is never removed from colorHandler, so
                    // it can fire after the screen is paused.
                    colorHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left in the meantime.
                            if (!isAdded()) {
                                return;
                            }
                            nfcObchText.setText(null);
                            nfcObchText.setTag(R.id.TAGS_NFC_OBCH, null);
                            nfcObchLayout.setBackgroundColor(getResources().getColor(R.color.md_white_1000));
                            nfcColorize(Nfc.Color.RED, nfcObchIcon);
                        }
                    }, 3000);

                    showSnackBar(R.string.nfc_obchodzka_msg_ok, R.color.md_light_green_A400);
                } else if (Nfc.Prefix.AREA.contains(data.getTag())) {
                    nfcAreaText.setText(data.getName());
                } else if (Nfc.Prefix.ZONE.contains(data.getTag())) {
                    // A zone answer recolours the Obch icon red, not a zone icon, and shows the
                    // returned name in the zone field.
                    nfcColorize(Nfc.Color.RED, nfcObchIcon);
                    nfcZoneText.setText(data.getName());
                }
            } else {
                Toast.makeText(context, getString(R.string.nfc_response_tag_type_not_defined), Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e(CLASS_TAG, "not added to layout");
        }
    }

    @Override
    @Subscribe
    public void onNetwrokError(NetworkErrorEvent event) {
        Timber.d("onNetwrokError");
    }

    @OnClick(R.id.nfc_obch_clear)
    public void nfcObchClear() {
        // An empty field opens no dialog; the area and zone buttons apply the same check.
        if (nfcObchText.getText().length() > 0) {
            showNfcClearDialog(R.id.nfc_obch_clear);
        }
    }

    @OnClick(R.id.nfc_area_clear)
    public void nfcAreaClear() {
        if (nfcAreaText.getText().length() > 0) {
            showNfcClearDialog(R.id.nfc_area_clear);
        }
    }

    @OnClick(R.id.nfc_zone_clear)
    public void nfcZoneClear() {
        if (nfcZoneText.getText().length() > 0) {
            showNfcClearDialog(R.id.nfc_zone_clear);
        }
    }

    public interface OnVelitelListener {
        void onVelitelEventInteraction(Event event);
    }

    /**
     * The no-argument Handler is tied to the thread that constructs the fragment and runs the
     * delayed Obch reset.
     */
    final Handler colorHandler = new Handler();

    /**
     * whatNfc is the id of the clear button that was pressed. It picks the question text and, on
     * Yes, which field is emptied.
     */
    private void showNfcClearDialog(final int whatNfc) {
        int titleResId = 0;

        switch (whatNfc) {
            case R.id.nfc_area_clear:
                titleResId = R.string.nfc_clear_area_msg;
                break;
            case R.id.nfc_obch_clear:
                titleResId = R.string.nfc_clear_obch_msg;
                break;
            case R.id.nfc_zone_clear:
                titleResId = R.string.nfc_clear_zone_msg;
                break;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setCancelable(true)
                .setMessage(getString(titleResId))
                .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Timber.d("onNegative - NO click");
                    }
                })
                .setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Timber.d("onPositive - YES click");

                        // Yes empties the field's text and view tag and returns its icon to red:
                        // the Obch icon by recolouring, area and zone by flipping back to the
                        // plain icon.
                        switch (whatNfc) {
                            case R.id.nfc_area_clear:
                                nfcAreaText.setText(null);
                                nfcAreaText.setTag(R.id.TAGS_NFC_AREA, null);
                                applyIconAnimation(Nfc.Color.RED, nfcAreaIcon, nfcAreaGreenIcon);
                                break;
                            case R.id.nfc_obch_clear:
                                nfcObchText.setText(null);
                                nfcObchText.setTag(R.id.TAGS_NFC_OBCH, null);

                                nfcColorize(Nfc.Color.RED, nfcObchIcon);
                                break;
                            case R.id.nfc_zone_clear:
                                nfcZoneText.setText(null);
                                nfcZoneText.setTag(R.id.TAGS_NFC_ZONE, null);
                                applyIconAnimation(Nfc.Color.RED, nfcZoneIcon, nfcZoneGreenIcon);
                                break;
                        }
                    }
                });

        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Swaps between two stacked icons. GREEN hides the plain icon and shows the green one, and RED
     * does the reverse. Each then flips the pair with FlipAnimator and sets the drawable, with the
     * direction flag true for green and false for red. Any other colour does nothing.
     */
    private void applyIconAnimation(Nfc.Color color, ImageView nfcIcon, ImageView nfcIconGreen) {
        Timber.d("applyIconAnimation, color: " + color.name());

        if (Nfc.Color.GREEN.equals(color)) {
            nfcIcon.setVisibility(View.GONE);
            resetIconYAxis(nfcIconGreen);
            nfcIconGreen.setVisibility(View.VISIBLE);
            FlipAnimator.flipView(context, nfcIconGreen, nfcIcon, true);
            nfcIconGreen.setImageResource(R.drawable.nfcgreen);
        } else if (Nfc.Color.RED.equals(color)) {
            nfcIconGreen.setVisibility(View.GONE);
            resetIconYAxis(nfcIcon);
            nfcIcon.setVisibility(View.VISIBLE);
            FlipAnimator.flipView(context, nfcIconGreen, nfcIcon, false);
            nfcIcon.setImageResource(R.drawable.nfcred);
        }
    }

    /**
     * Clears any Y rotation left from an earlier flip, so the icon being shown starts face-on
     * before the next flip.
     */
    private void resetIconYAxis(View view) {
        if (view.getRotationY() != 0) {
            view.setRotationY(0f);
        }
    }
}
