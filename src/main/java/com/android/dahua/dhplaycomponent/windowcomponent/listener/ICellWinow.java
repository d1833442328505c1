/*
 * Callbacks and queries that a cell window offers to CellWindowGestureListener. The four isEnable
 * queries choose where a drag is routed. Fling and translate come as begin, continue and end
 * triples, and plain drags use move down, moving and move end. It also has setters and accessors
 * for coordinate data and a custom overlay view.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.listener;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;

public interface ICellWinow {
    
    public void onZoomBegin();
    
    public void onDoingZoom(float scale);
    
    public void onZoomEnd(int z);
    
    /**
     * Returning true makes later scrolls go to onTranslate with raw screen coordinates; returning
     * false makes each scroll fall back to onCellMoving.
     */
    public boolean onTranslateBegin();
    
    public boolean onTranslate(float x,float y);
    
    /**
     * A false result makes the gesture listener call onCellMoveEnd with isFlinging true.
     */
    public boolean onTranslateEnd(Direction dir);
    
    public void onDoubleClick();
    
    public void onLongClick(float x, float y);
    
    public void onUserClick(float x,float y);

    public boolean isEnableEPTZ();

    public boolean isEnablePTZ();
    
    public boolean isEnableSitPosition();

    public boolean isEnableFishEye();
    
    /**
     * Accepting the fling routes later scrolls to onFlinging; refusing it means onFlingBegin is
     * asked again on the next scroll.
     */
    public boolean onFlingBegin(Direction dir);
    
    public boolean onFlinging(Direction dir);
    
    public boolean onFlingEnd(Direction dir);
    
    public boolean onCellMoveDown(MotionEvent e1);
    
    public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY,Direction dir);
    
    /**
     * isFlinging is true only when a fling or translate end callback returned false; ordinary move
     * ends pass false.
     */
    public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction dir,boolean isFlinging);

    public boolean onFlingMoveing(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction dir);

    public boolean onScrollMoveing(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,Direction dir);

    public void setCoordinateData(WinCoordinateInfo data);

    /**
     * Takes the view plus a variable list of mode ints that may be empty.
     */
    public void setCustomView(CustomBaseView view, int... mode);

    public void hideCutomView();
    public void releaseCutomView();
    public CustomBaseView getCustomView();

    public void showCustomView();
}
