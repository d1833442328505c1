/*
 * Shows an incoming door-station call: the intent's "msg" extra is parsed into a push message
 * whose device id picks either a cloud device (ids at or above 1000000, looked up in DeviceDao
 * after subtracting that offset) or a local door device from DeviceDbManager. The activity then
 * creates a DoorPreviewController, registers it on a one-window PlayWindow, starts preview behind
 * a Wi-Fi check, rings after 200 ms and runs a one-second timer that closes the screen after about
 * 31 ticks. Answering hands the intent extras to CCTVMainActivity; hang-up, timeout or an offline
 * event for the device finishes the activity. onNewIntent repeats the load and start sequence for
 * a new call.
 */
package com.mm.android.direct.door;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.RTSPCamera;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.door.eventmassage.DoorMessageBean;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragmentActivity;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.buss.commonmodule.talk.TalkEngine;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.uc.PlayWindow;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoorCallActivity extends BaseFragmentActivity implements View.OnClickListener, DoorWindowCallback {
    /**
     * Raw id from the push message; values of 1000000 or more select the cloud path in
     * loadDeviceFromIntent and startPlayback.
     */
    private int deviceId;
    private View titleBar;
    private TextView deviceTitleView;
    private MusicTool musicTool;
    private String deviceName;
    private DeviceEntity deviceEntity;
    private RelativeLayout playWindowParent;
    private PlayWindow playWindow;
    /**
     * Created anew by every loadDeviceFromIntent call; it stays null when the intent has no
     * message or the local device lookup fails, which onCreate uses to stop early.
     */
    private DoorPreviewController callManager;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * 计时器
     */
    private int elapsedSeconds = 0;
    /**
     * Updated from the configuration in onCreate and onConfigurationChanged; orientations other
     * than portrait or landscape keep the previous value.
     */
    private boolean isPortrait = true;

    private DoorDevice doorDevice;
    /**
     * Supplies the TCP port passed to playDevice; when it is null, playDevice gets -1 as the port.
     */
    private DoorMessageBean messageBean;

    /**
     * Created on the thread that builds the activity, so what = 0 from CallTimeoutTask is handled
     * there rather than on the Timer thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Finishing depends on the timer existing, so a stray message after onDestroy
                    // has cancelled it still finishes while timer is non-null, but nothing happens
                    // before the first timer is created.
                    if(timer!=null){
                        timer.cancel();
                        finish();
                    }
                    break;
            }
        }

    };

    /**
     * Resolves the calling device and replaces the preview controller; callers must run it before
     * initViews or before re-registering listeners, because those use the new callManager
     * instance.
     */
    private void loadDeviceFromIntent() {
        String devID = getIntent().getStringExtra("msg");
        if(devID==null){
            doorDevice=null;
            finish();
        }else{
            messageBean = DoorPushMessageStore.getInstance().parseExtendedMessage(devID);
            if (null != messageBean) {
                deviceId = messageBean.mDeviceId;
            }

            if (deviceId >= 1000000) {
                // Cloud ids carry a 1000000 offset, so id 1000042 looks up cloud device 42 for the
                // account user name.
                deviceEntity = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId-1000000);
                if(deviceEntity!=null) {
                    deviceName = deviceEntity.getDeviceName();
                }
            } else {
                doorDevice = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
                // The call closes when the local lookup finds no device; deviceId stays 0 when the
                // message could not be parsed.
                if (doorDevice == null) {
                    finish();
                    return;
                }
                deviceName = doorDevice.getDeviceName();
            }


            // A fresh ringtone player is built for each call; onCreate and onNewIntent start it
            // 200 ms later.
            musicTool=new MusicTool(this);
            musicTool.loadSound(0, R.raw.c);
            // When a controller already exists (a second call through onNewIntent), its camera is
            // removed from window 0 before the controller is released, so the window does not keep
            // a stream from the old controller.
            if (callManager != null) {
                playWindow.removeCamera(0);
                callManager.release();
            }
            callManager = new DoorPreviewController();
        }
    }

    /**
     * 根据设置中记录的值，以及Wi-Fi情况，提示用户判断播放
     *
     * @param onWifiOk
     */
    private void runWithWifiCheck(final Runnable onWifiOk) {
        // Playback runs at once on Wi-Fi or with no network; on another network it runs right away
        // with a toast only when the auto-playback preference is on, otherwise only after the user
        // confirms in the dialog.
        if (!NetworkUtils.isWifiOrNoNetwork(this)) {
            if (!GeneralPreferences.getInstance(this).isAutoPlayback()) {
                showNonWifiDialog(onWifiOk);
            } else {
                showToastById(R.string.non_wifi_play_tip);
                onWifiOk.run();
            }
        } else {
            onWifiOk.run();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        TextView centerView = (TextView) titleBar.findViewById(R.id.title_center);
        ImageView leftImage = (ImageView) titleBar.findViewById(R.id.title_left_image);
        ImageView rightImage = (ImageView) titleBar.findViewById(R.id.title_right_image);
        deviceTitleView=(TextView)findViewById(R.id.device_title);
        ImageView answerView=(ImageView)findViewById(R.id.answer);
        ImageView hangUpView=(ImageView)findViewById(R.id.hang_up);
        leftImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        centerView.setText(deviceName);
        deviceTitleView.setText(deviceName);
        answerView.setOnClickListener(this);
        hangUpView.setOnClickListener(this);
        // initPlayWindow must come before updateAnswerLayout, because the answer area's height is
        // derived from the play window height set there.
        initPlayWindow();
        updateAnswerLayout();

    }

    /**
     * The checkbox writes the auto-playback preference as soon as it changes; the stop button also
     * turns it off and ends the call, so stopping on this dialog rejects the call as well.
     */
    private void showNonWifiDialog(final Runnable action) {
        new CommonChooseAlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog alertDialog, int which) {
                        // The checkbox state has already been saved by this point, so the continue
                        // toast appears only when the user ticked it.
                        if (GeneralPreferences.getInstance(DoorCallActivity.this).isAutoPlayback()) {
                            DoorCallActivity.this.showToastById(R.string.non_wifi_play_continue_tip);
                        }
                        action.run();
                    }
                })
                .setNegativeButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(CommonChooseAlertDialog alertDialog, int which) {
                        GeneralPreferences.getInstance(DoorCallActivity.this).setAutoPlayback(false);
                        hangUp();
                        alertDialog.dismiss();
                    }
                })
                .setMessage(R.string.non_wifi_play_check_message)
                .setCheckBoxVisible(true)
                .setChecked(GeneralPreferences.getInstance(this).isAutoPlayback())
                .setCheckBox(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener() {
                    @Override
                    public void onCheckChanged(CommonChooseAlertDialog alertDialog, boolean isChecked) {
                        GeneralPreferences.getInstance(DoorCallActivity.this).setAutoPlayback(isChecked);
                    }
                })
                .show();
    }

    private void initPlayWindow() {
        playWindowParent = (RelativeLayout) findViewById(R.id.playwindow_parent);
        playWindow = (PlayWindow) findViewById(R.id.playwindow);
        playWindow.init(1, 1, 0);
        playWindow.setWindowListener(callManager);
        playWindow.setPlayerEventListener(callManager);//监听
        playWindow.getWindowByPosition(0).hideOpenBtn();

        updatePlayWindowSize(isPortrait);
    }

    private void updateAnswerLayout(){
        // In portrait this is the pixel height set by updatePlayWindowSize; in landscape it is
        // MATCH_PARENT, so the computed height is used only in the portrait branch.
        int playWindowHeight = playWindowParent.getLayoutParams().height;

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = wm.getDefaultDisplay().getHeight();

        // Example: a 1920-pixel-high portrait screen with a 1030-pixel play window gives 1920 -
        // 1030 - 200 = 690 pixels for the answer and hang-up buttons.
        int height = screenHeight - playWindowHeight-200;

        View layout = findViewById(R.id.door_call_answer_layout);
        RelativeLayout.LayoutParams tmpParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();

        if(isPortrait){
            tmpParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tmpParams.height = height;
            tmpParams.bottomMargin = 0;
        }else{
            // Landscape uses a fixed 800-pixel-wide block raised 50 pixels from the bottom, on top
            // of the full-screen video.
            tmpParams.width = 800;
            tmpParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tmpParams.bottomMargin = 50;
        }

        layout.setLayoutParams(tmpParams);
    }


    /**
     * Play window size is updated first because updateAnswerLayout reads its new height; the title
     * bar is hidden in landscape so the video fills the screen.
     */
    private void updateLayoutOrientation(){
        updatePlayWindowSize(isPortrait);
        if (isPortrait) {
            titleBar.setVisibility(View.VISIBLE);
        }
        else {
            titleBar.setVisibility(View.GONE);
        }
        updateAnswerLayout();
    }

    private void startPlayback() {
        if (deviceId >= 1000000) {
            runWithWifiCheck(new Runnable() {
                @Override
                public void run() {
                    playCloudDevice(deviceEntity);
                }
            });
        } else {
            //是否仅支持音频
            if (doorDevice.getSoundOnly() == 0) {
                runWithWifiCheck(new Runnable() {
                    @Override
                    public void run() {

                        int tcpPort = -1;
                        if (null != messageBean) {
                            tcpPort = messageBean.mTcpPort;
                        }
                        DoorCallActivity.this.playDevice(deviceId,tcpPort);
                    }
                });
            } else {
                callManager.hideAllButtons(0);
            }
        }
    }

    /**
     * The ringtone is stopped on a worker thread and the player is then dropped; the activity
     * finishes only when the timeout timer exists, and the counter is reset with it.
     */
    private void hangUp() {
        if (musicTool!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(musicTool!=null) {
                        musicTool.stopSound(0);
                        musicTool = null;
                    }
                }
            }).start();
        }
        if(timer!=null){
            timer.cancel();
            elapsedSeconds = 0;
            finish();
        }
    }

    /**
     * Stops the ringtone the same way as hangUp, then forwards all current extras, including
     * "msg", to the main screen with source 9.
     */
    private void answerCall(){
        if (musicTool!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(musicTool!=null) {
                        musicTool.stopSound(0);
                        musicTool = null;
                    }
                }
            }).start();
        }
        Intent intent = new Intent();
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("source", 9);

        // For a cloud stream the encryption flag and key are passed on, so the main screen can
        // open the same stream without asking for the password again.
        if(playWindow.getCamera(0) instanceof RTSPCamera){
            RTSPCamera rtspCamera=(RTSPCamera)playWindow.getCamera(0);
            intent.putExtra("CloudEncrypt",rtspCamera.isEncrypt());
            intent.putExtra("CloudPsk",rtspCamera.getPsk());
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, CCTVMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorMessage(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playWindow.getCamera(0) instanceof RTSPCamera) {
                    RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(0);
                    DeviceDao deviceDao = DeviceDao.getInstance(DoorCallActivity.this, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(rtspCamera.getSn());
                    if (deviceEntity != null) {
                        // A resId of 4 shows the bare device name; any other id is resolved as a
                        // string resource and put before the name.
                        if(resId == 4){
                            deviceTitleView.setText(deviceEntity.getDeviceName());
                        }else {
                            deviceTitleView.setText(getString(resId) + "-" + deviceEntity.getDeviceName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Local calls stop any running talk engine playback, sampling and door intercom before the
     * controller opens the door stream; a device id of -1 or one missing from the local database
     * starts nothing.
     */
    public void playDevice(int deviceId,int tcpPort) {

        if (deviceId != -1) {
            TalkEngine.getInstance().stopSound();
            TalkEngine.getInstance().stopSampling();
            if (DoorTalker.getInstance().isTalking()) {
                DoorTalker.getInstance().stopTalkAndRelease();
                DoorTalker.getInstance().pauseSampling();
            }

            DoorDevice dev = (DoorDevice) DeviceDbManager.getInstance().getDeviceById3(deviceId);
            if (null != dev) {
                LogHelper.d("medivh", "playWithDeviceID time mill:" + System.currentTimeMillis(), null);
                // The device is looked up again only as an existence check; the controller
                // receives the id itself, the fixed value 3 and the port from the push message.
                callManager.playDoor(deviceId, 3, tcpPort);
            }
        }
    }

    /**
     * Talk and intercom resources are released before the null check, so a missing cloud device
     * still stops any earlier audio.
     */
    public void playCloudDevice(DeviceEntity device) {

        TalkEngine.getInstance().stopSound();
        TalkEngine.getInstance().stopSampling();

        if (DoorTalker.getInstance().isTalking()) {
            DoorTalker.getInstance().stopTalkAndRelease();
            DoorTalker.getInstance().pauseSampling();
        }

        if (device == null) {
            return;
        }
        // Window 0 is cleared first so the new stream replaces any camera left there; platform 2
        // goes through the cloud play path, all others through the direct one.
        playWindow.removeCamera(0);
        if (device.getDevPlatform() == 2) {
            callManager.playCloudDevice(device);
        } else {
            callManager.playDirectDevice(device);
        }
    }

    /**
     * Portrait uses a box as wide as the screen and 50 pixels (plus the small-screen margin)
     * shorter; landscape fills the parent.
     */
    public void updatePlayWindowSize(boolean isPortrait) {

        int width = 0;
        int height = 0;

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        int margin = 0;
        // Small screens in either orientation get a 45-pixel margin: a 320x480 display yields a
        // 320 by 225 window, while 1080x1920 gives 1080 by 1030.
        if ((width < 480 && height < 800) || (width < 800 && height < 480))
        {
            margin = 45;
        }

        RelativeLayout.LayoutParams layoutParams = null;
        if (isPortrait) {
            layoutParams = new RelativeLayout.LayoutParams(width, width - margin - 50);
        }
        else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        playWindowParent.setLayoutParams(layoutParams);
    }

    @Override
    public void onLockRequested(int index) {
        LogHelper.i("blue", "onClickLock", null);
        if (playWindow.getCamera(index) != null && playWindow.getCamera(index) instanceof RTSPCamera) {
            CloudPwdDialogFragment dialog = new CloudPwdDialogFragment();
            Bundle params = new Bundle();
            params.putString("devSN", ((RTSPCamera) playWindow.getCamera(index)).getSn());
            params.putBoolean("needDeleteForgetPwd", true);
            dialog.setArguments(params);
            dialog.show(getSupportFragmentManager(), "cloudPwdDialogFragment");
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.hang_up:
                hangUp();
                break;
            case R.id.answer:
                answerCall();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            isPortrait = true;
        }
        updateLayoutOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.d("medivh", "DoorCallActivity OnCreate time mill:" + System.currentTimeMillis(), null);
        setContentView(R.layout.door_call_layout);

        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
        }else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
            isPortrait = true;
        }

        loadDeviceFromIntent();
        // No controller means the intent had no message or the local device was not found; finish
        // has already been requested, so views and playback are skipped.
        if (callManager == null) {
            return;
        }
        initViews();

        callManager.setup(playWindow, this);
        callManager.setStaticFlags(true, deviceId);
        startPlayback();

        timer = new Timer();
        timerTask = new CallTimeoutTask();
        // The task fires immediately and then every second; with the check at more than 30, the
        // close message is first sent on the 32nd run, about 31 seconds in.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(musicTool!=null){
                    musicTool.play(0,14);
                }
            }
        }, 200);
        // Applied again after playback has started so the answer area and title bar match the
        // current orientation.
        updateLayoutOrientation();
    }

    @Override
    protected void onDestroy() {
        // Timer, ringtone and stream are all stopped here, so finishing by any route releases
        // them; the camera is removed from window 0 before the controller is released.
        if(timer!=null){
            timer.cancel();
            elapsedSeconds = 0;
        }
        if (musicTool!=null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if(musicTool!=null) {
                        musicTool.stopSound(0);
                        musicTool = null;
                    }
                }
            }).start();
        }
        if (callManager != null) {
            playWindow.removeCamera(0);
            callManager.release();
        }
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder holder) {
        super.onMessageEvent(holder);
        final Bundle args = holder.getBundle();
        if(args!=null&&"IsNewPwd".equals(args.getString("IsNewPwd"))){//云密码
            runWithWifiCheck(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i("blue", "doorpreview cloud confirm pwd", null);
                    RTSPCamera camera = (RTSPCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    camera.setEncrypt(true);
                    camera.setPsk(Md5Utils.makeKey(args.getString("CloudPwd")));
                    playWindow.getWindow(playWindow.getSelectedWindowIndex()).showWaitProgress();
                    playWindow.addCamera(playWindow.getSelectedWindowIndex(), camera);
                    playWindow.playAsync(playWindow.getSelectedWindowIndex());
                }
            });
        } else {
            String serial = holder.getText();
            LogHelper.i("nxw_type", "receiver uid:" + serial, null);
            // Only an explicit false state for that serial ends the call; a serial missing from
            // the map leaves it running.
            if(MyApplication.getInstance().getDeviceStateMap().get(serial)!=null &&  !MyApplication.getInstance().getDeviceStateMap().get(serial)){
                LogHelper.i("nxw_type", "receiver uid and close", null);
                hangUp();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The previous call's timer and ringtone are stopped at once here, on this thread, before
        // the new message is loaded.
        super.onNewIntent(intent);
        if(timer!=null){
            timer.cancel();
            elapsedSeconds = 0;
        }
        if (musicTool!=null) {
            musicTool.stopSound(0);
            musicTool = null;
        }

        setIntent(intent);
        loadDeviceFromIntent();
        // When no local door device is resolved the screen closes instead of switching calls.
        if(doorDevice==null){
            finish();
        }else {
            // loadDeviceFromIntent created a new controller, so it is registered on the existing
            // play window again before the new call starts.
            playWindow.setWindowListener(callManager);
            playWindow.setPlayerEventListener(callManager);
            callManager.setup(playWindow, this);
            callManager.setStaticFlags(true, deviceId);
            ((TextView) titleBar.findViewById(R.id.title_center)).setText(deviceName);
            deviceTitleView.setText(deviceName);
            startPlayback();
            // The counter was reset above, so the new call gets its own full timeout.
            timer = new Timer();
            timerTask = new CallTimeoutTask();
            timer.scheduleAtFixedRate(timerTask, 0, 1000);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicTool != null) {
                        musicTool.play(0, 14);
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        // Records "DOOR" as the current in-memory screen position each time the activity comes to
        // the foreground.
        AppPreferences.saveInMemoryPosition(getApplicationContext(), "DOOR");
        super.onResume();
    }

    /**
     * Runs on the Timer thread and only counts; closing the screen is passed to the handler, which
     * cancels the timer and finishes. It keeps sending the message every second until the timer is
     * cancelled.
     */
    private class CallTimeoutTask extends TimerTask {
        @Override
        public void run() {
            if (elapsedSeconds > 30) {
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            } else {
                elapsedSeconds++;
            }
        }
    }
}
