package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.playcontrol.SwapColorWindowPolicy;
import com.mm.android.direct.commonmodule.widget.rudder.Rudder;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;
import com.mm.uc.IWindowListener;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener, FavoriteGroupAdapter.GroupSelectListener, PreviewView, com.mm.android.direct.cctv.preview.talk.TalkCallback, CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler, com.mm.buss.cctv.coaxial.CoaxialControlTask.ControlListener,
        com.mm.buss.cctv.videocolor.VideoColorManager.Listener, com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener, com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener, com.mm.buss.commonmodule.config.ConfigEventDispatcher.ConfigEventListener, com.mm.buss.commonmodule.talk.TalkManager.TalkListener {
    private  LinearLayout bottomBar;
    
    private RelativeLayout controlBar;
    
    private RelativeLayout previewLandscapeLayout;
    
    private View bottomPanel;
    
    private ImageView ivCapture;
    
    private View contentIconThree;
    
    private View contentViewTwo;
    
    private View bottomPanel2;
    
    private ImageView autoTrackButton;
    
    private ImageView smoothButton;
    
    private ImageView streamButton;
    
    private ImageView audioToggleView;
    
    private ImageView digitalZoomBtn;
    
    private ImageView favoriteButton;
    
    private ImageView soundButton;
    
    private ImageView imageAdjustButton;
    
    private ImageView alarmButton2;
    
    private ImageView pictureFlipButton;
    
    private ImageView talkButton;
    
    private ImageView adaptiveButton;
    
    private ImageView snapshotIcon;
    
    private ImageView recordIcon;
    
    private ImageView ivTalkback;
    
    private ImageView ivAudio;
    
    private ImageView ivPlayAll;
    
    private ImageView titleIcon;

    private ImageView headerIcon;

    private ImageView sideIcon;

    private PopupWindow popupWindow;

    private View layoutSwitchButton;

    private Device alarmDevice;

    private int alarmPage;

    private boolean flagBt = false;
    
    private boolean alarmPushEvent = false;
    
    private boolean flagRecording = false;
    
    private boolean backPressEnabled = false;
    
    private boolean flagFullscreen = false;
    
    private boolean isTalking = false;

    private boolean isRtspTalking = false;

    private int ptzWindowIndex = 0;

    private IWindowListener.Direction lastDirection = IWindowListener.Direction.Unkown_Value;

    private RelativeLayout bottomLayout;

    /** Play Window To Show Videos */
    private com.mm.uc.PlayWindow playWindow;

    private String capabilities;

    /**
     * Counts seconds while the hide timer runs and hides the landscape control bar after five seconds.
     */
    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            // The loop runs while hideTimerRunning stays true, ticking once per second. It stops
            // only when that flag is cleared elsewhere.
            while (hideTimerRunning) {
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The equality test fires only once per run, at the fifth tick. It does not fire
                // again unless elapsedSeconds is reset below 5.
                if (elapsedSeconds == 5) {
                    // View changes must run on the UI thread, so the hide is posted to the handler
                    // instead of running on this worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bar is hidden only in landscape, because by the time the post
                            // runs the orientation may have changed to portrait.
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
     * This field is static, so the last split chosen is shared by every instance of this fragment
     * until initPlayWindow resets it.
     */
    private static int defaultSplit = 4;

    private Rudder rudder;

    private LinearLayout bottomBar2;

    private View rotateMenuView;

    private LivePreviewManager previewManager;

    private Activity activity;

    private View ptzControlMenu;

    private com.mm.android.direct.cctv.preview.controller.TalkController zoomController;

    private String pendingPath = null;

    private RelativeLayout toolbarLayout;

    private ImageView contentIconOne;
    private List<ChannelGroup> channelList = new ArrayList<ChannelGroup>();
    private int[] channelIndexes;

    private void initPlayWindow(View view) {
        defaultSplit = 4;
        bottomLayout = (RelativeLayout) view.findViewById(R.id.playwindow_parent);
        playWindow = (com.mm.uc.PlayWindow) view.findViewById(R.id.playwindow);
        // The layout depends on the launch mode set in parseArguments. Alarm and push modes use
        // one window, except where channel indexes or a non-single wire alarm need four.
        if (flagBt) {
            if (channelIndexes != null && channelIndexes.length > 0) {
                playWindow.init(4, 4, 0);
            } else {
                playWindow.init(1, 1, 0);
                // Freeze mode keeps the single window layout fixed.
                playWindow.setFreezeMode(true);
            }
        } else if (alarmPushEvent){
            playWindow.init(1, 1, 0);
            playWindow.getWindowByPosition (0).hideOpenBtn();
        } else if (flagRecording){
            playWindow.init(1, 1, 0);
            playWindow.getWindowByPosition (0).hideOpenBtn();
        } else if (backPressEnabled){
            if(flagFullscreen){
                playWindow.init(1,1,0);
                playWindow.getWindowByPosition (0).hideOpenBtn();
                playWindow.setFreezeMode(true);
            }else{
                playWindow.init(4,4,0);
            }
        }else{
            // The default preview uses 16 windows, split by defaultSplit, which was just reset to
            // 4.
            playWindow.init(16, defaultSplit, 0);
        }
        playWindow.setWindowListener(previewManager);
        playWindow.setPlayerEventListener(previewManager);
        playWindow.setWindowPolicy(new SwapColorWindowPolicy());
        // Select the first cell so later calls to getSelectedWindowIndex have a defined window.
        playWindow.setCellSelected(0);
        previewManager.setPlayWindow(playWindow);
        previewManager.setHandler(handler);
        // Built after the window is initialised, because the controller is handed that play
        // window.
        zoomController = new com.mm.android.direct.cctv.preview.controller.TalkController(getActivity(), playWindow, this);
    }

    private void setRecordSelected(boolean flag) {
        recordIcon.setSelected(flag);
        ivPlayAll.setSelected(flag);
    }

    private void loadChannelGroups() {
        // Cleared first so that reloading replaces the groups instead of adding duplicates.
        channelList.clear();
        channelList.addAll(GroupDao.getInstance().listAll(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)));
    }

    private void initLandscapeMenu(View view) {
        previewLandscapeLayout = (RelativeLayout) view.findViewById(R.id.preview_landscape);

        bottomPanel = view.findViewById(R.id.normal_right_menu);
        controlBar = (RelativeLayout) view.findViewById(R.id.preview32_landscape);

        bottomBar2 = (LinearLayout) view.findViewById(R.id.preview32_land_menu);
        bottomPanel2 = view.findViewById(R.id.menu_hor_layout_cloud);
        ImageView menuHorFavoriteIcon = (ImageView) view.findViewById(R.id.menu_h_camera);
        menuHorFavoriteIcon.setOnClickListener(this);

        ivAudio = (ImageView) view.findViewById(R.id.menu_hor_window_mode);
        ivAudio.setOnClickListener(this);

        smoothButton = (ImageView) view.findViewById(R.id.menu_hor_smooth);
        smoothButton.setOnClickListener(this);

        pictureFlipButton = (ImageView) view.findViewById(R.id.menu_hor_picture_flip);
        pictureFlipButton.setOnClickListener(this);

        imageAdjustButton = (ImageView) view.findViewById(R.id.menu_hor_imageadjustment);
        imageAdjustButton.setOnClickListener(this);

        adaptiveButton = (ImageView) view.findViewById(R.id.menu_hor_adaptive);
        adaptiveButton.setOnClickListener(this);

        ivTalkback = (ImageView) view.findViewById(R.id.menu_hor_start);
        ivTalkback.setOnClickListener(this);

        streamButton = (ImageView) view.findViewById(R.id.menu_hor_stream);
        streamButton.setOnClickListener(this);

        ivCapture = (ImageView) view.findViewById(R.id.menu_hor_cloud);
        ivCapture.setOnClickListener(this);
        // Capabilities is matched as a substring, so it must be non-null before this menu is set
        // up. The PTZ button is shown only when "PTZ" appears in it.
        if (capabilities.contains("PTZ")) {
            ivCapture.setVisibility(View.VISIBLE);
        } else {
            ivCapture.setVisibility(View.GONE);
        }

        audioToggleView = (ImageView) view.findViewById(R.id.menu_hor_fisheye);
        audioToggleView.setOnClickListener(this);

        autoTrackButton = (ImageView) view.findViewById(R.id.menu_hor_autotrack);
        autoTrackButton.setOnClickListener(this);

        digitalZoomBtn = (ImageView) view.findViewById(R.id.menu_hor_rotate);
        digitalZoomBtn.setOnClickListener(this);
        favoriteButton = (ImageView) view.findViewById(R.id.menu_hor_favorite);
        favoriteButton.setOnClickListener(this);
        soundButton = (ImageView) view.findViewById(R.id.menu_hor_sound);
        soundButton.setSelected(false);
        soundButton.setOnClickListener(this);

        talkButton = (ImageView) view.findViewById(R.id.menu_h_talk);
        talkButton.setOnClickListener(this);

        alarmButton2 = (ImageView) view.findViewById(R.id.menu_hor_alarm);
        alarmButton2.setOnClickListener(this);
        // The alarm output button is shown only when the capability text contains "AlarmOut".
        if (capabilities.contains("AlarmOut")) {
            alarmButton2.setVisibility(View.VISIBLE);
        } else {
            alarmButton2.setVisibility(View.GONE);
        }

        ivPlayAll = (ImageView) view.findViewById(R.id.menu_h_record);
        ivPlayAll.setOnClickListener(this);

        contentIconThree = view.findViewById(R.id.menu_hor_ptz);
        contentIconThree.setOnClickListener(this);

        contentViewTwo = view.findViewById(R.id.menu_hor_focus);
        contentViewTwo.setOnClickListener(this);

        rudder = (Rudder) view.findViewById(R.id.hor_rudder);
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onRudder(int cmd, IWindowListener.Direction direction) {
                // Stop the previous direction before starting a new one; Unkown_Value means released
                if (direction == IWindowListener.Direction.Unkown_Value) {
                    // On release, the direction last held is stopped. Cloud devices use ptzMove
                    // with false; other devices use sendPtzDirection with true as the stop flag.
                    if (zoomController.isCloudDevice()) {
                        zoomController.ptzMove(lastDirection, false);
                    } else {
                        sendPtzDirection(lastDirection, true);
                    }
                    // Reset so the next press is treated as a new direction and not a repeat.
                    lastDirection = IWindowListener.Direction.Unkown_Value;
                } else if (direction != lastDirection) {
                    // Only a change of direction is handled, so repeated callbacks for a held
                    // direction send no extra commands.
                    playWindow.notifyPTZEvent(ptzWindowIndex, direction);
                    // The old direction is always stopped before the new one starts, so two moves
                    // are never active at once.
                    if (zoomController.isCloudDevice()) {
                        zoomController.ptzMove(lastDirection, false);
                    } else {
                        sendPtzDirection(lastDirection, true);
                    }
                    lastDirection = direction;
                    // Only non-cloud devices get an explicit start command here. Cloud devices are
                    // only stopped on change in this listener.
                    if (!zoomController.isCloudDevice()) {
                        sendPtzDirection(direction, false);
                    }
                }
            }
        });

        ImageView ptz_zoom = (ImageView) view.findViewById(R.id.menu_hor_ptz_zoom);
        ptz_zoom.setOnClickListener(new PtzControlClickListener(ptzControlMenu, 1));

        ImageView ptz_aperture = (ImageView) view.findViewById(R.id.menu_hor_ptz_aperture);
        ptz_aperture.setOnClickListener(new PtzControlClickListener(ptzControlMenu, 3));

        ImageView ptz_locate = (ImageView) view.findViewById(R.id.menu_hor_ptz_locate);
        ptz_locate.setOnClickListener(this);

        // Rotate Menu
        rotateMenuView = view.findViewById(R.id.menu_second_rotate_hor);
        LinearLayout hMirror = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_mirror);
        LinearLayout hFlip = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_flip);
        LinearLayout hRotateClockwise = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_clockwise);
        LinearLayout hRotateACW = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_anit_clockwise);
        LinearLayout hRotate180 = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_180);
        LinearLayout hReset = (LinearLayout) rotateMenuView.findViewById(R.id.rotate_reset);

        hReset.setOnClickListener(this);
        hMirror.setOnClickListener(this);
        hFlip.setOnClickListener(this);
        hRotateClockwise.setOnClickListener(this);
        hRotateACW.setOnClickListener(this);
        hRotate180.setOnClickListener(this);
    }

    private String currentDeviceId = null;
    private String callId = null;

    private void parseArguments() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            flagRecording = bundle.getBoolean("isPushAlarmBox", false);
            backPressEnabled = bundle.getBoolean("isPushWireAlarm", false);
            flagFullscreen = bundle.getBoolean("isWireAlarmSingle", false);
            alarmPushEvent = bundle.getBoolean("isAlarmBoxPushEvent",false);
            // Any alarm-box or wire-alarm launch uses the alarm box path and the passed device.
            // Only a normal launch registers this fragment as the activity's current fragment.
            if (flagRecording || alarmPushEvent || backPressEnabled) {
                previewManager.setAlarmBoxPath("alarmbox/");
                alarmDevice = (Device) bundle.getSerializable("alarm_device");
                alarmPage = bundle.getInt("alarm_page");
            } else {
                CCTVMainActivity.activeInstance.setCurrentFragment(this);
            }
            // Channel and push data are read after the mode flags, because the later steps depend
            // on them.
            loadChannelsFromBundle(bundle);
            handlePushEvent(bundle);
            handleAlarmPush(bundle);
        } else {
            CCTVMainActivity.activeInstance.setCurrentFragment(this);
        }
    }

    private void initFunctionMenus(View view) {
        toolbarLayout = (RelativeLayout) view.findViewById(R.id.parent_fuction_layout);

        ptzControlMenu = View.inflate(activity, R.layout.ptz_control_menu, null);
        // The tag holds the menu's shown state and starts as false, meaning hidden.
        ptzControlMenu.setTag(Boolean.valueOf(false));

        setupHomeMenu(view);
        initPtzMenu(view);
        setupRotateMenu(view);
        setupColorMenu(view);

        initStreamMenu(view);
        initSmoothMenu(view);
        initPictureFlipMenu(view);
        initImageAdjustMenu(view);
        initAdaptiveMenu(view);
        initLocationMenu(view);
        initFavoriteMenu(view);
        initWindowsMenu(view);
        initNetAdaptMenu(view);

        initRainbrushMenu(view);
        showFavoritePopup(view);
        initFlashlightMenu(view);
        initAlarmWindow();
        setupLightSoundButtons(view);
    }

    private void stopTalk(boolean determineStop) {
        if (isTalking) {
            // RTSP talk is stopped through the controller. Other talk is stopped through
            // TalkManager for the current device id.
            if (isRtspTalking) {
                zoomController.toggleTalk(true, null);
            } else {
                com.mm.params.TalkStopParam param = new com.mm.params.TalkStopParam();
                param.targetId = currentDeviceId;
                com.mm.buss.commonmodule.talk.TalkManager.getInstance().checkTalk(param);
            }
        }
    }

    private void playPushChannel() {
        LogHelper.d("pushReaPlay", "监视推送信息：" + pendingPath, null);
        // Push info fields are separated by "::": [1] device id, [2] channel, [3] type
        String[] pushInfo = pendingPath.split("::");
        final String sn = pushInfo[1];
        String channel = pushInfo[2];
        String type = pushInfo[3];
        if (type.equals("AlarmLocal")) {
            // Only "AlarmLocal" pushes are clamped. Other types use the pushed channel number as
            // it is.
            Device device = DeviceDbManager.getInstance().getDeviceById3(Integer.parseInt(sn));

            // Clamp the pushed channel to the last valid index of the device, so a channel beyond
            // the device's count plays the highest channel instead. For example, with 4 channels
            // and pushed channel 6, channel becomes "3".
            if (device.getChannelCount() - 1 < Integer.parseInt(channel)) {
                channel = (device.getChannelCount() - 1) + "";
            }// 判断通道是否越界
        }
        // When alarm support is reported, the push string must carry at least ten "::" fields,
        // because fields [8] and [9] are read here in addition to [1] to [3].
        if (isAlarmSupported()) {
            // The literal text "NULL" in field [8] means no target, so currentDeviceId is cleared
            // rather than set to that text.
            if ("NULL".equals(pushInfo[8])) {
                currentDeviceId = null;
            } else {
                currentDeviceId = pushInfo[8];
            }
            callId = pushInfo[9];
            LogHelper.d("door", "mTarget:" + currentDeviceId + ",mCallID:" + callId, null);
        }
        final ChannelInfo chInfo;
        // Ids from 1000000 up belong to devices kept in the cloud database
        if(Integer.parseInt(sn) >= 1000000) {
            // Strip the cloud offset to get the database row id. For example, sn 1000025 gives
            // device id 25.
            int id = Integer.parseInt(sn) - 1000000;
            DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(id);
            ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(),ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(channel));
            if(null != channelEntity)
                chInfo = channelEntity.toChannel();
            else
                chInfo = null;
        }else
            chInfo = ChannelManager.getInstance().getChannel(Integer.parseInt(sn), Integer.parseInt(channel));
        // A channel not found in either store is reported in the selected window with message code
        // 103, and nothing is played.
        if (null == chInfo) {
            String notExist = activity.getString(R.string.push_chn_not_exist);
            sendMessageWithObj(playWindow.getSelectedWindowIndex(), notExist, 103);
        } else {
            // Playback only starts through the Wi-Fi check, so the lookups below run inside the
            // callback and not at once.
            runWithWifiCheck(new Runnable() {
                @Override
                public void run() {
                    // With preset channel indexes, every listed channel of the pushed device is
                    // played together. Indexes with no matching channel are skipped, so the list
                    // can be shorter than channelIndexes.
                    if (null != channelIndexes && channelIndexes.length > 0) {
                        List<Integer> channels = new ArrayList<Integer>();
                        for (int i = 0; i < channelIndexes.length; i++) {
                            ChannelInfo info;
                            // Same cloud-or-local lookup as above, repeated for each index because
                            // sn is final and captured by the callback.
                            if(Integer.parseInt(sn) >= 1000000){
                                int id = Integer.parseInt(sn) - 1000000;
                                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(id);
                                ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(),ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), channelIndexes[i]);
                                if(null != channelEntity)
                                    info = channelEntity.toChannel();
                                else
                                    info = null;
                            }else
                                info = ChannelManager.getInstance().getChannel(Integer.parseInt(sn), channelIndexes[i]);
                            if (null != info) {
                                channels.add(info.getId());
                            }
                        }
                        previewManager.playChannelIds(channels);

                        // Windows after the last requested index, up to 4, are set to NONE so they
                        // show no stale content. For example, 2 indexes clear windows 2 and 3.
                        for (int i = channelIndexes.length; i < 4; i++) {
                            previewManager.applyWindowState(PlayWindowControl.WIN_STATES.NONE, i, null);
                        }
                    } else {
                        int id = chInfo.getId();
                        // A channel id of 1000000 or more marks a cloud channel. The offset is
                        // removed before the cloud channel table is queried.
                        if(id >= 1000000){
                            ChannelEntity channelEntity = ChannelDao.getInstance(activity,ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(id - 1000000);
                            if(null != channelEntity){
                                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                                // Devices whose platform value is 2 are played with both channel
                                // and device entities. All others are only added to the selected
                                // window.
                                if(deviceEntity.getDevPlatform() == 2)
                                    previewManager.playChannel(playWindow.getSelectedWindowIndex(),channelEntity,deviceEntity);
                                else
                                    previewManager.addChannelToWindow(playWindow.getSelectedWindowIndex(), channelEntity);
                            }
                        }else
                            previewManager.startSnapshotTimer(playWindow.getSelectedWindowIndex(), id);
                    }
                }
            });
        }

    }

    private void switchSplitMode(int id) {
        refreshControlState(true);

        stopFishEyeMode(false);
        // Picking the split already shown does nothing, so surfaces are not rebuilt needlessly.
        if (playWindow.getPageCellNumber() != id) {
            layoutSwitchButton.setTag(id);

            switch (id) {
                case 4:
                    ((ImageView) layoutSwitchButton).setImageResource(R.drawable.livepreview_window_foursplit);
                    ivAudio.setImageResource(R.drawable.livepreview_window_foursplit);
                    break;
                case 9:
                    ((ImageView) layoutSwitchButton).setImageResource(R.drawable.livepreview_window_ninesplit);
                    ivAudio.setImageResource(R.drawable.livepreview_window_ninesplit);
                    break;
                case 16:
                    ((ImageView) layoutSwitchButton).setImageResource(R.drawable.livepreview_window_sixteensplit);
                    ivAudio.setImageResource(R.drawable.livepreview_window_sixteensplit);
                    break;
                default:
                    break;
            }
            // Native surfaces for all 16 possible cells are released before the split changes,
            // because the new layout recreates them.
            for (int i = 0; i < 16; i++) {
                playWindow.getPlayerComponent().onSurfaceViewNativeWindowDestroy(i);
            }
            playWindow.setSplitMode(id);
            // Previews are saved before restart so restartRtspWindows can reopen them in the new
            // layout.
            previewManager.saveMemoryPreviews(true);

            // Window 0 reloads its record resource after the surfaces are rebuilt, so a running
            // recording keeps its state.
            if (playWindow.isRecording(0)) {
                playWindow.reLoadReocordResource(0);
            }
            // Stored before restarting, so the restart and later inits see the new split.
            defaultSplit = id;
            previewManager.restartRtspWindows(id, playWindow.getCurrentPage());
        }
    }

}
