/*
 * Requests an OAuth2 access token with the password grant. It builds a form body of grant type,
 * username and password, adds an HTTP Basic header made from the client id and secret, and POSTs
 * it over HTTPS to the host's /token path. The JSON reply is parsed by Gson into an
 * AccessTokenResponse. The method returns null if the connection cannot be opened; otherwise it
 * returns an object, which carries the error "requestfailed" when no body could be parsed. Host
 * and credentials are set once in the constructor.
 */
package com.telberen.client.oauth2;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.BaseLogger;
import com.telberen.client.TelberenClientEnvironment;
import com.telberen.utils.Base64;
import com.telberen.utils.ssl.NoSSLv3SocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class OAuth2Client {
	private BaseLogger logger;
	private String host;
	private String clientId;
	private String clientSecret;

	public OAuth2Client(String host, String clientId, String clientSecret) {
		logger = TelberenClientEnvironment.getLogger();
		this.host = host;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	// Encodes a form value so that characters like '&', '=' or '+' cannot corrupt the request body.
	private static String formEncode(String value) {
		// A null value passes through unchanged, and StringBuffer.append then writes the text
		// "null" into the body.
		if (value == null) {
			return value;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public AccessTokenResponse getAccessTokenByPassword(String username,
			String password, int timeout) {
		URL u = null;
		HttpsURLConnection urlConn = null;
		String urlStr = "https://" + host + "/token";
		// The Basic credential is Base64 of "clientId:clientSecret", and the bytes come from the
		// platform default charset.
		String enc = Base64.encode((this.clientId + ":" + this.clientSecret).getBytes());
		StringBuffer sb = new StringBuffer();
		// With username "a@b" and password "p&q" the body becomes
		// grant_type=password&username=a%40b&password=p%26q.
		sb.append("grant_type").append("=").append("password").append("&");
		sb.append("username").append("=").append(formEncode(username)).append("&");
		sb.append("password").append("=").append(formEncode(password));
		String out = sb.toString();
		try {
			u = new URL(urlStr);
			urlConn = (HttpsURLConnection) u.openConnection();
			urlConn.setSSLSocketFactory(new NoSSLv3SocketFactory());
			urlConn.setRequestMethod("POST");
		} catch (IOException e) {
			e.printStackTrace();
			// This is the only null return, so callers must handle null as well as an error
			// object.
			return null;
		}
		urlConn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		urlConn.setRequestProperty("Authorization", "Basic " + enc);
		// The timeout is in seconds, so 5 becomes 5000 ms; zero or a negative value leaves the
		// connection defaults.
		if (timeout > 0) {
			urlConn.setConnectTimeout(timeout * 1000);
			urlConn.setReadTimeout(timeout * 1000);
		}
		AccessTokenResponse accessTokenResponse = null;
		BufferedReader in = null;
		try {
			// Writing the body opens the connection, so the headers, timeouts and socket factory
			// must all be set before this line.
			urlConn.getOutputStream().write(out.getBytes("UTF-8"));
			int code = urlConn.getResponseCode();
			this.logger.d("httpRequest code:[" + code + "]");
			// A 400 body is read from the error stream because HttpURLConnection.getInputStream
			// throws for statuses of 400 and above.
			if (code == 200) {
				in = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream(), "UTF-8"));

				String line = "";
				StringBuffer fullResponse = new StringBuffer();
				while ((line = in.readLine()) != null) {
					fullResponse.append(line);
				}
				if (fullResponse.toString().length() > 0) {
					this.logger.d("getAccessTokenByPassword : full response"
							+ "");
				}
				line = fullResponse.toString();
				String returnstr = line;
				// A 200 body that parses is returned as is; otherwise the "requestfailed" fallback below applies.
				accessTokenResponse = new Gson().fromJson(returnstr,
						AccessTokenResponse.class);
			} else if (code == 400) {
				in = new BufferedReader(new InputStreamReader(
						urlConn.getErrorStream(), "UTF-8"));
				String line = "";
				StringBuffer fullResponse = new StringBuffer();
				while ((line = in.readLine()) != null) {
					fullResponse.append(line);
				}
				if (fullResponse.toString().length() > 0) {
					this.logger.d("getAccessTokenByPassword : full response"
							+ "");
				}
				line = fullResponse.toString();
				String returnstr = line;
				accessTokenResponse = new Gson().fromJson(returnstr,
						AccessTokenResponse.class);
				// Gson yields null if the 400 body is empty; the fallback below then applies.
				if (accessTokenResponse != null) {
					this.logger.e("get access token fail "
							+ accessTokenResponse.getError());
				}
			} else {
				// Any other status is only logged and its body is not read, so the "requestfailed"
				// fallback applies.
				this.logger.e("http response error: "
						+ urlConn.getResponseCode());
			}
		} catch (IOException e) {
			// I/O and JSON parse failures are logged, not rethrown, and leave the response null.
			this.logger.e(e.toString());
		} catch (JsonParseException e) {
			this.logger.e(e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					this.logger.e(e.toString());
				}
			}
			// The connection is released here whatever the outcome.
			urlConn.disconnect();
		}
		if (accessTokenResponse == null) {
			accessTokenResponse = new AccessTokenResponse();
			accessTokenResponse.setError("requestfailed");
		}
		return accessTokenResponse;
	}
}
