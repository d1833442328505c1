/*
 * Receives talk URL results, error codes and start/stop notices from DoorTalker.
 */
package com.mm.android.direct.door;

/**
 * 对讲回调接口，定义语音对讲的核心回调方法
 */
public interface DoorTalkCallback
{
    void onTalkUrlResult(String url, int winIndex, String deviceSn);

    void onTalkStart();

    void onTalkStop();
}
