package com.mm.Api;

import com.google.gson.Gson;

/**
 * Live video of a channel of a directly connected device (channel and stream type from
 * DirectBaseCamera).
 */
public class DirectRTCamera extends DirectBaseCamera {
	public DirectRTCamera() {
		this.className = "DirectRTCamera";
	}

	@Override
	public String toJsonString() {
		return new Gson().toJson(this, getClass());
	}
}
