/*
 * Connects VelitelFragment to its layout. Each view is looked up by id in the inflated root, cast
 * to the field's type and stored in the fragment, and each lookup throws if the id is absent or
 * the view has another type. The three clear buttons get click listeners that call the fragment's
 * matching method. unbind reverses this by nulling every field and removing those listeners.
 */
package dis.ccsi.pro.entrol.activity.velitel.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import dis.ccsi.pro.entrol.R;

public class VelitelFragment_ViewBinding implements Unbinder {
  private VelitelFragment target;
  /**
   * The clear buttons are also held here, so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View nfcObchClearView;

  private View nfcAreaClearView;

  private View nfcZoneClearView;

  public VelitelFragment_ViewBinding(final VelitelFragment target, View source) {
    this.target = target;

    target.nfcObchLayout = Utils.findRequiredViewAsType(source, R.id.nfc_obch_layout, "field 'nfcObchLayout'", TextInputLayout.class);
    target.nfcObchText = Utils.findRequiredViewAsType(source, R.id.nfc_obch_text, "field 'nfcObchText'", EditText.class);
    View view;
    // The description names both the field and the method, so a missing view reports which binding
    // failed.
    view = Utils.findRequiredView(source, R.id.nfc_obch_clear, "field 'nfcObchClear' and method 'nfcObchClear'");
    target.nfcObchClear = Utils.castView(view, R.id.nfc_obch_clear, "field 'nfcObchClear'", ImageButton.class);
    nfcObchClearView = view;
    // A DebouncingOnClickListener drops taps that follow too quickly on one another, so a double
    // tap calls nfcObchClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nfcObchClear();
      }
    });
    target.nfcObchIcon = Utils.findRequiredViewAsType(source, R.id.nfc_obch_nfc_icon, "field 'nfcObchIcon'", ImageView.class);
    target.nfcAreaText = Utils.findRequiredViewAsType(source, R.id.nfc_area_text, "field 'nfcAreaText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nfc_area_clear, "field 'nfcAreaClear' and method 'nfcAreaClear'");
    target.nfcAreaClear = Utils.castView(view, R.id.nfc_area_clear, "field 'nfcAreaClear'", ImageButton.class);
    nfcAreaClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nfcAreaClear();
      }
    });
    target.nfcAreaIcon = Utils.findRequiredViewAsType(source, R.id.nfc_area_nfc_icon, "field 'nfcAreaIcon'", ImageView.class);
    target.nfcAreaGreenIcon = Utils.findRequiredViewAsType(source, R.id.nfc_area_green_nfc_icon, "field 'nfcAreaGreenIcon'", ImageView.class);
    target.nfcZoneText = Utils.findRequiredViewAsType(source, R.id.nfc_zone_text, "field 'nfcZoneText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nfc_zone_clear, "field 'nfcZoneClear' and method 'nfcZoneClear'");
    target.nfcZoneClear = Utils.castView(view, R.id.nfc_zone_clear, "field 'nfcZoneClear'", ImageButton.class);
    nfcZoneClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nfcZoneClear();
      }
    });
    target.nfcZoneIcon = Utils.findRequiredViewAsType(source, R.id.nfc_zone_nfc_icon, "field 'nfcZoneIcon'", ImageView.class);
    target.nfcZoneGreenIcon = Utils.findRequiredViewAsType(source, R.id.nfc_zone_green_nfc_icon, "field 'nfcZoneGreenIcon'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_udalosti, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VelitelFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nfcObchLayout = null;
    target.nfcObchText = null;
    target.nfcObchClear = null;
    target.nfcObchIcon = null;
    target.nfcAreaText = null;
    target.nfcAreaClear = null;
    target.nfcAreaIcon = null;
    target.nfcAreaGreenIcon = null;
    target.nfcZoneText = null;
    target.nfcZoneClear = null;
    target.nfcZoneIcon = null;
    target.nfcZoneGreenIcon = null;
    target.recyclerView = null;

    // Removing the listeners drops the anonymous listeners, each of which holds the fragment as
    // target.
    nfcObchClearView.setOnClickListener(null);
    nfcObchClearView = null;
    nfcAreaClearView.setOnClickListener(null);
    nfcAreaClearView = null;
    nfcZoneClearView.setOnClickListener(null);
    nfcZoneClearView = null;
  }
}
