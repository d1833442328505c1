/*
 * Mutable holder of call settings shared by RTPOUDPTalk and SIPTalk, which nest it under different
 * keys. Gson writes the fields by name, so the keys are tId and vPort while the accessors read
 * getTId and getVPort.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

public class RtpoudpTalkParam {
    /**
     * Unset strings stay null and unset ints stay zero until a setter runs.
     */
    private   String userId;
    private   String serverIp;
    private   String localIp;
    /**
     * port and vPort are plain ints with no range check.
     */
    private    int port;
    private int vPort;
    /**
     * The call and dialog identifiers are stored as given; nothing here checks them.
     */
    private  int tId;
    private  int dlgId;
    private  int callType;
    private  int callId;
    /**
     * packType takes the same kind of value as TalkParam's packet types, which are 0 or 1 there;
     * encodeType, sampleRate and sampleDepth match its other constants, and none of them is
     * checked.
     */
    private int packType;
    private int encodeType;
    private int sampleRate;
    private int sampleDepth;
    //getter

    public int getCallId() {
        return callId;
    }

    public int getCallType() {
        return callType;
    }

    public int getDlgId() {
        return dlgId;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public String getLocalIp() {
        return localIp;
    }

    public int getPackType() {
        return packType;
    }

    public int getPort() {
        return port;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getTId() {
        return tId;
    }

    public String getUserId() {
        return userId;
    }

    public int getVPort() {
        return vPort;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public void setDlgId(int dlgId) {
        this.dlgId = dlgId;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setTId(int tId) {
        this.tId = tId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVPort(int vPort) {
        this.vPort = vPort;
    }
}
