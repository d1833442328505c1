/*
 * Holds the settings a playback page starts with: channel id, an arguments bundle, one-hour mode
 * and whether the channel belongs to a cloud device, through plain getters and setters with no
 * checks.
 */
package com.mm.android.direct.cctv.playback;

import android.os.Bundle;

public class PlaybackParams {
	private int channelId;
	private Bundle arguments;
	private boolean oneHour;
	private boolean cloudDevice;
	
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}
	public void setOneHour(boolean oneHour) {
		this.oneHour = oneHour;
	}
	
	public boolean isOneHour() {
		return oneHour;
	}
	public int getChannelId() {
		return channelId;
	}
	public Bundle getArguments() {
		return arguments;
	}
	/** True for a channel of a cloud (account) device, played from the cloud's records. */
	public void setCloudDevice(boolean cloudDevice) {
		this.cloudDevice = cloudDevice;
	}
	public boolean isCloudDevice() {
		return cloudDevice;
	}
}
