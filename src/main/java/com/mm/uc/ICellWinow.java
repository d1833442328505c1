package com.mm.uc;

import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

/**
 * The gestures of one cell window as its zoom and gesture helpers report them, and the zoom modes
 * the cell allows.
 */
public interface ICellWinow {
	void onZoomBegin();

	void onDoingZoom(float value);

	void onZoomEnd(int type);

	boolean onTranslateBegin();

	boolean onTranslate(float x, float y);

	boolean onTranslateEnd(Direction dir);

	void onDoubleClick();

	void onLongClick(float x, float y);

	boolean isEnableEPTZ();

	boolean isEnablePTZ();

	boolean isEnableFishEye();

	boolean isScaled();

	boolean onFlingBegin(Direction dir);

	boolean onFlinging(Direction dir);

	boolean onFlingEnd(Direction dir);

	boolean onFishEyeBegin(float x, float y);

	void onFishEyeDoing(float x, float y);

	boolean onFishEyeEnd();

	boolean onCellMoveDown(MotionEvent e);

	boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir);

	boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, Direction dir,
			boolean isVerticalOut);

	/** The cell was tapped: the window set hides the record bars of the other cells. */
	void onHideRecordbar();
}
