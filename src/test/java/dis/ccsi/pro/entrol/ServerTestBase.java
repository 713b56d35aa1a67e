/*
 * Shared setup for Robolectric tests that reach the app's server over real HTTP. Before each test
 * it starts StandInServer on a free port with serverData() and a temporary store folder. It then
 * replaces all stored preferences with InternalSettings whose main and photo servers point at that
 * server, empties the photo tables and registers a Recorder on the Otto bus; after each test it
 * unregisters and stops the server. Tests start app code and then wait with await or idleUntil,
 * which keep running the main looper. The other helpers build inputs: pictures, camera screens,
 * NFC intents, a loaded mobile setup and external storage.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;

import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the server stand-in (stubs/, data stubs/server-data.json) on a free loopback port, points
 * the app's stored server settings at it and records what the app posts on its bus.
 */
public abstract class ServerTestBase {

    /**
     * TemporaryFolder makes a fresh folder for each test and deletes it afterwards; the server's
     * store folder and all pictures are created inside it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected Context context;
    protected StandInServer server;
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * recorder.
     */
    protected final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; getPort gives the port actually used, and all
        // the settings below are built from it.
        server = StandInServer.start(0, serverData(), tmp.newFolder("store"));

        Map<String, Boolean> hosts = new LinkedHashMap<>();
        hosts.put("http://127.0.0.1:" + server.getPort(), true);
        Map<String, Boolean> uris = new LinkedHashMap<>();
        uris.put("/entrol/api/", true);
        SendCounter limits = new SendCounter();
        limits.setLocalCount(2);
        limits.setRemoteCount(1);
        ShareUtils share = ShareUtils.getInstance(context);
        // the photo settings the app made at its start stay
        dis.ccsi.pro.entrol.api.internal.IsPhotos photos = share.getInternalSettings().getPhotos();
        share.clearPrefs();
        // The photo server maps are copies, so the main and photo settings never share one map
        // object.
        share.setInternalSettings(InternalSettings.builder().photos(photos)
                .server(IsServer.builder()
                        .hostnameMap(hosts).mainUriMap(uris).apiKey("test-key")
                        .isLocalServerActive(true).sendCounter(limits)
                        .photosHostnameMap(new LinkedHashMap<>(hosts)).photosMainUriMap(new LinkedHashMap<>(uris))
                        .photosApiKey("test-key")
                        .build())
                .build());
        // the app's database helper outlives a test: the photo tables start empty
        context.getContentResolver().delete(dis.ccsi.pro.entrol.datasync.provider.PhotosProvider.CONTENT_URI_PHOTOS_DATA, null, null);
        context.getContentResolver().delete(dis.ccsi.pro.entrol.datasync.provider.PhotosProvider.CONTENT_URI_PHOTOS, null, null);
        // The recorder stays registered until stopServer, so every SetupData, connection-test
        // answer and NetworkErrorEvent posted during the test is kept.
        BusProvider.getInstance().register(recorder);
    }

    /** The stand-in's data file; a test class may start it on a variant of it. */
    protected File serverData() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        return new File("stubs/server-data.json");
    }

    /** Starts a loopback server that answers every call with HTTP 200 and no body, and points the app's server setting at it. */
    protected HttpServer startEmptyAnswerServer() throws IOException {
        // Binds loopback on port 0 to get a free port; a backlog of 0 leaves the system default.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        site.start();
        ShareUtils share = ShareUtils.getInstance(context);
        InternalSettings settings = share.getInternalSettings();
        // Only the main hostname map is replaced, so the photo server settings still point at the
        // StandInServer; the caller must stop the returned server.
        settings.getServer().setHostnameMap(new LinkedHashMap<>(Collections.singletonMap("http://127.0.0.1:" + site.getAddress().getPort(), true)));
        share.setInternalSettings(settings);
        return site;
    }

    @After
    public void stopServer() {
        // The recorder is unregistered first, so nothing posted while the server stops is
        // recorded.
        BusProvider.getInstance().unregister(recorder);
        server.stop();
    }

    /** Runs the main looper (where the bus delivers) until an event of this type was posted. */
    protected <T> T await(Class<T> type) throws InterruptedException {
        // Every 20 ms the main looper is idled and the recorded events are scanned, for up to 20
        // seconds. The first recorded event of the type is returned, even one posted before this
        // call.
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
        // fail throws, so the return after it only satisfies the return type; the message lists
        // everything that was recorded, to show what arrived instead.
        fail("nothing of type " + type.getSimpleName() + " posted, got: " + recorder.events);
        return null;
    }

    /**
     * Static, so every test in the same class loader reuses one folder.
     */
    private static File sdcard;

    /**
     * Gives the test an empty external storage (with its public folders) in the same folder for the
     * whole run: FileProvider keeps the roots it saw first as long as the test class loader lives.
     */
    protected static File externalStorage() throws IOException {
        // The folder is created once, on first use.
        if (sdcard == null) {
            sdcard = Files.createTempDirectory("sdcard").toFile();
        }
        try (java.util.stream.Stream<java.nio.file.Path> old = Files.walk(sdcard.toPath())) {
            // Sorting the paths in reverse order puts files ahead of the folders that hold them,
            // so each folder is empty when it is deleted; the root itself is kept.
            old.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(sdcard.toPath())).forEach(p -> p.toFile().delete());
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Both the external storage root and the public folders point at the same folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        return sdcard;
    }

    /** Saves a test-made picture as a PNG file. */
    protected File picture(Bitmap bitmap) throws Exception {
        // newFile with no name gives a unique file on each call, and PNG is lossless, so the
        // picture read back matches the one drawn.
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts a camera screen (QR scanner, OCR) from the intent its caller started, with camera
     * permission, and shows the camera stand-in the picture once the screen's surface is created.
     */
    protected <A extends Activity> A runCameraScreen(Class<A> type, Intent started, int surfaceId, File picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The picture path is handed over as a system property, set before the screen is built; it
        // stays set for later screens in the same JVM until it is replaced.
        System.setProperty(CameraSource.PICTURE_PROPERTY, picture.getPath());
        A activity = Robolectric.buildActivity(type, started).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(surfaceId)).getFakeSurfaceHolder();
        // The callbacks are called from a copy of the list, so a callback that adds or removes
        // callbacks while it runs does not disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Idling runs whatever the screen posted to the main looper after its surface was created.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Loads the mobile setup of the device registered under the PIN, as the PIN screen does. */
    protected SetupData setup(String pin) throws InterruptedException {
        // The device info carries the PIN, and setupLoadListener starts loading the setup
        // registered under it; the method returns once SetupData is posted.
        dis.ccsi.pro.entrol.api.dto.DeviceInfo device = dis.ccsi.pro.entrol.app.utils.DeviceUtils.getInfo(context);
        device.setPinCode(pin);
        dis.ccsi.pro.entrol.workmanager.uploader.ApiUploader.getInstance(context)
                .setupLoadListener(new dis.ccsi.pro.entrol.app.otto.events.OnSetupLoadEvent(context, device));
        return await(SetupData.class);
    }

    /** Runs the main looper (and its frames) until the condition holds; answers of the server land there. */
    protected void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // The condition is checked before each step, so one that already holds returns at once.
        // Each step advances the looper clock by 10 ms, which also runs delayed posts and frames,
        // then sleeps 10 ms so background threads can deliver. Past 20 seconds, fail throws.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * An NDEF text/plain tag as the system hands it to the foreground activity's onNewIntent:
     * ACTION_NDEF_DISCOVERED with EXTRA_TAG (an Ndef tag holding the message), EXTRA_ID and
     * EXTRA_NDEF_MESSAGES.
     */
    protected static Intent nfcIntent(String uidHex, String text) {
        // Two hex digits make one byte: "04a1b2c3d4e541" has 14 digits and gives 7 bytes, the
        // first being 0x04. A trailing odd digit would be dropped by the integer division.
        byte[] uid = new byte[uidHex.length() / 2];
        for (int i = 0; i < uid.length; i++) {
            uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
        }
        // One text record with language code sk; the same message goes both into the Ndef extras
        // and into EXTRA_NDEF_MESSAGES.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("sk", text));
        Bundle ndef = new Bundle();
        // The Ndef extras bundle gives an Ndef read from the tag its message, its maximum length,
        // a read-only card state and its tag type.
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The techs and extras arrays are index-aligned, so NDEF at index 0 gets the Ndef bundle.
        Tag tag = Tag.createMockTag(uid, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType("text/plain")
                .putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_ID, uid)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    /**
     * Recorder keeps only the three event types it subscribes to, SetupData, connection-test
     * answers and NetworkErrorEvent; other events on the bus are not recorded.
     */
    public static class Recorder {
        /**
         * A copy-on-write list lets await iterate over the events while another event is being
         * added.
         */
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
