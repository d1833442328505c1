/*
 * Manages one shared RTSP audio-talk session with a door device, kept in a single static instance
 * that init must configure before toggleTalk or the device checks run. To start, toggleTalk
 * derives an encryption key and credentials from the DeviceEntity, stores key, serial and window
 * index in fields, and asks TalkUtils.getTalkUrl to post the result to talkHandler. The handler
 * builds an AudioTalker from that URL and registers this object as its listener, so onTalkState
 * later reports success or failure through DoorTalkCallback. Stopping, sampling control and the
 * ability and cloud checks act on the same audioTalker and playWindow fields.
 */
package com.mm.android.direct.door;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.TalkUtils;
import com.cloud.saas.utils.Utils;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

/**
 * 门禁设备音频对讲管理类
 * 负责通过 RTSP 与设备进行语音对讲，包括：
 * - 对讲的开始与停止
 * - 音频采样管理
 * - 对讲状态监听与回调
 * - 设备能力检测
 * 采用单例模式设计
 */
public class DoorTalker implements ITalkerListerner
{
    // 单例实例，确保全局唯一的对讲会话管理
    private static DoorTalker instance = new DoorTalker();

    /**
     * 私有构造函数，确保单例模式
     */
    private DoorTalker()
    {
    }

    /**
     * 获取DoorTalker单例实例，确保全局唯一对讲管理
     * @return DoorTalker 对讲管理实例
     */
    public static DoorTalker getInstance() {
        return instance;
    }
        /**
     * 上下文对象，用于访问应用资源和系统服务
     */
    private Context context;
    /**
     * 对讲回调接口，用于通知对讲结果
     */
    private DoorTalkCallback callback;

    /**
     * 音频对讲器，处理实际音频传输与编解码
     */
    private AudioTalker audioTalker;

    /**
     * 播放窗口管理器，获取当前选中窗口状态
     */
    private PlayWindow playWindow;



    /**
     * 当前对讲操作所属窗口索引
     */
    private int windowIndex;

    /**
     * 当前通话状态标识，true 表示正在对讲，false 表示待开始或已结束
     */
    private boolean talking = false;

    /**
     * 当前设备序列号，用于标识对讲目标
     */
    private String deviceSn;

    /**
     * 自定义对讲密钥，由 setTalkPassword 设置
     */
    private String password;

    /**
     * 音频采样开关状态，true 表示正在采样
     */
    private boolean sampleOn = true;

    /**
     * 是否覆盖默认密钥标识，true 表示使用自定义密钥
     */
    private boolean passwordOverride = false;

    /**
     * setTalkPassword 传入的标志（仅保存）
     */
    private boolean talkFlag = false;

    /**
     * 对讲加密密钥
     */
    private String psk;

    /**
     * 是否启用RTSP加密标识
     */
    private boolean encrypted;

    /**
     * 对讲URL获取完成处理函数
     * 结果为数字时作为错误码回调，否则配置AudioTalker并启动对讲
     */
    private Handler talkHandler = new Handler()
    {
        // Because this Handler is built with the no-argument constructor when the static instance
        // is created, it runs on the looper of the thread that first loads this class.
        @Override
        public void handleMessage(Message msg)
        {
            String url = (String)msg.obj;
            if (url != null) {
                // A message holding only an optional minus sign and digits, such as "-3" or "12",
                // is passed on as an error code; any other text is used as the talk URL.
                if (url.matches("^-?\\d+$")) {
                    callback.onTalkUrlResult(url, 99, deviceSn);
                } else {
                    LogHelper.i("blue", "talk url:" + url, null);
                    RTSPTalkTarget rtspTalkTarget = new RTSPTalkTarget();
                    // encrypted, psk and deviceSn are read from fields that toggleTalk set just
                    // before requesting the URL, so a second start in between would overwrite
                    // them.
                    rtspTalkTarget.setEncrypt(encrypted);
                    rtspTalkTarget.setPsk(psk);
                    rtspTalkTarget.setUrl(url);
                    rtspTalkTarget.setSampleRate(8000);
                    rtspTalkTarget.setSampleDepth(16);
                    rtspTalkTarget.setEncodeType(14);
                    rtspTalkTarget.setPackType(0);
                    audioTalker = new AudioTalker(rtspTalkTarget);
                    // Registering this object means later state changes arrive in onTalkState,
                    // which reports the final result.
                    audioTalker.setListener(DoorTalker.this);
                    int result = audioTalker.startTalk();
                    // A zero return from startTalk is reported right away through the callback as
                    // "-1" with code 99.
                    if (result == 0) {
                        callback.onTalkUrlResult("-1", 99, deviceSn);
                    }
                }
            } else {
                callback.onTalkUrlResult("-1", 99, deviceSn);//错误
            }
        }
    };

