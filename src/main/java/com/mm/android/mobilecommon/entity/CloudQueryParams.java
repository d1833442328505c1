package com.mm.android.mobilecommon.entity;

/**
 * Query settings for recorded media, with defaults used when nothing is set.
 */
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
     * Zero until setCursorTime is called.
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
     * Null until setPageToken is called.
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

}
