/*
 * Groups photo-related enums under an enum with no constants, which serves only as a namespace.
 * DeletePeriod pairs each Duration with a string resource, and its titles helper resolves those
 * resources in declaration order, so list positions match ordinal values.
 */
package dis.ccsi.pro.entrol.app.enums;

import android.content.Context;

import dis.ccsi.pro.entrol.R;

import java.util.ArrayList;
import java.util.List;

public enum  PhotoEnum {
    ;

    public enum Duration {
        /**
         * Values are bare counts with no unit attached: 24 and 48 for the first two constants,
         * then 30 to 365 for the rest.
         */
        H24(24),
        H48(48),
        M1(30),
        M3(90),
        M6(180),
        Y1(365),
        ;
        private int value;

        public int getValue() {
            return value;
        }
        Duration(int value) {
            this.value = value;
        }
    }

    public enum DeletePeriod {
        HOUR_24(Duration.H24, R.string.app_photos_delete_period_24_hours),
        HOUR_48(Duration.H48, R.string.app_photos_delete_period_48_hours),
        MONTH_1(Duration.M1, R.string.app_photos_delete_period_1_month),
        MONTH_3(Duration.M3, R.string.app_photos_delete_period_3_months),
        MONTH_6(Duration.M6, R.string.app_photos_delete_period_6_months),
        YEAR_1(Duration.Y1, R.string.app_photos_delete_period_1_year),
        ;

        /**
         * Index into values(), so 2 selects MONTH_1; reordering the constants changes the default.
         */
        public static final int DEFAULT_SELECTED_INDEX = 2;

        private final Duration duration;
        private final int title;

        public Duration getDuration() {
            return duration;
        }

        public int getTitle() {
            return title;
        }

        DeletePeriod(Duration duration, int title) {
            this.duration = duration;
            this.title = title;
        }

        public static List<String> titles(Context context) {
            // Sized to the number of constants, and filled in declaration order, so position i
            // holds the title of values()[i].
            List<String> list = new ArrayList<>(values().length);
            for (DeletePeriod p : values()) {
                list.add(context.getString(p.getTitle()));
            }
            return list;
        }
    }

    public enum Prefix {
        ECV("ecv_"),
        ALPR("alpr_"),
        ;
        private final String prefix;

        public String getPrefix() {
            return prefix;
        }

        Prefix(String prefix) {
            this.prefix = prefix;
        }
    }
}
