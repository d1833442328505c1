/*
 * Connects one cloud playback window to its screen. It extends PlayWindowControl to receive player
 * events and forwards them through a CloudPlaybackCallback. It also handles the menu buttons for
 * play and pause, sound, recording, snapshot and back. Saving a record is delegated to the
 * playback-package controller in recordManager, which gets the window through bindWindow and has
 * its requests canceled in release3. The Handler passed to recordManager.playRecord turns a
 * message with what -99 into onPlayerResult(0, -1, -1).
 */
package com.mm.android.direct.cloud.playback2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.mm.Api.Time;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.session.ProviderLocator;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

public class CloudPlaybackController extends PlayWindowControl implements View.OnClickListener {

    /**
     * Snapshot mode, read once from the dss_config preferences at construction with a default of
     * 0, and passed to every onSnapshotRequest.
     */
    private int captureMode = 0;

    private CloudPwdDialogFragment pwdDialog;

    private CloudPlaybackCallback callback;

    private String devSN;

    /**
     * Has the same simple name as this class, so it is fully qualified. It receives the window in
     * bindWindow, runs playRecord for saveRecord and is canceled in release3.
     */
    private com.mm.android.direct.cloud.playback.CloudPlaybackController recordManager;

    public CloudPlaybackController(Context context, CloudPlaybackCallback callback, String devSN) {
        this.devSN = devSN;
        this.callback = callback;
        recordManager = new com.mm.android.direct.cloud.playback.CloudPlaybackController();
        captureMode = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getInt("captureMode", 0);
        // Registers this controller as the player event listener, which is how the overridden
        // event methods below get called.
        setPlayerEventListener(this);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this controller. It
     * ignores every message except what -99.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -99) {
                LogHelper.d("blue", "Connect error", null);
                // Window index 0 and the codes -1, -1 are fixed values; nothing is read from the
                // message.
                callback.onPlayerResult(0, -1, -1);
            }
        }
    };

    public void showPasswordDialog(FragmentManager fm, boolean hasPwd) {
        // A new dialog is built only when none exists or the last one is not visible, so repeated
        // calls while it shows do not stack dialogs.
        if (null == pwdDialog || !pwdDialog.isVisible()) {
            pwdDialog = new CloudPwdDialogFragment();
            Bundle args = new Bundle();
            args.putString("devSN", devSN);
            args.putBoolean("hasInputPwd", hasPwd);
            pwdDialog.setArguments(args);
            pwdDialog.show(fm, "cloudPwdDialogFragment");
        }
    }

    public void bindWindow(PlayWindow playWindow) {
        recordManager.setPlayWindow(playWindow);
    }

    @Override
    public void release3() {
        recordManager.cancelRequests();
        super.release3();
    }

    @Override
    public void onStreamPlayed(int index) {
        callback.onStreamReady(index);
    }

    @Override
    public void onAudioToggled(boolean isChecked) {
        callback.setAudioState(isChecked);
    }

    @Override
    public void onOperationResult(int id, boolean isStart, int auiTips) {
        // When isStart is false, the auiTips text goes to setWindowState, and for the selected
        // window the recording state is set to true and loading is hidden. When isStart is true,
        // both are flipped for the selected window and no tip is shown.
        if (!isStart) {
            callback.setWindowState(auiTips, 0);
            if (id == playWindow.getSelectedWindowIndex()) {
                callback.setRecordingState(true);
                callback.setLoadingVisible(false);
            }
        } else {
            if (id == playWindow.getSelectedWindowIndex()) {
                callback.setRecordingState(false);
                callback.setLoadingVisible(true);
            }
        }
    }

    public void saveRecord(RecordInfo info, String path) {
        callback.prepareSave();
        // prepareSave runs every time, but playRecord starts only when the account provider holds
        // a non-empty token.
        if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getToken()))
            recordManager.playRecord(info, path, handler);
    }

    @Override
    public void onClick(View view) {
        // Taps that follow the previous one too quickly, as judged by CommonUtils3.isRapidClick,
        // are dropped.
        if (CommonUtils3.isRapidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.playback_cloud_menu_start:
                int state;
                // The play button does nothing until a camera is attached to window 0.
                if (playWindow.getCamera(0) == null) {
                    break;
                }
                // Status 0 pauses and sets button state 2. Status 2 resumes and sets state 0.
                // Status 1 asks the screen to toggle play and sets state 0. Any other status only
                // sets the button to 1.
                int playerState = playWindow.getPlayerStatus(0);
                if (playerState == 0) {
                    playWindow.pauseAsync(0);
                    if (playWindow.isRecording(0)) {
                        callback.setRecordingState(true);
                        // A recording younger than one second is not stopped. For example, if it
                        // started 600 ms before the tap, the branch breaks before stopRecording
                        // and updatePlayButton, so the window is paused but the button is left
                        // unchanged.
                        if (playWindow.getFlag(0, "startTime") != null) {
                            long startTime = (Long) playWindow.getFlag(0, "startTime");
                            if (System.currentTimeMillis() - startTime < 1000) {
                                break;
                            }
                        }
                        stopRecording(0, 1);
                        state = 2;
                    } else {
                        state = 2;
                    }
                } else if (playerState == 2) {
                    playWindow.resumeAsync(0);
                    state = 0;
                } else if (playerState == 1) {
                    callback.togglePlay();
                    state = 0;
                } else {
                    state = 1;
                }
                callback.updatePlayButton(state);
                break;
            case R.id.playback_cloud_menu_sound:
                if (playWindow.isStreamPlayed(0)) {
                    toggleAudio(0);
                }
                break;
            case R.id.playback_cloud_back:
                callback.onBackClicked();
                break;
            case R.id.playback_cloud_menu_record:
            case R.id.playback_cloud_menu_record_hor:
                // Recording can neither start nor stop while the selected window is paused (status
                // 2); a tip is shown instead.
                if (playWindow.getPlayerStatus(playWindow.getSelectedWindowIndex()) == 2) {
                    callback.setWindowState(R.string.playback_stop_record_tips, 0);
                    return;
                }
                if (playWindow.isStreamPlayed(0)) {
                    if (!playWindow.isRecording(0)) {
                        callback.setRecordingState(false);
                        // Recordings from a door device go under snapshot/door/video on external
                        // storage; all others go under snapshot/video.
                        startRecord(0, "door".equals(callback.getDeviceType()) ?
                                StorageUtils.getExternalStoragePath() + "/snapshot/door/video/" :
                                StorageUtils.getExternalStoragePath() + "/snapshot/video/", 1);
                        // This timestamp is what the one-second guard reads before stopping a
                        // recording.
                        playWindow.addFlag(0, "startTime", System.currentTimeMillis());
                    } else {
                        callback.setRecordingState(true);
                        // This is the same one-second guard as on the pause path, so a second tap
                        // within a second of starting leaves the recording running.
                        if (playWindow.getFlag(0, "startTime") != null) {
                            long startTime = (Long) playWindow.getFlag(0, "startTime");
                            if (System.currentTimeMillis() - startTime < 1000) {
                                break;
                            }
                        }
                        stopRecording(0, 1);
                    }
                }
                break;
            case R.id.playback_cloud_menu_capture:
            case R.id.playback_cloud_menu_capture_hor:
                // The snapshot subfolder follows the device type and is set even when no stream is
                // playing.
                setSnapshotSubdir(callback.getDeviceType());
                if (playWindow.isStreamPlayed(0)) {
                    onSnapshotRequest(captureMode, 0);
                }
                break;
        }
    }

    @Override
    public void onPlayFinished(int winIndex) {
        callback.onPlayFinished(winIndex);
    }

    @Override
    public void onPlayStateChanged(boolean isSuccess, int errCode) {
        // On failure, errCode is shown as the window tip; on success, the controls are revealed.
        if (!isSuccess) {
            callback.setWindowState(errCode, 0);
        }
        if (isSuccess) {
            callback.showControls();
        }
    }

    @Override
    public void onRecordStop(int index, int result) {
        callback.setLoadingVisible(false);
        // Any non-zero stop result is shown as the full storage card message.
        if (result != 0) {
            callback.setWindowState(R.string.common_msg_sdcard_full, 0);
        }
    }

    @Override
    public void onControlClick(int windIndex, IWindowListener.ControlType controlType) {
        // Refresh and replay both just ask the screen to toggle playback.
        if (controlType == IWindowListener.ControlType.Control_Reflash) {
            callback.togglePlay();
        } else if (controlType == IWindowListener.ControlType.Control_Replay) {
            callback.togglePlay();
        }
    }

    @Override
    public void onWindowSelected(int selectWindowIndex) {
        super.onWindowSelected(selectWindowIndex);
        callback.refreshMenu();
    }

    @Override
    public boolean onWindowDBClick(int windowIndex, int state) {
        boolean result = false;
        LogHelper.d("blue", "onWindowDBClick", null);
        // A double tap only resets a zoomed window (scale above 1.0) and stops its toolbar flash,
        // returning true. An unzoomed window returns false.
        if (playWindow.getScale(windowIndex) > 1.0f) {
            LogHelper.d("blue", "onWindowDBClick true", null);
            playWindow.setIdentity(windowIndex);
            playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
            result = true;
        } else {
            LogHelper.d("blue", "onWindowDBClick false", null);
        }
        return result;
    }

    @Override
    public void onPlayerResult(int index, int error, int type) {
        LogHelper.d("blue", "onPlayerResultwinIndex" + index + "code" + error + "type" + type, null);
        callback.onPlayerResult(index, error, type);
    }

    @Override
    public void onPlayerTime(int index, Time time) {
        LogHelper.d("blue", "onPlayerTimewinIndex: " + index + "Time: " + time.toString(), null);
        callback.onPlayerTime(index, time);
    }

    public void stopAudio() {
        // Acts only when the inherited audioOn flag is set. It closes all audio, clears the flag
        // and reports false to the screen.
        if (audioOn) {
            playWindow.closeAllAudio();
            audioOn = false;
            callback.setAudioState(audioOn);
        }
    }

    public void playAudio() {
        // Restarts audio on window 0 only if audioOn is still set; the flag itself is not changed.
        if (audioOn) {
            playWindow.playAudio(0);
        }
    }
}
