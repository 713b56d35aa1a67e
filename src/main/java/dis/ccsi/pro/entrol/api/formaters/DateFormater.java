/*
 * Collects date and time patterns and prebuilt formatters as statics for the rest of the app,
 * building the date-time patterns from the smaller date and time pieces. Each SimpleDateFormat is
 * created once at class load and uses the default locale and time zone.
 */
package dis.ccsi.pro.entrol.api.formaters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class DateFormater {

    private static final String DATE_REG_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT_H_M = "HH:mm";
    private static final String DATE_FORMAT_D_M = "dd.MM";
    private static final String DATE_TIME_D_M_H_M = DATE_FORMAT_D_M + " " + TIME_FORMAT_H_M;
    /**
     * A single H prints hours without a leading zero, unlike the HH in the pattern below, which
     * pads to two digits.
     */
    private static final String DATE_TIME_D_M_Y_H_M = "dd.MM.yyyy, H:mm";
    private static final String DATE_TIME_D_M_Y_HH_M = "dd.MM.yyyy HH:mm";
    private static final String DATE_FORMAT_D_M_Y = "dd.MM.yyyy";
    private static final String DATE_FORMAT_Y_M_D = "yyyy-MM-dd";
    private static final String DATE_FORMAT_EEE_D_M_Y = "EEE, dd.MM.yyyy";
    private static final String DATE_FORMAT_EEEE_D_M_Y = "EEEE, dd.MM.yyyy";
    private static final String DATE_TIME_Y_M_D_H_M = DATE_FORMAT_Y_M_D + " " + TIME_FORMAT_H_M;
    /**
     * Composes to yyyy-MM-dd HH:mm:ss; the line below composes to yyyy-MM-dd'T'HH:mm:ss, where the
     * quotes make T a literal separator.
     */
    private static final String DATE_TIME_Y_M_D_H_M_S = DATE_TIME_Y_M_D_H_M + ":ss";
    private static final String DATE_TIME_Y_M_D_T_H_M_S = DATE_FORMAT_Y_M_D + "'T'" + TIME_FORMAT_H_M + ":ss";

    public static DateFormat REG_FORMAT = new SimpleDateFormat(DATE_REG_FORMAT);
    public static DateFormat D_FORMATER_DM = new SimpleDateFormat(DATE_FORMAT_D_M);
    public static DateFormat T_FORMATER_HM = new SimpleDateFormat(TIME_FORMAT_H_M);
    public static DateFormat DT_FORMATER_DMHM = new SimpleDateFormat(DATE_TIME_D_M_H_M);
    public static DateFormat DATE_TIME_DMYHM = new SimpleDateFormat(DATE_TIME_D_M_Y_H_M);
    public static DateFormat DT_DMYHHM = new SimpleDateFormat(DATE_TIME_D_M_Y_HH_M);
    public static DateFormat DT_FORMATER_YMD = new SimpleDateFormat(DATE_FORMAT_Y_M_D);
    public static DateFormat DT_FORMATER_DMY = new SimpleDateFormat(DATE_FORMAT_D_M_Y);
    /**
     * EEE and EEEE print the abbreviated and the full day name in the default locale's language.
     */
    public static DateFormat DT_FORMATER_EEE_DMY = new SimpleDateFormat(DATE_FORMAT_EEE_D_M_Y);
    public static DateFormat DT_FORMATER_EEEE_DMY = new SimpleDateFormat(DATE_FORMAT_EEEE_D_M_Y);
    public static DateFormat DT_FORMATER_YMDHM = new SimpleDateFormat(DATE_TIME_Y_M_D_H_M);
    public static DateFormat DT_FORMATER_YMDHMS = new SimpleDateFormat(DATE_TIME_Y_M_D_H_M_S);
    public static DateFormat DT_FORMATER_YMDTHMS = new SimpleDateFormat(DATE_TIME_Y_M_D_T_H_M_S);
    //JODA
    public static DateTimeFormatter JDTF_YMD_HMSS = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss:SSS");
}
