/*
 * Page-change policy without dragging: down and moving events are ignored, and on release a
 * rightward direction, including its diagonals, switches to the previous page and a leftward one
 * to the next, while up, down and other directions do nothing.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public class WindowMoveDefault implements IWindowMove {  
    PlayWindow mPlayWin;
    @Override
    public boolean onCellDown(CellWindow window, MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onCellMoving(CellWindow window, MotionEvent down, MotionEvent move, float dx, float dy, Direction direction) {
        return false;
    }

    @Override
    public boolean onCellMoveEnd(CellWindow window, MotionEvent down, MotionEvent up, float vX, float vY, Direction direction, boolean evSwapWindow) {
       
        if (direction == Direction.Right || direction == Direction.Right_up || direction == Direction.Right_down) {
            mPlayWin.getPageHandle().doPrePageTask();
        } else if (direction == Direction.Left || direction == Direction.Left_up || direction == Direction.Left_down) {
            mPlayWin.getPageHandle().doNextPageTask();
        }
      // Always returns false and isMoving is always false, since no drag state is kept;
      // initWindowMove must run first or the page handle call fails on a null play window.
      return false;
    }

    @Override
    public boolean isMoving() {
        return false;
    }

    @Override
    public void initWindowMove(PlayWindow win) {
        mPlayWin = win;
    }

};
