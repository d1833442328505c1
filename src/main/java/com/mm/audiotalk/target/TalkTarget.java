package com.mm.audiotalk.target;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who a talk goes to and the audio format of the talk (pack type, sample rate and depth, encode
 * type); the subclasses add the device (DeviceTalkTarget) or the RTSP link (RTSPTalkTarget).
 */
public abstract class TalkTarget {
	private int packType;
	private int sampleRate = 8000;
	private int sampleDepth = 16;
	private int encodeType = 14;

	public void setPackType(int packType) {
		this.packType = packType;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}

	public void setSampleDepth(int sampleDepth) {
		this.sampleDepth = sampleDepth;
	}

	public void setEncodeType(int encodeType) {
		this.encodeType = encodeType;
	}

	/** Kind of talk the talk engine opens ("DirectTalk", "RTSPTalk"). */
	protected abstract String talkClass();

	/** The target's own parameters. */
	protected abstract void putParams(JSONObject params) throws JSONException;

	/** The talk as the talk engine reads it: {"className": kind, kind: {parameters}}. */
	public String toTalkJson() {
		try {
			JSONObject params = new JSONObject();
			params.put("packType", packType);
			params.put("sampleRate", sampleRate);
			params.put("sampleDepth", sampleDepth);
			params.put("encodeType", encodeType);
			putParams(params);
			JSONObject json = new JSONObject();
			json.put("className", talkClass());
			json.put(talkClass(), params);
			return json.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
