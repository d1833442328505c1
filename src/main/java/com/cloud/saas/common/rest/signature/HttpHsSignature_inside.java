/*
 * Builds and HMAC-signs a canonical request string from values set one at a time: method, URI,
 * content MD5, date, nonce and user name, plus optional client UA, session id, revision and
 * content type. Setting a URI with a query normalizes it into encoded, sorted pairs, and the date
 * setters keep mDate and mDateString in step in one GMT format. sign() gives an HMAC-SHA1 over
 * x-hs-* lines, and signSaas() gives an HMAC-SHA256 over x-pcs-* lines; both return Base64 text.
 * The getters expose the exact values that were signed so callers can copy them into headers.
 */
package com.cloud.saas.common.rest.signature;

import com.cloud.saas.common.rest.utils.Base64_inside;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpHsSignature_inside {
    
    /*
     * HS Signature String to Sign:
     * Method\n
     * uri\n
     * x-hs-apiver:Version\n
     * [x-hs-client-ua: ClientUa\n]
     * x-hs-contentmd5: ContentMd5\n
     * x-hs-date:DateString\n
     * x-hs-nonce:NonceCode\n
     * x-hs-username:Username\n
     * 
     */
    private String mClientUaInfo;
    private String mContentMd5;
    private Date mDate;
    private String mDateString;
    private String mMethod;
    private String mNonceCode;
    private String mUri;
    private String mUsername;
    private String mVersion;

    /**
     * Left null unless set; signSaas adds its session line only when it is non-null.
     */
    private String mSessionId = null;
    private String mSvnRev;
    private String mContentType;

    /**
     * Client UA, revision and content type start empty, so unset values are signed as empty
     * strings and sign() skips the client-ua line. The other fields start null.
     */
    public HttpHsSignature_inside() {
        mClientUaInfo = "";
        mSvnRev = "";
        mContentType = "";
    }

    /**
     * Encodes each query key and value in UTF-8 with spaces as %20 and rebuilds the pairs sorted
     * by encoded key, so "/p?b=2&a=1" becomes "/p?a=1&b=2". A URI without "?" is left alone.
     */
    private void formatUri() {
        int uriQueryIndexBegin = mUri.indexOf("?");
        if (uriQueryIndexBegin >= 0) {
            String uriPath = mUri.substring(0, uriQueryIndexBegin);
            String uriQuery = mUri.substring(uriQueryIndexBegin + 1);

            List<String> keys = new ArrayList<String>();
            Map<String, String> map = new HashMap<String, String>();

            String[] pairsArray = uriQuery.split("&");
            for (int i = 0; i < pairsArray.length; ++i) {
                // A pair with no "=" throws at pairArray[1], and the catch drops it from the
                // rebuilt query.
                String[] pairArray = pairsArray[i].split("=");

                try {
                    String key = URLEncoder.encode(pairArray[0], "UTF-8");
                    key = key.replace("+", "%20");
                    String value = URLEncoder.encode(pairArray[1], "UTF-8");
                    value = value.replace("+", "%20");

                    // A repeated key is listed once per occurrence, but the map keeps its last
                    // value, so each occurrence is written with that value.
                    keys.add(key);
                    map.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorting uses String order on the encoded keys, so uppercase letters come before
            // lowercase ones.
            Collections.sort(keys);
            // The URI is rebuilt from the path; if every pair was dropped, no "?" is added.
            mUri = uriPath;
            for (int i = 0; i < keys.size(); ++i) {
                if (i == 0) {
                    mUri = mUri + "?";
                } else {
                    mUri = mUri + "&";
                }
                
                String key = keys.get(i);
                String value = map.get(key);
                mUri = mUri + key + "=" + value;
            }
        }
    }
    
    /**
     * Uses the UTF-8 bytes of the key string as the MAC key and Base64-encodes the 20-byte digest.
     */
    private static String hmacSHA1Base64(String data, String key) throws Exception {
        // Get an hmac_sha1 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");

        // Get an hmac_sha1 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));

        // Base64-encode the hmac by using the utility in the SDK
        return new String(Base64_inside.encode(rawHmac));
    }
    
    /**
     * Same steps as the SHA-1 variant, but the digest is 32 bytes before Base64 encoding.
     */
    private static String hmacSHA256Base64(String data, String key) throws Exception {
        // Get an hmac_sha256 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256");

        // Get an hmac_sha256 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);

        // Compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));

        // Base64-encode the hmac by using the utility in the SDK
        return new String(Base64_inside.encode(rawHmac));
    }

    public String getClientUaInfo() {
        return mClientUaInfo;
    }

    public String getContentMd5() {
        return mContentMd5;
    }

    public String getContentType() {
        return mContentType;
    }

    public Date getDate() {
        return mDate;
    }

    public String getDateString() {
        return mDateString;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getNonceCode() {
        return mNonceCode;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getSvnRev() {
        return mSvnRev;
    }

    public String getUri() {
        return mUri;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setClientUaInfo(String clientUaInfo) {
        mClientUaInfo = clientUaInfo;
    }

    public void setContentMd5(String contentMd5) {
        mContentMd5 = contentMd5;
    }

    public void setContentType(String contentType) {
        this.mContentType = contentType;
    }

    /**
     * Formats as yyyy-MM-dd'T'HH:mm:ss'Z' in GMT, which drops milliseconds; mDateString is the
     * value that gets signed.
     */
    public void setDate(Date date) {
        mDate = date;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        mDateString = formatter.format(mDate);
    }

    /**
     * The string is kept as given for signing even if it fails to parse, in which case mDate
     * becomes null.
     */
    public void setDateString(String dateString) {
        mDateString = dateString;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            mDate = formatter.parse(mDateString);
        } catch (ParseException e) {
            e.printStackTrace();
            mDate = null;
        }
    }

    public void setMethod(String method) {
        mMethod = method;
    }

    public void setNonceCode(String nonceCode) {
        mNonceCode = nonceCode;
    }

    public void setSessionId(String sessionId) {
        this.mSessionId = sessionId;
    }

    public void setSvnRev(String svnRev) {
        this.mSvnRev = svnRev;
    }

    /**
     * Takes a full URI with an optional query and normalizes it at once.
     */
    public void setUri(String uri) {
        mUri = uri;
        formatUri();
    }
    
    /**
     * Replaces the whole URI without normalizing it; call this before setUriQuery, which appends
     * to it.
     */
    public void setUriPath(String uriPath) {
        mUri = uriPath;
    }
    
    /**
     * A null or empty query leaves the path unchanged; otherwise "?query" is appended and the
     * whole URI normalized.
     */
    public void setUriQuery(String uriQuery) {
        if (uriQuery != null && uriQuery.length() > 0)
        {
            mUri += "?" + uriQuery;
            formatUri();
        }
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * An empty key returns an empty signature. Otherwise the string lists method, URI, apiver from
     * mVersion, a client-ua line only when non-empty, then contentmd5, date, nonce and username,
     * each line ending in a newline.
     */
    public String sign(String signingKey) throws Exception {
        if (signingKey.length() == 0) {
            return "";
        }
        String stringToSign = mMethod + "\n" + mUri + "\n"
                + "x-hs-apiver:" + mVersion + "\n";

        if (mClientUaInfo.length() > 0) {
            stringToSign += "x-hs-client-ua:" + mClientUaInfo + "\n";
        }
        
        stringToSign += "x-hs-contentmd5:" + mContentMd5 + "\n"
                + "x-hs-date:" + mDateString + "\n"
                + "x-hs-nonce:" + mNonceCode + "\n"
                + "x-hs-username:" + mUsername + "\n";
        return hmacSHA1Base64(stringToSign, signingKey);
    }
    
    /**
     * Unlike sign(), the MD5 and content type are bare lines, client-ua is always present even
     * when empty, and apiver comes from mSvnRev. A session-id line sits between nonce and username
     * only when it is set, and an empty key returns "".
     */
    public String signSaas(String signingKey) throws Exception {
        if (signingKey.length() == 0) {
            return "";
        }
        String stringToSign = mMethod + "\n"
                + mUri + "\n"
                + mContentMd5 + "\n"
                + mContentType + "\n"
                + "x-pcs-apiver:" + mSvnRev + "\n"
                + "x-pcs-client-ua:" + mClientUaInfo + "\n"
                + "x-pcs-date:" + mDateString + "\n"
                + "x-pcs-nonce:" + mNonceCode + "\n";
        
        if (mSessionId != null) {
            stringToSign += "x-pcs-session-id:" + mSessionId + "\n";
        }
        
        stringToSign += "x-pcs-username:" + mUsername + "\n";
        
        return hmacSHA256Base64(stringToSign, signingKey);
    }

}
