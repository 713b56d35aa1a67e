/*
 * Collects photo records that are still waiting for upload and sync, in two forms. getPhotosData
 * loads the pending PhotosData rows and groups them by series token. It then fetches the Photo
 * rows for all those tokens in one lookup and rebuilds each PhotosData with its photos attached
 * and its three status fields set to zero. getPhotos reads pending Photo rows through the photos
 * content provider, keeps only those whose file exists on disk, and groups them by series token.
 * Both methods are static and share no state.
 */
package dis.ccsi.pro.entrol.api.builder;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import dis.ccsi.pro.entrol.app.utils.FileUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.enums.Status;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ApiDataBuilder {

    private static final String CLASS_TAG = ApiDataBuilder.class.getSimpleName();

    /**
     * Returns a new list, empty rather than null when no pending rows exist; each element is a
     * fresh copy built from a database row, not the row object itself.
     */
    public static List<PhotosData> getPhotosData(Context mContext) {
        final List<PhotosData> photosDataResult = new ArrayList<>();

        //photosData collect
        final List<PhotosData> photosData = DatabaseHelper.getInstance(mContext).findPhotosDataByAction(null, Status.Upload.NOK, Status.Sync.NOK, null, Query.Order.ID_DESC);
        Log.e(CLASS_TAG, "getPhotosData, photosData, photosDataListFromDB.getCount = " + photosData.size());
        if (photosData != null && photosData.size() > 0) {
            // Guava's index keeps keys in the order they first appear in the input, so with
            // ID_DESC ordering the newest series comes first; a null series token makes it throw
            // NullPointerException.
            final Multimap<String, PhotosData> photosDataMultimap = Multimaps.index(photosData, new Function<PhotosData, String>() {
                @Override
                public String apply(PhotosData photosData) {
                    return photosData.getSeriesToken();
                }
            });
            if (photosDataMultimap != null && !photosDataMultimap.isEmpty()) {
                // A single lookup covers every token in the key set instead of one query per
                // series; grouping the result by the same token lets each series pick up its
                // photos directly.
                final Multimap<String, Photo> photoMultimap = Multimaps.index(DatabaseHelper.getInstance(mContext).findPhotosBySeriesToken(photosDataMultimap.keySet(), null), new Function<Photo, String>() {
                    @Override
                    public String apply(Photo photo) {
                        return photo.getSeriesToken();
                    }
                });
                for (Map.Entry<String, Collection<PhotosData>> stringCollectionEntry : photosDataMultimap.asMap().entrySet()) {
                    final String seriesToken = stringCollectionEntry.getKey();
                    // Several PhotosData rows can share one token; each gets its own photo list,
                    // and all of those lists hold the same Photo objects for that token.
                    for (PhotosData photoData : stringCollectionEntry.getValue()) {
                        // get returns an empty collection rather than null for a token with no
                        // photos, so such a series is still emitted, just with an empty photo
                        // list.
                        final List<Photo> photos = new ArrayList(photoMultimap.get(seriesToken));
                        Timber.i("getPhotosData, seriesToken: " + seriesToken + ", photosData: " + photoData + " -> photos[" + photos.size() + "]: " + Arrays.toString(photos.toArray()));
                        // Copies every field unchanged except three: upload, sync and saved
                        // statuses become 0 (BigDecimal.ZERO.intValue()), and photos becomes the
                        // list gathered above.
                        photosDataResult.add(PhotosData.builder().seriesToken(photoData.getSeriesToken())
                                .seriesCreated(photoData.getSeriesCreated())
                                .seriesPhotoName(photoData.getSeriesPhotoName())
                                .seriesPhotoPath(photoData.getSeriesPhotoPath())
                                .uploadStatus(BigDecimal.ZERO.intValue())
                                .syncStatus(BigDecimal.ZERO.intValue())
                                .savedStatus(BigDecimal.ZERO.intValue())
                                .sendType(photoData.getSendType())
                                .sendCount(photoData.getSendCount())
                                .sendCreated(photoData.getSendCreated())
                                .action(photoData.getAction())
                                .actionType(photoData.getActionType())
                                .sbsNfcTagId(photoData.getSbsNfcTagId())
                                .sbsNfcTagText(photoData.getSbsNfcTagText())
                                .sbsNfcTagTextName(photoData.getSbsNfcTagTextName())
                                .obchNfcTagId(photoData.getObchNfcTagId())
                                .obchNfcTagText(photoData.getObchNfcTagText())
                                .areaNfcTagId(photoData.getAreaNfcTagId())
                                .areaNfcTagText(photoData.getAreaNfcTagText())
                                .zoneNfcTagId(photoData.getZoneNfcTagId())
                                .zoneNfcTagText(photoData.getZoneNfcTagText())
                                .photos(photos)
                                .carToken(photoData.getCarToken())
                                .carId(photoData.getCarId())
                                .carNfcTagId(photoData.getCarNfcTagId())
                                .carNfcTagText(photoData.getCarNfcTagText())
                                .carEcv(photoData.getCarEcv())
                                .carVratneObaly(photoData.getCarVratneObaly())
                                .carDriverName(photoData.getCarDriverName())
                                .carEcvIsOcr(photoData.getCarEcvIsOcr())
                                .carEcvIsAlpr(photoData.getCarEcvIsAlpr())
                                .carAlprJson(photoData.getCarAlprJson())
                                .carVstupkaTovar(photoData.getCarVstupkaTovar())
                                .carTovarQrcode(photoData.getCarTovarQrcode())
                                .carVstupkaSklad(photoData.getCarVstupkaSklad())
                                .carVstupkaSkladId(photoData.getCarVstupkaSkladId())
                                .cargoVodicNfcId(photoData.getCargoVodicNfcId())
                                .cargoVodicNfcText(photoData.getCargoVodicNfcText())
                                .cargoVodicQrcodeText(photoData.getCargoVodicQrcodeText())
                                .cargoTahacNfcId(photoData.getCargoTahacNfcId())
                                .cargoTahacNfcText(photoData.getCargoTahacNfcText())
                                .cargoTahacQrcodeText(photoData.getCargoTahacQrcodeText())
                                .cargoNavesNfcId(photoData.getCargoNavesNfcId())
                                .cargoNavesNfcText(photoData.getCargoNavesNfcText())
                                .cargoNavesQrcodeText(photoData.getCargoNavesQrcodeText())
                                .eventId(photoData.getEventId())
                                .eventName(photoData.getEventName())
                                .note(photoData.getNote())
                                .moduleId(photoData.getModuleId())
                                .objectId(photoData.getObjectId())
                                .mobileId(photoData.getMobileId())
                                .mobileUid(photoData.getMobileUid())
                                .build());
                    }

                }

            }
        } else {
            Log.w(CLASS_TAG, "getPhotosData empty");
        }
        return photosDataResult;
    }

    /**
     * Returns null, not an empty map, when the cursor is null, has no rows, or none of its rows
     * point to an existing file, so callers must check for null before use.
     */
    public static Multimap<String, Photo> getPhotos(Context mContext) {
        final List<Photo> syncPhotosRaw = new ArrayList<>();
        // The selection arguments fill the two placeholders in order, sync status first and upload
        // status second, both NOK; rows arrive newest first.
        Cursor c = mContext.getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS, null, "syncStatus = ? AND uploadStatus = ?", new String[]{Status.Sync.NOK.stringValue(), Status.Upload.NOK.stringValue()}, Query.Order.ID_DESC.getVal());
        if (c != null) {
            if (c.getCount() > 0) {
                // One cache serves every row, so each column index is looked up once per cursor;
                // it is cleared after the loop.
                final ColumnIndexCache cache = new ColumnIndexCache();
                while (c.moveToNext()) {
                    Photo photoRaw = Photo.fromCursor(cache, c);
                    // Each row needs a path, since new File throws NullPointerException on null;
                    // rows whose file is missing on disk are dropped without any log entry.
                    File photoRawFile = new File(photoRaw.getPath());
                    if (FileUtils.exist(photoRawFile)) {
                        syncPhotosRaw.add(photoRaw);
                        Timber.d("getPhotos, syncPhotosRaw: " + photoRaw);
                    }
                }
                c.close();
                cache.clear();
                if (!syncPhotosRaw.isEmpty()) {
                    // Groups the surviving photos by series token, keeping cursor order inside
                    // each group; a null token would throw here as well.
                    return Multimaps.index(syncPhotosRaw, new Function<Photo, String>() {
                        @Override
                        public String apply(Photo photo) {
                            return photo.getSeriesToken();
                        }
                    });
                } else {
                    Log.w(CLASS_TAG, "getPhotos, photos are empty! Nothing to synchronize");
                }
            } else {
                Log.w(CLASS_TAG, "getPhotos, cursor == 0! Nothing to synchronize about photosRaw");
                c.close();
            }
        } else {
            Log.w(CLASS_TAG, "getPhotos, c == null, photosData are empty! Nothing to synchronize -> START synchronize PhotosRAW");
        }

        return null;
    }

}
