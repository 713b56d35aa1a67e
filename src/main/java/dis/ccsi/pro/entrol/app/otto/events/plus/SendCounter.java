/*
 * Holds two counts, local and remote, that start at 0. They grow through the increment methods or
 * are set directly through Lombok setters.
 */
package dis.ccsi.pro.entrol.app.otto.events.plus;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Send attempts to the local and to the remote photo server. An event carries its own count; the
 * server settings (IsServer, stored by Gson) carry the limits in the same shape.
 */
@Data
@NoArgsConstructor
public class SendCounter {

    private int localCount;
    private int remoteCount;

    public void incrementLocal() {
        localCount++;
    }

    public void incrementRemote() {
        remoteCount++;
    }

    /**
     * True when both counters hold the same local and the same remote count.
     */
    public static boolean equalLocalAndRemoteCount(SendCounter a, SendCounter b) {
        // Neither argument may be null. Both pairs must match, so (2,3) against (2,4) gives false.
        return a.getLocalCount() == b.getLocalCount() && a.getRemoteCount() == b.getRemoteCount();
    }
}
