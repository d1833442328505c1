/*
 * Requests strategy.storage.CloudStoragePayStrategyList and decodes a two-level reply: a list of
 * groups, each carrying its own list of goods. Both lists start empty and Gson builds these
 * classes through their no-arg constructors, so a reply that omits either key still yields an
 * empty list.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStoragePayStrategyList extends SaasApiRequest {
    public RequestData data;

    public CloudStoragePayStrategyList() {
    super();
    data = new RequestData();
    }

    public boolean build() {
    return buildSaasApi("strategy.storage.CloudStoragePayStrategyList", new Gson().toJson(data), "998939");
    }

    public TelberenResponse createResponse() {
    return new Response();
    }

    public static class RequestData {
    	/// <summary> 
/// nouse
/// </summary> 
public int _nouse;

    }

    public static class ResponseData {

        public List<GroupItemsElement> groupItems = new ArrayList<GroupItemsElement>();


        public static class GroupItemsElement {
            public int goodNum;

			public int isActivity;

			public List<GoodItemsElement> goodItems = new ArrayList<GoodItemsElement>();

			public String groupName;

			public int sortVal;

			public String createTime;

			public int groupId;


            public static  class GoodItemsElement{
                public String goodTypeId;

				/**
				 * Read as double, so a price such as 19.9 keeps its fraction, while int fields
				 * such as remainDay reject a fractional value with a JsonSyntaxException, which
				 * the catch in parseData handles.
				 */
				public double salePrice;

				public String labelImg;

				public String goodName;

				public String currency;

				public String currencySymbol;

				public double mktPrice;

				public int remainDay;

				public String mainImg;

				public String goodDesc;

				public int serviceTime;

				public int goodId;

            }

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject dataObj) {
            Gson gson = new Gson();

            try {
                // An exception from any group or good entry aborts the whole parse, so data is not
                // assigned at all.
                data = gson.fromJson(dataObj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
}
