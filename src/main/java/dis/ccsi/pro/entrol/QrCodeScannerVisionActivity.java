/*
 * Scans QR and Data Matrix codes with the back camera and returns the first one read as the
 * activity result. onCreate binds the views, then startCameraSource builds the barcode detector
 * and a CameraSource that starts when the preview surface appears, or after the camera permission
 * is granted. The detector's processor parses the code text and finishes the activity. The torch
 * menu item toggles the flash on the Camera pulled out of CameraSource by reflection, while
 * startAnimator sweeps a bar across the scanner frame. onDestroy releases the detector, the camera
 * source and the animator.
 */
package dis.ccsi.pro.entrol;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.qrcode.scan.ScannerActivity;

import java.io.IOException;
import java.lang.reflect.Field;

import timber.log.Timber;

public class QrCodeScannerVisionActivity extends ScannerActivity {

    private final static String CLASS_TAG = "QrCodeScannerVisionActivity";
    /**
     * Request code for the camera permission. onRequestPermissionsResult starts the camera when a
     * result with this code is granted.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 6;
    ObjectAnimator animator;


    /**
     * Torch state as last set by checkTorch, which reads it to decide whether to switch the flash
     * on or off. It starts false.
     */
    private boolean flashMode = false;

    private BarcodeDetector barcodeDetector;
    private CameraSource mCameraSource;
    private OcrScannerView mOcrScannerView;

    @BindView(R.id.qrcode_scanner_vision_sv)
    SurfaceView mCameraView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent so that the layout root is returned and can be handed to
        // OcrScannerView for its own binding.
        View rootView = inflater.inflate(R.layout.activity_qrcode_scan_vision, null);
        setContentView(rootView);
        ButterKnife.bind(this);

        mOcrScannerView = new OcrScannerView(rootView);

