/*
 * Per-cell drag callbacks used to move pages: initWindowMove binds the PlayWindow first, then a
 * drag reports a down, zero or more moving events and one move end, and isMoving tells whether a
 * drag is under way.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;

public interface IWindowMove {

    public boolean onCellDown(CellWindow window, MotionEvent ev);

    public boolean onCellMoving(CellWindow window, MotionEvent down, MotionEvent move, float dx, float dy, Direction direction);

    public boolean onCellMoveEnd(CellWindow window, MotionEvent down, MotionEvent up, float vX, float vY, Direction direction, boolean swiped);

    public void initWindowMove(PlayWindow win);

    public boolean isMoving();
}
