/*
 * Names the kinds of dialog; UPLOAD is its only constant.
 */
package dis.ccsi.pro.entrol.fragmnets.enums;

public enum DialogType {

    UPLOAD,
}
