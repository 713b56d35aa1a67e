/*
 * Tests SendCounter through its public calls only. The first test checks that local and remote
 * increments are tallied apart. The second checks that equalLocalAndRemoteCount holds only while
 * both tallies of the attempts match those of a limits counter.
 */
package dis.ccsi.pro.entrol.app.otto.events.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class SendCounterTest {

    @Test
    public void countsLocalAndRemoteAttemptsSeparately() {
        SendCounter counter = new SendCounter();
        counter.incrementLocal();
        counter.incrementLocal();
        counter.incrementRemote();
        assertEquals(2, counter.getLocalCount());
        assertEquals(1, counter.getRemoteCount());
    }

    @Test
    public void equalOnlyWhenBothCountsMatchTheLimits() {
        // Gson fills localCount and remoteCount straight from the JSON, so this limits counter
        // starts at 2 local and 1 remote without any increment call.
        SendCounter limits = new Gson().fromJson("{\"localCount\":2,\"remoteCount\":1}", SendCounter.class);
        SendCounter attempts = new SendCounter();
        attempts.incrementLocal();
        attempts.incrementLocal();
        assertFalse(SendCounter.equalLocalAndRemoteCount(attempts, limits));
        attempts.incrementRemote();
        assertTrue(SendCounter.equalLocalAndRemoteCount(attempts, limits));
        // A third local attempt gives 3 against a limit of 2, and equality fails again, so the
        // check is exact rather than at-least.
        attempts.incrementLocal();
        assertFalse(SendCounter.equalLocalAndRemoteCount(attempts, limits));
    }
}
