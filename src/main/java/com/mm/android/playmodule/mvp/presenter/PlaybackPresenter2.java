/*
 * Presents recorded video for a playback screen: it turns the record files of a window's
 * PlaybackSession into time-bar segments, seek offsets and record entries, and drives launch,
 * record cut and download through playController, operationDispatcher, dispatcher and a model cast
 * to LivePlayView. Launch arguments pass through handleBundle into applyLaunchArguments, which
 * posts startPlayback for window 0 after lastTick. A time-bar seek goes seekToProgress then
 * seekTo, which uses locateRecord for RTSP or HTTP playback cameras and getPlaybackOffset for any
 * other camera. A cut is set up by startRecordCut, then captureStartPosition and setEndTime, whose
 * NET_TIME fields downloadRecord later hands to the model. The short public methods at the end
 * only forward to local or inherited methods under the names the screen calls.
 */
package com.mm.android.playmodule.mvp.presenter;


import com.mm.android.playmodule.R;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.RecordTimeContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayPresenter;
import com.mm.android.playmodule.mvp.presenter2.LivePlayView;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackSession;
import com.mm.android.playmodule.playback.RecordEntry;
import com.mm.android.playmodule.playback.TimeBarModel;
import com.mm.android.playmodule.views.timebar.ClipRect;
import com.mm.android.session.ProviderLocator;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * T is the record-time presenter handed to the base class; M is the model type, though the
 * constructor always stores a LivePlayPresenter through an unchecked cast, and the code later
 * casts model to LivePlayView to call it.
 */
public class PlaybackPresenter2<T extends RecordTimeContracts.RecordTimePresenter, M extends LivePlayView> extends PlaybackPresenter<T, M> implements RecordTimeContracts.RecordTimeView {
    private float startPosition;//剪切起始时间刻度值
    private float endPosition;//剪切结束时间刻度值
    private Date startDate;//start时间点值
    private Date endDate;//end时间点值
    /**
     * Index into the session's record list. locateRecord writes it as a side effect, seekTo resets
     * it to 0 before locating, and playRecordFile receives it.
     */
    private int currentRecordIndex;
    /**
     * Set by captureStartPosition and setEndTime; downloadRecord passes both to the model, so they
     * stay null until a cut range has been captured.
     */
    private NET_TIME startNetTime;
    private NET_TIME endNetTime;
    /**
     * Raised only by the remote branch of queryRecords; updatePlayState and cancelRequest lower
     * it, the wait callback does not.
     */
    boolean requesting = false;

    public PlaybackPresenter2(T presenter) {
        super(presenter);
        model = (M) new LivePlayPresenter();
    }

