/*
 * Mutable holder of cloud talk settings that CloudBaseTalk nests and Gson writes out field by
 * field. Only the fields reach the JSON, so the keys are field names such as server_ip and isroute
 * rather than accessor names such as getServerIp and isRoute. Unset strings stay null and unset
 * ints stay zero until a setter runs.
 */
package com.android.dahua.dhplaycomponent.audiotalk.param.inner;

public class CloudBaseTalkParam {
    private String cameraID;
    private String userId;
    /**
     * The field name is the JSON key, so renaming it to match isRoute would change the serialized
     * output.
     */
    private boolean isroute;
    /**
     * This flag is an int, not a boolean, despite the is prefix; setUseHttps and isUseHttps pass
     * any value through unchecked.
     */
    private int isUseHttps;
    private String dpRestToken;
    private String regionId;
    private int transMode;
    private String domainId;
    /**
     * The key keeps the underscore spelling while the accessors use camel case; the same holds for
     * server_port.
     */
    private String server_ip;
    private int server_port;
    private int talkType;
    //编码参数
    private int encodeType;
    private int sampleRate;
    private int sampleDepth;
    //getter

    public String getCameraID() {
        return cameraID;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDpRestToken() {
        return dpRestToken;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public String getRegionId() {
        return regionId;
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

    public String getUserId() {
        return userId;
    }

    /**
     * This boolean getter is named isRoute while the field is isroute; only the field name appears
     * in the JSON.
     */
    public boolean isRoute() {
        return isroute;
    }

    public int isUseHttps() {
        return isUseHttps;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setDpRestToken(String dpRestToken) {
        this.dpRestToken = dpRestToken;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRoute(boolean route) {
        isroute = route;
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

    public void setUseHttps(int useHttps) {
        isUseHttps = useHttps;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
