/*
 * Shared action and extra keys for the local broadcast carrying a received notification.
 */
package dis.ccsi.pro.entrol.fcm;

public class Constants {

    public static final String BROADCAST_MESSAGE_NOTIFICATION_RECEIVED = "ccsi.fms.NOTIFICATION_RECEIVED";
    public static final String PARAM_NOTIFICATION_INFO = "NotificationContent";

}
