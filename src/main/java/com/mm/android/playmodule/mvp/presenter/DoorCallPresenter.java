/*
 * Handles an incoming door call on top of the door live presenter: construction enters calling
 * mode and starts the one-second timeout count with its feedback sound. handleBundle takes the
 * call id and device id from the pushed "::"-separated message, shows the device name at once and
 * starts playback after lastTick. Ringing ends through stopRing or stopTimer. The call is answered
 * through restartTalk or dropped through releaseCall or onCallCancelled, all using the ids
 * handleBundle stored.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.db.entity.DeviceEntity;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SpeedContracts;
import com.mm.android.playmodule.mvp.presenter2.PlayControlView;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.DoorDevice;

import java.util.Timer;

public class DoorCallPresenter<T extends SpeedContracts.SpeedPresenter, M extends PlayControlView>
        extends DoorPlayPresenter<T, M>
        implements SpeedContracts.SpeedView {

    DoorDevice doorDevice;
    Bundle callBundle;
    String callId;
    private String deviceName;
    private int deviceId;
    private DeviceEntity cloudDevice;

    public DoorCallPresenter(T view) {
        super(view);
        // Set directly rather than through setVtoPushing, so the view is not told;
        // refreshCallState then takes the door state from talkState instead of asking the model.
        vtoPushing=true;
        setPlayMode(PlayHelper.PlayMode.calling);
        timer2 = new Timer();
        timerTask2 = new TimeoutTask();
        startTimers();

    }

    @Override
    protected void onStopWindow(int win) {
    }

    public Bundle getCallBundle() {

        // "Position" is written into whatever bundle is held, which after handleBundle is the
        // pushed bundle itself.
        if(callBundle==null)callBundle=new Bundle();
        callBundle.putString("Position", "5");

        return callBundle;
    }

    public void releaseCall() {
        if(!TextUtils.isEmpty(callId))ProviderLocator.getMainProvider().cancelCall(callId);
    }

    @Override
    public void onCallTimeout() {
        // Only the view is told; the feedback sound and the pushing flag are left as they are,
        // unlike the parent's timeout handling.
        viewRef.get().canShowProgress();
    }

    @Override
    public void handleBundle(Bundle bundle) {
        String msg = bundle.getString("msg");
        if (msg == null) {
            doorDevice = null;
            viewRef.get().canShowProgress();
        } else {
            callBundle=bundle;
            // Only fields 0 and 3 are used: "7::a::b::1000005" gives callId "7" and deviceId
            // 1000005, looked up as cloud device 5. Fewer than four fields throw
            // ArrayIndexOutOfBoundsException, and a non-numeric field 3 throws
            // NumberFormatException.
            String[] msgs = msg.split("::");
            callId = msgs[0];
            deviceId = Integer.valueOf(msgs[3]);
            // ids from 1000000 upwards refer to cloud devices
            if (deviceId >= 1000000) {
                cloudDevice = ((PlayControlView) model).getDeviceById2(deviceId - 1000000);
                if (null != cloudDevice)
                    this.deviceName = cloudDevice.getDeviceName();
            } else {
                doorDevice = ((PlayControlView) model).getDoorDevice(deviceId);
                // As in the cloud branch, a missing door device leaves the name unset.
                if (null != doorDevice)
                    this.deviceName = doorDevice.getDeviceName();
            }
            // Playback waits lastTick so the view is ready; the device name below is shown before
            // that.
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (deviceId >= 1000000) {
                        playDeviceAndChannel(deviceId);
                    } else {
                        // Sound-only door devices, and ids with no stored door device, get no
                        // video.
                        if (doorDevice != null && doorDevice.getSoundOnly() == 0) {
                            playDeviceAndChannel(deviceId);
                        } else {
                            playController.setWindowState(PlayHelper.WinState.NONE, 0, "");
                        }
                    }
                }
            }, lastTick);
            // When no device is found, deviceName keeps its earlier value, which is null on the
            // first message.
            viewRef.get().showDeviceName(deviceName);
        }
    }

    public void onCallCancelled(String callId) {
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        // The id is parsed as a number and matched against deviceId from the last message; a
        // non-numeric id throws NumberFormatException.
        int id = Integer.parseInt(callId);
        if (id == this.deviceId) {
            resetWindows();
            viewRef.get().canShowProgress();
        }
    }

    @Override
    public void restartTalk() {
        // Stops the ringing timer and feedback sound first, then starts a call-type talk instead
        // of the parent's plain talk.
        stopTimers2Audio();
        releaseTalk();
        talkDispatcher.startTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call,
                true ,false);
    }

    // ---- what the incoming call screen asks for ----

    private android.media.Ringtone ringtone;

    public void setupWindow(int windowCount, int splitNumber, com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow window) {
        bindWindow(windowCount, splitNumber, window);
    }

    /** Rings (the phone's ringtone) while the call waits for an answer. */
    public void setRinging(boolean ringing) {
        if (!ringing) {
            stopRing();
            return;
        }
        // The default ringtone is looked up once and reused; with no default set, it stays null
        // and only the feedback sound plays.
        if (ringtone == null) {
            android.net.Uri uri = android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_RINGTONE);
            ringtone = uri == null ? null : android.media.RingtoneManager.getRingtone(context, uri);
        }
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    /** Ends the ringing: the ring sound, the phone's ringtone and the ring's timeout. */
    public void stopRing() {
        stopTimers2Audio();
        if (ringtone != null) {
            ringtone.stop();
        }
    }

    /** Ends the call's timeout and gives the call's data for the call page. */
    public Bundle stopTimer() {
        stopTimers2Audio();
        return getCallBundle();
    }
}
