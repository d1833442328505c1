package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.talk.TalkCallback;
import com.mm.android.direct.cctv.preview.zoom.ZoomController;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.control.ControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventTask;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.playback.RecordFileQueryTask;
import com.mm.buss.commonmodule.talk.TalkTask;
import com.lorvirio.db.Channel;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.PreChannelDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;
import java.util.Date;
import java.util.List;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener, GroupSelector.GroupSelectListener, PreviewView, TalkCallback,
        CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler, ControlTask.ControlListener, VideoColorManager.Listener,
        ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener, ConfigEventTask.ConfigEventListener,
        TalkTask.TalkListener {

    private Activity activity;
    private View anchorView;
    private View bottomPanel;
    private RelativeLayout toolbarLayout;
    private RelativeLayout controlBarLayout;
    private RelativeLayout controlBar;
    private PlayWindow playWindow;
    private LivePreviewManager previewManager;

    private AlarmPopWindow alarmPopWindow;
    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;
    private boolean alarmPushEvent = false;
    private ImageView captureIcon;
    private ImageView captureButton;
    private View bottomPanel2;
    private ImageView snapshotIcon;
    private ImageView alarmIcon;

    private boolean flagRecording = false;
    private boolean backPressEnabled = false;

    private boolean isPortrait = true;

    private boolean isTalking = false;
    private ImageView talkIcon;
    private boolean alarmMenuOpen = false;
    private boolean hasPendingClose = false;

    private View infoPanel;
    private View brushPanel;
    private View extraPanel;
    private View colorLayout;

    private View liveToggleButton;

    private ImageView alarmButton;

    private ImageView canvasChangeButton;

    private ImageView pirButton;
    private ImageView focusButton;
    private ImageView ivTalkback;

    private Animation hideAnimation;
    private Animation showAnimation;
    private boolean hideTimerRunning = false;
    private Thread autoHideThread;
    private int functionLayoutHeight;

    private ImageView infoIcon;

    private ImageView audioButtonView;
    private ImageView recordButton;
    private View ptzControlMenu;
    private View addView;
    private ZoomController zoomController;

    private View cameraIcon;
    private View layoutSwitchButton;
    private View split16Button;
    private View split9Button;
    private View split4Button;

    private View menuSecondHome;
    private View menuSecondRotate;
    private View menuSecondPir;
    private View titleView;
    private View rotateMenuView;
    private boolean isMenuPinned = false;
    private boolean isSingleWindow = false;
    private boolean windowMaximized = false;

    private ImageView selectedButton;
    private PopupWindow favoritePopup;
    private ImageView ptzButton;
    private ImageView favoriteButton;
    private ImageView snapshotButton;
    private ImageView backIcon;

    private boolean isAutoPlayEnabled = true;

    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            // Counts whole seconds while hideTimerRunning is true. The control bar fades only
            // once, at exactly the fifth tick. Resetting elapsedSeconds to 0 restarts the
            // five-second count without a new thread.
            while (hideTimerRunning) {
                // 计时器+1
                elapsedSeconds++;
                try {
                    // 休眠1秒
                    sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // The UI change is posted to the handler because views may only be touched on the
                // main thread. Only landscape hides the bar.
                if (elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 如果非竖屏，进行渐隐动画的控件隐藏
                            if (!isPortrait) {
                                controlBar.setVisibility(View.GONE);
                                controlBar.startAnimation(hideAnimation);
                            }
                        }
                    });
                }
            }
        }
    }

    private int prePlaybackSeconds = 30;
    private int pendingChannelIndex = -1;

    private int elapsedSeconds = 0;

    /**
     * Leaving a sub-mode brings back the default bars, restarts the landscape auto-hide and drops
     * any PTZ views.
     */
    private void restoreControlLayout() {
        captureIcon.setSelected(false);
        startAutoHideTimer();
        bottomPanel2.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.VISIBLE);
        removePtzViews();
    }

    private void toggleWindowSelection(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }

        final int windowIndex = playWindow.getSelectedWindowIndex();
        // A second press on the selected button leaves PTZ mode, unpins the menu and restores the
        // normal bars.
        if (view.isSelected()) {
            isMenuPinned = false;
            view.setSelected(false);
            restoreControlLayout();
            stopPtzMode(true);
            return;
        }

        // PTZ can only be entered on a window whose stream is playing. Local cameras are excluded
        // above.
        if (!previewManager.isSelectedStreamPlayed()) {
            return;
        }

        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        // The work is posted back to the handler so the progress dialog can show before the PTZ
        // state is rebuilt on the UI thread. windowIndex is captured first, so a later selection
        // change does not affect it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        resetPreviewState(true);
                        dismissProgressDialog();
                        stopPtzMode(false);
                        addFocusControl(ptzControlMenu);
                        stopFishEyeMode(false);
                        playWindow.setIdentity(windowIndex);
                        playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
                        playWindow.disableEZoom(windowIndex);
                        isMenuPinned = true;

                        // With one cell per page the window is already full. With more cells the
                        // selected one is maximized, and windowMaximized records this for undoing.
                        if (playWindow.getPageCellNumber() == 1) {
                            isSingleWindow = true;
                        } else {
                            isSingleWindow = false;
                            windowMaximized = true;
                            playWindow.maximizeWindow(windowIndex);
                        }

                        view.setSelected(true);
                        selectedButton = (ImageView) view;
                        stopAutoHideTimer();
                    }
                });
            }
        }).start();
    }

    private void startAutoHideTimer() {
        if (!isPortrait) {
            elapsedSeconds = 0;
            hideTimerRunning = true;

            // Only one timer thread is started. A later call just resets the counter, and the
            // running thread picks up the new value.
            if (autoHideThread == null) {
                autoHideThread = new AutoHideThread();
                autoHideThread.start();
            }
        }
    }

    private void handleFirstPanelClick(View view) {
        if (previewManager.isSelectedLocalCamera() || !previewManager.isSelectedStreamPlayed()) {
            return;
        }

        if (this.selectedButton == view) {
            hideAllMenus2();
            showMainMenu();
        } else {
            resetPreviewState(true);
            this.selectedButton = (ImageView) view;
            view.setSelected(true);
            reconnectSelectedWindow();
            colorLayout.setVisibility(View.VISIBLE);
            colorLayout.startAnimation(showAnimation);
        }
    }

    /**
     * This only acts in landscape, matching startAutoHideTimer. In portrait the bar is never
     * hidden.
     */
    private void stopAutoHideTimer() {
        if (!isPortrait) {
            // 停止计时器，同时计时器清零
            hideTimerRunning = false;
            elapsedSeconds = 0;
            // 停止当前动画，同时控制栏显示
            controlBar.clearAnimation();
            // 关闭隐藏计时线程
            autoHideThread = null;
        }
    }

    private void handleSecondaryItemClick(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }

        if (this.selectedButton == view) {
            clearSelectedMenu();
        } else {
            if (!previewManager.isSelectedStreamPlayed()) {
                return;
            }

            resetPreviewState(true);
            showMainMenu();
            this.selectedButton = (ImageView) view;
            view.setSelected(true);
        }
        // The live and real-time playback toggle runs on both selecting and deselecting, using the
        // prePlaybackSeconds window, which is 30 by default.
        previewManager.toggleRealtimePlayback(prePlaybackSeconds);
    }

    private void resetHideAnimation() {
        if (!isPortrait) {
            hideAnimation.reset();
            // 计时器清空
            elapsedSeconds = 0;
        }
    }

    private void onPlayToggleClick(final View view) {
        if (!playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            return;
        }

        // When a stream is playing, this press stops it. Clearing the source with an empty string
        // also ends the fish-eye, PTZ and zoom modes that depend on the stream.
        if (previewManager.isSelectedStreamPlayed()) {
            previewManager.resetWindowSource(playWindow.getSelectedWindowIndex(), "");
            view.setSelected(!view.isSelected());
            stopFishEyeMode(false);
            stopPtzMode(false);
            stopZoomMode(false);
            return;
        }

        // While the window is still connecting, the press is ignored so a second play is not
        // started.
        if (playWindow.getWindow(playWindow.getSelectedWindowIndex()).isWaitProgressVisibility()) {
            return;
        }

        runWithWifiCheck(new Runnable() {

            @Override
            public void run() {
                // RTSP cameras are replayed from the stored device and channel entities, looked up
                // by serial. If either is missing, nothing plays, but the button state still
                // flips.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                    final RTSPCamera rtspCamera = (RTSPCamera) playWindow
                            .getCamera(playWindow.getSelectedWindowIndex());
                    DeviceEntity ent = DeviceDao
                            .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .getDeviceBySN(rtspCamera.getSn());
                    if (ent != null) {
                        ChannelEntity channelEntity = ChannelDao
                                .getInstance(activity,
                                        ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                        if (channelEntity != null) {
                            previewManager.playChannel(playWindow.getSelectedWindowIndex(), channelEntity, ent);
                        }
                    }
                } else {
                    playWindow.playAsync(playWindow.getSelectedWindowIndex());
                }
                view.setSelected(!view.isSelected());
            }
        });
    }

    private void showAlarmPopup(View view) {
        // Only one alarm popup or dialog may be open at a time; alarmMenuOpen guards this and is
        // set once it shows.
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null || alarmMenuOpen) {
            return;
        }

        showProgressDialog(R.string.common_msg_get_cfg, false);
        view.setSelected(true);
        int deviceId = Integer
                .valueOf(((DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).loginParam.deviceID);
        alarmPopWindow.loadDevice(deviceId);
        alarmPopWindow.setDarkTheme(isPortrait);

        int width;
        int height;
        int offsetX = 0;
        int offsetY;
        // In portrait the popup spans the play window's width and sits above the function area
        // plus bottom bar. In landscape the width and height are swapped, and it is aligned to the
        // right edge. The negative Y offset lifts it up from the anchor.
        if (isPortrait) {
            width = playWindow.getWidth();
            height = functionLayoutHeight + bottomBar.getHeight();
            offsetY = controlBarLayout.getHeight() + height;
        } else {
            width = playWindow.getHeight();
            height = playWindow.getWidth();
            offsetX = playWindow.getWidth() - width;
            offsetY = bottomBar2.getHeight() + height;
        }

        alarmPopWindow.showPopup(anchorView, width, height, offsetX, -offsetY);
        stopAutoHideTimer();
        alarmMenuOpen = true;
    }

    private boolean isAlarmSupported() {
        return false;
    }

    private void toggleLayoutSwitch() {
        if (layoutSwitchButton.isSelected()) {
            extraPanel.setVisibility(View.GONE);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
        }

        layoutSwitchButton.setSelected(!layoutSwitchButton.isSelected());
        // The button's tag holds the current split count. Only 4, 9 and 16 select a matching
        // button.
        int layoutType = Integer.parseInt(layoutSwitchButton.getTag().toString());
        split4Button.setSelected(layoutType == 4);
        split9Button.setSelected(layoutType == 9);
        split16Button.setSelected(layoutType == 16);
        this.selectedButton = (ImageView) layoutSwitchButton;

        // If the second-level home menu is hidden, the menus are reset and the layout panel is
        // forced open instead of toggled.
        if (menuSecondHome.getVisibility() != View.VISIBLE) {
            resetPreviewState(true);
            extraPanel.setVisibility(View.VISIBLE);
            layoutSwitchButton.setSelected(true);
            menuSecondHome.setVisibility(View.VISIBLE);
        }

    }

    private void showSecondSubPanel(View view) {
        resetPreviewState(true);
        this.selectedButton = (ImageView) view;
        view.setSelected(true);
        menuSecondPir.setVisibility(View.VISIBLE);
        menuSecondPir.startAnimation(showAnimation);
    }

    private void startOneHourPlayback() {
        Channel lastChannel = null;
        Device searchDevice = null;
        WindowCell setting = (WindowCell) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "winCell");

        int channelId = 0;
        // Talkable windows look up the channel from the camera itself. The RTSP serial, or else
        // the direct camera's sequence, takes priority over the stored window cell. Other windows
        // use the cell's channel id directly.
        if (zoomController.isTalkable()) {
            String deviceSn = null;
            int channelNum = 0;
            if (setting != null) {
                deviceSn = setting.getDeviceSn();
                channelNum = setting.getChannelNum();
                RTSPCamera rtspCamera;
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                    rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    deviceSn = rtspCamera.getSn();
                    channelNum = rtspCamera.getChannelNum();
                } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectBaseCamera) {
                    DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                            .getCamera(playWindow.getSelectedWindowIndex());
                    deviceSn = deviceCamera.getLoginParam().deviceSequence;
                    channelNum = deviceCamera.getChannel();
                }

                ChannelDao channelDao = ChannelDao.getInstance(activity,
                        ProviderLocator.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceSn, channelNum);
                if (channelEntity == null) {
                    // This is the fallback when the serial and number lookup fails. The stored
                    // window id has the 1000000 offset removed to get back the ChannelDao id, so
                    // 1000007 becomes 7.
                    channelEntity = channelDao.getChannelEntityById(setting.getChannelId() - 1000000);
                }

                if (channelEntity == null) {
                    return;
                }

                // Channel ids from ChannelDao are shifted by 1000000 so they do not collide with
                // ids from ChannelManager. Entity id 7 becomes 1000007, which is the value handed
                // to CCTVMainActivity.
                channelId = channelEntity.getId() + 1000000;
                lastChannel = channelEntity.toChannel();
                DeviceEntity de = DeviceDao.getInstance(activity,
                        ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(channelEntity.getDeviceSN());
                searchDevice = de.toDevice();
                searchDevice.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(
                        ProviderLocator.getAccountProvider().getAesKey(), searchDevice.getPassWord()));
            }
        } else if (setting != null) {
            channelId = setting.getChannelId();
            lastChannel = ChannelManager.getInstance().getChannelById(channelId);
            searchDevice = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
        }

        if (lastChannel == null || searchDevice == null) {
            return;
        }

        // 查询最近一小时的录像
        Date currentDate = new Date();
        // The query window is the last hour: 3600 * 1000 ms before now up to now. If "now" is
        // 10:30:00, the query covers 09:30:00 to 10:30:00.
        NET_TIME beginTime = TimeUtils.dateToNetTime(new Date(currentDate.getTime() - 3600 * 1000));
        NET_TIME endTime = TimeUtils.dateToNetTime(currentDate);
        showProgressDialog(R.string.common_msg_wait, false);
        final int temfChannelId = channelId;
        new RecordFileQueryTask(playWindow.getSelectedWindowIndex(), searchDevice, lastChannel, beginTime, endTime,
                -1, new RecordFileQueryTask.RecordQueryCallback() {

            @Override
            public void onRecordQueryReady(int id, int streamType, Device device, Channel channel,
                                           List<NET_RECORDFILE_INFO> tempQueryResult, int channelId, int recordFileType, boolean isEncrypted,
                                           String password, long fileCount) {
                // Activity起来之前，要判断Fragment是否还存在
                if (isAdded()) {
                    dismissProgressDialog();
                    // An empty result shows a "no record" toast instead of opening playback.
                    if (tempQueryResult.size() > 0) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                            intent.putExtra("playback_one_hour", true);

                            intent.putExtra("channel_id", temfChannelId);
                            startActivity(intent);
                        }
                    } else {
                        showToastById(R.string.pb_no_record);
                    }
                }
            }
        }, false, new CB_fAttachVK() {

            @Override
            public void invoke(long loginID, long attachID, int channelID, NET_VKINFO vkinfo) {
            }
        }).execute();
    }

    private void startDeviceTask(View view) {
        // If the brush panel is already open, this press closes it and returns to the home
        // sub-menu.
        if (brushPanel.getVisibility() == View.VISIBLE) {
            resetPreviewState(true);
            menuSecondHome.setVisibility(View.VISIBLE);
            return;
        }

        if (!previewManager.isSelectedStreamPlayed()) {
            return;
        }

        showProgressDialog(R.string.common_msg_wait, false);
        DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                .getCamera(playWindow.getSelectedWindowIndex());
        Device tempDevice = null;
        // A deviceID of 1000000 or more marks a DeviceDao entry whose real id is deviceID -
        // 1000000; 1000003 reads entity 3. Its stored password is AES-decrypted before the device
        // is used. Lower ids come from the preview manager.
        if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
            DeviceEntity de = DeviceDao
                    .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(Integer.parseInt(deviceCamera.loginParam.deviceID) - 1000000);
            String password = Easy4IpComponentApi.instance().AesDecrypt256(
                    ProviderLocator.getAccountProvider().getAesKey(), de.getPassWord());

            tempDevice = de.toDevice();
            tempDevice.setPassWord(password);
        } else {
            tempDevice = previewManager.getSelectedDevice();
        }

        new ProductionDefinitionTask(tempDevice, this, view).execute();
    }

    private void startRecordingOrSnapshot() {
        final int index = playWindow.getSelectedWindowIndex();
        if (playWindow.isStreamPlayed(index)) {
            DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                    .getCamera(playWindow.getSelectedWindowIndex());

            // Same split as in the device task. Ids of 1000000 and up are DeviceDao entries stored
            // with the offset and an encrypted password. A key frame is requested before
            // recording, and the login is released straight after.
            if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
                DeviceEntity de = DeviceDao
                        .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceById(Integer.parseInt(deviceCamera.loginParam.deviceID) - 1000000);
                if (de != null) {
                    String password = Easy4IpComponentApi.instance().AesDecrypt256(
                            ProviderLocator.getAccountProvider().getAesKey(), de.getPassWord());

                    Device tempDevice = de.toDevice();
                    tempDevice.setPassWord(password);
                    INetSDK.MakeKeyFrame(LoginModule.getInstance().login(tempDevice).handle, deviceCamera.channel, 0);
                    LoginManager.instance().release(String.valueOf(de.toDevice().getId()));
                }
            } else {
                Device curDevice = previewManager.getDeviceForWindow(playWindow.getSelectedWindowIndex());
                if (curDevice != null) {
                    INetSDK.MakeKeyFrame(LoginModule.getInstance().login(curDevice).handle, deviceCamera.channel, 0);
                    LoginManager.instance().release(String.valueOf(curDevice.getId()));
                }
            }

            if (!playWindow.isRecording(index) && playWindow.isStreamPlayed(index)) {
                String strRecordPath;
                // Recordings made while an alarm push, the recording flag or back-press handling
                // is active go under the alarmbox folder. All others go to the plain video folder.
                if (alarmPushEvent || flagRecording || backPressEnabled) {
                    strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/video/";
                } else {
                    strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/video/";
                }
                previewManager.startRecording(index, strRecordPath, 2);
                long startRecordTime = System.currentTimeMillis();
                playWindow.addFlag(index, "startTime", startRecordTime);
            } else {
                if (playWindow.getFlag(index, "startTime") != null) {
                    long startRecordTime = (Long) playWindow.getFlag(index, "startTime");
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = currentTime - startRecordTime;
                    // A stop that comes less than 1000 ms after the start is ignored. This keeps a
                    // quick double tap from ending a recording that has barely begun. With no
                    // "startTime" flag, the stop goes ahead.
                    if (intervalTime < 1000) {
                        return;
                    }
                }
                previewManager.stopRecording(index, 2);
            }
        }
    }

    private void handlePrimaryPanelClick(View view) {
        if (previewManager.isSelectedLocalCamera() || !previewManager.isSelectedStreamPlayed()) {
            return;
        }

        if (this.selectedButton == view) {
            hideAllMenus2();
            showMainMenu();
        } else {
            resetPreviewState(true);
            this.selectedButton = (ImageView) view;
            view.setSelected(true);

            if (isPortrait) {
                menuSecondRotate.setVisibility(View.VISIBLE);
            } else {
                rotateMenuView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void toggleRecordingSnapshot() {
        int windowIndex = playWindow.getSelectedWindowIndex();
        if (!playWindow.isRecording(windowIndex) && playWindow.isStreamPlayed(windowIndex)) {
            String strRecordPath;
            if (alarmPushEvent || flagRecording || backPressEnabled) {
                strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/video/";
            } else {
                strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/video/";
            }

            previewManager.startRecording(windowIndex, strRecordPath, 2);
            long startRecordTime = System.currentTimeMillis();
            playWindow.addFlag(windowIndex, "startTime", startRecordTime);
        } else {
            if (playWindow.getFlag(windowIndex, "startTime") != null) {
                long startRecordTime = (Long) playWindow.getFlag(windowIndex, "startTime");
                long currentTime = System.currentTimeMillis();
                long intervalTime = currentTime - startRecordTime;
                // Same rule as above: a stop within 1000 ms of the stored "startTime" is dropped.
                // Without a stored start, recording stops at once.
                if (intervalTime < 1000) {
                    return;
                }
            }
            previewManager.stopRecording(windowIndex, 2);
        }
    }

    private void startDeviceTalkActivity() {
        // The alarmMenuOpen flag blocks a second talk or dialog activity from being launched.
        // Request codes 122 and 5 identify which one returns.
        if (!alarmMenuOpen) {
            Intent intent = new Intent();
            intent.putExtra("talkId", pendingChannelIndex);
            intent.setClass(activity, DeviceTalkActivity.class);
            startActivityForResult(intent, 122);
            alarmMenuOpen = true;
        }
    }

    private void onTalkToggle() {
        if (previewManager.isSelectedStreamPlayed()) {
            // While a talk is active, a close is marked pending and the door-call state is
            // updated. Otherwise the talk on the selected window is stopped.
            if (isTalking) {
                hasPendingClose = true;
                updateDoorCallState(true);
            } else {
                previewManager.stopTalk(playWindow.getSelectedWindowIndex());
            }
        }
    }

    private void showInfoPanel() {
        removePtzViews();
        stopPtzMode(true);
        infoPanel.setVisibility(View.VISIBLE);
    }

    private void showPopupWindow() {
        loadDevices();
        favoritePopup.showAtLocation(playWindow, Gravity.BOTTOM, 0, 0);
    }

    private void startDialogActivity() {
        int channelID = 0;
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
            RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            ChannelEntity channelEntity = ChannelDao
                    .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());

            if (channelEntity != null) {
                channelID = channelEntity.getId() + 1000000;
            }

        } else {
            DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                    .getCamera(playWindow.getSelectedWindowIndex());
            if (deviceCamera == null) {
                return;
            }
            if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
                ChannelEntity channelEntity = ChannelDao
                        .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelBySNAndNum(deviceCamera.loginParam.deviceSequence, deviceCamera.channel);
                if (channelEntity != null) {
                    channelID = channelEntity.getId() + 1000000;
                }
            } else {
                // Local devices take the channel id without the offset. Cloud and stored entries
                // use the entity id + 1000000.
                Channel tempChannel = previewManager.isCloudCamera(deviceCamera);
                if (tempChannel == null) {
                    return;
                }

                channelID = tempChannel.getId();
            }
        }

        if (!alarmMenuOpen) {
            Intent intent = new Intent();
            intent.putExtra("type", 5);
            intent.putExtra("channel_id", channelID);
            intent.setClass(activity, DialogActivity.class);
            startActivityForResult(intent, 5);
            alarmMenuOpen = true;
        }
    }

    private void resetSelectionState() {
        if (selectedButton != null) {
            this.selectedButton.setSelected(false);
        }

        menuSecondRotate.setVisibility(View.GONE);
        rotateMenuView.setVisibility(View.GONE);
        showMainMenu();
    }

    private void updateLiveButtonState() {
        // Portrait and landscape use different buttons to show whether the selected stream is
        // playing.
        if (isPortrait) {
            liveToggleButton.setSelected(previewManager.isSelectedStreamPlayed());
        } else {
            ivTalkback.setSelected(previewManager.isSelectedStreamPlayed());
        }
    }

    private void autoPlayChannels() {
        if (!isAutoPlayEnabled) {
            return;
        }

        // On the first run where a remembered channel set exists, the user is asked once, through
        // a dialog, instead of playing at once. The flag is cleared so this is not asked again.
        boolean firstSetMemoryPlay = GeneralPreferences.getInstance(activity).isFirstSetMemoryPlay();
        if (firstSetMemoryPlay && PreChannelDao.getInstance().loadPreChannel() != null) {
            GeneralPreferences.getInstance(activity).setFirstSetMemoryPlay(false);
            showMemoryPlaybackDialog();
            return;
        }

        // If memory play is enabled, the remembered preview is restored only after the Wi-Fi check
        // passes.
        if (GeneralPreferences.getInstance(activity).isMemoryPlay()) {
            runWithWifiCheck(new Runnable() {

                @Override
                public void run() {
                    Log.d("LivePreviewFragment", "playAllTypeChannels end: " + System.currentTimeMillis());
                    showProgressDialog(getString(R.string.common_msg_wait), false);
                    previewManager.restoreMemoryPreview();
                }
            });
        }
    }
}
