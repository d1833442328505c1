package com.telberen.client.api.civil.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 *               GetSharedDeviceList
 *
 *    1、   查询设备列表。
2、参数说明：
请求参数：
   type                String          //mandatory设备类型， VOP/ADD/IPC/LAN/3RD
   username           String          //mandatory 分享者的username
返回参数：
   devices   数组
   channels 数组
   channelName   String
   channelId   int
   functions       String
   channelPicUrl String
   channelOnline  Boolean
   contentEncrypt  存放加密算法信息
encryptMode        String                加密模式
keyMode        String                密钥模式
ruleVersion        String                规则版本
   deviceId        String
   version     String
   deviceModel String
   deviceCatalog   String
   name                 String
   ability                String
   baseline               String
   status                   Int
canBeUpgrade  Boolean
paasFlag         Int
brand                 String
3、注意事项：


 * 
 */
public class GetSharedDeviceList extends CivilApiRequest {
	
	/**
	 * Serialized by field name at build time.
	 */
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetSharedDeviceList", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetSharedDeviceList.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetSharedDeviceList.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetSharedDeviceList.ResponseData.class);
				// Left null if the JSON cannot be parsed.
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String type;
        /**
         * The sharer's username; together with type it selects which shared devices are listed.
         */
        public String username;
	}
	
	public static class ResponseData{

		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
		
		public static class DevicesElement {
			/**
			 * Channels are nested per device here, unlike the paged variant, which flattens
			 * channel fields onto each entry.
			 */
			public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			public String deviceId;
			public String version;
			public String deviceModel;
			public String deviceCatalog;
			public String name;
			public String ability;
			public String baseline;
			public int status;
			public boolean canBeUpgrade;
			public int paasFlag;
			public String brand;
			
			public static class ChannelsElement {
				public String channelName;
                public int channelId;
                public String functions;
                public String channelPicUrl;
                public boolean channelOnline;
                /**
                 * Pre-created per channel; null only if the JSON explicitly gives null.
                 */
                public ContentEncrypt contentEncrypt = new ContentEncrypt();
                
                public static class ContentEncrypt{
                    public String encryptMode;
                    public String keyMode;
                    public String ruleVersion;
                }
			}
		}
	}
}
