/*
 * Builds every server URL from the stored server settings. server() reads them fresh on each call.
 * getServerMainUri or getServerLocalPhotosMainUri forms a base from the active hostname and main
 * URI, and url() appends an endpoint. A null at any step propagates to the final URL, so callers
 * must handle null. The photos and echo URLs choose between the local photos server and the remote
 * one using the local-server switch, the server type and an optional explicit location.
 */
package dis.ccsi.pro.entrol.app;

import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex.ServerLocation;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex.ServerType;

import java.util.Map;

/**
 * Server URLs, built from the stored server settings (InternalSettings.server): active hostname +
 * active main URI + endpoint. Every getter gives null while the settings or the hostname are not set.
 */
public class App {

    /**
     * Volley request tags, one per kind of request, so one kind can be cancelled alone.
     */
    public static final String VOLLEY_TAG_NFC_USER = "VOLLEY_TAG_NFC_USER";
    public static final String VOLLEY_TAG_NFC_PATROL = "VOLLEY_TAG_NFC_PATROL";
    public static final String VOLLEY_TAG_NFC_NAME = "VOLLEY_TAG_NFC_NAME";
    public static final String VOLLEY_TAG_NFC_VSTUPKA_DATA = "VOLLEY_TAG_NFC_VSTUPKA_DATA";
    public static final String VOLLEY_TAG_PHOTOS_DATA = "VOLLEY_TAG_PHOTOS_DATA";

    /**
     * The class has only static members, so it is never instantiated.
     */
    private App() {
    }

    /**
     * Settings are read on every call, so a changed setting applies to the next URL built. The
     * result is null before any settings are stored.
     */
    private static IsServer server() {
        ShareUtils shareUtils = ShareUtils.getInstance(EntrolApplication.getInstance());
        return shareUtils.existInternalSettings() ? shareUtils.getInternalSettings().getServer() : null;
    }

    /**
     * A null or empty map counts as unset, and then the matching getActive* value is never read.
     */
    private static boolean isSet(Map<String, Boolean> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * hostname + mainUri, or null when the hostname is missing or empty.
     */
    private static String join(String hostname, String mainUri) {
        if (hostname == null || hostname.isEmpty()) {
            return null;
        }
        // No separator is inserted: hostname "h/" with main URI "api/" gives "h/api/". A null URI
        // leaves just "h/", so stored values must carry their own slashes.
        return hostname + (mainUri != null ? mainUri : "");
    }

    private static String url(String base, String endpoint) {
        // Plain concatenation: base "h/api/" with "nfc/login" gives "h/api/nfc/login". A null base
        // gives null rather than a string that starts with "null".
        return base != null ? base + endpoint : null;
    }

    /**
     * The active hostname of the main (remote) server.
     */
    public static String getRemoteHostname() {
        IsServer server = server();
        return server != null && isSet(server.getHostnameMap()) ? server.getActiveHostname() : null;
    }

    /**
     * The main (remote) server: active hostname + active main URI.
     */
    public static String getServerMainUri() {
        IsServer server = server();
        if (server == null || !isSet(server.getHostnameMap())) {
            return null;
        }
        // The main URI is optional: with an empty URI map the base is the hostname alone.
        return join(server.getActiveHostname(), isSet(server.getMainUriMap()) ? server.getActiveMainUri() : null);
    }

    /**
     * The local photos server: its active hostname + active main URI.
     */
    public static String getServerLocalPhotosMainUri() {
        IsServer server = server();
        if (server == null || !isSet(server.getPhotosHostnameMap())) {
            return null;
        }
        return join(server.getPhotosActiveHostname(), isSet(server.getPhotosMainUriMap()) ? server.getPhotosActiveMainUri() : null);
    }

    /**
     * True when the local server is switched on and the type is the photos server.
     */
    public static boolean isPhotosLocalServerActive(ServerType serverType) {
        IsServer server = server();
        // All three conditions must hold, and a null serverType never equals PHOTOS.
        return server != null && server.isLocalServerActive() && ServerType.PHOTOS.equals(serverType);
    }

    public static String getMobilSetupUrl() {
        return url(getServerMainUri(), "mobil/setup");
    }

    public static String getUserLoginUrl() {
        return url(getServerMainUri(), "nfc/login");
    }

    public static String getPatrolDataUrl() {
        return url(getServerMainUri(), "nfc/patrol");
    }

    public static String getNfcNameUrl() {
        return url(getServerMainUri(), "nfc/name");
    }

    public static String getNfcCheckUrl() {
        return url(getServerMainUri(), "nfc/check");
    }

    public static String getVratnicaVstupCarsUrl() {
        return url(getServerMainUri(), "vratnica/vstup/cars");
    }

    public static String getVratnicaVystupCarsUrl() {
        return url(getServerMainUri(), "vratnica/vystup/cars");
    }

    public static String getVstupkaNfcNameUrl() {
        return url(getServerMainUri(), "vratnica/vstupka");
    }

    public static String getCargoSkladUrl() {
        return url(getServerMainUri(), "cargo/sklad");
    }

    public static String getVratnicaPhotoDataUrl() {
        return url(getServerMainUri(), "photodata/vratnica");
    }

    public static String getCargoPhotoDataUrl() {
        return url(getServerMainUri(), "photodata/cargo");
    }

    public static String getVelitelPhotoDataUrl() {
        return url(getServerMainUri(), "photodata/velitel");
    }

    /**
     * With no location the local photos server is used when it is active for the type, else the
     * remote one; a given location picks that server.
     */
    public static String getPhotoUrl(ServerType serverType, ServerLocation serverLocation) {
        // With location null, the local switch on and type PHOTOS, the local photos base is used.
        // Any location other than LOCAL picks the remote base, even while the local server is on.
        final boolean local = (serverLocation == null)
                ? isPhotosLocalServerActive(serverType)
                : ServerLocation.LOCAL.equals(serverLocation);
        // If the local base is null (no photos hostname), the result is null. There is no fallback
        // to the remote server.
        return url(local ? getServerLocalPhotosMainUri() : getServerMainUri(), "photos");
    }

    /**
     * Echo of the local photos server when it is active for the type, else of the remote one.
     */
    public static String getLocalServerEchoUrl(ServerType serverType) {
        // The same no-fallback rule applies: a missing local photos hostname gives a null echo
        // URL.
        return url(isPhotosLocalServerActive(serverType) ? getServerLocalPhotosMainUri() : getServerMainUri(), "echo");
    }
}
