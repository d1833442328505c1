/*
 * Adds reverse play, a start offset and a speed to RTSPBaseCameraParam, each an int or boolean
 * stored as given.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;

/**
 * RTSP回放的Camera配置参数对象
 */
public class RTSPPBCameraParam extends RTSPBaseCameraParam {
    private boolean isReverse;// 是否倒放
    private int offsetTime;  //播放起始时间
    private int speed;  //回放速度,取值范围 1 /8,1/4,1/2,1,2,4,8


    public int getOffsetTime() {
        return offsetTime;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    /**
     * No check limits speed to the listed rates; any int is stored.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }


}
