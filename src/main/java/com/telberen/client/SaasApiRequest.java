/*
 * Builds a JSON POST request for the SaaS API and signs it onto an HttpURLConnection. buildSaasApi
 * wraps the caller's payload as {"data": ...}, sets method, URI, body and content type, and keeps
 * a revision string; sign then reads the connection's method and URL plus the stored body and
 * revision, feeds them with the shared client settings from TelberenClientEnvironment into
 * HttpHsSignature, and writes the x-pcs-* headers. buildSaasApi must run before sign, because sign
 * hashes getBody() and sends the stored revision.
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SaasApi请求
 *
 */
public abstract class SaasApiRequest extends TelberenRequest {
	
	/**version*/
	private String mSvnRev = "";
	
		/**
		 * Returns false only when strData is not valid JSON, and in that case it returns before
		 * any setter runs, so the request keeps whatever method, URI, body and revision it had
		 * before.
		 */
		public boolean buildSaasApi(String uri, String strData, String svnRev)
		{
			JSONObject jobjBody = new JSONObject();
			try {
				JSONObject jobjData = new JSONObject(strData);
				// The payload always sits under the "data" key: strData {"id":1} becomes the body
				// {"data":{"id":1}}.
				jobjBody.put("data", jobjData);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			setMethod(Method.POST);
			// The prefix is joined by plain concatenation: with the default "/pcs/v1/" and uri
			// "user/get" the URI is "/pcs/v1/user/get", while a uri that starts with "/" would
			// give "/pcs/v1//user/get".
			setUri(TelberenClientEnvironment.getSaasPrefixUri() + uri);
			setBody(jobjBody.toString());
			setContentType("application/json");
			mSvnRev = svnRev;
			return true;
		}
	
		public boolean buildSaasApi(String uri, JSONObject data, String svnRev) 
		{
			// A null payload is sent as an empty object, so the body becomes {"data":{}} instead
			// of failing.
			if(data == null)
			{
				data = new JSONObject();
			}
			mSvnRev = svnRev;
			return buildSaasApi(uri, data.toString(), mSvnRev);
		}

		/**
		 * Returns true only after every header has been added; a URI or JSON error returns false
		 * before any header is set, while an exception inside the final block can leave the
		 * headers added so far on the connection.
		 */
		@Override
		public boolean sign(HttpURLConnection conn, String username, String secretKey, String date, String sessionId)
		{
			boolean mIsOk = false;
			HttpHsSignature sign = new HttpHsSignature();

			// 设置http方法 POST PUT GET DELETE
			sign.setMethod(conn.getRequestMethod());

			// 设置uri
			try {
				// Method, path and query come from the connection, so its method and URL must be
				// final before signing; the raw forms keep percent-escapes undecoded.
				sign.setUriPath(conn.getURL().toURI().getRawPath());
				sign.setUriQuery(conn.getURL().toURI().getRawQuery());
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
				return mIsOk;
			}

			// 设置Client-Ua
		    JSONObject jobjBody = new JSONObject();
		    // Builds the Client-Ua JSON from the process-wide values in TelberenClientEnvironment,
		    // so every request signed in the process carries the same client description until
		    // those values are changed.
		    try {
		        jobjBody.put("clientType", TelberenClientEnvironment.getClientUaClientType());
		        jobjBody.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
		        jobjBody.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
		        jobjBody.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
		        jobjBody.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
		        jobjBody.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
		        jobjBody.put("appid", TelberenClientEnvironment.getClientUaAppid());
		        jobjBody.put("project", TelberenClientEnvironment.getClientUaProject());
		        jobjBody.put("language", TelberenClientEnvironment.getClientUaLanguage());
		        jobjBody.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
		        jobjBody.put("timezoneOffset", TelberenClientEnvironment.getClientUaTimezoneOffset());
		    } catch (JSONException e) {
		    	e.printStackTrace();
				return mIsOk;
		    }
			sign.setClientUaInfo(Base64.encode(jobjBody.toString().getBytes()));
			
			// 设置sdk当前使用的版本
			sign.setVersion(TelberenClientEnvironment.getApiVersion());

			// 设置请求体md5
			sign.setContentMd5(Utils.base64Md5(getBody()));

			// 设置 Username
			sign.setUsername(username);

			// 设置nonceCode
			sign.setNonceCode(Utils.randomString(32));

			// Without a date the current time is used and formatted by HttpHsSignature; a supplied
			// date string is used exactly as given and is also what the x-pcs-date header carries.
			if (date == null) {
				sign.setDate(new Date());
				sign.getDateString();
			} else {
				sign.setDateString(date);
			}
			// 设置 SessionId
			if (sessionId != null) {
				sign.setSessionId(sessionId);
			}
			// 设置mSvnRev
			sign.setSvnRev(mSvnRev);

			// 设置Content-Type
			sign.setContentType(getContentType());
			
			// 生成签名值
	        String value="";
			try {
				// The signature is computed before any header is added, so a failure in signSaas
				// adds no x-pcs headers at all.
				value = sign.signSaas(secretKey);
				// 添加签名参数
		        conn.addRequestProperty("Content-MD5", sign.getContentMd5());
		        conn.addRequestProperty("x-pcs-username", sign.getUsername());
		        // x-pcs-apiver carries the revision string stored by buildSaasApi, not the API
		        // version taken from TelberenClientEnvironment.
		        conn.addRequestProperty("x-pcs-apiver", sign.getSvnRev());
		        // The nonce is 32 fresh random characters on each sign call, so signing the same
		        // request twice sends two different nonces.
		        conn.addRequestProperty("x-pcs-nonce", sign.getNonceCode());
		        conn.addRequestProperty("x-pcs-date", sign.getDateString());
		        // The session header is only sent when a non-null sessionId was passed in.
		        if (sign.getSessionId() != null) {
		            conn.addRequestProperty("x-pcs-session-id", sign.getSessionId());
		        }
		        conn.addRequestProperty("x-pcs-signature", value);
		        conn.addRequestProperty("x-pcs-client-ua", sign.getClientUaInfo());
		        mIsOk = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mIsOk;
	}
}
