/*
 * Turns gesture-detector callbacks on a cell window into direction-classified moves and sends each
 * scroll down one of three paths, based on what the window enables: PTZ flinging, EPTZ
 * translating, or plain cell moving. onScroll classifies the drag with getDirection and keeps the
 * first non-null result in mDirction. onFling then passes the gesture to doEndTask, which closes
 * whichever path was started and clears that direction. onDown resets the per-gesture flags and
 * detects a double tap by timing two downs. The begin and dealt flags are shared between the
 * begin/continue methods and the end methods, so an end method acts only if its begin was
 * accepted.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowPolicy;
import com.velvara.log.Logger2;

public class CellWindowGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	
	/**
	 * Measured in event coordinates. The straight directions also require the sideways drift to
	 * stay under half of this value, which is 20.
	 */
	private static final int FLING_MIN_DISTANCE = 40;
	private static final int FLING_MIN_VELOCITY = 15;
	/**
	 * These bound the dy/dx ratio for diagonal directions. For example, dx=100 and dy=50 gives
	 * 0.5, which lies inside (0.2, 5.6), so the drag counts as diagonal. With dy=10 the ratio is
	 * 0.1, so it does not.
	 */
	private static final float MAX_TAN = 5.6f;
	private static final float MIN_TAN = 0.2f;

	public CellWindowGestureListener(ICellWinow cellWin,IWindowPolicy policy){
		mCellWindow = cellWin;
		mPolicy = policy;
	}

	boolean bDealFlag = false;
	boolean bFlingBegin = false;
	boolean bFlingDealFlag = false;
	boolean bTranslateBegin = false;
    boolean bTranslateDealFlag = false;
	
	
	/**
	 * Holds the first non-null direction of the current drag. It is cleared by doEndTask and by a
	 * detected double click.
	 */
	Direction mDirction = null;
	/**
	 * Time of the previous down, used for double-tap timing; 0 means no first tap is pending.
	 * onScroll zeroes it so that a drag is never counted as the first tap.
	 */
	long mLastTime = 0;
	private ICellWinow mCellWindow;
	private IWindowPolicy mPolicy;
	
	/**
	 * Diagonals are tested first and need both axes beyond 40 plus a ratio in range; the sign of
	 * the ratio separates, for example, Right_up from Left_up. Straight directions also need the
	 * matching x or y magnitude above 15. For example, a move from (200,200) to (100,190) fails
	 * every diagonal test, because dy=10, and gives Left if |x|>15. A 30-pixel move returns null.
	 */
	protected Direction getDirection(MotionEvent startEvent, MotionEvent endEvent,
			float x, float y) {

		if (startEvent.getX() - endEvent.getX() > FLING_MIN_DISTANCE
				&& startEvent.getY() - endEvent.getY() > FLING_MIN_DISTANCE
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) > MIN_TAN
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) < MAX_TAN) {
			return Direction.Left_up;
		} else if (endEvent.getX() - startEvent.getX() > FLING_MIN_DISTANCE
				&& startEvent.getY() - endEvent.getY() > FLING_MIN_DISTANCE
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) > -MAX_TAN
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) < -MIN_TAN) {
			return Direction.Right_up;

		} else if (startEvent.getX() - endEvent.getX() > FLING_MIN_DISTANCE
				&& endEvent.getY() - startEvent.getY() > FLING_MIN_DISTANCE
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) > -MAX_TAN
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) < -MIN_TAN) {
			return Direction.Left_down;

		} else if (endEvent.getX() - startEvent.getX() > FLING_MIN_DISTANCE
				&& endEvent.getY() - startEvent.getY() > FLING_MIN_DISTANCE
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) > MIN_TAN
				&& (startEvent.getY() - endEvent.getY())
						/ (startEvent.getX() - endEvent.getX()) < MAX_TAN) {
			return Direction.Right_down;
		} else if (startEvent.getX() - endEvent.getX() > FLING_MIN_DISTANCE
				&& Math.abs(x) > FLING_MIN_VELOCITY
				&& Math.abs(startEvent.getY() - endEvent.getY()) < (FLING_MIN_DISTANCE / 2)) {// left
			return Direction.Left;
		} else if (endEvent.getX() - startEvent.getX() > FLING_MIN_DISTANCE
				&& Math.abs(x) > FLING_MIN_VELOCITY
				&& Math.abs(startEvent.getY() - endEvent.getY()) < (FLING_MIN_DISTANCE / 2)) {// right
			return Direction.Right;

		} else if (startEvent.getY() - endEvent.getY() > FLING_MIN_DISTANCE
				&& Math.abs(y) > FLING_MIN_VELOCITY
				&& Math.abs(startEvent.getX() - endEvent.getX()) < (FLING_MIN_DISTANCE / 2)) {// up
			return Direction.Up;
		} else if (endEvent.getY() - startEvent.getY() > FLING_MIN_DISTANCE
				&& Math.abs(y) > FLING_MIN_VELOCITY
				&& Math.abs(startEvent.getX() - endEvent.getX()) < (FLING_MIN_DISTANCE / 2)) {// down
			return Direction.Down;
		}
		return null;
	}
	
	
	/**
	 * When neither PTZ nor EPTZ is enabled, it reports a plain move end, clears the direction and
	 * returns true. Otherwise it closes an accepted fling first, then an accepted translation, and
	 * falls back to a plain move end.
	 */
	public boolean doEndTask(final MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY){
		
		boolean result = false;
		if(!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ()){
			mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction,false);
			mDirction=null;
			return true;
		}else if(mDirction != null || bTranslateDealFlag){
			bDealFlag = false;
			if (mDirction != null) {
				Logger2.debug("apptest", "doEndTask:" +mDirction);
			    if (bFlingDealFlag) {
                    doFlingEnd(e1, e2, velocityX, velocityY, mDirction);
                    bFlingDealFlag = false;
				 }else if (bTranslateDealFlag) {
                     doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
                     bTranslateDealFlag = false;
				 }else{
					 mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction,false);
				 }
				mDirction = null;
			}else if (bTranslateDealFlag) {
				// A translation can be active with no direction latched. It is then ended with a
				// null direction, and mDirction stays null.
				doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
			}
			result = bDealFlag;
		}else{
			mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction,false);
		}
		
		return result;
	}
	
	
	/**
	 * The first call in a gesture asks the window to accept a fling. If the window refuses, the
	 * scroll becomes a plain cell move, and because bFlingBegin stays false, later scrolls ask
	 * again. A null direction returns false and leaves the state untouched.
	 */
	public boolean doFlinging(Direction direction,MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY){
		
		boolean result = false;
		if (direction == null) {
			 return result;
		}
		if (!bFlingBegin) {
            bFlingDealFlag = mCellWindow.onFlingBegin(direction);
            if(bFlingDealFlag){
				Logger2.debug("apptest", "translate:onFlingBegin:"+direction);
				bFlingBegin = true;
			}else {
				mCellWindow.onCellMoving(e1, e2, velocityX, velocityY,mDirction);
			}
		}else if (bFlingBegin && bFlingDealFlag) {
			Logger2.info("apptest", "onFlinging:"+direction);
			mCellWindow.onFlinging(direction);
		}
		
		result = bFlingDealFlag;
		return result;
	}
	
	/**
	 * Acts only after an accepted begin. If the window's onFlingEnd returns false, a move end is
	 * reported with the final flag set to true. Both flags are reset so the next gesture starts
	 * fresh.
	 */
	public void doFlingEnd(final MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY,Direction direction){
		if (bFlingBegin && bFlingDealFlag ) {
			Logger2.debug("apptest", "translate:onFlingEnd");
			boolean result = mCellWindow.onFlingEnd(direction);
			if (!result) {
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY,direction, true);
			}
			bFlingBegin = false;
			bFlingDealFlag = false;
			
		}
	}
	
	
	/**
	 * Same begin-then-continue pattern as doFlinging, but with no null-direction check. Once
	 * accepted, each scroll forwards e2's raw screen position.
	 */
	public boolean doTranslating(Direction direction,MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY){
		
		boolean result = false;
		
		if (!bTranslateBegin ) {
            bTranslateDealFlag = mCellWindow.onTranslateBegin();
			if(bTranslateDealFlag){
				Logger2.debug("apptest", "translate:onTranslateBegin");
				bTranslateBegin = true;
			}else {
				mCellWindow.onCellMoving(e1, e2, velocityX, velocityY,mDirction);
			}
		}else if (bTranslateBegin && bTranslateDealFlag) {
            mCellWindow.onTranslate(e2.getRawX(), e2.getRawY());
		}
		
		result = bTranslateDealFlag;
		return result;
	}

	/**
	 * Mirrors doFlingEnd for the translation path, resetting both translation flags after an
	 * accepted begin.
	 */
	public void doTranslateEnd(final MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY,Direction direction){
		if (bTranslateBegin && bTranslateDealFlag ) {
            Logger2.debug("apptest", "onTranslateEnd");
            boolean result = mCellWindow.onTranslateEnd(direction);
			if (!result) {
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY,mDirction, true);
			}
			bTranslateBegin = false;
			bTranslateDealFlag = false;
			
		}
	}
	
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		
		return false;
		
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e){
		return false;
	}

	/**
	 * Clearing all four flags here makes every gesture ask the window to begin again. For example,
	 * downs at 1000 and 1250 ms (250 < 300) with one pointer trigger onDoubleClick and zero
	 * mLastTime. Downs at 1000 and 1400 ms only move mLastTime to 1400.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		bFlingBegin = false;
		bTranslateBegin = false;
        bFlingDealFlag = false;
        bTranslateDealFlag = false;
        mCellWindow.onCellMoveDown(e);
		if (mLastTime == 0) {
			mLastTime = System.currentTimeMillis();
		}else {
			long currentTime = System.currentTimeMillis();
			if (currentTime - mLastTime < 300 && e.getPointerCount() == 1) {
				mCellWindow.onDoubleClick();
				mLastTime = 0;
				mDirction = null;
				return true;
			}
			mLastTime = currentTime;
		}
		return false;
	}

	/**
	 * Multi-pointer gestures are ignored, so a pinch neither reports a fling nor ends a move. The
	 * method always returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		Logger2.debug("apptest", "onFling:"+mDirction);
		mCellWindow.onFlingMoveing(e1, e2, velocityX, velocityY, mDirction);
		doEndTask(e1, e2, velocityX, velocityY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * GestureDetector passes the scroll deltas since the previous callback here, not velocities.
	 * These deltas feed the speed test in getDirection.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		mLastTime = 0;
		Direction dir = getDirection(e1, e2, distanceX,distanceY);
		// Only the first classified direction of a drag is kept, so later wobble cannot change the
		// path that was already chosen.
		if (mDirction == null && dir != null){
			mDirction = dir;
		}
		if (mCellWindow.isEnableSitPosition() || mCellWindow.isEnableEPTZ() || mCellWindow.isEnablePTZ() ||
                mCellWindow.isEnableFishEye()) {
			// With sit position enabled, or with fisheye alone, no move is forwarded here; only
			// onScrollMoveing below is called.
			if (mCellWindow.isEnableSitPosition()) {
				// nothing to do here while sit position is enabled
			} else if (mCellWindow.isEnablePTZ()) {
				doFlinging(mDirction, e1, e2, distanceX,distanceY);
			} else if (mCellWindow.isEnableEPTZ()) {
				doTranslating(mDirction, e1, e2, distanceX,distanceY);
        }
		}else {
		    mCellWindow.onCellMoving(e1, e2, distanceX, distanceY,mDirction);
		}

		// Receives this call's own direction, which may be null, not the latched one.
		mCellWindow.onScrollMoveing(e1, e2, distanceX, distanceY, dir);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
