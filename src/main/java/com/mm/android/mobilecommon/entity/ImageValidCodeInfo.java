/*
 * Holds an image verification code: its id, the image string and an integer expiry, with a
 * readable toString.
 */
package com.mm.android.mobilecommon.entity;

public class ImageValidCodeInfo extends DataInfo {
    
    private String codeId;
    private String image;
    private int expiredTime;
    
    public String getCodeId() {
        return codeId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public String getImage() {
        return image;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setImage(String image) {
        this.image = image;
    }
    
    /**
     * Overrides DataInfo's uuid text form with the three fields, one per line, which is what logs
     * and string concatenation will show.
     */
    @Override
    public String toString() {
        StringBuffer buffer= new StringBuffer();
        buffer.append("codeId == ").append(codeId).append("\n")
                .append("image == ").append(image).append("\n")
                .append("expiredTime == ").append(expiredTime);
        return buffer.toString();
    }

}
