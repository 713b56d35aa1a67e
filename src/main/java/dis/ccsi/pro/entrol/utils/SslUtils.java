/*
 * Builds an OkHttp client whose TLS connections trust only certificate chains anchored at one
 * certificate read from a raw resource. The certificate goes into a fresh in-memory KeyStore,
 * trust managers are derived from that store, and the resulting socket factory is handed to the
 * caller's builder. handleSSLHandshake is independent of it: it resets the process-wide
 * HttpsURLConnection socket factory to one backed by the platform's default trust store.
 */
package dis.ccsi.pro.entrol.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import timber.log.Timber;

public class SslUtils {

    public static OkHttpClient setSslForClient(Context context, int certificateResourceId, OkHttpClient.Builder builder) {
        // Applied to the caller's builder before any parsing, so the builder keeps these specs
        // even when the method later returns null; CLEARTEXT lets the same client also make plain
        // http requests.
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS,
                ConnectionSpec.CLEARTEXT));

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // load the certificate from the raw resource
            InputStream caInput = new BufferedInputStream(context.getResources().openRawResource(certificateResourceId));
            Certificate ca;
            try {
                // A resource that is not a parsable X.509 certificate raises CertificateException
                // here, which ends in the catch below.
                ca = cf.generateCertificate(caInput);
                Timber.d("CERT " + "ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store; without it setCertificateEntry
            // throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // return validating against keystore content
            // Create an SSLContext that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // OkHttp needs the X509TrustManager next to the socket factory to check server
            // certificates; here it is the first manager the factory produced.
            return builder.sslSocketFactory(sslContext.getSocketFactory(),
                    (X509TrustManager) tmf.getTrustManagers()[0])
                    .build();
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            Timber.e(e.getMessage());
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            // Every caught failure ends here after a log entry and a short toast, so callers get
            // null and must test for it.
            return null;
        }
    }

    /**************************************************************************************
     * below, SSL certificate errors can be handled somehow
     * **************************************************************************************/
    public static void handleSSLHandshake() {
        try {
            // Use the platform's default trust store for server certificates
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();

            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            // This changes the default for every HttpsURLConnection created afterwards in the
            // process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            // Failures are only printed, so the previous default factory stays in place and the
            // caller is not told.
            e.printStackTrace();
        }
    }
}
