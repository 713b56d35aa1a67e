/*
 * Stand-in for Google Play services' com.google.android.gms.vision.text.TextBlock (the vision
 * library is not available on these machines): one block of recognised text; its components are
 * the lines, whose components are the words.
 */
package com.google.android.gms.vision.text;

import java.util.List;

/**
 * Lacks the library's getLanguage, bounding box and corner points.
 */
public class TextBlock extends TextPart {

    TextBlock(String value, List<Text> lines) {
        super(value, lines);
    }
}
