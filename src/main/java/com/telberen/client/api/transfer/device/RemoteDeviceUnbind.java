/*
 * Sends an unbind request for one channel of the given device to the request's url. build()
 * serializes data, with deviceId and content.channelId, for buildSaasApi. The Response from
 * createResponse() parses a reply that carries nothing the code reads.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class RemoteDeviceUnbind extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.RemoteDeviceUnbind",
        new Gson().toJson(data),
        "982668");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/access/device/unbind";

    public String deviceId;
    public Content content = new Content();

    public static class Content {

      /**
       * Primitive int, so content always holds channelId; if it is never set, 0 is sent.
       */
      public int channelId;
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
        // On a parse error the stack trace is printed and data stays null.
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
