/*
 * Immutable plate candidate, filled from JSON by Gson and passed between Android components
 * through a Parcel. Lombok generates its getters, toString, equals and hashCode. The constructor
 * must read the fields in the same order writeToParcel writes them: plate, confidence,
 * matchesTemplate.
 */
package dis.ccsi.pro.entrol.app.alpr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class AlprCandidate implements Parcelable {

    private final String plate;
    private final Double confidence;
    @SerializedName("matches_template")
    private final Integer matchesTemplate;

    protected AlprCandidate(Parcel in) {
        plate = in.readString();
        // readValue is used for the boxed types so that a null value survives the parcel round
        // trip.
        confidence = (Double) in.readValue(Double.class.getClassLoader());
        matchesTemplate = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The Android framework looks up this CREATOR by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final transient Creator<AlprCandidate> CREATOR = new Creator<AlprCandidate>() {
        @Override
        public AlprCandidate createFromParcel(Parcel in) {
            return new AlprCandidate(in);
        }

        @Override
        public AlprCandidate[] newArray(int size) {
            return new AlprCandidate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(plate);
        dest.writeValue(confidence);
        dest.writeValue(matchesTemplate);
    }
}
