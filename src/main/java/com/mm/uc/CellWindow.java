/*
 * Builds one cell of a video grid: a vertical LinearLayout whose single child is a CellPlayWindow
 * play area, into which a CellWindowBar toolbar and, in one layout, a CellWindowRecord timer bar
 * are added. Touches pass through dispatchTouchEvent to CellWindowZoomDeal, a 450 ms long-click
 * timer and a GestureDetector driven by CellWindowGestureListener. Gestures, surface events and
 * stream speed go to the IMessage with this cell as the source. Play state and PTZ, EPTZ and
 * fish-eye support are looked up through the parent PlayWindow's WindowControlApi by mPosition. A
 * self-reposting 1 s loop on mHandle turns the byte counts fed to refreshReceivingBytes into a
 * KB/s label on the toolbar.
 */
package com.mm.uc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mm.Api.WindowControlApi;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.ZoomType;

/**
 * Both Handlers below are anonymous inner classes created with the no-argument constructor, so
 * they run on the looper of the thread that constructs this view.
 */
@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
public class CellWindow extends LinearLayout implements ICellWinow, IWindow {

	// The `what` of the single pending long-click message in mLongMsg; hasMessages on this id
	// keeps at most one pending.
	private static final int longClickMSG_ID = 6;

	// Number of one-second slots the stream speed is averaged over; sizes nLastBytesPerSecond.
	private final int STATICS_SECONDS = 4;
	int mChannelId;

	private CellWindowRecord mRecord;

	// Raw screen coordinates of the down that armed the long click; isMoving measures from here
	// and onLongClick reports them.
	float mDownX;
	float mDownY;

	GestureDetector mGesture;
	IMessage mMessage;

	// Total at the previous speed tick; each tick's delta is nTotalBytes minus this.
	long nLastBytes;
	// Running sum of received bytes, grown by refreshReceivingBytes and never reset here.
	long nTotalBytes;
	// Sliding window of per-second byte deltas, oldest at index 0 and newest at the last index.
	long[] nLastBytesPerSecond = new long[STATICS_SECONDS];
	IResource mResource;
	boolean mShowFocus = false;
	boolean mIsScaled = false;
	int mPosition;
	private PlayWindow mPlayWindow;

	IWindowPolicy mPolicy;

	Runnable m_Runnable;

	int mViewType;

	private CellWindowBar mToolbar;
	// Play area; the toolbar and record bar are its children, so their layout params are
	// RelativeLayout params. It is null after removeViewContain.
	private CellPlayWindow mViewContain;
	CellWindowZoomDeal mZoomDeal;
	CellWindowGestureListener mlistener;

	boolean isPlaying = false;

	// Fixed view ids; the record bar's BELOW rule refers to the toolbar by id, so the toolbar id
	// must be set before initCellRecordLayout runs.
	final int barID = 1593835536;
	final int recordID = 1593835537;

	/**
	 * 过滤触摸事件标志位(true表示过滤掉当前的触摸事件)
	 */
	boolean bFilerTouch = false;

	// Builds no children: the play area, toolbar and gesture helpers stay null until the public
	// initCellWindow is called.
	public CellWindow(Context context) {
		super(context);
	}

	// Layout-inflation path: resource values come from the XML attributes, no IMessage is set and
	// a default WindowPolicy is used.
	public CellWindow(Context contex, AttributeSet attrb) {
		super(contex, attrb);
		mResource = new PlayWindow.WindowResource(contex, attrb);
		initCellWindow(contex, null, new WindowPolicy());
	}

	public CellWindow(Context context, IResource resource,
			IMessage monitormsg, IWindowPolicy policy) {
		super(context);
		mResource = resource;
		initCellWindow(context, monitormsg, policy);
	}

	// Shared by playVideo and stopVideo, which both ignore their own meaning: the page handle
	// decides, by mapping mPosition to a window index, whether the render is shown or stopped.
	// Does nothing when the parent gives no page handle.
	private void doNotifyVideoChange() {
		if (getPageHandle() != null) {
			Boolean result = getPageHandle().isWinIndexPlaying(
					getPageHandle().getWinIndexByPostion(mPosition));
			if (result) {
				mViewContain.playVideo();
			} else {
				mViewContain.stopVideo();
			}
		}
	}

