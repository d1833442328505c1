/*
 * Messages a cell window raises to its owning container: surface lifecycle, touch dispatch, zoom,
 * translate, fling and move steps, plus paging, selection, swap and control clicks. Many methods
 * mirror ICellWinow but add the originating CellWindow as the first argument, so one owner can
 * serve every cell and tell which one raised the event. Several parameters named windowIndex are
 * CellWindow objects, not integers.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;

public interface IMessage {
	
    /**
     * Surface lifecycle relays each carry the CellWindow and its SurfaceHolder; the changed
     * callback also passes format and a single width value.
     */
    public void onSurfaceCreated(CellWindow windowIndex,SurfaceHolder holder);
    
    public void onSurfaceChanged(CellWindow windowIndex,SurfaceHolder holder, int format, int w);
    
    public void onSurfaceDestroyed(CellWindow windowIndex,SurfaceHolder holder);
    
    /**
     * Touch dispatch with no CellWindow argument, unlike onTouch further down.
     */
    public boolean dispatchTouchEvent(MotionEvent event);
    
    /**
     * Zoom calls come as begin, doing-with-scale and end-with-int steps for the given cell.
     */
    public void onZoomBegin(CellWindow cw);
    
    public void onDoingZoom(CellWindow cw,float scale);
    
    public void onZoomEnd(CellWindow cw,int z);
    
    public boolean onTranslateBegin(CellWindow cw);
    
    public boolean onTranslate(CellWindow cw,float x,float y);
    
    public boolean onTranslateEnd(CellWindow cw);
    
    public boolean onDBCLick(CellWindow windowIndex);
    
    public boolean onLongCLick(CellWindow windowIndex,float x, float y);
    
    public void onUserClick(CellWindow windowIndex,float x,float y);
    
    /**
     * Page change carries row and column counts together with the page index and page count, not
     * window indexes.
     */
    public void onPageChange(int row,int column,int index,int pageCount);

	public void onNoMorePage(boolean isFirstPage);
    
    /**
     * Receives the old and new selected indexes in that order.
     */
    public void onCurrentSelecteChange(int old, int nNow);

    public void onWindowSelected(int windowIndex);

    public void onWindowUnSelected(int windowIndex);
    
    /**
     * Fling begin and end return booleans while onFlinging is void, so only the ends can report a
     * result.
     */
    public boolean onFlingBegin(CellWindow windowIndex, Direction dir);
    
    public boolean onFlingEnd(CellWindow windowIndex, Direction dir);
    
    /**
     * Sit-position steps carry pitch and yaw angles rather than screen coordinates.
     */
    public void onStartSitPosition(CellWindow cw, float pitch, float yaw);
    
    public void onDoingSitPosition(CellWindow cw, float pitch, float yaw);
    
    public void onStopSitPosition(CellWindow cw, float pitch, float yaw);
    
    public void onFlinging(CellWindow cw, Direction dir);
    
    public boolean onCellMoveDown(CellWindow windowIndex,MotionEvent e1);
    
    /**
     * The move and scroll relays carry the raw MotionEvent pair with distances or velocities and a
     * direction, which may be null.
     */
    public boolean onCellMoving(CellWindow windowIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,Direction dir);
    
    public boolean onCellMoveEnd(CellWindow windowIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction dir,boolean isFlinging);
    
    public boolean onFlingMoveing(CellWindow windowIndex, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction mDirection);
    
    public boolean onScrollMoveing(CellWindow windowIndex, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,Direction mDirection);
    
    public boolean onEvent(EventType type,String value1, String value2);
    
    /**
     * Queried by cells to learn whether a drag is in progress.
     */
    public boolean isDraging();
    
    public boolean onDirectionEvent( Direction mDirction);
    /**
     * Swap uses integer indexes, unlike most methods here, which take a CellWindow.
     */
    public void onSwapCell(int fromSIndex, int toSIndex);
    public boolean onTouch(CellWindow windowIndex,MotionEvent event);
    
    public void notifyMaxResume(); /*通知主窗口与副窗口恢复*/

    public void onControlClick(CellWindow windowIndex, ControlType type);
    
}
