/*
 * Collects the fields of an HTTP request and signs them with a keyed HMAC over a newline-joined
 * string of those fields. setUri and setUriQuery rewrite the query into a standard form, with keys
 * and values percent-encoded and pairs sorted by key, so the same parameters always sign the same
 * way. setDate and setDateString keep the Date and its UTC text in step. sign uses x-hs- headers
 * and HmacSHA1, and signSaas uses x-pcs- headers and HmacSHA256. Both read the fields only at call
 * time, so every setter must run before signing.
 */
package com.telberen.signature;

import com.telberen.utils.Base64;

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

public class HttpHsSignature {
	private String mClientUaInfo = "";
	private String mSvnRev = "";
	private String mContentMd5;
	private String mContentType = "";
	private Date mDate;
	private String mDateString;
	private String mMethod;
	private String mNonceCode;
	private String mOldvAppid = "";
	private String mOldvProject = "";
	private String mVersion;
	private String mUri;
	private String mUsername;
	private String mSessionId = null;

	private void formatUri() {
		// A URI without '?' is left exactly as given.
		int startPos = this.mUri.indexOf("?");

		if (startPos < 0) {
			return;
		}
		String prefix = this.mUri.substring(0, startPos);
		String str = this.mUri.substring(startPos + 1);
		List<String> list = new ArrayList<String>();
		Map<String, String> map = new HashMap<String, String>();
		String[] nameValues = str.split("&");
		for (int i = 0; i < nameValues.length; i++) {
			try {
				// A pair without a value, such as "a" or "a=", has no si[1], so the exception is
				// caught and the pair is dropped. In "a=b=c" only "b" is kept as the value.
				String[] si = nameValues[i].split("=");
				// URLEncoder turns a space into '+', while a real '+' has already become %2B, so
				// the replace yields %20. For example, "ha ha" becomes "ha%20ha".
				String encode_k = URLEncoder.encode(si[0], "UTF-8").replace(
						"+", "%20");
				String encode_v = URLEncoder.encode(si[1], "UTF-8").replace(
						"+", "%20");
				list.add(encode_k);
				// For duplicate keys the map keeps only the last value, so "a=1&a=2" comes out as
				// "a=2&a=2".
				map.put(encode_k, encode_v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Keys are sorted by String order, so uppercase sorts before lowercase. The test query
		// z=123&ccc=ha ha&a=… comes out in the order a, ccc, z.
		Collections.sort(list);
		this.mUri = prefix;
		for (int i = 0; i < list.size(); i++) {
			if (i == 0)
				this.mUri += "?";
			else {
				this.mUri += "&";
			}
			String k = list.get(i);
			String v = map.get(k);
			this.mUri = (this.mUri + k + "=" + v);
		}
	}

	/**
	 * Both the key and the data are turned into bytes with the platform default charset, so a
	 * non-ASCII input signs according to that charset.
	 */
	private static String hmacSHA1Base64(String data, String key)
			throws Exception {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
				"HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(data.getBytes());
		return new String(Base64.encode(rawHmac));
	}

	private static String hmacSHA256Base64(String data, String key)
			throws Exception {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
				"HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(data.getBytes());
		return new String(Base64.encode(rawHmac));
	}

	public static void main(String[] args) {
		new HttpHsSignature().test();
		try {
			System.out.println(hmacSHA1Base64("hello world", "secret"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getClientUaInfo() {
		return this.mClientUaInfo;
	}

	public String getContentMd5() {
		return this.mContentMd5;
	}

	public String getContentType() {
		return this.mContentType;
	}

	public Date getDate() {
		return this.mDate;
	}

	public String getDateString() {
		return this.mDateString;
	}

	public String getMethod() {
		return this.mMethod;
	}

	public String getNonceCode() {
		return this.mNonceCode;
	}

	public String getOldvAppid() {
		return this.mOldvAppid;
	}

	public String getOldvProject() {
		return this.mOldvProject;
	}

	public String getSessionId() {
		return this.mSessionId;
	}

	public String getSvnRev() {
		return this.mSvnRev;
	}

	public String getUri() {
		return this.mUri;
	}

	public String getUsername() {
		return this.mUsername;
	}

	public String getVersion() {
		return this.mVersion;
	}

	public void setClientUaInfo(String value) {
		this.mClientUaInfo = value;
	}

	public void setContentMd5(String value) {
		this.mContentMd5 = value;
	}

	public void setContentType(String value) {
		this.mContentType = value;
	}

	/**
	 * The string has second precision in GMT with a literal Z, so milliseconds held in mDate are
	 * dropped from the signed text.
	 */
	public void setDate(Date value) {
		this.mDate = value;

		SimpleDateFormat siDataFmt = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		siDataFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		this.mDateString = siDataFmt.format(this.mDate);
	}

	/**
	 * If parsing fails, mDateString keeps the given text but mDate becomes null.
	 */
	public void setDateString(String value) {
		this.mDateString = value;

		SimpleDateFormat siDataFmt = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		siDataFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			this.mDate = siDataFmt.parse(this.mDateString);
		} catch (ParseException pe) {
			pe.printStackTrace();
			this.mDate = null;
		}
	}

	public void setMethod(String value) {
		this.mMethod = value;
	}

	public void setNonceCode(String value) {
		this.mNonceCode = value;
	}

	public void setOldvAppid(String value) {
		this.mOldvAppid = value;
	}

	public void setOldvProject(String value) {
		this.mOldvProject = value;
	}

	public void setSessionId(String value) {
		this.mSessionId = value;
	}

	public void setSvnRev(String value) {
		this.mSvnRev = value;
	}

	public void setUri(String value) {
		this.mUri = value;
		formatUri();
	}

	/**
	 * The path is stored without rewriting; call this before setUriQuery, because calling it
	 * afterwards discards the query.
	 */
	public void setUriPath(String value) {
		this.mUri = value;
	}

	public void setUriQuery(String value) {
		// A null or empty query adds nothing, so no bare '?' is appended.
		if ((value == null) || (value.length() <= 0))
			return;
		this.mUri += "?" + value;
		formatUri();
	}

	public void setUsername(String value) {
		this.mUsername = value;
	}

	public void setVersion(String value) {
		this.mVersion = value;
	}

	public String sign(String secretKey) throws Exception {
		// An empty key returns "" without hashing, and a null key throws NullPointerException.
		if (secretKey.length() == 0) {
			return "";
		}
		String s = this.mMethod + "\n" + this.mUri + "\n"
				+ "x-hs-apiver:" + this.mVersion + "\n";
		// Optional headers appear only when non-empty, and every header line stays in alphabetical
		// order. mOldvAppid, mClientUaInfo and mOldvProject must not be null, or length() throws.
		// A null mContentMd5 or mUsername is written as "null".
		if (this.mOldvAppid.length() > 0) {
			s = s + "x-hs-appid:" + this.mOldvAppid + "\n";
		}
		if (this.mClientUaInfo.length() > 0) {
			s = s + "x-hs-client-ua:" + this.mClientUaInfo + "\n";
		}
		s = s + "x-hs-contentmd5:" + this.mContentMd5 + "\n"
				+ "x-hs-date:" + this.mDateString + "\n" + "x-hs-nonce:"
				+ this.mNonceCode + "\n";
		if (this.mOldvProject.length() > 0) {
			s = s + "x-hs-project:" + this.mOldvProject + "\n";
		}
		s = s + "x-hs-username:" + this.mUsername + "\n";
		return hmacSHA1Base64(s, secretKey);
	}

	public String signSaas(String secretKey) throws Exception {
		if (secretKey.length() == 0) {
			return "";
		}
		// Unlike sign, the MD5 and content type are bare lines, apiver comes from mSvnRev, and
		// client-ua is always included, even when empty.
		String s = this.mMethod + '\n' + this.mUri + '\n'
				+ this.mContentMd5 + '\n' + this.mContentType + '\n'
				+ "x-pcs-apiver:" + this.mSvnRev + '\n' + "x-pcs-client-ua:"
				+ this.mClientUaInfo + '\n' + "x-pcs-date:"
				+ this.mDateString + '\n' + "x-pcs-nonce:" + this.mNonceCode
				+ '\n';
		// The session line is added for any non-null id, including an empty one.
		if (this.mSessionId != null) {
			s = s + "x-pcs-session-id:" + this.mSessionId + '\n';
		}
		s = s + "x-pcs-username:" + this.mUsername + '\n';
		return hmacSHA256Base64(s, secretKey);
	}

	/**
	 * Builds a sample request and signs it, but the signature is discarded and only exceptions are
	 * printed.
	 */
	public void test() {
		System.out.println("HttpHsSignature Test:");
		HttpHsSignature httpHsSignature = new HttpHsSignature();

		httpHsSignature.setMethod("POST");
		httpHsSignature.setUri("/test/xxx?z=123&ccc=ha ha&a=你好");
		httpHsSignature.setVersion("1.0");
		httpHsSignature.setDate(new Date());
		httpHsSignature.setContentMd5("1234567890ABCDEF1234567890ABCDEF");
		httpHsSignature.setUsername("shuaige");
		try {
			httpHsSignature.sign("123456");
		} catch (Exception E) {
			E.printStackTrace();
		}
	}
}
