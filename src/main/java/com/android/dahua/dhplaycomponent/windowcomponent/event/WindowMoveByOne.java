/*
 * Lets the user drag the whole page window sideways and, on release, either animates it off one
 * side and switches to the previous or next page, or slides it back to zero. lastX doubles as drag
 * state: -1 means no drag, the first moving event only records the start, and move end resets it.
 * initWindowMove must run before any event because it supplies the play window and the animation
 * helper.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;
import android.view.animation.Animation;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonAnimation;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PageWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.velvara.log.Logger2;

public class WindowMoveByOne implements IWindowMove {

    PlayWindow mPlayWin;

    CommonAnimation animatior;
    float lastX = -1;
    float dis;
    boolean mCellMoving;

    /**
     * Returns 1 for the previous page, -1 for the next and 0 to stay. A swipe with a rightward or
     * leftward direction decides directly; otherwise the page offset is compared with a third of
     * its width, e.g. width 900 gives 300, so x=120 stays, x=300 goes back, x=-450 goes forward;
     * up or down swipes fall through to the offset check.
     */
    public int getMoveType(PageWindow pageWin, Direction direction, boolean evSwapWindow) {

        if (evSwapWindow) {
            if (direction == Direction.Right || direction == Direction.Right_up || direction == Direction.Right_down) {
                return 1;
            } else if (direction == Direction.Left || direction == Direction.Left_up || direction == Direction.Left_down) {
                return -1;
            }
        }

        float width = pageWin.getWidth();
        float mleft = pageWin.getX();
        float id = width / 3;
        if (mleft < id && mleft > -1 * id) {
            //当前页
            return 0;
        } else if (mleft >= id) {
            //前一页
            return 1;
        } else if (mleft <= -1 * id) {
            //后一页
            return -1;
        }
        return 0;
    }

    public long getTime(int position) {
        // Speed is width/500 pixels per time unit, so a distance of one full width always takes
        // 500; e.g. width 1000, x 400, target 1000 gives 600/2 = 300.
        float speed = mPlayWin.getWidth() / 500.0F;
        float dis = position - mPlayWin.getPageWin().getX();
        float moveTime = Math.abs(dis) / speed;
        return (long) moveTime;
    }

    @Override
    public boolean onCellDown(CellWindow window, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onCellMoveEnd(CellWindow window, MotionEvent down, MotionEvent up, float vX, float vY,
               Direction direction,boolean evSwapWindow) {

        // No moving event was seen since the last end, so there is no drag to finish.
        if (lastX == -1) {
            return false;
        }

        lastX = -1;
        mCellMoving = false;

        // A horizontal fling faster than 1000 is treated like a swipe, so direction alone picks
        // the page.
        boolean speedUp = Math.abs(vX) > 1000;

        int type = getMoveType(mPlayWin.getPageWin(), direction, evSwapWindow || speedUp);

        if (type == 1) {
            Logger2.debug("apptest", "onCellMoveEnd before");
            MovePolicy listener = new MovePolicy(true);
            long time = getTime(mPlayWin.getWidth());
            // Slides right by one width; the listener switches to the previous page when the
            // animation ends.
            animatior.moveWindowWithListener(mPlayWin.getPageWin(), mPlayWin.getWidth(), 0, listener, time);
        } else if (type == -1) {
            Logger2.debug("apptest", "onCellMoveEnd next");
            MovePolicy listener = new MovePolicy(false);
            long time = getTime(-1 * mPlayWin.getWidth());
            animatior.moveWindowWithListener(mPlayWin.getPageWin(), -1 * mPlayWin.getWidth(), 0, listener, time);
        } else {
            Logger2.debug("apptest", "onCellMoveEnd current");
            // The offset stayed under a third of the width, so the page slides back to zero with
            // no page change.
            animatior.moveWindow(mPlayWin.getPageWin(), 0, 0, false);
        }

        return true;
    }

    @Override
    public boolean onCellMoving(CellWindow window, MotionEvent down, MotionEvent move, float dx, float dy,Direction direction) {
        mCellMoving = true;
        // The first event only records the down position so later deltas are measured from the
        // press.
        if (lastX == -1) {
            lastX = down.getRawX();
            return true;
        }

        int dis = (int) ((int) move.getRawX() - lastX);
        PageWindow pageWin = (PageWindow) window.getParent();
        int mLeft = (int) pageWin.getX() + dis;
        WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), mLeft);
        lastX = (int) move.getRawX();
        return false;
    }

    public class MovePolicy implements Animation.AnimationListener {
        boolean mHead;

        MovePolicy(boolean head) {
            mHead = head;
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // The offset is reset to zero before the page switch so the new page content appears
            // in place.
            WindowMoveHelper.setWinPostionWithX(mPlayWin.getPageWin(), 0);
            if (mHead) {
                mPlayWin.getPageHandle().doPrePageTask();
            } else {
                mPlayWin.getPageHandle().doNextPageTask();
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }
    }

    @Override
    public boolean isMoving() {
        return mCellMoving;
    }

    @Override
    public void initWindowMove(PlayWindow win) {
        mPlayWin = win;
        mCellMoving = false;
        animatior = new CommonAnimation();
    }

}
