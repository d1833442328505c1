/*
 * Describes a cloud-registered device as an ORMLite row in the CloudDevices table, identified for
 * equality and hashing by its serial number alone. Annotated columns carry connection settings,
 * counts, cover data and sharing flags. Fields without a DatabaseField, such as channel names,
 * area index, time zone and share accounts, live only in memory and in Java serialization. The
 * ability column is a comma-separated string that is split lazily into a cached list, which
 * hasAbility then searches. The cloud password is stored encrypted under a key derived from the
 * account user name, and toDevice maps the entity to a Device whose id is offset by
 * CLOUD_DEVICE_BASE.
 */
package com.cloud.db.entity;

import android.text.TextUtils;

import com.cloud.utils.CommonHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *@描述： 设备实体类
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable {


    /**
     * A fixed serialization version lets Java deserialization keep accepting earlier serialized
     * instances after compatible field changes.
     */
    private static final long serialVersionUID = 1L;


    /**
     * For example, database id 12 becomes device id 1000012 in toDevice.
     */
    public static final int CLOUD_DEVICE_BASE = 1000000;//基准值，数据库本的id +这个基准,作为云端设备本地保存的id

    /**
     * Values for belongModule, as also noted beside that field.
     */
    public static final int BELONG_CCTV = 0;
    public static final int BELONG_DOOR = 1;
    public static final int BELONG_ALARMBOX = 2;


    /**设备相关操作*/
    public enum Ability {
        /**
         * Constant names are case-sensitive, so smartTrack and SmartTrack are two separate
         * constants, as are AudioTalk and AudioTalkV1.
         */
        smartTrack,//高级追踪
        SmartTrack,
        PTZ,//云台操作
        AudioTalk,//语音对讲
        AudioTalkV1,//语音对讲
        whiteLight,//白光灯
        searchLight,//搜索灯
    }


    /**
     * 表名
     */
    public static final String TAB_NAME = "CloudDevices";
    /**
     * The field annotations below take their column names from these constants, so renaming a
     * value changes the database schema.
     */
    public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    public static final String COL_PORT = "port";
    public static final String COL_UNAME = "username";
    public static final String COL_PWD = "password";
    public static final String COL_DEV_NAME = "devicename";
    public static final String COL_PREVIEW_TYPE = "previewType";
    public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_CHN_COUNT = "channelcount";
    public static final String COL_IS_ONLINE = "isOnline";
    public static final String COL_IS_COVER_NEED_DOWN = "isCoverNeedDown";
    public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
    public static final String COL_ALARM_LOCAL_COUNT = "alarmLocalCount";

    /**
     * 设备列表排序
     */
    public static final String COL_SORT = "sort";

    /**
     * 设备加密模式
     */
    public static final String COL_ENCRYPTMODE = "encryptmode";

    /**
     * 设备是否共享
     */
    public static final String COL_DEV_IS_SHARED = "devcieIsShared";

    /**
     * 设备是否有分享账号
     */
    public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";
    public static final String COL_CLASS = "classtype";
    public static final String COL_DEV_VER = "devver";
    public static final String COL_RTSP_PORT = "rtspPort";

    /**
     * 设备密码
     */
    public static final String COL_DEV_ENCRYPT_PWD = "devEncryptMode";
    public static final String COL_CLASS_OF_DEVICE = "classOfDevice";
    public static final String COL_CLOUD_FREE_PWD = "cloudFreePwd";

    /**
     * 设备封面存储地址
     */
    public static final String COL_DEV_COVER_PATH = "devCoverPath";
    public static final String COL_DEV_COVER_MODE = "devCoverMode";
    public static final String COL_DEV_COVER_MD5 = "devCoverMd5";
    public static final String COL_PANOURL = "panoUrl";
    public static final String COL_DEV_FROM_ACCOUT = "deviceFromAccount";
    public static final String COL_BELONG_MODULE = "belongModule";
    public static final String COL_DEV_TYPE = "devType";
    public static final String COL_CAPACITY = "capacity";
    public static final String COL_DEV_PLATFORM = "devPlatform";
    public static final String COL_ABILITY = "ability";



    /**
     * 内部id
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * 设备Sn
     */
    @DatabaseField(columnName = COL_SN,canBeNull = false)
    private String sn;
    /**
     * 设备端口
     */
    @DatabaseField(columnName = COL_PORT)
    private String port;
    /**
     * 设备用户名
     */
    @DatabaseField(columnName = COL_UNAME)
    private String userName;
    /**
     * 设备密码
     */
    @DatabaseField(columnName = COL_PWD)
    private String passWord;
    /**
     * 设备名称
     */
    @DatabaseField(columnName = COL_DEV_NAME)
    private String deviceName;
    /**
     * 设备连接类型
     */
    @DatabaseField(columnName = COL_PREVIEW_TYPE)
    private int previewType;
    /**
     * 连接类型
     */
    @DatabaseField(columnName = COL_PLAYBACK_TYPE)
    private int playbackType;
    /**
     * 通道数量
     */
    @DatabaseField(columnName = COL_CHN_COUNT)
    private int channelCount;
    /**
     * 设备是否在线
     */
    @DatabaseField(columnName = COL_IS_ONLINE)
    private String isOnline;

     /**
     * 设备是否需要封面
     */
    @DatabaseField(columnName = COL_IS_COVER_NEED_DOWN)
    private int isCoverNeedDown;
    /**
     * toDevice compares this value with the string "1" to set the alarm flag. Any other value,
     * null included, gives false.
     */
    @DatabaseField(columnName = COL_ALARMSUNSCRIPTION)
    private String alarmSunscription;
    /**
     * 设备本地报警数量
     */
    @DatabaseField(columnName = COL_ALARM_LOCAL_COUNT)
    private int alarmLocalCount;
    /**
     * 排序
     */
    @DatabaseField(columnName = COL_SORT)
    private int sort;
    /**
     * 加密模式
     */
    @DatabaseField(columnName = COL_ENCRYPTMODE)
    private int encryptMode;
    /**
     * 设备密码
     */
    @DatabaseField(columnName = COL_DEV_ENCRYPT_PWD)
    private String deviceEncryptPwd;
    /**
     * 设备类型
     */
    @DatabaseField(columnName = COL_CLASS)
    private String classType;
    /**
     * 设备分组
     */
    private int areaIndex;
    /**
     * 所开启的通道
     */
    private String openChannelsArray;
    /**
     * 开启的通道名称
     */
    private List<String> channelNames;
    /**
     * 设备RTSP端口
     */
    @DatabaseField(columnName = COL_RTSP_PORT)
    private int rtspPort;
    /**
     * 设备版本
     */
    @DatabaseField(columnName = COL_DEV_VER)
    private String devVer;
    /**
     * 时区
     */
    private int timeZone;
    /**
     * 存储状态
     */
    private int storageState;
    /**
     * Holds the encrypted form produced by setCloudFreePwd, or an empty string. The plain value is
     * only reachable through getCloudFreePwd.
     */
    @DatabaseField(columnName = COL_CLOUD_FREE_PWD)
    private String cloudFreePwd;

    /**
     * 设备封面存储地址
     */
    @DatabaseField(columnName = COL_DEV_COVER_PATH)
    private String devCoverPath;
    @DatabaseField(columnName = COL_DEV_COVER_MODE)
    private int devCoverMode;
    @DatabaseField(columnName = COL_DEV_COVER_MD5)
    private String devCoverMd5;
    @DatabaseField(columnName = COL_PANOURL)
    private String panoUrl;
    @DatabaseField(columnName = COL_DEV_FROM_ACCOUT)
    private String fromAccount;
    //0:CCTV;1:Door;2:Alarm
    @DatabaseField(columnName = COL_BELONG_MODULE)
    private int belongModule;
    @DatabaseField(columnName = COL_DEV_TYPE)
    private int devType;
    @DatabaseField(columnName = COL_CAPACITY)
    private String capacity;
    @DatabaseField(columnName = COL_DEV_PLATFORM)
    private int devPlatform;
    /**
     * Cache of the ability column split on commas, filled on first access by getAbilityArray and
     * not stored in the table.
     */
    private List<String> abilityArray;

    @DatabaseField(columnName = COL_ABILITY)
    private String ability;


    /**
     * 此设备是否被分享
     */
    @DatabaseField(columnName = COL_DEV_IS_SHARED)
    private int isShared;
    @DatabaseField(columnName = COL_DEV_HAS_ACCOUNTS)
    private int hasAccounts;

    /**分享帐号列表*/
    private List<SharedAccountEntity> shareAccounts;


    /**
     * 构造方法
     */
    public DeviceEntity() {

    }

    public String getAbility() {
        return ability;
    }

    /**
     * Splits on commas with no trimming, so "PTZ, AudioTalk" yields "PTZ" and " AudioTalk".
     * String.split also drops trailing empty pieces, so "PTZ,," yields only "PTZ". Null or empty
     * input returns a new empty list rather than null.
     */
    private List<String> transferAbilityArrayByStr(String ability){
        List<String> result = new ArrayList<>();
        if (TextUtils.isEmpty(ability)) {
            return result;
        }
        Collections.addAll(result, ability.split(","));
        return result;
    }

    /**
     * Only the raw string changes here. If getAbilityArray has already run, the cached list keeps
     * the entries split from the earlier value.
     */
    public void setAbility(String ability) {
        this.ability = ability;
    }

    /**
     * Builds the list on the first call while abilityArray is null, then returns that same list
     * every time. Changes a caller makes to the returned list are therefore seen by later
     * hasAbility calls.
     */
    public List<String> getAbilityArray() {
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(ability);

        }
        return abilityArray;

    }

    public int getAlarmLocalCount() {
        return alarmLocalCount;
    }

    public void setAlarmLocalCount(int alarmLocalCount) {
        this.alarmLocalCount = alarmLocalCount;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    /**
     * Needs an exact, case-sensitive match with one split entry. With "PTZ,AudioTalk", the name
     * "PTZ" matches but "ptz" and "Audio" do not. A null or empty name returns false before the
     * list is built.
     */
    public boolean hasAbility(String ability) {
        if (TextUtils.isEmpty(ability)) {
            return false;
        }
        return getAbilityArray().contains(ability);

    }


    //以下是 getter&setter

    public  String getCapacity() {
        return capacity;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public  void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }


    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public int getIsCoverNeedDown() {
        return isCoverNeedDown;
    }

    public void setIsCoverNeedDown(int isCoverNeedDown) {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) { this.channelCount = channelCount; }


    public String getIsOnline() { return isOnline; }

    public void setIsOnline(String isOnline) { this.isOnline = isOnline; }


    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getDeviceEncryptPwd() {
        return deviceEncryptPwd;
    }

    public void setDeviceEncryptPwd(String deviceEncryptPwd) {
        this.deviceEncryptPwd = deviceEncryptPwd;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public String getOpenChannelsArray() {
        return openChannelsArray;
    }

    public void setOpenChannelsArray(String openChannelsArray) {
        this.openChannelsArray = openChannelsArray;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getStorageState() {
        return storageState;
    }

    public void setStorageState(int storageState) {
        this.storageState = storageState;
    }

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    /**
     * These two fields are not database columns; they exist only in memory and in Java
     * serialization, reached through the getters and setters above.
     */
    private String beginSunTime;
    private String endSumTime;



    /**
     * Decrypts the stored value with AES-256, keyed by the MD5 of the user name the account
     * provider returns for 3. A null or empty stored value returns "" without decrypting. The
     * plain password comes back only when that user name is the same one used when the value was
     * set.
     */
    public String getCloudFreePwd() {

        return !TextUtils.isEmpty(cloudFreePwd) ?
                Easy4IpComponentApi.instance().AesDecrypt256(Md5Utils.md5(ProviderLocator.getAccountCustomProvider().getUsername(3)), cloudFreePwd) : "";
    }

    /**
     * Encrypts before storing, so the column receives only the encrypted form. Null or empty input
     * is stored as "" rather than null.
     */
    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = !TextUtils.isEmpty(cloudFreePwd)
                ? Easy4IpComponentApi.instance().AesEncrypt256(Md5Utils.md5(ProviderLocator.getAccountCustomProvider().getUsername(3)), cloudFreePwd)
                : "";
    }

    /**
     * 获取当前设备的封面地址
     * @return 封面地址
     */
    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }


    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public String getDevCoverMd5() {
        return devCoverMd5;
    }

    public void setDevCoverMd5(String devCoverMd5) {
        this.devCoverMd5 = devCoverMd5;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public int getDeviceType() {
        return devType;
    }

    public void setDeviceType(int devType) {
        this.devType = devType;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public List<SharedAccountEntity> getShareAccounts() {
        return shareAccounts;
    }

    public void setShareAccounts(List<SharedAccountEntity> shareAccounts) {
        this.shareAccounts = shareAccounts;
    }

    /**
     * Hashes the serial only, matching equals, so entities with the same sn share a bucket
     * whatever their id.
     */
    @Override
    public int hashCode() {
        return CommonHelper.strToHash(sn);
    }

    /**
     * Two entities with the same serial are equal even when their ids, names or other fields
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DeviceEntity that = (DeviceEntity) obj;
        return this.sn.equals(that.sn);
    }

    /**
     * Copies the connection fields into a new Device and fills in cloud-specific defaults. The
     * serial serves as both the ip and the uid.
     */
    public Device toDevice() {
        Device device = new Device();
        device.setId(id + CLOUD_DEVICE_BASE);
        device.setIp(sn);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(passWord);
        device.setDeviceName(deviceName);
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType);
        device.setChannelCount(channelCount);
        // devType 5 or 6 maps to type 1, and every other value maps to 0.
        if (devType == 5||devType == 6) {
            device.setType(1);
        } else {
            device.setType(0);
        }
        // The device type on the result is always 0, whatever devType holds.
        device.setDeviceType(0);
        // Putting the literal first keeps this comparison from failing when alarmSunscription is
        // null.
        device.setAlarm("1".equals(alarmSunscription));
        device.setUid(sn);
        device.setHasVTO(false);
        // Keeps a reference back to this entity and marks the Device as coming from the cloud, so
        // callers can tell it apart and reach the full record.
        device.setCloudDevice(this);
        device.setFromCloud(true);
        return device;
    }
}