    /**
     * 初始化对讲管理器
     * @param context 应用上下文
     * @param playWindow 播放窗口管理器
     * @param callback 对讲回调接口
     */
    public void init(Context context, PlayWindow playWindow, DoorTalkCallback callback){
        // Must run before toggleTalk, checkAbility or isCloudDevice, since those use callback,
        // playWindow and context without null checks.
        this.context = context;
        this.playWindow = playWindow;
        this.callback = callback;
    }

    /**
     * 手动设置对讲状态，用于外部状态同步
     * @param talking 对讲状态标识
     */
    public void setTalking(boolean talking){
        this.talking = talking;
    }

    /**
     * 切换对讲状态，启动或停止对讲会话
     * 负责对讲参数配置、URL获取和状态管理
     *
     * @param talking 当前对讲状态，true 表示停止对讲，false 表示开始对讲
     * @param deviceEntity 对讲目标设备
     */
    public void toggleTalk(boolean talking,DeviceEntity deviceEntity){
        // onTalkStart fires on both branches, before either stopping or starting.
        callback.onTalkStart();
        // 处理对讲停止逻辑
        if (talking) {
            LogHelper.d("blue", "onPAASStartTalk stop", null);
            // The start branch never sets talking to true, so after a start it stays as it was
            // until setTalking changes it.
            this.talking = false;
            if(audioTalker != null){
                LogHelper.d("blue", "mAudioTalker not null", null);
                audioTalker.stopTalk();
                audioTalker.destroy();
                audioTalker = null;
            }
            callback.onTalkStop();
        }
        // 处理对讲开始逻辑
        else
        {
            String sn = deviceEntity.getSN();
            String username = deviceEntity.getUserName();
            String token = ProviderLocator.getAccountProvider().getToken();
            String passwordEncrypt = deviceEntity.getPassWord();
            // The stored device password is AES-decrypted with the account token as key; this
            // plain password feeds both the key and the URL request.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(token, passwordEncrypt);
            // Md5Utils.isSameOrEmpty decides whether the decrypted password serves as the key
            // as-is or is replaced by its lowercase MD5.
            String psk = Md5Utils.isSameOrEmpty(password, deviceEntity.getSN()) ? password : Md5Utils.md5Lower(password);
            // For platform 2, the key is derived from the serial number, or from the cloud-free
            // password whenever that is non-empty, replacing the password-based key.
            if(deviceEntity.getDevPlatform() == 2){
                psk = Md5Utils.makeKey(sn);
                if(deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())){
                    psk = Md5Utils.makeKey(deviceEntity.getCloudFreePwd());
                }
            }
            // A key from setTalkPassword wins over every derived key, but only once: the flag is
            // cleared here, so the next start derives the key again.
            if (passwordOverride) {
                passwordOverride = false;
                psk = this.password;
            }
            DeviceEntity entity = deviceEntity;
            // Devices with more than one channel request type 5, others type 0; for example a
            // channel count of 4 gives 5 and a count of 1 gives 0.
            int type = (entity.getChannelCount() > 1) ? 5 : 0;
            // This generated id tags the log lines of this talk attempt and is passed to
            // getTalkUrl.
            long in = Utils.generateUUID();
            LogHelper.d("LOG_TALK_STEP", in + "_TalkBegin_" + System.currentTimeMillis(), null);
            // On a failed parameter check the callback gets "-1" with code 99 and no URL request
            // is made.
            if (Utils.checkNUll(sn, username, password)) {
                LogHelper.d("LCSDK", "LCSDK_Talk error ! param is null or not set listener", null);
                callback.onTalkUrlResult("-1", 99, sn);
                return;
            }
            // An empty username or password is swapped for a fixed fallback pair before the
            // request.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                username = "default_user";
                password = "<DEFAULT_PASSWORD>";
            }
            // The window selected now is the one reported back on success in onTalkState, even if
            // the selection changes meanwhile.
            windowIndex = this.playWindow.getSelectedWindowIndex();
            // Every start turns encryption on, and these three fields must be set before the
            // request because the handler reads them.
            this.encrypted = true;
            this.psk = psk;
            this.deviceSn = sn;
            TalkUtils.getTalkUrl(sn, 0, username, password, type, true, false, in, talkHandler);
        }
    }

    /**
     * 设置自定义对讲密钥，下次开始对讲时使用
     * @param flag 通话标志
     * @param password 自定义对讲密钥
     */
    public void setTalkPassword(boolean flag, String password)
    {
        // Stores the key for the next start only; talkFlag is saved but nothing in this class
        // reads it.
        this.passwordOverride = true;
        this.talkFlag = flag;
        this.password =password;
    }


    /**
     * 检查指定设备或当前播放设备是否具备特定能力
     * @param flag 需检测的能力标识
     * @param dev 设备实体，为null时自动取当前播放设备
     * @return boolean 是否支持指定能力，true表示支持
     */
    public boolean checkAbility(String flag, DeviceEntity dev)
    {
        // 能力检测逻辑：优先检查设备级能力，其次检查通道级能力
        if (dev == null)
        {
            // With no device given, any selected camera that is not an RTSPCamera counts as
            // supporting every ability.
            if (this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera camera = (RTSPCamera)this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex());
                DeviceDao deviceDao = DeviceDao.getInstance(context,
                        ProviderLocator.getAccountCustomProvider().getUsername(3));
                // Devices are looked up by the camera's serial number in the DAO scoped to the
                // current account user.
                DeviceEntity devTemp = deviceDao.getDeviceBySN(camera.getSn());
                if (devTemp != null) {
                    // 检查设备级能力
                    if (devTemp.getAbility() != null && devTemp.getAbility().contains(flag)) {
                        return true;
                    }
                    ChannelDao channdlDao = ChannelDao.getInstance(context,
                            ProviderLocator.getAccountCustomProvider().getUsername(3));
                    // If the device-level ability string lacks the flag, the channel-level ability
                    // of the camera's channel number is checked next.
                    ChannelEntity temp = channdlDao.getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                    // 检查通道级能力
                    if (temp != null && temp.getAbility() != null && temp.getAbility().contains(flag)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }
        else
        {
            // A given device with a null ability string is treated as lacking the ability.
            if (dev.getAbility() != null && dev.getAbility().contains(flag))
            {
                // The match is a substring test, so a flag "PTZ" matches an ability string
                // "AudioTalk,PTZ".
                return true;
            }
            return false;

        }
    }



    /**
     * 检查当前是否处于通话状态
     * @return boolean 当前是否正在进行音频对讲
     */
    public boolean isTalking(){
        // Only setTalking and the stop branch of toggleTalk change this value.
        return this.talking;
    }

    /**
     * 检查当前是否处于音频采样状态
     * @return boolean 当前是否正在采集音频数据
     */
    public boolean isSampleOn(){
        return this.sampleOn;
    }

    /**
     * 恢复音频采样功能
     * 当调用pauseSampling后，使用此方法恢复音频采集
     */
    public void resumeSampling(){
        // 仅当audioTalker实例存在时才恢复采样
        if(audioTalker != null){
            // Does nothing when no talker exists, so sampleOn can stay unchanged.
            audioTalker.startSampleAudio();
            sampleOn = true;
        }
    }

    /**
     * 暂停音频采样功能，但保持通话连接
     */
    public void pauseSampling(){
        if(audioTalker != null){
            audioTalker.stopSampleAudio();
            sampleOn = false;
        }
    }

    /**
     * 停止通话并释放音频对讲资源
     */
    public void stopTalkAndRelease(){
        // Unlike the stop branch of toggleTalk, this neither resets talking nor calls any
        // callback.
        if(audioTalker != null){
            audioTalker.stopTalk();
            audioTalker.destroy();
            audioTalker = null;
        }
    }

    /**
     * 检查当前播放设备是否为云设备
     * 判断逻辑：设备需同时满足"已登录云端"和"设备平台为云设备"两个条件
     * @return boolean 是否为云设备
     */
    public boolean isCloudDevice(){
        String token = ProviderLocator.getAccountProvider().getToken();
        // Without an account token the device is never treated as a cloud device.
        if(!TextUtils.isEmpty(token)) {
            if (this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera camera = (RTSPCamera) this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex());
                DeviceDao deviceDao = DeviceDao.getInstance(context,ProviderLocator.getAccountCustomProvider().getUsername(3));
                DeviceEntity devTemp = deviceDao.getDeviceBySN(camera.getSn());
                // 云设备平台类型判断（2表示云设备）
                if (devTemp != null && devTemp.getDevPlatform() == 2) {
                    return true;
                }
            }
            // 非云设备
            return false;
        }else{
            return false;
        }
    }


    /**
     * 音频对讲准备就绪事件处理
     */
    @Override
    public void onTalkPlayReady() {
        LogHelper.i("blue","onTalkPlayReady",null);
    }

    /**
     * 音频对讲状态变化处理
     * 处理不同对讲状态下的回调逻辑
     * @param state 新的对讲状态
     */
    @Override
    public void onTalkState(int state) {
        LogHelper.i("blue","onTalkState :"+state,null);
        // 状态4：开始采集音频并回调成功
        if(state == 4){
            // State 4 starts microphone sampling and reports "1" with the window index saved at
            // start, instead of an error code.
            audioTalker.startSampleAudio();
            callback.onTalkUrlResult("1",windowIndex,deviceSn);
        }
        // 状态7
        else if(state == 7){
            // State 7 passes 7 as the code; every other state is reported as an error with code
            // 99.
            callback.onTalkUrlResult("-1",7,deviceSn);
        }
        // 其他状态按错误处理
        else{
            callback.onTalkUrlResult("-1",99,deviceSn);
        }
    }
}
