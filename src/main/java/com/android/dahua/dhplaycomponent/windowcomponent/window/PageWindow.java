/*
 * Lays out and manages the grid of cell windows that make up a multi-window video page, inside a
 * FrameLayout owned by a PlayWindow. Cells live in a map keyed by slot index, and each cell also
 * carries a position. Swaps keep the key equal to the position, and the parent's page handle
 * converts between positions and window indexes. Touches go from dispatchTouchEvent to
 * dealSelecedEvent, which focuses the hit cell and posts a delayed click on mClickHandler that
 * fires only after the finger lifts. Layout work is deferred through a second handler whose codes
 * 0, 1 and 2 pick a relayout path, then place the border view over the selected cell.
 * initPageWindow must run first, since almost every method reads mParent and mPosition.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CellWindowPosition;
import com.velvara.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class PageWindow extends FrameLayout {
    private static final String TAG = PageWindow.class.getSimpleName();
    /**
     * The what code of the delayed click message. New downs, large moves, a second pointer and
     * cancelNotifyClick all remove pending messages with this code.
     */
    private static final int clickMSG_ID = 5;
    /**
     * Delay in milliseconds before a pending click is checked. If the finger is still down then,
     * mClickHandler re-posts the click every 100 ms.
     */
    private static final int click_DelayTime = 400;
    private CellWidowBorder mCellWindowBorder;
    private CellWindowPosition mPosition;
    private PlayWindow mParent;
    /**
     * Zero means growth mode: insertCellWindow4Page adds pages, and resetSplitMode rounds the
     * total up to whole pages. A nonzero value fixes mTotalCellNumber to this count.
     */
    private int mMaxCellNumber = 16;
    private int mPageCellNumber;
    private int mPageIndex;
    /**
     * Number of slots created in mCellWindow, across all pages. Many loops use it as the upper
     * bound for keys.
     */
    private int mTotalCellNumber = 16;
    /**
     * Slot key to cell. Keys start equal to each cell's position, and swapWindowPosition and
     * doResetCellPosition keep them equal, so a lookup by key and a lookup by position find the
     * same cell.
     */
    private HashMap<Integer, CellWindow> mCellWindow = new HashMap<Integer, CellWindow>();
    /**
     * False until the first onLayout, which sizes the cells through initAddCellView. Later layouts
     * go to FrameLayout's normal pass.
     */
    private boolean bAddCellView = false;
    private boolean mForcusLayout = false;

    public PageWindow(Context context) {
        super(context, null, 0);
    }

    public PageWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PageWindow(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every ACTION_DOWN. Slots are scanned in key order across all pages, and the first
     * visible cell whose hit rect holds the touch is handled. If it is not the selected cell,
     * selection moves at once. If it is already selected, it keeps focus and a delayed click is
     * scheduled, unless this down came within 300 ms of the previous one. Every other cell loses
     * focus.
     */
    private void dealSelecedEvent(MotionEvent event) {
        long eventTime = event.getEventTime();
        // firstDown is read before mLastDownTime is seeded. Otherwise the first touch would
        // measure 0 ms against itself and count as a quick repeat.
        boolean firstDown = mLastDownTime == 0;
        if (mLastDownTime == 0) {
            mLastDownTime = eventTime;
        }
        // Set to 1 once a cell is handled, so a later cell whose rect also contains the point is
        // not handled again and loses focus instead.
        int tmp = 0;
        // Bound is cells per page times page count. For example, 4 per page and 3 pages scans keys
        // 0 to 11.
        for (int i = 0; i < mParent.getPageHandle().getCellCountPerPage() * mParent.getPageHandle().getTotalPageNumber(); i++) {
            if (!mCellWindow.containsKey(i)) {
                continue;
            }
            if (mCellWindow.get(i) != null) {
                Rect rect = new Rect();
                mCellWindow.get(i).getHitRect(rect);
                // getHitRect gives the child's rect in this view's coordinates, which match the
                // event's getX and getY. The float coordinates are truncated to int.
                if (rect.contains((int) event.getX(), (int) event.getY()) && tmp == 0
                        && mCellWindow.get(Integer.valueOf(i)).getVisibility() == View.VISIBLE) {
                    int selectedIndex = mParent.getPageHandle().getSelectWinIndex();//当前选择播放窗口的索引
                    int selectedPosition = mParent.getPageHandle().getPositionByWinIndex(selectedIndex);//这个索引对应窗口的position
                    mParent.getPageHandle().getWinIndexByPostion(mCellWindow.get(i).getPosition());
                    // Tapping a cell other than the selected one selects it at once, with no
                    // delay. The old window index is passed so the listener sees both ends of the
                    // change.
                    if (mCellWindow.get(Integer.valueOf(i)).getPosition() != selectedPosition) {
                        onWindowUserClick(mCellWindow.get(i), selectedIndex, true);
                        tmp = 1;
                        continue;
                    }

                    if (!mCellWindow.get(i).isShowFocusState()) {
                        mCellWindow.get(i).showFocus();
                    }

                    // A pending click from an earlier tap on the selected cell is dropped before
                    // this tap decides whether to post a new one.
                    if (mClickHandler.hasMessages(clickMSG_ID)) {
                        mClickHandler.removeMessages(clickMSG_ID);
                    }

                    // Example: downs at 1000 ms and 1200 ms give 200 < 300, so the first click was
                    // just removed and none is posted, and a quick double tap yields no click.
                    // mLastDownTime is updated here because the return skips the final assignment.
                    if (!firstDown && eventTime - mLastDownTime < 300) {
                        mLastDownTime = eventTime;
                        return;
                    }

                    // arg1 holds the selected position at down time, and the click handler passes
                    // it to onWindowUserClick as the second argument.
                    Message message = new Message();
                    message.what = clickMSG_ID;
                    message.obj = mCellWindow.get(i);
                    message.arg1 = selectedPosition;
                    mClickHandler.sendMessageDelayed(message, click_DelayTime);
                    tmp = 1;
                    continue;
                }
                mCellWindow.get(i).lostFocusCell();
            }
        }
        // Kept for the 300 ms repeat check on the next down.
        mLastDownTime = eventTime;
    }

    /**
     * Maximizes one cell. Every other slot on every page is hidden, this cell is shown, and its
     * params are set to the parent's full current size (getWidth and getHeight, not the measured
     * size).
     */
    private void doMaxCellWindow(CellWindow cellWindow) {
        int i = mParent.getPageHandle().getCellCountPerPage()
                * mParent.getPageHandle().getTotalPageNumber();
        for (int j = 0; j < i; j++) {
            if (!mCellWindow.containsKey(j)) {
                continue;
            }
            if (mCellWindow.get(j) != null) {
                if (mCellWindow.get(j) != cellWindow) {
                    mCellWindow.get(j).hideCellWindow();
                } else {
                    mCellWindow.get(j).showCellWindow();
                }
            }
        }
        setRelativeParam(cellWindow, new Rect(0, 0, this.mParent.getWidth(), this.mParent.getHeight()));
    }

    /**
     * Cell height comes from the row count of the split. 16 gives 4 rows, 9 and 6 give 3, 4 gives
     * 2, and 1 gives 1, while any other split returns 0. Example: height 900 with split 9 gives
     * 300.
     */
    private int getCellHeight(int totalHeight) {
        int i = mParent.getPageHandle().getSplitNumber();//分割显示的数量 可能是9 16 6
        int j = 0;
        switch (i) {
            case 16:
                j = totalHeight / 4;
                break;

            case 9:
            case 6:
                j = totalHeight / 3;
                break;

            case 4:
                j = totalHeight / 2;
                break;

            case 1:
                j = totalHeight;
                break;

            default:
                j = 0;
                break;

        }
        return j;
    }

    /**
     * Cell width comes from the column count, in the same way as getCellHeight. Example: width
     * 1080 with split 16 gives 270, and split 6 also uses 3 columns, so 1080 gives 360.
     */
    private int getCellWidth(int totalWidth) {
        int i = mParent.getPageHandle().getSplitNumber();
        int j = 0;
        switch (i) {
            case 16:
                j = totalWidth / 4;
                break;

            case 9:
            case 6:
                j = totalWidth / 3;
                break;

            case 4:
                j = totalWidth / 2;
                break;

            case 1:
                j = totalWidth;
                break;

            default:
                j = 0;
                break;

        }
        return j;
    }

    /**
     * A null rect yields zero-sized params.
     */
    private FrameLayout.LayoutParams getRelativeParam(Rect rect) {
        return getRelativeParam(null, rect);
    }

    /**
     * Builds new params sized to the rect, with left and top margins at the rect's corner and the
     * same -250 right and bottom margins that setRelativeParam writes.
     */
    private FrameLayout.LayoutParams getRelativeParam(CellWindow cellWindow, Rect rect) {
        FrameLayout.LayoutParams layoutParams;
        if (rect == null) {
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        } else {
            layoutParams = new FrameLayout.LayoutParams(rect.right - rect.left, rect.bottom - rect.top);
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
            layoutParams.rightMargin = -250;
            layoutParams.bottomMargin = -250;
        }
        return layoutParams;
    }

    /**
     * Gives each cell the rect mPosition computes for its key inside the given bounds. Keys are
     * walked from 0 to size()-1, so a key at or above size() would not be placed. Nothing happens
     * before the page handle exists.
     */
    private void layoutScreenByDefault(int left, int top, int right, int bottom) {
        if (this.mParent.getPageHandle() != null) {
            Rect rect = new Rect(left, top, right, bottom);
            for (int i = 0; i < mCellWindow.size(); i++) {
                if (mCellWindow.containsKey(i)) {
                    if (mCellWindow.get(i) == null) {
                        continue;
                    }
                    setRelativeParam(mCellWindow.get(i), mPosition.getCellWindowRect(i, rect));
                }
            }
            return;
        }
    }

    /**
     * Grid layout unless the parent reports a maximized window. In that case the selected window
     * index is turned into a position, and that position's cell gets the whole area.
     */
    private void needLayout(int width, int height) {
        if (!mParent.isWindowMaximized()) {
            layoutScreenByDefault(0, 0, width, height);
        } else {
            Rect rect = new Rect(0, 0, width, height);
            CellWindow cellWindow = (CellWindow) getWindowByPosition(this.mParent.getPageHandle().getPositionByWinIndex(getSelectedWindowIndex()));
            setRelativeParam(cellWindow, rect);
        }
    }

    /**
     * cellWindow must be non-null, since it is dereferenced first. Existing params are reused so
     * their other fields survive. Example: rect (270,0,540,240) gives leftMargin 270, topMargin 0,
     * width 270 and height 240. The play window, if any, then resizes its open image view to that
     * width and height.
     */
    private void setRelativeParam(CellWindow cellWindow, Rect rect) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cellWindow.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(0, 0);
        }

        layoutParams.leftMargin = rect.left;
        layoutParams.topMargin = rect.top;
        layoutParams.rightMargin = -250;
        layoutParams.bottomMargin = -250;
        layoutParams.width = rect.right - rect.left;
        layoutParams.height = rect.bottom - rect.top;
        cellWindow.setLayoutParams(layoutParams);

        CellPlayWindow ceCellPlayWindow = cellWindow.getCellPlayWin();
        if (ceCellPlayWindow != null) {
            ceCellPlayWindow.restOpenImageView(layoutParams.width, layoutParams.height);
        }

    }

    /**
     * With relayout true and no cell maximized, every cell is laid out as a grid over the parent's
     * current size. The method always returns true.
     */
    private boolean setSplitModeInside(boolean relayout) {
        boolean result = true;
        if ((relayout) && (!this.mParent.getPageHandle().isMaxingCell())) {
            layoutScreenByDefault(0, 0, this.mParent.getWidth(), this.mParent.getHeight());
        }
        return result;
    }

    /**
     * Drops the pending delayed click so it never reaches onWindowUserClick.
     */
    public void cancelNotifyClick() {
        if (this.mClickHandler.hasMessages(clickMSG_ID)) {
            this.mClickHandler.removeMessages(clickMSG_ID);
        }
    }

    /**
     * Clears the page handle's camera data and reinitializes every slot across all pages with its
     * key as index. Positions are then reset to keys over the parent's page cell number times page
     * count, and Event_Remove_All_Camera is reported with empty strings.
     */
    public void clearCellWindow() {
        mParent.getPageHandle().clearCamera();
        int i = getRealPageCellNumber();
        for (int j = 0; j < i; j++) {
            if (!mCellWindow.containsKey(j)) {
                continue;
            }
            if (mCellWindow.get(j) != null)
                mCellWindow.get(j).initCellWindow(
                        mParent.getCustomResource(),
                        mParent.getEventHandle(), mParent.getPolicy(), j);
        }

        doResetCellPosition(0, mParent.getPageCellNumber() * mParent.getPageCount());
        mParent.getEventHandle().onEvent(EventType.Event_Remove_All_Camera, "", "");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only single-pointer gestures are tracked. A second pointer cancels any pending click.
        if (ev.getPointerCount() == 1) {
            // The down point is recorded in raw coordinates for isMoving, and bClickUp goes false
            // so a delayed click waits for the finger to lift.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                this.mDownX = ev.getRawX();
                this.mDownY = ev.getRawY();
                this.bClickUp = false;
                dealSelecedEvent(ev);
            } else if ((ev.getAction() == MotionEvent.ACTION_MOVE) && (isMoving(ev))) {
                // A move past the isMoving threshold turns the gesture into a drag, so the pending
                // click is dropped.
                if (this.mClickHandler.hasMessages(clickMSG_ID)) {
                    this.mClickHandler.removeMessages(clickMSG_ID);
                }
            } else if ((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Up or cancel lets the delayed click fire at its next check.
                this.bClickUp = true;
            }
            // The parent's event handler sees the event after the click bookkeeping. If it
            // consumes the event, children never get it.
            if (this.mParent.getEventHandle().dispatchTouchEvent(ev)) {
                return true;
            }
        } else {
            cancelNotifyClick();
        }
        // super's result is ignored. Returning true keeps the rest of the gesture coming to this
        // view.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Recomputes every cell's params for the given size, then refreshes each cell.
     */
    public void doForceLayout(int width, int height) {
        resetCellLayout(width, height);
        refreshAllCellWindow();
    }

    /**
     * Sets position equal to key for keys in [beginPos, endPos). Missing keys are skipped, and the
     * method always returns true.
     */
    public boolean doResetCellPosition(int beginPos, int endPos) {
        for (int i = beginPos; i < endPos; i++) {
            if (!mCellWindow.containsKey(i)) {
                continue;
            }
            if (mCellWindow.get(i) != null) {
                mCellWindow.get(i).setPosition(i);
            }
        }
        return true;
    }

    /**
     * Lays out now, then posts code 2 with the size packed into an Intent. The handler then
     * repeats needLayout with the same size and places the border after work already queued.
     */
    public void forceLayout(int width, int height) {
        mForcusLayout = true;
        doForceLayout(width, height);
        Message message = new Message();
        message.what = 2;
        message.obj = new Intent().putExtra("width", width).putExtra("height", height);
        this.handler.sendMessage(message);
    }

    /**
     * Linear search for the key holding this exact instance, by reference. It returns -1 when the
     * instance is not among keys 0 to mTotalCellNumber-1.
     */
    public int getAbsolutePostion(CellWindow cellWindow) {
        int i = this.mTotalCellNumber;
        int j = 0;
        while (true) {
            if (j >= i) {
                return -1;
            }
            if (mCellWindow.containsKey(j)) {
                if (mCellWindow.get(j) == cellWindow)
                    return j;
            }
            j++;
        }
    }

    public CellWindowPosition getCellPosition() {
        return this.mPosition;
    }

    /**
     * While a cell is maximized, the full rect is returned. Otherwise the cell's key selects its
     * grid rect, and a cell not in the map passes -1 on unchanged.
     */
    public Rect getCellRect(CellWindow cellWindow, int width, int height) {
        Rect result = new Rect(0, 0, width, height);
        int i = getAbsolutePostion(cellWindow);
        if (!this.mParent.getPageHandle().isMaxingCell()) {
            result = this.mPosition.getCellWindowRect(i, result);
        }
        return result;
    }

    /**
     * Returns the live map, so callers see and affect the same entries.
     */
    protected HashMap<Integer, CellWindow> getCellWin() {
        return this.mCellWindow;
    }

    /**
     * Builds a new map with one GONE cell per slot from 0 to mTotalCellNumber-1, each initialized
     * with its key as index and position. All current children are detached, and each new cell
     * without a parent is added. It runs inside initPageWindow before the border view is added.
     */
    public HashMap<Integer, CellWindow> getCellWindowArray(int pageCellNumber) {
        HashMap<Integer, CellWindow> cellWindows = new HashMap();
        for (int i = 0; ; i++) {
            if (i >= this.mTotalCellNumber) {
                detachAllViewsFromParent();
                for (int j = 0; j < this.mTotalCellNumber; j++) {
                    if ((!cellWindows.containsKey(j)) ||
                            (cellWindows.get(j).getParent() != null))
                        continue;
                    addView(cellWindows.get(Integer.valueOf(j)));
                }
                return cellWindows;
            }
            if (cellWindows.containsKey(i)) {
                continue;
            }
            CellWindow cellWindow = new CellWindow(getContext());
            cellWindow.initCellWindow(this.mParent.getCustomResource(), this.mParent.getEventHandle(), this.mParent.getPolicy(), i);
            cellWindow.setVisibility(View.GONE);
            cellWindow.setPosition(i);
            cellWindows.put(i, cellWindow);
        }
    }

    /**
     * Total slots across pages, not the count per page.
     */
    public int getCellWindowNumber() {
        return this.mTotalCellNumber;
    }

    /**
     * Finds a drop target without swapping: the first visible other cell, in key order, for which
     * the policy reports a swap event with the dragged cell. It returns null when there is none,
     * and trySwapWindow does the swapping counterpart.
     */
    public CellWindow getDesSwapCell(CellWindow cellWindow) {
        int i = this.mParent.getPageHandle().getCellCountPerPage();
        CellWindow targetCell = null;
        HashMap cellWindows = getCellWin();
        int j = 0;
        while (true) {
            if (j >= this.mParent.getPageHandle().getTotalPageNumber() * i) {
                return targetCell;
            } else if ((cellWindows.containsKey(j)) && (cellWindows.get(j) != cellWindow) && (((CellWindow) cellWindows.get(Integer.valueOf(j))).getVisibility() == View.VISIBLE) && (this.mParent.getPolicy().isWindowSwapEventHappen((CellWindow) cellWindows.get(j), cellWindow))) {
                targetCell = (CellWindow) cellWindows.get(j);
                return targetCell;
            } else j++;
        }
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    /**
     * Looks up by position, not key, and returns that cell's surface view, or null if no cell
     * holds the position.
     */
    public SurfaceView getPositionView(int position) {
        SurfaceView surfaceView = null;
        for (int i = 0; i < this.mTotalCellNumber; i++) {
            if (mCellWindow.containsKey(i)) {
                if (mCellWindow.get(i) != null) {
                    if (mCellWindow.get(Integer.valueOf(i)).getPosition() == position) {
                        surfaceView = mCellWindow.get(i).getDispalyView();
                        return surfaceView;
                    }
                }
            }
        }
        return surfaceView;
    }

    /**
     * Cells per page times page count from the page handle. For example, 4 × 3 gives 12.
     */
    protected int getRealPageCellNumber() {
        int result = this.mParent.getPageHandle().getCellCountPerPage() * this.mParent.getPageHandle().getTotalPageNumber();
        return result;
    }

    /**
     * A window index, which callers turn into a position with getPositionByWinIndex before looking
     * up a cell.
     */
    public int getSelectedWindowIndex() {
        int result = this.mParent.getPageHandle().getSelectWinIndex();
        return result;
    }

    /**
     * Searches keys 0 to size()-1 for the cell whose position matches. When none matches, it logs
     * and returns null, and callers that cast and use the result need a held position.
     */
    public IWindow getWindowByPosition(int position) {
        int i = mCellWindow.size();
        IWindow window = null;
        for (int j = 0; j < i; j++) {
            if ((mCellWindow.containsKey(j)) && (mCellWindow.get(j) != null) &&
                    (mCellWindow.get(Integer.valueOf(j)).getPosition() == position)) {
                window = mCellWindow.get(j);
                break;
            }
        }
        if (window == null)
            Logger2.debug(TAG, "PageWindow getWindowByPosition Error!!!");
        return window;
    }

    /**
     * Values 1 and 2 do nothing. Any other value hides the renderer and then the cell for every
     * key below the map size.
     */
    public void hideAllCellView(int paramInt) {
        switch (paramInt) {
            default:
                int i = this.mParent.getPageHandle().getCellCountPerPage();
                int j = this.mParent.getPageHandle().getTotalPageNumber();
                for (int k = 0; k < mCellWindow.size(); k++) {
                    if (mCellWindow.containsKey(k)) {
                        if (mCellWindow.get(k) != null) {
                            mCellWindow.get(k).hidePlayRander();
                            mCellWindow.get(k).hideCellWindow();
                        }
                    }
                }
            case 1:
            case 2:
        }
    }

    /**
     * Called once, from the first onLayout. Cells with a key below the split number get grid
     * params at the parent's measured size and become visible, and the rest become GONE. Every
     * non-GONE child is then laid out at its margins with one cell's size without waiting for
     * another pass. Example: measured size 1080×720 with split 4 makes each visible child 540×360.
     */
    public void initAddCellView() {
        int measuredWidth = this.mParent.getMeasuredWidth();
        int measuredHeight = this.mParent.getMeasuredHeight();
        Rect srcRect = new Rect(0, 0, measuredWidth, measuredHeight);
        for (int i = 0; i < this.mTotalCellNumber; ++i) {
            if (mCellWindow.containsKey(i)) {
                if (mCellWindow.get(i) == null)
                    continue;
                // Only the first split-number keys are shown. For example, split 9 shows keys 0 to
                // 8.
                if (i < this.mParent.getPageHandle().getSplitNumber()) {
                    Rect dstRect = this.mPosition.getCellWindowRect(i, srcRect);
                    this.mCellWindow.get(i).setLayoutParams(getRelativeParam(mCellWindow.get(Integer.valueOf(i)), dstRect));
                    this.mCellWindow.get(i).setVisibility(View.VISIBLE);
                } else {
                    this.mCellWindow.get(i).setVisibility(View.GONE);
                }
            }
        }
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != View.GONE) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) childView.getLayoutParams();
                childView.requestLayout();
                childView.layout(layoutParams.leftMargin,
                        layoutParams.topMargin,
                        layoutParams.leftMargin + getCellWidth(measuredWidth),
                        layoutParams.topMargin + getCellHeight(measuredHeight));
            }
        }
    }

    /**
     * Attaches this page to playWindow, filling it with MATCH_PARENT in both directions. A nonzero
     * maxCellNumber fixes the total, while zero keeps the current total (16 by default). It then
     * creates the cells, shows the first pageCellNumber with focus on key 0, and hides the rest.
     * Last, it lays out the grid, adds the border, and places the border and custom views.
     */
    public boolean initPageWindow(PlayWindow playWindow, int pageIndex, int pageCellNumber, int maxCellNumber) {
        boolean bResult = true;
        playWindow.addView(this, new FrameLayout.LayoutParams(-1, -1));
        this.mMaxCellNumber = maxCellNumber;
        if (this.mMaxCellNumber != 0) {
            this.mTotalCellNumber = maxCellNumber;
        }
        // Set before getCellWindowArray, because each new cell is initialized with the parent's
        // resource, event handle and policy.
        mParent = playWindow;
        mPageIndex = pageIndex;
        mPageCellNumber = pageCellNumber;
        mCellWindow = getCellWindowArray(pageCellNumber);
        mPosition = new CellWindowPosition(pageCellNumber);
        for (int i = 0; i < pageCellNumber; i++) {
            if (mCellWindow.containsKey(i)) {
                mCellWindow.get(i).stopVideo();
                mCellWindow.get(i).reloadToolbarResource();
                mCellWindow.get(i).showCellWindow();
                if (i == 0) {
                    mCellWindow.get(i).showFocus();
                } else {
                    mCellWindow.get(i).lostFocus();
                }
            }
        }

        //序号大于pageCellNumber的cell都不显示
        for (int i_ = pageCellNumber; i_ < mTotalCellNumber; i_++) {
            if (!mCellWindow.containsKey(i_)) {
                continue;
            }
            if (mCellWindow.get(i_) != null) {
                mCellWindow.get(i_).hideCellWindow();
            }
        }
        setSplitModeInside(true);
        // Added after the cells so it draws over them, and layoutCellBorderWindow brings it to the
        // front again on each placement.
        mCellWindowBorder = new CellWidowBorder(this.getContext(), this.mParent.getCustomResource().getCellBorderColor());
        this.addView(this.mCellWindowBorder);
        resetCellBorder();
        resetCustomViewLayout();
        return bResult;
    }

    /**
     * Growth mode only. It appends one page of new hidden cells at the next page boundary, then
     * lays out the grid. mPageCellNumber must be nonzero. Example: a total of 8 with 4 per page
     * gives i = 2, so keys 8 to 11 are created and the total becomes 12.
     */
    public void insertCellWindow4Page() {
        if (this.mMaxCellNumber == 0) {
            int i = this.mTotalCellNumber / this.mPageCellNumber;
            for (int j = i * this.mPageCellNumber; j < mPageCellNumber * (i + 1); j++) {
                CellWindow cellWindow = new CellWindow(this.getContext());
                cellWindow.initCellWindow(this.mParent.getCustomResource(), this.mParent.getEventHandle(), this.mParent.getPolicy(), j);
                cellWindow.setVisibility(View.GONE);
                cellWindow.setPosition(j);
                mCellWindow.put(j, cellWindow);
                if (mCellWindow.get(j).getParent() == null) addView(mCellWindow.get(Integer.valueOf(j)));
                this.mTotalCellNumber++;
            }
            setSplitModeInside(true);
        }
    }

    /**
     * Compares the squared distance from the down point with 100, meaning more than 10 pixels,
     * without a square root. Example: dx 6 and dy 9 give 36 + 81 = 117, so the touch counts as
     * moving.
     */
    boolean isMoving(MotionEvent event) {
        float dx = event.getRawX() - this.mDownX;
        float dy = event.getRawY() - this.mDownY;
        float distanceSquared = dx * dx + dy * dy;
        if (distanceSquared > 100.0F) {
            return true;
        }
        return false;
    }

    /**
     * True when a slot, across all pages, holds the given position.
     */
    public boolean isPositionExist(int position) {
        boolean result = false;
        int i = this.mParent.getPageHandle().getCellCountPerPage();
        for (int j = 0; j < this.mParent.getPageHandle().getTotalPageNumber() * i; j++) {
            if (!mCellWindow.containsKey(j)) {
                continue;
            }
            if (mCellWindow.get(j) != null) {
                if (mCellWindow.get(Integer.valueOf(j)).getPosition() == position) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Lays out each visible CellWindow child directly at getCellRect. The border and other
     * non-cell children are skipped.
     */
    public void layoutAllCell(int width, int height) {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View cv = this.getChildAt(i);
            if (cv.getVisibility() != View.GONE) {
                if (cv instanceof CellWindow) {
                    CellWindow cellWindow = (CellWindow) cv;
                    Rect rect = getCellRect(cellWindow, width, height);
                    cellWindow.layout(rect.left, rect.top, rect.right, rect.bottom);
                }
            }
        }
    }

    /**
     * Places the border over the grid rect of the selected window's position. It is made
     * INVISIBLE, still laid out, while a cell is maximized, and is brought to the front so it
     * draws above the cells.
     */
    public void layoutCellBorderWindow(int width, int height) {
        if (this.mCellWindowBorder != null) {
            Rect rect = new Rect(0, 0, width, height);
            int position = this.mParent.getPageHandle().getPositionByWinIndex(getSelectedWindowIndex());
            FrameLayout.LayoutParams layoutParams = getRelativeParam(this.mPosition.getCellWindowRect(position, rect));
            this.mCellWindowBorder.setLayoutParams(layoutParams);
            int visibility = this.mParent.getPageHandle().isMaxingCell() ? View.INVISIBLE : View.VISIBLE;
            this.mCellWindowBorder.setVisibility(visibility);
            this.mCellWindowBorder.bringToFront();
        }
    }

    /**
     * The cell is brought to the front of drawing order before it is maximized. The border and the
     * custom views' scales are then recomputed for the new state.
     */
    protected void maxCellWin(CellWindow cellWindow) {
        bringChildToFront(cellWindow);
        doMaxCellWindow(cellWindow);
        Logger2.debug(TAG, "VideoWindow max cell win");
        resetCellBorder();
        resetCustomViewLayout();
    }

    /**
     * windowIndex is a window index. It is turned into a position before the cell is looked up.
     */
    protected void notifyPageChange(int windowIndex) {
        CellWindow cellWindow = (CellWindow) getWindowByPosition(this.mParent.getPageHandle().getPositionByWinIndex(windowIndex));
        if (cellWindow != null) {
            // In maximized mode, the cell for the new window replaces the maximized one before
            // focus moves to it.
            if (this.mParent.getPageHandle().isMaxingCell()) {
                cellWindow.bringToFront();
                doMaxCellWindow(cellWindow);
            }
            setCellSelected(cellWindow, false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Edit-mode previews skip all of this.
        boolean bEdit = this.isInEditMode();
        if (!bEdit) {
            Logger2.error(TAG, "page win onLayout " + changed + " "
                    + l + " " + t + " " + r + " " + b);

            // The first pass sizes cells directly, then posts code 0 so needLayout runs once this
            // pass ends.
            if (!this.bAddCellView) {
                this.bAddCellView = true;
                initAddCellView();
                this.handler.sendEmptyMessage(0);
            } else {
                // During a drag, the normal pass is skipped so it does not reset the dragged
                // cell's position.
                if (this.mParent.getEventHandle().isDraging()) {
                    return;
                }
                super.onLayout(changed, l, t, r, b);
            }
            this.mParent.getEventHandle().notifyMaxResume();
        }
    }

    /**
     * Converts the cell's position to a window index and stores it as the selection. It then
     * focuses the cell, reports the old value and new position to the listener, and moves the
     * border at the parent's measured size.
     */
    protected void onWindowUserClick(CellWindow cellWindow, int oldIndex, boolean paramBoolean) {
        int position = cellWindow.getPosition();
        int windowIndex = this.mParent.getPageHandle().getWinIndexByPostion(position);
        this.mParent.getPageHandle().setSelectWinIndex(windowIndex);
        setCellSelected(cellWindow, paramBoolean);
        this.mParent.getEventHandle().onCurrentSelecteChange(oldIndex, position);
        layoutCellBorderWindow(this.mParent.getMeasuredWidth(), this.mParent.getMeasuredHeight());
    }

    /**
     * Refreshes cells for keys 0 to size()-1.
     */
    protected void refreshAllCellWindow() {
        for (int i = 0; i < mCellWindow.size(); i++) {
            if (mCellWindow.containsKey(i)) {
                if (mCellWindow.get(i) != null)
                    mCellWindow.get(i).refreshCellWindow();
            }
        }
    }

    /**
     * Switches the visible slot range between pages, where a range starts at page × count. With
     * equal counts, the new range is shown and the old one hidden: count 4 from page 0 to page 1
     * shows 4 to 7 and hides 0 to 3. A larger count shows only new slots outside the old range, so
     * old 4 and new 9 on page 0 shows 4 to 8. A smaller count hides only old slots outside the new
     * range.
     */
    public void refreshCellView(int newCellCount, int newPageIndex, int oldCellCount, int oldPageIndex) {
        int oldStartIndex = oldPageIndex * oldCellCount;
        int oldEndIndex = oldStartIndex + oldCellCount;
        int newtStartIndex = newPageIndex * newCellCount;
        int newEndIndex = newtStartIndex + newCellCount;

        if (newCellCount == oldCellCount) {
            for (int i = newtStartIndex; i < newEndIndex; i++) {
                if (mCellWindow.containsKey(i)) {
                    if (mCellWindow.get(i) != null) {
                        mCellWindow.get(i).showCellWindow();
                        mCellWindow.get(i).showPlayRander();
                        // Cells the page handle reports as empty show the default view instead of
                        // the renderer.
                        if (this.mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                            mCellWindow.get(i).hidePlayRander();
                            mCellWindow.get(i).showDefaultView();
                        }
                    }
                }
            }
            for (int i = oldStartIndex; i < oldEndIndex; i++) {
                if (mCellWindow.containsKey(i)) {
                    if (mCellWindow.get(i) != null) {
                        mCellWindow.get(i).hidePlayRander();
                        mCellWindow.get(i).hideCellWindow();
                        if (this.mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                            mCellWindow.get(i).showDefaultView();
                        }
                    }
                }
            }
        } else if (newCellCount > oldCellCount) {
            for (int i = newtStartIndex; i < newEndIndex; i++) {
                if (i < oldStartIndex || i >= oldEndIndex) {
                    if (mCellWindow.containsKey(i)) {
                        if (mCellWindow.get(i) != null) {
                            mCellWindow.get(i).showCellWindow();
                            mCellWindow.get(i).showPlayRander();
                            if (this.mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                                mCellWindow.get(i).hidePlayRander();
                                mCellWindow.get(i).showDefaultView();
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = oldStartIndex; i < oldEndIndex; i++) {
                if (i < newtStartIndex || i >= newEndIndex) {
                    if (mCellWindow.containsKey(i)) {
                        if (mCellWindow.get(i) != null) {
                            mCellWindow.get(i).hidePlayRander();
                            mCellWindow.get(i).hideCellWindow();
                            if (this.mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition())) {
                                mCellWindow.get(i).showDefaultView();
                            }
                        }
                    }
                }
            }
        }
    }

    public void resetCellBorder() {
        layoutCellBorderWindow(this.mParent.getMeasuredWidth(), this.mParent.getMeasuredHeight());
    }

    /**
     * Returns early before initPageWindow has set mParent. Unlike needLayout, it asks the page
     * handle whether a cell is maxing, not the parent.
     */
    public void resetCellLayout(int width, int height) {
        if ((this.mParent == null) || (this.mParent.getPageHandle() == null)) {
            return;
        }
        if (!this.mParent.getPageHandle().isMaxingCell()) {
            layoutScreenByDefault(0, 0, width, height);
        } else {
            Rect rect = new Rect(0, 0, width, height);
            CellWindow cellWindow = (CellWindow) getWindowByPosition(this.mParent.getPageHandle().getPositionByWinIndex(getSelectedWindowIndex()));
            setRelativeParam(cellWindow, rect);
        }
    }

    /**
     * 遍历所有的cell 刷新cell的layout布局
     */
    public void resetCustomViewLayout() {
        // Skipped until the parent has a measured size, which also keeps the divisions below from
        // using zero.
        if ((mParent != null) && (mParent.getMeasuredWidth() > 0) && (mParent.getMeasuredHeight() > 0)) {
            Rect parentRect = new Rect(0, 0, mParent.getMeasuredWidth(), mParent.getMeasuredHeight());
            Rect cellRect = null;
            for (Map.Entry entry : mCellWindow.entrySet()) {
                CellWindow value = (CellWindow) entry.getValue();
                if (mParent.getPageHandle().isMaxingCell()) {
                    cellRect = parentRect;
                } else {
                    cellRect = mPosition.getCellWindowRect(value.getPosition(), parentRect);
                }
                // The scale is the cell's rect size over the parent's size. Example: parent
                // 1080×720 with split 4 gives 0.5 and 0.5, and a maximized cell gives 1.0.
                float widthScale = 1.0F * (cellRect.right - cellRect.left) / mParent.getMeasuredWidth();
                float heightScale = 1.0F * (cellRect.bottom - cellRect.top) / mParent.getMeasuredHeight();
                if (value != null) {
                    value.resetCustomViewLayout(widthScale, heightScale);
                }
            }
        }
    }

    /**
     * Grid layout at the parent's current size, whether or not a cell is maximized.
     */
    public void resetPosition() {
        layoutScreenByDefault(0, 0, this.mParent.getWidth(), this.mParent.getHeight());
    }

    /**
     * Recomputes params at the measured size, then lays the cells out immediately instead of
     * waiting for a layout pass.
     */
    public void resetPostion() {
        int width = this.mParent.getMeasuredWidth();
        int height = this.mParent.getMeasuredHeight();
        resetCellLayout(width, height);
        layoutAllCell(width, height);
    }

    /**
     * Changes the cells per page. Values above 16 return false and change nothing. In growth mode,
     * the total is rounded up to whole pages and pageCellNumber must be positive. In fixed mode,
     * the total becomes maxCellNumber. Afterwards, slots are added or removed, every cell is
     * reinitialized, and only the chosen page is shown.
     */
    public boolean resetSplitMode(int pageCellNumber, int pageIndex, int maxCellNumber) {
        boolean bResult = false;
        if (pageCellNumber <= 16) {
            int i = this.mTotalCellNumber;
            this.mMaxCellNumber = maxCellNumber;
            if (maxCellNumber == 0) {
                // Example: total 10 with 4 per page gives 10/4 = 2 with a remainder, so 3 pages
                // and 12 slots. A total of 12 with 9 per page gives 18.
                if (this.mTotalCellNumber % pageCellNumber != 0) {
                    this.mTotalCellNumber = (this.mTotalCellNumber / pageCellNumber + 1);
                } else {
                    this.mTotalCellNumber = (this.mTotalCellNumber / pageCellNumber);
                }
                this.mTotalCellNumber *= pageCellNumber;
            } else {
                this.mTotalCellNumber = maxCellNumber;
            }
            this.mPageCellNumber = pageCellNumber;
            this.mPosition = new CellWindowPosition(pageCellNumber);
            this.mPageIndex = pageIndex;
            int j;
            // A larger total appends hidden cells from the old total upward. A smaller total
            // hides, removes and unmaps keys from the new total up to the old one.
            if (i != this.mTotalCellNumber) {
                j = this.mTotalCellNumber - i;
                if (j > 0) {
                    j = i;
                    while (j < this.mTotalCellNumber) {
                        CellWindow cellWindow = new CellWindow(getContext());
                        cellWindow.initCellWindow(this.mParent.getCustomResource(), this.mParent.getEventHandle(), this.mParent.getPolicy(), j);
                        cellWindow.setVisibility(View.GONE);
                        cellWindow.setPosition(j);
                        mCellWindow.put(j, cellWindow);
                        if (mCellWindow.get(j).getParent() == null) {
                            addView(mCellWindow.get(Integer.valueOf(j)));
                        }
                        j++;
                    }
                } else if (j < 0) {
                    j = this.mTotalCellNumber;
                    while (j < i) {
                        if (mCellWindow.containsKey(j)) {
                            if (mCellWindow.get(j) != null) {
                                mCellWindow.get(j).hideCellWindow();
                                removeView(mCellWindow.get(j));
                                mCellWindow.remove(Integer.valueOf(j));
                            }
                        }
                        j++;
                    }
                }
            }
            // Keys in [k, j) are the chosen page's slots. For example, page 2 with 4 per page
            // shows keys 8 to 11.
            int k = this.mPageCellNumber * this.mPageIndex;
            j = this.mPageCellNumber * (this.mPageIndex + 1);
            for (int m = 0; m < this.mTotalCellNumber; m++) {
                if (mCellWindow.containsKey(m)) {
                    if (mCellWindow.get(m) != null) {
                        mCellWindow.get(m).initCellWindow(this.mParent.getCustomResource(), this.mParent.getEventHandle(), this.mParent.getPolicy(), m);
                        if ((k <= m) && (m < j)) {
                            mCellWindow.get(m).showCellWindow();
                            mCellWindow.get(m).refreshCellWindow();
                        } else {
                            mCellWindow.get(m).hideCellWindow();
                        }
                        // The key is compared with the parent's selected window index, so only
                        // that cell keeps focus.
                        if (m == this.mParent.getSelectedWindowIndex()) {
                            mCellWindow.get(m).showFocus();
                        } else {
                            mCellWindow.get(m).lostFocus();
                        }
                    }
                }
            }
            setSplitModeInside(true);
            resetCellBorder();
            resetCustomViewLayout();
            bResult = true;
        }
        return bResult;
    }

    /**
     * Restores the grid from maximized. No relayout happens here, since relayout is false. Every
     * slot on the page holding this cell's window is shown, and the cell is reselected. Code 1
     * then forces a full layout and places the border. Example: split 4 with the window on page 2
     * shows keys 8 to 11.
     */
    protected void resumeCellWin(CellWindow cellWindow) {
        setSplitModeInside(false);
        int windowIndex = this.mParent.getPageHandle().getWinIndexByPostion(cellWindow.getPosition());
        int pageIndex = this.mParent.getPageHandle().getPageIndexByWinIndex(windowIndex);
        int start = this.mParent.getPageHandle().getSplitNumber() * pageIndex;
        int end = this.mParent.getPageHandle().getSplitNumber() * (pageIndex + 1);
        for (int n = start; n < end; n++) {
            if (!mCellWindow.containsKey(n)) {
                continue;
            }
            if (mCellWindow.get(n) != null) {
                mCellWindow.get(n).showCellWindow();
            }
        }
        setCellSelected(cellWindow, false);
        this.handler.sendEmptyMessage(1);

        Logger2.debug(TAG, "VideoWindow restore cell win");
        resetCellBorder();
        resetCustomViewLayout();
    }

    /**
     * Applies a View visibility constant to every cell's toolbar, if present.
     */
    protected void setAllCellTollbarVisible(int visibility) {
        for (int i = 0; i < mCellWindow.size(); i++) {
            if (mCellWindow.containsKey(i)) {
                if (mCellWindow.get(i) != null) {
                    if (mCellWindow.get(i).getToolBar() != null) {
                        mCellWindow.get(i).getToolBar().setVisibility(visibility);
                    }
                }
            }
        }
    }

    /**
     * When maximized, only the given cell is focused. Otherwise focus is exclusive across every
     * page slot. The method always returns 0.
     */
    protected int setCellSelected(CellWindow cellWindow, boolean paramBoolean) {
        if (this.mParent.getPageHandle().isMaxingCell()) {
            cellWindow.setFocusCell();
        } else {
            int i = getRealPageCellNumber();
            for (int j = 0; j < i; j++) {
                if (mCellWindow.containsKey(j)) {
                    if (mCellWindow.get(j) != null) {
                        if (mCellWindow.get(j) == cellWindow) {
                            mCellWindow.get(j).setFocusCell();
                        } else {
                            mCellWindow.get(j).lostFocusCell();
                        }
                    }
                }
            }
        }
        return 0;
    }

    public void setCellWindowBorderColor(int color) {
        if (mCellWindowBorder != null) {
            mCellWindowBorder.setColorID(color);
        }
    }

    public void setCoordinateData(CellWindow cellWindow, WinCoordinateInfo coordinateInfo) {
        if (cellWindow != null) {
            cellWindow.setCoordinateData(coordinateInfo);
        }
    }

    /**
     * Sizes the given cell to the grid rect of key 1, whatever the cell's own key.
     */
    protected void setWindowRelative(CellWindow cellWindow) {
        Rect rect = new Rect(0, 0, this.mParent.getWidth(), this.mParent.getHeight());
        cellWindow.setLayoutParams(getRelativeParam(cellWindow, this.mPosition.getCellWindowRect(1, rect)));
    }

    /**
     * Values 1 and 2 do nothing. Any other value shows cells with keys from start up to, but
     * not including, end.
     */
    public void showCellView(int start, int end, int paramInt3) {
        switch (paramInt3) {
            default:
                for (int i = start; i < end; i++) {
                    if (mCellWindow.containsKey(i)) {
                        if (mCellWindow.get(i) != null) {
                            mCellWindow.get(i).showCellWindow();
                            mCellWindow.get(i).showPlayRander();
                        }
                    }
                }
            case 1:
            case 2:
        }
    }

    /**
     * Visible cells in [start, end) that the page handle reports as empty swap the renderer for
     * the default view. Focus is re-applied on cells already in focus state.
     */
    public void showEmptyCellView(int start, int end) {
        for (int i = start; i < end; i++) {
            if (mCellWindow.containsKey(i)) {
                if (mCellWindow.get(i) != null) {
                    boolean isEmpty = this.mParent.getPageHandle().isCellEmpty(mCellWindow.get(i).getPosition());
                    if ((mCellWindow.get(Integer.valueOf(i)).getVisibility() == View.VISIBLE) && (isEmpty)) {
                        mCellWindow.get(i).hidePlayRander();
                        mCellWindow.get(i).showDefaultView();
                        if (mCellWindow.get(i).isShowFocusState()) {
                            mCellWindow.get(i).showFocus();
                        }
                    }
                }
            }
        }
    }

    /**
     * During a drag, the target cell is highlighted and the dragged cell's focus is left as it is,
     * while every other cell loses focus. A null target leaves only the dragged cell untouched.
     */
    public void showMovingFocus(CellWindow draggedCell, CellWindow targetCell) {
        int i = getRealPageCellNumber();
        for (int j = 0; j < i; j++) {
            if (mCellWindow.containsKey(j)) {
                if (mCellWindow.get(j) != null) {
                    if (mCellWindow.get(j) == targetCell) {
                        mCellWindow.get(j).setFocusCell();
                    } else if (mCellWindow.get(j) != draggedCell) {
                        mCellWindow.get(j).lostFocusCell();
                    }
                }
            }
        }
    }

    protected void swapWindowPosition(int targetPosition, CellWindow cellWindow) {
        int oldPosition = cellWindow.getPosition();//拖动窗口原先的position
        // The page handle swaps its data first. The target cell is looked up while the dragged
        // cell still holds the old position, so the lookup finds the target. targetPosition must
        // be held by a cell.
        this.mParent.getPageHandle().doSwapCell(oldPosition, targetPosition);
        CellWindow targetCell = (CellWindow) getWindowByPosition(targetPosition);
        // Map entries and positions are swapped together so key equals position still holds.
        // Example: dragging position 2 onto 5 puts the old occupant of 5 at key 2 and the dragged
        // cell at key 5. Code 0 then relays out and moves the border.
        this.mCellWindow.put(oldPosition, targetCell);
        targetCell.setPosition(oldPosition);
        this.mCellWindow.put(targetPosition, cellWindow);
        cellWindow.setPosition(targetPosition);
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Swaps with the first visible other cell, in key order, for which the policy reports a swap
     * event. It returns that cell's window index, computed before the swap runs, or -1 when no
     * cell qualifies.
     */
    public int trySwapWindow(CellWindow cellWindow) {
        int result = -1;
        HashMap cellWindows = getCellWin();
        for (int i = 0; i < getRealPageCellNumber(); i++) {
            if ((cellWindows.containsKey(i)) && (cellWindows.get(i) != cellWindow) && (((CellWindow) cellWindows.get(Integer.valueOf(i))).getVisibility() == View.VISIBLE) && (this.mParent.getPolicy().isWindowSwapEventHappen((CellWindow) cellWindows.get(i), cellWindow))) {
                result = this.mParent.getPageHandle().getWinIndexByPostion(((CellWindow) cellWindows.get(i)).getPosition());
                swapWindowPosition(((CellWindow) cellWindows.get(i)).getPosition(), cellWindow);
                break;
            }
        }
        return result;
    }

    /**
     * Raw coordinates of the last down, read by isMoving.
     */
    float mDownX;
    float mDownY;
    /**
     * Delivers the delayed click. If the finger is still down, a copy is re-posted every 100 ms
     * until bClickUp is true. Example: a finger lifted at 650 ms fails the check at 400, 500 and
     * 600 ms, and the click fires at 700 ms.
     */
    final Handler mClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == clickMSG_ID) {
                if (bClickUp) {
                    CellWindow curClickWindow = (CellWindow) msg.obj;
                    int position = msg.arg1;
                    onWindowUserClick(curClickWindow, position, true);
                } else {
                    // A new Message is built because the delivered one is recycled after
                    // handleMessage returns.
                    Message msgSend = new Message();
                    msgSend.what = clickMSG_ID;
                    msgSend.obj = msg.obj;
                    msgSend.arg1 = msg.arg1;
                    mClickHandler.sendMessageDelayed(msgSend, 100);
                }
            }
        }
    };

    /**
     * False from a down until up or cancel. mClickHandler reads it to decide whether a click can
     * fire.
     */
    boolean bClickUp = false;
    /**
     * Code 0 runs needLayout at the measured size and is posted from the first onLayout and from
     * swaps. Code 1 runs doForceLayout at the measured size, after a restore. Code 2 runs
     * needLayout at the size in the Intent, from forceLayout. Every message then places the border
     * at the size used, and unknown codes use the current width and height.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int width = mParent.getWidth();
            int height = mParent.getHeight();
            if (msg.what == 0) {
                width = mParent.getMeasuredWidth();
                height = mParent.getMeasuredHeight();
                PageWindow.this.needLayout(width, height);
            } else if (msg.what == 1) {
                width = mParent.getMeasuredWidth();
                height = mParent.getMeasuredHeight();
                PageWindow.this.doForceLayout(width, height);
            } else if (msg.what == 2) {
                Intent intent = (Intent) msg.obj;
                width = intent.getIntExtra("width", 0);
                height = intent.getIntExtra("height", 0);
                PageWindow.this.needLayout(width, height);
            }
            PageWindow.this.layoutCellBorderWindow(width, height);
        }
    };
    /**
     * Zero means no down has been seen yet, which dealSelecedEvent treats as the first touch.
     */
    long mLastDownTime = 0;

}
