/*
 * One recognized plate with its confidences, region, timing, corner coordinates and alternative
 * candidates. It is mapped from snake_case JSON keys through SerializedName and can cross Android
 * component boundaries as a Parcelable. The parcel layout is positional, so the constructor and
 * writeToParcel must keep the same eight-field order.
 */
package dis.ccsi.pro.entrol.app.alpr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@EqualsAndHashCode
public class AlprResult implements Parcelable {
    private final String plate;
    private final Double confidence;
    /**
     * Held as Double here, while the same JSON key in AlprCandidate is mapped to an Integer.
     */
    @SerializedName("matches_template")
    private final Double matchesTemplate;
    private final String region;
    @SerializedName("region_confidence")
    private final Double regionConfidence;
    @SerializedName("processing_time_ms")
    private final Double processingTimeMs;
    private final List<AlprCoordinate> coordinates;
    private final List<AlprCandidate> candidates;


    protected AlprResult(Parcel in) {
        plate = in.readString();
        confidence = (Double) in.readValue(Double.class.getClassLoader());
        matchesTemplate = (Double) in.readValue(Double.class.getClassLoader());
        region = in.readString();
        regionConfidence = (Double) in.readValue(Double.class.getClassLoader());
        processingTimeMs = (Double) in.readValue(Double.class.getClassLoader());
        // The nested lists are rebuilt through each element type's CREATOR and must be read in the
        // order coordinates, then candidates.
        coordinates = in.createTypedArrayList(AlprCoordinate.CREATOR);
        candidates = in.createTypedArrayList(AlprCandidate.CREATOR);
    }

    public static final transient Creator<AlprResult> CREATOR = new Creator<AlprResult>() {
        @Override
        public AlprResult createFromParcel(Parcel in) {
            return new AlprResult(in);
        }

        @Override
        public AlprResult[] newArray(int size) {
            return new AlprResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings use writeString and boxed numbers use writeValue, mirroring the read calls so
        // that nulls are kept.
        dest.writeString(plate);
        dest.writeValue(confidence);
        dest.writeValue(matchesTemplate);
        dest.writeString(region);
        dest.writeValue(regionConfidence);
        dest.writeValue(processingTimeMs);
        dest.writeTypedList(coordinates);
        dest.writeTypedList(candidates);
    }
}
