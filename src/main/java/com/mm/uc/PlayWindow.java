/*
 * Lays out a paged grid of cell windows, plays one camera per window through a player engine
 * drawing on that cell's surface, and turns what the cells report into paging, zoom, translate and
 * PTZ calls. init must run first: it builds the cells, and every list and map here is keyed by
 * window index, which equals cell position. A window's Player is made lazily; it turns the
 * window's camera (or its brother camera) into the engine's JSON and routes engine callbacks to
 * the IPlayerEventListener. Cells report touches, zooms and surfaces through IMessage, and the
 * results go to the IWindowListener. Removing a cell shifts every per-window map so the keys stay
 * aligned with the cells.
 */
package com.mm.uc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.lorreno.common.play.IPlayListener;
import com.lorreno.common.play.PlayManager;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Api.WindowControlApi;
import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;
import com.mm.uc.IWindowListener.ZoomType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The paged grid of play windows of the direct screens (live view, device and file playback, door
 * station, motion area): init(windowCount, split, identity) creates the cell windows, the cells of
 * the current page are laid out split at a time (1, 4, 9 or 16: rows = columns = the square root),
 * a window can be maximized over its page. Each window plays the camera added to it with the
 * player (com.lorreno.common.play.PlayManager, which draws on the cell's surface); play events go
 * to the IPlayerEventListener, window events to the IWindowListener. Window index and position are
 * the same here (windows are not swapped).
 */
public class PlayWindow extends AbsoluteLayout implements IWindowComponent, WindowControlApi, IMessage {
	/** Door screens: the cells hide their overlay buttons while set. */
	public static boolean isDoorMode = false;

	/**
	 * Upper bound of the electronic zoom factor; scale and onDoingZoom clamp into 1..8, and
	 * translate's offset limit follows from it (at 8 the offset stays within ±7).
	 */
	private static final float MAX_SCALE = 8f;

	/**
	 * Built from this view's XML attributes in the constructor, handed to every cell in
	 * initCellWindow and returned by getCusResource.
	 */
	private final WindowResource mResource;
	/**
	 * Each cell is given the policy current at its creation; setWindowPolicy does not pass a new
	 * one to cells that already exist.
	 */
	private IWindowPolicy mPolicy = new WindowPolicy();
	/**
	 * List position is the window index and the cell position; insertCellWindow and
	 * removeCellWindow renumber setPosition after every change.
	 */
	private final List<CellWindow> mCells = new ArrayList<>();
	/**
	 * The cameras and every map below are keyed by window index, so removeCellWindow shifts them
	 * all when a cell leaves.
	 */
	private final Map<Integer, Camera> mCameras = new HashMap<>();
	/**
	 * The second stream of a window; play picks it instead of mCameras while that window's
	 * Player.brother is set by switchPlayer.
	 */
	private final Map<Integer, Camera> mBrothers = new HashMap<>();
	/**
	 * Free per-window key/value store of addFlag and getFlag; the inner map is made on a window's
	 * first flag.
	 */
	private final Map<Integer, Map<Object, Object>> mFlags = new HashMap<>();
	/**
	 * Made on first use by player(); init stops every engine and clears this map.
	 */
	private final Map<Integer, Player> mPlayers = new HashMap<>();
	private final Map<Integer, String> mToolbarTexts = new HashMap<>();
	private final Map<Integer, Integer> mChannelIds = new HashMap<>();
	private final Map<Integer, Integer> mUIControlModes = new HashMap<>();
	/**
	 * Windows with electronic zoom on; the zoom callbacks test mPTZ first, so a window in both
	 * sets is handled as PTZ.
	 */
	private final Set<Integer> mEZoom = new HashSet<>();
	private final Set<Integer> mPTZ = new HashSet<>();
	/**
	 * Triples of type, value and param in the order addStrategy received them; cleanStrategy
	 * empties the list.
	 */
	private final List<int[]> mStrategies = new ArrayList<>();
	private int mWindowCount = 0;
	private int mSplit = 1;
	private int mCurrentPage = 0;
	private int mSelected = 0;
	/**
	 * Index of the window filling the whole view, or -1 when the grid shows a normal page.
	 */
	private int mMaximized = -1;
	private int mIdentity;
	private int mNetworkParameter;
	private boolean mFreeze;
	/**
	 * Checked in onCellMoveEnd: false stops a sideways swipe from turning the page or the
	 * maximized window.
	 */
	private boolean mCellMove = true;
	private IWindowListener mWindowListener;
	private IPlayerEventListener mPlayerListener;

	public PlayWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mResource = new WindowResource(context, attrs);
		// The policy is bound to this view before any cell exists, so the cells made in init
		// receive a ready policy.
		mPolicy.initWindowPolicy(this);
	}

	// ---- what the cells and the screens ask of the window set ----

	public WindowControlApi getPageHandle() {
		// This class is its own WindowControlApi, so the cells' page handle is this view.
		return this;
	}

	public IResource getCusResource() {
		return mResource;
	}

	public void setWindowPolicy(IWindowPolicy policy) {
		// A null policy falls back to a fresh WindowPolicy, which is bound to this view like any
		// other.
		mPolicy = policy == null ? new WindowPolicy() : policy;
		mPolicy.initWindowPolicy(this);
	}

	public void setPlayerEventListener(IPlayerEventListener listener) {
		mPlayerListener = listener;
	}

	/** The player side of the window set: this window set (setRealPlayPolicy, surface teardown). */
	public PlayWindow getPlayerComponent() {
		return this;
	}

	/** Real-time/fluency policy of a window's live stream; kept for its next play. */
	public long setRealPlayPolicy(int winIndex, int type, int policy, int firstFrameTime, long reserved) {
		// Only stored on the window's player (created when missing); the result is 0 in every
		// case.
		player(winIndex).policy = policy;
		return 0;
	}

	/** The window's surface is gone: the player stops drawing on it. */
	public void onSurfaceViewNativeWindowDestroy(int winIndex) {
		Player player = mPlayers.get(winIndex);
		if (player != null) {
			// With surface null the sink's lockCanvas returns null, so frames are not drawn until
			// onSurfaceCreated hands over a new surface.
			player.surface = null;
		}
	}

	// ---- windows and pages ----

	/**
	 * Creates windowCount cell windows (at least one) shown split per page; the first page and the
	 * first window are current.
	 */
	@Override
	public void init(int windowCount, int split, int identity) {
		// The players are dropped with the old cells, so their engines are stopped first.
		for (Player player : mPlayers.values()) {
			player.engine.stopPlay();
		}
		mPlayers.clear();
		removeAllViews();
		mCells.clear();
		// Zero or a negative count still yields one window.
		mWindowCount = Math.max(1, windowCount);
		// An unsupported split is normalized, e.g. 6 becomes 4.
		mSplit = validSplit(split);
		mIdentity = identity;
		mCurrentPage = 0;
		mSelected = 0;
		mMaximized = -1;
		// Each cell gets its position and owner before initCellWindow, so the cell knows both when
		// it sets itself up.
		for (int i = 0; i < mWindowCount; i++) {
			CellWindow cell = new CellWindow(getContext());
			cell.setPosition(i);
			cell.setPlayWindow(this);
			mCells.add(cell);
			addView(cell);
			cell.initCellWindow(mResource, this, mPolicy);
		}
		// Hides every cell outside the first page before the layout pass.
		refreshCells();
		requestLayout();
	}

	/** A split is a square count of cells (1, 4, 9, 16); anything else counts as 4. */
	static int validSplit(int split) {
		// Only square counts make a full rows × columns grid in onMeasure and onLayout.
		switch (split) {
		case 1:
		case 4:
		case 9:
		case 16:
			return split;
		default:
			return 4;
		}
	}

	/** Pages needed for count windows at split cells a page. */
	static int pageCount(int count, int split) {
		// Rounds up: 10 windows at 4 a page give (10 + 3) / 4 = 3 pages; 0 windows still count as
		// 1 page.
		return Math.max(1, (count + split - 1) / split);
	}

	@Override
	public boolean setSplitMode(int num) {
		int split = validSplit(num);
		// Before init there are no cells: the split is only remembered, the result is false and
		// the listener hears nothing.
		if (mCells.isEmpty()) {
			mSplit = split;
			return false;
		}
		mSplit = split;
		// A new split always leaves the maximized state.
		mMaximized = -1;
		// the page that shows the selected window
		mCurrentPage = Math.min(mSelected / mSplit, getPageCount() - 1);
		refreshCells();
		requestLayout();
		if (mWindowListener != null) {
			mWindowListener.onSplitNumber(mSplit, mWindowCount, getPageCount(), mCurrentPage);
		}
		return true;
	}

	@Override
	public int getPageCount() {
		return pageCount(mWindowCount, mSplit);
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public int getPageCellNumber() {
		return mSplit;
	}

	@Override
	public int getSplitNumber() {
		return mSplit;
	}

	@Override
	public void switchToPage(int index) {
		// An out-of-range page changes nothing; the listener is told with true when the request
		// was before the first page, false when past the last.
		if (index < 0 || index >= getPageCount()) {
			if (mWindowListener != null) {
				mWindowListener.onNoMorePage(index < 0);
			}
			return;
		}
		int last = mCurrentPage;
		mCurrentPage = index;
		mMaximized = -1;
		refreshCells();
		requestLayout();
		// The cells are refreshed and the maximized state left even when the page stays the same,
		// but onPageChange fires only on a real change.
		if (mWindowListener != null && last != index) {
			mWindowListener.onPageChange(getPageCount(), last, index);
		}
	}

	private boolean isOnCurrentPage(int winIndex) {
		// While a window is maximized, only that window counts as on the page, so every other cell
		// is hidden.
		if (mMaximized >= 0) {
			return winIndex == mMaximized;
		}
		// At split 4, window 5 sits on page 5 / 4 = 1.
		return winIndex / mSplit == mCurrentPage;
	}

	@Override
	public boolean isWindowMaximized() {
		return mMaximized >= 0;
	}

	@Override
	public void maximizeWindow(int win) {
		// Out-of-range windows are ignored without a listener call.
		if (win < 0 || win >= mCells.size()) {
			return;
		}
		mMaximized = win;
		refreshCells();
		requestLayout();
		if (mWindowListener != null) {
			// The listener receives height before width.
			mWindowListener.onMaximineWindowSize(win, getHeight(), getWidth());
		}
	}

	@Override
	public void resumeWindow(int win) {
		// Does nothing when no window is maximized.
		if (mMaximized < 0) {
			return;
		}
		mMaximized = -1;
		// Returns to the page holding win; a negative win is taken as window 0, so page 0.
		mCurrentPage = Math.max(0, win) / mSplit;
		refreshCells();
		requestLayout();
		if (mWindowListener != null) {
			mWindowListener.onResumeWindowSize(win, getHeight(), getWidth());
		}
	}

	@Override
	public boolean setCellSelected(int win) {
		if (win < 0 || win >= mCells.size()) {
			return false;
		}
		int last = mSelected;
		mSelected = win;
		// Selecting a window on another page moves mCurrentPage to it without onPageChange; while
		// a window is maximized the maximized window stays.
		if (!isOnCurrentPage(win)) {
			mCurrentPage = win / mSplit;
			requestLayout();
		}
		refreshCells();
		// Three callbacks only when the selection really changed: the old window unselected, the
		// change, then the new window selected.
		if (mWindowListener != null && last != win) {
			mWindowListener.onWindowUnSelected(last);
			mWindowListener.onSelectWinIndexChange(last, win);
			mWindowListener.onWindowSelected(win);
		}
		return true;
	}

	@Override
	public int getSelectedWindowIndex() {
		return mSelected;
	}

	@Override
	public int getWinPosition(int winIndex) {
		// Windows are never swapped, so index and position are the same number.
		return winIndex;
	}

	@Override
	public int getWinIndex(int position) {
		return position;
	}

	@Override
	public CellWindow getWindow(int pos) {
		// Null for any position outside the cells.
		return pos >= 0 && pos < mCells.size() ? mCells.get(pos) : null;
	}

	public CellWindow getWindowByPosition(int pos) {
		return pos >= 0 && pos < mCells.size() ? mCells.get(pos) : null;
	}

	@Override
	public void clearCellWindow() {
		// Removes the views (overlays included) and the count only; cameras, players and the other
		// per-window maps stay as they are.
		removeAllViews();
		mCells.clear();
		mWindowCount = 0;
	}

	@Override
	public void insertCellWindow(int cellIndex) {
		CellWindow cell = new CellWindow(getContext());
		cell.setPlayWindow(this);
		// Clamped into 0..size, so any out-of-range index inserts at the nearer end.
		int index = Math.max(0, Math.min(cellIndex, mCells.size()));
		mCells.add(index, cell);
		addView(cell);
		cell.initCellWindow(mResource, this, mPolicy);
		mWindowCount = mCells.size();
		// Every cell from the insert point on has moved, so all positions are renumbered.
		for (int i = 0; i < mCells.size(); i++) {
			mCells.get(i).setPosition(i);
		}
		refreshCells();
		requestLayout();
	}

	@Override
	public void removeCellWindow(int cellIndex) {
		if (cellIndex < 0 || cellIndex >= mCells.size()) {
			return;
		}
		// Stopped while it still has its old index, so the engine halts and notifyStop reports the
		// window that is going away.
		stop(cellIndex);
		removeView(mCells.remove(cellIndex));
		mWindowCount = mCells.size();
		for (int i = 0; i < mCells.size(); i++) {
			mCells.get(i).setPosition(i);
		}
		// Realigns the per-window state with the cells: removing window 1 from 0..3 drops key 1
		// and turns keys 2 and 3 into 1 and 2.
		shiftDown(mCameras, cellIndex);
		shiftDown(mBrothers, cellIndex);
		shiftDown(mFlags, cellIndex);
		shiftDown(mPlayers, cellIndex);
		shiftDown(mToolbarTexts, cellIndex);
		shiftDown(mChannelIds, cellIndex);
		shiftDown(mUIControlModes, cellIndex);
		shiftDown(mEZoom, cellIndex);
		shiftDown(mPTZ, cellIndex);
		// Players report callbacks with their own index field, so it is rewritten to the new key.
		for (Map.Entry<Integer, Player> entry : mPlayers.entrySet()) {
			entry.getValue().index = entry.getKey();
		}
		refreshCells();
		requestLayout();
	}

	/** Drops the key removed and moves the keys after it one down. */
	private static <V> void shiftDown(Map<Integer, V> map, int removed) {
		// A new map is built because renaming keys in place could overwrite a key that has not
		// moved yet.
		Map<Integer, V> shifted = new HashMap<>();
		for (Map.Entry<Integer, V> entry : map.entrySet()) {
			int key = entry.getKey();
			if (key != removed) {
				shifted.put(key > removed ? key - 1 : key, entry.getValue());
			}
		}
		map.clear();
		map.putAll(shifted);
	}

	/** Drops the index removed and moves the indexes after it one down. */
	private static void shiftDown(Set<Integer> set, int removed) {
		// Same shift as the map version, into a new set for the same reason.
		Set<Integer> shifted = new HashSet<>();
		for (int key : set) {
			if (key != removed) {
				shifted.add(key > removed ? key - 1 : key);
			}
		}
		set.clear();
		set.addAll(shifted);
	}

	private void refreshCells() {
		for (int i = 0; i < mCells.size(); i++) {
			CellWindow cell = mCells.get(i);
			// Off-page cells become GONE; onLayout skips them, so only the current page is drawn.
			cell.setVisibility(isOnCurrentPage(i) ? View.VISIBLE : View.GONE);
			// Every cell is refreshed, visible or not.
			cell.refreshCellWindow();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An open or zero height gives a 16:9 picture: 1280 wide gives 720 high.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
			// a 16:9 picture when the layout leaves the height open
			height = width * 9 / 16;
		}
		setMeasuredDimension(width, height);
		// Rows and columns per page: split 9 gives 3; a maximized window takes the whole view as a
		// single cell.
		int side = mMaximized >= 0 ? 1 : (int) Math.round(Math.sqrt(mSplit));
		// Integer division: 1000 wide at 3 columns gives 333-pixel cells, and the remaining pixel
		// stays empty.
		int cellWidth = width / side;
		int cellHeight = height / side;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CellWindow) {
				// Every cell gets the same exact size, hidden ones included, so a cell that
				// becomes visible is already measured.
				child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
			} else {
				// overlays added by the screens keep their own size and place
				measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Non-cell children are placed first, at the x and y of their AbsoluteLayout params or
			// at 0,0 when they have other params.
			if (!(child instanceof CellWindow) && child.getVisibility() != View.GONE) {
				int x = 0;
				int y = 0;
				if (child.getLayoutParams() instanceof AbsoluteLayout.LayoutParams) {
					x = ((AbsoluteLayout.LayoutParams) child.getLayoutParams()).x;
					y = ((AbsoluteLayout.LayoutParams) child.getLayoutParams()).y;
				}
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
		int width = r - l;
		int height = b - t;
		// The maximized cell fills the view; the others are GONE, so the loop below is skipped.
		if (mMaximized >= 0 && mMaximized < mCells.size()) {
			mCells.get(mMaximized).layout(0, 0, width, height);
			return;
		}
		int side = (int) Math.round(Math.sqrt(mSplit));
		int cellWidth = width / side;
		int cellHeight = height / side;
		for (int i = 0; i < mCells.size(); i++) {
			if (!isOnCurrentPage(i)) {
				continue;
			}
			// Slot within the page, then column and row: split 4 (2 per side) puts window 6 in
			// slot 2, column 0, row 1.
			int slot = i % mSplit;
			int left = (slot % side) * cellWidth;
			int top = (slot / side) * cellHeight;
			mCells.get(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	// ---- cameras and flags ----

	@Override
	public void addCamera(int playerIdx, Camera camera) {
		// Only stored; nothing plays until play or playCurPageAsync for that window.
		mCameras.put(playerIdx, camera);
	}

	@Override
	public Camera getCamera(int winIndex) {
		return mCameras.get(winIndex);
	}

	public boolean isCameraExist(int winIndex) {
		return mCameras.get(winIndex) != null;
	}

	@Override
	public Map<Integer, Camera> getAllCameras() {
		// A copy, so changes by the caller do not reach the window set.
		return new HashMap<>(mCameras);
	}

	@Override
	public void setCameras(Map<Integer, Camera> cameras) {
		// Replaces every camera; null leaves none. Brother cameras are not touched.
		mCameras.clear();
		if (cameras != null) {
			mCameras.putAll(cameras);
		}
	}

	@Override
	public void removeCamera(int playerIdx) {
		mCameras.remove(playerIdx);
		// The brother camera goes with the window's camera.
		mBrothers.remove(playerIdx);
	}

	/** All cameras gone; the window set then has at least count windows for the next ones. */
	public void clearCameras(int count) {
		// Then appends cells until there are count windows; existing cells are never removed here.
		clearCameras();
		while (mCells.size() < count) {
			insertCellWindow(mCells.size());
		}
	}

	/** The cells are made anew for count windows (the split stays). */
	public void clearCellWindow(int count) {
		// Stops the current page, then rebuilds every cell with the same split and identity.
		stopCurPageAsync();
		init(count, mSplit, mIdentity);
	}

	@Override
	public void clearCameras() {
		mCameras.clear();
		mBrothers.clear();
		if (mWindowListener != null) {
			// The listener is told with empty strings as both arguments.
			mWindowListener.onEvent(IWindowListener.EventType.Event_Remove_All_Camera, "", "");
		}
	}

	/** The other stream of the window (e.g. the instant playback of a live channel). */
	@Override
	public boolean addBrotherCamera(int playerIdx, int cameraIdx, Camera camera) {
		// A null camera is refused and any previous brother camera stays.
		if (camera == null) {
			return false;
		}
		mBrothers.put(playerIdx, camera);
		return true;
	}

	@Override
	public Camera getBrotherCamera(int playerIdx) {
		return mBrothers.get(playerIdx);
	}

	@Override
	public void removeBrotherCamera(int playerIdx) {
		mBrothers.remove(playerIdx);
	}

	/** Plays the brother camera (flag true) or the window's own camera again. */
	@Override
	public boolean switchPlayer(int index, boolean flag) {
		// Switching to the brother needs one; switching back to the own camera is always tried.
		if (flag && mBrothers.get(index) == null) {
			return false;
		}
		Player player = player(index);
		player.brother = flag;
		// True only when play returned 1; with no camera for the chosen side play returns 0, so
		// false.
		return play(index) != 0;
	}

	@Override
	public boolean addFlag(int win, Object what, Object value) {
		Map<Object, Object> flags = mFlags.get(win);
		if (flags == null) {
			flags = new HashMap<>();
			mFlags.put(win, flags);
		}
		flags.put(what, value);
		return true;
	}

	@Override
	public Object getFlag(int win, Object what) {
		Map<Object, Object> flags = mFlags.get(win);
		return flags == null ? null : flags.get(what);
	}

	public void clearFlag() {
		mFlags.clear();
	}

	public int getChannelId(int winIndex) {
		Integer id = mChannelIds.get(winIndex);
		// -1 for a window whose channel was never set.
		return id == null ? -1 : id;
	}

	public void setChannelId(int winIndex, int channelId) {
		mChannelIds.put(winIndex, channelId);
		// The map is updated for any index; the cell is told only when it exists.
		if (winIndex >= 0 && winIndex < mCells.size()) {
			mCells.get(winIndex).setChannelId(channelId);
		}
	}

	@Override
	public void setIdentity(int identity) {
		mIdentity = identity;
	}

	@Override
	public void setFreezeMode(boolean freeze) {
		mFreeze = freeze;
	}

	@Override
	public void setWindowListener(IWindowListener listener) {
		mWindowListener = listener;
	}

	@Override
	public void addStrategy(int type, int value, int param) {
		mStrategies.add(new int[]{type, value, param});
	}

	@Override
	public void cleanStrategy() {
		mStrategies.clear();
	}

	@Override
	public void setNetworkParameter(int param) {
		mNetworkParameter = param;
	}

	@Override
	public int getUIControlMode(int winid) {
		Integer mode = mUIControlModes.get(winid);
		// 0 for a window with no mode set.
		return mode == null ? 0 : mode;
	}

	@Override
	public void setUIControlMode(int winid, int mode) {
		mUIControlModes.put(winid, mode);
	}

	// ---- playing ----

	/** The player of a window, made on first use. */
	private Player player(int winIndex) {
		// Creating a player picks up the surface of the cell at that index, when the cell exists.
		Player player = mPlayers.get(winIndex);
		if (player == null) {
			player = new Player(winIndex);
			mPlayers.put(winIndex, player);
		}
		return player;
	}

	@Override
	public int play(int win) {
		Player player = player(win);
		// The player's brother flag, set by switchPlayer, chooses which camera plays.
		Camera camera = player.brother ? mBrothers.get(win) : mCameras.get(win);
		String json = toPlayerJson(camera);
		// No camera, or a camera the JSON could not be built for: 0, and neither cell nor listener
		// is touched.
		if (json == null) {
			return 0;
		}
		if (win >= 0 && win < mCells.size()) {
			// The cell shows its render view and starts counting stream speed before the engine
			// starts.
			mCells.get(win).showPlayRander();
			mCells.get(win).startCalculateStreamSpeed();
		}
		if (mPlayerListener != null) {
			mPlayerListener.onStreamStartRequest(win);
		}
		// An engine result of 0 becomes 1 here and anything else 0.
		return player.engine.playWithJsonString(json) == 0 ? 1 : 0;
	}

	@Override
	public void playAsync(int win) {
		// Runs play on the calling thread; the other Async methods do the same with their
		// counterparts.
		play(win);
	}

	@Override
	public void playCurPageAsync() {
		for (int i = 0; i < mCells.size(); i++) {
			// Skips windows with no camera and windows already playing, so calling it twice does
			// not restart streams.
			if (isOnCurrentPage(i) && mCameras.get(i) != null && !isWinIndexPlaying(i)) {
				play(i);
			}
		}
	}

	@Override
	public int pause(int window) {
		// A window without a player gives 0 and no player is made.
		Player player = mPlayers.get(window);
		if (player == null) {
			return 0;
		}
		player.engine.pause();
		return 1;
	}

	@Override
	public void pauseAsync(int window) {
		pause(window);
	}

	@Override
	public void pauseCurPageAsync() {
		for (int i = 0; i < mCells.size(); i++) {
			// Only cells on the current page, or the maximized one.
			if (isOnCurrentPage(i)) {
				pause(i);
			}
		}
	}

	@Override
	public int resume(int win) {
		Player player = mPlayers.get(win);
		if (player == null) {
			return 0;
		}
		player.engine.resume();
		return 1;
	}

	@Override
	public void resumeAsync(int window) {
		resume(window);
	}

	@Override
	public void resumeCurPageAsync() {
		for (int i = 0; i < mCells.size(); i++) {
			if (isOnCurrentPage(i)) {
				resume(i);
			}
		}
	}

	@Override
	public int stop(int win) {
		// 0 for a window that never had a player; the listener is not told.
		Player player = mPlayers.get(win);
		if (player == null) {
			return 0;
		}
		player.engine.stopPlay();
		// Reset so getCurTime reads 0 after a stop.
		player.time = 0;
		if (win >= 0 && win < mCells.size()) {
			mCells.get(win).stopCalculateStreamSpeed();
			mCells.get(win).hideCellWindowRecord();
		}
		if (mPlayerListener != null) {
			// The listener hears of the stop after the cell's speed counter and record bar are
			// off.
			mPlayerListener.notifyStop(win);
		}
		return 1;
	}

	@Override
	public void stopAsync(int window) {
		stop(window);
	}

	@Override
	public void stopCurPageAsync() {
		for (int i = 0; i < mCells.size(); i++) {
			if (isOnCurrentPage(i)) {
				stop(i);
			}
		}
	}

	@Override
	public boolean isStreamPlayed(int winIndex) {
		Player player = mPlayers.get(winIndex);
		// False for a window without a player.
		return player != null && player.engine.isStreamPlayed();
	}

	@Override
	public int getPlayerStatus(int winIndex) {
		Player player = mPlayers.get(winIndex);
		// -1 when the window has no player.
		return player == null ? -1 : player.engine.getStatus();
	}

	@Override
	public int seek(int win, Time time) {
		Player player = mPlayers.get(win);
		// 1 only with a player, a time and an engine that accepted the seek to time.toSeconds().
		return player != null && time != null && player.engine.seek(time.toSeconds()) ? 1 : 0;
	}

	@Override
	public void seekAsync(int win, Time time) {
		seek(win, time);
	}

	@Override
	public long getCurTime(int index) {
		Player player = mPlayers.get(index);
		// The last time the engine reported (or the live clock from onReceiveData); 0 without a
		// player.
		return player == null ? 0 : player.time;
	}

	@Override
	public void setPlaySpeed(int winid, float speedradio) {
		// Makes the player when missing, so the speed goes to the engine that will play this
		// window.
		player(winid).engine.setSpeed(speedradio);
	}

	@Override
	public float getPlaySpeed(int winid) {
		Player player = mPlayers.get(winid);
		// 1.0 when the window has no player.
		return player == null ? 1.0f : player.engine.getSpeed();
	}

	public int getWinIndexByPlayHandle(long playHandle) {
		// Linear search through the players; -1 when no engine has that handle.
		for (Map.Entry<Integer, Player> entry : mPlayers.entrySet()) {
			if (entry.getValue().engine.getPlayHandle() == playHandle) {
				return entry.getKey();
			}
		}
		return -1;
	}

	/** Plays one frame further on a paused playback window. */
	public void playNextFrame(int winIndex) {
		Player player = mPlayers.get(winIndex);
		if (player != null) {
			player.engine.nextFrame();
		}
	}

	/** Leaves frame stepping: the window plays on. */
	public void playContinuousFrame(int winIndex) {
		// Same as resume: the window plays on from the stepped frame.
		resume(winIndex);
	}

	/** Fish-eye dewarping is not offered by this player: false, and nothing to disable. */
	public boolean enableFishEye(int winIndex) {
		return false;
	}

	public void disableFishEye(int winIndex) {
	}

	public boolean isCameraMapEmpty() {
		return mCameras.isEmpty();
	}

	/** Whether a swipe on a cell may turn the page (off for a single file window). */
	public void setCellMoveFlag(boolean canMove) {
		mCellMove = canMove;
	}

	// ---- audio, record, snapshot ----

	@Override
	public void playAudio(int winIndex) {
		player(winIndex).engine.setAudio(true);
	}

	@Override
	public int stopAudio(int win) {
		Player player = mPlayers.get(win);
		// 1 only when a player exists and its engine returned 0.
		return player != null && player.engine.setAudio(false) == 0 ? 1 : 0;
	}

	@Override
	public void closeAllAudio() {
		// Mutes every window that has a player, on any page.
		for (Player player : mPlayers.values()) {
			player.engine.setAudio(false);
		}
	}

	@Override
	public int snapShot(int index, String path) {
		Player player = mPlayers.get(index);
		return player != null && player.engine.snapShot(path) == 0 ? 1 : 0;
	}

	/** 1 when the window records into recordFile. */
	@Override
	public int startRecord(int win, String recordFile, int type) {
		Player player = mPlayers.get(win);
		// Needs an existing player and an engine result of 0; otherwise 0 and no record bar.
		if (player == null || player.engine.startRecord(recordFile, type) != 0) {
			return 0;
		}
		// The record bar and counter appear only after the engine started recording.
		if (win >= 0 && win < mCells.size()) {
			mCells.get(win).showCellWindowRecord();
			mCells.get(win).startRecordCount();
		}
		return 1;
	}

	/** As startRecord, refused (0) when the free space (bytes) is none. */
	public int startRecordEx(int win, String recordFile, int type, long availableSize) {
		// Zero or negative free space is refused before the engine is asked.
		if (availableSize <= 0) {
			return 0;
		}
		return startRecord(win, recordFile, type);
	}

	@Override
	public int stopRecord(int win) {
		Player player = mPlayers.get(win);
		// A window that is not recording gives 0 and the record bar is left as it is.
		if (player == null || !player.engine.isRecording()) {
			return 0;
		}
		// The counter and bar are hidden whatever the engine returned.
		int result = player.engine.stopRecord() == 0 ? 1 : 0;
		if (win >= 0 && win < mCells.size()) {
			mCells.get(win).stopRecordCount();
			mCells.get(win).hideCellWindowRecord();
		}
		return result;
	}

	@Override
	public boolean isRecording(int win) {
		Player player = mPlayers.get(win);
		return player != null && player.engine.isRecording();
	}

	public void recordbarGone(int win) {
		if (win >= 0 && win < mCells.size()) {
			mCells.get(win).cellWindowRecordGone();
		}
	}

	public void hideAllRecordbar() {
		for (CellWindow cell : mCells) {
			cell.cellWindowRecordGone();
		}
	}

	public void reLoadReocordResource(int win) {
		if (win >= 0 && win < mCells.size()) {
			mCells.get(win).reLoadReocordResource();
		}
	}

	// ---- zoom, translate, PTZ ----

	@Override
	public void enableEZoom(int win) {
		// Only marks the window; the cells' gestures read it through isEPTZEnable.
		mEZoom.add(win);
	}

	@Override
	public void disableEZoom(int win) {
		mEZoom.remove(win);
		// Turning it off puts the picture back: scale 1 clears the offsets and the cell's scaled
		// flag.
		scale(win, 1);
	}

	@Override
	public void enablePTZ(int win) {
		mPTZ.add(win);
	}

	@Override
	public void disablePTZ(int win) {
		mPTZ.remove(win);
	}

	@Override
	public void scale(int win, int scale) {
		Player player = player(win);
		// Clamped into 1..MAX_SCALE: 0 becomes 1, 12 becomes 8.
		player.scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		// At scale 1 the picture is back in place, so the offsets are cleared.
		if (player.scale == 1f) {
			player.translateX = 0;
			player.translateY = 0;
		}
		if (win >= 0 && win < mCells.size()) {
			// The scaled flag is what makes a drag on the cell translate the picture instead of
			// moving the cell.
			mCells.get(win).setScaled(player.scale > 1f);
		}
	}

	@Override
	public float getScale(int curWin) {
		Player player = mPlayers.get(curWin);
		return player == null ? 1.0f : player.scale;
	}

	@Override
	public void translate(int win, float offsetX, float offsetY) {
		Player player = player(win);
		// the picture cannot move past its edges: at scale s an edge is (s - 1) away
		float limit = player.scale - 1f;
		// Example: at scale 3 the limit is 2, so an offset of 1.5 plus 1 is held at 2.
		player.translateX = Math.max(-limit, Math.min(limit, player.translateX + offsetX));
		player.translateY = Math.max(-limit, Math.min(limit, player.translateY + offsetY));
	}

	@Override
	public float getTranslateX(int curWin) {
		Player player = mPlayers.get(curWin);
		return player == null ? 0 : player.translateX;
	}

	@Override
	public float getTranslateY(int curWin) {
		Player player = mPlayers.get(curWin);
		return player == null ? 0 : player.translateY;
	}

	/** The picture of every window back to its place. */
	public void resetDrag() {
		// Only offsets are cleared; each window keeps its scale.
		for (Player player : mPlayers.values()) {
			player.translateX = 0;
			player.translateY = 0;
		}
	}

	@Override
	public void notifyPTZEvent(int win, Direction direction) {
		if (win >= 0 && win < mCells.size()) {
			// The direction goes to the cell's play view, the same call onFlinging makes during a
			// drag.
			mCells.get(win).getCellPlayWin().onFling(direction);
		}
	}

	// ---- toolbar and overlay ----

	@Override
	public void setToolbarText(int winIndex, String name) {
		// The text is stored for any index; only an existing cell with a toolbar is refreshed.
		mToolbarTexts.put(winIndex, name);
		if (winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).getToolBar() != null) {
			mCells.get(winIndex).getToolBar().refreshToolbar();
		}
	}

	@Override
	public void cleanToolbarText(int winIndex) {
		// Stores an empty text instead of removing the entry; getToolbarText gives "" in both
		// cases.
		setToolbarText(winIndex, "");
	}

	public void hideToolbarBitRateText(int winIndex) {
		if (winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).getToolBar() != null) {
			mCells.get(winIndex).getToolBar().hideBitRateText();
		}
	}

	@Override
	public boolean startToolbarBtnFlash(int winIndex, int index, FlashMode mode) {
		// False when the window or its toolbar does not exist, otherwise the toolbar's answer.
		return winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).getToolBar() != null
				&& mCells.get(winIndex).getToolBar().startShining(index, mode);
	}

	@Override
	public boolean stopToolbarBtnFlash(int winIndex, int index, FlashMode mode) {
		return winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).getToolBar() != null
				&& mCells.get(winIndex).getToolBar().stopShining(index, mode);
	}

	@Override
	public void setToolbarImageVisible(int winIndex, int btnIndex, int visible) {
		if (winIndex >= 0 && winIndex < mCells.size()) {
			mCells.get(winIndex).setToolbarImageVisible(btnIndex, visible);
		}
	}

	@Override
	public void showToolbarImage(int winIndex, int btnIndex, String imagePath) {
		if (winIndex >= 0 && winIndex < mCells.size()) {
			// The image is set first, then its button is made visible.
			mCells.get(winIndex).setToolbarImage(btnIndex, imagePath);
			mCells.get(winIndex).setToolbarImageVisible(btnIndex, View.VISIBLE);
		}
	}

	/** Registers the image shown for the toolbar text imagePath on button curIdx. */
	@Override
	public void setToolbarImage(String imagePath, int curIdx) {
		// Kept by the shared resource, so it applies to every cell's toolbar.
		mResource.setToolbarImage(imagePath, curIdx);
	}

	@Override
	public void hidePlayRander(int winid) {
		if (winid >= 0 && winid < mCells.size()) {
			mCells.get(winid).hidePlayRander();
		}
	}

	@Override
	public void showPlayRander(int winid) {
		if (winid >= 0 && winid < mCells.size()) {
			mCells.get(winid).showPlayRander();
		}
	}

	public boolean isLockShow(int winIndex) {
		return winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).isLockShow();
	}

	public boolean isReplayShow(int winIndex) {
		return winIndex >= 0 && winIndex < mCells.size() && mCells.get(winIndex).isReplayShow();
	}

	// ---- WindowControlApi (the cells' page handle) ----

	@Override
	public int getWinIndexByPostion(int position) {
		return position;
	}

	@Override
	public int getPositionByWinIndex(int winIndex) {
		return winIndex;
	}

	@Override
	public int getSelectWinIndex() {
		return mSelected;
	}

	@Override
	public boolean isWinIndexPlaying(int winIndex) {
		return isStreamPlayed(winIndex);
	}

	@Override
	public String getToolbarText(int winIndex) {
		String text = mToolbarTexts.get(winIndex);
		return text == null ? "" : text;
	}

	@Override
	public boolean isEPTZEnable(int position) {
		// Position and index are the same, so the set is looked up directly.
		return mEZoom.contains(getWinIndexByPostion(position));
	}

	@Override
	public boolean isPTZEnable(int position) {
		return mPTZ.contains(getWinIndexByPostion(position));
	}

	@Override
	public boolean isFishEyeEnable(int position) {
		// Fish-eye is not offered, so always false.
		return false;
	}

	// ---- IMessage (what the cells report) ----

	private int indexOf(CellWindow win) {
		// The cell's position is its window index.
		return getWinIndexByPostion(win.getPosition());
	}

	@Override
	public void onSurfaceCreated(CellWindow win, SurfaceHolder holder) {
		int index = indexOf(win);
		// The player, made if missing, draws on the new surface from the next frame on.
		player(index).surface = win.getSurfaceView();
		if (mWindowListener != null) {
			mWindowListener.onSurfaceCreated(win, index);
		}
	}

	@Override
	public void onSurfaceChanged(CellWindow win, SurfaceHolder holder, int width, int height) {
		if (mWindowListener != null) {
			// The listener gets the position here and the index in onSurfaceCreated; the two are
			// equal in this class.
			mWindowListener.onSurfaceChanged(win, win.getPosition());
		}
	}

	@Override
	public void onSurfaceDestroyed(CellWindow win, SurfaceHolder holder) {
		// Detaches the player from the destroyed surface.
		onSurfaceViewNativeWindowDestroy(indexOf(win));
	}

	/** A touch on a cell selects its window. */
	@Override
	public boolean onCellMoveDown(CellWindow win, MotionEvent e) {
		// Any touch selects the cell's window; true keeps the gesture going.
		setCellSelected(indexOf(win));
		return true;
	}

	@Override
	public boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			Direction dir) {
		if (mWindowListener != null) {
			// Only the listener is told; the cell itself is not moved here.
			mWindowListener.onMovingWindow(indexOf(win), distanceX, distanceY);
		}
		return true;
	}

	/**
	 * A sideways swipe turns the page (left: the next one), unless the listener handled the end of
	 * the move itself; a maximized window turns to the next window instead.
	 */
	@Override
	public boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			Direction dir, boolean isVerticalOut) {
		int index = indexOf(win);
		// The listener can take over the end of a move by returning true.
		if (mWindowListener != null && mWindowListener.onMoveWindowEnd(index, distanceX, distanceY)) {
			return true;
		}
		// Only pure Left or Right swipes turn; diagonal or vertical ones, or mCellMove off, leave
		// the page alone.
		if (!mCellMove || (dir != Direction.Left && dir != Direction.Right)) {
			return false;
		}
		// A left swipe goes forward (+1), a right swipe back (-1).
		int step = dir == Direction.Left ? 1 : -1;
		if (mMaximized >= 0) {
			int next = mMaximized + step;
			// Past either end the listener gets onNoMorePage, true at the start; the swipe still
			// counts as handled.
			if (next < 0 || next >= mCells.size()) {
				if (mWindowListener != null) {
					mWindowListener.onNoMorePage(next < 0);
				}
				return true;
			}
			// Set before setCellSelected so the next window counts as on the page and the page is
			// not recomputed.
			mMaximized = next;
			setCellSelected(next);
			refreshCells();
			requestLayout();
			return true;
		}
		int page = mCurrentPage + step;
		// switchToPage reports an out-of-range page itself; only a valid page selects its first
		// window, e.g. page 2 at split 4 selects window 8.
		switchToPage(page);
		if (page >= 0 && page < getPageCount()) {
			setCellSelected(page * mSplit);
		}
		return true;
	}

	@Override
	public void onControlClick(CellWindow win, ControlType type) {
		if (mWindowListener != null) {
			mWindowListener.onControlClick(indexOf(win), type);
		}
	}

	@Override
	public void onZoomBegin(CellWindow win) {
		int index = indexOf(win);
		if (mWindowListener == null) {
			return;
		}
		// PTZ is checked first, so a window with both on zooms the camera.
		if (mPTZ.contains(index)) {
			mWindowListener.onPTZZoomBegin(index);
		} else if (mEZoom.contains(index)) {
			mWindowListener.onEZoomBegin(index);
		}
	}

	@Override
	public void onDoingZoom(CellWindow win, float value) {
		int index = indexOf(win);
		if (mPTZ.contains(index)) {
			if (mWindowListener != null) {
				mWindowListener.onPTZZooming(index, value);
			}
		} else if (mEZoom.contains(index)) {
			Player player = player(index);
			// The pinch factor multiplies the scale, clamped: scale 2 with 1.5 gives 3; 6 with 2
			// stays at 8.
			player.scale = Math.max(1f, Math.min(MAX_SCALE, player.scale * value));
			win.setScaled(player.scale > 1f);
			if (mWindowListener != null) {
				mWindowListener.onEZooming(index, value);
			}
		}
	}

	@Override
	public void onZoomEnd(CellWindow win, int type) {
		int index = indexOf(win);
		if (mPTZ.contains(index)) {
			// The cell's zoom type picks in or out; anything other than ZOOM counts as out.
			ZoomType zoom = type == CellWindowZoomDeal.ZOOM ? ZoomType.ZOOM_IN : ZoomType.ZOOM_OUT;
			win.onZoom(zoom);
			if (mWindowListener != null) {
				mWindowListener.onPTZZoomEnd(index, zoom);
			}
		} else if (mEZoom.contains(index)) {
			// A pinch that ended at scale 1 goes through scale so the offsets and the scaled flag
			// are cleared.
			if (player(index).scale <= 1f) {
				scale(index, 1);
			}
			if (mWindowListener != null) {
				mWindowListener.onEZoomEnd(index);
			}
		}
	}

	/** Double tap: the listener's, else the window is maximized or back in its page. */
	@Override
	public void onDBCLick(CellWindow win) {
		int index = indexOf(win);
		// The listener can take the double tap by returning true.
		if (mWindowListener != null && mWindowListener.onWindowDBClick(index, win.getPosition())) {
			return;
		}
		// With one cell a page, maximizing changes nothing, so it is skipped.
		if (mSplit == 1) {
			return;
		}
		// Toggles: a maximized window goes back to its page, any other one is maximized.
		if (mMaximized >= 0) {
			resumeWindow(index);
		} else {
			maximizeWindow(index);
		}
	}

	@Override
	public void onLongCLick(CellWindow win, float x, float y) {
		if (mWindowListener != null) {
			mWindowListener.onWindowLongPressed(indexOf(win));
		}
	}

	@Override
	public boolean onFishEyeBegin(CellWindow win, float x, float y) {
		// Fish-eye is not offered; false and nothing done.
		return false;
	}

	@Override
	public void onFishEyeDoing(CellWindow win, float x, float y) {
	}

	@Override
	public boolean onFishEyeEnd(CellWindow win) {
		return false;
	}

	@Override
	public boolean onFlingBegin(CellWindow win, Direction dir) {
		if (mWindowListener != null) {
			mWindowListener.onSlippingBegin(dir);
		}
		return true;
	}

	@Override
	public boolean onFlinging(CellWindow win, Direction dir) {
		// The cell's play view gets each step's direction; the result is the listener's, false
		// without one.
		win.getCellPlayWin().onFling(dir);
		return mWindowListener != null && mWindowListener.onDirectionEvent(dir);
	}

	@Override
	public boolean onFlingEnd(CellWindow win, Direction dir) {
		if (mWindowListener != null) {
			mWindowListener.onSlippingEnd(dir);
		}
		return true;
	}

	@Override
	public boolean onTranslateBegin(CellWindow win) {
		// With no listener the translate is allowed.
		return mWindowListener == null || mWindowListener.onTranslateBegin(indexOf(win));
	}

	@Override
	public boolean onTranslate(CellWindow win, float x, float y) {
		int index = indexOf(win);
		// The gesture's x and y are added to the window's offset, clamped by its scale, before the
		// listener hears them.
		translate(index, x, y);
		if (mWindowListener != null) {
			mWindowListener.onTranslate(index, x, y);
		}
		return true;
	}

	@Override
	public boolean onTranslateEnd(CellWindow win) {
		return mWindowListener == null || mWindowListener.onTranslateEnd(indexOf(win));
	}

	@Override
	public void onStreamSpeed(int position, int speed) {
		if (mPlayerListener != null) {
			// Position is converted to the window index for the listener.
			mPlayerListener.onStreamSpeed(getWinIndexByPostion(position), speed);
		}
	}

	// ---- the player of a window ----

	/**
	 * The camera as the player reads it: {"className": kind, kind: {parameters}}, or null for no
	 * camera. Device streams carry the channel, stream type, playback times and the device login
	 * (loginExtInfo); RTSP streams the device serial and channel; files their path.
	 */
	static String toPlayerJson(Camera camera) {
		if (camera == null) {
			// Null makes play return 0 without touching the engine.
			return null;
		}
		try {
			JSONObject params = new JSONObject();
			String kind;
			if (camera instanceof DirectBaseCamera) {
				DirectBaseCamera direct = (DirectBaseCamera) camera;
				// A playback device camera also carries its time range; any other DirectBaseCamera
				// plays live.
				kind = camera instanceof DirectPBCamera ? "DirectPBCamera" : "DirectRTCamera";
				params.put("channelId", direct.getChannel());
				params.put("streamType", direct.getStreamType());
				if (camera instanceof DirectPBCamera) {
					params.put("startTime", ((DirectPBCamera) camera).beginTime);
					params.put("endTime", ((DirectPBCamera) camera).endTime);
				}
				LoginParam login = direct.getLoginParam();
				if (login != null) {
					JSONObject info = new JSONObject();
					// The domain is used as host, else the device sequence; null text fields
					// become empty strings.
					String host = login.getDomain() != null ? login.getDomain() : login.getDeviceSequence();
					info.put("IP", host == null ? "" : host);
					info.put("deviceSN", login.getDeviceSequence() == null ? "" : login.getDeviceSequence());
					info.put("port", login.getPort());
					info.put("userName", login.getUser() == null ? "" : login.getUser());
					info.put("pwd", login.getPassWord() == null ? "" : login.getPassWord());
					info.put("loginType", login.getLoginType());
					params.put("loginExtInfo", info);
				}
			} else if (camera instanceof RTSPCamera) {
				RTSPCamera rtsp = (RTSPCamera) camera;
				long[] range = urlTimes(rtsp.getRtspURL());
				// An RTSP URL with a valid start/end time range plays back; without one it plays
				// live.
				kind = range == null ? "RTSPRTCamera" : "RTSPPBCamera";
				JSONObject ext = new JSONObject();
				ext.put("deviceSN", rtsp.getSn() == null ? "" : rtsp.getSn());
				ext.put("channelId", rtsp.getChannelNum());
				if (range != null) {
					ext.put("beginTime", range[0]);
					ext.put("endTime", range[1]);
				}
				params.put("rtspExtInfo", ext);
				params.put("url", rtsp.getRtspURL() == null ? "" : rtsp.getRtspURL());
				params.put("isEncrypt", rtsp.isEncrypt());
				params.put("psk", rtsp.getPsk() == null ? "" : rtsp.getPsk());
			} else if (camera instanceof FileCamera) {
				kind = "FileCamera";
				params.put("filePath", ((FileCamera) camera).getFilePath() == null ? "" : ((FileCamera) camera).getFilePath());
			} else if (camera instanceof CloudCamera) {
				kind = CloudCamera.CLASS_NAME;
				// Cloud and any other cameras describe themselves with their own JSON.
				params = new JSONObject(camera.toJsonString());
			} else {
				// The camera's own class name, or the Java simple name when it has none.
				kind = camera.getClassName() == null ? camera.getClass().getSimpleName() : camera.getClassName();
				params = new JSONObject(camera.toJsonString());
			}
			JSONObject json = new JSONObject();
			json.put("className", kind);
			// E.g. {"className":"FileCamera","FileCamera":{"filePath":"…"}}: the kind names the
			// key that holds the parameters.
			json.put(kind, params);
			return json.toString();
		} catch (JSONException e) {
			// A JSON failure is treated like no camera.
			return null;
		}
	}

	/**
	 * Case-insensitive starttime= or endtime= followed by digits.
	 */
	private static final Pattern URL_TIME = Pattern.compile("(?i)(starttime|endtime)=(\\d+)");

	/** Begin and end (seconds) of a playback URL (…starttime=…&endtime=…), null for a live one. */
	static long[] urlTimes(String url) {
		if (url == null) {
			return null;
		}
		long begin = -1;
		long end = -1;
		Matcher m = URL_TIME.matcher(url);
		// Every match is read; a later starttime or endtime overrides an earlier one.
		while (m.find()) {
			long value = Long.parseLong(m.group(2));
			if ("starttime".equalsIgnoreCase(m.group(1))) {
				begin = value;
			} else {
				end = value;
			}
		}
		// Both values are needed and end must not precede begin: starttime=100&endtime=200 gives
		// {100, 200}; a URL with only starttime gives null.
		return begin >= 0 && end >= begin ? new long[]{begin, end} : null;
	}

	private static long[] urlTimesOf(Camera camera) {
		return camera instanceof RTSPCamera ? urlTimes(((RTSPCamera) camera).getRtspURL()) : null;
	}

	/** Result code of a failed play as the screens read it (RTSP: 7 for a wrong password). */
	static int resultCode(Camera camera, String description) {
		int code;
		try {
			// A description that is not a number becomes -1.
			code = Integer.parseInt(description);
		} catch (NumberFormatException e) {
			code = -1;
		}
		if (camera instanceof RTSPCamera && code == 3) {
			return 7;
		}
		return code;
	}

	/** One window's player: the engine playing on the cell's surface, and its zoom state. */
	private class Player implements IPlayListener {
		/**
		 * Rewritten by removeCellWindow when the window's key shifts, so callbacks report the
		 * current index.
		 */
		int index;
		final PlayManager engine;
		/**
		 * Set at construction, by onSurfaceCreated and cleared on destroy; the sink reads it on
		 * every frame.
		 */
		SurfaceView surface;
		boolean brother;
		float scale = 1f;
		float translateX;
		float translateY;
		/**
		 * Last play time from the engine, or the current second for live streams; reset to 0 by
		 * stop.
		 */
		long time;
		int policy;

		Player(int index) {
			this.index = index;
			// The view's identity hash and the window index keep the engine names of different
			// window sets apart.
			this.engine = new PlayManager("uc-" + Integer.toHexString(System.identityHashCode(PlayWindow.this)) + "-" + index, this);
			if (index >= 0 && index < mCells.size()) {
				surface = mCells.get(index).getSurfaceView();
			}
			engine.setSurface(new PlayManager.SurfaceSink() {
				private SurfaceView locked;

				@Override
				public Canvas lockCanvas() {
					// The field is read once, so the checks and the lock use the same view.
					SurfaceView view = surface;
					if (view == null || view.getHolder().getSurface() == null || !view.getHolder().getSurface().isValid()) {
						// No view or no valid surface gives no canvas.
						return null;
					}
					// Remembered so the canvas is posted to the view it was locked on, even if
					// surface changes meanwhile.
					locked = view;
					return view.getHolder().lockCanvas();
				}

				@Override
				public void unlockCanvasAndPost(Canvas canvas) {
					SurfaceView view = locked;
					// Cleared first, so an unlock without a matching lock posts nothing.
					locked = null;
					if (view != null) {
						view.getHolder().unlockCanvasAndPost(canvas);
					}
				}
			});
		}

		private Camera camera() {
			// Same choice of camera as play makes.
			return brother ? mBrothers.get(index) : mCameras.get(index);
		}

		@Override
		public void onPlayBegan(String from) {
			if (index >= 0 && index < mCells.size()) {
				// Stream speed reporting is turned on and the cell shows the video.
				mCells.get(index).setSendStreamSpeedFlag(true);
				mCells.get(index).playVideo();
			}
			if (mPlayerListener != null) {
				mPlayerListener.onStreamPlayed(index);
			}
		}

		@Override
		public void onPlayerResult(String from, String description, int errCode) {
			int code = resultCode(camera(), description);
			// For RTSP, code 4 is not a failure and goes unreported.
			if (camera() instanceof RTSPCamera && code == 4) {
				// the RTSP "play ready" state: the stream plays, onPlayBegan follows
				return;
			}
			if (index >= 0 && index < mCells.size()) {
				// Speed reporting stops; the listener gets the converted code with 0 as the last
				// argument.
				mCells.get(index).setSendStreamSpeedFlag(false);
			}
			if (mPlayerListener != null) {
				mPlayerListener.onPlayerResult(index, code, 0);
			}
		}

		@Override
		public void onPlayerTime(String from, long utime) {
			time = utime;
			if (mPlayerListener != null) {
				mPlayerListener.onPlayerTime(index, new Time(utime));
			}
		}

		@Override
		public void onPlayerTimeAndStamp(String from, long utime, long timeStamp) {
			// The timestamp is dropped; only the time is reported.
			onPlayerTime(from, utime);
		}

		@Override
		public void onFileTime(String from, long begin, long end) {
			// A file's begin time becomes the window's current time.
			time = begin;
			if (mPlayerListener != null) {
				mPlayerListener.onFileTime(index, new Time(begin), new Time(end));
			}
		}

		@Override
		public void onPlayFinished(String from) {
			if (mPlayerListener != null) {
				mPlayerListener.onPlayFinished(index);
			}
		}

		@Override
		public void onBadFile(String from) {
			if (mPlayerListener != null) {
				mPlayerListener.onBadFile(index);
			}
		}

		@Override
		public void onFrameLost(String from) {
			if (mPlayerListener != null) {
				mPlayerListener.onFrameLost(index);
			}
		}

		@Override
		public void onNetworkDisconnected(String from) {
			if (mPlayerListener != null) {
				mPlayerListener.onNetworkDisconnected(index);
			}
		}

		@Override
		public void onReceiveData(String from, int size) {
			// Device playback, files and RTSP URLs with a time range keep the engine's times;
			// everything else is live.
			if (!(camera() instanceof DirectPBCamera) && !(camera() instanceof FileCamera) && urlTimesOf(camera()) == null) {
				// a live stream has no play time of its own: it is now
				time = System.currentTimeMillis() / 1000;
			}
			if (index >= 0 && index < mCells.size()) {
				// The cell counts the bytes before the listener hears of them.
				mCells.get(index).refreshReceivingBytes(size);
			}
			if (mPlayerListener != null) {
				mPlayerListener.onReceiveData(index, size);
			}
		}

		@Override
		public void onRecordStop(String from, int fileHandle) {
			if (index >= 0 && index < mCells.size()) {
				mCells.get(index).stopRecordCount();
				mCells.get(index).hideCellWindowRecord();
			}
			if (mPlayerListener != null) {
				// The cell's record bar goes away when the engine stops recording by itself; the
				// listener gets 0 as the second argument.
				mPlayerListener.onRecordStop(index, 0);
			}
		}

		@Override
		public void onResolutionChanged(String from, int newValue, int oldValue) {
			if (mPlayerListener != null) {
				mPlayerListener.onResolutionChanged(index, newValue, oldValue, 25);
			}
		}

		@Override
		public void onIVSInfo(String from, byte[] iVSInfo, long width, long height, long offset) {
		}

		@Override
		public void onStreamCallback(String from, byte[] data, int size) {
		}
	}

	/**
	 * The resources of the cells: the play component's window resources, read from this view's
	 * XML attributes, under the cells' resource names.
	 */
	static class WindowResource extends com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindowResource
			implements IResource {
		WindowResource(Context context, AttributeSet attrs) {
			// The parent class reads the resources from the attributes.
			super(context, attrs);
		}

		private static com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType map(ResourceType type) {
			try {
				// Maps by constant name; a type without a same-named constant in the play
				// component gives null.
				return com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType.valueOf(type.name());
			} catch (IllegalArgumentException e) {
				return null;
			}
		}

		@Override
		public void setControlImage(ResourceType type, View imageView) {
			com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType mapped = map(type);
			if (mapped != null) {
				// Types the play component does not know are ignored.
				setControlImage(mapped, imageView);
			}
		}

		@Override
		public void setControlText(ResourceType type, View textView) {
			if (textView instanceof TextView) {
				// The type is not used; any TextView gets the toolbar text properties.
				setToolbarProperty((TextView) textView);
			}
		}

		@Override
		public int getResourceID(ResourceType type) {
			com.android.dahua.dhplaycomponent.windowcomponent.entity.ResourceType mapped = map(type);
			// 0 for a type the play component does not know.
			return mapped == null ? 0 : getResourceID(mapped);
		}
	}
}
