/*
 * Runs the home screen. It shows one section for each feature the stored settings enable, starts
 * the matching activity when an action button is tapped, and handles NFC events that arrive on the
 * Otto bus while the fragment is resumed. onCreateView binds the views and lays out the sections
 * once per view. onResume re-registers on the bus and reopens the SBS login or NFC control dialog
 * when its stored shown flag is set. SBS tag text from the bus is saved through ShareUtils as a
 * ResponseNfc. A ResponseNfc event with an SBS tag updates the toast, menu, subtitle and dialog
 * through the host.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.BaseActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.cargo.CargoActivity;
import dis.ccsi.pro.entrol.activity.velitel.VelitelActivity;
import dis.ccsi.pro.entrol.activity.vratnica.VratnicaActivity;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagControlData;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.EntrolApplication;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcControlResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnNotificationManagerEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.connectivity.utils.network.NetworkUtils;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import timber.log.Timber;

/**
 * Main page, maine activity home page
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnMainListener} interface.
 */
public class MainFragment extends BaseSyncFragment implements View.OnClickListener {

  private static final String CLASS_TAG = "MainFragment";
  /**
   * Host activity, set in onAttach. onClick and the SBS response handler call it without a null
   * check, so they depend on the fragment being attached.
   */
  private OnMainListener mListener;
  @BindView(R.id.main_layout) LinearLayout mainLayout;
  @BindView(R.id.main_info_layout) LinearLayout mainInfoLayout;

  @BindView(R.id.layout_entrol_vratnica) RelativeLayout entrolLayout;
  @BindView(R.id.entrol_vstup) ImageView entrolVstup;
  @BindView(R.id.entrol_vystup) ImageView entrolVystup;

  @BindView(R.id.layout_cargo) RelativeLayout cargoLayout;
  @BindView(R.id.cargo_vyjazd) ImageView cargoVyjazd;
  @BindView(R.id.cargo_navrat) ImageView cargoNavrat;

  @BindView(R.id.layout_nfc_control) LinearLayout nfcControlLayout;

  @BindView(R.id.layout_commander_velitel) LinearLayout commanderLayout;
  @BindView(R.id.commander_btn) Button commnaderBtn;

  public static MainFragment newInstance() {
    MainFragment fragment = new MainFragment();

    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);

