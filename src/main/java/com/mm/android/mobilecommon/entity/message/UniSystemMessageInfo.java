/*
 * Holds a system message: a Type, title, content, link URL and image URL on top of the common
 * message fields.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniSystemMessageInfo extends UniMessageInfo {

    /**
     * Null until setType is called, so callers switching on getType must handle null.
     */
    private Type mType;
    private String mTitle;
    private String mContent;
    private String mURL;
    private String mImgURL;

    public UniSystemMessageInfo() {
    }


    public String getContent() {
        return mContent;
    }

    public String getImgURL() {
        return mImgURL;
    }

    public String getTitle() {
        return mTitle;
    }

    public Type getType() {
        return mType;
    }

    public String getURL() {
        return mURL;
    }


    public void setContent(String content) {
        this.mContent = content;
    }

    public void setImgURL(String imgURL) {
        this.mImgURL = imgURL;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public void setURL(String url) {
        this.mURL = url;
    }

    public enum Type {
        System, Activity, LorreNo
    }
}
