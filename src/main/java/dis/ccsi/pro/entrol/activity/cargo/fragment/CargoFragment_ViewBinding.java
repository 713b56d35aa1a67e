/*
 * Connects a CargoFragment's widgets and click handlers to views found under a source view, and
 * later disconnects them. The constructor looks up each required view by id and stores it in a
 * field of the fragment. It attaches debounced click listeners that forward to the fragment's
 * handler methods, and the three NFC rows also get long-click listeners. Each view that received a
 * listener is also kept in a private field, so unbind can remove its listeners. unbind works once:
 * it nulls the fragment's fields and removes every listener, and a second call throws
 * IllegalStateException.
 */
package dis.ccsi.pro.entrol.activity.cargo.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class CargoFragment_ViewBinding implements Unbinder {
  private CargoFragment target;

  /**
   * The three row views hold both a click and a long-click listener, so unbind has to clear two
   * listeners on each of them.
   */
  private View vodicRowView;
  private View tahacRowView;
  private View navesRowView;

  /**
   * Kept only so unbind can remove the click listener. The fragment holds the same view in its own
   * field, which unbind nulls separately.
   */
  private View cancelSkladView;

  private View skladView;

  private View sendView;

  private View photoView;

  /**
   * Must run on the UI thread. Each required lookup fails with an exception if the id is missing
   * from the source hierarchy.
   */
  @UiThread
  public CargoFragment_ViewBinding(final CargoFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and handler methods tied to this id, and it is used
    // in the error message if the view is not found.
    view = Utils.findRequiredView(source, R.id.cargo_nfc_vodic_row, "field 'cargoNfcVodicRow', method 'onCargoNfcVodicRowClick', and method 'onCargoNfcVodicRowLongClick'");
    target.cargoNfcVodicRow = Utils.castView(view, R.id.cargo_nfc_vodic_row, "field 'cargoNfcVodicRow'", RelativeLayout.class);
    vodicRowView = view;
    // The debouncing listener filters out rapid repeated clicks before calling the fragment's
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCargoNfcVodicRowClick();
      }
    });
    // The handler's boolean is returned unchanged. Returning true consumes the long press, so no
    // ordinary click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onCargoNfcVodicRowLongClick();
      }
    });
    // The checkbox and QR image have no listeners, so only the fragment field is set and nothing
    // is tracked here for unbind.
    target.vodicCbox = Utils.findRequiredViewAsType(source, R.id.check_box_vodic, "field 'vodicCbox'", CheckBox.class);
    target.qrcodeVodic = Utils.findRequiredViewAsType(source, R.id.qrcode_vodic, "field 'qrcodeVodic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cargo_nfc_tahac_row, "field 'cargoNfcTahacRow', method 'onCargoNfcTahacRowClick', and method 'onCargoNfcTahacRowLongClick'");
    target.cargoNfcTahacRow = Utils.castView(view, R.id.cargo_nfc_tahac_row, "field 'cargoNfcTahacRow'", RelativeLayout.class);
    tahacRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCargoNfcTahacRowClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onCargoNfcTahacRowLongClick();
      }
    });
    target.tahacCbox = Utils.findRequiredViewAsType(source, R.id.check_box_tahac, "field 'tahacCbox'", CheckBox.class);
    target.qrcodeTahac = Utils.findRequiredViewAsType(source, R.id.qrcode_tahac, "field 'qrcodeTahac'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cargo_nfc_naves_row, "field 'cargoNfcNavesRow', method 'onCargoNfcNavesRowClick', and method 'onCargoNfcNavesRowLongClick'");
    target.cargoNfcNavesRow = Utils.castView(view, R.id.cargo_nfc_naves_row, "field 'cargoNfcNavesRow'", RelativeLayout.class);
    navesRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCargoNfcNavesRowClick();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onCargoNfcNavesRowLongClick();
      }
    });
    target.navesCbox = Utils.findRequiredViewAsType(source, R.id.check_box_naves, "field 'navesCbox'", CheckBox.class);
    target.qrcodeNaves = Utils.findRequiredViewAsType(source, R.id.qrcode_naves, "field 'qrcodeNaves'", ImageView.class);
    // The layout and text view are bound as fields only, with no handlers.
    target.skladSelectedLayout = Utils.findRequiredViewAsType(source, R.id.sklad_selected_layout, "field 'skladSelectedLayout'", LinearLayout.class);
    target.skladTxt = Utils.findRequiredViewAsType(source, R.id.sklad_selected_txt, "field 'skladTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_selected_sklad, "field 'cancelSelectedSkladImg' and method 'onCancelClick'");
    target.cancelSelectedSkladImg = Utils.castView(view, R.id.cancel_selected_sklad, "field 'cancelSelectedSkladImg'", ImageView.class);
    cancelSkladView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sklad, "field 'skladBtn' and method 'onSkladClick'");
    target.skladBtn = Utils.castView(view, R.id.sklad, "field 'skladBtn'", Button.class);
    skladView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkladClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "field 'sendBtn' and method 'onSendClick'");
    target.sendBtn = Utils.castView(view, R.id.send, "field 'sendBtn'", Button.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo, "field 'photoBtn' and method 'onPhotoClick'");
    target.photoBtn = Utils.castView(view, R.id.photo, "field 'photoBtn'", Button.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
  }

  /**
   * Must be called before the fragment drops its views. Callers that override it must call this
   * implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    CargoFragment target = this.target;
    // A second unbind, or an unbind after a failed construction cleared nothing, reaches this
    // throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a later call sees null and throws instead of clearing twice.
    this.target = null;

    target.cargoNfcVodicRow = null;
    target.vodicCbox = null;
    target.qrcodeVodic = null;
    target.cargoNfcTahacRow = null;
    target.tahacCbox = null;
    target.qrcodeTahac = null;
    target.cargoNfcNavesRow = null;
    target.navesCbox = null;
    target.qrcodeNaves = null;
    target.skladSelectedLayout = null;
    target.skladTxt = null;
    target.cancelSelectedSkladImg = null;
    target.skladBtn = null;
    target.sendBtn = null;
    target.photoBtn = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // the fragment reachable.
    vodicRowView.setOnClickListener(null);
    vodicRowView.setOnLongClickListener(null);
    vodicRowView = null;
    tahacRowView.setOnClickListener(null);
    tahacRowView.setOnLongClickListener(null);
    tahacRowView = null;
    navesRowView.setOnClickListener(null);
    navesRowView.setOnLongClickListener(null);
    navesRowView = null;
    cancelSkladView.setOnClickListener(null);
    cancelSkladView = null;
    skladView.setOnClickListener(null);
    skladView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    photoView.setOnClickListener(null);
    photoView = null;
  }
}
