/*
 * Holds the outcome and statistics of one peer-to-peer connection attempt, such as client details,
 * device and client endpoints, punch and stream timings, and renders them as a JSON string through
 * toString. The only setters are for the stream info and the two timing value fields. toString
 * reads every other value through its getter.
 */
package com.mm.android.direct.gdmssphone;

import org.json.JSONException;
import org.json.JSONObject;

public class P2PStatus {
	private int p2pResult;
	private String clientName;
	private String clientOs;
	private String clientNetType;
	private String p2pLibVersion;
	private int punchCount;
	private long punchTime;
	private long streamTime;
	private String streamInfo;
	private String devIp;
	private int devPort;
	private String clientIp;
	private int clientPort;
	private int streamType;
	
	private long punchTimeValue;
	private long streamTimeValue;

	public int getStreamType() {
		return streamType;
	}
	public void setPunchTimeValue(long punchTimeValue) {
		this.punchTimeValue = punchTimeValue;
	}
	public void setStreamInfo(String streamInfo) {
		this.streamInfo = streamInfo;
	}
	public int getP2PResult() {
		return p2pResult;
	}
	
	public void setStreamTimeValue(long streamTimeValue) {
		this.streamTimeValue = streamTimeValue;
	}
	public String getStreamInfo() {
		return streamInfo;
	}
	public String getDevIp() {
		return devIp;
	}
	public int getDevPort() {
		return devPort;
	}
	public String getClientIp() {
		return clientIp;
	}
	public int getClientPort() {
		return clientPort;
	}
	public String getClientName() {
		return clientName;
	}
	public String getClientOs() {
		return clientOs;
	}
	public String getClientNetType() {
		return clientNetType;
	}
	public String getP2PLibVersion() {
		return p2pLibVersion;
	}
	public int getPunchCount() {
		return punchCount;
	}
	public long getPunchTime() {
		return punchTime;
	}
	public long getStreamTime() {
		return streamTime;
	}
	
	/**
	 * Builds a fresh JSONObject on each call, and SID is always an empty string. A getter that
	 * returns null makes put remove the key, so a null client name leaves ClientName out of the
	 * output.
	 */
	public String toString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SID", "");
			jsonObject.put("P2PResult", getP2PResult());
			jsonObject.put("ClientName", getClientName());
			jsonObject.put("ClientOS", getClientOs());
			jsonObject.put("ClientNetType", getClientNetType());
			jsonObject.put("P2PLibVer", getP2PLibVersion());
			// These empty strings are placeholders. The PunchCount, PunchTime and StreamTime puts
			// further down replace them, because put overwrites an existing key, so the output
			// carries the numbers.
			jsonObject.put("PunchCount", "");
			jsonObject.put("PunchTime", "");
			jsonObject.put("StreamTime", "");
			jsonObject.put("StreamInfo", getStreamInfo());
			jsonObject.put("DevIp", getDevIp());
			jsonObject.put("DevPort", getDevPort());
			jsonObject.put("ClientIp", getClientIp());
			jsonObject.put("ClientPort", getClientPort());
			jsonObject.put("PunchCount", getPunchCount());
			jsonObject.put("PunchTime", getPunchTime());
			jsonObject.put("StreamTime", getStreamTime());
			jsonObject.put("StreamType", getStreamType());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
