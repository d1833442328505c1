/*
 * Parses a JSON reply envelope: "code" and "desc" become the API return fields, and the "data"
 * object is passed to the subclass's parseData.
 */
package com.telberen.client;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CivilApiResponse extends TelberenResponse {
    private BaseLogger logger = TelberenClientEnvironment.getLogger();

    @Override
    public String getDateHeader() {
        return "x-hs-date";
    }

    /**
     * A non-JSON body or a missing key is logged. Any fields not yet assigned when the exception
     * is thrown keep their previous values.
     */
    @Override
    public void parse() {
        try {
            JSONObject body = new JSONObject(getBody());
            apiRetCode = body.getInt("code");
            apiRetDesc = body.getString("desc");

            JSONObject data = body.getJSONObject("data");
            if (data != null)
                parseData(data);

        } catch (JSONException e) {
            e.printStackTrace();
            logger.e("CivilApiResponse parse fail.");
        }
    }

    public abstract void parseData(JSONObject data);
}
