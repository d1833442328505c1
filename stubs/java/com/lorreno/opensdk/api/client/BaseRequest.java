package com.lorreno.opensdk.api.client;

import java.net.HttpURLConnection;

/**
 * Stand-in for the maker's open-platform REST request base: a request builds its body, names its
 * method, path, content type and API id, may add headers, and makes its response object.
 */
public abstract class BaseRequest {
    protected String body = "";
    protected String uri = "/";
    protected String method = "POST";
    protected String apiId = "";

    /** Builds the request body for the count-th request of the client; false to skip sending. */
    public boolean build(int count) {
        return true;
    }

    public String getUri() {
        return uri;
    }

    public String getContentType() {
        return "application/json";
    }

    public void setHeadvalue(HttpURLConnection conn) {
    }

    public String getMethod() {
        return method;
    }

    public String getBody() {
        return body;
    }

    public String getApiId() {
        return apiId;
    }

    public abstract BaseResponse createResponse();
}
