/*
 * Reads and writes each local setting through the ConfigPreferences instance for the context given
 * at construction. Nothing is cached here, so every getter returns whatever ConfigPreferences
 * currently holds.
 */
package com.mm.android.direct.cctv.localsetting.model;

import android.content.Context;

import com.mm.android.direct.config.ConfigPreferences;

public class LocalSettingModel implements LocalSettingStore {

    /**
     * Used only to look up ConfigPreferences, which is fetched again on every method call.
     */
    private Context context;


    /**
     * LocalSettingPresenterImpl supplies the view's context here.
     */
    public LocalSettingModel(Context context) {
        this.context = context;
    }



    @Override
    public int getPtz() {
        return ConfigPreferences.getInstance(context).getPtz();
    }

    @Override
    public void setPtz(int ptz) {
        ConfigPreferences.getInstance(context).setPtz(ptz);
    }

    @Override
    public void setHardDecoding(boolean hardware) {
        // Hard decoding is the only boolean setting; all the others are ints.
        ConfigPreferences.getInstance(context).setHardDecoding(hardware);
    }

    @Override
    public int getCaptureMode() {
        return ConfigPreferences.getInstance(context).getCaptureMode();
    }

    @Override
    public void setCaptureMode(int mode) {
        ConfigPreferences.getInstance(context).setCaptureMode(mode);
    }

    @Override
    public int getPushTime() {
        return ConfigPreferences.getInstance(context).getPushTime();
    }

    @Override
    public void setPushTime(int time) {
        ConfigPreferences.getInstance(context).setPushTime(time);
    }

    @Override
    public int getPreplaybackTime() {
        // The store's "Preplayback" methods map to ConfigPreferences' getPrePlaybackTime and
        // setPrePlaybackTime.
        return ConfigPreferences.getInstance(context).getPrePlaybackTime();
    }

    @Override
    public void setPreplaybackTime(int time) {
        ConfigPreferences.getInstance(context).setPrePlaybackTime(time);
    }

    @Override
    public void setDenoise(int flag) {
        ConfigPreferences.getInstance(context).setDenoise(flag);
    }

    @Override
    public boolean isHardDecoding() {
        return ConfigPreferences.getInstance(context).isHardDecoding();
    }

    @Override
    public int getDenoise() {
        return ConfigPreferences.getInstance(context).getDenoise();
    }
}
