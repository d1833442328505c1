/*
 * Runs two-way audio talk for the preview screen through one LCOpenSDK_Talk instance. A talk
 * starts either for a whole device (startDeviceTalk) or on the selected play window (startTalk).
 * Both paths check the AudioTalk ability, show a connecting progress and request RECORD_AUDIO,
 * then turn a BaseTalker built by PlayHelper into JSON and hand it to the SDK. The SDK answers
 * through TalkerListener, which maps each result to a message code posted to handler.
 * handleTalkResult then either starts sound and sampling or reports failure and calls stopTalk.
 * The shared fields isTalking, sampleAudioOn, talkDeviceId and talkWindowIndex are all reset by
 * stopTalk.
 */
package com.mm.android.playmodule.dipatcher;


import com.mm.android.playmodule.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.cloud.db.entity.DeviceEntity;
import com.lorreno.opensdk.LCOpenSDK_Talk;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.PresenterHandler;
import com.mm.android.mobilecommon.dmss.util.GsonProvider;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.PermissionManager;
import com.mm.android.playmodule.base.BasePresenter;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.CloudPresenter;
import com.mm.android.playmodule.mvp.contract.previewcontrol.PreviewControlView;
import com.mm.android.playmodule.mvp.presenter2.PlayDataSource;
import com.mm.android.playmodule.mvp.presenter2.PreviewControlPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter2;
import com.mm.android.playmodule.presenter.PlayController;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.session.ProviderLocator;

import java.lang.ref.WeakReference;

public class TalkDispatcher<T extends PreviewControlView, F extends PlayDataSource> extends BasePresenter<T, F> {
    /**
     * These codes are the msg.what values that TalkerListener sends and handler reads;
     * handleMessage ignores any other value.
     */
    public static final int TALK_ERROR_NOTEXIST = 1003;
    public static final int TALK_FAILED = 1002;
    public static final int TALK_SUCCESS = 1001;

    /**
     * Set true only when handleTalkResult gets TALK_SUCCESS, and cleared only by stopTalk, so it
     * stays false while a talk is still connecting.
     */
    private boolean isTalking;

    /**
     * Starts true in the constructor, before any sampling has been started; toggleSampleAudio
     * reads it to decide which way to switch.
     */
    private boolean sampleAudioOn;

    /**
     * -1 means no talk. Both start paths set it before the SDK result arrives, so a value other
     * than -1 does not prove the talk succeeded.
     */
    private int talkDeviceId = -1;

    /**
     * Only startTalkOnWindow sets this, so it stays -1 for device talks; startTalk treats -1 as
     * "stop and return".
     */
    private int talkWindowIndex = -1;

    /**
     * Built with the no-argument Handler constructor, so results run on the looper of the thread
     * that created the dispatcher, not on the SDK callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TALK_FAILED:
                case TALK_SUCCESS:
                case TALK_ERROR_NOTEXIST: {
                    handleTalkResult(msg.what);
                    break;
                }
            }
        }
    };

    private LCOpenSDK_Talk openSdkTalk;

    /**
     * One listener is reused for every talk; stopTalk detaches it and each start path attaches it
     * again before playTalkWithJsonString.
     */
    private TalkDispatcher<T, F>.TalkerListener talkerListener;

    public class TalkerListener extends LCOpenSDK_TalkerListener {
        @Override
        public void onTalkResult(String talkId, int nError) {
            // A result with talkId "4000" and error 5 is dropped with no message. Otherwise:
            // ("4",0), ("0",3) and ("1000",5) give success; ("7",0) and ("1000005",5) give
            // not-exist; anything else, such as ("4",3), gives failure.
            if (nError != 5 || !TextUtils.equals(talkId, "4000")) {
                if ((TextUtils.equals(talkId, "4") && nError == 0) || (TextUtils.equals(talkId, "0") && nError == 3) || (TextUtils.equals(talkId, "1000") && nError == 5)) {
                    handler.obtainMessage(TALK_SUCCESS).sendToTarget();
                } else if ((TextUtils.equals(talkId, "7") && nError == 0) || (TextUtils.equals(talkId, "1000005") && nError == 5)) {
                    handler.obtainMessage(TALK_ERROR_NOTEXIST).sendToTarget();
                } else {
                    handler.obtainMessage(TALK_FAILED).sendToTarget();
                }
            }
        }
    }

    /** Asks for the microphone; a refusal hides the connecting progress that the talk showed. */
    private abstract class TalkPermissionCallback implements PermissionExCallback {
        @Override
        public void onDeny(String permission, int position) {
            // A refusal never reaches onGuarantee, so no talker is built and the shared talk state
            // is left untouched.
            TalkDispatcher.this.viewRef.get().hideProgress();
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onFinish() {
        }
    }

    public TalkDispatcher(WeakReference<T> viewRef, F model, PlayController dataSource, com.mm.android.playmodule.presenter.PlayPresenter plugin, PlayPresenter window) {
        super(viewRef, model, dataSource, plugin, window);
        this.sampleAudioOn = true;
        this.talkerListener = new TalkerListener();
        this.openSdkTalk = new LCOpenSDK_Talk();
    }

