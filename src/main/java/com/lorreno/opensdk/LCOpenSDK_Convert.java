/*
 * Wraps one native conversion object from MediaConvert: the constructor obtains its handle, each
 * method forwards its arguments with that handle, and finalize releases the handle when the
 * wrapper is finalized. mIndex mirrors the last value passed to setIndex, so getIndex answers
 * without a native call and returns -1 until setIndex has run.
 */
package com.lorreno.opensdk;

import com.lorreno.common.convert.MediaConvert;

/**
 * 格式转换
 */
public class LCOpenSDK_Convert {
    public final static String TAG = "LCOpenSDK_Convert";
    private long mHandle = 0;
    private int mIndex = -1;

    public LCOpenSDK_Convert() {
        mHandle = MediaConvert.createObject();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        MediaConvert.destroyObject(mHandle);
    }

    /**
     * 获取索引
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 设置索引
     * @param index
     */
    public void setIndex(int index) {
        mIndex = index;
        MediaConvert.setIndex(index, mHandle);
    }
    
    public void setListener(LCOpenSDK_ConvertListener listen) {
    	MediaConvert.setListener(listen, mHandle);
    }

    /**
     * 开始转码
     * @param filePath 源文件的本地路径
     * @param saveFilePath 转换后文件的本地保存路径
     * @param timeout 超时时间
     */
    public int startConvert(String filePath, String saveFilePath, int timeout) {
    	return MediaConvert.startConvert(filePath, saveFilePath, timeout, mHandle);
    }

    /**
     * 停止转码
     */
    public int stopConvert() {
    	return MediaConvert.stopConvert(mHandle);
    }
}
