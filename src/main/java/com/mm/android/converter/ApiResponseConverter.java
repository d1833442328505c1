/*
 * Turns decoded cloud API responses into the app's own entity objects: PIR area settings, cloud
 * and device-local recordings, light and ability settings, login and user data, alarm and message
 * lists, devices and gears. Every method is static and keeps no state apart from the one shared
 * Gson instance used by the generic convert, so callers can invoke them in any order. The list
 * builders toCloudRecordList and toLocalRecordList pass each element through toCloudRecordInfo or
 * toLocalRecordInfo with the same query parameters. toChannelLatestMessages reads channel names
 * from the channel cache provider while it builds its list. Most list methods return an empty list
 * when the response holds no items, but the two record list builders return null for null input.
 */
package com.mm.android.converter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.info.GetUserInfo;
import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class ApiResponseConverter {

    /**
     * A single Gson instance is reused by convert for both serializing and parsing; it keeps
     * default settings, so JSON keys match the Java field names as declared.
     */
    private static Gson gson = new Gson();

    /**
     * 转换数据到业务格式——“布防区域参数”
     *
     * @param response 响应
     * @return "PIRAreaInfo"实体
     */
    public static PIRAreaInfo toPirAreaInfo(PirRadiusGet.Response response){
        // Created up front so callers always get a non-null object; with a null response or null
        // data it is returned with its defaults untouched.
        PIRAreaInfo pirAreaInfo = new PIRAreaInfo();
        if (response != null && response.data != null) {
            pirAreaInfo.setRadius(response.data.radius);
            // A null shapedEnable list leaves the boolean array unset rather than setting an empty
            // one.
            if (response.data.shapedEnable != null) {
                SparseBooleanArray beans = new SparseBooleanArray();
                for (PirRadiusGet.ResponseData.ShapedEnableElement obj : response.data.shapedEnable) {
                    // Keyed by the element's own index, so indices need not be contiguous; the
                    // value is true only for "on" in any letter case, so "ON" gives true while
                    // "off" or a null enable gives false. A repeated index keeps the last entry.
                    beans.put(obj.index, "on".equalsIgnoreCase(obj.enable));
                }
                pirAreaInfo.setBoolArray(beans);
            }
        }

        return pirAreaInfo;
    }

    /**
     * 转换数据到业务格式——“云录像”
     *
     * @param bean        接口返回 “云录像”实体
     * @param queryParams 查询“云录像”传的参数
     * @return “云录像”实体
     */
    public static RecordInfo toCloudRecordInfo(QueryCloudRecords.ResponseData.RecordsElement bean, CloudQueryParams queryParams){

        // Builds one PublicCloud RecordInfo from a cloud record and the query that fetched it;
        // neither argument is checked for null, so both must be non-null.
        RecordInfo cloudRecordInfo = new RecordInfo();
        // Device and channel come from the query, not from the record bean, so every record
        // converted with the same params shares them; the channel index is stored in its string
        // form, e.g. 3 becomes "3".
        cloudRecordInfo.setDeviceSnCode(queryParams.getDeviceSnCode());
        cloudRecordInfo.setChannelIndex(queryParams.getChannelIndex() + "");
        cloudRecordInfo.setCloudUrl(bean.recordPath);
        cloudRecordInfo.setType(RecordInfo.RecordType.PublicCloud);
        cloudRecordInfo.setBackgroudThumbUrl(bean.thumbUrl);
        cloudRecordInfo.setRegion(bean.region);
        cloudRecordInfo.setId(bean.recordId);
        cloudRecordInfo.setEncryptMode(bean.encryptMode);

        // Start and end are parsed separately from the record's local begin and end time strings.
        long beginTime = TimeUtils.parseTime(bean.localBeginTime);
        long endTime = TimeUtils.parseTime(bean.localEndTime);
        // 结束时间早于开始时间时顺延结束时间
        if (endTime < beginTime) {
            // A fixed 6000 is added only once, so with begin 5000 and end 1000 the end becomes
            // 7000.
            endTime += 6000L;
        }
        cloudRecordInfo.setStartTime(beginTime);
        cloudRecordInfo.setEndTime(endTime);

        // Any record type not listed below, including "1000", ends up as CloudAlarmMsg. The type
        // is the record type of the query, or the event type it was sent with when none was set
        // (the cloud storage screens set only the event type).
        String type = queryParams.getType() != null ? queryParams.getType() : queryParams.getEventType();
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        if ("1".equals(type)) {
            recordEventType = RecordInfo.RecordEventType.CloudManual;
        } else if ("2".equals(type)) {
            recordEventType = RecordInfo.RecordEventType.CloudVideoMsg;
        } else if ("1000".equals(type)) {
            recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        } else if ("1001".equals(type)) {
            recordEventType = RecordInfo.RecordEventType.CloudHeaderDetect;
        } else if ("2000".equals(type)) {
            recordEventType = RecordInfo.RecordEventType.CloudTimeRecord;
        }
        // Both the description string and the enum are taken from the same value, so the two
        // fields always agree.
        cloudRecordInfo.setRecordEventType(recordEventType.getDescription());
        cloudRecordInfo.setEventType(recordEventType);
        cloudRecordInfo.setSize(bean.size);
        return cloudRecordInfo;
    }

    /**
     * 转换数据到业务格式——“设备本地录像”
     *
     * @param bean        接口返回 “设备本地录像”实体
     * @param queryParams 查询“设备本地录像”传的参数
     * @return “设备本地录像”实体
     */
    public static RecordInfo toLocalRecordInfo(GetLocalRecords.ResponseData.RecordsElement bean, CloudQueryParams queryParams){
        // Counterpart of toCloudRecordInfo for records stored on the device: it sets stream type,
        // file name and file length instead of URL, thumbnail, region and id, and it also copies
        // the query's device platform.
        RecordInfo cloudRecordInfo = new RecordInfo();
        cloudRecordInfo.setDeviceSnCode(queryParams.getDeviceSnCode());
        cloudRecordInfo.setChannelIndex(queryParams.getChannelIndex() + "");
        cloudRecordInfo.setStreamType(bean.streamType);
        cloudRecordInfo.setType(RecordInfo.RecordType.DeviceLocal);

        // Uses the bean's beginTime and endTime fields rather than the local time fields of the
        // cloud record.
        long beginTime = TimeUtils.parseTime(bean.beginTime);
        long endTime = TimeUtils.parseTime(bean.endTime);
        // 结束时间早于开始时间时顺延结束时间
        if (endTime < beginTime) {
            endTime += 6000L;
        }

        cloudRecordInfo.setStartTime(beginTime);
        cloudRecordInfo.setEndTime(endTime);

        cloudRecordInfo.setFileName(bean.fileName);
        cloudRecordInfo.setSize(bean.fileLength);
        // Any type other than the three listed keeps SaasDeviceAll, and matching is
        // case-sensitive, so "Normal" also falls back; bean.type must be non-null because equals
        // is called on it.
        RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.SaasDeviceAll;
        if (bean.type.equals("normal")) {
            recordEventType = RecordInfo.RecordEventType.DeviceNormal;
        } else if (bean.type.equals("videomotion")) {
            recordEventType = RecordInfo.RecordEventType.DeviceDetect;
        } else if (bean.type.equals("human")) {
            recordEventType = RecordInfo.RecordEventType.DeviceHuman;
        }
        cloudRecordInfo.setEventType(recordEventType);
        cloudRecordInfo.setDevPlatform(queryParams.getDevPlatform());
        return cloudRecordInfo;
    }

    /**
     * Fills a ResponseMapInfo from the light time response; values must be non-null, and a TreeMap
     * makes the map iterate by ascending index, with a repeated index keeping the last value.
     */
    public static ResponseMapInfo toResponseMapInfo(LightTimeGet.ResponseData responseBean){
        ResponseMapInfo resMapInfo = new ResponseMapInfo();
        resMapInfo.setIndex(Integer.valueOf(responseBean.index));
        TreeMap<Integer, String> treeMap = new TreeMap<>();
        for (int i = 0; i < responseBean.values.size(); i++) {

            Integer time = Integer.valueOf(responseBean.values.get(i).time);
            // Integer division drops the remainder: a time of 150 is stored as "2", and any time
            // below 60 is stored as "0".
            int times = time / 60;
            treeMap.put(Integer.valueOf(responseBean.values.get(i).index), String.valueOf(times));
        }
        resMapInfo.setResponseMap(treeMap);
        return resMapInfo;
    }

    /**
     * Same shape as the light time overload, but each index maps to its mode string unchanged,
     * with no arithmetic applied.
     */
    public static ResponseMapInfo toResponseMapInfo(SearchLightWorkModeGet.ResponseData responseBean){

        ResponseMapInfo resMapInfo = new ResponseMapInfo();
        resMapInfo.setIndex(Integer.valueOf(responseBean.index));
        TreeMap<Integer, String> treeMap = new TreeMap<>();
        for (int i = 0; i < responseBean.values.size(); i++) {
            treeMap.put(Integer.valueOf(responseBean.values.get(i).index), responseBean.values.get(i).mode);
        }
        resMapInfo.setResponseMap(treeMap);
        return resMapInfo;
    }

    /**
     * Pairs each response entry with the request entry at the same position, because the response
     * carries only enable values while the requested type names live in the request bean. With a
     * null response or null data, an empty AbilityStatusInfo is returned.
     */
    public static AbilityStatusInfo toAbilityStatusInfo(AbilityEnableQuery bean,
                                                        AbilityEnableQuery.Response responseBean) {
        AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
        if (null != responseBean && responseBean.data != null) {
            // The device map is filled only when the response list is non-null and has exactly as
            // many entries as the request list; on a size mismatch it stays unset.
            if (responseBean.data.device != null && responseBean.data.device.size() == bean.data.device.size()) {
                HashMap<String, String> abilityMap = new HashMap<>();
                int index = 0;
                for (AbilityEnableQuery.ResponseData.DeviceElement obj : responseBean.data.device) {
                    // The key is the type requested at this position and the value is the returned
                    // enable, e.g. request types [a, b] with response enables [x, y] give {a=x,
                    // b=y}; a repeated type keeps the later value.
                    abilityMap.put(bean.data.device.get(index).type, obj.enable);
                    ++index;
                }
                abilityStatusInfo.setDeviceMap(abilityMap);
            }
            // Same size rule as for devices: the channel array is set only when the response has
            // exactly as many channel entries as the request.
            if (responseBean.data.channels != null && responseBean.data.channels.size() == bean.data.channels.size()) {
                SparseArray<HashMap<String, String>> abilityArray = new SparseArray<>();
                int outIndex = 0;
                for (AbilityEnableQuery.ResponseData.ChannelsElement obj : responseBean.data.channels) {
                    HashMap<String, String> channelMap = new HashMap<>();
                    // The array is keyed by the channel id from the response rather than by
                    // position, so a repeated channel id replaces the earlier map.
                    int channel = obj.channelId;
                    int inIndex = 0;
                    // The detail list is not checked against the request's type list, so it must
                    // not have more entries than the request channel at outIndex has types, or get
                    // throws.
                    for (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement innerObj : obj.detail) {
                        channelMap.put(bean.data.channels.get(outIndex).type.get(inIndex), innerObj.enable);
                        ++inIndex;
                    }
                    abilityArray.put(channel, channelMap);
                    ++outIndex;
                }
                abilityStatusInfo.setChannelArray(abilityArray);
            }
        }
        return abilityStatusInfo;
    }

    /**
     * Requires a non-null response and data, since both are dereferenced without checks; image,
     * code id and expiry are copied unchanged.
     */
    public static UniImageValidCodeInfo toImageValidCodeInfo(GetImageValidCode.Response responseBean) {
        UniImageValidCodeInfo imageValidCodeInfo = new UniImageValidCodeInfo();
        imageValidCodeInfo.setImage(responseBean.data.image);
        imageValidCodeInfo.setCodeId(responseBean.data.codeId);
        imageValidCodeInfo.setExpiredTime(responseBean.data.expiredTime);

        return imageValidCodeInfo;
    }

    public static UniLoginInfo toLoginInfo(GetToken.Response responseBean) throws BusinessException {

        // A non-empty failNum turns the response into a BusinessException with code 22001 and
        // failNum as its second argument, so no login info is built; null and empty failNum both
        // count as absent.
        if (!TextUtils.isEmpty(responseBean.data.failNum)) {
            throw new BusinessException(22001, responseBean.data.failNum);
        }

        UniLoginInfo loginInfo = new UniLoginInfo();
        loginInfo.setUsername(responseBean.data.username);
        loginInfo.setSessionId(responseBean.data.sessionId);
        loginInfo.setToken(responseBean.data.token);

        return loginInfo;
    }

    /**
     * Copies the same three fields as the token overload but makes no failNum check.
     */
    public static UniLoginInfo toLoginInfo(ThirdAccountAuth.Response responseBean) {
        UniLoginInfo accountLoginInfo = new UniLoginInfo();
        accountLoginInfo.setUsername(responseBean.data.username);
        accountLoginInfo.setToken(responseBean.data.token);
        accountLoginInfo.setSessionId(responseBean.data.sessionId);

        return accountLoginInfo;
    }

    public static UniUserInfo toUserInfo(Login.Response responseBean) {
        UniUserInfo userInfo = new UniUserInfo();
        // Starts at 0, which is the value kept when the third account list is empty.
        userInfo.setUserType(0);
        userInfo.setUserId(responseBean.data.userId);
        userInfo.setPhone(responseBean.data.phone);
        userInfo.setEntryUrl(responseBean.data.entryUrl);
        userInfo.setCountry(responseBean.data.country);
        userInfo.setEmail(responseBean.data.email);
        userInfo.setNickName(responseBean.data.nickname);

        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = responseBean.data.avatarUrl;
        userIcon.avatarMD5 = responseBean.data.avatarMD5;
        userInfo.setUserIcon(userIcon);

        // Each account overwrites the type: Weixin gives 2 and any other type gives 1 plus the
        // Facebook name, so the last account decides, e.g. [Weixin, other] ends at 1 with both
        // names set. thirdAccounts must be non-null for the loop.
        for (Login.ResponseData.ThirdAccountsElement obj : responseBean.data.thirdAccounts) {
            if (TextUtils.equals(obj.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                userInfo.setWeixinName(obj.nickname);
                userInfo.setUserType(2);
            } else {
                userInfo.setFacebookName(obj.nickname);
                userInfo.setUserType(1);
            }
        }

        return userInfo;
    }

    /**
     * Unlike the Login overload it sets neither user type nor entry URL, so those keep the
     * defaults of a new UniUserInfo; the account loop fills names only, and thirdAccounts must be
     * non-null.
     */
    public static UniUserInfo toUserInfo(GetUserInfo.Response responseBean) {

        UniUserInfo accountUserInfo = new UniUserInfo();
        accountUserInfo.setUserId(responseBean.data.userId);
        accountUserInfo.setPhone(responseBean.data.phone);
        accountUserInfo.setCountry(responseBean.data.country);
        accountUserInfo.setEmail(responseBean.data.email);
        accountUserInfo.setNickName(responseBean.data.nickname);

        UniUserInfo.UserIcon userIcon = new UniUserInfo.UserIcon();
        userIcon.avatarUrl = responseBean.data.avatarUrl;
        userIcon.avatarMD5 = responseBean.data.avatarMD5;
        accountUserInfo.setUserIcon(userIcon);

        for (GetUserInfo.ResponseData.ThirdAccountsElement obj : responseBean.data.thirdAccounts) {
            if (TextUtils.equals(obj.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
                accountUserInfo.setWeixinName(obj.nickname);
            } else {
                accountUserInfo.setFacebookName(obj.nickname);
            }
        }
        return accountUserInfo;
    }

    /**
     * 数据转换
     *
     * @param from   返回的接口类对象
     * @param toType 转换的类型
     * @return 转换后的对象
     */
    public static <T> T convert(Object from, Type toType) {
        // Works by a round trip through JSON, so fields are matched by their serialized names and
        // fields missing from the target type are dropped, giving a new object tree. T is not
        // checked against toType, so a mismatch shows up as a ClassCastException where the caller
        // assigns the result.
        String str = gson.toJson(from);
        return gson.fromJson(str, toType);
    }

    // -------------------- 消息模块 --------------------------------//
    public static List<UniAlarmMessageInfo> toApAlarmMessages(GetApAlarmMessage.Response bean) {

        // Null alarms give an empty list, but bean and bean.data must be non-null; only id, type,
        // linkage flag and parsed time are copied, with no picture or token fields.
        List<UniAlarmMessageInfo> alarmInfoList = new ArrayList<UniAlarmMessageInfo>();
        if (bean.data.alarms != null) {
            for (GetApAlarmMessage.ResponseData.AlarmsElement obj : bean.data.alarms) {
                UniAlarmMessageInfo messageIManInfo = new UniAlarmMessageInfo();
                messageIManInfo.setId(obj.alarmId);
                messageIManInfo.setAlarmMessageType(obj.type);
                messageIManInfo.setHasLinkage(obj.hasLinkage);
                messageIManInfo.setTime(TimeUtils.parseTime(obj.time));

                alarmInfoList.add(messageIManInfo);
            }
        }

        return alarmInfoList;
    }

    /**
     * Returns an empty list early when alarms is null; otherwise each alarm keeps its picture
     * URLs, thumbnail and token along with device, channel and name.
     */
    public static List<UniLinkageMessageInfo> toLinkageMessages(GetApLinkageMessage.Response bean) {
        List<UniLinkageMessageInfo> linkageInfoList = new ArrayList<UniLinkageMessageInfo>();
        if (null == bean.data.alarms) {
            return linkageInfoList;
        }
        for (GetApLinkageMessage.ResponseData.AlarmsElement obj : bean.data.alarms) {
            UniLinkageMessageInfo linkageInfo = new UniLinkageMessageInfo();
            linkageInfo.setId(obj.alarmId);
            linkageInfo.setDeviceId(obj.deviceId);
            linkageInfo.setChannelId(obj.channelId);
            linkageInfo.setName(obj.name);
            linkageInfo.setAlarmMessageType(obj.type);
            linkageInfo.setPicurlArray(obj.picUrl);
            linkageInfo.setThumbUrl(obj.thumbUrl);
            linkageInfo.setToken(obj.token);
            linkageInfo.setTime(TimeUtils.parseTime(obj.time));

            linkageInfoList.add(linkageInfo);
        }
        return linkageInfoList;
    }

    /**
     * Same null handling as toLinkageMessages; each alarm gets both a parsed time and a formatted
     * time string built from the same raw value, plus its remark.
     */
    public static List<UniAlarmMessageInfo> toAlarmMessages(GetDeviceAlarmMessage.Response bean) {
        List<UniAlarmMessageInfo> alarmInfoList = new ArrayList<UniAlarmMessageInfo>();

        if (null == bean.data.alarms) {
            return alarmInfoList;
        }
        for (GetDeviceAlarmMessage.ResponseData.AlarmsElement obj : bean.data.alarms) {
            UniAlarmMessageInfo alarmInfo = new UniAlarmMessageInfo();
            alarmInfo.setId(obj.alarmId);
            alarmInfo.setAlarmMessageType(obj.type);
            alarmInfo.setPicurlArray(obj.picUrl);
            alarmInfo.setThumbUrl(obj.thumbUrl);
            alarmInfo.setToken(obj.token);
            alarmInfo.setTime(TimeUtils.parseTime(obj.time));
            alarmInfo.setTimeStr(TimeUtils.formatTimeString(obj.time));
            alarmInfo.setRemark(obj.remark);
            alarmInfoList.add(alarmInfo);
        }
        return alarmInfoList;

    }

    /**
     * Flattens the per-device response: for each device its channel alarms are added first and
     * then its AP alarms, each entry carrying the device id. A null or empty chnAlarms or apAlarms
     * list adds nothing for that device.
     */
    public static List<UniChannelLatestMessageInfo> toChannelLatestMessages(GetDeviceLatestAlarmMessage.Response bean) {

        List<UniChannelLatestMessageInfo> latestAlarmInfoList = new ArrayList<UniChannelLatestMessageInfo>();

        if (null == bean.data.alarmList) {
            return latestAlarmInfoList;
        }
        for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement obj : bean.data.alarmList) {

            if (obj.chnAlarms != null && obj.chnAlarms.size() > 0) {
                for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement objIn : obj.chnAlarms) {
                    UniChannelLatestMessageInfo latestAlarmInfo = new UniChannelLatestMessageInfo();
                    latestAlarmInfo.setDeviceId(obj.deviceId);
                    latestAlarmInfo.setChildId(objIn.channelId);
                    latestAlarmInfo.setId(objIn.alarmId);

                    String name = "";
                    try {
                        // Channel alarms carry no name of their own, so the name is looked up in
                        // the channel cache by device and channel id; a BusinessException is
                        // printed and leaves the name empty instead of stopping the list.
                        UniChannelInfo child = (UniChannelInfo) ProviderLocator.getChannelCacheProvider().getChannel(obj.deviceId, objIn.channelId);
                        if (child != null) {
                            name = child.getName();
                        }
                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }

                    // Turns a null name from the cache entry into "", so setName always receives a
                    // non-null string.
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }

                    latestAlarmInfo.setName(name);
                    latestAlarmInfo.setAlarmMessageType(objIn.type);
                    latestAlarmInfo.setUnReadCount(objIn.unread);
                    latestAlarmInfo.setToken(objIn.token);
                    latestAlarmInfo.setTime(TimeUtils.parseTime(objIn.time));
                    latestAlarmInfo.setThumbUrl(objIn.thumbUrl);
                    latestAlarmInfo.setPicurlArray(objIn.picUrl);
                    // Stores the enum's ordinal, so reordering the ChildType constants would
                    // change the stored value.
                    latestAlarmInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
                    latestAlarmInfoList.add(latestAlarmInfo);
                }
            }

            if (obj.apAlarms != null && obj.apAlarms.size() > 0) {
                for (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement objIn : obj.apAlarms) {
                    UniChannelLatestMessageInfo latestAlarmInfo = new UniChannelLatestMessageInfo();

                    latestAlarmInfo.setDeviceId(obj.deviceId);
                    latestAlarmInfo.setChildId(objIn.apId);
                    latestAlarmInfo.setId(objIn.alarmId);
                    // AP alarms bring their own name, so no cache lookup is made; they carry a
                    // linkage flag and AP type but no picture or token fields.
                    latestAlarmInfo.setName(objIn.name);
                    latestAlarmInfo.setAlarmMessageType(objIn.type);
                    latestAlarmInfo.setUnReadCount(objIn.unread);
                    latestAlarmInfo.setTime(TimeUtils.parseTime(objIn.time));
                    latestAlarmInfo.setHasLinkage(objIn.hasLinkage);
                    latestAlarmInfo.setApType(objIn.apType);
                    latestAlarmInfo.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());

                    latestAlarmInfoList.add(latestAlarmInfo);
                }
            }
        }
        return latestAlarmInfoList;

    }

    /**
     * Uses parseMessageTime rather than parseTime for the message time; a null message list gives
     * an empty list.
     */
    public static List<UniSystemMessageInfo> toSystemMessages(GetSystemMessageList.Response bean) {
        List<UniSystemMessageInfo> systemInfoList = new ArrayList<UniSystemMessageInfo>();
        if (null == bean.data.messages) {
            return systemInfoList;
        }
        for (GetSystemMessageList.ResponseData.MessagesElement obj : bean.data.messages) {
            UniSystemMessageInfo systemInfo = new UniSystemMessageInfo();

            systemInfo.setId(obj.msgId);
            systemInfo.setTitle(obj.title);
            systemInfo.setTime(TimeUtils.parseMessageTime(obj.time));
            systemInfoList.add(systemInfo);
        }
        return systemInfoList;
    }

    public static List<UniPushCenterMessageInfo> toPushCenterMessages(GetUserLatestMessage.Response bean) {

        List<UniPushCenterMessageInfo> messageCenterInfoList = new ArrayList<UniPushCenterMessageInfo>();

        if (null == bean.data.messages) {
            return messageCenterInfoList;
        }

        for (GetUserLatestMessage.ResponseData.MessagesElement obj : bean.data.messages) {
            UniPushCenterMessageInfo messageCenterInfo = new UniPushCenterMessageInfo();

            messageCenterInfo.setId(obj.msgId);
            // Only the id and the message type are filled; the raw msgType string is mapped
            // through convertStrToType and written straight to the public field.
            messageCenterInfo.mMsgType = UniPushCenterMessageInfo.convertStrToType(obj.msgType);

            messageCenterInfoList.add(messageCenterInfo);
        }
        return messageCenterInfoList;

    }

    /**
     * Same mapping as toSystemMessages, producing push entries with id, title and a time from
     * parseMessageTime.
     */
    public static List<UniUserPushMessageInfo> toUserPushMessages(GetUserPushMessageList.Response bean) {

        List<UniUserPushMessageInfo> pushInfoList = new ArrayList<UniUserPushMessageInfo>();

        if (null == bean.data.messages) {
            return pushInfoList;
        }
        for (GetUserPushMessageList.ResponseData.MessagesElement obj : bean.data.messages) {
            UniUserPushMessageInfo pushInfo = new UniUserPushMessageInfo();

            pushInfo.setId(obj.msgId);
            pushInfo.setTitle(obj.title);
            pushInfo.setTime(TimeUtils.parseMessageTime(obj.time));
            pushInfoList.add(pushInfo);
        }
        return pushInfoList;
    }

    /**
     * The channel name goes straight into the public mChannelName field, the record token is
     * stored through setToken, and the record id and region are copied alongside.
     */
    public static List<VideoMessageInfo> toVideoMessages(GetVideoMessageList.Response bean) {
        List<VideoMessageInfo> visualIntercomInfoList = new ArrayList<VideoMessageInfo>();

        if (null == bean.data.messages) {
            return visualIntercomInfoList;
        }
        for (GetVideoMessageList.ResponseData.MessagesElement obj : bean.data.messages) {
            VideoMessageInfo visualIntercomInfo = new VideoMessageInfo();
            visualIntercomInfo.setDeviceSnCode(obj.deviceId);
            visualIntercomInfo.setChanneIndex(obj.channelId);
            visualIntercomInfo.setId(obj.msgId);
            visualIntercomInfo.setPicUrl(obj.picUrl);
            visualIntercomInfo.setTime(TimeUtils.parseTime(obj.time));
            visualIntercomInfo.mChannelName = obj.name;
            visualIntercomInfo.setToken(obj.recordToken);
            visualIntercomInfo.setRecordId(obj.recordId);
            visualIntercomInfo.setRegion(obj.region);
            visualIntercomInfoList.add(visualIntercomInfo);
        }
        return visualIntercomInfoList;
    }

    /**
     * Copies each device field one to one, including the stored user name and password, into a new
     * CloudDeviceInfo; a null device list gives an empty list.
     */
    public static List<CloudDeviceInfo> toDeviceList(UserDevicesGet.Response result){
        List<CloudDeviceInfo> infos = new ArrayList<>();
        if(result.data.deviceList == null){
            return infos;
        }
        for(UserDevicesGet.ResponseData.DeviceListElement obj:result.data.deviceList ){
            CloudDeviceInfo info = new CloudDeviceInfo();
            info.setDid(obj.did);
            info.setDeviceAddType(obj.deviceAddType);
            info.setModuleType(obj.moduleType);
            info.setDeviceSerialNumber(obj.deviceSerialNumber);
            info.setDeviceDdnsDomain(obj.deviceDdnsDomain);
            info.setDeviceIp(obj.deviceIp);
            info.setDevicePort(obj.devicePort);
            info.setDeviceUserName(obj.deviceUserName);
            info.setDevicePassword(obj.devicePassword);
            info.setDeviceName(obj.deviceName);
            info.setChannelCount(obj.channelCount);
            info.setPreviewType(obj.previewType);
            info.setPlaybackType(obj.playbackType);
            info.setIsSupportPreview(obj.isSupportPreview);
            info.setHasVto(obj.hasVto);
            info.setSoundOnly(obj.soundOnly);
            info.setRoomName(obj.roomName);
            info.setShowRoomName(obj.showRoomName);
            info.setExtra(obj.extra);
            infos.add(info);
        }
        return infos;
    }

    /**
     * Unlike the message converters it has no null guard: data and data.gear must be non-null, and
     * the output keeps the gear order.
     */
    public static List<GearInfo> toGearInfos(GetGear.ResponseData data){
        List<GearInfo> infos = new ArrayList<>();
        for (int i = 0; i < data.gear.size(); i++) {
            GearInfo info = new GearInfo();
            info.setType(data.gear.get(i).type);
            info.setValue(data.gear.get(i).value);
            infos.add(info);
        }
        return infos;
    }

    /**
     * A null input list gives null rather than an empty list, so callers must check for it. Each
     * element goes through toCloudRecordInfo with the same params.
     */
    public static List<RecordInfo> toCloudRecordList(List<QueryCloudRecords.ResponseData.RecordsElement> data, CloudQueryParams params){
        if(data != null){
            List<RecordInfo> list = new ArrayList<>();
            for (QueryCloudRecords.ResponseData.RecordsElement bean : data) {
                if (bean == null) {
                    // The first null element ends the loop and drops everything after it: [a,
                    // null, b] gives a list holding only a's record.
                    break;
                }
                RecordInfo info = toCloudRecordInfo(bean, params);
                list.add(info);
            }
            return list;
        }

        return null;
    }

    /**
     * Returns null for null or "" and otherwise one flag per character, true only for '1': "1021"
     * gives [true, false, false, true].
     */
    public static boolean[] parseBoolArray(String result) {
        boolean[] boolArray = null;
        if (result != null && !"".equals(result)) {
            boolArray = new boolean[result.length()];
            for (int index = 0; index < result.length(); ++index) {
                if(result.charAt(index) == '1'){
                    boolArray[index] = true;
                }

            }
        }
        return boolArray;
    }

    /**
     * Same contract as toCloudRecordList but uses toLocalRecordInfo: null input gives null, and a
     * null element stops the conversion at that point.
     */
    public static List<RecordInfo> toLocalRecordList(List<GetLocalRecords.ResponseData.RecordsElement> data, CloudQueryParams params){
        if(data != null){
            List<RecordInfo> list = new ArrayList<>();
            for (GetLocalRecords.ResponseData.RecordsElement bean : data) {
                if (bean == null) {
                    break;
                }
                RecordInfo info = toLocalRecordInfo(bean, params);
                list.add(info);
            }
            return list;
        }

        return null;
    }
}