    /**
     * TALK_FAILED and TALK_ERROR_NOTEXIST take the same path: a failure toast and a full stopTalk.
     */
    private void handleTalkResult(int what) {
        this.viewRef.get().hideProgress();
        if (what == TALK_SUCCESS) {
            this.isTalking = true;
            this.sampleAudioOn = true;
            this.openSdkTalk.playSound();
            this.openSdkTalk.startSampleAudio();
            this.presenter.clearAudioWindow(PlayConstants.NO_WINDOW);
            this.viewRef.get().setAudioEnabled(true);
            // For PlayPresenter2 the play index is set to the device id, not the window index,
            // even for window talks.
            if (this.presenter instanceof PlayPresenter2) {
                ((PlayPresenter2) this.presenter).setPlayIndex(this.talkDeviceId);
            }
            return;
        }
        this.viewRef.get().showToastRes(R.string.preview_talk_failed, 0);
        stopTalk();
        // stopTalk also posts setAudioEnabled(false); this call applies it at once as well.
        this.viewRef.get().setAudioEnabled(false);
    }

    /**
     * Starts the SDK talk for one window. It may instead only mark the window as waiting for its
     * preview and return without building a talker.
     */
    private void startTalkOnWindow(int windowIndex, WindowInfo windowInfo, PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, boolean ingoreStream, boolean isNeedWaitingStream) {
        boolean stopVideoedForPreload = true;
        boolean needWaitingPreview = false;
        int state = this.dataSource.getPlayerStatus(windowIndex);
        LogHelper.d("alden", "playstatus:" + state + " isNeedWaitingStream" + isNeedWaitingStream, null);
        // While the stream is requesting, stopVideoedForPreload stays true; otherwise it is true
        // only for STATUS_STOPED. For example, a playing window gives false and the talk goes
        // ahead.
        if (PlayHelper.PlayState.STATUS_REQUESTING.ordinal() != state) {
            stopVideoedForPreload = PlayHelper.PlayState.STATUS_STOPED.ordinal() == state;
        }
        if (windowInfo.isCanReuse() && stopVideoedForPreload && isNeedWaitingStream) {
            this.dataSource.addFlag(windowIndex, "waiting_preview", Boolean.valueOf(true));
            return;
        }
        // The flag is cleared whenever the talk proceeds, so a stale true from an earlier deferral
        // does not remain.
        this.dataSource.addFlag(windowIndex, "waiting_preview", Boolean.valueOf(false));
        // needWaitingPreview is true only for an HttpRTCamera whose handle, keyed by device serial
        // and window index, is reported OK.
        if ((windowInfo.getWindowChannelInfo().getCameraParam() instanceof HttpRTCamera) && this.dataSource.isOptHandleOK(windowIndex, PlayHelper.buildHandleKey(windowInfo.getDeviceSn(), windowInfo.getWinIndex()))) {
            needWaitingPreview = true;
        }
        BaseTalker talker = PlayHelper.createWindowTalker(this.viewRef.get().getContext2(), windowInfo, talkMode, talkType, needWaitingPreview);
        // A null talker leaves the listener, the tracked window and the device id unchanged, and
        // no SDK talk starts.
        if (talker != null) {
            this.openSdkTalk.setListener(this.talkerListener);
            // The enhance mode is set before playTalkWithJsonString, so it is in place when the
            // talk starts.
            this.dataSource.setSEnhanceMode(0, ProviderLocator.getDMSSLocalDataProvider().getSEnhanceMode() - 1);
            this.openSdkTalk.playTalkWithJsonString(GsonProvider.getGson().toJson(talker));
            this.talkWindowIndex = windowIndex;
            // Integer.parseInt throws NumberFormatException if the device id is not numeric. By
            // then the SDK talk has already been requested.
            this.talkDeviceId = Integer.parseInt(windowInfo.getDeviceId());
        }
    }

    /**
     * If a talk is running, it is stopped and restarted without the ability check. Otherwise the
     * device must have AudioTalk, or the method does nothing.
     */
    public void startDeviceTalk(int deviceId) {
        final PlayHelper.TalkMode talkMode = PlayHelper.TalkMode.device;
        final PlayHelper.TalkType talkType = PlayHelper.TalkType.talk;
        if (this.isTalking || PlayHelper.hasDeviceAbility(deviceId, DeviceEntity.Ability.AudioTalk.name(), this.model)) {
            if (this.isTalking) {
                stopTalk();
            }
            this.viewRef.get().showProgress(R.string.common_msg_connecting, false);
            final int i = deviceId;
            // The talk is only built once microphone permission is granted. If it is refused,
            // the progress shown above is hidden.
            PermissionManager.getInstance().requestPermission(this.viewRef.get().getContext2(), "android.permission.RECORD_AUDIO", new TalkPermissionCallback() {
                @Override
                public void onGuarantee(String permission, int position) {
                    BaseTalker talker = PlayHelper.createTalker(i, talkMode, talkType, TalkDispatcher.this.model);
                    if (talker != null) {
                        TalkDispatcher.this.openSdkTalk.setListener(TalkDispatcher.this.talkerListener);
                        TalkDispatcher.this.dataSource.setSEnhanceMode(0, ProviderLocator.getDMSSLocalDataProvider().getSEnhanceMode() - 1);
                        TalkDispatcher.this.openSdkTalk.playTalkWithJsonString(GsonProvider.getGson().toJson(talker));
                        // talkWindowIndex is not set here and stays -1, which marks this as a
                        // device talk for startTalk.
                        TalkDispatcher.this.talkDeviceId = i;
                    }
                }
            });
        }
    }

