/*
 * Sends HTTP or HTTPS requests to one configured host and returns typed response objects.
 * requestOnce builds, signs and sends a single request and reads the status, body and headers.
 * request(req, timeout) wraps it: when the server answers 412, or 401 on a /device URI, it retries
 * once with the server's date as the realm, then parses a 200 reply. The reflective
 * request(Object, int) turns a RequestData object into its outer request class and returns the
 * response's data field. Host, protocol, credentials and session id are instance state set through
 * the setters before requests. Error code and description are per thread.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.Utils_inside;
import com.mm.android.dahua.utility.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class TelberenClient_inside {
    /**
     * Values for the type argument of setHost. Anything other than PROTO_HTTPS gives plain http
     * unless the host ends with ":443".
     */
    public static int PROTO_HTTP = 0;
    public static int PROTO_HTTPS = 1;

	private int protoType;
	private String host;
	private String username = "";
	private String password = "";
	/**
	 * Passed to sign on every request. It stays null until setSessionId is called.
	 */
	private String sessionid = null;
	/**
	 * ThreadLocal, so each calling thread reads only the error that it stored itself.
	 */
	private ThreadLocal<Integer> errorCode = new ThreadLocal<Integer>();
	private ThreadLocal<String> errorDesc = new ThreadLocal<String>();
	
	// private method

	private TelberenResponse_inside requestOnce(TelberenRequest_inside req, int timeout, String realm) throws IOException {
		TelberenResponse_inside res = null;
		
		// A null return, from a failed build here or a failed sign below, reaches request's caller
		// as no response.
		if (!req.build()) {
			LogHelper.e("LCSDK", "request build fail." , null);
			return res;
		}
		LogHelper.i("LCSDK", "Request : " + req.getUri() , null);
		
		// 设置全局setFollowRedirects
		HttpURLConnection.setFollowRedirects(true);
		// These setters are static, so they change redirect handling for every connection in the
		// process, not only this one.
		HttpsURLConnection.setFollowRedirects(true);
		
		// 根据https或http创建connection
		HttpURLConnection connection;
		// For example, host "h:443" set with PROTO_HTTP still goes over https.
		if (host.endsWith(":443") || protoType == TelberenClient_inside.PROTO_HTTPS) {
			String url = "https://" + host + req.getUri();
			HttpsURLConnection httpsConnection = (HttpsURLConnection) new URL(url).openConnection();
			connection = httpsConnection;
		} else {
			String url = "http://" + host + req.getUri();
			connection = (HttpURLConnection) new URL(url).openConnection();
		}

		// 设置connection，method和头
		// sign中可以通过connection.getRequestMethod()获取设置的方法
		switch (req.getMethod()) {
			// Only POST gets a Content-Type. Any method other than POST is sent as GET.
			case POST:
                connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", req.getContentType());
				break;
			case GET:
                connection.setRequestMethod("GET");
				break;
			default:
                connection.setRequestMethod("GET");
				break;
		}

		// sign
		if (!req.sign(connection, username, password, realm, sessionid)) {
			LogHelper.e("LCSDK", "request sign fail. rest info: username:" + username + " host:" + host, null);
			return res;
		}
		
		// 设置超时时间
		if (timeout > 0) {
			// A timeout of zero or less keeps the connection's default timeouts.
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
		}
		
		// 请求结束后关闭连接，不复用
		connection.setRequestProperty ("Connection", "close");

		// 读取返回数据，保存到body中
		StringBuffer sb = new StringBuffer();
		String body = "";
		LogHelper.d("LCSDK", "rest request Method[" + connection.getRequestMethod() + "]", null);
		// Writing the POST body opens the connection implicitly, so only GET needs connect().
		if ("POST".equals(connection.getRequestMethod())) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(req.getBody().getBytes("UTF-8"));
		} else {
			connection.connect();
		}

		// This call sends the request and blocks for the status. An IOException here propagates to
		// the caller.
		int retCode = connection.getResponseCode();
		LogHelper.d("LCSDK", "httpRequest code:[" + retCode + "]", null);
		// Any other code keeps body as "", but a response object is still built below.
		if (retCode == 200) {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String inputLine;
			try {
				// readLine drops line terminators, so the body is the lines joined with no
				// newlines.
				while ((inputLine = br.readLine()) != null) {
	                sb.append(inputLine);
				}
			} finally {
				br.close();
			}

            body = sb.toString();
		} else {
			LogHelper.e("LCSDK", "httpRequest error code:" + retCode, null);
        }

		res = req.createResponse();
        res.setCode(connection.getResponseCode());
        res.setDesc(connection.getResponseMessage());
        res.setBody(body);
        // The session id is null when the header is absent.
        res.setSessionId(connection.getHeaderField("x-pcs-session-id"));
		
		// 保存返回的时间戳，用于下次请求
		String dateHeader = connection.getHeaderField(res.getDateHeader());
		// When the header is missing, getDateStr stays null, and request then skips its retry.
		if (null != dateHeader) {
			res.setDateStr(dateHeader);
		}
		
		return res;
	}
	
	// public methods of Error
	public int getErrorCode() {
		Integer code = errorCode.get();
		// -1 means this thread has recorded no error.
		return code == null ? -1 : code;
	}
	
	public String getErrorDesc() {
		return errorDesc.get();
	}

	// public method of request
	@SuppressWarnings("unchecked")
	public <T extends TelberenResponse_inside> T request(TelberenRequest_inside req, int timeout) throws IOException {
		// The first attempt signs with a null realm.
		TelberenResponse_inside ret = requestOnce(req, timeout, null);
		if (null != ret) {
			// There are at most two attempts. The second result replaces the first, whatever its
			// code.
			if (ret.getCode() == 412) {
				if (ret.getDateStr() != null) {
					LogHelper.w("LCSDK", "Response 412, request again with date[" + ret.getDateStr() + "]", null);
					ret = requestOnce(req, timeout, ret.getDateStr());
				}
			} else if (ret.getCode() == 401 && req.getUri().startsWith("/device")) {
				if (ret.getDateStr() != null) {
					LogHelper.w("LCSDK", "Dms response 401, request again with date[" + ret.getDateStr() + "]", null);
					ret = requestOnce(req, timeout, ret.getDateStr());
				}
			}
			
			if (null != ret) {
				LogHelper.i("LCSDK", "Response: " + ret.getCode() + " " + ret.getDesc(), null);
				// Only a 200 reply is parsed. Other codes return unparsed, with status and message
				// set.
				if (ret.getCode() == 200) {
					ret.parse();
				}
			}
		}

		return (T) ret;
	}
	
	/* requestData须为请求类的内部类RequestData，请求类由其外部类名反射创建，
	 * 成功时返回响应类的data字段。
	 * */
	@SuppressWarnings("unchecked")
	public <T> T request(Object requestData, int timeout) throws IOException {
		// Reflection failures are printed and give null with errorCode -1. Only apiRetCode
		// 1000 or 0 counts as success. The request class needs a public no-argument constructor
		// and a public field named data, and the response class needs one too.
		String n = requestData.getClass().getName();
		// For example, com.x.GetFoo$RequestData is mapped to the request class com.x.GetFoo.
		if (!n.endsWith("$RequestData")) {
			errorCode.set(-1);
			errorDesc.set("wrong input object");
			return null;
		}

		try {
			String requestClassName = n.substring(0, n.length() - "$RequestData".length());
			Class<?> requestClass = Class.forName(requestClassName);
			TelberenRequest_inside req = (TelberenRequest_inside) requestClass.newInstance();

			req.getClass().getField("data").set(req, requestData);

			TelberenResponse_inside res = request(req, timeout);
			// A build or sign failure returns null here without setting errorCode or errorDesc.
			if (null == res) {
				return null;
			}

			// Success paths leave errorCode and errorDesc as this thread last stored them.
			if (res.getCode() == 200) { // 有效数据
				if (res.getApiRetCode() == TelberenResponse_inside.API_SUCCESS || res.getApiRetCode() == 0) {
					Object responseData = res.getClass().getField("data").get(res);
					return (T) responseData;
				} else {
					errorCode.set(res.getApiRetCode());
					errorDesc.set(res.getApiRetDesc());
					return null;
				}
			} else {
				errorCode.set(res.getCode());
				errorDesc.set(res.getDesc());
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			errorCode.set(-1);
			errorDesc.set(e.toString());
		}

		return null;
	}
	
	public void setAuth(String loginName, String password1) {
		username = loginName;
		// Stores the lowercase hex MD5 of the password. setAuthWithMd5 instead takes a value that
		// is already hashed.
		password = Utils_inside.md5hex(password1).toLowerCase(Locale.US);
	}
    
    public void setAuthWithMd5(String loginName, String password1) {
        username = loginName;
        password = password1;
    }

    public void setDomainAuth(String domainName, String loginName, String password1) {
		// The username becomes "domain/login", and the password is stored unhashed.
		username = domainName + "/" + loginName;
		password = password1;
	}
	
	public void setHost(String host, int type) {
	    // Must be called before any request. The host may include a port.
	    this.host = host;
	    this.protoType = type;
	}
	
	public void setSessionId(String sessionid){
		this.sessionid = sessionid ;
	}
}
