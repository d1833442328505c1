package com.android.dahua.dhplaycomponent.common;

/**
 * 变倍状态
 */
public enum PtzZoomState {
    /** 开始状态 */
    zoomBegin,
    /** 变倍中状态 */
    zooming,
    /** 结束状态 */
    zoomEnd
}
