/*
 * Binds the activity's camera preview SurfaceView by id after BaseActivity_ViewBinding's
 * constructor has run, and the one-argument constructor binds against the window's decor view.
 * unbind clears this field before the base unbind runs, and a second call throws.
 */
package dis.ccsi.pro.entrol;

import android.view.SurfaceView;
import android.view.View;

import butterknife.internal.Utils;

public class QrCodeScannerVisionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private QrCodeScannerVisionActivity target;

  public QrCodeScannerVisionActivity_ViewBinding(QrCodeScannerVisionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QrCodeScannerVisionActivity_ViewBinding(QrCodeScannerVisionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.qrcode_scanner_vision_sv, "field 'mCameraView'", SurfaceView.class);
  }

  @Override
  public void unbind() {
    QrCodeScannerVisionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;

    super.unbind();
  }
}
