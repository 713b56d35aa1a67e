/*
 * Binds the scanner frame (scannerLayout) and the moving bar (scannerBar) of an OcrScannerView
 * from a source view, failing if either is absent, and nulls them again on unbind.
 */
package dis.ccsi.pro.entrol;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QrCodeScannerVisionActivity$OcrScannerView_ViewBinding implements Unbinder {
  private QrCodeScannerVisionActivity.OcrScannerView target;

  public QrCodeScannerVisionActivity$OcrScannerView_ViewBinding(
      QrCodeScannerVisionActivity.OcrScannerView target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredView(source, R.id.scannerLayout, "field 'mLayout'");
    target.mBar = Utils.findRequiredView(source, R.id.scannerBar, "field 'mBar'");
  }

  @Override
  public void unbind() {
    QrCodeScannerVisionActivity.OcrScannerView target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mBar = null;
  }
}
