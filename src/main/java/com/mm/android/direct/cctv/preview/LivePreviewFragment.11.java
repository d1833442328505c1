package com.mm.android.direct.cctv.preview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.SystemInfoTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.params.TalkStartParam;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
        FavoriteGroupAdapter.GroupSelectListener, PreviewView, TalkCallback, CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler, CoaxialControlTask.ControlListener, VideoColorManager.Listener,
        ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener,
        ConfigEventDispatcher.ConfigEventListener, TalkManager.TalkListener {

    private FavoriteGroupAdapter channelAdapter;
    private FavoriteGroupAdapter deviceAdapter;

    private RelativeLayout toolbarLayout;
    private PlayWindow playWindow;
    private boolean doubleClicked = false;
    private LinearLayout bottomBar;
    private LinearLayout fullScreenBar;
    private ImageView menuIcon;
    private View contentView;

    private ImageView snapshotIcon;
    private ImageView contentIcon;
    private ImageView talkIcon;
    private ImageView talkButton;
    private ImageView closeAllIcon;

    private static int defaultSplit = 4;

    private PopupWindow popupWindow;
    private ImageView selectedButton;
    private TalkController talkController;
    private boolean hasPendingClose = false;

    private CFG_CAP_VIDEOINPUT_INFO_EX videoInputCaps;
    private LivePreviewManager previewManager;
    private Activity activity;

    private boolean isTalking = false;
    private boolean isRtspTalking = false;
    private boolean waitingForResult = false;
    private boolean isPtzActive = false;
    private boolean isBrushActive = false;
    private boolean isMenuPinned = false;
    private boolean windowMaximized = false;
    private int talkWindowIndex = -1;
    private int pendingChannelIndex = -1;
    // device whose talk is started once the current talk has stopped
    private DeviceEntity pendingTalkDevice = null;

    /**
     * Reads a config block named by cmd from the logged-in device into a char buffer of the given
     * size, waiting up to 10000 ms, and parses it into obj. Returns false when the read fails; on
     * success, the parse result is returned.
     */
    public boolean loadDeviceConfig(String cmd, Object obj, long userID, int channel, int size) {
        Integer err = new Integer(0);
        char[] buffer = new char[size];
        if (INetSDK.GetNewDevConfig(userID, cmd, channel, buffer, size, err, 10000)) {
            return INetSDK.ParseData(cmd, buffer, obj, null);
        }
        return false;
    }

    @Override
    public void refresh() {
        int i;
        // Sets state 2 on all 16 windows and then clears every tool mode and the talk state. This
        // fully returns the preview to its default look.
        for (i = 0; i < 16; ++i) {
            previewManager.setWindowState(i, 2);
        }
        setLockState(false);
        stopTalk(true);
        clearSelectedMenu();
        stopZoomMode(true);
        stopPtzMode(true);
        stopFishEyeMode(true);
        talkIcon.setImageResource(R.drawable.menu_first_talkoff);
        talkButton.setSelected(false);
        closeAllIcon.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        previewManager.setWindowActive(previewManager.getPlaybackIndex(), false);
        updatePageTips();
    }

    @Override
    public void onPlayStopped(final int win) {
        // A stopped stream is reconnected only through the Wi-Fi check. RTSP cameras are replayed
        // from their stored channel, and direct cameras have their login dropped first so that
        // playAsync logs in again.
        runWithWifiCheck(new Runnable() {
            @Override
            public void run() {
                if (playWindow.getCamera(win) instanceof RTSPCamera) {
                    RTSPCamera streamOperator = (RTSPCamera) playWindow.getCamera(win);
                    DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(streamOperator.getSn());
                    if (deviceEntity != null) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(streamOperator.getSn(), streamOperator.getChannelNum());
                        if(channelEntity!=null)
                            previewManager.playChannel(win, channelEntity, deviceEntity);
                    }
                } else {
                    DirectBaseCamera streamOperator = (DirectBaseCamera) playWindow.getCamera(win);
                    if (streamOperator != null) {
                        // The cached login is deleted so that the replay does not reuse a login
                        // whose stream has already stopped.
                        LoginModule.getInstance().deleteDeviceById(Integer.parseInt(streamOperator.loginParam.deviceID));
                        playWindow.playAsync(win);
                    }
                }
            }
        });

    }

    @Override
    public void updateWindow(int step, int param1, int param2) {
        this.previewManager.saveMemoryPreviews(true);
        updatePageTips();
    }

    @Override
    public void onTalkFailed(long handle) {
        // The failure is handled 1000 ms later rather than straight away.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LivePreviewFragment.this.stopTalk(false);
                showErrorToastById(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            }
        }, 1000);
    }

    @Override
    public void ptzStop(IWindowListener.Direction direction) {
        // Cloud devices stop PTZ through the talk controller; all other devices send the stop
        // through sendPtzDirection.
        if(talkController.isCloudDevice())
        talkController.ptzMove(direction, false);
        else
        sendPtzDirection(direction, true);
    }

    @Override
    public void setTalkingState(final boolean isTalking,final int extra) {
        // Talk state can be reported off the UI thread, so view updates are posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateWindowButtons(isTalking, extra);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean checkWindow(int win,int type) {
        LogHelper.d("LivePreviewFragment", "onWindowDBClick:" + win + ",type:" + type, null);
        windowMaximized=true;

        // A double click on a zoomed window only resets the zoom and returns true. Otherwise, for
        // type 1, an active PTZ, brush or pinned menu is closed first, and the method returns
        // false.
        if(playWindow.getScale(win)>1){
            playWindow.setIdentity(win);
            playWindow.stopToolbarBtnFlash(win,0, IWindowComponent.FlashMode.Normal);
        }else{
            if(type ==1){
                if (isPtzActive || isBrushActive || isMenuPinned) {
                    resetPreviewState(false);
                    showMainMenu();
                }
            }
            updatePageTips();
            doubleClicked=true;
            return false;
        }
        return true;
    }

    @Override
    public void clearWindow() {
        this.closeAllIcon.setImageResource(R.drawable.livepreview_body_closeall_n);
        this.previewManager.saveMemoryPreviews(false);
        this.updatePageTips();
        dismissProgressDialog();
    }

    @Override
    public void selectWindow(int moveWinIndex, int desWinIndex) {
        LogHelper.d("LivePreviewFragment", "moveWinIndex:" + moveWinIndex + ",desWinIndex:" + desWinIndex, null);
        this.previewManager.saveMemoryPreviews(true);
    }

    @Override
    public void setChannelNum(int channelNum) {

    }

    @Override
    public void showWaitDialog() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    // the window tag ends with the error code after the last "&&"
    @Override
    public void openFaq(int win){

        // For example, a tag ending in "&&1234" opens the FAQ with code 1234. A tag without a
        // numeric last part throws NumberFormatException.
        String path = (String)((CellWindow) this.playWindow.getWindow(win)).getTag();
        LogHelper.i("info","tag="+path,null);
        String splits[] = path.split("&&");

        int tag = Integer.parseInt(splits[splits.length-1]);

        Intent intent = new Intent(getActivity(), FaqActvivity.class);
        intent.putExtra("code", tag);
        startActivity(intent);
    }

    @Override
    public void onPreviewReady() {
        dismissProgressDialog();
        }

    @Override
    public void onClickLock(int win) {
        LogHelper.i("blue", "onClickLock", null);
        // The password dialog applies only to RTSP cameras; clicks on other windows are ignored.
        if(playWindow.getCamera(win)!=null &&
                playWindow.getCamera(win) instanceof RTSPCamera) {
            CloudPwdDialogFragment cloudPwdDialogFragment = new CloudPwdDialogFragment();
            Bundle arg1 = new Bundle();
            arg1.putString("devSN", ((RTSPCamera) playWindow.getCamera(win)).getSn());
            arg1.putBoolean("needDeleteForgetPwd", true);
            cloudPwdDialogFragment.setArguments(arg1);
            cloudPwdDialogFragment.show(getFragmentManager(), "cloudPwdDialogFragment");
        }
    }

    @Override
    public void onRequestSingleOpen(int win) {
        openDeviceList("singleopen");
    }

    @Override
    public void resetTalkState() {
        dismissProgressDialog();
        talkWindowIndex = -1;
        pendingChannelIndex = -1;
        isRtspTalking = false;
        isTalking = false;
        talkIcon.setImageResource(R.drawable.menu_first_talkoff);
        talkButton.setSelected(false);
        // As in onStopTalkResult, a deferred window close runs once the talk state has been
        // cleared.
        if (hasPendingClose) {
            previewManager.closeWindow(playWindow.getSelectedWindowIndex());
            hasPendingClose = false;
        }
    }

    @Override
    public void onSplitModeChanged(final int splitMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Split mode 1 is shown by maximising window 0 instead of changing the split.
                if(splitMode==1) {
                    windowMaximized=true;
                    playWindow.maximizeWindow(0);
                }else{
                    setSplitMode(splitMode);
                }
            }
        });
    }

    @Override
    public void onRainBrushResult(final int result) {
        dismissProgressDialog();
        if (result == 0) {
            // Success is reported with a toast whose duration argument is 20000.
            showErrorToastById(R.string.rain_brush_control_success, 20000);
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onStopTalkResult(final int result) {
        // Results that arrive while the fragment is hidden are dropped, so no views are touched
        // then.
        if (isVisible()) {
            LogHelper.d("door", "onStopTalkResult:" + result, null);
            dismissProgressDialog();
            if (result == 0) {
                isTalking = false;
                talkIcon.setImageResource(R.drawable.menu_first_talkoff);
                talkButton.setSelected(false);

                // The talking flag and the flashing talk button are cleared on the window that was
                // talking before the index is reset to -1.
                if (talkWindowIndex != -1) {
                    PreviewWinCell pwc = previewManager.getWinCell(talkWindowIndex);
                    if (pwc != null) {
                        ((PreviewWinCell) pwc).setTalking(false);
                        playWindow.stopToolbarBtnFlash(talkWindowIndex,1, IWindowComponent.FlashMode.Normal);
                    }
                }
                talkWindowIndex = -1;
                pendingChannelIndex = -1;

                // A window close that was deferred while talk was active is carried out only after
                // the talk has stopped.
                if (hasPendingClose) {
                    previewManager.closeWindow(playWindow.getSelectedWindowIndex());
                    hasPendingClose = false;
                }
                // Completes a talk switch requested while another talk was running. The parked
                // device is cleared after use so that a later stop result does not start it again.
                if(pendingTalkDevice!=null) {
                    showProgressDialog(getString(R.string.common_msg_connecting), false);

                    // Platform 2 devices talk through the talk controller. Others need their
                    // stored password decrypted with the account key before TalkManager can log
                    // in.
                    if (pendingTalkDevice.getDevPlatform() == 2) {
                        LogHelper.i("blue", "talk cloud paas true", null);
                        talkController.toggleTalk(false, pendingTalkDevice);
                    }else{
                        LogHelper.i("blue", "talk cloud paas false", null);
                        String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                        String password = pendingTalkDevice.getPassWord();
                        password = Easy4IpComponentApi.instance().AesDecrypt256(pass,password);
                        Device device =pendingTalkDevice.toDevice();
                        device.setPassWord(password);
                        TalkStartParam talkStartParam = new TalkStartParam();
                        talkStartParam.index=-1;
                        talkStartParam.loginDevice=device;
                        talkStartParam.talkWithChannel=false;
                        talkStartParam.isVTO=false;
                        talkStartParam.targetId=null;
                        talkStartParam.started=true;
                        TalkManager.getInstance().startTalk(talkStartParam);
                    }

                    pendingTalkDevice=null;
                }
            }
        }
    }



    @Override
    public void onColorRead(final int result) {
        dismissProgressDialog();
        if(result == 0) {
            showProgressDialog(R.string.common_msg_wait,false);
            DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            int deviceID = Integer.parseInt(((DirectBaseCamera) camera).loginParam.deviceID);
            Device device;
            // IDs of 1000000 and above refer to account-stored devices; subtracting the offset
            // gives the row id, so 1000005 loads device 5 from DeviceDao and decrypts its password
            // before use. Lower IDs are looked up directly in DeviceDbManager.
            if (deviceID >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceID - 1000000);
                String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                String password = deviceEntity.getPassWord();
                password = Easy4IpComponentApi.instance().AesDecrypt256(pass, password);
                device = deviceEntity.toDevice();
                device.setPassWord(password);
            } else {
                device = DeviceDbManager.getInstance().getDeviceById(deviceID);
            }
            CFG_CAP_VIDEOINPUT_INFO_EX videoInputCap = new CFG_CAP_VIDEOINPUT_INFO_EX();
            // The capability object is filled in asynchronously, and videoInputCaps is only set
            // when the task calls back.
            new SystemInfoTask(device, camera.channel, "devVideoInput.getCapsEx", videoInputCap, new SystemInfoTask.Callback() {

                @Override
                public void onSystemInfo(int id, int intParam, Object objectParam) {
                    dismissProgressDialog();
                    videoInputCaps = (CFG_CAP_VIDEOINPUT_INFO_EX) objectParam;
                }
            }).execute(new String[0]);
        }else{
            // -2147483623 is the one code whose own message is shown; every other failure falls
            // back to the generic colour-read message 20003.
            if(result == -2147483623){
                showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
            }else{
                showErrorToast(ErrorMessages.getErrorMessage(20003, activity), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onColorWritten(int result) {
        dismissProgressDialog();
        if(result != 0 ){
            // As in onColorRead, -2147483623 keeps its own message, and any other nonzero result
            // shows the generic colour-write message 20004.
            if(result == -2147483623){
                showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
            }else{
                showErrorToast(ErrorMessages.getErrorMessage(20004, activity), Toast.LENGTH_SHORT);
            }
        }

    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        waitingForResult = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-zero result code is handled for request 120. RESULT_OK carries one channel
        // id, and result 1 carries a whole list, either a cloud device's channels or group ids.
        if (requestCode == 120 && resultCode != 0) {
            runWithWifiCheck(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == Activity.RESULT_OK) {
                        int id = data.getIntExtra("channelId", -1);
                        // Channel IDs use the same 1000000 offset as device IDs: 1000012 becomes
                        // channel entity 12. Platform 2 devices are played at once, while others
                        // are only added to the selected window.
                        if(id >= 1000000)
                        {
                            id = id - 1000000;
                            ChannelEntity channelEntity =
                                    ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(id);
                            if(channelEntity != null){
                                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                                if(deviceEntity.getDevPlatform() == 2){
                                    previewManager.playChannel(playWindow.getSelectedWindowIndex(), channelEntity, deviceEntity);
                                }else {
                                    previewManager.addChannelToWindow(playWindow.getSelectedWindowIndex(), channelEntity);
                                }
                            }
                        }else {
                            previewManager.playChannelById(playWindow.getSelectedWindowIndex(), id);
                        }
                    } else if (resultCode == 1) {
                        String previewType = data.getStringExtra("previewType");
                        if (previewType != null && "cloud".equals(previewType)) {
                            String devSN = data.getStringExtra("deviceSN");
                            DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);
                            if (deviceEntity != null) {
                                List<ChannelEntity> channels = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(devSN);
                                if (deviceEntity.getDevPlatform() == 2) {
                                    previewManager.playChannelEntitiesInBackground(channels);
                                }else {
                                    previewManager.playChannelList(channels);
                                }
                            }
                        } else {
                            ArrayList<Integer> ids = data.getIntegerArrayListExtra("gIds");

                            // Any running talk is stopped and an open tool mode is reset before a
                            // group is played, so that neither outlives the windows being
                            // replaced.
                            if(isTalking){
                                showProgressDialog(R.string.common_msg_wait,false);
                                stopTalk(true);
                            }
                            if (selectedButton != null) {
                                resetPreviewState(true);
                                showMainMenu();
                            }
                            previewManager.playChannelIdsInBackground(ids);
                        }
                    }
                }
            });
        } else if (requestCode == 5) {
            // Request 5 reloads the device lists and refreshes both adapters only on RESULT_OK.
            waitingForResult=false;
            if (resultCode == Activity.RESULT_OK) {
                loadDevices();
                channelAdapter.notifyDataSetChanged();
                deviceAdapter.notifyDataSetChanged();
                showErrorToastById(R.string.fav_channel_success, 20000);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // A talk can only start after RECORD_AUDIO is granted; a denial leaves the talk state
            // untouched.
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {
                    showProgressDialog(getString(R.string.common_msg_connecting),false);
                    // Preview audio is stopped before talk starts so the two do not run together.
                    previewManager.stopAudio();
                    int id = data.getIntExtra("talkId", -1);
                    Device deviceEntity;

                    // A talkId of 1000000 or above is an account-stored device, offset by 1000000,
                    // and a lower one is a local device. Each branch handles an ongoing talk
                    // differently: an RTSP talk is toggled off directly, and any other talk is
                    // stopped first.
                    if(id >= 1000000)
                    {
                        LogHelper.i("blue", "talk cloud", null);
                        DeviceEntity deviceSqliteEntity =DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(id-1000000);
                        if(isTalking){
                            LogHelper.i("blue", "talk cloud mIsTalking true", null);
                            if(isRtspTalking){
                                LogHelper.i("blue", "talk cloud mRTSPIsTalking true", null);
                                talkController.toggleTalk(true, null);
                            }else{
                                LogHelper.i("blue", "talk cloud mRTSPIsTalking false", null);
                                // The new device is parked here so that onStopTalkResult starts
                                // its talk once the current talk has stopped successfully.
                                pendingTalkDevice = deviceSqliteEntity;
                                stopTalk(true);
                            }
                            showProgressDialog(getString(R.string.common_msg_connecting),false);

                            if (deviceSqliteEntity.getDevPlatform() == 2) {
                                LogHelper.i("blue", "talk cloud paas true", null);
                                if(talkController.hasAbility("AudioTalk",deviceSqliteEntity )) {
                                    talkController.toggleTalk(false, deviceSqliteEntity);
                                }else{
                                    // When the device lacks the AudioTalk ability, the talk state
                                    // is reset and the user is shown a not-supported message.
                                    resetTalkState();
                                    showErrorToastById(R.string.livepreview_function_paas_not_support,Toast.LENGTH_SHORT);
                                }
                            }else{
                                LogHelper.i("blue", "talk cloud paas false", null);
                                String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                                String password = deviceSqliteEntity.getPassWord();
                                password = Easy4IpComponentApi.instance().AesDecrypt256(pass,password);
                                Device device =deviceSqliteEntity.toDevice();
                                device.setPassWord(password);
                                TalkStartParam talkStartParam = new TalkStartParam();
                                talkStartParam.index=-1;
                                talkStartParam.loginDevice=device;
                                talkStartParam.talkWithChannel=false;
                                talkStartParam.isVTO=false;
                                talkStartParam.targetId=null;
                                talkStartParam.started=true;
                                TalkManager.getInstance().startTalk(talkStartParam);
                            }
                        }else{
                            LogHelper.i("blue", "talk cloud mIsTalking false", null);
                            talkController.toggleTalk(false, deviceSqliteEntity);
                        }

                    }else{
                        LogHelper.i("blue", "talk normal", null);
                        deviceEntity = DeviceDbManager.getInstance().getDeviceById(id);
                        if(isTalking){
                            LogHelper.i("blue", "talk normal mIsTalking true", null);
                            if(isRtspTalking){
                                LogHelper.i("blue", "talk normal mRTSPIsTalking true", null);
                                talkController.toggleTalk(true, null);
                                showProgressDialog(getString(R.string.common_msg_connecting),false);
                                TalkStartParam talkStartParam = new TalkStartParam();
                                talkStartParam.index=-1;
                                talkStartParam.loginDevice=deviceEntity;
                                talkStartParam.talkWithChannel=false;
                                talkStartParam.isVTO=false;
                                talkStartParam.targetId=null;
                                talkStartParam.started=true;
                                TalkManager.getInstance().startTalk(talkStartParam);
                            }else{
                                LogHelper.i("blue", "talk normal mRTSPIsTalking false", null);
                                // A local device replaces a non-RTSP talk directly through
                                // startDeviceTalk, with no pending device.
                                TalkManager.getInstance().startDeviceTalk(deviceEntity, -1);
                            }
                        }else{
                            LogHelper.i("blue", "talk normal mIsTalking false", null);
                            TalkStartParam talkStartParam = new TalkStartParam();
                            talkStartParam.index=-1;
                            talkStartParam.loginDevice=deviceEntity;
                            talkStartParam.talkWithChannel=false;
                            talkStartParam.isVTO=false;
                            talkStartParam.targetId=null;
                            talkStartParam.started=true;
                            TalkManager.getInstance().startTalk(talkStartParam);
                        }
                    }
                }


            });

        }
    }

    // hides the control bar after five seconds while the timer runs
    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            // Counts seconds while the timer flag is set and hides the control bar exactly when
            // the count reaches 5, and only in landscape. Resetting elapsedSeconds restarts the
            // countdown.
            while(LivePreviewFragment.this.hideTimerRunning) {
                LivePreviewFragment.this.elapsedSeconds ++;

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException arg1) {
                    arg1.printStackTrace();
                }

                if(LivePreviewFragment.this.elapsedSeconds == 5) {
                    LivePreviewFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // In portrait the bar stays visible.
                            if(!LivePreviewFragment.this.isPortrait) {
                                LivePreviewFragment.this.controlBar.setVisibility(View.GONE);
                                LivePreviewFragment.this.controlBar.startAnimation(LivePreviewFragment.this.hideAnimation);
                            }

                        }
                    });
                }
            }

        }
    }
}
