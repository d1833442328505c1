package com.mm.easy4IpApi;

/**
 * SDK回调接口.
 */
public interface ISdkListener {
    /**
     * SDK状态回调.
     *
     * @param status SDK状态
     */
    void onStatus(int status);
}
