/*
 * Builds XML requests from "METHOD uri" strings and signs them with WSSE UsernameToken headers.
 * The public build helpers all route to one private method that sets the method, URI, body and
 * content type. sign then derives a password digest from a random nonce, a creation time and the
 * password.
 */
package com.telberen.client;

import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DmsApiRequest extends TelberenRequest {
    private BaseLogger logger = TelberenClientEnvironment.getLogger();

    /**
     * Returns the Base64 text of the SHA-1 digest of the string's default-charset bytes, or null
     * if SHA-1 is unavailable.
     */
    private String base64sha1(String base) {
        try {
            MessageDigest hash = MessageDigest.getInstance("SHA-1");
            byte[] dig = hash.digest(base.getBytes());
            return Base64.encode(dig);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null URI fails the build before any request field is set.
     */
    private boolean buildDmsApi(TelberenRequest.Method method, String uri, String data) {
        if (uri == null) {
            logger.e("DmsApiRequest build uri null");
            return false;
        }
        
        setMethod(method);
        setUri(uri);
        setBody(data);
        setContentType("application/xml");
        return true;
    }

    /**
     * Only the exact, case-sensitive prefixes "GET " and "POST " are accepted. For example, "POST
     * /device/add" gives the URI "/device/add" with data as the body, while "PUT /x" or "get /x"
     * return false. The GET form drops data.
     */
    public boolean buildDmsApi(String methodAndUri, String data) {
        if(methodAndUri.startsWith("GET "))
            return buildDmsApiGet(methodAndUri.substring(4));
        else if(methodAndUri.startsWith("POST "))
            return buildDmsApiPost(methodAndUri.substring(5), data);
        else {
            logger.e("DmsApiRequest build methodAndUri malformat");
            return false;
        }
    }
    
    public boolean buildDmsApiGet(String uri) {
        return buildDmsApi(Method.GET, uri, null);
    }

    public boolean buildDmsApiPost(String uri, String data) {
        return buildDmsApi(Method.POST, uri, data);
    }

    @Override
    public boolean sign(HttpURLConnection conn, String username, String password, String lastDate, String mySessionId) {
        // An empty username fails signing, and a null username throws NullPointerException.
        if(username.isEmpty())
            return false;

        // A server-supplied date from a retry replaces the local clock. Otherwise the current UTC
        // time is formatted as yyyy-MM-dd'T'HH:mm:ss'Z'.
        String dateWSSE = lastDate;
        if (dateWSSE == null) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            simpleDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateWSSE = simpleDate.format(new Date());
        }
        
        String token = Utils.randomString(32);
        // The digest input is nonce, then created time, then password, joined in that order. The
        // same nonce and created values are sent in X-WSSE so the server can repeat the digest.
        String password_digest = base64sha1(token + dateWSSE + password);

        // setRequestProperty replaces any earlier value of these two headers, whereas the optional
        // x-hs headers below are appended.
        conn.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        conn.setRequestProperty("X-WSSE", "UsernameToken " 
                                        + "Username=\"" + username + "\", "
                                        + "PasswordDigest=\"" + password_digest + "\", "
                                        + "Nonce=\"" + token + "\", "
                                        + "Created=\"" + dateWSSE + "\"");

        // The appid and project headers are sent only when configured as non-empty.
        if(TelberenClientEnvironment.getOldvAppid().length() > 0)
            conn.addRequestProperty("x-hs-appid", TelberenClientEnvironment.getOldvAppid());
        if(TelberenClientEnvironment.getOldvProject().length() > 0)
            conn.addRequestProperty("x-hs-project", TelberenClientEnvironment.getOldvProject());
        
        return true;
    }
}
