/*
 * Groups NFC-related constants under an enum with no values of its own: text prefixes for cargo
 * tags and other tag categories, and pairs of color and icon resources.
 */
package dis.ccsi.pro.entrol.api.dto.nfc;

import dis.ccsi.pro.entrol.R;

public enum Nfc {
    ;

    public enum Cargo {
        VODIC("cargo_driver_"),
        TAHAC("cargo_truck_"),
        NAVES("cargo_trailer_");

        private String prefix;

        public String getPrefix() {
            return prefix;
        }

        Cargo(final String prefix) {
            this.prefix = prefix;
        }
    }

    public enum Color {
        RED(R.color.md_red_600, R.drawable.nfcred),
        GREEN(R.color.md_green_600, R.drawable.nfcgreen);

        private final int color;
        private final int icon;

        public int getColor() {
            return color;
        }

        public int getIcon() {
            return icon;
        }

        Color(final int color, final int icon) {
            this.color = color;
            this.icon = icon;
        }
    }

    public enum Prefix {
        SBS("sbs_"),
        OBCH("obch_"),
        AREA("area_"),
        ZONE("zone_"),
        VST("vst_"),
        CARGO_TRUCK_OA("cargo_truck_OA");

        private final String value;

        public String getValue() {
            return value;
        }

        Prefix(final String prefix) {
            value = prefix;
        }

        /**
         * Tests whether the given tag is a substring of this prefix, not whether the tag starts
         * with it; for example ZONE.contains("zone") is true, while ZONE.contains("zone_12") is
         * false, and a null tag throws NullPointerException.
         */
        public boolean contains(final String tag) {
            return value.contains(tag);
        }

    }
}
