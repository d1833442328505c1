package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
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
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.color.VideoColorController;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightOverlay;
import com.mm.android.direct.commonmodule.utility.ScreenUtils;
import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.commonmodule.widget.scrollview.HorizontalselectedView;
import com.mm.android.direct.commonmodule.widget.wheel.WheelSelector;
import com.mm.android.direct.commonmodule.widget.wheel.WheelView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Live preview screen: owns the play window, the landscape control bar and the second-level menus
 * (PTZ, stream, colour, rain brush, flashlight, favourites), and implements the listeners for the
 * tasks started from them.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
        FavoriteGroupAdapter.GroupSelectListener, PreviewView, PreviewTalkHelper.TalkCallback,
        CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler,
        CoaxialControlTask.ControlListener,
        VideoColorManager.Listener,
        ProductionDefinitionTask.ProductionDefinitionListener,
        RainBrushTask.RainBrushListener,
        ConfigEventDispatcher.ConfigEventListener,
        TalkManager.TalkListener {

    private LinearLayout controlBarLayout;
    private LinearLayout bottomBar2;
    private ImageView contentIconThree;
    private ImageView ivCapture;
    private LivePreviewManager mPreviewManager;
    private PlayWindow playWindow;
    private RelativeLayout headerLayout;
    private RelativeLayout toolbarLayout;
    private RelativeLayout controlBar;
    private View streamMenu;
    private ImageView menuIcon;
    private View subStreamView;
    private View mainStreamView;
    private RelativeLayout bottomBar;
    private ImageView snapshotIcon;
    private View pictureFlipMenu;
    private ImageView contentIconTwo;
    private View contentViewTwo;
    private View rotateMenuView;

    private ImageView selectedButton;           //缓存当前选中的菜单
    private View menuSecondPir;
    private ImageView captureIcon;

    private View menuSecondFlashlight;
    private View extraPanel;
    private View infoPanel;
    private View bottomPanel2;
    private View colorPanel;
    private ImageView focusButton;
    private View popupPanel;

    private VideoColorController[] cameraWindows = new VideoColorController[256];
    private HorizontalselectedView speedSelector;
    private RelativeLayout previewLandscapeLayout;
    private View rightMenuView;
    private View favoriteMenu;
    private View adaptiveMenu;
    private View brushPanel;
    private View colorLayout;
    private ImageView captureButton;
    private ImageView alarmButton;
    private ImageView alarmButton2;
    private ImageView cloudButton;
    private View windowsMenu;
    // 分屏按钮
    private View split4Button;
    private View split9Button;
    private View split16Button;
    private ImageView contentIconSix;
    private View infoView;
    private boolean isPortrait = true;

    private boolean alarmMenuOpen = false;
    private FlashlightOverlay flashlightController;
    private View ptzControlMenu;
    private View menuSecondHome;
    private View menuSecondRotate;
    private SharedPreferences.Editor prefsEditor;

    private List<ChannelGroup> channelList = new ArrayList<ChannelGroup>();
    private FavoriteGroupAdapter deviceAdapter;
    private PageTips pageTips;
    private PopupWindow streamSettingPopup;
    private View menuSecondSmooth;
    private View ptzGesture2Guide;
    private View ptzGesture3Guide;
    private View firstGuideTip;

    private Activity activity;


    /**
     * The guide tips form a chain: dismissing one records it in preferences and shows the next, so
     * each tip is shown only once.
     */
    private void initGuideTips() {
        firstGuideTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("first_ptz_guesture1", false);
                prefsEditor.commit();
                firstGuideTip.setVisibility(View.GONE);
                ptzGesture2Guide.setVisibility(View.VISIBLE);
            }
        });
        ptzGesture2Guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("first_ptz_guesture2", false);
                prefsEditor.commit();
                ptzGesture2Guide.setVisibility(View.GONE);
                ptzGesture3Guide.setVisibility(View.VISIBLE);
            }
        });
        ptzGesture3Guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putBoolean("first_ptz_guesture3", false);
                prefsEditor.commit();
                ptzGesture3Guide.setVisibility(View.GONE);
            }
        });
    }

    private PopupWindow popupWindow;

    private void initFlashlightMenu(View view) {
        menuSecondFlashlight = view.findViewById(R.id.menu_second_flashlight);
        flashlightController = new FlashlightOverlay(activity, menuSecondFlashlight, playWindow, ptzControlMenu);
        // Hiding the flashlight overlay returns to the main menu; a refresh ends the progress
        // dialog started for it.
        flashlightController.setListener(new FlashlightOverlay.OverlayListener() {
            @Override
            public void onHide() {
                hideSecondMenus();
                showMainMenu();
            }

            @Override
            public void onRefresh() {
                dismissProgressDialog();
            }
        });
    }

    private void initDeleteWindow() {
        View contentView = View.inflate(getActivity(), R.layout.preview_delete_window, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The content view is marked selected while the popup is shown; that mark is cleared on
        // dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.getContentView().setSelected(false);
            }
        });
    }

    /**
     * 平滑变倍菜单
     */
    private void initSmoothMenu(View view) {
        menuSecondSmooth = view.findViewById(R.id.menu_second_smooth);
        View horizontalZoom = view.findViewById(R.id.horizontal_zoom);
        View horizontalFocus = view.findViewById(R.id.horizontal_focusing);
        menuSecondSmooth.setOnClickListener(this);
        horizontalZoom.setOnClickListener(this);
        horizontalFocus.setOnClickListener(this);
    }

    private AlarmPopWindow alarmPopWindow;

    /**
     * 报警弹出窗口
     */
    private void initAlarmWindow() {
        alarmPopWindow = new AlarmPopWindow(activity);
        alarmPopWindow.setListener(new AlarmPopWindow.AlarmPopupListener() {
            @Override
            public void onLoadStart() {
                dismissProgressDialog();
            }

            @Override
            public void onDismissed() {
                // Closing the alarm popup clears both alarm buttons and restarts the auto-hide
                // timer that was paused while it was open.
                alarmMenuOpen = false;
                alarmButton.setSelected(false);
                alarmButton2.setSelected(false);
                startAutoHideTimer();
            }
        });
    }

    /**
     * 翻转菜单
     */
    private void initPictureFlipMenu(View view) {
        pictureFlipMenu = view.findViewById(R.id.menu_second_picture_flip);
        View mirror = view.findViewById(R.id.horizontal_mirror);//镜像
        View rotate180Degress = view.findViewById(R.id.horizontal_rotate_180degress);//180度旋转
        View rotate90Left = view.findViewById(R.id.horizontal_rotate_90left);//向左旋转90度
        View rotate90right = view.findViewById(R.id.horizontal_rotate_90right);//向右旋转90度
        View rotate180right = view.findViewById(R.id.horizontal_rotate_180right);//向右旋转180度

        pictureFlipMenu.setOnClickListener(this);
        mirror.setOnClickListener(this);
        rotate180Degress.setOnClickListener(this);
        rotate90Left.setOnClickListener(this);
        rotate90right.setOnClickListener(this);
        rotate180right.setOnClickListener(this);
    }

    /**
     * Loads the colour settings of the camera in the selected window, resolving its Device from
     * either the cloud or the local database.
     */
    private void reconnectSelectedWindow() {
        int window = playWindow.getSelectedWindowIndex();
        if (playWindow.isStreamPlayed(window)) {
            showProgressDialog(R.string.common_msg_wait, false);
            DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(window);
            Device device = null;
            // deviceID is a string in the login parameters; a non-numeric value makes parseInt
            // throw here, before the progress dialog shown above can be dismissed.
            int deviceId = Integer.parseInt(camera.loginParam.deviceID);
            // ID不小于1000000的设备存于云端数据库，减去偏移即为其数据库ID
            if (deviceId >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(activity,
                        ProviderLocator.getAccountCustomProvider().getUsername(3
                        )).getDeviceById(deviceId - 1000000);
                String cryerKey = ProviderLocator.getAccountProvider().getCryptKey();
                // The cloud entity stores the password encrypted with the account key, so it is
                // decrypted before building the Device that loadColor logs in with.
                String realPwd = Easy4IpComponentApi.instance().AesDecrypt256(cryerKey, deviceEntity.getPassWord());
                device = deviceEntity.toDevice();
                device.setPassWord(realPwd);
            } else {
                device = DeviceDbManager.getInstance().getDeviceById(deviceId);
            }
            // cameraWindows is indexed by play window, so the selected index must stay below 256.
            cameraWindows[window].loadColor(device, camera.channel);
        } else {
            // Nothing is playing in the selected window, so there is no colour to load and the
            // menu falls back to the main menu.
            hideSecondMenus();
            showMainMenu();
        }
    }

    /**
     * 画面调节主菜单
     */
    private void initImageAdjustMenu(View view) {
        extraPanel = view.findViewById(R.id.menu_second_imageadjustment);
        extraPanel.setOnClickListener(this);
        View brightness = view.findViewById(R.id.horizontal_brightness);
        View contrast = view.findViewById(R.id.horizontal_contrast);
        View saturation = view.findViewById(R.id.horizontal_saturation);
        View hue = view.findViewById(R.id.horizontal_imageadjustment);
        View defaultColor = view.findViewById(R.id.horizontal_default);

        // The numbers pick which colour property the shared popup adjusts: 4 brightness, 5
        // contrast, 6 hue, 7 saturation; 8 resets to the default.
        brightness.setOnClickListener(new AdjustPopupClickListener(popupPanel, 4));  //亮度
        contrast.setOnClickListener(new AdjustPopupClickListener(popupPanel, 5));    //对比度
        hue.setOnClickListener(new AdjustPopupClickListener(popupPanel, 6));         //色调
        saturation.setOnClickListener(new AdjustPopupClickListener(popupPanel, 7)); // 饱和度
        defaultColor.setOnClickListener(new ColorAdjustClickListener(8, false));     //默认
    }

    private void initAdaptiveMenu(View view) {
        adaptiveMenu = view.findViewById(R.id.menu_second_adaptive);
        adaptiveMenu.setOnClickListener(this);
        int[] ids = {R.id.horizontal_auto, R.id.horizontal_hd, R.id.horizontal_sd};
        for (int id : ids) {
            View item = view.findViewById(id);
            item.setOnClickListener(new NetAdaptClickListener());
        }
    }

    private void initLocationMenu(View view) {
        menuSecondRotate = view.findViewById(R.id.menu_second_location);
        menuSecondRotate.setOnClickListener(this);
        View btn_back = view.findViewById(R.id.back_cloud_hor);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuSecondRotate.setVisibility(View.GONE);
            }
        });
        View pzt_view_id = view.findViewById(R.id.ptz_view_id_hor);
        final WheelSelector wheelSelector = new WheelSelector(activity, pzt_view_id);
        View conform = pzt_view_id.findViewById(R.id.conform_hor);
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int windowId = playWindow.getSelectedWindowIndex();
                // The PTZ command sends the wheel position as a single byte, so only the first 256
                // wheel items can be told apart.
                if (playWindow.isStreamPlayed(windowId))
                    mPreviewManager.ptzControlAsync(windowId, 10, (byte) 0x00, (byte) wheelSelector.getCurrentItem());
            }
        });
    }

    private void initFavoriteMenu(View view) {
        favoriteMenu = view.findViewById(R.id.menu_second_fav);
        favoriteMenu.setOnClickListener(this);
        View addView = view.findViewById(android.support.v7.appcompat.R.id.add);
        addView.setOnClickListener(this);

        ListView listView = (ListView) view.findViewById(R.id.fav_list);
        deviceAdapter = new FavoriteGroupAdapter(activity, channelList, 1);
        deviceAdapter.setListener(this);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a camera in the selected window there is nothing to add to the group.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null) {
                    return;
                }
                List<Integer> channelIds = new ArrayList<Integer>();
                ProviderLocator.getAccountProvider().getCryptKey();
                // Three sources: RTSP cameras and direct cameras with an offset device ID resolve
                // through the cloud channel table; other direct cameras resolve through the local
                // channel info.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                    RTSPCamera camera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    ChannelEntity channelEntity = ChannelDao.getInstance(activity,
                            ProviderLocator.getAccountCustomProvider().getUsername(3
                            )).getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                    if (channelEntity != null) {
                        // Cloud channel IDs are stored with the same 1000000 offset used for
                        // device IDs, which keeps them apart from local channel IDs in the group.
                        channelIds.add(channelEntity.getId() + 1000000);
                    }
                } else {
                    DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    if (Integer.parseInt(camera.loginParam.deviceID) >= 1000000) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(activity,
                                ProviderLocator.getAccountCustomProvider().getUsername(3
                                )).getChannelBySNAndNum(camera.loginParam.deviceSequence, camera.channel);
                        if (channelEntity != null) {
                            channelIds.add(channelEntity.getId() + 1000000);
                        }
                    } else {
                        ChannelInfo cid = mPreviewManager.isCloudCamera(camera);
                        // A local camera with no matching channel record is not saved; the item
                        // click ends without a toast.
                        if (cid == null) {
                            return;
                        }
                        channelIds.add(cid.getId());
                    }
                }
                // position indexes channelList, the same list handed to the adapter, so both must
                // stay in step.
                ChannelGroup g = channelList.get(position);
                GroupDao.getInstance().saveChannels(g, channelIds, activity, ProviderLocator.getAccountCustomProvider().getUsername(3
                ));
                showErrorToastById(R.string.fav_channel_success, 20000);
                if (deviceAdapter != null) {
                    if (favoriteMenu == null) {
                        return;
                    }
                    // The list is only redrawn while the favourite menu is shown; a hidden menu
                    // picks the change up when it is next shown.
                    if (favoriteMenu.getVisibility() == View.VISIBLE) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Hides every second-level panel and, if a main menu button was selected, clears its selected
     * state and removes the PTZ overlays.
     */
    private void hideSecondMenus() {
        menuSecondHome.setVisibility(View.GONE);
        rightMenuView.setVisibility(View.GONE);
        streamMenu.setVisibility(View.GONE);
        windowsMenu.setVisibility(View.GONE);
        menuSecondPir.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        popupPanel.setVisibility(View.GONE);
        rotateMenuView.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        infoPanel.setVisibility(View.GONE);
        menuSecondFlashlight.setVisibility(View.GONE);
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            removePtzViews();
        }
    }

    private void initStreamMenu(View view) {
        streamMenu = view.findViewById(R.id.menu_second_stream);
        streamMenu.setOnClickListener(this);
        mainStreamView = streamMenu.findViewById(R.id.stream_hd);
        subStreamView = streamMenu.findViewById(R.id.stream_sd);
        View mainSettingBtn = streamMenu.findViewById(R.id.stream_hd_edit);
        View subSettingBtn = streamMenu.findViewById(R.id.stream_sd_edit);

        // 2 selects the main stream and 3 the sub stream, both for switching and for the settings
        // popup below.
        mainStreamView.setOnClickListener(new RecordStreamClickListener(2));
        subStreamView.setOnClickListener(new RecordStreamClickListener(3));

        View windowV = View.inflate(activity, R.layout.fream_setting, null);
        WheelView resolutionView = (WheelView) windowV.findViewById(R.id.wheel_resolution);
        WheelView freamRateView = (WheelView) windowV.findViewById(R.id.wheel_fream_rate);
        WheelView bitRateView = (WheelView) windowV.findViewById(R.id.wheel_bit_rate);

        resolutionView.setValuePaintColor(100);
        freamRateView.setValuePaintColor(100);
        bitRateView.setValuePaintColor(100);

        streamSettingPopup = new PopupWindow(
                windowV, ScreenUtils.dpToPx(getContext(), 300), ScreenUtils.dpToPx(getContext(), 120));
        streamSettingPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        streamSettingPopup.setBackgroundDrawable(new BitmapDrawable());

        mainSettingBtn.setOnClickListener(new VideoSettingClickListener(2));
        subSettingBtn.setOnClickListener(new VideoSettingClickListener(3));
    }

    /**
     * Clears the selected main menu button before showing the second-level home menu, so no button
     * stays highlighted.
     */
    private void showMainMenu() {
        clearSelectedMenu();
        if (menuSecondHome.getVisibility() != View.VISIBLE) {
            menuSecondHome.setVisibility(View.VISIBLE);
        }
    }

    private void initWindowsMenu(View view) {
        windowsMenu = view.findViewById(R.id.menu_second_windows);
        split4Button = view.findViewById(R.id.livepreview_foursplit_btn);
        split9Button = view.findViewById(R.id.livepreview_ninesplit_btn);
        split16Button = view.findViewById(R.id.livepreview_sixteensplit_btn);
        windowsMenu.setOnClickListener(this);
        split4Button.setOnClickListener(this);
        split9Button.setOnClickListener(this);
        split16Button.setOnClickListener(this);
    }

    private void clearSelectedMenu() {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            selectedButton = null;
        }
    }

    private void initNetAdaptMenu(View view) {
        menuSecondPir = view.findViewById(R.id.menu_second_netadapt);
        ImageView normalBtn = (ImageView) view.findViewById(R.id.livepreview_normal_btn);
        ImageView timeBtn = (ImageView) view.findViewById(R.id.livepreview_time_btn);
        ImageView smoothBtn = (ImageView) view.findViewById(R.id.livepreview_smooth_btn);
        normalBtn.setOnClickListener(new NetAdaptClickListener());
        timeBtn.setOnClickListener(new NetAdaptClickListener());
        smoothBtn.setOnClickListener(new NetAdaptClickListener());
    }

    /**
     * isPortrait describes the orientation being switched to: portrait restores the window and
     * normal controls, landscape goes full screen with only the play controls.
     */
    private void toggleFullScreen() {
        adjustPreviewSize(isPortrait);
        if (isPortrait) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            updateControlsVisibility();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(activity, 17));
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.livepreview_relativelayout);
            // -1 is RelativeLayout.TRUE for a verb-only rule.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.setMargins(0, ScreenUtils.dpToPx(activity, 0), 0, 2);
            pageTips.setLayoutParams(params);
            pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
            pageTips.setTextColor(Color.WHITE);
            pageTips.setTextSize(10);
            pageTips.bringToFront();
            hideAllMenus();
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showPlayOnlyControls();
            pageTips.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(activity, 17));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.setMargins(0, ScreenUtils.dpToPx(activity, 5), 0, 0);
            pageTips.setLayoutParams(params);
            pageTips.setTextColor(getResources().getColor(R.color.color_common_main_text));
            pageTips.setTextSize(12);
            pageTips.bringToFront();
            hideAllMenus();
            // The colour adjust popup is anchored to the portrait layout, so it is closed when
            // switching to landscape.
            popupPanel.setVisibility(View.GONE);
        }
        // The page tip text is refreshed after its layout changes, in either orientation.
        updatePageTips();
    }

    /**
     * 初始化雨刷菜单
     */
    private void initRainbrushMenu(View view) {
        brushPanel = view.findViewById(R.id.menu_second_rainbrush);
        ImageView alwaysOpen = (ImageView) brushPanel
                .findViewById(R.id.rainbrush_start);
        ImageView alwaysClose = (ImageView) brushPanel
                .findViewById(R.id.rainbrush_stop);
        ImageView short_open = (ImageView) brushPanel
                .findViewById(R.id.rainbrush_once);

        alwaysOpen.setOnClickListener(this);
        alwaysClose.setOnClickListener(this);
        short_open.setOnClickListener(this);

        // 雨刷时间选择，0s到255s
        speedSelector = (HorizontalselectedView) brushPanel.findViewById(R.id.horizontal_time_select);
        List<String> dataList = new ArrayList<String>();
        for (int i = 0; i < 256; i++) {
            dataList.add(i + "s");
        }
        speedSelector.setData(dataList);
    }

    private void showPlayOnlyControls() {
        toolbarLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);


        previewLandscapeLayout.setVisibility(View.VISIBLE);
        controlBar.bringToFront();
        controlBar.setVisibility(View.VISIBLE);

        updateSplitIcon();
        // A delete popup that is open is moved to follow the play window in the new layout.
        if (popupWindow.isShowing()) {
            popupWindow.update(playWindow, 0, -playWindow.getWidth(), -1, -2);
        }
        // In landscape the control bar hides itself after a short idle time, see AutoHideThread.
        startAutoHideTimer();
    }

    /**
     * Counts whole seconds while hideTimerRunning is set and hides the landscape control bar once
     * the count reaches exactly 5.
     */
    private class AutoHideThread extends Thread {
        @Override
        public void run() {
            while (hideTimerRunning) {
                // The count is raised before the sleep, so the bar is hidden about four seconds
                // after the count starts from 0.
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // Equality, not >=, so the hide is posted once per count; the count must be reset
                // to show the bar for another full interval.
                if (elapsedSeconds == 5) {
                    // View changes must run on the UI thread, so the hide is posted to the
                    // handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The orientation is checked again on the UI thread because the user
                            // may have returned to portrait during the wait.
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
}
