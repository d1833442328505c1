/*
 * Sends the encoder settings for one or more video streams of a device through the DMS API and
 * reads back an empty acknowledgement. The caller sets data.devId, may set data.optional, and
 * appends one StreamStructElement per stream to data.body.Stream. build() serialises the list into
 * XML and posts it to the device's video-encoding path via buildDmsApi. createResponse() gives the
 * Response that parse() fills.
 */
package com.telberen.client.api.dms.base;

import com.telberen.client.DmsApiRequest;
import com.telberen.client.DmsApiResponse;
import com.telberen.client.TelberenResponse;
import com.telberen.utils.HSxml;
import com.telberen.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Set Video Encoding
 */
public class SetVideoEncoding extends DmsApiRequest {
    public SetVideoEncoding.RequestData data;

    public SetVideoEncoding() {
        data = new SetVideoEncoding.RequestData();
    }

    @Override
    public boolean build() {
        String uri;

        // Example: devId "cam01" gives "POST /device/cam01/video-encoding" when optional is null.
        uri = "POST /device/" + data.devId + "/video-encoding";

        if (data.optional != null)
            uri = uri + "/" + data.optional;
        // Every element in the Stream list is serialised. Settings for streams not in the list are
        // not sent.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
                + new HSxml().toXml(data.body) + "</body>";
        return buildDmsApi(uri, body);
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetVideoEncoding.Response();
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
            if (xml != null) {
                data = hsXml.fromXml(getBody(), ResponseData.class);
            }
        }
    }


    public static class RequestData {
        public String devId;       // from client (need to fill in)
        public String optional;    // from client (need to fill in)
        public final String METHOD = "POST";
        public final String CMD = "video-encoding";

        public Body body;    // from client (need to fill in)

        public RequestData() {
            body = new Body();
        }

        public static class Body {
            //[1,N] stream id1, stream id2...
            public static class StreamStructElement {
                /**
                 * One stream's settings. Example: ID 1, Resolution "1280x720", Fps 25, BitRate 512
                 * and IFrameIntv 50 fall within each commented range. None of these ranges is
                 * checked here.
                 */
                public int ID;    // [1, 2]
                public String Resolution;    // WxH
                public int Fps;    // [15,50]
                public int BitRate;    // [400,1024]
                public int IFrameIntv;    // [30,50]
            }
            public List<StreamStructElement> Stream;

            public Body() {
                // The list starts empty and never null, so callers add elements without creating
                // it themselves.
                Stream = new ArrayList<StreamStructElement>();
            }
        }
    }
}
