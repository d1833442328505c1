/*
 * Describes one recording for playback or listing: identity (id, file name, record path), a time
 * span as long start and end values, size, source type, event type, and device access data such as
 * serial codes, channel index, user name and password. Fields are set and read through plain
 * accessors, and region and streamType are also declared public.
 */
package com.mm.android.mobilecommon.entity;

public class RecordInfo extends DataInfo {
    private String backgroudThumbUrl;
    private String channelIndex;
    private String chnlUuid;
    private String cloudUrl;
    private int devPlatform;
    private String deviceSnCode;
    private int encryptMode;
    private long endTime;
    /**
     * The event type is held twice: eventType as the enum and recordEventType as a free String.
     * The setters do not derive one from the other, so callers must keep them in step if both are
     * used.
     */
    private RecordEventType eventType;
    private String fileName;
    private long id;
    private String ihgSN;
    private String password;
    private String recordEventType;
    private String recordPath;
    /**
     * region and streamType are public, so code can assign them without going through the setters;
     * the accessors read the same fields.
     */
    public String region;
    private long size;
    /**
     * startTime and endTime are independent longs; nothing here checks that endTime is not earlier
     * than startTime.
     */
    private long startTime;
    public String streamType;
    private RecordType type;
    private String username;

    /**
     * Each constant carries a description string, set once in the constructor and returned
     * unchanged by getDescription. Device-side values are words such as "Manual" or "videomotion",
     * while cloud-side values are numeric strings such as "1" or "2000".
     */
    public enum RecordEventType {
        DeviceAll("All"),
        DeviceManual("Manual"),
        DeviceEvent("Event"),
        DeviceHeaderDetect("HeaderDetect"),
        CloudManual("1"),
        CloudVideoMsg("2"),
        CloudAlarmMsg("1000"),
        CloudHeaderDetect("1001"),
        CloudTimeRecord("2000"),
        /**
         * CloudNiceDay, All, Manual and Event share the same description, so mapping a description
         * string back to a constant cannot tell these four apart.
         */
        CloudNiceDay(""),
        SaasDeviceAll("all"),
        DeviceDetect("videomotion"),
        DeviceNormal("normal"),
        DeviceHuman("human"),
        All(""),
        Manual(""),
        Event("");
        
        private String description;

        private RecordEventType(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }
    }

    /**
     * Names the three sources DeviceLocal, PrivateCloud and PublicCloud; the type field stays null
     * until setType is called.
     */
    public enum RecordType {
        DeviceLocal,
        PrivateCloud,
        PublicCloud
    }

    public String getBackgroudThumbUrl() {
        return this.backgroudThumbUrl;
    }

    public String getChannelIndex() {
        return this.channelIndex;
    }

    public String getCloudUrl() {
        return this.cloudUrl;
    }

    public int getDevPlatform() {
        return this.devPlatform;
    }

    public String getDeviceSnCode() {
        return this.deviceSnCode;
    }

    public int getEncryptMode() {
        return this.encryptMode;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public RecordEventType getEventType() {
        return this.eventType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getId() {
        return this.id;
    }

    public String getIhgSN() {
        return this.ihgSN;
    }

    public String getPassword() {
        return this.password;
    }

    public String getRecordEventType() {
        return this.recordEventType;
    }

    public String getRecordPath() {
        return this.recordPath;
    }

    public String getRegion() {
        return this.region;
    }

    public long getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getStreamType() {
        return this.streamType;
    }

    public RecordType getType() {
        return this.type;
    }

    public String getUsername() {
        return this.username;
    }

    public void setBackgroudThumbUrl(String backgroudThumbUrl) {
        this.backgroudThumbUrl = backgroudThumbUrl;
    }

    public void setChannelIndex(String channelIndex) {
        this.channelIndex = channelIndex;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.deviceSnCode = deviceSnCode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventType(RecordEventType eventType) {
        this.eventType = eventType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIhgSN(String ihgSN) {
        this.ihgSN = ihgSN;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRecordEventType(String recordEventType) {
        this.recordEventType = recordEventType;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
