/*
 * Shows a back-camera preview and runs Mobile Vision text recognition on it. Text lines and words
 * that fit fixed length and character rules are offered as candidates in a list, and choosing one
 * finishes the activity with that string as the result. onCreate builds the recognizer and camera
 * source, and it also schedules a scanner-bar animation that starts after the first layout. The
 * camera starts once the preview surface exists, after a permission request if one is needed.
 * Detections are posted to the UI thread, filtered, and passed to foundOcrEcv, which fills the
 * candidate adapter. A menu item toggles the torch through the Camera object that getCamera reads
 * by reflection from inside CameraSource.
 */
package dis.ccsi.pro.entrol.activity.ocr;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import dis.ccsi.pro.entrol.BaseCameraActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.ocr.adapter.OcrCandidatesAdapter;
import dis.ccsi.pro.entrol.fragmnets.BaseFragment;
import dis.ccsi.pro.entrol.fragmnets.adapters.decorators.VerticalSpaceItemDecoration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

import timber.log.Timber;

public class OcrCameraActivity extends BaseCameraActivity {

  private static final String CLASS_TAG = "OcrCameraActivity";
  /**
   * The same code is sent with requestPermissions and matched in onRequestPermissionsResult, which
   * is where the camera is started after a grant.
   */
  private static final int requestPermissionID = 101;
  /**
   * Stays null until the first layout pass creates it in startAnimator, so onDestroy checks it
   * before cancelling.
   */
  ObjectAnimator animator = null;
  @BindView(R.id.scannerLayout)
  View scannerLayout;
  @BindView(R.id.scannerBar)
  View scannerBar;
  @BindView(R.id.surfaceView)
  SurfaceView mCameraView;
  @BindView(R.id.ocr_candidates_recycler_view)
  RecyclerView mOcrCancidatesRV;
  private OnOcrListener mListener;
  private OcrCandidatesAdapter adapter;
  private MenuItem menuHighlight;
  /**
   * Null when the recognizer was not operational, because no source is built in that case.
   * onDestroy and checkTorch test for it.
   */
  CameraSource mCameraSource;
  /**
   * Records the torch state last set by checkTorch. It starts false, meaning off.
   */
  boolean flashMode = false;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ocr_camera);
    ButterKnife.bind(this);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    // startAnimator only registers a layout listener, so the animation begins after this method
    // returns and the views are measured.
    startCameraSource();
    startAnimator();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case requestPermissionID: {
        // grantResults can be empty if the permission dialog was cancelled. In that case nothing
        // starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          try {
            // The permission is checked again right before start. If it is still not granted, the
            // method returns without opening the camera.
            if (ActivityCompat
                .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
              return;
            }
            mCameraSource.start(mCameraView.getHolder());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      // The break sits after the case block, so the camera case never falls into the default
      // branch.
      break;
      // Request codes this activity did not issue are logged and passed to the superclass.
      default:
        Timber.d("Got unexpected permission result: " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The source is stopped before it is released, and it is skipped entirely when it was never
    // built.
    if (mCameraSource != null) {
      mCameraSource.stop();
      mCameraSource.release();
    }
    if (animator != null) {
      animator.cancel();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_ocr, menu);

    menuHighlight = menu.findItem(R.id.action_highlight_icon);

    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home://左上角的返回箭头
        onBackPressed();
        return true;
      case R.id.action_highlight_icon:
        checkTorch();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Creates the text recognizer and, if it is operational, the camera source feeding the preview
   * surface; recognized candidates are passed to {@link #foundOcrEcv(String)}.
   */
  private void startCameraSource() {
    TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();

    if (!textRecognizer.isOperational()) {
      // Note: The first time that an app using a Vision API is installed on a
      // device, GMS will download a native libraries to the device in order to do detection.
      // Usually this completes before the app is run for the first time.  But if that
      // download has not yet completed, then the above call will not detect any text,
      // barcodes, or faces.
      //
      // isOperational() can be used to check if the required native libraries are currently
      // available.  The detectors will automatically become operational once the library
      // downloads complete on device.
      Log.w(CLASS_TAG, "Detector dependencies not loaded yet");
      IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
      // Registering a null receiver returns the current sticky low-storage broadcast, or null if
      // there is none. A non-null result therefore means storage is low now.
      boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;

      if (hasLowStorage) {
        Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
        Log.w(CLASS_TAG, getString(R.string.low_storage_error));
      }
    } else {

      // The screen size in pixels is sent as the requested preview size. CameraSource picks a
      // supported size close to it.
      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int width = metrics.widthPixels;
      int height = metrics.heightPixels;

      Timber.i("startCameraSource, width: " + width + ", height" + height);

      mCameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
          .setFacing(CameraSource.CAMERA_FACING_BACK)
          .setRequestedPreviewSize(width, height)
          .setAutoFocusEnabled(true)
          .setRequestedFps(20.0f)
          .build();

      // The camera is tied to the surface lifecycle. It starts when the surface is created and
      // stops when the surface is destroyed, so returning to the activity starts it again.
      mCameraView.getHolder().addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
          try {
            if (ActivityCompat
                .checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
              // The request is asynchronous. This callback returns at once, and
              // onRequestPermissionsResult starts the camera if permission is granted.
              ActivityCompat.requestPermissions(OcrCameraActivity.this,
                  new String[]{Manifest.permission.CAMERA}, requestPermissionID);
              return;
            }

            mCameraSource.start(mCameraView.getHolder());
          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
          mCameraSource.stop();
        }
      });

      Pattern pattern = Pattern.compile("[A-Z0-9\\-\\s{0,1}?]+");

      //Set the TextRecognizer's Processor.
      textRecognizer.setProcessor(new Detector.Processor<TextBlock>() {
        @Override public void release() {
        }

        @Override public void receiveDetections(Detector.Detections<TextBlock> detections) {
          final SparseArray<TextBlock> textBlocks = detections.getDetectedItems();

          // Frames with no text blocks post nothing, so the list only does work when something was
          // seen.
          if (textBlocks.size() != 0) {

            // Posting moves the filtering and adapter updates onto the UI thread, which owns the
            // RecyclerView.
            mOcrCancidatesRV.post(new Runnable() {
              @Override
              public void run() {
                // These three strings collect block, line and word text only for the verbose log
                // written after the loops.
                String blocks = "";
                String lines = "";
                String words = "";

                for (int index = 0; index < textBlocks.size(); index++) {
                  TextBlock tBlock = textBlocks.valueAt(index);

                  blocks = blocks + tBlock.getValue() + "\n";
                  Log.v(CLASS_TAG, "blocks[" + tBlock.getComponents().size() + "]: " + tBlock.getValue());

                  for (Text line : tBlock.getComponents()) {

                    lines = lines + line.getValue() + "\n";
                    Log.v(CLASS_TAG, "line[" + line.getValue().length() + "]: " + line.getValue());
                    // A line is accepted when it is 8 or 9 characters long, unchanged by
                    // upper-casing, contains a space or hyphen, and uses only characters from the
                    // bracket class. That class allows A-Z, digits, hyphen, whitespace and the
                    // literal characters { , } and ?. For example, "AB 123CD" has length 8,
                    // contains a space and matches, so it is accepted.
                    if (((line.getValue().length() == 8) || (line.getValue().length() == 9)) &&
                        line.getValue().equals(line.getValue().toUpperCase()) &&
                        ((line.getValue().contains(" ")) || (line.getValue().contains("-"))) &&
                        (line.getValue().matches("[A-Z0-9\\-\\s{0,1}?]+"))
                        ) {
                      foundOcrEcv(line.getValue());
                      Timber.i("line-OK");
                      // After the first accepted line, the rest of this block's lines are skipped
                      // and the next block is processed.
                      break;
                    } else {
                      // When the whole line fails, each word in it is tested on its own.
                      for (Text element : line.getComponents()) {

                        words = words + element.getValue() + ", ";
                        Log.v(CLASS_TAG, "element[" + element.getValue().length() + "]: " + element.getValue());
                        // A word is accepted when it is 7 characters long, unchanged by
                        // upper-casing and free of spaces. The character-class test here is
                        // applied to the enclosing line's text.
                        if ((element.getValue().length() == 7) &&
                            element.getValue().equals(element.getValue().toUpperCase()) &&
                            !(element.getValue().contains(" ")) &&
                            (line.getValue().matches("[A-Z0-9\\-\\s{0,1}?]+"))
                            ) {
                          foundOcrEcv(element.getValue());
                          Timber.i("element-OK");
                          // Only the first accepted word of a line is used. The loop then
                          // continues with the next line.
                          break;
                        }
                      }
                    }
                  }
                }
                if (textBlocks.size() != 0) {
                  Log.v(CLASS_TAG, "Blocks: " + "\n");
                  Log.v(CLASS_TAG, blocks + "\n");
                  Log.v(CLASS_TAG, "---------" + "\n");
                  Log.v(CLASS_TAG, "Lines: " + "\n");
                  Log.v(CLASS_TAG, lines + "\n");
                  Log.v(CLASS_TAG, "---------" + "\n");
                  Log.v(CLASS_TAG, "Words: " + "\n");
                  Log.v(CLASS_TAG, words + "\n");
                  Log.v(CLASS_TAG, "---------" + "\n");
                } else {
                  Log.v(CLASS_TAG, "Scan Failed: Found nothing to scan");
                }
              }
            });
          }
        }
      });
    }
  }

  /**
   * Scans CameraSource's declared fields and returns the value of the first field of type Camera.
   * It returns null if there is no such field, if reading it fails, or if the camera is not open
   * yet.
   */
  private static Camera getCamera(@NonNull CameraSource cameraSource) {
    Field[] declaredFields = CameraSource.class.getDeclaredFields();

    for (Field field : declaredFields) {
      if (field.getType() == Camera.class) {
        field.setAccessible(true);
        Camera camera = null;
        try {
          camera = (Camera) field.get(cameraSource);
        } catch (IllegalAccessException e) {
          e.printStackTrace();
          return null;
        }
        if (camera != null) {
          return camera;
        }

        return null;
      }
    }

    return null;
  }

  /**
   * Spaces are removed first, so "AB 123CD" becomes "AB123CD". The first call creates the
   * listener, both decorations and the adapter seeded with this value. Later calls add a value
   * only when hasEcv reports it absent, so repeated detections of one string add it once.
   */
  private void foundOcrEcv(String ocrEcv) {
    ocrEcv = ocrEcv.replace(" ", "");
    Log.v(CLASS_TAG, "foundOcrEcv, ocrEcv: " + ocrEcv);

      if (adapter == null) {
        // A non-empty choice returns RESULT_OK with the string under OCR_ECV. A null or empty
        // choice returns RESULT_CANCELED. The activity finishes in both cases.
        mListener = new OnOcrListener() {
          @Override
          public void onOkInteraction(String item) {
            Timber.d("onOkInteraction, mItem: " + item);
            Intent result = new Intent();
            if (item != null && !item.isEmpty()) {
              result.putExtra(OCR_ECV, item);
              setResult(Activity.RESULT_OK, result);
            } else {
              setResult(Activity.RESULT_CANCELED, result);
            }
            finish();
          }
        };

        // The decorations are added only in this first-time branch, so spacing and dividers are
        // not stacked again on later calls.
        mOcrCancidatesRV.addItemDecoration(new VerticalSpaceItemDecoration(BaseFragment.VERTICAL_ITEM_SPACE));
        mOcrCancidatesRV.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        adapter = new OcrCandidatesAdapter(mContext, mListener, ocrEcv);
        mOcrCancidatesRV.setAdapter(adapter);
      } else if (!adapter.hasEcv(ocrEcv)) {
        adapter.addEcv(ocrEcv);
        adapter.notifyDataSetChanged();
      }
  }

  /**
   * Position and height are only known after layout, so the animator is built in a one-time global
   * layout listener instead of here.
   */
  public void startAnimator() {
    animator = null;

    scannerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // The listener is removed on its first call, so the animator is created only once.
        scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          //noinspection deprecation
          scannerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
          scannerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        // For example, a layout at y = 100 with height 400 moves the bar from 100 to 500 and back.
        // Each pass takes 3000 ms and it repeats until onDestroy cancels it.
        float maxY = scannerLayout.getY() + (float) scannerLayout.getHeight();

        animator = ObjectAnimator.ofFloat(scannerBar, "translationY",
            scannerLayout.getY(),
            maxY);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(3000);
        animator.start();
      }
    });
  }

  public void checkTorch() {
    // Without a camera source (recognizer not operational), or until the camera is open, there is
    // no camera and the tap is ignored.
    Camera camera = mCameraSource != null ? getCamera(mCameraSource) : null;
    if (camera != null) {
      try {
        Camera.Parameters param;
        param = camera.getParameters();
        param.setFlashMode(!flashMode ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(param);
        // The state flips only after setParameters succeeds, so an exception leaves flashMode
        // matching the torch as it was.
        flashMode = !flashMode;

        if (flashMode) Timber.d("Flash Switched ON");
        else Timber.d("Flash Switched Off");

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
