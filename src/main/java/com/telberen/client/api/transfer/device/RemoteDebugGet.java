/*
 * Reads whether a device allows device-side logging and remote debugging. build() serializes data,
 * which holds the fixed url and deviceId, for buildSaasApi. The Response from createResponse()
 * maps the reply onto the two string flags in ResponseData.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class RemoteDebugGet extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    return buildSaasApi("transfer.device.RemoteDebugGet",
        new Gson().toJson(data),
        "1138452");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/remotedebug/query";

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
        // Both flags are Strings, so a reply that omits one leaves it null, a third state beside
        // "0" and "1"; a parse error leaves data itself null.
        this.data = gson.fromJson(dataObject.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {

    /**
     * 设备端日志允许状态，"0":不允许 “1”:允许
     */
    public String log;

    /**
     * 远程调试允许状态，"0":不允许 “1”:允许
     */
    public String debug;
  }

}
