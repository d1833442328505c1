/*
 * Converts between the cloud service's JSON messages and the app's device, channel, share, alarm,
 * time-zone, ability and doorbell objects, using a lazily created Gson and org.json. Builders
 * write request bodies from entities or maps. Parsers read responses into caller-supplied lists or
 * new collections, and most of them catch JSON errors and return a default such as -1 or a partly
 * filled result. parseJSONToDevice does the most work: it fills both a device list and a channel
 * list, sorts each device into one of the type constants, and re-encrypts each password with the
 * caller's key. The time-zone pair formatSunTime/uploadSunTime converts between the device's
 * dash-only time form and the space-and-colon form.
 */
package com.cloud.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cloud.bean.RingsInfo;
import com.cloud.buss.adddevice.AddDeviceInfo;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.nosaas.base.BaseResponse;
import com.cloud.nosaas.oem.OEMMoudle;
import com.cloud.params.DeviceVersion;
import com.google.gson.Gson;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Device category codes that parseJSONToDevice writes into DeviceEntity.setDeviceType;
     * deviceInfoToJSON compares against HUB_TYPE, and UNKNOWN_TYPE is kept when neither the serial
     * nor DevType matches a known value.
     */
    public static final int UNKNOWN_TYPE = -99;
    public static final int VIDEO_DOOR_TYPE = 1;
    public static final int IPC_TYPE = 2;
    public static final int NVR_TYPE = 3;
    public static final int HUB_TYPE = 4;
    public static final int DB_TYPE = 5;
    public static final int DS_TYPE = 6;
    public static final int BALL_TYPE = 7;
    public static final int C26_TYPE = 8;
    public static final int L26_TYPE = 9;
    /**
     * One Gson shared by every caller, created on the first getGson call; getResponseFromJson
     * relies on that call having run before it reads the field directly.
     */
    private static Gson mGson;

	public static Gson getGson() {
		if (mGson == null) {
			mGson = new Gson();
		}
		return mGson;
	}

	/**
	 * Parses the same text twice: once into the BaseResponse envelope and once, whole, into clazz,
	 * which becomes the response data. The data is therefore built from the top-level fields, not
	 * from a nested object. If Gson yields null for the envelope, no data is set and null is
	 * returned.
	 */
	public static <T> BaseResponse<T> getResponseFromJson(String json, Class<T> clazz) {
		BaseResponse<T> response = getGson().fromJson(json, BaseResponse.class);
		if (response != null) {
			response.setData(mGson.fromJson(json, clazz));
		}
		return response;
	}

	/**
	 * Builds a JSONObject mapping each key to the value at the same index.
	 * @param key
	 * @param value
	 * @return
	 */
	public static JSONObject stringArrToJSON(String[] key, String[] value) {
		JSONObject jo = new JSONObject();
		try {
			// Pairs keys and values by index, so value must be at least as long as key. If it is
			// shorter, the index error is caught and the object holds only the pairs before it.
			// Extra values are ignored, and a repeated key keeps its last value.
			for (int i = 0; i < key.length; i++) {
				jo.put(key[i], value[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject devNameToJSON(String cid) {
		JSONObject jo = new JSONObject();
		try {
			// Wraps the argument as the single field DevName; devPwdToJSON below does the same
			// with DevPwd.
			jo.put("DevName", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject devPwdToJSON(String cid) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("DevPwd", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject devSharedToJSON(List<SharedAccountEntity> sharedaccounts) {
		JSONObject jo = new JSONObject();
		JSONArray arr = null;
		try {
			arr = new JSONArray();
			// Writes only each share's target account, in list order, e.g. two shares to a and b
			// give {"Users":["a","b"]}.
			for (int i = 0; i < sharedaccounts.size(); i++) {
				arr.put(sharedaccounts.get(i).getToAccount());
			}
			jo.put("Users", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

	public static JSONObject deviceInfoToJSON(DeviceEntity device, String userName, Context context) {
		// The channel list comes from the local ChannelDao for this user and serial. The order of
		// that list, not each entity's own number, sets the ChannelID values written below.
		List<ChannelEntity> channels = ChannelDao.getInstance(context, userName).getChannelListBySN(device.getSN());
		JSONObject jo = new JSONObject();
		try {
			jo.put("DevName", device.getDeviceName());
			jo.put("DevUser", device.getUserName());
			jo.put("DevPwd", device.getPassWord());
			// Maps the stored preview and playback codes back to stream names, the reverse of
			// parseJSONToDevice. A preview type of 2 gives "main" and any other value gives "sub";
			// a playback type of 1 gives "main" and any other value gives "sub".
			jo.put("PreferStreamReal", device.getPreviewType() == 2 ? "main" : "sub");
			jo.put("PreferStreamPlayback", device.getPlaybackType() == 1 ? "main" : "sub");
			jo.put("AlarmSubscription", true);
			// hub devices carry no channel list
			if (device.getDeviceType() != HUB_TYPE) {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < channels.size(); i++) {
					JSONObject channel = new JSONObject();
					// ChannelID is the list position i, so the channels are numbered 0, 1, 2 no
					// matter what numbers the entities carry.
					channel.put("ChannelID", i);
					channel.put("Name", channels.get(i).getName());
					arr.put(i, channel);
				}
				jo.put("Channels", arr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * gpsInfo must hold at least two values: index 0 is written as longitude and index 1 as
	 * latitude. A shorter array throws an index error, which is not a JSONException and so is not
	 * caught here.
	 */
	public static JSONObject bindDevToJSON(String data, String devUser, String devPwd, double[] gpsInfo) {
		JSONObject jo = new JSONObject();
		try{
			jo.put("Code", data);
			jo.put("DevUser", devUser);
			jo.put("DevPwd", devPwd);

            JSONObject jo_location = new JSONObject();
            jo_location.put("longitude", gpsInfo[0]);
            jo_location.put("latitude", gpsInfo[1]);
            jo.put("gpsInfo", jo_location);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
     * parse device info
     * @param _device
     * @param result
     */
    public static int parseDeviceInfo(AddDeviceInfo _device, String result){
    	 // Stays -1 if _device is null or the text cannot be parsed before Result is read.
    	 // Otherwise it is the server's Result code.
    	 int res = -1;
         if (_device != null) {
             JSONObject obj = null;
             try {
                 obj = new JSONObject(result);
                 res = obj.getInt("Result");
                 // Fields are copied only for Result 20000. Absent keys leave the matching fields
                 // unchanged, except Family, which falls back to "", and PairMode, which falls
                 // back to 0. If parsing fails partway, the setters already run stay applied and
                 // res keeps the Result read.
                 if (res == 20000) {
                	 if(obj.has("Class"))_device.setmClass(obj.getString("Class"));
                     if(obj.has("DevExist")){
                    	 _device.setDevExist(obj.getString("DevExist"));
                     }
                     if(obj.has("DevCodeMatch")){
                    	 _device.setDevCodeMatch(obj.getString("DevCodeMatch")); 
                     }
                     if(obj.has("PlatForm")){
                    	 _device.setPlatForm(obj.getInt("PlatForm"));
                     }
                     if(obj.has("On-Off-Line")){
                         _device.setOnOffLine(obj.getInt("On-Off-Line"));
                     }
                     if(obj.has("ServerDevSerial")){
                    	 _device.setDeviceSerial(obj.getString("ServerDevSerial"));
                     }
                     if (obj.has("Family")) {
                     	_device.setDeviceFamily(obj.getString("Family"));
                     } else {
                     	_device.setDeviceFamily("");
                     }
                     if (obj.has("PairMode")){
                    	 _device.setPairMode(obj.getInt("PairMode"));
                     } else{
                    	 _device.setPairMode(0);
                     }
                     if(obj.has("Users")){
						 JSONArray arr = obj.getJSONArray("Users");
						 List<String> strs = new ArrayList<String>();
						 for(int i = 0;i<arr.length();i++){
							 strs.add(arr.getString(i));
						 }
						 _device.setUsers(strs);
					}
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         }
         return res;
    }
	
	/**
	 * string类型的json数据转换为数组
	 * @param stringObject json数据
	 * @param list 装数据的集合
	 * @throws JSONException
	 */
	public static int parseJSONToDevice(String stringObject, List<DeviceEntity> list, List<ChannelEntity> channels,
										String logAccount, String aesKey) throws JSONException{

		// Only list is checked. A null channels list fails later, once a channel is added.
		if(list == null){
			throw new NullPointerException("list can't be null");
		}
		
		JSONObject object = new JSONObject(stringObject);
		
		// Msg is read with getString, so a missing Msg throws JSONException out to the caller. A
		// missing Result only gives "", which leads to a return value of 0.
		String msg = object.getString("Msg");
		String result =object.optString("Result");
                
        /* 服务器返回数据正常 */
		if (msg.equals("Success")) {
			JSONArray array = null;
			//如果有Devices的list，则把结果保存到array中
			if(object.has("Devices")){
				array = object.getJSONArray("Devices"); 
			}else if(object.has("ShareDevices")){
				array = object.getJSONArray("ShareDevices");
			}else{
				return 0;
			}

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				DeviceEntity entry = new DeviceEntity();
				String sn = json.optString("SN", "0");
				String name = json.optString("Name", "0");
				String devVer = json.optString("DevVer", "");
                String org_userName = json.optString("DevUser", "");
                String org_pwd = json.optString("DevPwd", "");
				String classType = json.optString("Class", "");
				int channelCount = json.optInt("VideoChnlNum", 1);
				int encryptMode = json.optInt("encryptMode", 0);
				String capacity = json.optString("Capacity", "");
				// An empty or absent Port falls back to "37777".
				String port = json.optString("Port");
				if (port == null || "".equals(port)) {
					port = "37777";
				}
				
				JSONArray openChannels = json.optJSONArray("OpenChannels");
				String prefer_realtime = json.optString("PreferStreamReal");
				String prefer_playback = json.optString("PreferStreamPlayback");
                    	
				// These three checks run in order, and a later one can overwrite an earlier one.
				// For example, ShareFromUser "x" with a different Owner "y" ends with fromAccount
				// "y". The isShared flag is set to 1 by either ShareFromUser or an OwnerShip of 0,
				// and it is never reset to 0 here.
				if(json.has("ShareFromUser")){
					entry.setFromAccount(json.optString("ShareFromUser"));
					entry.setIsShared(1);
				}
				if(json.has("Owner")){
					String owner = json.optString("Owner");
					if(!logAccount.equalsIgnoreCase(owner)){	//登录账户与Owner不一样,说明是非自己所有(false:是自己所有;true:不是)
						entry.setFromAccount(owner);			//设备者
					}
				}
				if(json.has("OwnerShip")){
					int ownerShip = json.optInt("OwnerShip");
					if(ownerShip == 0){					//OwnerType==0：设备被共享
						entry.setIsShared(1);
					}
				}
				// When the ShareUsers key is absent, hasAccounts and the share list are left
				// untouched. An empty array marks 0, and a non-empty array marks 1 and stores one
				// SharedAccountEntity per account, tied to this serial.
				if(json.has("ShareUsers")){
					JSONArray array_Accounts = json.optJSONArray("ShareUsers");
					if(array_Accounts.length() != 0){
						entry.setHasAccounts(1);
						List<SharedAccountEntity> entries = new ArrayList<SharedAccountEntity>();
						for(int j = 0;j < array_Accounts.length();j++){
							SharedAccountEntity entity = new SharedAccountEntity();
							entity.setDeviceSN(sn);
							entity.setToAccount(array_Accounts.getString(j));
							entries.add(entity);
						}
						entry.setShareAccounts(entries);
					}else {
						entry.setHasAccounts(0);
					}
				}
				String imageUrl = json.optString("ImageUrl", "");
				String imageMd5 = json.optString("ImageMd5", "");
                // A missing On-Off-Line reads as 0, so the device is stored as offline ("false").
                String on_off = (json.optInt("On-Off-Line") == 0 ? "false" : "true");
                int platForm = json.optInt("PlatForm", 0);
				String devType = json.optString("DevType", "IPC");
				String serial = "";
				int cType = UNKNOWN_TYPE;
				if(json.has("Serial")) {
					serial = json.optString("Serial");
				}
				// The serial checks run before DevType and are tried in this order. An exact
				// "Ring1XX" wins first, then any serial containing "DS", so a serial containing
				// both "DS" and "IPC-L26" becomes DS_TYPE. When Serial is absent it is "", none of
				// these match, and DevType, which defaults to "IPC", decides.
				if("Ring1XX".equals(serial)) {
					cType = VIDEO_DOOR_TYPE;
				} else if(serial.contains("DS")){
					cType = DS_TYPE;
				} else if(serial.contains("IPC-C26E")){
					cType = C26_TYPE;
				} else if(serial.contains("IPC-L26")){
					cType = L26_TYPE;
				} else {
					switch (devType) {
						case "IPC":
							cType = IPC_TYPE;
							break;
						case "NVR":
							cType = NVR_TYPE;
							break;
						case "DB":
							cType = DB_TYPE;
							break;
						case "IPDome"://门外球机
							cType = BALL_TYPE;
							break;
						case "SD"://门外球机
							cType = BALL_TYPE;
							break;
						case "HCVR"://HCVR
							cType = NVR_TYPE;
							break;
						default:
							break;
					}
				}
				int imageType = json.optInt("ImageType");

				if(json.has("StorageState")){
					entry.setStorageState(json.optInt("StorageState"));
				}

                entry.setSN(sn);
                entry.setDeviceName(name);
				entry.setDevVer(devVer);
                entry.setUserName(org_userName);

				// An empty key ends the whole parse with -1 before the current entry is added.
				// Devices appended in earlier iterations, and their channels, stay in the lists.
				if(aesKey.length() == 0){
					return -1;
				}
				// The stored password is the server's DevPwd decrypted with aesKey and then
				// encrypted again with the same key through the 256 variant.
				String decryptedData = Easy4IpComponentApi.instance().AesDecrypt(aesKey, org_pwd);
				String pwd = Easy4IpComponentApi.instance().AesEncrypt256(aesKey, decryptedData);

                entry.setPassWord(pwd);
                entry.setClassType(classType);
                entry.setChannelCount(channelCount);
                entry.setEncryptMode(encryptMode);
                entry.setCapacity(capacity);
                entry.setPort(port);
				entry.setAlarmSunscription("true");
				// The reverse of deviceInfoToJSON. For playback, "sub" maps to 2 and anything
				// else, including an absent value, maps to 1. For preview, "sub" maps to 3 and
				// anything else maps to 2.
				entry.setPlaybackType(prefer_playback.equals("sub") ? 2 : 1);
				entry.setPreviewType(prefer_realtime.equals("sub") ? 3 : 2);
				List<String> channelNames = new LinkedList<>();
            	// A count of 0 is stored as 1 with a single name like "<default> 1". The local
            	// channelCount stays 0, so the low-platform branch below adds no ChannelEntity for
            	// such a device. These names carry no zero padding, unlike the "%02d" channel
            	// names built later.
            	if(channelCount==0){
					entry.setChannelCount(1);
					channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
				}else{
					for(int j = 0;j < channelCount; j++){
						channelNames.add(OEMMoudle.instance().getDefaultChnName() + " "+(j + 1));
					}
				}
				JSONArray deviceAbilitysArr = json.optJSONArray("Device-CS");
				if(deviceAbilitysArr != null && deviceAbilitysArr.length() != 0){
					// Joins the abilities with commas and then drops the trailing one, e.g.
					// ["PTZ","AudioTalk"] becomes "PTZ,AudioTalk". A missing or empty Device-CS
					// leaves the ability unset.
					StringBuffer csBuffer = new StringBuffer();
					for(int index = 0;index < deviceAbilitysArr.length(); index++){
						csBuffer.append(deviceAbilitysArr.getString(index)).append(",");
					}
					//去掉最后一个“,”
					if(csBuffer.length()>0){
						csBuffer.deleteCharAt(csBuffer.length()-1);
					}
					entry.setAbility(csBuffer.toString());
				}
				entry.setChannelNames(channelNames);//脱机直接使用默认实例的名称
				entry.setDevCoverPath(imageUrl);
				entry.setDevCoverMd5(imageMd5);
				entry.setIsOnline(on_off);
                entry.setDevPlatform(platForm);
                entry.setDeviceType(cType);
				entry.setDevCoverMode(imageType);
				// The entry is added before its channels are built, so an exception thrown while
				// reading channels leaves the device in the list without all of its channels.
				list.add(entry);
				// On platform 2 and above, channels come from Channels-CS, with names looked up in
				// OpenChannels. This branch expects both arrays to be present.
				if(platForm >= 2){
					JSONArray csListArr = json.optJSONArray("Channels-CS");
					for(int csIndex = 0;csIndex< csListArr.length();csIndex++){
						JSONObject cObj = csListArr.getJSONObject(csIndex);
						int id = cObj.optInt("ChannelID");
						JSONArray chnCs_Arr = cObj.optJSONArray("CS");
						ChannelEntity channel = new ChannelEntity();
						channel.setDeviceSN(entry.getSN());
						channel.setNum(id);
						String chnName = "";
						// Takes the Name of the first OpenChannels item with the same ChannelID.
						// Without a match, or with an empty name, the default form is used:
						// ChannelID 0 gives "<default> 01", and 11 gives "<default> 12".
						for(int index=0;index<openChannels.length();index++){
							JSONObject obj = openChannels.getJSONObject(index);
							int chnID = obj.optInt("ChannelID");
							if(id == chnID){
								chnName = obj.optString("Name");
								break;
							}
						}
						if("".equals(chnName)) {
							chnName = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), (id + 1));
						}
						channel.setName(chnName);
						// Same comma join as the device abilities. An empty CS array leaves the
						// channel's ability unset.
						if(chnCs_Arr.length() != 0){
							StringBuffer CSBuffer = new StringBuffer();
							for(int m = 0;m< chnCs_Arr.length();m++){
								CSBuffer.append(chnCs_Arr.getString(m)).append(",");
							}
							//去掉最后一个“,”
							if(CSBuffer.length()>0){
								CSBuffer.deleteCharAt(CSBuffer.length()-1);
							}
							channel.setAbility(CSBuffer.toString());
						}
						channels.add(channel);
					}
				}else{//平台较低平台时，设备通道号使用默认值
					// Builds channels numbered 0 to channelCount-1, named with two-digit,
					// one-based suffixes, each with the fixed ability "PTZ,AudioTalk".
					for(int j = 0;j < channelCount; j++){
						ChannelEntity channel = new ChannelEntity();
						channel.setDeviceSN(entry.getSN());
						channel.setNum(j);
						channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), (j + 1)));
						channel.setAbility("PTZ,AudioTalk");
						channels.add(channel);
					}
				}
            }
		}

		// Returns the server's Result as an int when NumberUtilty.isInteger accepts it, otherwise
		// 0. This return is also reached when Msg is not "Success", in which case no lists are
		// changed.
		return NumberUtilty.isInteger(result)?Integer.parseInt(result):0;
	}

	public static int parseJSONToDeviceVersion(String rawData, List<DeviceVersion> list){
		// A null list returns 60002 without parsing.
		if(list == null)
			return 60002;
		
		try{
			JSONObject json = new JSONObject(rawData);
			String msg = json.getString("Msg");
			// On "Success" the list is filled and 20000 returned. For any other Msg, or when a
			// JSONException occurs, the result comes from Easy4IpComponentApi.GetErrorCode.
			// Entries added before an exception stay in the list.
			if(msg.equals("Success")){
				JSONArray array = json.getJSONArray("Devices");
				for(int i = 0;i<array.length(); i++ ){
					DeviceVersion version = new DeviceVersion();
					JSONObject obj = array.getJSONObject(i);
					version.setDeviceSN(obj.optString("SN", ""));
					version.setStatues(obj.optString("Status", ""));
					version.setSEVersion(obj.optString("SWVersion", ""));
					version.setSoftBuild(obj.optString("SoftBuild", ""));
					version.setUpgradeVersion(obj.optString("UpgradeVersion", ""));
					version.setUpgradeBuild(obj.optString("UpgradeBuild", ""));	
					version.setUpgradeDescription(obj.optString("UpgradeDescription", ""));
					version.setUpgradeUrl(obj.optString("UpgradeUrl", ""));
					list.add(version);
				}
				return 20000;
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return Easy4IpComponentApi.instance().GetErrorCode();
	}
	    
    /**
	 * 从给予的数据中查询出Result的值并返回, 若没有该字段则默认返回为-1
	 * @param stringObject json数据
	 */
	public static int parseJSONToResult(String stringObject){
		int result = -1;
		
		// Returns -1 for null or empty text, text that is not valid JSON, or an object without an
		// integer Result.
		if(!TextUtils.isEmpty(stringObject)){
			try {
				JSONObject json = new JSONObject(stringObject);

	            result = json.getInt("Result");
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
		}
		
        return result;
	}
	
	public static int parseJSONToInt(String jsonData, String key){
		int result = -1;
		
		try {
			JSONObject json = new JSONObject(jsonData);

	        // Gives -1 when the key is missing or not an int. Only JSONException is caught here.
	        result = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return result;
	}
	
	public static List<String> parseAlarmContent(List<DeviceEntity> list, String stringObject){
		List<String> alarmcontent = new ArrayList<String>();
		if(stringObject != null){
			try {
				JSONObject json = new JSONObject(stringObject);
				// Each element is added through toString, so nested objects become their JSON
				// text. A Result other than 20000, or null input, yields an empty list. The device
				// list argument is not read.
				if(json.getInt("Result") == 20000){
		    		JSONArray alarmInfoArr = json.getJSONArray("ContentArray");
		    		for(int i=0; i<alarmInfoArr.length();i++){
		    			alarmcontent.add(alarmInfoArr.get(i).toString());
		    		}
				}
				
	    	} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return alarmcontent;
	}

	public static int parseSharedAccounts(String result, String sn, List<SharedAccountEntity> list) {
		int res = -1;
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				// The returned code is the server's Result, or -1 if the text is null or cannot be
				// parsed. Accounts are appended to list only for 20000, and each is tied to the
				// given serial.
				res = obj.getInt("Result");
				if (res == 20000) {
					JSONArray users = obj.getJSONArray("Users");
					for (int i = 0; i < users.length(); i++) {
						String account = users.getString(i);
						SharedAccountEntity entity = new SharedAccountEntity();
						entity.setDeviceSN(sn);
						entity.setToAccount(account);
						list.add(entity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	/**
	 * Keeps channels whose Status is 0, 1 or 3, sorted by ChannelID.
	 */
	public static JSONArray parseValidChannels(JSONArray channels) {
		JSONArray validChannels = new JSONArray();
		if (channels != null && channels.length() > 0) {
			try {
				for (int i = 0; i < channels.length(); i++) {
					JSONObject channel = channels.getJSONObject(i);
					// optInt gives 0 when Status is missing, so channels without a Status are
					// kept. A non-object element stops the scan, and the channels kept before it
					// are still sorted and returned.
					if (channel.optInt("Status") == 1 || channel.optInt("Status") == 0
							|| channel.optInt("Status") == 3) {
						validChannels.put(channel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sortJSONArrayByChannelId(validChannels, "ChannelID");
	}

	/**
	 * Sorts ascending by the key's int value, with a missing key counted as 0. Collections.sort is
	 * stable, so equal IDs keep their input order. For example, IDs 3, 1, 2 come out as 1, 2, 3.
	 */
	private static JSONArray sortJSONArrayByChannelId(JSONArray array, final String key) {
		JSONArray sorted = new JSONArray();
		List<JSONObject> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.optJSONObject(i));
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject first, JSONObject second) {
				return first.optInt(key) - second.optInt(key);
			}
		});
		for (int i = 0; i < items.size(); i++) {
			sorted.put(items.get(i));
		}
		return sorted;
	}

    /**
     * Turns a space-and-colon time into the dash form: "a b:c:d" becomes "a-b-c-d", e.g. "01-02
     * 03:04:05" becomes "01-02-03-04-05". The input must contain a space followed by three
     * colon-separated parts. Only an empty string is passed through, as "".
     */
    private static String formatSunTime(String sunTime) {
        String result = "";
        if (!"".equals(sunTime)) {
            String[] tmp = sunTime.split(" ");
            String timeStr = tmp[1];
            String[] data = timeStr.split(":");
            result = tmp[0] + "-" + data[0] + "-" + data[1] + "-" + data[2];
        }
        return result;
    }

	public static DeviceEntity parseDeviceTimeZone(String json) {
        DeviceEntity deviceEntity = new DeviceEntity();
        try {
            JSONObject obj = new JSONObject(json);
            // Reads the lowercase-key form. A missing areaIndex becomes -1 and a missing timeZone
            // becomes 0. The sun times are converted to the dash form, and a missing one becomes
            // "".
            deviceEntity.setAreaIndex(obj.optInt("areaIndex", -1));
            deviceEntity.setTimeZone(obj.optInt("timeZone"));

            String begin_sunTime = formatSunTime(obj.optString("beginSunTime"));
            String end_sunTime = formatSunTime(obj.optString("endSunTime"));

            deviceEntity.setBeginSunTime(begin_sunTime);
            deviceEntity.setEndSumTime(end_sunTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceEntity;
    }

	/**
	 * 设备时间数据结构
	 * @param rawData
	 * @return
	 */
    public static DeviceEntity parseDeviceTimeInfo(String rawData) {
        DeviceEntity deviceEntity = new DeviceEntity();
        try {
            JSONObject json = new JSONObject(rawData);
            // Reads the capitalised keys under Content and keeps the sun times exactly as sent. A
            // missing Content is caught, and an entity with default fields is returned.
            JSONObject content_Obj = json.getJSONObject("Content");
            deviceEntity.setAreaIndex(content_Obj.optInt("AreaIndex", -1));
            deviceEntity.setTimeZone(content_Obj.optInt("TimeZone"));
            deviceEntity.setBeginSunTime(content_Obj.optString("BeginSumTime"));
            deviceEntity.setEndSumTime(content_Obj.optString("EndSumTime"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceEntity;
    }
	
	/**
	 * Writes the same four keys that parseDeviceTimeInfo reads, so the two round-trip. Any
	 * JSONException is thrown to the caller.
	 */
	public static String makeDeviceTimeInfo(DeviceEntity entry) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AreaIndex", entry.getAreaIndex());
		json.put("TimeZone", entry.getTimeZone());
		json.put("BeginSumTime", entry.getBeginSunTime());
		json.put("EndSumTime", entry.getEndSumTime());
		return json.toString();
	}

    /**
     * The inverse of formatSunTime: the five dash-separated parts are rejoined as "p0-p1
     * p2:p3:p4". For example, "01-02-03-04-05" becomes "01-02 03:04:05". The input needs at least
     * five parts, and "" returns "".
     */
    private static String uploadSunTime(String deviceSunTime) {
        String result = "";
        if ("".equals(deviceSunTime)) {
            return result;
        }
        String[] data = deviceSunTime.split("-");
        String year = data[0];
        String month = data[1];
        String day = data[2];
        String hour = data[3];
        String second = data[4];

        result = year + '-' + month + " " + day + ":" + hour + ":" + second;
        return result;
    }

	/**
	 * Converts the capitalised form into the lowercase form that parseDeviceTimeZone reads, and
	 * turns the dash sun times back into the space-and-colon form. A missing AreaIndex becomes 0
	 * here, not -1.
	 */
	public static String makeDeviceTimeZone(String rawData) throws JSONException {
        JSONObject obj = new JSONObject(rawData);
        JSONObject resultObj = new JSONObject();
        resultObj.put("areaIndex", obj.optInt("AreaIndex"));
        resultObj.put("timeZone", obj.optInt("TimeZone"));

        String begin_sunTime = uploadSunTime(obj.optString("BeginSumTime", ""));
        String end_sunTime = uploadSunTime(obj.optString("EndSumTime", ""));
        resultObj.put("beginSunTime", begin_sunTime);
        resultObj.put("endSunTime", end_sunTime);
        return resultObj.toString();
	}
	
	public static List<ChannelEntity> parseOldDevAlarmConfig(DeviceEntity entity, String result, Context context, String userName){
		ChannelDao dao = ChannelDao.getInstance(context, userName);
		List<ChannelEntity> list = dao.getChannelListBySN(entity.getSN());
		// Gives every channel a fresh empty type list before parsing. Channels that the result
		// does not mention therefore end with no alarm types, and earlier types are dropped.
		for(ChannelEntity entry : list) {
			List<String> types = new ArrayList<String>();
			entry.setAlarmTypes(types);
		}
		
		try {
			// The text "null" is treated like an empty result and leaves all lists empty.
			if(result != null && result.length() > 0 && !result.equals("null")){
				JSONArray array = new JSONArray(result);
				for(int i = 0;i < array.length();i++) {
					JSONObject obj = array.getJSONObject(i);
					JSONArray channels = obj.getJSONArray("Indexs");
					for(int j = 0;j < channels.length(); j++) {
						// Indexs values are positions in the DAO list; out-of-range positions are
						// skipped. For example, with two channels, {"Code":"A","Indexs":[0,2]}
						// adds "A" to the first channel only. Repeated codes are appended again.
						int position = channels.getInt(j);
						if ((position >= list.size()) || (position < 0))
							continue;
						ChannelEntity channel = list.get(position);
						channel.getAlarmTypes().add(obj.getString("Code"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static List<ChannelEntity> parseEasy4ipDevAlarmConfig(DeviceEntity entity, String result, Context context, String userName){
		ChannelDao dao = ChannelDao.getInstance(context, userName);
		List<ChannelEntity> list = dao.getChannelListBySN(entity.getSN());

		for(ChannelEntity entry : list) {
			List<String> types = new ArrayList<String>();
			entry.setAlarmTypes(types);
		}
		try {
			// Same reset-then-fill approach as parseOldDevAlarmConfig, but for the nested
			// channels/channelalarmtype/type layout. Each channelid is a position in the DAO list.
			if(result != null && result.length() > 0 && !result.equals("null")){
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("channels")) {
					JSONArray channelArr = jsonObj.getJSONArray("channels");
					for (int i = 0; i < channelArr.length(); i++) {
						JSONObject obj = channelArr.getJSONObject(i);
						int channelId = obj.getInt("channelid");
						JSONArray alarmTypeArr = obj.getJSONArray("channelalarmtype");
						for(int j = 0;j < alarmTypeArr.length(); j++) {
							JSONObject AlarmType = alarmTypeArr.getJSONObject(j);
							// An out-of-range channelid skips every type of that channel. The
							// check sits inside the inner loop, so it runs once per type.
							if ((channelId >= list.size()) || (channelId < 0))
								continue;
							ChannelEntity channel = list.get(channelId);
							channel.getAlarmTypes().add(AlarmType.getString("type"));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public static String makeUnLinkThingsToJson(String hub,List<String> dstDevs){
		JSONObject json = new JSONObject();
		try {
			// Produces {"srcDev":hub,"dstDev":[...]} with the targets in list order.
			json.put("srcDev", hub);
			JSONArray arr = new JSONArray();
			for(int i=0;i<dstDevs.size();i++){
				arr.put(dstDevs.get(i));
			}
			json.put("dstDev", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
    public static String makeAlarmServerConfigBody(HashMap<String, ArrayList<Integer>> map, String nickName) throws JSONException {
        JSONObject obj = new JSONObject();
        // Content holds one {Code, Indexs} object per map entry, in HashMap iteration order. That
        // order is not the order of insertion.
        obj.put("Name", "push-" + nickName);

        JSONArray contentArr = new JSONArray();
        Iterator<Entry<String, ArrayList<Integer>>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            JSONObject contentobj = new JSONObject();
            Entry<String, ArrayList<Integer>> entry = iter.next();
            JSONArray arr = new JSONArray(entry.getValue());
            contentobj.put("Code", entry.getKey());
            contentobj.put("Indexs", arr);
            contentArr.put(contentobj);
        }
        obj.put("Content", contentArr);
        return obj.toString();
    }
    
    public static String makeAlarmCloudPushRequest(DeviceEntity entry, HashMap<String, ArrayList<Integer>> map, int channelCount) throws JSONException{
        JSONObject result = null;
        String resultStr = null;
        // Returns null when entry or map is null. Otherwise the body always has a "channels"
        // array, which may be empty, and has "alarmtype" only when a storage code is present.
        if(entry != null && map != null) {
            result = new JSONObject();
            result.put("servertype", "Easy4Ip");
            result.put("effectivetime", "2147483647"); // effective time 68Year
            result.put("devicename", entry.getDeviceName());
            result.put("deviceid", entry.getSN());

            JSONArray alarmtype = new JSONArray();
            JSONArray channelalarmtype = new JSONArray();
            SparseArray<LinkedList<String>> alarminfo = new SparseArray<>();
            // Pre-creates an empty list for each slot up to the larger of the stored and given
            // channel counts. Positions beyond that range get a list created on demand below.
            int minTotalPlace = Math.max(entry.getChannelCount(), channelCount);
            for (int i = 0; i < minTotalPlace; i++) {
                alarminfo.put(i, new LinkedList<String>());
            }
            
            for (Entry<String, ArrayList<Integer>> one : map.entrySet()) {
                if (one.getKey() == null)
                    continue;
                // These three storage codes are device-wide. They go to alarmtype whatever their
                // positions are, even an empty list.
                if (one.getKey().equals("StorageNotExist") || one.getKey().equals("StorageLowSpace") || one.getKey().equals("StorageFailure")) {
                    alarmtype.put(one.getKey());
                    continue;
                }
                if(one.getValue() == null || one.getValue().size() == 0)
                    continue;
                
                // Adds the code to each listed channel slot. For example, with two slots and
                // {"A":[1]}, slot 0 stays empty and slot 1 gets ["A"].
                for (int position : one.getValue()) {
                    if(alarminfo.get(position) == null)
                        alarminfo.put(position, new LinkedList<String>());
                    alarminfo.get(position).add(one.getKey());
                }
            }
            
            if(alarmtype.length() != 0) {
                result.put("alarmtype", alarmtype);
            }
            
            // Walks indexes 0 to size-1 and skips empty slots, so for the example above the output
            // is channels [{"channelid":1,"channelalarmtype":[{"type":"A"}]}].
            for (int i = 0; i < alarminfo.size(); i++) {
                LinkedList<String> channels = alarminfo.get(i);
                if (channels.size() == 0)
                    continue;

                JSONObject content = new JSONObject();
                JSONArray arr = new JSONArray();
                for (String content_type : channels) {
                    JSONObject obj = new JSONObject();
                    obj.put("type", content_type);
                    arr.put(obj);
                }
                content.put("channelid", i); // 接口中通道号从0开始
                content.put("channelalarmtype", arr);
                channelalarmtype.put(content);
            }
            result.put("channels", channelalarmtype);
            resultStr = result.toString();
        }
        return resultStr;
    }

	public static JSONObject makeGetDeviceAbilityStatusBody(List<String> list) {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			// Builds {"device":[{"type":t},...]} in list order, asking for the status of each
			// named ability.
			for(String Ability:list){
				JSONObject obj = new JSONObject();
				obj.put("type",Ability);
				array.put(obj);
			}
			object.put("device",array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static HashMap<String, Boolean> parseDeviceAbilityStatus(String result) {
		HashMap<String, Boolean> map = new HashMap<>();
		if(result!=null) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray deviceArray = obj.optJSONArray("device");
				if(deviceArray != null){
					for (int i = 0; i < deviceArray.length(); i++) {
						JSONObject jsonObj = deviceArray.optJSONObject(i);
						// Keys are lowercased, and the value is true only when enable is exactly
						// the string "on". Any other value, such as "ON" or "off", gives false. A
						// repeated type keeps its last value.
						map.put(jsonObj.optString("type").toLowerCase(), jsonObj.opt("enable").equals("on"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static HashMap<Integer, List<String>> parseChannelsCS(String result) {
		HashMap<Integer, List<String>> map = new HashMap<>();
		try {
			JSONObject obj = new JSONObject(result);
			// Maps each ID to its CS list, and a repeated ID keeps the last list. Channels-CS is
			// required: without it the map is returned empty. Entries read before a parse error
			// stay in the map.
			JSONArray jsonArray = obj.getJSONArray("Channels-CS");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				int id = jsonObject.getInt("ID");
				JSONArray arr_abilitys = jsonObject.getJSONArray("CS");
				List<String> list = new ArrayList<>();
				for(int j=0;j<arr_abilitys.length();j++){
					list.add(arr_abilitys.getString(j));
				}
				map.put(id,list);
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return map;
	}

	public static List<String> parseDeviceCS(String result) {
		List<String> list = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray deviceCSArray = obj.getJSONArray("Device-CS");
			for(int i=0;i<deviceCSArray.length();i++){
				// Abilities are lowercased, the same as the keys from parseDeviceAbilityStatus.
				list.add(deviceCSArray.getString(i).toLowerCase());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> map){
		JSONObject object = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			Iterator<Map.Entry<String, Boolean>> iterator = map.entrySet().iterator();
			while(iterator.hasNext()){
				JSONObject jsonObject = new JSONObject();
				Map.Entry<String,Boolean> entry = iterator.next();
				jsonObject.put("type",entry.getKey());
				// Writes each Boolean as "on" or "off", the values parseDeviceAbilityStatus reads
				// back.
				jsonObject.put("enable",entry.getValue()?"on":"off");
				array.put(jsonObject);
			}
			object.put("device",array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static JSONObject makeGetChannelAbilityStatusBody(HashMap<Integer, String> map) {
		JSONObject object = new JSONObject();
		JSONArray channelArray = new JSONArray();
		try {

            // The key is spelled "channleId", the spelling parseChannelAbilityStatus reads back.
            // Each channel asks for one type, wrapped in a one-element array.
            for (Integer key : map.keySet()) {
                JSONObject channel = new JSONObject();
                channel.put("channleId", key);
                JSONArray arr = new JSONArray();
                arr.put(map.get(key));
                channel.put("type", arr);
                channelArray.put(channel);
            }
			object.put("channels",channelArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	public static HashMap<Integer, Boolean> parseChannelAbilityStatus(String result) {
		HashMap<Integer, Boolean> map = new HashMap<>();
		if(result!=null) {
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray jsonArray = obj.optJSONArray("channels");
				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						// channleId is read as a string and parsed. A missing or empty value maps
						// to channel 0, and a non-numeric value throws NumberFormatException,
						// which is not caught here.
						String channleIdStr = jsonObj.optString("channleId");
						int channleId = 0;
						if(!TextUtils.isEmpty(channleIdStr)){
							channleId = Integer.parseInt(channleIdStr);
						}
						JSONArray detail = jsonObj.optJSONArray("detail");
						if(detail!=null){
							// Only the first detail entry is used, and it counts as enabled only
							// when its enable value equals "on".
							JSONObject detailObj = detail.optJSONObject(0);
							map.put(channleId,detailObj.opt("enable").equals("on"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Builds a one-channel body with one {type, enable} detail per map entry.
	 * makeSetChannelsAbilityStatusBody does the same for several channels.
	 */
	public static JSONObject makeSetChannelAbilityStatusBody(int channelIndex, HashMap<String, Boolean> map) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray channelArray = new JSONArray();
			JSONObject channelObj = new JSONObject();
			channelObj.put("channleId",channelIndex);
			JSONArray detailArray = new JSONArray();
			Iterator<Map.Entry<String, Boolean>> iterator = map.entrySet().iterator();
			while(iterator.hasNext()){
				JSONObject detailObj = new JSONObject();
				Map.Entry<String,Boolean> entry = iterator.next();
				detailObj.put("type",entry.getKey());
				detailObj.put("enable",entry.getValue()?"on":"off");
				detailArray.put(detailObj);
			}
			channelObj.put("detail",detailArray);
			channelArray.put(channelObj);
			jsonObject.put("channels",channelArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static String makeSetBellVolumeRequestBody(int volumeVal) {
		JSONObject bellVolumeObj = new JSONObject();
		try {
			bellVolumeObj.put("percent", volumeVal);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bellVolumeObj.toString();
	}

	public static int parseBellVolumeValue(String bellVoluemInfo){
		try {
			JSONObject obj = new JSONObject(bellVoluemInfo);
			// Returns percent only when Msg is "Success". Otherwise it returns -1, which cannot be
			// told apart from a reported percent of -1.
			if (obj.getString("Msg").equals("Success")) {
				int value = obj.getInt("percent");
				return value;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static JSONObject makeSetChannelsAbilityStatusBody(HashMap<Integer, HashMap<String, Boolean>> map) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray channelArray = new JSONArray();
			Set<Map.Entry<Integer, HashMap<String,Boolean>>> set = map.entrySet();
			// Produces one channel object per outer key, each with its own detail array, in
			// HashMap iteration order.
			for (Iterator it = set.iterator(); it.hasNext();) {
				JSONObject channelObj = new JSONObject();
				Map.Entry<Integer, HashMap<String,Boolean>> channelEntry = (Map.Entry) it.next();
				channelObj.put("channleId",channelEntry.getKey());
				JSONArray detailArray = new JSONArray();
				Iterator<Map.Entry<String, Boolean>> iterator = channelEntry.getValue().entrySet().iterator();
				while(iterator.hasNext()) {
					JSONObject detailObj = new JSONObject();
					Map.Entry<String, Boolean> entry = iterator.next();
					detailObj.put("type", entry.getKey());
					detailObj.put("enable", entry.getValue() ? "on" : "off");
					detailArray.put(detailObj);
				}
				channelObj.put("detail",detailArray);
				channelArray.put(channelObj);
			}
			jsonObject.put("channels",channelArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static List<RingsInfo> parseBellMusicList(String info){
		List<RingsInfo> ringsInfoList = new ArrayList<>();
		try {
			JSONObject jsonObj = new JSONObject(info);
			// Stays -1 when ringIndex is absent, so no ring is marked checked unless some entry's
			// index is -1.
			int ringIndex = -1;
			if(jsonObj.has("ringIndex")){
				ringIndex = jsonObj.optInt("ringIndex",-1);
			}
			JSONArray jsonArray = jsonObj.optJSONArray("list");
			if(jsonArray!=null && jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject obj = (JSONObject)jsonArray.get(i);
					if(obj==null){
						continue;
					}
					RingsInfo ringsInfo = new RingsInfo();
					int index = obj.optInt("index");
					ringsInfo.setIndex(index);
					ringsInfo.setRingsName(obj.optString("name"));
					// Marks the one entry whose index equals ringIndex. If several entries share
					// that index, all of them are marked.
					if(ringIndex==index){
						ringsInfo.setChecked(true);
					}else{
						ringsInfo.setChecked(false);
					}
					ringsInfoList.add(ringsInfo);
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return ringsInfoList;
	}

	public static HashMap<Integer, Integer> parseHumanDetectStatus(String info) {
		HashMap<Integer, Integer> channelStatusMap = new HashMap<>();
		try {
			JSONObject jsobObj = new JSONObject(info);
			// A missing channels key throws, is caught, and leaves the map empty. An empty array
			// instead gives the single default {0:0}.
			JSONArray channelsObj = jsobObj.getJSONArray("channels");
			if (channelsObj.length() == 0){
				//device does not support human detect ability use default channel index
				channelStatusMap.put(0, 0);
			}else {
                for (int i = 0; i < channelsObj.length(); i++) {
                    // Each element is reparsed from its text. The casts from Object need channelId
                    // and status to be parsed as Integer, and a ClassCastException is not caught
                    // here.
                    JSONObject jsonObject = new JSONObject(channelsObj.get(i).toString());
                    int channelId = (int) jsonObject.get("channelId");
                    int status = (int) jsonObject.get("status");
                    channelStatusMap.put(channelId, status);
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return channelStatusMap;
	}

}
