/*
 * Sets a device channel's on-screen display text and enable flag. build() serializes data (url,
 * channelId, deviceId, content) to JSON for buildSaasApi under the OsdConfig operation. The
 * Response from createResponse() parses the reply, which carries no field the code reads.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class OsdConfig extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.OsdConfig",
        new Gson().toJson(data),
        "1166920");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = " /device/osd/config/";

    /**
     * channelId : 0
     * content : {"osd":"test","enable":"1"}
     */
    public int channelId;

    public String deviceId;

    public Content content = new Content();

    public static class Content {
      /**
       * osd : test
       * enable : 1
       */

      public String osd;
      /**
       * Sent as a string, as in the example above ("1"), not as a JSON boolean.
       */
      public String enable;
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
    /**
     * Only field of the reply type and 0 when the reply lacks it, so a parsed Response has
     * non-null data with nothing meaningful in it.
     */
    public int _nouse;
  }

}
