/*
 * Plays one cloud record. handleBundle reads the RecordInfo, chooses its password and posts
 * startPlayback after lastTick. startPlayback builds cloud play parameters into window 0 when an
 * account token exists, then gives the record's time range to the view's progress. clearFramePlay
 * raises the cloud password dialog event with the device SN and whether a password was typed. The
 * lower methods map screen actions onto base-class window calls. handleBundle must run before
 * anything that reads recordInfo.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.playmodule.control2.PlayControlEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.mvp.contract.ProgressContracts;
import com.mm.android.playmodule.mvp.presenter2.LivePlayPresenter;
import com.mm.android.playmodule.mvp.presenter2.LivePlayView;
import com.mm.android.session.ProviderLocator;

public class CloudPlaybackPresenter<T extends ProgressContracts.ProgressPresenter, M extends LivePlayView> extends
    PlaybackPresenter<T, M> implements ProgressContracts.ProgressView {

    /**
     * Read from the "record_param" bundle entry in handleBundle; startPlayback and clearFramePlay
     * both depend on it.
     */
    RecordInfo recordInfo;
    String devicePassword;
    long startTimeSeconds;
    /**
     * Becomes true once startPlayback is given a non-empty password, and is sent to the password
     * dialog as "hasInputPwd".
     */
    boolean passwordEntered = false;

    public CloudPlaybackPresenter(T progressPresenter) {
        super(progressPresenter);
        //指定PlayControl组建
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        model = (M) new LivePlayPresenter();
    }

    public long getStartTime() {
        return startTimeSeconds;
    }

    @Override
    public void handleBundle(Bundle presetData) {
        super.handleBundle(presetData);
        if (presetData != null) {
            recordInfo = (RecordInfo) presetData.getSerializable("record_param");
            // The device SN code is the default password. For a record with a non-zero encrypt
            // mode, a non-empty cloud free password of the device replaces it.
            devicePassword = recordInfo.getDeviceSnCode();
            if (recordInfo.getEncryptMode() != 0) {
                DeviceEntity deviceEntity = ((LivePlayView) model).getDeviceBySn(recordInfo.getDeviceSnCode());
                if (!TextUtils.isEmpty(deviceEntity.getCloudFreePwd())) {
                    devicePassword = deviceEntity.getCloudFreePwd();
                }
            }
            // Playback is started with an empty password, so the devicePassword resolved above is
            // used.
            handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                      startPlayback("");
                  }
            }, lastTick);
        }
    }

    public void startPlayback(String pwd) {
        String xpwd = devicePassword;
        if (!TextUtils.isEmpty(pwd)) {
            xpwd = pwd;
            passwordEntered = true;
        }
        // Without an account token no stream is applied, but the start time and the progress range
        // are still set.
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken())) {
            PlaySnapshot snapshot = PlayHelper.buildCloudPlaybackParams(recordInfo, xpwd, 1);
            applySnapshot(0, snapshot);
        }
        // Record times are in milliseconds and getStartTime returns seconds, e.g. 1,500,000 ms
        // becomes 1500.
        startTimeSeconds = recordInfo.getStartTime() / 1000;
        viewRef.get().updateProgress(recordInfo.getStartTime(), recordInfo.getEndTime());
    }

    @Override
    public void togglePlayPause() {
        int win = playController.getSelectedWindowIndex();
        // Only a valid selected window reaches the base toggle; otherwise the call does nothing.
        if (isWindowValid(win)) {
            super.togglePlayPause();
        }
    }

    @Override
    protected void onStopWindow(final int winIndex) {

    }

    public void clearFramePlay(int win) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", recordInfo.getDeviceSnCode());
        // Tells the dialog whether the current password came from the user rather than from the
        // device data.
        bundle.putBoolean("hasInputPwd", passwordEntered);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", win);
        PlayHelper.startPlayerWithParams(PlayControlEvent.ACTION_SHOW_CLOUD_PWD_DIALOG, bundle);
    }

    // ---- what the cloud playback screen and its controls ask for ----

    public com.mm.android.playmodule.base.BaseCustomView getPlayer(int index) {
        return getCustomView(index);
    }

    public void initWindows(int windowCount, int splitNumber, com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow window) {
        bindWindow(windowCount, splitNumber, window);
    }

    public void prepare(boolean single) {
        setSingleWindowMode(single);
    }

    public void record(int index) {
        stopWindow(index);
    }

    public void snapshot(int index) {
        startSnapshot(index);
    }

    /** Seeks to an offset (seconds) of the record. */
    public void seekTo(int index, int offset) {
        updatePlayTime(index, offset);
    }

    /** The record's password (or message) the playback starts with. */
    public void setMessage(String message) {
        // A non-empty message is used as the password and marks it as entered; an empty one falls
        // back to devicePassword.
        startPlayback(message);
    }

    public void startPlay(int index) {
        selectWindow(index);
    }

    public void stopPlay(int index) {
        removeWindow(index);
    }

    public void togglePlay() {
        togglePlayPause();
    }

    public void toggleSound(int index) {
        setSelectedWindow(index);
    }
}
