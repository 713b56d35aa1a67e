/*
 * Deletes old synced photos and reports storage sizes. deleteOldPhotos reads the storage directory
 * from the shared internal settings. getListFiles then keeps only the top-level files that have a
 * database photo record and whose age, in hours or days, has reached the chosen period. The chosen
 * files are then deleted at once or after a confirmation dialog, and the database is told about
 * each one. A WorkManager job for the same cleanup can be enqueued, and the static fields
 * parentDir, time and today are reset by each scan. The rest reads a stream into text, queries
 * StatFs sizes and formats byte counts.
 */
package dis.ccsi.pro.entrol.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.IsPhotos;
import dis.ccsi.pro.entrol.app.enums.PhotoEnum.DeletePeriod;
import dis.ccsi.pro.entrol.app.enums.PhotoEnum.Duration;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.exceptions.DateFormatConstant;
import dis.ccsi.pro.entrol.workmanager.BaseUploadWorker;
import dis.ccsi.pro.entrol.workmanager.DeleteOldPhotosWorker;
import dis.ccsi.pro.entrol.workmanager.utils.WorkManagerHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;

import timber.log.Timber;

public class FileUtils {

    private static final String CLASS_TAG = FileUtils.class.getSimpleName();
    /**
     * Set by deleteOldPhotos to the configured storage directory whenever settings with a
     * directory exist. It keeps the last scanned directory between calls.
     */
    public static File parentDir;
    /**
     * Used only to format times in the log lines of the scan.
     */
    public static DateFormat df = DateFormatConstant.DATE_TIME_DMYHHMSS;

    /**
     * Only feeds diffInDays, which is logged and never used for the delete decision.
     */
    private static Calendar time = Calendar.getInstance();
    /**
     * time and today are set again at the start of every scan, so ages are measured against the
     * time of the call.
     */
    private static DateTime today = new DateTime();

    /*
     * visszaadja, hogy létezik-e az adott file
     */
    public static boolean exist(File file) {

        // A null file returns false without a warning; only an existing-but-missing file is
        // logged.
        if (file != null && !file.exists()) {
            Log.w(CLASS_TAG, "file NOT exists! file: " + file.getName() + ", path: " + file.getPath());
        }

        return file != null && file.exists();

    }

    /**
     * Törli a param-ul kapott fotókat
     *
     * @param photos fotók, amiket törölni szeretnénk
     */

    public static void deletePhotos(List<Photo> photos) {

        // ha nincs photo
        if (photos != null && !photos.isEmpty()) {

            // Null entries are logged and skipped by deletePhoto, so one null does not stop the
            // rest.
            for (Photo p : photos) {
                deletePhoto(p);
            }
        }
    }

    /**
     * Törli a param-ul kapott fotót
     *
     * @param photo
     */
    public static void deletePhoto(Photo photo) {

        if (photo != null) {
            // Only the file is removed; the Photo record in the database is left as it is.
            File file = new File(photo.getPath());

            if (exist(file)) {
                // The delete result is ignored, and the log line is written whether or not the
                // file went away.
                file.delete();
                Log.w(CLASS_TAG, "deletePhotos, file: " + file);
            }
        } else {
            Log.w(CLASS_TAG, "deletePhoto, photo IS NULL");
        }
    }

