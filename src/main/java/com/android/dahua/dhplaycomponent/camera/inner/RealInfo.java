/*
 * Extends BaseCameraParam with live-stream choices: stream type, start channel index, a separate
 * number string, a permission-check flag, a track id and media type. DPSRTCameraParam holds one of
 * these, and every accessor just stores or returns its field.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.camera.RTCamera.BaseCameraParam;

public class RealInfo extends BaseCameraParam  {
    private int streamType;
    /**
     * startChannelIndex and mediaType are ints that read 0 until set, and no range is enforced.
     */
    private int startChannelIndex;
    /**
     * separateNum is a String, not an int, so it is passed through as text.
     */
    private String separateNum;
    /**
     * Defaults to false, so an instance built without setCheckPermission reports no permission
     * check.
     */
    private boolean isCheckPermission;
    private String trackID;
    private int mediaType;
    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStartChannelIndex() {
        return startChannelIndex;
    }

    public void setStartChannelIndex(int startChannelIndex) {
        this.startChannelIndex = startChannelIndex;
    }

    public String getSeparateNum() {
        return separateNum;
    }

    public void setSeparateNum(String separateNum) {
        this.separateNum = separateNum;
    }

    public boolean isCheckPermission() {
        return isCheckPermission;
    }

    public void setCheckPermission(boolean checkPermission) {
        isCheckPermission = checkPermission;
    }

    public String getTrackID() {
        return trackID;
    }

    public void setTrackID(String trackID) {
        this.trackID = trackID;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }


}
