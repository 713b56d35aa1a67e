/*
 * Holds the state gathered for one manual entry (strings, NFC tag data, a nested
 * VratnicaVstupkaTovarSkladData, two enum flags, ALPR results and an int limit) and packs it into
 * a Parcel so it can move between Android components. writeToParcel and the protected Parcel
 * constructor must stay in step field by field. Nested objects are delegated to their own
 * Parcelable code and rebuilt with their class loaders.
 */
package dis.ccsi.pro.entrol.dto.vratnica.manual;

import android.os.Parcel;
import android.os.Parcelable;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.alpr.AlprResults;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class VratnicaManualCar implements Parcelable {

    private String ecv;
    private String driverName;
    private NfcTagData nfcData;
    private VratnicaVstupkaTovarSkladData vstupkaData;
    private FragmentTag.Action.Ocr isOcr;
    private FragmentTag.Action.Alpr isAlpr;
    private AlprResults alprResults;
    private int ecvPhotosLimitMax;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ecv);
        dest.writeString(this.driverName);
        dest.writeParcelable(this.nfcData, flags);
        dest.writeParcelable(this.vstupkaData, flags);

        // A null flag is written as NO so the reader always finds a constant name; after a round
        // trip, a null isOcr therefore comes back as NO rather than null.
        FragmentTag.Action.Ocr ocr = this.isOcr;
        if (ocr == null) ocr = FragmentTag.Action.Ocr.NO;
        dest.writeString(ocr.name());

        // Same defaulting for the ALPR flag: a null isAlpr is sent as Alpr.NO.
        FragmentTag.Action.Alpr alpr = this.isAlpr;
        if (alpr == null) alpr = FragmentTag.Action.Alpr.NO;
        dest.writeString(alpr.name());

        // alprResults may be null; writeParcelable then writes a null marker, and readParcelable
        // returns null for it.
        dest.writeParcelable(this.alprResults, flags);
        dest.writeInt(this.ecvPhotosLimitMax);
    }

    protected VratnicaManualCar(Parcel in) {
        this.ecv = in.readString();
        this.driverName = in.readString();
        // Each nested readParcelable gets the class loader of its expected type so the concrete
        // class can be instantiated.
        this.nfcData = in.readParcelable(NfcTagData.class.getClassLoader());
        this.vstupkaData = in.readParcelable(VratnicaVstupkaTovarSkladData.class.getClassLoader());
        // valueOf throws IllegalArgumentException for any string that is not a constant name, so
        // renaming an enum constant breaks reading Parcels written under the old name.
        this.isOcr = FragmentTag.Action.Ocr.valueOf(in.readString());
        this.isAlpr = FragmentTag.Action.Alpr.valueOf(in.readString());
        this.alprResults = in.readParcelable(AlprResults.class.getClassLoader());
        // Read last because writeInt was the last write; the reading order mirrors writeToParcel
        // exactly.
        this.ecvPhotosLimitMax = in.readInt();
    }

    public static final transient Parcelable.Creator<VratnicaManualCar>
            CREATOR = new Parcelable.Creator<VratnicaManualCar>() {
        @Override
        public VratnicaManualCar createFromParcel(Parcel source) {
            return new VratnicaManualCar(source);
        }

        @Override
        public VratnicaManualCar[] newArray(int size) {
            return new VratnicaManualCar[size];
        }
    };
}
