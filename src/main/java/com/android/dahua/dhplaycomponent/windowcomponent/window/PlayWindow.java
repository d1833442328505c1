/*
 * Hosts a page of video cell windows and lets callers drive playback and layout by window index.
 * Two facades are built over one shared PlayWindowManager: WindowControlApi holds page, split,
 * selection and mode state, and PlayerComponentApi runs playback and forwards its events to the
 * EventManager. Most calls first turn a window index into a position through WindowControlApi,
 * then fetch the matching CellWindow from the PageWindow, then pass the call on to that cell or to
 * the player. The constructors create the resource, policy, event manager, both facades and a
 * one-cell page, in that order, and a global-layout listener re-lays out the page whenever the
 * measured size changes. After uninit the window-control facade is null, so methods that check it
 * return early with defaults, except getPageHandle, which rebuilds it.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.GsonSingle;
import com.android.dahua.dhplaycomponent.windowcomponent.PlayWindowManager;
import com.android.dahua.dhplaycomponent.windowcomponent.PlayerComponentApi;
import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.event.EventManager;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowComponent;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.event.WindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindowListener;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.velvara.log.Logger2;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类是播放窗口类
 */
@SuppressLint("UseSparseArrays")
public class PlayWindow extends AbsoluteLayout implements IWindowComponent {
    /**
     * 窗口事件管理对象
     */
    private EventManager mEventManager;
    /**
     * Playback facade built on mManager; its window listener is mEventManager, so playback
     * callbacks reach the event manager. Methods that need it return -1, false, 0 or do nothing
     * while it is null.
     */
    private PlayerComponentApi mPlayComponent;
    /**
     * 数据管理类
     */
    private PlayWindowManager mManager;
    /**
     * 窗口策略
     */
    private IWindowPolicy mPolicy;
    /**
     * 资源
     */
    private PlayWindowResource mResource;
    /**
     * 页窗口
     */
    private PageWindow mPageWindow;
    /**
     * Window-control facade sharing mManager with the player facade. uninit sets it to null, and
     * getPageHandle recreates it from the same manager on demand.
     */
    private WindowControlApi mWinComponent;
    /**
     * Last measured size seen by the global-layout listener. Measured sizes are never negative, so
     * the starting value of -1 makes the first layout callback always differ and trigger a
     * relayout.
     */
    private int preWindowWidth = -1;
    private int preWindowHeight = -1;
    /**
     * 窗口监听
     */
    private IWindowListener mListener;

    /**
     * Per-index key/value flags used by addFlag and getFlag. An index gets its own inner map on
     * first use, and nothing in this class removes entries.
     */
    Map<Integer, Map<Object, Object>> mFlagStore = new HashMap<Integer, Map<Object, Object>>();

