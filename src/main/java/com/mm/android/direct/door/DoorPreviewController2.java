/*
 * Runs a single-window door-station preview. It plays either a directly logged-in device, using a
 * DirectRTCamera built from a database record, or a cloud device, whose RTSP URL
 * PlayWindowUtils.getRTUrl fetches asynchronously and delivers to playHandler. initView must run
 * before anything that touches playWindow: it binds the window, registers this object as window,
 * player and NetSDK message listener, and loads the shutter sound, while release detaches those
 * listeners again. Player results arrive through onPlayerResult and onStreamPlayed and become
 * errorHandler messages that switch a cell between its loading, playing, refresh and lock
 * controls. Snapshots (single or timed bursts), recording, stream switching and refresh act on
 * window 0 or a given index and report back through DoorPlayCallback.
 */
package com.mm.android.direct.door;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fVTPCallStateCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VTP_CALL_STATE_INFO;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.PreviewWinCell;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkEngine;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.PlaybackTypeHelper;
import com.mm.params.TalkStartParam;
import com.mm.params.TalkStopParam;
import com.mm.uc.CellWindow;
import com.mm.uc.IPlayerEventListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPreviewController2 implements CB_fMessageCallBack, CB_fVTPCallStateCallBack,
        OpenDoorTask.OpenDoorCallback, IPlayerEventListener, IWindowListener {
    /**
     * Static, so a value set through setStaticState on one controller is seen by every instance,
     * together with sStateCode.
     */
    private static boolean sStateFlag = false;
    private static int sStateCode = -1;
    
    /**
     * Created by startPolling and cancelled by stopPolling; while it runs, PollTask reports code
     * 1003 to callback.onWindowReady once a second.
     */
    public Timer pollTimer = null;

    public TimerTask pollTask = null;

    /**
     * Set by the SnapCycleTask constructor to the window index of the most recent burst.
     */
    public int cellIndex = 0;

    // 快照流程控制
    private boolean cycling = false;

    /**
     * Null whenever no burst is running; SnapCycleTask cancels and nulls both cycleTimer and
     * cycleTask on its last tick.
     */
    private Timer cycleTimer;

    /**
     * startSnapCycle starts a new burst only while this is null, so at most one burst timer exists
     * at a time.
     */
    private TimerTask cycleTask;

    /**
     * Cleared by release, so callers check it for null before use.
     */
    private DoorPlayCallback callback;

    private DoorPreviewFragment previewFragment;

    /**
     * Parent layout that adjustLayout resizes between the square full-screen size and
     * match-parent.
     */
    private RelativeLayout playWindowParent;

    private PlayWindow playWindow;

    /**
     * Holds the capture sound, loaded under id 0 in initView and played by takeSnapshot after each
     * successful snapshot.
     */
    private MusicTool musicTool;

    // 视频窗音频控制
    protected boolean audioOn = false;

    // 云设备取流请求序号，同时作为winCell标记的索引
    private int requestId = 1000000;

    /**
     * Applied to playWindow each time a play starts; initView and stopMainPreview force the window
     * into freeze mode directly instead.
     */
    private boolean freezeMode;
    
    /**
     * One-shot PSK that createRtspCamera uses in place of the derived key while passwordOverride
     * is set.
     */
    private String cloudPassword;
    
    /**
     * Chooses the alarmbox subfolder instead of the door subfolder for snapshots and recordings.
     */
    private boolean alarmBoxMode;
    
    /**
     * Set by setCloudPassword and reset by the next createRtspCamera call that has an activity, so
     * the override applies to exactly one camera.
     */
    private boolean passwordOverride=false;
    private boolean encryptOverride=false;

    /**
     * Receives the URL result of getRTUrl. arg2 is passed to getCellInfo, which finds the cell
     * that bindCellInfo stored under requestId; obj holds the URL string. Created with the default
     * Handler constructor, so it runs on the Looper of the thread that constructs the controller.
     */
    private Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int isencrypt = msg.arg1;
                    int index = msg.arg2;
                    String url = (String) msg.obj;
                    PreviewWinCell cellInfo = getCellInfo(index);

                    // A missing cell returns before super.handleMessage is reached, so nothing is
                    // played for that result.
                    if (cellInfo == null) {
                        LogHelper.d("blue", "cell is null", null);
                        return;
                    }

                    // Taken before createRtspCamera, which resets passwordOverride when it applies
                    // the one-shot password; comparing the flag before and after tells whether the
                    // override was actually used.
                    boolean overridden = passwordOverride;
                    RTSPCamera camera = createRtspCamera(url, cellInfo.getSn(),
                            cellInfo.getChannelNum());

                    // When a camera already sits in the target window and is an RTSPCamera, its
                    // encrypt flag and psk are carried over, so they override whatever
                    // createRtspCamera just set, unless a one-shot password from
                    // setCloudPassword was applied.
                    if ((!overridden || passwordOverride)
                            && playWindow.getCamera(cellInfo.getWinIndex()) != null) {
                        if (playWindow.getCamera(cellInfo.getWinIndex()) instanceof RTSPCamera) {
                            RTSPCamera temp = (RTSPCamera) playWindow.getCamera(cellInfo
                                    .getWinIndex());
                            camera.setEncrypt(temp.isEncrypt());
                            camera.setPsk(temp.getPsk());
                        }
                    }
                    // The cell is copied from its request-id slot to the real window index, so
                    // later getCellInfo(winIndex) calls, such as switchStream's getCellInfo(0),
                    // find it.
                    playWindow.addCamera(cellInfo.getWinIndex(), camera);
                    playWindow.addFlag(cellInfo.getWinIndex(), "winCell", cellInfo);
                    playWindow.playAsync(cellInfo.getWinIndex());
                    if (callback != null) {
                        LogHelper.i("blue", cellInfo.toString(), null);
                        LogHelper.i("blue", "url:" + url, null);
                        // A null URL or one of the listed result strings counts as a failed fetch:
                        // onPlayerResult(winIndex, -1, -1) falls into its default case, and
                        // because the window now holds an RTSPCamera and -1 is neither 4 nor 7,
                        // errorHandler receives MSG_PLAY_ERROR_REFRESH and the cell shows its
                        // refresh button.
                        if (url == null) {
                            onPlayerResult(cellInfo.getWinIndex(), -1, -1);
                        } else if (url.equals("-2") || url.equals("-1") || url.equals("12002")
                                || url.equals("10003") || url.equals("10002")) {
                            onPlayerResult(cellInfo.getWinIndex(), -1, -1);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * arg0 goes into msg.arg1 and arg1 into msg.arg2; WeakHandler reads the window index from
     * msg.arg1.
     */
    protected void postMessage(Handler handler, int what, int arg0, int arg1) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg0;
        msg.arg2 = arg1;
        handler.sendMessage(msg);
    }

    /**
     * Key choice: by default the PSK is Md5Utils.makeKey of the serial number, a non-empty
     * cloud-free password replaces it with makeKey of that password, and a pending
     * setCloudPassword override wins over both and also sets the encrypt flag. Without a fragment
     * or activity, it returns a bare RTSPCamera with no URL, serial number or key.
     */
    private RTSPCamera createRtspCamera(String url, String sn, int channelNum) {
        RTSPCamera camera = null;
        if (previewFragment != null && previewFragment.getActivity() != null) {
            DeviceDao deviceDao = DeviceDao.getInstance(previewFragment.getActivity(),
                    ProviderLocator.getAccountCustomProvider()
                            .getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
            String psk = Md5Utils.makeKey(sn);

            if (deviceEntity.getCloudFreePwd() != null
                    && !"".equals(deviceEntity.getCloudFreePwd())) {
                psk = Md5Utils.makeKey(deviceEntity.getCloudFreePwd());
            }

            LogHelper.d("blue", "encryptMode: " + deviceEntity.getEncryptMode(), null);
            LogHelper.d("blue", "CloudFreePwd: "
                    + (TextUtils.isEmpty(deviceEntity.getCloudFreePwd()) ? "empty" : "set"), null);
            camera = new RTSPCamera();
            camera.setRtspURL(url);
            if (passwordOverride) {
                passwordOverride=false;
                camera.setEncrypt(encryptOverride);
                camera.setPsk(cloudPassword);
            } else {
                // On the default path encryption is always turned on.
                camera.setEncrypt(true);
                camera.setPsk(psk);
            }
            camera.setSn(sn);
            camera.setChannelNum(channelNum);
        } else {
            camera = new RTSPCamera();
        }

        return camera;

    }

    /**
     * Starts a burst only when the window exists, its stream has started playing and no burst is
     * already scheduled; otherwise the call does nothing.
     */
    private void startSnapCycle(int mode, int index) {
        if (playWindow == null) {
            return;
        }

        if (!playWindow.isStreamPlayed(index)) {
            return;
        }

        if (cycleTask == null) {
            cycling = true;
            cycleTimer = new Timer();
            cycleTask = new SnapCycleTask(mode, index);
            // The first tick fires at once and then every 1000 ms. With mode 1 (limit 3),
            // snapshots are taken at 0 s, 1 s and 2 s, and the tick at 3 s sees ticks >= limit and
            // tears the timer down.
            cycleTimer.scheduleAtFixedRate(cycleTask, 0, 1000);
        }
    }

    /**
     * previewType 3 is mapped to 1 and every other value to 0 before PlaybackTypeHelper converts
     * it; a null entity yields a default camera with no channel or stream set here.
     */
    private DirectRTCamera buildCloudCamera(DeviceEntity deviceEntity) {
        DirectRTCamera camera = new DirectRTCamera();
        if (deviceEntity != null) {
            camera.channel = 0;
            camera.streamType = PlaybackTypeHelper.toStreamType(deviceEntity.getPreviewType() == 3 ? 1 : 0);
            LogHelper.i("blue",
                    "transferDirCameraByCloudChannel getPreviewType "
                            + deviceEntity.getPreviewType(), null);
        }
        return camera;
    }

    /**
     * Runs on the Timer thread, not the UI thread, so callback.onWindowReady is called off the
     * main thread each second.
     */
    public class PollTask extends TimerTask {

        private int code;

        public PollTask(int code) {
            this.code = code;
        }

        public void run() {
            if (callback != null) {
                callback.onWindowReady(code);
            }
        }
    }

    /**
     * A mode other than 1 or 2 leaves limit at 0, so the first tick cancels the timer without
     * taking any snapshot.
     */
    private class SnapCycleTask extends TimerTask {
        int ticks = 0;

        int limit = 0;

        int index = 0;

        public SnapCycleTask(int mode, int i) {
            index = i;
            cellIndex = i;
            switch (mode) {
                case 1:
                    limit = 3;
                    break;
                case 2:
                    limit = 5;
                    break;
            }
        }

        @Override
        public void run() {
            // If cycling has been cleared, the task tears down the same way but skips the
            // snapshot.
            if (cycling) {
                if (ticks >= limit) {
                    ticks = 0;
                    limit = 0;
                    if (cycleTask != null) {
                        cycleTask.cancel();
                        cycleTask = null;
                    }
                    if (cycleTimer != null) {
                        cycleTimer.cancel();
                        cycleTimer = null;
                    }
                    cycling = false;
                } else {
                    // Called on the Timer thread; ticks counts only snapshots attempted, whether
                    // or not they succeed.
                    takeSnapshot(index);
                    ticks++;
                }
            } else {
                ticks = 0;
                limit = 0;
                if (cycleTask != null) {
                    cycleTask.cancel();
                    cycleTask = null;
                }
                if (cycleTimer != null) {
                    cycleTimer.cancel();
                    cycleTimer = null;
                }
                cycling = false;
            }
        }
    }

    /**
     * Restarts talk sampling only when the page was marked invisible and the fragment is talking;
     * the page is marked visible in every case.
     */
    public void resumeLive() {
        if (!pageVisible) {
            if (previewFragment != null && previewFragment.isTalking()) {
                TalkEngine.getInstance().startSampling();
            }
        }
        pageVisible = true;
    }

    /**
     * 
     * @param deviceId
     *            设备ID
     * @param stream
     *            码流选择。子码流或者主码流
     * @param port
     *            端口号码控制
     */
    public void playDirectDevice(int deviceId, int stream, int port) {
        // The record is cast to DoorDevice, so it must be one.
        Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
        DirectRTCamera camera = buildDirectCamera((DoorDevice) device, stream, port);
        playWindow.addCamera(0, camera);
        CellWindow cellWindow=playWindow.getWindow(0);
        cellWindow.showWaitProgress();
        playWindow.playAsync(0);
        // Freeze mode is set after playAsync, so it follows the freezeMode field for this play.
        playWindow.setFreezeMode(freezeMode);
    }

    public void playDirectEntity(DeviceEntity deviceEntity) {
        DirectRTCamera camera = buildCloudCamera(deviceEntity);
        playWindow.addCamera(0, camera);
        playWindow.getWindow(0).showWaitProgress();
        playWindow.playAsync(0);
        playWindow.setFreezeMode(freezeMode);
    }

    public void setFreezeMode(boolean flag) {
        this.freezeMode = flag;
    }
    
    public void setAlarmBoxMode(boolean flag){
        this.alarmBoxMode = flag;
    }

    /**
     * 构建设备模式变量返回播放需要的数据单位
     */
    public DirectRTCamera buildDirectCamera(DoorDevice device, int stream, int port) {
        DirectRTCamera directRTCamera = new DirectRTCamera();
        int connType = device.getDeviceType();

        if (device.getType() == 1) {
            directRTCamera.loginParam.isNetSDKOpt = 1;
        }

        boolean iptPortFlag = (connType == 0 || connType == 4);
        if (iptPortFlag) {
            if (port != -1) {
                directRTCamera.loginParam.port = port;
                directRTCamera.loginParam.iP2PMode = 2;
            }
        }
        directRTCamera.channel = 0;
        directRTCamera.streamType = stream;

        return directRTCamera;

    }

    // 快照模式
    // mode：0 单张
    // 1:三连拍
    // 2:五连拍
    // index:窗口索引值
    public void handleSnapRequest(int mode, int index) {
        if (!cycling) {
            if (mode > 0) {
                startSnapCycle(mode, index);
            } else {
                takeSnapshot(index);
            }
        }
    }

    // 播放设备，设备id为 device的deviceid
    // type为码流类型，子码流或者辅码流
    // port为端口号
    public void playDevice(int device, int type, int port) {
        // When a camera is already in window 0, its recording state is read before removal so the
        // callback can restore the window's enabled state.
        LogHelper.d("door_tag", "DeviceID：" + device, null);
        if (!playWindow.isCameraExist(0)) {
            playDirectDevice(device, type, port);
        } else {
            boolean enabled = isRecording(0);
            playWindow.removeCamera(0);
            if (callback != null) {
                callback.setWindowEnabled(0, enabled);
            }
            playDirectDevice(device, type, port);
        }
    }

    /**
     * The file name has one-second resolution (yyyyMMddHHmmss), and burst ticks are 1000 ms apart.
     * Returns 0 when playWindow.snapShot reports 1 and -1 otherwise.
     */
    public int takeSnapshot(int index) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String snapshotPath = null;
        if(alarmBoxMode){
            snapshotPath = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/"
                    + formatter.format(date) + ".jpg";
        } else {
            snapshotPath = StorageUtils.getExternalStoragePath() + "/snapshot/door/"
                    + formatter.format(date) + ".jpg";
        }

        int result = -1;

        int ret = playWindow.snapShot(index, snapshotPath);
        if (ret == 1) {
            result = 0;
            // The path is stored as a window flag so it can be read back from the window later.
            playWindow.addFlag(index, "snapshotPath", (Object) snapshotPath);
            if (callback != null) {
                callback.setSoundState(true, 0);
            }

            // Sound id 0 is the capture sound loaded in initView.
            musicTool.play(0, 0);
        } else {
            if (callback != null) {
                callback.setSoundState(false, 0);
            }
        }
        return result;
    }

    /**
     * Recording state is captured before removeCamera, since it is no longer available once the
     * camera is gone; freeze mode is forced on until the next play reapplies freezeMode.
     */
    public void stopMainPreview() {
        boolean record = isRecording(0);
        playWindow.removeCamera(0);
        if (callback != null) {
            callback.setWindowEnabled(0, record);
        }
        playWindow.hidePlayRander(0);
        playWindow.setFreezeMode(true);

    }

    /**
     * The loading animation appears even for a null entity, in which case nothing else happens and
     * it stays visible. The stored password is AES-decrypted with the account token, and
     * previewType 3 is requested as stream 1 and any other value as 0; the result comes back to
     * playHandler under the new requestId.
     */
    public void playEntity(DeviceEntity entity) {
        playWindow.setFreezeMode(freezeMode);

        // 显示加载动画
        showLoading(0);

        if (entity != null) {
            requestId++;

            PreviewWinCell cellInfo = new PreviewWinCell();
            cellInfo.setSn(entity.getSN());
            cellInfo.setChannelNum(0);
            cellInfo.setWinIndex(0);
            cellInfo.setPreviewType(entity.getPreviewType());
            bindCellInfo(cellInfo);

            String token = ProviderLocator.getAccountProvider().getToken();
            String password = Easy4IpComponentApi.instance().AesDecrypt256(token,
                    entity.getPassWord());

            PlayWindowUtils.getRTUrl(entity.getSN(), 0, entity.getUserName(), password,
                    entity.getPreviewType() == 3 ? 1 : 0, true, requestId, false,
                    System.currentTimeMillis(), playHandler);
        }
    }

    /**
     * Stored under requestId rather than a window index, so playHandler can match the asynchronous
     * URL result back to this cell.
     */
    public void bindCellInfo(PreviewWinCell cellInfo) {
        playWindow.addFlag(requestId, "winCell", cellInfo);
    }

    public void setFragment(DoorPreviewFragment fm) {
        previewFragment = fm;
    }

    /**
     * Must run before any other method that uses playWindow. It sets a single-window split, starts
     * frozen and enables electronic zoom on window 0.
     */
    public void initView(DoorPreviewFragment fm, View view, DoorPlayCallback callback) {
        this.previewFragment = fm;
        this.callback = callback;
        playWindowParent = (RelativeLayout) view.findViewById(R.id.playwindow_parent);
        playWindow = (PlayWindow) view.findViewById(R.id.playwindow);
        playWindow.setSplitMode(1);
        playWindow.setFreezeMode(true);
        playWindow.enableEZoom(0);
        playWindow.setWindowListener(this);
        playWindow.setPlayerEventListener(this);

        // NetSDK messages then arrive in invoke(int, long, Object, String, int).
        INetSDK.SetDVRMessCallBack(this);

        musicTool = new MusicTool(fm.getActivity());
        musicTool.loadSound(0, R.raw.capture);

    }

    public boolean isRecording(int i) {
        return playWindow.isRecording(i);
    }

    /**
     * generateRecordFileNames must return at least two names: index 0 is the video file and index
     * 1 is a thumbnail snapshot taken before recording starts. Free storage is passed to
     * startRecordEx; on a result of 1, the thumbnail path and start time are stored as window
     * flags for stopRecord.
     */
    public boolean startRecord(int index) {
        String snapshotPath = null;
        if(alarmBoxMode){
            snapshotPath = StorageUtils.getExternalStoragePath()+ "/snapshot/alarmbox/video/"; 
        }else{
            snapshotPath = StorageUtils.getExternalStoragePath() + "/snapshot/door/video/";
        }
        String []fileNames = StorageUtils.generateRecordFileNames(snapshotPath);
        playWindow.snapShot(index, fileNames[1]);
        
        long freeSpace = StorageUtils.getAvailableStorageBytes();
        boolean success = false;
        int ret = playWindow.startRecordEx(index, fileNames[0], 0, freeSpace);
        playWindow.recordbarGone(index);
        if (ret == 1) {
            success = true;
            playWindow.addFlag(index, "recordSnapshotPath", (Object) fileNames[1]);
            long currentTime = System.currentTimeMillis();
            playWindow.addFlag(index, "startTime", currentTime);
        }
        return success;
    }

    /**
     * Refuses to stop within 1000 ms of the start: with a start time t, a call at t+600 ms returns
     * false and the recording continues, while one at t+1500 ms stops it. Without a startTime flag
     * it stops at once.
     */
    public boolean stopRecord(int index) {
        // 检查是否未达到最小录像时间
        if (playWindow.getFlag(index, "startTime") != null){
            // The cast works because startRecord stored a long, boxed as a Long flag.
            long recordTime = (Long) playWindow
                    .getFlag(index, "startTime");
            if (System.currentTimeMillis() - recordTime < 1000) {
                return false;
            }
        }
        playWindow.stopRecord(index);
        return true;
    }

    /**
     * pauseStream and resumeStream toggle pageVisible together with talk sampling; resumeLive
     * reads the flag to decide whether sampling must restart.
     */
    public void pauseStream() {
        TalkEngine.getInstance().stopSampling();
        pageVisible = false;
    }

    public void resumeStream() {
        TalkEngine.getInstance().startSampling();
        pageVisible = true;
    }

    /** True while talk sampling runs (between resumeStream and pauseStream). */
    public boolean isAudioOpened() {
        return pageVisible;
    }

    /**
     * Acts only while audioOn is set, and passes the now-false audioOn to callback.setFullScreen.
     */
    public void stopAudio() {
        if (audioOn) {
            playWindow.closeAllAudio();
            audioOn = false;
            if (callback != null) {
                callback.setFullScreen(audioOn);
            }
        }
    }

    /**
     * Only deviceSn is put into the start parameter, and talk always starts on index 0.
     */
    public void notifyDevice(Device deviceSn, boolean isTalking, String tag) {
        TalkStartParam startParam = new TalkStartParam();
        startParam.index = 0;
        startParam.loginDevice = deviceSn;
        TalkManager.getInstance().startTalk(startParam);
    }

    /**
     * A null device is ignored. The task runs on the shared thread pool, so several open attempts
     * can run at once, and each reports back through onOpenResult.
     */
    public void loginDevice(DoorDevice device, int channel) {
        if (device != null) {
            OpenDoorTask openDoorTask = new OpenDoorTask(device, channel, this);
            openDoorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onOpenResult(int type) {
        if (previewFragment != null) {
            previewFragment.handleUnlockResult(type);
        }
    }

    public void release() {
        playWindow.setWindowListener(null);
        callback = null;
        INetSDK.SetDVRMessCallBack(null);
    }

    /**
     * stopPolling runs first so only one poll timer exists; ticks start at once and repeat every
     * second.
     */
    public void startPolling() {
        stopPolling();
        pollTimer = new Timer();
        pollTask = new PollTask(1003);
        pollTimer.scheduleAtFixedRate(pollTask, 0, 1000);
    }

    public void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Puts the cell in its loading state: render surface and spinner shown, all action buttons
     * hidden.
     */
    public void showLoading(int index) {
        CellWindow cell = playWindow.getWindow(index);
        cell.showPlayRander();
        cell.showWaitProgress();
        cell.hideOpenBtn();
        cell.hideReplayBtn();
        cell.hideRefreshBtn();
        cell.hideLockBtn();
    }

    /**
     * Does nothing unless the selected window holds an RTSPCamera. The serial number comes from
     * that camera, but loading and playback target window 0. A missing device entity leaves the
     * loading animation showing.
     */
    public void playSelectedSn(String deviceSN) {
        if (!(playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera)) {
            return;
        }
        RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow
                .getSelectedWindowIndex());
        DeviceDao deviceDao = DeviceDao.getInstance(previewFragment.getActivity(),
                ProviderLocator.getAccountCustomProvider()
                        .getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(camera.getSn());
        playWindow.setFreezeMode(freezeMode);

        // 显示加载动画
        showLoading(0);

        if (deviceEntity != null) {
            requestId++;

            PreviewWinCell cellInfo = new PreviewWinCell();
            cellInfo.setSn(deviceEntity.getSN());
            cellInfo.setChannelNum(0);
            cellInfo.setWinIndex(0);
            cellInfo.setPreviewType(deviceEntity.getPreviewType());
            bindCellInfo(cellInfo);

            String token = ProviderLocator.getAccountProvider().getToken();
            String password = Easy4IpComponentApi.instance().AesDecrypt256(token,
                    deviceEntity.getPassWord());

            PlayWindowUtils.getRTUrl(deviceEntity.getSN(), 0, deviceEntity.getUserName(), password,
                    deviceEntity.getPreviewType() == 3 ? 1 : 0, true, requestId, false,
                    System.currentTimeMillis(), playHandler);
        }
    }

    /**
     * Unlike playEntity, the cell's preview type comes from streamType, which is mapped to stream
     * 1 for 3 and 0 otherwise. Without a fragment it returns before showing any loading state.
     */
    public void playBySn(String deviceSN, int streamType) {
        if (previewFragment == null) {
            return;
        }
        playWindow.setFreezeMode(freezeMode);

        // 显示加载动画
        showLoading(0);

        DeviceDao deviceDao = DeviceDao.getInstance(previewFragment.getActivity(),
                ProviderLocator.getAccountCustomProvider()
                        .getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSN);
        if (deviceEntity != null) {
            requestId++;

            PreviewWinCell cellInfo = new PreviewWinCell();
            cellInfo.setSn(deviceSN);
            cellInfo.setChannelNum(0);
            cellInfo.setWinIndex(0);
            cellInfo.setPreviewType(streamType);
            bindCellInfo(cellInfo);

            String token = ProviderLocator.getAccountProvider().getToken();
            String password = Easy4IpComponentApi.instance().AesDecrypt256(token,
                    deviceEntity.getPassWord());

            PlayWindowUtils.getRTUrl(deviceSN, 0, deviceEntity.getUserName(), password,
                    streamType == 3 ? 1 : 0, true, requestId, false, System.currentTimeMillis(),
                    playHandler);
        }
    }

    public void setStaticState(boolean state, int flag) {
        sStateFlag = state;
        sStateCode = flag;
    }
    
    public void dispatchEvent(boolean cloud, boolean flag, String deviceSN) {
        TalkStopParam talkparam = new TalkStopParam();
        talkparam.targetId = null;
        TalkManager.getInstance().checkTalk(talkparam);
    }

    /**
     * pad is 45 on small screens, either under 480x800 in portrait or under 800x480 in landscape.
     * Full mode makes the parent width by width-minus-pad: a 320x480 screen gets 320x275, a
     * 720x1280 screen gets 720x720. -1 is MATCH_PARENT for both dimensions.
     */
    public void adjustLayout(boolean full) {
        if (previewFragment == null) {
            return;
        }

        Activity activity = previewFragment.getActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        int pad = 0;

        if (width < 480 && height < 800) {
            pad = 45;
        } else {
            if (width < 800 && height < 480) {
                pad = 45;
            }
        }

        RelativeLayout.LayoutParams full_params = new RelativeLayout.LayoutParams(width, width
                - pad);
        RelativeLayout.LayoutParams normal_params = new RelativeLayout.LayoutParams(-1, -1);
        if (full) {
            playWindowParent.setLayoutParams(full_params);
        } else {
            playWindowParent.setLayoutParams(normal_params);
        }
    }

    /**
     * One-shot: the next createRtspCamera with an activity uses this key and encrypt flag, then
     * clears passwordOverride.
     */
    public void setCloudPassword(boolean encrypt, String password) {
    	this.passwordOverride=true;
    	this.encryptOverride = encrypt;      
        this.cloudPassword = password;
    }

    /**
     * Lock state used after a PSK error: only the lock button and render surface remain visible.
     */
    public void showPlayControls(int index) {
        playWindow.getWindow(index).hideRefreshBtn();
        playWindow.getWindow(index).hideHelpBack();
        playWindow.getWindow(index).hideOpenBtn();
        playWindow.getWindow(index).hideReplayBtn();
        playWindow.getWindow(index).hideWaitProgress();
        playWindow.getWindow(index).showLockBtn();
        playWindow.showPlayRander(index);
    }

    /**
     * Code 1 is ignored. For an RTSPCamera, winIndex 4 reports onPlayStopped(4), 7 posts
     * MSG_PLAY_ERROR_PSK and any other value posts MSG_PLAY_ERROR_REFRESH; for other cameras,
     * every winIndex except 1 posts MSG_PLAY_ERROR_REFRESH. Messages go through errorHandler so
     * the UI changes run on its Looper thread.
     */
    @Override
    public void onPlayerResult(int index, int winIndex, int code) {

        LogHelper.d("blue", "winIndex=" + index + " code=" + winIndex + " type=" + code, null);
        switch (code) {
            case 1:
                break;
            default:
                if (playWindow.getCamera(index) instanceof RTSPCamera) {
                    if (winIndex == 4) {
                        if (callback != null) {
                            callback.onPlayStopped(4);
                        }

                    } else {
                        if (winIndex == 7) {
							postMessage(errorHandler,
									DoorPreviewController2.MSG_PLAY_ERROR_PSK,
									index, 0);
                        } else {
							postMessage(errorHandler,
									DoorPreviewController2.MSG_PLAY_ERROR_REFRESH,
									index, 0);
                        }
                    }
                } else {
                    if (winIndex != 1) {
						postMessage(errorHandler,
								DoorPreviewController2.MSG_PLAY_ERROR_REFRESH,
								index, 0);
                    }
                }
                break;
        }
    }

    /**
     * Toggles between stream values 3 and 2. For a cloud camera, a previewType of 3 becomes 2 and
     * any other value becomes 3, and playBySn requests a fresh URL (2 maps to request stream 0, 3
     * maps to 1); this needs the winCell flag on window 0. A direct camera has its streamType
     * changed in place and the same object is re-added after removal.
     */
    public void switchStream() {
        if (playWindow.getCamera(0) instanceof RTSPCamera) {
            PreviewWinCell winCell = getCellInfo(0);
            int stream = winCell.getPreviewType();
            if (winCell.getPreviewType() == 3) {
                stream = 2;
            } else {
                stream = 3;
            }
            if (previewFragment != null) {
                previewFragment.setStreamIcons(stream);
            }
            // 记住关闭前的录像状态

            boolean enabled = playWindow.isRecording(0);
            playWindow.removeCamera(0);
            if (callback != null) {
                callback.setWindowEnabled(0, enabled);
            }

            playBySn(winCell.getSn(), stream);
        } else {
            DirectRTCamera camera = (DirectRTCamera) playWindow.getCamera(0);
            if (camera.streamType == 3) {
                camera.streamType = 2;
            } else {
                camera.streamType = 3;
            }
            if (previewFragment != null) {
                previewFragment.setStreamIcons(camera.streamType);
            }

            // 记住关闭前的录像状态
            boolean enabled = playWindow.isRecording(0);
            playWindow.removeCamera(0);
            if (callback != null) {
                callback.setWindowEnabled(0, enabled);
            }

            // 播放
            playWindow.addCamera(0, camera);
            playWindow.getWindow(0).showWaitProgress();
            playWindow.playAsync(0);
        }
    }

    /**
     * Error state: render surface and refresh button shown, spinner and the other buttons hidden.
     */
    public void showRefreshState(int index) {
        playWindow.showPlayRander(index);
        playWindow.getWindow(index).showRefreshBtn();
        playWindow.getWindow(index).hideWaitProgress();
        playWindow.getWindow(index).hideOpenBtn();
        playWindow.getWindow(index).hideLockBtn();
    }

    /**
     * A cloud refresh happens only while an account token exists; with an empty token nothing is
     * replayed. Direct cameras replay the current page.
     */
    public void refresh() {
        if (playWindow.getCamera(0) instanceof RTSPCamera) {
            if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
                RTSPCamera camera = (RTSPCamera) playWindow.getCamera(0);
                DeviceDao deviceDao = DeviceDao
                        .getInstance(
                                previewFragment.getActivity(),
                                ProviderLocator.getAccountCustomProvider()
                                        .getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(camera.getSn());
                this.playEntity(deviceEntity);
            }
        } else {
            playWindow.playCurPageAsync();
        }
    }

    /**
     * Called on play success to clear the spinner and every overlay button.
     */
    public void hideControls(int index) {
        CellWindow cell = playWindow.getWindow(index);
        cell.hideWaitProgress();
        cell.hideOpenBtn();
        cell.hideReplayBtn();
        cell.hideRefreshBtn();
        cell.hideLockBtn();
    }

    /**
     * Returns null when no winCell flag is stored at that index.
     */
    public PreviewWinCell getCellInfo(int index) {
        return (PreviewWinCell) playWindow.getFlag(index, "winCell");
    }

    /**
     * Player callbacks post here so control changes run on the Looper of the thread that
     * constructed the controller.
     */
    private WeakHandler errorHandler = new WeakHandler(this);

    @Override
    public void invoke(long lCommand, NET_VTP_CALL_STATE_INFO vo) {
        LogHelper.d("door", "VTO主动挂断,emCallState:" + vo.emCallState, null);
        if (vo.emCallState == 1 || vo.emCallState == 7) {
            if (callback != null) {
            }
        }

    }

    /**
     * Returns true for the two commands it routes, 12291 to onStopAll and 12299 to onTimeChanged
     * with lpBuffer, and false for every other command.
     */
    @Override
    public boolean invoke(int dwTotalSize, long lpBuffer, Object lpInBuffer, String strDevicePath,
            int nDevicePathLen) {

        LogHelper.d("door", "VTO异常挂断", null);
        if (dwTotalSize == 12291) {
            if (callback != null) {
                callback.onStopAll();
            }
        } else if (dwTotalSize == 12299) {
            if (callback != null) {
                callback.onTimeChanged(lpBuffer);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void notifyStop(int index) {

    }

    @Override
    public boolean onDirectionEvent(Direction arg0) {
        return false;
    }

    /**
     * Rapid repeat clicks are ignored. On refresh, a cloud camera is replayed through playEntity.
     * A direct camera first has its LoginModule entry removed by parsing its deviceID string as an
     * int, then is replayed.
     */
    @Override
    public void onControlClick(int index, ControlType controlType) {
        if (!CommonUtils3.isRapidClick()) {
            if (controlType == ControlType.Control_Reflash) {
                if (playWindow.getCamera(index) instanceof RTSPCamera) {
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(index);
                    DeviceDao deviceDao = DeviceDao
                            .getInstance(
                                    previewFragment.getActivity(),
                                    ProviderLocator.getAccountCustomProvider()
                                            .getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(camera.getSn());
                    if (deviceEntity != null) {
                        playEntity(deviceEntity);
                    }
                } else {
                    DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(index);
                    LoginModule.getInstance().deleteDeviceById(
                            Integer.parseInt(camera.loginParam.deviceID));
                    playWindow.getWindow(index).showWaitProgress();
                    playWindow.playAsync(index);
                }
            } else if (controlType == ControlType.Control_Open) {
                callback.onWindowSwitched(index);
            } else if (controlType == ControlType.Control_Lock) {
                if (callback != null) {
                    callback.onPlayStarted(index);
                }
            }
        }
    }

    @Override
    public void onEZoomBegin(int index) {

    }

    @Override
    public void onEZoomEnd(int index) {

    }

    @Override
    public void onEZooming(int index, float scale) {

    }

    @Override
    public boolean onEvent(EventType eventType, String param0, String param1) {
        return false;
    }

    @Override
    public void onFileTime(int arg0, Time arg1, Time arg2) {

    }

    @Override
    public void onMaximineWindowSize(int arg0, int arg1, int arg2) {

    }

    /**
     * Drag events go to the fragment's popup only while the window holds a camera; the return
     * value of false is the same in every case.
     */
    @Override
    public boolean onMoveWindowEnd(int index, float xRate, float yRate) {
        if (playWindow.getCamera(index) != null && previewFragment != null) {
            previewFragment.updatePopupMove(index, xRate, yRate);
        }
        return false;
    }

    @Override
    public void onNoMorePage(boolean arg0) {

    }

    @Override
    public void onPTZZoomBegin(int arg0) {

    }

    @Override
    public void onPTZZoomEnd(int arg0, ZoomType arg1) {

    }

    @Override
    public void onPTZZooming(int arg0, float arg1) {

    }

    @Override
    public void onPageChange(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onResumeWindowSize(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onSelectWinIndexChange(int arg0, int arg1) {

    }

    @Override
    public void onSlippingBegin(Direction arg0) {

    }

    @Override
    public void onSlippingEnd(Direction arg0) {

    }

    @Override
    public void onSplitNumber(int arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onSurfaceChanged(CellWindow arg0, int arg1) {

    }

    @Override
    public void onSurfaceCreated(CellWindow arg0, int arg1) {

    }

    @Override
    public void onSwapCell(int arg0, int arg1) {

    }

    @Override
    public void onTranslate(int arg0, float arg1, float arg2) {

    }

    @Override
    public boolean onTranslateBegin(int arg0) {
        return true;
    }

    @Override
    public boolean onTranslateEnd(int arg0) {
        return false;
    }

    /**
     * A double tap consumes the event only when the window is zoomed past 1, resetting it to
     * identity; otherwise it returns false.
     */
    @Override
    public boolean onWindowDBClick(int index, int arg1) {
        if (playWindow.getScale(index) > 1) {
            playWindow.setIdentity(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean onWindowLongPressBegin(int arg0, Direction arg1) {
        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int arg0, Direction arg1) {
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int arg0) {
        return false;
    }

    @Override
    public boolean onWindowLongPressing(int arg0, Direction arg1) {
        return false;
    }

    /**
     * Selecting any window pauses the fragment's controls.
     */
    @Override
    public void onWindowSelected(int arg0) {
        if (previewFragment != null) {
            previewFragment.pauseControls();
        }
    }

    @Override
    public void onWindowUnSelected(int arg0) {

    }

    @Override
    public void onBadFile(int index) {

    }

    @Override
    public void onFrameLost(int index) {

    }

    @Override
    public void onLoginResult(int index, int result) {

    }

    @Override
    public void onMovingWindow(int winId, float x, float y) {
        if (playWindow.getCamera(winId) != null && previewFragment != null) {
            previewFragment.updatePopupSelection(winId, x, y);
        }
    }

    @Override
    public void onMoveWindowBegin(int winId) {
        if (playWindow.getCamera(winId) != null && previewFragment != null) {
            previewFragment.showPopup(winId);
        }
    }

    @Override
    public void onNetworkDisconnected(int index) {

    }

    @Override
    public void onPlayFinished(int index) {

    }

    @Override
    public void onPlayerTime(int index, Time time) {

    }

    @Override
    public void onReceiveData(int arg0, int index) {

    }

    /**
     * Record stop codes are forwarded as progress updates.
     */
    @Override
    public void onRecordStop(int index, int code) {
        if (callback != null) {
            callback.onProgressUpdate(index, code);
        }
    }

    @Override
    public void onResolutionChanged(int index, int width, int height, int channel) {

    }

    /**
     * Success is posted first so the controls hide even when no thumbnail is saved. For cloud
     * devices with devPlatform >= 1 and mounted storage, a thumbnail is saved as
     * snapshot/thumb/<sn>_<channel>.jpg (serial ABC on channel 0 gives ABC_0.jpg), replacing the
     * previous one. The fragment is checked again inside the runnable because it may detach before
     * the UI thread runs it.
     */
    @Override
    public void onStreamPlayed(int winIndex) {
		postMessage(errorHandler, DoorPreviewController2.MSG_PLAY_SUCCESS,
				winIndex, 0);
        if (playWindow.getCamera(winIndex) instanceof RTSPCamera) {
            final int finalWinIndex = winIndex;
            final RTSPCamera camera = (RTSPCamera) playWindow.getCamera(winIndex);
            if (camera == null || previewFragment == null || previewFragment.getActivity() == null) {
                return;
            }

            previewFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (previewFragment == null || previewFragment.getActivity() == null) {
                        return;
                    }
                    DeviceDao deviceDao = DeviceDao
                            .getInstance(
                                    previewFragment.getActivity(),
                                    ProviderLocator.getAccountCustomProvider()
                                            .getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(camera.getSn());
                    if (deviceEntity != null
                            && deviceEntity.getDevPlatform() >= 1
                            && Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                        String snKey = camera.getSn() + "_" + camera.getChannelNum();
                        String path = StorageUtils.getExternalStoragePath() + "/snapshot/thumb/"
                                + snKey + ".jpg";
                        playWindow.snapShot(finalWinIndex, path);
                    }
                }
            });
        }

    }

    @Override
    public void onStreamSpeed(int index, int speed) {

    }

    /**
     * Each new stream request puts the cell back into its loading state.
     */
    @Override
    public void onStreamStartRequest(int index) {
        showLoading(index);
    }

    /**
     * The three what codes below are the messages WeakHandler understands.
     */
    private static final int MSG_PLAY_SUCCESS = 1001;

    private static final int MSG_PLAY_ERROR_REFRESH = 1002;

    private static final int MSG_PLAY_ERROR_PSK = 113;

    /**
     * Package-private; read by resumeLive and isAudioOpened.
     */
    boolean pageVisible = true;

    /**
     * The success and refresh cases reach the controller through the weak reference; as an inner
     * class it can also use the controller's fields directly, which the PSK case does.
     */
    public class WeakHandler extends Handler {

        WeakReference<DoorPreviewController2> owner;

        WeakHandler(DoorPreviewController2 control) {
            owner = new WeakReference<DoorPreviewController2>(control);
        }

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DoorPreviewController2.MSG_PLAY_SUCCESS:
                    owner.get().hideControls(msg.arg1);
                    break;
                case DoorPreviewController2.MSG_PLAY_ERROR_REFRESH:
                    owner.get().showRefreshState(msg.arg1);
                    break;
                case DoorPreviewController2.MSG_PLAY_ERROR_PSK:
                    // The PSK case always acts on window 0, whatever index arrives in arg1, then
                    // reports the cloud password error string to the callback.
                    playWindow.stopAsync(0);
                    showPlayControls(0);
                    if (callback != null) {
                        callback.onPlayStopped(R.string.preview_cloud_pwd_error);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * True once the window's stream has started playing; startSnapCycle uses the same check.
     */
    public boolean isPlaying(int index) {
        return playWindow.isStreamPlayed(index);
    }

}
