/*
 * Wires views from the fragment's inflated layout into MainFragment fields and sends taps on the
 * NFC control button to onNfcControlBtnClick, then undoes both on unbind. The constructor first
 * lets the superclass binder bind its own fields. unbind clears this class's fields and listener
 * before delegating to super, so the two binders mirror each other. A second unbind throws because
 * target is already null by then.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

public class MainFragment_ViewBinding extends BaseSyncFragment_ViewBinding {
  /**
   * Set while bound; unbind nulls it, and that null is how a repeated unbind is detected.
   */
  private MainFragment target;

  /**
   * Kept only so unbind can detach the click listener, since the fragment has no field for this
   * button.
   */
  private View nfcControlBtnView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view has another type;
    // the quoted text names the field in that error.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    target.mainInfoLayout = Utils.findRequiredViewAsType(source, R.id.main_info_layout, "field 'mainInfoLayout'", LinearLayout.class);
    target.entrolLayout = Utils.findRequiredViewAsType(source, R.id.layout_entrol_vratnica, "field 'entrolLayout'", RelativeLayout.class);
    target.entrolVstup = Utils.findRequiredViewAsType(source, R.id.entrol_vstup, "field 'entrolVstup'", ImageView.class);
    target.entrolVystup = Utils.findRequiredViewAsType(source, R.id.entrol_vystup, "field 'entrolVystup'", ImageView.class);
    target.cargoLayout = Utils.findRequiredViewAsType(source, R.id.layout_cargo, "field 'cargoLayout'", RelativeLayout.class);
    target.cargoVyjazd = Utils.findRequiredViewAsType(source, R.id.cargo_vyjazd, "field 'cargoVyjazd'", ImageView.class);
    target.cargoNavrat = Utils.findRequiredViewAsType(source, R.id.cargo_navrat, "field 'cargoNavrat'", ImageView.class);
    target.commanderLayout = Utils.findRequiredViewAsType(source, R.id.layout_commander_velitel, "field 'commanderLayout'", LinearLayout.class);
    target.commnaderBtn = Utils.findRequiredViewAsType(source, R.id.commander_btn, "field 'commnaderBtn'", Button.class);
    target.nfcControlLayout = Utils.findRequiredViewAsType(source, R.id.layout_nfc_control, "field 'nfcControlLayout'", LinearLayout.class);
    View view = Utils.findRequiredView(source, R.id.nfc_control_btn, "method 'onNfcControlBtnClick'");
    nfcControlBtnView = view;
    // The debouncing listener turns a quick burst of taps into a single onNfcControlBtnClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNfcControlBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
    target.mainInfoLayout = null;
    target.entrolLayout = null;
    target.entrolVstup = null;
    target.entrolVystup = null;
    target.cargoLayout = null;
    target.cargoVyjazd = null;
    target.cargoNavrat = null;
    target.commanderLayout = null;
    target.commnaderBtn = null;
    target.nfcControlLayout = null;

    // The anonymous listener captures target, so removing it stops the button from referencing the
    // fragment.
    nfcControlBtnView.setOnClickListener(null);
    nfcControlBtnView = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
