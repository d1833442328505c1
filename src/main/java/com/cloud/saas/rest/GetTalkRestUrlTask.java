/*
 * Wraps a talk stream address request for one device in a Callable so that RestApi's blocking call
 * runs on a pool thread.
 */
package com.cloud.saas.rest;

import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Callable;

public class GetTalkRestUrlTask implements Callable<String> {

    String deviceSn;
    int channelId;
    boolean isEncrypt;

    public GetTalkRestUrlTask(String deviceSn, int channelId, int type, boolean isEncrypt) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.isEncrypt = isEncrypt;
    }

    @Override
    public String call() throws Exception {

        LogHelper.d("LCSDK", "AsynGetTalkPlayAddress", null);
        // The arguments go in channel, encryption, serial order. The result is a URL, an error
        // code as text, or null on a success that carries no resource.
        return RestApi.getInstance().AsynGetTalkPlayAddress(channelId, isEncrypt, deviceSn);
    }

}
