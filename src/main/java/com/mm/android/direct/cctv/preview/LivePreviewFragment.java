package com.mm.android.direct.cctv.preview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_VIDEOINPUT_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cctv.color.VideoColorController;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.callback.TalkCallback;
import com.mm.android.direct.cctv.preview.controller.TalkController;
import com.mm.android.direct.cctv.remoteconfig.alarmout.AlarmPopWindow;
import com.mm.android.direct.cctv.remoteconfig.flashlight.FlashlightOverlay;
import com.mm.android.direct.commonmodule.widget.ChooseAlertDialog;
import com.mm.android.direct.commonmodule.widget.CornerRectImageView;
import com.mm.android.direct.commonmodule.widget.pageTips.PageTips;
import com.mm.android.direct.commonmodule.widget.rudder.Rudder;
import com.mm.android.direct.commonmodule.widget.scrollview.HorizontalselectedView;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonChooseAlertDialog;
import com.mm.android.mobilecommon.utils.ImageAnimUtils;
import com.mm.buss.cctv.control.ControlTask;
import com.mm.buss.cctv.param.DefinitionTask;
import com.mm.buss.cctv.maintenance.RainBrushTask;
import com.mm.buss.cctv.stream.StreamTask;
import com.mm.buss.commonmodule.config.ConfigTask;
import com.mm.buss.commonmodule.talk.TalkTask;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.Device;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LivePreviewFragment extends BaseFragment implements View.OnClickListener,
		GroupSelector.GroupSelectListener, PreviewView, TalkCallback,
		CCTVMainActivity.ExitCallback, CCTVMainActivity.KeyEventHandler, ControlTask.ControlListener,
		StreamTask.Listener, DefinitionTask.ProductionDefinitionListener,
		RainBrushTask.RainBrushListener, ConfigTask.ConfigEventListener,
		TalkTask.TalkListener {

	/**
	 * Counts idle seconds and hides the control bar once five have passed.
	 */
	private class AutoHideThread extends Thread {
		/**
		 * Runs on its own thread, so it only counts; every view change is posted to the handler,
		 * which runs on the thread that built the fragment.
		 */
		@Override
		public void run() {
			// Loops until autoHideRunning is cleared, so stopping the timer depends on something
			// setting that flag to false; an interrupt alone only ends the current sleep.
			while (LivePreviewFragment.this.autoHideRunning) {
				// The counter is bumped before the sleep, so the control bar hides about five
				// seconds after idleSeconds is set back to zero. Resetting it to zero from a touch
				// restarts the countdown.
				LivePreviewFragment.this.idleSeconds++;
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Uses equality, not greater-or-equal, so the hide is posted once per idle
				// stretch; the counter keeps rising afterwards and no further posts happen until
				// it is reset.
				if (LivePreviewFragment.this.idleSeconds == 5) {
					LivePreviewFragment.this.handler.post(new Runnable() {
						@Override
						public void run() {
							// keepControlsVisible is checked when the posted task runs, not when
							// it is posted, so setting it within that gap still keeps the bar on
							// screen.
							if (!LivePreviewFragment.this.keepControlsVisible) {
								// The view is set to GONE before the hide animation starts, so it
								// is already invisible when the animation begins.
								LivePreviewFragment.this.controlBar.setVisibility(View.GONE);
								LivePreviewFragment.this.controlBar.startAnimation(LivePreviewFragment.this.hideAnimation);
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
	private ImageView snapshotButton;
	private ImageView recordButton;
	private ImageView talkButton;
	private ImageView audioButton;
	private ImageView streamButton;
	private ImageView splitButton;
	private ImageView ptzButton;
	private ImageView favoriteButton;
	private ImageView closeAllButton;
	private ImageView playbackButton;
	private ImageView landscapeSnapshotButton;
	private ImageView landscapeRecordButton;
	private ImageView landscapeTalkButton;
	private ImageView landscapeAudioButton;
	private ImageView landscapeStreamButton;
	private ImageView landscapePtzButton;
	private ImageView landscapePlaybackButton;
	private ImageView landscapeCloseButton;
	private ImageView fullScreenButton;
	private ImageView exitFullScreenButton;
	private View ptzPanel;
	private View ptzMenuLayout;
	private int ptzSpeed;
	private ImageView ptzSpeedIcon;
	private View ptzSpeedLayout;
	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	private ImageView focusNearButton;
	private ImageView focusFarButton;
	private ImageView irisOpenButton;
	private ImageView irisCloseButton;
	private ImageView presetButton;
	private ImageView cruiseButton;
	private ImageView autoScanButton;
	private ImageView wiperButton;
	private ImageView lightButton;
	private ImageView alarmOutButton;
	private ImageView flashlightButton;
	private View zoomLayout;
	private View focusLayout;
	private View irisLayout;
	private View presetLayout;
	private HorizontalselectedView speedSelectedView;
	private View cruiseLayout;
	private View autoScanLayout;
	private View wiperLayout;
	private View lightLayout;
	private View alarmOutLayout;
	private View flashlightLayout;
	private View fisheyeLayout;
	private View colorLayout;
	private View streamLayout;
	private View splitLayout;
	private View talkLayout;
	private View audioLayout;
	private View recordLayout;
	private View snapshotLayout;
	private View favoriteLayout;
	private View playbackLayout;
	private View closeAllLayout;
	private View moreLayout;
	private FlashlightOverlay flashlightOverlay;
	private PopupWindow streamPopup;
	private PopupWindow splitPopup;
	private PopupWindow presetPopup;
	private PopupWindow colorPopup;
	private PopupWindow morePopup;
	private View streamPopupView;
	private View splitPopupView;
	private AlarmPopWindow alarmPopWindow;
	private ImageView mainStreamIcon;
	private ImageView subStreamIcon;
	private ImageView singleSplitIcon;
	private ImageView fourSplitIcon;
	private ImageView nineSplitIcon;
	private ImageView sixteenSplitIcon;
	private ImageView fisheyeButton;
	private ImageView colorButton;
	private GroupSelector deviceGroupSelector;
	private GroupSelector favoriteGroupSelector;
	private Animation hideAnimation;
	private ImageView brightnessButton;
	private ImageView contrastButton;
	private ImageView saturationButton;
	private ImageView hueButton;
	private ImageView colorResetButton;
	private ImageView colorCloseButton;
	private PageTips pageTips;
	private View brightnessLayout;
	private View contrastLayout;
	private View saturationLayout;
	private View hueLayout;
	private View colorPanel;
	private View fisheyePanel;
	private View alarmOutPanel;
	private View flashlightPanel;
	private int selectedColorType;
	private int[] channelIndexes;
	private Device device;
	private int channelCount;
	private ImageView menuButton;
	private Rudder rudder;
	private String deviceSn;
	private CFG_CAP_VIDEOINPUT_INFO_EX videoInputCaps;
	private View emptyView;
	private View loadingView;
	private CommonChooseAlertDialog commonChooseDialog;
	private ChooseAlertDialog chooseAlertDialog;
	private CornerRectImageView snapshotThumbnail;
	private View guideView;
	private Animation showAnimation;
	private Thread autoHideThread;
	private int currentSplit;
	private View speakPanel;
	private View listenPanel;
	private View pageLeftView;
	private View pageRightView;
	private View splitPanel;
	private View streamPanel;
	private View ptzLandscapePanel;
	private View ptzPortraitPanel;
	private View toolbarDivider;
	private View bottomDivider;
	private TalkController talkController;
	private ImageView backButton;
	private LivePreviewManager previewManager;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Activity activity;
	private View fragmentView;
	private RelativeLayout toolbarLayout;
	private RelativeLayout headerLayout;
	private ImageView titleArrow;
	private PlayWindow playWindow;
	private RelativeLayout playWindowLayout;
	private PopupWindow popupWindow;
	private LinearLayout landscapeToolbar;
	private RelativeLayout controlBarLayout;
	private RelativeLayout controlBar;
	private LinearLayout ptzToolbar;
	private RelativeLayout previewLandscapeLayout;
	private View titleView;
	private ImageView titleIcon;
	private ImageView moreButton;
	private View leftPanel;
	private View rightPanel;
	private ImageView lockButton;
	/**
	 * Fixed table of 256 color controllers, one slot per index; an index of 256 or more would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private VideoColorController[] colorControllers = new VideoColorController[256];
	private String selectedDeviceId = null;
	private boolean isFullScreen = false;
	private boolean alarmPushEvent = false;
	private boolean isRecording = false;
	private boolean isTalking = false;
	private boolean isAudioOn = false;
	private boolean keepControlsVisible = true;
	private boolean isPlaybackStarting = false;
	private boolean isPtzOpen = false;
	private boolean isColorOpen = false;
	private boolean isFisheyeOpen = false;
	private boolean isLocked = false;
	private boolean autoHideRunning = false;
	private boolean ptzMode = false;
	private boolean isEZoom = false;
	private boolean isFavorite = false;
	private boolean isFirstLoad = false;
	private boolean isPaused = false;
	private boolean isFirstResume = true;
	private boolean isAlarmOutOpen = false;
	private boolean isFlashlightOpen = false;
	private List<ChannelGroup> channelGroups = new ArrayList<>();
	private int selectedGroupIndex = 0;
	private int currentWindowIndex = 0;
	private int pageIndex = 0;
	private int ptzStep = 5;
	private int instantPlaybackSeconds = 30;
	private int lastWindowIndex = -1;
	private int lastChannel = -1;
	private int idleSeconds = 0;
	private int retryCount = 0;
	private boolean isInitialized = false;
	private String groupName = null;
	private String deviceName = null;
	private boolean isStopped = false;
	private DeviceEntity deviceEntity = null;
	private String analyseRuleConfigName = "VideoAnalyseRule";
	/**
	 * The argument 100 is passed to the config object's constructor when the fragment is built,
	 * before any rule config is read.
	 */
	private CFG_ANALYSERULES_INFO analyseRulesInfo = new CFG_ANALYSERULES_INFO(100);
	private boolean isAnalyseRuleShown = false;
	private boolean isAnalyseRuleLoaded = false;
	private IWindowListener.Direction lastDirection = IWindowListener.Direction.Unkown_Value;
	private boolean snapshotTaken = false;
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
						int i1 = data.getInt("num");
						String string = data.getString("textName");
						String s = LivePreviewFragment.this.getString(com.mm.android.direct.EasyViewerLitephone.R.string.common_msg_no_permission)
								+ " - " + string;
						LivePreviewFragment.this.previewManager.showTalkError(i1, s);
						LivePreviewFragment.this.previewManager.showPlayFailed(i1, s, -2147483269);
						LogHelper.i("info", "NET_ERROR_TALK_RIGHTLESS", null);
						// The help-back hint is shown only in one- and four-way split layouts; in
						// any other split the case stops after reporting the failure.
						if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
								&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
							break;
						}
						// getWindow(i1) is cast-free here but assumes i1 is a valid window index
						// for the current split.
						LivePreviewFragment.this.playWindow.getWindow(i1).showHelpBack();
						break;
					}
					case 102: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						// Results for windows no longer active are ignored, so a late callback
						// cannot overwrite the state of a window that has since been reused or
						// closed.
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							// In PTZ mode digital zoom is disabled before PTZ is enabled, so the
							// two gesture modes are never on together for that window.
							if (LivePreviewFragment.this.ptzMode) {
								LivePreviewFragment.this.playWindow.disableEZoom(arg1);
								LivePreviewFragment.this.playWindow.enablePTZ(arg1);
							}
							if (!LivePreviewFragment.this.isFullScreen && LivePreviewFragment.this.alarmPushEvent) {}
						}
						break;
					}
					case 103: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.previewManager.showPlayFailed(arg1, obj, message.arg2);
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
						int i1 = message.getData().getInt("num");
						if (LivePreviewFragment.this.previewManager.isWindowActive(i1)) {
							String string = message.getData().getString("textName");
							int i2 = message.getData().getInt("code");
							LivePreviewFragment.this.previewManager.showPlayFailed(i1, string, i2);
							LogHelper.i("info", "MSG_DISCONNECT", null);
							if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
									&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
								break;
							}
							LivePreviewFragment.this.playWindow.getWindow(i1).showHelpBack();
						}
						break;
					}
					case 106: {
						// snapshot finished: animate the thumbnail out of the selected window
						String flag = (String) LivePreviewFragment.this.playWindow.getFlag(LivePreviewFragment.this.currentWindowIndex,
								"recordSnapshotPath");
						if (flag != null) {
							LivePreviewFragment.this.snapshotTaken = true;
							// getActivity() can be null once the fragment is detached; the
							// animation is then skipped, but snapshotTaken is still set.
							if (LivePreviewFragment.this.getActivity() != null) {
								CellWindow window = (CellWindow) LivePreviewFragment.this.playWindow.getWindow(LivePreviewFragment.this.playWindow.getSelectedWindowIndex());
								ImageAnimUtils.showSnapshotAnim(LivePreviewFragment.this.getActivity(), flag,
										LivePreviewFragment.this.snapshotThumbnail, window.getX(), window.getY(),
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
						int i1 = data.getInt("num");
						String string = data.getString("textName");
						String s = LivePreviewFragment.this.getString(com.mm.android.direct.EasyViewerLitephone.R.string.common_connect_failed)
								+ " - " + string;
						int i2 = data.getInt("code");
						LivePreviewFragment.this.previewManager.showPlayFailed(i1, s, i2);
						LogHelper.i("info", "MSG_OTHER_PLAY_FAIL", null);
						if (LivePreviewFragment.this.playWindow.getSplitNumber() != 1
								&& LivePreviewFragment.this.playWindow.getSplitNumber() != 4) {
							break;
						}
						LivePreviewFragment.this.playWindow.getWindow(i1).showHelpBack();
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
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.previewManager.showPlayFailed(arg1, obj, message.arg2);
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
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.previewManager.showPlayFailed(arg1, obj, message.arg2);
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
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.previewManager.setWindowState(PlayWindowControl.WIN_STATES.LOCK, arg1, obj);
						}
						break;
					}
					case 1001: {
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.previewManager.showPlaySucceed(arg1, obj);
						}
						break;
					}
					case 1002: {
						// instant playback started
						LivePreviewFragment.this.dismissProgressDialog();
						int arg1 = message.arg1;
						String obj = (String) message.obj;
						if (LivePreviewFragment.this.previewManager.isWindowActive(arg1)) {
							LivePreviewFragment.this.playWindow.enableEZoom(arg1);
							LivePreviewFragment.this.previewManager.setPlaybackMode(arg1);
							// Clearing isPlaybackStarting here and in 1003 ends the
							// pending-playback state on both success and failure.
							LivePreviewFragment.this.isPlaybackStarting = false;
							LivePreviewFragment.this.updateWindowButtons(true, arg1);
							LivePreviewFragment.this.previewManager.showPlaySucceed(arg1, obj);
						}
						break;
					}
					case 1003: {
						// instant playback failed: fall back to live preview
						LivePreviewFragment.this.dismissProgressDialog();
						Bundle data = message.getData();
						int i1 = data.getInt("num");
						String string = data.getString("error");
						String string1 = data.getString("textName");
						int i2 = data.getInt("code");
						String s = string + " - " + string1;
						if (LivePreviewFragment.this.previewManager.isWindowActive(i1)) {
							LivePreviewFragment.this.previewManager.showPlayFailed(i1, s, i2);
							LogHelper.i("info", "PLAYBACK_FAIL", null);
							// Same split rule as the other failure cases, written as a positive
							// test because more steps follow.
							if (LivePreviewFragment.this.playWindow.getSplitNumber() == 1
									|| LivePreviewFragment.this.playWindow.getSplitNumber() == 4) {
								LivePreviewFragment.this.playWindow.getWindow(i1).showHelpBack();
							}
							LivePreviewFragment.this.showTimedToast(string, 0);
							LivePreviewFragment.this.isPlaybackStarting = false;
							// After a failed instant playback the window is put back into live
							// preview.
							LivePreviewFragment.this.previewManager.switchToPreview(i1, true);
							LogHelper.d("playback",
									"\u5373\u65f6\u56de\u653e\u5931\u8d25\uff0c\u8df3\u8f6c\u5230\u76d1\u89c6----"
									+ s, null);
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
							LivePreviewFragment.this.showTimedToast(LivePreviewFragment.this.getActivity().getResources()
									.getString(com.mm.android.direct.EasyViewerLitephone.R.string.preview_netadapt_setting_succeed),
									20000);
							break;
						}
						LivePreviewFragment.this.showTimedToast(LivePreviewFragment.this.getActivity().getResources()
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
	private ToolbarClickListener toolbarClickListener = new ToolbarClickListener();

	public LivePreviewFragment() {
		Log.d("LivePreviewFragment", "LivePreviewFragment");
	}

	/**
	 * Restores the portrait layout. The header is shown only outside full screen and outside an
	 * alarm-push view.
	 */
	private void updateControlsVisibility() {
		if (!isFullScreen && !alarmPushEvent) {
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
		hideAllMenus2();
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

}
