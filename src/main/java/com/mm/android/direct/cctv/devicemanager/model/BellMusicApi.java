/*
 * Declares doorbell ring-tone operations for a device serial; each call reports its outcome
 * through the given Handler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

public interface BellMusicApi {

    void setBellMusic(String devSn, int position,final Handler handler);
    void testBellRing(String devSn, int position,List<String> cameraList,final Handler handler);
    void getBellMusicList(String devSn,Handler handler);
}
