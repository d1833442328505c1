/*
 * Plays one local recording in a single play window and drives the seek bar, time labels, drag
 * popup, and the play, slow and snapshot buttons around it. onCreate builds a LocalFilePlayer with
 * this activity as its file-time listener and registers it on the PlayWindow as window and
 * player-event listener. It then opens the file named by the "fileName" extra, or else the
 * intent's data path. Player callbacks reach views only through messageHandler or runOnUiThread.
 * Files ending in ".mp4" count progress in one-second ticks from zero; other files map absolute
 * player times against the range reported by onFileTimeUpdate, and only those respond to seek-bar
 * drags.
 */
package com.mm.android.direct.door.localfile;

import android.view.WindowManager;
import android.view.Gravity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.Api.FileCamera;
import com.mm.Api.Time;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localfile.FileTimeListener;
import com.mm.android.direct.cctv.localfile.LocalFilePlayer;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.commonmodule.widget.timebar.ClipRect;
import com.mm.android.direct.gdmssphone.DVRSeekBar;
import com.mm.android.direct.gdmssphone.MusicTool;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.uc.IWindowComponent;
import com.mm.uc.PlayWindow;

import java.util.ArrayList;

public class DoorFilePlayBackActivity extends BaseActivity implements View.OnClickListener, FileTimeListener, DVRSeekBar.OnSeekBarChangeListener {

	/**
	 * Message.what codes handled by messageHandler: UPDATE_PLAY_BUTTON marks the window as playing
	 * and refreshes the icon, UPDATE_TOOL_BAR shows a text and clears the time labels.
	 */
	private static final int UPDATE_PLAY_BUTTON = 102;
	private static final int UPDATE_TOOL_BAR = 103;

	private PlayWindow playWindow;
	private DVRSeekBar seekBar;
	private TextView startTimeView;
	private TextView endTimeView;
	private ImageView playButton;
	private ImageView captureButton;
	private ImageView slowButton;
	private RelativeLayout titleLayout;
	private RelativeLayout rootLayout;
	private PopupWindow timePopup;
	private TextView timeText;

	/**
	 * Null when the activity is started with a file URI instead of the extra; its ".mp4" suffix
	 * selects tick-based progress throughout.
	 */
	private String fileName;
	/**
	 * Set only for non-.mp4 files by onFileTimeUpdate; while null, onPlayerTime skips progress and
	 * all three drag handlers do nothing.
	 */
	private Time startTime;
	private Time endTime;
	/**
	 * Last text sent through messageHandler; put back on the toolbar by onLocalPlayFinished and
	 * passed along with slow-speed changes.
	 */
	private String toolbarText;
	private String displayName;
	/**
	 * True from the start to the end of a drag, so onPlayerTime does not move the thumb under the
	 * user's finger.
	 */
	private boolean seeking = false;

