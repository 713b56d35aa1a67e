/*
 * Part of the stand-in for Google Play services' text recognizer: a line or word of recognised
 * text (TextBlock is the block level).
 */
package com.google.android.gms.vision.text;

import java.util.List;

/**
 * Lines and words are both this class here, not the library's Line and Element types.
 */
class TextPart implements Text {

    private final String value;
    private final List<Text> components;

    TextPart(String value, List<Text> components) {
        this.value = value;
        this.components = components;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<Text> getComponents() {
        return components;
    }
}
