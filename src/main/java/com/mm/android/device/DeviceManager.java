/*
 * Declares, as one interface extending Initializer, the blocking cloud calls behind accounts,
 * login, messages, cloud records and device settings. Each call returns its result directly as an
 * object, list, array or boolean, so a false or empty result is a separate case from a thrown
 * BusinessException. Five methods (setStatusCode, saveUsername, init, login(String, String) and
 * loginByPhone) return void and declare no checked exception. No state is shared and no call order
 * is imposed, but an implementation must supply every method here as well as those of Initializer.
 */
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
 * The cloud (SaaS) service of the app, registered at /SaasModule/provider/SaasProvider and served by
 * SaasService. Calls are synchronous and report failure by throwing BusinessException, so they
 * belong off the main thread; the last int is the timeout in ms.
 */
public interface DeviceManager extends Initializer {

    /**
     * Takes both a record id and a record path with the region, so a caller must pass all of them
     * and not just one key.
     */
    CloudStreamInfo getCloudRecordStream(String deviceId, long recordId, String type, String region, String recordPath, int timeout) throws BusinessException;

    UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException;

    /**
     * channelAbilities maps each String key to its own list of ability names, separate from the
     * device-wide deviceAbilityList.
     */
    AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceAbilityList, Map<String, List<String>> channelAbilities, int timeout) throws BusinessException;

    UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException;

    UniLoginInfo getLoginInfo(int timeout) throws BusinessException;

    /**
     * Returns the same UniLoginInfo type as getLoginInfo, so callers can handle a third-party
     * login and a plain one the same way.
     */
    UniLoginInfo loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, int timeout) throws BusinessException;

    /**
     * Overloads login(String, String). Two int arguments pick this throwing form, while
     * login(null, null) can only resolve to the String form because an int cannot be null.
     */
    UniUserInfo login(int timezoneOffset, int timeout) throws BusinessException;

    List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count, int timeout) throws BusinessException;

    List<VideoMessageInfo> getVideoMessages(long msgId, String deviceId, String channelId, int count, int timeout) throws BusinessException;

    List<RecordInfo> queryCloudRecords(CloudQueryParams queryParams, int timeout) throws BusinessException;

    List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String apId, long alarmId, int timeout) throws BusinessException;

    /**
     * Bounds the query both by the begin and end time strings and by the begin and end alarm ids,
     * with count as a separate limit. getApAlarmMessages has the same shape with apId in place of
     * channelId.
     */
    List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;

    List<GearInfo> getGearInfoList(String deviceId, List<String> types, int timeout) throws BusinessException;

    List<UniChannelLatestMessageInfo> queryLatestMessages(List<MessageListHolder> msgList, int timeout) throws BusinessException;

    /**
     * Declares no BusinessException, so a failure here cannot reach the caller as a checked
     * exception.
     */
    void setStatusCode(String host, int port);

    void saveUsername(String username, String password);

    /**
     * Takes a timeout but is void and declares no exception, so the caller learns nothing of
     * success from the call itself. loginByPhone has exactly the same parameter list.
     */
    void init(String deviceId, String accessToken, String alias, String host, String type, String info, int timeout);

    /**
     * A false return and a thrown BusinessException are two distinct outcomes, and callers of this
     * and the other boolean methods must handle both.
     */
    boolean addDevice(CloudDeviceInfo info,int timeout) throws BusinessException;

    boolean bindAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount,int timeout) throws BusinessException;

    boolean register(UniAccountUniversalInfo info,String country,int timeout) throws BusinessException;

    boolean setResponseIndex(String deviceId, int index,int timeout) throws BusinessException;

    /**
     * states is an Android SparseBooleanArray keyed by int. Its get(int) returns false for a key
     * that was never put, so unset keys read as false unless the implementation reads the keys
     * another way.
     */
    boolean setPirArea(String deviceId, int radius, SparseBooleanArray states,int timeout) throws BusinessException;

    boolean setDeviceRingIndex(String deviceId, int index, String relateType,int timeout) throws BusinessException;

    boolean addTimeRange(String channelId, long rangeBegin, long rangeEnd, String deviceId, String type,int timeout) throws BusinessException;

    /**
     * Has the same parameters as ptzControl: horizontal, vertical and zoom as doubles and duration
     * as a long. The two are separate abstract methods and both must be implemented.
     */
    boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration,int timeout) throws BusinessException;

    boolean modifyPassword(String oldPassword, String newPassword,int timeout) throws BusinessException;

    boolean setMotionDetectStall(String deviceId, String channelId, int stall,int timeout) throws BusinessException;

    boolean setAbilityStatus(String deviceId, String type, AbilityStatusInfo deviceAbility,int timeout) throws BusinessException;

    boolean verifyImageValidCode(String codeId, String code, String usage,int timeout) throws BusinessException;

    boolean deleteApAlarmMessagesByTime(String deviceId, String apId, String beginTime, String endTime,int timeout) throws BusinessException;

    boolean sendClientPushId(String appKey, String clientPushId, String language, String timeFormat, String sound,int timezoneOffset,int timeout) throws BusinessException;

    boolean queryLightMode(String deviceId, String channelId, String type, boolean enabled,int timeout) throws BusinessException;

    /**
     * Deletes by a list of alarm ids, while deleteApAlarmMessagesByTime removes an ap's messages
     * between two time strings instead.
     */
    boolean deleteApAlarmMessages(String deviceId, String apId, List<Long> alarmIds,int timeout) throws BusinessException;

    boolean deleteRecords(List<RecordInfo> recordInfos, String deviceId, String channelId, String type, int timeout) throws BusinessException;

    /**
     * Has the same parameter list and boolean[] result as getRecordStates. year and month are
     * plain ints, so their numbering is up to the implementation.
     */
    boolean[] getRecordFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type,int timeout) throws BusinessException;

    /**
     * Has the same signature as getSoundLightStatus, and both take the client's local time as a
     * String.
     */
    SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime,int timeout) throws BusinessException;

    UniUserPushMessageInfo getUserPushMessage(long msgId,int timeout) throws BusinessException;

    List<ServerInfo> getServerList(int timeout) throws BusinessException;

    List<UniSystemMessageInfo> getSystemMessages(long msgId,int count,int timeout) throws BusinessException;

    List<RecordInfo> getRecordSummaries(CloudQueryParams queryParams,int timeout) throws BusinessException;

    /**
     * The ap counterpart of getAlarmMessages: apId stands where channelId does and the remaining
     * bounds are identical.
     */
    List<UniAlarmMessageInfo> getApAlarmMessages(String deviceId, String apId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count,int timeout) throws BusinessException;

    List<UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType,int timeout) throws BusinessException;

    /**
     * Is void with no timeout and no exception, unlike the UniUserInfo-returning login(int, int).
     */
    void login(String username, String sessionKey);

    boolean modifyDevice(CloudDeviceInfo info,int timeout) throws BusinessException;

    boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, int timeout) throws BusinessException;

    boolean resetPassword(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    boolean modifyNickName(String nickname,int timeout) throws BusinessException;

    boolean setSelectedIndex(String deviceId, int timeRange,int timeout) throws BusinessException;

    boolean setMotionDetectSensitivity(String deviceId, String channelId, int sensibility,int timeout) throws BusinessException;

    boolean checkChannelSetting(String deviceId, String channelId, String region,int timeout) throws BusinessException;

    boolean deleteAlarmMessagesByTime(String deviceId, String channelId, String beginTime, String endTime,int timeout) throws BusinessException;

    boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> alarmIds,int timeout) throws BusinessException;

    /**
     * See getRecordFlags for the identical signature.
     */
    boolean[] getRecordStates(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType type,int timeout) throws BusinessException;

    SoundCameraStatusInfo getSoundLightStatus(String deviceId, String clientLocalTime,int timeout) throws BusinessException;

    UniUserInfo getUserInfo(int timeout) throws BusinessException;

    boolean unbindAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    /**
     * Has the same parameters as deleteSyncedDevice: a device id and a timeout.
     */
    boolean deleteCloudDevice(String did,int timeout) throws BusinessException;

    boolean setGear(String deviceId, String type, int value,int timeout) throws BusinessException;

    boolean deleteVideoMessages(List<Long> msgIds,int timeout) throws BusinessException;

    /**
     * relateType matches the parameter of the same name in setDeviceRingIndex, which writes the
     * index that this config is read beside.
     */
    RingstoneConfig getRingstoneConfig(String deviceId, String relateType,int timeout) throws BusinessException;

    AccountCancellationInfo checkCancellation(int timeout) throws BusinessException;

    boolean sendValidCode(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    boolean checkDeviceStatus(String deviceId,int timeout) throws BusinessException;

    /**
     * Shares its (String, int) signature and ResponseMapInfo result with getIndexMapInfo and
     * getLightModeMap.
     */
    ResponseMapInfo getResponseMapInfo(String deviceId,int timeout) throws BusinessException;

    MotionRegionInfo getMotionRegion(String deviceId, String channelId,int timeout) throws BusinessException;

    /**
     * Returns a String for the checked code, whereas verifyImageValidCode returns only a boolean.
     */
    String checkValidCode(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    List<CloudDeviceInfo> getCloudDeviceList(int timeout) throws BusinessException;

    ResponseMapInfo getIndexMapInfo(String deviceId,int timeout) throws BusinessException;

    /**
     * Returns the same AccountCancellationInfo type as checkCancellation, so one result model
     * serves both the check and the cancellation.
     */
    AccountCancellationInfo cancelAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    PIRAreaInfo getPirArea(String deviceId,int timeout) throws BusinessException;

    boolean exportAccount(UniAccountUniversalInfo info,int timeout) throws BusinessException;

    /**
     * See controlPtz for the identical parameter list.
     */
    boolean ptzControl(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;

    /**
     * Mirrors init parameter for parameter and, like it, reports nothing back through a return
     * value or a checked exception.
     */
    void loginByPhone(String deviceId, String accessToken, String alias, String host, String type, String info, int timeout);

    /**
     * Takes a list of alarm ids yet returns only one boolean for the whole list, not one result
     * per id. queryChannelMessages does the same with channelId in place of apId.
     */
    boolean queryApMessages(String deviceId, String apId, List<Long> alarmIds, int timeout) throws BusinessException;

    boolean queryChannelMessages(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException;

    ResponseMapInfo getLightModeMap(String deviceId, int timeout) throws BusinessException;

    /**
     * See deleteCloudDevice for the identical signature.
     */
    boolean deleteSyncedDevice(String did, int timeout) throws BusinessException;
}
