/*
 * Runs the device operations behind a live-preview screen. Each public method wraps its work in a
 * background subscriber handed to viewRef and reports back through the caller's Handler, mostly as
 * message what 1 carrying a code or result object; some failures use what 2 with the SDK's last
 * error. Local devices are reached by logging in through LoginModule and calling INetSDK directly,
 * while windows whose channel id is 1000000 or more are served from stored entities or the SaaS
 * provider. The LeTrack path shares state between calls: playWindow sets toggleRequested,
 * loadLetrackRule fills analyseRules and the flags, and toggleLetrackRule writes that same buffer
 * back, so the load must come first.
 */
package com.mm.android.playmodule.mvp.presenter2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.playmodule.base.LoginSubscriber;
import com.mm.android.playmodule.dipatcher.ImageSettingDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.mvp.model.PlayControlPresenter;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.GroupDao;
import com.lorvirio.db.PreChannelSetting;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

public class PreviewControlPresenter extends BasePreviewPresenter implements PlayControlPresenter {
    /**
     * Shared buffer for the LeTrack path: loadLetrackRule fills it from the device and
     * toggleLetrackRule edits and writes this same object back, so a toggle only acts on rules
     * read by the most recent load.
     */
    private CFG_ANALYSERULES_INFO analyseRules = new CFG_ANALYSERULES_INFO(100);
    /**
     * Enable state as last read by loadLetrackRule; toggleLetrackRule uses the value before its
     * flip to choose 4005 (was true) or 4004 (was false), then flips it after both device writes
     * succeed.
     */
    private boolean letrackEnabled = false;
    /**
     * Set by playWindow before each load; while true, toggleLetrackRule inverts bRuleEnable, and
     * it is cleared only after both writes succeed.
     */
    private boolean toggleRequested = false;
    /**
     * Set once a LeTrack rule is seen and never reset, so after one success playWindow reports any
     * later load failure as 4003 rather than 4002.
     */
    private boolean ruleFound = false;
    /**
     * Taken from ProviderLocator at construction; used for light ability checks and for loading
     * channel groups.
     */
    Context appContext = ProviderLocator.getAppProvider().getContext();
    /**
     * Cache refilled by getWindowDataList and read by getWindowData.
     */
    private List<ChannelGroup> channelList = new ArrayList<>();

    /**
     * Sends the same PTZ command twice around a 200 ms sleep, first with the final flag false and
     * then with it true. The sleep blocks the calling thread, which is why only the background
     * task in controlPtz uses it. If the sleep is interrupted, the exception is printed and the
     * second call still runs.
     */
    private void sendPtzPulse(long handle, int winIndex, int command, byte param1, byte param2) {
        INetSDK.SDKPTZControl(handle, winIndex, command, param1, param2, (byte) 0, false);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        INetSDK.SDKPTZControl(handle, winIndex, command, param1, param2, (byte) 0, true);
    }