	private CellWindowBar getBarNewInstance(Context context) {
		return new CellWindowBar(context, this);

	}

	private CellWindowRecord getRecordNewInstance(Context context) {
		return new CellWindowRecord(context, this);
	}

	public void cellWindowRecordGone() {
		if (mRecord != null) {
			mRecord.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The zoom handler sees every event first; it returns true when a multi-point gesture
		// starts.
		boolean IsMoreStart = mZoomDeal.dealZoomMode(ev);
		// Any event with more than one pointer cancels a pending long click, so a pinch never
		// becomes one.
		removeLongClickMsgInMorePoint(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN: {
			if (IsMoreStart) {
				bFilerTouch = true;
			}
		}
			break;
		// The ACTION_UP that ends a filtered sequence is consumed here and clears the filter, so
		// it reaches neither the gesture detector nor the children.
		case MotionEvent.ACTION_UP: {
			if (bFilerTouch) {
				bFilerTouch = false;
				return true;
			}
		}
			break;
		}

		// While filtering, long click, gesture detection and children are all skipped for the
		// whole sequence.
		if (!bFilerTouch) {
			hitLongClick(ev);
			if (mGesture != null) {
				mGesture.onTouchEvent(ev);
			}

			// The action is compared unmasked, so only a plain single-pointer up ends the
			// listener's gesture, with zero distances.
			if (ev.getAction() == MotionEvent.ACTION_UP
					&& ev.getPointerCount() == 1) {
				mlistener.doEndTask(ev, ev, 0, 0);
			}

			super.dispatchTouchEvent(ev);
		}

		// Returns true in every case, so this cell always claims the whole touch sequence.
		return true;
	}

	public CellPlayWindow getCellPlayWin() {
		return mViewContain;
	}

	public int getChannelId() {
		return mChannelId;
	}

	public String getCurrentRecordTime() {
		// A placeholder time is returned when no record bar was built.
		return mRecord == null ? "00:00:00" : mRecord.getCurrentRecordTime();
	}

	public IResource getCusResource() {
		return mResource;
	}

	@Override
	public SurfaceView getDispalyView() {
		return getCellPlayWin().getSurfaceView();
	}

	protected IMessage getEventHandle() {
		return mMessage;
	}

	public WindowControlApi getPageHandle() {
		// Assumes the parent is a PlayWindow; returns null while the cell is detached.
		PlayWindow parent = (PlayWindow) getParent();
		return parent == null ? null : parent.getPageHandle();
	}

	public int getPosition() {
		return mPosition;
	}

	public SurfaceView getSurfaceView() {
		return mViewContain == null ? null : mViewContain.getSurfaceView();
	}

	@Override
	public CellWindowBar getToolBar() {
		return mToolbar;
	}

	public int getToolbarVisiblity() {
		return mToolbar.getVisibility();
	}

	@Override
	public int getViewType() {
		return mViewType;
	}

	public void hideAllBtn() {
		getCellPlayWin().hideWaitProgress();
		getCellPlayWin().hideReplayBtn();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideOpenBtn();
		getCellPlayWin().hideLockBtn();
	}

	protected void hideCellWindow() {
		setVisibility(View.GONE);
		if (mViewContain != null) {
			mViewContain.hidPlayWindow();
		}
	}

	// Hiding is posted to mHandle so it runs after messages already queued; removeAllMessageHandle
	// drops it if it has not run yet.
	public void hideCellWindowRecord() {
		if (mRecord != null) {
			mHandle.post(new Runnable() {
				@Override
				public void run() {
					mRecord.setVisibility(View.GONE);
				}
			});
		}
	}

	// Applies whatever visibility value is passed, not only hidden states.
	public void hideCellWindowbar(int visiblity) {
		mToolbar.setVisibility(visiblity);
	}

	@Override
	public void hideHelpBack() {
		getCellPlayWin().hideHelpBack();
	}

	@Override
	public void hideLockBtn() {
		getCellPlayWin().hideLockBtn();
	}

	@Override
	public void hideOpenBtn() {
		getCellPlayWin().hideOpenBtn();
	}

	@Override
	public void hidePlayRander() {
		if (mViewContain != null) {
			mViewContain.stopVideo();
		}
	}

	@Override
	public void hideRefreshBtn() {
		getCellPlayWin().hideRefreshBtn();
	}

	@Override
	public void hideReplayBtn() {
		getCellPlayWin().hideReplayBtn();
	}

	@Override
	public void hideWaitProgress() {
		getCellPlayWin().hideWaitProgress();
	}

	// A long click fires 450 ms after a down unless an up, a cancel, or a move past isMoving's
	// threshold removes it. A down while one is pending keeps the first start point.
	public void hitLongClick(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			if (!mLongMsg.hasMessages(longClickMSG_ID)) {
				Message msg = new Message();
				msg.what = longClickMSG_ID;
				mLongMsg.sendMessageDelayed(msg, 450);

				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mLongMsg.hasMessages(longClickMSG_ID)) {
				mLongMsg.removeMessages(longClickMSG_ID);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (isMoving(ev) && mLongMsg.hasMessages(longClickMSG_ID)) {
				mLongMsg.removeMessages(longClickMSG_ID);
			}
			break;
		}
		default:
			break;
		}
	}

