/*
 * Requests the order list from strategy.order.CloudStorageOrderListGet. The request has no real
 * parameters, and the reply gives a list of orders, each with its own goods list.
 * Response.parseData fills both levels of lists by key name in a single Gson pass.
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

public class CloudStorageOrderListGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public Response() {}
        public void parseData(JSONObject dataObj) {

            Gson gson = new Gson();
            try {
                // One malformed value anywhere in either list fails the whole parse. In that case
                // data is null rather than a partial list.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public static class OrderListElement {
            public String orderNo;                               //订单号
            public String deviceId;                              //设备ID
            public String channelId;                             //通道ID
            public double orderAmount;                           //订单金额
            public String currency;                              //货币名称
            public String currencySymbol;                        //货币简写
            public String createTime;                            //订单创建时间
            /**
             * The listed codes start at 1, so 0 means the key was absent from that element.
             */
            public int orderStatus;                              //订单状态 （1:未支付，2:支付成功，3:支付失败，4:订单取消，5:已购买的商品过期，6:未选择追加时取消
            public int payAppId;                                 //支付应用id
            public String payName;                                //支付方式名称

            public static class GoodListElement {
                public int goodId;                               //商品ID
                public String goodName;                          //商品名称
                public int goodNum;                              //商品数量
                public int goodTypeId;                           //商品类型ID
                /**
                 * salePrice is a double here, while CloudStorageOrderDetailGet holds the same
                 * field as a String. The two GoodListElement types cannot be copied field for
                 * field.
                 */
                public double salePrice;                           //商品售价
                public double mktPrice;                            //商品市场价
                public int remainDay;                            //剩余天数
                public double goodAmount;                        //商品金额
                public String mainImg;                           //商品主图
                public String labelImg;                          //商品标签图
                public int serviceTime;                          //服务时长
            }

            /**
             * This list starts empty for each order, so an order whose reply has no goodList key
             * yields an empty list, not null.
             */
            public List<GoodListElement> goodList = new ArrayList<>();    //商品列表
        }
        /**
         * If the reply has no orderList key, this stays an empty list, so it can be iterated
         * without a null check.
         */
        public List<OrderListElement> orderList = new ArrayList<>();
    }

    public static class RequestData {
        /**
         * The request takes no parameters, but Gson always writes primitive fields, so the body is
         * {"_nouse":0} rather than empty.
         */
        public int _nouse;
    }

    public TelberenResponse createResponse(){
        return new Response();
    }

    public RequestData data = new RequestData();
    public CloudStorageOrderListGet() { }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        // The body is rebuilt from data on every call, and it does not change unless _nouse is
        // set.
        return buildSaasApi("strategy.order.CloudStorageOrderListGet", gson.toJson(data), "1009749");
    }
}
