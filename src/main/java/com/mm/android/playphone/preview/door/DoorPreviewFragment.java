/*
 * Shows a door-station live preview in a fragment, with a title bar, a portrait control bar and a
 * landscape control bar, all driving a DoorPlayPresenter created in initData. Play-window
 * callbacks from the base preview fragment (status, text, clicks, drags) go to the presenter or
 * are mirrored onto both bars, so the two bars stay in step whichever one is visible. The
 * presenter's screen mode is the shared state: onConfigurationChanged sets it first, and the
 * update helpers then resize the window, swap bars and show or hide the title from it. In
 * landscape a Handler hides the landscape bar 5 seconds after it appears. Launch arguments decide
 * the title buttons in initEvents, and onActivityResult opens a channel or device from the extras
 * returned for request code 120.
 */
package com.mm.android.playphone.preview.door;


import com.mm.android.playmodule.R;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.CloudContracts;
import com.mm.android.playmodule.mvp.presenter.DoorPlayPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlView;
import com.mm.android.playphone.preview.door.controlviews.PlayBottomControlViewHor;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.DeviceDbManager;

import java.util.List;

/**
 * Implements the title click listener, so the title buttons arrive in onCommonTitleClick; every
 * presenter access below casts the inherited presenter field to DoorPlayPresenter.
 */
