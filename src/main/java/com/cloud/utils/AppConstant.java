/*
 * Gathers the shared string keys and int codes the app looks values up by: keys for passing values
 * between screens and to a common dialog, user and device type codes, push alarm kinds, an alarm
 * notification id, analytics event names and fingerprint flow event names. No logic runs here.
 * Each value only matters where one piece of code stores something under a key and another reads
 * it back, so changing a string value breaks every reader and writer still using the old text.
 * Fields in the nested interfaces are implicitly public, static and final.
 */
package com.cloud.utils;

public class AppConstant {

    // intent key
    public interface IntentKey {
        /**
         * Lookups match on the string value, not on the field name, so both the side that puts a
         * value and the side that reads it should pass the constant rather than retype the
         * literal.
         */
        String DEV_SN = "devSN";
        String CHANNEL_NUM = "channelNum";
        String UPGREDE_STATUS = "upgradeStatus";
        String UPGREDE_PERCENT = "upgradePercent";
        String DEVICE_VERSION = "deviecVersion";
        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";
        String IS_REGISTER = "isRegister";
        String IS_FROM_PLAY = "isFromPlay";
        String IS_FIRST_LOGIN = "isFirstLogin";
        String IS_LOCAL_PIC = "isLocalPic";
        String LOGOUT_MSG = "logoutMsg";
    }

    // user type
    public static final int USER_TYPE_EASY4IP = 0;
    /**
     * Both user types are final, so they are compile-time constants that can serve as switch case
     * labels.
     */
    public static final int USER_TYPE_FACEBOOK = 1;

    // device type
    public static int DB10_TYPE = 1;
    /**
     * These device type fields are not final, so any code can reassign them and none can be a
     * switch case label. CommonHelper.getDevTypeCodeBySerial returns literals whose values match
     * some of them (2 as IPC_TYPE, 3 as NVR_TYPE, 5 as DB11_TYPE). It never returns 1, the value
     * of DB10_TYPE, and it also returns 9 and -99, for which no field exists here.
     */
    public static int IPC_TYPE = 2;
    public static int NVR_TYPE = 3;
    public static int HUB_TYPE = 4;
    public static int DB11_TYPE = 5;
    public static int DS11_TYPE = 6;
    public static int ARC_TYPE = 7;
    public static int ARC_CAMERA_TYPE = 8;

    /**
     * Push alarm kind strings. The values mix a leading upper and lower case letter, so any
     * comparison against an incoming kind must use the exact text held here.
     */
    public static final String PUSH_TYPE_VIDEO_MOTION = "VideoMotion";
    public static final String PUSH_TYPE_ALARM_LOCAL = "alarmLocal";
    public static final String PUSH_TYPE_ALARM_PIR = "alarmPIR";
    public static final String PUSH_TYPE_HUMAN_DETECT = "headerDetect";
    public static final String PUSH_TYPE_MOTION_DETECT = "motionDetect";
    public static final String PUSH_TYPE_MOBILE_DETECT = "mobileDetect";

    //common dialog key
    public interface CommonDialog {
        /**
         * There are five keys, one per dialog part named by the field; the code that fills them
         * and the code that reads them must use these same constants.
         */
        String COMMON_ICON = "commonIcon";
        String COMMON_TITLE = "commonTitle";
        String COMMON_TIPS = "commonTips";
        String COMMON_LEFT_BTN_TEXT = "commonLeftBtnText";
        String COMMON_RIGHT_BTN_TEXT = "commonRightBtnText";
    }

    /**
     * One fixed id, 2001, for alarm notifications; notification ids chosen elsewhere need a
     * different number to stay apart from it.
     */
    public static final int ALARM_NOTIFY_ID = 2001;

    /**
     * Analytics event names, grouped by screen under the existing comments. The string value is
     * the event name itself, so a field can be renamed freely, but changing a value reports under
     * a different event. Values ending in Duration are page stay times, though some stay times,
     * such as addDeviceSetDeviceWifi, use other names.
     */
    public interface FlurryKey {
        //Login界面
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";//点击使用Facebook账号登录
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";//登录密码可见性

        //注册界面
        String REGISTER_REGISTER_CLICK = "registerClick";//注册点击事件统计
        String REGISTER_CODE_DYRATION = "registerCodeDuration";//注册验证码页面时长
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";//注册邮箱页面时长
        String REGISTER_PWD_DURATION = "registerPwdDuration";//注册密码页面时长
        String REGISTER_BACK_CLICK = "registerClickBack";//back图标back标签
        String REGISTER_LOGIN_CLICK = "registerClickLogin";//注册页面登录按钮
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";//注册页面验证码重新发送按钮点击

