/*
 * Car record read by Gson from JSON and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order. Nested
 * details and manualCar are themselves parceled, through their own CREATOR or class loader. Lombok
 * adds accessors, a builder and constructors. Its equality ignores superclass state.
 */
package dis.ccsi.pro.entrol.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import dis.ccsi.pro.entrol.dto.AbstractCar;
import dis.ccsi.pro.entrol.dto.vratnica.manual.VratnicaManualCar;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = false)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VratnicaCar extends AbstractCar implements Parcelable {

    @SerializedName("car_token")
    private String carToken;
    @SerializedName("car_id")
    private String carId;
    @SerializedName("nfc_id")
    private String nfcId;
    @SerializedName("time")
    private String time;
    @SerializedName("date")
    private String date;
    @SerializedName("details")
    private List<VratnicaDetail> details;

    private VratnicaManualCar manualCar;

    private Integer vratneObaly;

    /**
     * A limit of 0 or less, or no manualCar, gives false; a limit of 3 gives true.
     */
    public boolean existEcvPhotosMaxLimit() {
        return manualCar != null && manualCar.getEcvPhotosLimitMax() > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carToken);
        dest.writeString(this.carId);
        dest.writeString(this.nfcId);
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeTypedList(this.details);
        dest.writeParcelable(this.manualCar, flags);
        // writeValue tags the type, so a null vratneObaly survives the round trip.
        dest.writeValue(this.vratneObaly);
    }

    protected VratnicaCar(Parcel in) {
        this.carToken = in.readString();
        this.carId = in.readString();
        this.nfcId = in.readString();
        this.time = in.readString();
        this.date = in.readString();
        // A list written as null comes back as null here, not as an empty list.
        this.details = in.createTypedArrayList(VratnicaDetail.CREATOR);
        this.manualCar = in.readParcelable(VratnicaManualCar.class.getClassLoader());
        // readValue gives back the boxed Integer, or null if null was written.
        this.vratneObaly = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final transient Parcelable.Creator<VratnicaCar> CREATOR = new Parcelable.Creator<VratnicaCar>() {
        @Override
        public VratnicaCar createFromParcel(Parcel source) {
            return new VratnicaCar(source);
        }

        @Override
        public VratnicaCar[] newArray(int size) {
            return new VratnicaCar[size];
        }
    };
}
