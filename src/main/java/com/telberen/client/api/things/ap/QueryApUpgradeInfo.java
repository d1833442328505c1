/*
 * Checks whether a newer version exists for an AP. build() serializes apId and deviceId under
 * "things.ap.QueryApUpgradeInfo" and passes "796363" as the third argument, rather than the
 * "788045" the other AP calls use. The Response maps the reply into ResponseData.
 */
package com.telberen.client.api.things.ap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询AP升级信息
 */
public class QueryApUpgradeInfo  extends SaasApiRequest{


    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        boolean ret = false;
        String strData = new Gson().toJson(data);
        String method = "things.ap.QueryApUpgradeInfo";
        ret = buildSaasApi(method, strData, "796363");

        return ret;
    }
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
    	//响应数据
    	public ResponseData data;
    	//解析Json数据
        public void parseData(JSONObject jData){
            Gson gson = new Gson();
            try {
            	this.data = gson.fromJson(jData.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Going by the field notes, an update counts as available only when upgradeVersion is
     * non-empty and apStatus is 0. If the reply omits apStatus, Gson leaves the int at 0, which
     * reads as online.
     */
    public static class ResponseData {
		/**
		 * AP当前版本号
		 */
		public String apVersion;

		/**
		 * 将要升级的版本号，当版本号为空时，表示没有新版本
		 */
		public String upgradeVersion;

		/**
		 * 升级的URL地址
		 */
		public String upgradeUrl;

		/**
		 * 升级的描述信息
		 */
		public String upgradeDescription;

		/**
		 * AP状态，0——在线，1——离线，只有AP在线才表示有新版本
		 */
		public int apStatus;
    }

    public static class RequestData {
		/**
		 * 网关ID
		 */
		public String apId;

		/**
		 * 设备ID
		 */
		public String deviceId;
    }
}
