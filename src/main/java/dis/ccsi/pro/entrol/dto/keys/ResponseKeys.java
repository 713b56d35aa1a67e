package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for response fields. RES_STATUS has the same value as StatusKeys.STATUS.
 */
public interface ResponseKeys {

    String RES_PHOTO = "photo";
    String RES_RESULT = "result";
    String RES_SERIES_TOKEN = "series_token";
    String RES_STATUS = "status";

}
