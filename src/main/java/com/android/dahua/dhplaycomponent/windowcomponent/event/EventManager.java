/*
 * Routes events for a multi-cell video play window: gesture callbacks from cells, player callbacks
 * and paging callbacks arrive here, are turned from a cell position into a window index through
 * the page handle, and are passed to the listener, the player component or the page window.
 * Dragging is split across calls: onLongCLick records mDragCell, dispatchTouchEvent then handles
 * ACTION_MOVE and ACTION_UP/CANCEL for that cell, and doEndMoveCellWinEvent, reached from
 * onLongClickMoveEnd, puts the cell back in the grid and resets the drag state. Maximize and
 * restore take two steps: doMaxCell, doResumeCell and doMaxResumeCellWin set mNotifyMaxFlag or
 * mNotifyResumeFlag and remember the window index, and a later notifyMaxResume reports the change
 * and clears the flag. mZoomFlag is raised while an electronic zoom is active and blocks scroll
 * forwarding. viewMap keeps the Surface handed over for each display SurfaceView so
 * getWinIndexView can return it by window index.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.event;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.EventType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ZoomType;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.IWindowCall;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindowBar;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.velvara.log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class EventManager implements IMessage, IWindowCall
{
	/**
	 * Move policy built from the window's policy; cell down, moving and move-end gestures are
	 * handed to it, and refreshMovePolicy replaces it.
	 */
	private IWindowMove mWindowMove;
	private PlayWindow mPlayWin;
	/**
	 * Set when a maximize has been started and cleared by notifyMaxResume; while it or
	 * mNotifyResumeFlag is set, onDBCLick swallows double taps.
	 */
	private boolean mNotifyMaxFlag = false;
	private boolean mNotifyResumeFlag = false;
	/**
	 * True after an EPTZ zoom begins or continues; cleared by onZoomEnd with type below 1, by
	 * doResumeCell and by the resume branch of notifyMaxResume. While true, onScrollMoveing
	 * forwards nothing.
	 */
	private boolean mZoomFlag = false;
	/**
	 * Page index taken before a maximize or restore so notifyMaxResume can report the page that
	 * was left.
	 */
	private int mLastPageIndex = 0;
	
	/**
	 * Window index of the cell last maximized or restored, read by notifyMaxResume.
	 */
	private int mMaxResumeWinIndex = 0;
	
	/**
	 * The move policy is created and initialised right away, so playWin.getPolicy() must already
	 * return a usable policy.
	 */
	public EventManager(PlayWindow playWin)
	{
		this.mPlayWin = playWin;
		mWindowMove = this.mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(playWin);
		
	}
	
	/**
	 * When pos has no cell in the page window, resets the whole page range that contains pos.
	 * Integer division finds the page start: with 4 cells per page and pos 6, beginPos is 4 and
	 * endPos is 8.
	 */
	private void SetMaxStateNewPagePostion(int pos)
	{
	    if(!mPlayWin.getPageWin().isPositionExist(pos))
        {
            int count = mPlayWin.getPageHandle().getCellCountPerPage();
	        int beginPos = (pos/count) * count;
	        int endPos = beginPos + count ;
	        mPlayWin.getPageWin().doResetCellPosition(beginPos, endPos);
        }
	}
	
	/**
	 * Order is page-change notice to the window, then the player component, then the listener if
	 * one is set; the result is true on every path.
	 */
	private boolean callBackOnPageChange(int pageIndex, int lastPageIndex, int from, int operateType)
	{
		mPlayWin.notifyPageChange(from);
		mPlayWin.getPlayerComponent().onChangePage(pageIndex, lastPageIndex, operateType);
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onPageChange(pageIndex, lastPageIndex, operateType);
		}
		return true;
	}
	
	/**
	 * Time in milliseconds of the last double click that was let through; 0 means none yet.
	 */
	long lastDbClick = 0;
	/**
	 * Cell held by a long press; while it is non-null isDraging returns true and
	 * dispatchTouchEvent takes over its move and up events.
	 */
	CellWindow mDragCell = null;
	
	/**
	 * Last raw pointer position of the drag; -1 means the cell has not been moved since the drag
	 * began.
	 */
	int lastX = -1;
	int lastY = -1;
	
	/**
	 * Offset from the cell's left and top to the pointer at the first move, so the cell keeps the
	 * same grip point while it follows the finger.
	 */
	int desWidth = -1;
	int desHeight = -1;
	
	/**
	 * When no move was recorded (lastX and lastY still -1) and a listener exists, only the
	 * listener is told and the drag cell cleared, with no relayout. Otherwise the listener's
	 * answer decides whether a swap is tried, the cell is put back at its grid rectangle unless a
	 * swap returned an index, all cells are laid out again, and every drag field is reset. With no
	 * listener the early return is skipped and the full path runs.
	 */
	private void doEndMoveCellWinEvent(float rawX, float rawY,CellWindow cell)
	{
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		if(lastX == -1 && lastY == -1 && null != mPlayWin.getListener())
		{
			this.mDragCell = null;
			mPlayWin.getListener().onMoveWindowEnd(winIndex, rawX, rawY);
			
			return;
		}
		
		boolean notifyListner = false;
		int winIndex1 = -1;
		if (null != mPlayWin.getListener())
		{	
			notifyListner = mPlayWin.getListener().onMoveWindowEnd(winIndex, rawX, rawY);
			
		}
		
		// A swap at move end is tried only when a listener exists, it did not handle the end
		// itself, and the policy asks for swapping on release.
		if(null != mPlayWin.getListener() && !notifyListner && mPlayWin.getPolicy().isWindowSwapInMoveEnd())
		{
			winIndex1 = mPlayWin.getPageWin().trySwapWindow(cell);
		}
		
		if(mPlayWin.getPolicy().isShowSwapWindowColor())
		{
			mPlayWin.setCellSelected(cell);
		}
		
		// Rectangle the cell should occupy at its current position, either its grid slot or the
		// full single-cell area when it is the maximized window.
		Rect fragmentRect = getCellRect(cell.getPosition());
	
		// winIndex1 stays -1 when no swap was tried or trySwapWindow returned -1; only then is the
		// dragged cell moved back to its own slot.
		if (null != fragmentRect && winIndex1 == -1)
		{
			this.setRelativeParam(cell,fragmentRect);
			
		}
		// Relayout comes before the reset so the next drag starts with lastX, lastY and the grip
		// offset back at -1.
		mPlayWin.layoutAllCell();
		mPlayWin.layoutCellBorderWindow();
		mDragCell = null;
		lastX = -1;
		lastY = -1;
		this.desWidth = -1;
		this.desHeight = -1;
	}
	
	/**
	 * The first call only records the pointer and the grip offset; later calls move the cell so
	 * that offset is kept. Example: cell left 100, first raw x 130 gives desWidth 30; a later raw
	 * x 200 lays the cell out from 170 to 170 plus its width.
	 */
	private void doingMoveCellWinEvent(CellWindow cell,float rawX,float rawY)
	{
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		if(lastX == -1 || lastY == -1)
		{
			lastX = (int)rawX;
			lastY = (int)rawY;
			desWidth = lastX - cell.getLeft();
			desHeight = lastY - cell.getTop();
		}
		else
		{
			int deX = (int) (rawX - lastX);
			int deY = (int) (rawY - lastY);
			
			//移动的区域
			int left = (int)rawX;
			int top = (int)rawY;
			
			int watchLeft = left - desWidth;
			int watchTop = top - desHeight;
			
			int right = watchLeft+cell.getWidth();
			int bottom = watchTop+ cell.getHeight();
			cell.layout(watchLeft, watchTop, right, bottom);
			lastX = (int)rawX;
			lastY = (int)rawY;
		}
		
 
		
		// The listener hears every move, the first one included, with the integer-truncated
		// pointer position.
		if (null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onMovingWindow(winIndex, lastX, lastY);
		}
		
		 
		// With a swap-while-moving policy, the page window may exchange cells on each move event,
		// not only on release.
		if(mPlayWin.getPolicy().isWindowSwapInMoving())
		{
			mPlayWin.getPageWin().trySwapWindow(cell);
		}
		
		// The swap target is highlighted only once: when it already shows its focus state,
		// showMovingFocus is not called again.
		if(mPlayWin.getPolicy().isShowSwapWindowColor())
		{
			CellWindow swapTarget = mPlayWin.getPageWin().getDesSwapCell(cell);
			if(swapTarget != null && !swapTarget.isShowFocusState())
			{
				mPlayWin.getPageWin().showMovingFocus(cell, swapTarget);
			}
		}
		
	}
	
	/**
	 * Starts from the whole play window rectangle. If the window at pos is not the maximized one,
	 * the cell position object works out the grid rectangle for pos inside it; otherwise it gives
	 * the rectangle for a single cell filling the window.
	 */
	private Rect getCellRect(int pos)
	{
		int changViewWidth = mPlayWin.getWidth();
		int changeViewHeight = mPlayWin.getHeight();
		
		Rect fragmentRect = new Rect(0,0,changViewWidth, changeViewHeight);
		
		   Logger2.debug("apptest", "getCellRect"); 
		if (mPlayWin.getPageHandle().getMaxingCellWinIndex() != mPlayWin
				.getPageHandle().getWinIndexByPostion(pos))
		{
			fragmentRect = mPlayWin.getPageWin().getCellPosition().getCellWindowRect(pos,
					fragmentRect);
		}
		else
		{
			fragmentRect = mPlayWin.getPageWin().getCellPosition().getOneCellWindowRect(fragmentRect);
		}
		return fragmentRect;
	}
	
	/**
	 * Writes the rectangle into the cell's FrameLayout parameters, then calls requestLayout and
	 * lays the cell out at once so it shows in place before the next layout pass. Does nothing
	 * when the cell has no layout parameters; any other parameter type fails the cast.
	 */
	private void setRelativeParam(CellWindow cell,Rect fragmentRect)
	{
	   FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) cell.getLayoutParams();
       if(param != null)
       {
           param.leftMargin = fragmentRect.left;
           param.topMargin = fragmentRect.top;
           param.rightMargin = -250;
           param.bottomMargin = -250;
           param.width = fragmentRect.right - fragmentRect.left;
           param.height = fragmentRect.bottom - fragmentRect.top;
           cell.setLayoutParams(param);
           cell.requestLayout();
           cell.layout(fragmentRect.left, fragmentRect.top,fragmentRect.right, fragmentRect.bottom);
       }
		
	}

	/**
	 * Returns false at once when no drag is active. For a dragged cell, ACTION_MOVE goes to the
	 * fisheye listener, the sit-position handling, or the page handle; ACTION_UP and ACTION_CANCEL
	 * end whichever mode is active and clear mDragCell. Any other action falls through and returns
	 * false.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(mDragCell != null)
		{
			
			CellWindow cell = mDragCell;
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			
			if (ev.getAction() == MotionEvent.ACTION_MOVE )
			{
				if(cell.isEnableFishEye())
				{
					if (null != mPlayWin.getListener())
					{
						mPlayWin.getListener().onFishEyeWindowUserMoving(winIndex, ev.getRawX(), ev.getRawY());
					}
					return true;
				}
				else if (cell.isEnableSitPosition())
				{
					cell.doingSitPosition(ev.getRawX(), ev.getRawY());
					return true;
				}

				// A true answer from the page handle makes this class move the cell itself and
				// consume the event; false leaves the event unconsumed.
				boolean isJumperMode = mPlayWin.getPageHandle().onLongClickMoving(cell.getPosition(), ev.getRawX(), ev.getRawY());
		        if (isJumperMode)
		        {
		        	this.doingMoveCellWinEvent(cell, ev.getRawX(), ev.getRawY());
		            return true;
		        }
		        else
		        {
		        	return false;
		        }
			}
			else if( ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL )
			{
				// Fisheye release is reported with the same moving callback as during the drag,
				// carrying the final raw position.
				if (cell.isEnableFishEye())
				{
					if (null != mPlayWin.getListener())
					{
						mPlayWin.getListener().onFishEyeWindowUserMoving(winIndex, ev.getRawX(), ev.getRawY());
					}
				}
				else if (cell.isEnableSitPosition())
				{
					cell.stopSitPosition(ev.getRawX(), ev.getRawY());
				}
				else
				{
					mPlayWin.getPageHandle().onLongClickMoveEnd(cell.getPosition(), ev.getRawX(), ev.getRawY());
				}
				// Cleared here for every mode, even though the normal move end in
				// doEndMoveCellWinEvent also clears it.
				this.mDragCell = null;
				return true;
			}
		}
		else
		{
			return false;
		}
		
		
		
		return false;
	}

	/**
	 * Returns false only when there is no window at pos.
	 */
	@Override
	public boolean doHideFocusCell(int pos)
	{
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(null == cell)
		{
			return false;
		}
		cell.lostFocusCell();
		return true;
	}

	/**
	 * Records the index, raises the flag for notifyMaxResume and maximizes. The page handle is not
	 * asked and mLastPageIndex is not updated here, unlike doMaxResumeCellWin; returns true even
	 * when no cell was found.
	 */
	@Override
	public boolean doMaxCell(int pos)
	{
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(cell != null)
		{
		    mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		    Logger2.debug("PlayerManager_test", "doMaxCell mMaxResumeWinIndex:"+mMaxResumeWinIndex+" Pos:"+cell.getPosition());
		    mNotifyMaxFlag = true;
            mPlayWin.maxCellWin(cell);
		}
		return true;
	}
	

	/**
	 * Toggles the cell between maximized and restored. The page index and window index are stored
	 * before the page handle is asked, so a refusal returns false with those fields updated but
	 * neither notify flag raised.
	 */
	public boolean doMaxResumeCellWin(CellWindow cell)
	{
		mLastPageIndex = mPlayWin.getPageHandle().getCurrentPageIndex();
		
		Logger2.debug("PlayerManager_test","doMaxResumeCellWin enter"+mLastPageIndex);
		this.mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		if (mPlayWin.getPageHandle().isMaxingCell())
		{
			if (!mPlayWin.getPageHandle().onResumeWindow(cell.getPosition()))
			{
				return false;
			}
			mNotifyResumeFlag = true;
			mPlayWin.resumeCellWin(cell);
		}
		else
		{
			if (!mPlayWin.getPageHandle().onMaxWindow(cell.getPosition()))
			{
				return false;
			}
			mNotifyMaxFlag = true;
			mPlayWin.maxCellWin(cell);
		}
		
		return true;
	}

	/**
	 * Types 1 and 2 are the values notifyMaxResume passes for maximize and restore; those return
	 * false here with nothing done, and every other type refreshes the page and returns true.
	 */
	@Override
	public boolean doPageChange(int pageIndex, int lastPageIndex, int winIndex ,int operateType)
	{
		if(operateType != 1 && operateType != 2)
		{
			onPageChange(pageIndex, lastPageIndex, winIndex, operateType);
			return true;
		}
		return false;
	}

	@Override
	public boolean doResetCellPosition(int beginPos, int endPos)
	{
		mPlayWin.getPageWin().doResetCellPosition(beginPos, endPos);
		return true;
	}

	/**
	 * Restoring also clears the zoom flag so scrolling is forwarded again afterwards; returns true
	 * even when no cell was found.
	 */
	@Override
	public boolean doResumeCell(int pos)
	{
		CellWindow cell = (CellWindow) mPlayWin.getPageWin().getWindowByPosition(pos);
		
		if (null != cell)
		{
		    mMaxResumeWinIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		    Logger2.debug("PlayerManager_test", "doResumeCell mMaxResumeWinIndex:"+mMaxResumeWinIndex+" Pos:"+cell.getPosition());
		    mNotifyResumeFlag = true;
			mZoomFlag = false;// 还原时缩放标志重置为false
			mPlayWin.resumeCellWin(cell);
		}
		return true;
	}

	/**
	 * Only refreshes the toolbar, which must be a CellWindowBar for the cast; returns true whether
	 * or not a cell exists.
	 */
	@Override
	public boolean doSetToolbarText(int pos, String text)
	{
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(null != cell && cell.getToolBar() != null)
		{
			((CellWindowBar)cell.getToolBar()).refreshToolbar();
		}
		return true;
	}

	@Override
	public boolean doShowFocusCell(int pos)
	{
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(null == cell)
		{
			return false;
		}
		cell.setFocusCell();
		return true;
	}

	/**
	 * Maps commands 1 to 8 to the eight arrow directions; 0 and 9 both show the unknown direction
	 * and any other value leaves the picture unchanged. Returns true on every path.
	 */
	@Override
	public boolean doShowPTZPic(int pos, int ptzCommand)
	{
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		if(cell != null)
		{
			switch(ptzCommand)
			{
			case 0:
			{
				cell.showDictionPic(Direction.Unkown_Value);
				break;
			}
			case 1:
			{
				cell.showDictionPic(Direction.Left);
				break;
			}
			case 2:
			{
				cell.showDictionPic(Direction.Right);
				break;
			}
			case 3:
			{
				cell.showDictionPic(Direction.Up);
				break;
			}
			case 4:
			{
				cell.showDictionPic(Direction.Down);
				break;
			}
			case 5:
			{
				cell.showDictionPic(Direction.Left_up);
				break;
			}
			case 6:
			{
				cell.showDictionPic(Direction.Right_up);
				break;
			}
			case 7:
			{
				cell.showDictionPic(Direction.Left_down);
				break;
			}
			case 8:
			{
				cell.showDictionPic(Direction.Right_down);
				break;
			}
			case 9:
			{
				cell.showDictionPic(Direction.Unkown_Value);
				break;
			}
			default:
			{
				break;
			}
			}
		}
		return true;
		
	}
	
	/**
	 * Thirds of the width are tested before thirds of the height, so a point in a left or right
	 * column is Left or Right whatever its height. Example with a 300 by 300 cell: deltX 50 gives
	 * Left; deltX 150 and detlY 250 give Down; the centre third also gives Up.
	 */
	Direction getDirection(float deltX, float detlY, int width, int height)
	{
		
		if(deltX < width/3f)
		{	
			return Direction.Left;
		}
		else if(deltX > (width*2)/3f)
		{	
			return Direction.Right;
		}
		else if(detlY < height/3f)
		{
			return Direction.Up;
		}
		else if(detlY > (height*2)/3f)
		{
			return Direction.Down;
		}
		return Direction.Up;
	}
	
	/**
	 * Surface received in onSurfaceCreated for each display view, keyed by the view and removed in
	 * onSurfaceDestroyed.
	 */
	Map<SurfaceView,Surface> viewMap = new HashMap<SurfaceView,Surface>();

	/**
	 * Returns null when there is no cell at the index, no display view, or no Surface stored for
	 * that view.
	 */
	@Override
	public Surface getWinIndexView(int index)
	{
		CellWindow cell = (CellWindow)mPlayWin.getWindow(index);
		if(cell != null && cell.getDispalyView() != null)
		{
			return viewMap.get(cell.getDispalyView());
		}
		return null;
	}

	@Override
	public boolean isDraging()
	{
		return mDragCell != null;
	}

	/**
	 * The max flag is checked first, so one call reports at most one change. A maximize reports
	 * the stored window index, the page left and the split number, then runs onPageChange with
	 * type 1, which skips the cell refresh. A restore reports with the current page and runs
	 * onPageChange with type 2, passing the window's position in the lastPageIndex argument.
	 */
	@Override
	public void notifyMaxResume()
	{
	    if(mNotifyMaxFlag)
	    {
	        Logger2.debug("PlayerManager_test", "notifyMaxResume max");
	        if (null != mPlayWin.getListener())
	        {
	            mPlayWin.getListener().onMaximineWindowSize(mMaxResumeWinIndex, mLastPageIndex,
	                mPlayWin.getPageHandle().getSplitNumber());
	        }
	        mPlayWin.getPlayerComponent().onMaxWindow(mMaxResumeWinIndex, mLastPageIndex, mPlayWin.getPageHandle().getSplitNumber());
	        onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), mLastPageIndex, mMaxResumeWinIndex, 1);
	     
	        mNotifyMaxFlag = false;
	    }
	    else
	    {
	        if(mNotifyResumeFlag)
	        {
	            mZoomFlag = false;// 还原时缩放标志重置为false
	            Logger2.debug("PlayerManager_test", "notifyMaxResume resume");
	            if (null != mPlayWin.getListener())
	            {
	                mPlayWin.getListener().onResumeWindowSize(mMaxResumeWinIndex, mPlayWin.getPageHandle().getCurrentPageIndex(),
	                    mPlayWin.getPageHandle().getSplitNumber());
	            }
	            
	            
	            mPlayWin.getPlayerComponent().onResumeWindow(mMaxResumeWinIndex, mPlayWin.getPageHandle().getCurrentPageIndex(), mPlayWin.getPageHandle().getSplitNumber());
	            int pos = mPlayWin.getPageHandle().getPositionByWinIndex(mMaxResumeWinIndex);
	            onPageChange(mPlayWin.getPageHandle().getCurrentPageIndex(), pos, mMaxResumeWinIndex, 2);
	            mNotifyResumeFlag = false;
	        }
	    }
	}

	/**
	 * Marks the window as playing in the page handle before showing its render view; notifyStop
	 * reverses both.
	 */
	@Override
	public void notifyPlay(int winIndex)
	{
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, true);
		mPlayWin.showPlayRander(winIndex);
	}

	@Override
	public void notifyStop(int winIndex)
	{
		mPlayWin.getPageHandle().setPlayingFlag(winIndex, false);
		mPlayWin.hidePlayRander(winIndex);
	}

	@Override
	public void onBadFile(int winIndex)
	{
	   if(null != mPlayWin.getListener())
	   {
		   mPlayWin.getListener().onBadFile(winIndex);
	   }
	}

	/**
	 * Down, moving and move-end gestures are decided by the current move policy, so
	 * refreshMovePolicy changes their behaviour.
	 */
	@Override
	public boolean onCellMoveDown(CellWindow cell, MotionEvent event)
	{
		return mWindowMove.onCellDown(cell, event);
	}

	@Override
	public boolean onCellMoveEnd(CellWindow cell, MotionEvent ev1, MotionEvent ev2, float deltaX, float deltaY, Direction direction, boolean isStart)
	{
		return mWindowMove.onCellMoveEnd(cell, ev1, ev2, deltaX, deltaY, direction, isStart);
	}

	@Override
	public boolean onCellMoving(CellWindow cell, MotionEvent ev1, MotionEvent ev2, float deltaX, float deltaY, Direction direction)
	{
		return mWindowMove.onCellMoving(cell, ev1, ev2, deltaX, deltaY, direction);
	}

	@Override
	public void onControlClick(CellWindow cell, ControlType ctrlType)
	{
		Logger2.debug("apptest", "onControlClick");
		if(null != mPlayWin.getListener())
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onControlClick(winIndex, ctrlType);
		}
	}

	/**
	 * The old window is reported unselected before the new one is reported selected.
	 */
	@Override
	public void onCurrentSelecteChange(int oldIndex, int newIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onWindowUnSelected(oldIndex);
			mPlayWin.getListener().onWindowSelected(newIndex);
		}
	}


    /**
     * 双击执行最大化的动作
     */
	@Override
	public boolean onDBCLick(CellWindow cell)
	{
		// While a maximize or restore waits for notifyMaxResume, double taps are swallowed so a
		// second toggle cannot start.
		if (mNotifyResumeFlag || mNotifyMaxFlag) {
			return true ;//return true 屏蔽本次点击事件
		}
		
		// The first double click only stamps the time and carries on. Later ones within 1000 ms of
		// the last accepted one are dropped without moving the stamp: accepted at 5000, one at
		// 5800 is dropped, one at 6100 is accepted and becomes the new stamp.
		if (lastDbClick == 0)
				lastDbClick =System.currentTimeMillis();
		else
		{
		
			if(System.currentTimeMillis() - lastDbClick < 1000)
			{
			    Logger2.debug("PlayerManager_test", "onDBCLick is too quick");
				return true;
			}
			else
			{
				lastDbClick = System.currentTimeMillis();
			}
		}
		 
		
		int winIndex =  mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());

		// A zoomed stream (scale not 1) is reset to identity, and that double tap then ends after
		// the listener has been told instead of maximizing.
		boolean isChangeViewAngle = false;
		// 放大时不最大化窗口
		if (mPlayWin.getPlayerComponent().isCameraExist(winIndex)
				&& mPlayWin.getPlayerComponent().isStreamPlayed(winIndex)) {
			float scale = mPlayWin.getPlayerComponent().getScale(winIndex);
			if (scale != 1.0f) {
				mPlayWin.getPlayerComponent().setIdentity(winIndex);
				isChangeViewAngle = true;
			}
		}
		
		
		if(null != mPlayWin.getListener())
		{
			// The listener gets 1 when a cell is already maximized and 0 otherwise; a true answer
			// ends handling here.
			boolean isMaxing = mPlayWin.getPageHandle().isMaxingCell();
			if(mPlayWin.getListener().onWindowDBClick(winIndex, isMaxing ? 1 : 0))
			{
				return true;
			}
		}
		
		
		if (mPlayWin.getPageHandle().isFreezeMode())
		{
			Logger2.debug("apptest", "onDBCLick is invalid in freeze mode");
			return true;
		}
		else if(isChangeViewAngle)
		{
		    return true;
		}
		else
		{
			// The page index is captured before the page handle acts on the double click so
			// notifyMaxResume can report the page that was left.
			int pos = cell.getPosition();
			mLastPageIndex = mPlayWin.getPageHandle().getCurrentPageIndex();
						
			Logger2.debug("PlayerManager_test","onDBCLick enter=>"+pos);
			return mPlayWin.getPageHandle().onDBClick(cell.getPosition());
			
		}
	}
	
	@Override
	public boolean onDirectionEvent(Direction direction)
	{
		if(mPlayWin.getListener() != null)
		{
			return mPlayWin.getListener().onDirectionEvent(direction);
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onDoingSitPosition(CellWindow cell, float x, float y)
	{
		// Forwarded only when a listener, the cell and the page handle all exist;
		// onStartSitPosition and onStopSitPosition use the same guard.
		if (null != this.mPlayWin.getListener() && null != cell && null != this.mPlayWin.getPageHandle())
		{
			int index = this.mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			this.mPlayWin.getListener().onDoingSitPosition(index, x, y);
		}
	}

	@Override
	public void onDoingZoom(CellWindow cell, float scale)
	{
		Logger2.debug("apptest","onDoingZoom"+scale);
		// Without a listener nothing happens, the player zoom included. EPTZ is checked before PTZ
		// and PTZ before fisheye, so a cell with several modes takes only the first.
		if(null != mPlayWin.getListener())
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			
			if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
			{
				// For EPTZ the player applies the gesture scale and the listener receives the
				// player's resulting scale, not the raw gesture value.
				mPlayWin.getPlayerComponent().onEZooming(winIndex, scale);
				float zoom = mPlayWin.getPlayerComponent().getScale(winIndex);
				mPlayWin.getListener().onEZooming(winIndex, zoom);
				mZoomFlag = true;
			}
			else if (mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()))
			{
				mPlayWin.getListener().onPTZZooming(winIndex, scale);
			}
			else if (mPlayWin.getPageHandle().isFishEyeMode(cell.getPosition()))
			{
				mPlayWin.getListener().onFishEyeZooming(winIndex, scale);
			}
		}
	}

	@Override
	public boolean onEvent(EventType type, String param, String arg1)
	{
		if(mPlayWin.getListener() != null)
		{
			return mPlayWin.getListener().onEvent(type, param, arg1);
		}
		else
		{
			return false;
		}
	}

	@Override
	public void onFileTime(int winIndex, long total, long pos)
	{
		if(mPlayWin.getListener() != null)
		{
			// Raw long values are wrapped in Time objects before they reach the listener;
			// onPlayerTime does the same.
			mPlayWin.getListener().onFileTime(winIndex, new Time(total), new Time(pos));
		}
	}

	/**
	 * The condition is false only when EPTZ is enabled and PTZ is not; then false is returned with
	 * no callback. Every other cell reports the slide start to any listener and returns true.
	 */
	@Override
	public boolean onFlingBegin(CellWindow cell, Direction orgDir)
	{
		Logger2.debug("apptest", "onFlingBegin");
		if(mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()) || mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()) == false)
		{
			if(null != mPlayWin.getListener())
			{
				mPlayWin.getListener().onSlippingBegin(orgDir);
			}
			return true;
		}

		return false;
	}
	
	@Override
	public boolean onFlingEnd(CellWindow cell, Direction orgDir)
	{
		Logger2.debug("apptest","onFlingEnd");
		// PTZ cells show the direction arrow; cells with EPTZ but no PTZ return false without
		// telling the listener; all others report the slide end and return true.
		if (mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()))
		{
			cell.showDictionPic(orgDir);
		}
		else if (mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
		{
			return false;
		}
		
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onSlippingEnd(orgDir);
		}
		return true;
	}
	
	@Override
	public void onFlinging(CellWindow cell,Direction orgDir)
	{
	}
	
	@Override
	public boolean onFlingMoveing(CellWindow cell, MotionEvent ev1, MotionEvent ev2,
			                      float deltaX, float deltaY, Direction direction)
	{
		// Forwards the gesture with the window index and returns true whether or not a listener
		// exists.
		if(null != mPlayWin.getListener())
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onFlingMoveing(winIndex, ev1 , ev2, deltaX, deltaY, direction);
		}
		return true;
	}

	@Override
	public void onFrameLost(int winIndex)
	{
		if( mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onFrameLost(winIndex);
		}
	}

	@Override
	public void onIVSInfo(int winIndex, String Info, byte[] data,
			long timstamp, long width, long hight) 
	{
		if( mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onIVSInfo(winIndex, Info, data, timstamp, width,
					hight);
		}
	}
	
	@Override
	public boolean onLongCLick(CellWindow cell, float absX, float absY)
	{

		Logger2.debug("apptest","onLongCLick");
		// Pending single-click notification is cancelled so a long press does not also count as a
		// click.
		mPlayWin.getPageWin().cancelNotifyClick();
		
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// Set before the mode checks, so dispatchTouchEvent intercepts fisheye and sit-position
		// drags too.
		mDragCell = cell;

		// With no listener the fisheye and sit-position branches are skipped and the cell goes
		// straight to the drag start below.
		if (null != mPlayWin.getListener())
		{
			if(cell.isEnableFishEye())
			{			
				mPlayWin.getListener().onFishEyeWindowUserMoveBegin(winIndex, absX, absY);
				return true;
			}
			else if (cell.isEnableSitPosition())
			{
				return true;
			}
			else if(mPlayWin.getListener().onWindowLongPressed(winIndex))
			{
				return true;
			}
		}

		
		// Brought to the front and selected so the dragged cell draws above its neighbours before
		// the page handle starts the long click.
		mPlayWin.getPageWin().bringChildToFront(cell);
		this.mPlayWin.setCellSelected(cell);
		mPlayWin.getPageHandle().onLongClickBegin(cell.getPosition(), absX, absY);
		
		return true;
		
	}
	
	@Override
	public boolean onLongClickMoveBegin(int winIndex, float x, float y)
	{
		// A cell is expected at the window's position; its X, Y and size are read without a null
		// check.
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		
		
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		
		mPlayWin.getPageWin().bringChildToFront(cell);
		this.mPlayWin.setCellSelected(cell);
		
		if(null != mPlayWin.getListener())
		{
			// Direction is worked out from the press point relative to the cell's own X and Y,
			// split into thirds by getDirection.
			Direction direc = getDirection(x-cell.getX(), y - cell.getY(), cell.getWidth(), cell.getHeight());
			
			if( mPlayWin.getListener().onWindowLongPressBegin(winIndex, direc))
			{
				return true;
			}
		}	
		
		// In freeze mode without long-click enabled the gesture is swallowed and onMoveWindowBegin
		// is not sent.
		if (mPlayWin.getPageHandle().isFreezeMode() && !mPlayWin.getPageHandle().isLongClickEnable())
		{
			return true;
		}
		
		if(null != mPlayWin.getListener()){
			mPlayWin.getListener().onMoveWindowBegin(winIndex);
		}
		
		return false;
	}

	/**
	 * Returns true only when the listener handles the end; both the frozen path and the normal
	 * path, which ends the move, return false.
	 */
	@Override
	public boolean onLongClickMoveEnd(int winIndex, float x, float y)
	{
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		
		CellWindow cell = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		
		
		if(null != mPlayWin.getListener())
		{
			Direction direc = getDirection(x-cell.getX(), y- cell.getY(), cell.getWidth(), cell.getHeight());
			
			if( mPlayWin.getListener().onWindowLongPressEnd(winIndex, direc))
			{
				return true;
			}
		}
		
		if (mPlayWin.getPageHandle().isFreezeMode() && !mPlayWin.getPageHandle().isLongClickEnable())
		{
			return false;
		}
		
		this.doEndMoveCellWinEvent(x, y, cell);
		return false;
	}

	/**
	 * Returns true when the listener handles the move or freeze mode blocks it, false otherwise.
	 */
	@Override
	public boolean onLongClickMoving(int winIndex, float x, float y)
	{
		int pos = mPlayWin.getPageHandle().getPositionByWinIndex(winIndex);
		
		CellWindow cell  = (CellWindow)mPlayWin.getPageWin().getWindowByPosition(pos);
		
		if(null != mPlayWin.getListener())
		{
			
			Direction direc = getDirection(x - cell.getX(), y - cell.getY(), cell.getWidth(), cell.getHeight());
			if( mPlayWin.getListener().onWindowLongPressing(winIndex, direc))
			{
				return true;
			}
		}

		
		//如果不是处于壕模式或者是长按可以拖动窗口才拖动窗口
		if (mPlayWin.getPageHandle().isFreezeMode() && !mPlayWin.getPageHandle().isLongClickEnable())
		{
			return true;
		}
		
		return false;
		
	}

	@Override
	public boolean onMoveWindowBegin(int curIndex )
	{
		return false;
	}

	@Override
	public void onNetworkDisconnected(int winIndex) 
	{
		if( mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onNetworkDisconnected(winIndex);
		}
	}
	
	@Override
	public void onNoMorePage(boolean isNextPage)
	{
		if(null !=mPlayWin.getListener())
		{
			mPlayWin.getListener().onNoMorePage(isNextPage);
		}
	}
	
	/**
	 * Same listener call as onNoMorePage above, but reports true to the caller.
	 */
	@Override
	public boolean onNomorePage(boolean isNextPage)
	{
		if(null !=mPlayWin.getListener())
		{
			mPlayWin.getListener().onNoMorePage(isNextPage);
		}
		return true;
	}
	
	@Override
	public void onPageChange(int pageIndex, int lastPageIndex, int winIndex, int operateType)
	{
		// Cells per page, cut to 1 while a cell is maximized, is passed to refreshCellView as both
		// counts for ordinary page changes.
		int count = mPlayWin.getPageHandle().getCellCountPerPage();
		int pageEndIndex = pageIndex * count + count;
		if(mPlayWin.getPageHandle().isMaxingCell())
		{
			int nextPageIndex = pageIndex + 1;
			count = 1;
		}
	

		//只有PAGE_CHANGE
		if(operateType != 1 && operateType != 2 )
		{
		   mPlayWin.getPageWin().refreshCellView(count, pageIndex, count, lastPageIndex);
		}
		
		// winIndex is handed on as the from argument of the page-change notice to the play window.
		callBackOnPageChange(pageIndex, lastPageIndex, winIndex, operateType);
	}
	
	@Override
	public void onPlayFinished(int winIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onPlayFinished(winIndex);
		}
	}
	
	@Override
	public void onPlayerResult(int winIndex, int result, int resultType)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onPlayerResult(winIndex, result, resultType);
		}
	}

	@Override
	public void onPlayerTime(int winIndex, long time, int rate)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onPlayerTime(winIndex, new Time(time), rate);
		}
	}

	@Override
	public void onPlayerTimeAndStamp(int winIndex, String isoTime, long stamp,long realStamp)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onPlayerTimeAndStamp(winIndex, isoTime, stamp, realStamp);
		}
	}

	@Override
	public void onReceiveData(int winIndex, int nBytes)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onReceiveData(winIndex, nBytes);
		}
	}
	
	@Override
	public void onReceiveData(int winIndex, byte[] data, int nBytes)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onReceiveData(winIndex, data, nBytes);
		}
	}

	@Override
	public void onRecordStop(int winIndex, int result)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onRecordStop(winIndex, result);
		}
	}

	@Override
	public void onResolutionChanged(int winIndex, int width, int height)
	{
		if(mPlayWin.getListener() != null)
		{
			mPlayWin.getListener().onResolutionChanged(winIndex, width, height);
		}
	}

	
	@Override
	public boolean onScrollMoveing(CellWindow cell, MotionEvent ev1,
			MotionEvent ev2, float deltaX, float deltaY, Direction direction)
	{
		Logger2.error("apptest",""+mZoomFlag);
		// Scroll gestures are not forwarded while an EPTZ zoom is active; the event is reported
		// consumed on every path.
		if(null != mPlayWin.getListener() && !mZoomFlag)
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onScrollMoveing(winIndex, ev1 , ev2, deltaX, deltaY, direction);
		}
		return true;
	}
	
	@Override
	public boolean onSelectWinIndexChange(int fromIndex, int toIndex)
	{
		
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onSelectWinIndexChange(fromIndex, toIndex);
		}
		return true;
	}

	@Override
	public boolean onSplitNumber(int starGrid, int endGrid, int splitMode, int winCount)
	{
		// Page window, player component and listener are updated in that order; the result is
		// false on every path.
		mPlayWin.getPageWin().refreshCellView(starGrid, endGrid, splitMode, winCount);
		mPlayWin.getPlayerComponent().onChangeSplit(starGrid, endGrid, splitMode, winCount);
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onSplitNumber(starGrid, endGrid, splitMode, winCount);
		}
		return false;
	}
	
	@Override
	public void onStartSitPosition(CellWindow cell, float x, float y)
	{
		if (null != this.mPlayWin.getListener() && null != cell && null != this.mPlayWin.getPageHandle())
		{
			int index  = this.mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			this.mPlayWin.getListener().onStartSitPosition(index, x, y);
		}

	}
	
	@Override
	public void onStopSitPosition(CellWindow cell, float x, float y)
	{
		if (null != this.mPlayWin.getListener() && null != cell && null != this.mPlayWin.getPageHandle())
		{
			int index  = this.mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			this.mPlayWin.getListener().onStopSitPosition(index, x, y);
		}
	}
	
	@Override
	public void onStreamPlayed(int winIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onStreamPlayed(winIndex);
		}
	}

	@Override
	public void onStreamStartRequest(int winIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onStreamStartRequest(winIndex);
		}
	}

	@Override
	public void onSurfaceChanged(CellWindow cell,SurfaceHolder holder, int width,int hight)
	{
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		
		// The player receives the Surface from the display view's own holder, not from the holder
		// argument.
		mPlayWin.getPlayerComponent().onSurfaceViewChange(winIndex, cell.getDispalyView().getHolder().getSurface(), width, hight);
	}

	@Override
	public void onSurfaceCreated(CellWindow cell, SurfaceHolder holder)
	{
		Logger2.debug("apptest","onSurfaceCreated"+cell);
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		Surface oldSurface = null;
		
		// A new Surface for the same view replaces the stored one, so viewMap holds at most one
		// entry per display view.
		if(cell.getDispalyView() != null && viewMap.containsKey(cell.getDispalyView()))
		{
			oldSurface = viewMap.get(cell.getDispalyView());
			viewMap.remove(cell.getDispalyView());
		}
		
		if(cell.getDispalyView() != null)
		{
			viewMap.put(cell.getDispalyView(), holder.getSurface());
			mPlayWin.getPlayerComponent().onSurfaceViewCreate(winIndex,cell.getDispalyView().getHolder().getSurface());
			Logger2.debug("Surface_test", "current map size="+viewMap.size());
		}
		
	}

	@Override
	public void onSurfaceDestroyed(CellWindow cell, SurfaceHolder holder)
	{
		// Only the map entry is dropped, so getWinIndexView returns null for that window
		// afterwards.
		if(viewMap.containsKey(cell.getDispalyView()))
		{
			viewMap.remove(cell.getDispalyView());
		}
	}

	@Override
	public void onSwapCell(int desIndex, int srcIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onSwapCell(desIndex, srcIndex);
		}
	}

	@Override
	public boolean onTouch(CellWindow cell, MotionEvent ev)
	{
		// Forwarded only when a listener, the cell and the page handle exist; the event is
		// reported consumed on every path.
		if(null != mPlayWin.getListener() && null != cell && null != mPlayWin.getPageHandle())
		{
			int index  = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			mPlayWin.getListener().onTouch(index, ev);
		}
		return true;
	}

	@Override
	public boolean onTranslate(CellWindow cell, float tranX, float tranY)
	{
		// The player translates before the listener is told; the result is false on every path.
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		mPlayWin.getPlayerComponent().onTranslating(winIndex, tranX, tranY);
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onTranslate(winIndex, tranX, tranY);
		}
		return false;
	}

	@Override
	public boolean onTranslateBegin(CellWindow cell)
	{
		// Only EPTZ cells can start a translate; the player must accept and a listener must exist,
		// and then the listener's answer is returned.
		if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			if(mPlayWin.getPlayerComponent().onTranslateBegin(winIndex) && mPlayWin.getListener() != null)
			{
				return mPlayWin.getListener().onTranslateBegin(winIndex);
			}
		}
		return false;
	}

	@Override
	public boolean onTranslateEnd(CellWindow cell)
	{
		// The player is told of the end even without a listener; then false is returned, otherwise
		// the player's own result.
		int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
		boolean bEPTZEnd = mPlayWin.getPlayerComponent().onTranslateEnd(winIndex);
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onTranslateEnd(winIndex);
		}
		else
		{
			return false;
		}
		return bEPTZEnd;
	}
	
	@Override
	public void onUserClick(CellWindow cell, float x, float y)
	{
		if (mPlayWin != null)
		{
			int index = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			if (null != mPlayWin.getListener())
			{
				// Only fisheye cells report a click; clicks on other cells go nowhere from here.
				if (cell.isEnableFishEye())
				{
					mPlayWin.getListener().onFishEyeWindowUserClick(index, x, y);
				}
			}
		}
	}

	@Override
	public void onWindowSelected(int newWindowIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onWindowSelected(newWindowIndex);
		}

	}

	@Override
	public void onWindowUnSelected(int oldWindowIndex)
	{
		if(null != mPlayWin.getListener())
		{
			mPlayWin.getListener().onWindowUnSelected(oldWindowIndex);
		}

	}

	@Override
	public void onZoomBegin(CellWindow cell)
	{
		if(null != mPlayWin.getListener())
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			// Same priority as onDoingZoom: EPTZ first, which also raises the zoom flag, then PTZ,
			// then fisheye.
			if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
			{
				mPlayWin.getPlayerComponent().onEZoomBegin(winIndex);
				mPlayWin.getListener().onEZoomBegin(winIndex);
				mZoomFlag = true;
			}
			else if (mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()))
			{
				mPlayWin.getListener().onPTZZoomBegin(winIndex);
			}
			else if (mPlayWin.getPageHandle().isFishEyeMode(cell.getPosition()))
			{
				mPlayWin.getListener().onFishEyeZoomBegin(winIndex);
			}
		}
	}
	
	@Override
	public void onZoomEnd(CellWindow cell, int type)
	{
		Logger2.error("apptest","onZoomEnd");
		// type above 1 means zoom out and anything else zoom in; type below 1 also clears the zoom
		// flag. Example: type 0 gives ZOOM_IN and clears the flag, type 2 gives ZOOM_OUT and keeps
		// it.
		ZoomType zoom = ZoomType.ZOOM_IN;
		if(type > 1)
		{
			zoom = ZoomType.ZOOM_OUT;
		}
		
		if(type < 1)
		{
			mZoomFlag = false;
		}
		
		if(null != mPlayWin.getListener())
		{
			int winIndex = mPlayWin.getPageHandle().getWinIndexByPostion(cell.getPosition());
			if(mPlayWin.getPageHandle().isEPTZEnable(cell.getPosition()))
			{
				mPlayWin.getPlayerComponent().onEZoomEnd(winIndex);
				mPlayWin.getListener().onEZoomEnd(winIndex);
			}
			else if (mPlayWin.getPageHandle().isPTZEnable(cell.getPosition()))
			{
				// PTZ cells show the zoom feedback first and then report the zoom direction to the
				// listener.
				cell.onZoom(zoom);
				mPlayWin.getListener().onPTZZoomEnd(winIndex, zoom);
			}
			else if (mPlayWin.getPageHandle().isFishEyeMode(cell.getPosition()))
			{
				mPlayWin.getListener().onFishEyeZoomEnd(winIndex, zoom);
			}
		}
	}

	/**
	 * Rebuilds the move policy from the window's current policy; call it after that policy changes
	 * so later move gestures use the new one.
	 */
	public void refreshMovePolicy()
	{
		mWindowMove = mPlayWin.getPolicy().createMoveWindowPolicy();
		mWindowMove.initWindowMove(mPlayWin);
	}

}
