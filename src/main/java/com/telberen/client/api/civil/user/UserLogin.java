/*
 * Sends clientName and appId as Gson JSON in a "civil.user.UserLogin" request, and parses the
 * reply into a ResponseData tree with the user's profile, the previous login and an ip/port pair.
 */
package com.telberen.client.api.civil.user;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import org.json.JSONObject;

public class UserLogin extends CivilApiRequest {

    static public class RequestData {
        public String clientName;
        public String appId;
    }

    static public class ResponseData {
        /**
         * Filled from the reply's nested lastLoginInfo object; timestamp is a long read from a
         * JSON number.
         */
        static public class LastLoginInfo {
            public String clientName;
            public String clientType;
            public String refLocation;
            public String ip;
            public long timestamp;
        }

        static public class P2pServer {
            public String ip;
            /**
             * Stays 0 when the reply leaves this key out.
             */
            public int port;
        }

        /**
         * Gson keeps field defaults for keys that are absent, so these initializers still give
         * non-null nested objects when the reply leaves lastLoginInfo or p2pServer out.
         */
        public LastLoginInfo lastLoginInfo = new LastLoginInfo();
        public P2pServer p2pServer = new P2pServer();
        public long userId;
        public String username;
        public String clientId;
        public String nickname;
        public String phoneNumber;
        public String email;
        public int userType;
        public int pushStatus;
        public String userIcon;
        public String wxNickname;
    }

    public RequestData data = new RequestData();

    static public class Response extends CivilApiResponse {
        public ResponseData data;
        @Override
        public void parseData(JSONObject jObj) {
            Gson json = new Gson();
            try {
                data = json.fromJson(jObj.toString(), ResponseData.class);
            }
            catch (JsonParseException ex) {
                // If parsing fails, data as a whole stays null, even though the nested objects
                // have initializers.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public TelberenResponse createResponse() {
        return new UserLogin.Response();
    }

    @Override
    public boolean build() {
        Gson json = new Gson();
        return buildCivilApi("civil.user.UserLogin", json.toJson(this.data));
    }
}
