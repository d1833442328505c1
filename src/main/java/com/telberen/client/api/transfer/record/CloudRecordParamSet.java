/*
 * Sends a cloud recording parameter update for one device. The caller fills the public data tree,
 * build serializes it with Gson into the request, and the matching Response parses the reply.
 * Every value must be set before build runs, because the JSON is produced at that moment.
 */
package com.telberen.client.api.transfer.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudRecordParamSet extends SaasApiRequest {
	/**
	 * Gson writes every instance field of this tree, including the fixed url, so the class layout
	 * is the exact JSON shape sent.
	 */
	public RequestData data = new RequestData();
	
    public CloudRecordParamSet() {
    }

    @Override
    public boolean build() {
    	// The data is serialized as it stands at this call, and the result of buildSaasApi is
    	// returned unchanged; later edits to data need another build.
    	return buildSaasApi("transfer.record.CloudRecordParamSet", new Gson().toJson(data), "1198114");
    }

    @Override
    public TelberenResponse createResponse() {
        return new CloudRecordParamSet.Response();
    }
    
    //request data
    public static class RequestData{
    	public String deviceId;
    	public final String url = "/device/media/config";
    	public Content content = new Content();
    	
    	//content
    	public static class Content{
    		/**
    		 * The int fields are always written; one left unset goes out as 0, not omitted.
    		 */
    		public int durationTime;
    		public int linkageMode;
    		public int maxRecordLength;
    		public int preRecord;
    		/**
    		 * Starts empty, so a request with no channels added sends an empty array rather than
    		 * null.
    		 */
    		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
    		
    		//channels
	    	public static class ChannelsElement{
	    		public int channelId;
	    		public String streamType;
	    	}
    	}
    }
    
    public static class Response extends SaasApiResponse {
        public ResponseData data;

		@Override
		public void parseData(JSONObject json) {
			Gson gson = new Gson();
			try {	
				// On a parse error the trace is printed and data keeps its prior value, which is
				// null on a fresh Response.
				data = gson.fromJson(json.toString(), ResponseData.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
    }
    
    public static class ResponseData {
    	public int _nouse;
    }
}
