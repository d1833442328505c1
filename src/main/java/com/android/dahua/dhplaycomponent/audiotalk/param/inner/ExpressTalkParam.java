/*
 * Mutable holder of express talk settings that ExpressTalk nests; Gson writes the fields by name,
 * so server_ip is the key even though the accessors say ServerIp.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

public class ExpressTalkParam {

    private  String cameraID;
    /**
     * The token is stored as given and written into the JSON with the other fields.
     */
    private  String dpRestToken;
    private  String server_ip;
    /**
     * This is a plain int with no range check, so any value set is serialized.
     */
    private  int server_port;
    private int transMode;

    /**
     * talkType and transMode have no matching constants in these files.
     */
    private  int talkType;
    /**
     * These take values of the same kind as TalkParam's encode, rate and depth constants, for
     * example encodeType 22 with sampleRate 8000 and sampleDepth 8; none of them is checked.
     */
    private int encodeType;
    private int sampleRate;
    private int sampleDepth;
    //getter

    public String getCameraID() {
        return cameraID;
    }

    public String getDpRestToken() {
        return dpRestToken;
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

    public String getServerIp() {
        return server_ip;
    }

    public int getServerPort() {
        return server_port;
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

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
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

    public void setServerIp(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setServerPort(int server_port) {
        this.server_port = server_port;
    }

    public void setTalkType(int talkType) {
        this.talkType = talkType;
    }

    public void setTransMode(int transMode) {
        this.transMode = transMode;
    }
}
