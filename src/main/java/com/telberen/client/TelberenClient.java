/*
 * Sends TelberenRequest objects over HTTP or HTTPS with HttpURLConnection and returns the
 * request's own response type. Each instance holds credentials, host, protocol and session id,
 * while error code and description are kept per thread and set only by the reflective
 * request(Object, int) overload. One attempt builds the request, opens the connection, sets the
 * method, signs, sends, reads the body on 200 and copies the status and headers into the response.
 * The public request methods repeat the attempt once with the server's date on 412, or on 401 for
 * URIs under /device, and parse only 200 replies. setHost must be called before any request.
 */
package com.telberen.client;

import com.telberen.utils.Utils;
import com.telberen.utils.ssl.NoSSLv3SocketFactory;
import com.telberen.utils.ssl.TrustAllX509TrustManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class TelberenClient {
	private BaseLogger logger = TelberenClientEnvironment.getLogger();
	private String username = "";
	private String password = "";
	private String sessionid = null;
	/**
	 * These hold values per thread, so callers sharing one client each see their own last failure.
	 * A successful call leaves earlier values in place.
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<>();
	private ThreadLocal<String> errorDesc = new ThreadLocal<>();
	private String host;
	private int protoType;
	
	/**
	 * HTTPS is used when protoType is PROTO_HTTPS or when the host ends with ":443", whatever
	 * protoType says.
	 */
	public static int PROTO_HTTP  = 0;
	public static int PROTO_HTTPS = 1;
	/**
	 * The holder class is initialised on first use, so the TLS context is created once, when
	 * requestOnce first opens an HTTPS connection. Passing null to init selects the default key
	 * managers, trust managers and random source.
	 */
	private static class SingletonHolder {
		private static SSLContext context = null;
		static {
			try {
				context = SSLContext.getInstance("TLS");
				context.init(null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Returns null if build or sign fails. Connection errors propagate as IOException. A non-null
	 * date is passed to sign so that the signed date matches the server's clock.
	 */
	private TelberenResponse requestOnce(TelberenRequest request, int connectTimeout, String date) throws IOException {		
		if (!request.build()) {
			logger.e("request build fail.");
			return null;
		}
		
		logger.i("Request : " + request.getUri());
		HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		// These setters are static, so they change redirect handling for every HttpURLConnection
		// in the JVM.
		HttpURLConnection.setFollowRedirects(true);
		HttpsURLConnection.setFollowRedirects(true);
		if(host.endsWith(":443") || (protoType == PROTO_HTTPS)) {
				String httpsurl = "https://" + this.host + request.getUri();
				URL url = new URL(httpsurl);
				httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setSSLSocketFactory(SingletonHolder.context.getSocketFactory());
				conn = httpsConn;
		} else {
			String httpurl = "http://" + this.host + request.getUri();
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
		}

		
		// Only GET and POST are told apart, and any other method is sent as GET. Content-Type is
		// set only for POST.
		switch (request.getMethod()) {
		case GET:
			conn.setRequestMethod("GET");
			break;
		case POST:
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", request.getContentType());
			break;
		default:
			conn.setRequestMethod("GET");
			break;
		}
		
		// Signing comes after setRequestMethod because sign reads the method from the connection.
		// It must also come before connecting, since request headers cannot be added once the
		// connection is open.
		if (!request.sign(conn, username, password, date, sessionid)) {
			logger.e("request sign fail.");
			return null;
		}

		// Zero or a negative value keeps the JDK defaults. A positive value applies to both
		// connecting and reading.
		if (connectTimeout > 0) {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);
		}

		// Because gzip is advertised here, the reader below unwraps the stream whenever
		// Content-Encoding contains "gzip".
		conn.setRequestProperty("Accept-Encoding", "gzip");
		conn.setRequestProperty("Connection", "close");
		
		StringBuffer sb = new StringBuffer();	
		
		logger.d("rest request Method["+conn.getRequestMethod()+"]");
		if(conn.getRequestMethod()=="POST")
		{
			conn.setDoOutput(true);
			OutputStream output=conn.getOutputStream();
			output.write(request.getBody().getBytes("UTF-8"));
		}
		else{
			conn.connect();
		}
		
		
		String body = "";
		
		// getResponseCode sends the request and waits for the status line. For any status other
		// than 200 the body is not read and stays "".
		final int responseCode=conn.getResponseCode();
		
		logger.d("httpRequest code:["+responseCode+"]");
		if (responseCode == 200) {
			InputStream in = conn.getInputStream();
			if (conn.getContentEncoding() != null && conn.getContentEncoding().contains("gzip"))
				in = new GZIPInputStream(conn.getInputStream());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				// readLine drops line terminators, so a body that spans several lines is joined
				// without newlines.
				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
					else
						sb.append(line);
				}
			} finally {
				reader.close();
			}
			body = sb.toString();
			
			logger.d("full response: " + sb.toString());
		} else {
			logger.e("httpRequest error code:" + responseCode);
		}
		
		// createResponse lets each request type supply its own response subclass. The session id
		// is null when the x-pcs-session-id header is absent, and the date is stored only if the
		// response's date header is present, because the retry logic needs it.
		TelberenResponse response = request.createResponse();
		response.setCode(conn.getResponseCode());			
		response.setDesc(conn.getResponseMessage());
		response.setBody(body);
		response.setSessionId(conn.getHeaderField("x-pcs-session-id"));
		
		String respDateStr = conn.getHeaderField(response.getDateHeader());
		if (respDateStr != null)
			response.setDateStr(respDateStr);
		
		return response;
		
	}

	/**
	 * Follows the same flow as requestOnce and also writes timings into element 0 of sslCost and
	 * totalCost, which callers pass as out-parameters. A new NoSSLv3SocketFactory is made for each
	 * call, so getSslEnd refers to this connection.
	 */
	private TelberenResponse requestOnce_cost(TelberenRequest request, long[] sslCost, long[] totalCost,
			int connectTimeout, String date) throws IOException {
		if (!request.build()) {
			logger.e("request build fail.");
			return null;
		}
		logger.i("Request : " + request.getUri());

		HttpURLConnection.setFollowRedirects(true);
		HttpsURLConnection.setFollowRedirects(true);

		HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		NoSSLv3SocketFactory noSSLv3Factory = new NoSSLv3SocketFactory();
		if(host.endsWith(":443") || (protoType == PROTO_HTTPS)) {
			String httpsurl = "https://" + this.host + request.getUri();
			URL url = new URL(httpsurl);
			httpsConn = (HttpsURLConnection) url.openConnection();
			httpsConn.setSSLSocketFactory(noSSLv3Factory);
			conn = httpsConn;
		} else {
			String httpurl = "http://" + this.host + request.getUri();
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
		}

		switch (request.getMethod()) {
		case GET:
			conn.setRequestMethod("GET");
			break;
		case POST:
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", request.getContentType());
			break;
		default:
			conn.setRequestMethod("GET");
			break;
		}

		if (!request.sign(conn, username, password, date, sessionid)) {
			logger.e("request sign fail");
			return null;
		}

		if (connectTimeout > 0) {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);
		}

		conn.setRequestProperty("Accept-Encoding", "gzip");
		conn.setRequestProperty("Connection", "close");

		StringBuffer sb = new StringBuffer();

		logger.d("rest request Method[" + conn.getRequestMethod() + "]");
		long timeBegin;
		if (conn.getRequestMethod() == "POST") {
			conn.setDoOutput(true);
			// Timing starts right before the call that opens the connection, so building and
			// signing are not counted.
			timeBegin = System.currentTimeMillis();
			OutputStream output = conn.getOutputStream();
			output.write(request.getBody().getBytes("UTF-8"));
		} 
		else {
			timeBegin = System.currentTimeMillis();
			conn.connect();
		}

		String body = "";
		final int responseCode = conn.getResponseCode();
		long timeEnd = System.currentTimeMillis();

		// Example: a start at 1000 ms, getSslEnd at 1080 and the status received at 1250 give
		// sslCost 80 and totalCost 250.
		sslCost[0] = noSSLv3Factory.getSslEnd() - timeBegin;
		totalCost[0] = timeEnd - timeBegin;

		if (responseCode == 200) {
			InputStream in = conn.getInputStream();
			if (conn.getContentEncoding() != null && conn.getContentEncoding().contains("gzip"))
				in = new GZIPInputStream(conn.getInputStream());

			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				while (true) {
					String line = reader.readLine();
					if (line == null)
						break;
					else
						sb.append(line);
				}
			} finally {
				reader.close();
			}
			body = sb.toString();

		} else {
			// For a non-200 status both timings are overwritten with -1.
			sslCost[0] = -1;
			totalCost[0] = -1;
			logger.e("httpRequest error code:" + responseCode);
		}

		TelberenResponse response = request.createResponse();
		response.setCode(conn.getResponseCode());
		response.setDesc(conn.getResponseMessage());
		response.setBody(body);
		response.setSessionId(conn.getHeaderField("x-pcs-session-id"));

		String respDateStr = conn.getHeaderField(response.getDateHeader());
		if (respDateStr != null)
			response.setDateStr(respDateStr);

		return response;

	}
	
	/**
	 * Returns -1 when this thread has no recorded code.
	 */
	public int getErrorCode() {
		Integer code = errorCode.get();
		return code == null ? -1 : code;
	}
	
	public String getErrorDesc() {
		return errorDesc.get();
	}

	/**
	 * Makes at most one retry, and the second result replaces the first. The cast to T is
	 * unchecked, so a T that does not match createResponse's type fails with ClassCastException in
	 * the caller.
	 */
	public <T extends TelberenResponse> T request(TelberenRequest request, int connectTimeout) throws IOException {
		TelberenResponse response = requestOnce(request, connectTimeout, null);
		if (response != null) {
			if (response.getCode() == 412) {
				String dateStr = response.getDateStr();
				if (dateStr != null) {
					logger.w("Response 412, request again with date[" + dateStr + "]");
					response = requestOnce(request, connectTimeout, dateStr);
				}
			} else if (response.getCode() == 401) {
				if (request.getUri().startsWith("/device")) {
					String dateStr = response.getDateStr();
					if (dateStr != null) {
						logger.w("Dms response 401, request again with date[" + dateStr + "]");
						response = requestOnce(request, connectTimeout, dateStr);
					}
				}
			}
			
			logger.i("Response: " + response.getCode() + " " + response.getDesc());
			if (response.getCode() == 200) {
				response.parse();
			}
		}
		return (T) response;
	}
	
	/**
	 * requestData must be a nested class named RequestData inside a TelberenRequest subclass. For
	 * example, pkg.GetUser$RequestData leads to pkg.GetUser being built with its no-arg
	 * constructor and its public data field being set. The method returns the response's public
	 * data field only for HTTP 200 with an API return code of 1000 or 0, and otherwise records the
	 * error and returns null.
	 */
	public <T> T request(Object requestData, int connectTimeout) throws IOException {		
		String className = requestData.getClass().getName();
		if (!className.endsWith("$RequestData")) {
			errorCode.set(-1);
			errorDesc.set("wrong input object");
			return null;			
		}
		className = className.substring(0, className.length() - "$RequestData".length());
		
		try {
			TelberenRequest request = (TelberenRequest) Class.forName(className).newInstance();
			request.getClass().getField("data").set(request, requestData);
			TelberenResponse response = request(request, connectTimeout);
			// A null response, from a build or sign failure, returns null without setting an
			// error.
			if (response != null) {
				if (response.getCode() == 200) {
					if (response.getApiRetCode() == 1000 || response.getApiRetCode() == 0) {
						return (T) response.getClass().getField("data").get(response);
					}
					errorCode.set(response.getApiRetCode());
					errorDesc.set(response.getApiRetDesc());
				} else {
					errorCode.set(response.getCode());					
					errorDesc.set(response.getDesc());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode.set(-1);
			errorDesc.set(e.toString());
			return null;
		}		
		return null;
	}
	
	/**
	 * Uses the same retry rules as request. After a retry, the cost arrays hold the timings of the
	 * last attempt.
	 */
	public <T extends TelberenResponse> T request_cost(TelberenRequest request, int connectTimeout, long[] sslCost, long[] totalCost) throws IOException {
		TelberenResponse response = requestOnce_cost(request, sslCost, totalCost, connectTimeout, null);
		if(response != null) {
			if (response.getCode() == 412) {
				String dateStr = response.getDateStr();
				if (dateStr != null) {
					logger.w("Response 412, request again with date[" + dateStr + "]");
					response = requestOnce_cost(request, sslCost, totalCost, connectTimeout, dateStr);
				}
			} else if (response.getCode() == 401) {
				if (request.getUri().startsWith("/device")) {
					String dateStr = response.getDateStr();
					if (dateStr != null) {
						logger.w("Dms response 401, request again with date[" + dateStr + "]");
						response = requestOnce_cost(request, sslCost, totalCost, connectTimeout, dateStr);
					}
				}
			}
			if(response != null) {
				logger.i("Response: " + response.getCode() + " " + response.getDesc());
				if (response.getCode() == 200) {
					response.parse();
				}
			}
		}		

		return (T) response;
	}

	/**
	 * Stores the lowercase hex MD5 of the password. setAuthWithMd5 takes a value that is already
	 * hashed.
	 */
	public void setAuth(String username, String password) {
		this.username = username;
		StringBuffer psd = new StringBuffer(Utils.md5hex(password));
		this.password = psd.toString().toLowerCase();
	}

	public void setAuthWithMd5(String username,String password){
		this.username = username;
		this.password = password;
	}

	/**
	 * Joins the two names with "/", so "dom" and "user" become "dom/user". The password is kept as
	 * given.
	 */
	public void setDomainAuth(String domain, String username, String password) {
		this.username = domain + "/" + username;
		this.password = password;
	}

	/**
	 * The host may include a port. For example, "host:443" selects HTTPS even when protoType is
	 * PROTO_HTTP.
	 */
	public void setHost(String host,int protoType) {
		this.host = host;
		this.protoType = protoType;
		TrustAllX509TrustManager.setHost(host);
	}

	/**
	 * The session id is passed to every sign call.
	 */
	public void setSessionId(String sessionid) {
		this.sessionid = sessionid;
	}
}
