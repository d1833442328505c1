/*
 * Plays recorded video in the windows of a play-window grid. A start method looks up the channel
 * and device, then runs one RecordFileQueryTask per window. The query callback stores a
 * PlaybackState on the window and opens a DirectPBCamera spanning the found recordings. Seek,
 * speed, pause, frame-step and fish-eye calls then act on that window's player, either
 * asynchronously or synchronously with results sent to the listener, depending on playMode. The
 * start methods, the callback, and the stop and clear paths share the runningTasks map under
 * taskLock, while playNext drains the static pendingRequests queue one entry per call.
 */
package com.mm.android.direct.door.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.commonmodule.widget.timebar.DateSeekBar;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.playback.RecordFileQueryTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@SuppressLint("UseSparseArrays")
public class PlaybackController extends PlayWindowControl implements PlaybackCallbacks.ResetListener, RecordFileQueryTask.RecordQueryCallback {
    public static int sessionCount = 0;
    /**
     * Static, so every controller instance shares one queue; playNext takes entries from the
     * front, one per call.
     */
    public static List<PlaybackRequest> pendingRequests = new ArrayList<PlaybackRequest>();
    private PlaybackListener listener4;
    private boolean locked = false;
    private boolean opened = false;
    private boolean fishEyeOn = false;
    private int playMode = 0;     // 0: 异步调用播放器, 其他: 同步调用并回调结果
    /**
     * Holds at most one query task per window index, because a second start on the same window
     * replaces the map entry; each access is wrapped in synchronized (taskLock).
     */
    private Map<Integer, RecordFileQueryTask> runningTasks = new HashMap<Integer, RecordFileQueryTask>();
    /**
     * A zero-length array that serves only as the monitor guarding runningTasks.
     */
    private byte[] taskLock = new byte[0];

