/*
 * Extends the sync activity with two features. The first is a synchronization notification,
 * rebuilt whenever an OnNotificationManagerEvent arrives on the bus while the activity is resumed.
 * The second is an update check: invokeDownloadApkLogic fetches an HTML page with OkHttp, reads a
 * version string from one table cell with Jsoup and compares it with the installed version name.
 * On any difference it runs a storage permission check on the UI thread, and the permission task
 * starts AppUpdateTask. That task downloads the APK into the external download directory behind a
 * progress dialog, then opens it with the package installer.
 */
package dis.ccsi.pro.entrol;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnInfoDialogEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnNotificationManagerEvent;
import dis.ccsi.pro.entrol.app.utils.DeviceUtils;
import dis.ccsi.pro.entrol.app.utils.NotificationUtils;
import dis.ccsi.pro.entrol.datasync.SynchroHelper;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.permissions.CheckPermission;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import timber.log.Timber;

public class BaseNotificationActivity extends BaseSyncActivity {
    /**
     * Created anew on each invokeNotificationManager call and used only on the pre-O branch.
     */
    private NotificationUtils notificationUtils;

    /**
     * Kept so the progress dialog's cancel listener, set in startTask, can cancel the running
     * download.
     */
    private AsyncTask<Void, Integer, Boolean> downloadTask;

