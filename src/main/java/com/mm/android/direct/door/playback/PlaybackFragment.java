/*
 * Runs a single-window playback screen for recorded door-device video. A channel and time range
 * arrive from fragment arguments (push events), from the channel picker's activity result, or from
 * a multi-channel list. Playback is then started through PlaybackController for local devices, or
 * through RecordPlaybackController for channel ids of 1000000 or more. Player and NetSDK callbacks
 * on other threads become handler codes via sendPlayerMessage, and messageHandler applies them to
 * titles, icons and the portrait and landscape DateSeekBars. Per-window state is kept in four-slot
 * arrays indexed by window index. onCreate must run setupPlayback before onCreateView builds the
 * views, because initPlayWindow hands the presenter to the play window.
 */
package com.mm.android.direct.door.playback;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginManager;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl.WIN_STATES;
import com.mm.android.direct.cctv.playcontrol.SwapColorWindowPolicy;
import com.mm.android.direct.cctv.push.PushEventsTabActivity;
import com.mm.android.direct.cloud.cloudpwd.CloudPwdDialogFragment;
import com.mm.android.direct.cloud.helper.CloudHelper;
import com.mm.android.direct.cloud.storage.CloudRecordQueryFragment;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.utility.StorageUtils;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.commonmodule.widget.timebar.DateSeekBar;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.door.eventmassage.DoorPushEventsTabActivity;
import com.mm.android.direct.door.playback.callback.PlaybackCallback;
import com.mm.android.direct.door.playback.callback.Refreshable;
import com.mm.android.direct.door.playback.controller.RecordPlaybackController;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.direct.gdmssphone.baseclass.ArgumentHolder;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.ProgressEvent;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.logic.utility.TimeUtils;
import com.mm.uc.CellWindow;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as click and seek listener, as the NetSDK data, message and download-position
 * callback, and as the listener the controllers report to, so most events arrive through the
 * overridden methods below.
 */