    return fragment;
  }

  public MainFragment() {
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Timber.d("onCreateView");
    rootView = inflater.inflate(R.layout.fragment_main, container, false);

    context = rootView.getContext();

    // Binding must come before initUi, which sets visibility and listeners on the bound views.
    ButterKnife.bind(this, rootView);

    initSyncStatus();
    initUi();

    return rootView;
  }

  @Override public void onResume() {
    Timber.i("onResume");
    EntrolApplication.getInstance().trackScreenView(CLASS_TAG + "Screen - Manual Tracking");
    // Registered here and unregistered in onPause, so the @Subscribe handlers below run only while
    // the fragment is resumed.
    BusProvider.getInstance().register(this);
    BusProvider.getInstance().post(new OnNotificationManagerEvent());
    initSyncCounters();
    super.onResume();

    // SBS nfc dialog
    if (ShareUtils.getInstance(context).shouldSbsLogin()) {
      boolean isSbsDialogShown = ShareUtils.getInstance(context).getSbsNfcDialogShown();
      boolean isSbsProgressDialogShown =
          ShareUtils.getInstance(context).getSbsNfcProgressDialogShown();
      Log.w(CLASS_TAG, "onCreate, shouldSbsLogin YES");
      Timber.d("onResume, isSbsDialogShown: " + isSbsDialogShown);
      Timber.d("onResume, isSbsProgressDialogShown: " + isSbsProgressDialogShown);

      // Net effect: the progress dialog is shown only when its shown flag is set and the device is
      // online. Every other case, for example both flags false, or the progress flag true while
      // offline, shows the login dialog.
      if (isSbsDialogShown && !isSbsProgressDialogShown) {
        ((BaseActivity) getActivity()).showSbsNfcLoginDialog();
      } else if (isSbsProgressDialogShown && NetworkUtils.isOnline(context)) {
        ((BaseActivity) getActivity()).showSbsNfcProgressLoginDialog();
      } else {
        ((BaseActivity) getActivity()).showSbsNfcLoginDialog();
      }
    }

    // NFC Control tag dialog
    Timber.i("onResume, isNfcControlDialogShown: " + shareUtils.getNfcControlDialogShown());
    // While this stored flag stays set, the NFC control dialog is opened again on every resume.
    if (shareUtils.getNfcControlDialogShown()) {
      baseListener.showNfcControlDialog();
    }
  }

  @Override public void onPause() {
    BusProvider.getInstance().unregister(this);
    super.onPause();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Fails at attach time if the host does not implement OnMainListener.
    if (context instanceof OnMainListener) {
      mListener = (OnMainListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnMainListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    String action = null;
    // Each button puts the name of a FragmentTag.Action constant under the "action" extra, and the
    // host starts the intent through showActivity.
    switch (v.getId()) {
      case R.id.entrol_vstup:
      case R.id.entrol_vystup:

        // Two ids share this branch, so the id is checked again to pick the action; for example,
        // tapping entrol_vystup sends VRATNICA_VYSTUP to VratnicaActivity.
        if (v.getId() == R.id.entrol_vstup) {
          action = FragmentTag.Action.VRATNICA_VSTUP.name();
        } else if (v.getId() == R.id.entrol_vystup) {
          action = FragmentTag.Action.VRATNICA_VYSTUP.name();
        }
        intent = new Intent(getActivity(), VratnicaActivity.class);
        intent.putExtra("action", action);
        mListener.showActivity(intent);

        break;
      case R.id.cargo_vyjazd:
      case R.id.cargo_navrat:

        if (v.getId() == R.id.cargo_vyjazd) {
          action = FragmentTag.Action.CARGO_VYJAZD.name();
        } else if (v.getId() == R.id.cargo_navrat) {
          action = FragmentTag.Action.CARGO_NAVRAT.name();
        }
        intent = new Intent(getActivity(), CargoActivity.class);
        intent.putExtra("action", action);
        mListener.showActivity(intent);

        break;
      case R.id.commander_btn:
        intent = new Intent(getActivity(), VelitelActivity.class);
        intent.putExtra("action", FragmentTag.Action.VELITEL.name());
        mListener.showActivity(intent);
        break;
    }
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface OnMainListener {
    void showActivity(Intent intent);

    void showLogoutMenuItem();
  }

  /**
   * With all four flags off, only the info layout is shown. The cargo section is then hidden along
   * with mainLayout even when the mobile setup has cargo data, because cargo has no enabled flag
   * of its own.
   */
  private void initUi() {
    if (!shareUtils.getVratnicaVstupEnabled()
        && !shareUtils.getVratnicaVystupEnabled()
        && !shareUtils.getCommanderEnabled()
        && !shareUtils.getNfcControlEnabled()) {
      mainLayout.setVisibility(View.INVISIBLE);
      mainInfoLayout.setVisibility(View.VISIBLE);
    } else {
      // vratnica
      if (shareUtils.existMobileSetup() && shareUtils.getMobileSetup().getEntrance() != null) {
        // The entrance section needs an entrance in the mobile setup and at least one of its two
        // buttons enabled.
        entrolLayout.setVisibility(View.VISIBLE);
        if (!shareUtils.getVratnicaVstupEnabled() && !shareUtils.getVratnicaVystupEnabled()) {
          entrolLayout.setVisibility(View.GONE);
        } else {
          if (!shareUtils.getVratnicaVstupEnabled()) {
            // INVISIBLE rather than GONE keeps the other button in place, and an invisible view
            // takes no taps, so the listener set on it below never fires.
            entrolVstup.setVisibility(View.INVISIBLE);
          }
          if (!shareUtils.getVratnicaVystupEnabled()) {
            entrolVystup.setVisibility(View.INVISIBLE);
          }
          entrolVstup.setOnClickListener(this);
          entrolVystup.setOnClickListener(this);
        }
      } else {
        entrolLayout.setVisibility(View.GONE);
      }

      // cargo
      if (shareUtils.existMobileSetup() && shareUtils.getMobileSetup().getCargo() != null) {
        // Cargo visibility depends only on the setup having cargo data, not on any enabled flag.
        cargoLayout.setVisibility(View.VISIBLE);
        cargoVyjazd.setOnClickListener(this);
        cargoNavrat.setOnClickListener(this);
      } else {
        cargoLayout.setVisibility(View.GONE);
      }

      // commander, velitel
      if (shareUtils.getCommanderEnabled()) {
        commanderLayout.setVisibility(View.VISIBLE);
        commnaderBtn.setOnClickListener(this);
      } else {
        commanderLayout.setVisibility(View.GONE);
      }

      // nfc
      if (shareUtils.getNfcControlEnabled()) {
        // No listener is set here; the section's button reaches onNfcControlBtnClick through its
        // @OnClick binding.
        nfcControlLayout.setVisibility(View.VISIBLE);
      } else {
        nfcControlLayout.setVisibility(View.GONE);
      }
    }
  }

  @OnClick(R.id.nfc_control_btn) public void onNfcControlBtnClick(){
    if (baseListener != null) {
      baseListener.showNfcControlDialog();
    }
  }

  /**
   * Only the tag's data is forwarded to the control dialog through the host, and only when a base
   * listener is set.
   */
  @Subscribe public void onNfcTagControlReceive(NfcTagControlData event) {
    Timber.d("onNfcTagControlReceive, event: %s", event);
    if (baseListener != null) {
      baseListener.addNfcDataToDialog(event.getData());
    }
  }

  @Subscribe public void onNfcTagDataReceive(NfcTagData data) {
    Timber.d("onNfcTagDataReceive, data: " + data);

    // Only tags whose text starts with the SBS prefix are handled, and only while ShareUtils
    // reports that an SBS login is wanted; other tags are ignored here.
    if (data != null && data.getText().startsWith(Nfc.Prefix.SBS.getValue())) {
      boolean shouldLogin = ShareUtils.getInstance(context).shouldSbsLogin();
      Timber.d("onNfcTagDataReceive, shouldLogin: " + shouldLogin);
      if (shouldLogin) {
        baseListener.setToolbarSubtitle(data.getText());

        // The stored response carries the tag id and text, plus a tag set to the SBS prefix
        // constant's name in lower case.
        ResponseNfc nfcResponse = ResponseNfc.builder()
            .sbsNfcId(data.getId())
            .sbsNfcText(data.getText())
            .tag(Nfc.Prefix.SBS.name().toLowerCase())
            .build();

        ShareUtils.getInstance(context).setSbsLogin(nfcResponse);
      }
    }
  }

  private void nfcColorize(Nfc.Color color, ImageView imageView) {
    imageView.setImageResource(color.getIcon());
    imageView.setBackgroundColor(getResources().getColor(color.getColor()));
  }

  final Handler colorHandler = new Handler();

  @Subscribe public void onNfcResponse(ResponseNfc data) {
    Timber.d("onNfcResponse, data: " + data);

    String msg;
    // A missing tag gives the "not defined" message. A tag matching the SBS prefix completes the
    // SBS login: it shows the success toast and the logout menu item, sets the response name as
    // subtitle and closes the SBS dialog.
    if (data.getTag() != null) {
      if (Nfc.Prefix.SBS.contains(data.getTag())) {
        // SBS Nfc
        msg = getString(R.string.nfc_sbs_login_msg_ok);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        mListener.showLogoutMenuItem();
        baseListener.setToolbarSubtitle(data.getName());
        baseListener.closeSbsDialog();
      } else {
        // ENTROL Nfc
        if (data.getName() != null && !data.getName().isEmpty()) {
          // For any other tag, a toast appears only when a name is present; for example, status
          // message "OK" and name "A1" give "OK - Nfc: A1".
          msg = data.getStatus().getMsg() + " - Nfc: " + data.getName();
          Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
      }

    } else {
      msg = getString(R.string.nfc_response_tag_type_not_defined);
      Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
  }

  @Subscribe
  public void onNfcControlResponseEvent(OnNfcControlResponseEvent event){
    Timber.d("OnNfcControlResponseEvent, event: %s", event);
    // The control response reaches the host's dialog only when a base listener is set.
    if (baseListener != null) {
      baseListener.showNfcControlResponseDialog(event);
    }
  }

}
