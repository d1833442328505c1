/*
 * Drives a single-window door preview on a PlayWindow. It builds direct-connect or RTSP camera
 * objects, installs them in a window slot and starts asynchronous playback, then turns player
 * callbacks into UI state. Local doors go through playDoor and playLocalDevice with a
 * DirectRTCamera. Cloud devices go through playCloudDevice, which stores a PreviewWinCell flag and
 * asks for an RTSP URL; the reply arrives on messageHandler and becomes an encrypted RTSPCamera.
 * Player events are posted as codes 1001, 1002 or 113 to PreviewHandler, which shows or hides the
 * window's buttons; setup must run before any play or UI method because playWindow is dereferenced
 * directly.
 */
package com.mm.android.direct.door;

import android.os.Handler;
import android.os.Message;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.saas.utils.PlayWindowUtils;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.PreviewWinCell;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.PlaybackTypeHelper;
import com.mm.uc.CellWindow;
import com.mm.uc.IPlayerEventListener;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.lang.ref.WeakReference;

public class DoorPreviewController implements IPlayerEventListener, IWindowListener
{
    /**
     * Set only by setup. The play methods all target slot 0 of this window, while event handlers
     * receive the slot index from the player.
     */
    private PlayWindow playWindow;
 // 操作回调接口实例
    private DoorWindowCallback listener;
    
    // 请求计数器，同时作为临时 winCell 标记的索引
    private int winCounter = 1000000;
    
    // 静态标志位，由 setStaticFlags 设置
    private static boolean sEnabled = false;
    // 静态模式标识，-1 表示未设置
    private static int sMode = -1;
    
    // 处理播放状态相关消息
    private PreviewHandler previewHandler = new PreviewHandler(this);
    
    /**
     * Creates an unbound controller. The field initialisers create both handlers with the
     * no-argument Handler constructor, so they bind to the Looper of the thread that constructs
     * the controller.
     */
    public DoorPreviewController()
    {
    }
    
    /**
     * 创建可加密的 RTSP 播放对象
     * 
     * @param rsUrl RTSP 流地址
     * @param devSn 设备序列号，用于查询设备信息和生成密钥
     * @param chanNum 通道号
     * @return 配置好的 RTSPCamera 实例
     */
    private RTSPCamera createRtspCamera(String rsUrl, String devSn, int chanNum)
    {
        // Looks up the device by serial in the per-account DeviceDao, so the serial must exist
        // there. The PSK defaults to Md5Utils.makeKey of the serial. It is replaced by makeKey of
        // the cloud-free password only when that value is non-null and non-empty, so a blank
        // password falls back to the serial-derived key.
        DeviceDao deviceDao = DeviceDao.getInstance(playWindow.getContext(),ProviderLocator.getAccountCustomProvider().getUsername(3));
        DeviceEntity devEntity = deviceDao.getDeviceBySN(devSn);
        String cloudPwd = Md5Utils.makeKey(devSn);
        if (null != devEntity.getCloudFreePwd())
        {
            if (!"".equals(devEntity.getCloudFreePwd()))
            {
                cloudPwd = Md5Utils.makeKey(devEntity.getCloudFreePwd());
            }
        }
        LogHelper.d("blue", "encryptMode: "+devEntity.getEncryptMode(), null);
        // Only whether a cloud-free password exists is logged; its value is masked.
        LogHelper.d("blue", "CloudFreePwd: "+(devEntity.getCloudFreePwd() != null ? "***" : "null"), null);
        RTSPCamera rtspCamera = new RTSPCamera();
        rtspCamera.setRtspURL(rsUrl);
        
        // Encryption is switched on for every RTSP camera built here. messageHandler may then
        // overwrite the flag and key with those of the camera it replaces.
        rtspCamera.setEncrypt(true);
        rtspCamera.setPsk(cloudPwd);


        rtspCamera.setSn(devSn);
        rtspCamera.setChannelNum(chanNum);
        return rtspCamera;
    }
    
    /**
     * 以云设备模式创建直连对象
     * 
     * @param info 设备实体信息
     * @return 配置好的 DirectRTCamera 实例
     */
    private DirectRTCamera createDirectCameraByCloud (DeviceEntity info)
    {
        DirectRTCamera directCamera = new DirectRTCamera();
        if (info != null)
        {
            directCamera.channel = 0;
            // Preview type 3 maps to 1 and every other value maps to 0 before conversion: 3 gives
            // toStreamType(1), and 2 gives toStreamType(0). With a null entity the camera keeps
            // its default channel and stream type.
            int previewType = info.getPreviewType() == 3 ? 1 : 0;
            directCamera.streamType = PlaybackTypeHelper.toStreamType(previewType);
            LogHelper.i("blue", "transferDirCameraByCloudChannel getPreviewType "+info.getPreviewType(), null);
        }
        return directCamera;
    }
    
