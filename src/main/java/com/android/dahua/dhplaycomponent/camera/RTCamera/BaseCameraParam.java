package com.android.dahua.dhplaycomponent.camera.RTCamera;

/**
 * Common base of the stream parameter objects (RealInfo, HttpRTCameraParam, HttpPBCameraParam),
 * which Gson writes into the camera JSON handed to the player.
 */
public class BaseCameraParam {
}
