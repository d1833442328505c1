/*
 * Recomputes request signatures independently and compares them with the headers that Login and
 * ControlPTZ set through sign() on an HttpURLConnection. Nothing is sent: openConnection does not
 * connect, and the headers are read back with getRequestProperty. canonical() rebuilds the SaaS
 * string to sign from those headers, and hmac256() computes the Base64 HMAC-SHA256 over it. The
 * DMS test pulls the nonce and the digest out of the X-WSSE header and recomputes a Base64 SHA-1
 * over nonce, date and password.
 */
package com.telberen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telberen.client.api.dms.base.ControlPTZ;
import com.telberen.client.api.user.account.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signing rules of the REST requests, recomputed here from the headers they put on the
 * connection: the SaaS HMAC-SHA256 over the canonical request, and the DMS WSSE digest.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    private static HttpURLConnection connection(String uri, String method) throws Exception {
        // Only the path and the method matter. getRequestProperty works only while the connection
        // is never opened, which holds because no test connects.
        HttpURLConnection conn = (HttpURLConnection) new URL("https://127.0.0.1:1" + uri).openConnection();
        conn.setRequestMethod(method);
        return conn;
    }

    /**
     * The key and the data are both encoded as UTF-8; the 32-byte MAC comes back as standard
     * Base64.
     */
    private static String hmac256(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The lines run as follows: the method POST, the URI, Content-MD5, the content type, then the
     * x-pcs headers in name order, each as "name:value\n". The session line appears only when
     * withSession is true. An absent header would be read as null and written as the text "null",
     * so the caller must pick withSession to match what sign() set.
     */
    private static String canonical(HttpURLConnection c, String uri, String contentType, boolean withSession) {
        return "POST\n" + uri + "\n" + c.getRequestProperty("Content-MD5") + "\n" + contentType + "\n"
                + "x-pcs-apiver:" + c.getRequestProperty("x-pcs-apiver") + "\n"
                + "x-pcs-client-ua:" + c.getRequestProperty("x-pcs-client-ua") + "\n"
                + "x-pcs-date:" + c.getRequestProperty("x-pcs-date") + "\n"
                + "x-pcs-nonce:" + c.getRequestProperty("x-pcs-nonce") + "\n"
                + (withSession ? "x-pcs-session-id:" + c.getRequestProperty("x-pcs-session-id") + "\n" : "")
                + "x-pcs-username:" + c.getRequestProperty("x-pcs-username") + "\n";
    }

    @Test
    public void saasRequestsAreSignedWithHmacSha256OfTheCanonicalRequest() throws Exception {
        Login login = new Login();
        login.data.timezoneOffset = 3600;
        assertTrue(login.build());
        assertEquals("/pcs/v1/user.account.Login", login.getUri());

        HttpURLConnection c = connection(login.getUri(), "POST");
        // "uuid\\amy" is a Java literal holding one backslash. No session is given, so sign() must
        // leave x-pcs-session-id unset.
        assertTrue(login.sign(c, "uuid\\amy", "key", "2024-01-02T03:04:05Z", null));

        // Content-MD5 is checked as the Base64 of the MD5 of the UTF-8 request body.
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(login.getBody().getBytes(StandardCharsets.UTF_8)));
        assertEquals(md5, c.getRequestProperty("Content-MD5"));
        assertEquals("2024-01-02T03:04:05Z", c.getRequestProperty("x-pcs-date"));
        // Only the nonce's length is checked; its value enters the signature through canonical().
        assertEquals(32, c.getRequestProperty("x-pcs-nonce").length());
        assertNull(c.getRequestProperty("x-pcs-session-id"));
        assertEquals(hmac256(canonical(c, login.getUri(), "application/json", false), "key"), c.getRequestProperty("x-pcs-signature"));
    }

    @Test
    public void aSessionIdIsSignedAndSentOnlyWhenGiven() throws Exception {
        Login login = new Login();
        login.build();
        HttpURLConnection c = connection(login.getUri(), "POST");
        // No date is given here. canonical() reads back whatever x-pcs-date header sign() set, so
        // the check does not depend on a fixed date.
        login.sign(c, "amy", "key", null, "S-1");
        assertEquals("S-1", c.getRequestProperty("x-pcs-session-id"));
        assertEquals(hmac256(canonical(c, login.getUri(), "application/json", true), "key"), c.getRequestProperty("x-pcs-signature"));
        // The signature computed without the session line must differ, which shows the session id
        // is part of the signed string.
        assertFalse(hmac256(canonical(c, login.getUri(), "application/json", false), "key").equals(c.getRequestProperty("x-pcs-signature")));
    }

    @Test
    public void dmsRequestsCarryAWsseDigestOfNonceDateAndPassword() throws Exception {
        ControlPTZ ptz = new ControlPTZ();
        ptz.data.devId = "SN1";
        ptz.data.body.Operation = "Up";
        assertTrue(ptz.build());
        assertEquals("/device/SN1/ptz", ptz.getUri());

        HttpURLConnection c = connection(ptz.getUri(), "POST");
        assertTrue(ptz.sign(c, "amy", "pwmd5", "2024-01-02T03:04:05Z", null));
        String wsse = c.getRequestProperty("X-WSSE");
        // Each regex keeps the quoted value. If the field is absent, replaceAll leaves the whole
        // header unchanged, and the digest check then fails.
        String nonce = wsse.replaceAll(".*Nonce=\"([^\"]*)\".*", "$1");
        String digest = wsse.replaceAll(".*PasswordDigest=\"([^\"]*)\".*", "$1");
        assertTrue(wsse.contains("Username=\"amy\"") && wsse.contains("Created=\"2024-01-02T03:04:05Z\""));
        // The nonce is used exactly as it appears in the header, without decoding, and is
        // concatenated with the Created date and the password before hashing.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((nonce + "2024-01-02T03:04:05Z" + "pwmd5").getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, digest);
        // No user, no signature.
        assertFalse(ptz.sign(connection(ptz.getUri(), "POST"), "", "pwmd5", null, null));
    }
}
