/*
 * Sends a content payload to a device over a transfer channel and reads back the device's content
 * reply. The caller fills data.deviceId and the nested Content, and build() turns data into JSON
 * for buildSaasApi. The Response created by createResponse() maps the reply onto ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class OpenControlDevice extends SaasApiRequest {

  public RequestData data = new RequestData();

  public OpenControlDevice() {
  }

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.OpenControlDevice",
        new Gson().toJson(data),
        "1084517");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/transfer/channel";

    public String deviceId;
    /**
     * Created up front so callers can assign content fields without a null check; an untouched
     * Content serializes as {} because all its fields are null.
     */
    public Content content = new Content();

    public static class Content {
      public String devPassword;
      public String devName;
      public String type;
      public String content;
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
        // If the reply cannot be parsed, the exception is printed and data stays null, so check
        // data before reading content.
        this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public String content;
  }
}
