/*
 * Holds connection settings decoded from a QR code (a PIN, server, URI and API key) plus the raw
 * string and an action, and passes them between Android components as a Parcelable. Jackson leaves
 * out null fields.
 */
package dis.ccsi.pro.entrol.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@SuppressWarnings("unused")
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class QRCodeData implements Parcelable {
    @SerializedName("pin")
    private String pin;
    @SerializedName("api_server")
    private String apiServer;
    @SerializedName("api_server_uri")
    private String apiMainUri;
    @SerializedName("api_key")
    private String apiKey;

    private String stringData;
    private String action;



    /**
     * Returns true only when all four connection fields are non-null and non-empty. stringData and
     * action are not checked, so an instance holding only a raw string returns false.
     */
    public boolean hasData() {
        return pin != null && !pin.isEmpty() &&
                apiServer != null && !apiServer.isEmpty() &&
                apiMainUri != null && !apiMainUri.isEmpty() &&
                apiKey != null && !apiKey.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pin);
        dest.writeString(this.apiServer);
        dest.writeString(this.apiMainUri);
        dest.writeString(this.apiKey);
        dest.writeString(this.stringData);
        dest.writeString(this.action);
    }

    /**
     * Reads the six strings in the same order writeToParcel wrote them; reordering either side
     * would put values into the wrong fields.
     */
    protected QRCodeData(Parcel in) {
        this.pin = in.readString();
        this.apiServer = in.readString();
        this.apiMainUri = in.readString();
        this.apiKey = in.readString();
        this.stringData = in.readString();
        this.action = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays of them from a Parcel.
     */
    @JsonIgnore
    public static final transient Parcelable.Creator<QRCodeData> CREATOR = new Creator<QRCodeData>() {
        @Override
        public QRCodeData createFromParcel(Parcel source) {
            return new QRCodeData(source);
        }

        @Override
        public QRCodeData[] newArray(int size) {
            return new QRCodeData[size];
        }
    };
}
