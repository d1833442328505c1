/*
 * Wraps a real-time stream address request for one device channel and stream mode in a Callable,
 * letting the blocking REST call run on the shared pool.
 */
package com.cloud.saas.rest;

import com.mm.android.dahua.utility.LogHelper;

import java.util.concurrent.Callable;

public class GetRTRestUrlTask implements Callable<String>{
    
    String deviceSn;
    int channelId;
    int streamMode;
    boolean isEncrypt;
    long context;
    
    public GetRTRestUrlTask(String deviceSn, int channelId, int streamMode, boolean isEncrypt, long context){
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.isEncrypt = isEncrypt;
        this.context = context;
    }

    @Override
    public String call() throws Exception {
        
        LogHelper.d("LCSDK", "GetRTRestUrlTask", null);
        // Returns a URL, a numeric error code as text such as "-2" when RestApi has no client, or
        // null when success came without a resource.
        return RestApi.getInstance().GetRealPlayAddress(deviceSn, channelId, streamMode, isEncrypt, context);
    }

}
