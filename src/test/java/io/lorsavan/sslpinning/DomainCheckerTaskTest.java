/*
 * Runs DomainCheckerTask against a local HTTPS MockWebServer and reads back which drawable it puts
 * into an ImageView. Each test adds fingerprints to the Domain and picks a response code. Then
 * check queues one response, starts the task and polls the main looper until the image is set.
 * setUp must run first: it starts the server with the JVM's default socket factory and computes
 * mServedPin from the certificate under alias localhost in the keystore named by the
 * javax.net.ssl.keyStore property.
 */
package io.lorsavan.sslpinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import io.lorsavan.sslpinning.models.Domain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;

import javax.net.ssl.SSLSocketFactory;

/**
 * Checks domains against an HTTPS server on this machine, with the certificate that pom.xml
 * makes and has the JVM serve and trust.
 */
@RunWith(RobolectricTestRunner.class)
public class DomainCheckerTaskTest {

    private MockWebServer mServer = new MockWebServer();
    private Domain mDomain;
    private String mServedPin;

    @Before
    public void setUp() throws Exception {
        // The false argument means the server asks for no client certificate, and the default
        // factory makes it serve the keystore the JVM was started with.
        mServer.useHttps((SSLSocketFactory) SSLSocketFactory.getDefault(), false);
        mServer.start();
        // The URL carries the port the server picked in start, so the Domain can only be built
        // after start.
        mDomain = new Domain("Local", Uri.parse(mServer.url("/").toString()));
        KeyStore keyStore = KeyStore.getInstance(
                new File(System.getProperty("javax.net.ssl.keyStore")), "password".toCharArray());
        // CertificatePinner.pin returns the pin as a string in the same form the tests pass to
        // addFingerprint, so it can be added directly.
        mServedPin = CertificatePinner.pin(keyStore.getCertificate("localhost"));
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    @Test
    public void matchingPinIsSecure() throws InterruptedException {
        // One pin that the served certificate lacks plus the served one: a single match is enough
        // for ic_secure.
        mDomain.addFingerprint("sha1/AAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        mDomain.addFingerprint(mServedPin);
        assertEquals(R.drawable.ic_secure, check(200));
    }

    @Test
    public void wrongPinIsInsecure() throws InterruptedException {
        mDomain.addFingerprint("sha1/AAAAAAAAAAAAAAAAAAAAAAAAAAA=");
        assertEquals(R.drawable.ic_insecue, check(200));
    }

    @Test
    public void noPinsIsSecureAndLogsTheServedPin() throws InterruptedException {
        // With no fingerprints the check still passes, and the served pin is logged under tag PIN,
        // prefixed with the name given in setUp.
        assertEquals(R.drawable.ic_secure, check(200));
        assertTrue(ShadowLog.getLogsForTag("PIN").stream()
                .anyMatch(item -> item.msg.equals("Local: " + mServedPin)));
    }

    @Test
    public void non2xxAnswerIsInsecure() throws InterruptedException {
        mDomain.addFingerprint(mServedPin);
        // Even with a matching pin, a 500 answer yields ic_insecue.
        assertEquals(R.drawable.ic_insecue, check(500));
    }

    /**
     * Only one response is queued, so each call can serve exactly one request.
     */
    private int check(int responseCode) throws InterruptedException {
        mServer.enqueue(new MockResponse().setResponseCode(responseCode));
        ImageView image = new ImageView(RuntimeEnvironment.getApplication());
        new DomainCheckerTask(image).execute(mDomain);
        return awaitImage(image);
    }

    /**
     * Waits for DomainCheckerTask to set the image and returns the drawable's resource id.
     */
    static int awaitImage(ImageView image) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, and idling the main looper lets the
        // result the task posts there run.
        for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests can
        // compare it with R.drawable constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
