/*
 * Groups the gallery's filter choices: which action to show, the date sort direction and the sync
 * state. The outer enum has no constants and only holds these three.
 */
package dis.ccsi.pro.entrol.fragmnets.gallery;

public enum GalleryFilter {
    ;

    public enum Action {
        ALL, VRATNICA,
        CARGO, VELITEL;
    }

    public enum Sort {
        DATE_UP, DATE_DOWN
    }
    public enum SyncType {
        ALL, SYNC_OK, SYNC_NOK
    }
}