    /**
     * Acts as a toggle. With a talk on the selected window, or a device talk (index -1), it only
     * stops. With a talk on another window, it stops and then starts on the selected one.
     */
    public void startTalk(final PlayHelper.TalkMode talkMode, final PlayHelper.TalkType talkType, final boolean ingoreStream, final boolean isNeedWaitingStream) {
        final int windowIndex = this.dataSource.getSelectedWindowIndex();
        if (this.isTalking) {
            if (windowIndex == this.talkWindowIndex || this.talkWindowIndex == -1) {
                stopTalk();
                return;
            }
            stopTalk();
        }
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(this.dataSource.getWindowChannelInfo(windowIndex));
        if (windowInfo != null) {
            final Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
            // ingoreStream true skips the check that the window's stream has played.
            boolean isStreamPlay = !ingoreStream ? this.dataSource.isStreamPlayed(windowIndex) : true;
            if (this.isTalking || isStreamPlay && PlayHelper.hasCameraAbility(this.viewRef.get().getContext2(), camera, DeviceEntity.Ability.AudioTalk.name())) {
                this.viewRef.get().showProgress(R.string.common_msg_connecting, false);
                PermissionManager.getInstance().requestPermission(this.viewRef.get().getContext2(), "android.permission.RECORD_AUDIO", new TalkPermissionCallback() {
                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Channel mode first asks the model whether to keep channel mode. This
                        // cast means the model must be a PreviewControlPresenter in that mode.
                        if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                            PresenterHandler presenterHandler = new PresenterHandler(TalkDispatcher.this.viewRef) {
                                @Override
                                protected void onMessage(Message msg) {
                                    boolean needTransition = false;
                                    // Only what == 1 carries a Boolean. Any other message leaves
                                    // needTransition false, so the talk falls back to device mode.
                                    if (msg.what == 1) {
                                        needTransition = ((Boolean) msg.obj).booleanValue();
                                    }
                                    PlayHelper.TalkMode realMode = needTransition ? talkMode : PlayHelper.TalkMode.device;
                                    TalkDispatcher.this.startTalkOnWindow(windowIndex, windowInfo, realMode, talkType, ingoreStream, isNeedWaitingStream);
                                }
                            };
                            // True for RTSPRTCamera and HttpRTCamera, false for any other camera
                            // type.
                            boolean talkIsCloud = false;
                            if (camera instanceof RTSPRTCamera) {
                                talkIsCloud = true;
                            } else if (camera instanceof HttpRTCamera) {
                                talkIsCloud = true;
                            }
                            ((PreviewControlPresenter) TalkDispatcher.this.model).getTalkTransfer(windowInfo, talkIsCloud, presenterHandler);
                            return;
                        }
                        TalkDispatcher.this.startTalkOnWindow(windowIndex, windowInfo, talkMode, talkType, ingoreStream, isNeedWaitingStream);
                    }
                });
            }
        }
    }

    /**
     * After the flip, a CloudPresenter view gets !sampleAudioOn. So it receives true when sampling
     * has just been turned off.
     */
    public void toggleSampleAudio() {
        if (this.sampleAudioOn) {
            disableSampleAudio();
        } else {
            enableSampleAudio();
        }
        if (this.viewRef.get() instanceof CloudPresenter) {
            ((CloudPresenter) this.viewRef.get()).setCloudAudio(!this.sampleAudioOn);
        }
    }

    public void enableSampleAudio() {
        this.openSdkTalk.startSampleAudio();
        this.sampleAudioOn = true;
    }

    public void disableSampleAudio() {
        this.openSdkTalk.stopSampleAudio();
        this.sampleAudioOn = false;
    }

    /**
     * Stops sound, sampling and the SDK talk, detaches the listener and resets all four state
     * fields. sampleAudioOn ends false, so the next toggle starts sampling again.
     */
    public void stopTalk() {
        this.viewRef.get().hideProgress();
        this.openSdkTalk.stopSound();
        this.openSdkTalk.stopSampleAudio();
        this.openSdkTalk.stopTalk();
        this.openSdkTalk.setListener(null);
        this.talkWindowIndex = -1;
        this.talkDeviceId = -1;
        this.isTalking = false;
        this.sampleAudioOn = false;
        // Posted to handler so the view update runs on the handler's looper, whichever thread
        // called stopTalk.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                TalkDispatcher.this.viewRef.get().setAudioEnabled(false);
            }
        });
    }

    public boolean isTalking() {
        return this.isTalking;
    }

    public int getTalkDeviceId() {
        return this.talkDeviceId;
    }

    public int getTalkWindowIndex() {
        return this.talkWindowIndex;
    }
}
