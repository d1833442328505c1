/*
 * Manages a grid of video cells split into pages, with one LCOpenSDK_PlayWindow per occupied cell,
 * and starts or stops streams as the visible page, the split number or the maximized cell changes.
 * Cells are keyed by a stable index in mCellWinMap and each carries a screen position (winPos);
 * mPageList groups indexes per page, and mCurPageIndex, mWinCountPerPage and mIsMaxCell decide
 * what is visible. onPreSetSpllitWindow builds the pages and empty cells. createPlayer fills a
 * cell and appends a page when the last one becomes full, while destroyPlayer and destroyAllPlayer
 * release players and clearEmptyPage trims trailing empty pages. Each cell's camera JSON decides
 * the start and stop path: "LCRTCamera" means real-time RTSP, "LCPBCamera" means recorded playback
 * through playLCOpenPB, and anything else goes to the generic JSON player. Page turns, focus,
 * maximize and long-click events are reported to an IWindowCall listener.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.LCPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.LCPBRecordFileInfo;
import com.android.dahua.dhplaycomponent.camera.RTCamera.LCRTCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.velvara.log.Logger2;
import com.google.gson.Gson;
import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.LCOpenSDK_EventListener;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Positions are on-screen slots counted across all pages, so page = position / mWinCountPerPage.
 * Indexes are the keys of mCellWinMap. The two start out equal and only doSwapCell makes them
 * differ.
 */
public class PlayWindowManager {
    /**
     * Logger2 TAG
     */
    private static final String TAG = "PlayWindowManager";

    /**
     * Key_Freeze
     * 冻结模式
     */
    public static final int Key_Freeze = 0;

    /**
     * Key_BanMoving
     */
    public static final int Key_BanMoving = 1;

    /**
     * Key_BanDragging
     */
    public static final int Key_BanDragging = 2;

    /**
     * Key_BanPageChange
     */
    public static final int Key_BanPageChange = 3;

    /**
     * Gets page-change, focus, maximize and long-click callbacks. doMaxCell, setSelectPosition,
     * page turns and the long-click handlers call it without a null check, so it must be set
     * before they run.
     */
    private IWindowCall mListener;

    private int mWaitSeconds = -1;

    /**
     * Cell index to cell state. onPreSetSpllitWindow creates entries empty, and so does
     * createPlayer when it appends a page. Only clearEmptyPage removes them, when it drops a
     * trailing page.
     */
    private Map<Integer, CellWindowInfo> mCellWinMap = new ConcurrentHashMap<>();

    /**
     * Written by doSwapCell as index to position. The position that the lookups read is
     * CellWindowInfo.winPos.
     */
    private Map<Integer, Integer> mCellWinPosMap = new HashMap<>();

    /**
     * Pages in order, each listing the cell indexes it shows. onPreSetSpllitWindow rebuilds it,
     * createPlayer extends it and clearEmptyPage trims it from the end.
     */
    private List<PageInfo> mPageList = new LinkedList<>();

    /**
     * Index, not position, of the focused cell. Change it through setSelectWinIndex so that the
     * listener is told.
     */
    private int mSelectWinIndex = 0;

    /**
     * Index of the maximized cell. It only counts while mIsMaxCell is true; getMaxingCellWinIndex
     * returns -1 otherwise.
     */
    private int mMaxCellIndex = 0;

    /**
     * While true, one cell fills the view and every position is treated as its own page.
     * getCurrentPageIndex then returns the selected position and getTotalPageNumber returns
     * mTotalCellNumber.
     */
    private boolean mIsMaxCell = false;

    private boolean mFishEyeMode = false;

    /**
     * While set, maximize or restore, page turns, long-click drags and split changes are refused.
     */
    private boolean mFreezeMode = false;

    /**
     * A long-click drag can only begin or end while this is true. Set by setMoveMode or by
     * Key_BanMoving.
     */
    private boolean mIsMoveMode = true;

    /**
     * True from an accepted onLongClickBegin until the matching onLongClickMoveEnd.
     */
    private boolean mIsDragMode = false;

    /**
     * Stored and reported only through Key_BanDragging.
     */
    private boolean mIsDragEnable = true;

    /**
     * When false, doNextPageTask and doPrePageTask return without doing anything.
     */
    private boolean mIsPageChage = true;

    private boolean mIsLongClickEnable = false;

    /**
     * Gate for setCloseByUser: a cell can only be flagged as closed by the user while this is
     * true.
     */
    private boolean mOpenCloseUserFunction = false;

    /**
     * Cells per page, i.e. the split number. It is 0 until the first onPreSetSpllitWindow and is
     * used as a divisor in the page arithmetic, so split-dependent calls must come after that
     * first call.
     */
    private int mWinCountPerPage = 0;

    /**
     * Split number before the latest change, passed to the listener by onAfterSetSpllitWindow.
     */
    private int mPreWinCountPerPage = 0;

    private int mPrePageIndex = 0;

    /**
     * Grid page in view. In maximized mode, switchToPage sets it to the grid page that holds the
     * maximized position.
     */
    private int mCurPageIndex = 0;

    /**
     * Never set below 1. createPlayer and clearEmptyPage change it in step with mPageList.
     */
    private int mTotalPageNumber = 1;

    /**
     * Kept at mTotalPageNumber * mWinCountPerPage, so it counts empty slots as well as occupied
     * ones.
     */
    private int mTotalCellNumber = 0;

    /**
     * Upper bound on mTotalCellNumber, checked by createPlayer and onPreSetSpllitWindow; 0 means
     * no bound. Replaced by the maxNum passed to onPreSetSpllitWindow.
     */
    private int mMaxCellNumber = 16;

    /**
     * Per window index, the begin and end time of the record file last started by playLCOpenPB.
     * seekLCOpenPBByTime uses it to choose between seeking inside that file and restarting
     * playback.
     */
    private Map<Integer, LCOpenExInfo> mLCOpenExInfoMap = new HashMap<>();

    /**
     * 窗口信息类
     */
    private class CellWindowInfo {
        /**
         * Stable key of this cell in mCellWinMap.
         */
        int index;

        /**
         * Slot on screen, counted across all pages. It starts equal to index and only doSwapCell
         * changes it.
         */
        int winPos;

        /**
         * 这一路视频对应的播放前端器
         */
        LCOpenSDK_PlayWindow player;

        /**
         * PlayerWindowListener built for this cell by createPlayer. Dropped when the player is
         * released.
         */
        LCOpenSDK_EventListener listener;

        /**
         * 这一路视频对应的camera数据
         */
        String cameraInfo;

        /**
         * brother camera
         */
        String brotherCameraInfo;

        /**
         * Flipped by switchPlayBrother. When true, starting the brother stream is followed by
         * switcherPlayer(false, false).
         */
        boolean isPlayBrother = false;

        /**
         * 鱼眼模式
         */
        boolean enableFishEye = false;

        /**
         * PTZ
         */
        boolean enablePtz = false;

        /**
         * EPTZ
         */
        boolean enableEptz = false;

        /**
         * SitPositionMode
         */
        boolean enableSitPosition = false;

        /**
         * Set false when createPlayer attaches a player or setPlayingFlag reports playing, and set
         * true again when the player is released. isDataEmpty and isDataFull read this flag.
         */
        boolean isEmpty = true;

        /**
         * 是否正在播放
         */
        boolean isPlaying = false;

        /**
         * 是否由用户关闭
         */
        boolean isCloseByUser = false;

        String strToolbarText = "";

        /**
         * 按钮文本
         */
        Map<Integer, String> btnTexts;

        Map<String, String> contents;
    }

    /**
     * 页信息类
     */
    private class PageInfo {
        /**
         * Zero-based page number. getPageInfo matches on this field, not on the list position.
         */
        int pageIndex;

        /**
         * True when no listed cell holds a player. Indexes missing from mCellWinMap count as
         * empty, so a page with no cells is empty.
         */
        public boolean isDataEmpty() {
            for (Integer index : cellIndexList) {
                CellWindowInfo cellWindowInfo = getCellInfo(index);
                if (cellWindowInfo != null && cellWindowInfo.isEmpty == false) {
                    return false;
                }
            }
            return true;
        }

