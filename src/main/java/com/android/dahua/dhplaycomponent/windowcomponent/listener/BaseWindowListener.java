/*
 * Implements every IWindowListener callback with an empty body; each boolean callback returns
 * false. A caller can subclass it and override only the events it cares about, instead of
 * implementing the whole interface.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ZoomType;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;

/**
 * Keeps no state, so one instance can be registered with several windows, and a subclass starts
 * from a blank slate.
 */
public class BaseWindowListener implements IWindowListener {

	/**
	 * Playback lifecycle callbacks keyed by window index. They do nothing here.
	 */
	@Override
	public void onPlayReady(int windowIndex) {
		
	}
	
	@Override
	public void onPlayFinished(int windowIndex) {
		
	}
	
	@Override
	public void onStreamPlayed(int windowIndex){
		
	}
	
	@Override
	public void onStreamStartRequest(int windowIndex){
		
	}

	@Override
	public void onWindowSelected(int windowIndex) {

	}

	@Override
	public void onWindowUnSelected(int windowIndex) {

	}

	@Override
	public void onFrameLost(int windowIndex) {

	}

	@Override
	public void onNetworkDisconnected(int windowIndex) {

	}

	/**
	 * Receives the current play time together with a total size; the default ignores both.
	 */
	@Override
	public void onPlayerTime(int windowIndex, Time playTime, int totalSize) {

	}

	@Override
	public void onRecordStop(int windowIndex, int errorCode) {

	}

	/**
	 * onReceiveData is overloaded: this form carries only a received byte count.
	 */
	@Override
	public void onReceiveData(int windowIndex, int receivedSize) {

	}

	/**
	 * The second form carries an audio byte buffer and its valid length; only the first dataLength
	 * bytes should be read by an override.
	 */
	@Override
	public void onReceiveData(int windowIndex, byte[] audioData,
			int dataLength) {

	}

	@Override
	public void onResolutionChanged(int windowIndex, int width, int height) {

	}

	@Override
	public void onPlayerResult(int windowIndex, int flag, int code) {

	}

	/**
	 * Like the other boolean hooks, the default returns false and leaves any handling to the
	 * caller's own logic.
	 */
	@Override
	public boolean onWindowDBClick(int windowIndex, int count) {
		return false;
	}

	/**
	 * Window resize notifications for maximise and resume; the defaults do nothing.
	 */
	@Override
	public void onMaximineWindowSize(int maxWidth, int maxHeight, int count) {

	}

	@Override
	public void onResumeWindowSize(int userMinWidth, int userMinHeight,
				   int realWidth) {

	}

	@Override
	public void onPageChange(int winIndex, int newPageIndex, int oldPageIndex) {

	}

	@Override
	public void onControlClick(int winIndex, ControlType type) {

	}

	@Override
	public boolean onWindowLongPressed(int winIndex) {
		return false;
	}

	/**
	 * The long-press begin, continuing and end hooks each receive a Direction, and all three
	 * return false by default.
	 */
	@Override
	public boolean onWindowLongPressBegin(int winIndex, Direction dir) {
		return false;
	}

	@Override
	public boolean onWindowLongPressing(int winIndex, Direction dir) {
		return false;
	}

	@Override
	public boolean onWindowLongPressEnd(int winIndex, Direction dir) {
		return false;
	}

	@Override
	public void onIVSInfo(int winIndex, String json, byte[] pic, long userData1, long userData2, long userData3) {

	}

	/**
	 * Generic event hook carrying an EventType and two string values; the default returns false.
	 */
	@Override
	public boolean onEvent(EventType type,String value1, String value2) {
		return false;
	}

	/**
	 * The move-window end hook returns a boolean while the begin and moving hooks are void, so an
	 * override can report a result only when the move finishes.
	 */
	@Override
	public boolean onMoveWindowEnd(int winIndex, float x, float y) {
		return false;
	}

	@Override
	public void onMoveWindowBegin(int winIndex) {

	}

