/*
 * Holds date and time patterns as private strings and exposes one public static DateFormat per
 * pattern, each built once when the class loads with the default locale and time zone. Callers
 * format and parse through these shared instances.
 */
package dis.ccsi.pro.entrol.exceptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * It has no instance members, so it is used only through its static formatters.
 */
public abstract class DateFormatConstant {


    // Frequent time or date patterns
    private static final String DATE_REG_FORMAT = "dd/MM/yyyy";
    private static final String DATE_FORMAT_D_M = "dd.MM";
    /**
     * HH is the 0 to 23 hour of the day and mm the minute, while MM in the other patterns is the
     * month, so the case of M matters.
     */
    private static final String TIME_FORMAT_H_M = "HH:mm";
    private static final String DATE_FORMAT_D_M_Y = "dd.MM.yyyy";

    // Frequent time or date patterns
    private static final String DATE_FORMAT_Y_M_D = "yyyy-MM-dd";
    /**
     * EEE gives the short weekday name, in the default locale's language; in English a Monday
     * prints as Mon.
     */
    private static final String DATE_FORMAT_EEE_D_M_Y = "EEE, dd.MM.yyyy";
    /**
     * EEEE gives the full weekday name, so the same Monday prints as Monday.
     */
    private static final String DATE_FORMAT_EEEE_D_M_Y = "EEEE, dd.MM.yyyy";

    /**
     * Day and month, then a literal " - " separator, then the 24-hour time.
     */
    private static final String DATE_TIME_D_M_HYPHEN_H_M = "dd.MM - HH:mm";
    private static final String DATE_TIME_Y_M_D_H_M = "yyyy-MM-dd HH:mm";

    private static final String DATE_TIME_Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted 'T' is a literal letter, so the output has a T between the date and the time
     * instead of a space.
     */
    private static final String DATE_TIME_Y_M_D_T_H_M_S= "yyyy-MM-dd'T'HH:mm:ss";

    private static final String DATE_TIME_D_M_Y_HH_M_S = "dd.MM.yyyy HH:mm:ss";
    private static final String DATE_TIME_D_M_Y_HH_M = "dd.MM.yyyy HH:mm";
    /**
     * A single H prints hours below ten without a leading zero, so nine past seven in the morning
     * gives 7:09, while HH in the other patterns gives 07:09.
     */
    private static final String DATE_TIME_D_M_Y_H_M = "dd.MM.yyyy, H:mm";
    private static final String DATE_TIME_D_M_H_M = "dd.MM HH:mm";



    /**
     * The fields are public, static and not final, so any caller can replace an instance, and each
     * instance is shared by every user of the class.
     */
    public static DateFormat REG_FORMAT = new SimpleDateFormat(DATE_REG_FORMAT);
    public static DateFormat DT_FORMATER_DM = new SimpleDateFormat(DATE_FORMAT_D_M);
    public static DateFormat DT_FORMATER_HM = new SimpleDateFormat(TIME_FORMAT_H_M);
    public static DateFormat DT_FORMATER_DMHM = new SimpleDateFormat(DATE_TIME_D_M_H_M);
    public static DateFormat DT_D_M_HYPHEN_H_M = new SimpleDateFormat(DATE_TIME_D_M_HYPHEN_H_M);

    public static DateFormat DATE_TIME_DMYHM = new SimpleDateFormat(DATE_TIME_D_M_Y_H_M);
    public static DateFormat DATE_TIME_DMYHHM = new SimpleDateFormat(DATE_TIME_D_M_Y_HH_M);
    public static DateFormat DATE_TIME_DMYHHMSS = new SimpleDateFormat(DATE_TIME_D_M_Y_HH_M_S);

    public static DateFormat DT_FORMATER_YMD = new SimpleDateFormat(DATE_FORMAT_Y_M_D);
    public static DateFormat DT_FORMATER_DMY = new SimpleDateFormat(DATE_FORMAT_D_M_Y);
    public static DateFormat DT_FORMATER_EEE_DMY = new SimpleDateFormat(DATE_FORMAT_EEE_D_M_Y);
    public static DateFormat DT_FORMATER_EEEE_DMY = new SimpleDateFormat(DATE_FORMAT_EEEE_D_M_Y);

    public static DateFormat DT_FORMATER_YMDHM = new SimpleDateFormat(DATE_TIME_Y_M_D_H_M);
    public static DateFormat DT_FORMATER_YMDHMS = new SimpleDateFormat(DATE_TIME_Y_M_D_H_M_S);
    public static DateFormat DT_FORMATER_YMDTHMS = new SimpleDateFormat(DATE_TIME_Y_M_D_T_H_M_S);

}
