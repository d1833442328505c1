/*
 * Packs phoneNumber, validCode and password into Gson JSON for "civil.user.ThirdAccountBindPhone",
 * and parses the reply into a ResponseData whose only field is an int, so data holds no result of
 * its own.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class ThirdAccountBindPhone extends CivilApiRequest {

    static public class RequestData {
        public String phoneNumber;
        /**
         * The default Gson instance leaves null fields out of the request JSON.
         */
        public String validCode;
        //六位数字符串
        public String password;
    }

    static public class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                // If parsing throws, the trace is printed and data remains null.
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new ThirdAccountBindPhone.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.ThirdAccountBindPhone", json.toJson(this.data));
    }
}
