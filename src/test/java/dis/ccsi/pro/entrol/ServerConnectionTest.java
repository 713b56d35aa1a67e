/*
 * Calls ApiUploader.testServerConnection with the server settings that ServerTestBase stored, then
 * reads the answer from the bus. With the server running, it expects an
 * OnServerConnectionTestResponseEvent with code "200", message "TEST Connection" and a dialog text
 * naming the server's host and port. Once the server is stopped, it expects a NetworkErrorEvent
 * carrying an IOException.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dis.ccsi.pro.entrol.app.otto.events.OnServerConnectionTestResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.ResponseStatus;
import dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The server connection test (echo of the local photos server). */
@RunWith(RobolectricTestRunner.class)
public class ServerConnectionTest extends ServerTestBase {

    private void testConnection() {
        ApiUploader.getInstance(context).testServerConnection(ShareUtils.getInstance(context).getInternalSettings().getServer());
    }

    @Test
    public void echoAnswerIsPosted() throws Exception {
        testConnection();

        ResponseStatus answer = await(OnServerConnectionTestResponseEvent.class).getResponse();
        assertEquals("200", answer.getCode());
        assertEquals("TEST Connection", answer.getMsg());
        assertTrue(answer.getMsgDialog(), answer.getMsgDialog().contains("127.0.0.1:" + server.getPort()));
    }

    @Test
    public void serverNotRunningPostsTheTransportError() throws Exception {
        // Stopping the server before the call leaves nothing listening on its port.
        server.stop();

        testConnection();

        NetworkErrorEvent error = await(NetworkErrorEvent.class);
        assertTrue(String.valueOf(error.getExp()), error.getExp() instanceof IOException);
    }
}
