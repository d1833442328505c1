/*
 * Asks civil.share.GetShareFileList for a list of shared files. The request sends a count and a
 * fileId. The reply's files array is decoded into FilesElement entries. The caller sets data
 * before build, because build serialises it for buildCivilApi right then.
 */
package com.telberen.client.api.civil.share;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetShareFileList extends CivilApiRequest {
    public static class RequestData {

        /**
         * Both count and fileId are primitives, so each is always in the body. For example, an
         * untouched request sends {"count":0,"fileId":0}.
         */
        public int count;

        public long fileId;

    }

    public RequestData data;
    
    public GetShareFileList() {
    	data = new RequestData();
    }
    
    @Override
    public boolean build() {
        Gson gson = new Gson();
        return this.buildCivilApi("civil.share.GetShareFileList", gson.toJson(data));
    }
    
    public static class ResponseData {

        /**
         * One of these is made for each object in the reply's files array. Unlike GetShareFile, it
         * has a fileId but no fileKey or fileUrl.
         */
        public static class FilesElement {

            public String desc;

            public long fileId;

            public int fileType;

            public String sender;

            public String senderNickname;

            public String thumbKey;

            public String thumbUrl;

            public long time;

            public String title;

        }

        /**
         * The list starts empty, so a reply with no files key still gives a non-null list after a
         * successful parse.
         */
        public List<FilesElement> files = new ArrayList<FilesElement>();

    }

    public static class Response extends CivilApiResponse {

        public ResponseData data;

        public void parseData(JSONObject jobj) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jobj.toString(), ResponseData.class);
            }
            catch (JsonParseException e) {
                // If the parse fails, the trace is printed and data stays null. So if the parse
                // failed, the empty list above is not reachable either.
                e.printStackTrace();
            }
        }

    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

}
