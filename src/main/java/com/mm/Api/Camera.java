package com.mm.Api;

/**
 * A stream a play window plays (live, playback, file, cloud). className names the kind; it is what
 * CameraFactory reads back from toJsonString and what the play window hands to the player.
 */
public abstract class Camera {
	protected String className;

	public String getClassName() {
		return className;
	}

	public abstract String toJsonString();
}
