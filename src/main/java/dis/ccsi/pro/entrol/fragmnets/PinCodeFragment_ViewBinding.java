/*
 * Connects PinCodeFragment's server label, PIN input and two buttons to views in its layout, and
 * sends taps to loadPinCode and loadByQrCode. Each button view is looked up once, cast into the
 * fragment's field and also kept here so unbind can remove its click listener. unbind nulls the
 * fragment's fields and both listeners and may run only once.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import dis.ccsi.pro.entrol.R;

public class PinCodeFragment_ViewBinding implements Unbinder {
  private PinCodeFragment target;

  private View mobileSetupBtnView;

  private View mobileSetupQrCodeBtnView;

  public PinCodeFragment_ViewBinding(final PinCodeFragment target, View source) {
    this.target = target;

    target.serverNameInfoTxt = Utils.findRequiredViewAsType(source, R.id.text_mobile_setup, "field 'serverNameInfoTxt'", TextView.class);
    target.pinCodeTxt = Utils.findRequiredViewAsType(source, R.id.text_input_pin_code, "field 'pinCodeTxt'", TextInputEditText.class);
    // One lookup serves both the field and the click method, which is why the error text names
    // both.
    View view = Utils.findRequiredView(source, R.id.btn_mobile_setup_load, "field 'mobileSetupBtn' and method 'loadPinCode'");
    // castView throws if the found view is not a Button.
    target.mobileSetupBtn = Utils.castView(view, R.id.btn_mobile_setup_load, "field 'mobileSetupBtn'", Button.class);
    mobileSetupBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadPinCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mobile_setup_load_by_qrcode, "field 'mobileSetupQrCodeBtn' and method 'loadByQrCode'");
    target.mobileSetupQrCodeBtn = Utils.castView(view, R.id.btn_mobile_setup_load_by_qrcode, "field 'mobileSetupQrCodeBtn'", Button.class);
    mobileSetupQrCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadByQrCode();
      }
    });
  }

  @Override
  public void unbind() {
    PinCodeFragment target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serverNameInfoTxt = null;
    target.pinCodeTxt = null;
    target.mobileSetupBtn = null;
    target.mobileSetupQrCodeBtn = null;

    // Each listener captures the fragment, so clearing it drops the button's reference to the
    // fragment.
    mobileSetupBtnView.setOnClickListener(null);
    mobileSetupBtnView = null;
    mobileSetupQrCodeBtnView.setOnClickListener(null);
    mobileSetupQrCodeBtnView = null;
  }
}
