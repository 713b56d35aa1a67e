/*
 * Ties each constant to a fixed JSON key string, which getKey returns.
 */
package dis.ccsi.pro.entrol.dto.enums;

public enum JsonKeys {

    KEY_ECV("ecv"),
    KEY_MIESTO_URCENIA("miesto_urcenia");

    private final String key;

    public String getKey() {
        return key;
    }

    JsonKeys(final String val) {
        key = val;
    }
}
