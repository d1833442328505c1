package com.android.dahua.dhplaycomponent.common;

/**
 * 方向操作
 */
public enum PtzOperation {
    /** 上 */
    up,
    /** 下 */
    down,
    /** 左 */
    left,
    /** 右 */
    right,
    /** 左上 */
    leftUp,
    /** 右上 */
    rightUp,
    /** 左下 */
    leftDown,
    /** 右下 */
    rightDown,
    /** 变倍 + */
    zoomin,
    /** 变倍 - */
    zoomout,
    /** 停止 */
    stop,
    /** 默认 */
    deFault
}