    /**
     * Enqueues the unique work that deletes old photos, unless it is already running
     *
     * @param context
     */
    public static void deleteOldPhotosWorkManagerTask(final Context context) {
        Timber.d("START> deleteOldPhotosWorkManagerTask");

        // The single entry is a descriptive string under a descriptive key; the worker's use of it
        // is not shown.
        final Data inputData = new Data.Builder()
                .putString("Work Manager - Delete Old Photos", "The task data passed from BaseSyncActivity")
                .build();

        // The work waits until a network connection exists, while charging and battery state do
        // not matter.
        final Constraints workConstraints = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The tag is what WorkManagerHelper.isRunningWorkManager looks up to detect a running
        // copy.
        final OneTimeWorkRequest deleteOldPhotosWorkRequest = new OneTimeWorkRequest.Builder(DeleteOldPhotosWorker.class)
                .setInputData(inputData)
                .addTag(BaseUploadWorker.UNIQUE_WORK_TAG_DELETE_OLD_PHOTOS)
                .build();

        // There are two guards: the running check here, then ExistingWorkPolicy.KEEP, which drops
        // the new request if unique work of that name is still pending or running.
        if (!WorkManagerHelper.isRunningWorkManager(context, BaseUploadWorker.UNIQUE_WORK_TAG_DELETE_OLD_PHOTOS)) {
            WorkManager.getInstance(context)
                    .beginUniqueWork(BaseUploadWorker.UNIQUE_WORK_TAG_DELETE_OLD_PHOTOS, ExistingWorkPolicy.KEEP, deleteOldPhotosWorkRequest)
                    .enqueue();
        }
    }