	/**
	 * Never reassigned, so snapshot requests always pass 0 here.
	 */
	private int selectedWindow = 0;
	private LocalFilePlayer playBackController;
	/**
	 * Popup geometry: popupY is fixed at drag start and reused while dragging; sliderWidth 0 means
	 * the drawable sizes have not been read yet.
	 */
	private int popupY = 0;
	private int sliderWidth = 0;
	private int popupOffsetX = 40;
	private int[] seekBarLocation = new int[2];

	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * runs on the main thread's looper.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message message) {
			if (!isFinishing()) {
				// 关闭播放窗口后，如果还有消息进来不做处理
				switch (message.what) {
					case DoorFilePlayBackActivity.UPDATE_PLAY_BUTTON:
						int windowIndex = message.arg1;
						String msgText = (String) message.obj;
						playBackController.onWindowPlaying(windowIndex, msgText);
						updatePlayButton(windowIndex);
						// Kept so the name or error text can be restored after playback ends.
						toolbarText = msgText;
						break;
					case DoorFilePlayBackActivity.UPDATE_TOOL_BAR:
						int toolbarWindowIndex = message.arg1;
						String toolbarMsgText = (String) message.obj;
						playBackController.refreshWindow(toolbarWindowIndex, toolbarMsgText);
						resetTimeDisplay();
						toolbarText = toolbarMsgText;
						break;
				}
				super.handleMessage(message);
			}
		}
	};

	/**
	 * arg1 carries the window index and obj the text; sending instead of calling directly moves
	 * the work onto the main thread.
	 */
	private void sendWindowMessage(int windowIndex, String text, int messageType) {
		Message message = messageHandler.obtainMessage();
		message.what = messageType;
		message.arg1 = windowIndex;
		message.obj = text;
		messageHandler.sendMessage(message);
	}

	/**
	 * Used for .mp4 files: sets the maximum to the duration in seconds and resets the tick counter
	 * kept in startTimeView's tag to 0, so advanceProgress counts from the start.
	 */
	private void showDuration(long timeSeconds) {
		seekBar.setMax(timeSeconds);
		final String formattedTime = TimeUtils.formatDuration(timeSeconds);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				seekBar.setDVR(false);
				seekBar.setProgress(0.0F);
				startTimeView.setText("00:00:00");
				endTimeView.setText(formattedTime);
				startTimeView.setTag(0);
				seekBar.invalidate();
			}
		});

	}

	/**
	 * Progress is seconds since startTime, e.g. start 10:00:00 and current 10:01:30 give 90; one
	 * clip rect from 0 to 90 marks the played part.
	 */
	private void updateProgress(Time currentTime) {
		final Time finalTime = currentTime;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int progress = (int) (finalTime.toSeconds() - startTime.toSeconds());
				ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
				clipRects.add(new ClipRect(0, progress));
				seekBar.setClipRects(clipRects);
				seekBar.setProgress(progress);
			}
		});
	}

	/**
	 * Non-.mp4 range: e.g. 10:00:00 to 10:05:00 sets the maximum to 300 seconds, and the labels
	 * show the two short time strings.
	 */
	private void showTimeRange(Time start, Time end) {
		final Time startTime = start;
		final Time endTime = end;
		final long duration = endTime.toSeconds() - startTime.toSeconds();
		final String startTimeText = startTime.toShortString();
		final String endTimeText = endTime.toShortString();
		seekBar.setMax(duration);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				seekBar.setDVR(false);
				seekBar.setProgress(0.0F);
				startTimeView.setText(startTimeText);
				endTimeView.setText(endTimeText);
				seekBar.invalidate();
			}
		});
	}

	/**
	 * Must run before initViews: initPlayWindow registers playBackController as a listener, and
	 * initSeekBar checks fileName.
	 */
	private void initController() {
		this.playBackController = new LocalFilePlayer();
		this.playBackController.setSnapshotSubdir("door/");
		this.playBackController.setFileTimeListener(this);
		MusicTool musicTool = new MusicTool(this);
		musicTool.loadSound(0, R.raw.capture);
		this.playBackController.setMusicTool(musicTool);
		this.fileName = getIntent().getStringExtra("fileName");
		this.displayName = getIntent().getStringExtra("name");
	}

	private void initViews() {
		findTitleViews();
		initPlayWindow();
		initCaptureButton();
		initSeekBar();
		adjustWindowLayout();
		setupWindow();
	}

	/**
	 * Status 0 gets the stop drawable and any other status the play drawable, the same mapping as
	 * setPlayButtonState; onPause also pauses only from status 0.
	 */
	private void updatePlayButton(int windowIndex) {
		int playerStatus = this.playWindow.getPlayerStatus(windowIndex);
		if (playerStatus == 0) {
			this.playButton.setBackgroundResource(R.drawable.livepreview_window_stop_n);
		} else {
			this.playButton.setBackgroundResource(R.drawable.livepreview_window_play_n);
		}
	}

	/**
	 * Values outside 0 to 4 leave the icon unchanged.
	 */
	private void setPlayButtonState(int playStatus) {
		switch (playStatus) {
			case 0:
				playButton.setBackgroundResource(R.drawable.livepreview_window_stop_n);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				playButton.setBackgroundResource(R.drawable.livepreview_window_play_n);
				break;
		}
	}

	private void findTitleViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.file_playBackRoot);
		titleLayout = (RelativeLayout) findViewById(R.id.file_playback_title);
		titleLayout.setVisibility(View.VISIBLE);
		ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
		backButton.setBackgroundResource(R.drawable.title_btn_back);
		backButton.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_center);
		titleText.setText(getResources().getStringArray(R.array.push_display_type)[0]);
	}

	private void initPlayWindow() {
		playWindow = (PlayWindow) findViewById(R.id.playwindow);
		// The rest of the class addresses window 0, the cell selected here.
		playWindow.init(1, 1, 0);
		playWindow.setWindowListener(playBackController);
		playWindow.setPlayerEventListener(playBackController);
		playWindow.setCellSelected(0);
		playWindow.setUIControlMode(0, 1);
		playWindow.hideToolbarBitRateText(0);
		playBackController.setPlayWindow(playWindow);
		playBackController.setPlayMode(1);
	}

	private void initCaptureButton() {
		captureButton = (ImageView) findViewById(R.id.menu_capture);
		captureButton.setOnClickListener(this);
	}

	private void initSeekBar() {
		seekBar = (DVRSeekBar) findViewById(R.id.file_playBack_seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		startTimeView = (TextView) findViewById(R.id.file_playBack_startTime);
		endTimeView = (TextView) findViewById(R.id.file_playBack_endTime);
		playButton = (ImageView) findViewById(R.id.menu_play);
		playButton.setOnClickListener(this);
		slowButton = (ImageView) findViewById(R.id.menu_slow);
		slowButton.setOnClickListener(this);
		timeText = new TextView(getApplicationContext());
		timeText.setBackgroundResource(R.drawable.playback_body_timebg_n);
		// -1 is opaque white, and -2 below is WRAP_CONTENT.
		timeText.setGravity(Gravity.CENTER);
		timeText.setPadding(0, 0, 0, 20);
		timeText.setText("00:00:00");
		timeText.setTextColor(-1);
		timePopup = new PopupWindow(timeText, -2, -2);
		timePopup.setOutsideTouchable(true);
		// An .mp4 file's progress is a tick count not tied to file times, so touching the bar is
		// turned off.
		if (fileName != null && fileName.endsWith(".mp4")) {
			seekBar.setCanTouch(false);
		}
	}

	private void setupWindow() {
		// Clearing FLAG_FULLSCREEN keeps the status bar visible above the title bar.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		adjustWindowLayout();
	}

	/**
	 * Keeps the play window square at full screen width, trimming 60 pixels of height on small
	 * screens.
	 */
	private void adjustWindowLayout() {
		// 根据不同的屏幕大小调整窗口位置
		Display display = getWindowManager().getDefaultDisplay();
		// 屏幕宽度
		int screenWidth = display.getWidth();
		// 屏幕高度
		int screenHeight = display.getHeight();
		int topOffset = 0;
		// E.g. a 320x480 display matches, giving a 320x260 window; 480x854 does not (480 is not
		// below 480), giving 480x480.
		if (screenWidth < 480 && screenHeight < 800 || screenWidth < 800 && screenHeight < 480)
			topOffset = 60;
		RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth - topOffset);
		playWindow.setLayoutParams(windowParams);
	}

	/**
	 * Posted through messageHandler so it runs on the main thread whichever thread calls it.
	 */
	private void resetProgress() {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				seekBar.setProgress(0.0F);
				seekBar.reset();
			}
		});
	}

	private void resetTimeDisplay() {
		messageHandler.post(new Runnable() {
			@Override
			public void run() {
				seekBar.reset();
				startTimeView.setText("00:00:00");
				endTimeView.setText("00:00:00");
				seekBar.invalidate();
			}
		});
	}

	/**
	 * Stops window 0 and detaches the window listener before finish(), then clears the labels.
	 */
	private void closePlayback() {
		if (playWindow != null) {
			playWindow.stop(0);
			playWindow.setWindowListener(null);
		}
		resetTimeDisplay();
		finish();
	}

	/**
	 * Each onPlayerTime call for an .mp4 file adds one second, e.g. tag 41 becomes 42; a missing
	 * tag counts as 0.
	 */
	private void advanceProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int progress = startTimeView.getTag() == null ? 0 : (Integer) startTimeView.getTag();
				progress++;
				ArrayList<ClipRect> clipRects = new ArrayList<ClipRect>();
				clipRects.add(new ClipRect(0, progress));
				seekBar.setClipRects(clipRects);
				seekBar.setProgress(progress);
				startTimeView.setTag(progress);
			}
		});
	}

	/**
	 * A result of 1 sends the display name as a play-button update; any other value sends the
	 * matching error text to the toolbar.
	 */
	protected void openFile() {
		int result = -1;
		if (this.fileName != null) {
			result = this.playBackController.playFilePath(this.fileName);
		} else {
			String filePath = getIntent().getData().getPath();
			if (filePath.endsWith(".dav")) {
				// 从外部界面过来的文件，则没有传过来名字
				displayName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
				result = this.playBackController.playFilePath(filePath);
			} else {
				// Files that are not .dav leave result at -1, so the error text for -1 also goes
				// to the toolbar below.
				Toast toast = Toast.makeText(this, R.string.davplayer_notice, Toast.LENGTH_LONG);
				toast.setGravity(android.view.Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		// Replaced with an empty string so messages never carry a null name.
		if (displayName == null) {
			displayName = "";
		}
		if (result == 1) {
			sendWindowMessage(0, displayName, UPDATE_PLAY_BUTTON);
		} else {
			sendWindowMessage(0, ErrorMessages.getErrorMessage(result, this), UPDATE_TOOL_BAR);
		}

	}

	@Override
	public void onPlayerStatusChanged(int windowIndex, int playStatus) {
		setPlayButtonState(playStatus);
	}

	@Override
	public void onPlayFailed(int statusCode, int windowIndex, int progress) {
	}

	@Override
	public void onPlayerTime(int windowIndex, Time progressTime) {
		// For .mp4 files the reported time is ignored and only the calls are counted.
		if (fileName != null && fileName.endsWith(".mp4")) {
			advanceProgress();
		} else {
			// Skipped until the file range is known and while the user drags.
			if (startTime != null && endTime != null && !seeking) {
				updateProgress(progressTime);
			}
		}
	}

	@Override
	public void onFileTimeUpdate(int windowIndex, Time firstTime, Time lastTime) {
		if (fileName != null && fileName.endsWith(".mp4")) {
			long duration = lastTime.toSeconds() - firstTime.toSeconds();
			showDuration(duration);
		} else {
			this.startTime = firstTime;
			this.endTime = lastTime;
			showTimeRange(firstTime, lastTime);
		}
	}

	@Override
	public void onOperationResult(int windowIndex, boolean success, int operationType) {
	}

	@Override
	public void onStopTrackingTouch2(DVRSeekBar seekBar) {
		// Adds the bar's offset to the file start, e.g. 120 with a start of 10:00:00 seeks to
		// 10:02:00 in absolute seconds.
		if (this.startTime != null) {
			long offset = (long) seekBar.getProgress();
			final long targetTime = offset + this.startTime.toSeconds();
			playBackController.seekPlayback(0, targetTime);
			seeking = false;
			timePopup.dismiss();
		}
	}

	@Override
	public void onProgressChanged2(DVRSeekBar seekBar, float x, float y) {
		if (this.startTime != null) {
			// Uses the same x formula as onStartTrackingTouch2, so the label follows the finger;
			// popupY stays at the value from drag start.
			int popupX = (int) x + this.seekBarLocation[0] - this.popupOffsetX;
			long offsetTime = (long) seekBar.getProgress();
			long timeSeconds = offsetTime + this.startTime.toSeconds();
			final String timeLabel = new Time(timeSeconds).toShortString();
			timeText.setText(timeLabel);
			timePopup.update(popupX + this.sliderWidth / 2, this.popupY, -1, -1);
		}
	}

	@Override
	public void onDeviceDisconnected(String fileName, int event, int windowIndex) {
	}

	@Override
	public void onAudioToggled(boolean isLandscape) {
	}

	@Override
	public void onPlayStateChanged(boolean isPlaying, int windowIndex) {
		if (!isPlaying) {
			onItemMoved(windowIndex, 0);
		}
	}

	@Override
	public void onCheckStart() {
	}

	@Override
    public void onCloudReplay(int windowIndex) {
	}

	@Override
	public void onClickLock(int windowIndex) {
	}

	/**
	 * Starts a drag: sets seeking, reads the popup sizes the first time, and shows the popup at a
	 * fixed height above the bar.
	 */
	@Override
	public void onStartTrackingTouch2(DVRSeekBar seekBar, float x, float y) {
		if (this.startTime != null) {
			this.seeking = true;
			// Half the background's width centres the popup on x, and the slider width sets the
			// vertical gap; both are read only once.
			if (this.sliderWidth == 0) {
				Drawable drawable = getResources().getDrawable(R.drawable.playback_body_timebg_n);
				this.popupOffsetX = drawable.getIntrinsicWidth() / 2;
				drawable = getResources().getDrawable(R.drawable.playback_body_slider_n);
				this.sliderWidth = drawable.getIntrinsicWidth();
			}
			seekBar.getLocationOnScreen(this.seekBarLocation);
			int popupX = (int) x + this.seekBarLocation[0] - this.popupOffsetX;
			// E.g. a bar top at 900 with a 30-pixel slider places the popup at y 844.
			this.popupY = this.seekBarLocation[1] - 26 - this.sliderWidth;
			// 51 is Gravity.TOP | Gravity.LEFT, so the offsets count from the top-left corner of
			// the screen.
			this.timePopup.showAtLocation(this.rootLayout, 51, popupX + this.sliderWidth / 2, this.popupY);
		}
	}

	@Override
	public void onFishEyeStateChanged(boolean recording) {
	}

	@Override
	public void onCheckEnd() {
	}

	@Override
	public void onPlayStopped(int windowIndex) {
	}

	@Override
	public void onRefreshClick(int windowIndex) {
	}

	@Override
	public void onWindowStopped(int windowIndex) {
		resetTimeDisplay();
	}

	@Override
	public void onStreamError(int windowIndex) {
	}

	@Override
	public void onLocalPlayFinished(final int windowIndex) {
		// Ignored while the activity is finishing, since the views are being torn down.
		if (!isFinishing()) {
			resetProgress();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					playWindow.stop(0);
					playWindow.hidePlayRander(0);
					playBackController.setSpeedIcon(windowIndex, 2, 1F);
					playWindow.stopToolbarBtnFlash(windowIndex, 0, IWindowComponent.FlashMode.Normal);// 隐藏loading按钮
					updatePlayButton(windowIndex);
					// Puts the window into the replay state, then restores the last toolbar text
					// on the selected window.
					playBackController.applyWindowState(PlayWindowControl.WIN_STATES.REPLAY, 0, null);
					if (toolbarText != null) {
						playWindow.setToolbarText((playWindow.getSelectedWindowIndex()), toolbarText);
					}
				}
			});
		}
	}

	@Override
	public void onMoveWindowBegin(int windowIndex) {
	}

	@Override
	public boolean onMoveWindowEnd(int windowIndex, float x, float y) {
		return false;
	}

	@Override
	public void onMovingWindow(int windowIndex, float x, float y) {
	}

	@Override
	public void onPageChange(int page, int pageCount, int windowIndex) {
	}

	@Override
    public void onPlayerResult(int windowIndex, int result, int state) {
		// With no camera bound to the window, any result is reported as an error.
		if (((FileCamera) this.playWindow.getCamera(windowIndex)) == null) {
			sendWindowMessage(windowIndex, ErrorMessages.getErrorMessage(result, this), UPDATE_TOOL_BAR);
		} else {
			if (result == 1) {
				// Success with a state other than 0 sends no message.
				if (state == 0) {
					sendWindowMessage(windowIndex, displayName, UPDATE_PLAY_BUTTON);
				}
			} else {
                sendWindowMessage(windowIndex, ErrorMessages.getErrorMessage(result, this), UPDATE_TOOL_BAR);
			}
		}
	}

	@Override
	public void onRecordStop(int windowIndex, int result) {
	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {
	}

	@Override
	public void onStreamPlayed(int windowIndex) {
	}

	@Override
	public void onStreamStartRequest(int windowIndex) {
	}

	@Override
	public void onWindowSelected(int windowIndex) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			default:
				break;
			case R.id.title_left_image:
				closePlayback();
				break;
			case R.id.menu_play:
				this.playBackController.togglePlay(playWindow.getSelectedWindowIndex());
				break;
			case R.id.menu_slow:
				this.playBackController.changeSpeedAsync(this, playWindow.getSelectedWindowIndex(), false, toolbarText);
				break;
			case R.id.menu_capture:
				// 防止连续点击截图
				if (!CommonUtils3.isRapidClick()) {
					this.playBackController.onSnapshotRequest(selectedWindow, playWindow.getSelectedWindowIndex());
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Cleared before setContentView inflates the PlayWindow.
		PlayWindow.isDoorMode = false;
		super.onCreate(savedInstanceState);
		// The screen stays on during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CommonUtils3.initAppEnvironment(this);
		setContentView(R.layout.door_file_playback);
		// Order matters: the controller and extras must exist before the views, and the views
		// before openFile plays into the window.
		initController();
		initViews();
		openFile();
	}

	@Override
    protected void onDestroy() {
		// Released and nulled so later callbacks cannot reach the bar.
		if (seekBar != null) {
			this.seekBar.release();
			this.seekBar = null;
		}
		if (playWindow != null) {
			this.playWindow.setWindowListener(null);
		}

		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
			// Back is consumed here and closes playback the same way as the title back button.
			case KeyEvent.KEYCODE_BACK:
				closePlayback();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void onPause() {
		super.onPause();
		// 如果在播放状态则暂停播放
		if (this.playWindow.getPlayerStatus(playWindow.getSelectedWindowIndex()) == 0) {
			this.playBackController.pauseWindow(playWindow.getSelectedWindowIndex());
			// Shows the play icon after pausing, so the next tap on it resumes playback.
			this.playButton.setBackgroundResource(R.drawable.playback_play_s);
		}
	}

}
