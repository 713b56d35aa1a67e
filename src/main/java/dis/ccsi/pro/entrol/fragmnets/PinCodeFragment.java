/*
 * Lets the user load a mobile setup by typing a PIN or by scanning a QR code, showing a spinner
 * until a setup reply arrives on the event bus. A tap on the load button checks the PIN and
 * connectivity, then shows a non-cancelable progress dialog. Once that dialog is visible, it
 * builds device info carrying the PIN and hands a setup load event to ApiUploader. The QR path
 * saves the scanned hostname, main URI and API key into internal settings, then runs the same
 * load. The fragment is on the bus only between onResume and onPause, the only window in which
 * onMobileSetupEvent can dismiss the spinner.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.QrCodeScannerVisionActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.dto.DeviceInfo;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnSetupLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.DeviceUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import timber.log.Timber;

public class PinCodeFragment extends BaseFragment {

/**
 * Used both as the prefix of the tracked screen name and as the log tag for a cancelled scan.
 */
private static final String CLASS_TAG = "PinCodeFragment";

@BindView(R.id.text_input_pin_code) TextInputEditText pinCodeTxt;
@BindView(R.id.text_mobile_setup) TextView serverNameInfoTxt;
@BindView(R.id.btn_mobile_setup_load) Button mobileSetupBtn;
@BindView(R.id.btn_mobile_setup_load_by_qrcode) Button mobileSetupQrCodeBtn;

public PinCodeFragment() {
 // Required empty public constructor
}

public static PinCodeFragment newInstance() {
 PinCodeFragment fragment = new PinCodeFragment();
 Bundle args = new Bundle();
 fragment.setArguments(args);
 return fragment;
}

@Override
public void onCreate(Bundle savedInstanceState) {
 super.onCreate(savedInstanceState);
 // Without this, onCreateOptionsMenu is never called and the menu is not shown.
 setHasOptionsMenu(true);
}

@Override
public View onCreateView(
  LayoutInflater inflater,
  ViewGroup container,
  Bundle savedInstanceState
) {
 // Inflate the layout for this fragment
 rootView = inflater.inflate(R.layout.fragment_pin_code, container, false);
 // Binding must come before any use of pinCodeTxt or serverNameInfoTxt; context taken here is what
 // the load and QR paths use.
 ButterKnife.bind(this, rootView);
 context = rootView.getContext();
 super.hideKeyboard(rootView);

 return rootView;
}

@Override
public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
 inflater.inflate(R.menu.menu_fragment_pin_code, menu);
 super.onCreateOptionsMenu(menu, inflater);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
 Timber.d("onOptionsItemSelected,");
 // The settings item is only logged; the result still comes from super, so the item is not
 // consumed here.
 if (item.getItemId() == R.id.action_settings) {
  Timber.d("onOptionsItemSelected, action_settings");
 }
 return super.onOptionsItemSelected(item);
}

@Override
public void onResume() {
 Timber.i("onResume");
 EntrolApplication
  .getInstance()
  .trackScreenView(CLASS_TAG + "Screen" + " - Manual Tracking");

 super.onResume();

 BusProvider.getInstance().register(this);
 // initUi runs on every resume, so a hostname saved from a scan, which happens in onActivityResult
 // before onResume, shows up on return.
 initUi();
}

@Override
public void onPause() {
 BusProvider.getInstance().unregister(this);
 // A setup reply that arrives while paused is not delivered here, so the spinner it would
 // dismiss goes now; the load may be started again on return.
 if (progressDialog != null) {
  progressDialog.dismiss();
 }
 super.onPause();
}

@Override
public void onAttach(Context context) {
 super.onAttach(context);
}

@Override
public void onDetach() {
 super.onDetach();
}

/**
 * Shows the active server hostname, or hides the label when no internal settings exist.
 */
private void initUi() {
 if (ShareUtils.getInstance(context).existInternalSettings()) {
  IsServer isServer = ShareUtils
    .getInstance(context)
    .getInternalSettings()
    .getServer();
  serverNameInfoTxt.setText(isServer.getActiveHostname());
 } else {
  serverNameInfoTxt.setVisibility(View.GONE);
 }
}

