/*
 * Stand-in for Google Play services' com.google.android.gms.vision.CameraSource (these machines
 * have no camera): its frames come from the picture file named by the system property
 * "entrol.camera.picture". start() decodes that picture and hands it, as one Frame, to the
 * detector and its processor on the calling thread. With no picture named the camera sees
 * nothing and no detections arrive.
 */
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;
    /** System property holding the path of the picture the camera "sees". */
    public static final String PICTURE_PROPERTY = "entrol.camera.picture";

    private static final String TAG = "CameraSource";
    private final Detector<?> detector;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /**
     * Unlike the library, which opens the camera and keeps delivering frames from its own thread,
     * this start returns only after the detector and its processor have handled the single
     * picture; a picture that cannot be decoded makes start throw IOException.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path == null || path.isEmpty()) {
            Log.w(TAG, "start: no picture named by " + PICTURE_PROPERTY + ", no frames");
            return this;
        }
        Bitmap bitmap;
        // decodeStream rather than decodeFile: under Robolectric's native graphics decodeFile's
        // own stream needs java.io opened to reflection.
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Camera picture cannot be read: " + path);
        }
        detector.receiveFrame(new Frame.Builder().setBitmap(bitmap).build());
        return this;
    }

    /** Frames are delivered once, inside start(), so there is no stream to stop. */
    public void stop() {
    }

    public void release() {
        detector.release();
    }

    /** Facing, preview size, focus and frame rate mean nothing for a still picture; they are accepted and ignored. */
    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
