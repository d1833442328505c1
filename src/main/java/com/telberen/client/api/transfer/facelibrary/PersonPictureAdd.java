/*
 * Adds one or more persons, each with picture URLs, to a face library. The caller sets groupId and
 * appends a PersonInfoElement per person. build serializes data with Gson for buildSaasApi. The
 * Response from createResponse maps the "personIds" reply into a list of PersonIdsElement. The ids
 * it holds are the ones PersonPictureDelete and PersonPictureUpdate take.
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
 * 描述：创建一寸照人员
 * InReq: {  "cmdTag":"transfer.facelibrary.PersonPictureAdd",   "data":{      "deviceId":"xxxxxxxx",
 * "content":{    "groupId":"6b991145-bd24-41b0-9e35-359cb4934e29",
 * "personInfo":  [        {        "name":"自动化测试添加人员1",        "sex":"1",        "birthday":"2015-03-01",
 * "country":"中国",          "certType":"1",        "certNo":"...",        "province":"...",
 * "city":"...",         "address":"...", "pictureUrl":["http://images.example/person.jpg"]      }     ]    }   }  }
 * <p/>
 * => {   "cmdTag":"transfer.facelibrary.PersonPictureAdd",  "data":{     "_result":"0",
 * "personIds":[        {         "personId":"e9876cfa-16f8-49b3-ba33-6329eb979829",
 * "pictureIds":[       "498e031f-5b21-4a64-83a3-2eca6223053b"         ]        }     ]    }   }
 * [ Request ]
 * cmdTag 条令标签(954331)
 * deviceId 设备标识
 * name 人员名称
 * groupId 人脸库id
 * sex 性别(1:男，2:女，0:未知)
 * birthday 生日
 * country 国家
 * certType 证件类型(1-身份证)
 * certNo 证件号码
 * province 省
 * city 市
 * address 地址
 * pictureUrl 图片地址(  url)
 * [ Response ]
 * cmdTag 条令标签(954331)
 * personId 人员id
 * pictureIds 图片id
 */
public class PersonPictureAdd extends SaasApiRequest {

    /**
     * Filled by the caller. Null fields are left out of the JSON.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * An instance field, so it is sent in the body.
         */
        public final String url = "/device/facelibrary-persons/add";
        public Content content = new Content();

        public static class Content {
            /**
             * The target library, as returned by FacelibraryAdd.
             */
            public String groupId;
            /**
             * Several persons can go in one call. An empty list is serialized as "personInfo":[].
             */
            public List<PersonInfoElement> personInfo = new ArrayList<PersonInfoElement>();

            public static class PersonInfoElement {
                public String address;
                public String birthday;
                public String certNo;
                public String certType;
                public String city;
                public String country;
                public String name;
                public String province;
                /**
                 * A text code, with meanings listed in the class comment, for example "1".
                 */
                public String sex;
                /**
                 * Each person can carry several image URLs. It starts empty and goes out as [] if
                 * none are added.
                 */
                public List<String> pictureUrl = new ArrayList<String>();
            }
        }
    }

    @Override
    public boolean build() {
        // The JSON is produced at call time. The result is whatever buildSaasApi returns.
        return buildSaasApi("transfer.facelibrary.PersonPictureAdd", new Gson().toJson(this.data), "954331");
    }

    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureAdd.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed. data is then left null on a new
                // Response.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Stays an empty list if the reply has no "personIds" key. Otherwise Gson fills it from
         * the array.
         */
        public List<PersonIdsElement> personIds = new ArrayList<PersonIdsElement>();

        public static class PersonIdsElement {
            public String personId;
            /**
             * Picture ids to use later as pictureIds in PersonPictureDelete or as pictureId in
             * PersonPictureUpdate.
             */
            public List<String> pictureIds = new ArrayList<String>();
        }
    }

}
