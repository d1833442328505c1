/*
 * Wraps one parsed alarm-message JSON object and reads its fields, using different key names and
 * value types for the two protocols. MessageInfoParser turns a raw string into a JSONObject, and
 * build() wraps it in a MessageInfo. At that point the protocol is fixed from the app provider:
 * app type 1 selects the new-protocol keys. Every getter throws JSONException when the payload is
 * null. An object made through the parser always has a payload, because the parser's constructor
 * rejects null input first.
 */
package com.mm.android.messagemodule.alarmtext;

import com.mm.android.session.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo {
    private JSONObject payload;
    private boolean isNewProtocol;

    private MessageInfo(JSONObject json) {
        // The app type is read once here, so a later change of app type does not affect an
        // existing object.
        this.isNewProtocol = ProviderLocator.getAppProvider().getAppType() == 1;
        this.payload = json;
    }

    public String getId() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return this.payload.optString("id");
        }
    }

    public String getMsgType() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return this.payload.optString("msgType");
        }
    }

    public String getDeviceId() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return this.payload.optString("did");
        }
    }

    public String getChannelId() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return this.payload.optString("cid");
        }
    }

    public long getMessageId() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            // The old protocol reads the numeric "id" and gives 0 when it is missing. The new
            // protocol reads the string "messageID": getString throws JSONException if the key is
            // absent, and Long.valueOf throws NumberFormatException on text that is not a number,
            // e.g. "123" gives 123.
            return !this.isNewProtocol ? this.payload.optLong("id") : Long.valueOf(this.payload.getString("messageID"));
        }
    }

    public long getTime() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            // The stored time is in seconds and is multiplied by 1000 to give milliseconds, e.g.
            // 1700 becomes 1700000. In the new protocol it arrives as a string and fails the same
            // way as messageID.
            return !this.isNewProtocol ? this.payload.optLong("time") * 1000L : Long.valueOf(this.payload.getString("time")) * 1000L;
        }
    }

    public String getDeviceName() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return !this.isNewProtocol ? this.payload.optString("cname") : this.payload.optString("dname");
        }
    }

    public boolean isLinkage() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            // The new protocol sends linkage as text. Boolean.valueOf is true only for "true" (any
            // case), so a missing key gives "" and therefore false.
            return !this.isNewProtocol ? this.payload.optBoolean("linkage") : Boolean.valueOf(this.payload.optString("linkage"));
        }
    }

    public String getApType() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return !this.isNewProtocol ? this.payload.optString("aptype") : this.payload.optString("apType");
        }
    }

    public String getRemark() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            return this.payload.optString("remark");
        }
    }

    public boolean hasRequiredFields() throws JSONException {
        if (this.payload == null) {
            throw new JSONException("input is null");
        } else {
            // Only the letter case of the apType key differs between the protocols; linkage must
            // be present in both.
            return !this.isNewProtocol ? this.payload.has("aptype") && this.payload.has("linkage") : this.payload.has("apType") && this.payload.has("linkage");
        }
    }

    public static class MessageInfoParser {
        private JSONObject json;

        public MessageInfoParser(String rawJson) throws JSONException {
            if (rawJson == null) {
                throw new JSONException("input is null");
            } else {
                // The JSONObject constructor throws JSONException on malformed text, so a parser
                // only exists for valid JSON objects.
                this.json = new JSONObject(rawJson);
            }
        }

        public MessageInfo build() {
            return new MessageInfo(this.json);
        }
    }
}
