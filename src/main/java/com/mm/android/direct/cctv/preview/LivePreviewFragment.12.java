package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.task.DeviceTask;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.mm.uc.PlayWindow;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
        FavoriteGroupAdapter.GroupSelectListener, PreviewView, TalkCallback,
        CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler,
        CoaxialControlTask.ControlListener, DeviceTask.Listener, ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener,
        ConfigEventDispatcher.ConfigEventListener, TalkManager.TalkListener {

    private ImageView wiperButton;
    private ImageView talkButton;
    private ImageView captureButton;
    private ImageView recordButton;
    private ImageView audioButton;
    private ImageView canvasChangeButton;
    private ImageView cloudButton;
    private ImageView alarmIcon;
    private ImageView infoIcon;
    private ImageView autotrackButton;
    private ImageView pirButton;
    private ImageView focusButton;
    private ImageView fisheyeButton;
    private ImageView rotateButton;
    private ImageView soundButton;
    private ImageView playbackButton;
    private ImageView selectedButton;
    private View alarmButton;
    private View smoothMenu;
    private ImageView streamButton;
    private View pictureFlipMenu;
    private View colorPanel;
    private View adaptiveMenu;
    private View favoriteMenu;
    private View infoPanel;
    private View streamMenu;
    private View extraPanel;
    private Animation hideAnimation;
    private View streamMenuButton;
    private View layoutSwitchButton;
    private ImageView startButton;
    private View bottomPanel;
    private TalkController zoomController;
    private LivePreviewManager previewManager;
    private Activity activity;
    private RelativeLayout toolbarLayout;
    private PlayWindow playWindow;
    private LinearLayout bottomBar;
    private RelativeLayout controlBar;
    private LinearLayout bottomBar2;
    private View bottomPanel2;
    private ImageView splitButton;
    private boolean isPortrait = true;
    private boolean isTalking = false;
    private boolean isRtspTalking = false;
    private int captureMode = 0;

    // Hides the landscape control bar after five seconds
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            // The loop ends only when hideTimerRunning turns false; stopAutoHideTimer is called
            // wherever a landscape menu takes over the screen, so the bar is not hidden again
            // under it.
            while (hideTimerRunning) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The hide fires once per count, on the tick where elapsedSeconds equals 5; it
                // does not fire on any later tick, so the count has to start again from zero
                // before the bar can auto-hide a second time.
                if (elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Orientation is checked again when the post runs, not when it is
                            // queued; a rotation to portrait within that second keeps the bar
                            // visible.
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

    /**
     * Single click entry point for every toolbar, menu and panel button in both orientations;
     * portrait and landscape variants of one action share a case.
     */
    @Override
    public void onClick(final View v) {
        // Rapid repeat clicks are dropped before anything else, so a double tap cannot start two
        // captures, recordings or login attempts.
        if (CommonUtils3.isRapidClick()) {
            return;
        }
        int resId = v.getId();
        // Any click restarts the auto-hide countdown and closes open menus first; branches that
        // want a menu open set it visible again after this point.
        resetHideAnimation();
        hideAllMenus();
        switch (resId) {
            case android.support.v7.appcompat.R.id.add:
                startDialogActivity();
                // hideAllMenus has just closed the favorite menu, so in landscape it is reopened
                // after the dialog is started.
                if(!isPortrait){
                    favoriteMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.menu_capture:
            case R.id.home_menu_capture:    //点击截屏
            case R.id.menu_h_camera:        //横屏截图按钮
                // PTZ overlays are removed before capture so they are not on screen while the
                // selected window is captured.
                removePtzViews();
                previewManager.startCapture(captureMode, playWindow.getSelectedWindowIndex());
                break;
            case R.id.menu_ptz_zoom_s:
            case R.id.horizontal_zoom:
            case R.id.menu_ptz_zoom:
                smoothMenu.setVisibility(View.GONE);
                handleToolbarClick(v, zoomController.isCloudDevice());
                break;
            case R.id.menu_focus_s:
            case R.id.horizontal_focusing:
            case R.id.menu_focus:
                smoothMenu.setVisibility(View.GONE);
                // Cloud devices get an unsupported message instead of the PTZ menu for focus.
                if (zoomController.isCloudDevice()) {           //判断是否是云设备
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    showPtzMenu(v);
                }
                break;
            case R.id.rotate_mirror:
            case R.id.horizontal_mirror:
                pictureFlipMenu.setVisibility(View.GONE);
                // The second argument is an operation code passed through unchanged to
                // playSelectedWindow; each flip and rotate button maps to its own code, and the
                // portrait and landscape buttons for one operation share it.
                playSelectedWindow(v, 9);
                break;
            case R.id.rotate_flip:
            case R.id.horizontal_rotate_180degress:
                pictureFlipMenu.setVisibility(View.GONE);
                playSelectedWindow(v, 10);
                break;
            case R.id.rotate_anit_clockwise:
            case R.id.horizontal_rotate_90right:
                pictureFlipMenu.setVisibility(View.GONE);
                playSelectedWindow(v, 13);
                break;
            case R.id.rotate_clockwise:
            case R.id.horizontal_rotate_90left:
                pictureFlipMenu.setVisibility(View.GONE);
                playSelectedWindow(v, 12);
                break;
            case R.id.rotate_180:
            case R.id.horizontal_rotate_180right:
                pictureFlipMenu.setVisibility(View.GONE);
                playSelectedWindow(v, 14);
                break;
            case R.id.home_favorite:
            case R.id.favorite_switch:
                showPopupWindow();
                break;
            case R.id.home_start:
            case R.id.start_switch:
            case R.id.menu_hor_start:
                loginCameraAsync(v);
                break;
            case R.id.home_menu_playback:
                // Playback starts only when the selected window holds a camera; an empty window
                // ignores the click.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) != null) {
                    startOneHourPlayback();
                }
                break;
            case R.id.home_menu_record: //点击录像
            case R.id.menu_record:
            case R.id.menu_h_record:
                removePtzViews();
                playWindow.getSelectedWindowIndex();
                // Cloud devices and direct devices use different record paths.
                if (zoomController.isCloudDevice()) {
                    toggleRecordingSnapshot();
                } else {
                    startRecordingOrSnapshot();
                }
                break;
            case R.id.menu_talk:
            case R.id.menu_h_talk:
                // Talk runs only after RECORD_AUDIO is granted; a denial or a closed prompt leaves
                // the talk state unchanged, as those callbacks are empty.
                HiPermission.a(getActivity()).a("android.permission.RECORD_AUDIO", new PermissionCallback() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onDeny(String permisson, int position) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        LogHelper.i("blue", "talk click", null);
                        removePtzViews();
                        // RTSP talk takes priority: when it is active, the click ends it through
                        // the controller whatever isTalking says.
                        if (isRtspTalking) {
                            LogHelper.i("blue", "talk click mRTSPIsTalking true", null);
                            zoomController.toggleTalk(true, null);
                        } else {
                            LogHelper.i("blue", "talk click mRTSPIsTalking false", null);
                            if (isTalking) {
                                LogHelper.i("blue", "talk click mIsTalking true", null);
                                reconnectStream(v);
                            } else {
                                LogHelper.i("blue", "talk click mIsTalking false", null);
                                // Cloud devices talk through the controller with the device
                                // record; direct devices go through reconnectStream.
                                if (zoomController.isCloudDevice()) {
                                    // A cloud window whose stream is not playing ignores the click
                                    // silently.
                                    if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
                                        if (!zoomController.hasAbility("AudioTalk", null)) {
                                            showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                                        } else {
                                            // Live audio is stopped before talk starts, so the
                                            // monitored sound does not play alongside the talk
                                            // session.
                                            previewManager.stopAudio();
                                            LogHelper.i("blue", "talk click paas true", null);
                                            RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                                            // The device is looked up by the camera serial number
                                            // in the DAO of the current account; the camera's psk
                                            // becomes the talk password before toggleTalk uses the
                                            // record.
                                            DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                                            DeviceEntity deviceBySN = deviceDao.getDeviceBySN(camera.getSn());
                                            zoomController.setTalkPassword(camera.getPsk());
                                            zoomController.toggleTalk(false, deviceBySN);
                                        }
                                    }
                                } else {
                                    LogHelper.i("blue", "talk click paas false", null);
                                    reconnectStream(v);
                                }
                            }
                        }

                    }
                });
                break;
            case R.id.home_memory_switch:
                // With no camera open yet, restoring the saved preview waits for the Wi-Fi check;
                // with cameras already open it runs at once.
                if (playWindow.getAllCameras().size() == 0) {
                    runWithWifiCheck(new Runnable() {
                        @Override
                        public void run() {
                            previewManager.restoreMemoryPreview();
                        }
                    });
                } else {
                    previewManager.restoreMemoryPreview();
                }
                break;
            case R.id.rotate_reset:
                playSelectedWindow(v, 15);
                break;
            case R.id.livepreview_foursplit_btn: //四分割屏幕
                extraPanel.setVisibility(View.GONE);
                // Split buttons close the extra panel and set the window grid to 4, 9 or 16 panes.
                setSplitMode(4);
                break;
            case R.id.livepreview_ninesplit_btn:
                extraPanel.setVisibility(View.GONE);
                setSplitMode(9);
                break;
            case R.id.livepreview_sixteensplit_btn:
                extraPanel.setVisibility(View.GONE);
                setSplitMode(16);
                break;
            case R.id.menu_cloud:
                // Cloud devices open PTZ only when they report the "PTZ" ability; direct devices
                // always pass false for the cloud flag.
                if (zoomController.isCloudDevice()) {
                    if (zoomController.hasAbility("PTZ", null)) {
                        selectChannelWindow(v, zoomController.isCloudDevice());
                    } else {
                        showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                    }
                } else {
                    selectChannelWindow(v, false);
                }
                break;
            case R.id.menu_fisheye://鱼眼
            case R.id.menu_hor_fisheye:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    onFishEyeClick(v);
                }
                break;
            case R.id.menu_canvas_change:
            case R.id.menu_color:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    handleFirstPanelClick(v);
                }
                break;
            case R.id.menu_autotrack://跟踪
            case R.id.menu_hor_autotrack:
                if (zoomController.isCloudDevice()) {
                    // Cloud devices query smart tracking from the controller instead of opening
                    // the local autotrack menu.
                    zoomController.querySmartTrack();
                } else {
                    onAutoTrackClick(v);
                }
                break;
            case R.id.menu_wiper:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.rain_brush_unsupport, 0);
                } else {
                    startDeviceTask(v);
                }
                break;
            case R.id.menu_pir://PIR
                // A null manager also lets the branch through, but the light-siren query below
                // runs only when the manager exists.
                if (previewManager == null || previewManager.isSelectedStreamPlayed()) {
                    // A second click on the already-selected PIR button closes its panel and
                    // returns to the main menu.
                    if (selectedButton == v) {
                        hideAllMenus2();
                        showMainMenu();
                    } else {
                        if (zoomController.isSharedDevice()) {
                            showErrorToastById(R.string.livepreview_function_share_not_support_pir, 0);
                        } else {
                            // The progress dialog goes up before the query thread starts;
                            // getLightSirenType runs off the main thread and the result is handled
                            // back on the handler.
                            showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
                            if (previewManager != null) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final int lightSirenType = previewManager.getLightSirenType();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Menu state is reset on the UI thread before acting
                                                // on the result, whatever the result is.
                                                resetMenuState();
                                                switch (lightSirenType) {
                                                    // Type 3 opens the PIR sub-panel, 4 shows the
                                                    // unsupported message, 5 does nothing, and any other
                                                    // value is shown as an error message.
                                                    case 3:
                                                        showSecondSubPanel(v);
                                                        break;
                                                    case 4:
                                                        showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                                                        break;
                                                    case 5:
                                                        break;
                                                    default:
                                                        // show error message
                                                        showErrorToast(ErrorMessages.getErrorMessage(lightSirenType, getActivity()), 0);
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }).start();

                            }
                        }
                    }
                }
                break;
            case R.id.menu_split:
                toggleLayoutSwitch();
                break;
            case R.id.menu_stream:
                updateSelectedWindow(v, zoomController.isCloudDevice());
                break;
            case R.id.menu_sound:
            case R.id.sound_switch:
            case R.id.menu_hor_sound:
                onTalkToggle();
                break;
            case R.id.menu_rotate:
            case R.id.menu_hor_rotate:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    handlePrimaryPanelClick(v);
                }
                break;
            case R.id.menu_alarm:
            case R.id.menu_hor_alarm:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    showAlarmPopup(v);
                }
                break;
            case R.id.menu_netadapt://网络适应
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
                        selectMenuItem(v);
                    }
                }
                break;
            case R.id.menu_hor_ptz_locate:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    showInfoPanel();
                }
                break;
            case R.id.rainbrush_start://雨刷
                // Rain brush buttons pass a fixed command code each to startTimedRecord: start,
                // stop and once use different codes.
                startTimedRecord(429);
                break;
            case R.id.rainbrush_stop:
                startTimedRecord(430);
                break;
            case R.id.rainbrush_once:
                startTimedRecord(428);
                break;
            case R.id.stream_switch:
                extraPanel.setVisibility(View.GONE);
                // The stream and split menus close each other: opening one deselects the other's
                // button.
                layoutSwitchButton.setSelected(false);
                updateSelectedWindow(v, zoomController.isCloudDevice());
                break;
            case R.id.spilt_switch:
                streamMenu.setVisibility(View.GONE);
                streamMenuButton.setSelected(false);
                toggleLayoutSwitch();
                break;
            case R.id.menu_second_windows:
                extraPanel.setVisibility(View.GONE);
                layoutSwitchButton.setSelected(false);
                // Closing the second-level window or stream menus clears selectedButton, so the
                // next click on the same button opens its menu again instead of treating it as a
                // repeat.
                selectedButton = null;
                break;
            case R.id.menu_second_stream:
                streamMenu.setVisibility(View.GONE);
                streamMenuButton.setSelected(false);
                streamButton.setSelected(false);
                selectedButton = null;
                break;
            case R.id.menu_second_smooth:
                smoothMenu.setVisibility(View.GONE);
                break;
            case R.id.menu_second_picture_flip:
                pictureFlipMenu.setVisibility(View.GONE);
                break;
            case R.id.menu_second_imageadjustment:
                colorPanel.setVisibility(View.GONE);
                break;
            case R.id.menu_second_adaptive:
                adaptiveMenu.setVisibility(View.GONE);
                break;
            case R.id.menu_second_fav:
                favoriteMenu.setVisibility(View.GONE);
                break;
            case R.id.menu_second_location:
                infoPanel.setVisibility(View.GONE);
                break;
            case R.id.menu_playback:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    handleSecondaryItemClick(v);
                }
                break;
            case R.id.menu_hor_stream:
                // In landscape, opening a full menu hides the control bar, removes PTZ views and
                // stops the auto-hide timer, so the timer cannot act on the bar while the menu is
                // open.
                if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                    controlBar.setVisibility(View.GONE);
                    controlBar.startAnimation(hideAnimation);

                    removePtzViews();
                    stopAutoHideTimer();
                }
                updateSelectedWindow(v, zoomController.isCloudDevice());
                break;
            case R.id.menu_hor_window_mode:
                if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                    controlBar.setVisibility(View.GONE);
                    controlBar.startAnimation(hideAnimation);

                    removePtzViews();
                    stopAutoHideTimer();
                }
                toggleLayoutSwitch();
                break;
            case R.id.menu_hor_favorite:
                // The favorite button toggles its menu; devices are loaded only when opening, not
                // when closing.
                if (favoriteMenu.getVisibility() == View.GONE) {
                    if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                        controlBar.setVisibility(View.GONE);
                        controlBar.startAnimation(hideAnimation);

                        removePtzViews();
                        stopAutoHideTimer();
                    }
                    loadDevices();
                    favoriteMenu.setVisibility(View.VISIBLE);
                } else {
                    favoriteMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.menu_hor_cloud:
                if (zoomController.isCloudDevice()) {
                    if (zoomController.hasAbility("PTZ", null)) {
                        // In landscape the bottom panels are swapped for the PTZ panel before PTZ
                        // mode starts.
                        if (!isPortrait) {
                            bottomPanel.setVisibility(View.GONE);
                            bottomBar2.setVisibility(View.GONE);
                            bottomPanel2.setVisibility(View.VISIBLE);
                        }
                        switchToPtzMenu(v, zoomController.isCloudDevice());
                    } else {
                        showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                    }
                } else {
                    if (!isPortrait) {
                        bottomPanel.setVisibility(View.GONE);
                        bottomBar2.setVisibility(View.GONE);
                        bottomPanel2.setVisibility(View.VISIBLE);
                    }
                    switchToPtzMenu(v, false);
                }

                break;
            case R.id.menu_hor_ptz:
                handleSelectableClick(v, zoomController.isCloudDevice());
                break;
            case R.id.menu_hor_focus:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    toggleWindowSelection(v);
                }
                break;
            case R.id.menu_hor_smooth://流畅等级
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    // Smooth, flip, image and adaptive menus open only for a non-local camera
                    // whose stream is playing; otherwise the click does nothing.
                    if (!previewManager.isSelectedLocalCamera() &&
                            previewManager.isSelectedStreamPlayed()) {
                        if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                            controlBar.setVisibility(View.GONE);
                            controlBar.startAnimation(hideAnimation);

                            removePtzViews();
                            stopAutoHideTimer();
                        }
                        smoothMenu.setVisibility(smoothMenu.getVisibility() == View.VISIBLE
                                ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            case R.id.menu_hor_picture_flip:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    if (!previewManager.isSelectedLocalCamera() &&
                            previewManager.isSelectedStreamPlayed()) {
                        if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                            controlBar.setVisibility(View.GONE);
                            controlBar.startAnimation(hideAnimation);

                            removePtzViews();
                            stopAutoHideTimer();
                        }
                        pictureFlipMenu.setVisibility(pictureFlipMenu.getVisibility() == View.VISIBLE
                                ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            case R.id.menu_hor_imageadjustment:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    if (!previewManager.isSelectedLocalCamera() &&
                            previewManager.isSelectedStreamPlayed()) {
                        if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                            controlBar.setVisibility(View.GONE);
                            controlBar.startAnimation(hideAnimation);

                            removePtzViews();
                            stopAutoHideTimer();
                        }
                        // The selected window is reconnected before the colour panel's visibility
                        // flips.
                        reconnectSelectedWindow();
                        colorPanel.setVisibility(colorPanel.getVisibility() == View.VISIBLE
                                ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            case R.id.menu_hor_adaptive:
                if (zoomController.isCloudDevice()) {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                } else {
                    if (!previewManager.isSelectedLocalCamera() &&
                            previewManager.isSelectedStreamPlayed()) {
                        if (!isPortrait && controlBar.getVisibility() == View.VISIBLE) {
                            controlBar.setVisibility(View.GONE);
                            controlBar.startAnimation(hideAnimation);

                            removePtzViews();
                            stopAutoHideTimer();
                        }
                        adaptiveMenu.setVisibility(adaptiveMenu.getVisibility() == View.VISIBLE
                                ? View.GONE : View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
