/*
 * Lists the mobile data fields the app displays, pairing a label string resource id with a unit
 * suffix, or with null for text values; getName resolves the label through a Context.
 */
package dis.ccsi.pro.entrol.connectivity.utils.mobile.enums;

import android.content.Context;

import dis.ccsi.pro.entrol.R;

public enum MobileDataProperties {
    OPERATOR_NAME(R.string.prop_mobile_data_operator_name, null),
    MOBILE_NETWORK_TYPE_NAME(R.string.prop_mobile_data_mobile_netwrok_type_name, null),
    NETWORK_TYPE_NAME(R.string.prop_mobile_data_network_type_name, null),
    PERCENTAGE(R.string.prop_mobile_data_percentage, "%"),
    DBM(R.string.prop_mobile_data_dbm, "dBm"),
    ASU(R.string.prop_mobile_data_asu, "asu"),
    /**
     * The trailing comma before the semicolon is legal Java and adds no constant.
     */
    ROAMING(R.string.prop_mobile_data_roaming_status, null),;


    private final int name;
    private final String unit;

    MobileDataProperties(int name, String unit) {
        this.name = name;
        this.unit = unit;
    }

    public String getName(Context context) {
        return context.getString(this.name);
    }

    public String getUnit() {
        return unit;
    }
}
