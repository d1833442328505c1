/*
 * Sits between a multi-window video PlayWindow and a screen-level PlayerEventHandler. It takes the
 * window's player and gesture callbacks, keeps each cell's overlay (open, refresh, replay and lock
 * buttons, wait progress, toolbar text, render surface) in step through applyWindowState, and
 * forwards selected events to the registered listener. It also takes single or timed bursts of
 * snapshots on a java.util.Timer, starts recordings and saves thumbnails to external storage. It
 * keeps one audio on/off flag that follows the selected window. For direct device cameras it
 * writes per-channel stream timings and resolution into an application-wide map keyed by device
 * IP, then channel number. setPlayWindow has to come before the stream callbacks, applyWindowState
 * and the channel lookups, which use playWindow directly; the constructor registers with
 * LoginModule and release3 removes that registration.
 */
package com.mm.android.direct.cctv.playcontrol;

import android.os.Environment;

import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.P2PStatus;
import com.mm.buss.commonmodule.login.LoginListener2;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.uc.CellWindow;
import com.mm.uc.IPlayerEventListener;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PlayWindowControl implements PlayerEventHandler, LoginListener2, IPlayerEventListener, IWindowListener {
    /**
     * User-level audio switch: when true, audio is played only on the selected window, and is
     * reapplied when a window starts playing or the selection moves.
     */
    protected boolean audioOn;
    protected PlayWindow playWindow;
    private PlayerEventHandler listener;
    private MusicTool musicTool;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set when a timed snapshot burst starts and cleared when it ends or stopTimers runs; while
     * true, onSnapshotRequest ignores every new request.
     */
    private boolean timerRunning = false;
    /**
     * Only the value "door" has an effect: it moves snapshots into the door subfolder; any other
     * value keeps the plain snapshot folder.
     */
    private String snapshotDirPrefix = "";
    /**
     * Text placed in front of the timestamp in snapshot file names; setSnapshotPrefix writes this
     * field.
     */
    private String snapshotDirPostfix = "";
    /**
     * Updated by each PeriodicSnapshotTask to the channel of the latest burst.
     */
    public int currentChannel = 0;

    /**
     * Starts with audio off and subscribes to LoginModule events, so each instance must later go
     * through release3 to be unsubscribed.
     */
    protected PlayWindowControl() {
        this.audioOn = false;
        LoginModule.getInstance().addListener(this);
    }

    /**
     * Does nothing when there is no play window or the channel's stream is not playing; otherwise
     * reports through listener.onPlayStateChanged whether the image was saved or the SD card is
     * missing.
     */
    private void takeSnapshot(int chn) {
        if (playWindow != null && playWindow.isStreamPlayed(chn)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Date date = new Date();
                // The name has one-second resolution, so two snapshots of the same channel in the
                // same second get the same file name.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String savePath = dateFormat.format(date);
                String path;
                // The path is storage root, then "/snapshot/" or "/snapshot/door/", then
                // snapshotDirPostfix, then 14 timestamp digits and ".jpg"; with postfix "cam1_"
                // the name is "cam1_" plus the timestamp.
                if ("door".equals(snapshotDirPrefix)) {
                    path = StorageUtils.getExternalStoragePath() + "/snapshot/door/" + snapshotDirPostfix + savePath + ".jpg";
                } else {
                    path = StorageUtils.getExternalStoragePath() + "/snapshot/" + snapshotDirPostfix + savePath + ".jpg";
                }

                // snapShot returning 1 counts as success; only then is the shutter sound played
                // and the path recorded on the window.
                if (playWindow.snapShot(chn, path) == 1) {
                    if (musicTool != null) {
                        musicTool.play(0, 0); //snapshot sound.
                    }

                    // Stores the latest snapshot path on the window under the "snapshotPath" key,
                    // where other code on the window can look it up.
                    playWindow.addFlag(chn, "snapshotPath", path);

                    if (listener != null) {
                        listener.onPlayStateChanged(true, R.string.preview_snapshot_failed);
                    }
                } else {
                    if (listener != null) {
                        listener.onPlayStateChanged(false, R.string.preview_snapshot_failed);
                    }
                }
            } else if (listener != null) {
                listener.onPlayStateChanged(false, R.string.common_msg_no_sdcard);
            }
        }
    }

    /**
     * Maps the mode to a burst length in seconds: 1 gives 3, 2 gives 5, any other value gives 0,
     * and a task with limit 0 stops on its first run without taking a picture.
     */
    private void startSnapshotTimer(int mode, int channelID) {
        int itv = 0;
        switch (mode) {
            case 1:
                itv = 3;
                break;
            case 2:
                itv = 5;
                break;
            default:
                break;
        }

        // Starts only for a playing channel and only when no task exists, so a second call while a
        // burst is running does nothing.
        if (playWindow != null && playWindow.isStreamPlayed(channelID) && (null == timerTask)) {
            timerRunning = true;
            timer = new Timer();
            timerTask = new PeriodicSnapshotTask(itv, channelID);
            // Fires at once and then every second on the Timer's own thread, so takeSnapshot and
            // its listener callbacks run off the caller's thread; mode 1 therefore yields
            // snapshots at 0, 1 and 2 seconds.
            timer.scheduleAtFixedRate(timerTask, 0, 1 * 1000);
        }
    }

    /**
     * Turns a camera's channel into the key ChannelManager uses. Split-screen stream types map to
     * a negative group index, and any other type uses the channel number as it is.
     */
    public ChannelInfo findChannelInfo(DirectBaseCamera camera) {
        ChannelInfo chninfo;

        int chn = camera.channel;
        // split-screen preview streams are stored under a negative group index
        if (camera.streamType == 7) {
            // Stream type 7 groups channels by four: channel 5 gives -(5/4+1) = -2. Type 10 groups
            // by sixteen: channel 5 gives -(0+1) = -1.
            chn = -(chn / 4 + 1);
        } else if (camera.streamType == 10) {
            chn = -(chn / 16 + 1);
        }
        // The camera's device ID must be a decimal integer, or parseInt throws
        // NumberFormatException.
        int devid = Integer.parseInt(camera.loginParam.deviceID);
        chninfo = ChannelManager.getInstance().getChannel(devid, chn);
        return chninfo;
    }

    /**
     * Drops the listener and sound tool so later callbacks notify no one, and unsubscribes from
     * LoginModule to balance the constructor.
     */
    protected void release3() {
        this.listener = null;
        this.musicTool = null;
        LoginModule.getInstance().removeListener(this);
    }

    /**
     * A positive media value starts a timed burst whose length comes from startSnapshotTimer; zero
     * or a negative value takes one snapshot now.
     */
    public void onSnapshotRequest(int media, int chn) {
        // Requests made during a running burst are dropped, not queued.
        if (timerRunning) {
            return;
        }

        if (0 < media) {
            startSnapshotTimer(media, chn);
        } else {
            takeSnapshot(chn);
        }
    }

    /**
     * stop stream at window "win" with hint
     *
     * @param win  : window id
     * @param hint : string hint, if it is null, won't change. if it is a empty
     *             string, and will replace with a empty string if it is not ,
     *             will replace current hint.
     */
    public void stopStream(int win, String hint) {
        // Unlike stopWindowStream, this removes the camera from the window and returns it to the
        // NORMAL state, with the open button visible and the render surface hidden.
        if (playWindow != null) {
            playWindow.stopAsync(win);
            playWindow.stopRecord(win);
            playWindow.removeCamera(win);
            playWindow.stopAudio(win);
            applyWindowState(WIN_STATES.NORMAL, win, hint);
        }
    }

    public void showRefresh(int win, String hint, int errCode) {
        if (playWindow != null) {
            // Packs the error code after "&&" so applyWindowState stores "hint&&code" as the
            // window tag and shows only the hint; a null hint becomes the text "null" through
            // string concatenation.
            applyWindowState(WIN_STATES.REFRESH, win, hint + "&&" + errCode);
        }
    }

    @Override
    public void onOperationResult(int opcode, boolean success, int resId) {
    }

    /**
     * @param win  : window
     * @param hint : string hint, if it is null, won't change. if it is a empty
     *             string, and will replace with a empty string if it is not ,
     *             will replace current hint.
     */
    public void applyWindowState(WIN_STATES state, int win, String hint) {
        // Needs playWindow to be set; a window index with no cell does nothing.
        String[] hints = null;
        if (hint != null) {
            // the hint may carry extra data after "&&"
            hints = hint.split("&&");
            hint = hints[0];
        }

        if (playWindow.getWindow(win) != null) {

            // The tag is only written when extra data follows "&&", so a plain hint keeps the
            // cell's previous tag, and text after a second "&&" is dropped.
            if (hint != null && hints.length > 1) {
                playWindow.getWindow(win).setTag(hint + "&&" + hints[1]);
            }

            // Each state hides every overlay except its own marker and decides whether the render
            // surface is shown. PROGRESS ignores the hint and clears the toolbar text, and REPLAY
            // leaves the text unchanged.
            switch (state) {
                case NORMAL:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).showOpenBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }

                    playWindow.hidePlayRander(win);
                    break;
                // REFRESH keeps the render surface visible behind the refresh button and leaves
                // the help-back view as it was.
                case REFRESH:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).showRefreshBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }
                    playWindow.showPlayRander(win);
                    break;
                case NONE:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }
                    playWindow.hidePlayRander(win);
                    break;
                case PROGRESS:
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).showWaitProgress();
                    playWindow.cleanToolbarText(win);
                    playWindow.showPlayRander(win);
                    break;
                case PLAYING:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).hideReplayBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }
                    playWindow.showPlayRander(win);
                    break;
                case REPLAY:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).showReplayBtn();

                    playWindow.showPlayRander(win);
                    break;

                case LOCK:
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideOpenBtn();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).showLockBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }
                    playWindow.showPlayRander(win);
                    break;
                // Behaves like NORMAL; every current WIN_STATES value has its own case, so this
                // runs only for a value added later.
                default:
                    playWindow.getWindow(win).hideWaitProgress();
                    playWindow.getWindow(win).hideRefreshBtn();
                    playWindow.getWindow(win).hideHelpBack();
                    playWindow.getWindow(win).hideReplayBtn();
                    playWindow.getWindow(win).hideLockBtn();
                    playWindow.getWindow(win).showOpenBtn();
                    if (hint != null) {
                        playWindow.setToolbarText(win, hint);
                    }
                    playWindow.hidePlayRander(win);
                    break;
            }
        }
    }

    public void setPlayerEventListener(PlayerEventHandler _listener) {
        this.listener = _listener;
    }

    public void setMusicTool(MusicTool musicTool) {
        this.musicTool = musicTool;
    }

    public void setPlayWindow(PlayWindow _playWindow) {
        this.playWindow = _playWindow;
    }

    /**
     * Drops every channel entry stored for this device id in the application's device channel
     * table, so its recorded stream data starts fresh on reconnect.
     */
    @Override
    public void onDeviceDisconnected(String id, int chn, int errorcode) {
        System.out.println("devIp" + id);
        MyApplication.getInstance().getDeviceChannelTable().remove(id);
    }

    @Override
    public void onLogin(String devIp, int channel, String errorCode) {
        if (listener != null) {
            listener.onDeviceDisconnected(devIp, channel, Integer.parseInt(errorCode));
        }
    }

    @Override
    public void onAudioToggled(boolean audioOn) {
    }

    @Override
    public void onWindowSelected(int win_index) {
    }

    @Override
    public void onWindowUnSelected(int win_index) {
    }

    @Override
    public void onSwapCell(int arg0, int arg1) {
    }

    @Override
    public void onStreamSpeed(int channelID, int speed) {
    }

    @Override
    public boolean onEvent(EventType arg0, String arg1, String arg2) {
        return false;
    }

    @Override
    public void onMoveWindowBegin(int win_index) {
        if (null==playWindow)
            return;
    }

    @Override
    public boolean onMoveWindowEnd(int channelID, float OrinX, float orinY) {
        return false;
    }

    @Override
    public void onMovingWindow(int win_index, float orinX, float orinY) {
    }

    @Override
    public boolean onTranslateEnd(int win_index) {
        return false;
    }

    /**
     * The only gesture callback in this class that returns true; every other boolean handler here
     * returns false.
     */
    @Override
    public boolean onTranslateBegin(int win_index) {
        return true;
    }

    @Override
    public void onTranslate(int win_index, float x, float y) {
    }

    @Override
    public void onPlayStateChanged(boolean show, int resId) {
    }

    /**
     * Player results, recording stops and page changes are passed to the listener unchanged when
     * one is set.
     */
    @Override
    public void onPlayerResult(int win_index, int mediaType, int result) {
        if (listener != null) {
            listener.onPlayerResult(win_index, mediaType, result);
        }
    }

    @Override
    public void onPlayStopped(int win_index) {
    }

    @Override
    public void onRecordStop(int channelID, int recordResult) {
        if (listener != null) {
            listener.onRecordStop(channelID, recordResult);
        }
    }

    /**
     * Only stops the window's recording; err is not used.
     */
    public void stopRecording(int win_index, int err) {
        if (playWindow != null) {
            //stop record
            playWindow.stopRecord(win_index);
        }
    }

    @Override
    public void onNetworkDisconnected(int win_index) {
    }

    /**
     * Audio resumes only when the user switched it on and this window is the selected one, so
     * other windows that start playing stay silent.
     */
    public void onWindowPlaying(int win_index, String hintText) {
        if (playWindow != null) {
            if (audioOn && win_index == playWindow.getSelectedWindowIndex()) {
                playWindow.playAudio(win_index);
            }
            applyWindowState(WIN_STATES.PLAYING, win_index, hintText);
            // Electronic zoom is enabled only once the window is playing.
            playWindow.enableEZoom(win_index);
        }
    }

    @Override
    public void onPlayerTime(int win_index, Time curTime) {
    }

    @Override
    public void onNoMorePage(boolean hasMore) {
    }

    @Override
    public void onSlippingBegin(Direction type) {
    }

    @Override
    public void onSlippingEnd(Direction type) {
    }

    @Override
    public void onPageChange(int curPage, int totalPage, int gropIdx) {
        if (listener != null) {
            listener.onPageChange(curPage, totalPage, gropIdx);
        }
    }

    @Override
    public boolean onWindowLongPressing(int win_index, Direction type) {
        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int win_index, Direction type) {
        return false;
    }

    /**
     * Called when the new resolution is detected.
     */
    @Override
    public void onResolutionChanged(int winIndex, int newWidth, int newHeight, int fps) {
        // Records the new resolution as "width*height_fps" (1920, 1080 and 25 become
        // "1920*1080_25") in the shared per-device, per-channel status. RTSP cameras, other camera
        // types, device IDs of 1000000 or more, channels or devices not found, and device types
        // other than 0 and 4 are skipped.
        if (!(playWindow.getCamera(winIndex) instanceof RTSPCamera)) {
            if (!(playWindow.getCamera(winIndex) instanceof DirectBaseCamera)) {
                return;
            }
            DirectBaseCamera dbc = (DirectBaseCamera) playWindow.getCamera(winIndex);
            if (null == dbc) {
                return;
            }
            int channelId = Integer.valueOf(dbc.loginParam.deviceID);
            if (channelId < 1000000) {
                ChannelInfo chn = findChannelInfo(dbc);
                Device dev = DeviceDbManager.getInstance().getDeviceById3(channelId);
                if (chn == null || dev == null) {
                    return;
                }
                int type = dev.getDeviceType();
                if (type == 0 || type == 4) {
                    HashMap<String, HashMap<Integer, P2PStatus>> deviceChannelTable = MyApplication.getInstance()
                            .getDeviceChannelMap();
                    // ip
                    HashMap<Integer, P2PStatus> channeltable;
                    // Gets or creates the channel table for the device IP and the status for the
                    // channel number, and puts both back, so the first event for a channel creates
                    // its entries.
                    if (deviceChannelTable.get(dev.getIp()) == null) {
                        channeltable = new HashMap<Integer, P2PStatus>();
                    } else {
                        channeltable = deviceChannelTable.get(dev.getIp());
                    }
                    // channel
                    P2PStatus status;
                    if (channeltable.get(chn.getNumber()) == null) {
                        status = new P2PStatus();
                    } else {
                        status = channeltable.get(chn.getNumber());
                    }
                    status.setStreamInfo(newWidth + "*" + newHeight + "_" + fps);
                    channeltable.put(chn.getNumber(), status);
                    deviceChannelTable.put(dev.getIp(), channeltable);
                }
            }
        }
    }

    @Override
    public void onStreamStartRequest(int index) {
        // Stamps the time of the stream request in the shared channel status, then moves the
        // window to PROGRESS and tells the listener; the early returns below skip both the state
        // change and the listener.
        if (!(playWindow.getCamera(index) instanceof RTSPCamera)) {
            if (!(playWindow.getCamera(index) instanceof DirectBaseCamera)) {
                return;
            }
            DirectBaseCamera dbc = (DirectBaseCamera) playWindow.getCamera(index);
            if (null == dbc) {
                return;
            }

            int channelId = Integer.valueOf(dbc.loginParam.deviceID);
            if (channelId < 1000000) {
                ChannelInfo chn = findChannelInfo(dbc);
                Device dev = DeviceDbManager.getInstance().getDeviceById3(channelId);
                if (chn == null || dev == null) {
                    return;
                }

                int type = dev.getDeviceType();
                if (type == 0 || type == 4) {
                    HashMap<String, HashMap<Integer, P2PStatus>> deviceChannelTable = MyApplication.getInstance()
                            .getDeviceChannelMap();
                    // device IP
                    HashMap<Integer, P2PStatus> channeltable;
                    if (deviceChannelTable.get(dev.getIp()) == null) {
                        channeltable = new HashMap<Integer, P2PStatus>();
                    } else {
                        channeltable = deviceChannelTable.get(dev.getIp());
                    }
                    // channel
                    P2PStatus status;
                    if (channeltable.get(chn.getNumber()) == null) {
                        status = new P2PStatus();
                    } else {
                        status = channeltable.get(chn.getNumber());
                    }
                    // The start time is stored as punch time; onStreamPlayed stores the play time
                    // beside it in the same status object.
                    status.setPunchTimeValue(System.currentTimeMillis());
                    channeltable.put(chn.getNumber(), status);
                    deviceChannelTable.put(dev.getIp(), channeltable);
                }
            }
        }

        applyWindowState(WIN_STATES.PROGRESS, index, null);
        if (listener != null) {
            listener.onStreamStartRequest(index);
        }
    }

    @Override
    public void onStreamPlayed(int index) {
        // Stamps the moment the stream began playing in the shared channel status before telling
        // the listener. As in onStreamStartRequest, an early return skips the listener call, while
        // RTSP cameras go straight to it.
        if (!(playWindow.getCamera(index) instanceof RTSPCamera)) {
            if (!(playWindow.getCamera(index) instanceof DirectBaseCamera)) {
                return;
            }
            DirectBaseCamera dbc = (DirectBaseCamera) playWindow.getCamera(index);
            if (null == dbc) {
                return;
            }

            int channelId = Integer.valueOf(dbc.loginParam.deviceID);
            if (channelId < 1000000) {
                ChannelInfo chn = findChannelInfo(dbc);
                Device dev = DeviceDbManager.getInstance().getDeviceById3(channelId);
                if (chn == null || dev == null) {
                    return;
                }

                int type = dev.getDeviceType();
                if (type == 0 || type == 4) {
                    HashMap<String, HashMap<Integer, P2PStatus>> deviceChannelTable = MyApplication.getInstance()
                            .getDeviceChannelMap();
                    // device ip
                    HashMap<Integer, P2PStatus> channeltable;
                    if (deviceChannelTable.get(dev.getIp()) == null) {
                        channeltable = new HashMap<Integer, P2PStatus>();
                    } else {
                        channeltable = deviceChannelTable.get(dev.getIp());
                    }
                    // channel number
                    P2PStatus status;
                    if (channeltable.get(chn.getNumber()) == null) {
                        status = new P2PStatus();
                    } else {
                        status = channeltable.get(chn.getNumber());
                    }
                    status.setStreamTimeValue(System.currentTimeMillis());
                    channeltable.put(chn.getNumber(), status);
                    deviceChannelTable.put(dev.getIp(), channeltable);
                }
            }
        }

        if (listener != null) {
            listener.onStreamPlayed(index);
        }
    }

    @Override
    public void onStreamError(int index) {
    }

    @Override
    public boolean onWindowLongPressBegin(int win_index, Direction type) {

        return false;
    }

    @Override
    public boolean onWindowDBClick(int win_index, int count) {
        return false;
    }

    @Override
    public boolean onWindowLongPressed(int win_index) {
        return false;
    }

    @Override
    public void onFrameLost(int win_index) {
    }

    @Override
    public void onFileTime(int win_index, Time startTime, Time endTime) {

    }

    @Override
    public void onPlayFinished(int win_index) {

    }

    /**
     * Saves the current frame of a playing channel as "devId_ch.jpg" under the thumb folder. The
     * same device and channel always give the same path, and the result is not checked or
     * reported.
     */
    public void saveThumbnail(int channelId, String devId, int ch) {
        if (playWindow != null && playWindow.isStreamPlayed(channelId)
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String name = devId + "_" + ch;
            String savePath = StorageUtils.getExternalStoragePath() + "/snapshot/thumb/" + name + ".jpg";
            playWindow.snapShot(channelId, savePath);
        }
    }

    /**
     * Writes snapshotDirPostfix, the text placed before the timestamp in snapshot names, not
     * snapshotDirPrefix.
     */
    public void setSnapshotPrefix(String snapshotDirPrefix) {
        this.snapshotDirPostfix = snapshotDirPrefix;
    }

    /**
     * Returns -1 when there is no play window, no mounted storage or too little free space, and
     * otherwise returns the play window's start result, with 1 meaning success. Each outcome after
     * the play-window check is also reported through listener.onOperationResult, using channelId
     * as the opcode.
     */
    public int startRecordEx(int channelId, String title, int btnId) {
        int result = -1;
        if (playWindow == null) {
            return result;
        }

        if (!StorageUtils.isExternalStorageMounted()) {
            if (listener != null) {
                listener.onOperationResult(channelId, false, R.string.common_msg_no_sdcard);
            }
            return result;
        }

        if (!StorageUtils.hasEnoughStorage()) {
            if (listener != null) {
                listener.onOperationResult(channelId, false, R.string.common_msg_sdcard_full);
            }
            return result;
        }

        // Index 0 is the recording file and index 1 its cover image; the cover is captured before
        // recording starts.
        String[] filePathAndSnapshotPath = StorageUtils.generateRecordFileNames(title);
        playWindow.snapShot(channelId, filePathAndSnapshotPath[1]);

        playWindow.reLoadReocordResource(channelId);

        long availableSize = StorageUtils.getAvailableStorageBytes();
        // Passes the free bytes as the size limit of this recording, and any result other than 1
        // is reported with the card-full message.
        result = playWindow.startRecordEx(channelId, filePathAndSnapshotPath[0], 0, availableSize);
        if (1 != result) {
            if (listener != null) {
                listener.onOperationResult(channelId, false, R.string.common_msg_sdcard_full);
            }
            return result;
        }

        // On success the toolbar button flashes to mark recording, and the cover path is kept
        // under "recordSnapshotPath".
        playWindow.startToolbarBtnFlash(channelId, btnId, IWindowComponent.FlashMode.Normal);

        playWindow.addFlag(channelId, "recordSnapshotPath", filePathAndSnapshotPath[1]);

        if (listener != null) {
            listener.onOperationResult(channelId, true, 0);
        }
        return result;
    }

    /**
     * Same as showRefresh but without an error code, so the tag changes only if hintText already
     * carries "&&".
     */
    public void refreshWindow(int win, String hintText) {
        if (playWindow != null) {
            applyWindowState(WIN_STATES.REFRESH, win, hintText);
        }
    }

    /**
     * Sets the value that decides between the plain and door snapshot folders.
     */
    public void setSnapshotSubdir(String subdir) {
        this.snapshotDirPrefix = subdir;
    }

    /**
     * Follows the same checks and return values as startRecordEx but uses video file names, passes
     * 1 as the third argument and gives no size limit.
     */
    public int startRecord(int win, String hintText, int toolBarId) {
        int result = -1;
        if (playWindow == null) {
            return result;
        }
        if (!StorageUtils.isExternalStorageMounted()) {
            if (listener != null) {
                listener.onOperationResult(win, false, R.string.common_msg_no_sdcard);
            }
            return -1;
        }
        if (!StorageUtils.hasEnoughStorage()) {
            if (listener != null) {
                listener.onOperationResult(win, false, R.string.common_msg_sdcard_full);
            }
            return -1;
        }

        String[] filePathAndSnapshotPath = StorageUtils.generateVideoFileNames(hintText);
        playWindow.snapShot(win, filePathAndSnapshotPath[1]);

        playWindow.reLoadReocordResource(win);
        result = playWindow.startRecord(win, filePathAndSnapshotPath[0], 1);
        if (1 != result) {
            if (listener != null) {
                listener.onOperationResult(win, false, R.string.common_msg_sdcard_full);
            }
            return result;
        }

        playWindow.addFlag(win, "recordSnapshotPath", filePathAndSnapshotPath[1]);
        playWindow.startToolbarBtnFlash(win, toolBarId, IWindowComponent.FlashMode.Normal);
        if (listener != null) {
            listener.onOperationResult(win, true, 0);
        }

        return result;
    }

    /**
     * Stops stream, recording and audio but keeps the camera assigned, and shows REFRESH so the
     * same camera can be restarted; windows without a camera are left alone.
     */
    public void stopWindowStream(int win, String hint) {
        if (playWindow != null && playWindow.getCamera(win) != null) {
            playWindow.stopAsync(win);
            playWindow.stopRecord(win);
            playWindow.stopAudio(win);
            applyWindowState(WIN_STATES.REFRESH, win, hint);
        }
    }

    /**
     * Overlay states a window cell can be put in by applyWindowState.
     */
    public enum WIN_STATES {
        NORMAL, PROGRESS, REFRESH, REPLAY, PLAYING, NONE, LOCK
    }


    /**
     * Closes audio before removing all cameras; audioOn keeps its value, so the next window that
     * plays while selected gets audio again.
     */
    public void clearWindows() {
        if (playWindow != null) {
            playWindow.closeAllAudio();
            playWindow.clearCameras();
        }
    }

    /**
     * Clears timerRunning first so a task run already in progress takes its stop branch, then
     * cancels the task and the timer and drops both references for the next burst.
     */
    public void stopTimers() {
        timerRunning = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Needs playWindow to be set; returns null when the selected window has no camera.
     */
    public ChannelInfo getSelectedChannelInfo() {
        return getWindowChannelInfo(playWindow.getSelectedWindowIndex());
    }

    /**
     * Every window's audio is closed first, so after the call at most the given window plays
     * sound; the listener gets the new state.
     */
    public void toggleAudio(int selection) {
        if (playWindow == null)
            return;

        playWindow.closeAllAudio();
        if (audioOn) {
            audioOn = false;
        } else {
            audioOn = true;
            playWindow.playAudio(selection);
        }

        if (listener != null)
            listener.onAudioToggled(audioOn);
    }

    /**
     * Casts the window's camera to DirectBaseCamera, so any other camera type throws
     * ClassCastException; a window with no camera gives null.
     */
    public ChannelInfo getWindowChannelInfo(int winId) {
        ChannelInfo chninfo = null;

        DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(winId);
        if (camera != null) {
            chninfo = findChannelInfo(camera);
        }

        return chninfo;
    }

    @Override
    public void onSurfaceCreated(CellWindow surfaceView, int win_index) {
    }

    @Override
    public void onReceiveData(int channelID, int recvData) {
    }

    @Override
    public void onSurfaceChanged(CellWindow arg0, int arg1) {
    }

    @Override
    public void onBadFile(int chanenlID) {
    }

    /**
     * Only acts when the index really changes and audio is on: it silences every window, then
     * plays audio on to_idx if the stream in the window playWindow reports as selected is playing.
     */
    @Override
    public void onSelectWinIndexChange(int from_idx, int to_idx) {
        if (from_idx == to_idx) {
            return;
        }

        if (null == playWindow) {
            return;
        }

        if (audioOn) {
            playWindow.closeAllAudio();
            if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
                playWindow.playAudio(to_idx);
            }
        }
    }

    @Override
    public void onMaximineWindowSize(int channel, int newWidth, int newHeight) {
    }

    @Override
    public void onResumeWindowSize(int channel, int newWidth, int newHeight) {
    }

    @Override
    public void onLoginResult(int channel, int resultCode) {
    }

    @Override
    public void onPTZZooming(int arg0, float arg1) {
    }

    @Override
    public void onPTZZoomEnd(int arg0, ZoomType arg1) {
    }

    @Override
    public void onPTZZoomBegin(int arg0) {
    }

    @Override
    public void onEZoomEnd(int winIndex) {
    }

    @Override
    public void onEZoomBegin(int winIndex) {
    }

    @Override
    public void onEZooming(int winIndex, float s) {
    }

    @Override
    public void onSplitNumber(int window_splits, int rows, int column, int maxChannel) {

    }

    @Override
    public void onControlClick(int arg0, ControlType arg1) {

    }

    @Override
    public boolean onDirectionEvent(Direction arg0) {
        return false;
    }

    /**
     * Runs once a second on the timer thread: it takes one snapshot per run until elapsed reaches
     * limit, then cancels itself and the timer and clears timerRunning.
     */
    private class PeriodicSnapshotTask extends TimerTask {
        int elapsed = 0;
        int limit = 0;
        int channel = 0;

        public PeriodicSnapshotTask(int seconds, int channel) {
            this.channel = channel;
            // Also records the burst's channel in the outer currentChannel field.
            currentChannel = channel;
            this.limit = seconds;
        }

        @Override
        public void run() {
            if (timerRunning) {
                // With limit 3, runs at elapsed 0, 1 and 2 take snapshots and the fourth run stops
                // the burst.
                if (elapsed >= limit) {
                    elapsed = 0;
                    limit = 0;

                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    timerRunning = false;
                    return;
                }
                takeSnapshot(channel);
                elapsed++;
                return;
            } else {
                elapsed = 0;
                limit = 0;

                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                timerRunning = false;
            }
        }
    }

    @Override
    public void notifyStop(int arg0) {

    }
}
