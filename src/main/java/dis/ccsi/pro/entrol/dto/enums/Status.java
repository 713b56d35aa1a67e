/*
 * Gives a two-valued status as both an int and a boolean. Nested enums cover the login mode and
 * the send, save, sync and upload outcomes. Each nested enum holds one value, and most of them can
 * return it as an int or, through String.valueOf, as its decimal string.
 */
package dis.ccsi.pro.entrol.dto.enums;

import java.math.BigInteger;

public enum Status {

    /**
     * NOK maps to 0 and false, and OK maps to 1 and true, so either getter gives the same outcome.
     */
    NOK(0, false), OK(1, true);

    public static final String KEY_STATUS = "status";

    private int valueInt;
    private boolean valueBoolean;

    public int getValueInt() {
        return valueInt;
    }

    public boolean isValueBoolean() {
        return valueBoolean;
    }

    Status(int valInt, boolean valBoolean) {
        valueInt = valInt;
        valueBoolean = valBoolean;
    }

    public enum Login {
        voluntary("0"), mandatory("1");

        private final String login;

        public String getLogin() {
            return login;
        }

        Login(final String val) {
            login = val;
        }

        /**
         * Uses String.equals, so null or any text other than "0" or "1" matches no constant.
         */
        public boolean is(String val) {
            return login.equals(val);
        }
    }

    public enum Send {
        /**
         * BigInteger.ONE.intValue() is 1 for both constants. getValue, intValue and stringValue
         * therefore return 1 or "1" for INIT and for SYNCHRONIZATION alike.
         */
        INIT(BigInteger.ONE.intValue()), SYNCHRONIZATION(BigInteger.ONE.intValue());

        private final int value;

        public int getValue() {
            return value;
        }

        Send(final int val) {
            value = val;
        }

        public int intValue() {
            return value;
        }

        public String stringValue() {
            return String.valueOf(value);
        }
    }

    public enum Save {
        NOK(0), OK(1);

        private final int value;

        Save(final int val) {
            value = val;
        }

        public int intValue() {
            return value;
        }

        public String stringValue() {
            return String.valueOf(value);
        }
    }

    public enum Sync {
        NOK(0), OK(1);

        private final int value;

        Sync(final int val) {
            value = val;
        }

        public int intValue() {
            return value;
        }

        public String stringValue() {
            return String.valueOf(value);
        }
    }

    public enum Upload {
        NOK(0), OK(1);

        private final int value;

        Upload(final int val) {
            value = val;
        }

        public int intValue() {
            return value;
        }

        public String stringValue() {
            return String.valueOf(value);
        }
    }
}
