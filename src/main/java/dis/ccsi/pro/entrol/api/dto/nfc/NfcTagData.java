/*
 * Holds an NFC tag's id, text, tag and creation value as strings and makes them Parcelable so they
 * can be passed between Android components; Lombok generates the accessors and constructors.
 */
package dis.ccsi.pro.entrol.api.dto.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@ToString
@EqualsAndHashCode
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class NfcTagData implements Parcelable {

    String id;
    String text;
    String tag;
    String created;

    /**
     * Writes the four fields in a fixed order that the Parcel constructor reads back in the same
     * order; adding or reordering a field means changing both together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.text);
        dest.writeString(this.tag);
        dest.writeString(this.created);
    }

    protected NfcTagData(Parcel in) {
        this.id = in.readString();
        this.text = in.readString();
        this.tag = in.readString();
        this.created = in.readString();
    }

    @JsonIgnore
    public static final Parcelable.Creator<NfcTagData> CREATOR = new Parcelable.Creator<NfcTagData>() {
        @Override
        public NfcTagData createFromParcel(Parcel source) {
            return new NfcTagData(source);
        }

        @Override
        public NfcTagData[] newArray(int size) {
            return new NfcTagData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written to the parcel.
        return 0;
    }
}