public class PlaybackFragment extends BaseFragment implements View.OnClickListener,
		CB_fDataCallBack, CB_fMessageCallBack, CB_fTimeDownLoadPosCallBack,
		DateSeekBar.OnSeekBarChangeListener, PlaybackCallback, Refreshable, PlaybackListener,
		CCTVMainActivity.ExitCallback {
	/**
	 * Created in setupPlayback during onCreate and passed to the play window in initPlayWindow;
	 * every view-related method assumes it is already non-null.
	 */
	private PlaybackController playbackPresenter;
	// Flags
	private boolean destroyed;
	/**
	 * Read from the isAlarmBoxPushEvent argument in setupPlayback. Together with isPushEvent it
	 * sets freeze mode on the window, disables menu close, and makes failures leave a REFRESH
	 * state rather than NORMAL.
	 */
	private boolean isAlarmBoxPush;
	/**
	 * Set by handlePushEvent from the isPushEvent argument during onCreate, so it is already known
	 * when onCreateView initialises the window and menus.
	 */
	private boolean isPushEvent = false;
	/**
	 * Volatile because AutoHideThread polls it from its own thread while the main thread clears
	 * it.
	 */
	private volatile boolean autoHideRunning;
	/**
	 * Raised when the cloud button is pressed before the cloud query has finished. The
	 * ProgressEvent subscriber and the ten-second timeout thread each act only if it is still true
	 * and then clear it, so only the first of the two reacts.
	 */
	private boolean waitingCloudState = false;
	private boolean isPortrait = true;
	/**
	 * Loaded from the dss_config preferences in setupPlayback and passed unchanged to
	 * onSnapshotRequest.
	 */
	private int captureMode = 0;
	/**
	 * Counts idle seconds in landscape; clicks and seeks reset it through resetAutoHideCounter,
	 * and AutoHideThread slides the menu out when it reaches 5.
	 */
	private int autoHideCounter = 0;
	/**
	 * Last RTSP position in seconds since local midnight of the first record's day; onSeekTo
	 * restores this when a seek target has no record.
	 */
	private float lastSeekSeconds;

	// Playback / cut state
	private Date cutStartDate;
	private Date cutStopDate;
	/**
	 * Seek-bar progress values in seconds; endCut requires the stop value to be strictly greater
	 * than the start value.
	 */
	private float cutStartProgress;
	private float cutStopProgress;
	/**
	 * Bundle of the last cloud-channel request (id of 1000000 or more), replayed by onPlayStopped
	 * and onReplayRtsp to run the record search again.
	 */
	private Bundle pendingBundle;
	/**
	 * -100 marks an empty slot. refreshWindow maps 0, 1, 2 and -1 to seek-bar fill colours, and
	 * the download maps -1 to record type 0.
	 */
	private int[] playbackTypes = { -100, -100, -100, -100 };
	/**
	 * -100 marks an empty slot. Ids of 1000000 or more are a cloud ChannelEntity id plus 1000000,
	 * so 1000042 resolves entity 42; smaller ids are looked up through ChannelManager.
	 */
	private int[] channelIds = { -100, -100, -100, -100 };

	// Download / window tracking
	private HashMap<Long, String> downloadNames = new HashMap<Long, String>();
	/**
	 * Both download maps are keyed by the NetSDK download handle and are read and written only
	 * while holding the downloadNames lock, because the worker thread fills them and the position
	 * callback drains them.
	 */
	private HashMap<Long, Long> downloadLoginHandles = new HashMap<Long, Long>();
	/**
	 * Last title shown per window, passed to changePlaySpeed by the fast and slow buttons.
	 */
	private SparseArray<String> windowNames = new SparseArray<String>();
	/**
	 * True from the moment a start request is issued for a slot until a result message or onError
	 * clears it.
	 */
	private boolean[] windowStarted = { false, false, false, false };
	/**
	 * Created at the end of onCreateView; it holds the cloud record list for the day, the current
	 * record index and the seek logic.
	 */
	private RecordPlaybackController playbackManager;
	private NET_TIME cutStartTime;
	private NET_TIME cutStopTime;
	/**
	 * The only AutoHideThread allowed to keep running; a thread whose reference no longer matches
	 * exits its loop.
	 */
	private volatile Thread autoHideThread;

	// UI references (portrait)
	private LinearLayout playMenuLayout;
	private LinearLayout playControlLayout;
	private LinearLayout playMenuMainLayout;
	private LinearLayout cutMenuLayout;
	private DateSeekBar seekBar;
	private ImageView playButton;
	private ImageView frameButton;
	private ImageView fastButton;
	private ImageView slowButton;
	private ImageView menuCloseButton;
	private ImageView fisheyeButton;
	private ImageView cameraButton;
	private ImageView recordButton;
	private ImageView soundButton;
	private ImageView cutButton;
	private ImageView cutStartButton;
	private ImageView cutStopButton;
	/**
	 * Enabled only when updateCloudButton finds a device with a platform value above 0; reset,
	 * close and drag-to-remove all disable it again.
	 */
	private View cloudStorageButton;

	// UI references (landscape)
	private View horizontalLayout;
	private RelativeLayout horizontalMenuLayout;
	private RelativeLayout horizontalControlLayout;
	private DateSeekBar horizontalSeekBar;
	private ImageView horizontalPlayButton;
	private ImageView horizontalFrameButton;
	private ImageView horizontalFastButton;
	private ImageView horizontalSlowButton;
	private ImageView horizontalMenuCloseButton;
	private ImageView horizontalFisheyeButton;
	private ImageView horizontalCameraButton;
	private ImageView horizontalRecordButton;
	private ImageView horizontalSoundButton;

	// Shared widgets
	private PlayWindow playWindow;
	private Button manageButton;
	private Button titleBackButton;
	private Button titleSelectButton;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private PopupWindow dropDownPopup;
	private String lastTitle;
	/**
	 * Applies the result codes posted by sendPlayerMessage on the thread that created the
	 * fragment. arg1 is the window index and obj is a title or error text.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message handlerMessage) {
			// Messages arriving while the fragment is not visible are dropped, not deferred, so
			// icons and bars keep their old state.
			if (!isVisible()) {
				return;
			}
			switch (handlerMessage.what) {
			// Code 102 comes from onPlayerResult for a local camera with result 1 and stream type
			// 0. It marks the window playing, updates icon and bar, stores the title and lets the
			// reset listener start its next request.
			case 102: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playbackPresenter.onWindowPlaying(slot, title);
				updatePlayButtonIcon(slot);
				refreshWindow(slot, false);
				windowNames.put(slot, title);
				lastTitle = title;
				if (PlaybackCallbacks.resetListener != null) {
					PlaybackCallbacks.resetListener.playNext();
				}

				windowStarted[slot] = false;
				break;
			}
			// Code 103 reports a failure or a missing device/channel. The stream is stopped with
			// the text, and status 4 switches both buttons to the play icon.
			case 103: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playbackPresenter.stopStream(slot, title);
				lastTitle = title;
				windowNames.put(slot, title);
				if (PlaybackCallbacks.resetListener != null) {
					PlaybackCallbacks.resetListener.playNext();
				}
				windowStarted[slot] = false;
				setPlayStateIcons(4);
				break;
			}
			// Code 106 comes from onRecordStop. obj is null for a normal stop and the SD-card-full
			// text otherwise. Toolbar button 1 stops flashing and dragging is re-enabled if this
			// is the selected window.
			case 106: {
				int slot = handlerMessage.arg1;
				String warning = (String) handlerMessage.obj;
				playWindow.stopToolbarBtnFlash(slot, 1,
						IWindowComponent.FlashMode.Normal);
				if (warning != null) {
					showToast(warning);
				}
				if (slot == playWindow.getSelectedWindowIndex()) {
					seekBar.setCanTouch(true);
					horizontalSeekBar.setCanTouch(true);
				}
				break;
			}
			// Code 108 is the RTSP success result; the window itself is updated by code 112 from
			// onStreamPlayed.
			case 108: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				break;
			}
			// Code 109 covers RTSP result codes other than 4 to 7. The window is stopped and the
			// refresh state is shown.
			case 109: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playWindow.stopAsync(slot);
				playbackPresenter.showRefresh(slot, title, handlerMessage.arg2);
				lastTitle = title;
				windowNames.put(slot, title);
				setPlayStateIcons(4);
				break;
			}
			// Code 110 comes from onPlayError with result -1 and a type other than -2. It shows
			// refresh like 109 but does not call stopAsync.
			case 110: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playbackPresenter.showRefresh(slot, title, handlerMessage.arg2);
				lastTitle = title;
				windowNames.put(slot, title);
				setPlayStateIcons(4);
				break;
			}
			// Code 112 is sent by onStreamPlayed for RTSP windows. It does the same as 102 except
			// it does not call playNext.
			case 112: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playbackPresenter.onWindowPlaying(slot, title);
				updatePlayButtonIcon(slot);
				refreshWindow(slot, false);
				windowNames.put(slot, title);
				lastTitle = title;
				windowStarted[slot] = false;
				break;
			}
			// Code 113 is the cloud-password error (RTSP result 7). The window is locked with the
			// text plus "&&" plus arg2, and onLock then opens the password dialog for it.
			case 113: {
				int slot = handlerMessage.arg1;
				String title = (String) handlerMessage.obj;
				playWindow.stopAsync(slot);
				playbackPresenter.applyWindowState(WIN_STATES.LOCK, slot, title
						+ "&&" + handlerMessage.arg2);
				lastTitle = title;
				windowNames.put(slot, title);
				break;
			}
			// Code 114 is RTSP result 5. It ends any recording on window 0, shows progress,
			// advances the day-record index by one and plays the next record, skipping to the
			// following clip.
			case 114: {
				if (playWindow.isRecording(0)) {
					playbackPresenter.stopRecording(0, 1);
				}
				playWindow.showPlayRander(0);
				playbackPresenter.applyWindowState(WIN_STATES.PROGRESS,
						playWindow.getSelectedWindowIndex(), null);

				windowStarted[0] = true;
				playbackManager.setCurrentIndex(playbackManager
						.getCurrentIndex() + 1);
				playbackManager.playNext();
				break;
			}
			default:
				break;
			}
			super.handleMessage(handlerMessage);
		}
	};

	// ── Private helpers ───────────────────────────────────────────

	private void resetPlayback() {
		// Called from onStop outside push modes. The channelId argument is set to -1 so later
		// reads of the arguments no longer see the old channel. Each of the four slots either
		// loses its camera or is put back into NORMAL state.
		playbackPresenter.clearWindows();
		Bundle args = getArguments();
		if (args != null) {
			args.putInt("channelId", -1);
		}

		int i = 0;
		while (i < 4) {
			channelIds[i] = -100;
			if (playWindow.isCameraExist(i)) {
				playWindow.removeCamera(i);
			} else {
				playbackPresenter.applyWindowState(WIN_STATES.NORMAL, i,
						null);
			}
			i += 1;
		}
		cloudStorageButton.setEnabled(false);
		cloudStorageButton.setAlpha(0.5f);
	}

	/**
	 * Uses slot 0's id minus 1000000 as the ChannelEntity id. Cloud state 2 opens the cloud record
	 * query in one of the two host activities; any other state, or no entity, shows a dialog
	 * offering the purchase page.
	 */
	private void goToCloudStorage() {
		int channelId = channelIds[0];
		ChannelEntity channel = ChannelDao
				.getInstance(
						getActivity(),
						ProviderLocator.getAccountCustomProvider()
								.getUsername(3))
				.getChannelEntityById(channelId - 1000000);
		// Only cloud state 2 counts; any other state value leads to the purchase dialog.
		boolean hasCloud = channel != null && channel.getCloudState() == 2;
		if (hasCloud) {
			if (getActivity() instanceof DoorActivity) {
				((DoorActivity) getActivity()).showCloudRecordQuery(
						channel.getDeviceSN(), channel.getNum() + "", 1);
			} else if (getActivity() instanceof DoorPushEventsTabActivity) {
				((DoorPushEventsTabActivity) getActivity())
						.setTopVisible(false);
				// In the push-events host the query fragment replaces fragment_content and the top
				// bar is hidden; onResume restores the top bar when this fragment returns.
				Fragment cloudRecordFragment = new CloudRecordQueryFragment();
				Bundle args = new Bundle();
				args.putString("CHANNEL_INDEX", channel.getNum() + "");
				args.putString("DEVICE_SNCODE", channel.getDeviceSN());
				args.putInt("CLOUD_STORAGE_PARENT_INDEX", 2);
				cloudRecordFragment.setArguments(args);
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_content, cloudRecordFragment,
						"tag_CloudRecordQueryFragment");
				// commitAllowingStateLoss lets the replace go through even if the activity has
				// already saved its state, instead of throwing.
				transaction.commitAllowingStateLoss();
			}
		} else {
			new CommonAlertDialog.Builder(getActivity())
					.setMessage(R.string.cloud_no_package_tips)
					.setCancelable(false)
					.setPositiveButton(R.string.cloud_no_package_go_buy,
							new CommonAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(CommonAlertDialog dialog,
										int whichButton) {
									// The dialog is also shown when the lookup returned null, so
									// the purchase action checks channel again.
									if (channel != null) {
										CloudHelper.openCloudPurchase(getActivity(),
												channel.getNum(),
												channel.getDeviceSN());
									}
								}
							})
					.setNegativeButton(R.string.common_cancel,
							new CommonAlertDialog.OnButtonClickListener() {
								@Override
								public void onClick(CommonAlertDialog dialog,
										int whichButton) {
									dialog.dismiss();
								}
							}).show();
		}
	}

	/**
	 * Turns each record's millisecond range into second offsets from windowStartDate. With a start
	 * of 00:00 and a record from 08:00:00 to 08:10:00, it yields ClipRect(28800, 29400). A null
	 * list gives null; records before the start give negative offsets.
	 */
	private ArrayList<ClipRect> toTimeBarsFromRecords(
			ArrayList<RecordInfo> records, Date windowStartDate) {
		if (records == null) {
			return null;
		}
		ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
		for (RecordInfo record : records) {
			long offsetStart = (record.getStartTime() - windowStartDate
					.getTime()) / 1000;
			long offsetEnd = (record.getEndTime() - windowStartDate.getTime()) / 1000;
			clipRects.add(new ClipRect(offsetStart, offsetEnd));
		}
		return clipRects;
	}

	/**
	 * Same conversion as toTimeBarsFromRecords but for NetSDK NET_RECORDFILE_INFO times, which are
	 * turned into Dates first.
	 */
	private ArrayList<ClipRect> toTimeBarsFromFiles(
			List<NET_RECORDFILE_INFO> files, Date windowStartDate) {
		if (files == null) {
			return null;
		}
		ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
		for (NET_RECORDFILE_INFO file : files) {
			long offsetStart = (TimeUtils.netTimeToDate(file.starttime)
					.getTime() - windowStartDate.getTime()) / 1000;
			long offsetEnd = (TimeUtils.netTimeToDate(file.endtime).getTime() - windowStartDate
					.getTime()) / 1000;
			clipRects.add(new ClipRect(offsetStart, offsetEnd));
		}
		return clipRects;
	}

	/**
	 * Moves a result from a player or SDK thread onto messageHandler with what as the code, arg1
	 * as the window and obj as the text; arg2 is not set here.
	 */
	private void sendPlayerMessage(int windowIndex, String text, int code) {
		Message message = messageHandler.obtainMessage();
		message.what = code;
		message.arg1 = windowIndex;
		message.obj = text;
		messageHandler.sendMessage(message);
	}

	/**
	 * Updates only the selected window: it sets the bar colour from playbackTypes, then scale,
	 * clip ranges and progress taken from the day record list (RTSP) or the window's
	 * PlaybackState. goToStart makes the RTSP branch use the first record of the day.
	 */
	private void refreshWindow(final int windowIndex, final boolean goToStart) {
		if (windowIndex != playWindow.getSelectedWindowIndex()) {
			return;
		}
		// Colours: 0 normal, 1 alarm, 2 motion detection, -1 all. Any other value, such as -100,
		// leaves the previous colour.
		if (playbackTypes[windowIndex] == 0) {
			seekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_normal_video_bg));
			horizontalSeekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_normal_video_bg));
		} else if (playbackTypes[windowIndex] == 1) {
			seekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_alarm_video_bg));
			horizontalSeekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_alarm_video_bg));
		} else if (playbackTypes[windowIndex] == 2) {
			seekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_motion_detect_video_bg));
			horizontalSeekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_motion_detect_video_bg));
		} else if (playbackTypes[windowIndex] == -1) {
			seekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_all_video_bg));
			horizontalSeekBar.setFillColoe(getResources().getColor(
					R.color.color_common_control_all_video_bg));
		}
		// If either bar is pressed the user is dragging, and writing progress now would move the
		// thumb under their finger.
		if (seekBar == null || seekBar.isPressed() || horizontalSeekBar == null
				|| horizontalSeekBar.isPressed()) {
			return;
		}
		if (!playWindow.isCameraExist(windowIndex)) {
			seekBar.setWinIndex(windowIndex);
			horizontalSeekBar.setWinIndex(windowIndex);
			resetSeekBarsAndIcons();
			return;
		}
		// Example: records from 08:00 to 10:00 with goToStart give duration 7200, scale
		// SCALE_LENGTH/7200 and progress 28800. A shown replay overlay also forces the first
		// record.
		if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					ArrayList<RecordInfo> dayRecords = playbackManager
							.getDayRecords();
					int recordIndex = goToStart ? 0 : playbackManager
							.getCurrentIndex();
					int selectIndex = playWindow.isReplayShow(windowIndex) ? 0
							: recordIndex;
					long startTime = dayRecords.get(selectIndex).getStartTime();
					long endTime = dayRecords.get(dayRecords.size() - 1)
							.getEndTime();
					// A zero-second span is replaced by 1 so the scale division below never
					// divides by zero.
					long duration = (endTime - startTime) / 1000 == 0 ? 1
							: (endTime - startTime) / 1000;
					float scale = (float) DateSeekBar.SCALE_LENGTH
							/ (float) duration;
					float progress = (startTime - playbackManager
							.getDayDate().getTime()) / 1000.0F;
					ArrayList<ClipRect> clipRects = toTimeBarsFromRecords(
							dayRecords, playbackManager.getDayDate());
					// Only the bar for the current orientation is filled; after rotation
					// applyOrientationLayout calls refreshWindow again for the other bar.
					if (isPortrait) {
						seekBar.setWinIndex(windowIndex);
						seekBar.setStartDate(playbackManager.getDayDate());
						seekBar.setClipRects(clipRects);
						seekBar.setScale(scale);
						seekBar.setProgress(progress);
					} else {
						horizontalSeekBar.setWinIndex(windowIndex);
						horizontalSeekBar.setStartDate(playbackManager
								.getDayDate());
						horizontalSeekBar.setClipRects(clipRects);
						horizontalSeekBar.setScale(scale);
						horizontalSeekBar.setProgress(progress);
					}
				}
			});
		} else if (playWindow.getFlag(windowIndex, "winCell") != null) {
			final PlaybackState playbackState = (PlaybackState) playWindow
					.getFlag(windowIndex, "winCell");
			if (playbackState == null) {
				seekBar.setWinIndex(windowIndex);
				horizontalSeekBar.setWinIndex(windowIndex);
				resetSeekBarsAndIcons();
				return;
			}
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					ArrayList<ClipRect> clipRects = toTimeBarsFromFiles(
							(List) playbackState.getRecordFiles(),
							playbackState.getStartDate());
					if (isPortrait) {
						seekBar.setWinIndex(windowIndex);
						seekBar.setStartDate(playbackState.getStartDate());
						seekBar.setClipRects(clipRects);
						seekBar.setScale(playbackState.getScale());
						seekBar.setProgress(playbackState.getProgress());
					} else {
						horizontalSeekBar.setWinIndex(windowIndex);
						horizontalSeekBar.setStartDate(playbackState.getStartDate());
						horizontalSeekBar.setClipRects(clipRects);
						horizontalSeekBar.setScale(playbackState.getScale());
						horizontalSeekBar.setProgress(playbackState.getProgress());
					}
				}
			});
		} else {
			resetSeekBarsAndIcons();
		}
	}

	/**
	 * Runs during onCreate, so the actual playback is posted to messageHandler and skipped if the
	 * fragment was destroyed before the runnable ran. If both flags are set, both blocks run.
	 */
	private void handlePushEvent(final Bundle bundle) {
		isPushEvent = bundle.getBoolean("isPushEvent", false);
		if (isPushEvent) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!destroyed) {
						LogHelper.d("PlaybackFragment", "open push", null);
						playbackTypes[0] = -1;
						// A cloud channel is put in slot 0, the cloud button is refreshed, and the
						// bundle is kept for replays before the record search; other channels go
						// through the presenter.
						if (bundle.getInt("channelId", -1) >= 1000000) {
							channelIds[0] = bundle.getInt("channelId", -1);
							updateCloudButton();
							pendingBundle = bundle;
							playRecordFromBundle(bundle);
						} else {
							playBundleOnWindow(bundle);
						}
					} else {
						LogHelper.d("PlaybackFragment", "already destroyed",
								null);
					}
				}
			});
		}
		// An alarm-box push always uses playBundleOnWindow, whatever the channel id.
		if (isAlarmBoxPush) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!destroyed) {
						LogHelper.d("PlaybackFragment", "open alarmbox push",
								null);
						playbackTypes[0] = -1;
						playBundleOnWindow(bundle);
					} else {
						LogHelper.d("PlaybackFragment", "already destroyed",
								null);
					}
				}
			});
		}
	}

	// ── Initialization ────────────────────────────────────────────

	private void initViews(View view) {
		// The order matters: initPlayWindow needs the presenter from setupPlayback,
		// applyOrientationLayout needs every view created above it, and adjustControlBarHeight
		// reads the play-window height that applyOrientationLayout has just set.
		initParentButtons(view);
		initPlayWindow(view);
		createDeletePopup();
		initControlViews(view);
		initMenuViews(view);
		initHorizontalViews(view);
		applyOrientationLayout();
		slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The slide-out animation only hides the landscape menu; in portrait its end does
				// nothing.
				if (isPortrait) {
					return;
				}
				horizontalMenuLayout.setVisibility(View.GONE);
				stopAutoHide();
			}
		});
		adjustControlBarHeight();
	}

	private void dismissPopup(PopupWindow popup) {
		// Closing also clears the content's selected state, so the next drag starts with the drop
		// target unhighlighted.
		if (popup == null || !popup.isShowing()) {
			return;
		}
		popup.dismiss();
		popup.getContentView().setSelected(false);
	}

	private void deleteFile(String filePath) {
		// Deletes the file when present; a failed delete is not reported.
		File file = new File(filePath);
		if (file.exists() && !file.delete()) {
		}
	}

	/**
	 * Cloud path: the startTime and endTime Date extras are required here. The channel id minus
	 * 1000000 selects the entity, and the record search runs on playbackManager. windowStarted[0]
	 * is set only when the entity is found.
	 */
	private void playRecordFromBundle(Bundle bundle) {
		playbackPresenter.applyWindowState(WIN_STATES.PROGRESS,
				playWindow.getSelectedWindowIndex(), null);
		int channelId = bundle.getInt("channelId", -1);
		Date startTime = (Date) bundle.getSerializable("startTime");
		Date endTime = (Date) bundle.getSerializable("endTime");
		// Passing the Dates through Calendar yields the same epoch milliseconds as Date.getTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime(startTime);
		long startMillis = cal.getTimeInMillis();
		cal.setTime(endTime);
		long endMillis = cal.getTimeInMillis();
		LogHelper.d("blue", "startTimeInMillis = " + startMillis, null);
		LogHelper.d("blue", "endTimeInMillis = " + endMillis, null);
		ChannelEntity channelEntity = ChannelDao
				.getInstance(
						getActivity(),
						ProviderLocator.getAccountCustomProvider()
								.getUsername(3))
				.getChannelEntityById(channelId - 1000000);
		if (channelEntity != null) {
			playbackManager.searchRecords(startMillis, endMillis,
					channelEntity.getDeviceSN(), channelEntity.getNum());
			windowStarted[0] = true;
		}
	}

	private void initParentButtons(View view) {
		// The manage, back and select title buttons live in the parent fragment's view. Without a
		// parent they stay null, and the cut-menu methods that use them then cannot run.
		Fragment parent = getParentFragment();
		if (parent != null) {
			manageButton = (Button) parent.getView().findViewById(R.id.manage);
			titleBackButton = (Button) parent.getView().findViewById(
					R.id.title_back);
			titleSelectButton = (Button) parent.getView().findViewById(
					R.id.title_select);
			titleSelectButton.setBackgroundResource(R.drawable.title_btn_back);
			titleSelectButton.setOnClickListener(this);
		}
	}

	/**
	 * Detaches window, seek-bar, popup and animation listeners so callbacks arriving after onExit
	 * or onDestroy no longer reach this fragment's views.
	 */
	private void releaseListeners() {
		if (playWindow != null) {
			playWindow.setWindowListener(null);
		}
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(null);
		}
		if (horizontalSeekBar != null) {
			horizontalSeekBar.setOnSeekBarChangeListener(null);
		}
		if (dropDownPopup != null) {
			dropDownPopup.setOnDismissListener(null);
		}
		if (slideOutAnimation != null) {
			slideOutAnimation.setAnimationListener(null);
		}
		if (!isAlarmBoxPush) {
		}
	}

	/**
	 * Times come from the startTime/endTime Dates, or, if startTime is absent, from year/month/day
	 * and hour/minute/second ints that default to 0. Ids of 1000000 or more call
	 * startChannelPlayback with the account name; others call startDevicePlayback. Both run on the
	 * selected window with the single-channel flag false.
	 */
	private void playBundleOnWindow(Bundle bundle) {
		playbackPresenter.applyWindowState(WIN_STATES.PROGRESS,
				playWindow.getSelectedWindowIndex(), null);
		int channelId = bundle.getInt("channelId", -1);
		int playbackType = bundle.getInt("playbackType");
		Date startTime = (Date) bundle.getSerializable("startTime");
		Date endTime = (Date) bundle.getSerializable("endTime");
		NET_TIME netStartTime;
		NET_TIME netEndTime;
		if (startTime == null) {
			int year = bundle.getInt("year", 0);
			int month = bundle.getInt("month", 0);
			int day = bundle.getInt("day", 0);
			int startHour = bundle.getInt("startHour", 0);
			int startMinute = bundle.getInt("startMinute", 0);
			int startSecond = bundle.getInt("startSecond", 0);
			int endHour = bundle.getInt("endHour", 0);
			int endMinute = bundle.getInt("endMinute", 0);
			int endSecond = bundle.getInt("endSecond", 0);
			netStartTime = TimeUtils.toNetTime(year, month, day, startHour,
					startMinute, startSecond);
			netEndTime = TimeUtils.toNetTime(year, month, day, endHour,
					endMinute, endSecond);
		} else {
			netStartTime = TimeUtils.dateToNetTime(startTime);
			netEndTime = TimeUtils.dateToNetTime(endTime);
		}
		if (channelId >= 1000000) {
			playbackPresenter.startChannelPlayback(playWindow
					.getSelectedWindowIndex(), channelId, netStartTime,
					netEndTime, playbackType, false, getActivity(),
					ProviderLocator.getAccountCustomProvider().getUsername(3));
		} else {
			playbackPresenter.startDevicePlayback(playWindow
					.getSelectedWindowIndex(), channelId, netStartTime,
					netEndTime, playbackType, false);
		}
		windowStarted[playWindow.getSelectedWindowIndex()] = true;
	}

	// ── Setup ─────────────────────────────────────────────────────

	private void initPlayWindow(View view) {
		// Configures the play window, sets the presenter as both window and player-event listener,
		// selects cell 0 and hides the bit-rate text on all four windows.
		playWindow = (PlayWindow) view.findViewById(R.id.playwindow);
		playWindow.init(1, 1, 0);
		if (isPushEvent || isAlarmBoxPush) {
			playWindow.setFreezeMode(true);
		}
		playWindow.setWindowListener(playbackPresenter);
		playWindow.setPlayerEventListener(playbackPresenter);
		playWindow.setWindowPolicy(new SwapColorWindowPolicy());
		playWindow.setCellSelected(0);
		playWindow.setUIControlMode(3, 1);
		for (int i = 0; i < 4; i++) {
			playWindow.hideToolbarBitRateText(i);
		}
		playWindow.addStrategy(1002, 0, 102);
		playWindow.addStrategy(1002, 1, 106);
		playWindow.addStrategy(1003, 0, 103);
		playbackPresenter.setPlayWindow(playWindow);
		playbackPresenter.takeSnapshot(0);
	}

	/**
	 * Portrait height is the display height minus title, control-bar and menu heights, capped at
	 * the display width. For example, 1920 - 600 = 1320 on a 1080-wide screen is capped to 1080.
	 * Landscape uses -1 by -1 (match parent).
	 */
	private void adjustPlayWindowLayout(boolean isPortrait) {
		RelativeLayout.LayoutParams playWindowParams;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();
		if (isPortrait) {
			int windowHeight;
			int calcHeight = displayHeight
					- getResources().getDimensionPixelOffset(
							R.dimen.common_title_height)
					- getResources().getDimensionPixelOffset(
							R.dimen.playback_controlbar_height)
					- getResources().getDimensionPixelOffset(
							R.dimen.common_menu_height);
			if (calcHeight > displayWidth) {
				windowHeight = displayWidth;
			} else {
				windowHeight = calcHeight;
			}
			playWindowParams = new RelativeLayout.LayoutParams(displayWidth,
					windowHeight);
		} else {
			playWindowParams = new RelativeLayout.LayoutParams(-1, -1);
		}
		playWindow.setLayoutParams(playWindowParams);
	}

	/**
	 * Runs in onCreate before any view exists. It reads the alarm-box flag, builds the presenter
	 * with its snapshot paths, registers as the tab callback, loads the capture sound, and takes
	 * the starting orientation and animations.
	 */
	private void setupPlayback() {
		if (getActivity() != null) {
			// This keeps the screen on during playback.
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		Bundle args = getArguments();
		if (args != null) {
			isAlarmBoxPush = args.getBoolean("isAlarmBoxPushEvent", false);
		}
		playbackPresenter = new PlaybackController();
		playbackPresenter.setPlayerEventListener(this);
		if (isAlarmBoxPush) {
			playbackPresenter.setSnapshotPrefix("alarmbox/");
		}
		playbackPresenter.setSnapshotSubdir("SourceDoor");
		PlayBackTabFragment.setCallback(this);
		captureMode = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE)
				.getInt("captureMode", 0);
		MusicTool musicTool = new MusicTool(getActivity());
		musicTool.loadSound(0, R.raw.capture);
		playbackPresenter.setMusicTool(musicTool);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// A square display counts as portrait.
		isPortrait = display.getWidth() <= display.getHeight();
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.slide_top_to_bottom);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.bottom_to_top);
	}

	/**
	 * Queues one PlaybackRequest per id in the static pendingRequests and sets sessionCount,
	 * marking each window as in progress. Only the first request starts here and is then removed;
	 * for gIds [3, 7], window 0 starts with 3 and the request for window 1 stays queued.
	 */
	private void playMultipleFromBundle(Bundle bundle) {
		Date startTime = (Date) bundle.getSerializable("startTime");
		Date endTime = (Date) bundle.getSerializable("endTime");
		NET_TIME netStartTime = TimeUtils.dateToNetTime(startTime);
		NET_TIME netEndTime = TimeUtils.dateToNetTime(endTime);
		int playbackType = bundle.getInt("playbackType");
		List<Integer> channelIdList = bundle.getIntegerArrayList("gIds");
		// A missing id list returns before any window state changes.
		if (channelIdList == null) {
			return;
		}
		PlaybackController.sessionCount = channelIdList.size();
		int i = 0;
		while (i < channelIdList.size()) {
			PlaybackController.pendingRequests.add(new PlaybackRequest(i,
					channelIdList.get(i).intValue(), netStartTime, netEndTime,
					playbackType, true));
			playbackPresenter.applyWindowState(WIN_STATES.PROGRESS, i,
					null);
			windowStarted[i] = true;
			i += 1;
		}
		// The first id alone decides between the cloud and the device start call.
		if (channelIdList.get(0).intValue() >= 1000000) {
			playbackPresenter.startChannelPlayback(0, channelIdList.get(0),
					netStartTime, netEndTime, playbackType, true,
					getActivity(), ProviderLocator
							.getAccountCustomProvider().getUsername(3));
		} else {
			playbackPresenter.startDevicePlayback(0,
					channelIdList.get(0), netStartTime, netEndTime,
					playbackType, true);
		}
		PlaybackController.pendingRequests.remove(0);
	}

	// ── UI initialization ─────────────────────────────────────────

	private void initControlViews(View rootView) {
		// Frame, fast, slow and cloud buttons start disabled at half opacity. The bar starts at
		// today's midnight built with the Date setters, which keep the current millisecond part.
		playControlLayout = (LinearLayout) rootView
				.findViewById(R.id.playBackControl);

		seekBar = (DateSeekBar) rootView.findViewById(R.id.playBackSeekBar);
		seekBar.setWinIndex(0);
		Date todayStart = new Date(System.currentTimeMillis());
		todayStart.setHours(0);
		todayStart.setMinutes(0);
		todayStart.setSeconds(0);
		seekBar.setStartDate(todayStart);
		seekBar.setOnSeekBarChangeListener(this);

		playButton = (ImageView) rootView.findViewById(R.id.playBackPlay);
		playButton.setOnClickListener(this);
		frameButton = (ImageView) rootView.findViewById(R.id.playBackframe);
		frameButton.setOnClickListener(this);
		frameButton.setEnabled(false);
		frameButton.setAlpha(0.5F);
		fastButton = (ImageView) rootView.findViewById(R.id.playBackfast);
		fastButton.setOnClickListener(this);
		fastButton.setEnabled(false);
		fastButton.setAlpha(0.5F);
		slowButton = (ImageView) rootView.findViewById(R.id.playBackslow);
		slowButton.setOnClickListener(this);
		slowButton.setEnabled(false);
		slowButton.setAlpha(0.5F);
		cloudStorageButton = rootView
				.findViewById(R.id.playback_go_cloud_storeage);
		cloudStorageButton.setOnClickListener(this);
		cloudStorageButton.setAlpha(0.5F);
		cloudStorageButton.setEnabled(false);
		((ImageView) rootView.findViewById(R.id.playback_go_help))
				.setOnClickListener(this);
	}

	/**
	 * Nothing is played without arguments; otherwise the arguments are treated as a possible push
	 * event.
	 */
	private void playFromArguments() {
		Bundle args = getArguments();
		if (args == null) {
			return;
		}
		handlePushEvent(args);
	}

	/**
	 * In push modes menu close is disabled. cutStartButton's tag is 0 until beginCut sets it to 1,
	 * and onSeekTo reads it to decide whether to re-enable cut stop.
	 */
	private void initMenuViews(View rootView) {
		playMenuLayout = (LinearLayout) rootView
				.findViewById(R.id.playBackMenu);
		playMenuMainLayout = (LinearLayout) rootView
				.findViewById(R.id.playBackMenu_main);
		cutMenuLayout = (LinearLayout) rootView
				.findViewById(R.id.playBackMenu_cut);
		menuCloseButton = (ImageView) rootView
				.findViewById(R.id.playback_menuclose);
		menuCloseButton.setOnClickListener(this);
		if ((true == isPushEvent) || (true == isAlarmBoxPush)) {
			menuCloseButton.setEnabled(false);
			// ImageView.setAlpha(int) takes 0 to 255, so 76 is roughly 30 percent opacity.
			menuCloseButton.setAlpha(76);
		}
		cameraButton = (ImageView) rootView
				.findViewById(R.id.playback_menucamera);
		cameraButton.setOnClickListener(this);
		recordButton = (ImageView) rootView
				.findViewById(R.id.playback_menurecord);
		recordButton.setOnClickListener(this);
		soundButton = (ImageView) rootView
				.findViewById(R.id.playback_menusound);
		soundButton.setOnClickListener(this);
		fisheyeButton = (ImageView) rootView
				.findViewById(R.id.playback_menufisheye);
		fisheyeButton.setOnClickListener(this);
		fisheyeButton.setVisibility(View.GONE);
		cutButton = (ImageView) rootView.findViewById(R.id.playback_menucut);
		cutButton.setOnClickListener(this);
		cutButton.setVisibility(View.GONE);
		if ((true == isPushEvent) || (true == isAlarmBoxPush)) {
			cutButton.setVisibility(View.GONE);
		}
		cutStartButton = (ImageView) rootView.findViewById(R.id.cut_start);
		cutStartButton.setTag(0);
		cutStartButton.setOnClickListener(this);
		cutStopButton = (ImageView) rootView.findViewById(R.id.cut_stop);
		cutStopButton.setOnClickListener(this);
		cutStopButton.setEnabled(false);
	}

	/**
	 * Control height is the screen height minus play-window height, menu height and a fixed 96
	 * pixels. For example, 1920 - 1080 - 200 - 96 = 544.
	 */
	private void adjustControlBarHeight() {
		int playWindowHeight = playWindow.getLayoutParams().height;
		int menuHeight = playMenuLayout.getLayoutParams().height;
		int screenHeight = ((WindowManager) getActivity().getSystemService(
				"window")).getDefaultDisplay().getHeight();
		int tabHeight = 96;
		int controlHeight = screenHeight - playWindowHeight - menuHeight
				- tabHeight;
		RelativeLayout.LayoutParams controlParams = (RelativeLayout.LayoutParams) playControlLayout
				.getLayoutParams();
		controlParams.height = controlHeight;
		playControlLayout.setLayoutParams(controlParams);
	}

	/**
	 * Landscape copies of the controls, set up like the portrait ones; frame, fast and slow start
	 * disabled, and fish-eye is hidden.
	 */
	private void initHorizontalViews(View rootView) {
		horizontalLayout = rootView.findViewById(R.id.playback_hor);
		horizontalMenuLayout = (RelativeLayout) rootView
				.findViewById(R.id.playback_twomenu_hor);
		horizontalControlLayout = (RelativeLayout) rootView
				.findViewById(R.id.playBackControl_hor);
		horizontalCameraButton = (ImageView) rootView
				.findViewById(R.id.playback_menucamera_hor);
		horizontalCameraButton.setOnClickListener(this);
		horizontalPlayButton = (ImageView) rootView
				.findViewById(R.id.playBackPlay_hor);
		horizontalPlayButton.setOnClickListener(this);
		horizontalFrameButton = (ImageView) rootView
				.findViewById(R.id.playBackframe_hor);
		horizontalFrameButton.setOnClickListener(this);
		horizontalFrameButton.setEnabled(false);
		horizontalFrameButton.setAlpha(0.5F);
		horizontalFastButton = (ImageView) rootView
				.findViewById(R.id.playBackfast_hor);
		horizontalFastButton.setOnClickListener(this);
		horizontalFastButton.setEnabled(false);
		horizontalFastButton.setAlpha(0.5F);
		horizontalSlowButton = (ImageView) rootView
				.findViewById(R.id.playBackslow_hor);
		horizontalSlowButton.setOnClickListener(this);
		horizontalSlowButton.setEnabled(false);
		horizontalSlowButton.setAlpha(0.5F);
		horizontalMenuCloseButton = (ImageView) rootView
				.findViewById(R.id.playback_menuclose_hor);
		horizontalMenuCloseButton.setOnClickListener(this);
		horizontalFisheyeButton = (ImageView) rootView
				.findViewById(R.id.playback_menufisheye_hor);
		horizontalFisheyeButton.setOnClickListener(this);
		horizontalFisheyeButton.setVisibility(View.GONE);
		horizontalSoundButton = (ImageView) rootView
				.findViewById(R.id.playback_menusound_hor);
		horizontalSoundButton.setOnClickListener(this);
		horizontalRecordButton = (ImageView) rootView
				.findViewById(R.id.playback_menurecord_hor);
		horizontalRecordButton.setOnClickListener(this);
		horizontalSeekBar = (DateSeekBar) rootView
				.findViewById(R.id.playBackSeekBar_hor);
		horizontalSeekBar.setWinIndex(0);
		Date todayStart = new Date(System.currentTimeMillis());
		todayStart.setHours(0);
		todayStart.setMinutes(0);
		todayStart.setSeconds(0);
		horizontalSeekBar.setStartDate(todayStart);
		horizontalSeekBar.setOnSeekBarChangeListener(this);
		if ((true == isPushEvent) || (true == isAlarmBoxPush)) {
			horizontalMenuCloseButton.setEnabled(false);
			horizontalMenuCloseButton.setAlpha(76);
		}
	}

	/**
	 * The popup appears across the play window while a window is dragged. Its content's selected
	 * state marks the drop-to-close zone, which onMovingWindow sets and onMoveWindowEnd reads. -1
	 * and -2 are match parent and wrap content.
	 */
	private void createDeletePopup() {
		View dropdownView = View.inflate(getActivity(),
				R.layout.preview_delete_window, null);
		dropDownPopup = new PopupWindow(dropdownView, -1, -2);
		dropDownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dropDownPopup.getContentView().setSelected(false);
			}
		});
	}

	/**
	 * Switches the fullscreen flag and visible layout, resizes the play window, then refreshes the
	 * selected window so the newly visible bar gets data.
	 */
	private void applyOrientationLayout() {
		if (isPortrait) {
			stopAutoHide();
			// FLAG_FULLSCREEN makes the window fullscreen in landscape and is cleared in portrait.
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			showPortraitLayout();
		} else {
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			showHorizontalLayout();
		}
		adjustPlayWindowLayout(isPortrait);
		refreshWindow(playWindow.getSelectedWindowIndex(), false);
	}

	private void updatePlayButtonIcon(int windowIndex) {
		// A set framePlay flag means stepping frames, which shows the play icon. Otherwise player
		// status 0 shows pause and any other status shows play.
		Object isFramePlaying = playWindow.getFlag(windowIndex, "framePlay");
		if (isFramePlaying != null && (Boolean) isFramePlaying) {
			playButton.setImageResource(R.drawable.playback_play_s);
			horizontalPlayButton
					.setImageResource(R.drawable.horizontal_playback_play_s);
		} else {
			int playerStatus = playWindow.getPlayerStatus(windowIndex);
			if (playerStatus == 0) {
				playButton.setImageResource(R.drawable.playback_pause_s);
				horizontalPlayButton
						.setImageResource(R.drawable.horizontal_playback_pause_s);
			} else {
				playButton.setImageResource(R.drawable.playback_play_s);
				horizontalPlayButton
						.setImageResource(R.drawable.horizontal_playback_play_s);
			}
		}
	}

	/**
	 * Shows the landscape menu with the slide-in animation and starts the idle countdown that
	 * slides it out again.
	 */
	private void showHorizontalLayout() {
		horizontalLayout.setVisibility(View.VISIBLE);
		playMenuLayout.setVisibility(View.GONE);
		playControlLayout.setVisibility(View.GONE);
		horizontalControlLayout.setVisibility(View.VISIBLE);
		horizontalMenuLayout.setVisibility(View.VISIBLE);
		horizontalMenuLayout.startAnimation(slideInAnimation);
		startAutoHide();
	}

	/**
	 * Status 0 shows pause; 1 to 4 show play; any other value leaves both buttons unchanged.
	 */
	private void setPlayStateIcons(int status) {
		switch (status) {
		case 0:
			playButton.setImageResource(R.drawable.playback_pause_s);
			horizontalPlayButton
					.setImageResource(R.drawable.horizontal_playback_pause_s);
			break;
		case 1:
		case 2:
		case 3:
		case 4:
			playButton.setImageResource(R.drawable.playback_play_s);
			horizontalPlayButton
					.setImageResource(R.drawable.horizontal_playback_play_s);
			break;
		}
	}

	private void showPortraitLayout() {
		horizontalLayout.setVisibility(View.GONE);
		playMenuLayout.setVisibility(View.VISIBLE);
		playControlLayout.setVisibility(View.VISIBLE);
		horizontalControlLayout.setVisibility(View.GONE);
		horizontalMenuLayout.setVisibility(View.GONE);
		stopAutoHide();
	}

	/**
	 * Landscape only. Repeated calls reset the counter but reuse the current thread, so at most
	 * one thread counts at a time.
	 */
	private void startAutoHide() {
		if (isPortrait) {
			return;
		}
		autoHideCounter = 0;
		autoHideRunning = true;
		if (autoHideThread == null) {
			autoHideThread = new AutoHideThread();
			autoHideThread.start();
		}
	}

	/**
	 * Clearing the reference lets startAutoHide create a new thread. An old thread exits when it
	 * next sees autoHideRunning as false or that it is no longer the current thread.
	 */
	private void stopAutoHide() {
		// Clearing the animation stops a slide-out already in progress.
		autoHideRunning = false;
		autoHideCounter = 0;
		horizontalMenuLayout.clearAnimation();
		autoHideThread = null;
	}

	/**
	 * Resetting slideOutAnimation together with the counter means the menu is hidden only after
	 * five more idle seconds.
	 */
	private void resetAutoHideCounter() {
		if (isPortrait) {
			return;
		}
		slideOutAnimation.reset();
		autoHideCounter = 0;
	}

	/**
	 * A visible menu slides out and is hidden by the animation listener; a hidden one is shown,
	 * slides in and restarts the countdown.
	 */
	private void toggleMenuAnimation() {
		if (isPortrait) {
			return;
		}
		if (horizontalMenuLayout.getVisibility() == View.VISIBLE) {
			horizontalMenuLayout.startAnimation(slideOutAnimation);
		} else {
			horizontalMenuLayout.setVisibility(View.VISIBLE);
			horizontalMenuLayout.startAnimation(slideInAnimation);
			startAutoHide();
		}
	}

	/**
	 * Opens the channel picker in single-open mode with an empty openChannels list. The request
	 * code 120 is the one onActivityResult checks.
	 */
	private void openDeviceList() {
		Intent intent = new Intent();
		intent.putExtra("type", "singleopen");
		intent.putExtra("source", "playback");
		intent.putExtra("sourceModule", "sourcemoduledoor");
		ArrayList<Integer> ids = new ArrayList<Integer>();
		intent.putIntegerArrayListExtra("openChannels", ids);
		intent.setClass(getActivity(), DeviceListPlaybackActivity.class);
		Fragment parent = getParentFragment();
		if (parent == null) {
			startActivityForResult(intent, 120);
		} else {
			parent.startActivityForResult(intent, 120);
		}
	}

	/**
	 * Runs on a worker thread. It saves a snapshot, resolves the device and logs in, then
	 * downloads the cut range. Each failure shows an error, dismisses the wait dialog and deletes
	 * the snapshot once the login step has been reached.
	 */
	private void takeSnapshotAndDownload() {
		showProgressDialog(R.string.common_msg_wait, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Index 1 is the snapshot path and index 0 is the download target in the same door
				// video folder.
				String[] fileNames = StorageUtils.generateRecordFileNames(
						StorageUtils.getExternalStoragePath()
								+ "/snapshot/door/video/");
				int selectedIndex = playWindow.getSelectedWindowIndex();
				int snapshotResult = playWindow.snapShot(selectedIndex,
						fileNames[1]);
				// snapShot must return 1; any other value aborts before the device lookup.
				if (snapshotResult != 1) {
					showErrorToastById(
							R.string.local_file_clould_download_failed, 0);
					dismissProgressDialog();
					return;
				}
				Device device = null;
				if (channelIds[selectedIndex] >= 1000000) {
					ChannelEntity channelEntity = ChannelDao
							.getInstance(
									getActivity(),
									ProviderLocator
											.getAccountCustomProvider()
											.getUsername(3))
							.getChannelEntityById(
									channelIds[selectedIndex] - 1000000);
					if (channelEntity != null) {
						DeviceEntity deviceEntity = DeviceDao
								.getInstance(
										getActivity(),
										ProviderLocator
												.getAccountCustomProvider()
												.getUsername(3))
								.getDeviceBySN(channelEntity.getDeviceSN());
						if (deviceEntity != null) {
							device = deviceEntity.toDevice();
							// Cloud device passwords are decrypted with the account session key
							// before login.
							device.setPassWord(Easy4IpComponentApi.instance()
									.AesDecrypt256(
											ProviderLocator
													.getAccountProvider().getSessionKey(),
											device.getPassWord()));
						}
					}
				} else {
					device = DeviceDbManager.getInstance()
							.getDeviceByChannelId(channelIds[selectedIndex]);
				}
				if (device == null) {
					showErrorToastById(
							R.string.local_file_clould_download_failed, 0);
					dismissProgressDialog();
					return;
				}
				boolean isPaas = device.getDeviceType() == 0
						|| device.getDeviceType() == 4;
				String ip;
				int port;
				int protocol;
				if (isPaas) {
					ip = "127.0.0.1";
					port = getActivity()
							.getSharedPreferences("mapport", Context.MODE_PRIVATE).getInt(
									device.getIp(), -1);
					protocol = 19;
				} else {
					ip = device.getIp();
					port = Integer.valueOf(device.getPort()).intValue();
					protocol = 20;
				}
				LogHelper.i("p2p_debug", "ip:" + ip + "port:" + port
						+ "UserName:" + device.getUserName()
						+ "CAP:" + protocol, null);
				// LoginEx2 returns 0 on failure, and the reason is then read with GetLastError.
				long loginHandle = INetSDK.LoginEx2(ip, port,
						device.getUserName(), device.getPassWord(), protocol,
						"", null, null);
				if (loginHandle == 0) {
					dismissProgressDialog();
					int error = INetSDK.GetLastError();
					showErrorToast(ErrorMessages.getErrorMessage(error,
							getActivity()), 0);
					deleteFile(fileNames[1]);
					return;
				}
				ChannelInfo channelInfo = null;
				if (channelIds[selectedIndex] >= 1000000) {
					ChannelEntity channelEntity = ChannelDao
							.getInstance(
									getActivity(),
									ProviderLocator
											.getAccountCustomProvider()
											.getUsername(3))
							.getChannelEntityById(
									channelIds[selectedIndex] - 1000000);
					if (channelEntity != null) {
						channelInfo = channelEntity.toChannel();
					}
				} else {
					channelInfo = ChannelManager.getInstance().getChannelById(
							channelIds[selectedIndex]);
				}
				if (channelInfo != null) {
					// Type -1 is sent as 0; other types are passed unchanged.
					int netSDKRecordType = playbackTypes[selectedIndex] == -1 ? 0
							: playbackTypes[selectedIndex];
					// The lock is held across DownloadByTimeEx2 so a position callback arriving at
					// once waits until the handle's name and login handle are stored.
					synchronized (downloadNames) {
						long downloadHandle = INetSDK.DownloadByTimeEx2(loginHandle,
								channelInfo.getNumber(), netSDKRecordType,
								cutStartTime, cutStopTime, fileNames[0],
								PlaybackFragment.this, PlaybackFragment.this, -1,
								null);
						if (downloadHandle != 0) {
							// Stores only the bare file name, so a path ending in clip_01.dav is
							// recorded as clip_01.
							downloadNames.put(
									downloadHandle,
									fileNames[0].substring(fileNames[0]
											.lastIndexOf("/") + 1, fileNames[0]
											.lastIndexOf(".")));
							downloadLoginHandles.put(downloadHandle, loginHandle);
							System.out.println(downloadNames.toString());
							showErrorToastById(
									R.string.pb_start_download_record, 0);
						} else {
							deleteFile(fileNames[1]);
							int error = INetSDK.GetLastError();
							showErrorToast(ErrorMessages.getErrorMessage(error,
									getActivity()), 0);
							// A download that fails to start releases its login straight away;
							// successful ones are logged out by the position callback when they
							// finish.
							INetSDK.Logout(loginHandle);
						}
					}
					dismissProgressDialog();
				} else {
					INetSDK.Logout(loginHandle);
					dismissProgressDialog();
					showErrorToastById(
							R.string.local_file_clould_download_failed, 0);
					deleteFile(fileNames[1]);
				}
			}
		}).start();
	}

	/**
	 * Cut mode opens only in portrait, on a playing window that is not recording. The title bar
	 * switches to its select button, and the start tag and stop button are reset.
	 */
	private void showCutMenu() {
		int windowIndex = playWindow.getSelectedWindowIndex();
		if (playWindow.isRecording(windowIndex)
				|| !playWindow.isStreamPlayed(windowIndex) || !isPortrait) {
			return;
		}
		playMenuMainLayout.setVisibility(View.GONE);
		cutMenuLayout.setVisibility(View.VISIBLE);
		manageButton.setVisibility(View.GONE);
		titleBackButton.setVisibility(View.GONE);
		titleSelectButton.setVisibility(View.VISIBLE);
		cutStartButton.setTag(0);
		cutStopButton.setEnabled(false);
		cutStopButton.setAlpha(76);
	}

	/**
	 * Takes the start point from the portrait bar, marks it on the bar and enables cut stop.
	 */
	private void beginCut() {
		cutStartButton.setTag(1);
		cutStartProgress = seekBar.getProgress();
		cutStartDate = seekBar.progressToDate(cutStartProgress);

		seekBar.setCutStartProgress(cutStartProgress);
		cutStartTime = TimeUtils.dateToNetTime(cutStartDate);
		cutStopButton.setEnabled(true);

		cutStopButton.setAlpha(255);
	}

	/**
	 * A stop at or before the start shows an error and leaves cut mode. A range over 1800 seconds
	 * shows an error but stays in cut mode; for example, 3600 to 5700 gives 2100 and is rejected.
	 * Otherwise a confirm dialog asks before downloading.
	 */
	private void endCut() {
		cutStopProgress = seekBar.getProgress();
		if (cutStopProgress <= cutStartProgress) {

			showErrorToastById(R.string.pb_starttime_endtime, 0);
			seekBar.clearCut();
			playMenuMainLayout.setVisibility(View.VISIBLE);
			cutMenuLayout.setVisibility(View.GONE);
			manageButton.setVisibility(View.VISIBLE);
			titleBackButton.setVisibility(View.VISIBLE);
			titleSelectButton.setVisibility(View.GONE);
		} else {
			cutStopDate = seekBar.progressToDate(cutStopProgress);
			seekBar.setCutStopProgress(cutStopProgress);
			cutStopTime = TimeUtils.dateToNetTime(cutStopDate);
			// Duration in whole seconds between the two Dates from progressToDate.
			long cutDuration = (cutStopDate.getTime() - cutStartDate.getTime()) / 1000;
			if (cutDuration > 1800) {

				showErrorToastById(R.string.playback_cut_time_invalid, 0);
			} else {
				new CommonAlertDialog.Builder(getActivity())
						.setMessage(R.string.pb_download_confirm)
						.setCancelable(false)
						.setPositiveButton(R.string.common_confirm,
								new CommonAlertDialog.OnButtonClickListener() {
									@Override
									public void onClick(
											CommonAlertDialog dialog,
											int whichButton) {
										seekBar.clearCut();
										playMenuMainLayout
												.setVisibility(View.VISIBLE);
										cutMenuLayout
												.setVisibility(View.GONE);
										manageButton
												.setVisibility(View.VISIBLE);
										titleBackButton
												.setVisibility(View.VISIBLE);
										titleSelectButton
												.setVisibility(View.GONE);
										// The cut mode is closed before downloading, and the
										// NET_TIMEs set by beginCut and endCut stay in the fields
										// the worker thread reads.
										takeSnapshotAndDownload();
									}
								})
						.setNegativeButton(R.string.common_cancel,
								new CommonAlertDialog.OnButtonClickListener() {
									@Override
									public void onClick(
											CommonAlertDialog dialog,
											int whichButton) {
										dialog.dismiss();
										seekBar.clearCut();
										playMenuMainLayout
												.setVisibility(View.VISIBLE);
										cutMenuLayout
												.setVisibility(View.GONE);
										manageButton
												.setVisibility(View.VISIBLE);
										titleBackButton
												.setVisibility(View.VISIBLE);
										titleSelectButton
												.setVisibility(View.GONE);
									}
								}).show();
			}
		}
	}

	/**
	 * Leaves cut mode without downloading: the marks are cleared and the normal menu and title
	 * buttons return.
	 */
	private void cancelCut() {
		seekBar.clearCut();
		playMenuMainLayout.setVisibility(View.VISIBLE);
		cutMenuLayout.setVisibility(View.GONE);
		manageButton.setVisibility(View.VISIBLE);
		titleBackButton.setVisibility(View.VISIBLE);
		titleSelectButton.setVisibility(View.GONE);
	}

	/**
	 * For a non-RTSP window 0, it asks the device for a key frame through a temporary login. It
	 * then toggles recording on the selected window: stop when recording or not playing, otherwise
	 * start into the alarm-box or door video folder.
	 */
	private void recordVideo() {
		if (!(playWindow.getCamera(0) instanceof RTSPCamera)) {
			ChannelInfo channelInfo = playbackPresenter.getWindowChannelInfo(playWindow
					.getSelectedWindowIndex());
			if (channelInfo != null) {
				Device device = DeviceDbManager.getInstance().getDeviceByChannelId(
						channelInfo.getId());
				if (device != null) {
					LoginHandle loginHandle = LoginModule.getInstance()
							.login(device);
					DirectBaseCamera currentCamera = (DirectBaseCamera) playWindow
							.getCamera(playWindow.getSelectedWindowIndex());
					INetSDK.MakeKeyFrame(loginHandle.handle,
							currentCamera.channel, 0);
					LoginManager.instance().release(
							String.valueOf(device.getId()));
				}
			}
		}
		int windowIndex = playWindow.getSelectedWindowIndex();
		if (playWindow.isRecording(windowIndex)
				|| !playWindow.isStreamPlayed(windowIndex)) {
			if (playWindow.getFlag(windowIndex, "startTime") != null) {
				long startTime = (Long) playWindow.getFlag(windowIndex,
						"startTime");
				// A stop within 1000 ms of the start is ignored; for example, a second tap after
				// 600 ms does nothing, but one after 1200 ms stops.
				if (System.currentTimeMillis() - startTime < 1000L) {
					return;
				}
			}
			playbackPresenter.stopRecording(windowIndex, 1);
		} else {
			String prefix = isAlarmBoxPush ? StorageUtils
					.getExternalStoragePath() + "/snapshot/alarmbox/video/"
					: StorageUtils.getExternalStoragePath()
							+ "/snapshot/door/video/";
			playbackPresenter.startRecordEx(windowIndex,
					prefix, 1);
			long startTime = System.currentTimeMillis();
			// The start time is kept as a window flag so the next toggle can apply the one-second
			// guard.
			playWindow.addFlag(windowIndex, "startTime", startTime);
		}
	}


	/**
	 * Posted so callers on any thread can use it. The null checks cover calls that come before the
	 * views exist.
	 */
	private void resetSeekBarsAndIcons() {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				if (seekBar != null) {
					seekBar.reset();
				}
				if (horizontalSeekBar != null) {
					horizontalSeekBar.reset();
				}
				if (playButton != null) {
					playButton.setImageResource(R.drawable.playback_play_s);
				}
				if (horizontalPlayButton != null) {
					horizontalPlayButton
							.setImageResource(R.drawable.horizontal_playback_play_s);
				}
			}
		});
	}

	/**
	 * Checks slot 0's cloud channel and, inside PushEventsTabActivity, also the channelId
	 * argument. The button is enabled when the owning device's platform value is above 0; local
	 * ids and -100 never enable it.
	 */
	private void updateCloudButton() {
		int channelId = channelIds[0];
		boolean hasCloudService = false;
		if (channelId != -100) {
			if (channelId >= 1000000) {
				ChannelEntity channelEntity = ChannelDao
					.getInstance(
						getActivity(),
						ProviderLocator.getAccountCustomProvider()
							.getUsername(3))
					.getChannelEntityById(channelId - 1000000);
				if (channelEntity != null) {
					DeviceEntity deviceEntity = DeviceDao
						.getInstance(
							getActivity(),
							ProviderLocator.getAccountCustomProvider()
								.getUsername(3))
						.getDeviceBySN(channelEntity.getDeviceSN());
					if (deviceEntity != null) {
						hasCloudService = deviceEntity.getDevPlatform() > 0;
					}
				}
			}

		}
		if (getActivity() instanceof PushEventsTabActivity) {
			int pushChannelId = getArguments().getInt("channelId", -1);
			ChannelEntity channelEntity = ChannelDao.getInstance(
					getActivity(),
					ProviderLocator.getAccountCustomProvider().getUsername(3))
					.getChannelEntityById(pushChannelId - 1000000);
			if (channelEntity != null) {
				DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
						ProviderLocator.getAccountCustomProvider().getUsername(3))
						.getDeviceBySN(channelEntity.getDeviceSN());
				if (deviceEntity != null && deviceEntity.getDevPlatform() > 0) {
					hasCloudService = true;
				}
			}
		}
		if (hasCloudService) {
			cloudStorageButton.setEnabled(true);
			cloudStorageButton.setAlpha(1F);
		} else {
			cloudStorageButton.setEnabled(false);
			cloudStorageButton.setAlpha(0.5F);
		}
	}

	/**
	 * Same teardown as onDestroy without the framework call. Setting destroyed stops posted push
	 * runnables that have not yet run.
	 */
	@Override
	public void onExit() {
		LogHelper.d( "PlaybackFragment",
				"返回键退出程序回调：回放界面", null);
		destroyed = true;
		releaseListeners();
		playbackPresenter.clearWindows();
		playbackPresenter.release3();
	}

	/**
	 * Stops the stream with the error text and clears the slot's pending flag. Push modes get the
	 * refresh state. The reset listener's playNext runs on the UI thread so queued requests
	 * continue.
	 */
	@Override
	public void onError(int windowIndex, int errorCode) {
		playbackPresenter.stopStream(windowIndex,
				ErrorMessages.getErrorMessage(errorCode, getActivity()));
		windowStarted[windowIndex] = false;
		if (isPushEvent || isAlarmBoxPush) {
			playbackPresenter.applyWindowState(WIN_STATES.REFRESH,
					windowIndex, null);
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PlaybackCallbacks.resetListener != null) {
					PlaybackCallbacks.resetListener.playNext();
				}
			}
		});
	}

	/**
	 * Only resultCode -1 is handled, and only while attached. Type -2 shows "no record" and, in
	 * push modes, the refresh state; any other type goes through handler code 110.
	 */
	@Override
	public void onPlayError(int windowIndex, int resultCode, int resultType) {
		if (getActivity() != null && !isDetached()) {
			LogHelper.d("blue", "onPlayerResult winIndex= " + windowIndex
					+ " code=" + resultCode + " type=" + resultType, null);
			if (resultCode == -1) {
				if (resultType == -2) {
					playbackPresenter.stopStream(windowIndex,
							getString(R.string.pb_no_record));
					if (isAlarmBoxPush || isPushEvent) {
						playbackPresenter.applyWindowState(WIN_STATES.REFRESH,
								windowIndex, null);
					}
				} else {
					sendPlayerMessage(windowIndex, ErrorMessages.getErrorMessage(
							resultCode, getActivity()), 110);
				}
			}
		}
	}

	/**
	 * Turns player time into bar progress. For RTSP it is seconds since local midnight of the
	 * first record's day, so 08:30:00 becomes 30600, and the value is saved even when the bar is
	 * not moved. For devices it is seconds since the state's start, saved into the state.
	 */
	@Override
	public void onTime(final int windowIndex, Time time) {
		LogHelper.d( "blue", "onPlayerTime winIndex=" + windowIndex
				+ " time=" + time.toString(), null);
		if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
			ArrayList<RecordInfo> dayRecords = playbackManager
					.getDayRecords();
			long startTime = dayRecords.get(0).getStartTime();
			final Date toDay = new Date(startTime);
			// The deprecated Date constructor builds local midnight of the first record's day.
			Date start = new Date(toDay.getYear(), toDay.getMonth(),
					toDay.getDate(), 0, 0, 0);
			final float offset = time.toSeconds() - (start.getTime() / 1000);
			lastSeekSeconds = offset;
			if (seekBar.isPressed() || horizontalSeekBar.isPressed()
					|| windowIndex != playWindow.getSelectedWindowIndex()) {
				return;
			}
			final float finalOffset = offset;
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					seekBar.setProgress(finalOffset);
					horizontalSeekBar.setProgress(finalOffset);
				}
			});
		} else {
			PlaybackState state = (PlaybackState) playWindow.getFlag(windowIndex,
					"winCell");
			if (state != null) {
				final float offset = time.toSeconds()
						- (state.getStartDate().getTime() / 1000);
				state.setProgress(offset);
				if (seekBar.isPressed() || horizontalSeekBar.isPressed()
						|| windowIndex != playWindow.getSelectedWindowIndex()) {
					return;
				}
				final float finalOffset = offset;
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						seekBar.setProgress(finalOffset);
						horizontalSeekBar.setProgress(finalOffset);
					}
				});
			}
		}
	}

	/**
	 * Failure shows the message and lets the selected window's bars be dragged again; success
	 * blocks dragging. The bars become draggable again on a later failure here or on handler code
	 * 106.
	 */
	@Override
	public void onOperationResult(int windowIndex, boolean success,
			int messageId) {
		if (!success) {
			showErrorToastById(messageId, 0);
			if (windowIndex == playWindow.getSelectedWindowIndex()) {
				seekBar.setCanTouch(true);
				horizontalSeekBar.setCanTouch(true);
			}
		} else if (windowIndex == playWindow.getSelectedWindowIndex()) {
			seekBar.setCanTouch(false);
			horizontalSeekBar.setCanTouch(false);
		}
	}

	@Override
	public void handleMessage2(Message msg) {
	}

	/**
	 * Saves the zoom into the window's PlaybackState so refreshWindow can restore it.
	 */
	@Override
	public void onProgressChanged(DateSeekBar seekBar, float scale) {
		int index = playWindow.getSelectedWindowIndex();
		if (playWindow.getCamera(index) != null) {
			PlaybackState state = (PlaybackState) playWindow.getFlag(
					index, "winCell");
			if (state != null) {
				state.setScale(scale);
			}
		}

	}

	/**
	 * Touching the bar counts as activity for the landscape auto-hide.
	 */
	@Override
	public void onSeekStart(DateSeekBar seekBar, float speed, float progress) {
		resetAutoHideCounter();
	}

	/**
	 * Cut stop is disabled while seeking. RTSP seeks pick a record through seekToTime and restart
	 * the window. Device seeks snap the target with adjustToRecordTime and play there, then
	 * re-enable cut stop if a start was set. Both snap back when no record matches (-1).
	 */
	@Override
	public void onSeekTo(DateSeekBar seekBar, final long targetTime,
			final int windowIndex) {
		cutStopButton.setEnabled(false);
		if (playWindow.getCamera(windowIndex) == null) {
			return;
		}
		if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
			int index = playbackManager.seekToTime(targetTime);
			if (index == -1) {
				// The bar passed in is the one that was dragged, so only that bar snaps back.
				seekBar.setProgress(lastSeekSeconds);
				return;
			}
			playWindow.stopAsync(windowIndex);
			playbackPresenter.applyWindowState(WIN_STATES.PROGRESS,
					playWindow.getSelectedWindowIndex(), null);
			windowStarted[0] = true;
		} else {
			final PlaybackState state = (PlaybackState) playWindow.getFlag(windowIndex,
					"winCell");
			if (state == null) {
				return;
			}
			long recordTime = playbackPresenter.adjustToRecordTime(targetTime,
					state);
			if (recordTime == -1L) {
				seekBar.setProgress(state.getProgress());
				return;
			}
			playbackPresenter.playAtTime(windowIndex, recordTime);
			if (cutStartButton != null
					&& ((Integer) cutStartButton.getTag()).intValue() == 1) {
				cutStopButton.setEnabled(true);
			}
		}
	}

	/**
	 * Cut stop stays disabled after the drag ends; only onSeekTo re-enables it while a start is
	 * set.
	 */
	@Override
	public void onSeekEnd(DateSeekBar seekBar, float speed, float progress) {
		cutStopButton.setEnabled(false);
		playbackPresenter.stopTimers();
		resetAutoHideCounter();
	}

	/**
	 * On the UI thread, every window on the current page whose local channel belongs to deviceId
	 * is stopped with a "disconnected - device - channel" text. RTSP windows and empty windows are
	 * skipped.
	 */
	@Override
	public void onDeviceDisconnected(String errorMessage, int errorCode,
			final int deviceId) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playbackPresenter.exitFishEye(false);
				int startCell = playWindow.getCurrentPage()
						* playWindow.getPageCellNumber();
				for (int cell = startCell; cell < startCell
						+ playWindow.getPageCellNumber(); cell++) {
					int windowIndex = playWindow.getWinIndex(cell);
					if (!(playWindow.getCamera(windowIndex) instanceof RTSPCamera)) {
						DirectBaseCamera camera = (DirectBaseCamera) playWindow
								.getCamera(windowIndex);
						if (camera != null) {
							Device device = DeviceDbManager.getInstance()
									.getDeviceById(deviceId);
							ChannelInfo windowChannel = ChannelManager.getInstance()
									.getChannelById(channelIds[windowIndex]);
							if (device != null && windowChannel != null
									&& windowChannel.getDeviceId() == deviceId) {
								ChannelInfo channelInfo = ChannelManager
										.getInstance().getChannel(deviceId,
												camera.channel);
								if (channelInfo != null) {
									String disconnectMessage = getActivity()
											.getString(
													R.string.dev_state_disconnected)
											+ " - "
											+ device.getDeviceName()
											+ " - "
											+ channelInfo.getName();
									playbackPresenter.stopWindowStream(
											windowIndex, disconnectMessage);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Only the landscape sound button reflects the audio state.
	 */
	@Override
	public void onAudioToggled(boolean isOpened) {
		if (isOpened) {
			horizontalSoundButton.setSelected(true);
		} else {
			horizontalSoundButton.setSelected(false);
		}
	}

	/**
	 * Playing is silent; stopping shows resultCode as a string resource id.
	 */
	@Override
	public void onPlayStateChanged(boolean isPlaying, int resultCode) {
		if (!isPlaying) {
			showErrorToastById(resultCode, 0);
		}
	}

	/**
	 * Opens the same picker as openDeviceList, with the same extras and request code 120.
	 */
	@Override
	public void refresh() {
		Intent intent = new Intent();
		intent.putExtra("type", "singleopen");
		intent.putExtra("source", "playback");
		intent.putExtra("sourceModule", "sourcemoduledoor");
		ArrayList<Integer> ids = new ArrayList<Integer>();
		intent.putIntegerArrayListExtra("openChannels", ids);
		intent.setClass(getActivity(), DeviceListPlaybackActivity.class);
		Fragment parent = getParentFragment();
		if (parent == null) {
			startActivityForResult(intent, 120);
		} else {
			parent.startActivityForResult(intent, 120);
		}
	}

	/**
	 * Reruns the stored cloud request when there is one. Otherwise it restarts the window and, in
	 * push modes, replays the original arguments.
	 */
	@Override
	public void onPlayStopped(final int windowIndex) {
		LogHelper.d( "blue", "onReflash", null);
		if (pendingBundle != null
				&& pendingBundle.getInt("channelId", -1) >= 1000000) {
			LogHelper.d( "blue", "onReflash paas way", null);
			playRecordFromBundle(pendingBundle);
		} else {
			LogHelper.d( "blue", "onReflash normal way", null);
			playWindow.playAsync(windowIndex);
			if (isPushEvent || isAlarmBoxPush) {
				playBundleOnWindow(getArguments());
			}
		}
	}

	/**
	 * Forwards the player status to setPlayStateIcons, so only status 0 shows pause.
	 */
	@Override
	public void onStatusChanged(int windowIndex, int playerStatus) {
		setPlayStateIcons(playerStatus);
	}

	@Override
	public void onFishEyeChanged(boolean isEnabled) {
		fisheyeButton.setSelected(isEnabled);
		horizontalFisheyeButton.setSelected(isEnabled);
	}

	/**
	 * Bars reset only for -1 or the selected window; closing other windows leaves them unchanged.
	 */
	@Override
	public void onWindowClosed(int windowIndex) {
		if (windowIndex != -1
				&& windowIndex != playWindow.getSelectedWindowIndex()) {
			return;
		}
		resetSeekBarsAndIcons();
	}

	/**
	 * Moves the saved progress back to the first file's start, so the replay overlay and the bar
	 * show the beginning. For a state starting at 00:00 and a first file at 09:15:00, this gives
	 * 33300.
	 */
	@Override
	public void onPlayFinished(int winIndex) {
		LogHelper.d( "blue", "onPlayFinished", null);
		final PlaybackState state = (PlaybackState) playWindow.getFlag(winIndex, "winCell");
		if (state != null) {
			state.setProgress(TimeUtils.netTimeToEpochSeconds(
							state.getRecordFiles().get(0).starttime)
					- state.getStartDate().getTime() / 1000);
			final int windowIndex = winIndex;
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					playWindow.stopAsync(windowIndex);
					playbackPresenter.updateSpeedIcon(windowIndex, 2,
							1.0F);
					updatePlayButtonIcon(windowIndex);
					refreshWindow(windowIndex, false);
					playWindow.stopToolbarBtnFlash(windowIndex, 0,
							IWindowComponent.FlashMode.Normal);
					playbackPresenter.applyWindowState(WIN_STATES.REPLAY, windowIndex, null);
				}
			});
		}
	}

	/**
	 * Requires pendingBundle; it forces type -1 and runs the cloud record search again.
	 */
	@Override
	public void onReplayRtsp(int winINdex) {
		playbackTypes[playWindow.getSelectedWindowIndex()] = -1;
		playRecordFromBundle(pendingBundle);
	}

	/**
	 * The rapid-click guard keeps repeated error taps from opening the picker twice.
	 */
	@Override
	public void onStreamError(int winIndex) {
		if (CommonUtils3.isRapidClick()) {
			return;
		}
		openDeviceList();
	}

	/**
	 * Only RTSP windows open the cloud password dialog, keyed by the camera serial. The confirmed
	 * password returns through the ArgumentHolder event.
	 */
	@Override
	public void onLock(int winIndex) {
		LogHelper.i("blue", "onClickLock", null);
		if (playWindow.getCamera(winIndex) == null
				|| !(playWindow.getCamera(winIndex) instanceof RTSPCamera)) {
			return;
		}
		CloudPwdDialogFragment cloudPwdDialogFragment = new CloudPwdDialogFragment();
		Bundle bundle = new Bundle();
		RTSPCamera camera = (RTSPCamera) playWindow.getCamera(winIndex);
		bundle.putString("devSN", camera.getSn());
		bundle.putBoolean("needDeleteForgetPwd", true);
		cloudPwdDialogFragment.setArguments(bundle);
		cloudPwdDialogFragment.show(getFragmentManager(),
				"cloudPwdDialogFragment");
	}

	/**
	 * Same as onPlayFinished but used for cloud playback; refreshWindow goes to the first record
	 * of the day.
	 */
	@Override
	public void onPlayEnd(final int windowIndex) {
		LogHelper.d( "blue", "paas onPlayFinished", null);
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				playWindow.stopAsync(windowIndex);
				playbackPresenter.updateSpeedIcon(windowIndex, 2, 1.0F);
				updatePlayButtonIcon(windowIndex);
				refreshWindow(windowIndex, true);
				playWindow.stopToolbarBtnFlash(windowIndex, 0,
						IWindowComponent.FlashMode.Normal);
				playbackPresenter.applyWindowState(WIN_STATES.REPLAY, windowIndex, null);
			}
		});
	}

	/**
	 * Stream data from NetSDK is not used; the callback only returns 0.
	 */
	@Override
	public int invoke(long handle, int count, byte[] data, int length) {
		return 0;
	}

	/**
	 * Reports download progress as an integer percent, for example 3000 of 12000 gives 25, and -1
	 * means finished (100). On finish, the stored login handle is taken out and logged out on a
	 * new thread, not inside the SDK callback.
	 */
	@Override
	public void invoke(long handle, int totalSize, int downloadSize, int index,
			NET_RECORDFILE_INFO recordInfo) {
		LogHelper.d( "DownLoadInfo", "lPlayHandle = " + handle
				+ ", dwTotalSize = " + totalSize + ", dwDownLoadSize = "
				+ downloadSize, null);
		int progress = downloadSize == -1 ? 100 : downloadSize * 100
				/ totalSize;
		String recordName;
		Long downloadLoginHandle = null;
		synchronized (downloadNames) {
			recordName = downloadNames.get(handle);
			if (downloadSize == -1) {
				downloadLoginHandle = downloadLoginHandles.remove(handle);
			}
		}
		if (PlaybackCallbacks.errorListener != null) {
			PlaybackCallbacks.errorListener.onPlayError(progress,
					recordName);
		}
		if (downloadLoginHandle != null) {
			final long finishedLoginHandle = downloadLoginHandle;
			new Thread(new Runnable() {
				@Override
				public void run() {
					INetSDK.Logout(finishedLoginHandle);
				}
			}).start();
		}
	}

	/**
	 * Registered through SetDVRMessCallBack in onCreate. Only message 12296, whose payload is a
	 * DEV_PLAY_RESULT, is handled, and only for windows on the current page. Result code 1 maps to
	 * a fixed error code and others to "connect failed"; true is returned just for 12296.
	 */
	@Override
	public boolean invoke(int msgId, long loginId, Object obj, String ip,
			int port) {
		boolean handled = false;
		if (msgId == 12296) {
			long handle = ((DEV_PLAY_RESULT) obj).lPlayHandle;
			int windowIndex = playWindow.getWinIndexByPlayHandle(handle);
			int cellIndex = playWindow.getWinPosition(windowIndex);
			int currentPage = playWindow.getCurrentPage();
			int totalCells = playWindow.getPageCellNumber();
			// Cells on the current page run from page times cells-per-page up to the next page;
			// page 1 with 4 cells covers cells 4 to 7.
			int startCell = currentPage * totalCells;
			int endCell = startCell + totalCells;
			if (cellIndex >= startCell && cellIndex < endCell) {
				DEV_PLAY_RESULT result = (DEV_PLAY_RESULT) obj;
				if (result.dwResultCode == 1) {
					int error = -2147483269;
					playbackPresenter.stopStream(windowIndex, ErrorMessages
							.getErrorMessage(error, getActivity()));
				} else {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playbackPresenter
									.stopStream(
											windowIndex,
											PlaybackFragment.this
													.getString(R.string.common_connect_failed));
						}
					});
				}
			}
			handled = true;
		}
		return handled;
	}

	// ── Activity callbacks ────────────────────────────────────────

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is the single-channel choice. Result 1 is the multi-channel
		// choice, stored at index j in the 4-slot arrays. More than four ids would overflow those
		// arrays.
		if (requestCode == 120 && resultCode == Activity.RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The selected slot takes the type and id before the empty check, so an empty
				// bundle still overwrites them with 0 and -1.
				playbackTypes[playWindow.getSelectedWindowIndex()] = bundle
						.getInt("playbackType");
				channelIds[playWindow.getSelectedWindowIndex()] = bundle
						.getInt("channelId", -1);
				if (!bundle.isEmpty()) {
					if (bundle.getInt("channelId", -1) >= 1000000) {
						playWindow.removeCamera(0);
						playbackTypes[playWindow.getSelectedWindowIndex()] = -1;
						pendingBundle = bundle;
						playRecordFromBundle(bundle);
					} else {
						playBundleOnWindow(bundle);
					}
				}
			}
		}
		if (requestCode == 120 && resultCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// For a multi-channel choice all audio and cameras are cleared, one type is
				// applied to all four slots, and each window is tagged with its id.
				playWindow.closeAllAudio();
				playWindow.clearCameras();
				int i = 0;
				while (i < 4) {
					playbackTypes[i] = bundle.getInt("playbackType");
					i += 1;
				}
				List<Integer> channelIdList = bundle
						.getIntegerArrayList("gIds");
				if (channelIdList != null) {
					int j = 0;
					while (j < channelIdList.size()) {
						channelIds[j] = channelIdList.get(j).intValue();
						playWindow.getWindow(j).setTag(channelIdList.get(j));
						j += 1;
					}
				}
				if (!bundle.isEmpty()) {
					playMultipleFromBundle(bundle);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Every click counts as activity for the landscape auto-hide.
		resetAutoHideCounter();
		switch (viewId) {
		case R.id.playback_menucut:
			if (playWindow.getCamera(0) instanceof RTSPCamera) {
				showErrorToastById(
						R.string.livepreview_function_paas_not_support, 0);
				return;
			}
			showCutMenu();
			break;
		case R.id.cut_start:
			beginCut();
			break;
		case R.id.cut_stop:
			endCut();
			break;
		case R.id.playBackPlay_hor:
		case R.id.playBackPlay:
			playbackPresenter.replayWindow(playWindow
					.getSelectedWindowIndex());
			break;
		case R.id.playback_menuclose_hor:
		case R.id.playback_menuclose:
			// Closing releases cloud playback, clears only slot 0's id, clears the windows and
			// stops recording on all four windows with mode 2.
			playbackManager.release();
			cloudStorageButton.setAlpha(0.5F);
			cloudStorageButton.setEnabled(false);
			channelIds[0] = -100;
			playbackPresenter.clearWindows();
			resetSeekBarsAndIcons();
			updatePlayButtonIcon(0);
			for (int i = 0; i < 4; i++) {
				playbackPresenter.stopRecording(i, 2);
			}
			break;
		case R.id.playback_menucamera_hor:
		case R.id.playback_menucamera:
			if (CommonUtils3.isRapidClick()) {
				return;
			}
			playbackPresenter.onSnapshotRequest(captureMode,
					playWindow.getSelectedWindowIndex());
			break;
		case R.id.playback_menurecord_hor:
		case R.id.playback_menurecord:
			recordVideo();
			break;
		case R.id.playback_menusound_hor:
		case R.id.playback_menusound:
			if (playWindow.isStreamPlayed(playWindow.getSelectedWindowIndex())) {
				playbackPresenter.toggleAudio(playWindow.getSelectedWindowIndex());
			}
			break;
		case R.id.playback_menufisheye_hor:
		case R.id.playback_menufisheye:
			playbackPresenter.toggleFishEye(playWindow
					.getSelectedWindowIndex());
			break;
		case R.id.playBackframe_hor:
		case R.id.playBackframe:
			// Frame stepping on window 0 is ignored until some title has been received.
			if (playWindow.getSelectedWindowIndex() == 0 && lastTitle == null) {
				return;
			}
			playbackPresenter.playNextFrame(playWindow
					.getSelectedWindowIndex());
			playWindow.setToolbarText(playWindow.getSelectedWindowIndex(),
					lastTitle);
			break;
		case R.id.playBackfast_hor:
		case R.id.playBackfast:
			playbackPresenter.changePlaySpeed(playWindow
					.getSelectedWindowIndex(), true, windowNames
					.get(playWindow.getSelectedWindowIndex()));
			break;
		case R.id.playBackslow_hor:
		case R.id.playBackslow:
			playbackPresenter.changePlaySpeed(playWindow
					.getSelectedWindowIndex(), false, windowNames
					.get(playWindow.getSelectedWindowIndex()));
			break;
		case R.id.title_select:
			cancelCut();
			break;
		case R.id.playback_go_cloud_storeage:
			// If the cloud query is still running, a wait dialog is shown and either the
			// ProgressEvent or the ten-second timeout below ends it.
			if (MyApplication.getInstance().isCloudQueryOver()) {
				goToCloudStorage();
			} else {
				waitingCloudState = true;
				showProgressDialog(R.string.common_msg_wait, false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(10000);
							LogHelper.d( "blue",
									"wati 10s", null);
							LogHelper.d( "blue", "mIsWaitCloudState:"
											+ waitingCloudState, null);
							if (!waitingCloudState) {
								return;
							}
							waitingCloudState = false;
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										showErrorToastById(
												R.string.common_msg_request_timeout,
												0);
									}
								});
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
			break;
		case R.id.playback_go_help:
			// Help opens only when the account has a session key.
			if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getSessionKey())) {
				CloudHelper.openCloudHelp(getActivity());
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Configuration orientation 2 is landscape and 1 is portrait; any other value keeps the
		// previous isPortrait.
		if (newConfig.orientation == 2) {
			isPortrait = false;
			if (CommonUtils3.isDoorFeatureEnabled(this)) {
				CommonUtils3.setDoorState(this, false);
			}
		} else if (newConfig.orientation == 1) {
			isPortrait = true;
		}
		applyOrientationLayout();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * setupPlayback must come first because handlePushEvent and the view setup use the presenter.
	 * The global NetSDK message callback is then pointed at this fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupPlayback();
		playFromArguments();
		INetSDK.SetDVRMessCallBack(this);
		super.setSensorOrientation(true);
	}

	/**
	 * The window and views are built first, then orientation is re-read from the display. The
	 * landscape layout is reapplied only if needed, and playbackManager is created last.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		PlayWindow.isDoorMode = false;
		View rootView = inflater.inflate(R.layout.playback_layout, container,
				false);
		initViews(rootView);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		isPortrait = display.getWidth() <= display.getHeight();
		if (!isPortrait) {
			applyOrientationLayout();
		}
		playbackManager = new RecordPlaybackController(getActivity(), playWindow,
				this);
		return rootView;
	}

	/**
	 * Sets destroyed and stops the auto-hide loop before releasing listeners and presenter
	 * resources.
	 */
	@Override
	public void onDestroy() {
		destroyed = true;
		autoHideRunning = false;
		LogHelper.d( "PlaybackFragment", "onDestroy", null);
		releaseListeners();
		playbackPresenter.clearWindows();
		playbackPresenter.release3();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogHelper.d( "PlaybackFragment",
				"onDestroyView", null);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogHelper.d( "PlaybackFragment", "onDetach", null);
	}

	/**
	 * A confirmed cloud password switches the selected RTSP camera to encrypted mode. The key is
	 * built from the password with Md5Utils, the camera is re-added and a new play URL is
	 * requested.
	 */
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ArgumentHolder holder) {
		super.onMessageEvent(holder);
		Bundle extras = holder.getBundle();

		if (extras!=null) {
			// The marker value must equal the key name IsNewPwd; other ArgumentHolder events only
			// reach the base class.
			if ("IsNewPwd".equals(extras.getString("IsNewPwd"))) {
				LogHelper.i("blue", "livepreview cloud confirm pwd", null);
				RTSPCamera rtspCamera = (RTSPCamera) playWindow
						.getCamera(playWindow.getSelectedWindowIndex());
				rtspCamera.setEncrypt(true);
				rtspCamera.setPsk(Md5Utils.makeKey(extras.getString("CloudPwd")));
				playWindow.addCamera(playWindow.getSelectedWindowIndex(),
						rtspCamera);
				playbackManager.requestPlayUrl(true);
			}
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ProgressEvent progressEvent) {
		// The wait dialog is dismissed on every query-over event. Cloud storage opens only if a
		// press is waiting, and clearing the flag makes the timeout thread do nothing.
		if ("CODE_QUERY_OVER".equals(progressEvent.getMessage())) {
			dismissProgressDialog();
			LogHelper.d("blue",
					"door receive query over", null);
			LogHelper.d("blue",
					"door mIsWaitCloudState:" + waitingCloudState, null);
			if (waitingCloudState) {
				waitingCloudState = false;
				goToCloudStorage();
			}
		}
	}

	/**
	 * The negative y offset places the popup over the top of the play window instead of below it.
	 */
	@Override
	public void onMoveWindowBegin(int winId) {
		dropDownPopup.showAsDropDown(playWindow, 0,
				-playWindow.getHeight());
	}

	/**
	 * Dropping on the highlighted popup stops the window and releases cloud playback, returning
	 * true; any other drop just dismisses the popup and returns false. A finishing activity
	 * returns true at once.
	 */
	@Override
	public boolean onMoveWindowEnd(final int winId, float x, float y) {
		if (getActivity().isFinishing()) {
			return true;
		}
		if (dropDownPopup != null
				&& dropDownPopup.getContentView().isSelected()) {
			playbackManager.release();
			cloudStorageButton.setAlpha(0.5F);
			cloudStorageButton.setEnabled(false);
			playbackPresenter.stopStream(winId, "");
			dismissPopup(dropDownPopup);
			return true;
		}
		dismissPopup(dropDownPopup);
		return false;
	}

	@Override
	public void onMovingWindow(int winId, float x, float y) {
		if (dropDownPopup.isShowing()) {
			int[] position = new int[2];
			playWindow.getLocationOnScreen(position);
			// The drop zone is the popup's height below the play window's top on screen; with a
			// top of 200 px and a popup 120 px tall, y up to 320 is inside.
			if (y <= position[1]
					+ dropDownPopup.getContentView().getHeight()) {
				dropDownPopup.getContentView().setSelected(true);
			} else {
				dropDownPopup.getContentView().setSelected(false);
			}
		}
	}

	@Override
	public void onPageChange(int page, int totalPages, int winCount) {
	}

	/**
	 * RTSP cameras: result 4 sends code 108, 5 sends 114, 6 is ignored, 7 sends 113 and anything
	 * else sends 109. Other cameras are DirectPBCamera: result 1 with stream type 0 sends 102,
	 * result 1 with other types sends nothing, and other results send 103. A missing device or
	 * channel sends 103 with "channel not exist".
	 */
	@Override
	public void onPlayerResult(int windowIndex, int resultCode, int streamType) {
		LogHelper.d( "blue", "onPlayerResult winIndex= "
				+ windowIndex + " code=" + resultCode + " type="
				+ streamType, null);
		if (playWindow.getCamera(windowIndex) instanceof RTSPCamera) {
			RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(windowIndex);
			if (rtspCamera == null) {
				sendPlayerMessage(windowIndex,
						ErrorMessages.getErrorMessage(resultCode,
								getActivity()), 103);
				return;
			}
			DeviceEntity deviceEntity = DeviceDao.getInstance(getActivity(),
					ProviderLocator.getAccountCustomProvider().getUsername(3))
					.getDeviceBySN(rtspCamera.getSn());
			ChannelEntity channelEntity = ChannelDao.getInstance(getActivity(),
					ProviderLocator.getAccountCustomProvider().getUsername(3))
					.getChannelBySNAndNum(rtspCamera.getSn(),
							rtspCamera.getChannelNum());
			if (deviceEntity == null || channelEntity == null) {
				sendPlayerMessage(windowIndex, getString(R.string.push_chn_not_exist), 103);
				return;
			}
			if (resultCode == 4) {
				LogHelper.d("blue", "rtsp success", null);
				String title = deviceEntity.getDeviceName() + "-"
						+ channelEntity.getName();
				sendPlayerMessage(windowIndex, title, 108);
			} else if (resultCode == 5) {
				String error = ErrorMessages.getErrorMessage(resultCode,
						getActivity())
						+ " - "
						+ deviceEntity.getDeviceName()
						+ "-"
						+ channelEntity.getName();
				sendPlayerMessage(windowIndex, error, 114);
			} else if (resultCode == 6) {
				return;
			} else if (resultCode == 7) {
				String error = getString(R.string.preview_cloud_pwd_error)
						+ " - " + deviceEntity.getDeviceName() + "-"
						+ channelEntity.getName();
				sendPlayerMessage(windowIndex, error, 113);
			} else {
				String error = ErrorMessages.getErrorMessage(resultCode,
						getActivity())
						+ " - "
						+ deviceEntity.getDeviceName()
						+ "-"
						+ channelEntity.getName();
				sendPlayerMessage(windowIndex, error, 109);
			}
		} else {
			DirectPBCamera pbCamera = (DirectPBCamera) playWindow.getCamera(windowIndex);
			if (pbCamera == null) {
				sendPlayerMessage(windowIndex,
						ErrorMessages.getErrorMessage(resultCode,
								getActivity()), 103);
				return;
			}
			// deviceID is a string parsed as an int; ids of 1000000 or more are cloud device ids
			// plus 1000000.
			int deviceId = Integer.valueOf(pbCamera.loginParam.deviceID)
					.intValue();
			int channel = pbCamera.channel;
			Device device = null;
			ChannelInfo channelInfo = null;
			if (deviceId >= 1000000) {
				DeviceEntity deviceEntity = DeviceDao.getInstance(
						getActivity(),
						ProviderLocator.getAccountCustomProvider()
								.getUsername(3)).getDeviceById(
						deviceId - 1000000);
				if (deviceEntity != null) {
					device = deviceEntity.toDevice();
					// The cloud device's ip field is passed as the serial to look up the channel.
					ChannelEntity channelEntity = ChannelDao.getInstance(
							getActivity(),
							ProviderLocator.getAccountCustomProvider()
									.getUsername(3)).getChannelBySNAndNum(
							device.getIp(), channel);
					if (channelEntity != null) {
						channelInfo = channelEntity.toChannel();
					}
				}
			} else {
				channelInfo = ChannelManager.getInstance().getChannel(
						deviceId, channel);
				if (channelInfo != null) {
					device = DeviceDbManager.getInstance().getDeviceById(
							deviceId);
				}
			}
			if (channelInfo == null || device == null) {
				sendPlayerMessage(windowIndex, getString(R.string.push_chn_not_exist), 103);
				return;
			}
			String title = device.getDeviceName() + "-"
					+ channelInfo.getName();
			if (resultCode == 1) {
				if (streamType == 0) {
					sendPlayerMessage(windowIndex, title, 102);
				}
			} else {
				String error = ErrorMessages.getErrorMessage(resultCode,
						getActivity())
						+ " - " + title;
				sendPlayerMessage(windowIndex, error, 103);
			}
		}
	}

	/**
	 * Result 0 sends no text with code 106; any other result sends the SD-card-full text.
	 */
	@Override
	public void onRecordStop(int winIndex, int resultCode) {
		getString(R.string.pb_record_finish);
		sendPlayerMessage(winIndex,
				resultCode == 0 ? null
						: getString(R.string.common_msg_sdcard_full), 106);
	}

	@Override
	public void onResume() {
		// Each resume clears the presenter's opened flag, resets the speed icon to 1.0 and
		// re-checks the cloud button; the push-events host gets its top bar back.
		super.onResume();
		if (getActivity() instanceof DoorPushEventsTabActivity) {
			((DoorPushEventsTabActivity) getActivity()).setCurrentFragment(null);
			((DoorPushEventsTabActivity) getActivity()).setTopVisible(true);
		}
		playbackPresenter.setOpened(false);
		playbackPresenter.updateSpeedIcon(
				playWindow.getSelectedWindowIndex(), 2, 1.0F);
		updateCloudButton();
		// Without a session key, cloud streams (device id 1000000 or more) are stopped. Only
		// DirectPBCamera windows are checked.
		if (!TextUtils.isEmpty(ProviderLocator.getAccountProvider().getSessionKey())) {

		} else {
			// Posted so it runs after the resume completes; all four windows are checked.
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					int i = 0;
					while (i < 4) {
						DirectPBCamera camera = playWindow.getCamera(i) instanceof DirectPBCamera
								? (DirectPBCamera) playWindow.getCamera(i) : null;
						if (camera != null
								&& Integer.valueOf(camera.loginParam.deviceID)
										.intValue() >= 1000000) {
							playbackPresenter.stopStream(i, "");
						}
						i += 1;
					}
				}
			});
		}
	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {
		LogHelper.i("blue", "onSelectWinIndexChange=" + oldIndex, null);
	}

	/**
	 * Stops timers and fish-eye. Each window on the current page is stopped: running tasks get
	 * REFRESH in push modes and NORMAL otherwise, and idle ones have flashing cleared and show the
	 * play icon.
	 */
	@Override
	public void onStop() {
		playbackPresenter.stopTimers();
		playbackPresenter.exitFishEye(false);
		int currentPage = playWindow.getCurrentPage();
		int startCell = currentPage * playWindow.getPageCellNumber();
		int cell = startCell;
		while (cell < startCell + playWindow.getPageCellNumber()) {
			int windowIndex = playWindow.getWinIndex(cell);
			if (playbackPresenter.isTaskRunning(windowIndex)) {
				playbackPresenter.stopStream(windowIndex, "");
				if (isPushEvent || isAlarmBoxPush) {
					playbackPresenter.applyWindowState(WIN_STATES.REFRESH,
							cell, "");
				} else {
					playbackPresenter.applyWindowState(WIN_STATES.NORMAL,
							cell, "");
				}
			} else {
				playWindow.stopToolbarBtnFlash(windowIndex, 0,
						IWindowComponent.FlashMode.Normal);
				playbackPresenter.stopWindowStream(windowIndex, "");
				setPlayStateIcons(1);
			}
			cell += 1;
		}
		// Outside push modes the whole screen is reset, so a later resume starts empty; push
		// screens keep their windows for the refresh button.
		if (!isPushEvent && !isAlarmBoxPush) {
			resetPlayback();
		}
		super.onStop();
	}

	/**
	 * Only RTSP windows are handled: once device and channel are found, code 112 carries
	 * "device-channel" as the title; otherwise code 103 reports the missing channel.
	 */
	@Override
	public void onStreamPlayed(int winIndex) {
		if (playWindow.getCamera(winIndex) instanceof RTSPCamera) {
			final RTSPCamera rtspCamera = (RTSPCamera) playWindow.getCamera(winIndex);

			if (rtspCamera != null) {
				DeviceEntity deviceEntity = DeviceDao
						.getInstance(
								getActivity(),
								ProviderLocator.getAccountCustomProvider()
										.getUsername(3))
						.getDeviceBySN(rtspCamera.getSn());
				ChannelEntity channelEntity = ChannelDao
						.getInstance(
								getActivity(),
								ProviderLocator.getAccountCustomProvider()
										.getUsername(3)).getChannelBySNAndNum(
								rtspCamera.getSn(), rtspCamera.getChannelNum());
				if (deviceEntity == null || channelEntity == null) {
					sendPlayerMessage(winIndex, getString(R.string.push_chn_not_exist), 103);
					return;
				}
				String title = deviceEntity.getDeviceName() + "-"
						+ channelEntity.getName();
				sendPlayerMessage(winIndex, title, 112);
			}
		}
	}

	@Override
	public void onStreamStartRequest(int winIndex) {
	}

	/**
	 * Tapping a window toggles the landscape menu; in portrait toggleMenuAnimation returns at
	 * once.
	 */
	@Override
	public void onWindowSelected(int winIndex) {
		toggleMenuAnimation();
	}

	// Counts idle seconds and slides the landscape menu out after five of them
	private class AutoHideThread extends Thread {
		/**
		 * Sleeps one second per count. It fires only when the counter equals exactly 5, so the
		 * menu slides out once, five seconds after the last reset.
		 */
		@Override
		public void run() {
			// The loop ends when auto-hide is stopped or when stopAutoHide and startAutoHide have
			// replaced this thread.
			while (autoHideRunning && autoHideThread == this) {
				autoHideCounter++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (autoHideCounter != 5) {
					continue;
				}
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						// Rotating to portrait between the post and the run cancels the slide-out.
						if (isPortrait) {
							return;
						}
						horizontalMenuLayout
								.startAnimation(slideOutAnimation);
					}
				});
			}
		}
	}
}