        /**
         * True only when every listed cell exists and is occupied; one missing or empty cell makes
         * the page not full. An empty list counts as full.
         */
        public boolean isDataFull() {
            for (Integer index : cellIndexList) {
                CellWindowInfo cellWindowInfo = getCellInfo(index);
                if (cellWindowInfo == null || cellWindowInfo.isEmpty == true) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Cell indexes, not positions, on this page. onPreSetSpllitWindow adds them in position
         * order.
         */
        List<Integer> cellIndexList = new ArrayList<>();
    }

    /**
     * Sets the shared logger level. The grid stays empty until onPreSetSpllitWindow runs.
     */
    public PlayWindowManager() {
        Logger.setLogLevel(1, "");
    }

    /**
     * clearEmptyPage
     * 清除空页，要有多个空页依次某个空页也会被删除
     *
     * @param isForce      强制检查是否有数据
     * @param deleteOneFlg 本次是是否只删除最后一页
     */
    private void clearEmptyPage(boolean isForce, boolean deleteOneFlg) {
        // With isForce, any occupied cell anywhere in the grid cancels the trim, so only a fully
        // empty grid is trimmed.
        if (isForce) { //强制检查是否有数据
            for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
                if (entry.getValue().isEmpty == false) {
                    return;
                }
            }
        }

        // Drops the last page only while it has no players and the page before it still has a free
        // slot, so one empty page stays after a full page to take the next player. With 4 per
        // page, [full, full, empty] keeps all three pages, while [full, half, empty] drops the
        // last one.
        while (true) {
            if (mTotalPageNumber > 1) {
                PageInfo oLastPage = getPageInfo(mTotalPageNumber - 1);
                PageInfo oPrePage = getPageInfo(mTotalPageNumber - 2);
                if (oLastPage.isDataEmpty() && oPrePage.isDataFull() == false) { //最后当前页已无数据，而上一页还有空页
                    mTotalPageNumber--;
                    // Slot total follows the page count, e.g. 2 pages of 4 give 8.
                    mTotalCellNumber = mTotalPageNumber * mWinCountPerPage;
                    for (Integer cellIndex : oLastPage.cellIndexList) {
                        // The dropped page's cells leave the map too, so the map and the pages
                        // stay in step.
                        mCellWinMap.remove(cellIndex);
                    }
                    mPageList.remove(oLastPage);
                    // deleteOneFlg stops the trim after one page; otherwise the loop repeats while
                    // trailing pages qualify.
                    if (deleteOneFlg) {
                        break;
                    }
                    continue; //只要有空页就一直删除
                }
            }

            // If the current page was removed, jump to page 0 and move the selection onto it.
            if (mCurPageIndex >= mTotalPageNumber) {
                switchToPage(0, true);
            }
            break;
        }
    }

    /**
     * clearPlayer
     * 清理player(用于当前播放页播放器有断开连接的)
     *
     * @param winIndex
     */
    private void clearPlayer(int winIndex) {
        // Marks the cell empty and drops its listener before stopping the stream, then releases
        // the player. The cell entry and its page stay.
        if (mCellWinMap.containsKey(winIndex) && mCellWinMap.get(winIndex).player != null) {
            mCellWinMap.get(winIndex).isEmpty = true;
            mCellWinMap.get(winIndex).listener = null;
            stopPlay(winIndex, mCellWinMap.get(winIndex).player);
            mCellWinMap.get(winIndex).player = null;
        }
    }

    /**
     * doMaxCell
     * 切换单窗口显示
     *
     * @param curPosition
     */
    private boolean doMaxCell(int curPosition) {
        boolean result = false;

        // A frozen grid can neither maximize nor restore.
        if (mFreezeMode) {
            return result;
        }

        // Grid page before the toggle, reported to the listener as the previous page.
        int preIndex = mCurPageIndex;
        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPosition);
        if (cellWindowInfo == null) {
            return result;
        }

        //设置当前的选择窗口
        setSelectWinIndex(cellWindowInfo.index);

        // Toggles between restore (listener mode 2) and maximize (mode 1). These are the same
        // codes that onChangePage receives as from and ignores.
        if (mIsMaxCell) {
            mIsMaxCell = false;
            // Cleared before the callback so that getCurrentPageIndex returns the grid page, not
            // the selected position.
            mListener.doPageChange(getCurrentPageIndex(), preIndex, mSelectWinIndex, 2);

            return mListener.doResumeCell(curPosition);
        } else {
            mMaxCellIndex = cellWindowInfo.index;
            mIsMaxCell = true;

            // Set before the callback so that getCurrentPageIndex returns the selected position as
            // the page.
            mListener.doPageChange(getCurrentPageIndex(), preIndex, mSelectWinIndex, 1);
            return result = mListener.doMaxCell(curPosition);
        }
    }

    /**
     * getCellInfo
     * 获取某一路视频的数据
     *
     * @param index type CellWindowInfo
     */
    private CellWindowInfo getCellInfo(int index) {
        // Logs and returns null for an unknown index; callers test for null.
        if (!mCellWinMap.containsKey(index)) {
            Logger2.error(TAG, "index= " + index + " is not exist");
            return null;
        }
        return mCellWinMap.get(index);
    }

    /**
     * getCellInfoByPos
     * 根据窗口位置获取某一路视频的数据
     *
     * @param position type CellWindowInfo
     */
    private CellWindowInfo getCellInfoByPos(int position) {
        CellWindowInfo cellWindowInfo = null;
        // Positions are not keys, so this scans every cell. It returns null when no cell has the
        // position.
        for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
            CellWindowInfo tempWin = entry.getValue();
            if (tempWin.winPos == position) {
                cellWindowInfo = tempWin;
                break;
            }
        }

