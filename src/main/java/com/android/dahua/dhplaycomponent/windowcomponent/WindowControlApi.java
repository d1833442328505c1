/*
 * Exposes window control operations by forwarding each non-empty method to the PlayWindowManager
 * supplied at construction and returning the manager's result unchanged. The class keeps no state
 * besides that manager reference, so split mode, paging, selection, the maximised cell, gesture
 * flags and toolbar text all live in the manager. Methods are grouped into split switching, page
 * management, window handling and other operations, and destroy releases players through the
 * manager.
 */
package com.android.dahua.dhplaycomponent.windowcomponent;

public class WindowControlApi {

    /**
     * Assigned only by the constructor; a null manager is accepted there and surfaces as a
     * NullPointerException on the first forwarding call.
     */
    PlayWindowManager mManager;

    public WindowControlApi(PlayWindowManager mgr) {
        this.mManager = mgr;
    }

    public void addCamera(int count) {
    }

    //1.分屏切换接口
    public boolean onPreSetSpllitWindow(int splitMode, int currentMode) {
        return mManager.onPreSetSpllitWindow(splitMode, currentMode);
    }

    public boolean onAfterSetSpllitWindow(int splitMode) {
        return mManager.onAfterSetSpllitWindow(splitMode);
    }

    public int getSplitNumber() {
        return mManager.getSplitNumber();
    }

    //2.综合页管理接口
    public boolean switchPage(int index) {
        return mManager.switchPage(index);
    }

    public int getCurrentPageIndex() {
        return mManager.getCurrentPageIndex();
    }

    public int getTotalPageNumber() {
        return mManager.getTotalPageNumber();
    }

    public int getCellCountPerPage() {
        return mManager.getCellCountPerPage();
    }

    /**
     * Source and destination cell indexes are forwarded in the given order.
     */
    public boolean doSwapCell(int src, int des) {
        return mManager.doSwapCell(src, des);
    }

    /**
     * Returns nothing, so a caller cannot learn from here whether the page moved; the drag
     * policies reach same-named methods through the play window's page handle instead of this
     * class.
     */
    public void doNextPageTask() {
        mManager.doNextPageTask();
    }

    public void doPrePageTask() {
        mManager.doPrePageTask();
    }

    public boolean isMaxingCell() {
        return mManager.isMaxingCell();
    }

    public int getMaxingCellWinIndex() {
        return mManager.getMaxingCellWinIndex();
    }

    /**
     * Maximising and restoring both take a window index; isMaxingCell and getMaxingCellWinIndex
     * read back the manager's resulting state.
     */
    public boolean onMaxWindow(int index) {
        return mManager.onMaxWindow(index);
    }

    public boolean onResumeWindow(int index) {
        return mManager.onResumeWindow(index);
    }

    public boolean isCellEmpty(int index) {
        return mManager.isCellEmpty(index);
    }

    public boolean isWinIndexPlaying(int index) {
        return mManager.isWinIndexPlaying(index);
    }

    public boolean setPlayingFlag(int index, boolean playing) {
        return mManager.setPlayingFlag(index, playing);
    }

    //3.窗口处理接口
    public boolean onLongClickBegin(int winIndex, float x, float y) {
        return mManager.onLongClickBegin(winIndex, x, y);
    }

    public boolean onLongClickMoveEnd(int winIndex, float x, float y) {
        return mManager.onLongClickMoveEnd(winIndex, x, y);
    }

    public boolean onLongClickMoving(int winIndex, float x, float y) {
        return mManager.onLongClickMoving(winIndex, x, y);
    }

    public boolean onDBClick(int winIndex) {
        return mManager.onDBClick(winIndex);
    }

    public boolean isLongClickEnable() {
        return mManager.isLongClickEnable();
    }

    public boolean isFreezeMode() {
        return mManager.isFreezeMode();
    }

    public boolean setMoveMode(boolean flag) {
        return mManager.setMoveMode(flag);
    }

    public boolean setFreezeMode(boolean mode) {
        return mManager.setFreezeMode(mode);
    }

    public boolean setLongClickEnable(boolean flag) {
        return mManager.setLongClickEnable(flag);
    }

    public int getUIControlMode(int index) {
        return mManager.getUIControlMode(index);
    }

    public void setUIControlMode(int index, int oper) {
        mManager.setUIControlMode(index, oper);
    }

    /**
     * Calls unitAllPlayers on the manager, the one forwarding method here whose target has a
     * different name.
     */
    public void destroy() {
        mManager.unitAllPlayers();
    }

    public void clearCamera() {
    }

    public void removeCamera(int position) {

    }

    /**
     * This and getPositionByWinIndex convert in opposite directions between a layout position and
     * a window index, both worked out by the manager.
     */
    public int getWinIndexByPostion(int position) {
        return mManager.getWinIndexByPostion(position);
    }
    public int getPositionByWinIndex(int winIndex){
        return mManager.getPositionByWinIndex(winIndex);
    }

    //4.其他接口
    public boolean setSelectWinIndex(int winIndex) {
        return mManager.setSelectWinIndex(winIndex);
    }

    public int getSelectWinIndex() {
        return mManager.getSelectWinIndex();
    }

    public int getPageIndexByWinIndex(int winIndex) {
        return mManager.getPageIndexByWinIndex(winIndex);
    }

    public boolean setToolbarText(int winIndex, String text) {
        return mManager.setToolbarText(winIndex, text);
    }

    public String getToolbarText(int winIndex) {
        return mManager.getToolbarText(winIndex);
    }

    public boolean setEPTZMode(int winIndex, boolean anchor) {
        return mManager.setEPTZMode(winIndex, anchor);
    }

    public boolean setPTZMode(int winIndex, boolean anchor) {
        return mManager.setPTZMode(winIndex, anchor);
    }

    public boolean isEPTZEnable(int winIndex) {
        return mManager.isEPTZEnable(winIndex);
    }

    public boolean isPTZEnable(int winIndex) {
        return mManager.isPTZEnable(winIndex);
    }

    public boolean isFishEyeMode(int winIndex) {
        return mManager.isFishEyeMode(winIndex);
    }

    public boolean isSitPositionMode(int winIndex) {
        return mManager.isSitPositionMode(winIndex);
    }

    public boolean setEnableSitPostion(int winIndex, boolean enable) {
        return mManager.setEnableSitPostion(winIndex, enable);
    }

}
