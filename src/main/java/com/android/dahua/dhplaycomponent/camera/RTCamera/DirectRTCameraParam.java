package com.android.dahua.dhplaycomponent.camera.RTCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;

/**
 * 直连实时预览的Camera配置参数对象: login, channel and stream type come from DirectBaseCameraParam.
 */
public class DirectRTCameraParam extends DirectBaseCameraParam {
}
