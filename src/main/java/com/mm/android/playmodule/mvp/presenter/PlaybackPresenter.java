/*
 * Drives the playback (recorded video) screen for up to four play windows, on top of the shared
 * play presenter. Window setup comes in through bindWindow, which builds the PlaybackDispatcher.
 * restoreState reads a Bundle and routes each window through startPlayback and dispatchPlayback,
 * which posts the real start to the view as a task. The user controls (pause, speed, single-frame
 * step) all act on the controller's current window and then push the resulting state to the view.
 * Per-window frame-step status lives in the controller's "framePlay" extra, and every control
 * clears it before acting.
 */
package com.mm.android.playmodule.mvp.presenter;


import com.mm.android.playmodule.R;
import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.dipatcher.PlaybackDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayHelper.PlayMode;
import com.mm.android.playmodule.helper.PlayHelper.PlayState;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.MenuContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayView;
import com.mm.android.playmodule.playback.PlaybackSession;
import com.mm.android.playmodule.playback.RecordSegment;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class PlaybackPresenter<T extends MenuContracts.MenuPresenter, M extends LivePlayView> extends PlayPresenter<T, M> implements MenuContracts.MenuView {
    /**
     * One slot per window index 0 to 3, holding -100 until restoreState or startPlayback writes a
     * value.
     */
    protected int[] playbackTypes = new int[]{-100, -100, -100, -100};
    protected int[] channelIds = new int[]{-100, -100, -100, -100};
    /**
     * Replaced with a new instance on every bindWindow, so dispatchPlayback needs bindWindow to
     * have run first.
     */
    PlaybackDispatcher dispatcher;

    public PlaybackPresenter(T view) {
        super(view);
        this.setPlayMode(PlayMode.playback);
    }

    /**
     * Only acts when the flag is true, and then resets it to false, so calling it again or on a
     * window that never stepped frames does nothing.
     */
    private void clearFramePlay(final int index) {
        if (this.playController.getExtra(index, "framePlay") != null && (Boolean) this.playController.getExtra(index, "framePlay")) {
            this.playController.exitFramePlay(index);
            this.playController.putExtra(index, "framePlay", false);
        }

    }

    @Override
    public void bindWindow(final int index, final int mode, final PlayWindow window) {
        super.bindWindow(index, mode, window);
        // Built after super.bindWindow so the dispatcher gets the fields as the parent leaves
        // them.
        this.dispatcher = new PlaybackDispatcher<>(this.viewRef, this.model, this.playController, this.playStarter, this);
    }

    protected void startPlayback(int index, final int channelId, final Date startTime, final Date endTime, int playbackType) {
        boolean remote = true;
        // ids from 1000000 up are offset channel ids
        if (channelId >= 1000000) {
            // Subtracts the offset to look up the channel, then reaches the device through that
            // channel's serial number.
            String deviceSn = ((LivePlayView)this.model).getChannelById(channelId - 1000000).getDeviceSN();
            DeviceEntity device = ((LivePlayView)this.model).getDeviceBySn(deviceSn);
            // Device type 5 forces playback type -1, both in the stored slot and in the value
            // passed on.
            if (device.getDeviceType() == 5) {
                this.playbackTypes[index] = -1;
                playbackType = -1;
            }

            // Ids below the offset skip the lookup and keep remote = true.
            remote = !PlayHelper.isLocalDeviceType(device);
        }

        this.dispatchPlayback(index, startTime, endTime, channelId, playbackType, remote);
    }

    protected void dispatchPlayback(final int index, final Date startTime, final Date endTime, final int channelId, final int playbackType, final boolean remote) {
        Runnable task = new Runnable() {
            public void run() {
                PlaybackPresenter.this.dispatcher.startPlayback(index, startTime, endTime, channelId, playbackType, remote);
            }
        };
        // The dispatcher start runs when the view runs the posted task, not inside this call.
        this.viewRef.get().postTask(task);
    }

    public void refreshPlayState(final long time) {
        int index = this.playController.getCurrentWindowIndex();
        if (this.isWindowValid(index)) {
            this.clearFramePlay(index);
            int state = this.playController.getState(index);
            // In the stopped state the window is selected again, and it is stopped only if it
            // actually became the selected window. The play time is updated in both branches.
            if (state == PlayState.STATUS_STOPED.ordinal()) {
                this.selectWindow(index);
                if (this.selectedWindow == index) {
                    this.playController.stop(index);
                }

                this.updatePlayTime(index, time);
            } else {
                this.updatePlayTime(index, time);
            }

            if (state == PlayState.STATUS_PAUSE.ordinal()) {
                this.playController.resume(index);
            }

            // The view always gets PLAYING, even when the state was neither stopped nor paused.
            this.viewRef.get().setWindowPlayState(index, PlayState.STATUS_PLAYING.ordinal());
        }

    }

    @Override
    public void restoreState(final Bundle bundle, int mode) {
        Date startTime = (Date)bundle.getSerializable("startTime");
        Date endTime = (Date)bundle.getSerializable("endTime");
        // When no Date is stored, both times are built from one shared year/month/day plus
        // separate start and end clock fields, with each missing field defaulting to 0. Start and
        // end therefore always fall on the same day.
        if (startTime == null) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int startHour = bundle.getInt("startHour", 0);
            int startMinute = bundle.getInt("startMinute", 0);
            int startSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);
            NET_TIME startNetTime = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME endNetTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            startTime = TimeUtils.netTimeToDate(startNetTime);
            endTime = TimeUtils.netTimeToDate(endNetTime);
        }

        int index;
        // Mode -1 restarts only the current window. Mode 1 rebuilds the whole group. Any other
        // mode starts nothing.
        if (mode == -1) {
            index = this.playController.getCurrentWindowIndex();
            int channelId = bundle.getInt("channelId", -1);
            this.playbackTypes[index] = bundle.getInt("playbackType");
            this.channelIds[index] = channelId;
            this.startPlayback(index, channelId, startTime, endTime, bundle.getInt("playbackType"));
        } else if (mode == 1) {
            this.resetWindows2();

            // Every window gets the same playback type from the bundle.
            for(index = 0; index < 4; ++index) {
                this.playbackTypes[index] = bundle.getInt("playbackType");
            }

            ArrayList groupIds = bundle.getIntegerArrayList("gIds");
            if (groupIds != null) {
                // Ids are copied to windows by position, so the list must hold at most four ids or
                // the array write goes out of bounds.
                for(int i = 0; i < groupIds.size(); ++i) {
                    this.channelIds[i] = (Integer) groupIds.get(i);
                }

                if (!bundle.isEmpty()) {
                    if (bundle.getString("sourceModule") != null && "sourcemoduledoor".equals(bundle.getString("sourceModule"))) {
                        for(int i = 0; i < groupIds.size(); ++i) {
                            // Window i plays groupIds[i], using the type set just above, and
                            // startPlayback may still change it to -1.
                            this.startPlayback(i, (Integer)groupIds.get(i), startTime, endTime, this.playbackTypes[i]);
                        }
                    } else {
                        for(int i = 0; i < groupIds.size(); ++i) {
                            this.startPlayback(i, (Integer)groupIds.get(i), startTime, endTime, this.playbackTypes[i]);
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void startRecording(int state) {
        // State 2000 turns recording on and hides the menu. Every other state turns it off and
        // shows the menu, and 2001 additionally shows the stop-success toast.
        if (state == 2000) {
            this.viewRef.get().setRecordEnabled(true);
            this.viewRef.get().showToastRes(R.string.record_start, 20000);
            this.viewRef.get().setMenuVisible(false);
        } else {
            this.viewRef.get().setRecordEnabled(false);
            if (state == 2001) {
                this.viewRef.get().showToastRes(R.string.record_stop_success, 20000);
            }

            this.viewRef.get().setMenuVisible(true);
        }

    }

    public void updateWindowList(String label) {
        ArrayList ids = new ArrayList();
        // Every window's channel id must be a numeric string, because parseInt throws otherwise.
        // With no windows, an empty list is passed to the view.
        List infos = PlayHelper.toWindowInfoList(this.playController.getWindowList());
        if (infos != null && infos.size() > 0) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                WindowInfo info = (WindowInfo)iterator.next();
                ids.add(Integer.parseInt(info.getChannelId()));
            }
        }

        this.viewRef.get().setWindowLabels(ids, label);
    }

    public void changeSpeed(boolean faster) {
        int index = this.playController.getCurrentWindowIndex();
        this.clearFramePlay(index);
        // Runs only for a valid window in single mode that is not stopped. Frame-step mode is
        // cleared before this check either way.
        if (this.isWindowValid(index) && this.isSingleMode() && this.playController.getState(index) != PlayState.STATUS_STOPED.ordinal()) {
            float speed = this.playController.getSpeed(index);
            // Speed doubles or halves within 0.125 to 8. For example, at 8 a faster request keeps
            // 8, and at 0.125 a slower one keeps 0.125.
            if (faster) {
                if (speed * 2.0F <= 8.0F) {
                    speed *= 2.0F;
                }
            } else if (speed / 2.0F >= 0.125F) {
                speed /= 2.0F;
            }

            this.playController.setSpeed(index, speed);
            String speedText = "";
            // For example, speed 0.25 gives inverse 4 and text "1/4X ", speed 4 gives "4X ", and
            // speed 1 matches neither branch and leaves the text empty.
            float inverse = 1.0F / speed;
            if (inverse > 1.0F) {
                speedText = "1/" + (int)inverse + "X " ;
            } else if (speed > 1.0F) {
                speedText = "" + (int)speed + "X ";
            }

            if (this.playController.getPlayer(index) != null) {
                this.playController.getPlayer(index).setSpeedText(speedText);
            }

            this.playController.setParam(index, 2, speed);
            this.viewRef.get().setWindowPlayState(index, PlayState.STATUS_PLAYING.ordinal());
            // A paused window is resumed so that the new speed takes effect and the PLAYING state
            // already sent to the view holds.
            if (this.playController.getState(index) == PlayState.STATUS_PAUSE.ordinal()) {
                this.playController.resume(index);
            }
        }

    }

    @Override
    protected void releaseSelection() {
    }

    public int[] getPlaybackTypes() {
        return this.playbackTypes;
    }

    public void togglePlayPause() {
        // Taps closer together than 200 ms are ignored.
        if (!ClickUtils.isFastClick(200L)) {
            int index = this.playController.getCurrentWindowIndex();
            if (this.isWindowValid(index)) {
                boolean framePlay = this.playController.getExtra(index, "framePlay") != null && (Boolean) this.playController.getExtra(index, "framePlay");
                int state = this.playController.getState(index);
                int newState = PlayState.STATUS_STOPED.ordinal();
                // In frame-step mode the tap only leaves that mode. No resume is called here, and
                // a stopped window is selected again.
                if (framePlay) {
                    this.clearFramePlay(index);
                    newState = PlayState.STATUS_PLAYING.ordinal();
                    if (state == PlayState.STATUS_STOPED.ordinal()) {
                        this.selectWindow(index);
                    }
                } else if (state != PlayState.STATUS_PLAYING.ordinal() && state != PlayState.STATUS_REQUESTING.ordinal()) {
                    if (state == PlayState.STATUS_PAUSE.ordinal()) {
                        this.playController.resume(index);
                        newState = PlayState.STATUS_PLAYING.ordinal();
                    } else if (state == PlayState.STATUS_STOPED.ordinal()) {
                        this.selectWindow(index);
                        newState = PlayState.STATUS_PLAYING.ordinal();
                    }
                } else {
                    newState = PlayState.STATUS_PAUSE.ordinal();
                    // An active recording is finished before the pause.
                    if (this.playController.isRecording(index)) {
                        this.finishRecording(index);
                    }

                    this.playController.pause(index);
                }

                this.viewRef.get().setWindowPlayState(index, newState);
            }
        }

    }

    public boolean isFramePlay(int index) {
        // INVALID_INDEX stands for the current window. A window with no "framePlay" extra counts
        // as false.
        if (index == PlayConstants.INVALID_INDEX) {
            index = this.playController.getCurrentWindowIndex();
        }

        return this.playController.getExtra(index, "framePlay") == null ? false : (Boolean)this.playController.getExtra(index, "framePlay");
    }

    public boolean isCloudRecord(int index) {
        if (index == PlayConstants.INVALID_INDEX) {
            index = this.playController.getCurrentWindowIndex();
        }

        boolean cloud = false;
        if (this.isWindowValid(index)) {
            WindowInfo info = PlayHelper.toWindowInfo(this.playController.getChannelInfo(index));
            // The window's channel id is taken to carry the 1000000 offset. A missing channel, or
            // a cloud state other than 2, gives false.
            int channelId = Integer.parseInt(info.getChannelId());
            ChannelEntity channel = ((LivePlayView)this.model).getChannelById(channelId - 1000000);
            cloud = channel != null && channel.getCloudState() == 2;
        }

        return cloud;
    }

    public void stepFrame() {
        int index = this.playController.getCurrentWindowIndex();
        if (this.isWindowValid(index) && this.isSingleMode() && this.playController.getState(index) != PlayState.STATUS_STOPED.ordinal()) {
            // The window is paused, marked as frame-stepping and given param 2 = 1.0, then
            // advanced one frame. clearFramePlay later undoes the mark via exitFramePlay.
            this.playController.pause(index);
            this.playController.putExtra(index, "framePlay", true);
            this.playController.setParam(index, 2, 1.0F);
            if (this.playController.getPlayer(index) != null) {
                this.playController.getPlayer(index).prepareFrame();
                this.playController.getPlayer(index).nextFrame();
            }

            int newState = PlayState.STATUS_PAUSE.ordinal();
            this.viewRef.get().setWindowPlayState(index, newState);
        }

    }

    public void resetPlayback() {
        this.resetWindows2();
        this.viewRef.get().refreshLayout();
    }

    /** A window's play messages show once its playback started (it holds a session). */
    public boolean shouldShowMessage(int index) {
        return takeSnapshot(index);
    }

    public boolean takeSnapshot(int index) {
        // True only when the window holds a "winCell" extra. The cast does not change the null
        // test.
        return (PlaybackSession) this.playController.getExtra(index, "winCell") != null;
    }

    public void toggleWindowPlayback(int index) {
        // With no session, the window must hold a "recordRequestCell" extra, whose saved segment
        // values are replayed through dispatchPlayback.
        if (this.takeSnapshot(index)) {
            this.togglePlayPause();
        } else {
            final RecordSegment segment = (RecordSegment) this.playController.getExtra(index, "recordRequestCell");
            this.dispatchPlayback(index, segment.getStartTime(), segment.getEndTime(), segment.getChannelId(), segment.getPlaybackType(), segment.isRemote());
        }

    }

    /** Plays the selected window again (after the user allowed mobile data). */
    @Override
    public Runnable getPendingAction() {
        // A new task is made on each call. It reads the selected index when it runs, not when it
        // is created.
        return new Runnable() {
            @Override
            public void run() {
                selectWindow(getSelectedWindowIndex());
            }
        };
    }

    @Override
    public void stopPlayback() {
        // Stopping playback here is just the parent's release.
        release();
    }
}
