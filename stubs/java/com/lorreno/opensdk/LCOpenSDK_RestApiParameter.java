package com.lorreno.opensdk;

import com.lorreno.opensdk.api.RestApiConfig;

/**
 * Stand-in for the maker's SDK holder of the REST API parameters (message center host, client
 * identity) that the business layer is initialised with before each talk, download or server
 * query. The app sets them once (CloudBussiness) and the SDK reads them back.
 */
public class LCOpenSDK_RestApiParameter {
    private static RestApiConfig sConfig = new RestApiConfig();

    public static synchronized RestApiConfig getConfig() {
        return sConfig;
    }

    public static synchronized void setConfig(RestApiConfig config) {
        sConfig = config == null ? new RestApiConfig() : config;
    }
}
