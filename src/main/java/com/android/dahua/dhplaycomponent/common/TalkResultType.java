package com.android.dahua.dhplaycomponent.common;

/**
 * 对讲结果类型
 */
public enum TalkResultType {
    /**
     * Results of a talk (two-way audio) request; they carry no numeric codes, and eTalkUnknow
     * covers any unmatched result.
     */
    eTalkFailed,//对讲请求失败
    eTalkSuccess,//对讲请求成功
    eTalkReStart,//对讲重连
    eSampleAudioFailed,//对讲采集音频失败
    eTalkUnknow
}
