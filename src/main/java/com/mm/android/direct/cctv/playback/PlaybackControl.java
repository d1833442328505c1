/*
 * Drives the recorded-video play windows: a start request builds a RecordFileQueryTask for one
 * window, keeps it in a per-window map under a lock, and runs it. When the query reports back,
 * onRecordQueryReady builds the timeline state, stores the returned attach handle, and plays a new
 * DirectPBCamera. The SDK attach callback maps an attach handle back to its channel and restarts
 * every camera of that device with encryption and a derived psk. Play mode 0 uses the window's
 * async calls; any other mode calls synchronously and reports codes through onPlayerResult. A
 * static queue of pending requests is drained one entry per completion callback.
 */
package com.mm.android.direct.cctv.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.commonmodule.utility.DeepCopyUtil;
import com.mm.android.direct.commonmodule.widget.timebar.DateSeekBar;
import com.mm.buss.commonmodule.playback.RecordFileQueryTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Window controller for record playback. The lint suppression is for the HashMap fields keyed by
 * Integer.
 */
@SuppressLint("UseSparseArrays")
public class PlaybackControl  extends PlayWindowControl implements PlaybackCallbacks.CompletionListener, RecordFileQueryTask.RecordQueryCallback {
    /**
     * Receiver of every result and state change; each use here except the cloud-replay branch of
     * togglePlay checks it for null, and release3 sets it to null.
     */
    private PlaybackController playbackListener;
    /**
     * When true, open clicks are ignored and move-begin events are not forwarded.
     */
    private boolean isLocked                    = false;
    /**
     * Set to true on the first accepted open click; it stays true until setPendingOpen(false), so
     * later open clicks are dropped until then.
     */
    private boolean pendingOpen                 = false;
    public  static int              playbackCount      = 0;
    /**
     * One flag for the whole control, not one per window; exitFishEye acts on whichever window is
     * selected at that moment.
     */
    private boolean isFishEyeEnabled            = false;
    /**
     * 0 means the async window calls. Any other value means the sync calls, which report codes 0
     * play, 2 pause, 3 resume and 4 seek.
     */
    private int   playMode              = 0;
    /**
     * Static, so it is shared by every instance; onCompleted starts its head entry and removes it.
     */
    public  static List<PlaybackTask> pendingTasks       = new ArrayList<PlaybackTask>();
    /**
     * One in-flight record query per window index, guarded by taskLock; a second put for the same
     * index replaces the entry.
     */
    private Map<Integer, RecordFileQueryTask> taskMap            = new HashMap<Integer, RecordFileQueryTask>();
    /**
     * Bound to the looper of the thread that builds this object; it is used to move camera
     * restarts off the SDK callback thread.
     */
    private Handler mainHandler                 = new Handler();
    /**
     * Guards attachHandles, which are read and written from the SDK callback, detach worker
     * threads and query results.
     */
    private Object attachLock              = new Object();
    /**
     * Channel id to attach handle, filled by onRecordQueryReady and emptied by the detach methods.
     */
    private HashMap<Integer,Long> attachHandles             = new HashMap<Integer,Long>();
    /**
     * Passed into every RecordFileQueryTask. On invoke it finds the channel whose stored handle
     * matches lAttachHandle, then turns on encryption for each DirectPBCamera of that channel's
     * device and restarts it.
     */
    private CB_fAttachVK  attachCallback = new CB_fAttachVK(){
        @Override
        public void invoke(final long lLoginID, long lAttachHandle, int nChannelID, final NET_VKINFO vkInfo) {
            LogHelper.d("blue", "CB_fAttachVK invoke-loginhandle:"+lLoginID + " attachHanle:"+lAttachHandle+" channelId:"+nChannelID, null);
            ChannelInfo channelInfo = null;
            // The map is copied under the lock so the search below does not hold the lock or race
            // with detach threads removing entries.
            HashMap<Integer,Long> attachHandlesCopy = new HashMap();
            synchronized (attachLock) {
                attachHandlesCopy = DeepCopyUtil.deepCopy(attachHandles);
            }
            for(Map.Entry<Integer,Long> entry:attachHandlesCopy.entrySet()){
                // The Long is unboxed against the long parameter, so this compares values, not
                // references.
                if(entry.getValue() == lAttachHandle){
                    channelInfo = ChannelManager.getInstance().getChannelById(entry.getKey());
                    break;
                }
            }
            if(channelInfo != null) {
                // Matching is by device id, so every window playing any channel of that device
                // gets the new psk, not only the channel that owns the handle.
                for (final Map.Entry camera_entry : playWindow.getAllCameras().entrySet()) {
                    if (!(camera_entry.getValue() instanceof DirectPBCamera)) {
                        continue;
                    }
                    final DirectPBCamera camera = (DirectPBCamera) camera_entry.getValue();
                    // The device id string is parsed as an int; a non-numeric id throws
                    // NumberFormatException here.
                    if (Integer.parseInt(camera.getLoginParam().getDeviceID()) == channelInfo.getDeviceId()) {
                        camera.setEncrypt(true);
                        camera.setPsk(BitMaskUtils.buildPsk(vkInfo.szVKID, vkInfo.szVK));
                        // The window is stopped, given the same camera object again, and replayed
                        // so the encryption and psk set above are used when the stream reopens.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playWindow.stop((Integer) camera_entry.getKey());
                                playWindow.addCamera((Integer) camera_entry.getKey(), camera);
                                playWindow.playAsync((Integer) camera_entry.getKey());
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Zero-length array used only as the monitor for taskMap.
     */
    private byte[] taskLock                    = new byte[0];

    /**
     * Expects records sorted by time. Returns -1 for null state, no records, or a time after the
     * last end. A time before the first start becomes that start, a time inside a record is kept,
     * and a time in a gap moves to the next start. Example with records 100–200 and 300–400:
     * 50→100, 150→150, 250→300, 450→-1.
     */
    public long adjustToRecordTime(long targetTime, PlaybackState playbackState) { // time in seconds in epoch
        if (playbackState == null) {
            return -1;
        } else {
            List<NET_RECORDFILE_INFO> list = playbackState.getRecords();
            if ((list == null) || (list.size() == 0)) {
                return -1;
            } else {
                // Only this branch falls through to the final return, carrying the clamped first
                // start.
                if (targetTime < TimeUtils.netTimeToEpochSeconds(list.get(0).starttime)) {
                    targetTime = TimeUtils.netTimeToEpochSeconds(list.get(0).starttime);
                } else {
                    if (targetTime > TimeUtils.netTimeToEpochSeconds(list.get(list.size() - 1).endtime)) {
                        return -1;
                    }

                    for (int i = 0; i < list.size(); i++) {
                        NET_RECORDFILE_INFO netFileInfo = list.get(i);
                        // Record bounds are inclusive, so a time exactly at a start or end counts
                        // as inside.
                        if ((targetTime >= TimeUtils.netTimeToEpochSeconds(netFileInfo.starttime))
                                && (targetTime <= TimeUtils.netTimeToEpochSeconds(netFileInfo.endtime))) {
                            return targetTime;
                        } else if (i < list.size() - 1) {
                            NET_RECORDFILE_INFO nextRec = list.get(i + 1);
                            if ((targetTime > TimeUtils.netTimeToEpochSeconds(netFileInfo.endtime))
                                    && (targetTime < TimeUtils.netTimeToEpochSeconds(nextRec.starttime))) {
                                targetTime = TimeUtils.netTimeToEpochSeconds(nextRec.starttime);
                                return targetTime;
                            }
                        }
                    }
                    return -1;
                }
            }
        }

        return targetTime;
    }

    /**
     * Tasks are cancelled and windows cleared while the listener is still set, because
     * clearWindows reports window -1 as stopped; the listener is dropped before the base class is
     * released.
     */
    @Override
    public void release3()
    {
        cancelAllTasks();
        clearWindows();
        playbackListener = null;

        super.release3();
    }

    /**
     * At 1x the speed badge is hidden. Speeds outside the listed steps are left visible with
     * whatever image was set before.
     */
    public void setSpeedIcon(int iWin, int controlId, final float speed) {
        // The exact float tests below hold because changeSpeed and changeSpeedAsync only double or
        // halve from 1, so speeds stay exact powers of two.
        playWindow.setToolbarImageVisible(iWin, controlId, View.VISIBLE);
        if (speed == 1.0f) {
            playWindow.setToolbarImageVisible(iWin, controlId, View.GONE);
        } else {
            if (speed == 0.5f) {
                // Each drawable is registered under a string key first, and that key is then shown
                // on the control.
                playWindow.setToolbarImage("R.drawable.playback_1_2x_h", R.drawable.playback_1_2x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_1_2x_h");
            } else if (speed == 0.25f) {
                playWindow.setToolbarImage("R.drawable.playback_1_4x_h", R.drawable.playback_1_4x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_1_4x_h");
            } else if (speed == 0.125f) {
                playWindow.setToolbarImage("R.drawable.playback_1_8x_h", R.drawable.playback_1_8x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_1_8x_h");
            } else if (speed == 2.0f) {
                playWindow.setToolbarImage("R.drawable.playback_2x_h", R.drawable.playback_2x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_2x_h");
            } else if (speed == 4.0f) {
                playWindow.setToolbarImage("R.drawable.playback_4x_h", R.drawable.playback_4x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_4x_h");
            } else if (speed == 8.0f) {
                playWindow.setToolbarImage("R.drawable.playback_8x_h", R.drawable.playback_8x_h);
                playWindow.showToolbarImage(iWin, controlId, "R.drawable.playback_8x_h");
            }
        }
    }

    /**
     * Detaches every key handle on a worker thread, because each DetachVK call may block for up to
     * 5000 ms. The attempted handles are removed from the map after all attempts, whether or not
     * each detach succeeded.
     */
    private void detachAllVK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer,Long> attachHandlesCopy = new HashMap();
                synchronized (attachLock) {
                    attachHandlesCopy = DeepCopyUtil.deepCopy(attachHandles);
                }
                for(Map.Entry<Integer,Long> entry:attachHandlesCopy.entrySet()) {
                    LogHelper.d("blue", "onDetachCallbackattachHandle:" + entry.getValue(), null);
                    // A zero handle is not detached, but it still drops out of the map in the pass
                    // below.
                    if(entry.getValue() != 0) {
                        boolean detachResult = INetSDK.DetachVK(entry.getValue(), 5000);
                        LogHelper.d("blue", "onDetachCallbackdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                    }
                }
                synchronized (attachLock) {
                    for (Map.Entry<Integer,Long> entry : attachHandlesCopy.entrySet()) {
                        // An entry is removed only if the map still holds the same handle, so a
                        // new handle stored by onRecordQueryReady during the detach calls is kept.
                        if (entry.getValue().equals(attachHandles.get(entry.getKey()))) {
                            attachHandles.remove(entry.getKey());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * On a worker thread, detaches the attach handle of the channel shown in one window, because
     * DetachVK can block for up to 5000 ms.
     */
    private void detachWindow(final int windowIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // RTSP cameras get no attach handle, so there is nothing to detach for them.
                if(playWindow.getCamera(windowIndex) == null || playWindow.getCamera(windowIndex) instanceof RTSPCamera){
                    return ;
                }
                DirectPBCamera camera = (DirectPBCamera) playWindow.getCamera(windowIndex);
                if (camera == null) {
                    return ;
                }
                ChannelInfo channelInfo =  ChannelManager.getInstance().getChannel(Integer.valueOf(camera.loginParam.deviceID),camera.channel);
                if (channelInfo == null) {
                    return ;
                }
                HashMap<Integer,Long> attachHandlesCopy = new HashMap();
                synchronized (attachLock) {
                    attachHandlesCopy = DeepCopyUtil.deepCopy(attachHandles);
                }
                if(attachHandlesCopy.containsKey(channelInfo.getId())) {
                    Long attachHandle = attachHandlesCopy.get(channelInfo.getId());
                    LogHelper.d("blue", "onDetachCallbackByWinIndexattachHandle:" + attachHandle, null);
                    boolean detachResult = INetSDK.DetachVK(attachHandle, 5000);
                    LogHelper.d("blue", "onDetachCallbackByWinIndexdetachResult:" + detachResult + " errorCode:" + INetSDK.GetLastError(), null);
                    // Unlike detachAllVK, the entry is removed whatever the map holds by then.
                    synchronized (attachLock) {
                        attachHandles.remove(channelInfo.getId());
                    }
                }

            }
        }).start();
    }

    /**
     * Ends frame-step mode when stepFrame has set it, returning the window to continuous play and
     * clearing the flag; seek, speed change and toggle call this first.
     */
    private void playFrameIfNeeded(int iWin) {
        if ((playWindow.getFlag(iWin, "framePlay") != null) && (((Boolean)playWindow.getFlag(iWin, "framePlay")))) {
            playWindow.playContinuousFrame(iWin);
            playWindow.addFlag(iWin, "framePlay", Boolean.valueOf(false));
        }
    }

    private void seekWindow(int windowIndex, Time time) {
        if (playMode == 0) {
            playWindow.seekAsync(windowIndex, time);
        } else {
            // In sync mode the seek result goes to the listener with code 4.
            int ret = playWindow.seek(windowIndex, time);
            if (playbackListener != null) {
                playbackListener.onPlayerResult(windowIndex, ret, 4);
            }
        }
    }

    private void resumeWindow(int windowIndex) {
        if (playMode == 0) {
            playWindow.resumeAsync(windowIndex);
        } else {
            // Sync resume result is reported with code 3.
            int res = playWindow.resume(windowIndex);
            if (playbackListener != null) {
                playbackListener.onPlayerResult(windowIndex, res, 3);
            }
        }
    }

    private void playWindow(int windowIndex) {
        if (playMode == 0) {
            playWindow.playAsync(windowIndex);
        } else {
            // Sync play result is reported with code 0.
            int ret = playWindow.play(windowIndex);
            if (playbackListener != null) {
                playbackListener.onPlayerResult(windowIndex, ret, 0);
            }
        }
    }

    /**
     * The type argument is used as the channel id. If the channel or its device is unknown, error
     * 20001 is reported with that id and nothing starts. Otherwise this object is registered as
     * the completion listener, and the query task is stored for the window and run; its result
     * comes back through onRecordQueryReady.
     */
    public void startPlayback(int windowIndex, int type, NET_TIME start, NET_TIME end, int recordFileType, boolean isOneHour) {
        LogHelper.d("playback", "time:" + start.toString() + "," + end.toString(), null);
        ChannelInfo channelInfo = ChannelManager.getInstance().getChannelById(type);
        if (channelInfo == null) {
            if (playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, 20001, type);
            }
            return;
        }

        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(type);
        if (device == null) {
            if (playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, 20001, type);
            }
            return;
        }

        PlaybackCallbacks.setCompletionListener(this);
        RecordFileQueryTask task = new RecordFileQueryTask(windowIndex, device, channelInfo, start, end, recordFileType, this, isOneHour,attachCallback);
        synchronized (taskLock) {
            taskMap.put(Integer.valueOf(windowIndex), task);
        }
        task.execute(new String[0]);
    }

    /**
     * Ids of 1000000 or more name database-stored channels, and the offset is removed for the
     * lookup, so 1000042 reads entity 42. getPlayingChannelIds adds the same offset back and
     * onCompleted routes on it. Each lookup failure reports 20001.
     */
    public void startPlaybackFromDb(final int windowIndex, final int type, NET_TIME start, NET_TIME end, int recordFileType, boolean isOneHour,Context context,String userId) {
        LogHelper.d("playback", "time:"+start.toString()+","+end.toString(),null);
        ChannelEntity channelEntity = ChannelDao.getInstance(context,userId).getChannelEntityById(type-1000000);
        ChannelInfo _tmp_channelInfo = null;
        if(channelEntity != null){
            _tmp_channelInfo = channelEntity.toChannel();
        }
        if(_tmp_channelInfo == null){
            if(playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, 20001,type);
            }
            return ;
        }
        DeviceEntity deviceEntity = DeviceDao.getInstance(context,userId).getDeviceBySN(_tmp_channelInfo.getEntity().getDeviceSN());
        if(deviceEntity == null){
            if(playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, 20001,type);
            }
            return;
        }
        Device _tmp_device = deviceEntity.toDevice();
        if(_tmp_device == null){
            if(playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, 20001,type);
            }
            return ;
        }
        PlaybackCallbacks.setCompletionListener(this);
        // The device built from the entity has its password replaced by the value AesDecrypt256
        // returns for the provider's key before the task gets it.
        _tmp_device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getSecurityProvider().getAesKey(), _tmp_device.getPassWord()));
        RecordFileQueryTask task = new RecordFileQueryTask(windowIndex, _tmp_device, _tmp_channelInfo, start, end, recordFileType,this, isOneHour,attachCallback);
        synchronized (taskLock) {
            this.taskMap.put(Integer.valueOf(windowIndex), task);
        }
        task.execute(new String[0]);
    }

    /**
     * A non-zero flag or an empty list is reported as a failure, with the flag as the error code.
     * Otherwise the query's timeline is stored on the window and playback starts. In both paths
     * the task leaves taskMap, so isStarting turns false.
     */
    @Override
    public void onRecordQueryReady(int flag, int windowIndex, Device device, ChannelInfo channelInfo, List<NET_RECORDFILE_INFO> records, int recordFileType, int startIndex, boolean isOneHour,String psk,long attachHandle) {
        if ((flag != 0) || (records == null) || (records.size() <= 0)) {
            if (playbackListener != null) {
                playbackListener.onPlayFailed(windowIndex, flag, channelInfo.getId());
            }
        } else {
            NET_TIME minTime = (NET_TIME)records.get(0).starttime;
            NET_TIME maxTime = records.get(records.size() - 1).endtime;
            NET_TIME startTime = minTime;
            NET_TIME endTime   = maxTime;
            // If the last end is earlier than the first start, the two are swapped, so the span is
            // never negative.
            if (TimeUtils.compareTime(minTime, maxTime) > 0) {
                NET_TIME temp = startTime;
                startTime = endTime;
                endTime = temp;
            }
            Date netStartDate = TimeUtils.netTimeToDate(startTime);
            Date netEndDate   = TimeUtils.netTimeToDate(endTime);

            PlaybackState playbackState = new PlaybackState();
            playbackState.setDate(TimeUtils.netTimeToDayStart(startTime));
            playbackState.setRecords(records);
            // Progress is in seconds from midnight of the start day; a start at 08:30:00 gives
            // 30600.
            playbackState.setProgress((netStartDate.getTime() - playbackState.getDate().getTime()) / 1000.0F);
            long playRateSeconds = (netEndDate.getTime() - netStartDate.getTime()) / 1000;
            // A zero-length span is forced to 1 second to avoid dividing by zero below.
            if (playRateSeconds == 0L) {
                playRateSeconds = 1L;
            }
            // Bar units per second of recording: a 3600 s span maps TOTAL_LENGTH onto one hour.
            playbackState.setPlayRate((float)DateSeekBar.TOTAL_LENGTH * 1.0F / (float)playRateSeconds);
            playWindow.addFlag(windowIndex, "winCell", playbackState);
            // -1 means the query returned no attach handle, so nothing is stored.
            if(attachHandle != -1){
                LogHelper.d("blue", "onQueryRecordResultByTypeattachHandle:" + attachHandle, null);
                synchronized(attachLock) {
                    attachHandles.put(channelInfo.getId(),attachHandle);
                }
            }
            playCamera(windowIndex, device, channelInfo.getNumber(), startTime, endTime, recordFileType,psk);
        }

        synchronized (taskLock) {
            taskMap.remove(Integer.valueOf(windowIndex));
        }
    }

    /**
     * Seeks only when the window has a camera. Status 1 starts play first and seeks only in async
     * mode. Any other status seeks directly, and status 2 also resumes afterwards. The listener is
     * then told status 0.
     */
    public void seekPlayback(int windowIndex, long progressInSeconds) {
        if ((playWindow != null) && (playWindow.getCamera(windowIndex) != null)) {
            playFrameIfNeeded(windowIndex);
            int playerStatus = playWindow.getPlayerStatus(windowIndex);
            if (playerStatus == 1) {
                playWindow(windowIndex);
                if (audioOn) {
                    playWindow.playAudio(windowIndex);
                }
                if (playMode == 0) {
                    seekWindow(windowIndex, new Time(progressInSeconds));
                }
            } else {
                seekWindow(windowIndex, new Time(progressInSeconds));
            }
            if (playerStatus == 2) {
                resumeWindow(windowIndex);
            }
            if (playbackListener != null) {
                playbackListener.onPlayerStatusChanged(windowIndex, 0);
            }
        }
    }

    /**
     * Builds a fresh DirectPBCamera from the channel number, stream type and the range in epoch
     * seconds, then plays it through the current mode. With no window, -1 is reported with code 0.
     */
    public void playCamera(int windowIndex, Device device, int channelNum, NET_TIME start, NET_TIME end, int recordFileType, String psk) {
        int ret = -1;
        if (playWindow == null) {
            if (playbackListener != null) {
                playbackListener.onPlayerResult(windowIndex, ret, 0);
            }
            return;
        }

        DirectPBCamera camera = new DirectPBCamera();
        camera.channel = channelNum;
        camera.streamType = recordFileType;
        camera.beginTime  = TimeUtils.netTimeToEpochSeconds(start);
        camera.endTime    = TimeUtils.netTimeToEpochSeconds(end);
        camera.loginParam = LivePreviewManager.toLoginParam(device, device.getPassWord());
        // A non-empty psk from the query turns on encryption before the first play, so no restart
        // through attachCallback is needed.
        if(!TextUtils.isEmpty(psk)){
            camera.setEncrypt(true);
            camera.setPsk(psk);
        }

        playWindow.addCamera(windowIndex, camera);
        playWindow(windowIndex);
    }

    /**
     * Starts detaching the window's attach handle in the background and cancels its pending query
     * before the base class stops the stream. The speed badge is then reset to 1x, and the
     * listener hears stopped plus status 1.
     */
    @Override
    public void stopStream(int iWin, String speedString) {
        detachWindow(iWin);
        synchronized (taskLock) {
            if (taskMap.containsKey(Integer.valueOf(iWin)))  {
                taskMap.get(Integer.valueOf(iWin)).cancel(true);
                taskMap.remove(Integer.valueOf(iWin));
            }
        }
        super.stopStream(iWin, speedString);

        setSpeedIcon(iWin, 2, 1.0F);
        if (this.playbackListener != null) {
            this.playbackListener.onWindowStopped(iWin);
            this.playbackListener.onPlayerStatusChanged(iWin, 1);
        }
    }

    /**
     * Doubling past 8 or halving below 0.125 wraps to 1, so 8 faster gives 1, 0.125 slower gives
     * 1, and 1 faster gives 2. Nothing changes while the stream has not played or the status is 1.
     */
    public void changeSpeed(int windowIndex, boolean moreFast, String streamTextName) {
        if ((playWindow == null) || (!playWindow.isCameraExist(windowIndex))) {
            return;
        }

        playFrameIfNeeded(windowIndex);

        if ((!playWindow.isStreamPlayed(windowIndex)) || (playWindow.getPlayerStatus(windowIndex) == 1)) {
            return;
        }

        float speed = playWindow.getPlaySpeed(windowIndex);
        if (moreFast) {
            if (2 * speed <= 8.0F)
                speed *= 2;
            else
                speed = 1.0F;
        } else {
            if (speed / 2.0F >= 0.125F)
                speed /= 2;
            else
                speed = 1.0F;
        }

        // Label prefix: 0.25 gives "1/4X ", 4 gives "4X ", and 1 gives no prefix.
        String unit = "";
        if (1 / speed > 1) {
            int temp = (int)(1/speed);
            unit = "1/" + temp + "X" + " ";
        } else if (speed > 1) {
            int temp = (int)speed;
            unit = temp + "X" + " ";
        }
        playWindow.setToolbarText(windowIndex, unit + streamTextName);

        playWindow.setPlaySpeed(windowIndex, speed);
        setSpeedIcon(windowIndex, 2, speed);
        if (playbackListener != null) {
            playbackListener.onPlayerStatusChanged(windowIndex, 0);
        }
        // A window at status 2 is resumed so the new speed takes effect.
        if (playWindow.getPlayerStatus(windowIndex) == 2)
            resumeWindow(windowIndex);
    }

    /**
     * Unlike changeSpeed, this clamps at 8 and 0.125 rather than wrapping, so 8 faster stays 8.
     * The speed is set on a worker thread, bracketed by onCheckStart and onCheckEnd, and the
     * label, badge and resume run on the activity's UI thread.
     */
    public void changeSpeedAsync(final Activity context, final int windowIndex, boolean isSpeedUp, String identify) {
        if ((playWindow == null) || (!playWindow.isCameraExist(windowIndex))) {
            return;
        }

        playFrameIfNeeded(windowIndex);

        if ((!playWindow.isStreamPlayed(windowIndex)) || (playWindow.getPlayerStatus(windowIndex) == 1)) {
            return;
        }

        float speed = playWindow.getPlaySpeed(windowIndex);
        if (isSpeedUp) {
            if (2 * speed <= 8.0F)
                speed *= 2;
        }
        else if (speed / 2.0F >= 0.125F) {
            speed /= 2;
        }

        if (playbackListener != null) {
            playbackListener.onCheckStart();
        }
        final String name = identify;
        final float s = speed;
        new Thread(new Runnable() {
            @Override
            public void run() {
                playWindow.setPlaySpeed(windowIndex, s);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (playbackListener != null) {
                            playbackListener.onCheckEnd();
                        }

                        String unit = "";
                        if (1 / s > 1) {
                            int temp = (int)(1/s);
                            unit = "1/" + temp + "X" + " ";
                        } else if (s > 1) {
                            int temp = (int)s;
                            unit = temp + "X" + " ";
                        }
                        playWindow.setToolbarText(windowIndex, unit + name);

                        setSpeedIcon(windowIndex, 2, s);
                        if (playbackListener != null) {
                            playbackListener.onPlayerStatusChanged(windowIndex, 0);
                        }
                        if (playWindow.getPlayerStatus(windowIndex) == 2) {
                            resumeWindow(windowIndex);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Registered with the base class as well, so base window events and this class's calls reach
     * the same object.
     */
    public void setPlaybackListener(PlaybackController playbackListener) {
        super.setPlayerEventListener(playbackListener);
        this.playbackListener = playbackListener;
    }

    /**
     * Each completion starts at most one queued request, so queued windows open one after another.
     * Ids of 1000000 or more go to the database path. The head is removed only after its start
     * call returns. With an empty queue, the completion listener is cleared.
     */
    @Override
    public void onCompleted() {
        if (pendingTasks.size()!=0) {
            int channelId = pendingTasks.get(0).channelId;
            if(channelId >= 1000000){
                startPlaybackFromDb(pendingTasks.get(0).windowIndex, channelId, pendingTasks.get(0).startTime, pendingTasks.get(0).endTime, pendingTasks.get(0).streamType, pendingTasks.get(0).oneHour,ProviderLocator.getAppProvider().getContext(),ProviderLocator.getAccountProvider().getUsername(3));
            }else{
                startPlayback(pendingTasks.get(0).windowIndex,channelId, pendingTasks.get(0).startTime, pendingTasks.get(0).endTime, pendingTasks.get(0).streamType, pendingTasks.get(0).oneHour);
            }
            pendingTasks.remove(0);
        }else{
            PlaybackCallbacks.clearCompletionListener();
        }
    }

    public void setPendingOpen(boolean open) {
        pendingOpen = open;
    }

    /**
     * Cancels every in-flight query and empties the map under the lock.
     */
    public void cancelAllTasks()
    {
        synchronized (taskLock)
        {
            Iterator iterator = this.taskMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                ((RecordFileQueryTask)entry.getValue()).cancel(true);
            }
            this.taskMap.clear();
        }
    }

    /**
     * 0 selects async window calls; any other value selects sync calls with result reporting.
     */
    public void setPlayMode(int mode) {
        playMode = mode;
    }

    /**
     * Restores e-zoom on the selected window. The window is resumed only when isExitEffect is
     * true, and the listener is told the new state. With fish-eye already off, nothing happens.
     */
    public void exitFishEye(boolean isExitEffect)
    {
        int winCellIndex = playWindow.getSelectedWindowIndex();
        if (isFishEyeEnabled)
        {
            playWindow.disableFishEye(winCellIndex);

            playWindow.enableEZoom(winCellIndex);
            if (isExitEffect) {
                playWindow.resumeWindow(winCellIndex);
            }
            isFishEyeEnabled = false;
            if (playbackListener != null)
            {
                playbackListener.onFishEyeStateChanged(isFishEyeEnabled);
            }
        }
    }

    /**
     * Collects channel ids for window indices 0 to 3, then adds the channel of each query still in
     * flight, so an id can appear twice.
     */
    public ArrayList<Integer> getPlayingChannelIds() {
        ArrayList<Integer> playingChannels = new ArrayList();

        for (int i = 0; i < 4; i++) {
            if (playWindow.getCamera(i) != null) {
                if(playWindow.getCamera(i) instanceof RTSPCamera){
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(i);
                    // RTSP cameras are matched in the database by serial and channel number, and
                    // 1000000 is added to keep ids in the same space as startPlaybackFromDb.
                    ChannelEntity channelEntity = ChannelDao.getInstance(ProviderLocator.getAppProvider().getContext(),ProviderLocator.getAccountProvider().getUsername(3)).getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                    if(channelEntity != null){
                        playingChannels.add(channelEntity.getId()+1000000);
                    }
                }else {
                    ChannelInfo channelInfo = getWindowChannelInfo(i);
                    if (channelInfo != null)
                        playingChannels.add(channelInfo.getId());
                }
            }
        }
        synchronized (taskLock) {
            Iterator iterator = taskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                playingChannels.add(((RecordFileQueryTask)entry.getValue()).channelInfo.getId());
            }
        }
        return playingChannels;
    }

    /**
     * True while a record query for the window is still in flight.
     */
    public boolean isStarting(int winIndex)
    {
        synchronized (taskLock) {
            return taskMap.containsKey(winIndex);
        }
    }

    /**
     * Starts detaching every attach handle, cancels queries and leaves fish-eye before the base
     * clear. Afterwards the speed badge is reset on each cell of the current page; page 1 with 4
     * cells covers indices 4 to 7. -1 tells the listener that all windows stopped.
     */
    @Override
    public void clearWindows()
    {
        detachAllVK();
        cancelAllTasks();
        if (isFishEyeEnabled) {
            exitFishEye(false);
        }
        super.clearWindows();

        int currentPage = playWindow.getCurrentPage();
        for (int i = currentPage * playWindow.getPageCellNumber(); i < currentPage * playWindow.getPageCellNumber() + playWindow.getPageCellNumber(); i++) {
            setSpeedIcon(i, 2, 1.0F);
        }
        if (playbackListener != null) {
            playbackListener.onWindowStopped(-1);
            playbackListener.onPlayerStatusChanged(-1, 1);
        }
    }

    /**
     * Frame-step mode returns to continuous play, and also starts play at status 1. Status 0 or 3
     * pauses and stops any recording. Status 2 resumes. Status 1 either asks the listener for
     * cloud replay on RTSP cameras or plays. Any other status reports 1.
     */
    public void togglePlay(int selectWinID) {
        if ((playWindow == null) || (playWindow.getCamera(selectWinID) == null)) {
            return;
        }
        int status = playWindow.getPlayerStatus(selectWinID);

        int posStatus = 0;
        if (playWindow.getFlag(selectWinID, "framePlay") != null ? ((Boolean)playWindow.getFlag(selectWinID, "framePlay")) : false) {
            playFrameIfNeeded(selectWinID);
            if (status == 1) {
                playWindow(selectWinID);
                if (audioOn)
                    playWindow.playAudio(selectWinID);
            }
        }
        else if ((status == 0) || (status == 3)) {
            posStatus = 2;
            pauseWindow(selectWinID);
            if (playWindow.isRecording(selectWinID)) {
                if (playWindow.getFlag(selectWinID, "startTime") != null) {
                    long startRecTime = ((Long)playWindow.getFlag(selectWinID, "startTime")).longValue();
                    // If the recording began less than 1000 ms ago, it is left running, and the
                    // method returns without notifying the listener.
                    if (System.currentTimeMillis() - startRecTime < 1000L)
                    {
                        return;
                    }
                }
                stopRecording(selectWinID, 1);
                posStatus = 2;
            }
        } else if (status == 2) {
            resumeWindow(selectWinID);
        } else if (status == 1) {
            if(playWindow.getCamera(selectWinID) instanceof RTSPCamera){
                LogHelper.d("blue","paas replay",null);
                playbackListener.onCloudReplay(selectWinID);
            }else{
                playWindow(selectWinID);
            }

            if (audioOn) {
                playWindow.playAudio(selectWinID);
            }
        } else {
            posStatus = 1;
        }
        if (playbackListener != null)
            playbackListener.onPlayerStatusChanged(selectWinID, posStatus);
    }

    /**
     * Advances one frame and sets the framePlay flag, so the next seek, speed change or toggle
     * returns to continuous play. Does nothing at status 1. The badge goes back to 1x and the
     * listener hears status 2.
     */
    public void stepFrame(int winIndex)
    {
        if ((playWindow == null) || (!playWindow.isCameraExist(winIndex))) {
            return;
        }
        if (playWindow.getPlayerStatus(winIndex) == 1) {
            return;
        }
        playWindow.playNextFrame(winIndex);
        playWindow.addFlag(winIndex, "framePlay", Boolean.valueOf(true));

        setSpeedIcon(winIndex, 2, 1.0F);

        if (playbackListener != null) {
            playbackListener.onPlayerStatusChanged(winIndex, 2);
        }
    }

    /**
     * Enabling can fail; the flag then stays false, but the listener is still notified. On
     * success, zoom is reset, e-zoom is disabled and the window is maximized; turning it off
     * reverses this and resumes the window.
     */
    public void toggleFishEye(int winIndex)
    {
        if ((playWindow == null) || (!playWindow.isStreamPlayed(winIndex))) {
            return;
        }

        if (isFishEyeEnabled) {
            playWindow.disableFishEye(winIndex);
            playWindow.enableEZoom(winIndex);
            playWindow.resumeWindow(winIndex);
            isFishEyeEnabled = false;
        } else if (playWindow.enableFishEye(winIndex)) {
            playWindow.setIdentity(winIndex);
            playWindow.disableEZoom(winIndex);
            playWindow.maximizeWindow(winIndex);
            isFishEyeEnabled = true;
        }

        if (playbackListener != null) {
            playbackListener.onFishEyeStateChanged(isFishEyeEnabled);
        }
    }

    /**
     * Sync pause result is reported with code 2.
     */
    public void pauseWindow(int windowIndex) {
        if (playMode == 0) {
            playWindow.pauseAsync(windowIndex);
        } else {
            int ret = playWindow.pause(windowIndex);
            if (playbackListener != null)
                playbackListener.onPlayerResult(windowIndex, ret, 2);
        }
    }

    /**
     * An open click goes to the listener as onStreamError, but only when the control is not locked
     * and no open is pending. Refresh and lock clicks are forwarded, and replay toggles play.
     */
    @Override
    public void onControlClick(int winID, IWindowListener.ControlType type)
    {
        if (type == IWindowListener.ControlType.Control_Open) {
            if ((!isLocked) && (!pendingOpen)) {
                pendingOpen = true;
                if (playbackListener != null)
                    playbackListener.onStreamError(winID);
            }
        } else if (type == IWindowListener.ControlType.Control_Reflash) {
            if (playbackListener != null)
                playbackListener.onRefreshClick(winID);
        } else if (type == IWindowListener.ControlType.Control_Replay)
            togglePlay(winID);
        else if ((type == IWindowListener.ControlType.Control_Lock) &&
                (playbackListener != null))
            playbackListener.onClickLock(winID);
    }

    /**
     * Toolbar button 0 flashes while the window is zoomed past 1x and stops at 1x or below.
     */
    @Override
    public void onEZooming(int winID, float scale)
    {
        super.onEZooming(winID, scale);
        if (playWindow != null)
            if (scale <= 1.0F)
                playWindow.stopToolbarBtnFlash(winID, 0, IWindowComponent.FlashMode.Normal);
            else
                playWindow.startToolbarBtnFlash(winID, 0, IWindowComponent.FlashMode.Normal);
    }

    /**
     * Move-begin is forwarded only when fish-eye is off and the control is not locked.
     */
    @Override
    public void onMoveWindowBegin(int winID)
    {
        super.onMoveWindowBegin(winID);
        if ((!isFishEyeEnabled) && (!isLocked) &&
                (playbackListener != null))
            playbackListener.onMoveWindowBegin(winID);
    }

    /**
     * The listener's answer decides the result; without a listener, the base class's answer is
     * returned.
     */
    @Override
    public boolean onMoveWindowEnd(int winID, float offsetX, float offsetY)
    {
        super.onMoveWindowEnd(winID, offsetX, offsetY);
        return playbackListener != null ? playbackListener.onMoveWindowEnd(winID, offsetX, offsetY) : super.onMoveWindowEnd(winID, offsetX, offsetY);
    }

    @Override
    public void onMovingWindow(int winID, float offsetX, float offsetY)
    {
        super.onMovingWindow(winID, offsetX, offsetY);
        if (playbackListener != null)
            playbackListener.onMovingWindow(winID, offsetX, offsetY);
    }

    /**
     * Forwards the end of play as onLocalPlayFinished after the base class handles it.
     */
    @Override
    public void onPlayFinished(int winID)
    {
        super.onPlayFinished(winID);
        if (playbackListener != null)
            playbackListener.onLocalPlayFinished(winID);
    }

    /**
     * Forwards player time after the base class handles it.
     */
    @Override
    public void onPlayerTime(int winID, Time t) {
        super.onPlayerTime(winID, t);
        if (playbackListener != null)
            playbackListener.onPlayerTime(winID, t);
    }

    /**
     * Forwards selection changes after the base class handles it.
     */
    @Override
    public void onSelectWinIndexChange(int oldWinID, int newWinID)
    {
        super.onSelectWinIndexChange(oldWinID, newWinID);
        if (playbackListener != null)
            playbackListener.onSelectWinIndexChange(oldWinID, newWinID);
    }

    /**
     * On a zoomed window, a double click resets zoom, stops the flash and returns true. Otherwise
     * a click value of 1 leaves fish-eye, timers stop when currentChannel differs from this
     * window, and the method returns false.
     */
    @Override
    public boolean onWindowDBClick(int winID, int click)
    {
        boolean result = true;
        if (playWindow.getScale(winID) > 1.0F) {
            playWindow.setIdentity(winID);
            playWindow.stopToolbarBtnFlash(winID, 0, IWindowComponent.FlashMode.Normal);
        } else {
            if ((click == 1) &&
                    (isFishEyeEnabled)) {
                exitFishEye(false);
            }

            if (currentChannel != winID) {
                stopTimers();
            }
            result = false;
        }
        return result;
    }

    @Override
    public void onWindowSelected(int winID) {
        super.onWindowSelected(winID);
        if (playbackListener != null)
            playbackListener.onWindowSelected(winID);
    }
}
