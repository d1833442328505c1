/*
 * Serves the DeviceManager interface for the ARouter path on the class by turning each call into
 * one typed TelberenSaasClient request. Every method reaches the same
 * TelberenSaasClient.getInstance() object. setStatusCode, saveUsername, login(String, String) and
 * the seven-argument init write host, credentials and configuration onto that object, and the
 * request methods send through it afterwards. A request method fills the request's data fields
 * from its arguments and sends it with the caller's timeout. It then maps the reply by hand or
 * passes it to an ApiResponseConverter helper. The public methods at the end that are not marked
 * @Override only forward to interface methods under other names, so changing the target changes
 * both.
 */
package com.mm.android.converter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.GenerateRecordUrlById;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.dmss.manage.UserDeviceAdd;
import com.telberen.client.api.dmss.manage.UserDeviceDel;
import com.telberen.client.api.dmss.manage.UserDeviceModify;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.LightTimeSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenLightsStatusQuery;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.mm.android.device.DeviceManager;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.entity.CloudQueryParams;
import com.mm.android.mobilecommon.entity.CloudStreamInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.message.MessageListHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapter that serves every DeviceManager call by building one TelberenSaasClient request, sending
 * it, and converting the reply. Each method throws BusinessException(9) when the client returns no
 * response. Some methods also throw it when the response carries no data. The boolean methods
 * never return false on a completed call. They return true or throw, except setAbilityStatus, which
 * returns false early for a null ability argument.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class SaasService implements DeviceManager {

    /**
     * Points the shared client at the app's cloud server (the address CloudSdkConfig also gives it
     * after a login), so that the account can log in before that. Credentials and device settings
     * reach the client through saveUsername, init and login(String, String).
     */
    @Override
    public void init(Context context) {
        // Gets the uuid from the app provider found through ProviderLocator and passes it, with
        // the number 1, to setStatusCode. setStatusCode hands both values straight to the client's
        // setHost.
        setStatusCode(com.mm.android.session.ProviderLocator.getAppProvider().getUuid(), 1);
    }

    /**
     * Builds a GenerateRecordUrlById request from the record's device, id, type, region and
     * storage path, and wraps the reply's url and token in a CloudStreamInfo. This is the one
     * request method here that sends with requestWithDefaultTimeout, so the timeout argument is
     * not passed on.
     */
    @Override
    public CloudStreamInfo getCloudRecordStream(String deviceId, long recordId, String type, String region, String recordPath, int timeout) throws BusinessException {
        GenerateRecordUrlById request = new GenerateRecordUrlById();
        request.data.deviceId = deviceId;
        request.data.recordId = recordId;
        request.data.type = type;
        request.data.region = region;
        request.data.recordPath = recordPath;
        GenerateRecordUrlById.Response response = (GenerateRecordUrlById.Response) TelberenSaasClient.getInstance().requestWithDefaultTimeout(request);
        // Both a missing response and a response without data end in BusinessException(9), so a
        // CloudStreamInfo is never built from a null url and token.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return new CloudStreamInfo(response.data.url, response.data.token);
    }

    /**
     * Fetches the detail of one system message by its id and copies id, title, content, image url,
     * url and time by hand into a UniSystemMessageInfo instead of going through
     * ApiResponseConverter.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetSystemMessageDetail request = new GetSystemMessageDetail();
        request.data.msgId = msgId;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniSystemMessageInfo systemMessageInfo = new UniSystemMessageInfo();
        systemMessageInfo.setId(response.data.msgId);
        systemMessageInfo.setTitle(response.data.title);
        systemMessageInfo.setContent(response.data.content);
        systemMessageInfo.setImgURL(response.data.imgUrl);
        systemMessageInfo.setURL(response.data.url);
        // The server's time text is turned into the entity's time value by TimeUtils.parseTime, so
        // the accepted format is whatever that parser reads.
        systemMessageInfo.setTime(TimeUtils.parseTime(response.data.time));
        return systemMessageInfo;
    }

    /**
     * Asks in one AbilityEnableQuery for the state of device-level abilities and of per-channel
     * abilities. Both inputs are optional: a null or empty list or map adds no elements, so with
     * both absent only the device id is sent. toAbilityStatusInfo receives the request along with
     * the response, so it sees both the abilities asked for and the reply.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceAbilityList, Map<String, List<String>>
            channelAbilities, int timeout) throws BusinessException {
        AbilityEnableQuery request = new AbilityEnableQuery();
        request.data.deviceId = deviceId;
        // Each device ability becomes its own DeviceElement carrying only its type. For example a
        // list of two names adds two elements in list order.
        if (deviceAbilityList != null && !deviceAbilityList.isEmpty()) {
            for (String ability : deviceAbilityList) {
                AbilityEnableQuery.RequestData.DeviceElement deviceElement = new AbilityEnableQuery.RequestData.DeviceElement();
                deviceElement.type = ability;
                request.data.device.add(deviceElement);
            }
        }

        // Map keys are channel ids held as text. Elements are added in the map's keySet iteration
        // order, which this method does not control.
        if (channelAbilities != null && !channelAbilities.keySet().isEmpty()) {
            Set<String> channelIds  = channelAbilities.keySet();
            for (String channelId : channelIds) {
                AbilityEnableQuery.RequestData.ChannelsElement element = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> abilities = channelAbilities.get(channelId);
                // Integer.valueOf parses the key, so "1" becomes channel 1. A key that is not a
                // decimal integer throws NumberFormatException here, before any request is sent.
                element.channelId = Integer.valueOf(channelId);
                // The channel's ability list is assigned as is, so a null value in the map sends a
                // null type for that channel.
                element.type = abilities;
                request.data.channels.add(element);
            }
        }
        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toAbilityStatusInfo(request, response);
    }

    /**
     * Requests an image verification code of the given width and height in pixels. Only a null
     * response is rejected before toImageValidCodeInfo maps the reply.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException {
        GetImageValidCode request = new GetImageValidCode();
        request.data.width = width;
        request.data.height = height;

        GetImageValidCode.Response response = (GetImageValidCode.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toImageValidCodeInfo(response);
    }

    /**
     * Requests a login token using whatever credentials the client currently holds, so
     * saveUsername or login(String, String) must have run first.
     */
    @Override
    public UniLoginInfo getLoginInfo(int timeout) throws BusinessException {
        // GetToken gets no data fields here, so the stored client credentials are the only input
        // this method gives it.
        GetToken request = new GetToken();
        GetToken.Response response = (GetToken.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toLoginInfo(response);
    }

    /**
     * Exchanges a third-party auth code for a login. The account kind travels as the enum's type
     * string, and the reply goes through a toLoginInfo overload, the name getLoginInfo also uses
     * for its GetToken reply.
     */
    @Override
    public UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, int timeout) throws BusinessException {
        ThirdAccountAuth request = new ThirdAccountAuth();
        request.data.type = thirdAccountType.type;
        request.data.authCode = authCode;
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toLoginInfo(response);
    }

    /**
     * Logs in with the credentials the client holds (saveUsername); only the timezone offset is
     * sent with the Login request.
     */
    @Override
    public UniUserInfo login(int timezoneOffset, int timeout) throws BusinessException {
        Login request = new Login();
        request.data.timezoneOffset = timezoneOffset;
        Login.Response response = (Login.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The reply is mapped by a toUserInfo overload, the name getUserInfo also calls with its
        // own response type.
        return ApiResponseConverter.toUserInfo(response);
    }

    /**
     * Fetches a page of user push messages. msgId and count go into the request unchanged. Only a
     * null response is rejected here; the rest of the reply is handled by toUserPushMessages.
     */
    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count, int timeout) throws BusinessException {
        GetUserPushMessageList request = new GetUserPushMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
        GetUserPushMessageList.Response response = (GetUserPushMessageList.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toUserPushMessages(response);
    }

    /**
     * Fetches video messages for one device and channel. The paging values msgId and count and
     * both ids are copied unchanged, and only a null response is rejected before toVideoMessages.
     */
    @Override
    public List<VideoMessageInfo> getVideoMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException {
        GetVideoMessageList request = new GetVideoMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        GetVideoMessageList.Response response = (GetVideoMessageList.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toVideoMessages(response);
    }

    /**
     * Lists records for one channel and time window through a GetLocalRecords request. The type
     * starts as queryParams.getType(), or "all" when that is null or empty. A recognised event
     * type then replaces it: DeviceEvent gives "videomotion", DeviceManual "normal" and
     * DeviceHeaderDetect "human". For example an empty type with event DeviceManual sends
     * "normal", and an empty type with any other event sends "all".
     */
    @Override
    public List<RecordInfo> queryCloudRecords(CloudQueryParams queryParams, int timeout) throws BusinessException {
        String type = queryParams.getType();
        if(TextUtils.isEmpty(type)){
            type = "all";
        }
        // The event checks run after the "all" default and compare against each enum constant's
        // description, so a matching event type wins even over a non-empty getType() value.
        if (TextUtils.equals(queryParams.getEventType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())) {
            type = "videomotion";
        } else if (TextUtils.equals(queryParams.getEventType(), RecordInfo.RecordEventType.DeviceManual.getDescription())) {
            type = "normal";
        }else if(TextUtils.equals(queryParams.getEventType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())){
            type = "human";
        }
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = queryParams.getDeviceId();
        // Concatenation with an empty string turns the channel id into its text form for the
        // request field.
        request.data.channelId = queryParams.getChannelId() + "";
        request.data.type = type;
        // The begin and end times are rendered to request text by TimeUtils.formatTime. start and
        // limit are copied unchanged and bound the page of records returned.
        request.data.beginTime = TimeUtils.formatTime(queryParams.getBeginTime());
        request.data.endTime = TimeUtils.formatTime(queryParams.getEndTime());
        request.data.start = queryParams.getStart();
        request.data.limit = queryParams.getLimit();
        GetLocalRecords.Response response = (GetLocalRecords.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the records list of the reply is converted, and queryParams travels with it, so
        // toLocalRecordList has the query's values when it builds each RecordInfo.
        return ApiResponseConverter.toLocalRecordList(response.data.records, queryParams);
    }

    /**
     * Fetches the messages linked to one alarm, naming the device, the AP by apId and the alarm by
     * alarmId. Only a null response is rejected before toLinkageMessages maps the reply.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toLinkageMessages(response);
    }

    /**
     * The time bounds arrive as text that the caller has already formatted and are sent without
     * conversion, unlike queryCloudRecords, which formats long times itself. Both alarm-id bounds
     * and count are copied as given.
     */
    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toAlarmMessages(response);
    }

    /**
     * Reads gear values on one device for the listed types. The same list object is assigned to
     * the request, and a reply without data fails before toGearInfos runs.
     */
    @Override
    public List<GearInfo> getGearInfoList(String deviceId, List<String> types, int timeout) throws BusinessException {
        GetGear request = new GetGear();
        request.data.deviceId = deviceId;
        request.data.type = types;
        GetGear.Response response = (GetGear.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toGearInfos(response.data);
    }

    /**
     * Builds one DeviceListElement per holder, in the order of msgList. The holder's getters are
     * reused for other meanings: getName supplies the device id, getDevices the channel ids and
     * getPictureUrls the AP ids. An empty list sends an empty deviceList, and a null list throws
     * NullPointerException in the loop before any request.
     */
    @Override
    public List<UniChannelLatestMessageInfo> queryLatestMessages(List<MessageListHolder> msgList, int timeout) throws BusinessException {
        GetDeviceLatestAlarmMessage request = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement>();
        for (MessageListHolder holder : msgList) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            element.deviceId = holder.getName();
            element.channelIds = holder.getDevices();
            element.apIds = holder.getPictureUrls();
            deviceList.add(element);
        }
        // A new list is assigned, so the request carries only the elements built above.
        request.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response response = (GetDeviceLatestAlarmMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toChannelLatestMessages(response);
    }

    /**
     * Forwards host and port to setHost on the TelberenSaasClient.getInstance() object, the same
     * object every request method in this class sends through.
     */
    @Override
    public void setStatusCode(String host, int port) {
        TelberenSaasClient.getInstance().setHost(host, port);
    }

    /**
     * Stores the credentials on the shared client for later requests, with no rewriting. Compare
     * login(String, String), which rewrites the prefix first.
     */
    @Override
    public void saveUsername(String username, String password) {
        TelberenSaasClient.getInstance().setAuth(username, password);
    }

    /**
     * Passes all seven values, timeout included, to the client's configure in the same order, with
     * no checks or changes. loginByPhone reaches the client only through this method.
     */
    @Override
    public void init(String deviceId, String accessToken, String alias, String host, String type, String info,
                               int timeout) {
        TelberenSaasClient.getInstance().configure(deviceId, accessToken, alias, host, type, info, timeout);
    }

    /**
     * Copies each CloudDeviceInfo field one to one into a UserDeviceAdd request, the same set
     * modifyDevice sends. The reply's content is not read; a present data object is enough to
     * report true.
     */
    @Override
    public boolean addDevice(CloudDeviceInfo info,int timeout) throws BusinessException {
        UserDeviceAdd request = new UserDeviceAdd();
        request.data.did = info.getDid();
        request.data.deviceAddType = info.getDeviceAddType();
        request.data.moduleType = info.getModuleType();
        request.data.deviceSerialNumber = info.getDeviceSerialNumber();
        request.data.deviceDdnsDomain = info.getDeviceDdnsDomain();
        request.data.deviceIp = info.getDeviceIp();
        request.data.devicePort = info.getDevicePort();
        request.data.deviceUserName = info.getDeviceUserName();
        request.data.devicePassword = info.getDevicePassword();
        request.data.deviceName = info.getDeviceName();
        request.data.channelCount = info.getChannelCount();
        request.data.previewType = info.getPreviewType();
        request.data.playbackType = info.getPlaybackType();
        request.data.isSupportPreview = info.getIsSupportPreview();
        request.data.hasVto = info.getHasVto();
        request.data.soundOnly = info.getSoundOnly();
        request.data.roomName = info.getRoomName();
        request.data.showRoomName = info.getShowRoomName();
        request.data.extra = info.getExtra();
        UserDeviceAdd.Response response = (UserDeviceAdd.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Links an email or phone account using the type, the account and the code from getValideCode.
     * Only a null response fails, so a reply without data still returns true.
     */
    @Override
    public boolean bindAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        BindEmailOrPhone request = new BindEmailOrPhone();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fields cross over here: the old account's getValideCode value is sent as accessToken, while
     * the new account's getValideCode is sent as newValidCode. The type and account of each side
     * are copied to the matching old and new fields.
     */
    @Override
    public boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount,int timeout) throws BusinessException {
        ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
        request.data.oldType = oldAccount.getAccountType().type;
        request.data.oldAccount = oldAccount.getAccount();
        request.data.accessToken = oldAccount.getValideCode();
        request.data.newType = newAccount.getAccountType().type;
        request.data.newAccount = newAccount.getAccount();
        request.data.newValidCode = newAccount.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Creates an account from the type, account, valid code and password in info, plus the
     * separate country argument. Only a null response fails.
     */
    @Override
    public boolean register(UniAccountUniversalInfo info,String country,int timeout) throws BusinessException {
        Register request = new Register();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.password = info.getPassword();
        request.data.country = country;
        Register.Response response = (Register.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a SearchLightWorkModeSet request. The index is written as decimal text into
     * content.index, so 2 becomes "2".
     */
    @Override
    public boolean setResponseIndex(String deviceId, int index,int timeout) throws BusinessException {
        SearchLightWorkModeSet request = new SearchLightWorkModeSet();
        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(index);
        SearchLightWorkModeSet.Response response = (SearchLightWorkModeSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a PirRadiusSet request with the radius and one ShapedEnableElement per entry of
     * states. SparseBooleanArray keeps keys ascending, so for states {0: true, 2: false} the list
     * is index 0 "on" followed by index 2 "off". An empty array sends an empty list.
     */
    @Override
    public boolean setPirArea(String deviceId, int radius, SparseBooleanArray states,int timeout) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> shapedEnableList = new ArrayList<PirRadiusSet.RequestData.Content.ShapedEnableElement>();
        for (int i = 0; i < states.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement shapedEnableElement = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            shapedEnableElement.index = states.keyAt(i);
            shapedEnableElement.enable = states.valueAt(i) ? "on" : "off";
            shapedEnableList.add(shapedEnableElement);
        }
        request.data.deviceId = deviceId;
        request.data.content.radius = radius;
        request.data.content.shapedEnable = shapedEnableList;
        PirRadiusSet.Response response = (PirRadiusSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a BellMusicConfig request with the ring index and relateType in its content. A reply
     * without data fails as well as a missing one.
     */
    @Override
    public boolean setDeviceRingIndex(String deviceId, int index, String relateType,int timeout) throws BusinessException {
        BellMusicConfig request = new BellMusicConfig();
        request.data.deviceId = deviceId;
        request.data.content.index = index;
        request.data.content.relateType = relateType;
        BellMusicConfig.Response response = (BellMusicConfig.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a DeleteCloudRecordByTime request for one channel. rangeBegin and rangeEnd are
     * formatted by TimeUtils.formatTime into localBeginTime and localEndTime, and type is copied
     * as given.
     */
    @Override
    public boolean addTimeRange(String channelId, long rangeBegin, long rangeEnd, String deviceId, String type,int timeout) throws BusinessException {
        DeleteCloudRecordByTime request = new DeleteCloudRecordByTime();
        request.data.channelId = channelId;
        request.data.localBeginTime = TimeUtils.formatTime(rangeBegin);
        request.data.localEndTime = TimeUtils.formatTime(rangeEnd);
        request.data.deviceId = deviceId;
        request.data.type = type;
        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a PtzMove request with the three axis values and the duration copied unchanged. The
     * argument order differs from the field order, but each value lands in its own field.
     */
    @Override
    public boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration,int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // Concatenation leaves a non-null String unchanged and turns null into the text "null".
        request.data.channelId = channelId + "";
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        PtzMove.Response response = (PtzMove.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The old and new passwords are sent exactly as given, with no local check of either.
     */
    @Override
    public boolean modifyPassword(String oldPassword, String newPassword,int timeout) throws BusinessException {
        ModifyPassword request = new ModifyPassword();
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        ModifyPassword.Response response = (ModifyPassword.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a MotionDetectStallSet request for one channel with stall unchanged in its content.
     * Only a null response fails.
     */
    @Override
    public boolean setMotionDetectStall(String deviceId, String channelId, int stall,int timeout) throws BusinessException {
        MotionDetectStallSet request = new MotionDetectStallSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.stall = stall;
        MotionDetectStallSet.Response response = (MotionDetectStallSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Builds an AbilityEnableConfig from one of two parts of deviceAbility, chosen by type:
     * device-level entries from getDeviceMap or per-channel entries from getChannelArray. Each map
     * entry becomes a type and enable pair.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String type, AbilityStatusInfo deviceAbility,int timeout) throws BusinessException {
        if(deviceAbility == null){
            return false;
        }
        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;
        HashMap<String, String> capsMap;
        // A null or empty type selects the device branch and any other value the channel branch.
        // The type text is only used for this choice and is never put into the request.
        if (TextUtils.isEmpty(type)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceList = new ArrayList<AbilityEnableConfig.RequestData.DeviceElement>();
            capsMap = deviceAbility.getDeviceMap();
            // A null device map still leads to an empty device list being assigned rather than
            // skipping the field.
            if (capsMap != null) {
                Set<String> capsKeys = capsMap.keySet();
                for (String key : capsKeys) {
                    AbilityEnableConfig.RequestData.DeviceElement deviceElement = new AbilityEnableConfig.RequestData.DeviceElement();
                    // Key and value map to type and enable, so a map with one entry x to "on"
                    // yields one element with type x and enable "on".
                    deviceElement.type = key;
                    deviceElement.enable = capsMap.get(key);
                    deviceList.add(deviceElement);
                }
            }
            request.data.device = deviceList;
        } else {
            // One ChannelsElement per channel, each with that channel's id and details.
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelList = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement>();
            SparseArray<HashMap<String, String>> channelArray = deviceAbility.getChannelArray();
            // SparseArray keeps keys ascending, so channels are sent in ascending channel-id
            // order. keyAt gives the channel id and valueAt that channel's ability map.
            for (int i = 0; i < channelArray.size(); i++) {
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> detailList = new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement>();
                capsMap = channelArray.valueAt(i);
                Set<String> capsKeys = capsMap.keySet();
                for (String key : capsKeys) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = key;
                    detailElement.enable = capsMap.get(key);
                    detailList.add(detailElement);
                }
                AbilityEnableConfig.RequestData.ChannelsElement channelsElement = new AbilityEnableConfig.RequestData.ChannelsElement();
                channelsElement.channelId = channelArray.keyAt(i);
                channelsElement.detail = detailList;
                channelList.add(channelsElement);
            }
            request.data.channels = channelList;
        }
        AbilityEnableConfig.Response response = (AbilityEnableConfig.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the code id, the entered code and its usage to CheckImageValidCode unchanged. Only a
     * null response fails, so any non-null reply reports true.
     */
    @Override
    public boolean verifyImageValidCode(String codeId, String code, String usage,int timeout) throws BusinessException {
        CheckImageValidCode request = new CheckImageValidCode();
        request.data.codeId = codeId;
        request.data.code = code;
        request.data.usage = usage;
        CheckImageValidCode.Response response = (CheckImageValidCode.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteApAlarmMessageByTime for one AP on a device. The begin and end times are passed
     * through as caller-formatted text, as in getApAlarmMessages.
     */
    @Override
    public boolean deleteApAlarmMessagesByTime(String deviceId, String apId, String beginTime, String endTime,int timeout) throws BusinessException {
        DeleteApAlarmMessageByTime request = new DeleteApAlarmMessageByTime();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        DeleteApAlarmMessageByTime.Response response = (DeleteApAlarmMessageByTime.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetClientPushConfig carrying the app key, the client push id, language, time format,
     * sound and timezone offset, all copied unchanged. Only a null response fails.
     */
    @Override
    public boolean sendClientPushId(String appKey, String clientPushId, String language, String timeFormat, String sound,int timezoneOffset,int timeout) throws BusinessException {
        SetClientPushConfig request = new SetClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.timezoneOffset = timezoneOffset;
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a TransferSetEnable request that switches the given type on or off for a device or one
     * of its channels. Unlike most setters here, a reply without data also fails.
     */
    @Override
    public boolean queryLightMode(String deviceId, String channelId, String type, boolean enabled,int timeout) throws BusinessException {
        TransferSetEnable request = new TransferSetEnable();
        request.data.deviceId = deviceId;
        // The channel id is set only when non-empty, so a null or empty channelId leaves the field
        // at the value the request object started with.
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.type = type;
        // The boolean becomes the text the request carries: true gives "on", false gives "off".
        request.data.enable = enabled ? "on" : "off";
        TransferSetEnable.Response response = (TransferSetEnable.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteApAlarmMessage with the id list assigned directly. queryApMessages forwards here
     * with whatever list it is given.
     */
    @Override
    public boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds,int timeout) throws BusinessException {
        DeleteApAlarmMessage request = new DeleteApAlarmMessage();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.alarmIds = alarmIds;
        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Adds one RecordsElement per RecordInfo, in list order, each with the record's id and region.
     * The device, channel and type are set once for the whole batch, and an empty list adds no
     * elements.
     */
    @Override
    public boolean deleteRecords(List<RecordInfo> recordInfos, String deviceId, String channelId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();
        for (RecordInfo recordInfo : recordInfos) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement element = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            element.recordId = recordInfo.getId();
            element.region = recordInfo.getRegion();
            request.data.records.add(element);
        }
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.type = type;
        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks GetLocalRecordBitmap for one month's record bitmap and returns parseBoolArray's
     * conversion of response.data.bitmap. A null type is sent as an empty string, and any other
     * type as its enum description.
     */
    @Override
    public boolean[] getRecordFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type,int timeout) throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        request.data.type = type == null ? "" : type.getDescription();
        GetLocalRecordBitmap.Response response = (GetLocalRecordBitmap.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ApiResponseConverter.parseBoolArray(response.data.bitmap);
    }

    /**
     * Sends a StartSiren request with the client's local time. The reply's time becomes the
     * countdown, and its clientLocalTime is parsed by TimeUtils.parseLocalTime into the returned
     * SoundCameraStatusInfo. The device id is not set on the result here, unlike
     * getSoundLightStatus.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime,int timeout) throws BusinessException {
        StartSiren request = new StartSiren();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = clientLocalTime;
        StartSiren.Response response = (StartSiren.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.parseLocalTime(response.data.clientLocalTime));

        return soundCameraStatusInfo;
    }

    /**
     * Fetches one user push message by id and copies id, title, content, type and the parsed time
     * into a new UniUserPushMessageInfo.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId,int timeout) throws BusinessException {
        GetUserPushMessageDetail request = new GetUserPushMessageDetail();
        request.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo userPushMessageInfo = new UniUserPushMessageInfo();
        userPushMessageInfo.setId(response.data.msgId);
        userPushMessageInfo.setTitle(response.data.title);
        userPushMessageInfo.setContent(response.data.content);
        userPushMessageInfo.setType(response.data.type);
        userPushMessageInfo.setTime(TimeUtils.parseTime(response.data.time));
        return userPushMessageInfo;
    }

    /**
     * Requests the server configuration with an empty type field and turns each returned service
     * into a ServerInfo.
     */
    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        GetServerConfig request = new GetServerConfig();
        request.data.type = "";
        GetServerConfig.Response response = (GetServerConfig.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<ServerInfo> serverInfos = new ArrayList<ServerInfo>();
        // Services are copied in reply order, one ServerInfo each. The service's host is stored
        // through setIp, so a host given as a name also ends up in the ip field.
        for (int i = 0; i < response.data.services.size(); i++) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.setType(response.data.services.get(i).type);
            serverInfo.setIp(response.data.services.get(i).host);
            serverInfo.setPort(response.data.services.get(i).port);
            serverInfos.add(serverInfo);
        }
        return serverInfos;
    }

    /**
     * Fetches a page of system messages, with msgId and count copied unchanged. Only a null
     * response is rejected before toSystemMessages maps the reply.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long msgId,int count,int timeout) throws BusinessException {
        GetSystemMessageList request = new GetSystemMessageList();
        request.data.count = count;
        request.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toSystemMessages(response);
    }

    /**
     * Queries cloud records through QueryCloudRecords for the window in queryParams. Unlike
     * queryCloudRecords, the event type is sent as the type with no mapping, and getCount bounds
     * the result instead of start and limit.
     */
    @Override
    public List<RecordInfo> getRecordSummaries(CloudQueryParams queryParams,int timeout) throws BusinessException {
        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = queryParams.getDeviceId();
        request.data.channelId = queryParams.getChannelId() + "";
        request.data.localBeginTime = TimeUtils.formatTime(queryParams.getBeginTime());
        request.data.localEndTime = TimeUtils.formatTime(queryParams.getEndTime());
        // recordId is always -1 in this request; the queryParams record id only reaches the debug
        // log on the next line.
        request.data.recordId = -1;
        request.data.count = queryParams.getCount();
        request.data.type = queryParams.getEventType();
        Logger2.debug("SaasService", "recordId=" + queryParams.getRecordId());
        QueryCloudRecords.Response response = (QueryCloudRecords.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the records list is converted, with queryParams passed alongside, as
        // queryCloudRecords does through toLocalRecordList.
        return ApiResponseConverter.toCloudRecordList(response.data.records, queryParams);
    }

    /**
     * Same request shape as getAlarmMessages, but keyed by apId and sent as GetApAlarmMessage. The
     * reply goes through toApAlarmMessages. Only a null response fails.
     */
    @Override
    public List<UniAlarmMessageInfo> getApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count,int timeout) throws BusinessException {
        GetApAlarmMessage request = new GetApAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toApAlarmMessages(response);
    }

    /**
     * Sends the list of message types as is to GetUserLatestMessage and maps the reply with
     * toPushCenterMessages. Only a null response fails.
     */
    @Override
    public List<UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType,int timeout) throws BusinessException {
        GetUserLatestMessage request = new GetUserLatestMessage();
        request.data.msgType = msgType;
        GetUserLatestMessage.Response response = (GetUserLatestMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toPushCenterMessages(response);
    }

    @Override
    public void login(String username, String sessionKey) {
        // The server expects a backslash after the account prefix
        if (username.startsWith("token/")) {
            // replace removes every "token/" in the name, not only the leading one. So "token/ab"
            // becomes uuid, a single backslash and ab, and "token/a/token/b" loses both markers,
            // becoming uuid, a backslash and a/b.
            username = "uuid\\" + username.replace("token/", "");
        }else if (username.startsWith("default/")) {
            // "default/ab" becomes default, a backslash and ab. A name with neither prefix is
            // stored unchanged, and a null username throws NullPointerException at startsWith.
            username = "default\\" + username.replace("default/", "");
        }
        TelberenSaasClient.getInstance().setAuth(username, sessionKey);
    }

    /**
     * Sends a UserDeviceModify request with the same field set as addDevice.
     */
    @Override
    public boolean modifyDevice(CloudDeviceInfo info,int timeout) throws BusinessException {
        UserDeviceModify request = new UserDeviceModify();
        request.data.did = info.getDid();
        request.data.deviceAddType = info.getDeviceAddType();
        request.data.moduleType = info.getModuleType();
        request.data.deviceSerialNumber = info.getDeviceSerialNumber();
        request.data.deviceDdnsDomain = info.getDeviceDdnsDomain();
        request.data.deviceIp = info.getDeviceIp();
        request.data.devicePort = info.getDevicePort();
        request.data.deviceUserName = info.getDeviceUserName();
        request.data.devicePassword = info.getDevicePassword();
        request.data.deviceName = info.getDeviceName();
        request.data.channelCount = info.getChannelCount();
        request.data.previewType = info.getPreviewType();
        request.data.playbackType = info.getPlaybackType();
        request.data.isSupportPreview = info.getIsSupportPreview();
        request.data.hasVto = info.getHasVto();
        request.data.soundOnly = info.getSoundOnly();
        request.data.roomName = info.getRoomName();
        request.data.showRoomName = info.getShowRoomName();
        request.data.extra = info.getExtra();
        UserDeviceModify.Response response = (UserDeviceModify.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the third-party account kind as the enum's type string together with the auth code.
     * Only a null response fails.
     */
    @Override
    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, int timeout) throws BusinessException {
        UnbindThirdAccount request = new UnbindThirdAccount();
        request.data.type = thirdAccountType.type;
        request.data.authCode = authCode;
        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ForgetPassword with type, account, valid code and the new password from info. No old
     * password is involved, unlike modifyPassword.
     */
    @Override
    public boolean resetPassword(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        ForgetPassword request = new ForgetPassword();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.password = info.getPassword();
        ForgetPassword.Response response = (ForgetPassword.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The nickname is sent as given. Only a null response fails, so a reply without data still
     * returns true.
     */
    @Override
    public boolean modifyNickName(String nickname,int timeout) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = nickname;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a LightTimeSet request with timeRange written as decimal text into content.index, so 3
     * becomes "3".
     */
    @Override
    public boolean setSelectedIndex(String deviceId, int timeRange,int timeout) throws BusinessException {
        LightTimeSet request = new LightTimeSet();
        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(timeRange);
        LightTimeSet.Response response = (LightTimeSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Turns a level from 1 to 5 into the sensitive and threshold pair the request carries. Level 1
     * gives 40 and 20, 2 gives 40 and 8, 3 gives 60 and 8, 4 gives 70 and 3, and 5 gives 80 and 1.
     * Sensitive never falls and threshold never rises as the level goes up. Any other level leaves
     * both at 0 and the request is still sent.
     */
    @Override
    public boolean setMotionDetectSensitivity(String deviceId, String channelId, int sensibility,int timeout) throws BusinessException {
        int sensitive = 0;
        int threshold = 0;
        // For example sensibility 4 takes the fourth case, so the request is sent with sensitive
        // 70 and threshold 3.
        switch (sensibility) {
            case 1:
                sensitive = 40;
                threshold = 20;
                break;
            case 2:
                sensitive = 40;
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
        }
        MotionDetectSensitiveSet request = new MotionDetectSensitiveSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.sensitive = sensitive;
        request.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response response = (MotionDetectSensitiveSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a MotionDetectRegionSet request with the region text copied unchanged into its
     * content. Only a null response fails.
     */
    @Override
    public boolean checkChannelSetting(String deviceId, String channelId, String region,int timeout) throws BusinessException {
        MotionDetectRegionSet request = new MotionDetectRegionSet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteDeviceAlarmMessageByTime for one channel, with the begin and end times passed
     * through as caller-formatted text, as in getAlarmMessages.
     */
    @Override
    public boolean deleteAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime,int timeout) throws BusinessException {
        DeleteDeviceAlarmMessageByTime request = new DeleteDeviceAlarmMessageByTime();
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteDeviceAlarmMessage with the id list assigned directly. queryChannelMessages
     * forwards here with whatever list it is given.
     */
    @Override
    public boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds,int timeout) throws BusinessException {
        DeleteDeviceAlarmMessage request = new DeleteDeviceAlarmMessage();
        request.data.alarmIds = alarmIds;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks for the month's cloud-record bitmap. A null type is sent as an empty string, as in
     * getRecordFlags.
     */
    @Override
    public boolean[] getRecordStates(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type,int timeout) throws BusinessException {
        QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.year = year;
        request.data.month = month;
        String recordType = type == null ? "" : type.getDescription();
        request.data.type = recordType;
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The same parseBoolArray conversion as getRecordFlags, so both methods return their
        // bitmaps in the same array form.
        return ApiResponseConverter.parseBoolArray(response.data.bitmap);
    }

    /**
     * Queries siren and light status with the client's local time. The device id comes from the
     * argument, not the reply. The countdown, the parsed local time and the two light flags come
     * from the reply data.
     */
    @Override
    public SoundCameraStatusInfo getSoundLightStatus(String deviceId, String clientLocalTime,int timeout) throws BusinessException {
        SirenLightsStatusQuery request = new SirenLightsStatusQuery();
        request.data.deviceId = deviceId;
        request.data.content.clientLocalTime = clientLocalTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo cameraStatusInfo = new SoundCameraStatusInfo();
        cameraStatusInfo.setDeviceId(deviceId);
        cameraStatusInfo.setCountDownTime(response.data.time);
        cameraStatusInfo.setClientLocalTime(TimeUtils.parseLocalTime(response.data.clientLocalTime));
        // Only the exact lowercase "on" counts as lit; "ON", "off" or null all give false, because
        // "on".equals(null) is false. The search light on the next line follows the same rule.
        cameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        cameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));
        return cameraStatusInfo;
    }

    /**
     * GetUserInfo gets no data fields here. A reply without data fails before the toUserInfo
     * overload maps it.
     */
    @Override
    public UniUserInfo getUserInfo(int timeout) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toUserInfo(response);
    }

    /**
     * Sends type, account and valid code, like bindAccount, to remove the email or phone link.
     * Only a null response fails.
     */
    @Override
    public boolean unbindAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends UserDeviceDel for the given did, and a reply without data also fails.
     * deleteSyncedDevice forwards here.
     */
    @Override
    public boolean deleteCloudDevice(String did,int timeout) throws BusinessException {
        UserDeviceDel request = new UserDeviceDel();
        request.data.did = did;
        UserDeviceDel.Response response = (UserDeviceDel.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends SetGear with a single type and value, the write side of the per-type values
     * getGearInfoList reads. Only a null response fails.
     */
    @Override
    public boolean setGear(String deviceId, String type, int value,int timeout) throws BusinessException {
        SetGear request = new SetGear();
        request.data.deviceId = deviceId;
        request.data.type = type;
        request.data.value = value;
        SetGear.Response response = (SetGear.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteVideoMessage with the id list assigned directly, so an empty list sends no ids.
     */
    @Override
    public boolean deleteVideoMessages(List<Long> msgIds,int timeout) throws BusinessException {
        DeleteVideoMessage request = new DeleteVideoMessage();
        request.data.msgIds = msgIds;
        DeleteVideoMessage.Response response = (DeleteVideoMessage.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the bell sound settings for relateType and converts response.data with
     * ApiResponseConverter.convert. The anonymous TypeToken subclass keeps RingstoneConfig as the
     * target type at run time, which Gson needs because the type argument is erased.
     */
    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String relateType,int timeout) throws BusinessException {
        BellSoundQuery request = new BellSoundQuery();
        request.data.deviceId = deviceId;
        request.data.content.relateType = relateType;
        BellSoundQuery.Response response = (BellSoundQuery.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return (RingstoneConfig) ApiResponseConverter.convert(response.data, new TypeToken<RingstoneConfig>() {
        }.getType());
    }

    /**
     * Asks whether the account can be cancelled and copies the bound-device, shared-device and
     * open-platform flags from the reply into a new AccountCancellationInfo.
     */
    @Override
    public AccountCancellationInfo checkCancellation(int timeout) throws BusinessException {
        CheckCancellation request = new CheckCancellation();
        CheckCancellation.Response response = (CheckCancellation.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        AccountCancellationInfo cancellationInfo = new AccountCancellationInfo();
        cancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        cancellationInfo.setHasShareDev(response.data.bHaveShareDev);
        cancellationInfo.setOpenPlatformUser(response.data.bOpenUser);
        return cancellationInfo;
    }

    /**
     * Sends GetValidCode for the account. The usage is sent as the enum constant's name() text, as
     * checkValidCode also sends it.
     */
    @Override
    public boolean sendValidCode(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        GetValidCode request = new GetValidCode();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.usage = info.getUsage().name();
        GetValidCode.Response response = (GetValidCode.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends a StopSiren request for the device and returns true on any non-null response.
     */
    @Override
    public boolean checkDeviceStatus(String deviceId,int timeout) throws BusinessException {
        StopSiren request = new StopSiren();
        request.data.deviceId = deviceId;
        StopSiren.Response response = (StopSiren.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the search-light work mode through SearchLightWorkModeGet. A toResponseMapInfo
     * overload maps response.data, the same call getIndexMapInfo makes on its LightTimeGet reply.
     */
    @Override
    public ResponseMapInfo getResponseMapInfo(String deviceId,int timeout) throws BusinessException {
        SearchLightWorkModeGet request = new SearchLightWorkModeGet();
        request.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toResponseMapInfo(response.data);
    }

    /**
     * Reads the motion-detect parameters for one channel and converts response.data into
     * MotionRegionInfo through the same TypeToken conversion getRingstoneConfig uses.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId,int timeout) throws BusinessException {
        MotionDetectParamGet request = new MotionDetectParamGet();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return (MotionRegionInfo) ApiResponseConverter.convert(response.data, new TypeToken<MotionRegionInfo>() {
        }.getType());
    }

    /**
     * Checks a valid code and returns the accessToken from the reply data rather than a boolean.
     * Only a null response is rejected before that field is read.
     */
    @Override
    public String checkValidCode(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        CheckValidCode request = new CheckValidCode();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        request.data.usage = info.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return response.data.accessToken;
    }

    /**
     * Unlike the other list methods, this also fails when the reply's deviceList is null, so
     * toDeviceList is reached only with a present list.
     */
    @Override
    public List<CloudDeviceInfo> getCloudDeviceList(int timeout) throws BusinessException {
        UserDevicesGet request = new UserDevicesGet();
        UserDevicesGet.Response response = (UserDevicesGet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null || response.data.deviceList == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toDeviceList(response);
    }

    /**
     * Reads LightTimeGet for the device and maps response.data with a toResponseMapInfo overload,
     * the same call getResponseMapInfo makes.
     */
    @Override
    public ResponseMapInfo getIndexMapInfo(String deviceId,int timeout) throws BusinessException {
        LightTimeGet request = new LightTimeGet();
        request.data.deviceId = deviceId;
        LightTimeGet.Response response = (LightTimeGet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toResponseMapInfo(response.data);
    }

    /**
     * Sends Cancellation. Unlike checkCancellation, the shared-device flag is not copied into
     * the result.
     */
    @Override
    public AccountCancellationInfo cancelAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        Cancellation request = new Cancellation();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        Cancellation.Response response = (Cancellation.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        AccountCancellationInfo cancellationInfo = new AccountCancellationInfo();
        cancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        cancellationInfo.setOpenPlatformUser(response.data.bOpenUser);
        return cancellationInfo;
    }

    /**
     * The whole response is passed to toPirAreaInfo, unlike getGearInfoList, which passes only
     * response.data.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId,int timeout) throws BusinessException {
        PirRadiusGet request = new PirRadiusGet();
        request.data.deviceId = deviceId;
        PirRadiusGet.Response response = (PirRadiusGet.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null || response.data == null){
            throw new BusinessException(9);
        }
        return ApiResponseConverter.toPirAreaInfo(response);
    }

    /**
     * Sends type, account and valid code to ExportAccountInfo. Only a null response fails, so any
     * non-null reply reports true.
     */
    @Override
    public boolean exportAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        request.data.type = info.getAccountType().type;
        request.data.account = info.getAccount();
        request.data.validCode = info.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) TelberenSaasClient.getInstance().requestWithTimeout(request, timeout);
        if(response == null){
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * The live-view PTZ of the cctv screens: the same PtzMove as controlPtz.
     */
    public boolean ptzControl(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        // Forwarding keeps one PtzMove implementation, so changes to controlPtz apply to this name
        // as well.
        return controlPtz(deviceId, channelId, horizontal, vertical, zoom, duration, timeout);
    }

    /**
     * The door-station screens configure the client under this name: the same as init.
     */
    public void loginByPhone(String deviceId, String accessToken, String alias, String host, String type, String info, int timeout) {
        // Forwarding means any change to the seven-argument init also changes this method.
        init(deviceId, accessToken, alias, host, type, info, timeout);
    }

    /**
     * The message centre clears all alarm messages of one AP: DeleteApAlarmMessage with an empty id
     * list.
     */
    public boolean queryApMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException {
        // The id list is passed through unchanged, so the request holds exactly the ids the caller
        // gives.
        return deleteApAlarmMessages(deviceId, apId, alarmIds, timeout);
    }

    /**
     * The message centre clears all alarm messages of one channel: DeleteDeviceAlarmMessage with an
     * empty id list.
     */
    public boolean queryChannelMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
        // The id list is passed through unchanged to the DeleteDeviceAlarmMessage request.
        return deleteAlarmMessages(deviceId, channelId, alarmIds, timeout);
    }

    /**
     * The live view reads the search-light work mode under this name: the same as
     * getResponseMapInfo.
     */
    public ResponseMapInfo getLightModeMap(String deviceId, int timeout) throws BusinessException {
        // Returns exactly what getResponseMapInfo returns, exceptions included.
        return getResponseMapInfo(deviceId, timeout);
    }

    /**
     * The device settings screen removes a synced local device under this name: the same
     * UserDeviceDel as deleteCloudDevice.
     */
    public boolean deleteSyncedDevice(String did, int timeout) throws BusinessException {
        // Returns exactly what deleteCloudDevice returns, including BusinessException(9) for a
        // reply without data.
        return deleteCloudDevice(did, timeout);
    }
}