    /**
     * Returns seconds from the first record's start to where playback should begin, or -1 for no
     * session, no records, a position after the last record's end, or no match. Records are taken
     * as sorted, since the first and last bound the range. Example with records 10:00–10:10 and
     * 10:20–10:30: position 10:05 gives 300; 10:15 lies in the gap and gives 1200, the start of
     * the next record; 09:50 gives 0.
     */
    private long getPlaybackOffset(long position, PlaybackSession playSession) {
        if (playSession == null) {
            return -1;
        }
        List<NET_RECORDFILE_INFO> recordFiles = playSession.getRecords();
        if (recordFiles == null || recordFiles.size() == 0) {
            return -1;
        }
        // Epoch seconds of the first record's start; every offset returned below is measured from
        // it.
        long initialPosition = TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime);
        if (position < TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime)) {
            return 0;
        } else if (position > TimeUtils.netTimeToEpochSeconds(recordFiles.get(recordFiles.size() - 1).endtime)) {
            return -1;
        }

        // A position equal to a record's start or end matches the inclusive test first; only
        // strictly inside a gap does the next-record branch apply.
        for (int j = 0; j < recordFiles.size(); j++) {
            NET_RECORDFILE_INFO curRecordFile = recordFiles.get(j);
            // 存在的录像文件段是可以跳转的，设置跳转的文件的初始位置
            // 跳转跟进度条对应起来
            if (position >= TimeUtils.netTimeToEpochSeconds(curRecordFile.starttime)
                    && position <= TimeUtils.netTimeToEpochSeconds(curRecordFile.endtime)) {
                return position - initialPosition;
            }
            // 如果该录像文件段不存在，则设置默认回放的起始位置是下一个存在的录像文件段的开始部分
            else if (j < recordFiles.size() - 1) {
                NET_RECORDFILE_INFO nextRecordFile = recordFiles.get(j + 1);
                if (position > TimeUtils.netTimeToEpochSeconds(curRecordFile.endtime)
                        && position < TimeUtils.netTimeToEpochSeconds(nextRecordFile.starttime)) {
                    return TimeUtils.netTimeToEpochSeconds(nextRecordFile.starttime) - initialPosition;
                }
            }
        }
        return -1;

    }

    /**
     * Converts each record to a ClipRect of start and end seconds counted from initialDate, which
     * must be non-null. Example: initialDate at 00:00:00, record 01:00:00–01:30:00 gives
     * ClipRect(3600, 5400). Milliseconds are dropped by the integer division; a null list gives
     * null.
     */
    private ArrayList<ClipRect> toTimeBars(List<NET_RECORDFILE_INFO> recordFiles, Date initialDate) {
        if (recordFiles == null) {
            return null;
        }
        ArrayList<ClipRect> retVal = new ArrayList<ClipRect>();
        for (NET_RECORDFILE_INFO info : recordFiles) {
            long start = (TimeUtils.netTimeToDate(info.starttime).getTime() - initialDate.getTime()) / 1000;
            long end = (TimeUtils.netTimeToDate(info.endtime).getTime() - initialDate.getTime()) / 1000;
            retVal.add(new ClipRect(start, end));
        }
        return retVal;
    }

    /**
     * Same search as getPlaybackOffset, but returns the matching record, the offset inside that
     * record and its index, and stores the index in currentRecordIndex. Before the first record it
     * returns record 0 at offset 0; in a gap it returns the next record, where the offset is its
     * start minus m, the same value, so 0. Example: position 10:25 inside record j spanning
     * 10:20–10:30 gives offset 300 and index j.
     */
    private RecordEntry locateRecord(long position, PlaybackSession currentSession) {
        if (currentSession == null) {
            return null;
        }
        List<NET_RECORDFILE_INFO> recordFiles = currentSession.getRecords();
        if (recordFiles == null || recordFiles.size() == 0) {
            return null;
        }
        long initialPosition = TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime);
        if (position < TimeUtils.netTimeToEpochSeconds(recordFiles.get(0).starttime)) {
            currentRecordIndex = 0;
            return new RecordEntry(recordFiles.get(0), 0, currentRecordIndex);
        } else if (position > TimeUtils.netTimeToEpochSeconds(recordFiles.get(recordFiles.size() - 1).endtime)) {
            return null;
        }

        for (int j = 0; j < recordFiles.size(); j++) {
            NET_RECORDFILE_INFO curRecordFile = recordFiles.get(j);
            // 存在的录像文件段是可以跳转的，设置跳转的文件的初始位置
            // 跳转跟进度条对应起来
            if (position >= TimeUtils.netTimeToEpochSeconds(curRecordFile.starttime)
                    && position <= TimeUtils.netTimeToEpochSeconds(curRecordFile.endtime)) {
                // The assignment inside the argument list both updates the field and passes the
                // index.
                return new RecordEntry(curRecordFile, position - TimeUtils.netTimeToEpochSeconds(curRecordFile.starttime), currentRecordIndex = j);
            }
            // 如果该录像文件段不存在，则设置默认回放的起始位置是下一个存在的录像文件段的开始部分
            else if (j < recordFiles.size() - 1) {
                NET_RECORDFILE_INFO nextRecordFile = recordFiles.get(j + 1);
                if (position > TimeUtils.netTimeToEpochSeconds(curRecordFile.endtime)
                        && position < TimeUtils.netTimeToEpochSeconds(nextRecordFile.starttime)) {
                    long m = TimeUtils.netTimeToEpochSeconds(nextRecordFile.starttime);
                    return new RecordEntry(nextRecordFile, TimeUtils.netTimeToEpochSeconds(nextRecordFile.starttime) - m, currentRecordIndex = j + 1);
                }
            }
        }
        return null;
    }

    /**
     * Reads the launch bundle; the branches are tried in order isPushEvent, isAlarmBoxPushEvent,
     * then channelId != -1, so a bundle matching none of them starts nothing. playbackType
     * defaults to 0 when absent.
     */
    private void applyLaunchArguments(Bundle arguments) {
        boolean isOpenFromAlarm = arguments.getBoolean("isPushEvent", false);
        final int channelId = arguments.getInt("channelId", -1);
        Date startTime = (Date) arguments.getSerializable("startTime");
        Date endTime = (Date) arguments.getSerializable("endTime");
        final int playbackType = arguments.getInt("playbackType");


        // Without a serialized start, both times are rebuilt on the same year, month and day from
        // separate hour, minute and second keys, each defaulting to 0.
        if (startTime == null) {
            int year = arguments.getInt("year", 0);
            int month = arguments.getInt("month", 0);
            int day = arguments.getInt("day", 0);
            int startHour = arguments.getInt("startHour", 0);
            int starMinute = arguments.getInt("startMinute", 0);
            int startSecond = arguments.getInt("startSecond", 0);
            int endHour = arguments.getInt("endHour", 0);
            int endMinute = arguments.getInt("endMinute", 0);
            int endSecond = arguments.getInt("endSecond", 0);
            NET_TIME startNetTime = TimeUtils.toNetTime(year, month, day, startHour, starMinute, startSecond);
            NET_TIME endNetTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startTime = TimeUtils.netTimeToDate(startNetTime);
            endTime = TimeUtils.netTimeToDate(endNetTime);
        }
        // Each launch path sets slot 0's playback type to -1 and its channel. Playback is then
        // posted after lastTick rather than started immediately.
        if (isOpenFromAlarm) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            LogHelper.d("PlaybackFragment", "open push", null);
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            // Java lambdas and anonymous classes capture only effectively final locals, and
            // startTime and endTime may be reassigned above, hence these copies.
            final Date finalStartTime = startTime;
            final Date finalEndTime = endTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback(0, channelId, finalStartTime, finalEndTime, playbackType);
                }
            }, lastTick);
        } else if (arguments.getBoolean("isAlarmBoxPushEvent", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            final Date finalStartTime = startTime;
            final Date finalEndTime = endTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback(0, channelId, finalStartTime, finalEndTime, playbackType);
                }
            }, lastTick);
        } else if (channelId != -1) {
            // The device type changes to preview_nav only when data_form_param matches its name,
            // ignoring case; otherwise it is left as it was.
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(arguments.getString("data_form_param"))) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.preview_nav);
            }
            playbackTypes[0] = -1;
            channelIds[0] = channelId;
            final Date finalStartTime = startTime;
            final Date finalEndTime = endTime;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayback(0, channelId, finalStartTime, finalEndTime, playbackType);
                }
            }, lastTick);
        }
    }

    /**
     * In local mode the records are loaded at once for the current window; otherwise the request
     * is marked pending and the model waits for the stream. The callback hides the progress dialog
     * for any message, and shows the timeout toast only when what is 1 and obj is false.
     */
    public void queryRecords() {
        if (ProviderLocator.getMainProvider().isLocalMode()) {
            updatePlayState(playController.getCurrentWindowIndex());
        } else {
            requesting = true;
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            PresenterHandler callback = new PresenterHandler() {
                @Override
                protected void onMessage(Message msg) {
                    (viewRef.get()).hideProgress();
                    if (msg.what == 1) {
                        boolean flag = (Boolean) msg.obj;
                        if (!flag) {
                            //请求超时
                            (viewRef.get()).showToastRes(R.string.common_msg_request_timeout, Toast.LENGTH_SHORT);
                        }
                    }
                }
            };

            ((LivePlayView) model).waitForStream(callback);
        }
    }

    /**
     * Selects the window on the dispatcher, posts the completion-listener clear to run later on
     * the handler, sets the window to REFRESH and clears the view's records for it. Every device
     * type reaches the same REFRESH call.
     */
    public void refreshWindow(int windowId) {
        selectWindow(windowId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackCallbacks.completionListener != null) {
                    PlaybackCallbacks.completionListener.clearCompletionListener();
                }
            }
        });

        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
            playController.setWinState(PlayHelper.WinState.REFRESH, windowId, null);
        } else if (getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playController.setWinState(PlayHelper.WinState.REFRESH, windowId, null);
        } else {
            playController.setWinState(PlayHelper.WinState.REFRESH, windowId, null);
        }
        (viewRef.get()).clearRecord(windowId);
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Lowers the pending flag and tells the model to stop waiting for the stream.
     */
    public void cancelRequest() {
        requesting = false;
        ((LivePlayView) model).setWaiting(false);
    }

    /**
     * Releases the current window's player and hides the timeline; the window index is read before
     * release.
     */
    public void clearWindow() {
        int oldWindow = playController.getCurrentWindowIndex();
        playController.releaseWindow(oldWindow);
        viewRef.get().hideTimeline();
    }

    /**
     * Acts only for a valid current window in single mode, and asks the model to check backup
     * authority for it. Error code 7002 marks the window for record cut, switches to recordcut
     * mode and shows the timeline; 7001 shows the no-permission toast; any other code, or a
     * message with what other than 1, shows the connect-failed toast.
     */
    public void startRecordCut() {
        final int windowIndex = playController.getCurrentWindowIndex();
        if (isWindowValid(windowIndex) && isSingleMode()) {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));
            (viewRef.get()).showProgress(R.string.common_msg_wait,false);
            PresenterHandler callback = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    (viewRef.get()).hideProgress();
                    if (msg.what == 1) {
                        int errorCode = (Integer) msg.obj;
                        if (errorCode == 7002) {
                            playController.markRecordCut(windowIndex);
                            setWindowMode(PlayHelper.WindowMode.recordcut);
                            (viewRef.get()).showTimeline();
                        } else if (errorCode == 7001) {
                            (viewRef.get()).showToastRes(R.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                        } else {
                            (viewRef.get()).showToastRes(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                        }

                    } else {
                        (viewRef.get()).showToastRes(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            ((LivePlayView) model).checkBackupAuth(windowInfo, callback);
        }
    }

    /**
     * seekTo calls this with an offset from getPlaybackOffset; the value is stored on the session
     * through setSpeed, which getTimeBarModel later reads back as the bar position, and is
     * truncated to long for refreshPlayState.
     */
    public void setPlayPosition(float position) {
        int windowIndex = playController.getCurrentWindowIndex();
        if (isWindowValid(windowIndex)) {
            PlaybackSession playbackSession = (PlaybackSession) playController.getWindowAttachment(windowIndex, "winCell");
            if (playbackSession != null) {
                playbackSession.setSpeed(position);
                // the window's player moves to that offset (from its first record's start)
                refreshPlayState((long) position);
            }
        }
    }

    @Override
    public void handleBundle(Bundle arguments) {
        // The base class handles the bundle first; launch arguments are applied only for a
        // non-null bundle.
        super.handleBundle(arguments);
        if (arguments != null) {
            applyLaunchArguments(arguments);
        }
    }

    //******record cut ui method**********************

    ////录像剪切方法
    //记录scroll滑动后当前时间线中心点值
    public void captureStartPosition() {
        // The date and NET_TIME are taken from the scale read before scrolling, so the stored
        // start matches the centre value.
        startPosition = viewRef.get().getTimeScale();
        startDate = viewRef.get().getTimeAtScale(startPosition);
        viewRef.get().scrollBy(startPosition);//运动到转化值
        startNetTime = TimeUtils.dateToNetTime(startDate);
    }

    /**
     * postion is in epoch seconds. For RTSP or HTTP playback cameras the located record is played
     * from its offset, and nothing happens when locateRecord finds none; for other cameras a -1
     * offset puts the time bar back to the session's saved progress instead of seeking.
     */
    public void seekTo(long postion) {
        int windowIndex = playController.getCurrentWindowIndex();
        if (isWindowValid(windowIndex)) {
            PlaybackSession playbackSession = (PlaybackSession) playController.getWindowAttachment(windowIndex, "winCell");
            if (playbackSession != null) {
                // Reset so that a failed locateRecord leaves index 0 rather than the previous
                // seek's index.
                currentRecordIndex = 0;
                WindowInfo winInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));

                if (winInfo.getCameraInfo().cameraParam instanceof RTSPPBCamera || winInfo.getCameraInfo().cameraParam instanceof HttpPBCamera) {
                    RecordEntry record = locateRecord(postion, playbackSession);
                    if (record != null) {
                        operationDispatcher.playRecordFile(windowIndex, winInfo, currentRecordIndex, record.getRecordInfo(), false, record.getTimestamp());
                    }
                } else {
                    long position = getPlaybackOffset(postion, playbackSession);
                    if (position == -1) {
                        (viewRef.get()).setTimeBarProgress(playbackSession.getProgress());
                    } else {
                        setPlayPosition(position);
                    }
                }
            }
        }
    }

    /**
     * Division binds before subtraction, so the result is onScroll minus the session start in
     * seconds. Example: start at epoch S and onScroll S + 3600 gives 3600, saved as the session's
     * progress. Returns -1 with no session.
     */
    public float getRelativeTime(long onScroll) {
        int currentWindow = playController.getCurrentWindowIndex();
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(currentWindow));
        PlaybackSession session = (PlaybackSession) playController.getWindowAttachment(currentWindow, "winCell");
        if (session == null) {
            return -1;
        }
        float percentage = onScroll - session.getStartTime().getTime() / 1000;
        session.setProgress(percentage);
        return percentage;
    }

    /**
     * An end at or before the captured start is refused with a toast and nothing else changes.
     */
    public void setEndTime() {
        //设置当前实时时间
        endPosition = viewRef.get().getTimeScale();
        if (endPosition <= startPosition) {
            //如果时间非法
            (viewRef.get()).showToastRes(R.string.pb_starttime_endtime, Toast.LENGTH_SHORT);
            return;
        }
        endDate = viewRef.get().getTimeAtScale(endPosition);
        viewRef.get().scrollTo(endPosition);//向左运动转化追加时长数据
        //NET_TIME
        endNetTime = TimeUtils.dateToNetTime(endDate);
        // Range length in seconds; above 30*60 = 1800 the range is refused. Example: 10:00:00 to
        // 10:31:00 is 1860 seconds, so the toast shows and the view's range text is not updated.
        long time = (endDate.getTime()-startDate.getTime())/1000;
        if(time > 30*60){
            //如果时间非法
            (viewRef.get()).showToastRes(R.string.playback_cut_time_invalid, Toast.LENGTH_SHORT);
            return;
        }
        (viewRef.get()).setRecordRange(TimeUtils.formatDate(startDate, "HH:mm:ss"), TimeUtils.formatDate(endDate, "HH:mm:ss"));
    }

    @Override
    public void resetWindows() {
        super.resetWindows();
        // The windows' playback requests end; the dispatcher stays bound for the next playback.
        if (dispatcher != null) {
            dispatcher.resumePlayback();
        }
    }

    /**
     * Empty override: this class adds no work when a window is stopped, and the base method is not
     * called.
     */
    @Override
    protected void onStopWindow(int windowIndex) {

    }

    /**
     * After the base reset, the record index stored on the window is cleared and the window
     * selected; only push-launched device types have their state set to NONE, others keep whatever
     * the base reset left.
     */
    @Override
    public void resetWindow(int windowIndex) {
        super.resetWindow(windowIndex);
        playController.setWindowAttachment(windowIndex,"record_current_index",null);
        selectWindow(windowIndex);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackCallbacks.completionListener != null) {
                    PlaybackCallbacks.completionListener.clearCompletionListener();
                }
            }
        });

        if (getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push) {
            playController.setWinState(PlayHelper.WinState.NONE, windowIndex, null);
        }
        (viewRef.get()).clearRecord(windowIndex);
    }

    /**
     * Returns null for an invalid window or one without a session. Segments are measured from the
     * session start; position comes from getSpeed, which setPlayPosition writes, and zoom from
     * getProgress, which getRelativeTime writes.
     */
    public TimeBarModel getTimeBarModel(int oldWindowIndex) {
        TimeBarModel timeBarModel = null;
        if (isWindowValid(oldWindowIndex)) {
            PlaybackSession playbackSession = (PlaybackSession) playController.getWindowAttachment(oldWindowIndex, "winCell");
            if (playbackSession != null) {
                ArrayList<ClipRect> timeBars = toTimeBars(playbackSession.getRecords(), playbackSession.getStartTime());
                timeBarModel = new TimeBarModel();
                timeBarModel.setIndex(oldWindowIndex);
                timeBarModel.setSegments(timeBars);
                timeBarModel.setDate(playbackSession.getStartTime());
                timeBarModel.setPosition(playbackSession.getSpeed());
                timeBarModel.setZoom(playbackSession.getProgress());
            }
        }
        return timeBarModel;
    }

    @Override
    public void resetWindows2() {
        super.resetWindows2();
        (viewRef.get()).selectRecord(getWindowCount());
        // the windows' records are gone: the time bar drops the last choice's records and scale
        (viewRef.get()).clearRecord(getSelectedWindowIndex());
        // Same null check as in resetWindows.
        if (dispatcher != null) {
            dispatcher.resumePlayback();
        }
    }

    /**
     * Clears the pending flag, maps INVALID_INDEX to the current window, then asks the view to
     * load records: by cloud for cloud-record windows, by channel otherwise, keyed by device
     * serial and window index.
     */
    public void updatePlayState(int windowIndex) {
        requesting = false;
        if (windowIndex == PlayConstants.INVALID_INDEX) {
            windowIndex = playController.getCurrentWindowIndex();
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(windowIndex));
        boolean cloudUser = isCloudRecord(windowIndex);
        if (cloudUser) {
            (viewRef.get()).loadRecords(windowInfo.getDeviceSn(), windowInfo.getWinIndex());
        } else {
            (viewRef.get()).loadRecordsByChannel(windowInfo.getDeviceSn(), windowInfo.getWinIndex());
        }
    }

    /**
     * filesPath[1] is the cloud download target and is deleted on failure; filesPath[0] goes to
     * the model. A non-zero start result, or a window without a device, only shows the failure
     * toast.
     */
    public void downloadRecord() {
        final String[] filesPath = ProviderLocator.getMainProvider().getDownloadPaths("", true);
        final int currentWindow = playController.getCurrentWindowIndex();
        int result = playController.startCloudDownload(currentWindow, filesPath[1], false);
        if (result != 0) {
            (viewRef.get()).showToastRes(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
        } else {
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(currentWindow));
            if (PlayHelper.getDeviceOfWindow(windowInfo) == null) {
                (viewRef.get()).showToastRes(R.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            } else {
                (viewRef.get()).showProgress(R.string.common_msg_wait,false);
                PresenterHandler downloadHandler = new PresenterHandler(this.viewRef) {
                    @Override
                    protected void onMessage(Message msg) {
                        viewRef.get().hideProgress();
                        // With what 1, a non-zero result shows the start-download message, while 0
                        // deletes the file and shows the SDK's last error; with what 2 and an
                        // Integer the code is shown and the file deleted.
                        if (msg.what == 1) {
                            int result = (Integer) msg.obj;
                            if (result != 0) {
                                (viewRef.get()).showToastRes(R.string.pb_start_download_record, 20000);
                            } else {
                                PlayHelper.deleteFile(filesPath[1]);
                                (viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(context, INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
                            }
                        } else if (msg.what == 2 && msg.obj instanceof Integer) {
                            int errorCode = (Integer) msg.obj;
                            (viewRef.get()).showToast(ProviderLocator.getMainProvider().getErrorMessage(context, errorCode, ""), Toast.LENGTH_SHORT);
                            PlayHelper.deleteFile(filesPath[1]);
                        }

                    }
                };
                // A slot set to -1 by applyLaunchArguments is sent as file type 0; any other value
                // is sent unchanged.
                int fileType = playbackTypes[currentWindow] == -1 ? 0 : playbackTypes[currentWindow];
                ((LivePlayView)model).downloadRecord(windowInfo, fileType, startNetTime, endNetTime, filesPath[0], downloadHandler);
            }
        }

    }

    public void selectWindow(int index) {
        // No null check here, unlike resetWindows, so dispatcher must be set before refreshWindow
        // or resetWindow run.
        dispatcher.selectWindow(index);
    }

    // ---- what the playback screen and its controls ask for ----

    public boolean isQueryPending() {
        // Same flag as isRequesting: raised by queryRecords, lowered by updatePlayState or
        // cancelRequest.
        return isRequesting();
    }

    public void clearQueryPending() {
        cancelRequest();
    }

    /** Loads the records of the window (or the current one) and plays them. */
    public void startPlay(int windowIndex) {
        // updatePlayState also lowers the pending flag, and INVALID_INDEX selects the current
        // window.
        updatePlayState(windowIndex);
    }

    public void closePlayback() {
        clearWindow();
    }

    public void cut() {
        startRecordCut();
    }

    public void setStartTime() {
        captureStartPosition();
    }

    public int getSelectedIndex() {
        return getSelectedWindowIndex();
    }

    public int[] getWindowTypes() {
        return getPlaybackTypes();
    }

    public boolean isCloudEnabled(int index) {
        // INVALID_INDEX stands for the selected window.
        return isCloudRecord(index == PlayConstants.INVALID_INDEX ? getSelectedWindowIndex() : index);
    }

    public boolean isWindowOpen(int index) {
        return isWindowValid(index);
    }

    public void parseArguments(Bundle arguments) {
        handleBundle(arguments);
    }

    /**
     * A tap on the time bar: its progress counts from the day start of the window's records (as
     * getRelativeTime sets it), and that time is played from.
     */
    public void seekToProgress(float progress) {
        PlaybackSession session = (PlaybackSession) playController.getWindowAttachment(playController.getCurrentWindowIndex(), "winCell");
        if (session != null) {
            // Example: session start at epoch S and progress 3600.7 seeks to S + 3600, the
            // fraction being dropped by the cast.
            seekTo(session.getStartTime().getTime() / 1000 + (long) progress);
        }
    }

    public void playNextFrame() {
        stepFrame();
    }

    public void playOrPause() {
        togglePlayPause();
    }

    public void record(int index) {
        stopWindow(index);
    }

    public void snapshot(int index) {
        startSnapshot(index);
    }

    public void refreshWindowPlayback(int index) {
        refreshWindow(index);
    }

    public void replay() {
        resetPlayback();
    }

    public void switchFisheye(int index, boolean on) {
        toggleFisheye(index, on);
    }

    /** "singleopen" / "multiopen": labels of the windows for the channel chooser. */
    public void switchMode(String mode) {
        updateWindowList(mode);
    }

    public void switchSound(int index) {
        setSelectedWindow(index);
    }

    public boolean isStopped(int index) {
        int win = index == PlayConstants.INVALID_INDEX ? getSelectedWindowIndex() : index;
        // Compares the controller's status code with the enum's ordinal, so the result depends on
        // STATUS_STOPED's position in PlayState.
        return playController.getPlayerStatus(win) == PlayHelper.PlayState.STATUS_STOPED.ordinal();
    }

    /** The play controls follow the window's player state again (after the windows were cleared). */
    public void refreshWindowMode(int index) {
        // INVALID_INDEX stands for the selected window.
        index = (index == PlayConstants.INVALID_INDEX) ? getSelectedWindowIndex() : index;
        (viewRef.get()).setWindowPlayState(index, playController.getState(index));
    }
}
