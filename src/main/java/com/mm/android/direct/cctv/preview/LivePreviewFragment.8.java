package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.alarm.box.PartDetailActivity;
import com.mm.android.direct.alarm.box.PartEditFragment;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.direct.cctv.color.VideoColorController;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.commonmodule.widget.scrollview.HorizontalselectedView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.PlayWindow;

@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements OnClickListener,
        PreviewGroupSelector.GroupSelectListener, PreviewView,
        com.mm.android.direct.cctv.preview.callback.TalkCallback,
        CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler,
        CoaxialControlTask.ControlListener, com.mm.buss.cctv.request.RequestTask.Listener,
        com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener,
        RainBrushTask.RainBrushListener,
        com.mm.buss.commonmodule.config.ConfigEventDispatcher.ConfigEventListener,
        com.mm.buss.commonmodule.talk.TalkTask.TalkListener
{
    /**
     * Saved together with alarmDevice so navigateBack can reopen the alarm box page this screen
     * was entered from.
     */
    private int alarmPage;// 标示从哪个alarm界面进来，以备返回的时候再回到什么界面去
    private Device alarmDevice;// 返回的时候用到
    private View liveToggleButton;
    private ImageView ivTalkback, ivLock;
    private ImageView favoriteButton2, captureMenuButton, recordIcon;
    private ImageView startButton, ptzZoomButton, focusButton;
    private ImageView playbackMenuButton, captureIcon, snapshotIcon;
    private ImageView cloudButton;
    private RelativeLayout headerLayout, toolbarLayout, bottomLayout,controlBarLayout;

    private LinearLayout bottomBar,bottomBar2;

    private View menuSecondHome;
    private View menuSecondRotate;
    private View menuSecondPir;

    private PlayWindow playWindow;
    private View selectedOption,popupPanel;
    private int functionLayoutHeight;

    private View smoothLayout,flipLayout,imageAdjustLayout,adaptiveLayout;
    private View smoothButton2,flipButton,imageAdjustButton2,adaptiveButton2;

    private ImageView brightnessButton;
    private ImageView saturationButton;
    private ImageView contrastButton;
    private ImageView hueButton;
    private ImageView lightButton;
    private ImageView soundButton2;

    private LivePreviewManager previewManager;
    private TalkController zoomController;
    private Activity activity;
    private View colorLayout;
    private PopupWindow netAdapterPopup;
    private HorizontalselectedView speedSelector;
    private PageTips pageTips;

    private BodyTabClickListener bodyTabClickListener = new BodyTabClickListener();
    private VideoColorController[] cameraWindows = new VideoColorController[256];

    /**
     * Background timer that hides the control bar after a few seconds with no reset of
     * elapsedSeconds.
     */
    private class AutoHideThread extends Thread
    {

        @Override
        public void run()
        {
            // The loop keeps counting past 5 until hideTimerRunning is cleared, so the hide is
            // posted only once, on the tick where the count equals 5. To restart the countdown,
            // elapsedSeconds must be reset, not the thread.
            while (hideTimerRunning)
            {
                // The counter increments before the sleep, so the hide runs about 4 to 5 seconds
                // after elapsedSeconds was last reset to 0.
                elapsedSeconds++;
                try
                {
                    sleep(1000L);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // 计满5秒后隐藏控制栏
                if (elapsedSeconds == 5)
                {

                    // View changes must run on the UI thread, so the hide is posted through the
                    // handler.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The bar auto-hides only in landscape; in portrait it stays visible.
                            if (!isPortrait)
                            {

                                controlBar.setVisibility(View.GONE);
                                controlBar.startAnimation(hideAnimation);

                            }

                        }
                    });

                }
            }
        }
    }


    private void setupHomeMenu(final View view)
    {
        menuSecondHome = view.findViewById(R.id.menu_second_home);
        ivLock = (ImageView) menuSecondHome.findViewById(R.id.home_memory_switch);
        ivLock.setOnClickListener(this);

        favoriteButton2 = (ImageView) menuSecondHome.findViewById(R.id.home_favorite);
        favoriteButton2.setOnClickListener(this);
        startButton = (ImageView) menuSecondHome.findViewById(R.id.home_start);
        startButton.setOnClickListener(this);

        playbackMenuButton = (ImageView)menuSecondHome.findViewById(R.id.home_menu_playback);
        playbackMenuButton.setOnClickListener(this);
        recordIcon = (ImageView)menuSecondHome.findViewById(R.id.home_menu_record);
        recordIcon.setOnClickListener(this);
        captureMenuButton = (ImageView)menuSecondHome.findViewById(R.id.home_menu_capture);
        captureMenuButton.setOnClickListener(this);

        pageTips = (PageTips) view.findViewById(R.id.preview_pageTips);
        updatePageTips();

        // 功能区布局完成后才能获取其大小
        menuSecondHome.post(new Runnable()
        {

            @Override
            public void run()
            {
                // The view has no height until layout runs, so reading it here would give 0. The
                // posted runnable runs after layout, so functionLayoutHeight stays 0 until then.
                functionLayoutHeight = view.findViewById(R.id.function_layout).getHeight();
            }
        });
    }

    /**
     * The live toggle and talkback buttons show the lock state through their selected flag.
     */
    private void setLockState(boolean locked)
    {
        liveToggleButton.setSelected(locked);
        ivTalkback.setSelected(locked);
    }

    /**
     * 动态改变功能区域高度
     */
    private void resizeBodyHeight()
    {
        // The toolbar takes whatever window height the header, bottom bar and control bar leave,
        // e.g. 1920 - 120 - 150 - 100 = 1550. This uses the fixed layout heights, so wrap_content
        // or match_parent (negative values) would skew the result.
        int headerHeight = headerLayout.getLayoutParams().height;

        int bottomHeight = bottomLayout.getLayoutParams().height;

        int controlBarHeight = controlBarLayout.getLayoutParams().height;
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        // Display.getHeight is deprecated but still returns the height in the current orientation,
        // so this must run again after rotation.
        int windowHeight = wm.getDefaultDisplay().getHeight();
        int height = windowHeight - headerHeight - bottomHeight - controlBarHeight ;

        RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams)toolbarLayout.getLayoutParams();

        rlp.height = height ;

        toolbarLayout.setLayoutParams(rlp);

    }

    // 按所选秒数对当前窗口的通道下发雨刷任务
    private void startTimedRecord(int windowIndex){

        // The progress dialog is shown before any check, so when the camera is null, the lookup
        // fails or no duration is selected, no task starts.
        this.showProgressDialog(R.string.common_msg_wait, false);

        int index = this.playWindow.getSelectedWindowIndex() ;
        DirectBaseCamera rtsp = (DirectBaseCamera) this.playWindow.getCamera(index) ;

        if (rtsp != null ){
            int deviceId = Integer.parseInt(rtsp.getLoginParam().getDeviceID());
            // 云端设备的ID从1000000开始
            if (deviceId >= 1000000){
                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(rtsp.getLoginParam().getDeviceID())-1000000);
                // The task only runs when the device exists and the camera's channel is also
                // stored for that device's SN.
                if (deviceEntity != null && ChannelDao.getInstance(activity, ProviderLocator.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), rtsp.channel) != null){
                    // The stored password is AES-256 encrypted, so it is decrypted with the app
                    // key before the Device is handed to the task.
                    String passWord = Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAppProvider().getAesKey(), deviceEntity.getPassWord());
                    Device device = deviceEntity.toDevice() ;
                    device.setPassWord(passWord);

                    if (speedSelector.getSelectedString() != null){

                        // The selector shows durations such as "10s"; stripping the "s" leaves the
                        // number of seconds. Integer.valueOf throws NumberFormatException if any
                        // other text remains.
                        new RainBrushTask(device, windowIndex, this, rtsp.channel, Integer.valueOf(speedSelector.getSelectedString().replace("s", ""))).execute();
                    }
                }
            } else {

                Device device = this.previewManager.getSelectedDevice() ;
                ChannelInfo channel = this.previewManager.getSelectedChannel();

                if (device != null && channel != null && speedSelector.getSelectedString() != null) {
                    new RainBrushTask(device, windowIndex, this, channel.getNumber(), Integer.valueOf(speedSelector.getSelectedString().replace("s", ""))).execute();
                }

            }
        }
    }

    /**
     * 设置旋转菜单的点击监听
     */
    private void setupRotateMenu(final View view)
    {
        menuSecondRotate = view.findViewById(R.id.menu_second_rotate);
        LinearLayout ivRotateMirror = (LinearLayout) menuSecondRotate.findViewById(R.id.rotate_mirror);
        LinearLayout ivRotateFlip = (LinearLayout) menuSecondRotate.findViewById(R.id.rotate_flip);
        LinearLayout ivRotateClockwise = (LinearLayout) menuSecondRotate.findViewById(R.id.rotate_clockwise);
        LinearLayout ivRotateAntiClockwise = (LinearLayout) menuSecondRotate
                .findViewById(R.id.rotate_anit_clockwise);
        LinearLayout ivRotate180 = (LinearLayout) menuSecondRotate.findViewById(R.id.rotate_180);
        LinearLayout ivRotateReset = (LinearLayout) menuSecondRotate.findViewById(R.id.rotate_reset);

        ivRotateReset.setOnClickListener(this);
        ivRotateMirror.setOnClickListener(this);
        ivRotateFlip.setOnClickListener(this);
        ivRotateClockwise.setOnClickListener(this);
        ivRotateAntiClockwise.setOnClickListener(this);
        ivRotate180.setOnClickListener(this);
    }

    /**
     * The return target depends on the hosting activity. For CCTVMainActivity, the alarm page and
     * device saved on entry are passed back so the alarm box reopens where it was. Any other host
     * does nothing.
     */
    private void navigateBack()
    {
        if (getActivity() instanceof CCTVMainActivity)
        {
            CCTVMainActivity main = (CCTVMainActivity) this.getActivity();
            AlarmBoxFragment frag = new AlarmBoxFragment();
            Bundle b = new Bundle();
            b.putInt("alarm_page", alarmPage);
            b.putSerializable("alarmBoxInfo", alarmDevice);
            frag.setArguments(b);
            main.replaceContentFragment(frag);
        }
        else if (getActivity() instanceof PartDetailActivity)
        {
            ((PartDetailActivity) getActivity()).showFragment(new PartEditFragment(), -1);
        }
        else if (getActivity() != null && getActivity() instanceof WiredPreviewActivity)
        {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);

        }
    }

    /**
     * 设置颜色调整相关控件、监听等
     */
    private void setupColorMenu(View view)
    {
        popupPanel = View.inflate(activity, R.layout.ptz_control_menu, null);
        // The tag starts as false and records the panel state for the adjust popups that share it.
        popupPanel.setTag(false);

        //* 颜色调整*//
        for (int i = 0; i < 256; i++)
        {
            VideoColorController cameraWindow = new VideoColorController();

            cameraWindows[i] = cameraWindow;
        }
        colorLayout = view.findViewById(R.id.color_layout);

        smoothButton2 = view.findViewById(R.id.livepreview_body_smooth);
        flipButton = view.findViewById(R.id.livepreview_body_picture_flip);
        imageAdjustButton2 = view.findViewById(R.id.livepreview_body_imageadjustment);
        adaptiveButton2 = view.findViewById(R.id.livepreview_body_adaptive);

        smoothButton2.setOnClickListener(this.bodyTabClickListener);
        flipButton.setOnClickListener(this.bodyTabClickListener);
        imageAdjustButton2.setOnClickListener(this.bodyTabClickListener);
        adaptiveButton2.setOnClickListener(this.bodyTabClickListener);


        smoothLayout = view.findViewById(R.id.smooth_layout);
        flipLayout = view.findViewById(R.id.flip_layout);
        imageAdjustLayout = view.findViewById(R.id.imageadjustment_layout);
        adaptiveLayout = view.findViewById(R.id.adaptive_layout);

        brightnessButton = ((ImageView) view.findViewById(R.id.color_bri));
        // Brightness, contrast, saturation and hue start at 50 and are kept in each button's tag.
        // The numbers 4, 5, 7 and 6 are the adjustment type codes sent to
        // AdjustPopupClickListener.
        brightnessButton.setTag(Integer.valueOf(50));
        brightnessButton.setOnClickListener(new AdjustPopupClickListener(popupPanel, 4));
        this.contrastButton = (ImageView) view.findViewById(R.id.color_con);
        this.contrastButton.setTag(Integer.valueOf(50));
        this.contrastButton.setOnClickListener(new AdjustPopupClickListener(popupPanel, 5));
        this.saturationButton = (ImageView) view.findViewById(R.id.color_sat);
        this.saturationButton.setTag(Integer.valueOf(50));
        this.saturationButton.setOnClickListener(new AdjustPopupClickListener(popupPanel, 7));
        this.hueButton = (ImageView) view.findViewById(R.id.color_hue);
        this.hueButton.setTag(Integer.valueOf(50));
        this.hueButton.setOnClickListener(new AdjustPopupClickListener(popupPanel, 6));
        ((ImageView) view.findViewById(R.id.color_resert)).setOnClickListener(new ColorAdjustClickListener(8, false));


        /*旋转*/
        {
            // The same rotate IDs are bound again from the whole view. If the rotate menu is
            // inside this view, findViewById returns the same views and the listener is just set
            // twice.
            LinearLayout ivRotateMirror = (LinearLayout) view.findViewById(R.id.rotate_mirror);
            LinearLayout ivRotateFlip = (LinearLayout) view.findViewById(R.id.rotate_flip);
            LinearLayout ivRotateClockwise = (LinearLayout) view.findViewById(R.id.rotate_clockwise);
            LinearLayout ivRotateAntiClockwise = (LinearLayout) view
                    .findViewById(R.id.rotate_anit_clockwise);
            LinearLayout ivRotate180 = (LinearLayout) view.findViewById(R.id.rotate_180);
            LinearLayout ivRotateReset = (LinearLayout) view.findViewById(R.id.rotate_reset);

            ivRotateReset.setOnClickListener(this);
            ivRotateMirror.setOnClickListener(this);
            ivRotateFlip.setOnClickListener(this);
            ivRotateClockwise.setOnClickListener(this);
            ivRotateAntiClockwise.setOnClickListener(this);
            ivRotate180.setOnClickListener(this);
        }
        /*云台*/
        {
            ptzZoomButton =(ImageView) view.findViewById(R.id.menu_ptz_zoom_s);
            focusButton = (ImageView) view.findViewById(R.id.menu_focus_s);

            ptzZoomButton.setOnClickListener(this);
            focusButton.setOnClickListener(this);
            // The smooth tab starts selected, and selectedOption must point at it so the first tab
            // switch can deselect it.
            smoothButton2.setSelected(true);
            selectedOption = smoothButton2;
            smoothLayout.setVisibility(View.VISIBLE);

        }

    }

    private void setupNetAdapterPopup()
    {
        View netPopupLayout = View.inflate(activity, R.layout.preview_choose_netadapt_layout, null);

        netAdapterPopup = new PopupWindow(netPopupLayout, this.getResources().getDimensionPixelOffset(
                R.dimen.popup_up_split_width), this.getResources().getDimensionPixelOffset(
                R.dimen.popup_up_split_height));
        // PopupWindow only closes on an outside touch when it has a background drawable, so an
        // empty one is set.
        netAdapterPopup.setBackgroundDrawable(new BitmapDrawable());
        netAdapterPopup.setOutsideTouchable(true);
        netAdapterPopup.setFocusable(true);

        ImageView normalImageView = (ImageView) netPopupLayout.findViewById(R.id.livepreview_normal_btn);
        normalImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                LivePreviewFragment.this.showProgressDialog(LivePreviewFragment.this.getActivity().getResources()
                        .getString(R.string.preview_netadapt_setting), false);
                // setRealPlayPolicy blocks, so it runs off the UI thread. The result goes back as
                // message 1004, which should dismiss the progress dialog.
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int curIndex = LivePreviewFragment.this.playWindow.getSelectedWindowIndex();
                        // All three buttons make the same call and differ only in the third
                        // argument: 0 here for normal, 2 for time and 1 for smooth.
                        long ret = LivePreviewFragment.this.playWindow.getPlayerComponent().setRealPlayPolicy(curIndex, 0xff,
                                0, 3000, 0);
                        Message msg = LivePreviewFragment.this.handler.obtainMessage();
                        msg.what = 1004;
                        msg.obj = ret;
                        LivePreviewFragment.this.handler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });

        ImageView timeImageView = (ImageView) netPopupLayout.findViewById(R.id.livepreview_time_btn);
        timeImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                LivePreviewFragment.this.showProgressDialog(LivePreviewFragment.this.getActivity().getResources()
                        .getString(R.string.preview_netadapt_setting), false);
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int curIndex = LivePreviewFragment.this.playWindow.getSelectedWindowIndex();
                        long ret = LivePreviewFragment.this.playWindow.getPlayerComponent().setRealPlayPolicy(curIndex, 0xff,
                                2, 3000, 0);
                        Message msg = LivePreviewFragment.this.handler.obtainMessage();
                        msg.what = 1004;
                        msg.obj = ret;
                        LivePreviewFragment.this.handler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });
        ImageView smoothImageView = (ImageView) netPopupLayout.findViewById(R.id.livepreview_smooth_btn);
        smoothImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                LivePreviewFragment.this.showProgressDialog(LivePreviewFragment.this.getActivity().getResources()
                        .getString(R.string.preview_netadapt_setting), false);
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int curIndex = LivePreviewFragment.this.playWindow.getSelectedWindowIndex();
                        long ret = LivePreviewFragment.this.playWindow.getPlayerComponent().setRealPlayPolicy(curIndex, 0xff,
                                1, 3000, 0);
                        Message msg = LivePreviewFragment.this.handler.obtainMessage();
                        msg.what = 1004;
                        msg.obj = ret;
                        LivePreviewFragment.this.handler.sendMessage(msg);
                    }
                });
                thread.start();
            }
        });

    }


    /**
     * 设置灯光和声音
     */
    private void setupLightSoundButtons(View view)
    {
        /*红外灯光声音*/
        menuSecondPir = view.findViewById(R.id.menu_second_pir);
        this.lightButton = (ImageView) view.findViewById(R.id.livepreview_light);
        this.soundButton2 = (ImageView) view.findViewById(R.id.livepreview_sound);

        lightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Both buttons do nothing, not even show the wait dialog, until zoomController is
                // set.
                if (zoomController != null)
                {
                    showProgressDialog(R.string.common_msg_wait, false);
                    ChannelInfo channelInfo;
                    Device device;
                    // Cloud RTSP cameras have no selected device in the preview manager, so the
                    // device and channel are looked up by camera SN in the local tables. Either
                    // lookup may return null.
                    if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                        RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());

                        ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderLocator.getAccountProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                        DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());
                        Device device1 = deviceEntity != null ? deviceEntity.toDevice() : null;

                        device = device1 ;
                        channelInfo = channelEntity != null ? channelEntity.toChannel() : null;
                    } else {
                        device = previewManager.getSelectedDevice();
                        channelInfo = previewManager.getSelectedChannel();
                    }
                    // Only a missing channel stops the task; the device may still be null when its
                    // SN is not stored.
                    if (channelInfo != null)
                    {
                        // The fourth argument picks the coaxial function: 0 for the light button,
                        // 1 for the sound button.
                        new CoaxialControlTask(device, zoomController.isCloudDevice(),
                                channelInfo.getNumber(), 0, true, LivePreviewFragment.this)
                                .execute();
                    }

                }
            }

        });

        soundButton2.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (zoomController != null)
                {
                    showProgressDialog(R.string.common_msg_wait, false);
                    ChannelInfo channelInfo;
                    Device device;
                    if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                        RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());

                        ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderLocator.getAccountProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                        DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());
                        Device device1 = deviceEntity != null ? deviceEntity.toDevice() : null;

                        device = device1 ;
                        channelInfo = channelEntity != null ? channelEntity.toChannel() : null;
                    } else {
                        device = previewManager.getSelectedDevice();
                        channelInfo = previewManager.getSelectedChannel();
                    }
                    if (channelInfo != null)
                    {
                        new CoaxialControlTask(device, zoomController.isCloudDevice(),
                                channelInfo.getNumber(), 1, true, LivePreviewFragment.this)
                                .execute();
                    }

                }
            }

        });

    }


}
