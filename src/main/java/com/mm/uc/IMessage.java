/*
 * Declares the callbacks a cell window uses to report to its window set (PlayWindow implements
 * them). Each callback passes the cell, and the window set converts the cell's position into a
 * window index. Gesture callbacks come in begin, ongoing and end groups; the window set reacts to
 * each group and passes it on to its IWindowListener.
 */
package com.mm.uc;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mm.uc.IWindowListener.ControlType;
import com.mm.uc.IWindowListener.Direction;

/**
 * What a cell window reports to the window set that holds it (PlayWindow): its surface, gestures
 * and control clicks, and the stream speed it measured.
 */
public interface IMessage {
	void onSurfaceCreated(CellWindow win, SurfaceHolder holder);

	void onSurfaceChanged(CellWindow win, SurfaceHolder holder, int width, int height);

	void onSurfaceDestroyed(CellWindow win, SurfaceHolder holder);

	boolean onCellMoveDown(CellWindow win, MotionEvent e);

	boolean onCellMoving(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			Direction dir);

	/**
	 * isVerticalOut is true when the vertical drag exceeded half the cell's height, as the gesture
	 * listener computes it.
	 */
	boolean onCellMoveEnd(CellWindow win, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,
			Direction dir, boolean isVerticalOut);

	void onControlClick(CellWindow win, ControlType type);

	void onZoomBegin(CellWindow win);

	void onDoingZoom(CellWindow win, float value);

	/**
	 * type is CellWindowZoomDeal.ZOOM (2) when the fingers ended farther apart than they began,
	 * else 0.
	 */
	void onZoomEnd(CellWindow win, int type);

	void onDBCLick(CellWindow win);

	void onLongCLick(CellWindow win, float x, float y);

	boolean onFishEyeBegin(CellWindow win, float x, float y);

	void onFishEyeDoing(CellWindow win, float x, float y);

	boolean onFishEyeEnd(CellWindow win);

	boolean onFlingBegin(CellWindow win, Direction dir);

	boolean onFlinging(CellWindow win, Direction dir);

	boolean onFlingEnd(CellWindow win, Direction dir);

	boolean onTranslateBegin(CellWindow win);

	boolean onTranslate(CellWindow win, float x, float y);

	boolean onTranslateEnd(CellWindow win);

	/**
	 * position is a cell position, which the receiver converts to a window index before passing it
	 * on.
	 */
	void onStreamSpeed(int position, int speed);
}
