/*
 * Holds three pairs of NFC tag and QR code data plus a sklad object on top of AbstractCar, and
 * lets Android pass them between components as a Parcel. writeToParcel writes the seven fields in
 * a fixed sequence, the protected constructor reads them back in that same sequence, and CREATOR
 * hands each parcel to that constructor.
 */
package dis.ccsi.pro.entrol.dto.cargo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.dto.AbstractCar;
import dis.ccsi.pro.entrol.dto.QRCodeData;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaVstupkaTovarSkladData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
@ToString
public class CargoCar extends AbstractCar implements Parcelable {
    private NfcTagData vodicNfcData;
    private QRCodeData vodicQrCode;

    private NfcTagData tahacNfcData;
    private QRCodeData tahacQrCode;

    private NfcTagData navesNfcData;
    private QRCodeData navesQrCode;

    private VratnicaVstupkaTovarSkladData sklad;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(vodicNfcData, flags);
        dest.writeParcelable(vodicQrCode, flags);
        dest.writeParcelable(tahacNfcData, flags);
        dest.writeParcelable(tahacQrCode, flags);
        dest.writeParcelable(navesNfcData, flags);
        dest.writeParcelable(navesQrCode, flags);
        dest.writeParcelable(sklad, flags);
    }

    protected CargoCar(Parcel in) {
        // Each read passes the class loader of the expected type so the stored Parcelable class
        // can be found; a null written earlier comes back as null.
        this.vodicNfcData = in.readParcelable(NfcTagData.class.getClassLoader());
        this.vodicQrCode = in.readParcelable(QRCodeData.class.getClassLoader());
        this.tahacNfcData = in.readParcelable(NfcTagData.class.getClassLoader());
        this.tahacQrCode = in.readParcelable(QRCodeData.class.getClassLoader());
        this.navesNfcData = in.readParcelable(NfcTagData.class.getClassLoader());
        this.navesQrCode = in.readParcelable(QRCodeData.class.getClassLoader());
        this.sklad = in.readParcelable(VratnicaVstupkaTovarSkladData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @JsonIgnore
    public static final transient Creator<CargoCar> CREATOR = new Creator<CargoCar>() {
        @Override
        public CargoCar createFromParcel(Parcel source) {
            return new CargoCar(source);
        }

        @Override
        public CargoCar[] newArray(int size) {
            return new CargoCar[size];
        }
    };
}