	// The view is added first so getLayoutParams returns LinearLayout params made by this layout;
	// weight 1 gives the play area the space left over.
	void initCellPlayWin(Context context) {
		addView(mViewContain);
		LinearLayout.LayoutParams layoutparam = (LinearLayout.LayoutParams) mViewContain
				.getLayoutParams();
		layoutparam.weight = 1;
		mViewContain.initCellPlayWindow();
	}

	// The record bar sits inside the play area, 2 px right and 3 px below the toolbar, and stays
	// hidden until startRecordCount or showCellWindowRecord.
	void initCellRecordLayout(Context context) {

		mRecord = getRecordNewInstance(context);

		mRecord.setId(recordID);
		mViewContain.addView(mRecord);
		mRecord.bringToFront();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		params.setMargins(2, 3, 0, 0);
		params.addRule(RelativeLayout.BELOW, mToolbar.getId());

		mRecord.setLayoutParams(params);
		mRecord.setBackgroundColor(Color.TRANSPARENT);
		mRecord.setVisibility(View.GONE);
	}

	// Creates the toolbar, sets its position params, then adds it on top of the play area's
	// children.
	void initCellToolbarLayout(Context context) {
		mToolbar = getBarNewInstance(context);
		mToolbar.setId(barID);

		if (!mPolicy.isToolbarOnTop()) {
			setToolbarPosOnButtom();
		} else {
			setToolbarPosOnTop();
		}
		mViewContain.addView(mToolbar);
		mToolbar.bringToFront();
		// These params replace those set by the position call above; refreshCellWindow applies the
		// position again.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
		mToolbar.setLayoutParams(params);
	}

	// Used by the XML constructor: gray background, toolbar built before the play area is added to
	// this layout, and no record bar.
	void initCellWindow(Context context, IMessage message, IWindowPolicy i) {
		mMessage = message;
		mPolicy = i;

		Log.d("apptest", "initCellWindow win: " + this + " msg:" + mMessage);
		setBackgroundColor(Color.GRAY);
		mViewContain = new CellPlayWindow(getContext(), mResource, this);

		initCellToolbarLayout(context);
		initCellPlayWin(context);

		mZoomDeal = new CellWindowZoomDeal(this);
		mlistener = new CellWindowGestureListener(this);
		mGesture = new GestureDetector(mlistener);
	}

	// The first call builds everything; any later call only reinitialises the existing play area
	// and toolbar with the new resource and message, keeping the layout chosen the first time.
	public void initCellWindow(IResource resource, IMessage message,
			IWindowPolicy i) {
		mResource = resource;
		mMessage = message;
		mPolicy = i;

		setBackgroundColor(0x00000000);
		this.setOrientation(LinearLayout.VERTICAL);
		// A null play area marks the first call, including after removeViewContain.
		if (mViewContain == null) {
			mViewContain = new CellPlayWindow(getContext(), mResource, this);
			// Only the toolbar-on-top layout gets a record bar; with the toolbar at the bottom,
			// mRecord stays null and the record methods do nothing.
			if (mPolicy.isToolbarOnTop()) {
				initCellPlayWin(getContext());
				initCellToolbarLayout(getContext());
				initCellRecordLayout(getContext());
			} else {
				initCellPlayWin(getContext());
				initCellToolbarLayout(getContext());
			}

			mZoomDeal = new CellWindowZoomDeal(this);
			mlistener = new CellWindowGestureListener(this);
			mGesture = new GestureDetector(mlistener);
		} else {
			mViewContain.reInit(mResource, mMessage);
			mToolbar.reInit(getContext(), resource);
			invalidate();

		}
	}

