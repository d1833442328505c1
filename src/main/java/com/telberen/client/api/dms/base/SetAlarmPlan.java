/*
 * Replaces a device's list of schedule rules through the DMS API. The rules are posted to the
 * device's scene path, and an empty acknowledgement is read back. Callers set data.devId and may
 * set data.optional, then append RuleStructElement entries to data.body.Rule before build()
 * serialises them. createResponse() provides the matching Response, whose parse() maps the reply
 * onto ResponseData.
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
 * 修改布防时间请求，传输模式: 控制
 */
public class SetAlarmPlan extends DmsApiRequest {
    public SetAlarmPlan.RequestData data;

    public SetAlarmPlan() {
        data = new SetAlarmPlan.RequestData();
    }

    @Override
    public boolean build() {
        String uri;

        // The path segment is "scene", the same value held in CMD. Example: devId "d1" with no
        // optional gives "POST /device/d1/scene".
        uri = "POST /device/" + data.devId + "/scene";

        // A non-null optional adds one more path segment. An empty string leaves a trailing slash.
        if (data.optional != null)
            uri = uri + "/" + data.optional;
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><body>"
                + new HSxml().toXml(data.body) + "</body>";
        return buildDmsApi(uri, body);
    }

    @Override
    public TelberenResponse createResponse() {
        return new SetAlarmPlan.Response();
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
        public String devId;    // from client (need to fill in)
        public String optional;    // from client (need to fill in)
        public final String METHOD = "POST";
        public final String CMD = "scene";

        public Body body;    // from client (need to fill in)

        public RequestData() {
            body = new Body();
        }

        public static class Body {

            /**
             * One schedule entry. All four values are plain strings passed through to the XML
             * unchanged, with no format checks here.
             */
            public static class RuleStructElement {
                public String Mode;
                public String Period;
                public String BeginTime;
                public String EndTime;
            }

            /**
             * The list is created in the constructor, so callers can add rules straight away
             * without a null check.
             */
            public List<RuleStructElement> Rule;

            public Body() {
                Rule = new ArrayList<RuleStructElement>();
            }
        }
    }
}