	@Override
	public void onMovingWindow(int winIndex, float x, float y) {

	}

	/**
	 * The translate, PTZ zoom, electronic zoom and fish-eye hooks each come as begin, in-progress
	 * and end callbacks; an override usually needs all three to keep its own state consistent.
	 */
	@Override
	public boolean onTranslateBegin(int winIndex) {
		return false;
	}

	@Override
	public void onTranslate(int winIndex, float dx, float dy) {

	}

	@Override
	public boolean onTranslateEnd(int winIndex) {
		return false;
	}

	@Override
	public void onPTZZoomBegin(int winIndex) {

	}

	@Override
	public void onPTZZooming(int winIndex, float scal) {

	}

	@Override
	public void onPTZZoomEnd(int winIndex, ZoomType type) {

	}

	@Override
	public void onEZoomBegin(int winIndex) {

	}

	@Override
	public void onEZooming(int winIndex, float scal) {

	}

	@Override
	public void onEZoomEnd(int winIndex) {

	}

	@Override
	public void onPlayerTimeAndStamp(int win, String date, long fullTime, long timestamp){

    }

	@Override
	public void onStartSitPosition(int winIndex, float x, float y) {

	}

	@Override
	public void onDoingSitPosition(int winIndex, float x, float y) {

	}

	@Override
	public void onStopSitPosition(int winIndex, float x, float y) {

	}

	/**
	 * The fling and scroll hooks receive the raw MotionEvent pair plus a Direction, which may be
	 * null when no direction was classified.
	 */
	@Override
	public boolean onFlingMoveing(int winIndex,MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir) {
		return false;
	}

	@Override
	public boolean onScrollMoveing(int winIndex,MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir) {
		return false;
	}

	@Override
	public boolean onDirectionEvent(Direction mDirction) {
		return false;
	}

	@Override
	public void onBadFile(int winnID) {

	}

	@Override
	public void onFileTime(int winnID,Time startTime,Time endtime) {

	}

	@Override
	public void onSlippingBegin(Direction direction) {

	}

	@Override
	public void onSlippingEnd(Direction direction) {

	}

	@Override
	public void onSwapCell(int winnID1,int winnID2) {

	}

	/**
	 * Raw touch hook; returning false here leaves the event untouched by this listener.
	 */
	@Override
	public boolean onTouch(int winnId,MotionEvent event) {
		return false;
	}

	/**
	 * Surface callbacks pass the CellWindow itself plus the split number, rather than a window
	 * index.
	 */
	@Override
	public void onSurfaceCreated(CellWindow cell, int nSplitNum) {

	}

	@Override
	public void onSurfaceChanged(CellWindow cell, int nSplitNum) {

	}

	@Override
	public void onFishEyeZoomBegin(int windowIndex) {

	}

	@Override
	public void onFishEyeZooming(int windowIndex, float scale) {

	}

	@Override
	public void onFishEyeZoomEnd(int windowIndex, ZoomType type) {

	}

	@Override
	public void onFishEyeWindowUserMoveBegin(int windowIndex, float x,
				float y) {

	}

	@Override
	public void onFishEyeWindowUserMoving(int windowIndex, float dx,
				float dy) {

	}

	@Override
	public void onFishEyeWindowUserMoveEnd(int windowIndex, float x, float y) {

	}

	@Override
	public void onFishEyeWindowUserClick(int windowIndex, float x, float y) {

	}

	/**
	 * Reports the split layout as column and row counts, page index and window number; the default
	 * ignores them.
	 */
	@Override
	public void onSplitNumber(int splitColumnAmount, int splitRowAmount, int pageIndex, int windowNumber){

	}

	@Override
	public void onNoMorePage(boolean isFirstPage) {

	}

	/**
	 * Called with both the new and old selected indexes; the default does nothing.
	 */
	@Override
	public void onSelectWinIndexChange(int newIndex, int oldIndex){

	}

}
