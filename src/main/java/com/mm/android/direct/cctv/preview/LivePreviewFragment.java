package com.mm.android.direct.cctv.preview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.company.NetSDK.NET_VKINFO;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.GroupDao;
import com.lorvirio.db.PreChannelDao;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartEditFragment;
import com.mm.android.direct.alarm.wired.activity.WiredPreviewActivity;
import com.mm.android.direct.cctv.color.VideoColorController;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.playcontrol.SwapColorWindowPolicy;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;


import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightOverlay;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.PushUtils;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialog;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.EncodeWheelPresenter;
import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.commonmodule.widget.rudder.Rudder;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.playmodule.views.scrollview.HorizontalselectedView;
import com.mm.android.direct.commonmodule.widget.wheel.WheelController;
import com.mm.android.direct.commonmodule.widget.wheel.WheelView;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.VkManager;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask.ProductionDefinitionListener;
import com.mm.buss.cctv.maintenance.ProductionDefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask.RainBrushListener;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.videocolor.SystemInfoTask;
import com.mm.buss.cctv.videocolor.VideoColorManager;
import com.mm.buss.commonmodule.config.ConfigEventDispatcher;
import com.mm.buss.commonmodule.login.LoginModule;
import com.mm.buss.commonmodule.playback.RecordFileQueryTask;
import com.mm.buss.commonmodule.talk.TalkManager;
import com.mm.buss.commonmodule.talk.TalkResult;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.params.TalkStartParam;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent.FlashMode;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
		FavoriteGroupAdapter.GroupSelectListener, PreviewView, TalkCallback,
		CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler,
		CoaxialControlTask.ControlListener, VideoColorManager.Listener,
		ProductionDefinitionTask.ProductionDefinitionListener, RainBrushTask.RainBrushListener,
		ConfigEventDispatcher.ConfigEventListener, TalkManager.TalkListener {



    private class AutoHideThread extends Thread {

        @Override
        public void run() {
            // Counts whole seconds while hideTimerRunning is true and this is still the current
            // timer thread. The control bar fades only once, at exactly the fifth tick. Resetting
            // elapsedSeconds to 0 restarts the five-second count without a new thread.
            while (hideTimerRunning && autoHideThread == this) {
                // 计时器+1
                elapsedSeconds++;
                try {
                    // 休眠1秒
                    sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                // The UI change is posted to the handler because views may only be touched on the
                // main thread. Only landscape hides the bar.
                if (elapsedSeconds == 5) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 如果非竖屏，进行渐隐动画的控件隐藏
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
	 * Static reference to the last constructed fragment; it outlives the view, so users must not
	 * assume its views are still attached.
	 */
	public static LivePreviewFragment instance = null;

	private static int defaultSplit = 4;

	private ImageView talkButton;

	private ImageView streamButton;

	private ImageView favoriteButton;

	private ImageView lightButton;

	private View colorLayout;

	private AlarmPopWindow alarmPopWindow;



	private Animation hideAnimation;

	private ImageView brightnessButton;

	private ImageView contrastButton;

	private ImageView saturationButton;

	private ImageView hueButton;

	private PageTips pageTips;

	private View colorPanel;

	private int[] channelIndexes;

	private Rudder rudder;

	private CFG_CAP_VIDEOINPUT_INFO_EX videoInputCaps;

	private ChooseAlertDialog chooseAlertDialog;

	private Animation showAnimation;

	private Thread autoHideThread;

	private LivePreviewManager previewManager;

	private Activity activity;

	private RelativeLayout toolbarLayout;

	private RelativeLayout headerLayout;

	private PlayWindow playWindow;

	private PopupWindow popupWindow;

	private RelativeLayout controlBarLayout;

	private RelativeLayout controlBar;

	private RelativeLayout previewLandscapeLayout;

	private boolean alarmPushEvent = false;

	private boolean isTalking = false;

	private boolean isPlaybackStarting = false;

	private int ptzMode = 5;

	private IWindowListener.Direction lastDirection = IWindowListener.Direction.Unkown_Value;

	/**
	 * Handler built with no looper argument, so it binds to the looper of the thread that creates
	 * the fragment and its messages run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Messages that arrive while the fragment is not visible are dropped entirely, and
			// super.handleMessage is skipped for them as well.
			if (LivePreviewFragment.this.isVisible()) {
				switch (message.what) {
					// Its window number and device name come from the Bundle, not from arg1 and
					// obj as in most other cases.
					case -2147483269: {
						// talk refused for lack of rights
						Bundle data = message.getData();
						int winIndex = data.getInt("num");
						String string = data.getString("textName");
						String s = LivePreviewFragment.this.getString(com.mm.android.direct.EasyViewerLitephone.R.string.common_msg_no_permission)
								+ " - " + string;
						LivePreviewFragment.this.previewManager.stopWindowStream(winIndex, s);
						LivePreviewFragment.this.previewManager.showRefresh(winIndex, s, -2147483269);
						LogHelper.i("info", "NET_ERROR_TALK_RIGHTLESS", null);
						// The help-back hint is shown only in one- and four-way split layouts; in
						// any other split the case stops after reporting the failure.
						if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
								&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
							break;
						}
						// getWindow(winIndex) is cast-free here but assumes winIndex is a valid window index
						// for the current split.
						LivePreviewFragment.this.playWindow.getWindow(winIndex).showHelpBack();
						break;
					}
					case 102: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						// Results for windows no longer active are ignored, so a late callback
						// cannot overwrite the state of a window that has since been reused or
						// closed.
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							// In PTZ mode digital zoom is disabled before PTZ is enabled, so the
							// two gesture modes are never on together for that window.
							if (LivePreviewFragment.this.isPtzActive) {
								LivePreviewFragment.this.playWindow.disableEZoom(arg1);
								LivePreviewFragment.this.playWindow.enablePTZ(arg1);
							}
							if (!LivePreviewFragment.this.flagFullscreen && LivePreviewFragment.this.alarmPushEvent) {}
						}
						break;
					}
					case 103: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.previewManager.showRefresh(arg1, obj, message.arg2);
							LogHelper.i("info", "MSG_PLAY_FAIL", null);
							if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
									&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
								break;
							}
							LivePreviewFragment.this.playWindow.getWindow(arg1).showHelpBack();
						}
						break;
					}
					case 105: {
						int winIndex = message.getData().getInt("num");
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(winIndex)) {
							String string = message.getData().getString("textName");
							int code = message.getData().getInt("code");
							LivePreviewFragment.this.previewManager.showRefresh(winIndex, string, code);
							LogHelper.i("info", "MSG_DISCONNECT", null);
							if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
									&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
								break;
							}
							LivePreviewFragment.this.playWindow.getWindow(winIndex).showHelpBack();
						}
						break;
					}
					case 106: {
						// snapshot finished: animate the thumbnail out of the selected window
						String flag = (String) LivePreviewFragment.this.playWindow.getFlag(LivePreviewFragment.this.ptzWindowIndex,
								"recordSnapshotPath");
						if (flag != null) {
							LivePreviewFragment.this.flagSnapshotPending = true;
							// getActivity() can be null once the fragment is detached; the
							// animation is then skipped, but snapshotTaken is still set.
							if (LivePreviewFragment.this.getActivity() != null) {
								CellWindow window = LivePreviewFragment.this.playWindow.getWindow(LivePreviewFragment.this.playWindow.getSelectedWindowIndex());
								ImageAnimUtils.showSnapshotAnim(LivePreviewFragment.this.getActivity(), flag,
										LivePreviewFragment.this.snapPicture, window.getX(), window.getY(),
										window.getWidth(), window.getHeight());
							}
						}
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						// Button index 2 on the window toolbar is the one whose flashing is
						// stopped when the snapshot finishes.
						LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(arg1, 2, IWindowComponent.FlashMode.Normal);
						if (obj != null) {
							LivePreviewFragment.this.showToast(obj);
						}
						break;
					}
					case 107: {
						Bundle data = message.getData();
						int winIndex = data.getInt("num");
						String string = data.getString("textName");
						String s = LivePreviewFragment.this.getString(com.mm.android.direct.EasyViewerLitephone.R.string.common_connect_failed)
								+ " - " + string;
						int code = data.getInt("code");
						LivePreviewFragment.this.previewManager.showRefresh(winIndex, s, code);
						LogHelper.i("info", "MSG_OTHER_PLAY_FAIL", null);
						if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
								&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
							break;
						}
						LivePreviewFragment.this.playWindow.getWindow(winIndex).showHelpBack();
						break;
					}
					case 108: {
						int arg1 = message.arg1;
						break;
					}
					case 109: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						// stopAsync runs before the active-window check, so the stream is stopped
						// even when the window is no longer active.
						LivePreviewFragment.this.playWindow.stopAsync(arg1);
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.previewManager.showRefresh(arg1, obj, message.arg2);
							if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
									&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
								break;
							}
							LivePreviewFragment.this.playWindow.getWindow(arg1).showHelpBack();
						}
						break;
					}
					case 110: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.previewManager.showRefresh(arg1, obj, message.arg2);
							if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
									&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
								break;
							}
							LivePreviewFragment.this.playWindow.getWindow(arg1).showHelpBack();
						}
						break;
					}
					case 113: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						// The window is stopped and then, if still active, put in the LOCK state
						// with the message text.
						LivePreviewFragment.this.playWindow.stopAsync(arg1);
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.previewManager.applyWindowState(PlayWindowControl.WIN_STATES.LOCK, arg1, obj);
						}
						break;
					}
					case 1001: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.previewManager.onWindowPlaying(arg1, obj);
						}
						break;
					}
					case 1002: {
						// instant playback started
						LivePreviewFragment.this.dismissProgressDialog();
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(arg1)) {
							LivePreviewFragment.this.playWindow.enableEZoom(arg1);
							LivePreviewFragment.this.previewManager.setPlaybackMode(arg1);
							// Clearing isPlaybackStarting here and in 1003 ends the
							// pending-playback state on both success and failure.
							LivePreviewFragment.this.isPlaybackStarting = false;
							LivePreviewFragment.this.updateWindowButtons(true, arg1);
							LivePreviewFragment.this.previewManager.onWindowPlaying(arg1, obj);
						}
						break;
					}
					case 1003: {
						// instant playback failed: fall back to live preview
						LivePreviewFragment.this.dismissProgressDialog();
						Bundle data = message.getData();
						int winIndex = data.getInt("num");
						String error = data.getString("error");
						String textName = data.getString("textName");
						int code = data.getInt("code");
						String text = error + " - " + textName;
						if (LivePreviewFragment.this.previewManager.isWindowVisibleOnPage(winIndex)) {
							LivePreviewFragment.this.previewManager.showRefresh(winIndex, text, code);
							LogHelper.i("info", "PLAYBACK_FAIL", null);
							// Same split rule as the other failure cases, written as a positive
							// test because more steps follow.
							if (LivePreviewFragment.this.playWindow.getSplitNumber() == 1
									|| LivePreviewFragment.this.playWindow.getSplitNumber() == 4) {
								LivePreviewFragment.this.playWindow.getWindow(winIndex).showHelpBack();
							}
							LivePreviewFragment.this.showErrorToast(error, 0);
							LivePreviewFragment.this.isPlaybackStarting = false;
							// After a failed instant playback the window is put back into live
							// preview.
							LivePreviewFragment.this.previewManager.exitPlayback(winIndex, true);
							LogHelper.d("playback",
									"\u5373\u65f6\u56de\u653e\u5931\u8d25\uff0c\u8df3\u8f6c\u5230\u76d1\u89c6----"
									+ text, null);
						}
						break;
					}
					case 1004:
						// result of the network adaptation setting
						LivePreviewFragment.this.dismissProgressDialog();
						// message.obj must be a Long; a zero value means success. Any other type
						// throws ClassCastException, and null throws NullPointerException.
						if (((Long) message.obj).longValue() == 0L) {
							// Success uses a 20000 duration and failure uses 0; both values go to
							// showTimedToast as given.
							LivePreviewFragment.this.showErrorToast(LivePreviewFragment.this.getActivity().getResources()
									.getString(com.mm.android.direct.EasyViewerLitephone.R.string.preview_netadapt_setting_succeed),
									20000);
							break;
						}
						LivePreviewFragment.this.showErrorToast(LivePreviewFragment.this.getActivity().getResources()
								.getString(com.mm.android.direct.EasyViewerLitephone.R.string.preview_netadapt_setting_failed),
								0);
						break;
					default:
						break;
				}
				// Called only inside the visibility check, so the base handler never sees messages
				// that arrive while the fragment is hidden.
				super.handleMessage(message);
			}
		}
	};



	public LivePreviewFragment() {
		Log.d("LivePreviewFragment", "LivePreviewFragment");
	}


	/**
	 * Restores the portrait layout. The header is shown only outside full screen and outside an
	 * alarm-push view.
	 */
	private void updateControlsVisibility() {
		if (!flagFullscreen && !alarmPushEvent) {
			headerLayout.setVisibility(View.VISIBLE);
		} else {
			headerLayout.setVisibility(View.GONE);
		}
		controlBarLayout.setVisibility(View.VISIBLE);
		toolbarLayout.setVisibility(View.VISIBLE);
		previewLandscapeLayout.setVisibility(View.GONE);
		controlBar.setVisibility(View.GONE);
		// An open popup is re-anchored to the header, since the header may have just changed
		// visibility; -1 is MATCH_PARENT width.
		if (popupWindow.isShowing()) {
			popupWindow.update(headerLayout, 0, 0, -1, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		hideSecondMenus();
		showMainMenu();
		// The auto-hide timer is stopped, so the control bar is not hidden again while this layout
		// is showing.
		stopAutoHideTimer();
		// In playback mode the window buttons are refreshed for the selected window so they
		// reflect playback rather than live state.
		if (previewManager.isPlayback()) {
			int curSelectedWindowIndex2 = playWindow.getSelectedWindowIndex();
			updateWindowButtons(previewManager.isPlayback(),
					curSelectedWindowIndex2);
		}
	}

    private boolean hasPtzConfig = false;

    private boolean hasZoomConfig = false;

    private boolean loginStarted = false;

    private boolean alarmMenuOpen = false;



    private boolean isMenuPinned = false;


    private ImageView captureBtn;

    private ImageView recordIcon;

    private View rightMenuView;

    private ImageView selectedButton;

    private ImageView autotrackButton;

    private ImageView cameraIcon;

    private boolean isSingleWindow = false;

    private boolean windowMaximized = false;

//窗口放大

    private ImageView focusButton;

    private ImageView snapshotIcon;

    private ImageView ivCapture;

    private RelativeLayout bottomLayout;

    private View streamMenu;

    private ImageView cloudButton;

    private PopupWindow favoritePopup;

    private View extraPanel;

    private View favoriteMenu;

    private View adaptiveMenu;

    private View anchorView;

    private PopupWindow ptzPopup;

    private LinearLayout bottomBar;

    private ImageView captureButton;

    private View firstGuideTip;

    private SharedPreferences guidePrefs;

    private boolean isPortrait = true;

    private boolean isPtzActive = false;

    private View ptzControlMenu;

    private View addView;

    private View bottomPanel;

    private View ptzUpView;

    private View ptzDownView;

    private View ptzLeftView;

    private View ptzRightView;

    private View popupPanel;

    private ImageView captureIcon;

    private TalkController zoomController;


    private View menuSecondHome;

    private View layoutSwitchButton;


    private int ptzWindowIndex = 0;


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
        ptzUpView.setOnTouchListener(new PtzTouchListener(0));
        ptzDownView.setOnTouchListener(new PtzTouchListener(1));
        ptzLeftView.setOnTouchListener(new PtzTouchListener(2));
        ptzRightView.setOnTouchListener(new PtzTouchListener(3));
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
                    ptzPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, bottomBar2.getHeight());
                }
            }
        });
        zoomModeIcon2 = (ImageView) view.findViewById(R.id.menu_focus);
        zoomModeIcon2.setOnClickListener(this);
        zoomModeIcon = (ImageView) view.findViewById(R.id.menu_ptz_zoom);
        zoomModeIcon.setOnClickListener(this);
    }


    /**
     * 根据屏幕分屏情况 更新分屏单选按钮
     */
    private void updateSplitIcon() {
        // A single-cell page shows the four-split icon, the same as four cells. Any count other
        // than 1, 4, 9 or 16 leaves the icon unchanged.
        switch (playWindow.getPageCellNumber()) {
            case 1:
                ivAudio.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case 4:
                ivAudio.setImageResource(R.drawable.livepreview_window_foursplit);
                break;
            case 9:
                ivAudio.setImageResource(R.drawable.livepreview_window_ninesplit);
                break;
            case 16:
                ivAudio.setImageResource(R.drawable.livepreview_window_sixteensplit);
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
                int margin = padding + bottomBar2.getHeight();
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
                int margin = padding + bottomBar2.getHeight();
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
        dismissPopup(videoSettingPopup);
        dismissPopup(favoritePopup);
        dismissPopup(popupWindow);
        dismissPopup(ptzPopup);
        if (alarmPopWindow != null) {
            alarmPopWindow.dismiss();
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
        // stopTalk(true).
        if (isTalking) {
            showProgressDialog(R.string.common_msg_wait, false);
            stopTalk(true);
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
                        } else {
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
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
        smoothMenu.setVisibility(View.GONE);
        streamMenu.setVisibility(View.GONE);
        pictureFlipMenu.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        adaptiveMenu.setVisibility(View.GONE);
        favoriteMenu.setVisibility(View.GONE);
        streamSwitch.setSelected(false);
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
            brushFlag = true;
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
                    if (previewManager.findChannelInfo(baseCamera) == null || device == null) {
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

    private LinearLayout bottomBar2;

    private View bottomPanel2;

    private ImageView alarmIcon;


    private boolean flagRecording = false;

    private boolean backPressEnabled = false;

    private ImageView talkIcon;

    private boolean hasPendingClose = false;


    private View infoPanel;

    private View brushPanel;


    private View liveToggleButton;


    private ImageView alarmButton;


    private ImageView canvasChangeButton;


    private ImageView pirButton;

    private ImageView ivTalkback;

    private boolean hideTimerRunning = false;

    private int functionLayoutHeight;


    private ImageView infoIcon;


    private ImageView audioButtonView;

    private View split16Button;

    private View split9Button;

    private View split4Button;

    private View menuSecondRotate;

    private View menuSecondPir;

    private View rotateMenuView;


    private boolean isAutoPlayEnabled = true;


    private int prePlaybackSeconds = 30;

    private int pendingChannelIndex = -1;


    private int elapsedSeconds = 0;


    /**
     * Leaving a sub-mode brings back the default bars, restarts the landscape auto-hide and drops
     * any PTZ views.
     */
    private void restoreControlLayout() {
        captureIcon.setSelected(false);
        startAutoHideTimer();
        bottomPanel2.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomBar2.setVisibility(View.VISIBLE);
        removePtzViews();
    }


    private void toggleWindowSelection(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }

        final int windowIndex = playWindow.getSelectedWindowIndex();
        // A second press on the selected button leaves PTZ mode, unpins the menu and restores the
        // normal bars.
        if (view.isSelected()) {
            isMenuPinned = false;
            view.setSelected(false);
            restoreControlLayout();
            stopPtzMode(true);
            return;
        }

        // PTZ can only be entered on a window whose stream is playing. Local cameras are excluded
        // above.
        if (!previewManager.isSelectedStreamPlayed()) {
            return;
        }

        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        // The work is posted back to the handler so the progress dialog can show before the PTZ
        // state is rebuilt on the UI thread. windowIndex is captured first, so a later selection
        // change does not affect it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        resetPreviewState(true);
                        dismissProgressDialog();
                        stopPtzMode(false);
                        addFocusControl(ptzControlMenu);
                        stopFishEyeMode(false);
                        playWindow.setIdentity(windowIndex);
                        playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
                        playWindow.disableEZoom(windowIndex);
                        isMenuPinned = true;

                        // With one cell per page the window is already full. With more cells the
                        // selected one is maximized, and windowMaximized records this for undoing.
                        if (playWindow.getPageCellNumber() == 1) {
                            isSingleWindow = true;
                        } else {
                            isSingleWindow = false;
                            windowMaximized = true;
                            playWindow.maximizeWindow(windowIndex);
                        }

                        view.setSelected(true);
                        selectedButton = (ImageView) view;
                        stopAutoHideTimer();
                    }
                });
            }
        }).start();
    }


    private void startAutoHideTimer() {
        if (!isPortrait) {
            elapsedSeconds = 0;
            hideTimerRunning = true;

            // Only one timer thread is started. A later call just resets the counter, and the
            // running thread picks up the new value.
            if (autoHideThread == null) {
                autoHideThread = new AutoHideThread();
                autoHideThread.start();
            }
        }
    }


    private void handleFirstPanelClick(View view) {
        if (previewManager.isSelectedLocalCamera() || !previewManager.isSelectedStreamPlayed()) {
            return;
        }

        if (this.selectedButton == view) {
            hideSecondMenus();
            showMainMenu();
        } else {
            resetPreviewState(true);
            this.selectedButton = (ImageView) view;
            view.setSelected(true);
            reconnectSelectedWindow();
            colorLayout.setVisibility(View.VISIBLE);
            colorLayout.startAnimation(showAnimation);
        }
    }


    /**
     * This only acts in landscape, matching startAutoHideTimer. In portrait the bar is never
     * hidden.
     */
    private void stopAutoHideTimer() {
        if (!isPortrait) {
            // 停止计时器，同时计时器清零
            hideTimerRunning = false;
            elapsedSeconds = 0;
            // 停止当前动画，同时控制栏显示
            controlBar.clearAnimation();
            // 关闭隐藏计时线程
            autoHideThread = null;
        }
    }


    private void handleSecondaryItemClick(View view) {
        if (previewManager.isSelectedLocalCamera()) {
            return;
        }

        if (this.selectedButton == view) {
            clearSelectedMenu();
        } else {
            if (!previewManager.isSelectedStreamPlayed()) {
                return;
            }

            resetPreviewState(true);
            showMainMenu();
            this.selectedButton = (ImageView) view;
            view.setSelected(true);
        }
        // The live and real-time playback toggle runs on both selecting and deselecting, using the
        // prePlaybackSeconds window, which is 30 by default.
        previewManager.toggleRealtimePlayback(prePlaybackSeconds);
    }


    private void resetHideAnimation() {
        if (!isPortrait) {
            hideAnimation.reset();
            // 计时器清空
            elapsedSeconds = 0;
        }
    }


    private void onPlayToggleClick(final View view) {
        if (!playWindow.isCameraExist(playWindow.getSelectedWindowIndex())) {
            return;
        }

        // When a stream is playing, this press stops it. Clearing the source with an empty string
        // also ends the fish-eye, PTZ and zoom modes that depend on the stream.
        if (previewManager.isSelectedStreamPlayed()) {
            previewManager.stopWindowStream(playWindow.getSelectedWindowIndex(), "");
            view.setSelected(!view.isSelected());
            stopFishEyeMode(false);
            stopPtzMode(false);
            stopZoomMode(false);
            return;
        }

        // While the window is still connecting, the press is ignored so a second play is not
        // started.
        if (playWindow.getWindow(playWindow.getSelectedWindowIndex()).isWaitProgressVisibility()) {
            return;
        }

        runWithWifiCheck(new Runnable() {

            @Override
            public void run() {
                // RTSP cameras are replayed from the stored device and channel entities, looked up
                // by serial. If either is missing, nothing plays, but the button state still
                // flips.
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                    final RTSPCamera rtspCamera = (RTSPCamera) playWindow
                            .getCamera(playWindow.getSelectedWindowIndex());
                    DeviceEntity ent = DeviceDao
                            .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                            .getDeviceBySN(rtspCamera.getSn());
                    if (ent != null) {
                        ChannelEntity channelEntity = ChannelDao
                                .getInstance(activity,
                                        ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                        if (channelEntity != null) {
                            previewManager.playChannel(playWindow.getSelectedWindowIndex(), channelEntity, ent);
                        }
                    }
                } else {
                    playWindow.playAsync(playWindow.getSelectedWindowIndex());
                }
                view.setSelected(!view.isSelected());
            }
        });
    }


    private void showAlarmPopup(View view) {
        // Only one alarm popup or dialog may be open at a time; alarmMenuOpen guards this and is
        // set once it shows.
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) == null || alarmMenuOpen) {
            return;
        }

        showProgressDialog(R.string.common_msg_get_cfg, false);
        view.setSelected(true);
        int deviceId = Integer
                .valueOf(((DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex())).loginParam.deviceID);
        alarmPopWindow.loadDevice(deviceId);
        alarmPopWindow.setDarkTheme(isPortrait);

        int width;
        int height;
        int offsetX = 0;
        int offsetY;
        // In portrait the popup spans the play window's width and sits above the function area
        // plus bottom bar. In landscape the width and height are swapped, and it is aligned to the
        // right edge. The negative Y offset lifts it up from the anchor.
        if (isPortrait) {
            width = playWindow.getWidth();
            height = functionLayoutHeight + bottomBar.getHeight();
            offsetY = controlBarLayout.getHeight() + height;
        } else {
            width = playWindow.getHeight();
            height = playWindow.getWidth();
            offsetX = playWindow.getWidth() - width;
            offsetY = bottomBar2.getHeight() + height;
        }

        alarmPopWindow.showPopup(anchorView, width, height, offsetX, -offsetY);
        stopAutoHideTimer();
        alarmMenuOpen = true;
    }


    private boolean isAlarmSupported() {
        return false;
    }


    private void toggleLayoutSwitch() {
        if (layoutSwitchButton.isSelected()) {
            extraPanel.setVisibility(View.GONE);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
        }

        layoutSwitchButton.setSelected(!layoutSwitchButton.isSelected());
        // The button's tag holds the current split count. Only 4, 9 and 16 select a matching
        // button.
        int layoutType = Integer.parseInt(layoutSwitchButton.getTag().toString());
        split4Button.setSelected(layoutType == 4);
        split9Button.setSelected(layoutType == 9);
        split16Button.setSelected(layoutType == 16);
        this.selectedButton = (ImageView) layoutSwitchButton;

        // If the second-level home menu is hidden, the menus are reset and the layout panel is
        // forced open instead of toggled.
        if (menuSecondHome.getVisibility() != View.VISIBLE) {
            resetPreviewState(true);
            extraPanel.setVisibility(View.VISIBLE);
            layoutSwitchButton.setSelected(true);
            menuSecondHome.setVisibility(View.VISIBLE);
        }

    }


    private void showSecondSubPanel(View view) {
        resetPreviewState(true);
        this.selectedButton = (ImageView) view;
        view.setSelected(true);
        menuSecondPir.setVisibility(View.VISIBLE);
        menuSecondPir.startAnimation(showAnimation);
    }


    private void startOneHourPlayback() {
        ChannelInfo lastChannel = null;
        Device searchDevice = null;
        PreviewWinCell setting = (PreviewWinCell) playWindow.getFlag(playWindow.getSelectedWindowIndex(), "winCell");

        int channelId = 0;
        // Talkable windows look up the channel from the camera itself. The RTSP serial, or else
        // the direct camera's sequence, takes priority over the stored window cell. Other windows
        // use the cell's channel id directly.
        if (zoomController.isTalkable()) {
            String deviceSn = null;
            int channelNum = 0;
            if (setting != null) {
                deviceSn = setting.getSn();
                channelNum = setting.getChannelNum();
                RTSPCamera rtspCamera;
                if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
                    rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
                    deviceSn = rtspCamera.getSn();
                    channelNum = rtspCamera.getChannelNum();
                } else if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof DirectBaseCamera) {
                    DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                            .getCamera(playWindow.getSelectedWindowIndex());
                    deviceSn = deviceCamera.getLoginParam().deviceSequence;
                    channelNum = deviceCamera.getChannel();
                }

                ChannelDao channelDao = ChannelDao.getInstance(activity,
                        ProviderLocator.getAccountCustomProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceSn, channelNum);
                if (channelEntity == null) {
                    // This is the fallback when the serial and number lookup fails. The stored
                    // window id has the 1000000 offset removed to get back the ChannelDao id, so
                    // 1000007 becomes 7.
                    channelEntity = channelDao.getChannelEntityById(setting.getStreamIndex() - 1000000);
                }

                if (channelEntity == null) {
                    return;
                }

                // Channel ids from ChannelDao are shifted by 1000000 so they do not collide with
                // ids from ChannelManager. Entity id 7 becomes 1000007, which is the value handed
                // to CCTVMainActivity.
                channelId = channelEntity.getId() + 1000000;
                lastChannel = channelEntity.toChannel();
                DeviceEntity de = DeviceDao.getInstance(activity,
                        ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getDeviceBySN(channelEntity.getDeviceSN());
                searchDevice = de.toDevice();
                searchDevice.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(
                        ProviderLocator.getAccountProvider().getAesKey(), searchDevice.getPassWord()));
            }
        } else if (setting != null) {
            channelId = setting.getStreamIndex();
            lastChannel = ChannelManager.getInstance().getChannelById(channelId);
            searchDevice = DeviceDbManager.getInstance().getDeviceByChannelId(channelId);
        }

        if (lastChannel == null || searchDevice == null) {
            return;
        }

        // 查询最近一小时的录像
        Date currentDate = new Date();
        // The query window is the last hour: 3600 * 1000 ms before now up to now. If "now" is
        // 10:30:00, the query covers 09:30:00 to 10:30:00.
        NET_TIME beginTime = TimeUtils.dateToNetTime(new Date(currentDate.getTime() - 3600 * 1000));
        NET_TIME endTime = TimeUtils.dateToNetTime(currentDate);
        showProgressDialog(R.string.common_msg_wait, false);
        final int temfChannelId = channelId;
        new RecordFileQueryTask(playWindow.getSelectedWindowIndex(), searchDevice, lastChannel, beginTime, endTime,
                -1, new RecordFileQueryTask.RecordQueryCallback() {

            @Override
            public void onRecordQueryReady(int id, int streamType, Device device, ChannelInfo channel,
                                           List<NET_RECORDFILE_INFO> tempQueryResult, int channelId, int recordFileType, boolean isEncrypted,
                                           String password, long fileCount) {
                // Activity起来之前，要判断Fragment是否还存在
                if (isAdded()) {
                    dismissProgressDialog();
                    // An empty result shows a "no record" toast instead of opening playback.
                    if (tempQueryResult.size() > 0) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), CCTVMainActivity.class);
                            intent.putExtra("playback_one_hour", true);

                            intent.putExtra("channel_id", temfChannelId);
                            startActivity(intent);
                        }
                    } else {
                        showToastById(R.string.pb_no_record);
                    }
                }
            }
        }, false, new CB_fAttachVK() {

            @Override
            public void invoke(long loginID, long attachID, int channelID, NET_VKINFO vkinfo) {
            }
        }).execute();
    }


    private void startDeviceTask(View view) {
        // If the brush panel is already open, this press closes it and returns to the home
        // sub-menu.
        if (brushPanel.getVisibility() == View.VISIBLE) {
            resetPreviewState(true);
            menuSecondHome.setVisibility(View.VISIBLE);
            return;
        }

        if (!previewManager.isSelectedStreamPlayed()) {
            return;
        }

        showProgressDialog(R.string.common_msg_wait, false);
        DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                .getCamera(playWindow.getSelectedWindowIndex());
        Device tempDevice = null;
        // A deviceID of 1000000 or more marks a DeviceDao entry whose real id is deviceID -
        // 1000000; 1000003 reads entity 3. Its stored password is AES-decrypted before the device
        // is used. Lower ids come from the preview manager.
        if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
            DeviceEntity de = DeviceDao
                    .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getDeviceById(Integer.parseInt(deviceCamera.loginParam.deviceID) - 1000000);
            String password = Easy4IpComponentApi.instance().AesDecrypt256(
                    ProviderLocator.getAccountProvider().getAesKey(), de.getPassWord());

            tempDevice = de.toDevice();
            tempDevice.setPassWord(password);
        } else {
            tempDevice = previewManager.getSelectedDevice();
        }

        new ProductionDefinitionTask(tempDevice, this, view).execute();
    }


    private void startRecordingOrSnapshot() {
        final int index = playWindow.getSelectedWindowIndex();
        if (playWindow.isStreamPlayed(index)) {
            final DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                    .getCamera(playWindow.getSelectedWindowIndex());

            // Same split as in the device task. Ids of 1000000 and up are DeviceDao entries stored
            // with the offset and an encrypted password. A key frame is requested off the UI
            // thread, because the login blocks, and the login is released straight after.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
                        DeviceEntity de = DeviceDao
                                .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                                .getDeviceById(Integer.parseInt(deviceCamera.loginParam.deviceID) - 1000000);
                        if (de != null) {
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(
                                    ProviderLocator.getAccountProvider().getAesKey(), de.getPassWord());

                            Device tempDevice = de.toDevice();
                            tempDevice.setPassWord(password);
                            INetSDK.MakeKeyFrame(LoginModule.getInstance().login(tempDevice).handle, deviceCamera.channel, 0);
                            LoginManager.instance().release(String.valueOf(de.toDevice().getId()));
                        }
                    } else {
                        Device curDevice = previewManager.getDeviceForWindow(index);
                        if (curDevice != null) {
                            INetSDK.MakeKeyFrame(LoginModule.getInstance().login(curDevice).handle, deviceCamera.channel, 0);
                            LoginManager.instance().release(String.valueOf(curDevice.getId()));
                        }
                    }
                }
            }).start();

            if (!playWindow.isRecording(index) && playWindow.isStreamPlayed(index)) {
                String strRecordPath;
                // Recordings made while an alarm push, the recording flag or back-press handling
                // is active go under the alarmbox folder. All others go to the plain video folder.
                if (alarmPushEvent || flagRecording || backPressEnabled) {
                    strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/video/";
                } else {
                    strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/video/";
                }
                previewManager.startRecord(index, strRecordPath, 2);
                long startRecordTime = System.currentTimeMillis();
                playWindow.addFlag(index, "startTime", startRecordTime);
            } else {
                if (playWindow.getFlag(index, "startTime") != null) {
                    long startRecordTime = (Long) playWindow.getFlag(index, "startTime");
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = currentTime - startRecordTime;
                    // A stop that comes less than 1000 ms after the start is ignored. This keeps a
                    // quick double tap from ending a recording that has barely begun. With no
                    // "startTime" flag, the stop goes ahead.
                    if (intervalTime < 1000) {
                        return;
                    }
                }
                previewManager.stopRecording(index, 2);
            }
        }
    }


    private void handlePrimaryPanelClick(View view) {
        if (previewManager.isSelectedLocalCamera() || !previewManager.isSelectedStreamPlayed()) {
            return;
        }

        if (this.selectedButton == view) {
            hideSecondMenus();
            showMainMenu();
        } else {
            resetPreviewState(true);
            this.selectedButton = (ImageView) view;
            view.setSelected(true);

            if (isPortrait) {
                menuSecondRotate.setVisibility(View.VISIBLE);
            } else {
                rotateMenuView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void toggleRecordingSnapshot() {
        int windowIndex = playWindow.getSelectedWindowIndex();
        if (!playWindow.isRecording(windowIndex) && playWindow.isStreamPlayed(windowIndex)) {
            String strRecordPath;
            if (alarmPushEvent || flagRecording || backPressEnabled) {
                strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/alarmbox/video/";
            } else {
                strRecordPath = StorageUtils.getExternalStoragePath() + "/snapshot/video/";
            }

            previewManager.startRecord(windowIndex, strRecordPath, 2);
            long startRecordTime = System.currentTimeMillis();
            playWindow.addFlag(windowIndex, "startTime", startRecordTime);
        } else {
            if (playWindow.getFlag(windowIndex, "startTime") != null) {
                long startRecordTime = (Long) playWindow.getFlag(windowIndex, "startTime");
                long currentTime = System.currentTimeMillis();
                long intervalTime = currentTime - startRecordTime;
                // Same rule as above: a stop within 1000 ms of the stored "startTime" is dropped.
                // Without a stored start, recording stops at once.
                if (intervalTime < 1000) {
                    return;
                }
            }
            previewManager.stopRecording(windowIndex, 2);
        }
    }


    private void startDeviceTalkActivity() {
        // The alarmMenuOpen flag blocks a second talk or dialog activity from being launched.
        // Request codes 122 and 5 identify which one returns.
        if (!alarmMenuOpen) {
            Intent intent = new Intent();
            intent.putExtra("talkId", pendingChannelIndex);
            intent.setClass(activity, DeviceTalkActivity.class);
            startActivityForResult(intent, 122);
            alarmMenuOpen = true;
        }
    }


    private void onTalkToggle() {
        if (previewManager.isSelectedStreamPlayed()) {
            // While a talk is active, a close is marked pending and the door-call state is
            // updated. Otherwise the talk on the selected window is stopped.
            if (isTalking) {
                hasPendingClose = true;
                stopTalk(true);
            } else {
                previewManager.toggleAudio(playWindow.getSelectedWindowIndex());
            }
        }
    }


    private void showInfoPanel() {
        removePtzViews();
        stopPtzMode(true);
        infoPanel.setVisibility(View.VISIBLE);
    }


    private void showPopupWindow() {
        loadChannelGroups();
        favoritePopup.showAtLocation(playWindow, Gravity.BOTTOM, 0, 0);
    }


    private void startDialogActivity() {
        int channelID = 0;
        if (playWindow.getCamera(playWindow.getSelectedWindowIndex()) instanceof RTSPCamera) {
            RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            ChannelEntity channelEntity = ChannelDao
                    .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                    .getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());

            if (channelEntity != null) {
                channelID = channelEntity.getId() + 1000000;
            }

        } else {
            DirectBaseCamera deviceCamera = (DirectBaseCamera) playWindow
                    .getCamera(playWindow.getSelectedWindowIndex());
            if (deviceCamera == null) {
                return;
            }
            if (Integer.parseInt(deviceCamera.loginParam.deviceID) >= 1000000) {
                ChannelEntity channelEntity = ChannelDao
                        .getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3))
                        .getChannelBySNAndNum(deviceCamera.loginParam.deviceSequence, deviceCamera.channel);
                if (channelEntity != null) {
                    channelID = channelEntity.getId() + 1000000;
                }
            } else {
                // Local devices take the channel id without the offset. Cloud and stored entries
                // use the entity id + 1000000.
                ChannelInfo tempChannel = previewManager.findChannelInfo(deviceCamera);
                if (tempChannel == null) {
                    return;
                }

                channelID = tempChannel.getId();
            }
        }

        if (!alarmMenuOpen) {
            Intent intent = new Intent();
            intent.putExtra("type", 5);
            intent.putExtra("channel_id", channelID);
            intent.setClass(activity, DialogActivity.class);
            startActivityForResult(intent, 5);
            alarmMenuOpen = true;
        }
    }


    private void resetSelectionState() {
        if (selectedButton != null) {
            this.selectedButton.setSelected(false);
        }

        menuSecondRotate.setVisibility(View.GONE);
        rotateMenuView.setVisibility(View.GONE);
        showMainMenu();
    }


    private void updateLiveButtonState() {
        // Portrait and landscape use different buttons to show whether the selected stream is
        // playing.
        if (isPortrait) {
            liveToggleButton.setSelected(previewManager.isSelectedStreamPlayed());
        } else {
            ivTalkback.setSelected(previewManager.isSelectedStreamPlayed());
        }
    }


    private void autoPlayChannels() {
        if (!isAutoPlayEnabled) {
            return;
        }

        // On the first run where a remembered channel set exists, the user is asked once, through
        // a dialog, instead of playing at once. The flag is cleared so this is not asked again.
        boolean firstSetMemoryPlay = GeneralPreferences.getInstance(activity).isFirstSetMemoryPlay();
        if (firstSetMemoryPlay && PreChannelDao.getInstance().loadPreChannel() != null) {
            GeneralPreferences.getInstance(activity).setFirstSetMemoryPlay(false);
            showMemoryPlaybackDialog();
            return;
        }

        // If memory play is enabled, the remembered preview is restored only after the Wi-Fi check
        // passes.
        if (GeneralPreferences.getInstance(activity).isMemoryPlay()) {
            runWithWifiCheck(new Runnable() {

                @Override
                public void run() {
                    Log.d("LivePreviewFragment", "playAllTypeChannels end: " + System.currentTimeMillis());
                    showProgressDialog(getString(R.string.common_msg_wait), false);
                    previewManager.restoreMemoryPreview();
                }
            });
        }
    }

    private ImageView ivAudio;

    private ImageView ivPlayAll;

    private ImageView ivLock;

    private ImageView favoriteButton2;

    private ImageView ivRotate;

    private View favoriteSwitch;

    private int currentMode;

    private View mainStreamView;

    private View subStreamView;

    private ImageView ivPtzLock;

    private ImageView audioToggleView;

    private View bottomBarView;

    private ImageView contentIconThree;

    private String pendingPath = null;

    private boolean alarmBusy = false;


    private int cachedWidth = 0;


    private boolean flagPending = false;


    private enum MenuMode {
        NORMAL, PLAYBACK_WINDOW, PLAYBACK_OTHER_WINDOW, PUSH_WINDOW
    };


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
            cachedWidth -= (CommonUtils3.dpToPx(activity, 82f) / 2);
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
        initSwitchButtons(v);
        initPlayWindow(v);
        initDeleteWindow();
        initMenuViews(v);
        initFunctionMenus(v);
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
            ConfigEventDispatcher.getInstance().startTaskWithContext(getActivity(), device2, 1302, camera.channel,
                    info);
        } else {
            hideSecondMenus();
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
            hideSecondMenus();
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
            if (!autoTrackRuleFound && INetSDK.GetLastError() == 0) {
                showErrorToastById(R.string.auto_track_setting_not_support, 0);
            } else {
                showErrorToastById(R.string.auto_track_getting_failed, 0);
            }
        } else {
            flagRuleSaved = true;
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
                    ChannelInfo channelInfo = previewManager.findChannelInfo(cam);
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
        flagBt = arguments.getBoolean("isPushEvent", false);
        if (flagBt) {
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
                    if (flagBt) {
                        // Window 0's open button is hidden while a push event preview is shown.
                        playWindow.getWindowByPosition(0).hideOpenBtn();
                    }
                    playPushChannel();
                }
            });
        }
    }

  private ImageView soundButton;

  private ImageView netAdaptButton;

  private String capabilities;

  private CommonChooseAlertDialog chooseDialog;

  private CornerRectImageView snapPicture;

  private boolean flagBt = false;

  private boolean autoTrackRuleFound = false;

  private int sessionIndex = 0;

  private String analyseRuleKey = "VideoAnalyseRule";

  private CFG_ANALYSERULES_INFO analyseRuleInfo = new CFG_ANALYSERULES_INFO(100);

  private boolean flagAnalyseEnabled = false;

  private boolean flagRuleSaved = false;

  private boolean flagSnapshotPending = false;


  private void setupSnapshotButton(View view)
  {
    this.snapPicture = ((CornerRectImageView)view.findViewById(R.id.snap_picture));
    this.snapPicture.setVisibility(View.INVISIBLE);
    this.snapPicture.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event)
      {
        // The action fires on the first touch, not on release.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          // Pending fade animations are cancelled and alpha is set back to full, so the thumbnail
          // stays visible while the user opens it.
          ImageAnimUtils.cancelAnimations();
          LivePreviewFragment.this.snapPicture.setAlpha(1.0F);
          // The extra is false when a snapshot is still pending and true otherwise. Both branches
          // open the same activity.
          if (LivePreviewFragment.this.flagSnapshotPending)
          {
            Intent intent = new Intent(LivePreviewFragment.this.getActivity(), CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", false);
            LivePreviewFragment.this.startActivity(intent);
          }
          else
          {
            Intent intent = new Intent(LivePreviewFragment.this.getActivity(), CCTVMainActivity.class);
            intent.putExtra("snapshot_goto_local_file", true);
            LivePreviewFragment.this.startActivity(intent);
          }
        }
        // Returning false leaves the event unconsumed, so other handlers on the view still get it.
        return false;
      }
    });
  }


  private void selectChannelWindow(final View button, final boolean skipCheck)
  {
    // skipCheck bypasses both the local-camera guard here and the support query on the worker
    // thread.
    if ((skipCheck) || (!this.previewManager.isSelectedLocalCamera()))
    {
      final int index = this.playWindow.getSelectedWindowIndex();
      // Tapping the already selected button acts as a toggle and leaves the mode.
      if (this.selectedButton == button)
      {
        resetPreviewState(true);
        showMainMenu();
      }
      else if (this.playWindow.isStreamPlayed(index))
      {
        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        // The support query runs off the UI thread because it talks to the device. The result
        // comes back through sessionIndex and is read only in the posted runnable.
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            LivePreviewFragment.this.sessionIndex = 0;
            if (!skipCheck)
              LivePreviewFragment.this.sessionIndex = LivePreviewFragment.this.previewManager.getPtzSupportType();
            LivePreviewFragment.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.dismissProgressDialog();
                // A result of 5 shows the SDK's last error and 4 shows a no-permission toast. Any
                // other value, including the 0 used when skipCheck is set, enters the mode.
                if (LivePreviewFragment.this.sessionIndex == 5)
                {
                  LivePreviewFragment.this.showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), LivePreviewFragment.this.getActivity()), 0);
                }
                else if (LivePreviewFragment.this.sessionIndex == 4)
                {
                  LivePreviewFragment.this.showTimedToast(R.string.common_msg_no_permission, 0);
                }
                else
                {
                  LivePreviewFragment.this.hideAllMenus();
                  LivePreviewFragment.this.stopFishEyeMode(false);
                  LivePreviewFragment.this.playWindow.setIdentity(index);
                  LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
                  LivePreviewFragment.this.playWindow.disableEZoom(index);
                  LivePreviewFragment.this.playWindow.enablePTZ(index);
                  LivePreviewFragment.this.isPtzActive = true;
                  // On a one-cell page the window is already full size. Otherwise the selected
                  // cell is maximized, and windowMaximized records that it must be restored on
                  // exit.
                  if (LivePreviewFragment.this.playWindow.getPageCellNumber() == 1)
                  {
                    LivePreviewFragment.this.isSingleWindow = true;
                  }
                  else
                  {
                    LivePreviewFragment.this.isSingleWindow = false;
                    LivePreviewFragment.this.windowMaximized = true;
                    LivePreviewFragment.this.playWindow.maximizeWindow(index);
                  }
                  button.setSelected(true);
                  LivePreviewFragment.this.selectedButton = ((ImageView)button);
                  LivePreviewFragment.this.addView.setVisibility(View.VISIBLE);
                  LivePreviewFragment.this.addView.startAnimation(LivePreviewFragment.this.showAnimation);
                  if ((!LivePreviewFragment.this.flagBt) && (LivePreviewFragment.this.alarmPushEvent)) {}
                }
              }
            });
          }
        }).start();
      }
    }
  }


  private void showNonWifiDialog(final Runnable action)
  {
    // Any dialog still showing is dismissed first, so two of them never stack.
    if ((this.chooseDialog != null) && (this.chooseDialog.isShowing()))
    {
      this.chooseDialog.dismiss();
      this.chooseDialog = null;
    }
    // The dialog cannot be cancelled, so the user must pick continue or stop.
    this.chooseDialog = new CommonChooseAlertDialog.Builder(this.activity).setCancelable(false).setConfirmButton(R.string.non_wifi_play_sure, new CommonChooseAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(CommonChooseAlertDialog dialog, int which)
      {
        // The tip shows only when auto-play on non-Wi-Fi is on. The action runs either way.
        if (GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).isAutoPlayback())
          LivePreviewFragment.this.showToastById(R.string.non_wifi_play_continue_tip);
        action.run();
      }
    }).setCancelButton(R.string.non_wifi_play_stop, new CommonChooseAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(CommonChooseAlertDialog dialog, int which)
      {
        // getActivity() can be null once the fragment is detached, and the preference needs a
        // context.
        if (LivePreviewFragment.this.getActivity() != null)
          GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).setAutoPlayback(false);
        // The stop button only dismisses the dialog, so the action is never run.
        dialog.dismiss();
      }
    }).setCheckMessage(R.string.non_wifi_play_check_message).setEditMode(true).setChecked(GeneralPreferences.getInstance(getActivity()).isAutoPlayback()).setCheckText(R.string.non_wifi_play_check_text, new CommonChooseAlertDialog.OnCheckChangedListener()
    {
      @Override
      public void onCheckChanged(CommonChooseAlertDialog dialog, boolean checked)
      {
        GeneralPreferences.getInstance(LivePreviewFragment.this.getActivity()).setAutoPlayback(checked);
      }
    }).create();
    this.chooseDialog.show();
  }


  private void adjustPreviewSize(boolean square)
  {
    Display display = getActivity().getWindowManager().getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    LogHelper.d("LivePreviewFragment", "screenWidth：" + width + ", screenHeight:" + height, null);
    int lowSizeHeight = 0;
    // Small screens in either orientation, for example 480x320 or 320x480, lose 45 px of height
    // from the square layout.
    if (((width < 480) && (height < 800)) || ((width < 800) && (height < 480)))
      lowSizeHeight = 45;
    RelativeLayout.LayoutParams params;
    if (square)
    {
      LogHelper.d("LivePreviewFragment", "lowSizeHeight:" + lowSizeHeight, null);
      // The layout is square from the screen width, minus the small-screen allowance. For example,
      // width 320 gives 320x275.
      params = new RelativeLayout.LayoutParams(width, width - lowSizeHeight);
    }
    else
    {
      // -1 is MATCH_PARENT, so the non-square layout fills its parent in both directions.
      params = new RelativeLayout.LayoutParams(-1, -1);
    }
    this.bottomLayout.setLayoutParams(params);
  }


  private boolean loadTrackRuleState(LoginHandle loginHandle, int channel)
  {
    long handleValue = loginHandle.handle;
    boolean found;
    // The 1048576-byte buffer matches the size used when the rule set is written back in
    // toggleAutoTrack.
    if (loadDeviceConfig(this.analyseRuleKey, this.analyseRuleInfo, handleValue, channel, 1048576))
    {
      found = false;
      // The loop does not stop at the first match. If several auto-track rules exist, the enable
      // flag comes from the last one.
      for (int i = 0; i < this.analyseRuleInfo.nRuleCount; i++)
      {
        // 366 is the auto-track rule type
        if (this.analyseRuleInfo.pRuleBuf[i].dwRuleType == 366)
        {
          this.flagAnalyseEnabled = ((CFG_IVS_LETRACK_INFO)this.analyseRuleInfo.pIvsRuleBuf[i]).bRuleEnable;
          this.autoTrackRuleFound = true;
          found = true;
        }
      }
    }
    else
    {
      // When the read fails, flagAnalyseEnabled and autoTrackRuleFound keep their old values.
      found = false;
    }
    return found;
  }


  public static boolean setDevConfig(String command, Object config, long loginHandle, int channel, int bufferSize)
  {
    Integer errorCode = new Integer(0);
    Integer restart = new Integer(0);
    // The buffer is bufferSize chars and is cleared to NUL before packing. Callers pass 1048576.
    char[] buffer = new char[bufferSize];
    for (int i = 0; i < bufferSize; i++)
    {
      buffer[i] = '\000';
    }
    // The set call runs only if packing succeeds, and it waits up to 5000 ms. The error and
    // restart outputs are not read.
    return INetSDK.PacketData(command, config, buffer, bufferSize) ? INetSDK.SetNewDevConfig(loginHandle, command, channel, buffer, bufferSize, errorCode, restart, 5000) : false;
  }


  private void handleAlarmPush(final Bundle bundle)
  {
    // A missing extra counts as false, so the normal path skips all alarm handling.
    this.alarmPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
    if (this.alarmPushEvent)
    {
      this.handler.post(new Runnable()
      {
        @Override
        public void run()
        {
          // While alarmBusy is set, the push is ignored, not queued.
          if (!LivePreviewFragment.this.alarmBusy)
          {
            final int channelId = bundle.getInt("ChannelID");
            Runnable startAction = new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.previewManager.startSnapshotTimer(LivePreviewFragment.this.ptzWindowIndex, channelId);
              }
            };
            // The open button on window 0 is hidden before starting, so it is not shown over the
            // alarm preview.
            LivePreviewFragment.this.playWindow.getWindowByPosition(0).hideOpenBtn();
            // The snapshot timer starts only after the non-Wi-Fi check lets playback go ahead.
            LivePreviewFragment.this.runWithWifiCheck(startAction);
          }
        }
      });
    }
  }


  private void initMenuViews(View view)
  {
    initSplitPopup(view);
    setupNetAdapterPopup();
    this.bottomBar = ((LinearLayout)view.findViewById(R.id.speed_menu));
    this.controlBarLayout = ((RelativeLayout)view.findViewById(R.id.menu_layout));
    // The control bar is brought to the front so the play window cannot cover it.
    this.controlBarLayout.bringToFront();
    this.contentIconThree = ((ImageView)view.findViewById(R.id.menu_split));
    this.contentIconThree.setOnClickListener(this);
    this.ivCapture = ((ImageView)view.findViewById(R.id.menu_record));
    this.ivCapture.setOnClickListener(this);
    this.captureButton = ((ImageView)view.findViewById(R.id.menu_capture));
    this.captureButton.setOnClickListener(this);
    this.cameraIcon = ((ImageView)view.findViewById(R.id.menu_playback));
    this.cameraIcon.setOnClickListener(this);
    this.autotrackButton = ((ImageView)view.findViewById(R.id.menu_autotrack));
    this.autotrackButton.setOnClickListener(this);
    // Each optional button is shown only when capabilities has the matching substring.
    // capabilities must be set before this method, or contains() throws.
    if (this.capabilities.contains("SmartTrack"))
      this.autotrackButton.setVisibility(View.VISIBLE);
    else
      this.autotrackButton.setVisibility(View.GONE);
    this.cloudButton = ((ImageView)view.findViewById(R.id.menu_cloud));
    this.cloudButton.setOnClickListener(this);
    if (this.capabilities.contains("PTZ"))
      this.cloudButton.setVisibility(View.VISIBLE);
    else
      this.cloudButton.setVisibility(View.GONE);
    this.audioButtonView = ((ImageView)view.findViewById(R.id.menu_fisheye));
    this.audioButtonView.setOnClickListener(this);
    if (this.capabilities.contains("FishEye"))
      this.audioButtonView.setVisibility(View.VISIBLE);
    else
      this.audioButtonView.setVisibility(View.GONE);
    this.canvasChangeButton = ((ImageView)view.findViewById(R.id.menu_canvas_change));
    this.canvasChangeButton.setOnClickListener(this);
    this.ivRotate = ((ImageView)view.findViewById(R.id.menu_rotate));
    this.ivRotate.setOnClickListener(this);
    this.captureBtn = ((ImageView)view.findViewById(R.id.menu_stream));
    this.captureBtn.setOnClickListener(this);
    this.alarmButton = ((ImageView)view.findViewById(R.id.menu_alarm));
    this.alarmButton.setOnClickListener(this);
    if (this.capabilities.contains("AlarmOut"))
      this.alarmButton.setVisibility(View.VISIBLE);
    else
      this.alarmButton.setVisibility(View.GONE);
    this.netAdaptButton = ((ImageView)view.findViewById(R.id.menu_netadapt));
    this.netAdaptButton.setOnClickListener(this);
    this.soundButton = ((ImageView)view.findViewById(R.id.menu_sound));
    this.soundButton.setOnClickListener(this);
    this.talkIcon = ((ImageView)view.findViewById(R.id.menu_talk));
    this.talkIcon.setOnClickListener(this);
    this.talkIcon.setOnLongClickListener(new View.OnLongClickListener()
    {
      @Override
      public boolean onLongClick(View clickedView)
      {
        // A long press starts talk only when flagBt is clear and there is no alarm push event.
        if ((!LivePreviewFragment.this.flagBt) && (!LivePreviewFragment.this.alarmPushEvent))
        {
          LivePreviewFragment.this.startDeviceTalkActivity();
        }
        // Returning false lets the normal click also fire after a long press.
        return false;
      }
    });
    this.alarmIcon = ((ImageView)view.findViewById(R.id.menu_color));
    this.alarmIcon.setOnClickListener(this);
    this.infoIcon = ((ImageView)view.findViewById(R.id.menu_wiper));
    this.infoIcon.setOnClickListener(this);
    if (this.capabilities.contains("Wiper"))
      this.infoIcon.setVisibility(View.VISIBLE);
    else
      this.infoIcon.setVisibility(View.GONE);
    this.pirButton = ((ImageView)view.findViewById(R.id.menu_pir));
    this.pirButton.setOnClickListener(this);
    if (this.capabilities.contains("LightSound"))
      this.pirButton.setVisibility(View.VISIBLE);
    else
      this.pirButton.setVisibility(View.GONE);
    final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView)view.findViewById(R.id.hscroll_layout);
    final ImageView leftPull = (ImageView)view.findViewById(R.id.leftpull);
    final ImageView rightPull = (ImageView)view.findViewById(R.id.rightpull);
    scrollView.setSmoothScrollingEnabled(true);
    scrollView.setHandler(this.handler);
    scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener()
    {
      @Override
      public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType)
      {
        switch (scrollType)
        {
        case IDLE:
        case TOUCH_SCROLL:
          {
            Rect rect = new Rect();
            scrollView.getDrawingRect(rect);
            int right = rect.right;
            LivePreviewFragment.this.getScrollMidpoint(scrollView);
            int scrollX = scrollView.getScrollX();
            // Within 50 px of the left edge counts as the start. Only there is the left arrow
            // hidden.
            if (scrollX <= 50)
            {
              leftPull.setVisibility(View.GONE);
              rightPull.setVisibility(View.VISIBLE);
            }
            else if (right >= LivePreviewFragment.this.cachedWidth)
            {
              leftPull.setVisibility(View.VISIBLE);
              rightPull.setVisibility(View.INVISIBLE);
            }
            else
            {
              leftPull.setVisibility(View.VISIBLE);
              rightPull.setVisibility(View.VISIBLE);
            }
            LogHelper.e("Scroll边缘", "" + scrollX, null);
            break;
          }
        default:
          break;
        }
      }
    });
  }


  private void switchToPtzMenu(final View button, final boolean skipCheck)
  {
    if ((skipCheck) || (!this.previewManager.isSelectedLocalCamera()))
    {
      final int index = this.playWindow.getSelectedWindowIndex();
      // A second tap on the selected button leaves PTZ mode and restores the normal layout.
      if (button.isSelected())
      {
        restoreControlLayout();
        stopPtzMode(true);
      }
      else if (this.previewManager.isSelectedStreamPlayed())
      {
        showProgressDialog(getActivity().getResources().getString(R.string.common_msg_get_cfg), false);
        new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            LivePreviewFragment.this.sessionIndex = 0;
            if (!skipCheck)
              LivePreviewFragment.this.sessionIndex = LivePreviewFragment.this.previewManager.getPtzSupportType();
            LivePreviewFragment.this.handler.post(new Runnable()
            {
              @Override
              public void run()
              {
                LivePreviewFragment.this.dismissProgressDialog();
                if (LivePreviewFragment.this.sessionIndex == 5)
                {
                  LivePreviewFragment.this.showErrorToast(ErrorMessages.getErrorMessage(INetSDK.GetLastError(), LivePreviewFragment.this.getActivity()), 0);
                }
                else if (LivePreviewFragment.this.sessionIndex == 4)
                {
                  LivePreviewFragment.this.showTimedToast(R.string.common_msg_no_permission, 0);
                }
                else
                {
                  LivePreviewFragment.this.hideAllMenus();
                  // Zoom and fish-eye are stopped first, because PTZ replaces electronic zoom on
                  // this window.
                  LivePreviewFragment.this.stopZoomMode(false);
                  LivePreviewFragment.this.stopFishEyeMode(false);
                  LivePreviewFragment.this.playWindow.setIdentity(index);
                  LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(index, 0, IWindowComponent.FlashMode.Normal);
                  LivePreviewFragment.this.playWindow.disableEZoom(index);
                  LivePreviewFragment.this.playWindow.enablePTZ(index);
                  LivePreviewFragment.this.isPtzActive = true;
                  if (LivePreviewFragment.this.playWindow.getPageCellNumber() == 1)
                  {
                    LivePreviewFragment.this.isSingleWindow = true;
                  }
                  else
                  {
                    LivePreviewFragment.this.isSingleWindow = false;
                    LivePreviewFragment.this.windowMaximized = true;
                    LivePreviewFragment.this.playWindow.maximizeWindow(index);
                  }
                  button.setSelected(true);
                  LivePreviewFragment.this.selectedButton = ((ImageView)button);
                  AnimationUtils.loadAnimation(LivePreviewFragment.this.activity, R.anim.menu_slide_right);
                  // The auto-hide timer stops so the PTZ panel is not hidden while the user is
                  // using it.
                  LivePreviewFragment.this.stopAutoHideTimer();
                  LivePreviewFragment.this.bottomPanel.setVisibility(View.GONE);
                  LivePreviewFragment.this.bottomBar2.setVisibility(View.GONE);
                  LivePreviewFragment.this.bottomPanel2.setVisibility(View.VISIBLE);
                }
              }
            });
          }
        }).start();
      }
    }
  }


  private void toggleAutoTrack(LoginHandle loginHandle, int channel)
  {
    long handleValue = loginHandle.handle;
    for (int i = 0; i < this.analyseRuleInfo.nRuleCount; i++)
    {
      if (this.analyseRuleInfo.pRuleBuf[i].dwRuleType == 366)
      {
        CFG_IVS_LETRACK_INFO trackInfo = (CFG_IVS_LETRACK_INFO)this.analyseRuleInfo.pIvsRuleBuf[i];
        // The enable flag is flipped only when flagRuleSaved is set. Otherwise the rule is written
        // back with its current enable value.
        if (this.flagRuleSaved)
        {
          if (trackInfo.bRuleEnable)
            trackInfo.bRuleEnable = false;
          else
            trackInfo.bRuleEnable = true;
        }
        // Arm the rule for the whole day on every day of the week
        for (int day = 0; day < 7; day++)
        {
          for (int section = 0; section < 10; section++)
          {
            // Every one of the 10 sections on all 7 days is given the same full-day window, from
            // 00:00:00 to 23:59:59.
            trackInfo.stuTimeSection[day][section].dwRecordMask = 22;
            trackInfo.stuTimeSection[day][section].nBeginHour = 0;
            trackInfo.stuTimeSection[day][section].nBeginMin = 0;
            trackInfo.stuTimeSection[day][section].nBeginSec = 0;
            trackInfo.stuTimeSection[day][section].nEndHour = 23;
            trackInfo.stuTimeSection[day][section].nEndMin = 59;
            trackInfo.stuTimeSection[day][section].nEndSec = 59;
          }
        }
      }
    }
    // The whole rule set is written back, not just the auto-track rule, using the same key and
    // buffer size as the read.
    if (setDevConfig(this.analyseRuleKey, this.analyseRuleInfo, handleValue, channel, 1048576))
    {
      // The toggle toast below shows even when this follow-up call fails.
      if (!configureVideoAnalyse(loginHandle, channel))
        showTimedToast(R.string.auto_track_getting_failed, 0);
      // flagAnalyseEnabled flips after each successful write.
      if (this.flagAnalyseEnabled)
      {
        this.flagAnalyseEnabled = false;
        showTimedToast(R.string.auto_track_detect_off, 0);
      }
      else
      {
        this.flagAnalyseEnabled = true;
        showTimedToast(R.string.auto_track_detect_on, 0);
      }
      // flagRuleSaved is cleared only after a successful write, so a failed write keeps it set for
      // the next try.
      this.flagRuleSaved = false;
    }
    else
    {
      showTimedToast(R.string.device_function_control_failed, 0);
    }
    // The progress dialog is dismissed on every path. It is posted to the UI thread because this
    // method may run on a worker thread.
    getActivity().runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        LivePreviewFragment.this.dismissProgressDialog();
      }
    });
  }


    private int captureMode = 0;

    private SharedPreferences.Editor prefsEditor;

    private View ptzGesture2Guide;

    private View ptzGesture3Guide;

    private ImageView alarmButton2;

    private ImageView digitalZoomBtn;

    private ImageView fourSplitBtn;

    private ImageView overlayIconTwo;

    private ImageView zoomModeIcon;

    private ImageView zoomModeIcon2;


    private int controlViewWidth;


    private String language;


    private PopupWindow menuPopup;

    private boolean brushFlag = false;

    private View soundButton3;

    private boolean busyFlag = false;


    private View streamSwitch;

    private View contentViewTwo;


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
                switchSplitMode(4);
            }
        });
        snapshotIcon = (ImageView) view.findViewById(R.id.livepreview_ninesplit_btn);
        snapshotIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSplitMode(9);
            }
        });
        overlayIconTwo = (ImageView) view.findViewById(R.id.livepreview_sixteensplit_btn);
        overlayIconTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchSplitMode(16);
            }
        });
    }


    /**
     * Each stop* method is a no-op unless its own mode flag is set, so it is safe to call them all
     * in sequence. When restore is true and the page shows more than one cell, the maximised
     * window is resumed. windowMaximized is set to true just before resumeWindow on that path.
     */
    private void stopPtzMode(boolean restore) {
        if (isPtzActive) {
            resetPtzMenu();
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disablePTZ(i);
            playWindow.enableEZoom(i);
            if (restore) {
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


    private void stopZoomMode(boolean restore) {
        if (isMenuPinned) {
            contentViewTwo.setSelected(false);
            bottomBarView.setSelected(false);
            zoomModeIcon.setSelected(false);
            zoomModeIcon2.setSelected(false);
            removePtzViews();
            if (ptzPopup.isShowing()) {
                ptzPopup.dismiss();
            }
            if (!isPortrait) {
                restoreControlLayout();
            }
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disableFishEye(i);
            playWindow.enableEZoom(i);
            if (restore) {
                if (!isSingleWindow) {
                    windowMaximized = true;
                    playWindow.resumeWindow(i);
                }
            }
            isMenuPinned = false;
        }
    }


    private void stopFishEyeMode(boolean restore) {
        if (brushFlag) {
            int i = playWindow.getSelectedWindowIndex();
            playWindow.disableFishEye(i);
            playWindow.enableEZoom(i);
            audioButtonView.setSelected(false);
            audioToggleView.setSelected(false);
            if (restore) {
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
        hideSecondMenus();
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
            hideSecondMenus();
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
                CommonUtils3.setViewEnabledAnimated(this.ivRotate, false);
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
                CommonUtils3.setViewEnabledAnimated(this.ivRotate, true);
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
            CommonUtils3.setViewEnabledAnimated(this.ivRotate, true);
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
                                dismissProgressDialog();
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
                                dismissProgressDialog();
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
            // Copies the string's bytes and clears the rest of szSceneType to zero, so no bytes of
            // a longer previous scene name remain.
            System.arraycopy("LeTrack".getBytes(), 0, analyseGlobalInfo.szSceneType, 0,
                    "LeTrack".getBytes().length);
            java.util.Arrays.fill(analyseGlobalInfo.szSceneType, "LeTrack".getBytes().length,
                    analyseGlobalInfo.szSceneType.length, (byte) 0);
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
        liveToggleButton = view.findViewById(R.id.start_switch);
        streamSwitch = view.findViewById(R.id.stream_switch);
        soundButton3 = view.findViewById(R.id.sound_switch);
        layoutSwitchButton = view.findViewById(R.id.spilt_switch);
        favoriteSwitch = view.findViewById(R.id.favorite_switch);
        liveToggleButton.setOnClickListener(this);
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
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // captureMode defaults to 0 and ptz to 5, matching the field initialisers, so a fresh
        // install sees the same values before and after init.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        captureMode = sharedPreferences.getInt("captureMode", 0);
        ptzMode = sharedPreferences.getInt("ptz", 5);
        guidePrefs = getActivity().getSharedPreferences("preview_guide", Context.MODE_PRIVATE);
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


    /**
     * Reads the optional functions of this app version, a list such as "SmartTrack,PTZ,FishEye";
     * the menus show a function's button only when it is listed.
     */
    private void initData() {
        capabilities = CommonUtils3.getCctvFeatures();
    }

    
    private ImageView autoTrackButton;

    
    private ImageView smoothButton;

    
    private ImageView imageAdjustButton;

    
    private ImageView pictureFlipButton;

    
    private ImageView adaptiveButton;




    private Device alarmDevice;


    private int alarmPage;

    
    private boolean flagFullscreen = false;


    private boolean isRtspTalking = false;


    private List<ChannelGroup> channelList = new ArrayList<ChannelGroup>();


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

        captureIcon = (ImageView) view.findViewById(R.id.menu_hor_cloud);
        captureIcon.setOnClickListener(this);
        // Capabilities is matched as a substring, so it must be non-null before this menu is set
        // up. The PTZ button is shown only when "PTZ" appears in it.
        if (capabilities.contains("PTZ")) {
            captureIcon.setVisibility(View.VISIBLE);
        } else {
            captureIcon.setVisibility(View.GONE);
        }

        audioToggleView = (ImageView) view.findViewById(R.id.menu_hor_fisheye);
        audioToggleView.setOnClickListener(this);

        autoTrackButton = (ImageView) view.findViewById(R.id.menu_hor_autotrack);
        autoTrackButton.setOnClickListener(this);

        digitalZoomBtn = (ImageView) view.findViewById(R.id.menu_hor_rotate);
        digitalZoomBtn.setOnClickListener(this);
        favoriteButton = (ImageView) view.findViewById(R.id.menu_hor_favorite);
        favoriteButton.setOnClickListener(this);
        landscapeSoundButton = (ImageView) view.findViewById(R.id.menu_hor_sound);
        landscapeSoundButton.setSelected(false);
        landscapeSoundButton.setOnClickListener(this);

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

        bottomBarView = view.findViewById(R.id.menu_hor_ptz);
        bottomBarView.setOnClickListener(this);

        contentViewTwo = view.findViewById(R.id.menu_hor_focus);
        contentViewTwo.setOnClickListener(this);

        rudder = (Rudder) view.findViewById(R.id.hor_rudder);
        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onRudderMove(int cmd, IWindowListener.Direction direction) {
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
                previewManager.setSnapshotPrefix("alarmbox/");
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
            previewManager.refreshRtspPage(id, playWindow.getCurrentPage());
        }
    }

    private ImageView captureMenuButton;

    private ImageView startButton;

    private ImageView ptzZoomButton;

    private ImageView playbackMenuButton;

    private View selectedOption;

    private View smoothLayout;

    private View flipLayout;

    private View imageAdjustLayout;

    private View adaptiveLayout;

    private View smoothButton2;

    private View flipButton;

    private View imageAdjustButton2;

    private View adaptiveButton2;

    private ImageView soundButton2;

    private PopupWindow netAdapterPopup;

    private HorizontalselectedView speedSelector;


    private BodyTabClickListener bodyTabClickListener = new BodyTabClickListener();

    private VideoColorController[] cameraWindows = new VideoColorController[256];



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

        // The progress dialog is shown before any check; when the camera is null, the lookup
        // fails or no duration is selected, no task starts and the dialog is dismissed below.
        this.showProgressDialog(R.string.common_msg_wait, false);
        boolean taskStarted = false;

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
                        taskStarted = true;
                    }
                }
            } else {

                Device device = this.previewManager.getSelectedDevice() ;
                ChannelInfo channel = this.previewManager.getSelectedChannelInfo();

                if (device != null && channel != null && speedSelector.getSelectedString() != null) {
                    new RainBrushTask(device, windowIndex, this, channel.getNumber(), Integer.valueOf(speedSelector.getSelectedString().replace("s", ""))).execute();
                    taskStarted = true;
                }

            }
        }
        if (!taskStarted) {
            this.dismissProgressDialog();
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
                        channelInfo = previewManager.getSelectedChannelInfo();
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
                        channelInfo = previewManager.getSelectedChannelInfo();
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

    private View pictureFlipMenu;


    private View menuSecondFlashlight;

    private FlashlightOverlay flashlightController;

    private FavoriteGroupAdapter deviceAdapter;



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
        smoothMenu = view.findViewById(R.id.menu_second_smooth);
        View horizontalZoom = view.findViewById(R.id.horizontal_zoom);
        View horizontalFocus = view.findViewById(R.id.horizontal_focusing);
        smoothMenu.setOnClickListener(this);
        horizontalZoom.setOnClickListener(this);
        horizontalFocus.setOnClickListener(this);
    }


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
        colorPanel = view.findViewById(R.id.menu_second_imageadjustment);
        colorPanel.setOnClickListener(this);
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
        infoPanel = view.findViewById(R.id.menu_second_location);
        infoPanel.setOnClickListener(this);
        View btn_back = view.findViewById(R.id.back_cloud_hor);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoPanel.setVisibility(View.GONE);
            }
        });
        View pzt_view_id = view.findViewById(R.id.ptz_view_id_hor);
        final WheelController wheelSelector = new WheelController(activity, pzt_view_id);
        View conform = pzt_view_id.findViewById(R.id.conform_hor);
        conform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int windowId = playWindow.getSelectedWindowIndex();
                // The PTZ command sends the wheel position as a single byte, so only the first 256
                // wheel items can be told apart.
                if (playWindow.isStreamPlayed(windowId))
                    previewManager.ptzControlAsync(windowId, 10, (byte) 0x00, (byte) wheelSelector.getCurrentItem());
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
                        ChannelInfo cid = previewManager.findChannelInfo(camera);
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
        extraPanel.setVisibility(View.GONE);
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

        videoSettingPopup = new PopupWindow(
                windowV, CommonUtils3.dpToPx(getContext(), 300), CommonUtils3.dpToPx(getContext(), 120));
        videoSettingPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup dismiss it.
        videoSettingPopup.setBackgroundDrawable(new BitmapDrawable());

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
        extraPanel = view.findViewById(R.id.menu_second_windows);
        split4Button = view.findViewById(R.id.livepreview_foursplit_btn);
        split9Button = view.findViewById(R.id.livepreview_ninesplit_btn);
        split16Button = view.findViewById(R.id.livepreview_sixteensplit_btn);
        extraPanel.setOnClickListener(this);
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
        rightMenuView = view.findViewById(R.id.menu_second_netadapt);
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
                    RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtils3.dpToPx(activity, 17));
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.livepreview_relativelayout);
            // -1 is RelativeLayout.TRUE for a verb-only rule.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.setMargins(0, CommonUtils3.dpToPx(activity, 0), 0, 2);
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
                    RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtils3.dpToPx(activity, 17));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            params.setMargins(0, CommonUtils3.dpToPx(activity, 5), 0, 0);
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

    private ImageView landscapeSoundButton;

    private FavoriteGroupAdapter channelAdapter;

    private int talkWindowIndex = -1;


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
                            ChannelInfo channelInfo = LivePreviewFragment.this.previewManager.findChannelInfo(directCam);
                            if (channelInfo == null) {
                                return;
                            }
                            cidList.add(Integer.valueOf(channelInfo.getId()));
                        }
                    }
                    // position has already been shifted past the header, so it indexes channelList
                    // directly.
                    ChannelGroup dbGroup = channelList.get(position);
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
        this.previewManager.stopAudio();
        this.previewManager.stopPreview();
        this.previewManager.release();
        // Clearing FLAG_KEEP_SCREEN_ON lets the screen sleep again once preview ends.
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        this.previewManager.resumeAudio(this.playWindow.getSelectedWindowIndex());
        for (int i = pageIndex * windowCount; i < end; i++) {
            int index = this.playWindow.getWinIndex(i);
            if (this.playWindow.getCamera(index) == null) {
                // An empty window is fully reset when no channel indexes are assigned; otherwise
                // it is only marked as having no state.
                if (this.channelIndexes == null || this.channelIndexes.length <= 0) {
                    this.previewManager.resetWindowState(index);
                } else {
                    this.previewManager.applyWindowState(PlayWindowControl.WIN_STATES.NONE, index, null);
                }
            } else {
                // Player status 0 shows playing, 1 shows opening (or locked if the lock overlay is
                // on), 3 shows failed and 4 shows opening. Any other status resets the window.
                switch (this.playWindow.getPlayerStatus(index)) {
                    case 0:
                        this.previewManager.setWindowPlaying(index);
                        break;
                    case 1:
                        if (this.playWindow.isLockShow(index)) {
                            this.previewManager.setWindowLocked(index);
                            break;
                        }
                        this.previewManager.setWindowProgress(index);
                        break;
                    case 3:
                        this.previewManager.setWindowRefresh(index);
                        break;
                    case 4:
                        this.previewManager.setWindowProgress(index);
                        break;
                    default:
                        this.previewManager.resetWindowState(index);
                        break;
                }
            }
        }
    }


    @Override
    public void setWindowStatus(int i, int i2, int i3) {
        this.previewManager.saveMemoryPreviews(true);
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
                this.talkIcon.setContentDescription("Stop talk");
                this.talkButton.setSelected(true);
                // A window index of -1 means talk started without a window cell, so only the
                // previous window's toolbar flash is stopped.
                if (windowIndex == -1) {
                    if (this.talkWindowIndex != -1) {
                        this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
                    }
                } else {
                    PreviewWinCell cell = this.previewManager.getWinCell(windowIndex);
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
            this.talkIcon.setContentDescription("Talk");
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
            this.brushPanel.setVisibility(View.VISIBLE);
            this.brushPanel.startAnimation(this.showAnimation);
        } else {
            showErrorToastById(R.string.rain_brush_unsupport, 0);
        }
    }


    @Override
    public void onOperationResult(int index, boolean result, int error) {
        if (result) {
            showToastById(R.string.recording);
            setRecordSelected(true);
            return;
        }
        showErrorToastById(error, 0);
        setRecordSelected(false);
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
                    LivePreviewFragment.this.stopTalk(false);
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
    public void showMessage(String text, int what) {
        showErrorToast(text, what);
    }


    @Override
    public void onDeviceDisconnected(String deviceIp, int channel, int deviceId) {
        LogHelper.i("blue", "onDisConnectdevIp:" + deviceIp, null);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LivePreviewFragment.this.selectedButton != null) {
                    LivePreviewFragment.this.hideSecondMenus();
                    LivePreviewFragment.this.showMainMenu();
                }
                LivePreviewFragment.this.dismissPopups();
                // Talk is ended only when the disconnected device is the one currently talking.
                // pendingChannelIndex holds the id that deviceId is compared against.
                if (isTalking && pendingChannelIndex == deviceId) {
                    stopTalk(true);
                }
                previewManager.showDisconnectedNotice(deviceId, activity);
                // The device is logged out after the notice is shown, so it must log in again to
                // reconnect.
                LoginModule.getInstance().logout(deviceId);
            }
        });
    }


    @Override
    public void onTalkResult(String result, int windowIndex, String sn) {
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
                    talkIcon.setContentDescription("Stop talk");
                    talkButton.setSelected(true);
                }
            });
            PreviewWinCell cell = this.previewManager.getWinCell(windowIndex);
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
                    talkIcon.setContentDescription("Talk");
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
                    talkIcon.setContentDescription("Talk");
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
            this.soundButton3.setContentDescription("Mute");
            this.landscapeSoundButton.setImageResource(R.drawable.menu_first_soundon);
            this.landscapeSoundButton.setContentDescription("Mute");
            this.soundButton.setImageResource(R.drawable.menu_first_soundon);
            this.soundButton.setSelected(true);
            return;
        }
        ((ImageView) this.soundButton3).setImageResource(R.drawable.menu_first_soundoff);
        this.soundButton3.setContentDescription("Sound");
        this.landscapeSoundButton.setImageResource(R.drawable.menu_first_soundoff);
        this.landscapeSoundButton.setContentDescription("Sound");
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
                            CellWindow mWnd = LivePreviewFragment.this.playWindow.getWindow(LivePreviewFragment.this.playWindow.getSelectedWindowIndex());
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
                    boolean flip;
                    imageInfo.bMirror = !imageInfo.bMirror;
                    if (imageInfo.bFlip) {
                        flip = false;
                    } else {
                        flip = true;
                    }
                    imageInfo.bFlip = flip;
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

    private boolean waitingForResult = false;

    // device whose talk is started once the current talk has stopped
    private DeviceEntity pendingTalkDevice = null;


    /**
     * Reads a config block named by cmd from the logged-in device into a char buffer of the given
     * size, waiting up to 10000 ms, and parses it into obj. Returns false when the read fails; on
     * success, the parse result is returned.
     */
    public boolean loadDeviceConfig(String cmd, Object obj, long userID, int channel, int size) {
        Integer err = new Integer(0);
        char[] buffer = new char[size];
        if (INetSDK.GetNewDevConfig(userID, cmd, channel, buffer, size, err, 10000)) {
            return INetSDK.ParseData(cmd, buffer, obj, null);
        }
        return false;
    }


    @Override
    public void refresh() {
        int i;
        // Sets state 2 on all 16 windows and then clears every tool mode and the talk state. This
        // fully returns the preview to its default look.
        for (i = 0; i < 16; ++i) {
            previewManager.stopRecording(i, 2);
        }
        setLockState(false);
        stopTalk(true);
        clearSelectedMenu();
        stopZoomMode(true);
        stopPtzMode(true);
        stopFishEyeMode(true);
        talkIcon.setImageResource(R.drawable.menu_first_talkoff);
        talkIcon.setContentDescription("Talk");
        talkButton.setSelected(false);
        ivLock.setImageResource(R.drawable.livepreview_body_memoryopen_n);
        ivLock.setContentDescription("Memory play");
        previewManager.exitPlayback(previewManager.getPlaybackIndex(), false);
        updatePageTips();
    }


    @Override
    public void onPlayStopped(final int win) {
        // A stopped stream is reconnected only through the Wi-Fi check. RTSP cameras are replayed
        // from their stored channel, and direct cameras have their login dropped first so that
        // playAsync logs in again.
        runWithWifiCheck(new Runnable() {
            @Override
            public void run() {
                if (playWindow.getCamera(win) instanceof RTSPCamera) {
                    RTSPCamera streamOperator = (RTSPCamera) playWindow.getCamera(win);
                    DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(streamOperator.getSn());
                    if (deviceEntity != null) {
                        ChannelEntity channelEntity = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(streamOperator.getSn(), streamOperator.getChannelNum());
                        if(channelEntity!=null)
                            previewManager.playChannel(win, channelEntity, deviceEntity);
                    }
                } else {
                    DirectBaseCamera streamOperator = (DirectBaseCamera) playWindow.getCamera(win);
                    if (streamOperator != null) {
                        // The cached login is deleted so that the replay does not reuse a login
                        // whose stream has already stopped.
                        LoginModule.getInstance().deleteDeviceById(Integer.parseInt(streamOperator.loginParam.deviceID));
                        playWindow.playAsync(win);
                    }
                }
            }
        });

    }


    @Override
    public void updateWindow(int step, int param1, int param2) {
        this.previewManager.saveMemoryPreviews(true);
        updatePageTips();
    }


    @Override
    public void setSelectedChannel(long handle) {
        // The failure is handled 1000 ms later rather than straight away.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LivePreviewFragment.this.stopTalk(false);
                showErrorToastById(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            }
        }, 1000);
    }


    @Override
    public void ptzStop(IWindowListener.Direction direction) {
        // Cloud devices stop PTZ through the talk controller; all other devices send the stop
        // through sendPtzDirection.
        if(zoomController.isCloudDevice())
        zoomController.ptzMove(direction, false);
        else
        sendPtzDirection(direction, true);
    }


    @Override
    public void setTalkingState(final boolean isTalking,final int extra) {
        // Talk state can be reported off the UI thread, so view updates are posted to it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateWindowButtons(isTalking, extra);
                dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean checkWindow(int win,int type) {
        LogHelper.d("LivePreviewFragment", "onWindowDBClick:" + win + ",type:" + type, null);
        windowMaximized=true;

        // A double click on a zoomed window only resets the zoom and returns true. Otherwise, for
        // type 1, an active PTZ, brush or pinned menu is closed first, and the method returns
        // false.
        if(playWindow.getScale(win)>1){
            playWindow.setIdentity(win);
            playWindow.stopToolbarBtnFlash(win,0, IWindowComponent.FlashMode.Normal);
        }else{
            if(type ==1){
                if (isPtzActive || brushFlag || isMenuPinned) {
                    resetPreviewState(false);
                    showMainMenu();
                }
            }
            updatePageTips();
            doubleClickHandled=true;
            return false;
        }
        return true;
    }


    @Override
    public void clearWindow() {
        this.ivLock.setImageResource(R.drawable.livepreview_body_closeall_n);
        this.ivLock.setContentDescription("Close all");
        this.previewManager.saveMemoryPreviews(false);
        this.updatePageTips();
        dismissProgressDialog();
    }


    @Override
    public void selectWindow(int moveWinIndex, int desWinIndex) {
        LogHelper.d("LivePreviewFragment", "moveWinIndex:" + moveWinIndex + ",desWinIndex:" + desWinIndex, null);
        this.previewManager.saveMemoryPreviews(true);
    }


    @Override
    public void setChannelNum(int channelNum) {

    }


    @Override
    public void showLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }


    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }


    /** TalkController ended the talk: the talk button shows off again. */
    @Override
    public void onTalkStopped() {
        dismissProgressDialog();
        this.isTalking = false;
        this.isRtspTalking = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                talkIcon.setImageResource(R.drawable.menu_first_talkoff);
                talkIcon.setContentDescription("Talk");
                talkButton.setSelected(false);
            }
        });
        if (this.talkWindowIndex != -1) {
            this.playWindow.stopToolbarBtnFlash(this.talkWindowIndex, 1, IWindowComponent.FlashMode.Normal);
        }
        this.talkWindowIndex = -1;
        this.pendingChannelIndex = -1;
    }


    // the window tag ends with the error code after the last "&&"
    @Override
    public void setPreviewType(int win){

        // For example, a tag ending in "&&1234" opens the FAQ with code 1234. A tag without a
        // numeric last part throws NumberFormatException.
        String path = (String)this.playWindow.getWindow(win).getTag();
        LogHelper.i("info","tag="+path,null);
        String splits[] = path.split("&&");

        int tag = Integer.parseInt(splits[splits.length-1]);

        Intent intent = new Intent(getActivity(), FaqActvivity.class);
        intent.putExtra("code", tag);
        startActivity(intent);
    }


    @Override
    public void setWindowIndex(int win) {
        LogHelper.i("blue", "onClickLock", null);
        // The password dialog applies only to RTSP cameras; clicks on other windows are ignored.
        if(playWindow.getCamera(win)!=null &&
                playWindow.getCamera(win) instanceof RTSPCamera) {
            CloudPwdDialogFragment cloudPwdDialogFragment = new CloudPwdDialogFragment();
            Bundle arg1 = new Bundle();
            arg1.putString("devSN", ((RTSPCamera) playWindow.getCamera(win)).getSn());
            arg1.putBoolean("needDeleteForgetPwd", true);
            cloudPwdDialogFragment.setArguments(arg1);
            cloudPwdDialogFragment.show(getFragmentManager(), "cloudPwdDialogFragment");
        }
    }


    @Override
    public void onControlOpen(int win) {
        openDeviceList("singleopen");
    }


    private void resetTalkState() {
        dismissProgressDialog();
        talkWindowIndex = -1;
        pendingChannelIndex = -1;
        isRtspTalking = false;
        isTalking = false;
        talkIcon.setImageResource(R.drawable.menu_first_talkoff);
        talkIcon.setContentDescription("Talk");
        talkButton.setSelected(false);
        // As in onStopTalkResult, a deferred window close runs once the talk state has been
        // cleared.
        if (hasPendingClose) {
            previewManager.toggleAudio(playWindow.getSelectedWindowIndex());
            hasPendingClose = false;
        }
    }


    @Override
    public void setSoundOn(final int splitMode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Split mode 1 is shown by maximising window 0 instead of changing the split.
                if(splitMode==1) {
                    windowMaximized=true;
                    playWindow.maximizeWindow(0);
                }else{
                    switchSplitMode(splitMode);
                }
            }
        });
    }


    @Override
    public void onRainBrushResult(final int result) {
        dismissProgressDialog();
        if (result == 0) {
            // Success is reported with a toast whose duration argument is 20000.
            showErrorToastById(R.string.rain_brush_control_success, 20000);
        } else {
            showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onCheckFailed(final int result) {
        // Results that arrive while the fragment is hidden are dropped, so no views are touched
        // then.
        if (isVisible()) {
            LogHelper.d("door", "onStopTalkResult:" + result, null);
            dismissProgressDialog();
            if (result == 0) {
                isTalking = false;
                talkIcon.setImageResource(R.drawable.menu_first_talkoff);
                talkIcon.setContentDescription("Talk");
                talkButton.setSelected(false);

                // The talking flag and the flashing talk button are cleared on the window that was
                // talking before the index is reset to -1.
                if (talkWindowIndex != -1) {
                    PreviewWinCell pwc = previewManager.getWinCell(talkWindowIndex);
                    if (pwc != null) {
                        pwc.setTalking(false);
                        playWindow.stopToolbarBtnFlash(talkWindowIndex,1, IWindowComponent.FlashMode.Normal);
                    }
                }
                talkWindowIndex = -1;
                pendingChannelIndex = -1;

                // A window close that was deferred while talk was active is carried out only after
                // the talk has stopped.
                if (hasPendingClose) {
                    previewManager.toggleAudio(playWindow.getSelectedWindowIndex());
                    hasPendingClose = false;
                }
                // Completes a talk switch requested while another talk was running. The parked
                // device is cleared after use so that a later stop result does not start it again.
                if(pendingTalkDevice!=null) {
                    showProgressDialog(getString(R.string.common_msg_connecting), false);

                    // Platform 2 devices talk through the talk controller. Others need their
                    // stored password decrypted with the account key before TalkManager can log
                    // in.
                    if (pendingTalkDevice.getDevPlatform() == 2) {
                        LogHelper.i("blue", "talk cloud paas true", null);
                        zoomController.toggleTalk(false, pendingTalkDevice);
                    }else{
                        LogHelper.i("blue", "talk cloud paas false", null);
                        String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                        String password = pendingTalkDevice.getPassWord();
                        password = Easy4IpComponentApi.instance().AesDecrypt256(pass,password);
                        Device device =pendingTalkDevice.toDevice();
                        device.setPassWord(password);
                        TalkStartParam talkStartParam = new TalkStartParam();
                        talkStartParam.index=-1;
                        talkStartParam.loginDevice=device;
                        talkStartParam.talkWithChannel=false;
                        talkStartParam.isVTO=false;
                        talkStartParam.targetId=null;
                        talkStartParam.started=true;
                        TalkManager.getInstance().startTalk(talkStartParam);
                    }

                    pendingTalkDevice=null;
                }
            }
        }
    }




    @Override
    public void onColorRead(final int result) {
        dismissProgressDialog();
        if(result == 0) {
            showProgressDialog(R.string.common_msg_wait,false);
            DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(playWindow.getSelectedWindowIndex());
            int deviceID = Integer.parseInt(camera.loginParam.deviceID);
            Device device;
            // IDs of 1000000 and above refer to account-stored devices; subtracting the offset
            // gives the row id, so 1000005 loads device 5 from DeviceDao and decrypts its password
            // before use. Lower IDs are looked up directly in DeviceDbManager.
            if (deviceID >= 1000000) {
                DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceID - 1000000);
                String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                String password = deviceEntity.getPassWord();
                password = Easy4IpComponentApi.instance().AesDecrypt256(pass, password);
                device = deviceEntity.toDevice();
                device.setPassWord(password);
            } else {
                device = DeviceDbManager.getInstance().getDeviceById(deviceID);
            }
            CFG_CAP_VIDEOINPUT_INFO_EX videoInputCap = new CFG_CAP_VIDEOINPUT_INFO_EX();
            // The capability object is filled in asynchronously, and videoInputCaps is only set
            // when the task calls back.
            new SystemInfoTask(device, camera.channel, "devVideoInput.getCapsEx", videoInputCap, new SystemInfoTask.Callback() {

                @Override
                public void onSystemInfo(int id, int intParam, Object objectParam) {
                    dismissProgressDialog();
                    videoInputCaps = (CFG_CAP_VIDEOINPUT_INFO_EX) objectParam;
                }
            }).execute(new String[0]);
        }else{
            // -2147483623 is the one code whose own message is shown; every other failure falls
            // back to the generic colour-read message 20003.
            if(result == -2147483623){
                showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
            }else{
                showErrorToast(ErrorMessages.getErrorMessage(20003, activity), Toast.LENGTH_SHORT);
            }
        }
    }


    @Override
    public void onColorWritten(int result) {
        dismissProgressDialog();
        if(result != 0 ){
            // As in onColorRead, -2147483623 keeps its own message, and any other nonzero result
            // shows the generic colour-write message 20004.
            if(result == -2147483623){
                showErrorToast(ErrorMessages.getErrorMessage(result, activity), Toast.LENGTH_SHORT);
            }else{
                showErrorToast(ErrorMessages.getErrorMessage(20004, activity), Toast.LENGTH_SHORT);
            }
        }

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        waitingForResult = false;
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK carries one channel
        // id, and result 1 carries a whole list, either a cloud device's channels or group ids.
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) {
            runWithWifiCheck(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == Activity.RESULT_OK) {
                        int id = data.getIntExtra("channelId", -1);
                        // Channel IDs use the same 1000000 offset as device IDs: 1000012 becomes
                        // channel entity 12. Platform 2 devices are played at once, while others
                        // are only added to the selected window.
                        if(id >= 1000000)
                        {
                            id = id - 1000000;
                            ChannelEntity channelEntity =
                                    ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelEntityById(id);
                            if(channelEntity != null){
                                DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                                if(deviceEntity.getDevPlatform() == 2){
                                    previewManager.playChannel(playWindow.getSelectedWindowIndex(), channelEntity, deviceEntity);
                                }else {
                                    previewManager.addChannelToWindow(playWindow.getSelectedWindowIndex(), channelEntity);
                                }
                            }
                        }else {
                            previewManager.startSnapshotTimer(playWindow.getSelectedWindowIndex(), id);
                        }
                    } else if (resultCode == 1) {
                        String previewType = data.getStringExtra("previewType");
                        if (previewType != null && "cloud".equals(previewType)) {
                            String devSN = data.getStringExtra("deviceSN");
                            DeviceEntity deviceEntity = DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);
                            if (deviceEntity != null) {
                                List<ChannelEntity> channels = ChannelDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelListBySN(devSN);
                                if (deviceEntity.getDevPlatform() == 2) {
                                    previewManager.playChannelEntitiesInBackground(channels);
                                }else {
                                    previewManager.playChannelList(channels);
                                }
                            }
                        } else {
                            ArrayList<Integer> ids = data.getIntegerArrayListExtra("gIds");

                            // Any running talk is stopped and an open tool mode is reset before a
                            // group is played, so that neither outlives the windows being
                            // replaced.
                            if(isTalking){
                                showProgressDialog(R.string.common_msg_wait,false);
                                stopTalk(true);
                            }
                            if (selectedButton != null) {
                                resetPreviewState(true);
                                showMainMenu();
                            }
                            previewManager.playChannelIdsInBackground(ids);
                        }
                    }
                }
            });
        } else if (requestCode == 5) {
            // Request 5 reloads the device lists and refreshes both adapters only on RESULT_OK.
            waitingForResult=false;
            if (resultCode == Activity.RESULT_OK) {
                loadChannelGroups();
                channelAdapter.notifyDataSetChanged();
                deviceAdapter.notifyDataSetChanged();
                showErrorToastById(R.string.fav_channel_success, 20000);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // A talk can only start after RECORD_AUDIO is granted; a denial leaves the talk state
            // untouched.
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.RECORD_AUDIO, new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {
                    showProgressDialog(getString(R.string.common_msg_connecting),false);
                    // Preview audio is stopped before talk starts so the two do not run together.
                    previewManager.stopAudio();
                    int id = data.getIntExtra("talkId", -1);
                    Device deviceEntity;

                    // A talkId of 1000000 or above is an account-stored device, offset by 1000000,
                    // and a lower one is a local device. Each branch handles an ongoing talk
                    // differently: an RTSP talk is toggled off directly, and any other talk is
                    // stopped first.
                    if(id >= 1000000)
                    {
                        LogHelper.i("blue", "talk cloud", null);
                        DeviceEntity deviceSqliteEntity =DeviceDao.getInstance(activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(id-1000000);
                        if(isTalking){
                            LogHelper.i("blue", "talk cloud mIsTalking true", null);
                            if(isRtspTalking){
                                LogHelper.i("blue", "talk cloud mRTSPIsTalking true", null);
                                zoomController.toggleTalk(true, null);
                            }else{
                                LogHelper.i("blue", "talk cloud mRTSPIsTalking false", null);
                                // The new device is parked here so that onStopTalkResult starts
                                // its talk once the current talk has stopped successfully.
                                pendingTalkDevice = deviceSqliteEntity;
                                stopTalk(true);
                            }
                            showProgressDialog(getString(R.string.common_msg_connecting),false);

                            if (deviceSqliteEntity.getDevPlatform() == 2) {
                                LogHelper.i("blue", "talk cloud paas true", null);
                                if(zoomController.hasAbility("AudioTalk",deviceSqliteEntity )) {
                                    zoomController.toggleTalk(false, deviceSqliteEntity);
                                }else{
                                    // When the device lacks the AudioTalk ability, the talk state
                                    // is reset and the user is shown a not-supported message.
                                    resetTalkState();
                                    showErrorToastById(R.string.livepreview_function_paas_not_support,Toast.LENGTH_SHORT);
                                }
                            }else{
                                LogHelper.i("blue", "talk cloud paas false", null);
                                String pass = ProviderLocator.getAccountProvider().getEncryptKey();
                                String password = deviceSqliteEntity.getPassWord();
                                password = Easy4IpComponentApi.instance().AesDecrypt256(pass,password);
                                Device device =deviceSqliteEntity.toDevice();
                                device.setPassWord(password);
                                TalkStartParam talkStartParam = new TalkStartParam();
                                talkStartParam.index=-1;
                                talkStartParam.loginDevice=device;
                                talkStartParam.talkWithChannel=false;
                                talkStartParam.isVTO=false;
                                talkStartParam.targetId=null;
                                talkStartParam.started=true;
                                TalkManager.getInstance().startTalk(talkStartParam);
                            }
                        }else{
                            LogHelper.i("blue", "talk cloud mIsTalking false", null);
                            zoomController.toggleTalk(false, deviceSqliteEntity);
                        }

                    }else{
                        LogHelper.i("blue", "talk normal", null);
                        deviceEntity = DeviceDbManager.getInstance().getDeviceById(id);
                        if(isTalking){
                            LogHelper.i("blue", "talk normal mIsTalking true", null);
                            if(isRtspTalking){
                                LogHelper.i("blue", "talk normal mRTSPIsTalking true", null);
                                zoomController.toggleTalk(true, null);
                                showProgressDialog(getString(R.string.common_msg_connecting),false);
                                TalkStartParam talkStartParam = new TalkStartParam();
                                talkStartParam.index=-1;
                                talkStartParam.loginDevice=deviceEntity;
                                talkStartParam.talkWithChannel=false;
                                talkStartParam.isVTO=false;
                                talkStartParam.targetId=null;
                                talkStartParam.started=true;
                                TalkManager.getInstance().startTalk(talkStartParam);
                            }else{
                                LogHelper.i("blue", "talk normal mRTSPIsTalking false", null);
                                // A local device replaces a non-RTSP talk directly through
                                // startDeviceTalk, with no pending device.
                                TalkManager.getInstance().startDeviceTalk(deviceEntity, -1);
                            }
                        }else{
                            LogHelper.i("blue", "talk normal mIsTalking false", null);
                            TalkStartParam talkStartParam = new TalkStartParam();
                            talkStartParam.index=-1;
                            talkStartParam.loginDevice=deviceEntity;
                            talkStartParam.talkWithChannel=false;
                            talkStartParam.isVTO=false;
                            talkStartParam.targetId=null;
                            talkStartParam.started=true;
                            TalkManager.getInstance().startTalk(talkStartParam);
                        }
                    }
                }


            });

        }
    }

    private View smoothMenu;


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
                previewManager.onSnapshotRequest(captureMode, playWindow.getSelectedWindowIndex());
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
                onPlayToggleClick(v);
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
                HiPermission.create(getActivity()).checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback() {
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
                switchSplitMode(4);
                break;
            case R.id.livepreview_ninesplit_btn:
                extraPanel.setVisibility(View.GONE);
                switchSplitMode(9);
                break;
            case R.id.livepreview_sixteensplit_btn:
                extraPanel.setVisibility(View.GONE);
                switchSplitMode(16);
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
                    loginCameraAsync(v);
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
                        hideSecondMenus();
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
                                                dismissProgressDialog();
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
                streamSwitch.setSelected(false);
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
                streamSwitch.setSelected(false);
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
                    loadChannelGroups();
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

    private View rootTagView;

    private View rootTagCancelView;

    private boolean isStreamSwitched = false;


    private boolean doubleClickHandled = false;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drag, PTZ, selection and popups are reset before orientation is applied, so no overlay
        // keeps the position it had in the old layout.
        this.playWindow.resetDrag();
        removePtzViews();
        resetPtzMenu();
        resetSelectionState();
        refreshControlState(true);
        dismissPopups();
        // Orientation 2 is landscape and 1 is portrait, as in Configuration.ORIENTATION_LANDSCAPE
        // and ORIENTATION_PORTRAIT.
        if (newConfig.orientation == 2) {
            this.isPortrait = false;
            if (CommonUtils3.isCctvEnabled(this)) {
                CommonUtils3.setCctvMainState(this, false);
            }
            if (this.menuPopup != null && this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }
            if (this.netAdapterPopup != null && this.netAdapterPopup.isShowing()) {
                this.netAdapterPopup.dismiss();
            }
        } else if (newConfig.orientation == 1) {
            this.captureBtn.setSelected(false);
            this.isPortrait = true;
        }
        toggleFullScreen();
        resizeBodyHeight();
        if (isMenuPinned) {
            stopZoomMode(false);
        }
        if (this.brushFlag) {
            this.audioToggleView.setSelected(true);
            this.audioButtonView.setSelected(true);
        } else {
            this.audioToggleView.setSelected(false);
            this.audioButtonView.setSelected(false);
        }
        // An active PTZ session survives rotation: portrait shows it as a submenu, while landscape
        // stops the auto-hide timer and shows the second bottom panel.
        if (this.isPtzActive) {
            this.captureIcon.setSelected(true);
            this.cloudButton.setSelected(true);
            if (this.isPortrait) {
                hideSecondMenus();
                this.selectedButton = (ImageView) this.anchorView.findViewById(R.id.menu_cloud);
                this.addView.setVisibility(View.VISIBLE);
                this.addView.startAnimation(this.showAnimation);
            } else {
                AnimationUtils.loadAnimation(this.activity, R.anim.menu_slide_right);
                stopAutoHideTimer();
                this.bottomPanel.setVisibility(View.GONE);
                this.bottomBar2.setVisibility(View.GONE);
                this.bottomPanel2.setVisibility(View.VISIBLE);
            }
        } else {
            this.selectedButton = null;
            this.captureIcon.setSelected(false);
            this.cloudButton.setSelected(false);
        }
        this.alarmIcon.setSelected(false);
        updateLiveButtonState();
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        instance = this;
        initPreview();
        parseArguments();
        super.setSensorOrientation(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        boolean portrait = true;
        PlayWindow.isDoorMode = false;
        LogHelper.d("LivePreviewFragment", toString() + ":onCreateView", null);
        this.anchorView = inflater.inflate(R.layout.preview32, viewGroup, false);
        initViews(this.anchorView);
        this.rootTagView = this.anchorView.findViewById(R.id.root_tag);
        this.rootTagCancelView = this.anchorView.findViewById(R.id.root_tag_cancle);
        // The root warning is shown only
        // on rooted devices and can be dismissed.
        this.rootTagView.setVisibility(RootUtils.isDeviceRooted() ? View.VISIBLE : View.GONE);
        this.rootTagCancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LivePreviewFragment.this.rootTagView.setVisibility(View.GONE);
            }
        });
        // Any of these launch flags starts the page in push-window menu mode.
        if (this.flagBt || this.alarmPushEvent || this.flagRecording || this.backPressEnabled) {
            applyMenuMode(MenuMode.PUSH_WINDOW);
        }
        VideoColorManager.getInstance().setListener(this);
        TalkManager.getInstance().setListener(this);
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        // The initial orientation comes from the display size, because onConfigurationChanged is
        // not called for the first layout.
        if (display.getWidth() > display.getHeight()) {
            portrait = false;
        }
        this.isPortrait = portrait;
        if (!this.isPortrait) {
            toggleFullScreen();
            updatePageTips();
        }

        if (this.flagRecording || this.backPressEnabled) {
            final int channelId = getArguments().getInt("channel_id");
            runWithWifiCheck(new Runnable() {
                public void run() {
                    LivePreviewFragment.this.previewManager.startSnapshotTimer(LivePreviewFragment.this.ptzWindowIndex, channelId);
                }
            });
        }
        if (AppPreferences.shouldShowRePush(getContext())) {
            AppPreferences.disableRePush(getContext());
            // The re-push dialog is shown once, since the flag is cleared first, and only when
            // local devices exist; the 200 ms delay lets the view attach first.
            if (DeviceDbManager.getInstance().getDeviceCount() != 0) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        LivePreviewFragment.this.showRepushDialog();
                    }
                }, 200);
            }
        }
        return this.anchorView;
    }


    @Override
    public void onDestroy() {
        // alarmBusy is set before teardown begins. Audio and preview are stopped before the
        // manager is released.
        this.alarmBusy = true;
        this.hideTimerRunning = false;
        this.autoHideThread = null;
        dismissPopups();
        LogHelper.d("LivePreviewFragment", toString() + ":onDestroy", null);
        this.previewManager.stopAudio();
        this.previewManager.stopPreview();
        this.previewManager.release();
        instance = null;
        System.gc();
        super.onDestroy();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgumentHolder holder) {
        super.onMessageEvent(holder);
        Bundle bundle = holder.getBundle();
        // Any event other than a cloud password confirmation is handled above and returns early;
        // only "IsNewPwd" events reach the re-encryption path below.
        if (bundle == null || !"IsNewPwd".equals(bundle.getString("IsNewPwd"))) {
            if ("checkShare".equals(holder.getText())) {
                for (Map.Entry<Integer, Camera> entry : this.playWindow.getAllCameras().entrySet()) {
                    if (entry.getValue() instanceof RTSPCamera) {
                        RTSPCamera camera = (RTSPCamera) entry.getValue();
                        // An RTSP window stays open only while its serial number is still found in
                        // the account's device table; otherwise it is closed with an empty
                        // message.
                        if (DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(camera.getSn()) == null) {
                            this.previewManager.stopStream(entry.getKey().intValue(), "");
                        }
                    } else if (entry.getValue() instanceof DirectRTCamera) {
                        DirectRTCamera camera = (DirectRTCamera) entry.getValue();
                        // Channel IDs above 1000000 mark cloud devices; the DAO is queried with
                        // the ID minus 1000000, e.g. 1000042 looks up device 42. Windows whose
                        // cloud device no longer exists in the account are closed.
                        if (Integer.parseInt(camera.getLoginParam().getDeviceID()) > 1000000 && DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(camera.getLoginParam().getDeviceID()) - 1000000) == null) {
                            this.previewManager.stopStream(entry.getKey().intValue(), "");
                        }
                    }
                }
            }
            return;
        }
        LogHelper.i("blue", "livepreview cloud confirm pwd", null);
        // The selected window is cast to RTSPCamera without a check, so this path relies on the
        // password prompt having been raised for an RTSP window.
        RTSPCamera camera2 = (RTSPCamera) this.playWindow.getCamera(this.playWindow.getSelectedWindowIndex());
        camera2.setEncrypt(true);
        // The camera is re-added with the derived key and replayed, so the new key takes effect on
        // the next connection attempt.
        camera2.setPsk(Md5Utils.makeKey(bundle.getString("CloudPwd")));
        this.playWindow.addCamera(this.playWindow.getSelectedWindowIndex(), camera2);
        this.playWindow.playAsync(this.playWindow.getSelectedWindowIndex());
    }


    @Override
    public void onMoveWindowBegin(int index) {
        // The close-target popup is shown above the play window only when no PTZ, menu or launch
        // mode is active.
        if(!isPtzActive && !brushFlag && !isMenuPinned && !flagBt && !alarmPushEvent && !flagRecording && !backPressEnabled) {
            popupWindow.showAsDropDown(playWindow, 0, -playWindow.getHeight());
        }
    }


    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        boolean ret = true;
        LogHelper.d("LivePreviewFragment", "onMoveWindowEnd:" + index, null);
        if (getActivity().isFinishing()) {
            return true;
        }
        // A window is closed only if the drag ended over the popup, which onMovingWindow marks as
        // selected; otherwise the drag is cancelled and false is returned.
        if (this.popupWindow == null || !this.popupWindow.getContentView().isSelected()) {
            dismissPopup(this.popupWindow);
            return false;
        }
        // Closing the window that carries a door call ends the call first.
        if (this.talkWindowIndex == index) {
            stopTalk(true);
        }
        this.previewManager.stopStream(index, "");
        this.previewManager.saveMemoryPreviews(false);
        dismissPopup(this.popupWindow);
        if (this.previewManager.isPlayback() && this.previewManager.getPlaybackIndex() == index) {
            this.previewManager.exitPlayback(index, false);
        }
        if (this.selectedButton != null) {
            hideSecondMenus();
            showMainMenu();
        }
        setLockState(false);
        return ret;
    }


    @Override
    public void onMovingWindow(int index, float x, float y) {
        if (this.popupWindow.isShowing()) {
            int[] location = new int[2];
            this.playWindow.getLocationOnScreen(location);
            // The drop target is selected while the finger is within the popup's height from the
            // top of the play window.
            if (y <= ((float) (location[1] + this.popupWindow.getContentView().getHeight()))) {
                this.popupWindow.getContentView().setSelected(true);
            } else {
                this.popupWindow.getContentView().setSelected(false);
            }
        }
    }


    @Override
    public void onPageChange(int currentPage, int oldPage, int frameDataLength) {
        LogHelper.d("changepage", "onpaggeChange： newPage：" + currentPage + " ,  oldPage:" + oldPage, null);
        refreshWindowStates(this.playWindow.getPageCellNumber(), currentPage);
        updatePageTips();
        // RTSP windows are restarted on a page change, except after a double-click maximise or
        // while PTZ or the pinned menu is active. The double-click flag is used once and then
        // cleared.
        if (!this.doubleClickHandled && !this.isPtzActive && !this.isMenuPinned) {
            this.previewManager.refreshRtspPage(this.playWindow.getPageCellNumber(), currentPage);
        }
        if (this.doubleClickHandled) {
            this.doubleClickHandled = false;
        } else {
            this.playWindow.hideAllRecordbar();
        }
    }


    @Override
    public void onPlayerResult(int playerId, int resultCode, int resultType) {
        int windowIndex = this.previewManager.toWindowIndex(playerId);
        LogHelper.d("LivePreviewFragment", "播放结果回调，index：" + windowIndex + "code=" + resultCode + "type=" + resultType, null);
        final int selectedIndex = this.playWindow.getSelectedWindowIndex();
        String deviceChnName;
        Device device;
        // resultType 1 reports that a stream stopped: an open door call on that window is ended,
        // instant playback is left for a playback player, and the toolbar flash is cleared. It
        // runs on the UI thread because this callback comes from the player.
        if(resultType == 1) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (LivePreviewFragment.this.talkWindowIndex == windowIndex) {
                        LivePreviewFragment.this.stopTalk(true);
                    }
                    if (playerId >= 10000 && LivePreviewFragment.this.previewManager.isPlayback()) {
                        LivePreviewFragment.this.previewManager.exitPlayback(windowIndex, false);
                        LivePreviewFragment.this.playWindow.switchPlayer(windowIndex, false);
                    }
                    LivePreviewFragment.this.playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);
                }
            });
        } else {
            // Code -1 sends message 110 first and then falls through, so the camera-specific
            // message below is sent as well.
            if (resultCode == -1) {
                sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 110, resultCode);
            }
            String result;
            if (this.playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
                RTSPCamera rtspCamera = (RTSPCamera) this.playWindow.getCamera(windowIndex);
                if (rtspCamera == null) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                }
                LogHelper.i("blue", "rtsp camera code = " + resultCode + "type=" + resultType, null);
                DeviceEntity device2 = DeviceDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(rtspCamera.getSn());
                ChannelEntity channel = ChannelDao.getInstance(this.activity, ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(rtspCamera.getSn(), rtspCamera.getChannelNum());
                if (device2 == null || channel == null) {
                    sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                } else if (resultCode == 4) {
                    if (resultType == 0) {
                        if (selectedIndex == windowIndex) {
                            this.previewManager.resumeAudio(windowIndex);
                        }
                        sendMessageWithArgs(windowIndex, device2.getDeviceName() + "-" + channel.getName(), 108, resultCode);
                    }
                } else if (resultCode == 7) {
                    sendMessageWithArgs(windowIndex, getString(R.string.preview_cloud_pwd_error) + " - " + device2.getDeviceName() + "-" + channel.getName(), 113, resultCode);
                } else if (resultCode == 3) {
                    sendMessageWithArgs(windowIndex, getString(R.string.common_msg_pwd_modify_login_error) + " - " + device2.getDeviceName() + "-" + channel.getName(), 109, resultCode);
                } else {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + device2.getDeviceName() + "-" + channel.getName(), 109, resultCode);
                }
            } else {
                DirectBaseCamera camera = (DirectBaseCamera) this.playWindow.getCamera(windowIndex);
                if (camera == null) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                } else if (camera.loginParam.deviceID == null || camera.loginParam.deviceID.equals("")) {
                    sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), 103, resultCode);
                    return;
                }
                // The ID string was checked above for null and empty only, so a non-numeric value
                // would throw here.
                int deviceId = Integer.valueOf(camera.loginParam.deviceID).intValue();
                // 不小于1000000的设备ID对应云端设备，减去1000000后查询
                if (deviceId >= 1000000) {
                    DeviceEntity deviceById = DeviceDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                    if (deviceById == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    ChannelEntity channel2 = ChannelDao.getInstance(getActivity(), ProviderLocator.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceById.getSN(), camera.channel);
                    if (channel2 == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    deviceChnName = deviceById.getDeviceName() + "-" + channel2.getName();
                    if (resultCode == 1) {
                        if (resultType == 0) {
                            if (selectedIndex == windowIndex) {
                                this.previewManager.resumeAudio(windowIndex);
                            }
                            sendMessageWithArgs(windowIndex, deviceChnName, 102, resultCode);
                        }
                    } else {
                        sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + deviceChnName, 103, resultCode);
                    }
                } else {
                    com.lorvirio.db.ChannelInfo cameraInfo = this.previewManager.findChannelInfo(camera);
                    device = DeviceDbManager.getInstance().getDeviceById(deviceId);
                    if (cameraInfo == null || device == null) {
                        sendMessageWithArgs(windowIndex, getString(R.string.push_chn_not_exist), 103, resultCode);
                        return;
                    }
                    result = device.getDeviceName() + "-" + cameraInfo.getName();
                    if (!this.previewManager.isWindowVisibleOnPage(windowIndex)) {
                        // Player IDs of 10000 or more belong to the playback camera paired with a
                        // window, the same offset passed to addBrotherCamera below; smaller IDs
                        // are live players.
                        if (playerId >= 10000) {
                            sendErrorMessage(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), result, 1003, resultCode);
                        } else {
                            sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + result, 103, resultCode);
                        }
                    } else if (playerId >= 10000) {
                        // A playback player that reports while playback mode is already off is
                        // switched back and replayed on the UI thread, and only when the window
                        // still holds a DirectPBCamera.
                        if (!this.previewManager.isPlayback()) {
                            this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Camera camera = LivePreviewFragment.this.playWindow.getCamera(windowIndex);
                                    if (camera != null && (camera instanceof DirectPBCamera)) {
                                        LivePreviewFragment.this.playWindow.switchPlayer(windowIndex, true);
                                        LivePreviewFragment.this.playWindow.playAsync(windowIndex);
                                    }
                                }
                            });
                        } else if (resultCode == 1) {
                            if (resultType == 0) {
                                this.previewManager.getWinCell(windowIndex).setPlayBack(true);
                                if (selectedIndex == windowIndex) {
                                    this.previewManager.resumeAudio(windowIndex);
                                }
                                LogHelper.d("playback", "即时回放成功", null);
                                sendMessageWithArgs(windowIndex, result, 1002, resultCode);
                            }
                        } else if (resultCode != -2147483624 || this.isStreamSwitched) {
                            sendErrorMessage(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()), result, 1003, resultCode);
                        } else {
                            this.isStreamSwitched = true;
                            DirectPBCamera directPBCamera = (DirectPBCamera) this.playWindow.getCamera(windowIndex);
                            LogHelper.d("playback", "即时回放，切换码流", null);
                            // Stream type toggles between 1 and 2, so a failure on one stream
                            // retries on the other.
                            directPBCamera.setStreamType(directPBCamera.getStreamType() == 1 ? 2 : 1);
                            // The player is switched off, the playback camera is re-registered at
                            // offset 10000 and switched again before replaying, so the new stream
                            // type is used on the retry.
                            this.playWindow.switchPlayer(windowIndex, false);
                            this.playWindow.addBrotherCamera(windowIndex, 10000, directPBCamera);
                            this.playWindow.switchPlayer(windowIndex, true);
                            this.activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    LivePreviewFragment.this.playWindow.playAsync(windowIndex);
                                }
                            });
                        }
                    } else if (resultCode == 1) {
                        if (resultType == 0) {
                            if (selectedIndex == windowIndex) {
                                this.previewManager.resumeAudio(windowIndex);
                            }
                            sendMessageWithArgs(windowIndex, result, 102, resultCode);
                        }
                    } else {
                        sendMessageWithArgs(windowIndex, ErrorMessages.getErrorMessage(resultCode, getActivity()) + " - " + result, 103, resultCode);
                    }
                }
            }
        }
    }


    @Override
    public void onRecordStop(int index, int recordStatus) {
        setRecordSelected(false);
        int playerIndex = this.previewManager.toWindowIndex(index);
        String tip = null;
        getString(R.string.pb_record_finish);
        // A nonzero status means recording stopped because the SD card is full; otherwise tip
        // stays null.
        if (recordStatus != 0) {
            tip = getString(R.string.common_msg_sdcard_full);
        }
        sendMessageWithObj(playerIndex, tip, 106);
    }


    @Override
    public void onResume() {
        LogHelper.d("LivePreviewFragment", toString() + ":onResume", null);
        super.onResume();
        this.previewManager.setControlOpening(false);
        if (this.channelAdapter != null) {
            this.channelAdapter.setToken(ProviderLocator.getAccountProvider().getToken());
        }
    }


    @Override
    public void onSelectWinIndexChange(int curIndex, int preIndex) {
        if (this.previewManager.isSelectedStreamPlayed()) {
            setLockState(true);
        } else {
            setLockState(false);
        }
        LogHelper.d("LivePreviewFragment", "onSelectWinIndexChange:newWinIndex:" + curIndex + ",oldWinIndex:" + preIndex, null);
        this.ptzWindowIndex = curIndex;
        // The first selection change after a window is maximised is consumed. Tapping the already
        // selected window toggles the toolbar instead of switching.
        if (this.windowMaximized) {
            this.windowMaximized = false;
        } else if (curIndex == preIndex) {
            toggleToolbar();
        } else {
            if (!this.isPortrait && this.controlBar.getVisibility() == View.VISIBLE) {
                resetHideAnimation();
            }
            updateWindowButtons(this.previewManager.isPlayback(), curIndex);
            if (this.selectedButton != null) {
                hideSecondMenus();
                showMainMenu();
            }
            this.previewManager.resumeAudio(curIndex);
        }
    }


    @Override
    public void onStart() {
        LogHelper.d("LivePreviewFragment", toString() + ":onStart", null);
        // Channels are auto-played only on the first start, and only without arguments; later
        // starts replay the current page on the handler.
        if (this.isAutoPlayEnabled) {
            if (getArguments() == null) {
                autoPlayChannels();
            }
            this.isAutoPlayEnabled = false;
        } else {
            this.handler.post(new Runnable() {
                public void run() {
                    LivePreviewFragment.this.playWindow.playCurPageAsync();
                    LivePreviewFragment.this.previewManager.refreshCameras();
                }
            });
        }
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        LogHelper.d("LivePreviewFragment", toString() + ":onStop", null);
        // Playback is exited and the page stopped on every stop, so the next onStart always
        // replays live streams.
        this.previewManager.stopAudio();
        stopTalk(true);
        resetPreviewState(false);
        showMainMenu();
        this.previewManager.exitPlayback(this.previewManager.getPlaybackIndex(), true);
        this.playWindow.stopCurPageAsync();
        setLockState(false);
    }

    private PopupWindow videoSettingPopup;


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
                            previewManager.saveThumbnail(index, camera.getSn(), camera.getChannelNum());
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
                    ChannelInfo channelInfo = previewManager.findChannelInfo(camera);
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


    /** The play window control does not pass stream errors on; failures come through onPlayerResult. */
    @Override
    public void onStreamError(int win) {
    }


    @Override
    public void onStreamStartRequest(int win) {
        // The window shows a progress state until onStreamPlayed arrives.
        LogHelper.d("LivePreviewFragment", "onStreamStartRequest:" + win, null);
        previewManager.applyWindowState(PlayWindowControl.WIN_STATES.PROGRESS, win, null);
    }


    @Override
    public void onWindowSelected(int win) {
        LogHelper.d("LivePreviewFragment", "onWindowSelected:" + win, null);
        // The record menu mirrors whether the newly selected window is recording.
        setRecordSelected(playWindow.isRecording(win));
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
            if (zoomController.isCloudDevice() && type == 3) {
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
            if(zoomController.isCloudDevice()) {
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

            final EncodeWheelPresenter widget = new EncodeWheelPresenter(activity, device, channelId, settingType, view);
            widget.setListener(new EncodeWheelPresenter.Callback() {
                @Override
                public void onQueryError(int res) {
                    if (res == 0) {
                        showErrorToastById(R.string.common_msg_save_cfg_success, 20000);
                    } else if (res == -2147483623) {
                        showErrorToastById(R.string.common_msg_no_permission, 0);
                    } else {
                        showErrorToastById(R.string.common_msg_save_cfg_failed, 0);
                    }
                }

                @Override
                public void onConfigError(int res) {
                    if (res == -2147483623) {
                        showErrorToastById(R.string.common_msg_no_permission, 0);
                    } else {
                        showErrorToastById(R.string.common_msg_get_cfg_failed, 0);
                    }
                }
            });

            widget.refreshConfig();
            int height = CommonUtils3.dpToPx(getContext(), 100.0F);
            videoSettingPopup.showAtLocation(playWindow, Gravity.CENTER, 0, -height);
            // Clearing the listener on dismiss stops toasts from a closed popup.
            videoSettingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    widget.setListener(null);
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
                if(zoomController.isCloudDevice()) {
                    RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(window);
                    PreviewWinCell windowCell = (PreviewWinCell) playWindow.getFlag(window, "winCell");
                    // Choosing the stream type already in use is a no-op. In PaaS mode the type
                    // comes from the window cell flag, in other modes from the camera.
                    if (rtspCamera == null || windowCell.getPreviewType() == streamType) {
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
                                previewManager.stopRecording(window, 2);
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



    /**
     * Shows the plus/minus popup for one picture setting, adding it to the play window's parent
     * the first time it is used.
     */
    private class AdjustPopupClickListener implements OnClickListener {
        private View view;
        private int type;
        private ImageView plusButton;
        private ImageView minusButton;
        private int increaseIcon;
        private int decreaseIcon;
        private RelativeLayout.LayoutParams layoutParams;

        public AdjustPopupClickListener(View view, int type) {
            this.view = view;
            this.type = type;

            plusButton = (ImageView) this.view.findViewById(R.id.child_plus);
            minusButton = (ImageView) this.view.findViewById(R.id.child_minus);
            // One LayoutParams object is kept per listener, so the rules and margins set on the
            // first show are reused.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.view.bringToFront();
            // Types other than 4 to 7 leave both icon ids at 0.
            switch (type) {
                case 4:
                    increaseIcon = R.drawable.contrast_brightness_big;
                    decreaseIcon = R.drawable.contrast_brightness_reduce;
                    break;
                case 5:
                    increaseIcon = R.drawable.contrast_contrast_big;
                    decreaseIcon = R.drawable.contrast_contrast_reduce;
                    break;
                case 6:
                    increaseIcon = R.drawable.contrast_chroma_big;
                    decreaseIcon = R.drawable.contrast_chroma_reduce;
                    break;
                case 7:
                    increaseIcon = R.drawable.contrast_saturation_big;
                    decreaseIcon = R.drawable.contrast_saturation_reduce;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            // Types 4 to 7 are brightness, contrast, hue and saturation. A click on an item the
            // device does not support shows a toast and leaves the panel untouched. A click before
            // videoInputCaps is loaded is ignored.
            if (videoInputCaps == null) {
                return;
            }
            if ((type == 4 && !videoInputCaps.bSupportBrightness)
                    || (type == 5 && !videoInputCaps.bSupportContrast)
                    || (type == 6 && !videoInputCaps.bSupportHue)
                    || (type == 7 && !videoInputCaps.bSupportSaturation)) {
                showErrorToastById(R.string.livepreview_function_paas_not_support,
                        Toast.LENGTH_SHORT);
                return;
            }

            // The tag records whether the panel has already been added to the play window's
            // parent; it must be set to a Boolean before the first click or the cast fails. Adding
            // the same view twice would throw, so it is added once and later clicks only show it
            // again.
            if (!(Boolean) view.getTag()) {
                int padding = getResources().getDimensionPixelOffset(
                        R.dimen.control_view_padding);

                if (isPortrait) {
                    // In portrait the panel sits above the cell margin; in landscape it is lifted
                    // by the second bottom bar's height, which is only known after layout.
                    int bottomMargin = padding + LivePreviewManager.CELL_MARGIN_PX;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                            layoutParams.topMargin, padding, bottomMargin);
                } else {
                    int bottomMargin = padding + bottomBar2.getHeight();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                            RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                            RelativeLayout.TRUE);
                    layoutParams.setMargins(layoutParams.leftMargin,
                            layoutParams.topMargin, padding, bottomMargin);
                }
                ((RelativeLayout) playWindow.getParent()).addView(view,
                        layoutParams);
                view.setTag(true);
            }

            view.setVisibility(View.VISIBLE);

            // New adjust listeners are attached on every click, so the plus and minus buttons
            // always act on this panel's type.
            plusButton.setOnClickListener(new ColorAdjustClickListener(type, true));
            plusButton.setBackgroundResource(increaseIcon);

            minusButton.setOnClickListener(new ColorAdjustClickListener(type, false));
            minusButton.setBackgroundResource(decreaseIcon);
            if (colorPanel != null)
                colorPanel.setVisibility(View.GONE);
        }

    }


    /**
     * Maps presses on the four PTZ arrows to start and stop commands, keeping at most one
     * direction active at a time.
     */
    class PtzTouchListener2 implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int id = v.getId();
                    Direction direction = Direction.Unkown_Value;
                    switch (id) {
                        case R.id.ptz_up:
                            direction = Direction.Up;
                            break;
                        case R.id.ptz_left:
                            direction = Direction.Left;
                            break;
                        case R.id.ptz_right:
                            direction = Direction.Right;
                            break;
                        case R.id.ptz_down:
                            direction = Direction.Down;
                            break;
                        default:
                            break;
                    }
                    // Only a change of arrow issues commands; repeated ACTION_DOWN events for the
                    // same arrow send nothing, so the device is not flooded with move requests.
                    if (direction != lastDirection) {
                        playWindow.notifyPTZEvent(ptzWindowIndex, direction);
                        if (zoomController.isCloudDevice()) {
                            // Cloud devices are stopped through the controller, but a new
                            // direction is never started for them here; only the window
                            // notification at the previous step reacts to the press.
                            zoomController.ptzMove(lastDirection, false);
                        } else {
                            // The previous direction is stopped before the new one starts, so the
                            // camera never receives two move commands at once. On the first press
                            // lastDirection is Unkown_Value and that value is passed as the stop
                            // target.
                            sendPtzDirection(lastDirection, true);
                        }

                        // lastDirection must be updated before the start command is sent so that
                        // the next ACTION_DOWN or ACTION_UP stops the direction that is actually
                        // running.
                        lastDirection = direction;

                        if (!zoomController.isCloudDevice()) {
                            sendPtzDirection(direction, false);
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The condition compares the constant with itself, so it is always true: every
                    // ACTION_UP or ACTION_CANCEL stops the last direction and resets it, even when
                    // no arrow was pressed.
                    if (Direction.Unkown_Value == Direction.Unkown_Value) {
                        if (zoomController.isCloudDevice()) {
                            zoomController.ptzMove(lastDirection, false);
                        } else {
                            sendPtzDirection(lastDirection, true);
                        }
                        lastDirection = Direction.Unkown_Value;
                    }
                    break;
            }
            // Returning true consumes the whole gesture, which is what delivers the matching
            // ACTION_UP to this listener.
            return true;
        }
    }


    /**
     * Switches the body tab, keeping one tab selected and one matching sub-layout visible.
     */
    private class BodyTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The current tab is tracked in selectedOption, which must be non-null before the
            // first click.
            if (v == selectedOption) {
                return;
            }
            v.setSelected(true);
            selectedOption.setSelected(false);
            selectedOption = v;

            // PTZ views and any open popup are closed before the tab switches so that no overlay
            // from the previous tab stays visible.
            removePtzViews();
            if (popupPanel != null)
                popupPanel.setVisibility(View.GONE);

            // Exactly one of the four sub-layouts is shown for a known tab id; an unknown id
            // changes only the selection state.
            switch (v.getId()) {
                case R.id.livepreview_body_smooth:
                    smoothLayout.setVisibility(View.VISIBLE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_picture_flip:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.VISIBLE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_imageadjustment:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.VISIBLE);
                    adaptiveLayout.setVisibility(View.GONE);
                    break;
                case R.id.livepreview_body_adaptive:
                    smoothLayout.setVisibility(View.GONE);
                    flipLayout.setVisibility(View.GONE);
                    imageAdjustLayout.setVisibility(View.GONE);
                    adaptiveLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

    }


    public enum WindowMode {
        CLOUDMODE, ONE, Four, Nine, SixTeen, NONE
    }
}
