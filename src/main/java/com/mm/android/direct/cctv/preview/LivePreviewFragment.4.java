package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.commonmodule.utility.DimensionUtils;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.VkManager;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Live preview screen: drives the multi-window PlayWindow, the PTZ, stream and talk menus, and
 * answers callbacks from the config, coaxial, colour, rain-brush and talk tasks it implements.
 */
@TargetApi(16)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener, FavoriteGroupAdapter
        .GroupSelectListener, PreviewView, TalkCallback, CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler, CoaxialControlTask.ControlListener, VideoColorManager.Listener,
        ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener,
        ConfigEventDispatcher.ConfigEventListener,TalkManager.TalkListener {

    private ImageView ivCapture;
    private ImageView cameraIcon;
    private ImageView cloudButton;
    private ImageView captureBtn;
    private ImageView audioButtonView;
    private ImageView alarmIcon;
    private ImageView recordIcon;
    private ImageView selectedButton;
    private View menuSecondHome;
    private View menuView;
    private ImageView favoriteButton;
    private ImageView ivAudio;
    private ImageView ivTalkback;
    private ImageView ivPlayAll;
    private View streamMenu;
    private ImageView ivLock;
    private ImageView favoriteButton2;
    private ImageView ivRotate;
    private View liveToggleButton;
    private View layoutSwitchButton;
    private View favoriteSwitch;
    private int[] channelIndexes;
    private ImageView iconView;
    private int currentMode;
    private View mainStreamView;
    private View subStreamView;
    private TalkController zoomController;
    private LivePreviewManager previewManager;
    private Activity activity;
    private RelativeLayout toolbarLayout;
    private ImageView ivPtzLock;
    private PlayWindow playWindow;
    private PopupWindow popupWindow;
    private LinearLayout bottomBar;
    private LinearLayout controlLayout;
    private ImageView captureIcon;
    private ImageView audioToggleView;
    private View bottomBarView;
    private ImageView contentIconThree;
    private String pendingPath = null;
    private boolean isPushEvent = false;
    private boolean alarmBusy = false;
    private boolean autoTrackNotSupported = false;

    private int ptzMode = 5;

    private int cachedWidth = 0;

    private boolean flagPending = false;

    /**
     * Counts seconds while hideTimerRunning is true and hides the landscape control bar once, when
     * the count reaches exactly 5. Resetting elapsedSeconds to 0 restarts the five-second wait; a
     * value already past 5 never hides the bar again until it is reset.
     */
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            while (hideTimerRunning) {
                elapsedSeconds++;
                try {
                    // Sleeps one second per count, so the bar hides after about five seconds of
                    // inactivity. An interrupt is only logged; the loop stops only when
                    // hideTimerRunning turns false.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (elapsedSeconds == 5) {
                    // The view change is posted to the handler because it runs on this worker
                    // thread and views may only be touched on the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bar auto-hides only in landscape; in portrait it stays visible.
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
     * Which set of menu controls is enabled; applied by applyMenuMode.
     */
    private enum MenuMode {
        NORMAL,
        PLAYBACK_WINDOW,
        PLAYBACK_OTHER_WINDOW,
        PUSH_WINDOW
    }

    /**
     * @Description 提示打开各种功能需要先设置存储位置的弹出框
     */
    private void showMemoryPlaybackDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.set_memory_playback_tip).setCancelable(false)
                .setPositiveButton(R.string
                .set_memory_playback_sure, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                if (getActivity() != null && getActivity() instanceof CCTVMainActivity) {
                    Fragment fragment = new UniSettingFragment();
                    Bundle b = new Bundle();
                    // general_goto = 1 asks the settings screen to open at its general section,
                    // where the storage location is set.
                    b.putInt("general_goto", 1);
                    fragment.setArguments(b);
                    ((CCTVMainActivity) getActivity()).replaceContentFragment(fragment);
                    ((CCTVMainActivity) getActivity()).showMeFragment();
                }
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog
                .OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Steps the value up or down by 10, kept within 0..100.
     */
    private int clampStep(int cur, boolean add) {
        // Example: cur 95 with add gives 105, clamped to 100; cur 5 without add gives -5, clamped
        // to 0.
        int step = cur;
        if (add) {
            step = cur + 10;
        } else {
            step = cur - 10;
        }
        if (step > 100) {
            step = 100;
        }
        if (step < 0) {
            step = 0;
        }
        return step;
    }

    /**
     * Computes once and caches the scroll content width minus half of 82dp; later calls return the
     * cache. A width of 0 (layout not measured yet) is not cached, so the next call measures
     * again. The cache is not cleared here, so a later change of width is not picked up.
     */
    private int getScrollMidpoint(HorizontalScrollView scroller) {
        int mid;
        if (cachedWidth > 0) {
            mid = cachedWidth;
        } else {
            cachedWidth = ((LinearLayout) scroller.getChildAt(0)).getWidth();
            cachedWidth -= (DimensionUtils.dpToPx(activity, 82f) / 2);
            mid = cachedWidth;
        }
        return mid;
    }

    private LoginHandle loginDevice(Device device1) {
        final LoginHandle handle = LoginModule.getInstance().login(device1);
        // A handle of 0 means the login failed; the error text is shown on the UI thread because
        // this may run on a worker thread. The handle is returned either way, so callers must
        // check handle.handle themselves.
        if (handle.handle == 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorToast(ErrorMessages.getErrorMessage(handle.errorCode, activity), 0);
                }
            });
        }
        return handle;
    }

    private void switchStreamType(int selectedWinIndex, int stream, View btn) {
        // Cloud devices have no stream setter here: the window is stopped and the RTSP camera is
        // replayed through the manager with the new stream.
        if (zoomController.isCloudDevice()) {
            RTSPCamera cam = (RTSPCamera) playWindow.getCamera(selectedWinIndex);
            playWindow.stop(selectedWinIndex);
            previewManager.playRtspCamera(selectedWinIndex, cam, stream);
        } else {
            DirectBaseCamera cam = (DirectBaseCamera) playWindow.getCamera(selectedWinIndex);
            // Nothing is done when the window is empty or already on the requested stream, which
            // avoids a needless stop and restart of playback.
            if (cam == null || cam.getStreamType() == stream) {
                return;
            }
            cam.setStreamType(stream);
            // The window is stopped and the camera re-added before playing again, so the new
            // stream type takes effect.
            playWindow.stop(selectedWinIndex);
            playWindow.addCamera(selectedWinIndex, cam);
            playWindow.playAsync(selectedWinIndex);
            ChannelInfo info = ChannelManager.getInstance().getChannel(Integer.valueOf(cam.loginParam.deviceID)
                    .intValue(), cam.channel);
            if (info != null) {
                VkManager.getInstance().enqueue(Integer.valueOf(info.getId()));
            }
            // Saves the current windows so the chosen stream is kept for later previews.
            previewManager.saveMemoryPreviews(false);
        }
        // Stream value 2 marks the main stream button as selected; any other value marks the sub
        // stream.
        if (stream == 2) {
            subStreamView.setSelected(false);
            mainStreamView.setSelected(true);
        } else {
            mainStreamView.setSelected(false);
            subStreamView.setSelected(true);
        }
    }

    private void sendMessageWithObj(int arg1, String obj, int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void sendMessageWithArgs(int arg1, String obj, int what, int arg2) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    private void sendErrorMessage(int num, String error, String textName, int msgWhat, int
            code) {
        Message msg = handler.obtainMessage();
        msg.what = msgWhat;
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putString("textName", textName);
        bundle.putString("error", error);
        bundle.putInt("code", code);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void loadChannelsFromBundle(Bundle argument) {
        // A "cloud" previewType loads the device and its channels by serial number; otherwise the
        // "gIds" channel id list is played. An empty or missing list plays nothing.
        final String type = argument.getString("previewType");
        if (type != null && type.equals("cloud")) {
            final String sn = argument.getString("deviceSN");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider
                            ().getUsername(3));
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(sn);
                    if (deviceEntity != null) {
                        ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderLocator
                                .getAccountCustomProvider().getUsername(3));
                        List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(sn);
                        // Devices on platform 2 start their channels in the background; the others
                        // go through playChannelList.
                        if (deviceEntity.getDevPlatform() == 2) {
                            previewManager.playChannelEntitiesInBackground(channelEntities);
                        } else {
                            previewManager.playChannelList(channelEntities);
                        }
                    }
                }
            });
        } else {
            final ArrayList<Integer> channelIds = argument.getIntegerArrayList("gIds");
            if (channelIds != null && !channelIds.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                previewManager.playChannelIds(channelIds);
                            }
                        };
                        // The wifi check shows a dialog, so it is skipped if the fragment is no
                        // longer attached to an activity.
                        if (getActivity() != null) {
                            runWithWifiCheck(runnable);
                        }
                    }
                });
            }
        }
    }

    /**
     * Order matters: the play window and menus must exist before the full screen toggle and the
     * body height resize, which work on them.
     */
    private void initViews(View v) {
        initTitleBar(v);
        initPtzGuide(v);
        initSwitchViews(v);
        initPlayWindow(v);
        initDeleteWindow();
        initMenuViews(v);
        initSecondaryViews(v);
        initLandscapeMenu(v);
        toggleFullScreen();
        resizeBodyHeight();
        setupSnapshotButton(v);
    }

    private void playSelectedWindow(View v, int tag) {
        currentMode = tag;
        final int winIndex = playWindow.getSelectedWindowIndex();
        // Only a window that is already playing has a channel to query; otherwise the sub menus
        // are closed and the main menu comes back.
        if (playWindow.isStreamPlayed(winIndex)) {
            showProgressDialog(R.string.common_msg_wait, false);
            DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(winIndex);
            int deviceId = Integer.parseInt(camera.loginParam.deviceID);
            Device device2 = null;
            // Device ids of 1000000 and above carry a cloud device: the offset is removed to get
            // its row id, and the stored password is decrypted before logging in. Example: 1000042
            // reads device 42 from DeviceDao. Smaller ids come from the local device database.
            if (deviceId >= 1000000) {
                DeviceEntity entity;
                DeviceDao deviceDao;
                deviceId -= 1000000;
                deviceDao = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername
                        (3));
                entity = deviceDao.getDeviceById(deviceId);

                String password;
                String encryptPassword = ProviderLocator.getAccountProvider().getAesKey();
                password = Easy4IpComponentApi.instance().AesDecrypt256(encryptPassword, entity.getPassWord());
                device2 = entity.toDevice();
                device2.setPassWord(password);
            } else {
                device2 = DeviceDbManager.getInstance().findDeviceById(deviceId);
            }
            NET_VIDEOIN_IMAGE_INFO info = new NET_VIDEOIN_IMAGE_INFO();
            // This fragment is registered as listener before the task starts, so the result of
            // config request 1302 comes back here.
            ConfigEventDispatcher.getInstance().setListener(this);
            ConfigEventDispatcher.getInstance().startTaskWithContext(getActivity(), device2, camera.channel, 1302,
                    info);
        } else {
            hideSubMenus();
            showMainMenu();
        }
    }

    private void updateSelectedWindow(View v, boolean f) {
        // When f is false, a local camera never opens the sub menu.
        if ((!f) && previewManager.isSelectedLocalCamera()) {
            return;
        }
        // Tapping the button that is already selected closes the sub menu and goes back to the
        // main menu.
        if (selectedButton == v) {
            hideSubMenus();
            showMainMenu();
        } else {
            // A sub menu opens only over a window that is playing.
            if (!previewManager.isSelectedStreamPlayed()) {
                return;
            }
            if (menuSecondHome.getVisibility() != View.VISIBLE) {
                resetPreviewState(true);
                menuSecondHome.setVisibility(View.VISIBLE);
            }
            selectedButton = (ImageView) v;
            v.setSelected(true);
            int selectedIndex = playWindow.getSelectedWindowIndex();
            streamMenu.setVisibility(View.VISIBLE);
            int streamType;
            // With f set, the stream type is read from the window cell flag "winCell"; otherwise
            // it is read from the window's DirectBaseCamera.
            if (f) {
                PreviewWinCell cell = (PreviewWinCell) playWindow.getFlag(selectedIndex, "winCell");
                streamType = cell.getPreviewType();
            } else {
                DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(selectedIndex);
                streamType = camera.getStreamType();
            }
            if (streamType == 2) {
                subStreamView.setSelected(false);
                mainStreamView.setSelected(true);
            } else {
                mainStreamView.setSelected(false);
                subStreamView.setSelected(true);
            }
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // After dismissing, the content view is unselected so its selected look does not carry
            // over to the next show.
            View content = popupWindow.getContentView();
            content.setSelected(false);
        }
    }

    private void handleLoginResult(LoginHandle handle, int selectPosition) {
        if (!loadTrackRuleState(handle, selectPosition)) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    dismissProgressDialog();
                }
            });
            // If the SDK reports no error (GetLastError is 0) and the failure was not flagged, the
            // device is taken not to support auto track; anything else is shown as a read failure.
            if (!autoTrackNotSupported && INetSDK.GetLastError() == 0) {
                showErrorToastById(R.string.auto_track_setting_not_support, 0);
            } else {
                showErrorToastById(R.string.auto_track_getting_failed, 0);
            }
        } else {
            toggleAutoTrack(handle, selectPosition);
        }
    }

    private void applyMenuMode(MenuMode m) {
        switch (m) {
            case NORMAL:
                menuSecondHome.setEnabled(true);
                ivLock.setEnabled(true);
                // Views with int alpha take 0..255: 255 is fully opaque and 50 is the greyed-out
                // look. The views with float alpha use 0.5f for the same look.
                ivLock.setAlpha(255);
                favoriteButton2.setEnabled(true);
                favoriteButton2.setAlpha(255);
                ivRotate.setEnabled(true);
                ivRotate.setAlpha(255);
                ivCapture.setEnabled(true);
                ivCapture.setAlpha(255);
                cloudButton.setEnabled(true);
                cloudButton.setAlpha(255);
                audioButtonView.setEnabled(true);
                audioButtonView.setAlpha(255);
                captureBtn.setEnabled(true);
                captureBtn.setAlpha(255);
                recordIcon.setEnabled(true);
                recordIcon.setAlpha(255);
                alarmIcon.setEnabled(true);
                alarmIcon.setAlpha(255);
                cameraIcon.setSelected(false);
                ivLock.setSelected(false);
                ivPtzLock.setEnabled(true);
                ivPtzLock.setAlpha(255);
                ivAudio.setEnabled(true);
                ivAudio.setAlpha(255);
                favoriteButton.setEnabled(true);
                favoriteButton.setAlpha(255);
                captureIcon.setEnabled(true);
                captureIcon.setAlpha(255);
                audioToggleView.setEnabled(true);
                audioToggleView.setAlpha(255);
                ivPlayAll.setEnabled(true);
                ivPlayAll.setAlpha(255);
                ivTalkback.setEnabled(true);
                ivTalkback.setAlpha(255);
                break;
            // Every control is disabled and greyed while a window is in playback.
            case PLAYBACK_WINDOW:
                menuSecondHome.setEnabled(false);
                ivLock.setEnabled(false);
                ivLock.setAlpha(50);
                favoriteButton2.setEnabled(false);
                favoriteButton2.setAlpha(50);
                ivRotate.setEnabled(false);
                ivRotate.setAlpha(50);
                ivCapture.setEnabled(false);
                ivCapture.setAlpha(50);
                cloudButton.setEnabled(false);
                cloudButton.setAlpha(50);
                audioButtonView.setEnabled(false);
                audioButtonView.setAlpha(50);
                captureBtn.setEnabled(false);
                captureBtn.setAlpha(50);
                recordIcon.setEnabled(false);
                recordIcon.setAlpha(50);
                alarmIcon.setEnabled(false);
                alarmIcon.setAlpha(50);
                cameraIcon.setSelected(true);
                ivLock.setSelected(true);
                ivPtzLock.setEnabled(false);
                ivPtzLock.setAlpha(50);
                ivAudio.setEnabled(false);
                ivAudio.setAlpha(50);
                favoriteButton.setEnabled(false);
                favoriteButton.setAlpha(50);
                captureIcon.setEnabled(false);
                captureIcon.setAlpha(50);
                audioToggleView.setEnabled(false);
                audioToggleView.setAlpha(50);
                ivPlayAll.setEnabled(false);
                ivPlayAll.setAlpha(50);
                ivTalkback.setEnabled(false);
                ivTalkback.setAlpha(50);
                break;
            // Playback in another window: capture, record, alarm and play-all stay usable; PTZ,
            // audio, talk and favourites are greyed.
            case PLAYBACK_OTHER_WINDOW:
                menuSecondHome.setEnabled(false);
                ivLock.setEnabled(false);
                ivLock.setAlpha(50);
                favoriteButton2.setEnabled(false);
                favoriteButton2.setAlpha(50);
                ivRotate.setEnabled(false);
                ivRotate.setAlpha(50);
                cloudButton.setEnabled(false);
                cloudButton.setAlpha(50);
                ivCapture.setEnabled(true);
                ivCapture.setAlpha(255);
                captureBtn.setEnabled(true);
                captureBtn.setAlpha(255);
                recordIcon.setEnabled(true);
                recordIcon.setAlpha(255);
                alarmIcon.setEnabled(true);
                alarmIcon.setAlpha(255);
                cameraIcon.setSelected(false);
                ivLock.setSelected(false);
                ivPtzLock.setEnabled(false);
                ivPtzLock.setAlpha(50);
                ivPtzLock.setEnabled(false);
                ivPtzLock.setAlpha(50);
                ivAudio.setEnabled(false);
                ivAudio.setAlpha(50);
                favoriteButton.setEnabled(false);
                favoriteButton.setAlpha(50);
                captureIcon.setEnabled(false);
                captureIcon.setAlpha(50);
                ivPlayAll.setEnabled(true);
                ivPlayAll.setAlpha(255);
                ivTalkback.setEnabled(false);
                ivTalkback.setAlpha(50);
                break;
            // A push event view also locks the layout, live toggle and favourite switches, so the
            // user stays on the pushed channel.
            case PUSH_WINDOW:
                menuSecondHome.setEnabled(false);
                contentIconThree.setEnabled(false);
                contentIconThree.setAlpha(50);
                layoutSwitchButton.setEnabled(false);
                layoutSwitchButton.setAlpha(0.5f);
                liveToggleButton.setEnabled(false);
                liveToggleButton.setAlpha(0.5f);
                favoriteSwitch.setEnabled(false);
                favoriteSwitch.setAlpha(0.5f);
                ivLock.setEnabled(false);
                ivLock.setAlpha(50);
                favoriteButton2.setEnabled(false);
                favoriteButton2.setAlpha(50);
                ivRotate.setEnabled(false);
                ivRotate.setAlpha(50);
                cameraIcon.setEnabled(false);
                cameraIcon.setAlpha(50);
                ivLock.setEnabled(false);
                ivLock.setAlpha(50);
                ivAudio.setEnabled(false);
                ivAudio.setAlpha(50);
                favoriteButton.setEnabled(false);
                favoriteButton.setAlpha(50);
                ivTalkback.setEnabled(false);
                ivTalkback.setAlpha(50);
                break;
            default:
                break;
        }
    }

    private void sendPtzDirection(IWindowListener.Direction d, boolean b) {
        int index = playWindow.getSelectedWindowIndex();
        switch (d) {
            case Left:
                // The command codes are 0 up, 1 down, 2 left and 3 right, with ptzMode as the
                // speed. The diagonal codes 32 to 35 also send ptzMode as their second parameter.
                // ptzMode is cast to byte, so it must stay within 0..127 to keep its value.
                previewManager.ptzControl(index, 2, (byte) 0, (byte) ptzMode, b);
                break;
            case Right:
                previewManager.ptzControl(index, 3, (byte) 0, (byte) ptzMode, b);
                break;
            case Up:
                previewManager.ptzControl(index, 0, (byte) 0, (byte) ptzMode, b);
                break;
            case Down:
                previewManager.ptzControl(index, 1, (byte) 0, (byte) ptzMode, b);
                break;
            case Left_up:
                previewManager.ptzControl(index, 32, (byte) ptzMode, (byte) ptzMode, b);
                break;
            case Left_down:
                previewManager.ptzControl(index, 34, (byte) ptzMode, (byte) ptzMode, b);
                break;
            case Right_up:
                previewManager.ptzControl(index, 33, (byte) ptzMode, (byte) ptzMode, b);
                break;
            case Right_down:
                previewManager.ptzControl(index, 35, (byte) ptzMode, (byte) ptzMode, b);
                break;
            default:
                break;
        }
    }

    /**
     * On mobile data the action runs straight away only if the auto playback setting is on, with a
     * toast; otherwise a confirmation dialog is shown. On wifi, or with no network, it runs at
     * once.
     */
    private void runWithWifiCheck(Runnable nonwifiAction) {
        if (!NetworkUtils.isWifiOrNoNetwork(activity)) {
            GeneralPreferences preferences = GeneralPreferences.getInstance(activity);
            boolean isAuto = preferences.isAutoPlayback();
            if (!isAuto) {
                showNonWifiDialog(nonwifiAction);
            } else {
                showToastById(R.string.non_wifi_play_tip);
                nonwifiAction.run();
            }
        } else {
            nonwifiAction.run();
        }
    }

    private void openDeviceList(String from) {
        ArrayList<Integer> cloudIds = new ArrayList<Integer>();
        Map<Integer, Camera> cameraMap = playWindow.getAllCameras();
        for (Integer id : cameraMap.keySet()) {
            if (cameraMap.get(id) instanceof RTSPCamera) {
                RTSPCamera cam = (RTSPCamera) cameraMap.get(id);
                ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderLocator
                        .getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(cam.getSn(), cam.getChannelNum());
                if (channelEntity != null) {
                    // Cloud channel ids get 1000000 added, the same offset used for cloud device
                    // ids, so the device list can tell them apart from local channel ids.
                    cloudIds.add(channelEntity.getId() + 1000000);
                }
            } else {
                DirectBaseCamera cam = (DirectBaseCamera) cameraMap.get(id);
                if (Integer.parseInt(cam.loginParam.deviceID) >= 1000000) {
                    ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderLocator
                            .getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(cam.loginParam
                            .deviceSequence, cam.channel);
                    if (channelEntity != null) {
                        cloudIds.add(channelEntity.getId() + 1000000);
                    }
                } else {
                    ChannelInfo channelInfo = previewManager.isCloudCamera(cam);
                    if (channelInfo != null) {
                        cloudIds.add(channelInfo.getId());
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("type", from);
        intent.putExtra("source", "live");
        intent.putIntegerArrayListExtra("openChannels", cloudIds);
        intent.putExtra("mDeviceListIsRequest", MyApplication.getInstance().passwordChecked);
        intent.setClass(activity, DeviceListActivity.class);
        // Request code 120 identifies this result when the device list returns.
        startActivityForResult(intent, 120);
    }

    private void sendMessageWithBundle(int tag, Bundle bundle) {
        Message msg = handler.obtainMessage();
        msg.what = tag;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void handlePushEvent(Bundle arguments) {
        isPushEvent = arguments.getBoolean("isPushEvent", false);
        if (isPushEvent) {
            channelIndexes = arguments.getIntArray("linkChannelNums");
            pendingPath = arguments.getString("msg");
            // The push type defaults to 2; type 3 sets flagPending for later handling.
            int pushType = arguments.getInt("pushType", 2);
            if (pushType == 3) {
                flagPending = true;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!alarmBusy) {

                    }
                    if (isPushEvent) {
                        // Window 0's open button is hidden while a push event preview is shown.
                        playWindow.getWindowByPosition(0).hideOpenBtn();
                    }
                    handlePushInfo();
                }
            });
        }
    }
}
