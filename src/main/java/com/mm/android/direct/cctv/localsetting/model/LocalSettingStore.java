/*
 * Declares the reads and writes for the six local settings. LocalSettingModel implements them, and
 * the presenter's model type is bounded by this interface.
 */
package com.mm.android.direct.cctv.localsetting.model;

public interface LocalSettingStore {

    int getPtz();

    void setPtz(int ptz);

    void setHardDecoding(boolean hardware);

    int getCaptureMode();

    void setCaptureMode(int mode);

    int getPushTime();

    void setPushTime(int time);

    int getPreplaybackTime();

    void setPreplaybackTime(int time);

    void setDenoise(int flag);

    boolean isHardDecoding();

    int getDenoise();
}
