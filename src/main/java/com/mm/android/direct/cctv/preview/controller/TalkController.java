/*
 * Drives cloud features for the play window's selected camera: PTZ and zoom commands,
 * ability/share/talk checks against the local cloud database, a smart-track toggle, and two-way
 * audio talk. Talk runs in stages. toggleTalk(false, entity) derives the stream key and records
 * psk, windowIndex and deviceSn. TalkUtils.getTalkUrl then posts a URL to handler, which builds an
 * AudioTalker, and onTalkState reports the outcome through TalkCallback. Smart track is a two-step
 * chain: querySmartTrack asks for the channel's current state, and the result callback writes the
 * inverted state back. The channelNum field links those two steps. setTalkPassword must be called
 * before toggleTalk to take effect.
 */
package com.mm.android.direct.cctv.preview.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.TalkUtils;
import com.cloud.saas.utils.Utils;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.audiotalk.AudioTalker;
import com.mm.audiotalk.ITalkerListerner;
import com.mm.audiotalk.target.RTSPTalkTarget;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the two ability-task listeners and the talker listener, so async tasks and
 * AudioTalker call back into this object.
 */
public class TalkController implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener,
        SetChannelAbilityStatusTask.SetChannelAbilityStatusListener, ITalkerListerner {


    private TalkCallback callback;
    private Context context;
    private PlayWindow playWindow;
    private AudioTalker audioTalker;
    /**
     * Written by toggleTalk and read later by handler when it builds the talk target; encrypt is
     * never set back to false.
     */
    private String psk;
    private boolean encrypt;

    /**
     * Written by querySmartTrack and read by getChannelAbilityStatusResult. Two overlapping
     * queries would share this one value.
     */
    private int channelNum;
    /**
     * Captured when talk starts, so onTalkState reports the window and serial that started the
     * session even if the selection changes meanwhile.
     */
    private int windowIndex;
    private String talkPassword;
    /**
     * One-shot flag: the next talk start uses talkPassword as its key, then clears the flag.
     */
    private boolean hasPendingPassword = false;
    private String deviceSn;


    public TalkController(Context context , PlayWindow playWindow , TalkCallback callback){
        this.context = context;
        this.playWindow = playWindow;
        this.callback = callback;
    }

    /**
     * Each call starts a new thread for the blocking SaaS request. Every axis is ±0.625 or 0; for
     * example, Left_up sends x=-0.625, y=0.625. With stop set, it sends 0,0 instead.
     */
    public void ptzMove(final IWindowListener.Direction direction, final boolean stop) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                double x = 0;
                double y = 0;
                if (stop){
                    x = 0;
                    y = 0;
                }else{
                    switch (direction) {
                        case Up:
                            x = 0;
                            y = 0.625;
                            break;
                        case Down:
                            x = 0;
                            y = -0.625;
                            break;
                        case Left:
                            x = -0.625;
                            y = 0;
                            break;
                        case Right:
                            x = 0.625;
                            y = 0;
                            break;
                        case Left_up:
                            x = -0.625;
                            y = 0.625;
                            break;
                        case Right_up:
                            x = 0.625;
                            y = 0.625;
                            break;
                        case Right_down:
                            x = 0.625;
                            y = -0.625;
                            break;
                        case Left_down:
                            x = -0.625;
                            y = -0.625;
                            break;
                        default:
                            x = 0;
                            y = 0;
                            break;
                    }
                }
                try {
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    // The remaining arguments (0, 200, 15000) are passed unchanged. Only
                    // BusinessException is caught and printed, and the command is not retried.
                    ProviderLocator.getSaasProvider().ptzControl(camera.getSn(), camera.getChannelNum() + "",x, y, 0, 200, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends -0.5 for ZOOM_IN, 0.5 for ZOOM_OUT and 0 when stopping or for any other type. The
     * duration is 10000 when slow is set, otherwise 200.
     */
    public void zoom(final IWindowListener.ZoomType zoomType , final boolean stop, final boolean slow) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                double value = 0;
                if (slow){
                    duration = 1000*10;
                }else{
                    duration = 200;
                }
                if (stop){
                    value = 0;
                }else{
                    if (zoomType == IWindowListener.ZoomType.ZOOM_IN) {
                        value = -0.5;
                    } else if (zoomType == IWindowListener.ZoomType.ZOOM_OUT) {
                        value = 0.5;
                    }
                }
                try {
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    ProviderLocator.getSaasProvider().ptzControl(camera.getSn(), camera.getChannelNum() + "", 0,0, value, duration, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The password is used verbatim as the psk of the next talk start only, overriding every
     * derived key.
     */
    public void setTalkPassword(String password) {
        hasPendingPassword = true;
        talkPassword = password;
    }

    /**
     * With open true, this tears down any existing talker and reports onTalkStopped; with open
     * false, it starts a new session. showLoading runs on both paths.
     */
    public void toggleTalk(boolean open, DeviceEntity deviceEntity) {
        callback.showLoading();
        if(open){
            if (audioTalker != null) {
                audioTalker.stopTalk();
                audioTalker.destroy();
                audioTalker = null;
                callback.onTalkStopped();
            }
        }else {

            String sn = deviceEntity.getSN();
            String username = deviceEntity.getUserName();
            String pEncrypt = ProviderLocator.getAccountProvider().getToken();
            // The account token is the AES key for decrypting the stored device password. Unless
            // Md5Utils.isSameOrEmpty holds for it and the serial, the psk becomes its lowercase
            // MD5; otherwise the raw password is used.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(pEncrypt, deviceEntity.getPassWord());
            pEncrypt = password;
            if (!Md5Utils.isSameOrEmpty(password, deviceEntity.getSN())) {
                pEncrypt = Md5Utils.md5Lower(password);
            }

            // Platform 2 devices derive the key from the serial number or the cloud-free password
            if (deviceEntity.getDevPlatform() == 2) {
                pEncrypt = Md5Utils.makeKey(sn);
                if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                    pEncrypt = Md5Utils.makeKey(deviceEntity.getCloudFreePwd());
                }
            }
            // Later overrides win: the pending password beats the platform-2 key, which beats the
            // MD5 key. Example: a platform-2 device with a cloud-free password uses
            // makeKey(cloudFreePwd) unless setTalkPassword was called.
            if (hasPendingPassword) {
                pEncrypt = talkPassword;
                hasPendingPassword = false;
            }

            // Devices with at most one channel use talk mode 0; multi-channel devices use 5.
            int talkMode = 0;
            if (deviceEntity.getChannelCount() <= 1){
                talkMode = 0;
            } else{
                talkMode = 5;
            }
            // The uuid tags this attempt's log lines and is passed along with the URL request.
            long uuid = Utils.generateUUID();
            LogHelper.d("LOG_TALK_STEP", uuid + "_" + "TalkBegin" + "_" + System.currentTimeMillis(), null);
            // Returns with loading hidden and no result callback.
            if (Utils.checkNUll(sn, username, password)) {
                LogHelper.d("LCSDK", "LCSDK_Talk error ! param is null or not set listener", null);
                callback.hideLoading();
                return;
            }
            // Fixed fallback credentials are used only for the URL request; psk was already
            // derived above.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                username = "lorreno";
                password = "YOUR_DEFAULT_DEVICE_PASSWORD";
            }
            encrypt = true;
            psk = pEncrypt;
            windowIndex = playWindow.getSelectedWindowIndex();
            deviceSn = sn;
            // The result arrives asynchronously as a Message on handler; loading stays visible
            // until the callback reports.
            TalkUtils.getTalkUrl(sn, 0, username, password, talkMode, true, false, uuid, handler);
        }


    }

    /**
     * A serial that getDeviceBySN does not find counts as not a cloud device.
     */
    public boolean isCloudDevice() {
        // True only when a token exists, the selected camera is an RTSPCamera, and its serial maps
        // to a stored entity with platform 2.
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                DeviceEntity cloudDeviceEntity = DeviceDao.getInstance(context,
                        ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
                if (cloudDeviceEntity != null && cloudDeviceEntity.getDevPlatform() == 2) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean hasAbility(String ability, DeviceEntity deviceEntity) {

        // With no entity given, the RTSP camera's serial is looked up, and the device ability is
        // checked before the channel ability for its channel number.
        if (deviceEntity == null) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                DeviceEntity cloudDeviceEntity = DeviceDao.getInstance(context,
                        ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
                if (cloudDeviceEntity != null) {
                    if (cloudDeviceEntity.getAbility() != null && cloudDeviceEntity.getAbility().contains(ability)) {
                        return true;
                    } else {
                        ChannelEntity channelEntity = ChannelDao.getInstance(context,
                                ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                        if (channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(ability)) {
                            return true;
                        }
                    }
                }

                return false;
            }

            // A selected camera that is not an RTSPCamera counts as having every ability, with no
            // lookup.
            return true;
        } else {
            if (deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(ability)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Requires a token. RTSP cameras follow the isCloudDevice rule. Direct cameras need an id
     * strictly above 1000000 (so 1000000 itself gives false) and a stored entity for their device
     * sequence.
     */
    public boolean isTalkable() {
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
            if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                DeviceEntity cloudDeviceEntity = DeviceDao.getInstance(context,
                        ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
                // Same lookup as isCloudDevice; a serial missing from the database is not
                // talkable.
                if (cloudDeviceEntity != null && cloudDeviceEntity.getDevPlatform() == 2) {
                    return true;
                } else {
                    return false;
                }
            } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectRTCamera) {
                if (Integer.parseInt(((DirectRTCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).getLoginParam().getDeviceID()) > 1000000) {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(((DirectRTCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).getLoginParam().deviceSequence);
                    if (deviceEntity == null) {
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Needs no token. RTSP cameras are looked up by serial; direct cameras by id minus 1000000, so
     * 1000005 becomes 5. Shared means getIsShared() == 1.
     */
    public boolean isSharedDevice() {
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
            RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            DeviceEntity cloudDeviceEntity = DeviceDao.getInstance(context,
                    ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
            if (cloudDeviceEntity == null) {
                return false;
            } else {
                if (cloudDeviceEntity.getIsShared() == 1) {
                    return true;
                } else {
                    return false;
                }
            }


        } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectRTCamera) {
            DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(((DirectRTCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).getLoginParam().getDeviceID()) - 1000000);
            if (deviceEntity == null) {
                return false;
            } else {
                if (deviceEntity.getIsShared() == 1) {
                    return true;
                } else {
                    return false;
                }

            }
        } else {
            return false;
        }
    }

    /**
     * Does nothing, and shows no loading, unless the selected window's stream is playing.
     */
    public void querySmartTrack() {
        if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
            callback.showLoading();

            RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            channelNum = camera.getChannelNum();
            HashMap<Integer, String> hashMap = new HashMap<>();
            hashMap.put(channelNum, "smartTrack");
            new GetChannelAbilityStatusTask(this, camera.getSn(), hashMap).execute();
        }
    }


    @Override
    public void getChannelAbilityStatusResult(int resultCode, HashMap<Integer, Boolean> result, String sn) {
        callback.hideLoading();
        if (resultCode == 20000) {
            if (result != null) {
                boolean existInCondition = false;
                // The loop only checks that channelNum is one of the returned keys; the values are
                // not inspected here.
                for (Map.Entry<Integer, Boolean> entry : result.entrySet()) {
                    if (entry.getKey() == channelNum) {
                        existInCondition = true;
                    }
                }

                if (existInCondition) {
                    callback.showLoading();
                    // The new state is the inverse of the current one. Example: result {2=true}
                    // with channelNum 2 sends smartTrack=false for channel 2.
                    boolean hasSpace = result.get(channelNum);
                    HashMap<String, Boolean> hashMap = new HashMap<>();
                    hashMap.put("smartTrack", !hasSpace);
                    new SetChannelAbilityStatusTask(this, sn, channelNum, hashMap).execute();
                } else {
                    callback.showMessage(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
                }

            } else {
                callback.showMessage(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
            }
        } else if (resultCode == 40020) {
            callback.showMessage(context.getResources().getString(R.string.auto_track_setting_not_support), 0);
        } else {
            callback.showMessage(context.getResources().getString(R.string.auto_track_getting_failed), 0);
        }
    }


    @Override
    public void onTalkPlayReady() {
        LogHelper.i("blue", "onTalkPlayReady", null);

    }

    @Override
    public void onTalkState(int i) {
        LogHelper.i("blue", "onTalkState :" + i, null);
        if (i == 4) {
            audioTalker.startSampleAudio();
            callback.onTalkResult("1", windowIndex, deviceSn);
        } else if (i == 7) {
            audioTalker.stopSound();
            callback.onTalkResult("-1", 7, deviceSn);
        } else {
            callback.onTalkResult("-1", 99, deviceSn);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int resultCode, String successInfo, int channnelNum, HashMap<String, Boolean> failInfo) {
        callback.hideLoading();
        if (resultCode == 20000) {
            // The new state is read from the returned map under "smartTrack"; true shows the on
            // message, false the off message.
            boolean hasSpace = failInfo.get("smartTrack");
            if (hasSpace) {
                callback.showMessage(context.getResources().getString(R.string.auto_track_detect_on), 0);
            } else {
                callback.showMessage(context.getResources().getString(R.string.auto_track_detect_off), 0);
            }

        } else {
            callback.showMessage(context.getResources().getString(R.string.device_function_control_failed), 0);
        }
    }

    /**
     * Receives the getTalkUrl result. A null obj reports failure 99, a string of digits
     * (optionally signed) is forwarded as the result code, and any other string is treated as the
     * talk URL.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = (String) msg.obj;
            if (url != null) {

                // A numeric payload is an error code instead of a talk URL
                if (!url.matches("^-?\\d+$")) {

                    LogHelper.i("blue", "talk url:" + url, null);
                    RTSPTalkTarget talkTarget = new RTSPTalkTarget();
                    talkTarget.setEncrypt(encrypt);
                    talkTarget.setPsk(psk);
                    talkTarget.setUrl(url);
                    // Audio goes out as 8000 Hz, 16-bit samples; encode type 14 and pack type 0
                    // are passed as given.
                    talkTarget.setSampleRate(8000);
                    talkTarget.setSampleDepth(16);
                    talkTarget.setEncodeType(14);
                    talkTarget.setPackType(0);

                    audioTalker = new AudioTalker(talkTarget);
                    audioTalker.setListener(TalkController.this);
                    // A return of 0 from startTalk is reported as failure 99. Any other value
                    // waits for onTalkState to report.
                    int ret = audioTalker.startTalk();
                    if (ret == 0) {
                        callback.onTalkResult("-1", 99, deviceSn);
                    }


                } else {
                    callback.onTalkResult(url, 99, deviceSn);
                }

            } else {
                callback.onTalkResult("-1", 99, deviceSn);

            }
        }
    };

}
