/*
 * Wraps a playback address lookup for a single recorded file in a Callable, so the REST call runs
 * off the calling thread.
 */
package com.cloud.saas.rest;

import java.util.concurrent.Callable;

public class GetRecordExRestUrlTask implements Callable<String>{
    
    String deviceSn;
    String fileId;
    boolean isEncrypt;
    long context;
    
    public GetRecordExRestUrlTask(String deviceSn, String fileId, boolean isEncrypt, long context){
        this.deviceSn = deviceSn;
        this.fileId = fileId;
        this.isEncrypt = isEncrypt;
        this.context = context;
    }

    @Override
    public String call() throws Exception {
        
        // Returns a URL, an error code in decimal text, or null on a success that carries no
        // resource.
        return RestApi.getInstance().GetRecordPlayAddressEx(deviceSn, fileId, isEncrypt, context);
    }

}