        //forget界面
        String FORGET_PWD_DURATION = "forgetPwdDuration";//忘记密码页面时长
        String FORGET_ACCOUT_DURATION="forgetAccountDuration";//忘记账号页面时长
        String FORGET_CODE_DURATION="forgetCodeDuration";//忘记密码验证码页面时长
        String FORGET_CODE_RESEND_CLICK="forgetClickCodeResend";//重新发送验证码点击
        String FORGET_FORGETPWD_CLICK="forgetClickPwdClick";//忘记账号or忘记密码的点击
        String FORGET_BACK_CLICK="forgetClickBack";//Back点击
        String FORGET_LOGIN_CLICK="forgetClickLogin";//Login点击

        //AddDevice界面
        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";//二维码添加设备页面的停留时间
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";//设置设备密码页面停留时间
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";//配置设备网络页面停留时间
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";//绑定设备页面停留时间
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";//点击Manual-Input-SN的次数
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";//该设备已被其他用户添加的Cancel点击
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";//该设备已被其他用户添加的确定点击

        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";//设置设备WIFI页面停留时间
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";//没有设置wifi的情况下跳入setDeviceWifi
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";//重新配置设备WIFI提示页面停留时间
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";//手机WIFI页面停留时间

        /**
         * These time zone events belong to adding a device; DEV_SETTING_SET_TIME_ZONE further down
         * is a separate event for the confirm in device settings, so the two screens are counted
         * apart.
         */
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";//设备时区设置点击确定的次数
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet";//设备时区设置默认按钮的点击次数
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime";//设备时区夏令时设置列表项的Click次数
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";//设备时区选中项的次数
        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";//关闭时区设置页面
        String ADD_DEVICE_CANCEL_ADD="addDeviceCancelAdd";//退出添加设备的点击次数
        String ADD_DEVICE_CLICK_RIGHT_CORNER="addDeviceClickRightCorner";//右上角红色两条线的点击次数
        String ADD_DEVICE_SET_RESERVE_EMAIL="addDeviceSetReserveEmail";//设备保留邮箱设置页面的停留时间
        String ADD_DEVICE_CLICK_LIVEPREVIEW="addDeviceClickLivePreview";//从AddDeviceActivity直接点击预览设备的点击次数

        //DeviceSetting界面
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser";//删除共享用户
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade";//点击设备更新
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI";//保存设备新的wifi
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary";//点击格式化本地存储的点击次数
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage";//点击开关本地存储的次数
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";//点击云存储中检查云存储的次数
        /**
         * The cloud storage switch without a password is logged as two events, one for turning on
         * and one for off, rather than one event carrying a state.
         */
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";//无密码状态打开开关
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";//无密码状态关闭开关
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD="devSettingSaveCloudStoragyPwd";//保存设备云存储密码
        String DEV_SETTING_SET_CHANNEL_NAME="devSettingSetChannelName";//设备通道名设置
        String DEV_SETTING_SET_DEV_NEW_PWD="devSettingSetDevNewPwd";//设备新登录密码设置
        String DEV_SETTING_SET_DEV_NAME="devSettingSetDevName";//设备名设置
        String DEV_SETTING_DELETE_DEV="devSettingDeleteDev";//删除设备点击
        String DEV_SETTING_OPEN_SUMMER_TIME="devSettingOpenDaylightSaveTime";//夏令时开启
        String DEV_SETTING_SUMMER_TIME_PERIOD="devSettingSetDaylightSaveTime"; // 夏令时时间设置
        String DEV_SETTING_CLEAR_REGION="devSettingClearRegion";//清除报警区域
        String DEV_SETTING_DRAG_REGION="devSettingDragRegion";//拖动移动报警区域
        String DEV_SETTING_SETUP_REGION="devSettingSetupRegion";//设置报警区域按钮
        String DEV_SETTING_SET_TIME_ZONE="devSettingSetTimezone";//设置时区页面的确定点击次数
        String DEV_SETTING_SET_COVER_PHOTO="devSettingSetCoverPhotograph";//设置视频的封面
        String DEV_SETTING_SET_COVER_ALBUM="devSettingSetCoverAlbum";//设备的封面专辑的封面
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation";// 图像旋转
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";// 本地报警
        String DEV_SETTING_ADD_SHARE_USER="devSettingAddSharingUser";//添加共享设备用户的次数

