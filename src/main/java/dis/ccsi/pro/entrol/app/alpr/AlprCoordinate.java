/*
 * Immutable x/y point for a recognition result, with Lombok accessors and Parcel support. It is
 * written and read as two nullable boxed values.
 */
package dis.ccsi.pro.entrol.app.alpr;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class AlprCoordinate implements Parcelable {
    private final Integer x;
    private final Integer y;

    protected AlprCoordinate(Parcel in) {
        // The read order x then y must match writeToParcel, or the two values come back swapped.
        x = (Integer) in.readValue(Integer.class.getClassLoader());
        y = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final transient Creator<AlprCoordinate> CREATOR = new Creator<AlprCoordinate>() {
        @Override
        public AlprCoordinate createFromParcel(Parcel in) {
            return new AlprCoordinate(in);
        }

        @Override
        public AlprCoordinate[] newArray(int size) {
            return new AlprCoordinate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(x);
        dest.writeValue(y);
    }
}
