package com.mm.android.device;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.Initializer;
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

import java.util.List;
import java.util.Map;

/**
 * Calls are synchronous and report failure by throwing BusinessException, so they belong off the
 * main thread.
 */
public interface DeviceManager extends Initializer {

    boolean removeChannel(String serviceToken, int requestId, int channelId) throws BusinessException;

    boolean disableDevice(String serviceToken, String accountId, String deviceId, int requestId) throws BusinessException;

    boolean removeChannels(String serviceToken, String deviceId, List<Long> channelIdList, int requestId) throws BusinessException;

    boolean updateChannels(String serviceToken, String deviceId, List<Long> channelIdList, int requestId) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long messageId, int requestId) throws BusinessException;

    /**
     * Paging starts from the last message id seen and asks for pageSize entries.
     */
    List<UniSystemMessageInfo> getSystemMessages(long lastMessageId, int pageSize, int requestId) throws BusinessException;

    AbilityStatusInfo getAbilityStatus(String serviceToken, List<String> gearNameList, Map<String, List<String>> optionsMap, int requestId) throws BusinessException;

    boolean setAbilityStatus(String serviceToken, String deviceId, AbilityStatusInfo abilityStatus, int requestId) throws BusinessException;

    List<RecordInfo> getRecordList(CloudQueryParams bundle, int requestId) throws BusinessException;

    List<CloudDeviceInfo> getServerInfoList(int requestId) throws BusinessException;

    boolean changePassword(String deviceId, String serial, String auth, String key, String encode, int inputCount, int requestId) throws BusinessException;

    boolean checkRegisterInfo(String serviceToken, String userId, String password, String fullName, int requestId) throws BusinessException;

    /**
     * Declares no exception, unlike most calls here, so failures are not reported to the caller.
     */
    void clearUserSession(String serviceToken, String appToken);

    boolean verifyAccountPassword(UniAccountUniversalInfo userInfo, String password, int requestId) throws BusinessException;

    SoundCameraStatusInfo getSoundCameraSettings(String serviceToken, String accountId, int requestId) throws BusinessException;

    boolean isChannelEnabled(String serviceToken, String identityCode, int timeout, int requestId) throws BusinessException;

    boolean isDeviceOnline(String deviceId, int requestId) throws BusinessException;

    boolean isAccountValid(UniAccountUniversalInfo serviceToken, int requestId) throws BusinessException;

    boolean deleteDevice(String appToken, int requestId) throws BusinessException;

    UniUserInfo getUserInfo(int requestId) throws BusinessException;

    RingstoneConfig getRingstoneConfig(String serviceToken, String deviceId, int requestId) throws BusinessException;

    boolean isDeviceShared(String serviceToken, int requestId) throws BusinessException;

    boolean checkAccountLogin(UniAccountUniversalInfo appToken, int requestId) throws BusinessException;

    AccountCancellationInfo getAccountCancellation(int requestId) throws BusinessException;

    MotionRegionInfo getMotionRegion(String serviceToken, String deviceId, int requestId) throws BusinessException;

    List<UniUserPushMessageInfo> getUserPushMessages(long lastMessageId, int pageSize, int requestId) throws BusinessException;

    /**
     * Declares no exception and returns nothing, so a failure here is not visible to the caller.
     */
    void saveUsername(String deviceId, String identifier);

    boolean checkAccount(UniAccountUniversalInfo appToken, int requestId) throws BusinessException;

    String getAccountToken(UniAccountUniversalInfo appToken, int requestId) throws BusinessException;

    /**
     * Has no throws clause, unlike most methods in this interface.
     */
    void saveDeviceInfo(String serviceToken, String baseInfo, String profileInfo, String serverInfo, String preferencesInfo, String deviceID, int requestId);

    UniLoginInfo getLoginInfo(int requestId) throws BusinessException;

    boolean deleteUser(String serviceToken, String userId, String username, int requestId) throws BusinessException;

    boolean saveCoordinates(String serviceToken, String deviceId, double latitude, double longitude, double altitude, long timestamp, int requestId) throws BusinessException;

    /**
     * Takes no requestId, unlike most calls in this interface.
     */
    boolean deleteSchedule(String serviceToken, String userId, int year, int month) throws BusinessException;

    /**
     * serviceToken is typed long here, while every other serviceToken in this interface is a
     * String.
     */
    List<VideoMessageInfo> getVideoMessages(long serviceToken, String deviceId, String userId, int year, int month) throws BusinessException;

    List<GearInfo> getGearList(String serviceToken, List<String> gearNameList, int requestId) throws BusinessException;

    /**
     * The parameter named deviceId holds the third-party account type.
     */
    UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType deviceId, String username, int requestId) throws BusinessException;

    List<UniLinkageMessageInfo> getLinkageMessages(String userId, String deviceId, long appToken, int requestId) throws BusinessException;

    /**
     * Takes two request ids, and both are passed through as given.
     */
    boolean checkDeviceStatus(String serviceToken, String deviceId, int requestId1, int requestId2) throws BusinessException;

    void setStatusCode(String serviceToken, int requestId);

    CloudStreamInfo addDevice(String serviceToken, long appTokenExpiry, String accountId, String deviceName, String deviceCode, int requestId) throws BusinessException;

    /**
     * Returns an array of flags. Several int arguments are named as request ids, but their meaning
     * is not defined here.
     */
    boolean[] getRecordFlags(String serviceToken, String sessionToken, int accountId, int requestId1, RecordInfo.RecordEventType eventType, int requestId2) throws BusinessException;

    /**
     * Channel states are keyed by int in the SparseBooleanArray.
     */
    boolean setChannelStates(String serviceToken, int channelId, SparseBooleanArray channelStates, int requestId) throws BusinessException;

    boolean bindAccount(UniAccountUniversalInfo serviceToken, UniAccountUniversalInfo appToken, int requestId) throws BusinessException;

    boolean addTimeRange(String serviceToken, long startTime, long endTime, String deviceId, String userId, int requestId) throws BusinessException;

    PIRAreaInfo getPirArea(String serviceToken, String identityCode, int requestId) throws BusinessException;

    ResponseMapInfo getDeviceResponse(String serviceToken, int requestId) throws BusinessException;

    /**
     * Also returns a flag array and takes three request-id arguments.
     */
    boolean[] getRecordStates(String serviceToken, String cloudToken, int requestId1, int requestId2, RecordInfo.RecordEventType eventType, int requestId3) throws BusinessException;

    /**
     * Width and height are passed as given, and no requestId is taken.
     */
    UniImageValidCodeInfo getImageValidCode(int type, int width, int height) throws BusinessException;

    boolean verifyDeviceCode(String serviceToken, String appToken, String deviceId, String deviceName, int requestId) throws BusinessException;

    List<ServerInfo> getServerList(int requestId) throws BusinessException;

    boolean checkDevice(String serviceToken, int accountId, int requestId) throws BusinessException;

    SoundCameraStatusInfo getSoundCameraStatus(String serviceToken, String accountId, int requestId) throws BusinessException;

    /**
     * limit and offset are Strings, while page and pageSize are ints, so both paging styles reach
     * the call.
     */
    List<UniAlarmMessageInfo> getAlarmHistory(String serviceToken, String accountId, String limit, String offset, long timeRange1, long timeRange2, int page, int pageSize) throws BusinessException;

    boolean checkChannelIds(List<Long> channelIdList, int requestId) throws BusinessException;

    ResponseMapInfo getResponseMap(String serviceToken, int requestId) throws BusinessException;

    List<UniChannelLatestMessageInfo> getLatestMessages(List<MessageListHolder> messageList, int requestId) throws BusinessException;

    boolean setPushEnabled(String serviceToken, String userId, String deviceId, boolean enable, int channelId) throws BusinessException;

    boolean verifyAuthCode(String serviceToken, int code, String authToken, int requestId) throws BusinessException;

    AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo appToken, int requestId) throws BusinessException;

    /**
     * Longitude comes before latitude here, the reverse of saveCoordinates and
     * updateUserLocation's user-side counterparts.
     */
    UniUserInfo updateUserLocation(int requestId1, double longitude, double latitude, int gpsFinished) throws BusinessException;

    /**
     * The parameter named accountId is a CloudDeviceInfo.
     */
    boolean verifyServer(CloudDeviceInfo accountId, int requestId) throws BusinessException;

    boolean checkServerStatus(CloudDeviceInfo accountId, int requestId) throws BusinessException;

    List<UniPushCenterMessageInfo> getPushCenterMessages(List<String> deviceIdList, int requestId) throws BusinessException;

    boolean isAccountBound(UniAccountUniversalInfo serviceToken, int requestId) throws BusinessException;

    /**
     * The start and end times are Strings, while the timestamp is a long.
     */
    List<UniAlarmMessageInfo> getAlarmMessages(String serviceToken, String appToken, String startTime, String endTime, long timestamp, long listener, int requestId1, int requestId2) throws BusinessException;

    boolean unbindAccount(UniAccountUniversalInfo serviceToken, int requestId) throws BusinessException;

    boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType deviceId, String authToken, int requestId) throws BusinessException;

    List<RecordInfo> getRecordSummaries(CloudQueryParams bundle, int requestId) throws BusinessException;

    boolean isChannelShared(String serviceToken, String identityCode, int requestId) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessage(long lastMessageId, int requestId) throws BusinessException;

    /**
     * endTime comes before startTime in this parameter list.
     */
    boolean deleteRecords(List<RecordInfo> records, String serviceToken, String endTime, String startTime, int requestId1) throws BusinessException;

}