    /**
     * setAttribute must run before initVideoWindow, because initVideoWindow reads mResource to set
     * the background and would hit a null resource otherwise.
     */
    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    /**
     * Same start-up order as the two-argument constructor, with an explicit default style passed
     * to the layout.
     */
    public PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttribute(context, attrs);
        initVideoWindow(context);
    }

    /**
     * Code-only constructor; the resource is built from null attributes, so it gets no XML values.
     */
    public PlayWindow(Context context) {
        super(context, null, 0);
        setAttribute(context, null);
        initVideoWindow(context);
    }

    /**
     * Builds a PageWindow bound to this view. setSplitMode calls it with (current page, param,
     * newSplitMode), so newSplitWindow receives setSplitMode's second argument and newSplitCount
     * receives the split mode.
     */
    private PageWindow createNewPageWindowWithData(int curPageIndex, int newSplitWindow, int newSplitCount) {
        PageWindow pageWindow = new PageWindow(getContext());
        pageWindow.initPageWindow(this, curPageIndex, newSplitWindow, newSplitCount);
        return pageWindow;
    }

    /**
     * The order matters here. The policy and background come first. The event manager must exist
     * before the player facade, which takes it as listener. mWinComponent must exist before
     * setSplitMode, because setSplitMode creates the page only when the control facade is present
     * and then refreshes that page.
     */
    private void initVideoWindow(Context context) {
        mPolicy = new WindowPolicy();
        mPolicy.initWindowPolicy(this);
        // Applies the background configured in mResource to this layout, which is why the resource
        // is created in the constructor first.
        mResource.setPlayWinBackground(this);
        // 事件管理者
        mEventManager = new EventManager(this);

        // 控制管理者
        mManager = new PlayWindowManager();
        // Both facades wrap the same manager, so state written through one, such as cameras added
        // by the player, is seen by the other, such as total cell counts and positions.
        mWinComponent = new WindowControlApi(mManager);
        mPlayComponent = new PlayerComponentApi(mManager);
        // Routes playback events from the player facade into the event manager, which drives the
        // UI reaction.
        mPlayComponent.setWindowListener(mEventManager);

        // 创建分割窗口数为1的窗口
        setSplitMode(1, 1);

        // Relays out the page only when the measured size actually changes. For example, the first
        // callback at 1080x600 differs from -1x-1 and calls forceLayout(1080, 600). A later
        // callback at 1080x600 does nothing, and one at 600x1080 lays out again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (PlayWindow.this != null) {
                    int curWidth = PlayWindow.this.getMeasuredWidth();
                    int curHeight = PlayWindow.this.getMeasuredHeight();

                    // Either dimension changing is enough; both need not change.
                    if ((curWidth != PlayWindow.this.preWindowWidth) || curHeight != PlayWindow.this.preWindowHeight) {
                        PlayWindow.this.forceLayout(PlayWindow.this.getMeasuredWidth()
                                , PlayWindow.this.getMeasuredHeight());
                    }

                    // Saved after the comparison so the next callback compares against this pass's
                    // size.
                    PlayWindow.this.preWindowWidth = curWidth;
                    PlayWindow.this.preWindowHeight = curHeight;
                }
            }

        });
    }

    /**
     * attrs may be null when created from code; the resource then has no values from XML
     * attributes.
     */
    private void setAttribute(Context context, AttributeSet attrs) {
        mResource = new PlayWindowResource(context, attrs);
    }

    private void setPageRelativeParam(PageWindow pageWin, Rect rc) {

    }

    private void setRelativeParam(PageWindow pageWin, Rect rc) {

    }

    /**
     * Serializes the camera to JSON with the shared Gson instance and passes only the string to
     * the player. Unlike addCamera, it binds no native play window and inserts no cell. It returns
     * silently if either facade is null.
     */
    @Override
    public void addBrotherCamera(int winIndex, Camera camera) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }
        String cameraStr = GsonSingle.getGsonInstance().toJson(camera);
        mPlayComponent.addBrotherCamera(winIndex, cameraStr);
    }

    /**
     * Binds a camera to the native play window of the cell at this window's position, then records
     * the camera in window-control state. The position from getPositionByWinIndex must be one the
     * page's cell list holds, since it is used directly as a list index.
     */
    @Override
    public void addCamera(int winIndex, Camera camera) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }

        int postion = mWinComponent.getPositionByWinIndex(winIndex);
        CellWindow win = mPageWindow.getCellWin().get(postion);
        LCOpenSDK_PlayWindow PlayWindow = win.getCellPlayWin().getLCPlayWindow();
        String cameraStr = GsonSingle.getGsonInstance().toJson(camera);

        // The player gets both the cell's native play window and the camera as JSON, so the cell's
        // surface must already exist at this position.
        mPlayComponent.addCamera(winIndex, PlayWindow, cameraStr);
        // Updates window-control bookkeeping after the player has the camera, so the total cell
        // number below includes this camera.
        insertCellWindow(winIndex);
        // Grows the page when the manager tracks more cells than the page has views. For example,
        // with 4 cell windows and a total of 5, one more cell window is inserted; with a total of
        // 4, nothing changes.
        if (mManager.getTotalCellNumber() > mPageWindow.getCellWindowNumber()) {
            mPageWindow.insertCellWindow4Page();
        }
    }

    /**
     * Always returns true. A repeated key under the same index overwrites the earlier value.
     */
    @Override
    public boolean addFlag(int index, Object key, Object value) {
        if (mFlagStore.containsKey(index)) {
            mFlagStore.get(index).put(key, value);
        } else {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put(key, value);
            mFlagStore.put(index, map);
        }
        return true;
    }

    /**
     * Clears the stored toolbar text in window-control state, then redraws that cell's bar so the
     * empty text shows. The toolbar must be a CellWindowBar for the cast to succeed.
     */
    @Override
    public void cleanToolbarText(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setToolbarText(windowIndex, "");
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow != null) {
            RelativeLayout cellSummary = cellWindow.getToolBar();
            CellWindowBar cellWindowBar = (CellWindowBar) cellSummary;
            cellWindowBar.refreshToolbar();
        }
    }

    /**
     * Clears cameras in the player first, then resets the page's cell windows; it returns silently
     * if either facade is null.
     */
    @Override
    public void clearCameras() {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }
        mPlayComponent.clearCameras();
        clearCellWindow();
    }

    /**
     * Acts on the page directly, so the page must already exist; it does not touch player or
     * window-control state.
     */
    @Override
    public void clearCellWindow() {
        mPageWindow.clearCellWindow();
    }

    @Override
    public void closeAllAudio() {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.closeAllAudio();
    }

    /**
     * Turns off electronic zoom mode in window-control state for this window.
     */
    @Override
    public void disableEZoom(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setEPTZMode(windowIndex, false);
    }

    /**
     * Pass-through to the player; it does nothing when there is no player.
     */
    @Override
    public void disableFishEye(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.disableFishEye(windowIndex);
    }

    @Override
    public void disablePTZ(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setPTZMode(windowIndex, false);
    }

    @Override
    public void disableSitPostion(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setEnableSitPostion(windowIndex, false);
    }

    /**
     * Forwards a fisheye translation delta to the player for this window.
     */
    @Override
    public void doingFishEye(int windowIndex, float xTrans, float yTrans) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.doingFishEye(windowIndex, xTrans, yTrans);
    }

    @Override
    public void enableEZoom(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setEPTZMode(windowIndex, true);
    }

    /**
     * Returns false without calling the player when it is null; otherwise it returns the player's
     * result.
     */
    @Override
    public boolean enableFishEye(int windowIndex) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.enableFishEye(windowIndex);
    }

    /**
     * Electronic zoom is switched off before PTZ mode is set, so the two modes are never left on
     * together by this call. disableEZoom does its own null check on the control facade.
     */
    @Override
    public void enablePTZ(int windowIndex) {
        disableEZoom(windowIndex);
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setPTZMode(windowIndex, true);
    }

    @Override
    public void enableSitPostion(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setEnableSitPostion(windowIndex, true);
    }

    /**
     * Returns false when there is no player; otherwise it returns the player's result.
     */
    @Override
    public boolean endFisEye(int windowIndex) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.endFisEye(windowIndex);
    }

    /**
     * The fisheye methods from here on pass straight to the player. When it is null they return
     * false and leave any int[][] output arrays untouched, so callers should check the return
     * value before reading them.
     */
    @Override
    public boolean fishEyeCheckPointPosition(int windowIndex, int x, int y, int isCheck) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeCheckPointPosition(windowIndex, x, y, isCheck);
    }

    @Override
    public boolean fishEyeDragPic(int windowIndex, int style, int startX, int startY, int endX, int[][] outResult) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeDragPic(windowIndex, style, startX, startY, endX, outResult);
    }

    @Override
    public boolean fishEyeExtend(int windowIndex, int fixedFactor, int startX, int startY, int[][] outResult) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeExtend(windowIndex, fixedFactor, startX, startY, outResult);
    }

    @Override
    public boolean fishEyeGetOptInfo(int windowIndex, int x, int y, int z, int scale, int[][] optinfo, int[][] outResult) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeGetOptInfo(windowIndex, x, y, z, scale, optinfo, outResult);
    }

    @Override
    public boolean fishEyeMove(int windowIndex, int fixedFactor, int startX, int startY, int[][] outResult) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeMove(windowIndex, fixedFactor, startX, startY, outResult);
    }

    @Override
    public boolean fishEyeRotate(int windowIndex, int startX, int startY, int[][] outResult) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeRotate(windowIndex, startX, startY, outResult);
    }

    @Override
    public boolean fishEyeSetOptInfo(int windowIndex, int x, int y) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.fishEyeSetOptInfo(windowIndex, x, y);
    }

    /**
     * Overload taking an explicit size, called from the layout listener; it hands the size to the
     * page, which must exist.
     */
    public void forceLayout(int width, int height) {
        mPageWindow.forceLayout(width, height);
    }

    /**
     * Returns 0 when there is no player, which cannot be told apart from a real time of 0.
     */
    @Override
    public long getCurTime(int windowIndex) {
        if (mPlayComponent == null) {
            return 0;
        }
        return mPlayComponent.getCurTime(windowIndex);
    }

    /**
     * Returns -1 as a "no page" value when the control facade is gone.
     */
    @Override
    public int getCurrentPage() {
        if (mWinComponent == null) {
            return -1;
        }
        return mWinComponent.getCurrentPageIndex();
    }

    /**
     * Exposes the resource built from this view's attributes, for cells and bars that read styling
     * from it.
     */
    public IResource getCustomResource() {
        return mResource;
    }

    /**
     * Null when the index maps to no cell; otherwise it casts to CellWindow and returns its custom
     * view.
     */
    public CustomBaseView getCustomView(int winIndex) {
        return getWindow(winIndex) != null ? ((CellWindow)getWindow(winIndex)).getCustomView() : null;
    }

    /**
     * The event manager also serves as the message handle that other window classes use to post
     * events.
     */
    protected IMessage getEventHandle() {
        return mEventManager;
    }

    /**
     * Null both for an unknown index and for a missing key, and also when null was the stored
     * value, so the three cases look the same to callers.
     */
    @Override
    public Object getFlag(int index, Object key) {
        return mFlagStore.containsKey(index) ? mFlagStore.get(index).get(key) : null;
    }

    public IWindowListener getListener() {
        return mListener;
    }

    /**
     * A maximized cell fills the page, so the count is 1. Otherwise it is the split number.
     * Without a control facade it falls back to getSplitNumber, which is then 0.
     */
    @Override
    public int getPageCellNumber() {
        if (mWinComponent == null) {
            return getSplitNumber();
        } else {
            if (mWinComponent.isMaxingCell()) {
                return 1;
            } else {
                return getSplitNumber();
            }
        }
    }

    /**
     * Returns 0 pages when the control facade is null.
     */
    @Override
    public int getPageCount() {
        if (mWinComponent == null) {
            return 0;
        }
        return mWinComponent.getTotalPageNumber();
    }

    /**
     * Lazily rebuilds the control facade from the same manager, for example after uninit. Callers
     * such as play and pause check mWinComponent first, so they never reach this rebuild while it
     * is null.
     */
    public WindowControlApi getPageHandle() {
        if (mWinComponent == null) {
            mWinComponent = new WindowControlApi(mManager);
        }
        return mWinComponent;
    }

    public PageWindow getPageWin() {
        return mPageWindow;
    }

    /**
     * The player fills the one-element-style out arrays; they are left untouched and false is
     * returned when there is no player.
     */
    public boolean getPlayAndLoginHandle(int windowIndex, long[] playHandle, long[] loginHandle) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.getPlayAndLoginHandle(windowIndex, playHandle, loginHandle);
    }

    /**
     * Returns 0.0f when there is no player.
     */
    @Override
    public float getPlaySpeed(int windowIndex) {
        if (mPlayComponent == null) {
            return 0.0f;
        }
        return mPlayComponent.getPlaySpeed(windowIndex);
    }

    public PlayerComponentApi getPlayerComponent() {
        return mPlayComponent;
    }

    /**
     * Returns -1 as "no status" when there is no player.
     */
    @Override
    public int getPlayerStatus(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.getPlayerStatus(windowIndex);
    }

    public IWindowPolicy getPolicy() {
        return mPolicy;
    }

    /**
     * Returns 1.0f, meaning no zoom, when there is no player.
     */
    @Override
    public float getScale(int windowIndex) {
        if (mPlayComponent == null) {
            return 1.0f;
        }
        return mPlayComponent.getScale(windowIndex);
    }

    /**
     * Reads the selection from the page with no null check, so the page must exist.
     */
    @Override
    public int getSelectedWindowIndex() {
        return mPageWindow.getSelectedWindowIndex();
    }

    @Override
    public int getSplitNumber() {
        if (mWinComponent == null) {
            return 0;
        }
        return mWinComponent.getSplitNumber();
    }

    /**
     * Returns 0 offset when there is no player, matching an untranslated view.
     */
    @Override
    public float getTranslateX(int windowIndex) {
        if (mPlayComponent == null) {
            return 0.0f;
        }
        return mPlayComponent.getTranslateX(windowIndex);
    }

    @Override
    public float getTranslateY(int windowIndex) {
        if (mPlayComponent == null) {
            return 0.0f;
        }
        return mPlayComponent.getTranslateY(windowIndex);
    }

    /**
     * Returns mode 0 when the control facade is null.
     */
    @Override
    public int getUIControlMode(int windowIndex) {
        if (mWinComponent == null) {
            return 0;
        }
        return mWinComponent.getUIControlMode(windowIndex);
    }

    /**
     * Maps a page position to a window index; it returns -1 without a control facade.
     */
    @Override
    public int getWinIndex(int postion) {
        if (mWinComponent == null) {
            return -1;
        }
        return mWinComponent.getWinIndexByPostion(postion);
    }

    /**
     * Inverse of getWinIndex; it returns -1 without a control facade.
     */
    @Override
    public int getWinPosition(int winIndex) {
        if (mWinComponent == null) {
            return -1;
        }
        return mWinComponent.getPositionByWinIndex(winIndex);
    }

    /**
     * The central lookup used by most cell-level methods: window index to position through window
     * control, then position to cell through the page. It returns null when the control facade is
     * null.
     */
    @Override
    public IWindow getWindow(int windowIndex) {
        if (mWinComponent == null) {
            return null;
        }
        int positon = mWinComponent.getPositionByWinIndex(windowIndex);
        return mPageWindow.getWindowByPosition(positon);
    }

    /**
     * Looks the cell up twice: once to test for null and once to act.
     */
    public void hideCutomView(int winIndex) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).hideCutomView();
        }
    }

    /**
     * Hides the cell's render surface; stop and stopAsync use it before stopping playback.
     */
    @Override
    public void hidePlayRander(int winIndex) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).hidePlayRander();
        }
    }

    /**
     * Only the first two arguments are used, as split mode and its companion value; param2 is
     * ignored.
     */
    @Override
    public void init(int param0, int param1, int param2) {
        setSplitMode(param0, param1);
    }

    /**
     * Only records the camera in window-control state and creates no view; addCamera grows the
     * page separately.
     */
    @Override
    public void insertCellWindow(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.addCamera(windowIndex);
    }

    /**
     * Returns false when there is no player.
     */
    public boolean isCameraExist(int windowIndex) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.isCameraExist(windowIndex);
    }

    /**
     * Returns false when there is no player; otherwise the player checks the handle for this
     * window and camera id.
     */
    public boolean isOptHandleOK(int windowIndex, String camreaUUID) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.isOptHandleOK(windowIndex, camreaUUID);
    }

    @Override
    public boolean isRecording(int windowIndex) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.isRecording(windowIndex);
    }

    @Override
    public boolean isStreamPlayed(int windowIndex) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.isStreamPlayed(windowIndex);
    }

    @Override
    public boolean isWindowMaximized() {
        if (mWinComponent == null) {
            return false;
        }
        return mWinComponent.isMaxingCell();
    }

    /**
     * Lays out every cell at this view's current measured size, which is 0x0 before the first
     * measure pass.
     */
    public void layoutAllCell() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mPageWindow.layoutAllCell(width, height);
    }

    /**
     * Same size source as layoutAllCell, but only the cell border view is laid out.
     */
    public void layoutCellBorderWindow() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mPageWindow.layoutCellBorderWindow(width, height);
    }

    public void maxCellWin(CellWindow cellWin) {
        mPageWindow.maxCellWin(cellWin);
    }

    /**
     * The same event-manager call serves both maximize and restore. This guard lets it run only
     * when no cell is maximized, and resumeWindow uses the opposite guard. With no control facade
     * the guard passes, but getWindow returns null, so the method still returns.
     */
    @Override
    public void maximizeWindow(int windowIndex) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (mWinComponent != null && mWinComponent.isMaxingCell()) {// 窗口已处于最大化不响应最大化
            return;
        }

        if (cellWindow == null) {
            return;
        }
        mEventManager.doMaxResumeCellWin(cellWindow);
    }

    /**
     * Shows the direction image for a PTZ move on that window's cell; an unknown index is ignored.
     */
    @Override
    public void notifyPTZEvent(int windowIndex, Direction direction) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null) {
            return;
        }
        cellWindow.showDictionPic(direction);
    }

    public void notifyPageChange(int curPageIndex) {
        mPageWindow.notifyPageChange(curPageIndex);
    }

    /**
     * Passes the clicked cell together with the page's currently selected index, so the page can
     * move the selection from the old cell to the new one.
     */
    @Override
    public void onWindowUserClick(int windowIndex) {
        if (mPageWindow == null) {
            return;
        }

        int postition = mPageWindow.getSelectedWindowIndex();
        CellWindow windowLast = (CellWindow) getWindow(windowIndex);
        if (windowLast != null) {
            mPageWindow.onWindowUserClick(windowLast, postition, true);
        }
    }

    /**
     * The playing flag is cleared before the player pauses, so window-control state already shows
     * "not playing" while the pause runs.
     */
    @Override
    public void pause(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }
        getPageHandle().setPlayingFlag(windowIndex, false);
        mPlayComponent.pause(windowIndex);
    }

    /**
     * Same order as pause, with the player's asynchronous pause.
     */
    @Override
    public void pauseAsync(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }

        getPageHandle().setPlayingFlag(windowIndex, false);
        mPlayComponent.pauseAsync(windowIndex);
    }

    /**
     * Pauses all windows of the current page through the player; the playing flags here are not
     * updated.
     */
    @Override
    public void pauseCurPageAsync() {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.pauseCurPageAsync();
    }

    /**
     * Marks the window as playing and shows its render surface before starting, so frames have a
     * visible target. It returns -1 when either facade is missing.
     */
    @Override
    public int play(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        if (mWinComponent == null) {
            return -1;
        }

        getPageHandle().setPlayingFlag(windowIndex, true);
        showPlayRander(windowIndex);
        return mPlayComponent.play(windowIndex);
    }

    /**
     * Same steps as play, but the player call returns nothing and runs asynchronously.
     */
    @Override
    public void playAsync(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }

        getPageHandle().setPlayingFlag(windowIndex, true);
        showPlayRander(windowIndex);
        mPlayComponent.playAsync(windowIndex);
    }

    /**
     * Returns -1 when there is no player.
     */
    @Override
    public int playAudio(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.playAudio(windowIndex);
    }

    @Override
    public void playContinuousFrame(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.playContinuousFrame(windowIndex);
    }

    @Override
    public void playCurPageAsync() {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.playCurPageAsync();
    }

    @Override
    public void playNextFrame(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.playNextFrame(windowIndex);
    }

    /**
     * Releases the cell's custom view when the window index maps to a cell.
     */
    public void releaseCutomView(int winIndex) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).releaseCutomView();
        }
    }

    /**
     * Removes the camera from the player first, then resets the cell view and window-control state
     * through removeCellWindow.
     */
    @Override
    public void removeCamera(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }

        mPlayComponent.removeCamera(windowIndex);
        removeCellWindow(windowIndex);
    }

    /**
     * Returns the cell to its default view and refreshes it before dropping the camera from window
     * control, while the index still maps to this cell.
     */
    @Override
    public void removeCellWindow(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }

        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow != null) {
            cellWindow.showDefaultView();
            cellWindow.refreshCellWindow();
        }

        mWinComponent.removeCamera(windowIndex);
    }

    /**
     * Unlike play, the render surface is shown after the player's resume returns. The player's
     * result is passed back unchanged.
     */
    @Override
    public int resume(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        if (mWinComponent == null) {
            return -1;
        }

        getPageHandle().setPlayingFlag(windowIndex, true);
        int result = mPlayComponent.resume(windowIndex);
        showPlayRander(windowIndex);
        return result;
    }

    /**
     * Same order as resume: flag, then asynchronous resume, then show the render surface.
     */
    @Override
    public void resumeAsync(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }

        if (mWinComponent == null) {
            return;
        }

        getPageHandle().setPlayingFlag(windowIndex, true);
        mPlayComponent.resumeAsync(windowIndex);
        showPlayRander(windowIndex);
    }

    /**
     * Restores a maximized cell on the page; this is the cell-level half of resumeWindow.
     */
    public void resumeCellWin(CellWindow cellWin) {
        mPageWindow.resumeCellWin(cellWin);
    }

    @Override
    public void resumeCurPageAsync() {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.resumeCurPageAsync();
    }

    /**
     * Restores only when a cell is maximized. With no control facade the guard passes, but
     * getWindow returns null, so nothing happens.
     */
    @Override
    public void resumeWindow(int windowIndex) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (mWinComponent != null && !mWinComponent.isMaxingCell()) {// 窗口未处于最大化不响应还原
            return;
        }

        if (cellWindow == null) {
            return;
        }
        mEventManager.doMaxResumeCellWin(cellWindow);
    }

    /**
     * Forwards a zoom request for this window to the player; it does nothing without a player.
     */
    @Override
    public void scale(int windowIndex, int centerX) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.scale(windowIndex, centerX);
    }

    /**
     * Time is converted to seconds before the player sees it, so time must not be null. It returns
     * -1 when there is no player.
     */
    @Override
    public int seek(int windowIndex, Time time) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.seek(windowIndex, time.toSeconds());
    }

    /**
     * Asynchronous seek with the same conversion of time to seconds.
     */
    @Override
    public void seekAsync(int windowIndex, Time time) {
        if (mPlayComponent == null) {
            return;
        }

        mPlayComponent.seekAsync(windowIndex, time.toSeconds());
    }

    public void setAllCellTollbarVisible(int visible) {
        mPageWindow.setAllCellTollbarVisible(visible);
    }

    /**
     * Enables or disables moving cells in window-control state.
     */
    public void setCellMoveFlag(boolean moveFlag) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setMoveMode(moveFlag);
    }

    /**
     * Selects the cell with false as the flag, while the index-based overload below passes true.
     */
    public void setCellSelected(CellWindow cellWin) {
        mPageWindow.setCellSelected(cellWin, false);
    }

    /**
     * Returns false when the index maps to no cell, and true after the page selects it.
     */
    @Override
    public boolean setCellSelected(int windowIndex) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null) {
            return false;
        }
        mPageWindow.setCellSelected(cellWindow, true);
        return true;
    }

    public void setCellWindowBorderColor(int color) {
        mPageWindow.setCellWindowBorderColor(color);
    }

    @Override
    public void setCloseUserFunction(boolean userFuction) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setCloseUserFunction(userFuction);
    }

    /**
     * The cell is looked up by index but not null-checked here; the page receives whatever
     * getWindow returns.
     */
    @Override
    public void setCoordinateData(int windowIndex, WinCoordinateInfo coordinateInfo) {
        CellWindow cellWin = (CellWindow) getWindow(windowIndex);
        mPageWindow.setCoordinateData(cellWin, coordinateInfo);
    }

    /**
     * The custom view layout is reset even when the index maps to no cell, as long as the page
     * exists.
     */
    public void setCustomView(int winIndex, final CustomBaseView customView, int... style) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).setCustomView(customView, style);
        }

        if (mPageWindow != null) {
            mPageWindow.resetCustomViewLayout();
        }
    }

    @Override
    public void setDecodeEngine(int windowIndex, int mode) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setDecodeEngine(windowIndex, mode);
    }

    /**
     * Passes the key to the player for this window; it does nothing without a player.
     */
    @Override
    public void setEncryptKey(int windowIndex, String key) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setEncryptKey(windowIndex, key);
    }

    /**
     * Stores freeze mode in window-control state; it does nothing without a control facade.
     */
    @Override
    public void setFreezeMode(boolean freezeMode) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setFreezeMode(freezeMode);
    }

    @Override
    public void setIdentity(int id) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setIdentity(id);
    }

    @Override
    public void setLongClickEnable(boolean enable) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setLongClickEnable(enable);
    }

    @Override
    public void setNetworkParameter(int parameter) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setNetworkParameter(parameter);
    }

    /**
     * Walks cell, play cell and native window, returning at the first null, before setting the
     * native log level.
     */
    public void setPlaySDKLog(int windowIndex, int logLevel) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null || cellWindow.getCellPlayWin() == null
                || cellWindow.getCellPlayWin().getLCPlayWindow() == null) {
            return;
        }
        cellWindow.getCellPlayWin().getLCPlayWindow().setPlaySDKLog(logLevel);
    }

    @Override
    public void setPlaySpeed(int windowIndex, float speed) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setPlaySpeed(windowIndex, speed);
    }

    /**
     * Returns -1 when there is no player; otherwise it returns the player's value.
     */
    @Override
    public long setRealPlayPolicy(int windowIndex, int protocalType, int videoType, int audioType) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.setRealPlayPolicy(windowIndex, protocalType, videoType, audioType);
    }

    @Override
    public void setSEnhanceMode(int windowIndex, int mode) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.setSEnhanceMode(windowIndex, mode);
    }

    /**
     * Window control can veto the change before anything moves. The page is then resized, or
     * created on the first call, as when initVideoWindow calls setSplitMode(1, 1) with no page
     * yet. Window control is then told the change is done, and every cell is refreshed. If the
     * after-hook fails, the page has already been reset but false is returned and no refresh
     * happens.
     */
    @Override
    public boolean setSplitMode(int newSplitMode, int param) {
        // 通知上层将要设置为几分屏模式
        if (mWinComponent != null && !mWinComponent.onPreSetSpllitWindow(newSplitMode, param)) {
            // Logged under the "apptest" tag; the page is unchanged on this path.
            Logger2.debug("apptest", "onPreSetSpllitWindow fail");
            // 通知上层模式改变失败
            return false;
        }

        if (mWinComponent != null) {
            if (mPageWindow != null) {
                // An existing page is reused and reset with the current page index rather than
                // replaced.
                mPageWindow.resetSplitMode(param, mWinComponent.getCurrentPageIndex(), newSplitMode);
            } else {
                mPageWindow = createNewPageWindowWithData(mWinComponent.getCurrentPageIndex(), param, newSplitMode);
            }
        }

        // 通知上层分屏模式已设置
        if (mWinComponent != null && !mWinComponent.onAfterSetSpllitWindow(param)) {
            // Reached after the page has already been reset, so a false result here does not undo
            // the new split.
            Logger2.debug("apptest", "onAfterSetSpllitWindow fail");
            // 通知上层模式改变失败
            return false;
        }

        // Runs only when both hooks passed, and needs a page, created either earlier or in the
        // block above.
        mPageWindow.refreshAllCellWindow();
        return true;
    }

    @Override
    public void setToolbarExInfo(int windowIndex, String infoEx) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null) {
            return;
        }
        cellWindow.setToolbarExInfo(infoEx);
    }

    /**
     * Stores the new height in the resource, then refreshes every cell so the bars pick it up.
     */
    public void setToolbarHeight(int height) {
        mResource.setToolbarHeight(height);
        mPageWindow.refreshAllCellWindow();
    }

    @Override
    public void setToolbarImage(String path, int align) {
        // Only updates the resource; no cell is refreshed here.
        mResource.setToolbarImage(path, align);
    }

    @Override
    public void setToolbarImageVisible(int windowIndex, int imageAlign, int visible) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null) {
            return;
        }
        cellWindow.setToolbarImageVisible(imageAlign, visible);
    }

    @Override
    public void setToolbarText(int windowIndex, String text) {
        if (mWinComponent == null) {
            return;
        }
        // Text is stored in window-control state first, so refreshToolbar reads the new value when
        // it redraws.
        mWinComponent.setToolbarText(windowIndex, text);
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow != null) {
            RelativeLayout cellSummary = cellWindow.getToolBar();
            CellWindowBar cellWindowBar = (CellWindowBar) cellSummary;
            cellWindowBar.refreshToolbar();
        }
    }

    /**
     * Sets toolbar visibility directly with a View visibility value; a missing cell or toolbar is
     * ignored.
     */
    public void setToolbarVisible(int winIndex, int state) {
        CellWindow cell = (CellWindow) getWindow(winIndex);
        if (cell != null) {
            RelativeLayout toolBar = cell.getToolBar();
            if (toolBar != null) {
                toolBar.setVisibility(state);
            }
        }
    }

    @Override
    public void setUIControlMode(int windowIndex, int mode) {
        if (mWinComponent == null) {
            return;
        }
        mWinComponent.setUIControlMode(windowIndex, mode);
    }

    /**
     * Shows a bitmap in the cell; an unknown index is ignored.
     */
    public void setWindowImage(int winIndex, Bitmap img) {
        CellWindow cell = (CellWindow) getWindow(winIndex);
        if (cell != null) {
            cell.setWindowImage(img);
        }
    }

    @Override
    public void setWindowListener(IWindowListener listener) {
        // Stored only; other window classes read it through getListener.
        mListener = listener;
    }

    /**
     * A null policy falls back to the default WindowPolicy. The event manager must refresh
     * afterwards, or its move handling keeps using the old policy.
     */
    public void setWindowPolicy(IWindowPolicy policy) {
        mPolicy = policy == null ? new WindowPolicy() : policy;
        mPolicy.initWindowPolicy(this);
        mEventManager.refreshMovePolicy();
    }

    /**
     * Passes the cell to the page to set its relative placement; the page must exist.
     */
    protected void setWindowRelative(CellWindow cellWindow) {
        mPageWindow.setWindowRelative(cellWindow);
    }

    @Override
    public void setWindowSwapInMoving(boolean floatMode) {
        // Ignored when no policy is set; otherwise the swap-while-moving mode is stored on the
        // policy.
        if (mPolicy != null) mPolicy.setWindowSwapInMoving(floatMode);
    }

    public void showCustomView(int winIndex) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).showCustomView();
        }
    }

    /**
     * Shows the render surface for the cell; play, playAsync, resume and resumeAsync call it.
     */
    @Override
    public void showPlayRander(int winIndex) {
        if (getWindow(winIndex) != null) {
            ((CellWindow)getWindow(winIndex)).showPlayRander();
        }
    }

    /**
     * Sets the image on the cell and refreshes it so the new image appears right away.
     */
    @Override
    public void showToolbarImage(int windowIndex, int imageIndex, String path) {
        CellWindow cellWindow =  (CellWindow)getWindow(windowIndex);
        if (cellWindow != null) {
            cellWindow.setToolbarImage(imageIndex, path);
            cellWindow.refreshCellWindow();
        }
    }

    /**
     * Returns -1 when there is no player; otherwise it returns the player's result.
     */
    @Override
    public int snapShot(int windowIndex, String path) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.snapShot(windowIndex, path);
    }

    @Override
    public boolean startFishEye(int windowIndex, float x, float y) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.startFishEye(windowIndex, x, y);
    }

    /**
     * Returns -1 when there is no player; otherwise it returns the player's result.
     */
    @Override
    public int startRecord(int windowIndex, String fileName, int mediaType) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.startRecord(windowIndex, fileName, mediaType);
    }

    @Override
    public boolean startToolbarBtnFlash(int windowIndex, int align, FlashMode blink) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        // Returns false for an unknown window; otherwise it returns the bar's startShining result.
        return cellWindow == null ? false : ((CellWindowBar) cellWindow.getToolBar()).startShining(align, blink);
    }

    /**
     * Clears the playing flag and hides the render surface before stopping, so the cell stops
     * showing video as soon as it is stopped.
     */
    @Override
    public int stop(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        if (mWinComponent == null) {
            return -1;
        }
        getPageHandle().setPlayingFlag(windowIndex, false);
        hidePlayRander(windowIndex);
        return mPlayComponent.stop(windowIndex);
    }

    /**
     * Same order as stop, with the player's asynchronous stop; the two debug logs follow the call.
     */
    @Override
    public void stopAsync(int windowIndex) {
        if (mPlayComponent == null) {
            return;
        }
        if (mWinComponent == null) {
            return;
        }

        getPageHandle().setPlayingFlag(windowIndex, false);
        hidePlayRander(windowIndex);
        mPlayComponent.stopAsync(windowIndex);
        Logger2.debug("apptest", "VideoWindow stopAsync destroy");
        Logger2.debug("apptest", "VideoWindow stopAsync destroy success");
    }

    @Override
    public int stopAudio(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.stopAudio(windowIndex);
    }

    @Override
    public void stopCurPageAsync() {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.stopCurPageAsync();
    }

    @Override
    public int stopRecord(int windowIndex) {
        if (mPlayComponent == null) {
            return -1;
        }
        return mPlayComponent.stopRecord(windowIndex);
    }

    /**
     * Returns false when the cell or its toolbar is missing; otherwise it returns the bar's
     * stopShining result.
     */
    @Override
    public boolean stopToolbarBtnFlash(int windowIndex, int align, FlashMode blink) {
        CellWindow cellWindow = (CellWindow) getWindow(windowIndex);
        if (cellWindow == null || cellWindow.getToolBar() == null) {
            return false;
        }
        return ((CellWindowBar) cellWindow.getToolBar()).stopShining(align, blink);
    }

    /**
     * Finds the page that holds the window, switches to it, then selects the window so it is
     * highlighted on the page just shown.
     */
    @Override
    public void switchToPage(int windowIndex) {
        if (mWinComponent == null) {
            return;
        }
        int curPageIndex = mWinComponent.getPageIndexByWinIndex(windowIndex);
        mWinComponent.switchPage(curPageIndex);
        setCellSelected(windowIndex);
    }

    /**
     * Returns false when there is no player; otherwise it returns the player's result.
     */
    @Override
    public boolean switcherPlayer(int windowIndex, boolean videoState, boolean audioState) {
        if (mPlayComponent == null) {
            return false;
        }
        return mPlayComponent.switcherPlayer(windowIndex, videoState, audioState);
    }

    @Override
    public void translate(int windowIndex, float x, float y) {
        if (mPlayComponent == null) {
            return;
        }
        mPlayComponent.translate(windowIndex, x, y);
    }

    /**
     * Only the window-control facade is destroyed and cleared; the player facade and the page
     * stay. After this, methods guarded on mWinComponent return defaults, and getPageHandle would
     * build a new facade.
     */
    public void uninit() {
        if (mWinComponent != null) {
            mWinComponent.destroy();
            mWinComponent = null;
        }
    }
}
