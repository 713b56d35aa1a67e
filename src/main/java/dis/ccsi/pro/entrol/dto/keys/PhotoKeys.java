package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for photo fields, delete timing and photo series counters, tokens and limits.
 */
public interface PhotoKeys extends DataKeys {


    String ID = "id";
    String NAME = "name";
    String DATA = "data";
    String GPS = "gps";
    String RESOLUTION = "resolution";
    String ORIENTATION = "orientation";

    String DELETE_PERIOD = "deletePeriod";
    String DELETE_DATE = "deleteDate";

    String ORIENTATION_NUMBER = "orientation_number";
    String SERIES_PHOTO_COUNT =  "series_photo_count";
    String SERIES_PHOTO_CREATED =  "series_photo_created";
    String SERIES_PHOTO_LIMIT_MAX =  "series_photo_limit_max";
    String SERIES_PHOTO_TOKEN =  "series_photo_token";
    /**
     * This field hides the inherited DataKeys.SERIES_TOKEN_CREATED. Read through PhotoKeys, the
     * name gives photo_device_created rather than series_token_created.
     */
    String SERIES_TOKEN_CREATED =  "photo_device_created";

}
