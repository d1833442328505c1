/*
 * Carries the metadata of one download as a value object filled in by a single constructor call,
 * with only the record id and file name readable through getters. Copies come from clone. equals
 * and hashCode agree on the pair of task key and record id, so two tasks with the same pair count
 * as one in hash-based collections even when path, progress or state differ.
 */
package com.mm.android.mobilecommon.entity.download;

/**
 * Holds one download's metadata. Equality and the hash use only taskKey and recordId.
 */
public class DownloadTask implements Cloneable {
    public String url;
    private String fileName;
    private String taskKey;
    private String filePath;
    private long recordId;
    private String remoteUrl;
    private String thumbnailUrl;
    private long fileSize;
    private long downloadedSize;
    private float progress;
    private String errorMessage;
    /**
     * Declared volatile so a state written by one thread is seen by other threads without locking;
     * no other field has that guarantee.
     */
    private volatile int state;
    private long createTime;
    private String owner;
    private String extra;
    private String mimeType;
    /**
     * The -1 default is always overwritten, since the only constructor assigns priority.
     */
    private int priority = -1;

    public DownloadTask(String fileName, String taskKey, String filePath, long recordId, String remoteUrl,
                        String thumbnailUrl, long fileSize, long downloadedSize, float progress,
                        String errorMessage, int state, String url, long createTime, String owner,
                        String extra, String mimeType, int priority) {
        this.fileName = fileName;
        this.taskKey = taskKey;
        this.filePath = filePath;
        this.recordId = recordId;
        this.remoteUrl = remoteUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.fileSize = fileSize;
        this.downloadedSize = downloadedSize;
        this.progress = progress;
        this.errorMessage = errorMessage;
        this.state = state;
        this.url = url;
        this.createTime = createTime;
        this.owner = owner;
        this.extra = extra;
        this.mimeType = mimeType;
        this.priority = priority;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public Object clone() {
        DownloadTask o = null;
        try {
            // Object.clone copies each field; the String fields are shared, which is harmless
            // because Strings are immutable.
            o = (DownloadTask) super.clone();
        } catch (CloneNotSupportedException e) {
            // The fallback rebuilds the copy from the same field values through the constructor.
            o = new DownloadTask(fileName, taskKey, filePath, recordId, remoteUrl, thumbnailUrl, fileSize,
                    downloadedSize, progress, errorMessage, state, url, createTime, owner, extra, mimeType, priority);
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadTask other = (DownloadTask) obj;
        // Two null task keys count as equal, so tasks without a key match on record id alone.
        if (taskKey == null) {
            if (other.taskKey != null)
                return false;
        } else if (!taskKey.equals(other.taskKey))
            return false;
        if (recordId != other.recordId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 31 + ((taskKey == null) ? 0 : taskKey.hashCode());
        // The int product is widened to long when recordId is added, then truncated back to int;
        // for a null key and recordId 5 this gives 31 * 31 + 5 = 966.
        return (int) (prime * result + recordId);
    }

    @Override
    public String toString() {
        return "DownloadTask [mFilePath=" + filePath + ", mRecordId=" + recordId + "]";
    }

}