    /**
     * Moves a requested time in epoch seconds onto recorded footage and returns -1 when that
     * cannot be done. With files [100–200] and [300–400]: 50 gives 100, 150 gives 150, 250 gives
     * 300 (the next file's start), and 450 gives -1. The loop relies on the files being in time
     * order.
     */
    public long adjustToRecordTime(long time, PlaybackState playbackState) {
        if (playbackState == null) {
            return -1;
        }
        List<NET_RECORDFILE_INFO> recordFiles = playbackState.getRecordFiles();
        if (recordFiles == null || recordFiles.size() == 0) {
            return -1;
        }
        // A time before the first recording snaps forward to the start of that recording.
        if (time < TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime)) {
            return TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime);
        }
        // A time after the end of the last recording has no later footage to snap to.
        if (time > TimeUtils.netTimeToEpochSeconds(recordFiles.get(recordFiles.size() - 1).endtime)) {
            return -1;
        } else {
            for (int i = 0; i < recordFiles.size(); i++) {
                NET_RECORDFILE_INFO current = recordFiles.get(i);
                // Both bounds are inclusive, so a time equal to a file's start or end is returned
                // unchanged.
                if (time < TimeUtils.netTimeToEpochSeconds(current.starttime)
                        || time > TimeUtils.netTimeToEpochSeconds(current.endtime)) {
                    if (i < recordFiles.size() - 1) {
                        NET_RECORDFILE_INFO next = recordFiles.get(i + 1);
                        // The time is in the gap between this file and the next, so it jumps ahead
                        // to where the next file starts.
                        if (time > TimeUtils.netTimeToEpochSeconds(current.endtime)
                                && time < TimeUtils.netTimeToEpochSeconds(next.starttime)) {
                            return TimeUtils.netTimeToEpochSeconds(next.starttime);
                        }
                    }
                } else {
                    return time;
                }
            }
        }
        return -1;
    }

    /**
     * Tasks are cancelled before the windows are cleared and the listener is dropped, so a late
     * query callback cannot open a camera on a window being torn down; the superclass releases
     * last.
     */
    @Override
    public void release3() {
        cancelAllTasks();
        clearWindows();
        listener4 = null;
        super.release3();
    }

    /**
     * Sets the speed badge in toolbar slot index. The image is made visible first and then hidden
     * again for normal speed 1.0. Speeds 1/2, 1/4, 1/8, 2, 4 and 8 each register and show their
     * own drawable under a string key. Any other speed leaves the badge visible with whatever
     * image it last had.
     */
    public void updateSpeedIcon(int windowIndex, int index, float speed) {
        playWindow.setToolbarImageVisible(windowIndex, index, View.VISIBLE);
        if (speed == 1.0f) {
            playWindow.setToolbarImageVisible(windowIndex, index, View.GONE);
        } else if (speed == 0.5f) {
            playWindow.setToolbarImage("R.drawable.playback_1_2x_h",
                    R.drawable.playback_1_2x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_1_2x_h");
        } else if (speed == 0.25f) {
            playWindow.setToolbarImage("R.drawable.playback_1_4x_h",
                    R.drawable.playback_1_4x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_1_4x_h");
        } else if (speed == 0.125f) {
            playWindow.setToolbarImage("R.drawable.playback_1_8x_h",
                    R.drawable.playback_1_8x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_1_8x_h");
        } else if (speed == 2.0f) {
            playWindow.setToolbarImage("R.drawable.playback_2x_h",
                    R.drawable.playback_2x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_2x_h");
        } else if (speed == 4.0f) {
            playWindow.setToolbarImage("R.drawable.playback_4x_h",
                    R.drawable.playback_4x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_4x_h");
        } else if (speed == 8.0f) {
            playWindow.setToolbarImage("R.drawable.playback_8x_h",
                    R.drawable.playback_8x_h);
            playWindow.showToolbarImage(windowIndex, index, "R.drawable.playback_8x_h");
        }
    }

    /**
     * Starts a record query for a channel found through ChannelManager and DeviceDbManager. If
     * either lookup fails, it reports error 20001 to the listener and starts no task.
     */
    public void startDevicePlayback(int windowIndex, int channelId, NET_TIME start, NET_TIME end,
                                    int streamType, boolean autoStart) {
        LogHelper.d("playback", "time:" + start.toString() + "," + end.toString(), null);
        ChannelInfo channel = ChannelManager.getInstance().getChannelById(channelId);
        if (channel == null) {
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
        if (device == null) {
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        // Registers this controller with PlaybackCallbacks before the task runs, so playNext can
        // be reached while the query is in progress.
        PlaybackCallbacks.setResetListener(this);
        RecordFileQueryTask task = new RecordFileQueryTask(windowIndex, device,
                channel, start, end, streamType, this, autoStart, null);    ////查找回放文件
        // The task is stored before execute() so that stopStream or cancelAllTasks can cancel it
        // at once; the callback removes it again when it finishes.
        synchronized (taskLock) {
            runningTasks.put(windowIndex, task);    ///////将回放窗口的回放线程添加到map
        }
        task.execute();
    }

    /**
     * Starts a record query for a channel stored in the account's database. Callers pass the
     * channel id offset by 1000000, so 1000005 is looked up as entity id 5. Each of the four
     * lookup or conversion steps can fail, and each failure reports error 20001 and returns.
     */
    public void startChannelPlayback(int windowIndex, int channelId, NET_TIME start,
                                     NET_TIME end, int streamType, boolean autoStart, Context context, String accountName) {
        LogHelper.d("playback", "time:" + start.toString() + "," + end.toString(), null);
        ChannelDao channelDao = ChannelDao.getInstance(context, accountName);
        ChannelEntity channelEntity = channelDao.getChannelEntityById(channelId - 1000000);
        if (channelEntity == null) {
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        ChannelInfo channel = channelEntity.toChannel();
        if (channel == null) {
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        DeviceDao deviceDao = DeviceDao.getInstance(context, accountName);
        // The device is found through the serial number stored on the channel entity rather than
        // by id.
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channel.getEntity().getDeviceSN());
        if (deviceEntity == null) {////deviceEntity为null表示未找到对应的设备信息
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        Device device = deviceEntity.toDevice();
        if (device == null) {
            if (listener4 != null) {
                listener4.onError(windowIndex, 20001);
            }
            return;
        }
        PlaybackCallbacks.setResetListener(this);
        // The stored password is decrypted with the account's AES key before it goes to the query
        // task, which receives the Device object as it stands after this call.
        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getAesKey(), device.getPassWord()));
        RecordFileQueryTask task = new RecordFileQueryTask(windowIndex, device, channel,
                start, end, streamType, this, autoStart, null);
        synchronized (taskLock) {
            runningTasks.put(windowIndex, task);
        }
        task.execute();                             ////执行RecordFileQueryTask类中异步任务
    }

    /**
     * Runs when a record query finishes. On success it builds the window's PlaybackState and opens
     * the camera. On an error code or an empty file list it reports the error to the listener
     * instead. Either way, the task is removed from runningTasks at the end.
     */
    @Override
    public void onRecordQueryReady(int error, int windowIndex, Device device, ChannelInfo channel,
                                   List<NET_RECORDFILE_INFO> recordFiles, int streamType,
                                   int autoStart, boolean receiveAlarm, String recordType,
                                   long fileLength) {

        if (error == 0 && recordFiles != null && recordFiles.size() > 0) {
            NET_TIME min = recordFiles.get(0).starttime;
            NET_TIME max = recordFiles.get(recordFiles.size() - 1).endtime;
            NET_TIME start = min;
            NET_TIME end = max;
            // Swaps the bounds if the first start is later than the last end, so start is never
            // after end.
            if (TimeUtils.compareTime(min, max) > 0) {
                start = max;
                end = min;
            }
            Date minDate = TimeUtils.netTimeToDate(start);
            Date maxDate = TimeUtils.netTimeToDate(end);

            PlaybackState ps = new PlaybackState();
            ps.setDate(TimeUtils.netTimeToDayStart(start));
            ps.setRecordFiles(recordFiles);
            // Progress is the number of seconds from the state's start date to the earliest
            // recording; if that date is midnight and the footage begins at 08:00, it is 28800.
            ps.setProgress((float) (minDate.getTime() - ps.getStartDate().getTime()) / 1000);
            long duration = (maxDate.getTime() - minDate.getTime()) / 1000;
            // A duration of zero is raised to one second so that the scale division below cannot
            // divide by zero.
            if (duration == 0) {
                duration = 1;
            }
            // The scale maps the recorded span onto the full seek-bar length: seek-bar units per
            // second of footage, TOTAL_LENGTH / 7200 for a two-hour span.
            float fspeed = (float) DateSeekBar.TOTAL_LENGTH / duration;
            ps.setScale(fspeed);
            // The state is attached to the window under the "winCell" flag, where later code on
            // that window can read it back.
            playWindow.addFlag(windowIndex, "winCell", ps);
            startPlaybackCamera(windowIndex, device, channel.getNumber(), start, end, streamType);
        } else {
            if (listener4 != null) {
                listener4.onError(windowIndex, error);
            }
        }
        // The task is removed after the camera has started, so isTaskRunning stays true until
        // playback has been requested.
        synchronized (taskLock) {
            runningTasks.remove(windowIndex);
        }
    }

    /**
     * Seeks a window to moment, first leaving frame-step mode. A stopped player is restarted
     * first, with audio if it is enabled. A paused player is resumed after the seek. The listener
     * then gets status 0.
     */
    public void playAtTime(int windowIndex, long moment) {
        if (playWindow != null && playWindow.getCamera(windowIndex) != null) {
            resumeFrameStep(windowIndex);
            int playerStatus = playWindow.getPlayerStatus(windowIndex);
            // 1: 已停止, 2: 已暂停
            if (playerStatus == 1) {
                playWindow(windowIndex);
                if (audioOn) {
                    playWindow.playAudio(windowIndex);
                }
            }
            // After a restart, in async mode the seek is queued right after playAsync; in sync mode
            // it follows the completed play.
            seekTo(windowIndex, new Time(moment));
            // playerStatus was read before the seek, so this test reflects the state the window
            // was in when the call began.
            if (playerStatus == 2) {
                resumePlay(windowIndex);
            }
            if (listener4 != null) {
                listener4.onStatusChanged(windowIndex, 0);
            }
        }
    }

    /**
     * Creates a DirectPBCamera bounded by the start and end converted to epoch seconds, attaches
     * it to the window and plays it. Without a play window, it reports result -1 for the play
     * operation (code 0).
     */
    public void startPlaybackCamera(int windowIndex, Device device, int channel, NET_TIME start,
                                    NET_TIME end, int streamType) {
        if (playWindow == null) {
            if (listener4 != null) {
                listener4.onPlayerResult(windowIndex, -1, 0);
            }
            return;
        }
        DirectPBCamera camera = new DirectPBCamera();
        camera.channel = channel;
        camera.streamType = streamType;
        camera.beginTime = TimeUtils.netTimeToEpochSeconds(start);
        camera.endTime = TimeUtils.netTimeToEpochSeconds(end);
        playWindow.addCamera(windowIndex, camera);
        playWindow(windowIndex);
    }

    /**
     * Cancels and removes any query still running for the window before the superclass stops the
     * stream. It then resets the speed badge and tells the listener the window closed with status
     * 1.
     */
    @Override
    public void stopStream(int windowIndex, String cellValue) {
        synchronized (taskLock) {
            if (runningTasks.containsKey(windowIndex)) {
                runningTasks.get(windowIndex).cancel(true);
                runningTasks.remove(windowIndex);
            }
        }
        super.stopStream(windowIndex, cellValue);
        updateSpeedIcon(windowIndex, 2, 1.0f);
        if (listener4 != null) {
            listener4.onWindowClosed(windowIndex);
            listener4.onStatusChanged(windowIndex, 1);
        }
    }

    /**
     * Doubles or halves a playing window's speed within the range 1/8 to 8; a step beyond either
     * limit leaves the speed unchanged. The toolbar label gets a prefix: 0.25 shows "1/4X ", 4
     * shows "4X ", and 1.0 shows no prefix.
     */
    public void changePlaySpeed(int windowIndex, boolean fastly, String speedtv) {
        if (playWindow != null && playWindow.isCameraExist(windowIndex)) {
            resumeFrameStep(windowIndex);
            // Speed changes only apply once the stream has played and the player is not stopped
            // (status 1).
            if (playWindow.isStreamPlayed(windowIndex)
                    && playWindow.getPlayerStatus(windowIndex) != 1) {
                float speed = playWindow.getPlaySpeed(windowIndex);              ///播放速度大小
                if (fastly) {             /////////是否是快进播放
                    if (speed * 2 <= 8) {//快进播放速度限制
                        speed *= 2;
                    }
                } else if (speed / 2 >= 0.125f) {
                    speed /= 2;
                }
                playWindow.setPlaySpeed(windowIndex, speed);
                String speedValue = "";
                // Slow speeds show as a fraction; (int)(1/0.125) gives "1/8X ".
                if ((1 / speed) > 1) {
                    speedValue = "1/" + (int) (1 / speed) + "X ";
                } else if (speed > 1) {
                    speedValue = (int) speed + "X ";
                }
                playWindow.setToolbarText(windowIndex, speedValue + speedtv);
                updateSpeedIcon(windowIndex, 2, speed);
                if (listener4 != null) {
                    listener4.onStatusChanged(windowIndex, 0);
                }
                // Changing speed on a paused player also resumes it, matching the status 0 just
                // sent to the listener.
                if (playWindow.getPlayerStatus(windowIndex) == 2) {
                    resumePlay(windowIndex);
                }
            }
        }
    }

    /**
     * The same object receives the superclass player events and this class's playback callbacks.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        super.setPlayerEventListener(listener);
        this.listener4 = listener;
    }

    /**
     * Starts the first pending request and removes it from the queue, or unregisters this
     * controller from PlaybackCallbacks once the queue is empty. Ids of 1000000 and above go to
     * the account-database path with the app context and user name; lower ids go to the
     * device-manager path.
     */
    @Override
    public void playNext() {
        if (pendingRequests.size() != 0) {
            int channelId = pendingRequests.get(0).channelId;
            if (channelId >= 1000000) {
                startChannelPlayback(pendingRequests.get(0).window, channelId, pendingRequests.get(0).startTime, pendingRequests.get(0).endTime,
                        pendingRequests.get(0).streamType, pendingRequests.get(0).autoStart, ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            } else {
                startDevicePlayback(pendingRequests.get(0).window, channelId, pendingRequests.get(0).startTime, pendingRequests.get(0).endTime,
                        pendingRequests.get(0).streamType, pendingRequests.get(0).autoStart);
            }
            // The entry is removed only after the start call returns, so the start call still sees
            // it at the head of the queue.
            pendingRequests.remove(0);
        } else {
            PlaybackCallbacks.clearResetListener();
        }
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Cancels every stored task with interruption and empties the map while holding the lock, so
     * no start or callback can change the map halfway through.
     */
    public void cancelAllTasks() {
        synchronized (taskLock) {
            Iterator<Entry<Integer, RecordFileQueryTask>> iter = runningTasks.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<Integer, RecordFileQueryTask> entry = iter.next();
                RecordFileQueryTask task = entry.getValue();
                task.cancel(true);
            }
            runningTasks.clear();
        }
    }

    /**
     * Only stores mode as playMode, which selects whether later player calls are async (0) or
     * synchronous with results sent to the listener.
     */
    public void takeSnapshot(int mode) {
        playMode = mode;
    }

    /**
     * Acts on the currently selected window, not on a passed index. It turns fish-eye off,
     * restores e-zoom, optionally resumes the window, and notifies the listener. It does nothing
     * when fish-eye is already off.
     */
    public void exitFishEye(boolean isResumePlay) {
        int windowIndex = playWindow.getSelectedWindowIndex();
        if (fishEyeOn) {
            playWindow.disableFishEye(windowIndex);
            playWindow.enableEZoom(windowIndex);
            if (isResumePlay) {
                playWindow.resumeWindow(windowIndex);
            }
            fishEyeOn = false;
            if (listener4 != null) {
                listener4.onFishEyeChanged(fishEyeOn);
            }
        }
    }

    /**
     * True from the start call until the query callback or a cancel removes the window's task.
     */
    public boolean isTaskRunning(int windowIndex) {
        synchronized (taskLock) {
            return runningTasks.containsKey(windowIndex);
        }
    }

    /**
     * Tasks are cancelled before the superclass clears the windows. After clearing, only the cells
     * on the current page get their speed badges reset: page 2 with 4 cells per page covers
     * indexes 8 to 11. The listener then receives -1 as an "all windows" index.
     */
    @Override
    public void clearWindows() {
        cancelAllTasks();
        if (fishEyeOn) {
            exitFishEye(false);
        }
        super.clearWindows();
        int begin = playWindow.getCurrentPage() * playWindow.getPageCellNumber();
        int end = begin + playWindow.getPageCellNumber();
        for (int i = begin; i < end; i++) {
            updateSpeedIcon(i, 2, 1.0f);
        }
        if (listener4 != null) {
            listener4.onWindowClosed(-1);
            listener4.onStatusChanged(-1, 1);
        }
    }

    /**
     * Toggles the window's player and reports the resulting status to the listener: 2 after
     * pausing a playing window, 1 for an unknown status, and 0 otherwise. Frame-step mode takes
     * priority over the player status: it is left first, and a stopped player is restarted.
     */
    public void replayWindow(int windowIndex) {
        if (playWindow != null && playWindow.getCamera(windowIndex) != null) {
            int statusCode = 0;
            int playerStatus = playWindow.getPlayerStatus(windowIndex);
            boolean framePlay = playWindow.getFlag(windowIndex, "framePlay") != null ? (Boolean) playWindow
                    .getFlag(windowIndex, "framePlay") : false;
            // 0: 播放中, 1: 已停止, 2: 已暂停
            if (framePlay) {
                resumeFrameStep(windowIndex);
                if (playerStatus == 1) {
                    playWindow(windowIndex);
                    if (audioOn) {
                        playWindow.playAudio(windowIndex);
                    }
                }
            } else if (playerStatus == 0) {
                pauseWindow(windowIndex);
                statusCode = 2;
            } else if (playerStatus == 2) {
                resumePlay(windowIndex);
            } else if (playerStatus == 1) {
                // A stopped RTSPCamera is not replayed here; it is handed to the listener through
                // onReplayRtsp.
                if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
                    LogHelper.d("blue", "paas replay", null);
                    // A stopped RTSP camera is handed to the listener to reconnect.
                    if (listener4 != null) {
                        listener4.onReplayRtsp(windowIndex);
                    }
                } else {
                    playWindow(windowIndex);
                }
                if (audioOn) {
                    playWindow.playAudio(windowIndex);
                }
            } else {
                statusCode = 1;
            }
            if (listener4 != null) {
                listener4.onStatusChanged(windowIndex, statusCode);
            }
        }
    }

    /**
     * Advances a window by one frame, unless there is no camera or the player is stopped. It marks
     * the window with the "framePlay" flag, which resumeFrameStep and replayWindow check later.
     * The speed badge is reset and the listener gets status 2.
     */
    public void playNextFrame(int windowIndex) {
        if (playWindow == null || !playWindow.isCameraExist(windowIndex)
                || playWindow.getPlayerStatus(windowIndex) == 1) {
            return;
        }
        playWindow.playNextFrame(windowIndex);
        playWindow.addFlag(windowIndex, "framePlay", true);
        updateSpeedIcon(windowIndex, 2, 1.0f);
        if (listener4 != null) {
            listener4.onStatusChanged(windowIndex, 2);
        }
    }

    /**
     * Turns fish-eye on or off for a window whose stream has played. The listener is told the new
     * state even when enabling fails and the state stays off.
     */
    public void toggleFishEye(int windowIndex) {
        if (playWindow == null || !playWindow.isStreamPlayed(windowIndex)) {
            return;
        }
        if (fishEyeOn) {
            playWindow.disableFishEye(windowIndex);
            playWindow.enableEZoom(windowIndex);
            playWindow.resumeWindow(windowIndex);
            fishEyeOn = false;
        } else {
            // When enabling succeeds, zoom is reset, e-zoom is turned off and the window is
            // maximised.
            if (playWindow.enableFishEye(windowIndex)) {
                playWindow.setIdentity(windowIndex);
                playWindow.disableEZoom(windowIndex);
                playWindow.maximizeWindow(windowIndex);
                fishEyeOn = true;
            }
        }
        if (listener4 != null) {
            listener4.onFishEyeChanged(fishEyeOn);
        }
    }

    /**
     * In async mode the pause is only queued. In sync mode its error code goes to the listener
     * with operation code 2.
     */
    public void pauseWindow(int windowIndex) {
        if (playMode == 0) {
            playWindow.pauseAsync(windowIndex);
        } else {
            int err = playWindow.pause(windowIndex);
            if (listener4 != null) {
                listener4.onPlayerResult(windowIndex, err, 2);
            }
        }
    }

    /**
     * Maps toolbar controls to actions: Open fires onStreamError once until opened is cleared
     * through setOpened, Reflash reports onPlayStopped, Replay toggles the window, and Lock
     * forwards to the listener.
     */
    @Override
    public void onControlClick(int windowIndex, IWindowListener.ControlType controlType) {
        if (controlType == IWindowListener.ControlType.Control_Open) {
            if (!locked && !opened) {
                opened = true;
                if (listener4 != null) {
                    listener4.onStreamError(windowIndex);
                }
            }
        } else if (controlType == IWindowListener.ControlType.Control_Reflash) {
            if (listener4 != null) {
                listener4.onPlayStopped(windowIndex);
            }
        } else if (controlType == IWindowListener.ControlType.Control_Replay) {
            replayWindow(windowIndex);
        } else if (controlType == IWindowListener.ControlType.Control_Lock) {
            if (listener4 != null) {
                listener4.onLock(windowIndex);
            }
        }
    }

    /**
     * The toolbar button in slot 0 flashes while the window is zoomed in (factor above 1) and
     * stops flashing at or below normal size.
     */
    @Override
    public void onEZooming(int index, float factor) {
        super.onEZooming(index, factor);
        if (playWindow != null) {
            if (factor <= 1.0f) {
                playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
            } else {
                playWindow.startToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
            }
        }
    }

    /**
     * Drag starts are forwarded only when fish-eye is off and the controller is not locked.
     */
    @Override
    public void onMoveWindowBegin(int windowIndex) {
        super.onMoveWindowBegin(windowIndex);
        if (!fishEyeOn && !locked && listener4 != null) {
            listener4.onMoveWindowBegin(windowIndex);
        }
    }

    /**
     * The listener's answer decides the result; without a listener, the superclass's answer is
     * returned.
     */
    @Override
    public boolean onMoveWindowEnd(int windowIndex, float factor, float angle) {
        super.onMoveWindowEnd(windowIndex, factor, angle);
        return listener4 != null ? listener4.onMoveWindowEnd(windowIndex, factor, angle) : super
                .onMoveWindowEnd(windowIndex, factor, angle);
    }

    @Override
    public void onMovingWindow(int windowIndex, float factor, float angle) {
        super.onMovingWindow(windowIndex, factor, angle);
        if (listener4 != null) {
            listener4.onMovingWindow(windowIndex, factor, angle);
        }
    }

    @Override
    public void onPlayFinished(int windowIndex) {
        super.onPlayFinished(windowIndex);
        if (listener4 != null) {
            listener4.onPlayFinished(windowIndex);
        }
    }

    @Override
    public void onPlayerTime(int windowIndex, Time moment) {
        super.onPlayerTime(windowIndex, moment);
        if (listener4 != null) {
            listener4.onTime(windowIndex, moment);
        }
    }

    @Override
    public void onSelectWinIndexChange(int windowIndex, int oldIndex) {
        super.onSelectWinIndexChange(windowIndex, oldIndex);
        if (listener4 != null) {
            listener4.onSelectWinIndexChange(windowIndex, oldIndex);
        }
    }

    /**
     * A double click returns a zoomed-in window to normal size and stops the zoom flash. The
     * method always returns true and does not call the superclass.
     */
    @Override
    public boolean onWindowDBClick(int windowIndex, int cellIndex) {
        if (playWindow.getScale(windowIndex) > 1.0f) {
            playWindow.setIdentity(windowIndex);
            playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
        }
        return true;
    }

    @Override
    public void onWindowSelected(int windowIndex) {
        super.onWindowSelected(windowIndex);
        if (listener4 != null) {
            listener4.onWindowSelected(windowIndex);
        }
    }

    /**
     * Seeks asynchronously in mode 0. Otherwise it seeks synchronously and reports the error with
     * operation code 4.
     */
    private void seekTo(int windowIndex, Time moment) {
        if (playMode == 0) {
            playWindow.seekAsync(windowIndex, moment);
        } else {
            int err = playWindow.seek(windowIndex, moment);
            if (listener4 != null) {
                listener4.onPlayerResult(windowIndex, err, 4);
            }
        }
    }

    /**
     * Leaves frame-step mode if the "framePlay" flag is set, returning the player to continuous
     * frames and clearing the flag; a missing flag counts as false.
     */
    private void resumeFrameStep(int windowIndex) {
        boolean framePlay = playWindow.getFlag(windowIndex, "framePlay") != null ? (Boolean) playWindow
                .getFlag(windowIndex, "framePlay") : false;
        if (framePlay) {
            playWindow.playContinuousFrame(windowIndex);
            playWindow.addFlag(windowIndex, "framePlay", false);
        }
    }

    /**
     * Plays asynchronously in mode 0. Otherwise it plays synchronously and reports the error with
     * operation code 0.
     */
    private void playWindow(int windowIndex) {
        if (playMode == 0) {
            playWindow.playAsync(windowIndex);
        } else {
            int err = playWindow.play(windowIndex);
            if (listener4 != null) {
                listener4.onPlayerResult(windowIndex, err, 0);
            }
        }
    }

    /**
     * Resumes asynchronously in mode 0. Otherwise it resumes synchronously and reports the error
     * with operation code 3.
     */
    private void resumePlay(int windowIndex) {
        if (playMode == 0) {
            playWindow.resumeAsync(windowIndex);
        } else {
            int err = playWindow.resume(windowIndex);
            if (listener4 != null) {
                listener4.onPlayerResult(windowIndex, err, 3);
            }
        }
    }
}
