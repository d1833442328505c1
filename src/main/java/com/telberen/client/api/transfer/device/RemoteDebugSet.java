/*
 * Turns device-side logging and remote debugging on or off for one device. The caller sets
 * deviceId and the two flags in content, and build() serializes data for buildSaasApi. The
 * Response from createResponse() parses a reply with no field the code reads, and RemoteDebugGet
 * reads the same two flags back.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class RemoteDebugSet extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.RemoteDebugSet",
        new Gson().toJson(data),
        "1136854");
  }

  /**
   * Request Params
   */
  public static class RequestData {

    public final String url = "/device/remotedebug/enable";

    public String deviceId;
    /**
     * A flag left null is dropped from the JSON, so setting only log sends content with just that
     * key.
     */
    public Content content = new Content();

    public static class Content {
      public String log;//	设备端日志允许状态	"0":不允许
      // “1”: 允许
      public String debug; //远程调试政策	"0":不允许
      // “1”: 允许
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
     * The reply is not read beyond this int, which stays 0 when absent.
     */
    public int _nouse;
  }
}
