package com.mm.uc;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mm.uc.IWindowListener.Direction;

/**
 * Turns the gestures on one cell window into its callbacks: with PTZ on, a drag is a PTZ direction
 * (fling begin/flinging/end); with electronic zoom on a zoomed picture, a drag moves the picture
 * (translate); otherwise a drag moves the cell (cell move down/moving/end), which the window set
 * uses to turn pages. A double tap is reported as such.
 */
public class CellWindowGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/** Travel in pixels before a drag gets a direction. */
	private static final int MIN_DISTANCE = 40;
	/** Slope bounds of a diagonal direction. */
	private static final float MAX_TAN = 5.6f;
	private static final float MIN_TAN = 0.2f;

	private final CellWindow mCellWindow;
	private MotionEvent mDown;
	private boolean bFlingBegin;
	private boolean bTranslateBegin;
	private boolean bMoving;
	private Direction mDirection;
	private float mDistanceX;
	private float mDistanceY;

	public CellWindowGestureListener(CellWindow cellWin) {
		mCellWindow = cellWin;
	}

	/** Direction of the drag from start to end; null while it is shorter than MIN_DISTANCE. */
	static Direction getDirection(float startX, float startY, float endX, float endY) {
		float dx = endX - startX;
		float dy = endY - startY;
		float ax = Math.abs(dx);
		float ay = Math.abs(dy);
		if (ax < MIN_DISTANCE && ay < MIN_DISTANCE) {
			return null;
		}
		if (ax >= MIN_DISTANCE && ay >= MIN_DISTANCE) {
			float tan = ay / ax;
			if (tan > MIN_TAN && tan < MAX_TAN) {
				if (dx < 0) {
					return dy < 0 ? Direction.Left_up : Direction.Left_down;
				}
				return dy < 0 ? Direction.Right_up : Direction.Right_down;
			}
		}
		if (ax >= ay) {
			return dx < 0 ? Direction.Left : Direction.Right;
		}
		return dy < 0 ? Direction.Up : Direction.Down;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		if (mDown != null) {
			mDown.recycle();
		}
		mDown = MotionEvent.obtain(e);
		bFlingBegin = false;
		bTranslateBegin = false;
		bMoving = false;
		mDirection = null;
		mDistanceX = 0;
		mDistanceY = 0;
		return mCellWindow.onCellMoveDown(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		MotionEvent start = e1 != null ? e1 : mDown;
		if (start == null) {
			return false;
		}
		Direction dir = getDirection(start.getX(), start.getY(), e2.getX(), e2.getY());
		if (mCellWindow.isEnablePTZ()) {
			if (dir == null) {
				return false;
			}
			if (!bFlingBegin) {
				bFlingBegin = true;
				mDirection = dir;
				mCellWindow.onFlingBegin(dir);
			} else if (dir != mDirection) {
				mCellWindow.onFlingEnd(mDirection);
				mDirection = dir;
				mCellWindow.onFlingBegin(dir);
			}
			return mCellWindow.onFlinging(dir);
		}
		if (mCellWindow.isEnableEPTZ() && mCellWindow.isScaled()) {
			if (!bTranslateBegin) {
				bTranslateBegin = true;
				mCellWindow.onTranslateBegin();
			}
			mDirection = dir;
			return mCellWindow.onTranslate(e2.getX(), e2.getY());
		}
		bMoving = true;
		mDirection = dir;
		mDistanceX = e2.getX() - start.getX();
		mDistanceY = e2.getY() - start.getY();
		return mCellWindow.onCellMoving(start, e2, mDistanceX, mDistanceY, dir == null ? Direction.Unkown_Value : dir);
	}

	/** The finger went up: the running PTZ, translate or cell move ends. */
	public boolean doEndTask(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		Direction dir = mDirection == null ? Direction.Unkown_Value : mDirection;
		if (bFlingBegin) {
			result = mCellWindow.onFlingEnd(dir);
		} else if (bTranslateBegin) {
			result = mCellWindow.onTranslateEnd(dir);
		} else if (bMoving) {
			MotionEvent start = mDown != null ? mDown : e1;
			boolean verticalOut = Math.abs(mDistanceY) > mCellWindow.getHeight() / 2f;
			result = mCellWindow.onCellMoveEnd(start, e2, mDistanceX, mDistanceY, dir, verticalOut);
		}
		bFlingBegin = false;
		bTranslateBegin = false;
		bMoving = false;
		mDirection = null;
		return result;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		mCellWindow.onHideRecordbar();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mCellWindow.onDoubleClick();
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