    /**
     * Reads the "VideoAnalyseRule" config into analyseRules and scans its first nRuleCount entries
     * for rule type 366, copying that rule's bRuleEnable into letrackEnabled. Returns true only
     * when the read succeeds and at least one such rule exists. If several match, the last one
     * decides letrackEnabled. A failed read returns false and leaves both flags unchanged.
     */
    private boolean loadLetrackRule(LoginHandle loginHandle, int winIndex) {
        long l = loginHandle.handle;
        boolean flag = false;
        if (ImageSettingDispatcher.getDeviceConfig("VideoAnalyseRule", analyseRules, l, winIndex, 1048576)) {
            for (int i = 0; i < analyseRules.nRuleCount; i++) {
                if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                    // The cast relies on the entry at the same index in pIvsRuleBuf being a
                    // CFG_IVS_LETRACK_INFO whenever pRuleBuf reports type 366.
                    CFG_IVS_LETRACK_INFO letrack = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                    letrackEnabled = letrack.bRuleEnable;
                    ruleFound = true;
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Edits every type-366 rule in analyseRules in place, inverting its enable flag when
     * toggleRequested is set and overwriting its schedule. It then writes the whole buffer back
     * and sets the global scene. Returns -1 if the rule write fails, 4003 if the scene write
     * fails, otherwise 4005 or 4004. Example: a rule read as enabled gives letrackEnabled true;
     * the rule is written disabled, both writes succeed, 4005 is returned and letrackEnabled
     * becomes false. Depends on loadLetrackRule having just filled analyseRules.
     */
    private int toggleLetrackRule(LoginHandle loginHandle, int winIndex) {
        long l = loginHandle.handle;
        for (int i = 0; i < analyseRules.nRuleCount; i++) {
            if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                CFG_IVS_LETRACK_INFO letrack = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                if (toggleRequested) {
                    letrack.bRuleEnable = !letrack.bRuleEnable;
                }

                // Every time section of every day covers the whole day
                for (int d = 0; d < 7; d++) {
                    // Ten sections per day over seven days, so 70 entries are rewritten for each
                    // matching rule, replacing any per-section schedule read from the device.
                    for (int t = 0; t < 10; t++) {
                        letrack.stuTimeSection[d][t].dwRecordMask = 0x16;
                        letrack.stuTimeSection[d][t].nBeginHour  = 0x00;
                        letrack.stuTimeSection[d][t].nBeginMin   = 0x00;
                        letrack.stuTimeSection[d][t].nBeginSec   = 0x00;
                        // End time 0x17:0x3b:0x3b is 23:59:59 in decimal, paired with the 00:00:00
                        // begin time above.
                        letrack.stuTimeSection[d][t].nEndHour    = 0x17;
                        letrack.stuTimeSection[d][t].nEndMin     = 0x3b;
                        letrack.stuTimeSection[d][t].nEndSec     = 0x3b;
                    }
                }
            }
        }

        int resultCode;
        // The rule write must succeed before the scene is touched. A failure here returns -1
        // without calling setLetrackScene and leaves letrackEnabled and toggleRequested as they
        // were.
        if (ImageSettingDispatcher.setDeviceConfig("VideoAnalyseRule", analyseRules, l, winIndex, 1048576)) {
            boolean sceneSet = setLetrackScene(loginHandle, winIndex);
            // letrackEnabled flips only when both writes succeed, so a 4003 result leaves it
            // describing the state read from the device.
            if (sceneSet) {
                if (letrackEnabled) {
                    letrackEnabled = false;
                    resultCode = 4005;
                } else {
                    letrackEnabled = true;
                    resultCode = 4004;
                }
                toggleRequested = false;
            } else {
                resultCode = 4003;
            }
        } else {
            resultCode = -1;
        }
        return resultCode;
    }

    /**
     * Reads "VideoAnalyseGlobal" into a new CFG_ANALYSEGLOBAL_INFO, puts the scene name "LeTrack"
     * into szSceneType, replaces the first szSceneTypeList entry, and writes the config back.
     * Returns true only when both the read and the write succeed. A failed read skips the write
     * entirely.
     */
    private boolean setLetrackScene(LoginHandle loginHandle, int winIndex) {
        CFG_ANALYSEGLOBAL_INFO globalInfo = new CFG_ANALYSEGLOBAL_INFO(10, 10);
        long l = loginHandle.handle;
        boolean queried = ImageSettingDispatcher.getDeviceConfig("VideoAnalyseGlobal", globalInfo, l, winIndex, 4096);
        if (queried) {
            // The first 7 bytes are overwritten with "LeTrack" and the rest of szSceneType is
            // cleared to zero, so no bytes of a longer existing scene name remain.
            System.arraycopy(("LeTrack").getBytes(), 0, globalInfo.szSceneType, 0, ("LeTrack").getBytes().length);
            Arrays.fill(globalInfo.szSceneType, ("LeTrack").getBytes().length, globalInfo.szSceneType.length, (byte) 0);
            // Only entry 0 of szSceneTypeList is replaced; entries from index 1 keep the values
            // read from the device.
            globalInfo.szSceneTypeList[0] = ("").getBytes();
            boolean configSet = ImageSettingDispatcher.setDeviceConfig("VideoAnalyseGlobal", globalInfo, l, winIndex, 4096);
            if (configSet) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void controlPtz(int command, byte param1, byte param2, WindowInfo winInfo) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(null) {
            @Override
            public void doInBackground(){
                Device device = PlayHelper.getDeviceOfWindow(winInfo);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.getInstance().login(device);
                    if (loginHandle != null) {
                        long l = loginHandle.handle;
                        if (l != 0L) {
                            sendPtzPulse(loginHandle.handle, winInfo.getWinIndex(), command, param1, param2);
                        }
                    }
                }
            }
        };
        viewRef.post(rx);
    }

    @Override
    public void playWithParams(int windowId, PlayController controller, int policyId, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground(){
                long l = controller.setRealPlayPolicy(windowId, policyId);
                handler.obtainMessage(1, l).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playWindows(int windowId, List<WindowInfo> winInfos, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                PreChannelSetting setting = new PreChannelSetting();
                clearMemoryPreviews();
                setting.setSplitMode(windowId);
                List<Integer> list = new ArrayList<>();
                List<MemoryPreviewEntity> memoryPreviewEntityList = new ArrayList<>();
                for (WindowInfo winInfo : winInfos) {
                    // Window ids from 1000000 up belong to cloud channels
                    if (Integer.parseInt(winInfo.getChannelId()) >= 1000000) {
                        MemoryPreviewEntity memoryPreviewEntity = new MemoryPreviewEntity();
                        memoryPreviewEntity.setSplit(windowId);
                        memoryPreviewEntity.setSn(winInfo.getDeviceSn());
                        memoryPreviewEntity.setChannelNum(winInfo.getWinIndex());
                        memoryPreviewEntityList.add(memoryPreviewEntity);
                        saveMemoryPreview(memoryPreviewEntity);
                    } else {
                        ChannelInfo channelInfo = PlayHelper.getChannelOfWindow(winInfo);
                        if (channelInfo != null) {
                            // Local windows whose ChannelInfo cannot be resolved are skipped, so
                            // the saved id list can be shorter than the number of local windows.
                            list.add(channelInfo.getId());
                        }
                    }
                }
                setting.setChannelIds(list);
                savePreChannelSetting(setting);
                handler.obtainMessage(1, true).sendToTarget();

            }
        };
        viewRef.post(rx);
    }

    @Override
    public void ptzMove(int command, boolean b, byte param1, byte param2, WindowInfo winInfo) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(null) {
            @Override
            public void doInBackground(){
                Device device = PlayHelper.getDeviceOfWindow(winInfo);
                if (device != null) {
                    LoginHandle loginHandle = LoginModule.getInstance().login(device);
                    if (loginHandle != null) {
                        long l = loginHandle.handle;
                        if (l != 0L) {
                            if (command == 7 || command == 6 || command == 5 || command == 4) {
                                LogHelper.d("waylen", "GetLensInfo Failed!", null);
                                INetSDK.SDKPTZControl(loginHandle.handle, winInfo.getWinIndex(), command, param1, param2, (byte) 0, b);
                            } else {
                                INetSDK.SDKPTZControl(loginHandle.handle, winInfo.getWinIndex(), command, param1, param2, (byte) 0, b);
                            }

                        }
                    }
                }
            }
        };
        viewRef.post(rx);
    }

    @Override
    public void stopAll(Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<Integer> channelIds = new ArrayList<>();
                int split = 1;
                if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getUserKey())) {
                    List<MemoryPreviewEntity> memories = getMemoryPreviewList2();
                    if (memories != null && memories.size() > 0) {
                        split = memories.get(0).getSplit();
                        for (int i = 0; i < memories.size(); i++) {
                            ChannelEntity channelEntity = getChannelBySnAndNum(memories.get(i).getSn(), memories.get(i).getChannelNum());
                            if (channelEntity != null) {
                                // The 1000000 offset moves cloud channel ids into the range
                                // playWindows and openPtz treat as cloud, so both kinds of id can
                                // share one list.
                                channelIds.add(channelEntity.getId() + 1000000);
                            }
                        }
                    }
                }

