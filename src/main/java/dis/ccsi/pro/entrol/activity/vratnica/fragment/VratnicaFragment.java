/*
 * Shows the list of car passages at the gate for one direction, entry or exit, and handles NFC
 * scans against that list. On resume the fragment registers with the Otto bus and posts a load
 * event. The response event then builds or refreshes the adapter, shows an info icon when no list
 * came back, may lock the screen behind a PIN dialog, and replays a tag saved earlier in shared
 * settings. Scanned tags are routed by text prefix to the toolbar, a toast, manual car entry, the
 * cargo activity, a reload, or a local lookup that selects the matching row. The direction field,
 * the adapter and the dialog are shared state across all of these handlers. Search and menu events
 * re-filter the adapter by ECV.
 */
package dis.ccsi.pro.entrol.activity.vratnica.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.cargo.CargoActivity;
import dis.ccsi.pro.entrol.activity.vratnica.adapter.VratnicaAdapter;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaCarsLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaCarsResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnMenuItemActionEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnQueryTextChangeEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnRefreshEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.enums.JsonKeys;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaDetail;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.OnBaseInteraction;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Implements the swipe listener so that pulling the list down runs the same load as onResume.
 */
public class VratnicaFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String CLASS_TAG = VratnicaFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach, so it holds the host only while the fragment is
     * attached.
     */
    private OnVratnicaListener mListener;

    /**
     * Callbacks the hosting activity must implement; onAttach refuses any host that does not
     * implement them.
     */
    public interface OnVratnicaListener {

        /**
         * Receives a scanned tag so that a car can be added by hand for it.
         */
        void onVratnicaManualCarInteraction(NfcTagData data);

        void onVratnicaVstupkaManualCarInteraction(FragmentTag.Action action, NfcTagData data);

        /**
         * Called instead of manual entry when no car matches and the ECV photo setting is on for
         * the current direction.
         */
        void onVratnicaEcvPhoto(FragmentTag.Action action, NfcTagData tagData);

        void onVratnicaCarInteraction(VratnicaCar car, View view);

        /**
         * Used by the PIN dialog's back key when the fragment manager has no back stack entry to
         * pop.
         */
        void onBackPressedFromFragment();

        /**
         * A true result suppresses the whole PIN check for a response: no dialog is shown and an
         * open one is not cancelled.
         */
        boolean hasActivityDialogShown();
    }

    /**
     * Stays null until the first list response arrives; search, the menu action, the offline
     * branch and the NFC lookup all depend on that null check.
     */
    private VratnicaAdapter adapter;

    @BindView(R.id.cars_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.center_layout)
    RelativeLayout infoLayout;

    @BindView(R.id.app_logo)
    ImageView infoIcon;

    final Handler colorHandler = new Handler();

    /**
     * Stores the direction's enum name under the argument key "action". Each list response also
     * overwrites the action field directly.
     */
    public static VratnicaFragment newInstance(FragmentTag.Action action) {
        VratnicaFragment fragment = new VratnicaFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Timber.d("onCreateView, action: " + action);

        // The context comes from the inflated root view, and binding happens after inflation so
        // the bound views exist before the refresh listener is set on them.
        rootView = inflater.inflate(R.layout.fragment_vratnica_vstup_vystup, container, false);
        context = rootView.getContext();
        ButterKnife.bind(this, rootView);

        swipeRefreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");
        EntrolApplication.getInstance().trackScreenView(CLASS_TAG+"Screen"+" - Manual Tracking");

        // Registration comes before callCars, so this subscriber is already on the bus when the
        // load event is posted.
        BusProvider.getInstance().register(this);
        super.onResume();

        callCars();
    }

    @Override
    public void onPause() {
        // While paused the fragment is off the bus and list responses are not received; onResume
        // loads the list again.
        BusProvider.getInstance().unregister(this);
        super.onPause();
        // The PIN dialog is dismissed when the screen leaves. The next list response can build a
        // new one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both interfaces are required, so attaching to a host that lacks either one throws
        // immediately.
        if (context instanceof OnBaseInteraction) {
            baseListener = (OnBaseInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBaseInteraction");
        }

        if (context instanceof OnVratnicaListener) {
            mListener = (OnVratnicaListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnVelitelListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        Timber.d("onRefresh");

        callCars();
    }

    /**
     * When online, this starts the spinner and posts a load request, and the response handler
     * stops the spinner. When offline, it stops the spinner at once and shows a red offline
     * snackbar.
     */
    private void callCars() {
        Timber.d("callCars");

        if (NetworkUtils.isOnline(context)) {
            swipeRefreshLayout.setRefreshing(true);

            SetupData mobileSetup = ShareUtils.getInstance(context).getMobileSetup();
            // The request carries the current direction and the object id from the stored mobile
            // setup.
            BusProvider.getInstance().post(new OnVratnicaCarsLoadEvent(context, action, mobileSetup.getObjectId()));
        } else {
            // Offline, only the entry direction re-filters the data already in the adapter by car
            // token. The exit list is left as it was.
            if ((adapter != null) && adapter.hasData()) {
                if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
                    adapter.filterByCarToken(action);
                    adapter.notifyDataSetChanged();
                }
            }
            swipeRefreshLayout.setRefreshing(false);
            showSnackBar(R.string.network_error_offline_state, R.color.md_red_A400);
        }
    }

    @Override
    @Subscribe
    public void onNetwrokError(NetworkErrorEvent event) {
        Timber.d("onNetwrokError");

        // Stops the spinner that callCars started, because no list response will arrive for a
        // failed request.
        super.onNetwrokError(event);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Lets other bus users trigger the same reload as a swipe.
     */
    @Subscribe
    public void onRefreshEvent(OnRefreshEvent event) {
        onRefresh();
    }

    @Subscribe
    public void onVratnicaCars(OnVratnicaCarsResponseEvent event) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The response decides the direction, so a response for the other direction switches this
        // fragment to that direction.
        action = event.getAction();
        SetupData data = event.getData();

        Timber.d("onVratnicaCars, action: " + action + ", data: " + data);
        List<VratnicaCar> cars = null;
        // With no data or no entrance section, the adapter, the info icon and the PIN check are
        // skipped, but the saved tag below is still replayed.
        if ((data != null) && (data.getEntrance() != null)) {
            if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
                // For any action other than entry or exit, cars stays null, and
                // checkInfoIconLayout then shows the info layout.
                cars = data.getEntrance().getVstup().getCars();
            } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                cars = data.getEntrance().getVystup().getCars();
            }

            Timber.d("onVratnicaCars, cars: " + cars);
            // Both item decorations are added only when the adapter is first created. Adding them
            // on every response would stack extra spacing and dividers.
            if (adapter == null) {
                VerticalSpaceItemDecoration verticalSpaceItemDecoration =
                        new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE);

                recyclerView.addItemDecoration(verticalSpaceItemDecoration);
                recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                        DividerItemDecoration.VERTICAL));

                adapter = new VratnicaAdapter(context, data.getEntrance(), action, mListener);
                recyclerView.setAdapter(adapter);
            } else {
                // Later responses replace the adapter's source data in place instead of creating a
                // new adapter.
                adapter.setOriginalValues(data.getEntrance(), action);
                adapter.notifyDataSetChanged();
            }

            // zobrazit\skryt vsetky ikony ak nie je dostupna response so zoznamom aut
            checkInfoIconLayout(cars);

            // kontrola pre blokovanie moznotsi pridania auta pomocou k NFC karty podla ECV
            checkSettingsEcvBlockingNfcCardMandarory(cars);
        }

        // ak by sme prisli z CARGO formularu tak sa pred volanim tejto metody ulozila posledne
        // naskenovane nfc pre hladanie a zvyraznenie prejazdu
        NfcTagData lastNfcTagData = ShareUtils.getInstance(context).getLastNfcTagData();
        // The saved tag is cleared after one lookup, so the next list response does not replay it.
        if (lastNfcTagData != null) {
            findCarByNfc(lastNfcTagData);
            ShareUtils.getInstance(context).setLastNfcTagData(null);
        }
    }

    /**
     * Only a null list shows the info layout; an empty but non-null list hides it. Entry and exit
     * both use the icon of the current action, and any other action leaves the previous icon in
     * place.
     */
    private void checkInfoIconLayout(List<VratnicaCar> cars) {
        if (cars == null) {
            // ak nie je ziadna dostupna response so zkoznamom aut, zobrazim informacny ikonu
            infoLayout.setVisibility(View.VISIBLE);

            if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
                infoIcon.setImageResource(action.getIcon());
            } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                infoIcon.setImageResource(action.getIcon());
            }
        } else {
            // ak je dostupny zoznam aut tak schovam vsetky ikony
            infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Kontrola pre blokovanie moznotsi pridania auta pomocou k NFC karty podla ECV.
     */
    private void checkSettingsEcvBlockingNfcCardMandarory(List<VratnicaCar> cars) {
        // The check runs only while the host activity reports no dialog of its own.
        if (!mListener.hasActivityDialogShown()) {
            // A new dialog is built for every response that has a list while the blocking setting
            // is on. It is stored in the shared dialog field that onPause and the NFC handler
            // close.
            if ((cars != null) && shareUtils.isVratnicaVstupVystupBlockEcvNfcCardMandatoryEnabled()) {
                final View layout = getLayoutInflater().inflate(R.layout.dialog_block_ecv_pin, null);

                // The dialog is not cancelable, so it closes only through a correct PIN, the back
                // key handler below, a scan or a pause.
                dialog = new AlertDialog.Builder(context)
                        .setView(layout)
                        .setCancelable(false)
                        .create();

                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // The field is looked up in onShow, once the dialog content has been
                        // installed.
                        final EditText pinEditText = (EditText) dialog.findViewById(R.id.block_ecv_pin_et);
                        pinEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                Timber.d("beforeTextChanged");
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                Timber.d("onTextChanged");
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                // The same PIN field is looked up again, this time through the
                                // inflated layout that serves as the dialog content.
                                final EditText pinEditText = (EditText) layout.findViewById(R.id.block_ecv_pin_et);
                                final String pin = pinEditText.getText().toString();

                                String pinStored = shareUtils.getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin();
                                Timber.d("afterTextChanged, pin length: " + pin.length());

                                // Nothing happens until the text length equals the pin length
                                // resource. With a length of 4, for example, "12" and "12345" are
                                // both ignored and only four characters are compared.
                                if (!pin.isEmpty() && pin.length() == res.getInteger(R.integer.pin_length_block_ecv)) {
                                    // A match confirms with a snackbar and a toast, closes the
                                    // dialog and hides the keyboard.
                                    if (pin.equals(pinStored)) {
                                        showSnackBar(R.string.ok, R.color.md_green_500);
                                        showToast(R.string.ok);

                                        dialog.dismiss();
                                        dialog.cancel();

                                        hideKeyboard(context);
                                    } else {
                                        // Clearing the text triggers afterTextChanged again with
                                        // an empty string, which the isEmpty check ignores, and
                                        // then the field asks for a new attempt.
                                        pinEditText.setText(null);
                                        pinEditText.requestFocus();
                                        showKeyboard(context);

                                        // upozornenie...
                                        showToast(R.string.settings_vratnica_blokovanie_ecv_msg_3);
                                        showSnackBar(R.string.settings_vratnica_blokovanie_ecv_msg_3, R.color.md_red_500);
                                    }
                                }
                            }
                        });
                    }
                });
                // The back key either pops this fragment's back stack or asks the host to go back.
                // It always returns true, so the dialog never handles back itself.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // To dismiss the fragment when the back-button is pressed.
                            FragmentManager fm = getFragmentManager();
                            if (fm.getBackStackEntryCount() > 0) {
                                Log.i("MainActivity", "popping backstack");
                                fm.popBackStack();
                            } else {
                                mListener.onBackPressedFromFragment();
                            }
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // The dialog is shown first so that its button and PIN field can be found below.
                dialog.show();

                Button showListBtn = (Button) dialog.findViewById(R.id.block_ecv_show_list_btn);
                final EditText pinEditText = (EditText) dialog.findViewById(R.id.block_ecv_pin_et);
                // The PIN field becomes visible and focused, with the keyboard, only after this
                // button is tapped.
                showListBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pinEditText.setVisibility(View.VISIBLE);

                        pinEditText.requestFocus();
                        showKeyboard(context);
                    }
                });
            } else if (dialog != null) {
                // When the setting is off or no list is present, a PIN dialog still open from an
                // earlier response is cancelled.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        }
    }

    @Subscribe
    public boolean onQueryTextChange(OnQueryTextChangeEvent event) {
        Log.v(CLASS_TAG, "onQueryTextChange: event: " + event);
        // nothing to search before the first car list arrived
        if (adapter == null) return true;
        // Filtering always starts from the adapter's original values, so widening the query brings
        // back cars that an earlier, narrower query removed.
        final List<VratnicaCar> filteredModelList = filter(adapter.getMOriginalValues(), event.getText());
        adapter.setFilter(filteredModelList);
        return true;
    }

    @Subscribe
    public boolean OnMenuItemAction(OnMenuItemActionEvent event) {
        Log.v(CLASS_TAG, "OnMenuItemAction: event: " + event);
        // Restores the full unfiltered list.
        if (adapter != null) adapter.setFilter(adapter.getMOriginalValues());
        return true;
    }

    @Subscribe
    public void onNfcTagDataReceive(NfcTagData data) {
        Timber.d("onNfcTagDataReceive, data: " + data);

        // Any scan first cancels an open PIN dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        }

        if (data != null) {
            // The prefix checks run in order and the first match wins.
            if (data.getText().startsWith(Nfc.Prefix.SBS.getValue())) {
                baseListener.setToolbarSubtitle(data.getText());
            } else
            if (data.getText().startsWith(Nfc.Prefix.OBCH.getValue())) {
                Toast.makeText(context, getString(R.string.nfc_response_tag_type_not_defined), Toast.LENGTH_SHORT).show();
            } else
            // naskenovane NFC je typu ECV, manualne pridat auto podla ECV
            if (data.getText().startsWith(Nfc.Prefix.CARGO_TRUCK_OA.getValue())
                    || data.getText().startsWith(Nfc.Prefix.VST.getValue())) {
                mListener.onVratnicaManualCarInteraction(data);
            } else
            // nasleduje kontrola VODIC, TAHAC, NAVES. Tiez iba ak je povolene zadavanie CARGO poloziek cez NFC vratnicou.
            if (((shareUtils.getVratnicaCargoNfcEnabledInVratnicaVstup() && FragmentTag.Action.VRATNICA_VSTUP.equals(action))
                    || (shareUtils.getVratnicaCargoNfcEnabledInVratnicaVystup() && FragmentTag.Action.VRATNICA_VYSTUP.equals(action)))
                            && (data.getText().startsWith(Nfc.Cargo.VODIC.getPrefix())
                            || data.getText().startsWith(Nfc.Cargo.TAHAC.getPrefix())
                            || data.getText().startsWith(Nfc.Cargo.NAVES.getPrefix()))) {

                // Entry maps to the cargo return action and exit to the cargo departure action.
                FragmentTag.Action cargoAction = null;
                if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
                    cargoAction = FragmentTag.Action.CARGO_NAVRAT;
                }
                if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                    cargoAction = FragmentTag.Action.CARGO_VYJAZD;
                }

                Intent intent = new Intent(getActivity(), CargoActivity.class);
                intent.putExtra("action", cargoAction.name());
                intent.putExtra("nfcData", data);

                // vynuluj lastNfcTagData
                shareUtils.setLastNfcTagData(null);

                startActivity(intent);

            } else {
                // ak som online, vyvolaj refresh tj stiahnutie zoznamu prejazdov,
                // inak skus najst auto v lokalnom zozname (offline rezim)
                if (NetworkUtils.isOnline(context)) {
                    // Online, the tag is not looked up here; only the list reloads.
                    onRefresh();
                } else {
                    findCarByNfc(data);
                }
            }
        }
    }

    /**
     * Finds cars whose non-empty stored NFC id is a prefix of the scanned id; cars with a null or
     * empty id are skipped. With no adapter yet, no search is possible and the tag goes straight
     * to photo or manual entry.
     */
    private void findCarByNfc(final NfcTagData data) {
        Timber.d("findCarByNfc, data: " + data);

        if (data != null) {
            Log.v(CLASS_TAG, "findCarByNfc - going to find car by nfcID");

            String enteredNfcId = data.getId();
            if (adapter != null) {
                // v zozname aut hladam zhodu podla nfcID, ak sa najde, auto sa oznaci,
                // inak sa otvori pridanie prejazdu
                int foundCarIndex = -1;
                boolean found = false;
                List<VratnicaCar> originalValues = adapter.getMOriginalValues();

                for (int i = 0, s = originalValues.size(); i < s; i++) {
                    VratnicaCar car = originalValues.get(i);
                    String regNfcId = car.getNfcId();
                    Timber.d("findCarByNfc, [" + i + "] regNfcId: " + regNfcId + ", adapter car: " + car);
                    if (regNfcId != null && !regNfcId.isEmpty()) {
                        if (enteredNfcId.startsWith(regNfcId)) {
                            Timber.i("findCarByNfc, NFC ID ZHODA!");
                            // The first match is kept, and each later match replaces it when its
                            // date and time are later or equal. For example, index 0 at 10:00 and
                            // index 3 at 09:00 keep index 0, then index 5 at 10:00 wins, so with
                            // equal times the last one in the list is chosen.
                            if (!found) {
                                foundCarIndex = i;
                                found = true;
                            } else {
                                // pri viacerych zhodach preferuj zaznam auta s novsim alebo rovnakym casom
                                VratnicaCar foundCar = originalValues.get(foundCarIndex);
                                try {
                                    Date foundCarDate = DateFormatConstant.DATE_TIME_DMYHHMSS.parse(foundCar.getDate() + " " + foundCar.getTime());
                                    Date carDate = DateFormatConstant.DATE_TIME_DMYHHMSS.parse(car.getDate() + " " + car.getTime());
                                    Timber.i("findCarByNfc, currentFoundNfcCarDate: " + carDate + ", lastFoundNfcCarDate: " + foundCarDate);

                                    if (carDate.after(foundCarDate) || carDate.equals(foundCarDate)) {
                                        Log.w(CLASS_TAG, "findCarByNfc, currentFoundNfcCarDate IS AFTER OR EQUALS lastFoundNfcCarDate");
                                        foundCarIndex = i;
                                        found = true;
                                    }
                                    Timber.i("findCarByNfc, foundCarIndex: " + foundCarIndex + ", foundCar: " + originalValues.get(foundCarIndex));
                                } catch (ParseException e) {
                                    Log.e(CLASS_TAG, "onNfcTagDataReceive, error: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            Timber.i("findCarByNfc, found: " + found + ", foundCarIndex: " + foundCarIndex + ", foundCar: " + originalValues.get(foundCarIndex));
                        }
                    }
                }

                Timber.i("findCarByNfc, found: " + found + ", foundCarIndex: " + foundCarIndex );
                if (found) {
                    Timber.d("findCarByNfc, performClick, found: %s, foundCarIndex: %s", found, foundCarIndex);

                    // The matching row is scrolled into view, marked as selected, and redrawn on
                    // its own without refreshing the whole list.
                    recyclerView.scrollToPosition(foundCarIndex);
                    adapter.setSelectedPosition(foundCarIndex);
                    adapter.notifyItemChanged(foundCarIndex);
                } else if (!data.getText().startsWith(Nfc.Prefix.SBS.getValue())
                        && !data.getText().startsWith(Nfc.Prefix.OBCH.getValue())) {
                    if ((FragmentTag.Action.VRATNICA_VSTUP.equals(action) && ShareUtils.getInstance(context).isVratnicaVstup1FotoEcvMandatoryEnabled()) ||
                            (FragmentTag.Action.VRATNICA_VYSTUP.equals(action) && ShareUtils.getInstance(context).isVratnicaVystup1FotoEcvMandatoryEnabled())) {
                        mListener.onVratnicaEcvPhoto(action, data);
                    } else {
                        mListener.onVratnicaManualCarInteraction(data);
                    }
                } else {
                    String text = getString(R.string.title_vratnica_cars_not_found_detail) + "\n" + getString(R.string.nfc_text) + ": " + data.getText();
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show();
                }
            } else {
                // With no adapter, other tags get the same photo or manual routing, but SBS and
                // OBCH tags are ignored without any message.
                if (!(data.getText().startsWith(Nfc.Prefix.SBS.getValue())) &&
                        !(data.getText().startsWith(Nfc.Prefix.OBCH.getValue()))) {
                    if ((FragmentTag.Action.VRATNICA_VSTUP.equals(action) && ShareUtils.getInstance(context).isVratnicaVstup1FotoEcvMandatoryEnabled()) ||
                            (FragmentTag.Action.VRATNICA_VYSTUP.equals(action) && ShareUtils.getInstance(context).isVratnicaVystup1FotoEcvMandatoryEnabled())) {
                        mListener.onVratnicaEcvPhoto(action, data);
                    } else {
                        mListener.onVratnicaManualCarInteraction(data);
                    }
                }
            }
        }
    }

    /**
     * Sets both the icon and the background color from the given color entry.
     */
    private void nfcColorize(Nfc.Color color, ImageView imageView) {
        imageView.setImageResource(color.getIcon());
        imageView.setBackgroundColor(getResources().getColor(color.getColor()));
    }

    @Subscribe
    public void onNfcResponse(ResponseNfc data) {
        Timber.d("onNfcResponse, data: " + data);

        if (data.getTag() != null) {
            Nfc.Prefix.SBS.contains(data.getTag());
        } else {
            // A response without a tag shows the undefined-tag toast.
            Toast.makeText(context, getString(R.string.nfc_response_tag_type_not_defined), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Case-insensitive substring match on the ECV detail value. An empty query keeps every car;
     * a car without an ECV counts as an empty ECV.
     */
    private List<VratnicaCar> filter(List<VratnicaCar> models, String query) {
        // The query is lowercased once and each car's ECV detail is lowercased per car; for
        // example, a query "ba1" keeps a car with ECV "BA123XY" and drops one with "KE456AB".
        query = query.toLowerCase();

        final List<VratnicaCar> filteredModelList = new ArrayList<>();
        for (VratnicaCar car : models) {
            // The ECV is read from the detail map the adapter builds for each car.
            final VratnicaDetail ecv = adapter.createDetailMap(car).get(JsonKeys.KEY_ECV.getKey());
            final String text = (ecv != null && ecv.getValue() != null) ? ecv.getValue().toLowerCase() : "";
            if (text.contains(query)) {
                filteredModelList.add(car);
            }
        }
        return filteredModelList;
    }

}
