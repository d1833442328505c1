/*
 * Reads back a channel's on-screen display text and enable flag. The caller sets data.deviceId and
 * data.channelId, and build() serializes data for buildSaasApi. The Response from createResponse()
 * maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class OsdQuery extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.OsdQuery",
        new Gson().toJson(data),
        "1169258");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = " /device/osd/query/";

    /**
     * channelId : 0
     */
    public int channelId;

    public String deviceId;
  }

  /**
   * Response
   */
  public static class Response extends SaasApiResponse {

    public ResponseData data;

    @Override
    public void parseData(JSONObject dataObject) {
      Gson gson = new Gson();
      try {
        // A JsonParseException is only printed; data then remains null.
        this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public String enable;
    public String osd;
  }
}