    /**
     * 构建 DirectCamera 配置对象
     * 
     * @param local 本地门禁设备数据
     * @param streamType 码流类型
     * @return 配置好的 DirectRTCamera 实例
     */
    public DirectRTCamera createDirectCamera (DoorDevice local,int streamType)
    {
        DirectRTCamera directCamera = new DirectRTCamera();
        // 设置播放通道和码流类型
        directCamera.channel = 0;
        // The caller's stream type is used unchanged.
        directCamera.streamType = streamType;
        return directCamera;
    }
    
    /**
     * 释放资源，解除与PlayWindow的绑定关系，防止内存泄漏
     */
    public void release()
    {
        // After this, the checks on listener make the 4 result, the 113 branch and Lock clicks
        // stop reaching the host. playWindow itself is kept, so the play methods can still be
        // called.
        if (playWindow != null)
        {
            playWindow.setWindowListener(null);
        }
        listener = null;
    }
    
    /**
     * 隐藏指定播放窗口的所有UI元素
     * 
     * @param index 播放窗口索引，标识需要操作的播放实例
     */
    public void hideAllButtons(int index)
    {
        // 获取指定索引的播放窗口并隐藏等待进度条和相关控制按钮
        playWindow.getWindow(index).hideWaitProgress();
        // Reached through PreviewHandler code 1001 once a stream is playing, so the loading
        // indicator and all overlay buttons clear together.
        playWindow.getWindow(index).hideOpenBtn();
        playWindow.getWindow(index).hideReplayBtn();
        playWindow.getWindow(index).hideRefreshBtn();
        playWindow.getWindow(index).hideLockBtn();
    }
    
    /**
     * 播放门禁设备：同一设备则重新播放，不同设备则替换后播放
     * 
     * @param deviceID 设备ID，用于标识不同的门禁设备
     * @param type 码流类型
     * @param port 设备端口，-1 表示不指定
     */
    public void playDoor(final int deviceID, final int type, int port)
    {
        // 检查播放窗口是否存在，不存在则直接开始播放
        if (!playWindow.isCameraExist(0))
        {
            // With no camera in slot 0 yet, a fresh direct connection is built and started.
            playLocalDevice(deviceID, type, port);
        }
        else
        {
            // 获取当前播放器的直连相机对象
            DirectRTCamera player = (DirectRTCamera)playWindow.getCamera(0);
            // 判断新请求的设备与当前播放设备是否一致
            if (Integer.valueOf(player.getLoginParam().getDeviceID()) == deviceID)
            {
                // 设备ID一致，播放状态非0时重新播放
                if (playWindow.getPlayerStatus(0) != 0)
                {
                    // For the same device, the stored login id is converted with Integer.valueOf
                    // and unboxed for the comparison, so "12" matches deviceID 12. Any nonzero
                    // player status replays the existing camera in place with a progress
                    // indicator, while status 0 leaves it untouched. The cast above requires slot
                    // 0 to hold a DirectRTCamera.
                    playWindow.getWindow(0).showWaitProgress();
                    playWindow.playAsync(0);
                }
            }
            else
            {
                // 设备ID不一致，移除后重新播放
                playWindow.removeCamera(0);
                // For a different device, slot 0 is cleared first so that playLocalDevice starts
                // from an empty slot.
                playLocalDevice(deviceID, type, port);
            }
        }
    }
    
