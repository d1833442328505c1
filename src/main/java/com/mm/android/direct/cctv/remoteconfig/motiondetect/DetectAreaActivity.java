/*
 * Shows a live video of one channel with an editable motion-detection grid laid over it, and hands
 * the edited grid back to the caller. initData copies the grid out of the CFG_MOTION_INFO passed
 * in under "motionDetect" and creates the LivePreviewManager. initViews then sizes the PlayWindow
 * and MotionAreaView to the same box and links both to the manager, after which
 * playSelectedChannel starts the stream. Player callbacks from the manager turn into Handler
 * messages, so preview updates run on the main thread. On back, the edited cells are written into
 * the same CFG_MOTION_INFO and returned as the activity result.
 */
package com.mm.android.direct.cctv.remoteconfig.motiondetect;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.Api.DirectBaseCamera;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.playcontrol.PlayWindowControl;
import com.mm.android.direct.cctv.preview.LivePreviewManager;
import com.mm.android.direct.cctv.preview.PreviewView;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.mm.uc.IWindowListener;
import com.mm.uc.PlayWindow;

import java.lang.reflect.Array;

/**
 * Implements PreviewView so LivePreviewManager can report stream and window events here; many
 * callbacks have empty bodies because this screen uses one fixed window.
 */
public class DetectAreaActivity extends BaseActivity implements
		PreviewView
{
	private FrameLayout windowParent;
	private PlayWindow playWindow;
	private MotionAreaView motionAreaView;
	private LivePreviewManager previewManager;
	private ImageView editButton;
	private ImageView deleteButton;
	private ImageView dragButton;
	private CustomScrollView verticalScroll;
	private CustomHScrollView horizontalScroll;
	/**
	 * Detection grid indexed [row][column], one byte per cell; its two lengths set the
	 * MotionAreaView grid size.
	 */
	private byte[][] motionRegions;
	private CFG_MOTION_INFO motionInfo;
	/**
	 * layoutHeight is four fifths of the screen width, e.g. a width of 1080 gives 1080 * 4 / 5 =
	 * 864.
	 */
	private int screenWidth, screenHeight, layoutWidth, layoutHeight;
	private int channelId;
	
	/**
	 * Lets onStart skip replaying on the first start, since onCreate already begins playback
	 * through playSelectedChannel.
	 */
	private boolean firstStart = true;

	/**
	 * Handles 103 (window index in arg1, error text in obj) and 105 (same values in a Bundle under
	 * "num" and "textName") by stopping that stream and showing the text. 102 marks the window as
	 * playing, and 1001 applies the PLAYING state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finishing has begun are dropped, because onDestroy stops
			// and releases previewManager.
			if (!isFinishing()) {
				int num;
				Bundle b;
				String strName;
				switch (msg.what) {
				case 103: // play failed
					num = msg.arg1;
					strName = (String) msg.obj;
					previewManager.stopStream(num, strName);
					showErrorToast(strName, 0);
					break;
				case 105: // play failed, details in the message data
					b = msg.getData();
					num = b.getInt("num");
					strName = b.getString("textName");
					previewManager.stopStream(num, strName);
					showErrorToast(strName, 0);
					break;
				case 102: // play succeeded
					strName = (String) msg.obj;
					num = msg.arg1;
					previewManager.onWindowPlaying(num, strName);
					break;
				case 1001: // stream played
					previewManager.applyWindowState(
							PlayWindowControl.WIN_STATES.PLAYING, msg.arg1,
							null);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detect_area);
		// Must run before initViews, which reads motionRegions' dimensions and hands
		// previewManager to the play window.
		initData();
		initViews();
		// Runs last so the play window is already linked to previewManager when the snapshot timer
		// starts.
		playSelectedChannel();
	}

	@Override
	protected void onStart() {
		if(firstStart){
			firstStart = false;
		} else {
			// On later starts, replays the current page from a posted task; this pairs with
			// onStop, which stops it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					playWindow.playCurPageAsync();
				}
			});
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		playWindow.stopCurPageAsync();
	}
	
	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	/**
	 * 视口内单通道播放
	 */
	private void playSelectedChannel() {
		ChannelInfo chnInfo = ChannelManager.getInstance()
				.getChannelById(channelId);
		// If the channel is missing, it is reported through onItemMoved and nothing is played.
		if (chnInfo == null) {
			onItemMoved(R.string.push_chn_not_exist, 0);
			return;
		}
		previewManager.startSnapshotTimer(playWindow.getSelectedWindowIndex(), channelId);
	}

	/**
	 * Carries only the window index in arg1; used for the 1001 played notice.
	 */
	private void sendStateMessage(int windowIndex, int msgId) {
		Message m = handler.obtainMessage();
		m.what = msgId;
		m.arg1 = windowIndex;
		handler.sendMessage(m);
	}

	/**
	 * Puts the window index in arg1 and the text in obj, matching what the 102 and 103 cases read.
	 */
	private void sendHandlerMessage(int windowIndex, String str, int id) {
		Message m = handler.obtainMessage();
		m.what = id;
		m.arg1 = windowIndex;
		m.obj = str;
		handler.sendMessage(m);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extra is required: if it is absent, motionInfo is null and the field access on the
		// next use throws.
		motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra(
				"motionDetect");
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		layoutWidth = screenWidth;
		layoutHeight = layoutWidth * 4 / 5;
		// When abDetectRegion is set, the grid comes from the first entry, stuRegion[0]; otherwise
		// it comes from the top-level nMotionRow, nMotionCol and byRegion. Copying cell by cell
		// keeps later edits out of motionInfo until back writes them. The source rows must be at
		// least as long as the target, or indexing throws.
		if (motionInfo.abDetectRegion) {
			// Array.newInstance with {rows, cols} builds the same array as new byte[rows][cols],
			// e.g. 18 and 22 give 18 rows of 22 cells. Zero rows would make motionRegions[0] throw
			// in initViews.
			motionRegions = (byte[][]) Array.newInstance(byte.class, new int[] {
					motionInfo.stuRegion[0].nMotionRow,
					motionInfo.stuRegion[0].nMotionCol });
			for (int i = 0; i < motionRegions.length; i++) {
				for (int j = 0; j < motionRegions[i].length; j++) { //copy定义的byte类型
					motionRegions[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
				}
			}
		} else {
			motionRegions = (byte[][]) Array.newInstance(byte.class, new int[] {
					motionInfo.nMotionRow, motionInfo.nMotionCol });
			for (int i = 0; i < motionRegions.length; i++) {
				for (int j = 0; j < motionRegions[i].length; j++) {//copy定义的byte类型
					motionRegions[i][j] = motionInfo.byRegion[i][j];
				}
			}
		}
		previewManager = new LivePreviewManager(DetectAreaActivity.this);
		channelId = getIntent().getIntExtra("channel_id", -1);
		// Registers this activity so the PreviewView callbacks below receive the manager's events.
		previewManager.setListener(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		TextView mTitle = (TextView) findViewById(R.id.title_center);
		mTitle.setText(R.string.remote_region);
		ImageView left_btn = (ImageView) findViewById(R.id.title_left_image);
		left_btn.setBackgroundResource(R.drawable.title_btn_back);
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the edited cells back from the view, stores them in motionInfo through
				// MotionDetectConfig and returns motionInfo under the same "motionDetect" key it
				// arrived with. onKeyDown repeats these steps for the back key, so the two must
				// stay in step.
				motionRegions = motionAreaView.getAreas();
				MotionDetectConfig.getInstance().setDetectRegion(motionInfo,
						motionRegions);
				Intent intent = new Intent();
				intent.putExtra("motionDetect", motionInfo);
				DetectAreaActivity.this.setResult(RESULT_OK, intent);
				DetectAreaActivity.this.finish();
				DetectAreaActivity.this.overridePendingTransition(
						R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});

		verticalScroll = (CustomScrollView)findViewById(R.id.motion_vScroll);
		horizontalScroll = (CustomHScrollView) findViewById(R.id.motion_hScroll);
		// The scroll views, the window parent, the play window and the grid view all get
		// layoutWidth by layoutHeight, so the grid covers exactly the video area.
		verticalScroll
				.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
		horizontalScroll.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight));
		windowParent = (FrameLayout) findViewById(R.id.motion_window_parent);
		windowParent.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight));
		playWindow = (PlayWindow) findViewById(R.id.playwindow);
		playWindow.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight));
		playWindow.init(1, 1, 0);
		// previewManager listens to both window and player events, and setPlayWindow gives it the
		// window to drive.
		playWindow.setWindowListener(previewManager);
		playWindow.setPlayerEventListener(previewManager);
		previewManager.setPlayWindow(playWindow);

		motionAreaView = (MotionAreaView) findViewById(R.id.motion_areaView);
		motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(layoutWidth,
				layoutHeight));
		motionAreaView.setScrollViews(verticalScroll, horizontalScroll);
		motionAreaView.setPlayView(playWindow);
		// Rows come from the outer length and columns from the first row's length.
		motionAreaView.setGridSize(motionRegions.length, motionRegions[0].length);
		motionAreaView.setAreas(motionRegions);

		editButton = (ImageView) findViewById(R.id.motion_edit);
		editButton.setSelected(true);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// edit mode
				motionAreaView.setMode(0);
				deleteButton.setSelected(false);
				editButton.setSelected(true);
				dragButton.setSelected(false);
				verticalScroll.setScrollEnable(false);
				horizontalScroll.setScrollEnable(false);
			}
		});
		deleteButton = (ImageView) findViewById(R.id.motion_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// delete mode
				motionAreaView.setMode(1);
				deleteButton.setSelected(true);
				editButton.setSelected(false);
				dragButton.setSelected(false);
				verticalScroll.setScrollEnable(false);
				horizontalScroll.setScrollEnable(false);
			}
		});
		dragButton = (ImageView) findViewById(R.id.motion_drag);
		dragButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// drag mode
				motionAreaView.setMode(2);
				deleteButton.setSelected(false);
				editButton.setSelected(false);
				dragButton.setSelected(true);
				verticalScroll.setScrollEnable(true);
				horizontalScroll.setScrollEnable(true);
			}
		});
	}
	
	/**
	 * 释放资源
	 */
	private void releaseResources(){
		// Stops the preview before releasing the manager's resources.
		previewManager.stopPreview();
		previewManager.release();
		// If the activity is destroyed without finish having been called, it is finished here with
		// the same exit animation as back.
		if(!isFinishing()){
			finish();
			overridePendingTransition(R.anim.activity_right_back,
					R.anim.activity_left_back);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same save-and-return as the title back button; returning true consumes the key
		// so the default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			motionRegions = motionAreaView.getAreas();
			MotionDetectConfig.getInstance().setDetectRegion(motionInfo,
					motionRegions);
			Intent intent = new Intent();
			intent.putExtra("motionDetect", motionInfo);
			this.setResult(RESULT_OK, intent);
			this.finish();
			this.overridePendingTransition(R.anim.activity_right_back,
					R.anim.activity_left_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void selectWindow(int index, int isPlay) {

	}

	@Override
	public void setSoundOn(int index) {

	}

	@Override
	public void setWindowIndex(int index) {

	}

	@Override
	public void setChannelNum(int size) {

	}

	@Override
	public void setPreviewType(int type) {

	}

	@Override
	public void setWindowStatus(int type, int sec, int msec) {

	}

	@Override
	public boolean ptzControl(int handle, IWindowListener.Direction btnFlag) {
		return false;
	}

	@Override
	public void onDeviceDisconnected(String str, int type, int status) {

	}

	@Override
	public void onPageChange(int pageIndex, int visibleBegin, int visibleEnd) {

	}

    /**
     * 视频流初始化时的回调
     */
	@Override
	public void onStreamStartRequest(int index) {

	}

	@Override
	public void onStreamError(int index) {

	}

	@Override
	public void onStreamPlayed(int index) {
		// Moves the played notice to the main thread as message 1001, which marks the window
		// PLAYING.
		sendStateMessage(index, 1001);
	}

	@Override
	public void updateWindow(int index, int setWidth, int setHeight) {

	}

	@Override
	public void clearWindow() {

	}

	@Override
	public void setChannelId(long channelId) {

	}

	@Override
	public void onSelectWinIndexChange(int oldIndex, int newIndex) {

	}

	@Override
	public void onWindowSelected(int index) {

	}

	@Override
	public void onMoveWindowBegin(int windowIndex) {
		LogHelper.d("jane", "onMoveWindowBegin", null);
	}

	@Override
	public void ptzStop(IWindowListener.Direction btnFlag) {

	}

	@Override
	public void setTalkingState(boolean isTalking, int index) {

	}

	@Override
	public boolean checkWindow(int index, int typeFlag) {
		return false;
	}

	@Override
	public void setWindowRect(int left, int top, int right, int bottom) {}

	@Override
	public void setSelectedChannel(long time) {

	}

	@Override
	public boolean onMoveWindowEnd(int windowIndex, float x, float y) {
		LogHelper.d("jane", "onMoveWindowEnd", null);
		return false;
	}

	@Override
	public void onMovingWindow(int windowIndex, float x, float y) {
		LogHelper.d("jane", "onMovingWindow", null);
	}

	@Override
	public void onPlayStopped(int index) {
		// Any stop on a window immediately starts playback on that same window again.
		playWindow.playAsync(index);
	}

	@Override
	public void setWindowData(int windowIndex, Bundle time) {}

	@Override
	public void zoom(int windowIndex, IWindowListener.ZoomType type) {}

	@Override
	public void onControlOpen(int index) {}

	/**
	 * With no camera on the window, sends 103 with the text for messageId. If the camera's channel
	 * or device is not in the databases, sends 103 with the channel-missing text. messageId 1 with
	 * errorCode 0 sends 102. messageId 1 with any other errorCode sends nothing, and every other
	 * messageId sends 103.
	 */
	@Override
	public void onPlayerResult(int index, int messageId, int errorCode) {
		DirectBaseCamera initLp = (DirectBaseCamera) playWindow.getCamera(index);
		if (initLp ==null) {
			sendHandlerMessage(index, ErrorMessages.getErrorMessage(messageId, this),
					103);
			return;
		}
		// deviceID is parsed as an int; text that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		int devId=Integer.valueOf(initLp.loginParam.deviceID);
		int chnId=initLp.channel;
		
		ChannelInfo info = ChannelManager.getInstance().getChannel(devId, chnId);
		Device dev = DeviceDbManager.getInstance().getDeviceById3(devId);
			if (info == null || dev == null) {
				sendHandlerMessage(index, this.getString(R.string.push_chn_not_exist), 103);
				return;
		}
		if(messageId == 1){
			if(errorCode == 0){
				sendHandlerMessage(index, "", 102);
			}
		}else{
			sendHandlerMessage(index, ErrorMessages.getErrorMessage(messageId,this),
					103);
		}
	}

	@Override
	public void onAudioToggled(boolean isSound) {

	}

	@Override
	public void onRecordStop(int isRecording, int isSnap) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void onPlayStateChanged(boolean isPlaying, int windowIndex) {

	}

	@Override
	public void onOperationResult(int windowIndex, boolean start, int operationCode) {
		
	}

	@Override
	public void ptzMove(IWindowListener.Direction direction) {
		
	}
}
