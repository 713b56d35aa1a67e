/*
 * Parcelable holder for a notification's title, body and message, so it can travel as an Intent
 * extra. Lombok generates the accessors, equals, hashCode, toString, a no-argument constructor and
 * a constructor taking the fields in declaration order.
 */
package dis.ccsi.pro.entrol.fcm;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class NotificationInfo implements Parcelable {

    private String title;
    private String body;
    private String message;

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps field values.
     */
    protected NotificationInfo(Parcel in) {
        title = in.readString();
        body = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, for example in
     * Bundle.getParcelable.
     */
    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

}
