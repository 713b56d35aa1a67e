/*
 * Collects identification for a cargo vehicle's driver, tractor and trailer rows. Each row can be
 * filled by an NFC tag, arriving from the bus or from the launch arguments, or by a QR scan
 * returned from the scanner activity. Everything captured is kept as view tags on the three rows
 * and on the sklad layout. Those tags are the shared state that the condition checks and
 * getCargoData read back. Send and photo need at least one checked NFC box or one stored QR code,
 * then hand a built CargoCar to the host's CargoListener.
 */
package dis.ccsi.pro.entrol.activity.cargo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.QrCodeScannerVisionActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladSelectItem;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.cargo.CargoCar;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag.Action;

import timber.log.Timber;

/**
 * In this fragment user specify Nfc Tag data.
 */
public class CargoFragment extends BaseFragment {

    /**
     * Used as the log tag and as the prefix of the screen name passed to trackScreenView in
     * onResume.
     */
    private static final String CLASS_TAG = "CargoFragment";

    final Handler colorHandler = new Handler();

    /**
     * Only onNfcTagDataReceive checks these boxes, and clearUi unchecks them; isNfcConditionOk
     * counts how many are checked.
     */
    @BindView(R.id.check_box_vodic)
    CheckBox vodicCbox;
    @BindView(R.id.check_box_tahac)
    CheckBox tahacCbox;
    @BindView(R.id.check_box_naves)
    CheckBox navesCbox;

    /**
     * onActivityResult switches a row's icon to the green QR drawable after a scan, and clearUi
     * puts back the black one.
     */
    @BindView(R.id.qrcode_vodic)
    ImageView qrcodeVodic;
    @BindView(R.id.qrcode_tahac)
    ImageView qrcodeTahac;
    @BindView(R.id.qrcode_naves)
    ImageView qrcodeNaves;

    /**
     * Besides being click targets, the rows carry the captured NfcTagData and QRCodeData as keyed
     * view tags, which getCargoData reads back.
     */
    @BindView(R.id.cargo_nfc_vodic_row)
    RelativeLayout cargoNfcVodicRow;
    @BindView(R.id.cargo_nfc_tahac_row)
    RelativeLayout cargoNfcTahacRow;
    @BindView(R.id.cargo_nfc_naves_row)
    RelativeLayout cargoNfcNavesRow;

    /**
     * Clicking this image runs onCancelClick, which returns the screen to the sklad-selection
     * state.
     */
    @BindView(R.id.cancel_selected_sklad)
    ImageView cancelSelectedSkladImg;

    @BindView(R.id.photo)
    Button photoBtn;
    @BindView(R.id.send)
    Button sendBtn;
    @BindView(R.id.sklad)
    Button skladBtn;

    /**
     * Its tag under TAGS_CARGO_SKLAD_SELECTED holds the chosen sklad item read by getCargoData;
     * skladTxt shows that item's name.
     */
    @BindView(R.id.sklad_selected_layout)
    LinearLayout skladSelectedLayout;
    @BindView(R.id.sklad_selected_txt)
    TextView skladTxt;

    /**
     * Minimum counts of checked NFC boxes or stored QR codes; with both at 1, a single NFC tag or
     * a single scan enables send and photo. Both are also the format arguments of the limit toast.
     */
    private static final int NFC_CHECK_LIMIT = 1;
    private static final int QRCODE_CHECK_LIMIT = 1;

    /**
     * Communication interface.
     */
    private CargoListener mListener;

