/*
 * Base for bus subscribers. register and unregister attach and detach the instance on the shared
 * Otto bus, so its @Subscribe methods receive events only between those two calls. It also turns
 * the photos carried by a data event into PhotoRaw transfer objects, reading each image file from
 * disk and re-encoding it as JPEG in Base64 text. The context field is not set here; subclasses
 * assign it.
 */
package dis.ccsi.pro.entrol.app.otto.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnDataEvent;
import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotoRaw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class AbstractEventHandler {

    private static final String CLASS_TAG = "AbstractEventHandler";

    protected Context context;

    public void register() {
        BusProvider.getInstance().register(this);
    }

    public void unregister() {
        BusProvider.getInstance().unregister(this);
    }

    protected void hideToast() {
    }

    /**
     * Builds one PhotoRaw per photo, in list order, with the numeric id turned into text. It
     * returns null rather than an empty list when the event has no photo list or an empty one.
     */
    protected List<PhotoRaw> getPhotosRawDto(OnDataEvent event) {
        List<Photo> photos = event.getPhotos();
        if (photos != null && !photos.isEmpty()) {
            List<PhotoRaw> photosRaw = new ArrayList<>(photos.size());
            for (Photo photo : photos) {
                // Each file is read and encoded while the list is built, so all of the file and
                // compression work happens on the thread that calls this method.
                PhotoRaw photoRaw = PhotoRaw.builder()
                        .seriesPhotoToken(photo.getSeriesPhotoToken())
                        .id(String.valueOf(photo.getId()))
                        .name(photo.getName())
                        .data(getDataImage(photo))
                        .build();
                photosRaw.add(photoRaw);
            }
            return photosRaw;
        }
        return null;
    }

    /**
     * Returns null when no file exists at the photo's path or it does not decode as an image, and
     * the PhotoRaw then carries no data.
     */
    public String getDataImage(Photo photo) {
        final String path = photo.getPath();
        File file = new File(path);
        if (FileUtils.exist(file)) {
            Timber.d("getDataImage, file: " + file.getName() + ", path: " + file.getPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                return null;
            }
            Timber.i("getDataImage, width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight() + ", byteCount: " + bitmap.getByteCount());
            return getStringImage(bitmap);

        } else {
            Log.w(CLASS_TAG, "getDataImage, file NOT exists! file: " + file.getName() + ", path: " + file.getPath());
            return null;
        }
    }

    protected String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-compresses at JPEG quality 100 whatever the source format was, so a PNG file is sent
        // as JPEG and loses any transparency.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps its output at 76 characters, so the returned string contains
        // newline characters.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

}
