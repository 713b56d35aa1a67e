/*
 * Drives the PIN setup request from start to finish. loadSetup puts a PIN into the device info and
 * hands an OnSetupLoadEvent to ApiUploader's setupLoadListener. Each test then waits for what gets
 * posted: a SetupData on success or a NetworkErrorEvent on failure. The checks cover the posted
 * value, what ShareUtils stored and the devices.jsonl file in the server's store directory. A
 * registered PIN must store the setup and end any SBS login, while an unknown PIN or an empty
 * answer must leave no setup stored.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import dis.ccsi.pro.entrol.api.dto.DeviceInfo;
import dis.ccsi.pro.entrol.app.otto.events.OnSetupLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.DeviceUtils;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** Mobile setup by PIN code, as PinCodeFragment asks for it, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MobileSetupByPinTest extends ServerTestBase {

    /**
     * Starts the same request the PIN screen makes: the device info from DeviceUtils carries the
     * typed PIN, and the request runs through the shared ApiUploader instance.
     */
    private void loadSetup(String pin) {
        DeviceInfo device = DeviceUtils.getInfo(context);
        device.setPinCode(pin);
        ApiUploader.getInstance(context).setupLoadListener(new OnSetupLoadEvent(context, device));
    }

    @Test
    public void registeredPinStoresAndPostsTheSetupAndEndsTheSbsLogin() throws Exception {
        ShareUtils share = ShareUtils.getInstance(context);
        // An SBS login is stored first so the test can show that a successful setup clears it.
        share.setSbsLogin(ResponseNfc.builder().name("Jan Novak").tag("sbs").build());

        loadSetup("1234");

        SetupData posted = await(SetupData.class);
        SetupData stored = share.getMobileSetup();
        assertEquals("101", posted.getObjectId());
        assertEquals("Areal Sever", stored.getObjectName());
        assertEquals("VRATNICA-1", stored.getShortName());
        assertEquals("BA123AB", stored.getEntrance().getVstup().getCars().get(0).getDetails().get(0).getValue());
        assertFalse(share.existSbsLogin());
        // devices.jsonl holds what the server received, and the PIN must appear there as the
        // pin_code JSON field, which shows the PIN really went out in the request.
        String received = new String(Files.readAllBytes(new File(server.getStoreDir(), "devices.jsonl").toPath()));
        assertTrue(received, received.contains("\"pin_code\":\"1234\""));
    }

    @Test
    public void unknownPinPostsTheServersErrorAndStoresNoSetup() throws Exception {
        loadSetup("9999");

        NetworkErrorEvent error = await(NetworkErrorEvent.class);
        // Both the code and the message are those of the server's 404 answer for a PIN that no
        // device has.
        assertEquals(Integer.valueOf(404), error.getCode());
        assertEquals("PIN 9999 is not assigned to any device", error.getMessage());
        assertNull(ShareUtils.getInstance(context).getMobileSetup());
    }

    @Test
    public void anEmptyAnswerIsPostedAsAnErrorAndStoresNoSetup() throws Exception {
        // The empty-answer server must be reported as a 500 error, and the finally block stops it
        // so it does not outlive the test even when an assertion fails.
        HttpServer site = startEmptyAnswerServer();
        try {
            loadSetup("1234");

            assertEquals(Integer.valueOf(500), await(NetworkErrorEvent.class).getCode());
            assertNull(ShareUtils.getInstance(context).getMobileSetup());
        } finally {
            site.stop(0);
        }
    }
}
