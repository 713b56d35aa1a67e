package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import dis.ccsi.pro.entrol.app.utils.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J21 app update from the menu, against a loopback server playing the vendor's update site. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerTestBase {

    private static final String APK = "ccsipro-entrol-prod-release.apk";
    private final byte[] apkBytes = "PK\u0003\u0004 entrol update".getBytes(StandardCharsets.ISO_8859_1);
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String remoteVersion;
    private HttpServer site;

    @Before
    public void startSite() throws Exception {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            StringBuilder page = new StringBuilder("<html><body><table id=\"table\"><tbody>");
            for (int row = 1; row < 6; row++) {
                page.append("<tr><td>").append(row).append("</td><td>-</td><td>0.").append(row).append("</td></tr>");
            }
            page.append("<tr><td>6</td><td>").append(APK).append("</td><td>").append(remoteVersion).append("</td></tr>");
            byte[] answer = path.equals("/apk/" + APK) ? apkBytes
                    : page.append("</tbody></table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        site.start();
        String base = "http://127.0.0.1:" + site.getAddress().getPort();
        System.setProperty("app.update.url", base + "/");
        System.setProperty("app.update.apk.url", base + "/apk/");
    }

    @After
    public void stopSite() {
        System.clearProperty("app.update.url");
        System.clearProperty("app.update.apk.url");
        site.stop(0);
    }

    private MainActivity clickDownload() {
        Application app = (Application) context;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_apk_download);
        return activity;
    }

    /** Runs the main looper for the given time; returns the installer intent once one is started. */
    private Intent installerWithin(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf((Application) context).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    return started;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        remoteVersion = "1.1";
        clickDownload();

        Intent install = installerWithin(20_000);

        assertNotNull(install);
        assertEquals("content://dis.ccsi.pro.entrol.provider/external/download/" + APK, install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/" + APK);
        assertArrayEquals(apkBytes, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cancellingTheDownloadReleasesTheWakeLock() throws Exception {
        remoteVersion = "1.1";
        CountDownLatch apkAsked = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        // the APK comes once the test has cancelled the download
        site.createContext("/apk/", exchange -> {
            apkAsked.countDown();
            try {
                cancelled.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, apkBytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apkBytes);
            }
        });
        clickDownload();
        long end = System.currentTimeMillis() + 20_000;
        while (apkAsked.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        ShadowDialog.getLatestDialog().cancel();
        cancelled.countDown();

        assertNull(installerWithin(2_000));
        assertFalse(lock.isHeld());
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        remoteVersion = DeviceUtils.getVersionName(context);
        assertEquals("1.0", remoteVersion);
        clickDownload();

        long end = System.currentTimeMillis() + 20_000;
        while (asked.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(installerWithin(1_000));
        assertEquals("only the version page is asked for", "[/]", asked.toString());
    }
}
