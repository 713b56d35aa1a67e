/*
 * Fills OcrCameraActivity's surface, candidate list and scanner view fields after the base binding
 * runs. The one-argument form searches the window's decor view. unbind clears these fields once,
 * throws on a second call, and then calls the base unbind.
 */
package dis.ccsi.pro.entrol.activity.ocr;

import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.BaseActivity_ViewBinding;
import dis.ccsi.pro.entrol.R;

public class OcrCameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private OcrCameraActivity target;

  @UiThread
  public OcrCameraActivity_ViewBinding(OcrCameraActivity target) {
    // The whole window hierarchy is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrCameraActivity_ViewBinding(OcrCameraActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mCameraView'", SurfaceView.class);
    target.mOcrCancidatesRV = Utils.findRequiredViewAsType(source, R.id.ocr_candidates_recycler_view, "field 'mOcrCancidatesRV'", RecyclerView.class);
    target.scannerLayout = Utils.findRequiredView(source, R.id.scannerLayout, "field 'scannerLayout'");
    target.scannerBar = Utils.findRequiredView(source, R.id.scannerBar, "field 'scannerBar'");
  }

  @Override
  public void unbind() {
    OcrCameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.mOcrCancidatesRV = null;
    target.scannerLayout = null;
    target.scannerBar = null;

    super.unbind();
  }
}
