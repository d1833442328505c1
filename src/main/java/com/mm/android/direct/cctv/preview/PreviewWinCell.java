/*
 * Holds the state of a single preview window: its window index, channel, stream, preview type,
 * serial number, and playback and talk flags. It is a plain holder with no logic except toString,
 * which prints all fields except streamIndex.
 */
package com.mm.android.direct.cctv.preview;

public class PreviewWinCell {

    private boolean isPlaySuccess = false;
    private boolean isVTO = false;
    private boolean isPlayBack = false;
    private boolean isTalking = false;
    /**
     * Starts at 3 until setPreviewType is called.
     */
    private int previewType = 3;
    private String sn;
    private int channelNum;
    /**
     * Position of this cell within the play window grid.
     */
    private int winIndex;
    /**
     * Kept separately from previewType and left out of toString.
     */
    private int streamIndex;

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setTalking(boolean talking) {
        isTalking = talking;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getSn() {
        return sn;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    @Override
    public String toString() {
        return "PreviewWinCell{" +
                "isPlaySuccess=" + isPlaySuccess +
                ", isVTO=" + isVTO +
                ", isPlayBack=" + isPlayBack +
                ", isTalking=" + isTalking +
                ", previewType=" + previewType +
                ", sn=" + sn +
                ", channelNum=" + channelNum +
                ", winIndex=" + winIndex +
                '}';
    }
}
