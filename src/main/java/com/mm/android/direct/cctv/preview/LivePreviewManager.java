/*
 * Runs a multi-window live preview grid. It turns stored channels into cameras, puts them in play
 * window slots, starts playback, and passes window and SDK events on to a PreviewView. Local
 * channels come from the device database, and cloud channels come from per-account DAOs. A device
 * id at or above 1000000 marks a cloud camera. Some cloud devices get an RTSP URL fetched
 * asynchronously, and that URL returns through playUrlHandler. Per-window state lives in the play
 * window as a "winCell" flag holding a PreviewWinCell. saveMemoryPreviews writes the open grid and
 * restoreMemoryPreview rebuilds it. setHandler must come before any method that posts to the
 * handler.
 */
package com.mm.android.direct.cctv.preview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.dao.MemoryPreviewDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.TitleBarHelper;
import com.mm.android.direct.gdmssphone.AppDefine;
import com.mm.android.direct.gdmssphone.VkManager;
import com.mm.android.mobilecommon.dmss.model.ResultInfo;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.config.CommonConfigServer;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PreChannelDao;
import com.lorvirio.db.PreChannelSetting;
import com.mm.logic.utility.PlaybackTypeHelper;
import com.mm.params.LabeledValues;
import com.mm.params.TimeoutParam;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends PlayWindowControl, which supplies playWindow, audioOn, applyWindowState and the window
 * callbacks overridden below. It also implements the SDK message callback, so device messages
 * arrive in invoke().
 */
public class LivePreviewManager extends PlayWindowControl implements CB_fMessageCallBack
{
    /**
     * Sixteen density-independent units converted with the title bar density and truncated by the
     * cast; for example, a density of 2.5 gives 40 px.
     */
    public static final int CELL_MARGIN_PX = (int) (16 * TitleBarHelper.density);

    private Context context;

    /**
     * Set through setHandler. Both background loaders, restoreMemoryPreview and onPlayFinished
     * post to it, so it must be set before any of them run or they throw a NullPointerException.
     */
    private Handler handler;

    /**
     * The view that receives the forwarded events. release() nulls it, which is why every use
     * below checks for null first.
     */
    private PreviewView listener3;
    /**
     * While true, saveMemoryPreviews returns without writing anything and onControlClick ignores
     * Control_Open clicks.
     */
    private boolean isPlayAllBusy = false;

    /**
     * Set on the first accepted Control_Open click and cleared only through setControlOpening, so
     * later open clicks are dropped until the caller resets it.
     */
    private boolean isControlOpening = false;

    /**
     * True while the selected window shows instant playback through its brother camera.
     * toggleRealtimePlayback sets it and exitPlayback clears it.
     */
    private boolean isPlayback = false;

    private ExecutorService executorService = null;

    /**
     * The window index that exitPlayback receives from the batch loaders; -1 stands for no window.
     * setPlaybackMode sets it.
     */
    private int playbackIndex = -1;

    /**
     * Incremented before each RTSP URL request, so the first request carries 1000001. The same
     * value is the key under which addWinCellFlag stores that request's cell.
     */
    private int requestId = 1000000;
    public LivePreviewManager(Context managerContext) {
        // The pool holds three threads per counted CPU, runs the ptzControlAsync jobs, and is shut
        // down in release().
        executorService = Executors.newFixedThreadPool(AppDefine.cpuCount * 3);
        // Registers this object so that SDK device messages reach invoke().
        INetSDK.SetDVRMessCallBack(this);

        this.context = managerContext;
        // Subscribes to ResultInfo events handled in onMessageEvent(). release() unregisters, so
        // each manager must be released once.
        EventBus.getDefault().register(this);
    }