    /**
     * Stores the action by enum name and the NFC data as a parcelable; a null nfcTagData still
     * reaches onNfcTagDataReceive in onCreateView, which then shows the "not defined" toast.
     */
    public static CargoFragment newInstance(Action action, NfcTagData nfcTagData) {
        final CargoFragment fragment = new CargoFragment();

        final Bundle args = new Bundle();
        args.putString("action", action.name());
        args.putParcelable("nfcData", nfcTagData);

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
        Timber.d("onCreateView");
        // The context is taken from the inflated root view, so toasts and network checks later in
        // this call can use it.
        rootView = inflater.inflate(R.layout.fragment_cargo_vyjazd_navrat, container, false);
        context = rootView.getContext();

        // hook up ButterKnife
        ButterKnife.bind(this, rootView);

        // The launch NFC data is handled only after ButterKnife.bind, because the handler writes
        // into the bound checkboxes and rows.
        Bundle args = getArguments();
        if(null != args) {
            NfcTagData nfcTagData = args.getParcelable("nfcData");
            // handle nfcTagData
            onNfcTagDataReceive(nfcTagData);
        }

        // Visibility is set last, after any launch NFC data has been applied.
        initUi();

        return rootView;
    }

    @Override
    public void onResume() {
        Timber.i("onResume");
        EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
        // Registering here and unregistering in onPause means the two @Subscribe handlers run only
        // while the fragment is resumed.
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement CargoListener fails at once with a
        // RuntimeException.
        if (context instanceof CargoListener) {
            mListener = (CargoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement CargoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears icons, row tags and checkboxes before dropping the listener. It leaves the sklad
        // tag and layout alone.
        clearUi();

        mListener = null;
    }

    /**
     * CARGO_NAVRAT online starts with the sklad button and shows send and photo once a sklad is
     * chosen; offline (with a toast) and for departures send and photo are shown at once.
     */
    private void initUi() {
        if(Action.CARGO_NAVRAT.equals(action)) {
            if(NetworkUtils.isOnline(context)) {
                viewSkladBtn(true);
                viewOdoslatPhotoBtns(false);
            } else {
                // offline - no
                viewSkladBtn(false);
                viewOdoslatPhotoBtns(true);

                Toast.makeText(context, R.string.network_error_offline_state, Toast.LENGTH_SHORT).show();
            }
        } else { // VYJAZD
            // no
            viewSkladBtn(false);
            viewOdoslatPhotoBtns(true);
        }
    }

    /**
     * Shows or hides the sklad button and the selected-sklad layout together, with the same flag
     * for either action.
     */
    private void viewSkladBtn(boolean view) {
        final int visibility = view ? View.VISIBLE : View.GONE;
        // toggle visibility
        viewUi(skladBtn, visibility);

        if(Action.CARGO_NAVRAT.equals(action)) {
            viewUi(skladSelectedLayout, view);
        } else {
            viewUi(skladSelectedLayout, view);
        }
    }

    private void viewOdoslatPhotoBtns(boolean view) {
        final int visibility = view ? View.VISIBLE : View.GONE;

        // toggle visibility
        viewUi(sendBtn, visibility);
        viewUi(photoBtn, visibility);
    }

    /**
     * Button overload takes a View visibility constant; the LinearLayout overload below takes a
     * boolean and maps it to VISIBLE or GONE.
     */
    private void viewUi(final Button btn, final int visibility) {
        btn.setVisibility(visibility);
    }

    private void viewUi(final LinearLayout layout, final boolean visibility) {
        layout.setVisibility(visibility ? View.VISIBLE: View.GONE);
    }

    @Subscribe
    public void onCargoSkladSelected(OnCargoSkladSelectItem event) {
        final VratnicaVstupkaTovarSkladData item = event.getItem();
        Timber.d("onCargoSkladSelected, item: " + item);

        // The listener closes its open dialog before the fragment updates its own views.
        mListener.dialogDismiss();

        // set selected sklad
        skladSelectedLayout.setTag(R.id.TAGS_CARGO_SKLAD_SELECTED, item);

        // Once a sklad is chosen, its button is hidden, the chosen sklad and send and photo shown.
        viewSkladBtn(false);
        // viewSkladBtn(false) has just hidden the selected layout too, so the text is set and the
        // layout shown again afterwards.
        skladTxt.setText(item.getSklad());
        viewUi(skladSelectedLayout, true);
        viewOdoslatPhotoBtns(true);
    }

    /**
     * Here entry NfcTagData come when user approach Nfc tag.
     * @param data NfcTagData
     */
    @Subscribe
    public void onNfcTagDataReceive(final NfcTagData data) {
        Timber.d("onNfcTagDataReceive, data: " + data);
        // The text prefixes are tested in order: driver, then tractor, then trailer, and the first
        // match wins. Text matching none of them only produces a toast with the tag text and
        // stores nothing.
        if(null != data) {
            int colorId = R.color.md_green_600;
            final ColorStateList csl = ColorStateList.valueOf(getResources().getColor(colorId));

            if(data.getText().startsWith(Nfc.Cargo.VODIC.getPrefix())) {// VODIC
                vodicCbox.setChecked(true);
                // A second tag of the same type overwrites the earlier one in the row tag; the box
                // simply stays checked.
                cargoNfcVodicRow.setTag(R.id.TAGS_CARGO_VODIC_NFC, data);
            } else if(data.getText().startsWith(Nfc.Cargo.TAHAC.getPrefix())) {// TAHAČ
                tahacCbox.setChecked(true);
                cargoNfcTahacRow.setTag(R.id.TAGS_CARGO_TAHAC_NFC, data);
            } else if(data.getText().startsWith(Nfc.Cargo.NAVES.getPrefix())) {// NÁVĚS
                navesCbox.setChecked(true);
                cargoNfcNavesRow.setTag(R.id.TAGS_CARGO_NAVES_NFC, data);
            } else {// other
                String msg = getString(R.string.nfc_response_tag_type_not_defined) +"\n"+ getString(R.string.nfc) +": "+ data.getText();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            // The stored last tag data is reset to null after any non-null tag, whether or not its
            // prefix matched.
            shareUtils.setLastNfcTagData(null);
        } else {
            Toast.makeText(context, getString(R.string.nfc_response_tag_type_not_defined), Toast.LENGTH_SHORT).show();
        }
    }

    private void nfcColorize(Nfc.Color nfcColor, ImageView iv) {
        iv.setImageResource(nfcColor.getIcon());
        iv.setBackgroundColor(getResources().getColor(nfcColor.getColor()));
    }

    /**
     * The scanner receives the row's Cargo enum name under QRCODE_ACTION, and all three rows share
     * REQUEST_CODE_QRCODE.
     */
    @OnClick(R.id.cargo_nfc_vodic_row)
    public void onCargoNfcVodicRowClick() {
        Log.v(CLASS_TAG, "onCargoNfcVodicRowClick");
        Intent intent = new Intent(getActivity(), QrCodeScannerVisionActivity.class);
        intent.putExtra(QRCODE_ACTION, Nfc.Cargo.VODIC.name()); // VODIC

        startActivityForResult(intent, REQUEST_CODE_QRCODE);
    }

    /**
     * Returning true consumes the long press, so the row's click handler does not also open the
     * scanner. A toast appears only when a scan with non-null text is stored.
     */
    @OnLongClick(R.id.cargo_nfc_vodic_row)
    public boolean onCargoNfcVodicRowLongClick() {
        Log.v(CLASS_TAG, "onCargoNfcVodicRowLongClick");
        QRCodeData qrCodeData = (QRCodeData) cargoNfcVodicRow.getTag(R.id.TAGS_CARGO_VODIC_QRCODE);
        if(null != qrCodeData) {
            if(null != qrCodeData.getStringData()) {
                String msg = getString(R.string.cargo_nfc_vodic_titile) + ": " + qrCodeData.getStringData();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @OnClick(R.id.cargo_nfc_tahac_row)
    public void onCargoNfcTahacRowClick() {
        Log.v(CLASS_TAG, "onCargoNfcVodicRowClick");
        Intent intent = new Intent(getActivity(), QrCodeScannerVisionActivity.class);
        intent.putExtra(QRCODE_ACTION, Nfc.Cargo.TAHAC.name()); // TAHAĆ

        startActivityForResult(intent, REQUEST_CODE_QRCODE);
    }

    @OnLongClick(R.id.cargo_nfc_tahac_row)
    public boolean onCargoNfcTahacRowLongClick() {
        Log.v(CLASS_TAG, "onCargoNfcTahacRowLongClick");
        QRCodeData qrCodeData = (QRCodeData) cargoNfcTahacRow.getTag(R.id.TAGS_CARGO_TAHAC_QRCODE);
        if(null != qrCodeData) {
            if(null != qrCodeData.getStringData()) {
                String msg = getString(R.string.cargo_nfc_tahac_titile) + ": " + qrCodeData.getStringData();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    @OnClick(R.id.cargo_nfc_naves_row)
    public void onCargoNfcNavesRowClick() {
        Log.v(CLASS_TAG, "onCargoNfcNavesRowClick");
        Intent intent = new Intent(getActivity(), QrCodeScannerVisionActivity.class);
        intent.putExtra(QRCODE_ACTION, Nfc.Cargo.NAVES.name()); // NÁVĚS

        startActivityForResult(intent, REQUEST_CODE_QRCODE);
    }

    @OnLongClick(R.id.cargo_nfc_naves_row)
    public boolean onCargoNfcNavesRowLongClick() {
        Log.v(CLASS_TAG, "onCargoNfcNavesRowLongClick");
        QRCodeData qrCodeData = (QRCodeData) cargoNfcNavesRow.getTag(R.id.TAGS_CARGO_NAVES_QRCODE);
        if(null != qrCodeData) {
            if(null != qrCodeData.getStringData()) {
                String msg = getString(R.string.cargo_nfc_naves_titile) + ": " + qrCodeData.getStringData();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }

        return true;
    }

    /**
     * On RESULT_OK the returned "data" extra is read as QRCodeData. An action matching no row
     * changes no icon or tag, and a cancelled scan is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", intent: " + data);
        // All three rows start the scanner with REQUEST_CODE_QRCODE, so the row is picked by the
        // action the scanner returns, which should echo the "qrCodeAction" extra set on click.
        if (requestCode == REQUEST_CODE_QRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // get qrCodeData
                QRCodeData qrCodeData = data.getParcelableExtra("data");
                Timber.d("onActivityResult, qrCodeData: " + qrCodeData);

                // set green QRCOde bitmap view
                Drawable qrdrawable = getResources().getDrawable(R.drawable.ic_qr_code_green);

                if(Nfc.Cargo.VODIC.name().equals(qrCodeData.getAction())) {
                    qrcodeVodic.setImageDrawable(qrdrawable);
                    cargoNfcVodicRow.setTag(R.id.TAGS_CARGO_VODIC_QRCODE, qrCodeData);
                } else if(Nfc.Cargo.TAHAC.name().equals(qrCodeData.getAction())) {
                    qrcodeTahac.setImageDrawable(qrdrawable);
                    cargoNfcTahacRow.setTag(R.id.TAGS_CARGO_TAHAC_QRCODE, qrCodeData);
                } else if(Nfc.Cargo.NAVES.name().equals(qrCodeData.getAction())) {
                    qrcodeNaves.setImageDrawable(qrdrawable);
                    cargoNfcNavesRow.setTag(R.id.TAGS_CARGO_NAVES_QRCODE, qrCodeData);
                }
            } else if(resultCode == Activity.RESULT_CANCELED){
                Log.w(CLASS_TAG, "onActivityResult RESULT_CANCELED");
            }
        }
    }

    /**
     * Works only when online and, within that, only for CARGO_NAVRAT, handing the current data to
     * the listener. A later selection arrives through onCargoSkladSelected.
     */
    @OnClick(R.id.sklad)
    public void onSkladClick() {
        if(NetworkUtils.isOnline(context)) {
            if(Action.CARGO_NAVRAT.equals(action)) {
                mListener.onCargoSkladInteraction(action, getCargoData());
            }
        } else {
            Toast.makeText(context, R.string.network_error_offline_state, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the selected layout and the send and photo buttons and shows the sklad button again.
     * The previous sklad item stays in the layout's tag, so getCargoData still returns it until
     * another selection replaces it.
     */
    @OnClick(R.id.cancel_selected_sklad)
    public void onCancelClick() {
        viewUi(skladSelectedLayout, false);
        viewSkladBtn(true);
        viewOdoslatPhotoBtns(false);
    }


    /**
     * Saves locally through the listener and leaves via onBackPressed only when a PhotosData comes
     * back; a null result keeps the fragment open and logs a warning.
     */
    @OnClick(R.id.send)
    public void onSendClick() {
        if(isConditionsOk()) {
            PhotosData photosData = mListener.saveCargoPhotosDataToLocal(getCargoData());
            if(null != photosData) {
                mListener.onBackPressed();
            } else {
                Log.w(CLASS_TAG, "onSendClick, photosData IS NULL");
            }
        } else {
            // Fills the limit message with NFC_CHECK_LIMIT and QRCODE_CHECK_LIMIT when neither
            // condition holds.
            Toast.makeText(context,
                    String.format(getString(R.string.cargo_nfc_or_qrcode_limit), NFC_CHECK_LIMIT, QRCODE_CHECK_LIMIT),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.photo)
    public void onPhotoClick() {
        // Opens the camera with the same CargoCar that send would save, behind the same condition
        // check.
        if(isConditionsOk()) {
            mListener.showCamera(getCargoData());
        } else {
            Toast.makeText(context,
                    String.format(getString(R.string.cargo_nfc_or_qrcode_limit), NFC_CHECK_LIMIT, QRCODE_CHECK_LIMIT),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both counts are computed, so both are logged, before the OR. Example: only the tractor box
     * checked and no scans gives nfcCheck 1 ≥ 1, which is true.
     */
    private boolean isConditionsOk() {
        boolean nfcResult = isNfcConditionOk();
        boolean qrcodeResult = isQrcodeConditionOk();

        return nfcResult || qrcodeResult;
    }

    /**
     * Counts checked boxes rather than stored NFC tags. For example, driver and trailer checked
     * gives 2, which meets a limit of 1.
     */
    public boolean isNfcConditionOk() {
        int nfcCheck = 0;
        boolean nfcResult = false;

        // NFC
        if(vodicCbox.isChecked()) nfcCheck++;
        if(tahacCbox.isChecked()) nfcCheck++;
        if(navesCbox.isChecked()) nfcCheck++;

        if(nfcCheck >= NFC_CHECK_LIMIT) {
            nfcResult = true;
        }
        Timber.d("isConditionsOk, nfcCheckCount: " + nfcCheck + ", nfcResult: " + nfcResult);

        return nfcResult;
    }

    /**
     * Counts rows whose QR tag is non-null. For example, a single trailer scan gives 1, which
     * meets QRCODE_CHECK_LIMIT.
     */
    public boolean isQrcodeConditionOk() {
        int qrcodeCheck = 0;
        boolean qrcodeResult = false;

        // QRCODE
        if(null != cargoNfcVodicRow.getTag(R.id.TAGS_CARGO_VODIC_QRCODE)) qrcodeCheck++;
        if(null != cargoNfcTahacRow.getTag(R.id.TAGS_CARGO_TAHAC_QRCODE)) qrcodeCheck++;
        if(null != cargoNfcNavesRow.getTag(R.id.TAGS_CARGO_NAVES_QRCODE)) qrcodeCheck++;

        if(qrcodeCheck >= QRCODE_CHECK_LIMIT) {
            qrcodeResult = true;
        }
        Timber.d("isConditionsOk, qrcodeCheckCount: " + qrcodeCheck + ", qrcodeResult: " + qrcodeResult);

        return qrcodeResult;
    }

    /**
     * Reads every row tag and the sklad tag as they stand; any item not captured goes into the
     * builder as null.
     */
    private CargoCar getCargoData() {
        QRCodeData vodicQrCode = (QRCodeData) cargoNfcVodicRow.getTag(R.id.TAGS_CARGO_VODIC_QRCODE);
        QRCodeData tahacQrCode = (QRCodeData) cargoNfcTahacRow.getTag(R.id.TAGS_CARGO_TAHAC_QRCODE);
        QRCodeData navesQrCode = (QRCodeData) cargoNfcNavesRow.getTag(R.id.TAGS_CARGO_NAVES_QRCODE);
        NfcTagData vodicNfc = (NfcTagData) cargoNfcVodicRow.getTag(R.id.TAGS_CARGO_VODIC_NFC);
        NfcTagData tahacNfc = (NfcTagData) cargoNfcTahacRow.getTag(R.id.TAGS_CARGO_TAHAC_NFC);
        NfcTagData navesNfc = (NfcTagData) cargoNfcNavesRow.getTag(R.id.TAGS_CARGO_NAVES_NFC);
        final VratnicaVstupkaTovarSkladData sklad =
                (VratnicaVstupkaTovarSkladData) skladSelectedLayout.getTag(R.id.TAGS_CARGO_SKLAD_SELECTED);

        final CargoCar cargoCar = CargoCar.builder()
                .vodicNfcData(vodicNfc).vodicQrCode(vodicQrCode)
                .tahacNfcData(tahacNfc).tahacQrCode(tahacQrCode)
                .navesNfcData(navesNfc).navesQrCode(navesQrCode)
                .sklad(sklad)
                .build();

        Timber.d("getCargoData, cargoCar: " + cargoCar);
        return cargoCar;
    }

    /**
     * Resets only what the rows hold; the sklad selection and the button visibility are left as
     * they are.
     */
    private void clearUi() {
        // set default black QRCode drawable
        final Drawable qrdrawable = getResources().getDrawable(R.drawable.ic_qr_code_black);
        qrcodeVodic.setImageDrawable(qrdrawable);
        qrcodeTahac.setImageDrawable(qrdrawable);
        qrcodeNaves.setImageDrawable(qrdrawable);
        // clear Tags
        cargoNfcVodicRow.setTag(R.id.TAGS_CARGO_VODIC_QRCODE, null);
        cargoNfcTahacRow.setTag(R.id.TAGS_CARGO_TAHAC_QRCODE, null);
        cargoNfcNavesRow.setTag(R.id.TAGS_CARGO_NAVES_QRCODE, null);
        cargoNfcVodicRow.setTag(R.id.TAGS_CARGO_VODIC_NFC, null);
        cargoNfcTahacRow.setTag(R.id.TAGS_CARGO_TAHAC_NFC, null);
        cargoNfcNavesRow.setTag(R.id.TAGS_CARGO_NAVES_NFC, null);
        // clear checkBoxes
        vodicCbox.setChecked(false);
        tahacCbox.setChecked(false);
        navesCbox.setChecked(false);
    }

    /**
     * Implemented by the host activity, which onAttach enforces.
     */
    public interface CargoListener {
        /**
         * A null return keeps the fragment open in onSendClick.
         */
        PhotosData saveCargoPhotosDataToLocal(CargoCar cargoCar);
        /**
         * Called only for CARGO_NAVRAT while online, from onSkladClick.
         */
        void onCargoSkladInteraction(final Action action, CargoCar cargoCar);
        void onBackPressed();
        void showCamera(CargoCar cargoCar);
        /**
         * Called by onCargoSkladSelected before the chosen sklad is shown.
         */
        void dialogDismiss();
    }
}
