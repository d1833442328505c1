/*
 * A named item with a picture URL and an optional device serial code; only the name can change
 * after construction.
 */
package com.mm.android.mobilecommon.entity;

public class CollectionPointInfo extends DataInfo {

    private String mName;
    private String mPicUrl;
    private String mDeviceSnCode;

    /**
     * This form leaves mDeviceSnCode null.
     */
    public CollectionPointInfo(String name,String mPicUrl) {
        this.mPicUrl = mPicUrl;
        mName = name;
    }

    /**
     * The third argument is what getDeviceSnCode returns later.
     */
    public CollectionPointInfo(String name, String mPicUrl, String id) {
        this.mPicUrl = mPicUrl;
        mName = name;
        mDeviceSnCode = id;
    }


    public String getDeviceSnCode() {
        return mDeviceSnCode;
    }

    public String getName() {
        return mName;
    }
    public void setName(String name) {
        mName = name;
    }
    public String getPicUrl() {
        return mPicUrl;
    }
}
