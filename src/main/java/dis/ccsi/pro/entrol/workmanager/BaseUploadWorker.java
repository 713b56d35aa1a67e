/*
 * Constants shared by the upload and cleanup workers: unique-work tags for scheduling, and the
 * notification channel id and name, which are the same string.
 */
package dis.ccsi.pro.entrol.workmanager;

public interface BaseUploadWorker {

    String UNIQUE_WORK_TAG = "WORK_MANAGER";
    String UNIQUE_WORK_TAG_API_DATA = "WORK_MANAGER_API_DATA";
    String UNIQUE_WORK_TAG_PHOTOS = "WORK_MANAGER_PHOTOS";
    String UNIQUE_WORK_TAG_PHOTOS_DATA = "WORK_MANAGER_PHOTOS_DATA";
    String UNIQUE_WORK_TAG_DELETE_OLD_PHOTOS = "WORK_MANAGER_DELETE_OLD_PHOTOS";
    // The name of the channel for notifications.
    String NOTIFICATION_CHANNEL_ID = "simplifiedcoding";
    String NOTIFICATION_CHANNEL_NAME = "simplifiedcoding";
}
