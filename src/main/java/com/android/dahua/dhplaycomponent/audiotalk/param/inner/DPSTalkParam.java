/*
 * Mutable holder of DPS talk settings that DPSTalk nests; Gson writes its fields by name, and no
 * setter checks a value.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

public class DPSTalkParam {
    /**
     * Unset strings stay null and unset ints stay zero until a setter runs.
     */
    private  String cameraID;
    private  String dpHandle ;
    private   int transMode;

    /**
     * encodeType, sampleRate and sampleDepth take values of the same kind as the TalkParam
     * constants, such as sampleRate 16000 with sampleDepth 16; talkType and transMode have no
     * constants in these files.
     */
    private int talkType ;
    private int encodeType;
    private int sampleRate;
    private int sampleDepth;
    //getter

    public String getCameraID() {
        return cameraID;
    }

    public String getDpHandle() {
        return dpHandle;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getTalkType() {
        return talkType;
    }

    public int getTransMode() {
        return transMode;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setDpHandle(String dpHandle) {
        this.dpHandle = dpHandle;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }
}
