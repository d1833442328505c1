/*
 * Queries which network a device uses to reach the service. build() serializes the public data
 * object, fixed url included, to JSON and passes it to buildSaasApi with the operation name.
 * createResponse() supplies the Response whose parseData fills data from the reply, so data must
 * be filled before build() runs.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NetworkAccessTypeGet extends SaasApiRequest {

  public RequestData data = new RequestData();

  @Override
  public TelberenResponse createResponse() {
    return new Response();
  }

  @Override
  public boolean build() {
    // Gson leaves out null fields by default, so an unset deviceId is missing from the payload
    // rather than sent as null.
    return buildSaasApi("transfer.device.NetworkAccessTypeGet",
        new Gson().toJson(data),
        "1075774");
  }

  /**
   * Request
   */
  public static class RequestData {

    public final String url = "/device/into-network/query";
    public String deviceId;
  }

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
    // 4G or WIFI
    public String type;
  }
}
