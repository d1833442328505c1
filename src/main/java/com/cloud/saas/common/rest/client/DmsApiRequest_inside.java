/*
 * Builds XML requests for the DMS API and signs them with a WSSE UsernameToken. buildDmsApi takes
 * either an explicit method and URI, or a string such as "GET /path" that it splits into the two.
 * sign computes PasswordDigest as Base64(SHA-1(nonce + created + passwdMd5)) and sets the
 * Authorization and X-WSSE headers. realm, when given, is a server date from an earlier response
 * and becomes the Created value.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DmsApiRequest_inside extends TelberenRequest_inside {
	/**
	 * Hashes the UTF-8 bytes with SHA-1 and Base64-encodes the digest. If SHA-1 is unavailable the
	 * method returns null.
	 */
	private String base64sha1(String str) {
		String ret = null;
		try {
			byte[] b = new byte[0];
			try {
				b = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ret = Base64_inside.encode(b);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		return ret;
	}
	
	// begin : public method of build request
	private boolean buildDmsApi(Method method, String uri, String body) {
		if (null == uri) {
			LogHelper.e("LCSDK", "DmsApiRequest build uri null", null);
			return false;
		}
		setMethod(method);
		setUri(uri);
		setBody(body);
		setContentType("application/xml");
		return true;
	}
	
	/**
	 * Prefixes are matched case-sensitively and include the trailing space. "GET /device/list"
	 * gives GET with URI "/device/list". "get /x" or "PUT /x" is logged and returns false.
	 */
	public boolean buildDmsApi(String methodAndUri, String body) {
		if (methodAndUri.startsWith("GET ")) {
			return buildDmsApiGet(methodAndUri.substring(4));
		} else if (methodAndUri.startsWith("POST ")) {
			return buildDmsApiPost(methodAndUri.substring(5), body);
		}
		LogHelper.e("LCSDK", "DmsApiRequest build methodAndUri malformat", null);
		return false;
	}
	
	/**
	 * GET requests carry a null body.
	 */
	public boolean buildDmsApiGet(String uri) {
		return buildDmsApi(Method.GET, uri, null);
	}
	
	public boolean buildDmsApiPost(String uri, String body) {
		return buildDmsApi(Method.POST, uri, body);
	}
	// end : public method of build request
	
	/** 为请求添加WSSE UsernameToken认证Header头
	 * @param connection
	 * @param username
	 * @param passwdMd5
	 * @param realm 上次返回的date，为null时使用当前时间
	 * @param nonce
	 * @return username为空时返回false
	 */
	@Override
	public boolean sign(HttpURLConnection connection, String username, String passwdMd5, String realm, String nonce) {
		// An empty username fails signing, so requestOnce returns null without connecting.
		if (username.isEmpty()) {
			return false;
		}
		
		String created = realm;
		if (null == realm) {
			// Produces a UTC timestamp in the form yyyy-MM-ddTHH:mm:ssZ. Locale.US keeps the
			// digits and separators unlocalized.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			created = format.format(new Date()); // 登陆时使用当前的时间
		}
		
		// Generate a random nonce
        String randNonce = Utils_inside.randomString(32);
        // Generate the password digest
        String toEnc = randNonce + created + passwdMd5;
        // The input order is nonce, created, then the password MD5 string, joined with no
        // separators. The server must rebuild the digest in the same order.
        String digest = base64sha1(toEnc);
		
        // 设置Http请求Header头
        connection.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        // setRequestProperty replaces any earlier value for these headers.
        connection.setRequestProperty("X-WSSE", "UsernameToken Username=\"" + username + "\", " +
                "PasswordDigest=\"" + digest + "\", " +
                "Nonce=\"" + randNonce + "\", " +
                "Created=\"" + created + "\"");
        
		return true;
	}

}
