/*
 * Stand-in for Google Play services' com.google.android.gms.vision.text.Text (the vision library
 * is not available on these machines): a piece of recognised text (block, line or word) and the
 * smaller pieces it is made of.
 */
package com.google.android.gms.vision.text;

import java.util.List;

/**
 * The library's getBoundingBox and getCornerPoints are absent from this interface.
 */
public interface Text {
    String getValue();

    List<? extends Text> getComponents();
}
