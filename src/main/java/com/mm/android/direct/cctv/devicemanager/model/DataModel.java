/*
 * Shared contract for models that load data asynchronously and report to a DataListener.
 */
package com.mm.android.direct.cctv.devicemanager.model;

public interface DataModel<T> {
    /**
     * 执行数据请求
     */
    public void load();

    /**
     * 设置数据请求后的回调
     */
    public void setListener(DataListener<T> listener);

    /**
     * 清空回调
     */
    public void clearListener();

    /**
     * 清除请求
     */
    public void release();
}