public class DoorPreviewFragment<T extends DoorPlayPresenter> extends BasePreviewFragment<T> implements CommonTitle.OnTitleClickListener,
        CloudContracts.CloudPresenter {
    PlayBottomControlView bottomControlView;
    PlayBottomControlViewHor bottomControlViewHor;
    /**
     * Portrait and landscape bar containers; updateBottomContainers keeps exactly one of them
     * visible after each orientation change.
     */
    View bottomContainer;
    View bottomContainerHor;
    RelativeLayout windowContainer;
    CommonTitle title;
    /**
     * Created on the first refreshCloud and reused on later calls.
     */
    DoorLockDialogFragment doorLockDialog;
    /**
     * The same hideRunnable instance is both posted and removed, so removeCallbacks cancels
     * whichever hide is pending.
     */
    Handler hideHandler = new Handler();
    Runnable hideRunnable = new Runnable() {
        public void run() {
            DoorPreviewFragment.this.bottomContainerHor.setVisibility(View.GONE);
        }
    };

    /**
     * With null args no arguments are set, so initEvents does nothing and updateTitleVisibility
     * skips its push-type check.
     */
    public static DoorPreviewFragment newInstance(Bundle args) {
        DoorPreviewFragment fragment = new DoorPreviewFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * The title and bars both read the presenter, so initData must have assigned it before this
     * runs.
     */
    protected void initViews(View view) {
        super.initViews(view);
        this.initSnapPicture(view);
        this.initBottomControls(view);
    }

    private void initSnapPicture(View header) {
        this.title = (CommonTitle) header.findViewById(R.id.title);
        // For alarmbox devices the right title button is hidden, and the left button then depends
        // on the loaded flag in onCommonTitleClick.
        boolean isAlarmBoxMode = ((DoorPlayPresenter) this.presenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox;
        this.title.initView(R.drawable.title_btn_back,
                R.drawable.title_dev_list_btn, R.string.home_menu_door);
        this.title.setVisibleRight(isAlarmBoxMode ? View.GONE : View.VISIBLE);
        this.title.setIconRight2(R.drawable.common_nav_setting_n);
        // The title starts disabled; showDeviceName enables it only when the selected window
        // supports cloud and isRestricted returns false.
        this.title.setTitleEnabled(false, 3);
        this.title.setOnTitleClickListener(this);
    }

    private void initBottomControls(View container) {
        this.bottomContainer = container.findViewById(R.id.bottom_container);
        this.bottomControlView = (PlayBottomControlView) container.findViewById(R.id.bottom_control_view);
        this.bottomControlView.setPresenter((DoorPlayPresenter) this.presenter);
        this.bottomControlView.setMode(PlayBottomControlView.Mode.common);
        this.bottomContainerHor = container.findViewById(R.id.bottom_container_hor);
        this.bottomControlViewHor = (PlayBottomControlViewHor) container.findViewById(R.id.bottom_control_view_hor);
        this.bottomControlViewHor.setPresenter((DoorPlayPresenter) this.presenter);
        this.bottomControlViewHor.setMode(PlayBottomControlViewHor.Mode.common);
        this.windowContainer = (RelativeLayout) container.findViewById(R.id.play_window_container);
        // Sizes the play window for the mode already held by the presenter, before any
        // configuration change arrives.
        this.updateWindowHeight(((DoorPlayPresenter) this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    /**
     * Portrait gives a square window as wide as the screen, minus 60 on small screens; landscape
     * fills the screen height. Example: 720x1280 portrait gives height 720; 320x480 portrait gives
     * 320 - 60 = 260.
     */
    private void updateWindowHeight(boolean isPortraitMode) {
        WindowManager wm = this.getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        int decorHeight = 0;
        // Either dimension pair below 480x800, in either orientation, counts as a small screen.
        if (screenWidth < 480 && screenHeight < 800 || screenWidth < 800 && screenHeight < 480) {
            decorHeight = 60;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.windowContainer.getLayoutParams();
        if (isPortraitMode) {
            rlp.height = screenWidth - decorHeight;
        } else {
            rlp.height = screenHeight;
        }

        this.windowContainer.setLayoutParams(rlp);
    }

    /**
     * Called after the presenter's screen mode has been updated, so the visible bar always matches
     * that mode.
     */
    private void updateBottomContainers(boolean isPortraitMode) {
        if (isPortraitMode) {
            this.bottomContainer.setVisibility(View.VISIBLE);
            this.bottomContainerHor.setVisibility(View.GONE);
        } else {
            this.bottomContainer.setVisibility(View.GONE);
            this.bottomContainerHor.setVisibility(View.VISIBLE);
        }

    }

    private void updateTitleVisibility(boolean isPortraitMode) {
        // Push launches (alarmbox_push or common_push with arguments present) keep the title
        // hidden in both orientations; otherwise it shows only in portrait.
        if (this.getArguments() != null && (((DoorPlayPresenter) this.presenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push || ((DoorPlayPresenter) this.presenter).getDeviceType() == PlayHelper.PlayDeviceType.common_push)) {
            this.title.setVisibility(View.GONE);
        } else if (isPortraitMode) {
            this.title.setVisibility(View.VISIBLE);
        } else {
            this.title.setVisibility(View.GONE);
        }

    }

    /**
     * Only the bar for the current orientation is given the sub-stream state; setCloudFullScreen
     * updates both.
     */
    private void updateControlsState(boolean isPortraitMode) {
        if (isPortraitMode) {
            this.bottomControlView.setSubStream(((DoorPlayPresenter) this.presenter).getStreamType() == StreamSwitcher.subStream);
        } else {
            this.bottomControlViewHor.setSubStream(((DoorPlayPresenter) this.presenter).getStreamType() == StreamSwitcher.subStream);
        }

    }

    /**
     * Unlike restartHideTimer, this does not remove a pending hide first; onWindowSelect calls it
     * only while the landscape bar is hidden.
     */
    private void showBottomContainerDelayed() {
        this.bottomContainerHor.setVisibility(View.VISIBLE);
        this.hideHandler.postDelayed(this.hideRunnable, 5000L);
    }

    private void cancelHideControls() {
        this.hideHandler.removeCallbacks(this.hideRunnable);
    }

    /**
     * Shows the landscape bar and restarts the 5-second countdown, so only one hide is pending.
     */
    private void restartHideTimer() {
        this.bottomContainerHor.setVisibility(View.VISIBLE);
        this.hideHandler.removeCallbacks(this.hideRunnable);
        this.hideHandler.postDelayed(this.hideRunnable, 5000L);
    }

    @Override
    public void showDeviceName(String title) {
        // The button is re-evaluated for the currently selected window each time this is called,
        // for example after a window is removed in onWindowMoveEnd.
        boolean showCloudBtn = ((DoorPlayPresenter) this.presenter).supportsCloud(((DoorPlayPresenter) this.presenter).getSelectedWindowIndex()) && !((DoorPlayPresenter) this.presenter).isRestricted();
        this.title.setTitleEnabled(showCloudBtn, 3);
    }

    public void onWindowMoving(int windowIndex, float x, float y) {
        super.onWindowMoving(windowIndex, x, y);
        // While the delete pop window is shown, the dragged point selects it once y reaches the
        // band above the play window's top plus the pop content height. Example: top at 200 and
        // height 120 select it for y <= 320; onWindowMoveEnd reads that selected flag.
        if (this.popWindow != null && this.popWindow.isShowing()) {
            int[] location = new int[2];
            this.playWindow.getLocationOnScreen(location);
            if (y <= (float) (location[1] + this.popWindow.getContentView().getHeight())) {
                this.popWindow.getContentView().setSelected(true);
            } else {
                this.popWindow.getContentView().setSelected(false);
            }
        }

    }

    public void setWindowStatus(int windowIndex, int playType) {
        super.setWindowStatus(windowIndex, playType);
        // The base class handles the status first; the presenter updates are posted through the
        // inherited handler.
        this.handler.post(new Runnable() {
            public void run() {
                // The codes split into: mark play failed only (-2147483269, 1006); mark failed
                // then stop (1001); stop then mark failed (1003); stop then mark auth failed
                // (1004). Every branch checks getWindowInfo for null, because a window may have no
                // info.
                switch (playType) {
                    case -2147483269:
                        if (((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex) != null) {
                            ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex).setPlayFailed(true);
                        }
                        break;
                    case 1001:
                        if (((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex) != null) {
                            ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex).setPlayFailed(true);
                        }

                        ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).stopPlay(windowIndex);
                        break;
                    case 1003:
                        ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).stopPlay(windowIndex);
                        if (((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex) != null) {
                            ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex).setPlayFailed(true);
                        }
                        break;
                    case 1004:
                        ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).stopPlay(windowIndex);
                        if (((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex) != null) {
                            ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex).setAuthFailed(true);
                        }
                        break;
                    case 1006:
                        if (((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex) != null) {
                            ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).getWindowInfo(windowIndex).setPlayFailed(true);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /** Text 1000 comes with the window's played stream: the bars' record, snapshot and sound can be used. */
    @Override
    public void setWindowText(int windowIndex, int what, String msg) {
        super.setWindowText(windowIndex, what, msg);
        // Only text code 1000 switches both bars to the playing state; other codes are left to the
        // base class.
        if (what == 1000) {
            this.handler.post(new Runnable() {
                public void run() {
                    DoorPreviewFragment.this.setPlayState(true);
                }
            });
        }
    }

    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        // A window "open" click unlocks with true as the second argument, while the title's right
        // button passes false.
        if (WindowOperationDispatcher.WinClickType.open == clickType) {
            ((DoorPlayPresenter) this.presenter).openDoor("singleopen_door", true);
        } else if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            ((DoorPlayPresenter) this.presenter).refreshWindow(windowIndex);
        }

    }

    /**
     * The door opens only after the user confirms; cancel just dismisses, and the dialog cannot be
     * cancelled by other means.
     */
    public void selectCloudChannel(int index) {
        (new CommonAlertDialog.Builder(this.getActivity())).setMessage(R.string.door_open_makesure).setCancelable(false).setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog dialog, int button) {
                ((DoorPlayPresenter) DoorPreviewFragment.this.presenter).confirmOpenDoor(index);
            }
        }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            public void onClick(CommonAlertDialog dialog, int button) {
                dialog.dismiss();
            }
        }).show();
    }

    public void showDeviceList() {
        // Alarmbox devices go to the home screen instead of the device list.
        if (((DoorPlayPresenter) this.presenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
            ProviderLocator.getDMSSMainProvider().openHome(this.getActivity(), null);
        } else {
            ProviderLocator.getDMSSMainProvider().openDeviceList(this);
        }

    }

    @Override
    public void refreshCloud() {
        // The dialog is shown with an empty tag each time.
        if (this.doorLockDialog == null) {
            this.doorLockDialog = new DoorLockDialogFragment();
            this.doorLockDialog.setPresenter((DoorPlayPresenter) this.presenter);
        }

        this.doorLockDialog.show(this.getFragmentManager(), "");
    }

    /**
     * Hands the window list and device string to the main provider's device selection, with this
     * fragment passed along.
     */
    public void setWindowLabels(List<Integer> windowsList, String devList) {
        ProviderLocator.getDMSSMainProvider().openDeviceSelect(this, windowsList, devList);
    }

    public void onCommonTitleClick(int type) {
        switch (type) {
            case CommonTitle.ID_LEFT:
                // An alarmbox preview attached to an external activity (loaded) goes back through
                // the back stack; every other case opens the device list.
                if (((DoorPlayPresenter) this.presenter).getDeviceType() == PlayHelper.PlayDeviceType.alarmbox) {
                    if (this.loaded) {
                        this.getFragmentManager().popBackStack();
                    } else {
                        this.showDeviceList();
                    }
                } else {
                    this.showDeviceList();
                }
                break;
            case CommonTitle.ID_CENTER:
            default:
                break;
            // The right button opens the door with false as the second argument; the window click
            // path passes true.
            case CommonTitle.ID_RIGHT:
                ((DoorPlayPresenter) this.presenter).openDoor("singleopen_door", false);
                break;
            // The last case has no break, but nothing follows it, so there is no fall-through.
            case CommonTitle.ID_RIGHT_2:
                ((DoorPlayPresenter) this.presenter).openSettings();
        }

    }

    public void refreshView() {
    }

    protected void applyDisplaySize() {
    }

    public boolean onWindowMoveEnd(int windowIndex, float x, float y) {
        boolean ret = false;
        // While the activity is finishing, the move is reported as handled without touching the
        // pop window.
        if (this.getActivity().isFinishing()) {
            ret = true;
        } else if (this.popWindow != null && this.popWindow.getContentView().isSelected()) {
            ((DoorPlayPresenter) this.presenter).removeWindow(windowIndex);
            this.setPlayState(false);
            this.popWindow.dismiss();
            this.showDeviceName(this.getString(R.string.mian_menu_door));
            ret = true;
        } else {
            // Otherwise any pop window is closed and the base class decides the result.
            if (this.popWindow != null) {
                this.popWindow.dismiss();
            }

            ret = super.onWindowMoveEnd(windowIndex, x, y);
        }

        return ret;
    }

    protected void registerActionReceiver() {
        ((DoorPlayPresenter) this.presenter).handleBundle(this.getArguments());
    }

    protected void initViews22(View view) {
        ((DoorPlayPresenter) this.presenter).setupWindow(1, 1, this.playWindow);
    }

    public void onWindowSelect(int windowIndex) {
        super.onWindowSelect(windowIndex);
        // In landscape, tapping the window toggles the landscape bar: hiding it cancels the
        // pending hide, showing it schedules a hide after 5 seconds. Portrait taps change nothing
        // here.
        if (((DoorPlayPresenter) this.presenter).getScreenMode() != PlayHelper.ScreenMode.port) {
            if (this.bottomContainerHor.getVisibility() == View.VISIBLE) {
                this.bottomContainerHor.setVisibility(View.GONE);
                this.cancelHideControls();
            } else {
                this.showBottomContainerDelayed();
            }
        }

    }

    public void onWindowMoveBegin(int windowIndex) {
        super.onWindowMoveBegin(windowIndex);
        // The delete pop window opens only for non-push, non-alarmbox devices, and only in the
        // common window mode.
        if (((DoorPlayPresenter) this.presenter).getDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push && ((DoorPlayPresenter) this.presenter).getDeviceType() != PlayHelper.PlayDeviceType.alarmbox && ((DoorPlayPresenter) this.presenter).getDeviceType() != PlayHelper.PlayDeviceType.common_push) {
            if (((DoorPlayPresenter) this.presenter).getWindowMode() == PlayHelper.WindowMode.common) {
                this.showDeletePopWindow();
            }
        }
    }

    /**
     * Both bars are updated, so the bar not currently visible is already correct after a rotation.
     */
    public void setPlayState(boolean playing) {
        super.setPlayState(playing);
        this.bottomControlView.setPlaying(playing);
        this.bottomControlViewHor.setPlaying(playing);
    }

    /** A recording started or stopped: both bars show it on their record button. */
    @Override
    public void setRecordEnabled(boolean recording) {
        super.setRecordEnabled(recording);
        this.bottomControlView.setRecordSelected(recording);
        this.bottomControlViewHor.setRecordSelected(recording);
    }

    public void onWindowChanged(int windowIndex) {
    }

    /**
     * Regaining control switches both bars back to common mode before their buttons are enabled;
     * losing control leaves the mode as it was.
     */
    public void setControllable(boolean isControllable) {
        if (isControllable) {
            this.setCloudPlaying(false);
        }

        this.bottomControlView.setButtonsEnabled(isControllable);
        this.bottomControlView.setButtonsClickable(isControllable);
        this.bottomControlViewHor.setButtonsEnabled(isControllable);
        this.bottomControlViewHor.setButtonsClickable(isControllable);
    }

    public void setTalkEnabled(boolean talking) {
        this.bottomControlView.setTalkSelected(talking);
        this.bottomControlViewHor.setTalkSelected(talking);
    }

    /**
     * The flag is passed straight to each bar's mute button as its selected state.
     */
    public void setCloudAudio(boolean isAudioEnable) {
        this.bottomControlView.setMuteBtnSelected(isAudioEnable);
        this.bottomControlViewHor.setMuteBtnSelected(isAudioEnable);
    }

    /**
     * true switches both bars to call mode, false back to common mode.
     */
    public void setCloudPlaying(boolean isCall) {
        this.bottomControlView.setMode(isCall ? PlayBottomControlView.Mode.call : PlayBottomControlView.Mode.common);
        this.bottomControlViewHor.setMode(isCall ? PlayBottomControlViewHor.Mode.call : PlayBottomControlViewHor.Mode.common);
    }

    protected void initEvents() {
        Bundle arg = this.getArguments();
        // With no arguments, the base initEvents is not run either.
        if (arg != null) {
            boolean isPushAlarmBox = arg.getBoolean("isPushAlarmBox", false);
            boolean isAlarmBoxPushEvent = arg.getBoolean("isAlarmBoxPushEvent", false);
            boolean isMsgIntentPush = arg.getBoolean("isMsgIntentPush");
            boolean showSettings = arg.getBoolean("play_show_settings", false);
            boolean showNone = arg.getBoolean("play_show_none", false);
            this.loaded = arg.getBoolean("attach_external_activity", false);
            boolean fromHomePage = arg.getBoolean("from_home_page");
            // Plain launches: play_show_settings moves the settings icon onto the right button and
            // hides the second one; play_show_none hides both right buttons.
            if (!isPushAlarmBox && !isAlarmBoxPushEvent && !isMsgIntentPush) {
                if (showSettings) {
                    this.title.setVisibleRight2(View.GONE);
                    this.title.setIconRight(R.drawable.common_nav_setting_n);
                } else if (showNone) {
                    this.title.setVisibleRight2(View.GONE);
                    this.title.setVisibleRight(View.GONE);
                }
            } else if (isAlarmBoxPushEvent || isMsgIntentPush) {
                // Alarmbox push events and message-intent pushes hide the whole title.
                this.title.setVisibility(View.GONE);
            } else {
                // The remaining case, isPushAlarmBox alone, keeps only a back button on the left.
                this.title.setVisibleRight(View.GONE);
                this.title.setVisibleRight2(View.GONE);
                this.title.setIconLeft(R.drawable.common_nav_back_n);
            }

            // Runs after the branches above, so the home icon replaces any left icon they set.
            if (fromHomePage) {
                this.title.setIconLeft(R.drawable.common_nav_home_selector);
            }

            super.initEvents();
        }

    }

    public void setCloudFullScreen(boolean isControllable) {
        this.bottomControlView.setSubStream(((DoorPlayPresenter) this.presenter).getStreamType() == StreamSwitcher.subStream);
        this.bottomControlViewHor.setSubStream(((DoorPlayPresenter) this.presenter).getStreamType() == StreamSwitcher.subStream);
    }

    public void resetState() {
        super.resetState();
        this.bottomControlView.reset();
        this.bottomControlViewHor.reset();
    }

    /**
     * The new presenter is cast to T without a check, and it must exist before initViews reads it.
     */
    protected void initData() {
        this.presenter = (T) new DoorPlayPresenter(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tries three sources in order and stops at the first that opens: channelId, then gIds if
        // the device database knows that id, then a cloud device looked up by serial number for
        // the current user.
        if (requestCode == 120) {
            if (data != null) {
                // A missing extra reads as 0, which goes to openChannel like any other id.
                int deviceId = data.getExtras().getInt("channelId");
                if (((DoorPlayPresenter) this.presenter).openChannel(deviceId)) {
                    return;
                }

                deviceId = data.getExtras().getInt("gIds");
                if (DeviceDbManager.getInstance().getDeviceById(deviceId) != null && ((DoorPlayPresenter) this.presenter).openDevice(deviceId)) {
                    return;
                }

                // The serial-number lookup runs only when previewType equals "cloud"; a null
                // previewType skips it.
                String previewType = data.getStringExtra("previewType");
                if (previewType != null && previewType.equals("cloud")) {
                    String deviceSN = data.getStringExtra("deviceSN");
                    String currUserId = ProviderLocator.getAccountCustomProvider().getUsername(3);
                    DeviceDao deviceDao = DeviceDao.getInstance(this.getActivity(), currUserId);
                    DeviceEntity device = deviceDao.getDeviceBySN(deviceSN);
                    if (device != null) {
                        ((DoorPlayPresenter) this.presenter).openDevice(device.toDevice().getId());
                    }
                }
            }

        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen mode must be set before the four updates below, since each one reads it back
        // from the presenter; landscape also goes full screen and shows the bar with a fresh
        // 5-second hide.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((DoorPlayPresenter) this.presenter).setScreenMode(PlayHelper.ScreenMode.land);
            this.restartHideTimer();
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((DoorPlayPresenter) this.presenter).setScreenMode(PlayHelper.ScreenMode.port);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Any other orientation value leaves the previous screen mode, so the updates reapply the
        // current layout.
        this.updateWindowHeight(((DoorPlayPresenter) this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        this.updateBottomContainers(((DoorPlayPresenter) this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        this.updateTitleVisibility(((DoorPlayPresenter) this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
        this.updateControlsState(((DoorPlayPresenter) this.presenter).getScreenMode() == PlayHelper.ScreenMode.port);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_door_fragment, container, false);
    }

    /**
     * Allows rotation while visible; onStop locks it back to portrait.
     */
    public void onStart() {
        super.onStart();
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void onStop() {
        super.onStop();
        // Leaving the screen locks the activity back to portrait; onStart unlocks rotation
        // to the sensor again.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Also allows rotation as soon as the view exists, before onStart.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Lock count of the door station (2 or 1, from DoorPlayPresenter.refreshCallState): it only
     * steers the presenter's unlock between the lock choice and the single confirmation.
     */
    @Override
    public void setCloudIndex(int lockCount) {
    }
}
