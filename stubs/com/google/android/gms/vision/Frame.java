/*
 * Stand-in for Google Play services' com.google.android.gms.vision.Frame (the vision library is
 * not available on these machines): one picture handed to a Detector.
 */
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        /**
         * Builds even when no bitmap was set, whereas the library's build throws
         * IllegalStateException for missing image data.
         */
        public Frame build() {
            return frame;
        }
    }
}
