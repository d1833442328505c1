/*
 * Holds one playback window's state: device and channel identity, reuse and talk flags, camera
 * kind, and the outcome of the last play. Callers set fields through setters, then call
 * putWindowInfo, which copies them into a Hashtable stored in windowInfoMap under the given window
 * channel's index. Replacing a field afterwards leaves an entry already stored unchanged.
 * setPlaying clears the failure flags, and setAuthFailed also marks the play as failed.
 */
package com.mm.android.playmodule.helper;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 窗口信息
 */
public class WindowInfo {

	public enum CameraType {
		direct,
		rtsp,
		http,
		file,
		cloud
	};

	/**
	 * Defaults are "0"; the id getters turn an empty or "null" string back into "0", but
	 * getDeviceSn returns deviceSn as set, including null.
	 */
	String deviceId = "0", deviceSn = "0";
	int winIndex = -1;
	String channelId = "0";
	boolean canReuse = false;
	boolean canOptTalk = false;
	Device deviceInfo;
	ChannelInfo channelInfo;
	CameraType cameraType = CameraType.direct;
	/**
	 * Maps a window index to a snapshot with keys channel_id, device_id, device_sn, can_reuse and
	 * can_opt_talk, plus deviceInfo and channelInfo only when set.
	 */
	HashMap<Integer, Hashtable<String, Object>> windowInfoMap = new HashMap<>();
	
	WindowChannelInfo windowChannelInfo;
	
	public String getDeviceId() {
		// For example, after setDeviceId("NULL") this returns "0" and also writes "0" back into
		// the field.
		if(TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("null")) {
			deviceId = "0";
		}
		return deviceId;
	}

	
	public void setWinIndex(int winIndex) {
		this.winIndex = winIndex;
	}

	
	public void putWindowInfo(WindowChannelInfo windowChannelInfo) {
		this.windowChannelInfo = windowChannelInfo;
		// Hashtable rejects null values, so nulls are replaced with "0" or their entries are
		// skipped below.
		Hashtable<String, Object> wndInfo = new Hashtable<>();
		wndInfo.put("channel_id", getChannelId());
		wndInfo.put("device_id", getDeviceId());
		wndInfo.put("device_sn", this.deviceSn == null ? "0" : this.deviceSn);
		wndInfo.put("can_reuse", this.canReuse);
		wndInfo.put("can_opt_talk", this.canOptTalk);
		if(deviceInfo != null)
			wndInfo.put("deviceInfo", deviceInfo);
		if(channelInfo != null)
			wndInfo.put("channelInfo", channelInfo);
		// Keyed by the argument's window index, not this.winIndex; a second call with the same
		// index replaces the earlier snapshot.
		windowInfoMap.put(windowChannelInfo.getWinIndex(), wndInfo);		
	}
	
	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}

	
	public void setDeviceInfo(Device deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	
	public void setChannelInfo(ChannelInfo channelInfo) {
		this.channelInfo = channelInfo;
	}

	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	
	public void setCanReuse(boolean canReuse) {
		this.canReuse = canReuse;
	}

	
	public String getDeviceSn() {
		return deviceSn;
	}

	
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	
	public void setCanOptTalk(boolean canOptTalk) {
		this.canOptTalk = canOptTalk;
	}

	
	public int getWinIndex() {
		return winIndex;
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public String getChannelId() {
		if(TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("null")) {
			channelId = "0";
		}
		return channelId;
	}
	
	public boolean isCanReuse() {
		return canReuse;
	}

	public boolean isCanOptTalk() {
		return canOptTalk;
	}

	public Device getDeviceInfo() {
		return deviceInfo;
	}

	public ChannelInfo getChannelInfo() {
		return channelInfo;
	}

	public CameraType getCameraType() {
		return cameraType;
	}

	public WindowChannelInfo getWindowChannelInfo() {
		return windowChannelInfo;
	}

	public HashMap<Integer, Hashtable<String, Object>> getWindowInfoMap() {
		return windowInfoMap;
	}

	/** Outcome flags of the window's last play attempt, set from the play callbacks. */
	boolean playing, playFailed, authFailed;

	public void setPlaying(boolean playing) {
		this.playing = playing;
		// Only a true value clears the failure flags; setPlaying(false) leaves them as they were.
		if (playing) {
			playFailed = false;
			authFailed = false;
		}
	}

	public void setPlayFailed(boolean playFailed) {
		this.playFailed = playFailed;
	}

	public void setAuthFailed(boolean authFailed) {
		this.authFailed = authFailed;
		// Auth failure implies play failure: true sets playFailed, while false leaves playFailed
		// unchanged.
		this.playFailed |= authFailed;
	}

	/** The camera's channel number on its device (kept in winIndex, see PlayHelper.toWindowInfo). */
	public int getChannelIndex() {
		// Reads the same field that setWinIndex writes and getWinIndex returns.
		return winIndex;
	}

	/** The window's play state: its camera (cameraParam) and flags. */
	public WindowChannelInfo getCameraInfo() {
		// Same object as getWindowChannelInfo; it is null until putWindowInfo runs.
		return windowChannelInfo;
	}
}
