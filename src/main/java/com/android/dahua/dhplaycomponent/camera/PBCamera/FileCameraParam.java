/*
 * Holds a file path, a file type, an encryption flag and a psk for file playback, with field
 * defaults that apply until a setter overwrites them.
 */
package com.android.dahua.dhplaycomponent.camera.PBCamera;

public class FileCameraParam {
    private String filePath = "/storage/emulated/0/easy4ip/D41EFDF1CF600073F2663C7D2FA53D92/video/20170822093732.mp4";
    /**
     * Defaults to 1, alongside a preset filePath, so an instance built without setters still
     * carries a path and a type.
     */
    private int fileType = 1;
    private boolean isEncrypt = false;//aes
    private String psk = "";

    public String getFilePath() {
        return filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public String getPsk() {
        return psk;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

}