                PreChannelSetting setting = getDeviceGroup();
                if (setting != null) {
                    split = setting.getSplitMode();
                    for (int i = 0; i < setting.getChannelIds().size(); i++) {
                        channelIds.add(setting.getChannelIds().get(i));
                    }
                }

                PreChannelSetting result = new PreChannelSetting();
                result.setChannelIds(channelIds);
                result.setSplitMode(split);

                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void ptzOperate(PTZDispatcher.PtzOperationType operationType, boolean stop, WindowInfo winInfo, boolean longPress) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(null) {
            @Override
            public void doInBackground(){
                // Stays 200 unless the operation is a long-press zoom in or out, which sends
                // 10000. Example: a long-press zoomin sends (0, 0, -0.5) with 10000, while a long
                // press on up still sends 200.
                long startTime = 200;
                if (longPress && (operationType == PTZDispatcher.PtzOperationType.zoomin || operationType == PTZDispatcher.PtzOperationType.zoomout)) {
                    startTime = 10000;
                }
                double[] speed = new double[3];
                // stop takes priority over direction and sends all zeros, but a long-press zoom
                // still carries the 10000 value.
                if (stop) {
                    speed[0] = 0.0;
                    speed[1] = 0.0;
                    speed[2] = 0.0;
                } else {
                    switch (operationType) {
                        case up:
                            speed[0] = 0.0;
                            speed[1] = 0.625;
                            speed[2] = 0.0;
                            break;
                        case down:
                            speed[0] = 0.0;
                            speed[1] = -0.625;
                            speed[2] = 0.0;
                            break;
                        case left:
                            speed[0] = -0.625;
                            speed[1] = 0.0;
                            speed[2] = 0.0;
                            break;
                        case right:
                            speed[0] = 0.625;
                            speed[1] = 0.0;
                            speed[2] = 0.0;
                            break;
                        case leftUp:
                            speed[0] = -0.625;
                            speed[1] = 0.625;
                            speed[2] = 0.0;
                            break;
                        case rightUp:
                            speed[0] = 0.625;
                            speed[1] = 0.625;
                            speed[2] = 0.0;
                            break;
                        case leftDown:
                            speed[0] = -0.625;
                            speed[1] = -0.625;
                            speed[2] = 0.0;
                            break;
                        case rightDown:
                            speed[0] = 0.625;
                            speed[1] = -0.625;
                            speed[2] = 0.0;
                            break;
                        case zoomin:
                            speed[0] = 0.0;
                            speed[1] = 0.0;
                            speed[2] = -0.5;
                            break;
                        case zoomout:
                            speed[0] = 0.0;
                            speed[1] = 0.0;
                            speed[2] = 0.5;
                            break;
                        default:
                            break;
                    }
                }
                try {
                    ProviderLocator.getSaasProvider().controlPtz(winInfo.getDeviceSn(), "" + winInfo.getWinIndex(), speed[0], speed[1], speed[2], startTime, 15000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        };
        viewRef.post(rx);
    }

    @Override
    public void playWithStreamType(WindowInfo windowInfo, int playId, Handler handler) {
        LoginSubscriber rx = new LoginSubscriber(handler, windowInfo) {
            @Override
            public void onLoginResult(int errorCode, long loginId) {
                NET_CTRL_ACCESS_OPEN info = new NET_CTRL_ACCESS_OPEN();
                info.nChannelID = playId;
                info.szTargetID = null;
                boolean result = INetSDK.ControlDevice(loginId, 254, info, 5000);
                if (result) {
                    handler.obtainMessage(1, 0).sendToTarget();
                } else {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playWindow(WindowInfo windowInfo, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground(){
                Device device = PlayHelper.getDeviceOfWindow(windowInfo);
                if (device == null) {
                    handler.obtainMessage(1, 4001).sendToTarget();
                } else {
                    LoginHandle loginHandle = LoginModule.getInstance().login(device);
                    if (loginHandle != null && loginHandle.handle != 0L) {
                        // Set before the load so that the following toggleLetrackRule inverts the
                        // rule during this call.
                        PreviewControlPresenter.this.toggleRequested = true;
                        if (!PreviewControlPresenter.this.loadLetrackRule(loginHandle, windowInfo.getWinIndex())) {
                            if (!PreviewControlPresenter.this.ruleFound && INetSDK.GetLastError() == 0) {
                                handler.obtainMessage(1, 4002).sendToTarget();
                            } else {
                                handler.obtainMessage(1, 4003).sendToTarget();
                            }
                        } else {
                            int code = PreviewControlPresenter.this.toggleLetrackRule(loginHandle, windowInfo.getWinIndex());
                            handler.obtainMessage(1, code).sendToTarget();
                        }
                    } else {
                        // On a zero handle, arg1 is 5001 and arg2 is the login error code. If
                        // login returns null, arg2 is the SDK's last error.
                        handler.obtainMessage(1, 5001, loginHandle != null ? loginHandle.errorCode : INetSDK.GetLastError()).sendToTarget();
                    }
                }
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playWithUrl(WindowInfo currentWinInfo,  String streamType, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                SoundCameraStatusInfo soundCameraStatusInfo = ProviderLocator.getSaasProvider().getSoundCameraStatus(currentWinInfo.getDeviceSn(), streamType,15000);
                handler.obtainMessage(1, soundCameraStatusInfo).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void openPtz(WindowInfo windowInfo, boolean open, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground(){
                int error = 3001;
                int winId = Integer.parseInt(windowInfo.getChannelId());
                Device device = null;
                if (winId >= 1000000) {
                    DeviceEntity deviceEntity = getDeviceBySn(windowInfo.getDeviceSn());
                    if (deviceEntity != null) {
                        String clearPsw = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getUserKey(), deviceEntity.getPassWord());
                        device = deviceEntity.toDevice();
                        device.setPassWord(clearPsw);
                        if (open) {
                            int hostId = Integer.parseInt(windowInfo.getDeviceId());
                            // Both ids drop the 1000000 cloud offset. Example: channel id
                            // "1000007" and device id "1000002" pass 7 and 2 to hasChannelRight.
                            int hostStatus = winId - 1000000;
                            int bindId = hostId - 1000000;
                            boolean bind = hasChannelRight(hostStatus, bindId, "PTZ");
                            error = bind ? 3001 : 3004;
                            handler.obtainMessage(1, error).sendToTarget();
                            return;
                        }
                    } else {
                        handler.obtainMessage(1, 3003).sendToTarget();
                        return;
                    }
                } else {
                    device = PlayHelper.getDeviceOfWindow(windowInfo);
                }

                if (device != null) {
                    // Asks CommonConfigServer whether the device's user holds "MPTZ"; timeoutParam
                    // is passed in so the code below can inspect it after the call.
                    LabeledValues labeledValues = new LabeledValues();
                    labeledValues.label = device.getUserName();
                    labeledValues.value = new String("MPTZ");
                    TimeoutParam timeoutParam = new TimeoutParam();
                    LoginModule loginModule = LoginModule.getInstance();
                    LoginHandle handle = loginModule.login(device);
                    // A null handle is reported as 3003. A zero handle is passed on to hasRight.
                    boolean result = handle != null && CommonConfigServer.getInstance().hasRight(handle.handle, labeledValues, timeoutParam);
                    // A timeoutSec of -7777 left in timeoutParam is reported as 3003 in the same
                    // way as a null handle, overriding the right result.
                    if (handle == null || timeoutParam.timeoutSec == -7777) {
                        error = 3003;
                    } else {
                        error = result ? 3001 : 3002;
                    }
                } else {
                    error = 3003;
                }
                handler.obtainMessage(1, error).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playBySn(String remoteChannelName, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean isSnPlay = ProviderLocator.getSaasProvider().checkDeviceStatus(remoteChannelName,15000);
                handler.obtainMessage(1,isSnPlay).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playByStream(String snCode, String stream, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                MotionRegionInfo motionRegionInfo = ProviderLocator.getSaasProvider().getMotionRegion(snCode,stream,15000);
                handler.obtainMessage(1,motionRegionInfo).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void playByAddress(String address, String pwd, String winIndex, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean is1719 = ProviderLocator.getSaasProvider().checkChannelSetting(address, pwd,winIndex,15000);
                handler.obtainMessage(1,is1719).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void stopWindow(WindowInfo windowInfo, Handler handler) {
        LoginSubscriber rx = new LoginSubscriber(handler, windowInfo) {
            @Override
            public void onLoginResult(int errorCode, long loginId) {
                SDK_PRODUCTION_DEFNITION defnition = new SDK_PRODUCTION_DEFNITION();
                boolean rainBrushControl = false;
                if (INetSDK.QueryProductionDefinition(loginId, defnition, 5000)) {
                    rainBrushControl = defnition.bRainBrushControl;
                    handler.obtainMessage(1, rainBrushControl).sendToTarget();
                } else {
                    errorCode = INetSDK.GetLastError();
                    handler.obtainMessage(2, errorCode).sendToTarget();
                }
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void switchStream(WindowInfo windowInfo, String streamType, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                SoundCameraStatusInfo soundCameraStatusInfo = null;
                if (windowInfo != null) {
                    boolean supportLight = PlayHelper.supportsLightControl(appContext, windowInfo.getWindowChannelInfo().getCameraParam());
                    boolean isOnline = PlayHelper.isWindowOnline(windowInfo, appContext);
                    if (supportLight && isOnline) {
                        soundCameraStatusInfo = ProviderLocator.getSaasProvider().getSoundLightStatus(windowInfo.getDeviceSn(), streamType,15000);
                    }
                }
                handler.obtainMessage(1, soundCameraStatusInfo).sendToTarget();
            }
        };
        viewRef.post(rx);
    }

    @Override
    public void setWindowTalk(WindowInfo winInfo, boolean open, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground(){

                int talkType = 6002;
                if (open) {
                    DeviceEntity deviceEntity = getDeviceBySn(winInfo.getDeviceSn());
                    ChannelEntity channelEntity = getChannelBySnAndNum(winInfo.getDeviceSn(), winInfo.getWinIndex());
                    if (channelEntity == null || deviceEntity == null) {
                        handler.obtainMessage(1, 6003).sendToTarget();
                        return;
                    } else {
                        // The device-level ability is checked before the channel's, so a
                        // qualifying single-channel device answers 6001 whatever the channel
                        // ability says.
                        if (deviceEntity != null && deviceEntity.getChannelCount() == 1) {
                            String deviceCompoment = deviceEntity.getAbility();
                            if (deviceCompoment.contains("Siren") && deviceCompoment.contains("WhiteLight")) {
                                handler.obtainMessage(1, 6001).sendToTarget();
                                return;
                            }
                        }

                        String talk = channelEntity.getAbility();
                        if (talk == null || talk.isEmpty()) {
                            handler.obtainMessage(1, talkType).sendToTarget();
                            return;
                        }
                        // Both words must appear. Example: "Siren,WhiteLight" gives 6001, while
                        // "Siren" alone gives 6002.
                        if (talk.contains("Siren") && talk.contains("WhiteLight")) {
                            talkType = 6001;
                        } else {
                            talkType = 6002;
                        }
                    }
                } else {
                    Device device = PlayHelper.getDeviceOfWindow(winInfo);
                    if (device != null) {
                        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS intelligentCoaxialIOCapsIn = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                        intelligentCoaxialIOCapsIn.nChannel = winInfo.getWinIndex();
                        int errorCode;
                        LoginHandle handle = LoginModule.getInstance().login(device);
                        // A null or zero handle reports the SDK error as what 2.
                        if (handle == null || handle.handle == 0L) {
                            errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        }
                        NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS result = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
                        // Capability type 30 is queried with a 10000 timeout; only the two support
                        // flags in the result are read.
                        boolean bRet = INetSDK.GetDevCaps(handle.handle, 30, intelligentCoaxialIOCapsIn, result, 10000);
                        if (!bRet) {
                            errorCode = INetSDK.GetLastError();
                            handler.obtainMessage(2, errorCode).sendToTarget();
                            return;
                        } else {
                            if (result.bSupportControlLight || result.bSupportControlSpeaker) {
                                talkType = 6001;
                            }
                        }
                    }

                }

                handler.obtainMessage(1, talkType).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void closeWindow(final WindowInfo windowInfo, Handler handler) {
        LoginSubscriber rx = new LoginSubscriber(handler,windowInfo) {
            @Override
            public void onLoginResult(int errorCode, long loginId) {
                CFG_CAP_ACCESSCONTROL  accessControl = new CFG_CAP_ACCESSCONTROL();
                char[] outAccess = new char[1024 * 10];
                if (!INetSDK.QueryNewSystemInfo(loginId, "accessControlManager.getCaps", 0, outAccess, new Integer(0), 5000)) {
                    handler.obtainMessage(1, -1).sendToTarget();
                    return;
                }
                if (!INetSDK.ParseData("accessControlManager.getCaps", outAccess, accessControl, null)) {
                    handler.obtainMessage(1, -1).sendToTarget();
                } else {
                    if (accessControl.nAccessControlGroups==2){
                        handler.obtainMessage(1, 9001).sendToTarget();
                    }else{
                        handler.obtainMessage(1, 9002).sendToTarget();
                    }
                }

            }
        };
        viewRef.execute(rx);
    }

    @Override
    public void setWindowRecord(WindowInfo windowInfo, boolean recording, Handler handler) {
        HandlerOnSubscribe rx = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException{

                String infrare = "";
                boolean isLight = PlayHelper.hasCameraAbility(appContext, windowInfo.getWindowChannelInfo().getCameraParam(), "SearchLight");
                if (isLight) {
                    ResponseMapInfo info = ProviderLocator.getSaasProvider().getLightModeMap(windowInfo.getDeviceSn(),15000);
                    TreeMap<Integer, String> responseMap = info.getResponseMap();

                    // An index of -1, a null or empty map, or an index with no entry all normalise
                    // "". Example: index 2 with map {1:"a", 2:"b"} normalises "b", while index 3
                    // normalises "".
                    infrare = PlayHelper.normalizeLightMode(info.getIndex() == -1 || responseMap == null || responseMap.isEmpty() ? "" : responseMap.get(info.getIndex()) == null ? "" : responseMap.get(info.getIndex()));
                }
                String brand = isLight ? DeviceEntity.Ability.searchLight.name() : DeviceEntity.Ability.whiteLight.name();
                boolean isWhite = ProviderLocator.getSaasProvider().queryLightMode(windowInfo.getDeviceSn(), String.valueOf(windowInfo.getWinIndex()), brand,recording,15000);
                WhiteLightModeInfo whiteLightModeInfo = new WhiteLightModeInfo(isLight, isWhite, infrare);
                handler.obtainMessage(1, whiteLightModeInfo).sendToTarget();
            }
        };
        viewRef.execute(rx);
    }

    /**
     * For an expanded alarm-host child channel, posts false straight away on the calling thread
     * with no login. Otherwise it logs in and posts bTalkTransfer, or false when the definition
     * query fails.
     */
    public void getTalkTransfer(WindowInfo winInfo1, boolean isAlarmHostChildChannelExpand, Handler handler) {
        if (isAlarmHostChildChannelExpand) {
            handler.obtainMessage(1, false).sendToTarget();
        } else {
            LoginSubscriber rx = new LoginSubscriber(handler, winInfo1) {
                @Override
                public void onLoginResult(int errorCode, long loginId) {
                    boolean talkTransfer = false;
                    SDK_PRODUCTION_DEFNITION defnition = new SDK_PRODUCTION_DEFNITION();
                    if (INetSDK.QueryProductionDefinition(loginId, defnition, 5000)) {
                        talkTransfer = defnition.bTalkTransfer;
                    }
                    handler.obtainMessage(1, talkTransfer).sendToTarget();
                }
            };
            viewRef.execute(rx);
        }


    }

    @Override
    public ChannelGroup getWindowData(int pos) {
        if (channelList.size() > 0) {
            return channelList.get(pos);
        }
        return null;
    }

    @Override
    public List<ChannelGroup> getWindowDataList(){
        channelList.clear();
        GroupDao groupDao = GroupDao.getInstance();
        channelList.addAll(groupDao.listAll(appContext, ProviderLocator.getAccountCustomProvider().getUsername(3)));
        return channelList;
    }

    /** Serial of the pool device chosen from the device list for PTZ. */
    private String selectedDeviceSn;

    @Override
    public void selectDevice(String sn) {
        selectedDeviceSn = sn;
    }
}
