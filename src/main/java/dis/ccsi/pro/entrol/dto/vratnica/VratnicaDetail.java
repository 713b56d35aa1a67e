/*
 * Key/name/value entry with a phone and colour, read by Gson from a car's details array. It is
 * parceled as five strings. Its CREATOR rebuilds entries when VratnicaCar reads its typed list.
 */
package dis.ccsi.pro.entrol.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class VratnicaDetail implements Parcelable {

    @SerializedName("key")
    private String key;
    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;
    @SerializedName("phone")
    private String phone;
    @SerializedName("color")
    private String color;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.phone);
        dest.writeString(this.color);
    }

    /**
     * Reads must keep the same order as writeToParcel; swapping any two lines would shift values
     * into the wrong fields.
     */
    protected VratnicaDetail(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.phone = in.readString();
        this.color = in.readString();
    }

    /**
     * VratnicaCar's createTypedArrayList calls this to rebuild each detail entry.
     */
    public static final transient Parcelable.Creator<VratnicaDetail> CREATOR = new Parcelable.Creator<VratnicaDetail>() {
        @Override
        public VratnicaDetail createFromParcel(Parcel source) {
            return new VratnicaDetail(source);
        }

        @Override
        public VratnicaDetail[] newArray(int size) {
            return new VratnicaDetail[size];
        }
    };
}
