/*
 * Holds one event's id and name. Lombok supplies the accessors and constructors, and Parcelable
 * support lets an Event move between components. The Parcel constructor and writeToParcel must
 * read and write the two strings in the same order, and CREATOR is the entry point the framework
 * uses to rebuild an Event.
 */
package dis.ccsi.pro.entrol.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A commander event from the setup JSON (commander.event[]); Parcelable so the chosen event can
 * travel to the camera screen.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Event implements Parcelable {

    /**
     * Both fields may be null. writeString and readString carry null through a Parcel.
     */
    private String id;
    private String name;

    /**
     * The read order must match writeToParcel.
     */
    protected Event(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The annotation keeps this static factory out of JSON mapping.
     */
    @JsonIgnore
    public static final transient Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
