/*
 * Sets the weather region of a device through the DMS API and reads back an empty acknowledgement.
 * Callers fill data.devId, an optional path suffix, and the Province, City and Area strings in
 * data.body. build() serialises them as XML and posts them via buildDmsApi to the device's region
 * path. createResponse() returns the Response that parse() fills.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * Set Weather Area
 */
public class SetWeatherArea extends DmsApiRequest {
    public SetWeatherArea.RequestData data;

    public SetWeatherArea() {
        data = new SetWeatherArea.RequestData();
    }

    @Override
    public boolean build() {
        String uri;

        // The path segment is "region", matching CMD. Example: devId "cam01" gives "POST
        // /device/cam01/region".
        uri = "POST /device/" + data.devId + "/region";

        if (data.optional != null)
            uri = uri + "/" + data.optional;
        // All three strings are serialised. Any left unset are null when HSxml reads them.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
                + new HSxml().toXml(data.body) + "</body>";
        return buildDmsApi(uri, body);
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetWeatherArea.Response();
    }


    public static class ResponseData {
        public int _nouse;    // no param
    }

    public static class Response extends DmsApiResponse {
        public ResponseData data;

        @Override
        public void parse() {
            HSxml hsXml = new HSxml();

            String xml = Utils.getSubString(getBody(), "<body>", "</body>");
            // Without a body section in the reply, data stays null.
            if (xml != null) {
                data = hsXml.fromXml(getBody(), ResponseData.class);
            }
        }
    }


    public static class RequestData {
        public String devId;    // from client (need to fill in)
        public String optional;    // from client (need to fill in)
        public final String METHOD = "POST";
        public final String CMD = "region";

        public Body body;    // from client (need to fill in)

        public RequestData() {
            body = new Body();
        }

        public static class Body {
            public String Province;
            public String City;
            public String Area;
        }
    }
}
