/*
 * Deletes persons, or some of their pictures, from a face library. The caller sets groupId and
 * adds a PersonIdsElement for each person, listing picture ids. build serializes data with Gson
 * for buildSaasApi. The Response from createResponse parses a reply that keeps no value.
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
 * 描述：删除人员
 * InReq:  {   "cmdTag":"transfer.facelibrary.PersonPictureDelete",   "data":{       "deviceId":"xxxxxxxx",
 * "content":{        "groupId":"3bbc5817-3178-4566-9243-f465a5d3118a",         "personIds":[{"personId":"d251c1ca-fb97-4a42-a279-21871dbc3be2", "pictureIds":["271bcb8a-e512-4baa-8f0b-14116ddd1de5"]}]       }    }   }
 * => {  "cmdTag":"transfer.facelibrary.PersonPictureDelete",  "data":{     "_result":"0"    }  }
 * [ Request ]
 * cmdTag 条令标签(894918)
 * deviceId 设备标识
 * groupId 人脸库id
 * personId 人员id
 * pictureIds 图片id
 * [ Response ]
 * cmdTag 条令标签(894918)
 */
public class PersonPictureDelete extends SaasApiRequest {
    /**
     * Populated by the caller before build.
     */
    public RequestData data = new RequestData();


    public static class RequestData {
        public String deviceId;
        /**
         * Serialized into the body as an instance field.
         */
        public final String url = "/device/facelibrary-person-picture/delete";
        public Content content = new Content();

        public static class Content {
            public String groupId;
            /**
             * Empty by default and sent as "personIds":[] when nothing is added.
             */
            public List<PersonIdsElement> personIds = new ArrayList<PersonIdsElement>();

            public static class PersonIdsElement {
                /**
                 * A personId from the PersonPictureAdd or PersonPictureListGet reply.
                 */
                public String personId;
                /**
                 * Picture ids from the same replies. This list starts empty and is serialized as
                 * [] if left so.
                 */
                public List<String> pictureIds = new ArrayList<String>();
            }
        }
    }

    @Override
    public boolean build() {
        // Serializes the current data on each call and returns the buildSaasApi result.
        return buildSaasApi("transfer.facelibrary.PersonPictureDelete", new Gson().toJson(this.data), "894918");
    }

    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureDelete.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the error is printed and data is not assigned.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * No reply key matches, so Gson leaves this at 0.
         */
        public int _nouse;
    }
}
