/*
 * Groups and filters photo rows in memory with Guava. The grouping methods index a list into an
 * immutable multimap keyed by a token, and the filter returns a lazy view. Each method returns
 * null, not an empty result, when its list is null or empty, so every caller must check for null.
 */
package dis.ccsi.pro.entrol.db;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.gallery.GalleryFilter;

import java.util.List;

import javax.annotation.Nullable;

public class GuavaHelper {

    // --- PhotosData ---

    public static Multimap<String, PhotosData> groupPhotosDataBySeriesToken(List<PhotosData> photosDataList) {

        // Multimaps.index keeps list order: keys follow their first appearance and each key's rows
        // keep their relative order, so tokens A, B, A give {A=[row1, row3], B=[row2]}.
        if (photosDataList != null && !photosDataList.isEmpty()) {
            return Multimaps.index(photosDataList, new Function<PhotosData, String>() {
                @Override
                public String apply(PhotosData input) {
                    // A null series token, like a null row, makes Multimaps.index throw
                    // NullPointerException, since the result cannot hold null keys.
                    return input.getSeriesToken();
                }
            });
        }

        return null;
    }

    public static Multimap<String, PhotosData> groupPhotosDataByCarToken(List<PhotosData> photosDataList) {
        if (photosDataList != null && !photosDataList.isEmpty()) {
            return Multimaps.index(photosDataList, new Function<PhotosData, String>() {
                @Override
                public String apply(PhotosData input) {
                    // The same rule holds for car tokens: one row with a null car token fails the
                    // whole grouping with NullPointerException.
                    return input.getCarToken();
                }
            });
        }
        return null;
    }

    public static Iterable<PhotosData> filterPhotosDataByAction(List<PhotosData> photosDataList, final GalleryFilter.Action action) {

        if (photosDataList != null && !photosDataList.isEmpty()) {
            // This is a lazy view, so the predicate runs on each iteration. A row matches when its
            // action name contains the filter's (VRATNICA: VRATNICA_VSTUP and VRATNICA_VYSTUP). A
            // null item or a null action throws NullPointerException.
            return Iterables.filter(photosDataList, new Predicate<PhotosData>() {
                @Override
                public boolean apply(@Nullable PhotosData input) {
                    return input.getAction().contains(action.name());
                }
            });
        }

        return null;
    }

    // --- PhotosRaw ---

    public static Multimap<String, Photo> groupPhotosRaw(List<Photo> photos) {

        if (photos != null && !photos.isEmpty()) {

            return Multimaps.index(photos,
                    new Function<Photo, String>() {
                        @Override
                        public String apply(Photo photo) {
                            return photo.getSeriesToken();
                        }
                    });
        }

        return null;
    }
}
