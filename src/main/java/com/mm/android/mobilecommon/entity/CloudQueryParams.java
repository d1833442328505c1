/*
 * Holds the filter and paging values for one record search: device, channel, time range, record
 * and event type, stream, and how many records to return. Several getters and setters are second
 * names for one field. channelNo is reached through channel, channelNum, channelIndex and
 * channelId, deviceSn through deviceSnCode and deviceId, and startTime through beginTime. The page
 * offset is derived from pageNo and pageSize rather than stored.
 */
package com.mm.android.mobilecommon.entity;

public class CloudQueryParams {

    //查询类型
    private int searchType = 2;

    /**
     * 查询开始时间
     */
    private long startTime;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 查询起始位置的录像Id，默认值为-1
     */
    private long recordId = -1;

    /**
     * 查询结束时间
     */
    private long endTime;

    /**
     * Starts at 0 and changes only through setCursorTime; nothing in this class derives it from
     * startTime or endTime.
     */
    private long cursorTime;

    /**
     * 每页数据量，默认值为30
     */
    private int pageSize = 30;
    /**
     * 页值
     */
    private int pageNo = 1;

    /**
     * 通道号
     */
    private int channelNo;

    /**
     * 查询的总记录数
     */
    private int total;

    /**
     * 录像类型
     */
    private int recordType;


    /**
     * 事件类型
     */
    private String eventType = "all";


    /**
     * Null until setPageToken is called; it is kept apart from pageNo, which is what getStart
     * uses.
     */
    private String pageToken;

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    /**
     * 设备序列号
     */
    private String deviceSn;

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * total is only stored here; getStart and getLimit do not use it to bound the page.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setCursorTime(long cursorTime) {
        this.cursorTime = cursorTime;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /**
     * Changes both the page length from getLimit and the offset from getStart. It does not change
     * maxCount, which getCount returns and which also starts at 30.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCursorTime() {
        return cursorTime;
    }

    public String getPageToken() {
        return pageToken;
    }

    public long getRecordId() {
        return recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getTotal() {
        return total;
    }

    public String getEventType() {
        return eventType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }


    /** The record type asked for by name (a RecordEventType description); null for all. */
    private String type;

    /** The device's login handle, for queries made on the device itself. */
    private long loginHandle;

    /** Where the device is registered (2: not in the account's list). */
    private int devPlatform;

    /** The stream whose records are asked for (0 main, 1 sub). */
    private int streamType;

    /** At most this many records in one answer. */
    private int maxCount = 30;

    /**
     * setChannel and setChannelNum both write channelNo, the same field that setChannelNo writes.
     */
    public void setChannel(int channel) {
        this.channelNo = channel;
    }

    public int getChannel() {
        return channelNo;
    }

    public void setChannelNum(int channel) {
        this.channelNo = channel;
    }

    public int getChannelIndex() {
        return channelNo;
    }

    public int getChannelId() {
        return channelNo;
    }

    public String getDeviceSnCode() {
        return deviceSn;
    }

    public String getDeviceId() {
        return deviceSn;
    }

    public long getBeginTime() {
        return startTime;
    }

    /**
     * Stores the name in type, which getType and getRecordEventType return. The int recordType
     * that getRecordType returns is a separate field, and this method leaves it unchanged.
     */
    public void setRecordType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getRecordEventType() {
        return type;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** The index of the first record of the page asked for. */
    public int getStart() {
        // With the default pageNo of 1 the offset is 0 for any page size. A pageNo of 3 with 30
        // per page would give 60, and a pageNo of 0 would give a negative offset.
        return (pageNo - 1) * pageSize;
    }

    /** The records in a page. */
    public int getLimit() {
        return pageSize;
    }

    /**
     * Returns maxCount, which is 30 unless setMaxCount changed it, independent of pageSize.
     */
    public int getCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
