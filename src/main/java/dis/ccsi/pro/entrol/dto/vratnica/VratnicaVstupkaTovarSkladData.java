/*
 * Carries four string fields that Gson maps to and from the snake_case JSON keys, and that Android
 * can pass inside a Parcel. Lombok supplies the accessors, a builder, and the empty and all-field
 * constructors. writeToParcel, the Parcel constructor and CREATOR together make the Parcel round
 * trip.
 */
package dis.ccsi.pro.entrol.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VratnicaVstupkaTovarSkladData implements Parcelable {

    @SerializedName("tovar_qrcode_data")
    private String tovarQrcodeData;

    @SerializedName("typ_tovaru")
    private String typTovaru;

    @SerializedName("sklad")
    private String sklad;

    @SerializedName("sklad_id")
    private String skladId;

    /**
     * Three-field shortcut beside Lombok's four-field constructor: tovarQrcodeData stays null, and
     * writeString and readString carry that null through a Parcel unchanged.
     */
    public VratnicaVstupkaTovarSkladData(String typTovaru, String sklad, String skladId) {
        this.typTovaru = typTovaru;
        this.sklad = sklad;
        this.skladId = skladId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order that the Parcel constructor must read back in the same
        // order; adding a field means changing both places together, or every later field is read
        // shifted.
        dest.writeString(this.tovarQrcodeData);
        dest.writeString(this.typTovaru);
        dest.writeString(this.sklad);
        dest.writeString(this.skladId);
    }

    protected VratnicaVstupkaTovarSkladData(Parcel in) {
        this.tovarQrcodeData = in.readString();
        this.typTovaru = in.readString();
        this.sklad = in.readString();
        this.skladId = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel, for example
     * when VratnicaManualCar reads this object back as a nested Parcelable.
     */
    public static final Parcelable.Creator<VratnicaVstupkaTovarSkladData>
            CREATOR = new Parcelable.Creator<VratnicaVstupkaTovarSkladData>() {
        @Override
        public VratnicaVstupkaTovarSkladData createFromParcel(Parcel source) {
            return new VratnicaVstupkaTovarSkladData(source);
        }

        @Override
        public VratnicaVstupkaTovarSkladData[] newArray(int size) {
            return new VratnicaVstupkaTovarSkladData[size];
        }
    };
}