@OnClick(R.id.btn_mobile_setup_load)
public void loadPinCode() {
 final String pinCode = pinCodeTxt.getText().toString();
 Timber.d("loadPinCode, pinCode length: " + pinCode.length());

 // An empty field (length 0) gets a toast, and an offline device gets a red snackbar; neither case
 // shows a dialog or sends a request.
 if (pinCode != null && pinCode.length() > 0) {
  if (NetworkUtils.isOnline(context)) {
   // show progress bar
   progressDialog = new ProgressDialog(context);
   progressDialog.setMessage(getString(R.string.progress_title_mobile_setup_loading));
   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   progressDialog.setIndeterminate(true);
   // Non-cancelable, so the spinner goes away only through onMobileSetupEvent or onPause.
   progressDialog.setCancelable(false);
   progressDialog.setOnShowListener(
     new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
       Timber.d("loadPinCode, progressDialog onShow");

       DeviceInfo deviceInfo = DeviceUtils.getInfo(context);
       deviceInfo.setPinCode(pinCode);

       OnSetupLoadEvent event = new OnSetupLoadEvent(context, deviceInfo);
       ApiUploader.getInstance(context).setupLoadListener(event);
       EntrolApplication
        .getInstance()
        .trackEvent(
         "MOBILE_SETUP",
         "Loading mobile setup",
         "Settings - mobile setup load"
        );
      }
     }
   );

   progressDialog.show();
  } else {
   hideKeyboard(rootView);
   showSnackBar(R.string.network_error_offline_state, R.color.md_red_A400);
  }
 } else {
  Toast
    .makeText(context, getString(R.string.mobile_setup_load), Toast.LENGTH_SHORT)
    .show();
 }
}

@OnClick(R.id.btn_mobile_setup_load_by_qrcode)
public void loadByQrCode() {
 Intent intent = new Intent(getActivity(), QrCodeScannerVisionActivity.class);
 // REQUEST_CODE_QRCODE lets onActivityResult tell this scan apart, and QRCODE_ACTION names this
 // screen as the requester.
 intent.putExtra(QRCODE_ACTION, FragmentTag.PIN_CODE.name());
 startActivityForResult(intent, REQUEST_CODE_QRCODE);
}

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
 super.onActivityResult(requestCode, resultCode, data);

 Timber.d(
  "onActivityResult, requestCode: " +
  requestCode +
  ", resultCode: " +
  resultCode +
  ", intent: " +
  data
 );
 switch (requestCode) {
  case REQUEST_CODE_QRCODE:
   if (resultCode == Activity.RESULT_OK) {
    // The scanner returns its result as a parcelable extra under the key "data".
    QRCodeData qrCodeData = data.getParcelableExtra("data");
    if (qrCodeData.hasData()) {
     // The PIN goes into the field because loadPinCode reads the PIN from the field, not from the
     // QR data.
     pinCodeTxt.setText(qrCodeData.getPin());

     String pinCode = qrCodeData.getPin();
     String hostname = qrCodeData.getApiServer();

     // Only when internal settings already exist are the server values saved and a load started;
     // otherwise the PIN is just filled in.
     if (ShareUtils.getInstance(context).existInternalSettings()) {
      // ak mam nazyve v shared preferences
      InternalSettings internalSettings = ShareUtils
        .getInstance(context)
        .getInternalSettings();

      IsServer server = internalSettings.getServer();
      server.setNewHostname(qrCodeData.getApiServer());
      server.setNewMainUri(qrCodeData.getApiMainUri());
      server.setApiKey(qrCodeData.getApiKey());

      internalSettings.setServer(server);
      ShareUtils.getInstance(context).setInternalSettings(internalSettings);

      Toast
        .makeText(
         context,
         R.string.settings_server_hostname_main_uri_api_key_saved_ok,
         Toast.LENGTH_SHORT
        )
        .show();

      Timber.d(
       "onScanned, new serverSettings: " +
       ShareUtils.getInstance(context).getInternalSettings()
      );

      DeviceInfo deviceInfo = DeviceUtils.getInfo(context);
      deviceInfo.setPinCode(qrCodeData.getPin());

      // Runs the same path as the load button, using the PIN just placed in the field.
      this.loadPinCode();
     }
    } else {
     // Data without content is shown to the user in the error text via its string form.
     Toast
       .makeText(
        context,
        String.format(getString(R.string.qrcode_error_data), qrCodeData),
        Toast.LENGTH_LONG
       )
       .show();
    }
   } else if (resultCode == Activity.RESULT_CANCELED) {
    // A cancelled scan is only logged; the field and settings stay unchanged.
    Log.w(CLASS_TAG, "onActivityResult RESULT_CANCELED");
   }
   break;
 }
}

@Subscribe
public void onMobileSetupEvent(SetupData setupData) {
 Timber.d("onMobileSetupEvent, data: " + setupData);
 if (progressDialog != null) {
  progressDialog.dismiss();
 }
 hideKeyboard(context);
}

@Override
@Subscribe
public void onNetwrokError(NetworkErrorEvent event) {
 // Logs the event, then leaves its handling to the base class.
 Timber.d("onNetwrokError, event: %s", event);
 super.onNetwrokError(event);
}
}
