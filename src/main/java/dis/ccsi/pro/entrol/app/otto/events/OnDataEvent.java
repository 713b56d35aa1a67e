/*
 * Abstract base for events that carry either a PhotosData or a list of Photo, along with a
 * context, a url and a SendCounter. Each constructor sets only one payload and leaves the other
 * null, and url is set only through the Lombok setter.
 */
package dis.ccsi.pro.entrol.app.otto.events;

import android.content.Context;

import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public abstract class OnDataEvent {
    protected Context context;
    protected String url;
    protected PhotosData photosData;
    protected List<Photo> photos;
    /**
     * Initialised per instance, so every event, including one built by the no-args constructor,
     * starts with its own counter.
     */
    protected SendCounter counter = new SendCounter();

    public OnDataEvent(Context c, PhotosData photosData) {
        this.context = c;
        this.photosData = photosData;
    }

    public OnDataEvent(Context c, List<Photo> photos) {
        this.context = c;
        this.photos = photos;
    }
}
