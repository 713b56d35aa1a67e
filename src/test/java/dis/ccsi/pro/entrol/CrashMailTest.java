/*
 * Checks the crash path by starting a local SMTP server on a free port for each test and pointing
 * the mail system properties at it. It then starts MainActivity so the activity installs its
 * default uncaught-exception handler, and calls that handler directly with a crash. When online,
 * exactly one mail should arrive whose body holds the package, the version and the stack trace,
 * and a toast confirms the send. With no active network, nothing is mailed, the offline toast
 * shows, and the crash is passed on to the default handler that was set before the app started.
 */
package dis.ccsi.pro.entrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import dis.ccsi.pro.entrol.exceptions.DefaultExceptionHandler;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J20 crash report: the handler installed at start mails the device log and stack to a local SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class CrashMailTest extends ServerTestBase {

    /**
     * A new server is created for each test, so mail received in one test never counts in another.
     */
    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // Port 0 lets the server take any free port, so repeated runs do not collide;
        // authentication is off so mail can be sent without credentials.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        // The port is read back from the running server because with port 0 the real port is only
        // known after start.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @After
    public void stopSmtp() {
        // The properties are cleared before the server stops, so a later test class does not send
        // to a closed port.
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
        smtp.stop();
    }

    /**
     * Starts the app and gives the handler it installed. The mail task then runs at once; its end,
     * which stops the process, stays queued on the main looper and is never run here.
     */
    private Thread.UncaughtExceptionHandler startApp() {
        // setup() runs the activity through create, start and resume, and the handler is installed
        // during that startup.
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The assertion message prints whatever handler is actually installed if it has some other
        // class.
        assertTrue(String.valueOf(handler), handler instanceof DefaultExceptionHandler);
        // The executor is replaced only after startup, so the activity's own tasks run normally
        // and only tasks started later, such as the handler's mail task, run inline on the calling
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return handler;
    }

    @Test
    public void crashIsMailedWithTheDeviceLogAndTheStack() throws Exception {
        startApp().uncaughtException(Thread.currentThread(), new IllegalStateException("gate opened twice"));

        // Waits up to five seconds for one message, because delivery still goes through the SMTP
        // socket even though the task runs inline.
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Example Corp Android System Problem", mail.getSubject());
        assertEquals("support@mailer.example", mail.getAllRecipients()[0].toString());
        // SMTP bodies use CRLF line ends, which are turned into plain newlines so the multi-line
        // contains checks below can match.
        String body = ((String) mail.getContent()).replace("\r\n", "\n");
        assertTrue(body, body.contains("Package: dis.ccsi.pro.entrol\nVersion name: 1.0"));
        assertTrue(body, body.contains("CAUSE OF ERROR ***************\njava.lang.IllegalStateException: gate opened twice"));
        // A frame of this very test method in the body shows that the trace was taken from the
        // thrown exception.
        assertTrue(body, body.contains("at dis.ccsi.pro.entrol.CrashMailTest.crashIsMailedWithTheDeviceLogAndTheStack"));
        assertTrue(ShadowToast.showedToast(context.getString(R.string.app_crashed_exception_send_title)));
    }

    @Test
    public void offlineCrashIsNotMailedAndGoesOnToTheSystemsHandler() throws Exception {
        List<Throwable> system = new ArrayList<>();
        // This handler is set before startApp, so the app's handler, installed during startup,
        // finds this lambda as the previous default to forward crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> system.add(e));
        Thread.UncaughtExceptionHandler handler = startApp();
        // The network is removed only after startup, so startup still saw a connection and only
        // the crash-time check finds none.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        IllegalStateException crash = new IllegalStateException("offline");

        handler.uncaughtException(Thread.currentThread(), crash);

        // A short wait is enough: with the inline executor, any send would already have finished
        // by now.
        assertFalse(smtp.waitForIncomingEmail(500, 1));
        assertEquals(context.getString(R.string.network_error_offline_state), ShadowToast.getTextOfLatestToast());
        // The list must hold exactly one entry, and it must be the same instance, so the crash is
        // forwarded once and is not wrapped.
        assertEquals(Collections.singletonList(crash), system);
    }
}