        // set up the toolbar
        super.toolbar();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            // qrcodeAction, inherited from ScannerActivity, is copied into every result. It stays
            // unset when the intent has no extras.
            qrcodeAction = b.getString(QRCODE_ACTION);
            Timber.d("onCreate, qrcodeAction: " + qrcodeAction);
        }

        // Must follow ButterKnife.bind, since it adds its callback to mCameraView's holder.
        startCameraSource();

        // Needs mOcrScannerView, which is created above.
        startAnimator();
    }

    @Override
    protected void onResume() {
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy, mCameraSource = null");
        super.onDestroy();
        // The detector always exists after onCreate, but mCameraSource stays null when the
        // detector was not operational, hence the check.
        barcodeDetector.release();
        if (mCameraSource != null) {
            mCameraSource.stop();
            mCameraSource.release();
        }
        if (animator != null) {
            animator.cancel();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Make sure to inflate the menu resource file
        getMenuInflater().inflate(R.menu.menu_qrcode, menu);
        menuHighlight = menu.findItem(R.id.action_highlight_icon);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_highlight_icon:
                // Toggles the torch. It does nothing while CameraSource holds no Camera.
                checkTorch();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RC_HANDLE_CAMERA_PERM:
                // Only one permission is requested, so only the first result is checked. On denial
                // the preview simply stays empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // The repeated check is needed before start, which requires the CAMERA
                        // permission.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mCameraSource.start(mCameraView.getHolder());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                Timber.d("Got unexpected permission result: " + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void startCameraSource() {

        Timber.d( "startCameraSource");


        //Create the BarcodeDetector
        barcodeDetector = new BarcodeDetector.Builder(getApplicationContext())
                .setBarcodeFormats(Barcode.QR_CODE | Barcode.DATA_MATRIX) // Barcode.ALL_FORMATS to support all formats
                .build();

        // When the detector cannot run, no camera source or surface callback is set up, so nothing
        // is previewed or scanned.
        if (!barcodeDetector.isOperational()) {
            Log.e(CLASS_TAG, "Could not set up the detector!");
            return;
        }

        // The preview size and frame rate are requests, and CameraSource picks the closest values
        // the camera supports.
        mCameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1024, 768)
                .setAutoFocusEnabled(true)
                .setRequestedFps(25.0f)
                .build();

        // Add call back to SurfaceView and check if camera permission is granted.
        mCameraView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Without the permission, the camera is started later from
                        // onRequestPermissionsResult instead of here.
                        ActivityCompat.requestPermissions(QrCodeScannerVisionActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                RC_HANDLE_CAMERA_PERM);
                        return;
                    }
                    mCameraSource.start(mCameraView.getHolder());

                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // The camera stops when the surface goes away, and surfaceCreated starts it again
                // when the surface is rebuilt.
                mCameraSource.stop();
            }
        });

        //Set the BarcodeDetector's Processor.
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            /**
             * Parses the first detected barcode into QRCodeData and returns it as the activity result.
             * */
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> items = detections.getDetectedItems();


                // Frames with no code are ignored, so scanning continues until one is read.
                if (items.size() != 0) {
                    // If several codes are in view, only the first entry is used.
                    Barcode barcode = items.valueAt(0);
                    String barcodeString = barcode.displayValue;
                    Log.v(CLASS_TAG, "barcodeString: " + barcodeString);

                    QRCodeData qrCodeData;
                    try {
                        // Text that is a JSON object is mapped onto QRCodeData's fields, and the
                        // raw text and the action are still stored alongside them.
                        qrCodeData = new GsonBuilder().create().fromJson(barcodeString, QRCodeData.class);
                        qrCodeData.setStringData(barcodeString);
                        qrCodeData.setAction(qrcodeAction);
                    }
                    catch (IllegalStateException | JsonSyntaxException e) {
                        Log.e(CLASS_TAG, "onScanned, exception: " + e.getMessage());
                        qrCodeData = QRCodeData.builder()
                                .stringData(barcodeString)
                                .action(qrcodeAction)
                                .build();
                    }
                    Timber.d("onScanned, qrCodeData: " + qrCodeData);

                    // The launching intent is reused as the result data and carries the parsed
                    // code under KEY_DATA.
                    Intent i = getIntent();
                    i.putExtra(KEY_DATA, qrCodeData);
                    setResult(RESULT_OK, i);
                    finish();
                }

            }
        });
    }


    private void checkTorch() {
        // getCamera returns null while CameraSource holds no Camera, and then the menu click
        // changes nothing.
        Camera mcCamera = getCamera(mCameraSource);
        if (mcCamera != null) {
            Timber.d("checkTorch, flashMode: " +flashMode);

            try {
                Camera.Parameters parameters = null;

                    if (!flashMode) { //turn on flash
                        parameters = mcCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mcCamera.setParameters(parameters);
                        // flashMode only flips after setParameters succeeds, so an exception
                        // leaves it unchanged.
                        flashMode = true;

                        Timber.d("Flash Switched ON");
                    } else { //turn off flash
                        parameters = mcCamera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mcCamera.setParameters(parameters);
                        flashMode = false;

                        Timber.d("Flash Switched Off");
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // CameraSource does not expose its Camera, so it is read via reflection
    private static Camera getCamera(CameraSource cameraSource) {
        // Takes the first declared field of type Camera and returns its value, or null when that
        // field is unset, unreadable or absent.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        return camera;
                    }

                    return null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        return null;
    }


    /**
     * Once the scanner frame is laid out, moves the scanner bar up and down across it.
     */
    public void startAnimator() {
        animator = null;

        // The frame's position and height are read only after layout, since before layout they are
        // still zero.
        mOcrScannerView.mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Removing the listener means the animator is built once, not again on every later
                // layout pass.
                mOcrScannerView.mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    mOcrScannerView.mLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    mOcrScannerView.mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // Example: a frame at y = 200 with height 600 moves the bar from 200 to 800 and
                // back, taking 3000 ms each way.
                float topOfFrameVisible = mOcrScannerView.mLayout.getY();

                float bottomOfFrameVisible = topOfFrameVisible + mOcrScannerView.mLayout.getHeight();

                animator = ObjectAnimator.ofFloat(mOcrScannerView.mBar, "translationY", topOfFrameVisible, bottomOfFrameVisible);
                // The bar sweeps down and back up endlessly.
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(3000);
                animator.start();
            }
        });

    }


    /**
     * Holds the scanner frame and bar views, bound from the root view by their own binder class.
     */
    protected class OcrScannerView {


        @BindView(R.id.scannerLayout)
        public View mLayout;

        @BindView(R.id.scannerBar)
        public View mBar;

        public OcrScannerView(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
