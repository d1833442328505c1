/*
 * Reads the persons of one face library a page at a time. The caller sets groupId and the paging
 * fields. build serializes data with Gson for buildSaasApi. The Response from createResponse maps
 * the "personIds" array into PersonIdsElement entries, each a personId with its picture ids.
 */
package com.telberen.client.api.transfer.facelibrary;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：获取人员列表
 * InReq:{     "cmdTag":"transfer.facelibrary.PersonPictureListGet",   "data":{       "deviceId":"xxxxxxxx",     "content":{      "groupId":"6b991145-bd24-41b0-9e35-359cb4934e29",
 * "pageNum":"1",  "numsPerPage":"5"          }   }  }
 * => {  "cmdTag":"transfer.facelibrary.PersonPictureListGet",  "data":{
 * "personIds":[         {          "personId":"e9876cfa-16f8-49b3-ba33-6329eb979829",           "pictureIds":[          "498e031f-5b21-4a64-83a3-2eca6223053b"]          },
 * {    "personId":"5f76d287-5555-470f-ba38-c315639e13ab",          "pictureIds":["2d340bd8-0f76-4bfc-b6c0-081bce00eaab"]     }        ]
 * },  "_result":"0"  }
 * [ Request ]
 * cmdTag 条令标签(922583)
 * deviceId 设备标识
 * groupId 人脸库id
 * pageNum 当前页
 * numsPerPage 一页多少个
 * [ Response ]
 * cmdTag 条令标签(922583)
 * personId 人员id
 * pictureIds 图片id
 */
public class PersonPictureListGet extends SaasApiRequest {
    /**
     * Populated by the caller. Null fields are omitted from the JSON.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * An instance field, so the path goes inside the body.
         */
        public final String url = "/device/facelibrary-person/list";
        public Content content = new Content();

        public static class Content {
            /**
             * The library to list, from FacelibraryAdd or FacelibraryListGet.
             */
            public String groupId;
            /**
             * Sent as text, as in the sample "5", not as a number.
             */
            public String numsPerPage;
            /**
             * Also text, as in the sample "1". A null value is simply left out.
             */
            public String pageNum;
        }
    }

    @Override
    public boolean build() {
        // Serializes data on each call and returns what buildSaasApi returns.
        return buildSaasApi("transfer.facelibrary.PersonPictureListGet", new Gson().toJson(this.data), "922583");
    }


    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureListGet.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed. data stays null on a new
                // Response.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stays an empty list when the reply has no "personIds" key. Gson replaces it when the
         * array is present.
         */
        public List<PersonIdsElement> personIds = new ArrayList<PersonIdsElement>();

        public static class PersonIdsElement {
            public String personId;
            /**
             * Ids usable in PersonPictureDelete, or as pictureId in PersonPictureUpdate.
             */
            public List<String> pictureIds = new ArrayList<String>();
        }
    }

}
