/*
 * Top-level recognition response holding the timing values and the list of per-plate results, plus
 * four series fields. Lombok's @Data generates getters for all fields but setters only for the
 * non-final series fields, so only those can change after construction. Parcel writing and reading
 * follow one fixed order, with the nested results rebuilt through AlprResult's CREATOR.
 */
package dis.ccsi.pro.entrol.app.alpr;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode()
public class AlprResults implements Parcelable {
    /**
     * The series fields have no SerializedName, so Gson matches them by their field names; they
     * stay settable through the generated setters.
     */
    private String seriesCreated;
    private String seriesToken;
    private String seriesPhotoToken;
    private Integer seriesPhotoCount;
    @SerializedName("epoch_time")
    private final Double epochTime;
    @SerializedName("processing_time_ms")
    private final Double processingTimeMs;
    private final List<AlprResult> results;

    protected AlprResults(Parcel in) {
        seriesCreated = in.readString();
        seriesToken = in.readString();
        seriesPhotoToken = in.readString();
        seriesPhotoCount = (Integer) in.readValue(Integer.class.getClassLoader());
        epochTime = (Double) in.readValue(Double.class.getClassLoader());
        processingTimeMs = (Double) in.readValue(Double.class.getClassLoader());
        // The results list is read last, matching its position at the end of writeToParcel.
        results = in.createTypedArrayList(AlprResult.CREATOR);
    }

    public static final transient Creator<AlprResults> CREATOR = new Creator<AlprResults>() {
        @Override
        public AlprResults createFromParcel(Parcel in) {
            return new AlprResults(in);
        }

        @Override
        public AlprResults[] newArray(int size) {
            return new AlprResults[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to go into this sequence and the constructor at the same position.
        dest.writeString(seriesCreated);
        dest.writeString(seriesToken);
        dest.writeString(seriesPhotoToken);
        dest.writeValue(seriesPhotoCount);
        dest.writeValue(epochTime);
        dest.writeValue(processingTimeMs);
        dest.writeTypedList(results);
    }

}
