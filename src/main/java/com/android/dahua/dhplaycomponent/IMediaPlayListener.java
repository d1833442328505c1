package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/**
 * 类作用描述
 * DESC 视频流回调
 * 类名称：IMediaPlayListener
 * 类描述：视频流回调
 */
public class IMediaPlayListener {

    /**
     * Every callback has an empty default body, so subclasses override only the events they need.
     */
    public void onPlayeStatusCallback(int winID, PlayStatusType playStatusType, int descValue) {

    }

    /**
     * Raw frame bytes for a window. frameLen gives the valid length.
     */
    public void onReceiveData(int winID, byte[] frameData, int frameLen) {

    }

    /**
     * Variant carrying only a data size, without the bytes.
     */
    public void onReceiveData(int winID, int size) {

    }

    /**
     * @brief 获取码流信息
     */
    public void onShowBitrate(int winID, float bitrateValue) {

    }

    /**
     * 分辨率信息回调，画布缩放
     *
     * @param winID 当前窗口的下标
     * @param nX    X分量
     * @param nY    Y分量
     */
    public void onResolutionChanged(int winID, int nX, int nY) {

    }

    /**
     * 时间回调的时间
     *
     * @param winID    当前窗口的下标
     * @param pts      帧的相对时间戳
     * @param sourtime 原文件时间
     */
    public void onPlayerTimeAndStamp(int winID, long pts, long sourtime) {

    }

    /**
     * 原时间回调的时间
     *
     * @param winID    当前窗口的下标
     * @param sourtime 原文件时间有效时间
     */
    public void onPlayTime(int winID, long sourtime) {

    }


    /**
     * @param winID    当前窗口的下标
     */
    public void onFileTime(int winID, long curTime, long sourtime) {

    }
}
