package com.mm.audiotalk.target;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A talk with a cloud device over the RTSP talk URL the cloud gave, encrypted with psk when set.
 */
public class RTSPTalkTarget extends TalkTarget {
	private boolean encrypt;
	private String psk;
	private String url;

	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected String talkClass() {
		return "RTSPTalk";
	}

	@Override
	protected void putParams(JSONObject params) throws JSONException {
		params.put("url", url == null ? "" : url);
		params.put("isEncrypt", encrypt);
		params.put("psk", psk == null ? "" : psk);
		JSONObject ext = new JSONObject();
		ext.put("deviceSN", serialOf(url));
		params.put("rtspExtInfo", ext);
	}

	/** The device serial the talk URL names (its "sn" or "deviceId" parameter), else "". */
	static String serialOf(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		Uri uri = Uri.parse(url);
		String sn = uri.getQueryParameter("sn");
		if (TextUtils.isEmpty(sn)) {
			sn = uri.getQueryParameter("deviceId");
		}
		return sn == null ? "" : sn;
	}
}
