package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for photo and series token fields, inherited by PhotoKeys and PhotoDataKeys.
 */
public interface DataKeys {

    String PHOTO = "photo";
    String SERIES_TOKEN = "series_token";
    String SERIES_TOKEN_CREATED = "series_token_created";

}
