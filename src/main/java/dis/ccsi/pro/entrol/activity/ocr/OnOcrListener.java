/*
 * Callback that takes one chosen string. OcrCameraActivity uses it to return the OCR result.
 */
package dis.ccsi.pro.entrol.activity.ocr;

public interface OnOcrListener {
  void onOkInteraction(String item);
}
