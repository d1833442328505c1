package com.lorreno.opensdk.api;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.client.Client;

/**
 * Stand-in for the maker's open-platform REST entry: requests go through one Client to the host
 * set with setHost (a setting of the app).
 */
public class LCOpenSDK_Api_Impl {
    private static final Client CLIENT = new Client();

    public static BaseResponse request(BaseRequest request, int timeout) throws Exception {
        return CLIENT.request(request, timeout);
    }

    public static void setHost(String host) {
        CLIENT.setHost(host);
    }
}
