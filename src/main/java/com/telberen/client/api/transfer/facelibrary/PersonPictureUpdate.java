/*
 * Changes one person's details and pictures in a face library. The caller sets groupId and the
 * single personInfo object, including the personId to change. build serializes data with Gson for
 * buildSaasApi. The Response from createResponse parses a reply that keeps no value.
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
 * 描述：修改人员信息
 * InReq:  {     "cmdTag":"transfer.facelibrary.PersonPictureUpdate",    "data":{       "deviceId":"xxxxxxxx",
 * "content":{      "groupId":"6b991145-bd24-41b0-9e35-359cb4934e29",
 * "personInfo":{           "personId":"e8423e57-88b8-476f-9aae-01413f01fc54",           "name":"自动化测试添加人员--2222",           "sex":"1",            "birthday":"2998-11-28",            "country":"中国",
 * "certType":"1",            "certNo":"...",             "province":"...",            "city":"...",            "address":"...",
 * "pictures":[{"pictureId":"b126db4a-35b2-43f7-a527-1c6dd6ef92fd", "pictureUrl":"http://images.example/person.jpg"}]       } } }   }
 * => {    "cmdTag":"transfer.facelibrary.PersonPictureUpdate",    "data":{      "_result":"0"   } }
 * [ Request ]
 * cmdTag 条令标签(954331)
 * deviceId 设备标识
 * groupId 人脸库id
 * personId 人员id
 * name 人员名称
 * sex 性别(1:男，2:女，0:未知)
 * birthday 生日
 * country 国家
 * certType 证件类型(1-身份证)
 * certNo 证件号码
 * province 省
 * city 市
 * address 地址
 * pictureId 图片id
 * pictureUrl 图片地址(  url)
 * [ Response ]
 * cmdTag 条令标签(954331)
 */
public class PersonPictureUpdate extends SaasApiRequest {
    /**
     * Filled by the caller. Gson drops null fields, so unset details are not sent at all rather
     * than sent as null.
     */
    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
        /**
         * Serialized as part of the body because it is an instance field.
         */
        public final String url = "/device/facelibrary-person/update";
        public Content content = new Content();

        public static class Content {
            public String groupId;
            /**
             * A single object, unlike the list in PersonPictureAdd, so one call changes exactly
             * one person.
             */
            public PersonInfo personInfo = new PersonInfo();

            public static class PersonInfo {
                public String address;
                public String birthday;
                public String certNo;
                public String certType;
                public String city;
                public String country;
                public String name;
                /**
                 * Selects the person to change, from the PersonPictureAdd or PersonPictureListGet
                 * reply.
                 */
                public String personId;
                public String province;
                public String sex;
                /**
                 * Empty by default and serialized as "pictures":[] if nothing is added.
                 */
                public List<PicturesElement> pictures = new ArrayList<PicturesElement>();

                public static class PicturesElement {
                    /**
                     * An existing picture id, as returned in pictureIds, paired with its new
                     * pictureUrl.
                     */
                    public String pictureId;
                    public String pictureUrl;
                }
            }
        }
    }

    @Override
    public boolean build() {
        // The nested tree is serialized at call time. The boolean comes from buildSaasApi.
        return buildSaasApi("transfer.facelibrary.PersonPictureUpdate", new Gson().toJson(this.data), "954331");
    }


    @Override
    public TelberenResponse createResponse() {
        return new PersonPictureUpdate.Response();
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data_content) {
            Gson gson = new Gson();
            try {
                // On JsonParseException the trace is printed and data is not replaced.
                this.data = gson.fromJson(data_content.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * The reply has no key of this name, so Gson leaves it at 0 and ignores "_result".
         */
        public int _nouse;
    }

}
