package com.mm.Api;

import com.google.gson.Gson;

/**
 * Playback of a directly connected device's recording from beginTime to endTime (seconds since
 * 1970).
 */
public class DirectPBCamera extends DirectBaseCamera {
	public long beginTime;
	public long endTime;

	public DirectPBCamera() {
		this.className = "DirectPBCamera";
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, getClass());
	}
}
