package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.PushUtils;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialog;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements OnClickListener,
        GroupSelector.GroupSelectListener,
        PreviewView,
        PreviewController.Listener,
        CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler,
        com.mm.buss.cctv.control.ControlTask.ControlListener,
        com.mm.buss.cctv.videocolor.VideoColorManager.Listener,
        com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener,
        com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener,
        com.mm.buss.commonmodule.config.ConfigTask.ConfigEventListener,
        com.mm.buss.commonmodule.talk.TalkTask.TalkListener {

    private Activity activity;
    private LivePreviewManager previewManager;
    private ChooseAlertDialog chooseAlertDialog;

    private boolean alarmPushEvent = false;

    private boolean flagRecording = false;
    private boolean backPressEnabled = false;

    private int captureMode = 0;

    private int ptzMode = 5;

    private boolean isPortrait = true;

    private SharedPreferences guidePrefs;
    private SharedPreferences.Editor prefsEditor;

    private int prePlaybackSeconds = 30;

    private PopupWindow popupWindow;
    private PopupWindow popupWindowOne;

    private View firstGuideTip;
    private View ptzGesture2Guide;
    private View ptzGesture3Guide;

    private View bottomPanel;
    private View bottomPanel2;

    private Animation hideAnimation;
    private Animation showAnimation;

    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;

    private ImageView recordIcon;
    private ImageView captureIcon;
    private ImageView audioToggleView;
    private ImageView cameraIcon;
    private ImageView captureBtn;

    private ImageView snapshotIcon;
    private ImageView alarmButton;
    private ImageView focusButton;
    private ImageView ivLock;
    private ImageView alarmIcon;
    private ImageView cloudButton;
    private ImageView alarmButton2;
    private ImageView captureButton;
    private ImageView digitalZoomBtn;
    private ImageView captureButton2;
    private ImageView selectedButton;
    private ImageView audioButtonView;
    private ImageView fourSplitBtn;
    private ImageView ivTalkback;
    private ImageView overlayIconTwo;
    private ImageView zoomModeIcon;
    private ImageView zoomModeIcon2;
    private ImageView ivPtzLock;
    private PlayWindow playWindow;

    private int controlViewWidth;

    private String language;

    private PopupWindow menuPopup;

    private boolean isPtzActive = false;

    private View ptzControlMenu;
    private boolean brushFlag = false;
    private View startSwitch;
    private View soundButton3;
    private View layoutSwitchButton;
    private View favoriteSwitch;
    private boolean busyFlag = false;

    private boolean isMenuPinned = false;
    private boolean isSingleWindow = false;
    private boolean windowMaximized = false;

    private View streamSwitch;
    private View contentViewTwo;
    private View bottomBarView;

    private RelativeLayout headerLayout;
    private RelativeLayout toolbarLayout;

    private void initPtzGuide(View view) {
        firstGuideTip = view.findViewById(R.id.guide_ptz_gesture1);
        ptzGesture2Guide = view.findViewById(R.id.guide_ptz_gesture2);
        ptzGesture3Guide = view.findViewById(R.id.guide_ptz_gesture3);
        initGuideTips();
    }

    /**
     * The empty background drawable lets outside touches dismiss the popup. Buttons 4, 9 and 16
     * set the split count, despite their field names.
     */
    private void initSplitPopup(View contentView) {
        View view = View.inflate(activity, R.layout.preview_choose_split_layout, null);
        menuPopup = new PopupWindow(view, getResources().getDimensionPixelOffset(R.dimen.popup_up_split_width),
                getResources().getDimensionPixelOffset(R.dimen.popup_up_split_height));
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setOutsideTouchable(true);
        menuPopup.setFocusable(true);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        fourSplitBtn = (ImageView) view.findViewById(R.id.livepreview_foursplit_btn);
        fourSplitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(4);
            }
        });
        snapshotIcon = (ImageView) view.findViewById(R.id.livepreview_ninesplit_btn);
        snapshotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(9);
            }
        });
        overlayIconTwo = (ImageView) view.findViewById(R.id.livepreview_sixteensplit_btn);
        overlayIconTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSplitMode(16);
            }
        });
    }

    /**
     * Each stop* method is a no-op unless its own mode flag is set, so it is safe to call them all
     * in sequence. When restore is true and the page shows more than one cell, the maximised
     * window is resumed. windowMaximized is set to true just before resumeWindow on that path.
     */
    private void stopPtzMode(boolean paramBoolean) {
        if (isPtzActive) {
            resetPtzMenu();
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disablePTZ(i);
            playWindow.enableEZoom(i);
            if (paramBoolean) {
                if (!isSingleWindow) {
                    windowMaximized = true;
                    playWindow.resumeWindow(i);
                }
            }
            // The flag is cleared only after the window state has been reverted, so the guard
            // above blocks re-entry during teardown.
            isPtzActive = false;
            // In landscape the PTZ panel took the place of the normal bottom panel; this swaps
            // them back.
            if (!isPortrait) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomBar2.setVisibility(View.VISIBLE);
                bottomPanel2.setVisibility(View.GONE);
            }
        }
    }

    private void stopZoomMode(boolean paramBoolean) {
        if (isMenuPinned) {
            contentViewTwo.setSelected(false);
            bottomBarView.setSelected(false);
            zoomModeIcon.setSelected(false);
            zoomModeIcon2.setSelected(false);
            removePtzViews();
            if (popupWindowOne.isShowing()) {
                popupWindowOne.dismiss();
            }
            if (!isPortrait) {
                restoreControlLayout();
            }
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disableFishEye(i);
            playWindow.enableEZoom(i);
            if (paramBoolean) {
                if (!isSingleWindow) {
                    windowMaximized = true;
                    playWindow.resumeWindow(i);
                }
            }
            isMenuPinned = false;
        }
    }

    private void stopFishEyeMode(boolean paramBoolean) {
        if (brushFlag) {
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disableFishEye(i);
            playWindow.enableEZoom(i);
            audioButtonView.setSelected(false);
            audioToggleView.setSelected(false);
            if (paramBoolean) {
                if (!isSingleWindow) {
                    windowMaximized = true;
                    playWindow.resumeWindow(i);
                }
            }
            brushFlag = false;
        }
    }

    /**
     * Order: menus first, then PTZ, fish-eye and zoom, each reverting its own window changes and
     * re-enabling e-zoom.
     */
    private void resetPreviewState(boolean flag) {
        hideAllMenus2();
        stopPtzMode(flag);
        stopFishEyeMode(flag);
        stopZoomMode(flag);
    }

    /**
     * Like resetPreviewState, but in portrait it shows the main menu again after hiding the menus,
     * and in landscape it restores the control layout and clears the toolbar selection.
     */
    private void refreshControlState(boolean flag) {
        if (isPortrait) {
            hideAllMenus2();
            showMainMenu();
        } else {
            restoreControlLayout();
            if (selectedButton != null) {
                selectedButton.setSelected(false);
                removePtzViews();
            }
        }
        stopPtzMode(flag);
        stopFishEyeMode(flag);
        stopZoomMode(flag);
    }

    /**
     * When flag is set and the selected window is also the playback index, only cameraIcon and
     * ivLock stay enabled and selected, and every other control is disabled. Otherwise it is the
     * reverse. With flag false everything is enabled and nothing is selected.
     */
    private void updateWindowButtons(boolean flag, int number) {
        int selectedWindowNum = playWindow.getSelectedWindowIndex();
        if (flag) {
            if (previewManager.getPlaybackIndex() == number && selectedWindowNum == number) {
                this.cameraIcon.setSelected(true);
                this.ivLock.setSelected(true);
                CommonUtils3.setViewEnabledAnimated(this.cameraIcon, true);
                CommonUtils3.setViewEnabledAnimated(this.ivLock, true);
                CommonUtils3.setViewEnabledAnimated(this.captureBtn, false);
                CommonUtils3.setViewEnabledAnimated(this.recordIcon, false);
                CommonUtils3.setViewEnabledAnimated(this.alarmButton, false);
                CommonUtils3.setViewEnabledAnimated(this.alarmIcon, false);
                CommonUtils3.setViewEnabledAnimated(this.cloudButton, false);
                CommonUtils3.setViewEnabledAnimated(this.audioButtonView, false);
                CommonUtils3.setViewEnabledAnimated(this.alarmButton2, false);
                CommonUtils3.setViewEnabledAnimated(this.captureIcon, false);
                CommonUtils3.setViewEnabledAnimated(this.audioToggleView, false);
                CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon, false);
                CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon2, false);
                CommonUtils3.setViewEnabledAnimated(this.contentViewTwo, false);
                CommonUtils3.setViewEnabledAnimated(this.bottomBarView, false);
                CommonUtils3.setViewEnabledAnimated(this.captureButton2, false);
                CommonUtils3.setViewEnabledAnimated(this.digitalZoomBtn, false);
                CommonUtils3.setViewEnabledAnimated(this.ivTalkback, false);
            } else {
                this.cameraIcon.setSelected(false);
                this.ivLock.setSelected(false);
                CommonUtils3.setViewEnabledAnimated(this.cameraIcon, false);
                CommonUtils3.setViewEnabledAnimated(this.ivLock, false);
                CommonUtils3.setViewEnabledAnimated(this.captureBtn, true);
                CommonUtils3.setViewEnabledAnimated(this.recordIcon, true);
                CommonUtils3.setViewEnabledAnimated(this.alarmButton, true);
                CommonUtils3.setViewEnabledAnimated(this.alarmIcon, true);
                CommonUtils3.setViewEnabledAnimated(this.cloudButton, true);
                CommonUtils3.setViewEnabledAnimated(this.audioButtonView, true);
                CommonUtils3.setViewEnabledAnimated(this.alarmButton2, true);
                CommonUtils3.setViewEnabledAnimated(this.captureIcon, true);
                CommonUtils3.setViewEnabledAnimated(this.audioToggleView, true);
                CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon, true);
                CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon2, true);
                CommonUtils3.setViewEnabledAnimated(this.contentViewTwo, true);
                CommonUtils3.setViewEnabledAnimated(this.bottomBarView, true);
                CommonUtils3.setViewEnabledAnimated(this.captureButton2, true);
                CommonUtils3.setViewEnabledAnimated(this.digitalZoomBtn, true);
                CommonUtils3.setViewEnabledAnimated(this.ivTalkback, true);
            }
        } else {
            this.cameraIcon.setSelected(false);
            this.ivLock.setSelected(false);
            CommonUtils3.setViewEnabledAnimated(this.cameraIcon, true);
            CommonUtils3.setViewEnabledAnimated(this.ivLock, true);
            CommonUtils3.setViewEnabledAnimated(this.captureBtn, true);
            CommonUtils3.setViewEnabledAnimated(this.recordIcon, true);
            CommonUtils3.setViewEnabledAnimated(this.alarmButton, true);
            CommonUtils3.setViewEnabledAnimated(this.alarmIcon, true);
            CommonUtils3.setViewEnabledAnimated(this.cloudButton, true);
            CommonUtils3.setViewEnabledAnimated(this.audioButtonView, true);
            CommonUtils3.setViewEnabledAnimated(this.alarmButton2, true);
            CommonUtils3.setViewEnabledAnimated(this.captureIcon, true);
            CommonUtils3.setViewEnabledAnimated(this.audioToggleView, true);
            CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon, true);
            CommonUtils3.setViewEnabledAnimated(this.zoomModeIcon2, true);
            CommonUtils3.setViewEnabledAnimated(this.contentViewTwo, true);
            CommonUtils3.setViewEnabledAnimated(this.bottomBarView, true);
            CommonUtils3.setViewEnabledAnimated(this.captureButton2, true);
            CommonUtils3.setViewEnabledAnimated(this.digitalZoomBtn, true);
            CommonUtils3.setViewEnabledAnimated(this.ivTalkback, true);
        }
    }

    private void initTitleBar(View contentView) {
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.title_layout);
        headerLayout.setVisibility(View.VISIBLE);
        TextView title = (TextView) contentView.findViewById(R.id.title_center);
        title.setText(R.string.fun_preview);
        ImageView leftImage = (ImageView) contentView.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        // Opened for recording or with back-press enabled, the left button navigates back and the
        // right one is hidden; otherwise the left button stops the fragment's streams and the
        // right one opens the device list.
        if (this.flagRecording || this.backPressEnabled) {
            leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        }
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so the action is not triggered twice.
                if (!com.mm.android.direct.commonmodule.utility.CommonUtils3.isRapidClick()) {
                    if (!LivePreviewFragment.this.flagRecording && !LivePreviewFragment.this.backPressEnabled) {
                        com.mm.android.direct.commonmodule.utility.CommonUtils3.stopFragmentStreams(LivePreviewFragment.this);
                    } else {
                        LivePreviewFragment.this.navigateBack();
                    }
                }
            }
        });
        ivPtzLock = (ImageView) contentView.findViewById(R.id.title_right_image);
        if (this.flagRecording || this.backPressEnabled) {
            ivPtzLock.setVisibility(View.INVISIBLE);
        } else {
            ivPtzLock.setVisibility(View.VISIBLE);
            ivPtzLock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!com.mm.android.direct.commonmodule.utility.CommonUtils3.isRapidClick()) {
                        LivePreviewFragment.this.openDeviceList("multiopen");
                    }
                }
            });
        }
    }

    private void handleToolbarClick(View view, boolean flag) {
        if (flag || !previewManager.isSelectedLocalCamera()) {
            // The window index is captured before the thread starts so that the posted block acts
            // on the window selected at click time, even if the selection changes before it runs.
            final int selectedWindowNum = playWindow.getSelectedWindowIndex();
            // Clicking the button that is already selected only unpins the menu; no other state is
            // reset on this path.
            if (selectedButton == view) {
                isMenuPinned = false;
            } else if (playWindow.isStreamPlayed(selectedWindowNum)) {
                showProgressDialog(getActivity().getResources()
                        .getString(R.string.common_msg_get_cfg), false);
                // The worker thread does nothing except post back to the handler, so all view and
                // playWindow calls below run on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetToolbarState();
                                stopPtzMode(false);
                                stopFishEyeMode(false);
                                addZoomControl(ptzControlMenu);
                                playWindow.setIdentity(selectedWindowNum);
                                playWindow.stopToolbarBtnFlash(
                                        selectedWindowNum, 0, IWindowComponent.FlashMode.Normal);
                                playWindow.disableEZoom(selectedWindowNum);
                                isMenuPinned = true;
                                // With one cell per page the window is already full size, so it is
                                // not maximised. Remembering isSingleWindow lets the stop* methods
                                // skip resumeWindow later, which would otherwise restore a layout
                                // that never changed.
                                if (playWindow.getPageCellNumber() == 1) {
                                    isSingleWindow = true;
                                } else {
                                    isSingleWindow = false;
                                    windowMaximized = true;
                                    playWindow.maximizeWindow(selectedWindowNum);
                                }
                                if (!busyFlag) {
                                    if (alarmPushEvent) {
                                    }
                                }

                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Toggles the zoom control for the selected window. A second click on a selected view undoes
     * it, including stopPtzMode(true), which restores a maximised window. A first click only
     * proceeds when the selected stream is playing.
     */
    private void handleSelectableClick(final View view, boolean flag) {
        if (flag || !previewManager.isSelectedLocalCamera()) {
            final int selectedWindowNum = playWindow.getSelectedWindowIndex();
            if (view.isSelected()) {
                isMenuPinned = false;
                view.setSelected(false);
                restoreControlLayout();
                stopPtzMode(true);
            } else if (previewManager.isSelectedStreamPlayed()) {
                showProgressDialog(getActivity().getResources()
                        .getString(R.string.common_msg_get_cfg), false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // This clears every other mode first with restore=true, so a
                                // window maximised by an earlier mode is resumed before it is
                                // maximised again below.
                                resetPreviewState(true);
                                resetToolbarState();
                                stopPtzMode(false);
                                addZoomControl(ptzControlMenu);
                                stopFishEyeMode(false);
                                playWindow.setIdentity(selectedWindowNum);
                                playWindow.stopToolbarBtnFlash(
                                        selectedWindowNum, 0, IWindowComponent.FlashMode.Normal);
                                playWindow.disableEZoom(selectedWindowNum);
                                isMenuPinned = true;
                                if (playWindow.getPageCellNumber() == 1) {
                                    isSingleWindow = true;
                                } else {
                                    isSingleWindow = false;
                                    windowMaximized = true;
                                    playWindow.maximizeWindow(selectedWindowNum);
                                }
                                // Selection is marked only after setup has finished, so the
                                // isSelected() check above sees the view as on only once the zoom
                                // control is in place.
                                view.setSelected(true);
                                selectedButton = (ImageView) view;
                                // While the menu is pinned the controls must stay visible, so the
                                // auto-hide timer is stopped.
                                stopAutoHideTimer();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Reads the global video analysis config for channel i, writes the scene type bytes into the
     * struct and sets the first scene list entry to an empty array, then writes it back. Returns
     * true only if both the read and the write succeed; if the read fails, nothing is written.
     */
    private boolean configureVideoAnalyse(LoginHandle loginHandle, int i) {
        boolean j = false;
        // The two constructor arguments size the struct's internal arrays; szSceneTypeList[0] is
        // assigned below, so that list needs at least one slot.
        CFG_ANALYSEGLOBAL_INFO analyseGlobalInfo = new CFG_ANALYSEGLOBAL_INFO(10, 10);
        if (loadDeviceConfig("VideoAnalyseGlobal", analyseGlobalInfo,
                loginHandle.handle, i, 4096)) {
            // Copies only the string's bytes and no terminator, so any longer previous content in
            // szSceneType past that length is kept as it was.
            System.arraycopy("LeTrack".getBytes(), 0, analyseGlobalInfo.szSceneType, 0,
                    "LeTrack".getBytes().length);
            analyseGlobalInfo.szSceneTypeList[0] = "".getBytes();
            if (setDevConfig("VideoAnalyseGlobal", analyseGlobalInfo,
                    loginHandle.handle, i, 4096)) {
                j = true;
            }
        }
        return j;
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so only one is on screen
     * at a time.
     */
    private void showRepushDialog() {
        if (chooseAlertDialog != null && chooseAlertDialog.isShowing()) {
            chooseAlertDialog.dismiss();
            chooseAlertDialog = null;
        }
        chooseAlertDialog = new ChooseAlertDialog.Builder(activity).setCancelable(false)
                .setTitle(R.string.alarm_repush_content)
                .setPositiveButton(R.string.alarm_repush_ok, new ChooseAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int which) {
                        ((CCTVMainActivity) getActivity()).switchTab(0, 0);
                        PushUtils.rePush(getContext());
                    }
                }).setNegativeButton(R.string.common_cancel, new ChooseAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(ChooseAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setMessage(R.string.alarm_repush_content).setCheckBoxVisible(true).setCheckBoxChecked(true)
                .setCheckBox(R.string.alarm_repush_tag, new ChooseAlertDialog.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(ChooseAlertDialog dialog, boolean checked) {
                    }
                }).show();
    }

    private void initSwitchButtons(View view) {
        startSwitch = view.findViewById(R.id.start_switch);
        streamSwitch = view.findViewById(R.id.stream_switch);
        soundButton3 = view.findViewById(R.id.sound_switch);
        layoutSwitchButton = view.findViewById(R.id.spilt_switch);
        favoriteSwitch = view.findViewById(R.id.favorite_switch);
        startSwitch.setOnClickListener(this);
        streamSwitch.setOnClickListener(this);
        soundButton3.setOnClickListener(this);
        layoutSwitchButton.setOnClickListener(this);
        favoriteSwitch.setOnClickListener(this);
    }

    private void initPreview() {
        activity = getActivity();
        previewManager = new LivePreviewManager(activity);
        previewManager.setListener(this);
        // Keep the screen on while previewing.
        activity.getWindow().setFlags(128, 128);
        // Mode 0 is private storage. captureMode defaults to 0 and ptz to 5, matching the field
        // initialisers, so a fresh install sees the same values before and after init.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("dss_config", 0);
        captureMode = sharedPreferences.getInt("captureMode", 0);
        ptzMode = sharedPreferences.getInt("ptz", 5);
        guidePrefs = getActivity().getSharedPreferences("preview_guide", 0);
        prefsEditor = guidePrefs.edit();
        // The stored value is an index, not seconds: 0..11 map to 5..60 seconds in steps of 5, so
        // seconds = (index + 1) * 5, for example 3 gives 20. The read falls back to index 5 (30 s)
        // when the key is absent. A stored index outside 0..11 falls to default, which gives 15 s,
        // not the 30 s used when the key is missing.
        switch (sharedPreferences.getInt("prePlaybackTime", 5)) {
            case 0:
                prePlaybackSeconds = 5;
                break;
            case 1:
                prePlaybackSeconds = 10;
                break;
            case 2:
                prePlaybackSeconds = 15;
                break;
            case 3:
                prePlaybackSeconds = 20;
                break;
            case 4:
                prePlaybackSeconds = 25;
                break;
            case 5:
                prePlaybackSeconds = 30;
                break;
            case 6:
                prePlaybackSeconds = 35;
                break;
            case 7:
                prePlaybackSeconds = 40;
                break;
            case 8:
                prePlaybackSeconds = 45;
                break;
            case 9:
                prePlaybackSeconds = 50;
                break;
            case 10:
                prePlaybackSeconds = 55;
                break;
            case 11:
                prePlaybackSeconds = 60;
                break;
            default:
                prePlaybackSeconds = 15;
                break;
        }
        MusicTool tool = new MusicTool(activity);
        tool.loadSound(0, R.raw.capture);
        previewManager.setMusicTool(tool);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        // Orientation is decided once from the display size at init; a square display counts as
        // portrait. isPortrait is not recomputed here, so later branches rely on whatever updates
        // it elsewhere.
        isPortrait = defaultDisplay.getWidth() <= defaultDisplay.getHeight();
        hideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.alpha_over);
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_on);
        // The return value is discarded; only the width is kept.
        getResources().getDimensionPixelOffset(R.dimen.control_view_height);
        controlViewWidth = getResources().getDimensionPixelOffset(R.dimen.control_view_width);
        initData();
        language = CommonUtils3.getLanguage();
    }

    // Hides the control bar in landscape once five seconds have passed.
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            // Loops while hideTimerRunning is set. elapsedSeconds is incremented before each
            // one-second sleep, so it reaches 5 after about four sleeps since the last reset. It
            // is compared with == rather than >=, so the bar is hidden once per count-up; without
            // a reset the loop keeps ticking past 5 and never hides it again.
            while (hideTimerRunning) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only the tick that equals exactly 5 posts the hide; later ticks do nothing until
                // elapsedSeconds is reset elsewhere.
                if (elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The check runs on the handler thread when the post is processed, not
                            // when it was queued, so a rotation to portrait in between still keeps
                            // the bar visible.
                            if (isPortrait) {
                                return;
                            }
                            // The view is set to GONE before the fade-out starts; the animation is
                            // drawn on a view that is already gone from the layout.
                            controlBar.setVisibility(View.GONE);
                            controlBar.startAnimation(hideAnimation);
                        }
                    });
                }
            }
        }
    }
}
