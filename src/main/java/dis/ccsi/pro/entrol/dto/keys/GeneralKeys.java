package dis.ccsi.pro.entrol.dto.keys;

/**
 * Key strings for role, device, object and login settings. SetupKeys inherits them.
 */
public interface GeneralKeys {

    String APP_ROLE = "AppRole";
    String MOBIL_ID = "MoibilId";
    String OBJECT_ID = "ObjectId";
    String OBJECT_NAME = "ObjectName";
    String WITH_LOGIN = "WithLogin";

}
