/*
 * Pairs each top-level fragment with a position index and a string tag. It also nests Action,
 * which maps each entry action to title, subtitle and icon resource ids. Action in turn holds the
 * two-valued enums Type, Alpr and Ocr, plus three enums with no constants.
 */
package dis.ccsi.pro.entrol.fragmnets.enums;

import dis.ccsi.pro.entrol.R;

public enum FragmentTag {

    /**
     * The indexes 0 to 4 follow declaration order, so each index equals the constant's ordinal.
     */
    MAIN(0, Tags.MAIN),
    GALLERY(1, Tags.GALLERY),
    SETTINGS(2, Tags.SETTINGS),
    PIN_CODE(3, Tags.PIN_CODE),
    FINISH_APP(4, Tags.FINISH_APP);

    private final int index;
    private final String tag;

    /**
     * The tag strings sit in a nested class because enum constant arguments cannot refer to the
     * enum's own static fields, which are not yet initialized at that point.
     */
    private static class Tags {
        private static final String MAIN = "main";
        private static final String GALLERY = "gallery";
        private static final String SYNC = "sync";
        private static final String SETTINGS = "settings";
        private static final String PIN_CODE = "pinCode";
        private static final String FINISH_APP = "finishApp";
    }

    public enum Action {
        VRATNICA_VSTUP(R.string.main_title_vratnica_entrol, R.string.main_title_vratnica_vstup, R.drawable.vratnica_vstup),
        VRATNICA_VYSTUP(R.string.main_title_vratnica_entrol, R.string.main_title_vratnica_vystup, R.drawable.vratnica_vystup),
        CARGO_VYJAZD(R.string.main_title_cargo, R.string.main_title_cargo_vyjazd, R.drawable.cargo_vyjazd),
        CARGO_NAVRAT(R.string.main_title_cargo, R.string.main_title_cargo_navrat, R.drawable.cargo_navrat),
        /**
         * VELITEL carries 0 as its subtitle, which is not a valid resource id; any caller that
         * resolves subtitles as strings has to check for it.
         */
        VELITEL(R.string.main_title_velitel_commander, 0, R.drawable.ic_velitel_right_red);

        private final int title;
        private final int subtitle;
        private final int icon;

        Action(int title, int subtitle, int icon) {
            this.title = title;
            this.subtitle = subtitle;
            this.icon = icon;
        }

        public int getTitle() {
            return title;
        }

        public int getSubtitle() {
            return subtitle;
        }

        public int getIcon() {
            return icon;
        }

        public enum Type {
            MANUAL, AUTOMATIC
        }

        public enum Alpr {
            YES, NO
        }

        public enum Ocr {
            YES, NO
        }

        public enum Vratnica {
            ;
        }

        public enum Cargo {
            ;
        }

        public enum Velitel {
            ;
        }
    }

    FragmentTag(final int index, final String tag) {
        this.index = index;
        this.tag = tag;
    }

    public int getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }
}
