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
 *               GetSharedDeviceListAsPage
 *
 *    1、   查询设备列表。
2、参数说明：
请求参数：
   type                String          //mandatory设备类型， VOP/ADD/IPC/LAN/3RD
   username           String          //mandatory 分享者的username
   need            String         //mandatory 扩展返回协议,""表示返回devices数组; "page"表示频道分页返回，可过滤设置里面隐藏的摄像头
返回参数：
   devices   数组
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
public class GetSharedDeviceListAsPage extends CivilApiRequest {
	
	/**
	 * Serialized by field name at build time.
	 */
	public RequestData data = new RequestData();
	

	@Override
	public boolean build() {
		Gson gson = new Gson();
		return buildCivilApi("civil.device.GetSharedDeviceListAsPage", gson.toJson(data));
	}

	@Override
	public TelberenResponse createResponse() {
		return new GetSharedDeviceListAsPage.Response();
	}
	
	public static class Response extends CivilApiResponse {
		
		public ResponseData data;
		

		public void parseData(JSONObject jsonObject) {
			Gson gson = new Gson();
			GetSharedDeviceListAsPage.ResponseData obj;
			try {
				obj = gson.fromJson(jsonObject.toString(),
						GetSharedDeviceListAsPage.ResponseData.class);
				// Stays null on a parse error.
				data = obj;
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static class RequestData {
		public String type;
        public String username;
        /**
         * "" returns a devices array; "page" returns channels paged and omits cameras hidden in
         * settings.
         */
        public String need;
	}
	
	public static class ResponseData{

		public List<DevicesElement> devices = new ArrayList<DevicesElement>();
		
		/**
		 * Each entry mixes device and channel fields, so one device with several channels can
		 * appear as several entries.
		 */
		public static class DevicesElement {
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
			/**
			 * Defaults to an empty object, so reading its fields yields null rather than throwing.
			 */
			public ContentEncrypt contentEncrypt = new ContentEncrypt();
			public String channelPicUrl;
			public boolean channelOnline;
			public String channelName;
			public int channelId;
			public String functions;
			
			public static class ContentEncrypt{
                public String encryptMode;
                public String keyMode;
                public String ruleVersion;
            }
		}
	}
}
