package com.mm.audiotalk.target;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A talk with a device the app is logged in to (its device SDK login handle), with the device or
 * with one of its channels.
 */
public class DeviceTalkTarget extends TalkTarget {
	private long loginHandle;
	private boolean autoDecideParam;
	private boolean talkWithChannel;
	private int talkChannel;

	public void setLoginHandle(long loginHandle) {
		this.loginHandle = loginHandle;
	}

	/** The audio format is the one the device offers first. */
	public void setAutoDecideParam(boolean autoDecideParam) {
		this.autoDecideParam = autoDecideParam;
	}

	public void setTalkWithChannel(boolean talkWithChannel) {
		this.talkWithChannel = talkWithChannel;
	}

	public void setTalkChannel(int talkChannel) {
		this.talkChannel = talkChannel;
	}

	@Override
	protected String talkClass() {
		return "DirectTalk";
	}

	@Override
	protected void putParams(JSONObject params) throws JSONException {
		params.put("loginHandle", String.valueOf(loginHandle));
		params.put("isAutoDecideParam", autoDecideParam);
		params.put("talkType", talkWithChannel ? 1 : 0);
		params.put("channel", talkWithChannel ? talkChannel : 0);
	}
}
