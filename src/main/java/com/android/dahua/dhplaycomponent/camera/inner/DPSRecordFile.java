/*
 * Describes one recorded file by its name, begin and end times, length, an ssID, a disk id, a file
 * handler and a record source, all stored and returned unchanged. PlayBackInfo keeps a list of
 * these.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

public class DPSRecordFile {
    private  String fileName;
    /**
     * Nothing ties beginTime to endTime, so an end earlier than the begin is accepted as is.
     */
    private  int beginTime;
    private  int endTime;
    /**
     * fileLength and fileHandler are longs while the times are ints, so setters need the matching
     * type.
     */
    private  long fileLength;
    private int ssID;
    private String diskID;
    private long fileHandler;
    private int recordSource;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * The accessor names spell these fields SsId and DiskId, while the fields are ssID and diskID.
     * Only the names differ; values pass straight through.
     */
    public int getSsId() {
        return ssID;
    }

    public void setSsId(int ssId) {
        this.ssID = ssId;
    }

    public String getDiskId() {
        return diskID;
    }

    public void setDiskId(String diskId) {
        this.diskID = diskId;
    }

    public long getFileHandler() {
        return fileHandler;
    }

    public void setFileHandler(long fileHandler) {
        this.fileHandler = fileHandler;
    }

    public int getRecordSource() {
        return recordSource;
    }

    public void setRecordSource(int recordSource) {
        this.recordSource = recordSource;
    }
}
