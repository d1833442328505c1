/*
 * Wraps a P2P port lookup for one device in a Callable so it runs on a pool thread, with the port
 * returned through the Future.
 */
package com.cloud.saas.rest;

import com.cloud.saas.login.Login;

import java.util.concurrent.Callable;

public class GetP2PUrlTask implements Callable<Integer> {
    
    String deviceSn;
    int channelId;
    int streamMode;
    long context;
    
    public GetP2PUrlTask(String deviceSn, int channelId, int streamMode, long context){
        
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.context = context;
    }

    @Override
    public Integer call() throws Exception {

        // Passes the serial, the fixed value 5000 and the context token to Login; any exception
        // reaches the caller wrapped by Future.get.
        return Login.getInstance().getP2PPort(deviceSn,5000,context);
    }

}
