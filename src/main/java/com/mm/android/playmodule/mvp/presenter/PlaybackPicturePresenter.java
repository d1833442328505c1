/*
 * Opens a recorded playback stream described by a Bundle, drives it through a PlaybackController,
 * and mirrors the controller's callbacks onto a snapshot view. openFromBundle resolves the channel
 * id to a device and channel (cloud or local), builds start and end NET_TIME values, replaces any
 * previous controller with a new one that reports back to this presenter, and asks the model to
 * start playback. Callbacks such as onReplayStarting, onError and onPlaybackFinished set the
 * opened, refreshed and playFinished flags. Those flags gate seeking, resuming, snapshots and the
 * state returned by getWinState.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContracts;
import com.mm.android.playmodule.mvp.model.SnapshotModel;
import com.mm.android.playmodule.mvp.model.SnapshotModelImpl;
import com.mm.android.playmodule.playback.controller.PlaybackController;
import com.mm.android.playmodule.playback.controller.PlaybackView;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.mm.logic.utility.TimeUtils;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPicturePresenter<T extends SnapshotContracts.SnapshotPresenter, M extends SnapshotModel> extends BasePresenter<T> implements SnapshotContracts.SnapshotView, PlaybackView
{
    /**
     * Set only when openFromBundle starts a playback and cleared by a full stop; showTimeSegments
     * and onPlaybackFinished read them.
     */
    private NET_TIME endTime;
    private NET_TIME startTime;
    /**
     * Flipped by toggleSnapshotEnabled and passed to the view with each decoded preview.
     */
    boolean enabled = true;
    protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;

    /**
     * Download folder for common playback; a full stopPlayback empties it, while the alarm box
     * folder below is not cleared there.
     */
    private static final String playbackSnapshotDir = StorageUtils.getExternalStorageDir() + "/snapshot/playback/";
    private static final String alarmBoxSnapshotDir = StorageUtils.getExternalStorageDir() + "/snapshot/alarmboxplayback/";

    /**
     * Bitmap decoded from the controller's current file; it is recycled when cleared so its pixel
     * memory is freed before a new one is loaded.
     */
    private Bitmap snapshot;
    /**
     * Last bundle given to openFromBundle; reloadFromParams replays it to reopen the same stream.
     */
    private Bundle params;
    private boolean opened;
    private boolean refreshed;
    private boolean playFinished;
    private boolean selected;
    /**
     * Zero means no window; refreshWindow passes windowIndex - 1 to the view.
     */
    private int windowIndex = 0;
    PlaybackController player;
    Context context;

    protected M model;


    /**
     * Derived from the flags by getWinState rather than stored.
     */
    public enum WinState
    {
        refresh,
        playFinish,
        notOpen;
    }

    public PlaybackPicturePresenter(T view) {
        super(view);
        opened = false;
        refreshed = false;
        playFinished = false;
        selected = false;
        context = ProviderLocator.getAppProvider().getAppContext();
        model = (M) new SnapshotModelImpl();
    }


    /**
     * A null decode result leaves the view's current preview unchanged.
     */
    private void loadPicture(String path) {
        this.snapshot = PlayHelper.decodeSampledBitmap(path);
        if (this.snapshot != null) {
            this.viewRef.get().showSnapshotPreview(this.snapshot, this.enabled);
        }

    }

    /**
     * The view is cleared before recycle so it is not left holding a recycled bitmap that can no
     * longer be drawn.
     */
    private void clearPicture() {
        if (this.snapshot != null) {
            this.viewRef.get().showSnapshot((Bitmap)null);
            this.snapshot.recycle();
            this.snapshot = null;
        }

    }

    /**
     * Returns the value just assigned.
     */
    public int setWindowIndex(int windowIndex) {
        return this.windowIndex = windowIndex;
    }

    public PlayHelper.PlayDeviceType getDeviceType() {
        return this.deviceType;
    }

    @Override
    public void onError(int errorId, int errorCode) {
        // Error id 6 marks the end of playback; onPlaybackFinished reports the same id 6 to the
        // view.
        if (6 == errorId) {
            playFinished = true;
        }

        if (this.viewRef.get() != null) {
            this.viewRef.get().showSnapshotInfo(errorId, errorCode, "");
        }

    }

    @Override
    public void onPlayTimeChanged(int startTime, NET_TIME nowTime) {
        if (this.viewRef.get() != null) {
            this.viewRef.get().setSnapshotTime(nowTime);
        }

    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void handleBundle(Bundle bundle) {
        this.openFromBundle(bundle);
    }

    public void setDeviceType(PlayHelper.PlayDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void onReplayStarting(Device device, int chnId) {
        // opened is set before the channel lookup, so even when a lookup below returns early the
        // stream counts as opened and the progress is hidden.
        opened = true;
        this.viewRef.get().hideProgress();
        if (device != null) {
            String name = null;
            // ids from 1000000 up belong to cloud devices
            if (device.getId() >= 1000000) {
                // For cloud devices the device's getIp() value is passed as the serial number
                // together with the channel id.
                ChannelEntity ce = model.getChannelBySnAndNum(device.getIp(), chnId);
                if (ce == null) {
                    return;
                }

                // The displayed name has the form "deviceName-channelName".
                name = device.getDeviceName() + "-" + ce.getName();
            } else {
                ChannelInfo cci = ChannelManager.getInstance().getChannel(device.getId(), chnId);
                if (cci == null) {
                    return;
                }

                name = device.getDeviceName() + "-" + cci.getName();
            }

            // A resolved name marks a fresh start, clearing the finished and refreshed flags that
            // block snapshots.
            playFinished = false;
            refreshed = false;
            this.viewRef.get().showSnapshotInfo(0, 0, name);
        }

    }

    @Override
    public void showCurrentFile(String fileName) {
        this.loadPicture(fileName);
    }

    @Override
    public void showTimeSegments(ArrayList<Pair<NET_TIME, NET_TIME>> timeSections) {
        // Uses the range stored by openFromBundle; both are null after a full stop.
        this.viewRef.get().showTimeSegments(this.startTime, this.endTime, timeSections);
    }

    /**
     * With isRefresh true only the player stops, and params and times are kept so reloadFromParams
     * can reopen the stream; with false every piece of playback state is reset and the playback
     * download folder is emptied.
     */
    public void stopPlayback(boolean isRefresh) {
        if (isRefresh) {
            this.showRefresh();
        } else {
            if (this.player != null) {
                this.player.stop();
            }

            this.params = null;
            this.startTime = null;
            this.endTime = null;
            this.opened = false;
            this.refreshed = false;
            this.clearPicture();
            this.viewRef.get().setSnapshotEnabled(true);
            this.viewRef.get().hideProgress();
            FileUtils.clearDirectory(playbackSnapshotDir);
        }

    }

    public Bitmap getPicture() {
        return this.snapshot;
    }

    /**
     * Ignored until onReplayStarting has marked the stream opened.
     */
    public void controlPlayer(int progress) {
        if (this.opened && this.player != null) {
            this.player.seekTo(progress);
        }

    }

    public void openFromBundle(Bundle bundle) {
        // A null or empty bundle changes nothing, not even the current playback.
        if (bundle != null && !bundle.isEmpty()) {
            this.stopPlayback(false);
            // The device type is only ever set to a push type here; a bundle with neither flag
            // keeps the type chosen before, and when both flags are set alarmbox_push wins because
            // it is applied last.
            if (bundle.getBoolean("isPushEvent", false)) {
                this.setDeviceType(PlayHelper.PlayDeviceType.common_push);
            }

            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                this.setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            }

            this.params = bundle;
            if (this.snapshot != null) {
                this.viewRef.get().showSnapshot((Bitmap)null);
                this.snapshot.recycle();
                this.snapshot = null;
            }

            int channel = bundle.getInt("channelId", -1);
            // A bundle without channelId stops the old playback and opens nothing.
            if (channel != -1) {
                Date startTime1 = (Date)bundle.getSerializable("startTime");
                Date endTime1 = (Date)bundle.getSerializable("endTime");
                NET_TIME st;
                NET_TIME et;
                // Without a startTime Date, both times share the year, month and day keys and
                // differ only in hour, minute and second; each missing key becomes 0.
                if (startTime1 == null) {
                    int year = bundle.getInt("year", 0);
                    int month = bundle.getInt("month", 0);
                    int day = bundle.getInt("day", 0);
                    int startHour = bundle.getInt("startHour", 0);
                    int startMinute = bundle.getInt("startMinute", 0);
                    int startSecond = bundle.getInt("startSecond", 0);
                    int endHour = bundle.getInt("endHour", 0);
                    int endMinute = bundle.getInt("endMinute", 0);
                    int endSecond = bundle.getInt("endSecond", 0);
                    st = new NET_TIME();
                    st.dwYear = year;
                    st.dwMonth = month;
                    st.dwDay = day;
                    st.dwHour = startHour;
                    st.dwMinute = startMinute;
                    st.dwSecond = startSecond;
                    et = new NET_TIME();
                    et.dwYear = year;
                    et.dwMonth = month;
                    et.dwDay = day;
                    et.dwHour = endHour;
                    et.dwMinute = endMinute;
                    et.dwSecond = endSecond;
                } else {
                    st = TimeUtils.dateToNetTime(startTime1);
                    et = TimeUtils.dateToNetTime(endTime1);
                }

                // ids from 1000000 up belong to cloud channels
                Device device;
                // Channel ids from 1000000 up are cloud channels; the offset is removed before the
                // lookup, so 1000005 looks up entity 5. The entity and its device are checked before
                // toDevice; a missing entity or device leaves device null.
                if (channel >= 1000000) {
                    ChannelEntity entity = this.model.getChannelById(channel - 1000000);
                    DeviceEntity deviceEntity = entity == null ? null
                            : this.model.getDeviceBySn(entity.getDeviceSN());
                    device = deviceEntity == null ? null : deviceEntity.toDevice();
                } else {
                    device = this.model.getRemoteDevice(channel);
                }

                // An unknown channel shows a toast and leaves no controller running, since
                // stopPlayback above already stopped the old one.
                if (device == null) {
                    this.viewRef.get().showToastRes(R.string.push_chn_not_exist, 0);
                } else {
                    ChannelInfo channelInfo;
                    if (channel >= 1000000) {
                        channelInfo = this.model.getChannelById(channel - 1000000).toChannel();
                    } else {
                        channelInfo = this.model.getPlayInfoById(channel);
                    }

                    if (channelInfo == null) {
                        this.viewRef.get().showToastRes(R.string.push_chn_not_exist, 0);
                    } else {
                        int channelNumber = channelInfo.getNumber();
                        this.startTime = st;
                        this.endTime = et;
                        // The old controller is detached and released before being replaced, so
                        // its late callbacks no longer reach this presenter.
                        this.release();
                        this.player = new PlaybackController();
                        this.player.setView(this);
                        // Alarm box pushes download to their own folder and also get the main
                        // provider's snapshot folder.
                        if (this.deviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
                            this.player.setDownloadDir(alarmBoxSnapshotDir);
                            this.player.setSnapshotFolder(ProviderLocator.getMainProvider().getSnapshotFolder());
                        } else {
                            this.player.setDownloadDir(playbackSnapshotDir);
                        }

                        this.viewRef.get().showProgress(R.string.common_msg_connecting, false);
                        // The result arrives asynchronously through the PlaybackView callbacks,
                        // starting with onReplayStarting, which hides this progress.
                        this.model.startPlayback(this.player, device, channelNumber, st, et);
                    }
                }
            }
        }
    }

    /**
     * Example: windowIndex 3 tells the view to update position 2; windowIndex 0 does nothing.
     */
    public void refreshWindow(boolean refresh) {
        if (this.windowIndex != 0) {

            this.viewRef.get().setSnapshotMode(refresh, this.windowIndex - 1);
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        this.selected = isPlaying;
        this.viewRef.get().setSnapshotLoading(isPlaying);
    }

    public boolean isSnapshotEnabled() {
        return this.enabled;
    }

    /**
     * Clearing playFinished here lets snapshots work again once playback resumes.
     */
    public void resumePlayback() {
        playFinished = false;
        if (this.player != null && this.opened) {
            this.player.togglePlay();
        }

    }

    /**
     * The player stops but params and opened stay; refreshed blocks takeSnapshot until
     * onReplayStarting clears it.
     */
    public void showRefresh() {
        if (this.player != null) {
            this.player.stop();
        }

        this.refreshed = true;
        this.snapshot = null;
        this.viewRef.get().setSnapshotEnabled(false);
        this.viewRef.get().hideProgress();
    }

    public void reloadFromParams() {
        this.handleBundle(this.params);
    }

    public void release() {
        if (this.player != null) {
            this.player.setView((PlaybackView)null);
            this.player.release();
        }

    }

    /**
     * A snapshot needs a controller, an opened stream, and neither a finished nor a refreshed
     * state; otherwise the call does nothing.
     */
    public void takeSnapshot() {
        if (this.player != null && this.opened && !this.playFinished && !this.refreshed) {
            if (!this.player.saveSnapshot()) {
                this.viewRef.get().showToastRes(R.string.preview_snapshot_failed, 0);
            } else {
                this.viewRef.get().showSnapshotSaved(this.player.getSnapshotPath());
            }
        }

    }

    public int getWindowIndex() {
        return this.windowIndex;
    }

    public WinState getWinState() {
        // Finished takes precedence over refresh: with both flags set the result is playFinish,
        // with neither it is notOpen.
        return this.playFinished ? WinState.playFinish : (this.refreshed ? WinState.refresh : WinState.notOpen);
    }

    public boolean isOpened() {
        return this.opened;
    }

    public void toggleSnapshotEnabled() {
        this.enabled = !this.enabled;
        // The count -1 is sent to the view on every toggle.
        this.viewRef.get().setSnapshotCount(-1);
    }

    public NET_TIME getStartTime() {
        return this.startTime;
    }

    @Override
    public void onPlaybackFinished() {
        // The displayed time returns to the range start and the view gets the same end code 6 used
        // by onError.
        if (this.viewRef.get() != null) {
            this.viewRef.get().setSnapshotTime(this.startTime);
            this.viewRef.get().showSnapshotInfo(6, 0, "");
        }

        playFinished = true;
    }
}
