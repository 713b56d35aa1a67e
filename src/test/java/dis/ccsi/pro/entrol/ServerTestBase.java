package dis.ccsi.pro.entrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnServerConnectionTestResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the server stand-in (stubs/, data stubs/server-data.json) on a free loopback port, points
 * the app's stored server settings at it and records what the app posts on its bus.
 */
public abstract class ServerTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Context context;
    protected StandInServer server;
    protected final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start(0, new File("stubs/server-data.json"), tmp.newFolder("store"));

        Map<String, Boolean> hosts = new LinkedHashMap<>();
        hosts.put("http://127.0.0.1:" + server.getPort(), true);
        Map<String, Boolean> uris = new LinkedHashMap<>();
        uris.put("/entrol/api/", true);
        SendCounter limits = new SendCounter();
        limits.setLocalCount(2);
        limits.setRemoteCount(1);
        ShareUtils share = ShareUtils.getInstance(context);
        share.clearPrefs();
        share.setInternalSettings(InternalSettings.builder()
                .server(IsServer.builder()
                        .hostnameMap(hosts).mainUriMap(uris).apiKey("test-key")
                        .isLocalServerActive(true).sendCounter(limits)
                        .photosHostnameMap(new LinkedHashMap<>(hosts)).photosMainUriMap(new LinkedHashMap<>(uris))
                        .photosApiKey("test-key")
                        .build())
                .build());
        BusProvider.getInstance().register(recorder);
    }

    @After
    public void stopServer() {
        BusProvider.getInstance().unregister(recorder);
        server.stop();
    }

    /** Runs the main looper (where the bus delivers) until an event of this type was posted. */
    protected <T> T await(Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : recorder.events) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            Thread.sleep(20);
        }
        fail("nothing of type " + type.getSimpleName() + " posted, got: " + recorder.events);
        return null;
    }

    public static class Recorder {
        public final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onSetup(SetupData e) {
            events.add(e);
        }

        @Subscribe
        public void onConnectionTest(OnServerConnectionTestResponseEvent e) {
            events.add(e);
        }

        @Subscribe
        public void onError(NetworkErrorEvent e) {
            events.add(e);
        }
    }
}
