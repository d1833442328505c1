/*
 * Wraps a playback address lookup for one channel over a time range in a Callable. The start and
 * end times are epoch milliseconds that RestApi formats into text.
 */
package com.cloud.saas.rest;

import java.util.concurrent.Callable;

public class GetRecordRestUrlTask implements Callable<String> {
    
    String deviceSn;
    int channelId;
    long startTime;
    long endTime;
    boolean isEncrypt;
    long context;
    
    public GetRecordRestUrlTask(String deviceSn, int channelId, long startTime, long endTime, boolean isEncrypt, long context){
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isEncrypt = isEncrypt;
        this.context = context;
    }

    @Override
    public String call() throws Exception {

        // RestApi takes the channel before the serial, the reverse of this constructor's order.
        // The result is a URL, an error code as text, or null.
        return RestApi.getInstance().GetRecordPlayAddress(channelId, deviceSn, startTime, endTime, isEncrypt, context);
    }

}
