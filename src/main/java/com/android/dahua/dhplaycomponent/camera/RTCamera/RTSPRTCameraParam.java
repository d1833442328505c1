package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

/**
 * RTSP实时预览的Camera配置参数对象: address, account and RtspExtInfo come from RTSPBaseCameraParam.
 */
public class RTSPRTCameraParam extends RTSPBaseCameraParam {
}