    /**
     * Created by prepareProgressDialog from AppUpdateTask.onPreExecute and shared with startTask's
     * cancel listener and the task's progress and result callbacks.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Timber.d("onResume");
        // Registration here is paired with the unregister in onPause, so the listener gets events
        // only while the activity is in the foreground; Otto rejects unregistering an object that
        // was never registered, so the two calls must stay paired.
        BusProvider.getInstance().register(NOTIFICATION_LISTENER);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Timber.d("onPause");
        BusProvider.getInstance().unregister(NOTIFICATION_LISTENER);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private final Object NOTIFICATION_LISTENER = new Object() {
        @Subscribe
        public void onNotificationManager(final OnNotificationManagerEvent event) {
            Timber.w("onNotificationManager, event: " + event);

            invokeNotificationManager();
        }
    };

    /**
     * Counts photo data and photos whose sync status is NOK, formats them into a title and text,
     * and posts or replaces a single notification.
     */
    protected void invokeNotificationManager() {
        Timber.d("invokeNotificationManager");

        notificationUtils = new NotificationUtils(mContext);

        dis.ccsi.pro.entrol.dto.enums.Status.Upload UPLOAD_NOK = dis.ccsi.pro.entrol.dto.enums.Status.Upload.NOK;
        dis.ccsi.pro.entrol.dto.enums.Status.Sync SYNC_NOK = dis.ccsi.pro.entrol.dto.enums.Status.Sync.NOK;
        dis.ccsi.pro.entrol.dto.enums.Status.Save SAVE_NOK = dis.ccsi.pro.entrol.dto.enums.Status.Save.NOK;

        // Only the sync status is filtered and only the list size is used later, so the ordering
        // has no effect on the result.
        List<PhotosData> unsyncedPhotoDatas = dbHelper.findPhotosDataByAction(null,
                null, SYNC_NOK, null, Query.Order.ID_DESC);

        List<Photo> unsyncedPhotos = dbHelper.findPhotosByAction(null,
                null, SYNC_NOK, null, Query.Order.ID_DESC);

        String channelName = String.format(getString(R.string.channel_synchronization_name),
                SynchroHelper.getStatusText(mAccount));

        // The two counts fill the format in order, e.g. 3 unsynced photo data and 5 unsynced
        // photos give the first and second placeholders 3 and 5.
        String channelUnsyncedDescription = String.format(getString(R.string.channel_synchronization_unsynced_description),
                unsyncedPhotoDatas.size(), unsyncedPhotos.size());
        // Only the pre-O branch shows the last sync time.
        String channelSyncedDescription = SynchroHelper.getLastSyncTime(mAccount, DateFormatConstant.DATE_TIME_DMYHHM);

        // From Android O on, a notification must belong to a channel; creating a channel with an
        // existing id keeps that channel's user settings, so repeating this on every event changes
        // nothing the user set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_synchronization";

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is named with the raw string resource, while the notification title uses
            // the formatted channelName.
            String name = getString(R.string.channel_synchronization_name);
            String description = getString(R.string.channel_synchronization_description);

            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(description);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Alternates off and on durations in milliseconds: wait 100, vibrate 200, wait 300,
            // vibrate 200, wait 100.
            channel.setVibrationPattern(new long[]{100, 200, 300, 200, 100});
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_sync_white_24dp))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(channelName)
                    .setContentText(channelUnsyncedDescription);

            // Open MainActivity with its parent stack on click
            Intent resultIntent = new Intent(this, MainActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // FLAG_IMMUTABLE is required for pending intents on recent Android versions;
            // FLAG_UPDATE_CURRENT reuses request code 0 and updates the existing pending intent.
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The fixed id makes each call replace the previous notification instead of adding
            // another.
            notificationManager.notify(NotificationUtils.NOTIFICATION_ID, builder.build());
        } else {
            // Before O no channel is needed, so NotificationUtils builds the notification;
            // NEW_TASK with CLEAR_TASK opens MainActivity in a fresh task.
            Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
            resultIntent.putExtra("message", "notification intent from click synchronization");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            notificationUtils.showNotificationMessage(channelName, channelUnsyncedDescription, channelSyncedDescription,
                    resultIntent, unsyncedPhotoDatas.size(), unsyncedPhotos.size());
        }
    }

    protected void invokeDownloadApkLogic() {
        Timber.d("invokeDownloadApkLogic");

        /**
         * Get Version name by scrapping HTML on Web Server,
         * compare to Apk version name with this one
         * communicate with API via HTTP requests
         * */
        getHtmlContent();
    }

    private void getHtmlContent() {
        // The page address can be overridden by a system property, with a built-in default
        // otherwise.
        String REQUEST_URL = System.getProperty("app.update.url", "https://androidapp.vendor.example/");

        Request request = new Request.Builder()
                .url(REQUEST_URL)
                .get()
                .build();

        // The call runs asynchronously and its callbacks arrive on an OkHttp worker thread, which
        // is why UI work below goes through runOnUiThread.
        ApiUploader.getInstance(mContext).getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                Timber.e("getHtmlContent, onErrorResponse: " + exception.getMessage());

                // Failures are not shown here; they are posted on the bus as a NetworkErrorEvent
                // for whatever subscriber handles network errors.
                BusProvider.getInstance().post(NetworkErrorEvent.builder()
                        .url(REQUEST_URL)
                        .exp(exception)
                        .build());
                Timber.e(exception.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Timber.w("getHtmlContent, response: %s", response);

                // Response received from the server
                Document document = Jsoup.parse(response.body().string());
                String remoteVersion = getVersionFromHtml(document);
                String currentVersion = DeviceUtils.getVersionName(mContext);
                // Any inequality counts as an update, since the strings are not ordered: "1.2"
                // against "1.10" returns true, and so does "1.10" against "1.2".
                boolean updateApp = checkVersion(remoteVersion, currentVersion);
                if (updateApp) {
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because the permission request needs the
                            // activity; task is the PermisionTask whose startTask starts the
                            // download.
                            CheckPermission.checkPermisionsWithTask(BaseNotificationActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, CheckPermission.REQUEST_CODE_EXTERNAL_STORAGE, task);
                        }
                    };
                    runOnUiThread(run);
                } else {
                    Timber.w("app update: " + updateApp);
                }
            }
        });
    }

    private String getVersionFromHtml(Document htmlDocument) {
        // get version from the table of the download page
        String version = htmlDocument.body().select("#table > tbody > tr:nth-child(6) > td:nth-child(3)").text();
        Timber.i("getVersionFromHtml, remote version: " + version);
        return version;
    }

    private boolean checkVersion(String remote, String current) {
        Timber.d("checkVersion, remoteVersion: " + remote + ", currentVersion: " + current);

        return !remote.equals(current);
    }

    private void prepareProgressDialog() {
        // Starts indeterminate and switches to a percentage in onProgressUpdate; being cancelable
        // lets the back key fire the cancel listener set in startTask.
        mProgressDialog = new ProgressDialog(BaseNotificationActivity.this);
        mProgressDialog.setTitle(R.string.app_wait);
        mProgressDialog.setMessage(getString(R.string.app_notification_update_apk_downloading_title));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Downloads the APK off the main thread while holding a partial wake lock and showing the
     * dialog, then installs it or reports failure on the UI thread.
     */
    protected class AppUpdateTask extends AsyncTask<Void, Integer, Boolean> {
        private final String CLASS_TAG = BaseNotificationActivity.AppUpdateTask.class.getSimpleName();
        private final static String FILE_NAME_APK_DEBUG = "ccsipro-entrol-dev-debug.apk";
        private final static String FILE_NAME_APK_PRODUCTION = "ccsipro-entrol-prod-release.apk";

        /**
         * Serves both as the remote file name appended to APK_URL and as the local file name, so
         * downloadApk and installApk use the same file.
         */
        private String APK_NAME = FILE_NAME_APK_PRODUCTION;
        /**
         * Built once at field initialisation, so it always ends with the production file name held
         * in APK_NAME.
         */
        private String APK_URL = System.getProperty("app.update.apk.url", "https://ssl.vendor.example/android/apk/ccsi-pro-entrol/1.0/") + APK_NAME;

        public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public AppUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Timber.d("onPreExecute ApiRequestTask");

            prepareProgressDialog();

            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running while the screen is off, so the download
            // continues; it is released in onPostExecute or onCancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // setting progress percentage
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            // values[0] is the percentage from downloadApk, between 0 and 100 against the max set
            // above.
            mProgressDialog.setProgress(values[0]);
        }

        /**
         * Downloading file in background thread
         */

        @Override
        protected Boolean doInBackground(Void... params) {
            Timber.d("doInBackground");

            return downloadApk();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Timber.i("onPostExecute - result: " + result);

            super.onPostExecute(result);
            // release the wake lock
            mWakeLock.release();

            // The dialog is dismissed before either outcome, so the installer or the toast is not
            // covered by it.
            mProgressDialog.dismiss();
            if (result) {
                installApk();
            } else {
                // On failure downloadApk has also queued a snackbar, so the user sees both
                // messages.
                Toast.makeText(mContext, getString(R.string.app_notification_update_error), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled(Boolean result) {
            // a cancelled task skips onPostExecute: the wake lock is released here
            mWakeLock.release();
        }

        /**
         * Streams the file into the external download directory, publishing a percentage when the
         * size is known; returns true only after the read loop reaches end of stream.
         */
        private Boolean downloadApk() {
            Timber.i("downloadApk, APK_NAME: " + APK_NAME);
            Timber.i("downloadApk, APK_URL: " + APK_URL);

            // Get Apk File from API.
            try {
                // Set up connection
                URL url = new URL(APK_URL);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                // Allows 5 seconds to connect and 15 seconds for each read before an IOException
                // ends the download.
                c.setConnectTimeout(5000);
                c.setReadTimeout(15000);
                c.connect();
                // Now connection established we need file size
                int fileLength = c.getContentLength();
                // this will be useful to display download percentage

                // Downloads Dir.
                String root = Environment.getExternalStorageDirectory() + "/download/";

                File dir = new File(root);
                // The result is ignored: mkdirs returns false when the directory already exists.
                dir.mkdirs();
                File outputFile = new File(dir, APK_NAME);

                // remove a previously downloaded file
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                FileOutputStream fosDownload = new FileOutputStream(outputFile);
                // this will be used to read data from the server
                InputStream is = new BufferedInputStream(c.getInputStream());

                // Reads up to 1 KB per iteration; len is the number of bytes actually filled.
                byte[] buffer = new byte[1024];
                long total = 0;
                int len;

                while ((len = is.read(buffer)) != -1) {
                    total += len;

                    // percentage only when the server reported the file size
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow for large files; for
                        // example 1,024,000 of 2,048,000 bytes gives 102,400,000 / 2,048,000 = 50.
                        // When getContentLength returns -1 no progress is published and the dialog
                        // stays indeterminate.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    // writing buffer data to file
                    fosDownload.write(buffer, 0, len);
                }

                fosDownload.close();
                is.close();

                return true;
            } catch (IOException e) {
                Log.e(CLASS_TAG, e.getMessage());
                e.printStackTrace();

                // This runs on the background thread, so the snackbar is posted to the UI thread.
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        showSnackbar(getResources().getString(R.string.app_notification_update_error));
                    }
                };

                runOnUiThread(run);

                return false;
            }
        }

        /**
         * Opens the downloaded file with an ACTION_VIEW intent so the system installer handles it.
         */
        private void installApk() {
            // Regular Apk Installation.
            // 1. Get External download dir
            String appPackageName = getApplicationContext().getPackageName();

            File apkFile = new File(Environment.getExternalStorageDirectory() + "/download/" + APK_NAME);
            Timber.i("installApk, apkFile: " + apkFile.toString());

            String mimeType = null;
            String extension = "";
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // Takes the text after the last dot, "apk" for both file names, which MimeTypeMap maps
            // to the Android package archive type.
            extension = apkFile.getName().substring(apkFile.getName().lastIndexOf(".") + 1);
            mimeType = myMime.getMimeTypeFromExtension(extension);

            Timber.i("installApk, packageName: " + appPackageName + ", extension: " + extension +
                    ", type: " + mimeType + ", BuildConfig.APPLICATION_ID: " + BuildConfig.APPLICATION_ID);

            // 2. Intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Since Android N a file:// uri may not be exposed beyond the app,
            // so a FileProvider uri is used there
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".provider"; FileProvider throws unless a
                // provider with that authority is declared and its paths cover the download
                // directory.
                apkUri = FileProvider.getUriForFile(BaseNotificationActivity.this.mContext,
                        appPackageName + ".provider", apkFile);
            } else {
                apkUri = Uri.fromFile(apkFile);
            }

            // 3. Uri
            Timber.i("installApk, apkUri: " + apkUri);

            // 4. Set Intent Data.
            intent.setDataAndType(apkUri, mimeType);
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because the intent is started from mContext rather than as an activity result.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            // 5. Start the above intent from the Activity context.
            mContext.startActivity(intent);
        }
    }

    // Check Permissions on run-time.
    protected CheckPermission.PermisionTask task = new CheckPermission.PermisionTask() {
        // execute calls onPreExecute on this thread before returning, so mProgressDialog already
        // holds the new dialog when the cancel listener is attached below.
        public void startTask() {
            downloadTask = new AppUpdateTask(mContext).execute();

            // Cancel Progress Dialog and task.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling with interruption stops the blocking reads; AsyncTask then calls
                    // onCancelled instead of onPostExecute, which releases the wake lock.
                    downloadTask.cancel(true);
                }
            });
        }
    };

    /**
     * Stores the event's dialog in the inherited dialog field, shows it, then styles it; the
     * styling comes after show because an AlertDialog creates its message view and buttons only
     * when shown.
     */
    protected void showInfoDialogEvent(OnInfoDialogEvent event) {
        Timber.d("showInfoDialogEvent, msg: " + event.getResult().getStatus().getMsgDialog());

        dialog = event.getDialog();
        dialog.show();

        // Set Dialog color
        String colorStr = event.getResult().getStatus().getColor();
        if (colorStr != null && !colorStr.isEmpty()) {
            // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for anything else.
            int color = Color.parseColor(colorStr);
            // Each channel becomes channel * color / 255 + color, clamped at 255; on a white
            // background with #C80000, red is 255*200/255+200 = 400, clamped to 255, while green
            // and blue stay 0.
            LightingColorFilter lightingColorFilter = new LightingColorFilter(color, color);

            Drawable dialogDrawable = dialog.getWindow().getDecorView().getBackground();
            dialogDrawable.setColorFilter(lightingColorFilter);
        }

        ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(20);
        ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(mContext, R.color.md_black_1000));
        // Only the positive button is resized; getButton returns that button because the dialog
        // has already been shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(16);
    }
}