        return cellWindowInfo;
    }

    /**
     * getPageInfo
     *
     * @param pageIndex
     * @return PageInfo PageInfo
     */
    private PageInfo getPageInfo(int pageIndex) {
        PageInfo pageInfo = null;
        // Matches on pageIndex rather than list order. Returns null when no page has that number.
        for (PageInfo oPageInfo : mPageList) {
            if (oPageInfo.pageIndex == pageIndex) {
                pageInfo = oPageInfo;
                break;
            }
        }
        return pageInfo;
    }

    /**
     * getSelectPosition
     *
     * @return int
     */
    private int getSelectPosition() {
        // Maps the selected index to its position. An unknown index gives position 0.
        int position = getPositionByWinIndex(getSelectWinIndex());
        return position;
    }

    /**
     * getWinIndexByPlayer
     * 获取当前player的win索引
     *
     * @param player
     * @return int
     */
    private int getWinIndexByPlayer(final LCOpenSDK_PlayWindow player) {
        // Returns 0 when the player is null, the map is empty or no cell holds this player.
        // Players are compared by reference.
        int winIndex = 0;

        if (player == null || mCellWinMap.size() == 0) {
            return winIndex;
        }

        for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
            if (entry.getValue().player == player) {
                winIndex = entry.getKey();
                break;
            }
        }
        return winIndex;
    }

    /**
     * isNextPageExist
     *
     * @return boolean
     */
    private boolean isNextPageExist() {
        boolean ret = false;
        // Uses getTotalPageNumber and getCurrentPageIndex, so while maximized it asks whether
        // another slot follows: with 4 slots, selected position 3 has no next.
        if (getTotalPageNumber() <= getCurrentPageIndex() + 1) {
            return ret;
        }
        ret = true;
        return ret;
    }

    /**
     * isPrePageExist
     *
     * @return boolean boolean
     */
    private boolean isPrePageExist() {
        boolean ret = true;
        // While maximized this tests for position 0 rather than page 0.
        if (getCurrentPageIndex() == 0) {
            return ret = false;
        }
        return ret;
    }

    /**
     * MediaPlayerWindow设置其中一个窗口被选中。
     *
     * @param curPos
     * @param isSwipe
     * @return boolean
     */
    private boolean setSelectPosition(int curPos, boolean isSwipe) {
        boolean ret = false;
        // Positions at or beyond the slot count are rejected and nothing changes.
        if (curPos >= mTotalCellNumber) { //大于总通道数时
            return ret;
        }
        int prePos = getSelectPosition();
        // Page of each position: with 4 per page, position 6 is on page 1 and position 2 is on
        // page 0.
        int toPageIndex = curPos / mWinCountPerPage;
        int curPageIndex = prePos / mWinCountPerPage;

        //设置当前的选择窗口
        setSelectWinIndex(getWinIndexByPostion(curPos));
        //显示被选中状态
        mListener.doShowFocusCell(curPos);
        // Only a swipe-driven selection moves to another page. switchToPage calls this method with
        // isSwipe false, so the two methods do not recurse into each other.
        if (toPageIndex != curPageIndex && isSwipe) { //不在当前页面，则切入该页面
            switchToPage(toPageIndex, false);
        }
        // With a single visible cell there is no other focus frame to hide.
        if (isMaxingCell() || mWinCountPerPage == 1) { //当前最大化窗口状态                      
            ret = true;
            return ret;
        } else {
            // Hides the focus frame on every other cell of the current page.
            PageInfo pageInfo = getPageInfo(mCurPageIndex);
            if (pageInfo != null) {
                for (Integer cellIndex : pageInfo.cellIndexList) {
                    CellWindowInfo cellWindowInfo = getCellInfo(cellIndex);
                    if (cellWindowInfo != null && cellWindowInfo.winPos != curPos) {
                        mListener.doHideFocusCell(cellWindowInfo.winPos);
                    }
                }
            }
        }
        ret = true;
        return ret;
    }

    /**
     * switchToPage
     *
     * @param pageIndex
     * @param isSwitchSelect
     */
    private void switchToPage(int pageIndex, boolean isSwitchSelect) {
        int winIndex = 0;
        int nextPageStartIndex = 0;
        if (!isMaxingCell()) {
            // Keeps the same slot within the page. With 4 per page, selected position 6 becomes
            // position 2 when moving to page 0, and position 10 when moving to page 2.
            winIndex = getSelectPosition() == -1 ? 0 : getSelectPosition();
            winIndex = winIndex % mWinCountPerPage;
            nextPageStartIndex = mWinCountPerPage * (pageIndex);
            winIndex = winIndex + nextPageStartIndex;

            mPrePageIndex = mCurPageIndex;
            mCurPageIndex = pageIndex;

            if (isSwitchSelect) { //更改选中索引
                setSelectPosition(winIndex, false);
            }

            // Mode 0 marks a plain page turn. The third argument is the index of the cell at the
            // computed position.
            mListener.doPageChange(getCurrentPageIndex(), mPrePageIndex, getWinIndexByPostion(winIndex), 0);
        } else {
            // While maximized, pageIndex is a slot position, because each slot counts as a page.
            // The grid page is derived from it: position 5 with 4 per page gives page 1.
            int previndex = getSelectPosition();//切换前选中窗口的索引

            mPrePageIndex = mCurPageIndex;
            mCurPageIndex = pageIndex / mWinCountPerPage;

            if (isSwitchSelect) { //更改选中索引
                setSelectPosition(pageIndex, false);
            }

            // The maximized cell moves to the cell at the new position.
            mMaxCellIndex = getWinIndexByPostion(pageIndex);

            // Reports the new position as the page and the previously selected position as the old
            // one.
            mListener.doPageChange(pageIndex, previndex, getWinIndexByPostion(pageIndex), 0);
        }
    }

    /**
     * 初始化一路视频的各项数据
     * addBrotherCamera
     *
     * @param winIndex
     * @param brotherCameraInfo
     */
    public void addBrotherCamera(int winIndex, String brotherCameraInfo) {
        // Unknown indexes are ignored. The brother JSON is played beside the main stream each time
        // the cell is restarted.
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        if (cellWindowInfo != null) {
            cellWindowInfo.brotherCameraInfo = brotherCameraInfo;
        }
    }

    /**
     * closeAllAudio
     * 关闭所有音频
     */
    public void closeAllAudio() {
        // Covers players on every page, not only the visible one.
        for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
            if (entry.getValue().player != null) {
                entry.getValue().player.stopAudio();
            }
        }
    }

    /**
     * createPlayer
     * 创建Player
     *
     * @param index
     * @param player
     * @param szJson
     * @return boolean
     */
    public boolean createPlayer(int index, LCOpenSDK_PlayWindow player, String szJson) {
        // An occupied cell is cleared first, so its old stream stops before the new player takes
        // its place.
        if (mCellWinMap.containsKey(index) == true) {

            if (mCellWinMap.get(index).isEmpty == false) { //有player
                clearPlayer(index);
            }
        }

        // The cell must already exist: onPreSetSpllitWindow or an earlier page append creates it.
        CellWindowInfo cellWindowInfo0 = mCellWinMap.get(index);
        cellWindowInfo0.player = player;
        cellWindowInfo0.cameraInfo = szJson;
        cellWindowInfo0.isEmpty = false;

        // Each player gets a new listener bound to this manager. Keeping it on the cell lets the
        // release paths drop it.
        PlayerWindowListener windowListener = new PlayerWindowListener(this);
        cellWindowInfo0.listener = windowListener;
        mCellWinMap.put(index, cellWindowInfo0);
        player.setWindowListener(windowListener);

        //判断是不是要新增页数

        if (mPageList.get(mTotalPageNumber - 1).isDataFull() == true) {
            // When the last page has just become full, a new empty page is appended unless the cap
            // is reached (a cap of 0 means none). With 4 per page, a cap of 16 and 8 slots,
            // filling the last slot adds page 2 holding indexes 8 to 11.
            if (mTotalCellNumber < mMaxCellNumber || mMaxCellNumber == 0) { //小于最大cell数
                mTotalPageNumber++;
                mTotalCellNumber += mWinCountPerPage;
                PageInfo pageInfo = new PageInfo();
                // The list size equals the position the new page takes in mPageList.
                pageInfo.pageIndex = mPageList.size();
                mPageList.add(pageInfo);
                if (mWinCountPerPage > 0) {
                    // New cells continue the numbering from the first slot of the new page, with
                    // index and position equal.
                    int cellIndex = mWinCountPerPage * (mTotalPageNumber - 1);
                    for (int i = 0; i < mWinCountPerPage; i++, cellIndex++) { //新增一页

                        CellWindowInfo cellWindowInfo = new CellWindowInfo();
                        cellWindowInfo.index = cellIndex;
                        cellWindowInfo.winPos = cellIndex;
                        cellWindowInfo.player = null;
                        cellWindowInfo.isEmpty = true;
                        mCellWinMap.put(cellIndex, cellWindowInfo);

                        pageInfo.cellIndexList.add(cellIndex);
                    }
                }
            }
        }

        return true;
    }

    /**
     * destroyAllPlayer
     * 销毁所有player
     */
    public void destroyAllPlayer() {
        // Stops and releases every player but keeps the cell entries and their positions. Trailing
        // empty pages are trimmed after each cell.
        for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
            if (entry.getValue().player != null) {
                entry.getValue().listener = null;
                stopPlay(entry.getKey(), entry.getValue().player);
                entry.getValue().isEmpty = true;
                entry.getValue().player = null;
            }
            //进行空页的清除工作
            clearEmptyPage(false, false);
        }

        // Returns to page 0 without a page-change callback.
        mPrePageIndex = mCurPageIndex;
        mCurPageIndex = 0;

        // Leaves maximized mode through the normal toggle, so the listener gets its restore
        // callback.
        if (isMaxingCell()) { //如果是单窗口,则要恢复
            doMaxCell(getSelectPosition());
        }

        // Compares the selected index, not its position, with the page size; an index of 5 with 4
        // per page moves the selection to position 0.
        if (getSelectWinIndex() >= mWinCountPerPage) {
            setSelectPosition(0, true);
        }
    }

    /**
     * destroyPlayer
     * 销毁某一路视频
     *
     * @param index
     */
    public void destroyPlayer(int index) {
        // Does nothing for an unknown index or a cell with no player. The cell stays in the map;
        // only trailing empty pages are removed afterwards.
        if (mCellWinMap.containsKey(index) && mCellWinMap.get(index).player != null) {
            mCellWinMap.get(index).isEmpty = true;
            mCellWinMap.get(index).listener = null;
            stopPlay(index, mCellWinMap.get(index).player);
            mCellWinMap.get(index).player = null;

            //进行空页的清除工作
            clearEmptyPage(false, false);
        }
    }

    /**
     * doNextPageTask
     * 切换到下一页
     */
    public void doNextPageTask() {
        // Freeze mode and the page-change ban both block the turn.
        if (isFreezeMode()) {
            return;
        }
        /** 翻页禁止. */
        if (mIsPageChage == false) {
            return;
        }

        // At the end the listener is told there is no next page; the argument is false here and
        // true in doPrePageTask.
        if (!isNextPageExist()) {
            mListener.onNomorePage(false);
            return;
        }

        switchToPage(getCurrentPageIndex() + 1, true);
    }

    /**
     * doPrePageTask
     * 切换到上一页
     */
    public void doPrePageTask() {
        if (isFreezeMode()) {
            return;
        }
        /** 翻页禁止. */
        if (mIsPageChage == false) {
            return;
        }

        if (!isPrePageExist()) {
            mListener.onNomorePage(true);
            return;
        }
        // Drops at most one trailing empty page before moving back.
        clearEmptyPage(false, true);
        switchToPage(getCurrentPageIndex() - 1, true);
    }

    /**
     * do WinPos1 and WinPos2 Swap
     *
     * @param WinPos1 WinPos1
     * @param WinPos2 WinPos2
     */
    public boolean doSwapCell(int WinPos1, int WinPos2) {

        // Swaps the two cells' positions. Indexes, players and page lists stay as they are.
        // Returns false if either position has no cell.
        boolean result = false;
        CellWindowInfo cellWindowInfo1 = getCellInfoByPos(WinPos1);
        CellWindowInfo cellWindowInfo2 = getCellInfoByPos(WinPos2);
        if (cellWindowInfo1 != null && cellWindowInfo2 != null) {
            int temp = cellWindowInfo1.winPos;
            cellWindowInfo1.winPos = cellWindowInfo2.winPos;
            cellWindowInfo2.winPos = temp;
            mCellWinPosMap.put(cellWindowInfo1.index, cellWindowInfo1.winPos);
            mCellWinPosMap.put(cellWindowInfo2.index, cellWindowInfo2.winPos);
            result = true;
        }
        return result;
    }

    /**
     * getBrotherPlayInfo 获取某一路视频的data
     *
     * @param index
     * @return String String
     */
    public String getBrotherPlayInfo(int index) {
        // An unknown index gives an empty string. A cell with no brother set gives null, so test
        // the result with TextUtils.isEmpty.
        if (!mCellWinMap.containsKey(index)) {
            Logger2.error(TAG, "index= " + index + " is not exist");
            return "";
        }

        return mCellWinMap.get(index).brotherCameraInfo;
    }

    /**
     * getCellCountPerPage 获取每页的分屏数
     *
     * @return int
     */
    public int getCellCountPerPage() {
        // One while maximized.
        int cellCount = mIsMaxCell ? 1 : mWinCountPerPage;
        return cellCount;
    }

    /**
     * getCurrentPageIndex 获取当前页索引
     *
     * @return int
     */
    public int getCurrentPageIndex() {
        // While maximized, the selected position stands in for the page, which matches
        // getTotalPageNumber.
        int curPageIndex = mIsMaxCell ? getSelectPosition() : mCurPageIndex;
        return curPageIndex;
    }

    /**
     * Returns the first record file whose span from begin to end holds curTimeSec, or else the
     * first file that begins after it, so a gap maps to the next file. A time after the last file,
     * a null list or an empty list gives 0. With files 100-200 and 300-400: 150 gives 0, 250 gives
     * 1 and 500 gives 0.
     */
    public int getFileIndex(int curTimeSec, List<LCPBRecordFileInfo> recordFileInfos) {
        int index = 0;
        if (recordFileInfos == null) {
            return index;
        }
        if (recordFileInfos.size() == 0) {
            return index;
        }
        for (index = 0; index < recordFileInfos.size(); index++) {
            LCPBRecordFileInfo recordFileInfo = recordFileInfos.get(index);
            long startTime = recordFileInfo.getBeginTime();
            long endTime = recordFileInfo.getEndTime();
            if (curTimeSec >= startTime && curTimeSec <= endTime) {
                return index;
            } else if (curTimeSec < startTime) {
                return index;
            }
        }
        return 0;
    }

    /**
     * getListener
     *
     * @return IWindowCall IWindowCall
     */
    public IWindowCall getListener() {
        return mListener;
    }

    /**
     * getMaxingCellWinIndex 当前最大通道的索引
     *
     * @return int
     */
    public int getMaxingCellWinIndex() {
        int index = mIsMaxCell ? mMaxCellIndex : -1;
        return index;
    }

    /**
     * 判断某一路视频在那一页
     * getPageIndexByWinIndex
     *
     * @param winIndex
     * @return int int
     */
    public int getPageIndexByWinIndex(int winIndex) {
        // Searches the page lists for the cell index. An index on no page gives 0, the same value
        // as a real page 0.
        for (PageInfo page : mPageList) {
            for (int cellID : page.cellIndexList) {
                if (cellID == winIndex) {
                    return page.pageIndex;
                }
            }
        }
        return 0;
    }

    /**
     * getPlayInfo 获取某一路视频的data
     *
     * @param index
     * @return String String
     */
    public String getPlayInfo(int index) {
        // An unknown index gives an empty string. A cell that never had a player gives null.
        if (!mCellWinMap.containsKey(index)) {
            Logger2.error(TAG, "index= " + index + " is not exist");
            return "";
        }
        return mCellWinMap.get(index).cameraInfo;
    }

    /**
     * 获取某一路视频对应的播放前端器
     * getPlayer
     *
     * @param index
     * @return LCOpenSDK_PlayWindow
     */
    public LCOpenSDK_PlayWindow getPlayer(int index) {
        LCOpenSDK_PlayWindow player = null;
        if (!mCellWinMap.containsKey(index)) {
            Logger2.error(TAG, "index= " + index + " is not exist");
            return player;
        }
        player = mCellWinMap.get(index).player;
        return player;
    }

    /**
     * getPositionByWinIndex
     *
     * @param winIndex
     * @return int
     */
    public int getPositionByWinIndex(int winIndex) {
        // An unknown index maps to position 0.
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        int index = cellWindowInfo != null ? cellWindowInfo.winPos : 0;
        return index;
    }

    /**
     * getSelectWinIndex
     * 获取选中窗口索引
     *
     * @return int int
     */
    public int getSelectWinIndex() {
        return mSelectWinIndex;
    }

    /**
     * getSplitNumber
     * 获取分屏数
     * @return int
     */
    public int getSplitNumber() {
        return mWinCountPerPage;
    }

    /**
     * 获取某一路视频的toobar文本
     * getToolbarText
     *
     * @param index
     * @return String String
     */
    public String getToolbarText(int index) {
        CellWindowInfo cellWindowInfo = getCellInfo(index);
        String text = cellWindowInfo != null ? cellWindowInfo.strToolbarText : "";
        return text;
    }

    /**
     * getTotalCellNumber
     * 获取总通道数
     *
     * @return int int
     */
    public int getTotalCellNumber() {
        return mTotalCellNumber;
    }

    /**
     * getTotalPageNumber
     * 获取总页数
     *
     * @return int int
     */
    public int getTotalPageNumber() {

        // While maximized each slot is a page, so the slot total is returned.
        int totalCell = mIsMaxCell ? mTotalCellNumber : mTotalPageNumber;
        return totalCell;
    }

    /**
     * Ban keys report 1 when the action is banned (its flag is false). Key_Freeze reports 1 when
     * frozen. Unknown keys give 0.
     */
    public int getUIControlMode(int key) {
        int value = 0;
        switch (key) {
            case Key_BanMoving:
                value = mIsMoveMode ? 0 : 1;
                break;
            case Key_BanDragging:
                value = mIsDragEnable ? 0 : 1;
                break;
            case Key_BanPageChange:
                value = mIsPageChage ? 0 : 1;
                break;
            case Key_Freeze:
                value = mFreezeMode ? 1 : 0;
                break;

            default:
                value = 0;
                break;
        }
        return value;
    }

    /**
     * getWinIndexByPostion
     *
     * @param curPos
     * @return int
     */
    public int getWinIndexByPostion(int curPos) {
        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPos);
        // A position with no cell maps to the same number as an index, which holds for cells whose
        // index and position have not been swapped.
        int value = cellWindowInfo != null ? cellWindowInfo.index : curPos;
        return value;
    }

    /**
     * isCellEmpty
     * 某一分屏是否有视频播放
     *
     * @param index
     * @return boolean boolean
     */
    public boolean isCellEmpty(int index) {
        // Takes a position, not an index. An unknown position counts as empty.
        CellWindowInfo cellWindowInfo = getCellInfoByPos(index);
        boolean isEmpty = cellWindowInfo != null ? cellWindowInfo.isEmpty : true;
        return isEmpty;
    }

    /**
     * isEPTZEnable
     * 判读某一路是否打开EPTZ功能
     *
     * @param curPosition
     * @return boolean boolean
     */
    public boolean isEPTZEnable(int curPosition) {
        // Looks the cell up by position, while setEPTZMode takes an index; the two refer to the
        // same cell only until cells are swapped.
        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPosition);
        boolean enableEptz = cellWindowInfo != null ? cellWindowInfo.enableEptz : false;
        return enableEptz;
    }

    /**
     * isFishEyeMode
     * 判读某一路是否有打开鱼眼功能
     *
     * @param curPosition
     * @return boolean boolean
     */
    public boolean isFishEyeMode(int curPosition) {

        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPosition);
        boolean enableFishEye = cellWindowInfo != null ? cellWindowInfo.enableFishEye : false;
        return enableFishEye;
    }

    /**
     * isFreezeMode
     * WindowManager 是否锁定模式
     *
     * @return boolean boolean
     */
    public boolean isFreezeMode() {
        return mFreezeMode;
    }

    /**
     * isLongClickEnable
     * 判读是否可以长按
     *
     * @return boolean boolean
     */
    public boolean isLongClickEnable() {
        return mIsLongClickEnable;
    }

    /**
     * isMaxingCell
     * 是否是最大通道状态
     *
     * @return boolean boolean
     */
    public boolean isMaxingCell() {
        return mIsMaxCell;
    }

    /**
     * isPTZEnable
     * 判读是否可用ptz
     *
     * @param curPosition
     * @return boolean boolean
     */
    public boolean isPTZEnable(int curPosition) {

        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPosition);
        boolean enablePtz = cellWindowInfo != null ? cellWindowInfo.enablePtz : false;
        return enablePtz;
    }

    /**
     * isPlayBrother
     *
     * @param index
     * @return boolean boolean
     */
    public boolean isPlayBrother(int index) {

        CellWindowInfo cellWindowInfo = getCellInfo(index);
        boolean result = cellWindowInfo != null ? cellWindowInfo.isPlayBrother : false;
        return result;
    }

    /**
     * isPlayerExist
     *
     * @param curIndex
     * @return boolean
     */
    public boolean isPlayerExist(int curIndex) {
        // True when the cell holds a player or was flagged as playing. An unknown index gives
        // false.
        boolean isEmpty = true;
        CellWindowInfo cellWindowInfo = getCellInfo(curIndex);
        if (cellWindowInfo != null) {
            isEmpty = cellWindowInfo.isEmpty;
        }
        return !isEmpty;
    }

    /**
     * isSitPositionMode
     * 判断是否是坐席模式
     *
     * @param curPosition
     * @return boolean
     */
    public boolean isSitPositionMode(int curPosition) {
        CellWindowInfo cellWindowInfo = getCellInfoByPos(curPosition);
        boolean enableSitPosition = cellWindowInfo != null ? cellWindowInfo.enableSitPosition : false;
        return enableSitPosition;
    }

    /**
     * isWinIndexPlaying
     *
     * @param index
     * @return boolean boolean
     */
    public boolean isWinIndexPlaying(int index) {

        CellWindowInfo cellWindowInfo = getCellInfo(index);
        boolean result = cellWindowInfo != null ? cellWindowInfo.isPlaying : false;
        return result;
    }

    /**
     * add this to deal something on After Set Split Number
     *
     * @param curIndex
     * @return boolean
     */
    public boolean onAfterSetSpllitWindow(int curIndex) {
        // Reports the new split, the current page, the old split and the previous page stored by
        // onPreSetSpllitWindow, so call it after that method.
        if (mListener != null) {
            mListener.onSplitNumber(mWinCountPerPage, getCurrentPageIndex(), mPreWinCountPerPage, mPrePageIndex);
        }
        return true;
    }

    /**
     * onChangePage 切换页数
     *
     * @param curIndex
     * @param preIndex
     * @param from     (0:切换页 1:最大化 2:恢复)
     */
    public void onChangePage(int curIndex, int preIndex, int from) {
        // Maximize (1) and restore (2) changes are ignored here; only plain page turns (0) stop
        // and start streams.
        if (from == 1 || from == 2) {
            return;
        }
        // Slot range of a page: one slot per page while maximized, otherwise split-sized. Page 2
        // with 4 per page covers positions 8 to 11.
        int curPrePageStartIndex = mIsMaxCell ? 1 * preIndex : mWinCountPerPage * preIndex;
        int curPrePageEndIndex = mIsMaxCell ? 1 * (preIndex + 1) : mWinCountPerPage * (preIndex + 1);

        //原来页的退出
        for (int i = curPrePageStartIndex; i < curPrePageEndIndex; i++) {
            // Stops every player on the page being left, closing a running recording first so the
            // file stays usable.
            int winIndex = getWinIndexByPostion(i);
            CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
            if (cellWindowInfo != null) {
                if (cellWindowInfo.player != null) {
                    //停止播放
                    if (cellWindowInfo.player.isRecording()) {
                        //正在录像,则要先结束录像,保证录像文件可用
                        cellWindowInfo.player.stopRecord();
                    }
                    stopPlay(winIndex, cellWindowInfo.player);
                }
            }
        }

        // Then starts the players on the new page.
        int curPageStartIndex = mIsMaxCell ? 1 * curIndex : mWinCountPerPage * curIndex;
        int curPageEndIndex = mIsMaxCell ? 1 * (curIndex + 1) : mWinCountPerPage * (curIndex + 1);
        for (int i = curPageStartIndex; i < curPageEndIndex; i++) {
            int winIndex = getWinIndexByPostion(i);
            CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
            if (cellWindowInfo != null) {
                if (cellWindowInfo.player != null) {
                    //开始播放
                    if (cellWindowInfo.player.isStreamPlayed() == false && cellWindowInfo.isCloseByUser == false) {
                        // Skips streams already playing and cells the user closed. Otherwise it
                        // starts the main stream, then the brother stream if one is set (switching
                        // to it when isPlayBrother is on), and reports the start request.
                        startPlay(cellWindowInfo.player, cellWindowInfo.cameraInfo);
                        //是否双屏幕
                        if (!TextUtils.isEmpty(mCellWinMap.get(winIndex).brotherCameraInfo)) {
                            cellWindowInfo.player.playBrotherWithJsonString(winIndex, mCellWinMap.get(winIndex).brotherCameraInfo);
                            if (isPlayBrother(winIndex)) { //打开brother
                                cellWindowInfo.player.switcherPlayer(false, false);
                            }
                        }
                        if (mListener != null) {
                            mListener.onStreamStartRequest(winIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * onChangeSplit 切换分屏数
     *
     * @param newSplit
     * @param newPage
     * @param oldSplit
     * @param oldPage
     */
    public void onChangeSplit(int newSplit, int newPage, int oldSplit, int oldPage) {
        // More cells per page: only the new page's slots are started, and this branch stops no
        // players.
        if (newSplit >= oldSplit) { //分屏数变多

            int curPageStartIndex = mIsMaxCell ? 1 * newPage : mWinCountPerPage * newPage;
            int curPageEndIndex = mIsMaxCell ? 1 * (newPage + 1) : mWinCountPerPage * (newPage + 1);
            for (int i = curPageStartIndex; i < curPageEndIndex; i++) {
                int winIndex = getWinIndexByPostion(i);
                CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
                if (cellWindowInfo != null) {
                    if (cellWindowInfo.player != null) {
                        //开始播放
                        if (cellWindowInfo.player.isStreamPlayed() == false && cellWindowInfo.isCloseByUser == false) {
                            startPlay(cellWindowInfo.player, cellWindowInfo.cameraInfo);
                            //是否双屏幕
                            if (!TextUtils.isEmpty(mCellWinMap.get(winIndex).brotherCameraInfo)) {
                                cellWindowInfo.player.playBrotherWithJsonString(winIndex, mCellWinMap.get(winIndex).brotherCameraInfo);
                                if (isPlayBrother(winIndex)) { //打开brother
                                    cellWindowInfo.player.switcherPlayer(false, false);
                                }
                            }
                            if (mListener != null) {
                                mListener.onStreamStartRequest(winIndex);
                            }
                        }
                    }
                }
            }
        } else { //分屏数变少

            // Fewer cells per page: walks the old page's slots, starts those that fall on the new
            // page and stops the rest. Old split 9 page 0 (slots 0-8) to new split 4 page 1 (slots
            // 4-7): slots 4-7 start or keep playing, while 0-3 and 8 stop.
            int curPreSlpitPrePageStartIndex = mIsMaxCell ? 1 * oldPage : oldSplit * oldPage;
            int curPreSlpitPrePageEndIndex = mIsMaxCell ? 1 * (oldPage + 1) : oldSplit * (oldPage + 1);
            int curCurPageStartIndex = mIsMaxCell ? 1 * newPage : mWinCountPerPage * newPage;
            int curCurPageEndIndex = mIsMaxCell ? 1 * (newPage + 1) : mWinCountPerPage * (newPage + 1);

            for (int i = curPreSlpitPrePageStartIndex; i < curPreSlpitPrePageEndIndex; i++) {
                int winIndex = getWinIndexByPostion(i);
                CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
                if (i >= curCurPageStartIndex && i < curCurPageEndIndex) {
                    if (cellWindowInfo != null) {
                        if (cellWindowInfo.player != null) {
                            //开始播放
                            if (cellWindowInfo.player.isStreamPlayed() == false && cellWindowInfo.isCloseByUser == false) {
                                startPlay(cellWindowInfo.player, cellWindowInfo.cameraInfo);
                                //是否双屏幕
                                if (!TextUtils.isEmpty(mCellWinMap.get(winIndex).brotherCameraInfo)) {
                                    cellWindowInfo.player
                                            .playBrotherWithJsonString(winIndex, mCellWinMap.get(winIndex).brotherCameraInfo);
                                    if (isPlayBrother(winIndex)) { //打开brother
                                        cellWindowInfo.player.switcherPlayer(false, false);
                                    }
                                }
                                if (mListener != null) {
                                    mListener.onStreamStartRequest(winIndex);
                                }
                            }
                        }
                    }
                } else {
                    if (cellWindowInfo != null) {
                        if (cellWindowInfo.player != null) {
                            //暂停播放
                            if (cellWindowInfo.player.isRecording()) {
                                //正在录像,则要先结束录像,保证录像文件可用
                                cellWindowInfo.player.stopRecord();
                            }
                            stopPlay(winIndex, cellWindowInfo.player);
                        }
                    }
                }
            }
        }
    }

    /**
     * A double tap maximizes or restores the tapped position.
     */
    public boolean onDBClick(int winPosition) {
        return doMaxCell(winPosition);
    }

    /**
     * onLongClickBegin
     *
     * @param winPosition
     * @param x
     * @param y
     * @return boolean boolean
     */
    public boolean onLongClickBegin(int winPosition, final float x, final float y) {
        boolean ret = false;
        // The listener gets the event first. If it consumes it (returns true), the manager does
        // nothing and returns false.
        ret = mListener.onLongClickMoveBegin(getWinIndexByPostion(winPosition), x, y);
        if (ret) {
            return false;
        }
        if (isFreezeMode()) {
            return ret;
        }
        if (mIsMoveMode == false) {
            return ret;
        }
        // Starts a drag only when none is running and selects the pressed cell. A second begin
        // during a drag returns false.
        if (mIsDragMode == false) { //可以移动
            mIsDragMode = true;
            setSelectWinIndex(getWinIndexByPostion(winPosition));
            ret = true;
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * onLongClickMoveEnd
     *
     * @param winPosition
     * @param x
     * @param y
     * @return boolean boolean
     */
    public boolean onLongClickMoveEnd(int winPosition, final float x, final float y) {
        boolean ret = false;
        // As with the begin event, a listener that consumes the event stops the manager's own
        // handling.
        ret = mListener.onLongClickMoveEnd(getWinIndexByPostion(winPosition), x, y);
        if (ret) {
            return false;
        }
        if (isFreezeMode()) {
            return ret;
        }
        if (mIsMoveMode == false) {
            return ret;
        }

        // Ends the drag started by onLongClickBegin. No positions are swapped here.
        if (mIsDragMode == true) { //可以移动
            mIsDragMode = false;
            ret = true;
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * onLongClickMoving
     *
     * @param winPosition
     * @param x
     * @param y
     * @return
     */
    public boolean onLongClickMoving(int winPosition, final float x, final float y) {
        // Returns the opposite of the listener's answer: true when the listener did not consume
        // the move.
        boolean ret = mListener.onLongClickMoving(getWinIndexByPostion(winPosition), x, y);
        return !ret;
    }

    /**
     * onMaxWindow
     *
     * @param curWinIndex
     * @param page
     * @param splitNum
     */
    public void onMaxWindow(int curWinIndex, int page, int splitNum) {
        // Stops every other cell on the given page, closing recordings first; page 1 with split 4
        // covers positions 4 to 7. The cell matching curWinIndex keeps playing.
        int startCellIndex = page * splitNum;
        int count = splitNum;
        for (int i = startCellIndex, j = 0; j < count; j++, i++) {
            int pageindex = getWinIndexByPostion(i);
            if (pageindex != curWinIndex) {
                CellWindowInfo cellWindowInfo = getCellInfo(pageindex);
                if (cellWindowInfo != null) {
                    if (cellWindowInfo.player != null) {
                        //停止播放
                        if (cellWindowInfo.player.isRecording()) {
                            //正在录像,则要先结束录像,保证录像文件可用
                            cellWindowInfo.player.stopRecord();
                        }
                        stopPlay(pageindex, cellWindowInfo.player);
                    }
                }
            }
        }
    }

    /**
     * onMaxWindow
     *
     * @param winPosition
     * @return
     */
    public boolean onMaxWindow(int winPosition) {
        return doMaxCell(winPosition);
    }

    /**
     * Sets the split number and rebuilds the layout. It leaves maximized mode, keeps the selected
     * position on the new current page, recomputes page and slot totals under the cap maxNum, and
     * rebuilds mPageList from the positions. Returns false when frozen or when the split is
     * unchanged; in the second case the cap and the restore have already taken effect.
     */
    public boolean onPreSetSpllitWindow(int maxNum, int curIndex) {
        boolean ret = false;
        if (isFreezeMode()) {
            return ret;
        }
        mMaxCellNumber = maxNum;
        // Read before the restore so that it holds the focused slot.
        int mCurSelectPosition = getSelectPosition();

        if (isMaxingCell()) { //当前为最大化状态
            doMaxCell(mCurSelectPosition);
        }

        if (mWinCountPerPage == curIndex) { //相等时不处理
            return ret;
        }
        //旧的每页窗口数
        mPreWinCountPerPage = mWinCountPerPage;
        mWinCountPerPage = curIndex; //新的每页窗口数

        // The first call, with no previous split, starts at position 0.
        int index = mPreWinCountPerPage == 0 ? 0 : mCurSelectPosition;
        mPrePageIndex = mCurPageIndex;
        // The current page is the one holding the selected slot: position 10 with split 4 is page
        // 2.
        mCurPageIndex = index / mWinCountPerPage;

        // Slots carried over, limited by the cap when one is set: 12 slots with a cap of 8 give 8.
        int cellnumber = mTotalCellNumber > mMaxCellNumber && mMaxCellNumber != 0 ? mMaxCellNumber : mTotalCellNumber;

        // Rounds up to whole pages: 10 slots with split 4 give 3 pages and so 12 slots. An empty
        // grid still gets one page.
        mTotalPageNumber = (cellnumber + mWinCountPerPage - 1) / mWinCountPerPage;
        mTotalPageNumber = mTotalPageNumber == 0 ? 1 : mTotalPageNumber;
        mTotalCellNumber = mTotalPageNumber * mWinCountPerPage; //新的总数

        List<PageInfo> pPageList = mPageList;
        mPageList.clear();

        // Rebuilds the pages in position order. Each slot takes the index found at that position,
        // so swapped cells keep their slots.
        for (int i = 0; i < mTotalCellNumber; i++) { //更新窗口数据
            int pageIndex = i / mWinCountPerPage;
            PageInfo pageInfo;
            if (pageIndex >= mPageList.size()) {
                pageInfo = new PageInfo();
                pageInfo.pageIndex = pageIndex;
                mPageList.add(pageInfo);
            }
            pageInfo = mPageList.get(pageIndex);
            pageInfo.cellIndexList.add(getWinIndexByPostion(i));

            // Slots with no cell get a new empty one with equal index and position. Cells past the
            // new total are not removed here.
            if (mCellWinMap.containsKey(i) == false) {
                CellWindowInfo cellWindowInfo = new CellWindowInfo();
                cellWindowInfo.index = i;
                cellWindowInfo.winPos = i;
                cellWindowInfo.player = null;
                cellWindowInfo.isEmpty = true;
                mCellWinMap.put(i, cellWindowInfo);
            }
        }

        // Trims trailing empty pages left by the new layout.
        clearEmptyPage(false, false); //进行一次检查

        ret = true;
        return ret;
    }

    /**
     * 最大化后恢复
     * onResumeWindow
     * @param curWinIndex
     * @param page
     * @param splitNum
     */
    public void onResumeWindow(int curWinIndex, int page, int splitNum) {
        // Restarts every other cell on the page after a restore, the reverse of the three-argument
        // onMaxWindow. Unlike onChangePage, it does not check isStreamPlayed or isCloseByUser.
        int startCellIndex = page * splitNum;
        int count = splitNum;
        for (int i = startCellIndex, j = 0; j < count; j++, i++) {
            int pageindex = getWinIndexByPostion(i);
            if (pageindex != curWinIndex) {
                CellWindowInfo cellWindowInfo = getCellInfo(pageindex);
                if (cellWindowInfo != null) {
                    if (cellWindowInfo.player != null) {
                        startPlay(cellWindowInfo.player, cellWindowInfo.cameraInfo);
                        // The brother camera checked and played here is that of the cell being
                        // restarted.
                        if (!TextUtils.isEmpty(cellWindowInfo.brotherCameraInfo)) {
                            cellWindowInfo.player
                                    .playBrotherWithJsonString(pageindex, cellWindowInfo.brotherCameraInfo);
                            if (isPlayBrother(pageindex)) { //打开brother
                                cellWindowInfo.player.switcherPlayer(false, false);
                            }
                        }
                        if (mListener != null) {
                            mListener.onStreamStartRequest(pageindex);
                        }
                    }
                }
            }
        }
    }
    /**
     * onResumeWindow
     *
     * @param winPosition
     * @return boolean
     */
    public boolean onResumeWindow(int winPosition) {
        return doMaxCell(winPosition);
    }

    /**
     * pauseCurPageAsync
     */
    public void pauseCurPageAsync() {
        // Acts on the current grid page, which must exist in mPageList.
        PageInfo pageInfo = getPageInfo(mCurPageIndex);
        for (Integer cellIndex : pageInfo.cellIndexList) {
            LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * playCurPageAsync
     */
    public void playCurPageAsync() {
        // Restarts each player on the current page without any checks, with the same brother
        // handling and start notice as onChangePage.
        PageInfo pageInfo = getPageInfo(mCurPageIndex);
        for (Integer cellIndex : pageInfo.cellIndexList) {
            LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
            if (player != null) {
                startPlay(player, mCellWinMap.get(cellIndex).cameraInfo);
                //是否双屏幕
                if (!TextUtils.isEmpty(mCellWinMap.get(cellIndex).brotherCameraInfo)) {
                    player.playBrotherWithJsonString(cellIndex, mCellWinMap.get(cellIndex).brotherCameraInfo);
                    if (isPlayBrother(cellIndex)) { //打开brother
                        player.switcherPlayer(false, false);
                    }
                }
                if (mListener != null) {
                    mListener.onStreamStartRequest(cellIndex);
                }
            }
        }
    }

    /**
     * 播放云录像或者依靠录像文件进行回放
     * @param window
     * @param pbCamera
     */
    public void playLCOpenPB(LCOpenSDK_PlayWindow window, LCPBCamera pbCamera) {
        // Returns without playing for a null camera or an empty record list.
        if (pbCamera == null) {
            return;
        }

        String token = pbCamera.getCameraParam().getToken();
        String deviceId = pbCamera.getCameraParam().getDeviceID();
        int channelId = pbCamera.getCameraParam().getChannelID();
        String password = pbCamera.getCameraParam().getEncryptKey();
        List<LCPBRecordFileInfo> FileInfoList = pbCamera.getCameraParam().getRecordFilelist();
        if (FileInfoList == null) {
            return;
        }
        if (FileInfoList.size() == 0) {
            return;
        }
        // The file comes from the camera's file index, which seekLCOpenPBByTime sets before
        // calling here.
        LCPBRecordFileInfo info = FileInfoList.get(pbCamera.getCameraParam().getFileIndex());

        // Four modes, tried in this order: cloud, RTSP by file name, RTSP by UTC time, and plain
        // RTSP playback by record id.
        if (pbCamera.getCameraParam().getIsCloud()) {
            String RecordId = info.getRecordID();
            int RecordType = info.getRecordType();
            int offsetTime = pbCamera.getCameraParam().getOffsetTime();
            window.playCloud(token,
                    deviceId,
                    String.valueOf(channelId),
                    password,
                    RecordId,
                    RecordType,
                    offsetTime,
                    86400);
        } else if (pbCamera.getCameraParam().getIsByFile()) {
            String FileName = info.getRecordID();
            int offsetTime = pbCamera.getCameraParam().getOffsetTime();
            // The begin time is passed scaled by 1000, and offsetTime is applied by a separate
            // seek afterwards.
            window.playRtspPlaybackByFileName(
                    token,
                    deviceId,
                    password,
                    FileName,
                    info.getBeginTime() * 1000L
            );
            window.seekAsync(offsetTime);
        } else if (pbCamera.getCameraParam().getIsByTime()) {
            long beginUtcTime = info.getBeginTime();
            int offsetTime = pbCamera.getCameraParam().getOffsetTime();
            long endUtcTime = info.getEndTime();
            window.playRtspPlaybackByUtcTime(
                    token,
                    deviceId,
                    password,
                    channelId,
                    beginUtcTime * 1000,
                    endUtcTime * 1000
            );
            window.seekAsync(offsetTime);
        } else {
            String recordId = info.getRecordID();
            long startTime = pbCamera.getCameraParam().getStartTime();
            long endTime = pbCamera.getCameraParam().getEndTime();
            int offsetTime = pbCamera.getCameraParam().getOffsetTime();
            window.playRtspPlayback(token,
                    deviceId,
                    channelId,
                    password,
                    recordId,
                    startTime * 1000L,
                    endTime * 1000L,
                    offsetTime);
        }

        // Stores the started file's span under the window's index so that a later seek inside it
        // can seek instead of restarting. A window held by no cell falls back to index 0.
        int windowIndex = getWinIndexByPlayer(window);
        LCOpenExInfo openExInfo;
        if (mLCOpenExInfoMap.containsKey(windowIndex)) {
            openExInfo = mLCOpenExInfoMap.get(windowIndex);
        } else {
            openExInfo = new LCOpenExInfo();
            mLCOpenExInfoMap.put(windowIndex, openExInfo);
        }
        openExInfo.setStartTime(info.getBeginTime());
        openExInfo.setEndTime(info.getEndTime());
    }

    /**
     * resumeCurPageAsync
     */
    public void resumeCurPageAsync() {
        PageInfo pageInfo = getPageInfo(mCurPageIndex);
        for (Integer cellIndex : pageInfo.cellIndexList) {
            LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
            if (player != null) {
                player.resume();
            }
        }
    }

    /**
     * seekByTime
     * @param index
     * @param seconds
     */
    public void seekByTime(int index, long seconds) {
        // Playback cameras (JSON containing LCPBCamera) go to seekLCOpenPBByTime with the value
        // cast to int; other streams seek directly.
        LCOpenSDK_PlayWindow windowProxy = getPlayer(index);
        if (windowProxy != null) {
            String playInfo = getPlayInfo(index);
            if (!TextUtils.isEmpty(playInfo) && playInfo.contains("LCPBCamera")) {
                Gson gson = new Gson();
                LCPBCamera pbCamera = gson.fromJson(playInfo, LCPBCamera.class);
                if (pbCamera != null) {
                    seekLCOpenPBByTime(index, (int) seconds, pbCamera);
                }
            } else {
                windowProxy.seekAsync(seconds);
            }
        }
    }

    /**
     * seekLCOpenPBByTime
     * @param index
     * @param utctimeSec
     * @param pbCamera
     */
    public void seekLCOpenPBByTime(int index, int utctimeSec, LCPBCamera pbCamera) {
        if (pbCamera == null) {
            return;
        }
        // With no stored span, start and end are 0, so the range test below fails and playback
        // restarts.
        if (!mLCOpenExInfoMap.containsKey(index)) {
            mLCOpenExInfoMap.put(index, new LCOpenExInfo());
        }
        int startTime = mLCOpenExInfoMap.get(index).getStartTime();
        int endTime = mLCOpenExInfoMap.get(index).getEndTime();
        LCOpenSDK_PlayWindow windowProxy = getPlayer(index);
        List<LCPBRecordFileInfo> recordFilelist = pbCamera.getCameraParam().getRecordFilelist();
        if (recordFilelist != null && recordFilelist.size() > 0) {
            // Picks the file for the target time and stores its index and the offset into it on
            // the camera, where playLCOpenPB reads them. A target of 250 in a file spanning
            // 200-400 gives an offset of 50.
            int fileIndex = getFileIndex(utctimeSec, recordFilelist);
            LCPBRecordFileInfo recordFileInfo = recordFilelist.get(fileIndex);
            pbCamera.getCameraParam().setFileIndex(fileIndex);
            int offsetTime = utctimeSec - recordFileInfo.getBeginTime(); // 偏移时间
            pbCamera.getCameraParam().setOffsetTime(offsetTime);
        }
        if (windowProxy != null) {
            // Strictly inside the stored file: seeks by the offset from its start if the cell is
            // playing, otherwise starts playback. Outside the file: restarts with the newly chosen
            // file.
            if (utctimeSec > startTime && utctimeSec < endTime) {
                if (getCellInfo(index) != null && !getCellInfo(index).isPlaying) {
                    playLCOpenPB(windowProxy, pbCamera);
                } else {
                    windowProxy.seekAsync(utctimeSec - startTime);
                }
            } else {
                playLCOpenPB(windowProxy, pbCamera);
            }
        }
    }

    /**
     * setCloseByUser
     *
     * @param winIndex
     * @param isCloseByUser
     */
    public void setCloseByUser(int winIndex, boolean isCloseByUser) {
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        if (cellWindowInfo != null) {
            // Only takes effect after setOpenCloseUserFunction(true). Otherwise the flag is forced
            // to false and the page and split logic will start the cell again.
            cellWindowInfo.isCloseByUser = isCloseByUser && mOpenCloseUserFunction;
        }
    }
    /**
     * setEPTZMode
     *
     * @param winIndex
     * @param enableEPTZ
     * @return boolean boolean
     */
    public boolean setEPTZMode(int winIndex, boolean enableEPTZ) {

        boolean result = true;
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        if (cellWindowInfo != null) {
            cellWindowInfo.enableEptz = enableEPTZ;
            if (cellWindowInfo.player != null) {
                // Passes doEZooming the reciprocal of the current scale (0.5 at scale 2), for both
                // enabling and disabling.
                float scale = cellWindowInfo.player.getScale(); //获取当前缩放
                cellWindowInfo.player.doEZooming(1 / scale);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * setEnableSitPostion
     *
     * @param winIndex
     * @param enable
     * @return boolean boolean
     */
    public boolean setEnableSitPostion(int winIndex, boolean enable) {

        boolean result = true;
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        if (cellWindowInfo != null) {
            cellWindowInfo.enableSitPosition = enable;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Looks the cell up by index through getCellInfo, while isFishEyeMode reads it by position.
     */
    public void setFishEyeMode(int winPosition, boolean enableFishEye) {

        CellWindowInfo cellWindowInfo = getCellInfo(winPosition);
        if (cellWindowInfo != null) {
            cellWindowInfo.enableFishEye = enableFishEye;
        }
    }

    /**
     * setFreezeMode
     * WindowManager 设置窗口冻结模式
     *
     * @param enable
     * @return
     */
    public boolean setFreezeMode(boolean enable) {

        // Sets the same flag as Key_Freeze.
        boolean ret = true;
        mFreezeMode = enable;
        return ret;
    }

    /**
     * setListener
     * WindowManager 设置事件监听器
     *
     * @param listener
     */
    public void setListener(IWindowCall listener) {

        mListener = listener;
    }

    /**
     * setLongClickEnable
     * WindowManager 设置可以长按
     *
     * @param enable
     * @return
     */
    public boolean setLongClickEnable(boolean enable) {

        boolean ret = true;
        mIsLongClickEnable = enable;
        return ret;
    }

    /**
     * setMoveMode
     * WindowManager 设置窗口可以移动
     *
     * @param enable
     * @return
     */
    public boolean setMoveMode(boolean enable) {

        boolean ret = true;
        mIsMoveMode = enable;
        return ret;
    }

    /**
     * setNetWaitTime
     * 设置视频播放的超时时间
     *
     * @param seconds
     */
    public void setNetWaitTime(int seconds) {

        mWaitSeconds = seconds;
    }

    public void setOpenCloseUserFunction(boolean isOpen) {

        mOpenCloseUserFunction = isOpen;
    }

    /**
     * setPTZMode
     *
     * @param winIndex
     * @param enablePTZ
     * @return boolean boolean
     */
    public boolean setPTZMode(int winIndex, boolean enablePTZ) {

        boolean result = true;
        CellWindowInfo cellWindowInfo = getCellInfo(winIndex);
        if (cellWindowInfo != null) {
            cellWindowInfo.enablePtz = enablePTZ;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * setPlayingFlag
     * 设置某路视频播放标记
     *
     * @param curIndex  某路视频
     * @param isplaying 是否正在播放
     * @return boolean boolean
     */
    public boolean setPlayingFlag(int curIndex, boolean isplaying) {

        boolean result = false;
        CellWindowInfo cellWindowInfo = getCellInfo(curIndex);
        if (cellWindowInfo != null) {
            cellWindowInfo.isPlaying = isplaying;
            // Playing means occupied, so page fill checks count this cell. Reporting not playing
            // leaves isEmpty unchanged.
            if (isplaying == true) {
                cellWindowInfo.isEmpty = false;
            }
            result = true;
        }
        return result;
    }

    /**
     * setSelectWinIndex
     * 设置选中窗口索引
     *
     * @param winIndex
     */
    public boolean setSelectWinIndex(int winIndex) {

        boolean ret = true;
        // Notifies the listener on every call, even when the index does not change.
        int preIndex = mSelectWinIndex;
        mSelectWinIndex = winIndex;
        if (mListener != null) {
            mListener.onSelectWinIndexChange(mSelectWinIndex, preIndex);
        }

        return ret;
    }

    public boolean setToolbarText(int curIndex, String strText) {

        boolean result = false;
        CellWindowInfo ptlata = getCellInfo(curIndex);
        if (ptlata != null) {
            ptlata.strToolbarText = strText;
            result = true;
        }
        return result;
    }

    /**
     * setUIControlMode
     * UI冻结设置
     *
     * @param key
     * @param value
     */
    public void setUIControlMode(final int key, int value) {
        // For Ban keys, 0 allows and any other value bans. For Key_Freeze only 1 freezes. Unknown
        // keys are ignored.
        switch (key) {
            case Key_BanMoving:
                mIsMoveMode = value == 0 ? true : false;
                break;
            case Key_BanDragging:
                mIsDragEnable = value == 0 ? true : false;
                break;
            case Key_BanPageChange:
                mIsPageChage = value == 0 ? true : false;
                break;
            case Key_Freeze:
                mFreezeMode = value == 1 ? true : false;
                break;

            default:
                break;
        }
    }

    /**
     * startPlay
     *
     * @param player
     * @param Jsonstr
     */
    public void startPlay(LCOpenSDK_PlayWindow player, String Jsonstr) {
        // Chooses the path by a substring of the JSON: LCRTCamera leads to real-time RTSP with
        // fields parsed by Gson, and LCPBCamera leads to playLCOpenPB. Anything else, including
        // null or empty JSON, goes to playWithJsonString.
        if (player != null) {
            if (!TextUtils.isEmpty(Jsonstr) && Jsonstr.contains("LCRTCamera")) {
                Gson gson = new Gson();
                LCRTCamera rtCamera = gson.fromJson(Jsonstr, LCRTCamera.class);
                if (rtCamera != null) {
                    player.playRtspReal(
                            rtCamera.getCameraParam().getToken(),
                            rtCamera.getCameraParam().getDeviceID(),
                            rtCamera.getCameraParam().getEncryptKey(),
                            rtCamera.getCameraParam().getChannelID(),
                            rtCamera.getCameraParam().getBateMode());
                }
            } else if (!TextUtils.isEmpty(Jsonstr) && Jsonstr.contains("LCPBCamera")) {
                Gson gson = new Gson();
                LCPBCamera pbCamera = gson.fromJson(Jsonstr, LCPBCamera.class);
                if (pbCamera != null) {
                    playLCOpenPB(player, pbCamera);
                }
            } else {
                player.playWithJsonString(Jsonstr);
            }
        }
    }

    /**
     * stopCurPageAsync
     */
    public void stopCurPageAsync() {
        // Passes every cell of the current page to stopPlay, which skips null players.
        PageInfo pageInfo = getPageInfo(mCurPageIndex);
        for (Integer cellIndex : pageInfo.cellIndexList) {
            LCOpenSDK_PlayWindow player = getPlayer(cellIndex);
            stopPlay(cellIndex, player);
        }
    }

    /**
     * 结束播放器
     * @param window
     * @param pbCamera
     */
    public void stopLCOpenPB(LCOpenSDK_PlayWindow window, LCPBCamera pbCamera) {
        if (pbCamera == null) {
            return;
        }

        // Cloud playback stops with stopCloud. All three RTSP playback modes stop with
        // stopRtspPlayback.
        if (pbCamera.getCameraParam().getIsCloud()) {
            window.stopCloud();
        } else {
            window.stopRtspPlayback();
        }
    }

    /**
     * stopPlay
     *
     * @param winIndex
     * @param player
     */
    public void stopPlay(int winIndex, LCOpenSDK_PlayWindow player) {
        if (player != null) {
            // Matches the stop call to how startPlay began the stream, judged from the cell's
            // stored JSON, so winIndex must be the player's own cell. Only the generic path also
            // stops the brother stream.
            if (!TextUtils.isEmpty(getPlayInfo(winIndex)) && getPlayInfo(winIndex).contains("LCRTCamera")) {
                player.stopRtspReal();
            } else if (!TextUtils.isEmpty(getPlayInfo(winIndex)) && getPlayInfo(winIndex).contains("LCPBCamera")) {
                Gson gson = new Gson();
                LCPBCamera pbCamera = gson.fromJson(getPlayInfo(winIndex), LCPBCamera.class);
                if (pbCamera != null) {
                    stopLCOpenPB(player, pbCamera);
                }
            } else {
                player.stopBrotherPlay();
                player.stopPlay();
            }
        }
    }

    /**
     * switchPage
     */
    public boolean switchPage(int leftOrRight) {

        // Returns true and changes no state.
        boolean ret = true;

        return ret;
    }

    /**
     * switchPlayBrother
     *
     * @param index
     */
    public void switchPlayBrother(int index) {

        // Unknown indexes are ignored. The new value takes effect the next time the cell's streams
        // start.
        CellWindowInfo cellWindowInfo = getCellInfo(index);
        if (cellWindowInfo !=null) {
            cellWindowInfo.isPlayBrother = !cellWindowInfo.isPlayBrother;
        }
    }

    /**
     * unitAllPlayers
     * 反初始化所有player
     */
    public void unitAllPlayers() {
        // Unlike destroyAllPlayer, this also detaches each player's listener and uninitializes the
        // player. It does not trim pages or change page or selection.
        for (Map.Entry<Integer, CellWindowInfo> entry : mCellWinMap.entrySet()) {
            if (entry.getValue().player != null) {
                entry.getValue().listener = null;
                stopPlay(entry.getKey(), entry.getValue().player);
                entry.getValue().player.setWindowListener(null);
                entry.getValue().player.uninitPlayWindow();
                entry.getValue().isEmpty = true;
                entry.getValue().player = null;
            }
        }
    }

    /**
     * Span of the last record file started for a window, in the same units as LCPBRecordFileInfo
     * begin and end times.
     */
    private class LCOpenExInfo {
        private int startTime = 0;
        private int endTime = 0;

        public int getEndTime() {
            return endTime;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }
    }

}
