package com.android.dahua.dhplaycomponent.common;

/**
 * 播放器播放状态类型
 */
public enum PlayStatusType {

    /**
     * Playback status values; the class does not set an order or any codes, so callers must
     * compare constants by identity only.
     */
    eStreamStartRequest,//请求播放
    eStreamPlayed,//已经在播放中
    ePlayFirstFrame,//显示第一帧
    ePlayEnd,//播放结束
    eNetworkaAbort,//网络中断
    ePlayFailed,//播放失败
    eBadFile,//坏文件
    eSeekFailed,
    eSeekSuccess,
    eSeekCrossBorder,
    eStatusUnknow,
    eStatusTimeOut,
    eStatusPlayReady, //开始播放
    eStatusPauseReady,  //暂停
    ePlayOver,  // 回放播放结束
    ePlayNoPermission,  // 没有权限
}
