/*
 * Queries a device's siren light status. The caller sets deviceId and content.clientLocalTime, and
 * build() serializes data for buildSaasApi. The Response from createResponse() maps the reply onto
 * ResponseData, which holds a clientLocalTime together with a time value and the searchlight and
 * white light states.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SirenLightsStatusQuery extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.SirenLightsStatusQuery",
        new Gson().toJson(data),
        "973475");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/siren/query";

    public String deviceId;
    public RequestData.Content content = new RequestData.Content();

    public static class Content {
      /**
       * This code sets no format; the assigned string is sent unchanged, and a null leaves the key
       * out.
       */
      public String clientLocalTime;
    }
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
        this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public String clientLocalTime;
    /**
     * Primitive, so a reply without time reads as 0, the same as an explicit 0.
     */
    public int time;
    public String searchLight;
    public String whiteLight;
  }
}
