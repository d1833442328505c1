package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.DirectBaseCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.ptz.PtzController;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow;
import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.commonmodule.widget.rudder.Rudder;
import com.mm.android.direct.commonmodule.widget.wheel.WheelController;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.params.TalkStartParam;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowComponent.FlashMode;
import com.mm.uc.IWindowListener;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.PlayWindow;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements OnClickListener, GroupSelector.GroupSelectListener,
        PreviewView, TalkCallback, CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler,
        CoaxialControlTask.ControlListener, VideoColorManager.Listener,
        ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener,
        ConfigEventDispatcher.ConfigEventListener, TalkManager.TalkListener {
    private boolean hasPtzConfig = false;
    private boolean hasZoomConfig = false;

    private LivePreviewManager previewManager;
    private boolean loginStarted = false;
    private boolean alarmMenuOpen = false;


    private boolean isMenuPinned = false;

    private IWindowListener.Direction lastDirection = Direction.Unkown_Value;

    private ImageView captureBtn;
    private ImageView focusMenuButton;
    private ImageView zoomMenuButton;
    private ImageView recordIcon;
    private ImageView audioIcon;
    private View rightMenuView;
    private View menuButton;
    private ImageView selectedButton;
    private ImageView autotrackButton;
    private ImageView cameraIcon;
    private ImageView splitIcon;

    private boolean isTalking = false;//语音对讲
    private boolean isFishEyeMode = false;
    private boolean isSingleWindow = false;
    private boolean windowMaximized = false;//窗口放大

    private ImageView focusButton;
    private ImageView snapshotIcon;
    private ImageView ivCapture;
    private RelativeLayout bottomLayout;
    private View settingMenu;
    private View streamMenu;
    private ImageView cloudButton;
    private PopupWindow favoritePopup;
    private PopupWindow popupWindow;
    private View extraPanel;
    private View colorPanel;
    private View favoriteMenu;
    private View adaptiveMenu;
    private View windowMenu;

    private AlarmPopWindow alarmPopWindow;
    private View anchorView;
    private PopupWindow morePopup;
    private PopupWindow ptzPopup;
    private RelativeLayout toolbarLayout;
    private RelativeLayout controlBar;
    private LinearLayout bottomBar;
    private ImageView captureButton;
    private View firstGuideTip;
    private SharedPreferences guidePrefs;
    private boolean isPortrait = true;
    private boolean isPtzActive = false;
    private LinearLayout menuBar;
    private View ptzControlMenu;
    private View addView;
    private View bottomPanel;
    private View ptzUpView;
    private View ptzDownView;
    private View ptzLeftView;
    private View ptzRightView;
    private Animation showAnimation;
    private Activity activity;
    private Rudder rudder;
    private View popupPanel;
    private Animation hideAnimation;
    private ImageView captureIcon;
    private PtzController zoomController;
    private PlayWindow playWindow;

    private View menuSecondHome;
    private View layoutSwitchButton;
    private PageTips pageTips;

    private int ptzWindowIndex = 0;

    /**
     * @Description:自动隐藏线程
     */
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            // Ticks once per second while hideTimerRunning is set. The bar is hidden only when the
            // count reaches exactly 5, so a reset of elapsedSeconds elsewhere restarts the
            // five-second wait.
            while (hideTimerRunning) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (elapsedSeconds == 5) {
                    // The view change is posted to the handler because this loop runs off the UI
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The toolbar auto-hides only in landscape. In portrait it stays
                            // visible even when the count hits 5.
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
     * 初始化云台菜单
     */
    private void initPtzMenu(View view) {
        addView = view.findViewById(R.id.menu_second_cloud);
        ptzControlMenu = View.inflate(activity, R.layout.ptz_control_menu, null);
        // The tag holds whether the menu is attached to the layout. It starts false so
        // addFocusControl/addZoomControl attach it once, and removePtzViews clears it on detach.
        ptzControlMenu.setTag(false);
        View ptzView = View.inflate(activity, R.layout.ptz_view, null);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The empty BitmapDrawable
        // background is what makes setOutsideTouchable dismiss the popup on outside taps on older
        // platforms.
        ptzPopup = new PopupWindow(ptzView, -1, -2);
        ptzPopup.setBackgroundDrawable(new BitmapDrawable());
        ptzPopup.setOutsideTouchable(true);
        View ptzViewId = view.findViewById(R.id.ptz_view_id);
        final WheelController wheel = new WheelController(activity, ptzViewId);
        ptzViewId.findViewById(R.id.conform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int winIndex = playWindow.getSelectedWindowIndex();
                // PTZ commands are sent only for a window whose stream is playing. Otherwise the
                // tap is ignored.
                if (!playWindow.isStreamPlayed(winIndex)) {
                    return;
                }
                previewManager.ptzControlAsync(winIndex, 10, (byte) 0x0,
                        (byte) wheel.getCurrentItem());
            }
        });
        rudder = (Rudder) view.findViewById(R.id.rudder);
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onRudderMove(int id, Direction direction) {
                if (direction == Direction.Unkown_Value) {
                    if (zoomController.isCloudDevice()) {
                        // On release (Unkown_Value) the direction being held is stopped, and
                        // lastDirection is cleared so the next press counts as a change.
                        zoomController.ptzMove(lastDirection, false);
                    } else {
                        sendPtzDirection(lastDirection, true);
                    }

                    lastDirection = Direction.Unkown_Value;
                } else if (direction != lastDirection) {
                    playWindow.notifyPTZEvent(ptzWindowIndex, direction);
                    if (zoomController.isCloudDevice()) {
                        zoomController.ptzMove(lastDirection, false);
                    } else {
                        sendPtzDirection(lastDirection, true);
                    }

                    lastDirection = direction;
                    // Cloud devices get only the stop call here; no start command is sent for them
                    // from this listener.
                    if (!zoomController.isCloudDevice()) {
                        sendPtzDirection(direction, false);
                    }
                }
            }
        });
        ptzUpView = (ImageView) view.findViewById(R.id.ptz_up);
        ptzDownView = (ImageView) view.findViewById(R.id.ptz_down);
        ptzLeftView = (ImageView) view.findViewById(R.id.ptz_left);
        ptzRightView = (ImageView) view.findViewById(R.id.ptz_right);
        ptzUpView.setOnTouchListener(new PtzDirectionTouchListener());
        ptzDownView.setOnTouchListener(new PtzDirectionTouchListener());
        ptzLeftView.setOnTouchListener(new PtzDirectionTouchListener());
        ptzRightView.setOnTouchListener(new PtzDirectionTouchListener());
        ((Button) addView.findViewById(R.id.cloud_ptz_zoom)).setOnClickListener(new PtzControlClickListener(
                ptzControlMenu, 1));

        ((Button) addView.findViewById(R.id.cloud_ptz_aperture)).setOnClickListener(new PtzControlClickListener(
                ptzControlMenu, 3));
        final View ptzLayout = addView.findViewById(R.id.ptz_layout);
        addView.findViewById(R.id.back_cloud).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzLayout.setVisibility(View.GONE);
            }
        });
        ((Button) addView.findViewById(R.id.cloud_ptz_ptz)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (zoomController.isCloudDevice()) {
                    // Cloud devices do not support the PTZ panel, so a toast is shown instead of
                    // opening it.
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                    return;
                }
                removePtzViews();
                if (isPortrait) {
                    ptzLayout.setVisibility(View.VISIBLE);
                } else {
                    // In landscape the panel opens as a popup lifted by the menu bar height, so it
                    // sits above the bar rather than over it.
                    ptzPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, menuBar.getHeight());
                }
            }
        });
        focusMenuButton = (ImageView) view.findViewById(R.id.menu_focus);
        focusMenuButton.setOnClickListener(this);
        zoomMenuButton = (ImageView) view.findViewById(R.id.menu_ptz_zoom);
        zoomMenuButton.setOnClickListener(this);
    }

    /**
     * 根据屏幕分屏情况 更新分屏单选按钮
     */
    private void updateSplitIcon() {
        // A single-cell page shows the four-split icon, the same as four cells. Any count other
        // than 1, 4, 9 or 16 leaves the icon unchanged.
        switch (playWindow.getPageCellNumber()) {
            case 1:
                splitIcon.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case 4:
                splitIcon.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case 9:
                splitIcon.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case 16:
                splitIcon.setImageResource(R.drawable.livepreview_window_sixteensplit);
                break;
        }
    }


    /* 显示放大、缩小按钮 */
    private void addZoomControl(View view) {
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        ImageView plus = (ImageView) view.findViewById(R.id.child_plus);
        ImageView minus = (ImageView) view.findViewById(R.id.child_minus);

        // The view is added to the play window's parent only when its tag says it is detached.
        // This avoids adding the same child twice, which would throw IllegalStateException.
        if (!(Boolean) view.getTag()) {
            int padding = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
            if (isPortrait) {
                // In portrait the bottom margin clears the cell margin. In landscape it clears the
                // menu bar, so the buttons stay above the bar.
                int margin = padding + LivePreviewManager.CELL_MARGIN_PX;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                params.setMargins(params.leftMargin, params.topMargin, padding, margin);
            } else {
                int margin = padding + menuBar.getHeight();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                params.setMargins(params.leftMargin, params.topMargin, padding, margin);
            }
            ((RelativeLayout) playWindow.getParent()).addView(view, params);
            view.setTag(true);
        }
        // The touch codes 4/5 (zoom) and 7/6 (focus) are passed to PtzTouchListener. Reusing the
        // same plus/minus views means the last add call decides which command they send.
        plus.setOnTouchListener(new PtzTouchListener(4));
        plus.setBackgroundResource(R.drawable.ptz_enlarge_big);
        minus.setOnTouchListener(new PtzTouchListener(5));
        minus.setBackgroundResource(R.drawable.ptz_enlarge_narrow);
    }

    /* 切换工具栏隐藏或显示 */
    private void toggleToolbar() {
        // Toggling applies only in landscape. In portrait the toolbar is always shown.
        if (isPortrait) {
            return;
        }

        if (controlBar.getVisibility() == View.VISIBLE) {
            controlBar.setVisibility(View.GONE);
            controlBar.startAnimation(hideAnimation);
            removePtzViews();

            // 隐藏自定义菜单需要停止隐藏计时线程
            stopAutoHideTimer();
            return;
        }

        controlBar.setVisibility(View.VISIBLE);
        controlBar.startAnimation(showAnimation);

        // The auto-hide timer starts only when the bottom panel is hidden, so the bar is not
        // hidden out from under an open panel.
        if (bottomPanel.getVisibility() == View.GONE) {
            startAutoHideTimer();
        }

        // While focus control is pinned, showing the bar again puts the focus buttons back, since
        // hiding the bar removed them.
        if (isMenuPinned) {
            addFocusControl(ptzControlMenu);
        }
    }

    /* 显示焦距 控制按钮 */
    private void addFocusControl(View view) {
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
        ImageView plus = (ImageView) view.findViewById(R.id.child_plus);
        ImageView minus = (ImageView) view.findViewById(R.id.child_minus);

        if (!(Boolean) view.getTag()) {
            int padding = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
            if (isPortrait) {
                int margin = padding + LivePreviewManager.CELL_MARGIN_PX;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                params.setMargins(params.leftMargin, params.topMargin, padding, margin);
            } else {
                int margin = padding + menuBar.getHeight();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                params.setMargins(params.leftMargin, params.topMargin, padding, margin);
            }
            ((RelativeLayout) playWindow.getParent()).addView(view, params);
            view.setTag(true);
        }
        plus.setOnTouchListener(new PtzTouchListener(7));
        plus.setBackgroundResource(R.drawable.ptz_focus_big);
        minus.setOnTouchListener(new PtzTouchListener(6));
        minus.setBackgroundResource(R.drawable.ptz_focus_narrow);
    }

    /* 隐藏所有弹出窗口 */
    private void dismissPopups() {
        dismissPopup(morePopup);
        dismissPopup(favoritePopup);
        dismissPopup(popupWindow);
        dismissPopup(ptzPopup);
        if (alarmPopWindow != null) {
            alarmPopWindow.dismissWindow();
        }
    }

    /**
     * @Description:显示二级菜单
     */
    private void selectMenuItem(View view) {
        // 再次点击直接弹出二级菜单
        if (rightMenuView.getVisibility() == View.VISIBLE) {
            resetPreviewState(true);
            menuSecondHome.setVisibility(View.VISIBLE);

            return;
        }

        // 显示二级菜单
        resetPreviewState(true);
        selectedButton = (ImageView) view;
        view.setSelected(true); // 视觉上需要一直选中
        rightMenuView.setVisibility(View.VISIBLE);
        rightMenuView.startAnimation(showAnimation);
    }

    /* 显示分页提示 */
    private void updatePageTips() {
        // getCurrentPage is zero-based. For example, page 0 of 3 is shown as 1/3. A single page
        // hides the tips.
        int pageIndex = playWindow.getCurrentPage() + 1;
        int pageCount = playWindow.getPageCount();
        pageTips.showPage(pageCount, pageIndex, isPortrait);

        if (pageCount == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            pageTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Description:开启或停止对讲
     */
    private void reconnectStream(View view) {
        int windowIndex = playWindow.getSelectedWindowIndex();
        // While talking, this call only starts the shutdown: it shows the wait dialog and calls
        // updateDoorCallState(true).
        if (isTalking) {
            showProgressDialog(R.string.common_msg_wait, false);
            updateDoorCallState(true);
        } else {
            if (previewManager.isSelectedStreamPlayed()) {
                showProgressDialog(R.string.common_msg_wait, false);
                previewManager.stopAudio();
                DirectBaseCamera baseCamera = (DirectBaseCamera) playWindow.getCamera(windowIndex);
                // ID 不小于 1000000 的为云账号下的设备
                if (Integer.parseInt(baseCamera.getLoginParam().getDeviceID()) >= 1000000) {
                    DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceNode = deviceDao.getDeviceById(Integer.parseInt(baseCamera.getLoginParam().getDeviceID()) - 1000000);
                    if (deviceNode != null) {
                        ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                        ChannelEntity channelNode = channelDao.getChannelBySNAndNum(deviceNode.getSN(), baseCamera.channel);
                        if (channelNode != null) {
                            String pwdEncrypto = ProviderLocator.getAccountProvider().getDecryptKey();
                            // The stored device password is AES-decrypted with the account key
                            // before the talk login uses it.
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(pwdEncrypto,
                                    deviceNode.getPassWord());
                            Device device = deviceNode.toDevice();
                            device.setPassWord(password);
                            TalkStartParam startParam = new TalkStartParam();
                            startParam.index = windowIndex;
                            startParam.loginDevice = device;
                            startParam.talkWithChannel = true;
                            startParam.targetId = String.valueOf(channelNode.getNum());
                            TalkManager.getInstance().startTalk(startParam);
                        }
                    }
                } else {
                    Device device = previewManager.getSelectedDevice();
                    ChannelInfo channel = previewManager.getSelectedChannelInfo();
                    if (device != null && channel != null) {
                        TalkStartParam startParam = new TalkStartParam();
                        startParam.index = windowIndex;
                        startParam.loginDevice = device;
                        startParam.talkWithChannel = true;
                        startParam.targetId = String.valueOf(channel.getNumber());
                        TalkManager.getInstance().startTalk(startParam);
                    }
                }

            }
        }
    }

    /**
     * @Description:全局全部隐藏
     */
    private void hideAllMenus() {
        extraPanel.setVisibility(View.GONE);
        settingMenu.setVisibility(View.GONE);
        streamMenu.setVisibility(View.GONE);
        windowMenu.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        adaptiveMenu.setVisibility(View.GONE);
        favoriteMenu.setVisibility(View.GONE);
        menuButton.setSelected(false);
        layoutSwitchButton.setSelected(false);
    }

    /**
     * @Description:鱼眼状态切换
     */
    private void onFishEyeClick(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }
        int windowIndex = playWindow.getSelectedWindowIndex();

        // 已经选中的，再次点击会直接重置, 回到之前的风格
        if (view.isSelected()) {
            hideSecondMenus();
            showMainMenu();
            stopFishEyeMode(true);
            return;
        }

        if (!playWindow.isStreamPlayed(windowIndex)) {
            return;
        }

        resetPreviewState(false);
        showMainMenu();
        // 发送开启鱼眼或者全景控制
        if (playWindow.enableFishEye(windowIndex)) {
            playWindow.setIdentity(windowIndex);
            playWindow.stopToolbarBtnFlash(windowIndex, 0, FlashMode.Normal);
            playWindow.disableEZoom(windowIndex);

            // 不是全屏模式，全屏播放鱼眼
            isFishEyeMode = true;
            // If more than one cell is shown, the window is maximized for fish-eye and
            // windowMaximized records this so it can be undone. With a single cell nothing is
            // resized.
            if (playWindow.getPageCellNumber() != 1) {
                isSingleWindow = false;
                windowMaximized = true;
                playWindow.maximizeWindow(windowIndex);
            } else {

                isSingleWindow = true;
            }

            view.setSelected(true);
            selectedButton = (ImageView) view;

            // The gesture guide stays visible until the "first_ptz_guesture1" preference is set to
            // false. It defaults to true.
            if (guidePrefs.getBoolean("first_ptz_guesture1", true)) {
                firstGuideTip.setVisibility(View.VISIBLE);
            } else {
                firstGuideTip.setVisibility(View.GONE);
            }
        }
    }

    // 隐藏掉云台相关的menu
    private void resetPtzMenu() {
        // The PTZ menus are torn down only while PTZ is active, so this is a no-op otherwise.
        if (!isPtzActive) {
            return;
        }

        removePtzViews();

        if (ptzPopup.isShowing()) {
            ptzPopup.dismiss();
        }
        if (!isPortrait) {
            restoreControlLayout();
        }
    }

    /**
     * Runs on a worker thread because the device lookup and the login block. All view changes go
     * through runOnUiThread.
     */
    private void loginCameraAsync(final View view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!previewManager.isSelectedStreamPlayed()) {
                    return;
                }

                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null) {
                    return;
                }
                // No login is started while the alarm menu is open or for a local camera.
                if (alarmMenuOpen) {
                    return;
                }

                if (previewManager.isSelectedLocalCamera()) {
                    return;
                }
                DirectBaseCamera baseCamera = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                if (baseCamera == null) {
                    return;
                }

                Device device;
                int deviceId = Integer.valueOf(baseCamera.loginParam.deviceID);
                if (deviceId >= 1000000) {
                    DeviceDao deviceDao = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceNode = deviceDao.getDeviceById(deviceId - 1000000);
                    if (deviceNode == null) {
                        return;
                    }
                    ChannelDao channelDao = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelNode = channelDao.getChannelBySNAndNum(baseCamera.loginParam.deviceSequence, baseCamera.channel);
                    if (channelNode == null) {
                        return;
                    }
                    String pwdEncrypto = ProviderLocator.getAccountProvider().getDecryptKey();
                    String password = Easy4IpComponentApi.instance().AesDecrypt256(pwdEncrypto, deviceNode.getPassWord());
                    device = deviceNode.toDevice();
                    device.setPassWord(password);
                } else {
                    DeviceDbManager deviceDB = DeviceDbManager.getInstance();
                    device = deviceDB.findDeviceById(deviceId);
                    // Local devices need both a DB record and a matching channel, or the login is
                    // skipped.
                    if (previewManager.findChannel(baseCamera) == null || device == null) {
                        return;
                    }
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetPreviewState(true);
                        showMainMenu();
                        showProgressDialog(R.string.common_msg_wait, false);
                    }
                });

                // This flag is set before the login call, so it is already true even if the login
                // returns a zero handle.
                loginStarted = true;
                LoginHandle loginHandle = loginDevice(device);
                // A handle of 0 means the login failed. Only the progress dialog is closed then,
                // and handleLoginResult is not called.
                if (loginHandle.handle != 0) {
                    // 保存登陆信息
                    handleLoginResult(loginHandle, baseCamera.channel);
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * 移除云台和焦距控制按钮
     */
    private void removePtzViews() {
        // Each view is removed only if its tag marks it as attached, and the tag is reset so it
        // can be attached again later.
        if ((Boolean) ptzControlMenu.getTag()) {
            bottomLayout.removeView(ptzControlMenu);
            ptzControlMenu.setTag(false);
        }
        if ((Boolean) popupPanel.getTag()) {
            bottomLayout.removeView(popupPanel);
            popupPanel.setTag(false);
        }
    }


    private void showPtzMenu(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }

        final int windowIndex = playWindow.getSelectedWindowIndex();
        // Tapping the same button again only unpins the focus control. Nothing is shown for a
        // window whose stream is not playing.
        if (selectedButton == view) {
            isMenuPinned = false;
        } else if (playWindow.isStreamPlayed(windowIndex)) {
            showProgressMessage(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The work is posted back to the handler because the view calls must run on
                    // the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // PTZ and fish-eye modes are stopped first so only one control mode
                            // owns the window.
                            stopPtzMode(false);
                            stopFishEyeMode(false);
                            // 显示焦距控制按钮
                            addFocusControl(ptzControlMenu);

                            // 设置焦距控制
                            playWindow.setIdentity(windowIndex);
                            playWindow.stopToolbarBtnFlash(windowIndex, 0, FlashMode.Normal);
                            playWindow.disableEZoom(windowIndex);

                            isMenuPinned = true;

                            // 不是全屏模式，全屏播放焦距控制界面
                            if (playWindow.getPageCellNumber() != 1) {
                                isSingleWindow = false;
                                windowMaximized = true;
                                playWindow.maximizeWindow(windowIndex);
                            } else {

                                isSingleWindow = true;
                            }

                            if (!hasPtzConfig && hasZoomConfig) {
                            }
                        }

                    });
                }
            }).start();
        }
    }
}
