/*
 * Wraps a real-time stream address request for one device channel in a Callable so the blocking
 * REST call runs on a pool thread rather than the caller's.
 */
package com.cloud.saas.rest;

import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Callable;

public class GetRTRestUrlByMTSTask implements Callable<String>{

    String deviceSn;
    int channelId;
    int streamMode;
    boolean isEncrypt;
    long context;

    public GetRTRestUrlByMTSTask(String deviceSn, int channelId, int streamMode, boolean isEncrypt, long context) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.isEncrypt = isEncrypt;
        this.context = context;
    }

    @Override
    public String call() throws Exception {

        LogHelper.d("LCSDK", "GetRTRestUrlByMTSTask", null);
        // The string is a URL, a numeric error code as text, or null when the server reported
        // success without a resource. This path treats only a filtered code of 0 as success.
        return RestApi.getInstance().GetRealPlayAddressByMTS(deviceSn, channelId, streamMode, isEncrypt, context);
    }
}
