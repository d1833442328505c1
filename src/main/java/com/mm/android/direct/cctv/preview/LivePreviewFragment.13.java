package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.talk.TalkCallback;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CctvStateUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.control.ControlManager;
import com.mm.buss.cctv.setting.ProductionDefinitionManager;
import com.mm.buss.cctv.setting.RainBrushManager;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventManager;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
        FavoriteGroupAdapter.GroupSelectListener, PreviewListener, TalkCallback, CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler, ControlManager.ControlListener, VideoColorManager.Listener,
        ProductionDefinitionManager.ProductionDefinitionListener, RainBrushManager.RainBrushListener,
        ConfigEventManager.ConfigEventListener, TalkManager.TalkListener {

    public static LivePreviewFragment instance = null;

    private PlayWindow playWindow;
    private LinearLayout bottomBar;
    private LivePreviewManager previewManager;
    private FavoriteGroupAdapter channelAdapter;
    private PopupWindow netAdapterPopup;

    private Activity activity;

    private View rootTagView, rootTagCancelView, anchorView;

    private int functionLayoutHeight;

    private ImageView cameraIcon, alarmButton, snapshotIcon, focusButton, autotrackButton, optionButton, snapshotButton;

    private Animation showAnimation;

    private ImageView menuIcon, cloudButton, captureBtn;

    private ImageView selectedButton;

    private ImageView captureIcon, audioToggleView, audioButtonView, alarmIcon;

    private View addView, menuSecondHome, bottomPanel, bottomPanel2, bottomBarView;

    private RelativeLayout toolbarLayout;

    private LinearLayout bottomBar2;

    private RelativeLayout controlBar;

    private PopupWindow popupWindow;

    private boolean flagBt = false, alarmPushEvent = false, flagRecording = false, backPressEnabled = false;

    private boolean isPortrait = true, isStreamSwitched = false, isPtzActive = false, brushFlag = false, isMenuPinned = false, windowMaximized = false;

    private boolean isAutoPlayEnabled = true, alarmBusy = false;

    private boolean doubleClickHandled = false;

    private int ptzWindowIndex = 0, talkWindowIndex = -1;

    private PopupWindow menuPopup;

    private enum MenuMode {
        // 正常
        NORMAL,
        // 回放窗口
        PLAYBACK_WINDOW,
        // 回放时的其他窗口
        PLAYBACK_OTHER_WINDOW,
        // 推送
        PUSH_WINDOW
    }

    // 自动隐藏控制栏（工具栏）定时
    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            // The loop counts seconds while hideTimerRunning is set; the control bar is hidden
            // exactly once, when the count reaches 5, and only in landscape. The hide is posted to
            // the handler because views must be changed on the UI thread.
            while(hideTimerRunning) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if(elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPortrait == false) {
                                controlBar.setVisibility(View.GONE);
                                controlBar.startAnimation(hideAnimation);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drag, PTZ, selection and popups are reset before orientation is applied, so no overlay
        // keeps the position it had in the old layout.
        this.playWindow.resetDrag();
        removePtzViews();
        resetPtzMenu();
        resetSelectionState();
        refreshControlState(true);
        dismissPopups();
        // Orientation 2 is landscape and 1 is portrait, as in Configuration.ORIENTATION_LANDSCAPE
        // and ORIENTATION_PORTRAIT.
        if (newConfig.orientation == 2) {
            this.isPortrait = false;
            if (CctvStateUtils.isCctvEnabled(this)) {
                CctvStateUtils.setCctvMainState(this, false);
            }
            if (this.menuPopup != null && this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }
            if (this.netAdapterPopup != null && this.netAdapterPopup.isShowing()) {
                this.netAdapterPopup.dismiss();
            }
        } else if (newConfig.orientation == 1) {
            this.captureBtn.setSelected(false);
            this.isPortrait = true;
        }
        toggleFullScreen();
        resizeBodyHeight();
        if (isMenuPinned) {
            stopZoomMode(false);
        }
        if (this.brushFlag) {
            this.audioToggleView.setSelected(true);
            this.audioButtonView.setSelected(true);
        } else {
            this.audioToggleView.setSelected(false);
            this.audioButtonView.setSelected(false);
        }
        // An active PTZ session survives rotation: portrait shows it as a submenu, while landscape
        // stops the auto-hide timer and shows the second bottom panel.
        if (this.isPtzActive) {
            this.captureIcon.setSelected(true);
            this.cloudButton.setSelected(true);
            if (this.isPortrait) {
                hideSubMenus();
                this.selectedButton = (ImageView) this.anchorView.findViewById(R.id.menu_cloud);
                this.addView.setVisibility(View.VISIBLE);
                this.addView.startAnimation(this.showAnimation);
            } else {
                AnimationUtils.loadAnimation(this.activity, R.anim.menu_slide_right);
                stopAutoHideTimer();
                this.bottomPanel.setVisibility(View.GONE);
                this.bottomBar2.setVisibility(View.GONE);
                this.bottomPanel2.setVisibility(View.VISIBLE);
            }
        } else {
            this.selectedButton = null;
            this.captureIcon.setSelected(false);
            this.cloudButton.setSelected(false);
        }
        this.alarmIcon.setSelected(false);
        updateLiveButtonState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        initPreview();
        readArguments();
        super.setSensorOrientation(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        boolean z = true;
        PlayWindow.isDoorMode = false;
        LogHelper.d("LivePreviewFragment", toString() + ":onCreateView", null);
        this.anchorView = inflater.inflate(R.layout.preview32, viewGroup, false);
        initViews(this.anchorView);
        this.rootTagView = this.anchorView.findViewById(R.id.root_tag);
        this.rootTagCancelView = this.anchorView.findViewById(R.id.root_tag_cancle);
        // Visibility values 0 and 8 are View.VISIBLE and View.GONE; the root warning is shown only
        // on rooted devices and can be dismissed.
        this.rootTagView.setVisibility(RootUtils.isDeviceRooted() ? 0 : 8);
        this.rootTagCancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LivePreviewFragment.this.rootTagView.setVisibility(8);
            }
        });
        // Any of these launch flags starts the page in push-window menu mode.
        if (this.flagBt || this.alarmPushEvent || this.flagRecording || this.backPressEnabled) {
            applyMenuMode(MenuMode.PUSH_WINDOW);
        }
        VideoColorManager.getInstance().setListener(this);
        TalkManager.getInstance().setListener(this);
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        // The initial orientation comes from the display size, because onConfigurationChanged is
        // not called for the first layout.
        if (display.getWidth() > display.getHeight()) {
            z = false;
        }
        this.isPortrait = z;
        if (!this.isPortrait) {
            toggleFullScreen();
            updatePageTips();
        }

        if (this.flagRecording || this.backPressEnabled) {
            final int channelId = getArguments().getInt("channel_id");
            runWithWifiCheck(new Runnable() {
                public void run() {
                    LivePreviewFragment.this.previewManager.startSnapshotTimer(LivePreviewFragment.this.ptzWindowIndex, channelId);
                }
            });
        }
        if (AppPreferences.shouldShowRePush(getContext())) {
            AppPreferences.disableRePush(getContext());
            // The re-push dialog is shown once, since the flag is cleared first, and only when
            // local devices exist; the 200 ms delay lets the view attach first.
            if (DeviceDbManager.getInstance().getDeviceCount() != 0) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        LivePreviewFragment.this.showRepushDialog();
                    }
                }, 200);
            }
        }
        return this.anchorView;
    }

    @Override
    public void onDestroy() {
        // alarmBusy is set before teardown begins. Audio and preview are stopped before the
        // manager is released.
        this.alarmBusy = true;
        dismissPopups();
        LogHelper.d("LivePreviewFragment", toString() + ":onDestroy", null);
        this.previewManager.stopAudio();
        this.previewManager.stopPreview();
        this.previewManager.release();
        instance = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder holder) {
        super.onMessageEvent(holder);
        Bundle bundle = holder.getBundle();
        // Any event other than a cloud password confirmation is handled above and returns early;
        // only "IsNewPwd" events reach the re-encryption path below.
        if (bundle == null || !"IsNewPwd".equals(bundle.getString("IsNewPwd"))) {
            if ("checkShare".equals(holder.getText())) {
                for (Map.Entry<Integer, Camera> entry : this.playWindow.getAllCameras().entrySet()) {
                    if (entry.getValue() instanceof RTSPCamera) {
                        RTSPCamera camera = (RTSPCamera) entry.getValue();
                        // An RTSP window stays open only while its serial number is still found in
                        // the account's device table; otherwise it is closed with an empty
                        // message.
                        if (DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn()) == null) {
                            this.previewManager.closeWindow(((Integer) entry.getKey()).intValue(), "");
                        }
                    } else if (entry.getValue() instanceof DirectRTCamera) {
                        DirectRTCamera camera = (DirectRTCamera) entry.getValue();
                        // Channel IDs above 1000000 mark cloud devices; the DAO is queried with
                        // the ID minus 1000000, e.g. 1000042 looks up device 42. Windows whose
                        // cloud device no longer exists in the account are closed.
                        if (Integer.parseInt(camera.getLoginParam().getDeviceID()) > 1000000 && DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(camera.getLoginParam().getDeviceID()) - 1000000) == null) {
                            this.previewManager.closeWindow(((Integer) entry.getKey()).intValue(), "");
                        }
                    }
                }
            }
            return;
        }
        LogHelper.i("blue", "livepreview cloud confirm pwd", null);
        // The selected window is cast to RTSPCamera without a check, so this path relies on the
        // password prompt having been raised for an RTSP window.
        RTSPCamera camera2 = (RTSPCamera) this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex());
        camera2.setEncrypt(true);
        // The camera is re-added with the derived key and replayed, so the new key takes effect on
        // the next connection attempt.
        camera2.setPsk(Md5Utils.makeKey(bundle.getString("CloudPwd")));
        this.playWindow.addCamera(this.playWindow.getSelectedWindowIndex(), camera2);
        this.playWindow.playAsync(this.playWindow.getSelectedWindowIndex());
    }

    @Override
    public void onMoveWindowBegin(int index) {
        // The close-target popup is shown above the play window only when no PTZ, menu or launch
        // mode is active.
        if(!isPtzActive && !brushFlag && !isMenuPinned && !flagBt && !alarmPushEvent && !flagRecording && !backPressEnabled) {
            popupWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
        }
    }

    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        boolean ret = true;
        LogHelper.d("LivePreviewFragment", "onMoveWindowEnd:" + index, null);
        if (getActivity().isFinishing()) {
            return true;
        }
        // A window is closed only if the drag ended over the popup, which onMovingWindow marks as
        // selected; otherwise the drag is cancelled and false is returned.
        if (this.popupWindow == null || !this.popupWindow.getContentView().isSelected()) {
            dismissPopup(this.popupWindow);
            return false;
        }
        // Closing the window that carries a door call ends the call first.
        if (this.talkWindowIndex == index) {
            updateDoorCallState(true);
        }
        this.previewManager.closeWindow(index, "");
        this.previewManager.saveMemoryPreviews(false);
        dismissPopup(this.popupWindow);
        if (this.previewManager.isPlayback() && this.previewManager.getPlaybackIndex() == index) {
            this.previewManager.exitPlayback(index, false);
        }
        if (this.selectedButton != null) {
            hideSubMenus();
            showMainMenu();
        }
        setLockState(false);
        return ret;
    }

    @Override
    public void onMovingWindow(int index, float x, float y) {
        if (this.popupWindow.isShowing()) {
            int[] location = new int[2];
            this.playWindow.getLocationOnScreen(location);
            // The drop target is selected while the finger is within the popup's height from the
            // top of the play window.
            if (y <= ((float) (location[1] + this.popupWindow.getContentView().getHeight()))) {
                this.popupWindow.getContentView().setSelected(true);
            } else {
                this.popupWindow.getContentView().setSelected(false);
            }
        }
    }

    @Override
    public void onPageChange(int currentPage, int oldPage, int frameDataLength) {
        LogHelper.d("changepage", "onpaggeChange： newPage：" + currentPage + " ,  oldPage:" + oldPage, null);
        refreshWindowStates(this.playWindow.getPageCellNumber(), currentPage);
        updatePageTips();
        // RTSP windows are restarted on a page change, except after a double-click maximise or
        // while PTZ or the pinned menu is active. The double-click flag is used once and then
        // cleared.
        if (!this.doubleClickHandled && !this.isPtzActive && !this.isMenuPinned) {
            this.previewManager.restartRtspWindows(this.playWindow.getPageCellNumber(), currentPage);
        }
        if (this.doubleClickHandled) {
            this.doubleClickHandled = false;
        } else {
            this.playWindow.hideAllRecordbar();
        }
    }

    @Override
    public void onPlayerResult(int playerId, int resultCode, int resultType) {
        int windowIndex = this.previewManager.toWindowIndex(playerId);
        LogHelper.d("LivePreviewFragment", "播放结果回调，index：" + windowIndex + "code=" + resultCode + "type=" + resultType, null);
        final int selectedIndex = this.playWindow.getSelectedWindowIndex();
        String deviceChnName;
        Device device;
        // resultType 1 reports that a stream stopped: an open door call on that window is ended,
        // instant playback is left for a playback player, and the toolbar flash is cleared. It
        // runs on the UI thread because this callback comes from the player.
        if(resultType == 1) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (LivePreviewFragment.this.talkWindowIndex == windowIndex) {
                        LivePreviewFragment.this.updateDoorCallState(true);
                    }
                    if (playerId >= 10000 && LivePreviewFragment.this.previewManager.isPlayback()) {
                        LivePreviewFragment.this.previewManager.exitPlayback(windowIndex, false);
                        LivePreviewFragment.this.playWindow.switchPlayer(windowIndex, false);
                    }
                    LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
                }
            });
        } else {
            // Code -1 sends message 110 first and then falls through, so the camera-specific
            // message below is sent as well.
            if (resultCode == -1) {
                sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 110, resultCode);
            }
            String result;
            if (this.playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
                RTSPCamera rtspCamera = (RTSPCamera) this.playWindow.getCamera(windowIndex);
                if (rtspCamera == null) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                }
                LogHelper.i("blue", "rtsp camera code = " + resultCode + "type=" + resultType, null);
                DeviceEntity device2 = DeviceDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());
                ChannelEntity channel = ChannelDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                if (device2 == null || channel == null) {
                    sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                } else if (resultCode == 4) {
                    if (resultType == 0) {
                        if (selectedIndex == windowIndex) {
                            this.previewManager.resumeAudio(windowIndex);
                        }
                        sendMessageWithArgs(windowIndex, device2.getDeviceName() + "-" + channel.getName(), 108, resultCode);
                    }
                } else if (resultCode == 7) {
                    sendMessageWithArgs(windowIndex, getString(R.string.preview_cloud_pwd_error) + " - " + device2.getDeviceName() + "-" + channel.getName(), 113, resultCode);
                } else if (resultCode == 3) {
                    sendMessageWithArgs(windowIndex, getString(R.string.common_msg_pwd_modify_login_error) + " - " + device2.getDeviceName() + "-" + channel.getName(), 109, resultCode);
                } else {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + device2.getDeviceName() + "-" + channel.getName(), 109, resultCode);
                }
            } else {
                DirectBaseCamera camera = (DirectBaseCamera) this.playWindow.getCamera(windowIndex);
                if (camera == null) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                } else if (camera.loginParam.deviceID == null || camera.loginParam.deviceID.equals("")) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                }
                // The ID string was checked above for null and empty only, so a non-numeric value
                // would throw here.
                int deviceId = Integer.valueOf(camera.loginParam.deviceID).intValue();
                // 不小于1000000的设备ID对应云端设备，减去1000000后查询
                if (deviceId >= 1000000) {
                    DeviceEntity deviceById = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                    if (deviceById == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    ChannelEntity channel2 = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceById.getSN(), camera.channel);
                    if (channel2 == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    deviceChnName = deviceById.getDeviceName() + "-" + channel2.getName();
                    if (resultCode == 1) {
                        if (resultType == 0) {
                            if (selectedIndex == windowIndex) {
                                this.previewManager.resumeAudio(windowIndex);
                            }
                            sendMessageWithArgs(windowIndex, deviceChnName, 102, resultCode);
                        }
                    } else {
                        sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + deviceChnName, 103, resultCode);
                    }
                } else {
                    com.lorvirio.db.ChannelInfo cameraInfo = this.previewManager.isCloudCamera(camera);
                    device = DeviceDbManager.getInstance().getDeviceById(deviceId);
                    if (cameraInfo == null || device == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    result = device.getDeviceName() + "-" + cameraInfo.getName();
                    if (!this.previewManager.isWindowVisibleOnPage(windowIndex)) {
                        // Player IDs of 10000 or more belong to the playback camera paired with a
                        // window, the same offset passed to addBrotherCamera below; smaller IDs
                        // are live players.
                        if (playerId >= 10000) {
                            sendErrorMessage(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), result, 1003, resultCode);
                        } else {
                            sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + result, 103, resultCode);
                        }
                    } else if (playerId >= 10000) {
                        // A playback player that reports while playback mode is already off is
                        // switched back and replayed on the UI thread, and only when the window
                        // still holds a DirectPBCamera.
                        if (!this.previewManager.isPlayback()) {
                            this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Camera camera = LivePreviewFragment.this.playWindow.getCamera(windowIndex);
                                    if (camera != null && (camera instanceof DirectPBCamera)) {
                                        LivePreviewFragment.this.playWindow.switchPlayer(windowIndex, true);
                                        LivePreviewFragment.this.playWindow.playAsync(windowIndex);
                                    }
                                }
                            });
                        } else if (resultCode == 1) {
                            if (resultType == 0) {
                                this.previewManager.getWinCell(windowIndex).setPlayBack(true);
                                if (selectedIndex == windowIndex) {
                                    this.previewManager.resumeAudio(windowIndex);
                                }
                                LogHelper.d("playback", "即时回放成功", null);
                                sendMessageWithArgs(windowIndex, result, 1002, resultCode);
                            }
                        } else if (resultCode != -2147483624 || this.isStreamSwitched) {
                            sendErrorMessage(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), result, 1003, resultCode);
                        } else {
                            this.isStreamSwitched = true;
                            DirectPBCamera directPBCamera = (DirectPBCamera) this.playWindow.getCamera(windowIndex);
                            LogHelper.d("playback", "即时回放，切换码流", null);
                            // Stream type toggles between 1 and 2, so a failure on one stream
                            // retries on the other.
                            directPBCamera.setStreamType(directPBCamera.getStreamType() == 1 ? 2 : 1);
                            // The player is switched off, the playback camera is re-registered at
                            // offset 10000 and switched again before replaying, so the new stream
                            // type is used on the retry.
                            this.playWindow.switchPlayer(windowIndex, false);
                            this.playWindow.addBrotherCamera(windowIndex, 10000, directPBCamera);
                            this.playWindow.switchPlayer(windowIndex, false);
                            this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LivePreviewFragment.this.playWindow.playAsync(windowIndex);
                                }
                            });
                        }
                    } else if (resultCode == 1) {
                        if (resultType == 0) {
                            if (selectedIndex == windowIndex) {
                                this.previewManager.resumeAudio(windowIndex);
                            }
                            sendMessageWithArgs(windowIndex, result, 102, resultCode);
                        }
                    } else {
                        sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + result, 103, resultCode);
                    }
                }
            }
        }
    }

    @Override
    public void onRecordStop(int index, int recordStatus) {
        setMenuSelected(false);
        int playerIndex = this.previewManager.toWindowIndex(index);
        String tip = null;
        getString(R.string.pb_record_finish);
        // A nonzero status means recording stopped because the SD card is full; otherwise tip
        // stays null.
        if (recordStatus != 0) {
            tip = getString(R.string.common_msg_sdcard_full);
        }
        sendMessageWithObj(playerIndex, tip, 106);
    }

    @Override
    public void onResume() {
        LogHelper.d("LivePreviewFragment", toString() + ":onResume", null);
        super.onResume();
        this.previewManager.setControlOpening(false);
        if (this.channelAdapter != null) {
            this.channelAdapter.setToken(ProviderLocator.getAccountProvider().getToken());
        }
    }

    @Override
    public void onSelectWinIndexChange(int curIndex, int preIndex) {
        if (this.previewManager.isSelectedStreamPlayed()) {
            setLockState(true);
        } else {
            setLockState(false);
        }
        LogHelper.d("LivePreviewFragment", "onSelectWinIndexChange:newWinIndex:" + curIndex + ",oldWinIndex:" + preIndex, null);
        this.ptzWindowIndex = curIndex;
        // The first selection change after a window is maximised is consumed. Tapping the already
        // selected window toggles the toolbar instead of switching.
        if (this.windowMaximized) {
            this.windowMaximized = false;
        } else if (curIndex == preIndex) {
            toggleToolbar();
        } else {
            if (!this.isPortrait && this.controlBar.getVisibility() == View.VISIBLE) {
                resetHideAnimation();
            }
            updateWindowButtons(this.previewManager.isPlayback(), curIndex);
            if (this.selectedButton != null) {
                hideSubMenus();
                showMainMenu();
            }
            this.previewManager.resumeAudio(curIndex);
        }
    }

    @Override
    public void onStart() {
        LogHelper.d("LivePreviewFragment", toString() + ":onStart", null);
        // Channels are auto-played only on the first start, and only without arguments; later
        // starts replay the current page on the handler.
        if (this.isAutoPlayEnabled) {
            if (getArguments() == null) {
                autoPlayChannels();
            }
            this.isAutoPlayEnabled = false;
        } else {
            this.handler.post(new Runnable() {
                public void run() {
                    LivePreviewFragment.this.playWindow.playCurPageAsync();
                    LivePreviewFragment.this.previewManager.refreshCameras();
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d("LivePreviewFragment", toString() + ":onStop", null);
        // Playback is exited and the page stopped on every stop, so the next onStart always
        // replays live streams.
        this.previewManager.pauseAll();
        updateDoorCallState(true);
        resetPreviewState(false);
        showMainMenu();
        this.previewManager.exitPlayback(this.previewManager.getPlaybackIndex(), true);
        this.playWindow.stopCurPageAsync();
        setLockState(false);
    }

}
