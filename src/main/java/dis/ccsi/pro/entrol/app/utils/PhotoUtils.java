/*
 * Extracts facts about a photo file for display: its size in KB, its orientation and resolution
 * from a full bitmap decode, and the EXIF orientation tag and GPS position. It also reads the
 * delete period stored through ShareUtils, saving the default first if none is stored. The setter
 * path in getPhotoDeletePeriod and the lookup in getPhotoDeletePeriodsSelectedIndex both map
 * between stored names and positions in DeletePeriod.values().
 */
package dis.ccsi.pro.entrol.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import dis.ccsi.pro.entrol.app.enums.PhotoEnum;
import dis.ccsi.pro.entrol.app.enums.PhotoEnum.DeletePeriod;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class PhotoUtils {

    private static final String CLASS_TAG = PhotoUtils.class.getName();
    private static final String TAG = PhotoUtils.class.getSimpleName();

    /**
     * The labels are the strings that orientation returns.
     */
    private enum Orientation {
        PORTRAIT("portrait"), LANDSCAPE("landscape");
        private final String value;

        Orientation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /*
     * Fotó méret
     */
    public static String size(File file) {

        // Integer division truncates, so 1023 bytes gives "0 KB" and 2560 bytes gives "2 KB".
        return (file.length() / 1024) + " KB";
    }

    /*
     * Fotó tájolás
     */
    public static String orientation(File file) {

        // Decodes the whole image into memory just to read its size. The file must be a decodable
        // image, because decodeFile returns null otherwise.
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());

        int bitmapWidth = myBitmap.getWidth();
        int bitmapHeight = myBitmap.getHeight();

        // A square image is reported as landscape.
        Orientation orientation = (bitmapWidth < bitmapHeight)
                ? Orientation.PORTRAIT
                : Orientation.LANDSCAPE;

        return orientation.getValue();
    }

    /*
     * Fotó orientáció száma
     */
    public static String orientationNumber(File file) {

        // A missing file returns null without touching EXIF.
        if (FileUtils.exist(file)) {
            try {
                ExifInterface exif = new ExifInterface(file.getPath());
                // The raw tag value as a string; it is null when the image has no orientation tag.
                String orientationNum = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

                Log.d(TAG, "orientationNum: " + orientationNum);
                return orientationNum;
            } catch (IOException e) {
                Log.e(CLASS_TAG, "orientationNumber, e: " + e.getMessage());
                e.printStackTrace();
            }
        }

        return null;
    }

    /*
     * Fotó felbontás
     * @param file fotó
     */
    public static String resolution(File file) {

        Bitmap myBitmap = BitmapFactory.decodeFile(file.getPath());
        int bitmapWidth = myBitmap.getWidth();
        int bitmapHeight = myBitmap.getHeight();

        return bitmapWidth + "x" + bitmapHeight;
    }

    /*
     * Fotó GPS koordináták
     * @param file fotó
     */
    public static String gps(File file) {

        // Stays empty when the file has no GPS data or its EXIF cannot be read.
        String gps = "";

        ExifInterface exif;
        try {
            exif = new ExifInterface(file.getAbsolutePath());

            float[] latLong = new float[2];

            if (exif.getLatLong(latLong)) {
                Timber.d("Latitude: " + latLong[0]);
                Timber.d("Longitude: " + latLong[1]);

                // The result is "latitude;longitude", for example "47.5;19.04".
                gps = latLong[0] + ";" + latLong[1];
            }

        } catch (IOException e) {
            Log.e(CLASS_TAG, "file do NOT have GPS!, error: " + e.getLocalizedMessage());
            e.printStackTrace();
        }


        return gps;
    }

    /**
     * Visszaadja a kitörlésre beállított időszakot; ha nincs beállítva, elmenti az alapértelmezettet
     * @param ctx
     * @return
     */
    public static PhotoEnum.DeletePeriod getPhotoDeletePeriod(Context ctx) {

        // ha nem volt beallitva, akkor beallitja az alapertelmezettet
        if (!ShareUtils.getInstance(ctx).existPhotoDeletePeriod()) {

            // state
            final DeletePeriod[] deletePeriodList = PhotoEnum.DeletePeriod.values();
            // DEFAULT_SELECTED_INDEX is a position in the declaration order of DeletePeriod.
            DeletePeriod defaultDeletePeriod = deletePeriodList[DeletePeriod.DEFAULT_SELECTED_INDEX];

            // The enum name is stored so that valueOf below can read it back.
            ShareUtils.getInstance(ctx).setPhotoDeletePeriod(defaultDeletePeriod.name());
        }


        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        final String PHOTO_DELETE_PERIOD = ShareUtils.getInstance(ctx).getPhotoDeletePeriod();

        // period
        DeletePeriod deletePeriod = PhotoEnum.DeletePeriod.valueOf(PHOTO_DELETE_PERIOD);

        Timber.d("getPhotoDeletePeriod, deletePeriod: " + deletePeriod);

        return deletePeriod;
    }


    /**
     * Visszaadja a kitörlésre beállított időszak érték-hez tartozó index értéket. Ezt majd a modalalertdialogadapter használja
     * @param ctx
     * @return
     */
    public static int getPhotoDeletePeriodsSelectedIndex(Context ctx) {
        // Returned when no period is stored, so the dialog preselects the same entry that
        // getPhotoDeletePeriod would save.
        int index = DeletePeriod.DEFAULT_SELECTED_INDEX; // default

        if (ShareUtils.getInstance(ctx).existPhotoDeletePeriod()) {

            final String PHOTO_DELETE_PERIOD = ShareUtils.getInstance(ctx).getPhotoDeletePeriod();

            // period
            DeletePeriod deletePeriod = PhotoEnum.DeletePeriod.valueOf(PHOTO_DELETE_PERIOD);

            int len = PhotoEnum.DeletePeriod.values().length;

            // The loop finds the stored period's position in values(), which is its ordinal.
            for (int q=0; q<len ; q++) {

                DeletePeriod dp = PhotoEnum.DeletePeriod.values()[q];
                if (dp.equals(deletePeriod)) {
                    return q;
                }
            }
        }

        Timber.d("getPhotoDeletePeriodsSelectedIndex, index: " + index);

        return index;
    }
}
