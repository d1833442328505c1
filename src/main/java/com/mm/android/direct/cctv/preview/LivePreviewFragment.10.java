package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.CornerRectImageView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.mm.buss.commonmodule.talk.TalkResult;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener, FavoriteGroupAdapter.GroupSelectListener, PreviewView, TalkCallback, CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler, CoaxialControlTask.ControlListener, VideoColorManager.Listener, ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener, ConfigEventDispatcher.ConfigEventListener, TalkManager.TalkListener {
    public static LivePreviewFragment instance = null;
    private CornerRectImageView snapPicture;
    private PopupWindow favoritePopup;
    private ImageView talkButton;
    private ImageView talkIcon;
    private ImageView soundButton;
    private ImageView snapshotIcon;
    private ImageView captureIcon;
    private ImageView cloudButton;
    private ImageView autotrackButton;
    private ImageView mUnusedImage;
    private ImageView extraIcon;
    private View soundButton3;
    private int[] channelIndexes;
    private boolean flagBt = false;
    private boolean alarmPushEvent = false;
    private boolean backPressEnabled = false;
    private boolean isTalking = false;
    private boolean isRtspTalking = false;
    private boolean isPtzActive = false;
    private boolean brushFlag = false;
    private boolean isMenuPinned = false;
    private ImageView selectedButton;
    private ImageView contentIconThree;
    private RelativeLayout toolbarLayout;
    private Activity activity;
    private FavoriteGroupAdapter channelAdapter;
    private List<ChannelGroup> channelList = new ArrayList();
    private LinearLayout bottomBar;
    private LinearLayout bottomBar2;
    private View brushPanel;
    private PlayWindow playWindow;
    private int ptzWindowIndex = 0;
    private int ptzMode = 5;
    private int talkWindowIndex = -1;
    private int pendingChannelIndex = -1;
    private LivePreviewManager previewManager;
    private TalkController zoomController;
    private int currentMode;
    private Animation showAnimation;
    private boolean flagSnapshotPending = false;

    // Counts seconds and hides the control bar once five have passed.
    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            while (LivePreviewFragment.this.hideTimerRunning) {
                LivePreviewFragment.this.elapsedSeconds++;
                try { Thread.sleep(1000L); } catch (InterruptedException e) { e.printStackTrace(); }
                if (LivePreviewFragment.this.elapsedSeconds == 5) {
                    LivePreviewFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!LivePreviewFragment.this.isPortrait) {
                                controlBar.setVisibility(View.GONE);
                                controlBar.startAnimation(hideAnimation);
                            }
                        }
                    });
                }
            }
        }
    }

    private void showFavoritePopup(View v) {
        View view = View.inflate(activity, R.layout.menu_second_favorite, null);
        ((LinearLayout) view.findViewById(android.support.v7.appcompat.R.id.add)).setOnClickListener(this);
        // Popup list area is sized to show exactly three 48dp rows; with more groups the list
        // scrolls inside that fixed height.
        int height = CommonUtils3.dpToPx(activity, 48.0f) * 3;
        ListView listView = (ListView) view.findViewById(R.id.favorite_list);
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(-1, height);
        listView.setLayoutParams(listParams);
        listView.setHeaderDividersEnabled(false);
        // An empty header view is added before the adapter is set, so every click position is one
        // higher than the group's index in channelList.
        listView.addHeaderView(new View(getActivity()));
        channelAdapter = new FavoriteGroupAdapter(activity, channelList, 0);
        channelAdapter.setListener(this);
        listView.setAdapter(channelAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Favoriting only acts when the selected window holds a camera; an empty window
                // ignores the click.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) != null) {
                    // the list has a header view in front of the groups
                    position--;
                    List<Integer> cidList = new ArrayList();
                    // The encryption key is fetched here, but its return value is not used.
                    ProviderLocator.getAccountProvider().getEncryptKey();
                    ChannelEntity channel;
                    if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                        RTSPCamera rtspCam = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                        // RTSP cameras are looked up by serial number and channel number in the
                        // account's channel table.
                        channel = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCam.getSn(), rtspCam.getChannelNum());
                        if (channel != null) {
                            // Channel ids from the cloud table are stored offset by 1000000, which
                            // keeps them apart from local ids below that value. For example,
                            // channel id 42 is saved as 1000042.
                            cidList.add(Integer.valueOf(channel.getId() + 1000000));
                        }
                    } else {
                        DirectBaseCamera directCam = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                        // A deviceID of 1000000 or more marks a cloud device, so its channel is
                        // resolved through the cloud channel table. deviceID must parse as an int;
                        // otherwise parseInt throws.
                        if (Integer.parseInt(directCam.loginParam.deviceID) >= 1000000) {
                            channel = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(directCam.loginParam.deviceSequence, directCam.channel);
                            if (channel != null) {
                                cidList.add(Integer.valueOf(channel.getId() + 1000000));
                            }
                        } else {
                            // Local cameras are matched to a stored ChannelInfo. If none is found,
                            // nothing is saved and no toast is shown.
                            ChannelInfo channelInfo = LivePreviewFragment.this.previewManager.isCloudCamera(directCam);
                            if (channelInfo == null) {
                                return;
                            }
                            cidList.add(Integer.valueOf(channelInfo.getId()));
                        }
                    }
                    // position has already been shifted past the header, so it indexes channelList
                    // directly.
                    ChannelGroup dbGroup = (ChannelGroup) channelList.get(position);
                    GroupDao.getInstance().saveChannels(dbGroup, cidList, activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    showErrorToastById(R.string.fav_channel_success, 20000);
                    // The adapter is refreshed only while the popup is still on screen.
                    if (channelAdapter != null && favoritePopup != null && favoritePopup.isShowing()) {
                        channelAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePreviewFragment.this.favoritePopup.dismiss();
            }
        });
        Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
        int widthDefault = defaultDisplay.getWidth();
        int heightDefault = defaultDisplay.getHeight();
        // The popup width is the shorter screen side, so it matches the portrait width in either
        // orientation.
        if (widthDefault > heightDefault) {
            widthDefault = heightDefault;
        }
        this.favoritePopup = new PopupWindow(view, widthDefault, -2);
        // A background drawable is set together with outside-touchable and focusable, so touching
        // outside the popup or pressing back dismisses it.
        this.favoritePopup.setBackgroundDrawable(new BitmapDrawable());
        this.favoritePopup.setOutsideTouchable(true);
        this.favoritePopup.setFocusable(true);
    }

    @Override
    public void onExit() {
        // Runs when the back key exits the app from the live preview screen.
        LogHelper.d("LivePreviewFragment", "返回键退出程序回调：实时监视界面", null);
        // Playback is stopped before the windows are closed, and the manager is released last.
        this.previewManager.stopAll();
        this.previewManager.closeAll();
        this.previewManager.release();
        // Flag 128 is FLAG_KEEP_SCREEN_ON; clearing it lets the screen sleep again once preview
        // ends.
        this.activity.getWindow().clearFlags(128);
        // The static instance is cleared so later code does not reach a fragment that has exited.
        instance = null;
        System.gc();
    }

    @Override
    public void onResult(int result) {
        dismissProgressDialog();
        // Only this single error code produces a toast; every other nonzero result just closes the
        // progress dialog.
        if (result != 0 && result == -2147483623) {
            showErrorToast(ErrorMessages.getErrorMessage(result, this.activity), 0);
        }
    }

    /**
     * Redraws the state of each window on one page. A page covers windowCount slots, starting at
     * pageIndex * windowCount. For example, 4 windows on page 2 covers slots 8 to 11.
     */
    public void refreshWindowStates(int windowCount, int pageIndex) {
        int end = (pageIndex + 1) * windowCount;
        this.previewManager.setSelectedWindow(this.playWindow.getSelectedWindowIndex());
        for (int i = pageIndex * windowCount; i < end; i++) {
            int index = this.playWindow.getWinIndex(i);
            if (this.playWindow.getCamera(index) == null) {
                // An empty window is fully reset when no channel indexes are assigned; otherwise
                // it is only marked as having no state.
                if (this.channelIndexes == null || this.channelIndexes.length <= 0) {
                    this.previewManager.resetWindow(index);
                } else {
                    this.previewManager.setWindowState(PlayWindowControl.WIN_STATES.NONE, index, null);
                }
            } else {
                // Player status 0 shows playing, 1 shows opening (or locked if the lock overlay is
                // on), 3 shows failed and 4 shows opening. Any other status resets the window.
                switch (this.playWindow.getPlayerStatus(index)) {
                    case 0:
                        this.previewManager.showPlayingState(index);
                        break;
                    case 1:
                        if (this.playWindow.isLockShow(index)) {
                            this.previewManager.showLockedState(index);
                            break;
                        }
                        this.previewManager.showOpeningState(index);
                        break;
                    case 3:
                        this.previewManager.showFailedState(index);
                        break;
                    case 4:
                        this.previewManager.showOpeningState(index);
                        break;
                    default:
                        this.previewManager.resetWindow(index);
                        break;
                }
            }
        }
    }

    @Override
    public void setWindowStatus(int i, int i2, int i3) {
        this.previewManager.refreshAll(true);
        updatePageTips();
    }

    @Override
    public void setWindowRect(int i, int i2, int i3, int i4) {
        refreshWindowStates(i, i2);
        updatePageTips();
    }

    @Override
    public void onResult(int result, int windowIndex, int channelNum, TalkResult info) {
        // Talk results that arrive while the fragment is hidden are dropped, and the talk state
        // stays as it was.
        if (isVisible()) {
            LogHelper.d("door", "onStartTalkResult:" + result + "index = " + windowIndex, null);
            dismissProgressDialog();
            if (result == 0) {
                this.isTalking = true;
                this.talkIcon.setImageResource(R.drawable.menu_first_talkon);
                this.talkButton.setSelected(true);
                // A window index of -1 means talk started without a window cell, so only the
                // previous window's toolbar flash is stopped.
                if (windowIndex == -1) {
                    if (this.talkWindowIndex != -1) {
                        this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
                    }
                } else {
                    WindowCell cell = this.previewManager.getWinCell(windowIndex);
                    if (cell != null) {
                        cell.setTalking(true);
                        this.playWindow.startToolbarBtnFlash(windowIndex, 1, IWindowComponent.FlashMode.Normal);
                    }
                }
                // The window and channel are kept so that a later disconnect or stop can find the
                // active talk session.
                this.talkWindowIndex = windowIndex;
                this.pendingChannelIndex = channelNum;
                return;
            }
            this.isTalking = false;
            this.talkIcon.setImageResource(R.drawable.menu_first_talkoff);
            this.talkButton.setSelected(false);
            if (this.talkWindowIndex != -1) {
                this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
            }
            // Result -3 maps its code through the general error table; all other failures use the
            // talk error table.
            if (result == -3) {
                showErrorToast(ErrorMessages.getErrorMessage(info.code, this.activity), 0);
            } else {
                showErrorToast(ErrorMessages.getTalkErrorMessage(info.code, this.activity), 0);
            }
            // On failure both fields go back to -1, meaning no talk session is active.
            this.talkWindowIndex = -1;
            this.pendingChannelIndex = -1;
        }
    }

    @Override
    public void onResult(int result, Object arg1, View v) {
        dismissProgressDialog();
        // A successful result must carry a Boolean telling whether the rain brush is supported;
        // anything else is treated as an error.
        if (result != 0 || !(arg1 instanceof Boolean)) {
            showErrorToast(ErrorMessages.getErrorMessage(result, this.activity), 0);
        } else if (((Boolean) arg1).booleanValue()) {
            // Other preview menus are reset before the brush panel opens, so only one panel is
            // selected at a time.
            resetPreviewState(true);
            this.selectedButton = (ImageView) v;
            v.setSelected(true);
            this.brushPanel.setVisibility(0);
            this.brushPanel.startAnimation(this.showAnimation);
        } else {
            showErrorToastById(R.string.rain_brush_unsupport, 0);
        }
    }

    @Override
    public void onOperationResult(int index, boolean result, int error) {
        if (result) {
            showToastById(R.string.recording);
            setMenuSelected(true);
            return;
        }
        showErrorToastById(error, 0);
        setMenuSelected(false);
    }

    @Override
    public void setChannelId(long channelID) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LivePreviewFragment.this.dismissProgressDialog();
                // Only an active talk session is torn down here; the wait dialog stays up until
                // that finishes.
                if (LivePreviewFragment.this.isTalking) {
                    LivePreviewFragment.this.showProgressDialog(R.string.common_msg_wait, false);
                    LivePreviewFragment.this.updateDoorCallState(false);
                }
            }
        });
    }

    @Override
    public void handleMessage2(Message msg) {
    }

    @Override
    public void ptzMove(IWindowListener.Direction direction) {
        int selectedIndex = this.playWindow.getSelectedWindowIndex();
        this.playWindow.notifyPTZEvent(selectedIndex, direction);
        // Cloud devices handle PTZ through their own controller, so only direct devices get the
        // direction command.
        if (!this.zoomController.isCloudDevice()) {
            sendPtzDirection(direction, false);
        }
    }

    @Override
    public void onShowMessage(String text, int what) {
        showErrorToast(text, what);
    }

    @Override
    public void onDeviceDisconnected(String deviceIp, int channel, int deviceId) {
        LogHelper.i("blue", "onDisConnectdevIp:" + deviceIp, null);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LivePreviewFragment.this.selectedButton != null) {
                    LivePreviewFragment.this.hideAllMenus2();
                    LivePreviewFragment.this.showMainMenu();
                }
                LivePreviewFragment.this.dismissPopups();
                // Talk is ended only when the disconnected device is the one currently talking.
                // pendingChannelIndex holds the id that deviceId is compared against.
                if (isTalking && pendingChannelIndex == deviceId) {
                    updateDoorCallState(true);
                }
                previewManager.showDisconnectedNotice(deviceId, activity);
                // The device is logged out after the notice is shown, so it must log in again to
                // reconnect.
                LoginModule.getInstance().logout(deviceId);
            }
        });
    }

    @Override
    public void onRtspTalkResult(String result, int windowIndex, String sn) {
        LogHelper.i("blue", "rtsp talk result_var1: " + result + "var2: " + windowIndex, null);
        dismissProgressDialog();
        // The RTSP talk result is a string: "1" means success, "-1" means failure, and any other
        // value is a general failure.
        if (result.equals("1")) {
            this.isTalking = true;
            this.isRtspTalking = true;
            // Icon changes are posted to the UI thread because this callback may arrive on another
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    talkIcon.setImageResource(R.drawable.menu_first_talkon);
                    talkButton.setSelected(true);
                }
            });
            WindowCell cell = this.previewManager.getWinCell(windowIndex);
            if (cell != null) {
                cell.setTalking(true);
                this.playWindow.startToolbarBtnFlash(windowIndex, 1, IWindowComponent.FlashMode.Normal);
            }
            this.talkWindowIndex = windowIndex;
            // The RTSP device id is offset by 1000000 so it falls in the same id space that
            // onDeviceDisconnected compares against. getDeviceBySN must find a device here;
            // otherwise getId is called on null.
            this.pendingChannelIndex = DeviceDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn).getId() + 1000000;
        } else if (result.equals("-1")) {
            this.isTalking = false;
            this.isRtspTalking = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    talkIcon.setImageResource(R.drawable.menu_first_talkoff);
                    talkButton.setSelected(false);
                }
            });
            if (this.talkWindowIndex != -1) {
                this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
            }
            // With a "-1" result, a window index of 7 reports a wrong door password rather than a
            // plain talk failure.
            if (windowIndex == 7) {
                showErrorToastById(R.string.door_paas_talk_pwd_error, 0);
            } else {
                showErrorToastById(R.string.preview_talk_failed, 0);
            }
            this.talkWindowIndex = -1;
            this.pendingChannelIndex = -1;
        } else {
            this.isTalking = false;
            this.isRtspTalking = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    talkIcon.setImageResource(R.drawable.menu_first_talkoff);
                    talkButton.setSelected(false);
                }
            });
            if (this.talkWindowIndex != -1) {
                this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
            }
            showErrorToastById(R.string.preview_talk_failed, 0);
            this.talkWindowIndex = -1;
            this.pendingChannelIndex = -1;
        }
    }

    @Override
    public void onAudioToggled(boolean enabled) {
        if (enabled) {
            ((ImageView) this.soundButton3).setImageResource(R.drawable.menu_first_soundon);
            this.mUnusedImage.setImageResource(R.drawable.menu_first_soundon);
            this.soundButton.setImageResource(R.drawable.menu_first_soundon);
            this.soundButton.setSelected(true);
            return;
        }
        ((ImageView) this.soundButton3).setImageResource(R.drawable.menu_first_soundoff);
        this.mUnusedImage.setImageResource(R.drawable.menu_first_soundoff);
        this.soundButton.setImageResource(R.drawable.menu_first_soundoff);
        this.soundButton.setSelected(false);
    }

    @Override
    public void onPlayStateChanged(boolean success, int errorId) {
        if (!success) {
            showErrorToastById(errorId, 0);
        } else {
            // A snapshot is shown only when the PTZ window has a snapshotPath flag set; it flies
            // from the selected window to the thumbnail corner.
            final String snapshotPath = (String) this.playWindow.getFlag(this.ptzWindowIndex, "snapshotPath");
            if (snapshotPath != null) {
                this.flagSnapshotPending = false;
                // The fragment may already be detached when this callback runs, so the animation
                // is skipped when there is no activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CellWindow mWnd = (CellWindow) LivePreviewFragment.this.playWindow.getWindow(LivePreviewFragment.this.playWindow.getSelectedWindowIndex());
                            ImageAnimUtils.flyImageToCorner(LivePreviewFragment.this.getActivity(), snapshotPath, LivePreviewFragment.this.snapPicture, mWnd.getLeft(), mWnd.getTop(), mWnd.getWidth(), mWnd.getHeight());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onControlResult(boolean success, int msgId, int errorId, boolean isLimit, int operation, int functionId) {
        dismissProgressDialog();
        if (this.activity != null && !this.activity.isFinishing() && isVisible()) {
            if (success) {
                // Message id 20000 is the only success that shows the success text; every other
                // message id shows the failure text.
                if (msgId == 20000) {
                    showErrorToastById(R.string.rain_brush_control_success, 0);
                } else {
                    showErrorToastById(R.string.device_function_control_failed, 0);
                }
            } else if (msgId == 0) {
                showErrorToastById(R.string.rain_brush_control_success, 20000);
            } else {
                showErrorToastById(R.string.device_function_control_failed, 0);
            }
        }
    }

    @Override
    public boolean handleKeyEvent(int code, KeyEvent event) {
        // Keycode 4 is KEYCODE_BACK. Other keys, and back while back navigation is disabled,
        // return true and nothing else is done here.
        if (code != 4 || !this.backPressEnabled) {
            return true;
        }
        navigateBack();
        return false;
    }

    @Override
    public boolean ptzControl(int flag, IWindowListener.Direction direction) {
        // Returns true while any PTZ, brush, pinned-menu, bt or alarm-push mode is active.
        return this.isPtzActive || this.brushFlag || this.isMenuPinned || this.flagBt || this.alarmPushEvent;
    }

    @Override
    public void setWindowData(int type, Bundle bundle) {
        sendMessageWithBundle(type, bundle);
    }

    @Override
    public void zoom(int direction, IWindowListener.ZoomType type) {
        if (this.zoomController.isCloudDevice()) {
            this.zoomController.zoom(type, false, false);
        } else if (type == IWindowListener.ZoomType.ZOOM_IN) {
            // Zoom in sends PTZ command 5 and zoom out sends command 4, both using the current
            // ptzMode as the speed byte.
            this.previewManager.ptzControlAsync(direction, 5, (byte) 0, (byte) this.ptzMode);
        } else if (type == IWindowListener.ZoomType.ZOOM_OUT) {
            this.previewManager.ptzControlAsync(direction, 4, (byte) 0, (byte) this.ptzMode);
        }
    }

    @Override
    public void onResultWithValue(int result, int index, Object value) {
        if (result != 0) {
            dismissProgressDialog();
            showErrorToast(ErrorMessages.getErrorMessage(result, this.activity), 0);
        } else if (value instanceof NET_VIDEOIN_IMAGE_INFO) {
            Device device;
            NET_VIDEOIN_IMAGE_INFO imageInfo = (NET_VIDEOIN_IMAGE_INFO) value;
            // The fetched image settings are changed according to the pending mode and then
            // written back to the device. Mode 9 toggles mirror, mode 10 toggles flip, mode 14
            // toggles both and mode 15 resets all three.
            switch (this.currentMode) {
                case 9:
                    if (imageInfo.bMirror) {
                        imageInfo.bMirror = false;
                        break;
                    }
                    imageInfo.bMirror = true;
                    break;
                case 10:
                    if (imageInfo.bFlip) {
                        imageInfo.bFlip = false;
                        break;
                    }
                    imageInfo.bFlip = true;
                    break;
                case 12:
                    // Mode 12 sets rotation 1 from an unrotated image and returns any rotated
                    // image to 0.
                    if (2 == imageInfo.nRotate90) {
                        imageInfo.nRotate90 = 0;
                        break;
                    } else if (imageInfo.nRotate90 == 0) {
                        imageInfo.nRotate90 = 1;
                        break;
                    } else {
                        imageInfo.nRotate90 = 0;
                        break;
                    }
                case 13:
                    // Mode 13 sets rotation 2 from an unrotated image and returns any rotated
                    // image to 0.
                    if (1 == imageInfo.nRotate90) {
                        imageInfo.nRotate90 = 0;
                        break;
                    } else if (imageInfo.nRotate90 == 0) {
                        imageInfo.nRotate90 = 2;
                        break;
                    } else {
                        imageInfo.nRotate90 = 0;
                        break;
                    }
                case 14:
                    boolean z;
                    imageInfo.bMirror = !imageInfo.bMirror;
                    if (imageInfo.bFlip) {
                        z = false;
                    } else {
                        z = true;
                    }
                    imageInfo.bFlip = z;
                    break;
                case 15:
                    imageInfo.bMirror = false;
                    imageInfo.bFlip = false;
                    imageInfo.nRotate90 = 0;
                    break;
            }
            // The selected window is assumed to hold a DirectBaseCamera here; an RTSP camera would
            // fail the cast.
            DirectBaseCamera camera = (DirectBaseCamera) this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex());
            int channelID = Integer.parseInt(camera.loginParam.deviceID);
            // ids from 1000000 upward belong to cloud devices
            if (channelID >= 1000000) {
                // Cloud devices keep their password AES-encrypted under the account key, so it is
                // decrypted before the Device is handed to the config task.
                DeviceEntity deviceEntity = DeviceDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(channelID - 1000000);
                String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getEncryptKey(), deviceEntity.getPassWord());
                device = deviceEntity.toDevice();
                device.setPassWord(password);
            } else {
                device = DeviceDbManager.getInstance().getDeviceById3(channelID);
            }
            // The listener is registered before the task starts, so the task's result reaches this
            // fragment.
            ConfigEventDispatcher.getInstance().setListener(this);
            ConfigEventDispatcher.getInstance().startTask(device, index, 1302, imageInfo);
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(R.string.common_msg_dev_not_supported, this.activity), 0);
        }
    }
}
