package com.mm.android.direct.cctv.devicemanager.model;

/**
 * Callbacks from SharedAccountModel run on the thread that created the model.
 */
public interface DataListener<T> {
    /**
     * 获取数据成功的回调
     * @param responseBody 响应实体
     */
    void onSuccess(T responseBody);

    /**
     * 获取数据失败的回调
     * @param errorMessage 错误信息（可直接弹toast）
     */
    void onFailure(String errorMessage);
}