        //playBackPage
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";//播放设备录像的次数
        /**
         * Device recordings and cloud recordings are counted under separate events, so a playback
         * total needs both.
         */
        String PLAYBACK_RECORDING = "playbackRecording";//播放云录像的次数
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";//视频返回里面点击视频视频的开关
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";//视频返回里面点击视频音频的开关
        String PLAYBACK_DRAG_PROGRESS = "playbackDragProgress";//拖动进度条的次数
        String PLAYBACK_DRAG_RECORDING_PROGRESSING = "playbackDragRecordingProgress";//拖动录像进度条设置进度次数
        String PLAYBACK_CLICK_PROGRESS = "playbackClickProgress";//拖动录像进度条的点击次数
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";//切换日期
        String PLAYBACK_REFRESH = "playbackRefresh";//刷新按钮点击次数
        String PLAYBACK_CALENDAR = "playbackCalendar";//日历选择

        //play-preview
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";//播放页面停留时间
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";//直播中视频录制
        String PREVIEW_SWITCH_HD = "previewSwitchHD";//切换成高清
        String PREVIEW_SWITCH_SD = "previewSwitchSD";//切换成标清
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";//音频的打开关闭情况
        String PREVIEW_FULL_SCREEN = "previewFullScreen";//全屏按钮的点击
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";//单屏切换的点击
        String PREVIEW_CAPTURE = "previewCapture";//截图按钮点击
        String PREVIEW_INTERCOM = "previewIntercom";//语音对讲按钮点击
        String PREVIEW_PTZ_CLICK = "previewPTZClick";//PTZ打开关闭的按钮点击
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";//操作PTZ的点击次数
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";//回放视频的点击
        String PREVIEW_CLICK_SETUP = "previewClickSetup";//点击设置
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";//点击刷新
        String PREVIEW_CLICK_BACK = "previewClickBack";//点击返回
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";//播放暂停中间的按钮点击

        //me===mine
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";//修改云账号密码页面按钮的点击次数
        String ME_EDIT_COUNTRY = "meEditCountry";//编辑个人信息里面国家
        String ME_EDIT_NICKNAME = "meEditNickname";//编辑个人信息里面昵称
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";//编辑个人信息里面头像
        String ME_ACCOUNT_EXIT = "meAccountExit";//退出当前云账号点击次数
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";//本地文件share点击
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";//本地文件删除点击

        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";//点击本地Pictures项的点击次数
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";//点击本地Video项事件
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";//本地媒体库的全选点击次数

        String ME_CLICK_NOTICE = "meClickNotice";
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";
        /**
         * These open and close pairs are separate event names, so counting how often a setting was
         * toggled needs both members of each pair.
         */
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";
        String ME_FEEDBACK = "meFeedback";

        //msg
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";//拉流事件
        String MESSAGE_EDIT_READED = "messageEditReaded";//编辑页面Readed
        String MESSAGE_EDIT_DELETE = "messageEditDelete";//编辑页面Delete
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";//从消息列表页面进入预览页面点击预览的次数
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";//展示消息详情页面时间

        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";
    }


    /**
     * Steps and outcomes of the fingerprint login flow, from enabling and checking enrolment
     * through verifying, cancelling, falling back to password login and reaching the wrong-attempt
     * limit. These are plain strings, so code comparing a flow state must use the constants.
     */
    public interface Finferprint {
        String NOT_OPEN_FINGERPRINT = "notOpenFingerprint";
        String OPEN_FINGERPRINT = "openFingerprint";
        String CLOSE_FINGERPRINT = "closeFingerprint";
        String CHECK_FINGERPRINT_ENROLLED = "checkFingerprintEnrolled";
        String SHOW_SETTING_ACCOUNT_TIP = "showSettingAccountTip";
        String GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";
        String SETTING_FINGERPRINT = "settingFingerprint";
        String VERIFY_FINGERPRINT = "verifyFingerprint";
        String CANCLE_VERIFY_FINGERPRINT = "cancleVerifyFingerprint";
        String GOTO_USE_PWD_LOGIN = "gotoUsePwdLogin";
        String I_KNOW = "iKnow";
        String TRY_AGAIN = "tryAgain";
        String UP_TO_MAXIXUM_WRONG_TIMES = "upTpMaxixumWrongTimes";
        String DISMISS_DIALOG = "dismissDialog";
    }
}