    /**
     * 发送消息到Handler，封装消息创建和发送过程
     * 
     * @param handler 接收消息的Handler
     * @param what 消息类型，用于标识不同的消息
     * @param arg1 第一个参数
     * @param arg2 第二个参数
     */
    protected void postMessage(Handler handler, int what, int arg1, int arg2)
    {
        // obtainMessage takes a pooled Message already targeted at this handler. sendMessage
        // queues it, so handleMessage runs later on the handler's Looper thread rather than inside
        // the caller.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }
    
    /**
     * 播放本地设备，根据设备类型设置登录参数
     * 
     * @param deviceID 设备ID，用于查询设备信息
     * @param type 码流类型
     * @param port 设备端口，-1 表示不指定
     */
    public void playLocalDevice(int deviceID, int type, int port)
    {
        // The id must exist in the door database, because the result is dereferenced directly.
        DoorDevice dev = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(deviceID);
        DirectRTCamera info = createDirectCamera(dev, type);
        // 设备类型为1时启用 isNetSDKOpt
        if (dev.getType() == 1)
        {
            info.loginParam.isNetSDKOpt = 1;
        }
        // 设备类型为0或4时，若指定了端口则使用该端口
        if (dev.getDeviceType() == 0 || dev.getDeviceType() == 4)
        {
            // 若指定了端口且不是默认值-1，更新播放信息
            if (port != -1)
            {
                // Only device types 0 and 4 honour an explicit port. For example, type 4 with port
                // 8000 sets that port and P2P mode 2, while port -1 keeps the defaults.
                info.loginParam.port = port;
                info.loginParam.iP2PMode = 2;
            }
        }
        // The camera is installed first so that the progress indicator and playAsync act on the
        // new camera in slot 0. Freeze mode is turned off last.
        playWindow.addCamera(0, info);
        playWindow.getWindow(0).showWaitProgress();
        playWindow.playAsync(0);
        playWindow.setFreezeMode(false);
    }
    
    /**
     * 播放直连设备，用于云端接入的直连通道
     * 
     * @param info 设备实体信息，包含直连设备的基本数据
     */
    public void playDirectDevice(DeviceEntity info)
    {
        DirectRTCamera directCamera = null;
        // 根据设备信息创建直连配置
        directCamera = createDirectCameraByCloud(info);
        // Uses the same start sequence as playLocalDevice, but with the cloud-derived stream type
        // and no login-parameter changes.
        playWindow.addCamera(0, directCamera);        
        playWindow.getWindow(0).showWaitProgress();
        // 启动播放流程
        playWindow.playAsync(0);
        playWindow.setFreezeMode(false);
    }
    
    /**
     * 以当前计数器为索引保存窗口单元格信息
     * 
     * @param cell 窗口单元格对象
     */
    public void setWindowCell(PreviewWinCell cell)
    {
        // The cell is keyed by winCounter, not by a window index, so each cloud request gets its
        // own flag slot. playCloudDevice increments the counter before calling this, so the first
        // request stores under 1000001.
        playWindow.addFlag(winCounter, "winCell", cell);
    }
    
    /**
     * 初始化控制器，设置必要的依赖及配置
     * 
     * @param pw 播放窗口，承载播放实例
     * @param cb 操作回调接口实例
     */
    public void setup(PlayWindow pw, DoorWindowCallback cb)
    {
        // Must run before any other method; it only stores the two references and registers
        // nothing.
        this.playWindow = pw;
        this.listener = cb;
    }
    
    /**
     * 设置静态标志位和模式
     * 
     * @param sEnabled 标志位
     * @param sMode 模式标识
     */
    public void setStaticFlags(boolean sEnabled, int sMode)
    {
        // Both targets are static fields, so the values are shared by every controller instance.
        this.sEnabled = sEnabled;
        this.sMode = sMode;
    }
    
    /**
     * 显示锁定状态UI，隐藏相关按钮并展示加锁按钮
     * 
     * @param index 窗口索引
     */
    public void showLockState(int index)
    {
        // Used for code 113: every other overlay is cleared so only the lock button remains, then
        // showPlayRander is called for the slot.
        playWindow.getWindow(index).hideRefreshBtn();
        playWindow.getWindow(index).hideHelpBack();
        playWindow.getWindow(index).hideOpenBtn();
        playWindow.getWindow(index).hideReplayBtn();
        playWindow.getWindow(index).hideWaitProgress();
        playWindow.getWindow(index).showLockBtn();
        playWindow.showPlayRander(index);
    }
    
    /**
     * 显示刷新状态UI，展示刷新按钮并隐藏相关按钮
     * 
     * @param index 窗口索引
     */
    public void showRefreshState(int index)
    {
        // Reached through code 1002, which onPlayerResult posts for most results: any RTSP result
        // other than 4 or 7, and any non-RTSP result other than 1.
        playWindow.showPlayRander(index);
        playWindow.getWindow(index).showRefreshBtn();
        playWindow.getWindow(index).hideWaitProgress();
        playWindow.getWindow(index).hideOpenBtn();
        playWindow.getWindow(index).hideLockBtn();
    }
    
    /**
     * 从播放窗口中获取指定索引的窗口单元格对象
     * 
     * @param index 窗口索引，标识需要获取的单元格实例
     * @return 匹配的窗口单元格，未找到时返回null
     */
    public PreviewWinCell getWindowCell(int index)
    {
        // Returns whatever was stored under the "winCell" flag for that key, which may be a window
        // index or a winCounter value. The cast requires that only PreviewWinCell objects are
        // stored there.
        return (PreviewWinCell)playWindow.getFlag(index, "winCell");
    }

    /**
     * Maps message codes to UI changes on the controller's Looper thread: 1001 clears the
     * overlays, 1002 shows refresh, and 113 stops slot 0 and shows the lock. Other codes are
     * ignored. The 1001 and 1002 branches reach the controller through the WeakReference; the 113
     * branch uses the enclosing instance's fields directly.
     */
    public class PreviewHandler extends Handler
    {
        WeakReference<DoorPreviewController> sController;
        
        PreviewHandler(DoorPreviewController controller)
        {
            sController = new WeakReference(controller);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            // arg1 carries the window index chosen by the poster. Code 113 ignores it and always
            // acts on slot 0.
            int index = msg.arg1;
            switch (msg.what)
            {
                // 刷新状态，显示刷新按钮等UI控件
                case 1002:
                    sController.get().showRefreshState(index);
                    break;
                // 播放器开始播放，隐藏等待进度等UI
                case 1001:
                    sController.get().hideAllButtons(index);
                    break;
                // 云设备密码错误：停止播放、显示锁定状态并提示
                case 113:
                    playWindow.stopAsync(0);
                    showLockState(0);
                    if (listener != null)
                    {
                        listener.showErrorMessage(R.string.preview_cloud_pwd_error);
                    }
                    break;
            }
        }
    }
    
    /**
     * 接收播放器播放结果回调，根据结果码更新UI状态
     * 
     * @param playerIndex 播放器索引
     * @param playerResult 操作结果码
     * @param infoType 信息类型，为1时忽略
     */
    @Override
    public void onPlayerResult(int playerIndex, int playerResult, int infoType)
    {
        // The mask clears the sign bit for logging only, so -1 is logged as 2147483647. The
        // decisions below use the raw value.
        LogHelper.d("blue", "winIndex=" + playerIndex + " code=" + (0x7FFFFFFF & playerResult) + " type=" + infoType, null);
        if (infoType == 1)
        {
            return;
        }
        // For RTSP cameras, 4 goes straight to the host as error code 4, 7 posts 113 (lock state
        // plus password message), and anything else posts 1002. For example, messageHandler's -1
        // lands here and shows the refresh button.
        if (playWindow.getCamera(playerIndex) instanceof RTSPCamera)
        {
            if (playerResult == 4)
            {
                if (listener != null)
                {
                    listener.showErrorMessage(4);
                }
            }
            else if (playerResult == 7)
            {
                postMessage(previewHandler, 113, playerIndex, 0);
            }
            else
            {
                postMessage(previewHandler, 1002, playerIndex, 0);
            }
        }
        else if (playerResult != 1)
        {
            // For other cameras, only result 1 is left alone; every other value shows the refresh
            // state.
            postMessage(previewHandler, 1002, playerIndex, 0);
        }
    }
    
    @Override
    public void onPlayerTime(int winIndex, Time currentTime)
    {
    }
    
    @Override
    public boolean onEvent(EventType event, String msg, String desc)
    {
        return false;
    }
    
    /**
     * 处理码流开始播放事件，更新UI状态
     * 
     * @param winIndex 播放器索引
     */
    @Override
    public void onStreamPlayed(int winIndex)
    {
        // Posted rather than handled inline, so the overlays are hidden on the handler's thread.
        postMessage(previewHandler, 1001, winIndex, 0);
    }
    
    @Override
    public void onReceiveData(int winIndex, int datatype)
    {
    }
    
    @Override
    public void onFrameLost(int winIndex)
    {
    }
    
    @Override
    public void onBadFile(int winIndex)
    {
    }
    
    @Override
    public void notifyStop(int playerIndex)
    {
    }
    
    @Override
    public void onPlayFinished(int playerIndex)
    {
    }
    
    @Override
    public void onTranslate(int winIndex, float offsetX, float offsetY)
    {
    }
    
    @Override
    public boolean onTranslateBegin(int winIndex)
    {
        return false;
    }
    
    @Override
    public boolean onTranslateEnd(int winIndex)
    {
        return false;
    }
    
    @Override
    public void onSlippingBegin(Direction direction)
    {
    }
    
    @Override
    public void onSlippingEnd(Direction direction)
    {
    }
    
    @Override
    public boolean onDirectionEvent(Direction direction)
    {
        return false;
    }
    
    @Override
    public void onSplitNumber(int playerIndex, int splitNumber, int rows, int columns)
    {
    }
    
    @Override
    public void onStreamStartRequest(int playerIndex)
    {
    }
    
    @Override
    public void onStreamSpeed(int winIndex, int speed)
    {
    }
    
    @Override
    public void onResolutionChanged(int winIndex, int streamType, int width, int height)
    {
    }
    
    @Override
    public void onPTZZoomBegin(int winIndex)
    {
    }
    
    @Override
    public void onPTZZooming(int winIndex, float distance)
    {
    }
    
    @Override
    public void onPTZZoomEnd(int winIndex, ZoomType value)
    {
    }
    
    @Override
    public void onEZoomBegin(int winIndex)
    {
    }
    
    @Override
    public void onEZooming(int winIndex, float step)
    {
    }
    
    @Override
    public void onEZoomEnd(int winIndex)
    {
    }
    
    @Override
    public void onNoMorePage(boolean isFirstPage)
    {
    }
    
    @Override
    public void onPageChange(int pageCount, int rowCount, int columnCount)
    {
    }
    
    @Override
    public void onLoginResult(int winIndex, int result)
    {
    }
    
    @Override
    public boolean onWindowLongPressed(int playerIndex)
    {
        return false;
    }
    
    @Override
    public boolean onWindowLongPressBegin(int playerIndex, Direction d)
    {
        return false;
    }
    
    @Override
    public boolean onWindowLongPressing(int playerIndex, Direction d)
    {
        return false;
    }
    
    @Override
    public boolean onWindowLongPressEnd(int playerIndex, Direction d)
    {
        return false;
    }
    
    @Override
    public void onSurfaceCreated(CellWindow host, int winIndex)
    {
    }
    
    @Override
    public void onSurfaceChanged(CellWindow host, int winIndex)
    {
    }
    
    @Override
    public void onSwapCell(int firstIndex, int secondIndex)
    {
    }
    
    @Override
    public void onFileTime(int winIndex, Time beginTime, Time endTime)
    {
    }
    
    @Override
    public void onNetworkDisconnected(int winIndex)
    {
    }
    
    @Override
    public void onSelectWinIndexChange(int oldIndex, int winIndex)
    {
    }
    
    @Override
    public void onWindowSelected(int winIndex)
    {
    }
    
    @Override
    public void onWindowUnSelected(int winIndex)
    {
    }
    
    @Override
    public boolean onWindowDBClick(int winIndex, int windowId)
    {
        return true;
    }
    
    @Override
    public void onMoveWindowBegin(int winIndex)
    {
    }
    
    @Override
    public void onMovingWindow(int winIndex, float distanceX, float distanceY)
    {
    }
    
    @Override
    public boolean onMoveWindowEnd(int winIndex, float x, float y)
    {
        return false;
    }
    
    @Override
    public void onMaximineWindowSize(int winIndex, int width, int height)
    {
    }
    
    @Override
    public void onResumeWindowSize(int winIndex, int width, int height)
    {
    }
    
    @Override
    public void onRecordStop(int playerIndex, int reason)
    {
    }
    
    /**
     * 处理播放视图控制点击事件，处理刷新和锁定按钮操作
     * 
     * @param playerIndex 播放器索引
     * @param controlType 控制类型，Reflash 表示刷新，Lock 表示加锁
     */
    @Override
    public void onControlClick(int playerIndex, ControlType controlType)
    {
        // Clicks that CommonUtils3.isRapidClick flags are dropped before the control type is
        // checked.
        if (CommonUtils3.isRapidClick())
        {
            return;
        }
        if (controlType == ControlType.Control_Reflash)
        {
            if (this.playWindow != null)
            {
                // A refresh on an empty slot does nothing.
                if (this.playWindow.getCamera(playerIndex) == null)
                {
                    return;
                }
                if (this.playWindow.getCamera(playerIndex) instanceof RTSPCamera)
                {
                    // An RTSP refresh re-runs the whole cloud URL request for the camera's serial.
                    // playCloudDevice always targets slot 0, whatever playerIndex was clicked.
                    RTSPCamera rtspCamera = (RTSPCamera)playWindow.getCamera(playerIndex);
                    DeviceDao deviceDao = DeviceDao.getInstance(playWindow.getContext(),ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity dev = deviceDao.getDeviceBySN(rtspCamera.getSn());
                    if (dev != null)
                    {
                        playCloudDevice(dev);
                    }
                }
                else
                {
                    // A direct refresh removes the device from LoginModule by its numeric id, then
                    // replays the same camera; the id string must parse as an int.
                    DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playerIndex);
                    LoginModule.getInstance().deleteDeviceById(Integer.parseInt(camera.loginParam.deviceID));
                    this.playWindow.getWindow(playerIndex).showWaitProgress();
                    playWindow.playAsync(playerIndex);
                }
            }
        }
        else if (controlType == ControlType.Control_Lock)
        {
            if (this.listener != null)
            {
                // Lock clicks are only forwarded to the host.
                this.listener.onLockRequested(playerIndex);
            }
        }
    }
    
    /**
     * 播放云设备：保存窗口单元格信息并请求RTSP地址
     * 
     * @param info 设备实体信息，包含云端设备的基本数据
     */
    public void playCloudDevice(DeviceEntity info)
    {
        // The progress indicator is shown even when info is null; in that case no request is made.
        playWindow.getWindow(0).showWaitProgress();// 显示加载进度
        if (info != null)
        {
            // Incremented first so the cell and the URL request share a fresh key; the second
            // request, for example, uses 1000002.
            winCounter++;
            PreviewWinCell cell = new PreviewWinCell();
            cell.setSn(info.getSN());
            cell.setChannelNum(0);
            cell.setWinIndex(0);
            cell.setPreviewType(info.getPreviewType());
            setWindowCell(cell);
            
            String token = ProviderLocator.getAccountProvider().getToken();
            // The stored device password is decrypted with the account token before it is passed
            // to the URL request.
            String password = Easy4IpComponentApi.instance().AesDecrypt256(token, info.getPassWord());
            // Preview type 3 requests stream 1 and anything else requests 0. The reply handler
            // passed here is messageHandler.
            PlayWindowUtils.getRTUrl(info.getSN(), 0, info.getUserName(), password, info.getPreviewType() == 3 ? 1 : 0, true, winCounter, false, System.currentTimeMillis(), messageHandler);

        }
    }
    
    /**
     * Only what 0 is handled: arg1, arg2 and obj are read as counter, cell key and URL string.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Handle RTSP url response
                case 0:
                {
                    int winCounter = msg.arg1;
                    int winIndex = msg.arg2;
                    String url = (String)msg.obj;
                    // The cell is looked up by arg2; when nothing is stored under that key, the
                    // reply is dropped.
                    PreviewWinCell cell = getWindowCell(winIndex);
                    if (cell != null)
                    {
                        RTSPCamera rtspCamera = createRtspCamera(url, cell.getSn(), cell.getChannelNum());
                        // When the slot already holds an RTSP camera, its encryption flag and PSK
                        // replace the freshly derived ones, so the key in use survives a refresh.
                        if (playWindow.getCamera(cell.getWinIndex()) != null && playWindow.getCamera(cell.getWinIndex()) instanceof RTSPCamera)
                        {
                            RTSPCamera oldCamera = (RTSPCamera)playWindow.getCamera(cell.getWinIndex());
                            rtspCamera.setEncrypt(oldCamera.isEncrypt());
                            rtspCamera.setPsk(oldCamera.getPsk());
                        }
                        // addCamera replaces the slot's previous camera. The cell is re-stored
                        // under its real window index so getWindowCell(winIndex) finds it later.
                        playWindow.addCamera(cell.getWinIndex(), rtspCamera);
                        playWindow.addFlag(cell.getWinIndex(), "winCell", cell);
                        // Playback starts before the URL is checked. A null URL or one of the
                        // listed strings is then reported as result -1, which onPlayerResult turns
                        // into code 1002 and the refresh state.
                        playWindow.playAsync(cell.getWinIndex());
                        playWindow.setFreezeMode(false);
                        LogHelper.i("blue", cell.toString(), null);
                        LogHelper.i("blue", "url:" + url, null);
                        if (url == null)
                        {
                            onPlayerResult(cell.getWinIndex(), -1, -1);
                        }
                        else
                        {
                            if (url.equals("-2") || url.equals("-1") || url.equals("12002") || url.equals("10003") || url.equals("10002"))
                            {
                                onPlayerResult(cell.getWinIndex(), -1, -1);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Passes the message on to the base Handler, whose handleMessage does nothing.
            super.handleMessage(msg);
        };
    };
}
