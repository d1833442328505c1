/*
 * Sets the rectangle a device watches for motion through the DMS API and reads back an empty
 * acknowledgement. The caller writes the device id, an optional path suffix and the Region string
 * into data. build() turns the body into XML and posts it to the device's motion-detect-window
 * path using buildDmsApi. createResponse() provides the Response for parse().
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

/**
 * Set Motion Detect Window
 */
public class SetMotionDetectWindow extends DmsApiRequest {
    public SetMotionDetectWindow.RequestData data;

    public SetMotionDetectWindow() {
        data = new SetMotionDetectWindow.RequestData();
    }

    @Override
    public boolean build() {
        String uri;

        // Example: devId "cam01" with optional "main" gives "POST
        // /device/cam01/motion-detect-window/main".
        uri = "POST /device/" + data.devId + "/motion-detect-window";

        if (data.optional != null)
            uri = uri + "/" + data.optional;
        // Region is sent as a single string, so the four numbers and their spacing reach the
        // device exactly as given.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
                + new HSxml().toXml(data.body) + "</body>";
        return buildDmsApi(uri, body);
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetMotionDetectWindow.Response();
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
            // When no body section is found, data keeps its null default.
            if (xml != null) {
                data = hsXml.fromXml(getBody(), ResponseData.class);
            }
        }
    }


    public static class RequestData {
        public String devId;    // from client (need to fill in)
        public String optional;    // from client (need to fill in)
        public final String METHOD = "POST";
        public final String CMD = "motion-detect-window";

        public Body body;    // from client (need to fill in)
        //REMARK 四个点的坐标（x1, y1, x2, y2）;
        //REMARK x1、y1为左上角点坐标；x2、y2为右下角点坐标；
        //REMARK 以左上角点为坐标原点；
        //REMARK 以空格隔开，例如：00 00 128 144

        public RequestData() {
            body = new Body();
        }

        public static class Body {
            /**
             * Example: "10 20 110 220" marks a 100-wide, 200-high box whose top-left corner is at
             * (10, 20). No count or order check is made here.
             */
            public String Region;
        }
    }
}