    /**
     * The login of a device as the player makes it: a device added by its address logs in there
     * (its id standing for the serial), the others through P2P by the serial kept in their address
     * field; local devices of type 1 use the local login type. deviceID is the id that the preview
     * looks the device up by again (cloud devices: their row id + 1000000, as Device gives it).
     */
    public static LoginParam toLoginParam(Device device, String password) {
        LoginParam param = new LoginParam();
        param.deviceID = String.valueOf(device.getId());
        param.user = device.getUserName();
        param.passWord = password;
        param.port = LoginModule.defaultPort;
        // A blank port or a port of 0 keeps the default port. A port that is not numeric makes
        // parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(device.getPort()) && Integer.parseInt(device.getPort()) != 0) {
            param.port = Integer.parseInt(device.getPort());
        }
        if (LoginModule.getInstance().isIpDevice(device)) {
            param.domain = device.getIp();
            param.deviceSequence = String.valueOf(device.getId());
        } else {
            param.deviceSequence = device.getIp();
        }
        // Only type 1 devices below the cloud offset use the local login type. A cloud device of
        // type 1 (id + 1000000) still gets the default type.
        param.loginType = (device.getType() == 1 && device.getId() < 1000000) ? LoginModule.localLoginType
                : LoginModule.defaultLoginType;
        return param;
    }

    /**
     * Builds a direct real-time camera for a cloud channel by finding its device by serial in the
     * account's DAO. If no device row matches, the camera comes back with loginParam, channel and
     * streamType left unset.
     */
    private DirectRTCamera createCameraFromChannel(ChannelEntity chnObj) {
        DirectRTCamera camera = new DirectRTCamera();
        DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(chnObj.getDeviceSN());
        if(device != null) {
            // The stored password is encrypted with the account key.
            camera.loginParam = toLoginParam(device.toDevice(),
                    Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), device.getPassWord()));
            camera.channel = chnObj.getNum();
            // Preview type 3 passes 1 to the stream-type helper and every other value passes 0;
            // the helper then maps that to the camera's stream type.
            camera.streamType = PlaybackTypeHelper.convertToStreamType(device.getPreviewType()==3 ? 1 : 0);
            LogHelper.i("blue", "transferDirCameraByCloudChannel getPreviewType " + device.getPreviewType(), null);
        }

        return camera;
    }

    /**
     * Builds a direct real-time camera for a local channel. The owning device is found from the
     * channel id, and its stored password is used as it is. If no device is found, a bare camera
     * is returned.
     */
    private DirectRTCamera createCameraFromChannelInfo(ChannelInfo chnObj) {

        DirectRTCamera camera = new DirectRTCamera();
        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(chnObj.getId());
        if(device != null) {
            LogHelper.d("LivePreviewManager", "设备ID：" + device.getId(), null);
            camera.loginParam = toLoginParam(device, device.getPassWord());
            // A negative channel number is mapped to a block start: position 4 uses stream type 7
            // and (-n-1)*4, any other position uses stream type 10 and (-n-1)*16. For example,
            // number -2 gives channel 4 at position 4 and channel 16 elsewhere.
            if (chnObj.getNumber() < 0) {
                if (chnObj.getPosition() == 4) {
                    camera.streamType = 7;
                    camera.channel = (-chnObj.getNumber() - 1) * 4;
                } else {
                    camera.streamType = 10;
                    camera.channel = (-chnObj.getNumber() - 1) * 16;
                }
            } else {
                camera.channel = chnObj.getNumber();
                camera.streamType = PlaybackTypeHelper.convertToStreamType(device.getPreviewType());
            }
            LogHelper.i("blue", "transferDirCamera getPreviewType " + device.getPreviewType(), null);
        }

        return camera;
    }

    /**
     * 创建rtspCamera
     */
    private RTSPCamera createRtspCamera(String urls, String sn, int channelNum) {
        // The device must exist for this serial, because the entity is dereferenced below without
        // a null check.
        DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
        // Encryption is always switched on. The PSK is keyed from the serial unless the device has
        // a non-empty cloud-free password, in which case that password is used instead.
        boolean isEncrypt = true;
        String encryptKey = Md5Utils.makeKey(sn);

        if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
            encryptKey = Md5Utils.makeKey(deviceEntity.getCloudFreePwd());
        }
        LogHelper.d("blue" , "encryptMode: " + deviceEntity.getEncryptMode(), null);
        // Only a mask is logged in place of the password itself.
        LogHelper.d("blue" , "CloudFreePwd: " + (TextUtils.isEmpty(deviceEntity.getCloudFreePwd()) ? "" : "******"), null);
        RTSPCamera rtspCamera = new RTSPCamera();
        rtspCamera.setRtspURL(urls);
        rtspCamera.setEncrypt(isEncrypt);
        rtspCamera.setPsk(encryptKey);
        rtspCamera.setSn(sn);
        rtspCamera.setChannelNum(channelNum);

        return rtspCamera;
    }

    // 云设备的deviceID以1000000为偏移
    private boolean isCloudCamera(Camera camera) {
        // A camera that is not a DirectBaseCamera, such as an RTSP one, is never cloud here. A
        // deviceID that is not numeric throws NumberFormatException.
        return camera instanceof DirectBaseCamera && Integer.parseInt(((DirectBaseCamera)camera).loginParam.deviceID) >= 1000000;
    }

    /**
     * Asks the play window to drop its flags, including the winCell entries. The batch loaders
     * call this first so that cells from the old layout are not read for new windows.
     */
    private void clearWinCellFlags() {
        playWindow.clearFlag();
    }

    /**
     * True when the grid is maximized or the index falls in the current page's range [split*page,
     * split*(page+1)). For example, a split of 4 on page 1 covers indexes 4 to 7.
     */
    private boolean isWindowShown(int windowIndex) {
        return playWindow.isWindowMaximized()
                || ((windowIndex >= playWindow.getSplitNumber() * playWindow.getCurrentPage()) && (windowIndex < playWindow.getSplitNumber() * (playWindow.getCurrentPage() + 1)));
    }

    /**
     * Logs in to the device behind a window's camera. Cloud ids have the offset removed, and the
     * row's password is decrypted with the account key. Local ids are looked up in the device
     * database. It returns null when the window has no camera or the cloud row is gone, and
     * callers release the login by the handle's deviceId after use.
     */
    private LoginHandle getLoginHandle(int windowIndex) {
        LoginHandle loginHandle = null;
        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(windowIndex);

        if (camera != null) {
            if (Integer.parseInt(camera.loginParam.deviceID) >= 1000000) {
                DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(camera.loginParam.deviceID) - 1000000);

                if (device != null) {
                    String passwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), device.getPassWord());
                    Device _device = device.toDevice();
                    _device.setPassWord(passwd);
                    loginHandle = LoginModule.getInstance().login(_device);
                }
            } else {
                Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.parseInt(camera.loginParam.deviceID));
                loginHandle = LoginModule.getInstance().login(device);
            }
        }
        return loginHandle;
    }

    /**
     * Ends the manager: the view and the EventBus subscription are dropped, then the base class
     * leaves the login listeners.
     */
    public void release() {
        this.listener3 = null;
        EventBus.getDefault().unregister(this);
        // After shutdown no new PTZ job can be submitted, while jobs already queued still run.
        executorService.shutdown();
        super.release3();
    }

    /**
     * Receives the results of getRTUrl requests. Message what 0 carries the request id in arg1,
     * the flag key of the cell in arg2, and the URL string in obj.
     */
    private Handler playUrlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case 0:
                    int reqId = msg.arg1;
                    int winIndex = msg.arg2;
                    String urls = (String)msg.obj;
                    PreviewWinCell winCell = getWinCell(winIndex);

                    // With no cell under that key, the message is dropped without touching any
                    // window.
                    if (winCell == null) {
                        return;
                    }

                    RTSPCamera camera = createRtspCamera(urls, winCell.getSn(), winCell.getChannelNum());
                    // When the slot already holds an RTSP camera, its encryption flag and PSK are
                    // carried over. This makes a re-requested URL keep the key in use instead of
                    // the one createRtspCamera derived.
                    if ((playWindow.getCamera(winCell.getWinIndex()) != null)  && (playWindow.getCamera(winCell.getWinIndex()) instanceof RTSPCamera)) {
                        RTSPCamera orgCamera = (RTSPCamera)playWindow.getCamera(winCell.getWinIndex());
                        camera.setEncrypt(orgCamera.isEncrypt());
                        camera.setPsk(orgCamera.getPsk());
                    }
                    playWindow.addCamera(winCell.getWinIndex(), camera);

                    playWindow.addFlag(winCell.getWinIndex(), "winCell", winCell);
                    // Playback starts only for a window that is shown. An off-page window keeps
                    // the camera so it can play later.
                    if (isWindowShown(winCell.getWinIndex())) {
                        playWindow.playAsync(winCell.getWinIndex());
                    }

                    if (listener3 != null) {
                        listener3.clearWindow();
                        LogHelper.i("blue", winCell.toString(), null);
                        LogHelper.i("blue"  ,"url:"+urls, null);
                        // A null URL is reported to the view as a failure (-1, -1), and the break
                        // skips the result-string check below.
                        if(urls == null) {
                            listener3.onPlayerResult(winCell.getWinIndex(),-1,-1);
                            break;
                        }
                        // These three result strings are also reported as failures. Any other
                        // string is treated as a playable URL that was already handed to the
                        // camera above.
                        if (urls.equals("-2") || urls.equals("-1") || urls.equals("12002")) {
                            listener3.onPlayerResult(winCell.getWinIndex(),-1,-1);
                        }
                    }
                    break;
            }
            // Every message, whatever its what value, is also passed to the base Handler.
            super.handleMessage(msg);
        }
    };

    /**
     * Sends a short PTZ pulse on the pool: the command with the stop flag false, a 200 ms wait,
     * then the same command with the stop flag true. It acts only when the window's stream is
     * playing and the login gives a non-zero handle, and it releases that login afterwards.
     */
    public void ptzControlAsync(int windowIndex, int command, byte param1,
                                byte param2) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(windowIndex);

                if (camera != null) {
                    if (playWindow.isStreamPlayed(windowIndex)) {
                        LoginHandle loginHandle = getLoginHandle(windowIndex);

                        if (loginHandle != null && loginHandle.handle != 0) {
                            INetSDK.SDKPTZControl(loginHandle.handle,
                                    camera.channel, command, param1, param2,
                                    (byte) 0, false);

                            try {
                                // The sleep sets how long the movement lasts. If the thread is
                                // interrupted, the stack trace is printed and the stop command is
                                // still sent.
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            INetSDK.SDKPTZControl(loginHandle.handle,
                                    camera.channel, command, param1, param2,
                                    (byte) 0, true);

                            LoginManager.instance().release(loginHandle.deviceId);
                        }
                    }
                }
            }
        };

        // The Future is only logged, so failures inside the job are not reported back. After
        // release(), submit throws RejectedExecutionException.
        Future<?> future = executorService.submit(action);
        LogHelper.i("LivePreviewManager", "executorService.submit ret:"+future, null);
    }

    /**
     * The synchronous single-command form. The caller chooses start or stop through the stop flag,
     * and the login is taken and released around that one call on the caller's thread.
     */
    public void ptzControl(int windowIndex, int command, byte param1, byte param2, boolean stop) {

        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(windowIndex);

        if (camera != null) {
            if (playWindow.isStreamPlayed(windowIndex)) {
                LoginHandle loginHandle = getLoginHandle(windowIndex);

                if (loginHandle != null && loginHandle.handle != 0) {
                    INetSDK.SDKPTZControl(loginHandle.handle, camera.channel,
                            command, param1, param2, (byte) 0, stop);

                    LoginManager.instance().release(loginHandle.deviceId);
                }
            }
        }
    }

    /**
     * Walks the page positions of the current page. For each window whose camera belongs to
     * deviceID, it stops the window and sends window data 105 with "disconnected - device-channel"
     * text. When the device or channel can no longer be found, it sends the not-exist text
     * instead. RTSP windows are only logged.
     */
    public void showDisconnectedNotice(int deviceID, Activity activity) {
        int winIndex = 0;
        int curPage = playWindow.getCurrentPage();
        int splitNumber = playWindow.getPageCellNumber();
        for (int index = splitNumber * curPage; index < splitNumber * (curPage + 1); index++) {
            // winIndex is the window mapped to this page position, and it is the value reported
            // under "num" in every bundle below.
            winIndex = playWindow.getWinIndex(index);

            if (playWindow.getCamera(index) instanceof RTSPCamera) {
                LogHelper.i("blue", "rtsp disconnect", null);
            }
            else {
                DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(index);

                if ((camera != null) && (deviceID == Integer.parseInt(camera.loginParam.deviceID))) {
                    String channelName = null;

                    // Cloud ids are resolved through the account DAOs by row id (id minus the
                    // offset) and then by serial and channel number.
                    if (deviceID >= 1000000) {
                        DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceID - 1000000);

                        if (device == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", winIndex);
                            bundle.putString("textName", activity.getString(R.string.push_chn_not_exist));
                            if (listener3 != null) {
                                listener3.setWindowData(105, bundle);
                            }
                            continue;
                        }

                        ChannelEntity chnObj = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), camera.channel);

                        if (chnObj == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", winIndex);
                            bundle.putString("textName", activity.getString(R.string.push_chn_not_exist));
                            if (listener3 != null) {
                                listener3.setWindowData(105, bundle);
                            }
                            continue;
                        }

                        // The window is stopped only after both lookups succeed. In the not-exist
                        // branches above it keeps playing, and the loop continues to the next
                        // position.
                        playWindow.stopAsync(winIndex);
                        channelName = device.getDeviceName() + "-" + chnObj.getName();
                    } else {
                        // Local ids are resolved through the channel of the window, then its
                        // device.
                        ChannelInfo chnObj = getWindowChannelInfo(winIndex);

                        if (chnObj == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", winIndex);
                            bundle.putString("textName", activity.getString(R.string.push_chn_not_exist));
                            if (listener3 != null) {
                                listener3.setWindowData(105, bundle);
                            }
                            continue;
                        }

                        playWindow.stopAsync(winIndex);
                        Device device = DeviceDbManager.getInstance().getDeviceById3(chnObj.getDeviceId());
                        channelName = device.getDeviceName() + "-" + chnObj.getName();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("num", winIndex);
                    bundle.putString("textName", activity.getString(R.string.dev_state_disconnected) + " - " + channelName);
                    if (listener3 != null) {
                        listener3.setWindowData(105, bundle);
                    }
                }
            }
        }
    }

    /**
     * Places a cloud channel's direct camera in one window and shows progress if that window is on
     * the current page. The channel id is queued in VkManager. Playback is not started here:
     * onMessageEvent starts it once a ResultInfo event's code matches this cell's stream index.
     */
    public void addChannelToWindow(int windowIndex, ChannelEntity chnObj) {
        DirectRTCamera camera = createCameraFromChannel(chnObj);
        playWindow.addCamera(windowIndex, camera);
        PreviewWinCell cell = new PreviewWinCell();
        cell.setStreamIndex(chnObj.getId());
        playWindow.addFlag(windowIndex, "winCell", cell);
        if (isWinIndexOnCurrentPage(windowIndex)) {
            applyWindowState(WIN_STATES.PROGRESS, windowIndex, null);
        }
        VkManager.getInstance().enqueue(Integer.valueOf(chnObj.getId()));
        if (listener3 != null) {
            listener3.clearWindow();
        }
    }

    /**
     * Starts the URL-based path for a cloud channel. It builds a cell with the serial, channel,
     * window and preview type, stores it through addWinCellFlag under a fresh requestId, and asks
     * getRTUrl for the URL using the decrypted password. The answer arrives in playUrlHandler.
     * With a null channel or device, only the progress state is shown.
     */
    public void playChannel(final int winIndex, ChannelEntity chnObj, DeviceEntity deviceEntity) {
        if(isWinIndexOnCurrentPage(winIndex)) {
            applyWindowState(WIN_STATES.PROGRESS, winIndex, null);
        }

        if (chnObj != null && deviceEntity != null) {
            // The increment must come before addWinCellFlag and getRTUrl, so both use the same new
            // id.
            requestId++;
            PreviewWinCell cell = new PreviewWinCell();
            cell.setSn(chnObj.getDeviceSN());
            cell.setChannelNum(chnObj.getNum());
            cell.setWinIndex(winIndex);
            cell.setPreviewType(deviceEntity.getPreviewType());
            addWinCellFlag(cell);
            String decryptPwd =  Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), deviceEntity.getPassWord());
            PlayWindowUtils.getRTUrl(chnObj.getDeviceSN(), chnObj.getNum(), deviceEntity.getUserName(),  decryptPwd, (deviceEntity.getPreviewType()==3 ?1:0), true, requestId, false, System.currentTimeMillis(), playUrlHandler);
        }
    }

    /**
     * 播放直播流
     */
    public void playRtspCamera(int winIndex, RTSPCamera camera, int previewType){
        // Unlike playChannel, progress is shown even when the window is not on the current page.
        applyWindowState(WIN_STATES.PROGRESS, winIndex, null);
        // The device is looked up by the camera's serial. If it is missing, nothing is requested
        // and the window stays in progress.
        DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
        if (deviceEntity != null){
            requestId++;
            PreviewWinCell cell = new PreviewWinCell();
            cell.setSn(camera.getSn());
            cell.setChannelNum(camera.getChannelNum());
            cell.setWinIndex(winIndex);
            // The preview type comes from the argument rather than the device row. It decides both
            // the stored cell value and the 3 to 1, else 0 stream flag sent with the request.
            cell.setPreviewType(previewType);
            addWinCellFlag(cell);
            String decryptPwd =  Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), deviceEntity.getPassWord());
            PlayWindowUtils.getRTUrl(camera.getSn(), camera.getChannelNum(), deviceEntity.getUserName(), decryptPwd, (previewType==3 ?1:0), true, requestId, false, System.currentTimeMillis(), playUrlHandler);
        }
    }

    /**
     * 退出即时回放
     */
    public void exitPlayback(int winIndex,boolean isPlay) {
        // Does nothing unless playback is active, so callers may call it freely when resetting.
        if(isPlayback) {
            LogHelper.d("playback", "关闭即时回放", null);
            if(listener3 != null) {
                listener3.setTalkingState(false, winIndex);
            }
            isPlayback = false;
            playbackIndex = -1;
            stopTimers();
            // With isPlay true, the window is switched back through switchPlayer and restarted.
            // The batch loaders pass false because they stop and replace the cameras themselves.
            if (isPlay) {
                playWindow.switchPlayer(winIndex, true);
                playWindow.playAsync(winIndex);
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setListener(PreviewView listener) {
        // The view is registered with the base class as the player event listener and also kept
        // here for direct calls.
        super.setPlayerEventListener(listener);
        listener3 = listener;
    }

    public void addWinCellFlag(PreviewWinCell cell) {
        // The flag key is the current requestId, not a window index, so callers must increment
        // requestId before calling this.
        playWindow.addFlag(requestId, "winCell", cell);
    }

    /**
     * 用于新增云通道
     */
    public void playChannelList(final List<ChannelEntity> channels) {
        // The order matters: flags are cleared, playback is left without restarting, and the
        // current page is stopped before cameras are replaced. This keeps old cells and brother
        // players from carrying over into the new layout.
        clearWinCellFlags();
        exitPlayback(playbackIndex, false);
        playWindow.stopCurPageAsync();
        playWindow.clearCameras(channels.size());
        // Window i receives channel i, and each cell records the channel id as its stream index
        // for onMessageEvent to match.
        for (int i = 0; i < channels.size(); i++) {
            DirectRTCamera camera = createCameraFromChannel(channels.get(i));
            playWindow.addCamera(i, camera);
            PreviewWinCell cell = new PreviewWinCell();
            cell.setStreamIndex(channels.get(i).getId());
            playWindow.addFlag(i, "winCell", cell);
            if (isWinIndexOnCurrentPage(i)) {
                applyWindowState(WIN_STATES.PROGRESS, i, null);
            }
            VkManager.getInstance().enqueue(Integer.valueOf(channels.get(i).getId()));
        }

        if (listener3 != null) {
            listener3.clearWindow();
        }
    }

    /**
     * 按channel id组批量预览
     */
    public void playChannelIds(final List<Integer> channelIds) {
        clearWinCellFlags();
        exitPlayback(playbackIndex, false);
        playWindow.stopCurPageAsync();
        playWindow.clearCameras(channelIds.size());
        for (int i = 0; i < channelIds.size(); i++) {
            ChannelInfo chnObj = ChannelManager.getInstance().getChannelById(
                    channelIds.get(i));
            // An unknown id leaves window i empty instead of shifting later channels. For example,
            // with ids [5, 99, 7] and 99 missing, windows 0 and 2 are filled.
            if (chnObj == null) {
                continue;
            }

            DirectRTCamera camera = createCameraFromChannelInfo(chnObj);
            playWindow.addCamera(i, camera);
            PreviewWinCell cell = new PreviewWinCell();
            cell.setStreamIndex(channelIds.get(i));
            playWindow.addFlag(i, "winCell", cell);
            if (isWinIndexOnCurrentPage(i)) {
                applyWindowState(WIN_STATES.PROGRESS, i, null);
            }
            VkManager.getInstance().enqueue(channelIds.get(i));
        }

        if (listener3 != null) {
            listener3.clearWindow();
        }
    }

    public void setControlOpening(boolean opening) {
        // The caller resets this to false once an open it started is handled, so that
        // onControlClick accepts Control_Open again.
        isControlOpening = opening;
    }

    public boolean isPlayback() {
        return isPlayback;
    }

    public int getPlaybackIndex() {
        return playbackIndex;
    }

    public void setPlaybackMode(int windex) {
        // Only records the window; it does not set isPlayback.
        playbackIndex = windex;
    }

    /**
     * 加载列表视频画面接口
     */
    public void playChannelIdsInBackground(final List<Integer> channelIds) {
        clearWinCellFlags();
        exitPlayback(playbackIndex, false);
        playWindow.stopCurPageAsync();
        // The cell windows are cleared on the caller's thread. The player component's cameras are
        // cleared on a new thread, and only then is the rebuild posted to the handler's thread.
        playWindow.clearCellWindow(channelIds.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                playWindow.getPlayerComponent().clearCameras();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 根据通道id将每个视频相应的组建好资源创建
                         */
                        for (int i = 0; i < channelIds.size(); i++) {
                            // Ids at or above the offset are cloud channel row ids plus 1000000;
                            // for example, 1000042 reads channel row 42.
                            if (channelIds.get(i) >= 1000000) {
                                ChannelEntity channel = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelIds.get(i) - 1000000);

                                if (channel == null) {
                                    continue;
                                }
                                /**
                                 * 将云设备分为vk和非vk设备，非vk设备走旧流程，vk设备走新流程
                                 */
                                DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());

                                if (device == null) {
                                    continue;
                                }

                                // Platform 2 devices go through playChannel, which requests a URL
                                // and stores its own cell under the request id. Other cloud
                                // devices get a direct camera, and their channel id is queued in
                                // VkManager.
                                if (device.getDevPlatform() == 2) {
                                    playChannel(i, channel, device);
                                } else {
                                    DirectRTCamera camera = createCameraFromChannel(channel);
                                    playWindow.addCamera(i, camera);
                                    if (isWinIndexOnCurrentPage(i)) {
                                        applyWindowState(WIN_STATES.PROGRESS, i, null);
                                    }
                                    VkManager.getInstance().enqueue(channelIds.get(i));
                                }
                            } else {
                                ChannelInfo chnObj = ChannelManager.getInstance().getChannelById(channelIds.get(i));

                                if (chnObj == null) {
                                    continue;
                                }
                                DirectRTCamera camera = createCameraFromChannelInfo(chnObj);
                                playWindow.addCamera(i, camera);
                                if (isWinIndexOnCurrentPage(i)) {
                                    applyWindowState(WIN_STATES.PROGRESS, i, null);
                                }
                                VkManager.getInstance().enqueue(channelIds.get(i));
                            }
                            // Every window that was not skipped also gets a cell keyed by its
                            // channel id. Skipped ids leave the window with no cell.
                            PreviewWinCell cell = new PreviewWinCell();
                            cell.setStreamIndex(channelIds.get(i));
                            playWindow.addFlag(i, "winCell", cell);
                        }

                        if (listener3 != null) {
                            listener3.clearWindow();
                        }

                        Log.d("LivePreviewManager", "playAllTypeChannels end: " + System.currentTimeMillis());
                    }
                });
            }
        }).start();

    }

    public void saveMemoryPreviews(boolean cacheMemory) {
        // When called with cacheMemory true and no cameras in the grid, the previous save is kept.
        // Otherwise the saved state is rewritten.
        if ((cacheMemory) && (playWindow.isCameraMapEmpty())) {
            return;
        }

        if (isPlayAllBusy) {
            return;
        }
        PreChannelSetting preChannelSetting = new PreChannelSetting();

        MemoryPreviewDao dao = MemoryPreviewDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
        // All cloud memory rows are deleted first, so afterwards the table holds only the cameras
        // listed below.
        dao.deleteAllMemoryPreview();
        DirectBaseCamera camera;
        int splitMode = playWindow.getPageCellNumber();
        preChannelSetting.setSplitMode(splitMode);
        List<Integer> channelIds = new ArrayList<Integer>();

        for (Map.Entry<Integer, Camera> curIter : playWindow.getAllCameras()
                .entrySet()) {
            // RTSP windows are saved by serial and channel number, the same pair
            // restoreMemoryPreview uses to find the channel.
            if (curIter.getValue() instanceof  RTSPCamera){
                RTSPCamera cloudCamera = (RTSPCamera)curIter.getValue();
                MemoryPreviewEntity orgPrew = new MemoryPreviewEntity();
                orgPrew.setSplit(splitMode);
                orgPrew.setSn(cloudCamera.getSn());
                orgPrew.setChannelNum(cloudCamera.getChannelNum());
                dao.add(orgPrew);
                continue;
            }

            camera = (DirectBaseCamera)curIter.getValue();

            // Direct cloud cameras are saved by the login's deviceSequence, which toLoginParam
            // fills with the device's address field or its id, together with the channel.
            if (Integer.parseInt(camera.getLoginParam().getDeviceID()) >= 1000000) {
                MemoryPreviewEntity orgPrew = new MemoryPreviewEntity();
                orgPrew.setSplit(splitMode);
                orgPrew.setSn(camera.getLoginParam().getDeviceSequence());
                orgPrew.setChannelNum(camera.getChannel());
                dao.add(orgPrew);
                continue;
            }

            // Local cameras are saved as channel ids, and cameras whose channel cannot be resolved
            // are left out.
            ChannelInfo chnObj = findChannelInfo(camera);
            if (chnObj != null) {
                channelIds.add(chnObj.getId());
            }
        }

        preChannelSetting.setChannelIds(channelIds);
        PreChannelSetting origPrew = PreChannelDao.getInstance().loadPreChannel();

        // An existing non-empty saved list is updated in place; otherwise a new setting is saved.
        // The new list may itself be empty.
        if (origPrew != null && origPrew.getChannelIds().size() > 0) {
            PreChannelDao.getInstance().updatePreChannel(preChannelSetting);
        } else {
            PreChannelDao.getInstance().savePreChannel(preChannelSetting);
        }
    }

    /**
     * Places a local channel's direct camera in winIndex with a cell and a VkManager entry, in the
     * same way as addChannelToWindow. It returns false, changing nothing, when the channel id is
     * unknown.
     */
    public boolean startSnapshotTimer(final int winIndex, final int channelId) {
        ChannelInfo chnObj = ChannelManager.getInstance().getChannelById(channelId);

        if (chnObj == null) {
            return false;
        }

        DirectRTCamera camera = createCameraFromChannelInfo(chnObj);
        playWindow.addCamera(winIndex, camera);
        PreviewWinCell cell = new PreviewWinCell();
        cell.setStreamIndex(channelId);
        playWindow.addFlag(winIndex, "winCell", cell);
        if (isWinIndexOnCurrentPage(winIndex)) {
            applyWindowState(WIN_STATES.PROGRESS, winIndex, null);
        }
        VkManager.getInstance().enqueue(Integer.valueOf(channelId));

        if (listener3 != null) {
            listener3.clearWindow();
        }

        return true;
    }

    public PreviewWinCell getWinCell(int winIndex) {
        // Returns null when no cell is stored under this key.
        return ((PreviewWinCell) playWindow.getFlag(winIndex, "winCell"));
    }

    /**
     * 刷新流
     */
    public void refreshCameras() {
        Map<Integer, Camera> cameraMap = playWindow.getAllCameras();

        if (cameraMap != null) {
            for (Map.Entry<Integer, Camera> curIter : cameraMap.entrySet()) {
                if (curIter.getValue() instanceof  RTSPCamera){
                    // With no account key, cloud windows are removed and reset to the normal state
                    // instead of being refreshed.
                    if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getKey())){
                        playWindow.removeCamera(curIter.getKey());
                        applyWindowState(WIN_STATES.NORMAL, curIter.getKey(), "");
                        continue;
                    }

                    // 刷新流
                    RTSPCamera rtspCamera = (RTSPCamera)curIter.getValue();
                    ChannelEntity channel = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());

                    if (channel != null) {
                        /**
                         * 将云设备分为vk和非vk设备，vk设备走新流程，非vk设备走旧流程
                         */
                        DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channel.getDeviceSN());

                        if (device != null) {
                            // Only platform 2 devices request a new URL. Other RTSP windows are
                            // left as they are.
                            if (device.getDevPlatform() == 2) {
                                playChannel(curIter.getKey(), channel, device);
                            }
                        }
                    }
                    continue;
                }

                // Local direct cameras are not refreshed here.
                if (!isCloudCamera(curIter.getValue())) {
                    continue;
                }

                if (TextUtils.isEmpty(ProviderLocator.getAccountProvider().getKey())){
                    playWindow.removeCamera(curIter.getKey());
                    applyWindowState(WIN_STATES.NORMAL, curIter.getKey(), "");
                    continue;
                }

                DirectBaseCamera camera = (DirectBaseCamera)curIter.getValue();
                ChannelEntity channel = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(camera.getLoginParam().getDeviceSequence(), camera.getChannel());

                if (channel != null) {
                    // A cloud direct camera is rebuilt from its channel row and queued again, so
                    // onMessageEvent restarts it.
                    addChannelToWindow(curIter.getKey(), channel);
                }
            }
        }
    }

    /**
     * 按窗口记录的码流类型重新请求指定页上rtsp窗口的播放地址
     */
    public void refreshRtspPage(int cellNumber, int page) {
        // Covers page positions cellNumber*page up to, but not including, cellNumber*(page+1); for
        // example, 4 cells on page 2 gives positions 8 to 11.
        int end = cellNumber * (page + 1);
        for (int index = cellNumber * page; index < end; index++) {
            int winIndex = playWindow.getWinIndex(index);
            if (playWindow.getCamera(winIndex) != null && playWindow.getCamera(winIndex) instanceof RTSPCamera) {
                RTSPCamera rtspCamera = (RTSPCamera)playWindow.getCamera(winIndex);
                DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());

                if (device != null) {
                    ChannelEntity channel = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());

                    if (channel != null) {
                        playWindow.stopAsync(winIndex);
                        // The stream kind last chosen for this window, stored in its cell,
                        // replaces the device row's preview type before the URL is requested
                        // again.
                        device.setPreviewType(getWinCell(winIndex).getPreviewType());
                        playChannel(winIndex, channel, device);
                    }
                }
            }
        }
    }

    public void playChannelEntitiesInBackground(final List<ChannelEntity> channels) {
        // A null list leaves the grid untouched.
        if (channels == null) {
            return;
        }

        clearWinCellFlags();
        exitPlayback(playbackIndex, false);
        playWindow.stopCurPageAsync();
        playWindow.clearCellWindow(channels.size());
        new Thread(new Runnable() {
            @Override
            public void run() {
                playWindow.getPlayerComponent().clearCameras();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                        for (int i = 0; i < channels.size(); i++) {
                            // The device may be null, and in that case playChannel only shows
                            // progress for window i.
                            DeviceEntity device = deviceDao.getDeviceBySN(channels.get(i).getDeviceSN());
                            playChannel(i, channels.get(i), device);
                        }
                    }
                });
            }
        }).start();
    }

    public void resetWindowState(int winIndex) {
        applyWindowState(WIN_STATES.NORMAL, winIndex, null);
        // Buttons 2, 1 and 0 are the recording, talking and zoom indicators, matching their use in
        // setWindowPlaying; all three stop flashing here.
        playWindow.stopToolbarBtnFlash(winIndex, 2, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 1, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
    }

    public void setWindowPlaying(int winIndex) {
        applyWindowState(WIN_STATES.PLAYING, winIndex, null);
        // Button 2 flashes while the window records, button 1 while its cell is talking, and
        // button 0 while its zoom scale is above 1.
        if (playWindow.isRecording(winIndex)) {
            playWindow.startToolbarBtnFlash(winIndex, 2,
                    IWindowComponent.FlashMode.Normal);
        } else {
            playWindow.stopToolbarBtnFlash(winIndex, 2,
                    IWindowComponent.FlashMode.Normal);
        }

        if (isWinCellFlagSet(winIndex)) {
            playWindow.startToolbarBtnFlash(winIndex, 1,
                    IWindowComponent.FlashMode.Normal);
        } else {
            playWindow.stopToolbarBtnFlash(winIndex, 1,
                    IWindowComponent.FlashMode.Normal);
        }

        if (isWindowZoomed(winIndex)) {
            playWindow.startToolbarBtnFlash(winIndex, 0,
                    IWindowComponent.FlashMode.Normal);
        } else {
            playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
        }
    }

    public void setWindowProgress(int winIndex) {
        applyWindowState(WIN_STATES.PROGRESS, winIndex, null);
        playWindow.stopToolbarBtnFlash(winIndex, 2, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 1, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
    }

    /**
     * Returns 3, 4 or 5 as the inline comments say. The selected window must hold a direct camera,
     * because loginParam is read without a null check.
     */
    public int getPtzSupportType() {
        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
        Device device = null;

        if (Integer.parseInt(camera.loginParam.deviceID) >= 1000000) {
            DeviceEntity entity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(camera.loginParam.deviceID) - 1000000);

            if (entity != null) {
                String passwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), entity.getPassWord());

                device = entity.toDevice();
                device.setPassWord(passwd);
            }
        } else {
            device = getSelectedDevice();
        }

        int type = 5; // 未知
        // 登录获取handle
        if (device != null) {
            LabeledValues lab = new LabeledValues();
            lab.label = device.getUserName();
            lab.value = new String("MPTZ");
            TimeoutParam timeout = new TimeoutParam();
            LoginHandle loginHandle = LoginModule.getInstance().login(device);
            // The right check runs even when the login failed, and the login is released only if
            // it gave a non-zero handle.
            boolean isSupported = CommonConfigServer.getInstance().hasRight(loginHandle.handle,lab,timeout);
            if (loginHandle.handle != 0) {
                LoginManager.instance().release(loginHandle.deviceId);
            }
            // A timeout of -7777 from the right check makes the result unknown, whatever
            // isSupported says.
            if (timeout.timeoutSec == -7777) {
                type = 5; // 未知
            } else {
                if (isSupported) {
                    type = 3; // 是
                } else {
                    type = 4; // 否
                }
            }
        } else {
            type = 5; // 未知
        }

        return type;
    }

    public void setWindowRefresh(int winIndex) {
        applyWindowState(WIN_STATES.REFRESH, winIndex, null);
        playWindow.stopToolbarBtnFlash(winIndex, 2, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 1, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
    }

    /**
     * Returns 3, 4 or 5 as the inline comments say. For direct cameras it can also return the
     * SDK's last error code when login or the capability query fails.
     */
    public int getLightSirenType() {
        if (playWindow == null) {
            return 5;
        }

        int windowIndex = playWindow.getSelectedWindowIndex();

        if (playWindow.getCamera(windowIndex) instanceof RTSPCamera){
            RTSPCamera rtspCamera = (RTSPCamera)playWindow.getCamera(windowIndex);
            ChannelEntity channel = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
            DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());

            if (channel != null && device != null) {
                // A single-channel device counts as yes when the device's ability has both "Siren"
                // and "WhiteLight". Otherwise the channel's own ability is checked for the same
                // two words.
                if (device.getChannelCount() == 1) {
                    String ability = device.getAbility();
                    if (ability != null && ability.contains("Siren") && ability.contains("WhiteLight")) {
                        return 3;  // "是"
                    }
                }

                String ability = channel.getAbility();
                if (ability == null || ability.isEmpty()) {
                    return 4;  // “否”
                }

                if (ability.contains("Siren") && ability.contains("WhiteLight")) {
                    return 3;  // "是"
                }

                return 4;  // “否”
            }
            return 5;  // "未知"
        }

        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
        if (camera == null) {
            return 5;
        }

        Device device = null;

        if (Integer.parseInt(camera.loginParam.deviceID) >= 1000000) {
            DeviceEntity entity = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(camera.loginParam.deviceID) - 1000000);

            if (entity != null) {
                String passwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getKey(), entity.getPassWord());

                device = entity.toDevice();
                device.setPassWord(passwd);
            }
        } else {
            device = getSelectedDevice();
        }

        if (device == null) {
            return 5;
        }
        NET_IN_GET_COAXIAL_CONTROL_IO_CAPS inCaps = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
        inCaps.nChannel = camera.channel;
        LoginHandle loginHandle = LoginModule.getInstance().login(device);
        // A failed login returns the SDK error code rather than 3, 4 or 5.
        if (loginHandle.handle == 0) {
            return INetSDK.GetLastError();
        }

        NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS outCaps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();

        // Query type 30 with a 10 s timeout. The login is released before the result is checked.
        boolean ret = INetSDK.GetDevCaps(loginHandle.handle, 30, inCaps, outCaps, 10 * 1000);
        LoginManager.instance().release(loginHandle.deviceId);

        if (!ret) {
            return INetSDK.GetLastError();
        }

        // Support for either light control or speaker control counts as yes.
        if (outCaps.bSupportControlLight || outCaps.bSupportControlSpeaker) {
            return 3; // “是”
        }

        return 4; // “否”
    }

    @Override
    public void toggleAudio(int windowIndex) {
        if (playWindow != null) {
            // All audio is closed first, so at most one window plays sound. The flag then flips,
            // and only the off-to-on direction opens audio on windowIndex.
            playWindow.closeAllAudio();
            if (audioOn) {
                audioOn = false;
            } else {
                audioOn = true;
                playWindow.playAudio(windowIndex);
            }
            if (listener3 != null) {
                listener3.onAudioToggled(audioOn);
            }
        }
    }

    @Override
    public boolean invoke(int iMessage, long iExtData, Object arg2,
                          String info, int erroCode) {
        LogHelper.i("blue", "invoke" + iMessage, null);
        boolean flag = false;
        if (iMessage == 12291) {
            if (listener3 != null) {
                listener3.setChannelId(iExtData);
            }
            flag = true;
        } else if (iMessage == 12299) {
            if (listener3 != null) {
                listener3.setSelectedChannel(iExtData);
            }
            flag = true;
        } else if (iMessage == 12295) {
            DEV_PLAY_RESULT result = (DEV_PLAY_RESULT) arg2;
            long handle = result.lPlayHandle;
            int windowIndex = playWindow.getWinIndexByPlayHandle(handle);
            int physicIndex = playWindow.getWinIndex(windowIndex);
            int start = playWindow.getCurrentPage()
                    * playWindow.getPageCellNumber();
            int end = start + playWindow.getPageCellNumber();

            // Results for windows off the current page are ignored.
            if ((physicIndex < start) || (physicIndex >= end)) {
                return false;
            }

            // Notices are built only for direct cameras, with "device-channel" text resolved
            // through the cloud or local tables.
            if (!(playWindow.getCamera(windowIndex) instanceof RTSPCamera)) {
                DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(windowIndex);
                if (camera == null) {
                    return false;
                }

                int curDeviceId = Integer
                        .parseInt(camera.loginParam.deviceID);
                Bundle bundle = new Bundle();
                bundle.putInt("num", windowIndex);

                if (curDeviceId >= 1000000) {
                    DeviceEntity device = DeviceDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(curDeviceId - 1000000);
                    if (device == null) {
                        return false;
                    }

                    ChannelEntity chnObj = ChannelDao.getInstance(context,
                            ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(
                            device.getSN(), camera.channel);

                    if (chnObj == null) {
                        return false;
                    }

                    bundle.putString("textName", device.getDeviceName() + "-" + chnObj.getName());
                } else {
                    Device device = DeviceDbManager.getInstance().getDeviceById3(curDeviceId);

                    if (device == null) {
                        return false;
                    }

                    ChannelInfo chnObj = ChannelManager.getInstance().getChannel(
                            curDeviceId, camera.channel);

                    if (chnObj == null) {
                        return false;
                    }

                    bundle.putString(
                            "textName",
                            device.getDeviceName() + "-" + chnObj.getName());
                }

                // Result code 1 sends window data -2147483269, code 20 sends nothing, and any
                // other code sends 107.
                if (result.dwResultCode == 1) {
                    if (listener3 != null) {
                        listener3.setWindowData(-2147483269, bundle);
                    }
                } else if (result.dwResultCode != 20) {
                    if (listener3 != null) {
                        listener3.setWindowData(107, bundle);
                    }
                }
            }
        }

        return flag;
    }

    public void stopPreview() {
        // The grid is saved before clearing; passing true keeps the earlier save if the grid is
        // already empty.
        saveMemoryPreviews(true);
        super.clearWindows();
        if (listener3 != null) {
            listener3.refresh();
        }
    }

    public void restoreMemoryPreview() {
        // Runs on a new thread. An empty grid is rebuilt from the saved cloud rows and the local
        // setting. A non-empty grid is instead stopped on the handler's thread, which also saves
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playWindow.getAllCameras().size() == 0) {
                    List<Integer> channelIds = new ArrayList<Integer>();
                    int splitMode = 1;
                    // Cloud rows are read only when an account key exists, because their channels
                    // live in the account's DAOs.
                    if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getKey())) {
                        // 取云通道ID
                        ChannelDao chDao = ChannelDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                        MemoryPreviewDao mempreDao = MemoryPreviewDao.getInstance(context, ProviderLocator.getAccountCustomProvider().getUsername(3));
                        List<MemoryPreviewEntity> memoryPreviewDM = mempreDao.getMemoryPreviewList();
                        if (memoryPreviewDM != null && memoryPreviewDM.size() > 0) {
                            splitMode = memoryPreviewDM.get(0).getSplit();
                            for (int i = 0; i < memoryPreviewDM.size(); i++) {
                                ChannelEntity chnObj = chDao.getChannelBySNAndNum(memoryPreviewDM.get(i).getSn(), memoryPreviewDM.get(i).getChannelNum());
                                if (chnObj != null) {
                                    // The offset is added so that playChannelIdsInBackground sends
                                    // these ids to its cloud branch; for example, row 42 becomes
                                    // 1000042.
                                    channelIds.add(chnObj.getId() + 1000000);
                                }
                            }
                        }
                    }

                    // 取本地通道ID
                    PreChannelSetting preSetting = PreChannelDao.getInstance().loadPreChannel();
                    if (preSetting != null) {
                        // A saved local setting overrides the split read from the first cloud row.
                        // With neither, the split stays 1.
                        splitMode = preSetting.getSplitMode();
                        for (int i = 0; i < preSetting.getChannelIds().size(); i++) {
                            channelIds.add(preSetting.getChannelIds().get(i));
                        }
                    }

                    // With nothing to restore, the view is told 0. Otherwise it gets the split
                    // mode before loading is posted to the handler.
                    if (channelIds.size() == 0) {
                        if (listener3 != null) {
                            listener3.setChannelId(0L);
                        }

                    } else {
                        if (listener3 != null) {
                            listener3.setSoundOn(splitMode);
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                playChannelIdsInBackground(channelIds);
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopPreview();
                        }
                    });
                }
            }
        }).start();
    }

    public void setWindowLocked(int winIndex) {
        applyWindowState(WIN_STATES.LOCK, winIndex, null);
        playWindow.stopToolbarBtnFlash(winIndex, 2, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 1, IWindowComponent.FlashMode.Normal);
        playWindow.stopToolbarBtnFlash(winIndex, 0, IWindowComponent.FlashMode.Normal);
    }

    public void stopAudio() {
        // Does nothing when audio is already off, so the view is told only about a real change.
        if (audioOn) {
            playWindow.closeAllAudio();
            audioOn = false;
            if (listener3 != null) {
                listener3.onAudioToggled(audioOn);
            }
        }
    }

    /**
     * Toggles instant playback on the selected window. The playback covers the last `second`
     * seconds before the window's current time and is played through a brother camera placed at
     * the offset 10000.
     */
    public void toggleRealtimePlayback(int second) {
        int winIndex = playWindow.getSelectedWindowIndex();

        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(winIndex);

        if (camera != null) {
            if (isWindowZoomed(winIndex)) {
                playWindow.stopToolbarBtnFlash(winIndex, 0,
                        IWindowComponent.FlashMode.Normal);
            }

            if (isPlayback) {
                LogHelper.d("playback", "关闭即时回放，跳转到监视", null);
                // A second call while playback is active returns the window to live view.
                exitPlayback(winIndex, true);
            } else {
                // Playback starts only when the live stream is playing, because its time range is
                // taken from the window's current time.
                if(playWindow.isStreamPlayed(winIndex)) {
                    LogHelper.d("playback", "开始即时回放：", null);
                    isPlayback = true;
                    playbackIndex = -1;
                    if (listener3 != null) {
                        listener3.setTalkingState(isPlayback, winIndex);
                    }

                    // The first call creates the brother camera, and later calls reuse it with new
                    // times, stream type and key.
                    Camera pbCamera = playWindow.getBrotherCamera(winIndex);
                    long endTime = playWindow.getCurTime(winIndex);
                    if (pbCamera == null) {
                        LogHelper.d("playback", "第一次即时回放，添加Brothercamera", null);
                        DirectPBCamera playbackCamera = new DirectPBCamera();
                        playbackCamera.loginParam = camera.loginParam;
                        playbackCamera.channel = camera.channel;
                        playbackCamera.streamType = PlaybackTypeHelper.convertToPlaybackStreamType(camera.getStreamType());
                        // Times are in seconds: a current time of 5000 with second 30 gives begin
                        // 4970 and end 5000. The Date objects multiply by 1000 only for the log
                        // line.
                        playbackCamera.beginTime = endTime - second;
                        playbackCamera.endTime = endTime;
                        Date bd = new Date((endTime - second) * 1000L);
                        Date ed = new Date(endTime * 1000L);
                        LogHelper.d("playback", "时间为："+bd.toGMTString()+"----"+ed.toGMTString(), null);
                        playbackCamera.setEncrypt( camera.isEncrypt() );
                        playbackCamera.setPsk( camera.getPsk() );
                        // The offset 10000 is what toWindowIndex strips when onPlayFinished
                        // reports the brother window.
                        playWindow.addBrotherCamera(winIndex, 10000, playbackCamera);
                    } else {
                        LogHelper.d("playback", "即时回放，修改Brothercamera时间", null);
                        DirectPBCamera playbackCamera = (DirectPBCamera) pbCamera;
                        Time bt = new Time(playWindow.getCurTime(winIndex) - second);
                        Time et = new Time(playWindow.getCurTime(winIndex));
                        playbackCamera.beginTime = playWindow.getCurTime(winIndex) - second;
                        playbackCamera.endTime = playWindow.getCurTime(winIndex);
                        playbackCamera.streamType = PlaybackTypeHelper.convertToPlaybackStreamType(camera.getStreamType());
                        LogHelper.d("playback", "时间为："+bt.toString()+"----"+et.toString() + "-----码流：" + playbackCamera.streamType, null);
                        playbackCamera.setEncrypt(camera.isEncrypt());
                        playbackCamera.setPsk(camera.getPsk());
                        playWindow.addBrotherCamera(winIndex, 10000, playbackCamera);
                    }

                    playWindow.switchPlayer(winIndex, true);
                    playWindow.playAsync(winIndex);
                }
            }
        }
    }

    public boolean isSelectedStreamPlayed() {
        int selectedWindowIndex = playWindow.getSelectedWindowIndex();
        boolean res = playWindow.isStreamPlayed(selectedWindowIndex);
        return res;
    }

    public boolean isWindowVisibleOnPage(int windowIndex) {
        // A brother index is first mapped back to its window. The window counts as visible only if
        // it has a camera and its page position lies on the current page.
        windowIndex = toWindowIndex(windowIndex);

        if (playWindow.getCamera(windowIndex) == null) {
            return false;
        }
        int physicalIndex = playWindow.getWinPosition(windowIndex);
        int first = playWindow.getCurrentPage() * playWindow.getPageCellNumber();
        int last = (playWindow.getCurrentPage() + 1) * playWindow.getPageCellNumber();

        if (physicalIndex < first || physicalIndex >= last) {
            return false;
        }
        return true;
    }

    public boolean isSelectedLocalCamera() {
        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
        if (camera == null) {
            return false;
        }

        // Cloud cameras, unknown channels and channels at position -1 are not counted as local.
        if (Integer.valueOf(camera.loginParam.deviceID) >= 1000000) {
            return false;
        }

        ChannelInfo chnObj = getSelectedChannelInfo();
        if (chnObj == null) {
            return false;
        } else if (chnObj.getPosition() == -1) {
            return false;
        }
        return true;
    }

    public boolean isWinIndexOnCurrentPage(int winIndex) {
        // Compares the window's page position with the current page range; for example, 4 cells on
        // page 1 accept positions 4 to 7.
        int physicalIndex = playWindow.getWinPosition(winIndex);
        int first = playWindow.getCurrentPage() * playWindow.getPageCellNumber();
        int last = (playWindow.getCurrentPage() + 1) * playWindow.getPageCellNumber();

        if (physicalIndex < first || physicalIndex >= last) {
            return false;
        }
        return true;
    }

    public void resumeAudio(int windowIndex) {
        // Only moves sound to windowIndex when audio is already on.
        if (audioOn) {
            playWindow.closeAllAudio();
            playWindow.playAudio(windowIndex);
        }
    }

    public boolean isSelectedRecording() {
        int selectedWindowIndex = playWindow.getSelectedWindowIndex();
        boolean res = playWindow.isRecording(selectedWindowIndex);
        return res;
     }

    @Override
    public void onControlClick(int winIndex, IWindowListener.ControlType type) {
        // Rapid repeat clicks are dropped before any control type is handled.
        if (CommonUtils3.isRapidClick()) {
            return;
        }

        if (type == IWindowListener.ControlType.Control_Open) {
            // Control_Open is refused while a batch load is busy or an open is already pending.
            if (isPlayAllBusy || isControlOpening) {
                return;
            }
            isControlOpening = true;

            if (listener3 != null) {
                listener3.onControlOpen(winIndex);
            }
        } else if (type == IWindowListener.ControlType.Control_Reflash) {
            if (listener3 != null) {
                listener3.onPlayStopped(winIndex);
            }
        } else if (type == IWindowListener.ControlType.Control_Help) {
            if (listener3 != null) {
                listener3.setPreviewType(winIndex);
            }
        } else if (type == IWindowListener.ControlType.Control_Lock) {
            if (listener3 != null) {
                listener3.setWindowIndex(winIndex);
            }
        }
    }

    @Override
    public void onEZoomEnd(int winIndex) {
        super.onEZoomEnd(winIndex);
    }

    @Override
    public void onEZooming(int winIndex, float total) {

        // Nothing changes unless the selected stream is playing. A scale above 1 starts the zoom
        // button flashing and a scale of 1 or below stops it.
        if (!isSelectedStreamPlayed()) {
            return;
        }

        if (total <= 1.0f) {
            playWindow.stopToolbarBtnFlash(winIndex, 0,
                    IWindowComponent.FlashMode.Normal);
        } else {
            playWindow.startToolbarBtnFlash(winIndex, 0,
                    IWindowComponent.FlashMode.Normal);
        }
    }

    @Override
    public void onMaximineWindowSize(int windowIndex, int width, int height) {
        super.onMaximineWindowSize(windowIndex, width, height);
        if (listener3 != null) {
            listener3.setWindowStatus(windowIndex, width, height);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultInfo event) {
        if (playWindow == null) {
            return;
        }

        LogHelper.d("dmssopt", "LivePreviewManager, receive vkevent: " + event.toString(), null);
        boolean isClear = false;
        if ("getcapsbutclosed".equals(event.getMessage()) || "".equals(event.getMessage())) {
            isClear = true;
        }

        for (Map.Entry<Integer, Camera> curIter : playWindow.getAllCameras().entrySet()) {
            // Every window with a camera is expected to hold a cell, because the cell is read
            // without a null check.
            PreviewWinCell cell = (PreviewWinCell)playWindow.getFlag(curIter.getKey(), "winCell");

            if (cell.getStreamIndex() != event.getCode() || !(curIter.getValue() instanceof DirectBaseCamera)) {
                continue;
            }

            DirectBaseCamera camera = (DirectBaseCamera)curIter.getValue();

            if (isClear) {
                camera.setEncrypt(false);
                camera.setPsk("");
            } else {
                camera.setEncrypt(true);
                camera.setPsk(event.getMessage());
            }

            playWindow.addCamera(curIter.getKey(), camera);
            if (isWindowVisibleOnPage(curIter.getKey())) {
                playWindow.playAsync(curIter.getKey());
            }

            // The break stops after one match, so a channel shown in two windows updates only the
            // first one the map yields.
            break;
        }
    }

    @Override
    public void onMoveWindowBegin(int windowIndex) {
        super.onMoveWindowBegin(windowIndex);

        // Move events are forwarded to the view only for windows that hold a camera. The base
        // class is still told in every case.
        if (playWindow.getCamera(windowIndex) == null) {
            return;
        }

        if (listener3 != null) {
            listener3.onMoveWindowBegin(windowIndex);
        }
    }

    @Override
    public boolean onMoveWindowEnd(int windowIndex, float x, float y) {
        if (playWindow.getCamera(windowIndex) == null) {
            return super.onMoveWindowEnd(windowIndex, x, y);
        }

        if (listener3 != null) {
            listener3.onMoveWindowEnd(windowIndex, x, y);
        }

        return super.onMoveWindowEnd(windowIndex, x, y);
    }

    @Override
    public void onMovingWindow(int windowIndex, float x, float y) {
        super.onMovingWindow(windowIndex, x, y);
        if (playWindow.getCamera(windowIndex) == null) {
            return;
        }

        if (listener3 != null) {
            listener3.onMovingWindow(windowIndex, x, y);
        }
    }

    @Override
    public void onPTZZoomBegin(int windowIndex) {
        super.onPTZZoomBegin(windowIndex);
        if (listener3 != null) {
            listener3.setChannelNum(windowIndex);
        }
    }

    @Override
    public void onPTZZoomEnd(int windowIndex, IWindowListener.ZoomType type) {
        super.onPTZZoomEnd(windowIndex, type);
        if (listener3 != null) {
            listener3.zoom(windowIndex, type);
        }
    }

    @Override
    public void onPlayFinished(final int winIndex) {
        super.onPlayFinished(winIndex);
        // Posted to the handler so that playback exits on the handler's thread. The finished index
        // may be a brother index, which is mapped back before returning to live view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int windowIndex = toWindowIndex(winIndex);
                LogHelper.d("playback", "即时回放结束回调，跳转到监视", null);
                exitPlayback(windowIndex, true);
            }
        });
    }

    /**
     * 播放结果回调
     */
    @Override
    public void onPlayerResult(int winIndex, int erroCode, int playerType) {
        LogHelper.d("LivePreviewManager", "onPlayerResult:"+winIndex+",type:"+playerType, null);

        if (listener3 != null) {
            listener3.onPlayerResult(winIndex, erroCode, playerType);
        }
    }

    @Override
    public void onRecordStop(int winIndex, int recordResult) {
        super.onRecordStop(winIndex, recordResult);
        if (listener3 != null) {
            listener3.onRecordStop(winIndex, recordResult);
        }
    }

    @Override
    public void onResumeWindowSize(int windowIndex, int width, int height) {
        super.onResumeWindowSize(windowIndex, width, height);
        if (listener3 != null) {
            listener3.updateWindow(windowIndex, width, height);
        }
    }

    @Override
    public void onSelectWinIndexChange(int oldWIn, int newWin) {
        super.onSelectWinIndexChange(oldWIn, newWin);
        if (listener3 != null) {
            listener3.onSelectWinIndexChange(oldWIn, newWin);
        }
    }

    @Override
    public void onSlippingBegin(IWindowListener.Direction direction) {
        super.onSlippingBegin(direction);
        if (listener3 != null) {
            listener3.ptzMove(direction);
        }
    }

    @Override
    public void onSlippingEnd(IWindowListener.Direction direction) {
        super.onSlippingEnd(direction);
        if (listener3 != null) {
            listener3.ptzStop(direction);
        }
    }

    @Override
    public void onSplitNumber(int x, int y, int width, int height) {
        // The base class is not called here; only the view receives the rectangle.
        if (listener3 != null) {
            listener3.setWindowRect(x, y, width, height);
        }
    }

    @Override
    public void onSwapCell(int win1, int win2) {
        super.onSwapCell(win1, win2);
        if (listener3 != null) {
            listener3.selectWindow(win1, win2);
        }
    }

    @Override
    public boolean onWindowDBClick(int arg1, int arg2) {
        if (listener3 != null) {
            // The view decides the double-click result. With no view, false is returned.
            return listener3.checkWindow(arg1, arg2);
        }

        return false;
    }

    @Override
    public boolean onWindowLongPressBegin(int windowIndex, IWindowListener.Direction direction) {
        if (listener3 != null) {
            return listener3.ptzControl(windowIndex, direction);
        }

        return false;
    }

    @Override
    public void onWindowSelected(int windexIndex) {
        super.onWindowSelected(windexIndex);
        if (listener3 != null) {
            listener3.onWindowSelected(windexIndex);
        }
    }

    public Device getSelectedDevice() {
        return getDeviceForWindow(playWindow.getSelectedWindowIndex());
    }

    public boolean isWinCellFlagSet(int winIndex) {
        PreviewWinCell cell = getWinCell(winIndex);
        // False when the window has no cell.
        return cell == null ? false : cell.isTalking();
    }

    public boolean isWindowZoomed(int windowIndex) {
        return playWindow.getScale(windowIndex) > 1.0f;
    }

    /**
     * 子窗口索引减去偏移10000得到原窗口索引
     */
    public int toWindowIndex(int winIndexBasic) {
        // For example, 10003 maps to 3, while indexes below 10000 pass through unchanged.
        return winIndexBasic >= 10000 ? winIndexBasic
                - 10000
                : winIndexBasic;
    }

    /**
     * Looks the camera's numeric id up in the local device database only, and returns null when
     * the window has no camera.
     */
    public Device getDeviceForWindow(int windowIndex) {
        DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(windowIndex);
        Device device = null;

        if (camera == null) {
            return null;
        } else {
            int intDeviceID = Integer.valueOf(camera.loginParam.deviceID);
            device = DeviceDbManager.getInstance().getDeviceById3(intDeviceID);
        }

        return device;
    }
}