	@Override
	public boolean isEnableEPTZ() {
		// False while detached; otherwise asks the parent's page handle, passing the cell position
		// as it is.
		PlayWindow parent = (PlayWindow) getParent();
		return parent == null ? false : parent.getPageHandle().isEPTZEnable(
				mPosition);
	}

	@Override
	public boolean isEnableFishEye() {
		// Like the PTZ check below, passes mPosition directly, while doNotifyVideoChange first
		// converts it to a window index.
		return getPageHandle() == null ? false : getPageHandle()
				.isFishEyeEnable(mPosition);
	}

	@Override
	public boolean isEnablePTZ() {
		return getPageHandle() == null ? false : getPageHandle().isPTZEnable(
				mPosition);
	}

	@Override
	public boolean isLockShow() {
		return getCellPlayWin().isLockShow();
	}

	// Compares the squared distance from the down point with 300, about 17.3 px: a move of (12,
	// 12) gives 288 and still counts as still, (13, 12) gives 313 and cancels the long click.
	boolean isMoving(MotionEvent ev) {
		float xDis = ev.getRawX() - mDownX;
		float yDis = ev.getRawY() - mDownY;

		if ((xDis * xDis + yDis * yDis) > 300) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isReplayShow() {
		return getCellPlayWin().isReplayShow();
	}

	@Override
	public boolean isScaled() {
		return mIsScaled;
	}

	protected boolean isShowFocusState() {
		return mShowFocus;
	}

	@Override
	public boolean isWaitProgressVisibility() {
		return getCellPlayWin().isWaitProgressVisibility();
	}

	// Focus state changes only when both the play area and toolbar exist; otherwise mShowFocus
	// keeps its value.
	protected void lostFocus() {
		CellWindowBar toolbar = mToolbar;
		if (mViewContain != null && toolbar != null) {
			mShowFocus = false;
			mViewContain.lostFocus();
			mToolbar.lostFocus();
		}
	}

	public void lostFocusCell() {
		lostFocus();
	}

	@Override
	public boolean onCellMoveDown(MotionEvent motionEvent) {
		// Each callback from here on forwards to mMessage with this cell as the source and returns
		// its answer unchanged.
		return mMessage.onCellMoveDown(this, motionEvent);
	}

	@Override
	public boolean onCellMoveEnd(MotionEvent motionEventDown,
			MotionEvent motionEventUp, float distanceX, float distanceY,
			Direction direction, boolean isVerticalOut) {
		return mMessage.onCellMoveEnd(this, motionEventDown, motionEventUp,
				distanceX, distanceY, direction, isVerticalOut);
	}

	@Override
	public boolean onCellMoving(MotionEvent motionEventDown,
			MotionEvent motionEventMove, float distanceX, float distanceY,
			Direction direction) {
		return mMessage.onCellMoving(this, motionEventDown, motionEventMove,
				distanceX, distanceY, direction);
	}

	public void onControlClick(ControlType type) {
		mMessage.onControlClick(this, type);
	}

	@Override
	public void onDoingZoom(float value) {
		mMessage.onDoingZoom(this, value);
	}

	@Override
	public void onDoubleClick() {
		mMessage.onDBCLick(this);
	}

	@Override
	public boolean onFishEyeBegin(float x, float y) {
		return mMessage.onFishEyeBegin(this, x, y);
	}

	@Override
	public void onFishEyeDoing(float x, float y) {
		mMessage.onFishEyeDoing(this, x, y);
	}

	@Override
	public boolean onFishEyeEnd() {
		return mMessage.onFishEyeEnd(this);
	}

	@Override
	public boolean onFlingBegin(Direction dir) {
		return mMessage.onFlingBegin(this, dir);
	}

	@Override
	public boolean onFlingEnd(Direction dir) {
		return mMessage.onFlingEnd(this, dir);
	}

	@Override
	public boolean onFlinging(Direction dir) {
		// The listener's answer is dropped; this always reports the fling as handled.
		mMessage.onFlinging(this, dir);

		return true;
	}

	@Override
	public void onHideRecordbar() {
		if (mPlayWindow != null) {
			mPlayWindow.hideAllRecordbar();
		}
	}

	@Override
	public void onLongClick(float x, float y) {
		mMessage.onLongCLick(this, x, y);
	}

	public void onSurfaceChanged(SurfaceHolder holder, int width, int height) {
		Log.d("surface", "index:" + mPosition + " onSurfaceChanged, " + width
				+ ":" + height);
		mMessage.onSurfaceChanged(this, holder, width, height);
	}

	public void onSurfaceCreated(SurfaceHolder holder) {
		Log.d("surface", "index:" + mPosition + " onSurfaceCreated");
		mMessage.onSurfaceCreated(this, holder);
	}

	public void onSurfaceDestroyed(SurfaceHolder holder) {
		Log.d("surface", "index:" + mPosition + " onSurfaceDestroyed");
		mMessage.onSurfaceDestroyed(this, holder);
	}

	// Last touch point of a translate; (0, 0) means none yet, so a point at exactly (0, 0) is also
	// taken as a first point.
	float preX = 0.0f;
	float preY = 0.0f;

	@Override
	public boolean onTranslate(float movex, float movey) {
		// The first call after onTranslateBegin only records the point and reports false.
		if (preX == 0 && preY == 0) {
			preX = movex;
			preY = movey;

			return false;
		} else {
			// Scaled so a drag across the full width gives 2.0: with width 400, moving from 100 to
			// 150 gives 2*50/400 = 0.25.
			float newX = 2 * (movex - preX) / getWidth();

			// movement relative to the view size, with the y axis pointing up
			float newY = 2 * (movey - preY) / getHeight();
			newY = -newY;
			boolean ret = mMessage.onTranslate(this, newX, newY);
			preX = movex;
			preY = movey;
			return ret;
		}
	}

	@Override
	public boolean onTranslateBegin() {
		// Resets the anchor so the next onTranslate starts a fresh delta.
		preX = 0.0f;
		preY = 0.0f;

		return mMessage.onTranslateBegin(this);
	}

	@Override
	public boolean onTranslateEnd(Direction dir) {
		// The direction argument is not passed on.
		return mMessage.onTranslateEnd(this);
	}

	/**
	 * 修改显示模式
	 */
	public void onZoom(ZoomType type) {
		mViewContain.onZoom(type);
	}

	@Override
	public void onZoomBegin() {
		mMessage.onZoomBegin(this);
	}

	@Override
	public void onZoomEnd(int type) {
		mMessage.onZoomEnd(this, type);
	}

	@Override
	public void playVideo() {
		doNotifyVideoChange();
	}

	public void reLoadReocordResource() {
		if (mRecord != null) {
			mRecord.reLoadResource();
			mRecord.refreshRecordbar();
		}
	}

	// Does nothing while detached; otherwise shows focus only if the page's selected window index
	// maps to this cell's position, then refreshes the toolbar and record bar and applies the
	// toolbar position again.
	public void refreshCellWindow() {
		if (getPageHandle() != null) {
			int win_index = getPageHandle().getSelectWinIndex();

			if (getPageHandle().getPositionByWinIndex(win_index) == mPosition) {
				showFocus();
			} else {
				lostFocus();
			}

			if (mToolbar != null) {
				mToolbar.refreshToolbar();
				if (!mPolicy.isToolbarOnTop()) {
					setToolbarPosOnButtom();
				} else {
					setToolbarPosOnTop();
				}
			}

			if (mRecord != null) {
				mRecord.reLoadResource();
				mRecord.refreshRecordbar();
			}
		}
	}

	// Average receive rate over the last STATICS_SECONDS seconds
	final Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops the oldest slot by shifting every slot one place toward index 0.
			for (int i = 0; i < STATICS_SECONDS - 1; i++) {
				nLastBytesPerSecond[i] = nLastBytesPerSecond[i + 1];
			}

			nLastBytesPerSecond[STATICS_SECONDS - 1] = nTotalBytes
					- nLastBytes;

			int avg = 0;
			// If the newest second brought no bytes the sum stays 0, so the label drops to 0 KB/s
			// at once.
			if (nLastBytesPerSecond[STATICS_SECONDS - 1] > 0) {
				for (int i = 0; i < STATICS_SECONDS; i++) {
					avg += nLastBytesPerSecond[i];
				}
			}

			// Integer division truncates: slots 4096, 8192, 0 and 20480 sum to 32768, /1024 gives
			// 32, /4 gives 8 KB/s.
			int speed = avg / 1024 / STATICS_SECONDS;

			if (mToolbar != null) {
				mToolbar.setToolbarBitRateText(String.format("%dKB/s", speed));
				// The baseline advances only when a toolbar exists.
				nLastBytes = nTotalBytes;

				// The speed goes to the listener only while isPlaying is set by
				// startCalculateStreamSpeed or setSendStreamSpeedFlag.
				if (isPlaying) {
					mMessage.onStreamSpeed(mPosition, speed);
				}
			}
		}
	};

	// Fires onLongClick at the stored down point when the delayed message survives.
	final Handler mLongMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == longClickMSG_ID) {
				onLongClick(mDownX, mDownY);
			}
		}
	};

	public void refreshReceivingBytes(int len) {
		nTotalBytes += len;
	}

	public void reloadToolbarResource() {
		if (mToolbar != null) {
			mToolbar.reLoadResource();
			if (mRecord != null) {
				mRecord.reLoadResource();
			}
		}
	}

	// Clears the speed loop, posted record-bar runnables and the long-click timer, then asks each
	// child to drop its own messages. Clearing m_Runnable lets startCalculateStreamSpeed start a
	// new loop; isPlaying is left as it was.
	public void removeAllMessageHandle() {
		if (mHandle != null) {
			mHandle.removeCallbacksAndMessages(null);
			m_Runnable = null;
		}

		if (mLongMsg != null) {
			mLongMsg.removeCallbacksAndMessages(null);
		}

		if (mToolbar != null) {
			mToolbar.removeAllMsgHandle();
		}

		if (mViewContain != null) {
			mViewContain.removeAllMsgHandle();
		}

		if (mRecord != null) {
			mRecord.removeAllMsgHandle();
		}
	}

	public void removeLongClickMsgInMorePoint(MotionEvent event) {
		if ((event.getPointerCount()) > 1
				&& mLongMsg.hasMessages(longClickMSG_ID)) {
			mLongMsg.removeMessages(longClickMSG_ID);
		}
	}

	// Afterwards a call to the public initCellWindow builds a new play area.
	public void removeViewContain() {
		removeView(mViewContain);
		mViewContain = null;
	}

	public void setChannelId(int channelId) {
		mChannelId = channelId;
	}

	public void setFocusCell() {
		if (mToolbar != null) {
			mToolbar.requestFocus();
			showFocus();
		}
	}
	
	@Override
	public void setToolBar(RelativeLayout mToolBar) {

	}

	public void setPlayWindow(PlayWindow win) {
		mPlayWindow = win;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setRecordStartTime(String starttime) {
		if (mRecord != null) {
			mRecord.setRecordStartTime(starttime);
		}
	}

	public void setScaled(boolean isScaled) {
		mIsScaled = isScaled;
	}

	public void setSendStreamSpeedFlag(boolean flag) {
		isPlaying = flag;
	}

	public void setToolbarImage(int toolbar, String value) {
		mToolbar.setToolbarImage(toolbar, value);
	}

	public void setToolbarImageVisible(int toolbar, int visible) {
		mToolbar.setToolbarImageVisible(toolbar, visible);
	}

	public void setToolbarPosOnButtom() {
		// The toolbar lives in the play area (a RelativeLayout): it is held at that area's bottom.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mResource.getToolbarHeight());
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mToolbar.setLayoutParams(params);
		mToolbar.requestLayout();
	}

	public void setToolbarPosOnTop() {
	}

	// Replaces the weighted params from initCellPlayWin with fill-both params and no weight.
	public void setViewContainOnTop() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mViewContain.setLayoutParams(params);
	}

	@Override
	public void setViewType(int type) {
		mViewType = type;
	}

	protected void showCellWindow() {
		setVisibility(View.VISIBLE);
		mViewContain.showCellWindow();
	}

	public void showCellWindowRecord() {
		if (mRecord != null) {
			mRecord.setVisibility(View.VISIBLE);
			mRecord.bringToFront();
		}
	}

	public void showCellWindowbar() {
		mToolbar.setVisibility(View.VISIBLE);
	}

	public void showDefaultView() {
		if (mViewContain != null) {
			mViewContain.showDefaultView();
		}

		if (mToolbar != null) {
			mToolbar.showDefaultView();
		}
	}

	protected void showDictionPic(Direction dir) {
		this.mViewContain.onFling(dir);
	}

	protected void showFocus() {
		CellWindowBar toolbar = mToolbar;
		if (mViewContain != null && toolbar != null) {
			mShowFocus = true;
			mViewContain.showFocus();
			mToolbar.showFocus();
		}
	}

	@Override
	public void showHelpBack() {
		getCellPlayWin().showHelpBack();
	}

	@Override
	public void showLockBtn() {
		// Each show method below shows one overlay and hides the others so they do not stack.
		getCellPlayWin().showLockBtn();
		getCellPlayWin().hideWaitProgress();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideOpenBtn();
		getCellPlayWin().hideReplayBtn();
	}

	@Override
	public void showOpenBtn() {
		getCellPlayWin().showOpenBtn();
		getCellPlayWin().hideReplayBtn();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideWaitProgress();

		getCellPlayWin().hideLockBtn();
	}

	@Override
	public void showPlayRander() {
		if (mViewContain != null) {
			mViewContain.playVideo();
		}
	}

	@Override
	public void showRefreshBtn() {
		getCellPlayWin().showRefreshBtn();
		getCellPlayWin().hideReplayBtn();
		getCellPlayWin().hideOpenBtn();
		getCellPlayWin().hideWaitProgress();
		getCellPlayWin().hideLockBtn();
	}

	@Override
	public void showReplayBtn() {
		// Unlike its siblings, this one leaves the lock button as it is.
		getCellPlayWin().showReplayBtn();
		getCellPlayWin().hideWaitProgress();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideOpenBtn();
	}

	@Override
	public void showWaitProgress() {
		getCellPlayWin().showWaitProgress();
		getCellPlayWin().hideReplayBtn();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideOpenBtn();
		getCellPlayWin().hideLockBtn();
	}

	// The runnable sends tick message 0, then reposts itself 1000 ms later; the null check stops a
	// second loop from starting. The delay counts from each run, so ticks drift slightly past one
	// second.
	public void startCalculateStreamSpeed() {
		isPlaying = true;

		if (m_Runnable == null) {
			m_Runnable = new Runnable() {
				@Override
				public void run() {
					mHandle.sendEmptyMessage(0);
					mHandle.postDelayed(this, 1000);
				}
			};

			mHandle.post(m_Runnable);
		}
	}

	// Starts the timer at once, while stopRecordCount is posted and so runs after queued messages.
	public void startRecordCount() {
		if (mRecord != null) {
			mRecord.setVisibility(View.VISIBLE);
			mRecord.startTimeCount();
		}
	}

	public void stopCalculateStreamSpeed() {
		if (m_Runnable != null) {
			mHandle.removeCallbacks(m_Runnable);
			m_Runnable = null;
		}

		if (mToolbar != null) {
			mToolbar.setToolbarBitRateText("0KB/s");
		}
	}

	public void stopRecordCount() {
		if (mRecord != null) {
			mHandle.post(new Runnable() {
				@Override
				public void run() {
					mRecord.stopTimeCount();
					mRecord.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void stopVideo() {
		doNotifyVideoChange();
	}

	// Stream type 3 labels the toolbar "SD", 2 labels it "HD", and any other value clears the
	// label.
	public void switchStreamTypeShow(int streamtype) {
		if (streamtype == 3) {
			mToolbar.setToolbarVideoModeText("SD");
		} else {
			if (streamtype == 2) {
				mToolbar.setToolbarVideoModeText("HD");
			} else {
				mToolbar.setToolbarVideoModeText("");
			}
		}
	}
}
