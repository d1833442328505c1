/*
 * Builds the request for the order.info.CreateWechatPayOrder call and reads its reply. A caller
 * fills the public data object and then calls build(), which turns it into JSON with Gson and
 * passes that JSON, the method name and a fixed third argument to buildSaasApi. createResponse()
 * supplies the Response, whose parseData maps the reply payload onto ResponseData.
 */
package com.telberen.client.api.order.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class CreateWechatPayOrder extends SaasApiRequest {

    public CreateWechatPayOrder() {
    }
    /**
     * 请求数据
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Returns whatever buildSaasApi reports. The JSON is taken from data at this call, so
        // changes made to data afterwards are not in the string passed here.
        return buildSaasApi("order.info.CreateWechatPayOrder", new Gson().toJson(data), "819771");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * 请求数据类
     */
    public static class RequestData {
        public long id;                     //云包ID
        /**
         * An int, so Gson always writes it and an unset value goes out as 0. A null type, by
         * contrast, is left out of the JSON under Gson's default settings.
         */
        public int num;                     //购买云包月数
        public String type;                 //1:apk 2:wechat 3:alipay 4:ufovp

        public RequestData(){

        }
    }


    /**
     * 响应数据类
     */
    public static class Response extends SaasApiResponse {
        //网络返回的响应json的data部分内容
        public ResponseData data;

        @Override
        public void parseData(JSONObject payload) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data keeps its previous value,
                // which is null on a fresh Response.
                data = gson.fromJson(payload.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String appSign;                  //签名
        public String noncestr;                 //微信随机字符串
        public String orderId;                  //订单编号
        public String partnerid;                //商户号ID
        public String prepayInfo;             //微信包里面的编号
        public long timestamp;                  //时间戳

        public ResponseData(){

        }
    }

}
