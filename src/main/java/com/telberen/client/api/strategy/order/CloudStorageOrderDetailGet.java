/*
 * Fetches the full record of one order by its number through
 * strategy.order.CloudStorageOrderDetailGet. The reply gives amounts, times, a status, the payment
 * method and each good's prices, images and durations. Response.parseData fills ResponseData and
 * its nested goodList by matching JSON keys to field names.
 */
package com.telberen.client.api.strategy.order;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStorageOrderDetailGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // Gson builds ResponseData with its no-argument constructor, so goodList stays an
                // empty list when the reply has no goodList key.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {

        public String orderNo;                                         //订单号
        public String deviceId;                                        //设备ID
        public String channelId;                                       //通道ID
        public double orderAmount;                                     //订单金额
        public String currency;                                        //货币名称
        public String currencySymbol;                                  //货币简写
        public String createTime;                                      //订单创建时间
        public String autoCancelTime;                                  //订单自动取消时间
        /**
         * The listed codes start at 1, so a value of 0 means the reply had no orderStatus key.
         */
        public int orderStatus;                                        //订单状态 （1:未支付，2:支付成功，3:支付失败，4:未选择追加时取消
        public int payAppId;                                           //支付应用id
        public String payName;                                         //支付方式名称
        public static class GoodListElement {
            public int goodId;                                         //商品ID
            public String goodName;                                    //商品名称
            public int goodNum;                                        //商品数量
            public int goodTypeId;                                     //商品类型ID
            /**
             * salePrice is kept as text, unlike mktPrice and goodAmount, so arithmetic on it needs
             * parsing first.
             */
            public String salePrice;                                   //商品售价
            public double mktPrice;                                    //商品市场价
            /**
             * A fractional value here, such as 30.5, makes Gson throw a JsonSyntaxException. That
             * is a JsonParseException, so the whole parse fails and data is null.
             */
            public int remainDay;                                      //剩余天数
            public double goodAmount;                                  //商品金额
            public String mainImg;                                     //商品主图
            public String labelImg;                                    //商品标签图
            public int serviceTime;                                    //服务时长
        }

        /**
         * Each reply element becomes one GoodListElement. Fields missing from an element keep
         * their defaults: 0 for numbers and null for strings.
         */
        public List<GoodListElement> goodList = new ArrayList<>();       //商品列表
    }

    public static class RequestData {
        public String orderNo;                                          //订单编号
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStorageOrderDetailGet() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body holds only the order number, for example {"orderNo":"A1"}.
        return buildSaasApi("strategy.order.CloudStorageOrderDetailGet", gson.toJson(data), "999468");
    }
}
