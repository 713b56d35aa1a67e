/*
 * Carries the three gallery filter choices to subscribers through Lombok's builder; any choice
 * left unset stays null.
 */
package dis.ccsi.pro.entrol.app.otto.events.ui;

import dis.ccsi.pro.entrol.fragmnets.gallery.GalleryFilter;

import lombok.Builder;
import lombok.Data;

/**
 * The gallery filter chosen in the bottom sheet.
 */
@Data
@Builder
public class OnGalleryFilterEvent {
    private GalleryFilter.Action action;
    private GalleryFilter.SyncType syncType;
    private GalleryFilter.Sort sortDate;
}
