/*
 * Asks the service to restart one device. build() serializes data, which is only the fixed url and
 * deviceId, for buildSaasApi. The Response from createResponse() parses a reply that carries
 * nothing the code reads.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class RestartDevice extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.RestartDevice",
        new Gson().toJson(data),
        "1084517");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/restart";
    /**
     * If left null, Gson drops it and the payload holds only the url.
     */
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
        // A failed parse prints the stack trace and leaves data null.
        this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public int _nouse;
  }
}