    /**
     * Törli a kiválasztott időnél régebbi fotókat
     *  @param ctx,              context
     * @param deletePeriod,     day, week, month
     * @param showDeleteDialog, ha true, akkor create dialogot; false-ra, nem dialog isjenik fel
     * @return
     */
    public static int deleteOldPhotos(final Context ctx,
                                      final DeletePeriod deletePeriod,
                                      final Boolean showDeleteDialog) {

        final List<File> deleteFiles = new ArrayList<>();

        // settigs from share
        IsPhotos photosSettings = null;

        // Without internal settings, photosSettings stays null and the method falls to the error
        // branch and returns 0.
        if (ShareUtils.getInstance(ctx).existInternalSettings()) {
            photosSettings = ShareUtils.getInstance(ctx).getInternalSettings().getPhotos();
        }

        // Counts the files that still existed when queued, not the files actually deleted. With
        // the dialog, this value is returned before the user has answered.
        int deletedFiles = 0;

        if (photosSettings != null && photosSettings.getStorageDir() != null) {


            final String storageDir = photosSettings.getStorageDir();

            final DatabaseHelper dbHandler = DatabaseHelper.getInstance(ctx);


            parentDir = new File(storageDir);
            Timber.i("PATH: " + parentDir.getPath());
            Timber.i("PERIOD: " + deletePeriod + ", DURATION: " + deletePeriod.getDuration().name());


            // A missing directory is only logged, and the return value stays 0.
            if (parentDir.exists()) {

                // Holds only files with a database photo record that are old enough for the
                // period; subdirectories never appear here.
                List<File> synchedFiles = getListFiles(parentDir, deletePeriod);

                if (!synchedFiles.isEmpty()) {
                    Timber.i("deleteOldPhotos, count files[" + synchedFiles.size() + "]");

                    // Files are checked again for existence, since the scan and this loop are
                    // separate passes over the disk.
                    for (File f : synchedFiles) {
                        if (f.exists()) {
                            Log.e(CLASS_TAG, "file exists :" + f.getPath());
                            deleteFiles.add(f);
                            deletedFiles++;
                        }
                    }

                    // ha vannak toreolni valo fotok
                    if (!deleteFiles.isEmpty()) {

                        // biztosan szeretne torolni a felhasznlo, dialog
                        if (showDeleteDialog) {
                            // The dialog returns at once; deletion runs later, only if the user
                            // presses OK.
                            showAssureDialogToDeletePhotos(ctx, deletePeriod, deleteFiles, dbHandler);
                        } else {
                            // Deletes immediately without asking; used for background runs with no
                            // UI.
                            deleteFilesNow(ctx, deletePeriod, deleteFiles, dbHandler);
                        }
                    } else {
                        Timber.d("deleteOldPhoto, NO PHOTOS EXISTS TO DELETE!");
                    }

                } else {
                    // An empty scan result also covers a directory that holds only unsynced or
                    // recent files. The toast appears only in the interactive mode.
                    Timber.d("deleteOldPhotos, " + ctx.getString(R.string.settings_photos_delete_manual_no_photos));
                    if (showDeleteDialog) {
                        Toast.makeText(ctx, R.string.settings_photos_delete_manual_no_photos, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Log.e(CLASS_TAG, "deleteOldPhotos, NOT EXISTS parentDir: " + parentDir);

            }
        } else {
            // Reached when there are no settings, no photos section or no storage directory; the
            // toast again appears only when a dialog was requested.
            Log.e(CLASS_TAG, ctx.getString(R.string.settings_photo_delete_storage_dir_not_found));
            if (showDeleteDialog) {
                Toast.makeText(ctx, R.string.settings_photo_delete_storage_dir_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        return deletedFiles;
    }

    /**
     * Scans only the direct children of parentDir and does not recurse. A file qualifies when
     * dbHandler.findPhotoByFile returns a non-empty list and its age reaches the period's duration
     * value.
     */
    private static List<File> getListFiles(File parentDir, DeletePeriod deletePeriod) {
        final DatabaseHelper dbHandler = DatabaseHelper.getInstance(null);

        final List<File> syncedFilesToDelete = new ArrayList<>();
        // The reference times are taken once per scan, so every file in one scan is aged against
        // the same moment.
        time = Calendar.getInstance();
        today = new DateTime();
        // listFiles returns null when the path is not a directory or cannot be read, which the
        // check below treats as no files.
        final File[] files = parentDir.listFiles();

        if (files != null && files.length > 0) {

            Timber.i("getListFiles, files[" + files.length + "]" + " - possible to delete, check SYNC=1 !");

            for (File f : files) {

                // check if path is directory
                if (f.isDirectory()) {
                    Timber.d("/isDir, path: " + f.getPath());

                } else {
                    Timber.i("Files count: " + files.length + " - possible to delete, check SYNC=1 !");

                    // A file with no matching database record is never a delete candidate,
                    // whatever its age.
                    final List<Photo> synchedPhotos = dbHandler.findPhotoByFile(f);

                    if (synchedPhotos != null && !synchedPhotos.isEmpty()) {

                        // time created
                        Date timeCreated = new Date(f.lastModified());
                        // The file's last-modified time stands in for its creation time in all age
                        // calculations.
                        DateTime timeCreation = new DateTime(timeCreated);

                        Timber.d("--> isFile, path: " + f.getPath() + ", lastModifiedDate " + df.format(timeCreated));

                        // joda time
                        int diffInDays = (int) ((time.getTimeInMillis() - f.lastModified()) / DateUtils.DAY_IN_MILLIS);
                        // Joda counts only whole units. A file modified 47 h 59 min ago gives 47
                        // hours and 1 day, so it does not yet reach a threshold of 48 hours.
                        Days days = Days.daysBetween(timeCreation, today);
                        Hours hours = Hours.hoursBetween(timeCreation, today);
                        int jodaDays = days.getDays();
                        // The H24 and H48 durations compare the age in hours, and M1, M3, M6 and
                        // Y1 compare it in days, each against duration.getValue(). Any other
                        // duration matches neither branch, so the file is kept.
                        int jodaHours = hours.getHours();

                        // delete period
                        final Duration duration = deletePeriod.getDuration();

                        // ha ora, ora alapjan szamol
                        if (Duration.H24.equals(duration)
                                || Duration.H48.equals(duration)) {
                            // ha torlendo, mivel duration tobb mint amit a user beallitotta
                            if (jodaHours >= duration.getValue()) {
                                Timber.d("--> file TO DELETE, older " + duration.name()
                                        + ", joda hours: " + jodaHours
                                        + ", jodaLastModified: " + df.format(timeCreation.toDate())
                                        + ", today: " + df.format(new Date(today.getMillis()))
                                );
                                // The comparison is >=, so a file exactly at the threshold is
                                // deleted.
                                syncedFilesToDelete.add(f);
                            } else {
                                // ha nem torlendo fajl, mivel duration najsabb mint amit a user beallitotta
                                Timber.d("--> file OK, lastModified: " + timeCreated
                                        + ", joda hours: " + jodaHours
                                        + ", jodaLastModified: " + df.format(timeCreation.toDate())
                                        + ", today: " + df.format(new Date(today.getMillis()))
                                );
                            }
                        }
                        // ha nap, nap alapjan szamol
                        else if (Duration.M1.equals(duration)
                                || Duration.M3.equals(duration)
                                || Duration.M6.equals(duration)
                                || Duration.Y1.equals(duration)
                        ) {
                            // ha torlendo, mivel duration tobb mint amit a user beallitotta
                            if (jodaDays >= duration.getValue()) {
                                Timber.d("--> file TO DELETE, older " + duration.name()
                                        + ", joda days: " + jodaDays
                                        + ", jodaLastModified: " + df.format(timeCreation.toDate())
                                        + ", diffInDays: " + diffInDays
                                );
                                // In this branch too, a file whose day count equals the value
                                // qualifies.
                                syncedFilesToDelete.add(f);
                            } else {
                                // ha nem torlendo fajl, mivel duration najsabb mint amit a user beallitotta
                                Timber.d("--> file OK, lastModified: " + timeCreated
                                        + ", joda days: " + jodaDays
                                        + ", jodaLastModified: " + df.format(timeCreation.toDate())
                                        + ", older[" + deletePeriod.name() + "] = " + deletePeriod.getDuration().getValue()
                                        + ", joda days: " + jodaDays
                                        + ", diffInDays: " + diffInDays

                                );
                            }
                        }
                    } else {
                        Log.w(CLASS_TAG, "NO PHOTOS found, photos[" + synchedPhotos.size() + "]");
                    }
                }
            }
        }
        Timber.i("getListFiles, syncedFilesToDelete[" + syncedFilesToDelete.size() + "]: " + syncedFilesToDelete);
        // The returned list is never null; it is empty when nothing qualifies.
        return syncedFilesToDelete;
    }

    /**
     * Shows a confirmation dialog: its title has the period's title, and its message is formatted
     * with the number of files. OK deletes the files and Cancel only closes the dialog, so nothing
     * is deleted.
     */
    private static void showAssureDialogToDeletePhotos(final Context ctx,
                                                       final DeletePeriod deletePeriod,
                                                       final List<File> deleteFiles,
                                                       final DatabaseHelper dbHandler) {
        Timber.d("showAssureDialogToDeletePhotos, deleteFiles[" + deleteFiles.size() + "]");

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getString(R.string.settings_photo_delete_older_than_title) + " " + ctx.getString(deletePeriod.getTitle()));
        builder.setMessage(String.format(ctx.getString(R.string.settings_photo_delete_sure_question_title_1), deleteFiles.size()));
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ctx, deletePeriod, deleteFiles and dbHandler are captured, so the list built
                // during the scan is deleted even if the folder has changed since then.
                int filesDeleted = deleteFilesNow(ctx, deletePeriod, deleteFiles, dbHandler);

                // No toast is shown when every deletion failed or every file had already gone.
                if (filesDeleted > 0) {
                    String msg = String.format(ctx.getString(R.string.settings_photos_delete_manual_photos_y), filesDeleted);
                    Timber.d("showAssureDialogToDeletePhotos, msg: " + msg);
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * For each file, the database is notified first and the file is deleted afterwards. Returns
     * only the count of successful File.delete calls, which can be lower than the list size.
     */
    private static int deleteFilesNow(final Context ctx,
                                      final DeletePeriod deletePeriod,
                                      final List<File> deleteFiles,
                                      final DatabaseHelper dbHandler) {


        Timber.d("deleteFilesNow, deletePeriod: " + deletePeriod.name() + ", deleteFiles: " + deleteFiles.size());
        int filesDeleted = 0;

        for (File f : deleteFiles) {

            // Runs before the existence check, so the database is notified even for a file that is
            // already gone or cannot be deleted.
            dbHandler.notifyDeletedOldPhoto(f, deletePeriod);

            // DELETE FILES
            if (f.exists()) {
                if (f.delete()) {
                    Log.e(CLASS_TAG, "file deleted :" + f.getPath());
                    filesDeleted++;
                } else {
                    Timber.i("file NOT DELETED :" + f.getPath());
                }
            }
        }
        return filesDeleted;
    }

    //Read text from stream
    public static String readTextFile(InputStream inputStream) {
        // Reads until end of stream in 1 KB chunks. On an IOException it returns null; the input
        // stream is closed either way. The text is decoded with the platform default charset.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte buf[] = new byte[1024];
        int len;
        try (InputStream in = inputStream) {
            while ((len = in.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
        } catch (IOException e) {
            return null;
        }
        return outputStream.toString();
    }

    /**
     * Measures the partition of the system root directory. The int block values are widened before
     * multiplying: 2,000,000 blocks × 4096 bytes = 8,192,000,000, which would overflow an int.
     */
    public long totalMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        return (long) stat.getBlockCount() * (long) stat.getBlockSize();
    }

    /**
     * Available blocks are those open to apps, widened to long like totalMemory.
     */
    public long freeMemory() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    /**
     * Used bytes: total blocks minus available blocks.
     */
    public long busyMemory() {
        // For example, 1000 blocks in all, 300 available and 4096-byte blocks give 700 × 4096 =
        // 2,867,200 bytes used.
        StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
        // The long cast on the block size promotes each product to long.
        return (stat.getBlockCount() * (long) stat.getBlockSize()) - (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 gives "1.5" and 2.0 gives "2".
     * The decimal separator follows the default locale.
     */
    public static String floatForm(double d) {
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Uses binary units (1 Kb = 1024 bytes). For example, 1536 gives 1536/1024 = 1.5, shown as
     * "1.5 Kb", and a negative size falls in the first branch with the suffix " byte".
     */
    public static String bytesToHuman(long size) {
        long Kb = 1024;
        long Mb = Kb * 1024;
        long Gb = Mb * 1024;
        long Tb = Gb * 1024;
        long Pb = Tb * 1024;
        // 1024^6 = 2^60 still fits in a long, so none of these products overflow.
        long Eb = Pb * 1024;

        if (size < Kb)
            return floatForm(size) + " byte";
        if (size >= Kb && size < Mb)
            return floatForm((double) size / Kb) + " Kb";
        if (size >= Mb && size < Gb)
            return floatForm((double) size / Mb) + " Mb";
        if (size >= Gb && size < Tb)
            return floatForm((double) size / Gb) + " Gb";
        if (size >= Tb && size < Pb)
            return floatForm((double) size / Tb) + " Tb";
        if (size >= Pb && size < Eb)
            return floatForm((double) size / Pb) + " Pb";
        if (size >= Eb)
            return floatForm((double) size / Eb) + " Eb";

        return "???";
    }

    /**
     * Get the free bytes of the data directory
     *
     * @return long
     */
    public long getFreeInternalMemory() {
        // The data directory is the internal app storage partition.
        return getFreeMemory(Environment.getDataDirectory());
    }

    /**
     * Get the free bytes of the external storage directory
     *
     * @return long
     */
    public long getFreeExternalMemory() {
        return getFreeMemory(Environment.getExternalStorageDirectory());
    }

    /**
     * Get the free bytes of the system root directory
     *
     * @return long
     */
    public long getFreeSystemMemory() {
        return getFreeMemory(Environment.getRootDirectory());
    }

    /**
     * Get the free bytes at the given path
     *
     * @return long
     */
    public long getFreeMemory(File pathFile) {

        StatFs stat = new StatFs(pathFile.getAbsolutePath());
        // The long getters avoid the int block counts used by the older StatFs methods.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();

    }

    public long sdCardFreeSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Only the first factor is cast, but that is enough for the whole product to be computed
        // in long.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
