/*
 * Requests a list of function names as plain strings. build() sends only the placeholder field,
 * and parseData maps the reply's functions array directly onto a List<String>.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetFunctionList extends CivilApiRequest {
    public RequestData data = new RequestData();

    public static class RequestData {
        public int _nouse;
    }

    @Override
    public boolean build() {
        return this.buildCivilApi("civil.user.GetFunctionList",
                new Gson().toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    static public class ResponseData {
        /**
         * A reply of {"functions":["a","b"]} yields a two-element list; with no functions key the
         * list stays empty.
         */
        public List<String> functions = new ArrayList<>();
    }

    static public class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject root) {
            Gson gson = new Gson();
            try {
                // root is turned back into text so Gson can bind it by field name; keys without a
                // matching field are ignored.
                data = gson.fromJson(root.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
