package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.RTSPCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.color.VideoColorController;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.VideoSettingWidget;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.cctv.control.ControlTask.ControlListener;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener;
import com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener;
import com.mm.buss.commonmodule.config.ConfigEventTask.ConfigEventListener;
import com.mm.buss.commonmodule.talk.TalkTask.TalkListener;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

/**
 * Preview screen for live streams in a multi-window player. It also handles PTZ, image color,
 * network adaptation, record stream switching and the video setting popup. The listener interfaces
 * it implements are how it receives results.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener ,
        FavoriteGroupAdapter.GroupSelectListener ,
        PreviewView,
        TalkCallback,
        CCTVMainActivity.ExitCallback,
        CCTVMainActivity.KeyEventHandler,
        ControlListener,
        VideoColorManager.Listener,
        ProductionDefinitionListener,
        RainBrushListener,
        ConfigEventListener,
        TalkListener
{
    /**
     * Static handle to the fragment instance. Anything reading it must allow for null.
     */
    public static LivePreviewFragment instance = null;
    private ImageView adaptiveSetting;
    private View colorPanel = null;
    private View adaptiveMenu;
    private PopupWindow videoSettingPopup;
    private Animation hideAnimation;
    private ImageView talkImageView;
    private TalkController zoomController;
    private LivePreviewManager previewManager;
    private Activity activity;
    private RelativeLayout toolbarLayout;
    private PlayWindow playWindow;
    private PopupWindow popupWindow;
    private LinearLayout bottomBar;
    private RelativeLayout controlBar;
    private LinearLayout bottomBar2;
    /**
     * Indexed directly by the selected window index, so window indices must stay below 256. A null
     * slot means that window has no color controller, and color changes for it are ignored.
     */
    private VideoColorController[] cameraWindows = new VideoColorController[256];
    private boolean isPortrait = true;
    private boolean hideTimerRunning = false;
    /**
     * PTZ speed or step, sent as a byte with every pan, tilt, zoom, focus or aperture command.
     */
    private int ptzMode = 5;
    /**
     * Seconds counted by AutoHideThread. Setting it back to 0 restarts the auto-hide countdown.
     */
    private int elapsedSeconds = 0;

    // Adaptive Setting
    class NetAdaptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adaptive menu closes on every tap, even when nothing is applied afterwards.
            if (adaptiveMenu.getVisibility() == View.VISIBLE) {
                adaptiveMenu.setVisibility(View.GONE);
            }
            int windowIndex = playWindow.getSelectedWindowIndex();
            // A window with no playing stream has no policy to change.
            if (!playWindow.isStreamPlayed(windowIndex)) {
                return;
            }
            switch (v.getId()) {
                case R.id.horizontal_auto:
                case R.id.livepreview_normal_btn:
                    showProgressDialog(getActivity().getResources().getString(R.string.preview_netadapt_setting), false);
                    // setRealPlayPolicy blocks, so it runs off the UI thread. Its result is posted
                    // back as message 1004, which hides the progress dialog and reports the
                    // outcome.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The third argument picks the mode: 0 for this button pair, 2 and 1
                            // for the others. The selected index is read again inside the thread,
                            // so a window switch in between moves the change to the new window.
                            long msgObj = playWindow.getPlayerComponent().setRealPlayPolicy(playWindow.getSelectedWindowIndex(), 0xff, 0, 3000, 0L);
                            Message msg = handler.obtainMessage();
                            msg.what = 1004;
                            msg.obj = msgObj;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case R.id.horizontal_hd:
                case R.id.livepreview_time_btn:
                    showProgressDialog(getActivity().getResources().getString(R.string.preview_netadapt_setting), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long msgObj = playWindow.getPlayerComponent().setRealPlayPolicy(playWindow.getSelectedWindowIndex(), 0xff, 2, 3000, 0L);
                            Message msg = handler.obtainMessage();
                            msg.what = 1004;
                            msg.obj = msgObj;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case R.id.horizontal_sd:
                case R.id.livepreview_smooth_btn:
                    showProgressDialog(getActivity().getResources().getString(R.string.preview_netadapt_setting), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long msgObj = playWindow.getPlayerComponent().setRealPlayPolicy(playWindow.getSelectedWindowIndex(), 0xff, 1, 3000, 0L);
                            Message msg = handler.obtainMessage();
                            msg.what = 1004;
                            msg.obj = msgObj;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    }

    // Color Adjust Setting
    private class ColorAdjustClickListener implements View.OnClickListener{
        int colorType;
        boolean increase;
        public ColorAdjustClickListener(int colorType, boolean increase) {
            this.colorType = colorType;
            this.increase = increase;
        }

        @Override
        public void onClick(View view) {
            int windowIndex = playWindow.getSelectedWindowIndex();
            // Nothing happens without a color controller or a live stream. This check comes before
            // the progress dialog is shown.
            if (cameraWindows[windowIndex] == null || !playWindow.isStreamPlayed(windowIndex)){
                return;
            }
            showProgressDialog(R.string.common_msg_wait , false);

            // get color
            AV_CFG_VideoColor color = cameraWindows[windowIndex].getColor();
            switch (colorType){
                case 4:
                    // clampStep keeps each value inside the allowed range, so repeated taps at a
                    // limit leave it unchanged.
                    color.nBrightness = clampStep(color.nBrightness , increase);
                    break;
                case 5:
                    color.nContrast   = clampStep(color.nContrast   , increase);
                    break;
                case 6:
                    color.nHue        = clampStep(color.nHue        , increase);
                    break;
                case 7:
                    color.nSaturation = clampStep(color.nSaturation , increase);
                    break;
                case 8:
                    // Reset goes through setDefaultColor and returns early, so saveColor is
                    // skipped and the color panel stays open.
                    cameraWindows[windowIndex].setDefaultColor();
                    return;
                default:
                    break;
            }
            // Any colorType outside 4 to 8 still reaches here and saves the color unchanged.
            cameraWindows[windowIndex].saveColor();
            if(colorPanel !=null) colorPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStreamPlayed(final int win) {
        // Lock state is only changed on the UI thread, and only if the window that started is
        // still the one selected.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int curWin = playWindow.getSelectedWindowIndex();
                if (win == curWin) {
                    setLockState(true);
                }
            }
        });

        // The window number from the callback is not necessarily the index used for getCamera and
        // messages. toWindowIndex converts it.
        final int index = previewManager.toWindowIndex(win);
        if (playWindow.getCamera(index) instanceof RTSPCamera) {
            final RTSPCamera camera = (RTSPCamera) playWindow.getCamera(index);
            if (null != camera && null != activity) {
                // Cloud entries are looked up per account, keyed by the account user name.
                final DeviceEntity device = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn());
                if (null == device) {
                    sendMessageWithObj(index, getString(R.string.push_chn_not_exist), 103);
                    return;
                }
                ChannelEntity channel = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(camera.getSn(), camera.getChannelNum());
                if (null == channel) {
                    sendMessageWithObj(index, getString(R.string.push_chn_not_exist), 103);
                    return;
                }

                sendMessageWithObj(index, device.getDeviceName() +"-"+ channel.getName(), 1001);
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Channel info is only requested for devices whose platform value is 1 or
                        // more.
                        if (device.getDevPlatform() >= 1) {
                            previewManager.requestChannelInfo(index, camera.getSn(), camera.getChannelNum());
                        }
                    }
                });
            }
        } else {
            // Any camera that is not an RTSPCamera is treated as a DirectBaseCamera. A different
            // camera type here would throw a ClassCastException.
            final DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(index);
            if (null != camera) {
                // deviceID is a string. If it is not numeric, Integer.valueOf throws.
                int deviceId = Integer.valueOf(camera.loginParam.deviceID);
                // ids from 1000000 up are offset ids of cloud account devices
                if (deviceId >= 1000000) {
                    // Example: id 1000007 refers to cloud device id 7.
                    DeviceEntity device = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                    if (null == device) {
                        sendMessageWithObj(index, getString(R.string.push_chn_not_exist), 103);
                        return;
                    }
                    ChannelEntity channel = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getSN(), camera.channel);
                    if (null == channel) {
                        sendMessageWithObj(index, getString(R.string.push_chn_not_exist), 103);
                        return;
                    }
                    sendMessageWithObj(index, device.getDeviceName() + "-" + channel.getName(), 1001);

                } else {
                    // Local devices need both the channel info and the device record. If either is
                    // missing, message 103 is posted.
                    ChannelInfo channelInfo = previewManager.isCloudCamera(camera);
                    Device device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
                    if (channelInfo == null || device == null) {
                        sendMessageWithObj(index, getString(R.string.push_chn_not_exist), 103);
                        return;
                    }
                    sendMessageWithObj(index, device.getDeviceName() + "-" + channelInfo.getChannelName(), 1001);
                }
            }
        }
    }

    @Override
    public void onStreamStartRequest(int win) {
        // The window shows a progress state until onStreamPlayed arrives.
        LogHelper.d("LivePreviewFragment", "onStreamStartRequest:" + win, null);
        previewManager.setWindowState(PlayWindowControl.WIN_STATES.PROGRESS, win, null);
    }

    @Override
    public void onWindowSelected(int win) {
        LogHelper.d("LivePreviewFragment", "onWindowSelected:" + win, null);
        // The record menu mirrors whether the newly selected window is recording.
        setMenuSelected(playWindow.isRecording(win));
    }


    /**
     * While hideTimerRunning is true, counts seconds and hides the landscape control bar once the
     * count reaches exactly 5. It fires once per count. To hide again, the count must be set back
     * below 5, usually to 0, while the loop is still running. Setting hideTimerRunning to false
     * ends the thread.
     */
    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            while (hideTimerRunning) {
                // The count goes up before the sleep, so the hide runs about 5 seconds after the
                // last reset.
                elapsedSeconds++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Portrait keeps its control bar visible at all times.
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
     * Shows a floating plus/minus panel for zoom (type 1), focus (type 2) or aperture (type 3). It
     * binds each button to its PTZ command code. In the RTSP path, zoom codes 4 and 5 map to zoom
     * out and zoom in.
     */
    private class PtzControlClickListener implements View.OnClickListener {

        private int type;
        private ImageView plus;
        private ImageView minus;
        private int plusCode;
        private int minusCode;
        private int plusIcon;
        private int minusIcon;
        private View view;
        private RelativeLayout.LayoutParams layoutParams;

        public PtzControlClickListener(View view, int type) {
            this.view = view;
            plus = (ImageView) view.findViewById(R.id.child_plus);
            minus = (ImageView) view.findViewById(R.id.child_minus);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                       RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.bringToFront();
            this.type = type;

            switch (type) {
                case 1:
                    plusCode = 4;
                    minusCode = 5;
                    plusIcon = R.drawable.ptz_enlarge_big;
                    minusIcon = R.drawable.ptz_enlarge_narrow;
                    break;
                case 2:
                    plusCode = 7;
                    minusCode = 6;
                    plusIcon = R.drawable.ptz_focus_big;
                    minusIcon = R.drawable.ptz_focus_narrow;
                    break;
                case 3:
                    plusCode = 8;
                    minusCode = 9;
                    plusIcon = R.drawable.ptz_aperture_big;
                    minusIcon = R.drawable.ptz_aperture_narrow;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View arg0) {
            // Aperture is not offered in PaaS mode.
            if (zoomController.isPaasMode() && type == 3) {
                showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                return;
            }
            // The view's tag must hold a Boolean before the first click, or this unboxing throws.
            // True means the panel is already attached, which prevents a second addView of the
            // same view.
            if (!(Boolean) view.getTag()) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
                if (isPortrait) {
                    // In portrait the panel sits above the window cell margin. In landscape it
                    // sits above bottomBar2, whose height is only known after layout.
                    int padding = LivePreviewManager.CELL_MARGIN_PX + margin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                                                   layoutParams.topMargin,
                                                   margin,
                                                   padding);
                } else {
                    int padding = bottomBar2.getHeight() + margin;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                                                   layoutParams.topMargin,
                                                   margin,
                                                   padding);
                }
                ((RelativeLayout) playWindow.getParent()).addView(view, layoutParams);
                view.setTag(true);
            }

            // Listeners are rebound on every click, so one shared panel can switch between zoom,
            // focus and aperture.
            plus.setOnTouchListener(new PtzTouchListener(plusCode));
            plus.setBackgroundResource(plusIcon);

            minus.setOnTouchListener(new PtzTouchListener(minusCode));
            minus.setBackgroundResource(minusIcon);
        }
    }

    /**
     * Sends a start command on press and a stop command on release, cancel or outside. Without the
     * stop, the camera keeps moving. It returns false so the view still receives the touch events.
     */
    private class PtzTouchListener implements View.OnTouchListener {
        private int direction;
        public PtzTouchListener(int direction) {
            this.direction = direction;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int windowIndex = playWindow.getSelectedWindowIndex();

            if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
                // RTSP cameras only support zoom, done through the zoom controller. Any other code
                // shows a "not supported" toast, once for each touch event.
                if (direction == 4 || direction == 5) {
                    IWindowListener.ZoomType zoomType = IWindowListener.ZoomType.ZOOM_IN;
                    if (direction == 4) {
                        zoomType = IWindowListener.ZoomType.ZOOM_OUT;
                    } else if (direction == 5) {
                        zoomType = IWindowListener.ZoomType.ZOOM_IN;
                    }
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            zoomController.zoom(zoomType, false, true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            zoomController.zoom(zoomType, true, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                }
            } else {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        LogHelper.d("cloud", "ACTION_DOWN" , null);
                        // The last argument is false for start and true for stop. Move events send
                        // nothing.
                        previewManager.ptzControl(windowIndex, direction, (byte) 0,(byte) ptzMode, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        LogHelper.d("cloud", "ACTION_UP" , null);
                        previewManager.ptzControl(windowIndex, direction, (byte) 0,(byte) ptzMode, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogHelper.d("cloud", "ACTION_MOVE" , null);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Opens the video setting popup for the selected window's device and channel. Not available in
     * PaaS mode.
     */
    class VideoSettingClickListener implements View.OnClickListener {
        private int settingType;
        public VideoSettingClickListener(int settingType) {
            this.settingType = settingType;
        }
        @Override
        public void onClick(View v) {
            if(zoomController.isPaasMode()) {
                showErrorToastById(R.string.livepreview_function_paas_not_support, 0);
                return;
            }
            int windowIndex = playWindow.getSelectedWindowIndex();
            if (!playWindow.isStreamPlayed(windowIndex)) {
                return;
            }
            View view = videoSettingPopup.getContentView();
            // This assumes a DirectBaseCamera. PaaS mode is rejected above, which is what keeps
            // RTSP cameras out of this path.
            DirectBaseCamera camera = (DirectBaseCamera)playWindow.getCamera(playWindow.getSelectedWindowIndex());
            int deviceId = Integer.valueOf(camera.getLoginParam().deviceID);
            int channelId = camera.getChannel();
            Device device = null;
            if (deviceId >= 1000000) {
                // The device record must exist, since a null here throws. The stored cloud
                // password is decrypted with the account key before use.
                DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                String deviceToken =  Easy4IpComponentApi.instance().AesDecrypt256(ProviderLocator.getAccountProvider().getDecryptKey(), deviceEntity.getPassWord());
                device = deviceEntity.toDevice();
                device.setPassWord(deviceToken);
            } else {
                device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
            }
            // A negative channel means no channel, and nothing is shown.
            if (null == device || channelId < 0) return;

            final VideoSettingWidget widget = new VideoSettingWidget(activity, device, channelId, settingType, view);
            widget.setConfigListener(new VideoSettingWidget.ConfigListener() {
                @Override
                public void onSaveResult(int res) {
                    if (res == 0) {
                        showErrorToastById(R.string.common_msg_save_cfg_success, 20000);
                    } else if (res == -2147483623) {
                        showErrorToastById(R.string.common_msg_no_permission, 0);
                    } else {
                        showErrorToastById(R.string.common_msg_save_cfg_failed, 0);
                    }
                }

                @Override
                public void onGetResult(int res) {
                    if (res == -2147483623) {
                        showErrorToastById(R.string.common_msg_no_permission, 0);
                    } else {
                        showErrorToastById(R.string.common_msg_get_cfg_failed, 0);
                    }
                }
            });

            widget.loadConfig();
            int height = CommonUtils3.dpToPx(getContext(), 100.0F);
            videoSettingPopup.showAtLocation(playWindow, Gravity.CENTER, 0, -height);
            // Clearing the listener on dismiss stops toasts from a closed popup.
            videoSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    widget.setConfigListener(null);
                }
            });
        }
    }

    /**
     * Switches the selected window to streamType. If it is recording, the user must confirm, and
     * recording stops first.
     */
    class RecordStreamClickListener implements View.OnClickListener {
        private int streamType;
        public RecordStreamClickListener(int streamType) {
            this.streamType = streamType;
        }
        @Override
        public void onClick(final View v) {

            final int window = playWindow.getSelectedWindowIndex();
            if (!previewManager.isSelectedStreamPlayed()) {
                return;
            }

            if (previewManager.isSelectedRecording()) {
                if(zoomController.isPaasMode()) {
                    RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(window);
                    WindowCell windowCell = (WindowCell) playWindow.getFlag(window, "winCell");
                    // Choosing the stream type already in use is a no-op. In PaaS mode the type
                    // comes from the window cell flag, in other modes from the camera.
                    if (rtspCamera == null || windowCell.getStreamType() == streamType) {
                        return;
                    }

                }else{

                    DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(window);
                    if (null == camera || camera.getStreamType() == streamType) {
                        return;
                    }
                }

                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
                builder.setMessage(R.string.preview_recoding);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Recording is set to state 2 before the switch, so the recording
                                // never spans two stream types.
                                previewManager.setRecordState(window, 2);
                                switchStreamType(window, streamType, v);
                            }
                        });
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                switchStreamType(window, streamType, v);
            }
        }
    }

}
