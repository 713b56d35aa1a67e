/*
 * Holds the endpoint settings for a main server and a photos server. Each server has a hostname
 * map and a main URI map whose Boolean values mark the active key, plus API keys, a local-server
 * flag and a send counter. Each active-value getter scans its map and, if no entry is marked,
 * activates the first entry and scans again. Each setter marks one key true and all others false,
 * adding the key if it is new. Lombok supplies the accessors and builder, so these methods change
 * the maps the builder was given.
 */
package dis.ccsi.pro.entrol.api.internal;

import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;

import java.util.Map;

import lombok.Builder;
import lombok.Data;
import timber.log.Timber;

@Data
@Builder
public class IsServer {

    /**
     * Maps each hostname to its active flag; the setters below leave exactly one entry true.
     */
    Map<String, Boolean> hostnameMap;
    Map<String, Boolean> mainUriMap;
    String apiKey;
    boolean isLocalServerActive;
    private SendCounter sendCounter;
    Map<String, Boolean> photosHostnameMap;
    Map<String, Boolean> photosMainUriMap;
    String photosApiKey;

    public String getActiveHostname() {
        String hostname = null;
        if(hostnameMap != null) {
            // If several entries are true, the last one in the map's iteration order wins.
            for (Map.Entry<String, Boolean> entry : hostnameMap.entrySet()) {
                boolean isActive = entry.getValue();
                String host = entry.getKey();
                if(isActive) {
                    hostname = host;
                }
            }
        }

        // no entry is active: activate the first one and look again
        if(hostname == null) {
            // Assumes the map holds at least one entry; which entry comes first depends on the map
            // implementation's iteration order.
            Map.Entry<String,Boolean> entry =  hostnameMap.entrySet().iterator().next();
            entry.setValue(true);
            // The recursion ends after one more pass because the entry just set to true is now
            // found; for example, {a=false, b=false} with a first becomes {a=true, b=false} and
            // returns a.
            hostname = getActiveHostname();
        }

        return hostname;
    }

    public void setNewHostname(String newServerHostname) {
        Timber.d("setNewHostname, newServerHostname: %s", newServerHostname);
        // The new key is added before the loop so the loop also covers it; this put is the only
        // structural change and happens outside the iteration.
        if(!hostnameMap.containsKey(newServerHostname)) {
            hostnameMap.put(newServerHostname, true);
        }
        // Replacing the values of existing keys is not a structural change, so calling put during
        // this iteration does not disturb it; for example, {a=true, b=false} with new key c ends
        // as {a=false, b=false, c=true}.
        for (Map.Entry<String, Boolean> entry : hostnameMap.entrySet()) {
            String host = entry.getKey();
            Boolean val = entry.getValue();
            if(host.equals(newServerHostname)) {
                hostnameMap.put(host, true);
            } else {
                hostnameMap.put(host, false);
            }
        }
        return;
    }

    /**
     * Uses the same lookup and first-entry fallback as getActiveHostname, applied to mainUriMap.
     */
    public String getActiveMainUri() {
        String mainUri = null;
        if(mainUriMap != null) {
            for (Map.Entry<String, Boolean> entry : mainUriMap.entrySet()) {
                boolean isActive = entry.getValue();
                String uri = entry.getKey();
                if (isActive) {
                    mainUri = uri;
                }
            }
        }

        // no entry is active: activate the first one and look again
        if(mainUri == null) {
            Map.Entry<String,Boolean> entry =  mainUriMap.entrySet().iterator().next();
            entry.setValue(true);
            mainUri = getActiveMainUri();
        }

        return mainUri;
    }

    /**
     * Uses the same exclusive activation as setNewHostname, applied to mainUriMap, without
     * logging.
     */
    public void setNewMainUri(String newServerMainUri) {
        if(!mainUriMap.containsKey(newServerMainUri)) {
            mainUriMap.put(newServerMainUri, true);
        }
        for (Map.Entry<String, Boolean> entry : mainUriMap.entrySet()) {
            String uri = entry.getKey();
            Boolean val = entry.getValue();
            if(uri.equals(newServerMainUri)) {
                mainUriMap.put(uri, true);
            } else {
                mainUriMap.put(uri, false);
            }
        }
        return;
    }

    /**
     * Uses the same lookup and first-entry fallback, applied to photosHostnameMap.
     */
    public String getPhotosActiveHostname() {
        String hostname = null;
        if(photosHostnameMap != null) {
            for (Map.Entry<String, Boolean> entry : photosHostnameMap.entrySet()) {
                boolean isActive = entry.getValue();
                String host = entry.getKey();
                if(isActive) {
                    hostname = host;
                }
            }
        }

        // no entry is active: activate the first one and look again
        if(hostname == null) {
            Map.Entry<String,Boolean> entry =  photosHostnameMap.entrySet().iterator().next();
            entry.setValue(true);
            hostname = getPhotosActiveHostname();
        }

        return hostname;
    }

    /**
     * Uses the same exclusive activation, applied to photosHostnameMap.
     */
    public void setPhotosNewHostname(String newServerHostname) {
        Timber.d("setPhotosNewHostname, newServerHostname: %s", newServerHostname);
        if(!photosHostnameMap.containsKey(newServerHostname)) {
            photosHostnameMap.put(newServerHostname, true);
        }
        for (Map.Entry<String, Boolean> entry : photosHostnameMap.entrySet()) {
            String host = entry.getKey();
            Boolean val = entry.getValue();
            if(host.equals(newServerHostname)) {
                photosHostnameMap.put(host, true);
            } else {
                photosHostnameMap.put(host, false);
            }
        }
        return;
    }

    /**
     * Uses the same lookup and first-entry fallback, applied to photosMainUriMap.
     */
    public String getPhotosActiveMainUri() {
        String mainUri = null;
        if(photosMainUriMap != null) {
            for (Map.Entry<String, Boolean> entry : photosMainUriMap.entrySet()) {
                boolean isActive = entry.getValue();
                String uri = entry.getKey();
                if (isActive) {
                    mainUri = uri;
                }
            }
        }

        // no entry is active: activate the first one and look again
        if(mainUri == null) {
            Map.Entry<String,Boolean> entry =  photosMainUriMap.entrySet().iterator().next();
            entry.setValue(true);
            mainUri = getPhotosActiveMainUri();
        }

        return mainUri;
    }

    /**
     * Uses the same exclusive activation, applied to photosMainUriMap.
     */
    public void setPhotosNewMainUri(String newServerMainUri) {
        if(!photosMainUriMap.containsKey(newServerMainUri)) {
            photosMainUriMap.put(newServerMainUri, true);
        }
        for (Map.Entry<String, Boolean> entry : photosMainUriMap.entrySet()) {
            String uri = entry.getKey();
            Boolean val = entry.getValue();
            if(uri.equals(newServerMainUri)) {
                photosMainUriMap.put(uri, true);
            } else {
                photosMainUriMap.put(uri, false);
            }
        }
        return;
    }

}
