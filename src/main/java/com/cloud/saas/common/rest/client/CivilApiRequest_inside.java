/*
 * Builds the civil API request as a JSON POST and signs it with x-hs headers. buildCivilApi wraps
 * the caller's data in an envelope that carries client identity fields read from the static
 * TelberenClientEnvironment_inside, then sets method, URI, body and content type.
 * TelberenClient_inside.requestOnce calls build first and later calls sign with the open
 * connection. sign hashes the method, raw path and query, body MD5, a nonce and a date, and adds
 * the result as headers. The body must already be set when sign runs, because the content MD5 is
 * taken from getBody().
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.signature.HttpHsSignature_inside;
import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiRequest_inside extends TelberenRequest_inside {
	/**
	 * data must be JSON object text, so "{}" becomes "data":{}. Anything else makes new JSONObject
	 * throw, and the method returns false before any request field is set.
	 */
	public boolean buildCivilApi(String method_inside, String data) {
		// base obj.
		JSONObject obj = new JSONObject();
		try {
			obj.put("clientType", TelberenClientEnvironment_inside.getClientType());
			obj.put("clientMac", TelberenClientEnvironment_inside.getClientMac());
			obj.put("clientPushId", TelberenClientEnvironment_inside.getClientPushId());
			obj.put("clientVersion", TelberenClientEnvironment_inside.getClientVersion());
			// The timezone defaults to null in the environment, so the key is left out of the
			// envelope until setClientTimezone is called.
			if (null != TelberenClientEnvironment_inside.getClientTimezone()) {
				obj.put("clientTimezone", TelberenClientEnvironment_inside.getClientTimezone());
			}
			obj.put("project", TelberenClientEnvironment_inside.getProject());

			obj.put("method", method_inside);
			obj.put("data", new JSONObject(data));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		setMethod(Method.POST);
		// The method name is appended straight to the prefix, so with the default prefix "getX"
		// gives "/civil/api/getX".
		setUri(TelberenClientEnvironment_inside.getPrefixUri() + method_inside);
		setBody(obj.toString());
		setContentType("application/json");
		
		return true;
	}
	
	/**
	 * A null data object is replaced by an empty one, so the envelope still carries "data":{}.
	 */
	public boolean buildCivilApi(String method_inside, JSONObject data) {
		if (null == data) {
			data = new JSONObject();
		}
		return buildCivilApi(method_inside, data.toString());
	}
	
	/** 为请求添加x-hs签名相关的Header头
	 * @param connection
	 * @param username
	 * @param password
	 * @param realm 上次返回的date，为null时使用当前时间
	 * @param nonce
	 * @return 签名成功返回true
	 */
	@Override
	public boolean sign(HttpURLConnection connection, String username, String password, String realm, String nonce) {
		// 构造签名类
		HttpHsSignature_inside signature = new HttpHsSignature_inside();

		// 设置请求method
		signature.setMethod(connection.getRequestMethod());

		// 设置path和query
		try {
			// Raw path and query keep their percent-encoding, so the signed text matches what goes
			// on the request line.
			signature.setUriPath(connection.getURL().toURI().getRawPath());
			signature.setUriQuery(connection.getURL().toURI().getRawQuery());
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
			return false;
		}

		// 设置ua相关信息 client_ua_info
		if (!"".equals(TelberenClientEnvironment_inside.getClientUaClientType()) ||
				!"".equals(TelberenClientEnvironment_inside.getClientUaClientVersion()) ||
				!"".equals(TelberenClientEnvironment_inside.getClientUaClientOV()) ||
				!"".equals(TelberenClientEnvironment_inside.getClientUaTerminalModel()) ||
				!"".equals(TelberenClientEnvironment_inside.getClientUaTerminalId())) {
			JSONObject ua_info = new JSONObject();
			try {
				ua_info.put("clientType", TelberenClientEnvironment_inside.getClientUaClientType());
				ua_info.put("clientVersion", TelberenClientEnvironment_inside.getClientUaClientVersion());
				ua_info.put("clientOV", TelberenClientEnvironment_inside.getClientUaClientOV());
				ua_info.put("terminalModel", TelberenClientEnvironment_inside.getClientUaTerminalModel());
				ua_info.put("terminalId", TelberenClientEnvironment_inside.getClientUaTerminalId());
			} catch (JSONException e) {
				e.printStackTrace(); 
				return false;
			}
			
			// base64
			String clientUaInfo = null;
			try {
				// The UA JSON is encoded as UTF-8 bytes and then Base64-encoded for the
				// x-hs-client-ua header.
				clientUaInfo = Base64_inside.encode(ua_info.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			signature.setClientUaInfo(clientUaInfo);
		}
		
		// 设置接口版本号
		signature.setVersion(TelberenClientEnvironment_inside.getApiVersion());

		// 设置ContentMD5
		signature.setContentMd5(Utils_inside.md5hex(getBody()));

		// 设置username
		signature.setUsername(username);

		// 随机串
		signature.setNonceCode(Utils_inside.randomString(32));

		// set date string
		String dateStr = realm;
		// With a null realm the current time is formatted by the signature class. Otherwise the
		// date string from the previous response is reused verbatim, as in the 412 retry in
		// TelberenClient_inside.request.
		if (null == realm) {
			signature.setDate(new Date()); // 使用当前的时间
			dateStr = signature.getDateString();	// 获取格式化后的时间戳
		} else {
			signature.setDateString(realm);			// 使用上次返回的date
		}
		
		// 设置Http请求Header头
		try {
			// Any exception from signing or from adding headers returns false, and requestOnce
			// then gives up before connecting.
			String sig = signature.sign(password);
			connection.addRequestProperty("x-hs-apiver", signature.getVersion());
			if (signature.getClientUaInfo().length() > 0) {
				connection.addRequestProperty("x-hs-client-ua", signature.getClientUaInfo());
			}
			connection.addRequestProperty("x-hs-username", signature.getUsername());
			connection.addRequestProperty("x-hs-signature", sig);
			connection.addRequestProperty("x-hs-contentmd5", signature.getContentMd5());
			connection.addRequestProperty("x-hs-nonce", signature.getNonceCode());
			// dateStr is the same value that went into the signature: the formatted current time,
			// or realm.
			connection.addRequestProperty("x-hs-date", dateStr);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	
}
