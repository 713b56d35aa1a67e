package dis.ccsi.pro.entrol.dto;

/**
 * @description: QRcode will be either JSON or strings
 **/
public enum QrcodeType {
    /**
     * Constant names are the strings valueOf accepts, so renaming breaks name lookups.
     */
    JSON,
    STRING
}
