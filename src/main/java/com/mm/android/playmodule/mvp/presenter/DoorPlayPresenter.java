/*
 * Plays pushed door-station and cloud devices, and keeps the door-open state and call timeout
 * shown on the live screen. handleBundle hands a pushed bundle, after lastTick, to three parsers
 * that pick a device id from group, alarm or door messages and play it through
 * playDeviceAndChannel or playByDeviceId. Both of these end in updateLayout. Every layout change
 * calls refreshCallState, which sets doorOpened from the pushed talk state or from an asynchronous
 * model reply, and refreshPlayState reads that flag. A java.util.Timer counts seconds on its own
 * thread and hands the timeout to handler2, which runs onCallTimeout.
 */
package com.mm.android.playmodule.mvp.presenter;


import com.mm.android.playmodule.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.velvara.mobile.utility.feedback.FeedbackPlayer;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaySnapshot;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.CloudContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.playmodule.mvp.presenter2.PreviewControlPresenter;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DoorPlayPresenter<T extends CloudContracts.CloudPresenter, M extends PlayControlView>
        extends LivePreviewPresenter<T, M>
        implements CloudContracts.CloudView {

    /**
     * A cancelled java.util.Timer accepts no new tasks and a TimerTask can be scheduled only once,
     * so both are replaced before each startTimers.
     */
    Timer timer2;
    TimerTask timerTask2;
    /**
     * Built with no Looper, so it runs on the thread that created the presenter; it carries the
     * timeout message from the timer thread and runs the delayed push handling.
     */
    Handler handler2;
    /**
     * Set by refreshCallState and read by refreshPlayState.
     */
    private boolean doorOpened = false;
    /**
     * Seconds counted by TimeoutTask on the timer thread; reset to 0 only in stopTimer.
     */
    int timeoutCounter = 0;
    FeedbackPlayer audioPlayer;
    /**
     * Filled from fields 10 and 11 of a pushed message; -1 means no push supplied them, which lets
     * refreshCallState ask the model.
     */
    int talkState = -1;
    int talkExtra = -1;
    /**
     * While true, refreshCallState takes its answer from talkState instead of querying the model.
     */
    protected boolean vtoPushing = false;

    public DoorPlayPresenter(T view) {
        super(view);
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 comes from TimeoutTask, which keeps sending it every second;
                    // cancelling timer2 here ends that.
                    case 0:
                        if (timer2 != null) {
                            timer2.cancel();
                            onCallTimeout();
                        }
                        break;
                }
            }
        };
        // Every model call in this class goes to this PreviewControlPresenter, cast to
        // PlayControlView.
        model = (M) new PreviewControlPresenter();
        audioPlayer = new FeedbackPlayer(ProviderLocator.getAppProvider().getContext(), true,
                R.raw.feedback);

    }

    @Override
    protected void onStopWindow(int win) {
    }

    /**
     * Counts seconds and posts the timeout message once more than 30 have passed.
     */
    public class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // With a 1000 ms period from 0 and the counter at 0, the runs at 0 to 30 s raise it to
            // 31, and the run at about 31 s posts message 0.
            if (timeoutCounter > 30) {
                Message message = handler2.obtainMessage(0);
                handler2.sendMessage(message);
            } else {
                timeoutCounter++;
            }
        }
    }


    /**
     * Cancelling and resetting the count means the next timer starts again from 0; nothing happens
     * before any timer exists.
     */
    private void stopTimer() {
        if (timer2 != null) {
            timer2.cancel();
            timeoutCounter = 0;
        }
    }

    /**
     * Used for sound-only door devices. It plays the play info for (device id, 0) in the selected
     * window with that window's stream type, using only the first camera built. The name is shown
     * only when it is non-empty.
     */
    private void startDevicePlayback(DoorDevice doorDevice) {
        int focusedWindow = getSelectedWindowIndex();
        String deviceName = doorDevice.getDeviceName();
        ChannelInfo device = ((PlayControlView) model).getPlayInfo(doorDevice.getId(), 0);
        if (null != device) {
            List<Integer> list = new ArrayList<>();
            list.add(device.getId());
            PlaySnapshot play = PlayHelper.buildPreviewPlayParams(context, playController.getStreamType(focusedWindow), playController, list);
            if (play != null) {
                List<Camera> cameras = play.getCameras();
                if (cameras != null && cameras.size() > 0) {
                    playController.playCamera(focusedWindow, cameras.get(0));
                    if (play.getWindowInfoMap() != null) {
                        playController.addExtendAttributes(play.getWindowInfoMap());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(deviceName))
            viewRef.get().showDeviceName(deviceName);
    }

    /**
     * The two flags are checked separately, so a bundle carrying both plays twice and ends as
     * alarmbox. The keys differ in case, and a missing "deviceId" gives -1.
     */
    private void handleAlarmPush(Bundle bundle) {
        if (bundle != null) {
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
                playDeviceAndChannel(bundle.getInt("DeviceID"));
            }
            if (bundle.getBoolean("isPushAlarmBox", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox);
                playDeviceAndChannel(bundle.getInt("deviceId", -1));
            }
        }
    }

    /**
     * Called only from handleBundle's runnable, which has already checked the bundle for null.
     */
    private void handleGroupPush(Bundle bundle) {
        if (bundle.getBoolean("isMsgIntentPush", false)) {
            setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            String DeviceSN = bundle.getString("deviceSN");
            DeviceEntity deviceEntity = ((PlayControlView) model).getDeviceBySn(DeviceSN);
            if (null != deviceEntity)
                playDeviceAndChannel(deviceEntity.toDevice().getId());
        } else {
            // A cloud preview is found by serial number like a message push, but the play device
            // type is left unchanged.
            String control = bundle.getString("previewType");
            if (null != control && control.equals("cloud")) {
                String DeviceSN = bundle.getString("deviceSN");
                DeviceEntity deviceEntity = ((PlayControlView) model).getDeviceBySn(DeviceSN);
                if (null != deviceEntity)
                    playDeviceAndChannel(deviceEntity.toDevice().getId());
            } else {
                // Bundle.getInt returns the default -1 when "gIds" is absent or holds a list, so
                // the same key may carry one device id or a list of channel ids.
                int gid = bundle.getInt("gIds", -1);
                if (gid != -1) {
                    playDeviceAndChannel(gid);
                } else {
                    List<Integer> cids = bundle.getIntegerArrayList("gIds");
                    if (null != cids) {
                        // Only the first channel's device is played; an empty list throws
                        // IndexOutOfBoundsException.
                        Device device = DeviceDbManager.getInstance().getDeviceByChannelId(cids.get(0));
                        if (null != device)
                            playDeviceAndChannel(device.getId());
                    }
                }
            }
        }
    }

    private void handlePushBundle(Bundle bundle) {

        String msg = bundle.getString("msg");
        if (msg != null) {
            boolean vto_flag = bundle.getBoolean("vto_push_flag");
            // For a flagged push, the call is marked as ringing and the timer is cancelled, reset
            // and rebuilt, so a repeated push restarts the 31-second count and the feedback sound.
            if (vto_flag) {
                setVtoPushing(true);
                stopTimer();
                timer2 = new Timer();
                timerTask2 = new TimeoutTask();
                startTimers();
            }
            String[] msgs = msg.split("::");
            // Field 3 is the device id, with the same 1000000 offset for cloud devices as
            // playDeviceAndChannel: 1000005 is cloud device 5.
            int type = Integer.valueOf(msgs[3]);
            String actionId = msgs[4];
            // Only messages with 12 or more fields carry the talk state and extra in fields 10 and
            // 11; shorter ones are skipped.
            if (msgs.length > 11) {
                talkState = Integer.parseInt(msgs[10]);
                talkExtra = Integer.parseInt(msgs[11]);
            }
            if (type >= 1000000) {//cloud
                LogHelper.i("blue", "door cloud msg", null);
                if (null != bundle.get("CloudEncrypt") && bundle.get("CloudEncrypt") instanceof Boolean) {
                    boolean CloudEncrypt = (boolean) bundle.get("CloudEncrypt");
                    String CloudPsk = (String) bundle.get("CloudPsk");
                }
                DeviceEntity cloudDevice = ((PlayControlView) model).getDeviceById2(type - 1000000);
                if (null != cloudDevice) {
                    playDeviceAndChannel(cloudDevice.toDevice().getId());
                    // Without the push flag the talk starts at once; with it, the call keeps
                    // ringing until answered.
                    if (!vto_flag) {
                        startCall(true);
                    }
                }
            } else {
                DoorDevice doorDevice = ((PlayControlView) model).getDoorDevice(type);
                if (doorDevice != null) {
                    boolean status_back = bundle.getBoolean("status_background", false);
                    if (doorDevice.getSoundOnly() == 0) {      //soundOnly 为0则为普通对讲，有画面
                        LogHelper.i("blue_door_play", "onViewCreated", null);
                        playDeviceAndChannel(type);
                    } else {                          //非0则为声控对讲，无画面
                        // The channel is played, the door state is refreshed, and the window is
                        // then set to NONE whether or not the app is in the background.
                        startDevicePlayback(doorDevice);
                        refreshCallState();
                        if (status_back) { //app在后
                            LogHelper.i("door_blue_", " isback", null);
                            playController.setWindowState(PlayHelper.WinState.NONE, 0, "");
                        } else {
                            playController.setWindowState(PlayHelper.WinState.NONE, 0, "");
                        }
                    }
                    if (!vto_flag) {
                        startCall(true);
                    }
                }
            }
        }
    }

    public void openDoor(int type) {
        int focusedWindow = playController.getFocusedWindow();
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        // A reply of 1 shows the success toast and any other reply the failure toast; the wait
        // dialog is hidden either way.
        PresenterHandler handler = new PresenterHandler(viewRef) {
            @Override
            protected void onMessage(Message msg) {
                viewRef.get().hideProgress();
                if (msg.what == 1) {
                    viewRef.get().showToastRes(R.string.open_door_success, 20000);
                } else {
                    viewRef.get().showToastRes(R.string.open_door_failed, 0);
                }
            }
        };
        WindowInfo window = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(focusedWindow));

        ((PlayControlView) model).playWithStreamType(window, type, handler);

    }


    /**
     * The door device list, from the title's list button (fromWindow false) or an empty window's
     * open control (true): type "singleopen_door" opens the door stations' channels to pick the one
     * to watch, as the camera preview's device list does.
     */
    public void openDoor(String type, boolean fromWindow) {
        notifySnapshotSaved(type, fromWindow);
    }

    public void onCallTimeout() {
        // Stops the count and the feedback sound, then clears the pushing flag, so
        // refreshCallState can ask the model again when no talk state was pushed.
        stopTimers2Audio();
        setVtoPushing(false);
    }

    public void refreshCallState() {
        if (talkState == -1 && !vtoPushing) {//非vto推送
            // The model answers through the handler later, so doorOpened changes after this
            // returns, and a refreshPlayState run straight after still sees the old value.
            int focusedWindow = playController.getFocusedWindow();
            WindowInfo window = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(focusedWindow));
            PresenterHandler handler = new PresenterHandler(viewRef) {
                @Override
                protected void onMessage(Message msg) {
                    if (msg.what == 1) {
                        int state = (int) msg.obj;
                        // Only reply 1 with state 9001 marks the door open and shows index 2; any
                        // other state or reply shows index 1.
                        if (state == 9001) {
                            doorOpened = true;
                            viewRef.get().setCloudIndex(2);
                        } else {
                            doorOpened = false;
                            viewRef.get().setCloudIndex(1);
                        }
                    } else {
                        doorOpened = false;
                        viewRef.get().setCloudIndex(1);
                    }
                }
            };
            ((PlayControlView) model).closeWindow(window, handler);
        } else {
            // With vtoPushing set and no pushed state (-1), the door counts as closed; only
            // talkState 2 means open.
            if (talkState == 2) {
                doorOpened = true;
                viewRef.get().setCloudIndex(2);
            } else {
                doorOpened = false;
                viewRef.get().setCloudIndex(1);
            }
        }
    }

    public void refreshPlayState() {
        int focusedWindow = playController.getFocusedWindow();
        // Nothing happens unless the focused window is valid and checkPaasSupport returns false
        // for it.
        if (isWindowValid(focusedWindow) && !checkPaasSupport(focusedWindow, true)) {
            if (doorOpened) {
                viewRef.get().refreshCloud();
            } else {
                viewRef.get().selectCloudChannel(0);
            }
        }
    }

    /** The bars' Sound: the selected window's sound on (a talk ends) or off, shown on both bars. */
    public void releaseTalkMode() {
        setSelectedWindow(PlayConstants.INVALID_INDEX);
        viewRef.get().setCloudAudio(isSoundOn());
    }

    public void startTimers() {
        // scheduleAtFixedRate throws IllegalStateException if timer2 was cancelled or timerTask2
        // was already scheduled, so callers build new ones first.
        timer2.scheduleAtFixedRate(timerTask2, 0, 1000);
        // The feedback sound is started now and again after 200 ms; after resetWindows,
        // audioPlayer is null and no sound plays.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audioPlayer != null)
                    audioPlayer.play(true);
            }
        }, 200);
        if (audioPlayer != null)
            audioPlayer.play(true);
    }

    public void stopTimers2Audio() {
        // Both steps are null-safe, so this can run before any timer exists or after resetWindows.
        stopTimer();
        if (audioPlayer != null)
            audioPlayer.stop();
    }

    @Override
    public void handleBundle(final Bundle bundle) {
        // The super call runs first; push handling is then delayed by lastTick, and group, alarm
        // and door pushes are tried in that order on the same bundle.
        super.handleBundle(bundle);

        if (bundle != null) {
            // Each parser checks its own keys, so one bundle can start more than one playback.
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleGroupPush(bundle);


                    handleAlarmPush(bundle);

                    handlePushBundle(bundle);
                }
            }, lastTick);
        }
    }

    @Override
    public void setChannels(List<Integer> channels) {
        super.setChannels(channels);
        // Each layout change, including those from playDeviceAndChannel and playByDeviceId,
        // re-reads the door state.
        refreshCallState();
    }

    @Override
    public void updateLayout(int layoutMode, int channel) {
        super.updateLayout(layoutMode, channel);
        refreshCallState();
    }

    public void startCall(boolean reStart) {
        // The timeout and feedback sound stop and any running talk is released before the
        // call-type talk starts; reStart is passed straight to startTalk.
        stopTimers2Audio();
        releaseTalk();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, reStart);

    }

    public void setVtoPushing(boolean vtoPushing) {
        this.vtoPushing = vtoPushing;
        // The view is told on every change, so the call screen follows the flag.
        viewRef.get().setCloudPlaying(vtoPushing);
    }

    @Override
    public void restartTalk() {
        // Unlike startCall, this leaves the timer and feedback sound running and starts a plain
        // talk.
        releaseTalk();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.talk,
                false, false);
    }

    @Override
    public void resetWindows() {
        super.resetWindows();
        // audioPlayer is released and set to null and is not created again by these classes, so
        // later startTimers runs play no feedback sound.
        stopTimer();
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }


    public boolean playByDeviceId(int sn) {
        String device_name;
        // 1000042 finds cloud channel 42 and then its device by serial number; lower ids are
        // looked up as remote devices. The result is false only when a lookup finds nothing.
        if (sn >= 1000000) {
            // Cloud ids are channel ids offset by 1000000.
            ChannelEntity cloud_channel = ((PlayControlView) model).getChannelById(sn - 1000000);
            if (null == cloud_channel)
                return false;
            DeviceEntity cloud_device = ((PlayControlView) model).getDeviceBySn(cloud_channel.getDeviceSN());
            if (null == cloud_device)
                return false;
            device_name = cloud_device.getDeviceName();
        } else {
            Device device = ((PlayControlView) model).getRemoteDevice(sn);
            if (null == device)
                return false;
            device_name = device.getDeviceName();
        }
        // The id itself, offset included, is passed to updateLayout.
        updateLayout(0, sn);
        viewRef.get().showDeviceName(device_name);
        // Full screen is set only when the dispatch state is the sub stream.
        viewRef.get().setCloudFullScreen(getDispatchState() == StreamSwitcher.subStream);
        return true;
    }


    public boolean playDeviceAndChannel(int sn) {
        ChannelInfo channel=null;
        String device_name;
        // Here ids from 1000000 up are cloud device ids: 1000005 gives device 5 and its channel 0
        // by serial number. Lower ids are local devices, using play info index 0.
        if (sn >= 1000000) {
            DeviceEntity device = ((PlayControlView) model).getDeviceById2(sn - 1000000);
            if (null == device)
                return false;
            device_name = device.getDeviceName();
            ChannelEntity cloud_channel = ((PlayControlView) model).getChannelBySnAndNum(device.getSN(), 0);
            if (null != cloud_channel)
                channel = cloud_channel.toChannel();
        } else {
            Device device = ((PlayControlView) model).getLocalDevice(sn);
            if (null == device)
                return false;
            device_name = device.getDeviceName();

            channel = ((PlayControlView) model).getPlayInfo(sn, 0);
        }
        // A device with no channel still returns true, with -1 passed to updateLayout; false comes
        // only from a missing device.
        updateLayout(0, channel != null ? channel.getId() : -1);
        viewRef.get().showDeviceName(device_name);
        viewRef.get().setCloudFullScreen(getDispatchState() == StreamSwitcher.subStream);
        return true;
    }

    // ---- what the door live screen and its controls ask for ----

    public PlayHelper.PlayDeviceType getDeviceType() {
        return getPlayDeviceType();
    }

    /** Main or sub stream of the selected window. */
    public int getStreamType() {
        return getDispatchState();
    }

    public void setStreamType(int streamType) {
        selectChannel(streamType);
    }

    public boolean canSwitchStream() {
        return isWindowValid(PlayConstants.INVALID_INDEX);
    }

    /** Pushed alarm screens show no cloud button. */
    public boolean isRestricted() {
        return getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push
                || getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push;
    }

    public boolean supportsCloud(int index) {
        return isDeviceSupported(index);
    }

    /** Opens the door (lock type given). */
    public void confirmOpenDoor(int type) {
        openDoor(type);
    }

    /** Plays the door device's first channel (playDeviceAndChannel takes a device id). */
    public boolean openDevice(int deviceId) {
        return playDeviceAndChannel(deviceId);
    }

    /** Plays the chosen channel (playByDeviceId takes a channel id: its device is the channel's). */
    public boolean openChannel(int channelId) {
        return playByDeviceId(channelId);
    }

    public void openSettings() {
        showDevice();
    }

    public void refreshWindow(int index) {
        selectWindow(index);
    }

    public void setupWindow(int windowCount, int splitNumber, PlayWindow window) {
        bindWindow(windowCount, splitNumber, window);
    }

    public void stopPlay(int index) {
        removeWindow(index);
    }

    public void stopTimers2() {
        stopTimers2Audio();
    }

    public void capturePicture(int index) {
        startSnapshot(index);
    }

    public void toggleRecord(int index) {
        stopWindow(index);
    }

    /** The door station went offline: the call and play state are read again. */
    public void onDeviceDisconnected() {
        // Only refreshPlayState runs, so doorOpened is used as refreshCallState last set it.
        refreshPlayState();
    }
}
