/*
 * Stand-in for Google Play services' com.google.android.gms.vision.barcode.Barcode (the vision
 * library is not available on these machines): one code found by BarcodeDetector.
 */
package com.google.android.gms.vision.barcode;

/**
 * Only displayValue is kept; the library's rawValue, format and corner points are absent.
 */
public class Barcode {

    public static final int ALL_FORMATS = 0;
    public static final int DATA_MATRIX = 16;
    public static final int QR_CODE = 256;

    /** The decoded text. */
    public String displayValue;

    Barcode(String displayValue) {
        this.displayValue = displayValue;
    }
}
