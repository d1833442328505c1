/*
 * A single video cell that stacks a play window, a toolbar and, through the public initCellWindow,
 * two overlay views in a FrameLayout, and turns raw touch input into callbacks on an IMessage
 * listener. dispatchTouchEvent gives each event to the zoom handler first. Unless a zoom gesture
 * is being filtered, the event then goes to the long-click timer, the GestureDetector and the
 * child views. The overridden gesture callbacks here forward to the message listener with this
 * cell as the first argument. Mode queries such as fish-eye, PTZ and sit-position are answered by
 * the page handle reached through the parent chain, keyed by mPosition. An initCellWindow variant
 * must run before any touch or toolbar call, since it creates the play window, toolbar, zoom
 * handler and gesture detector.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.WindowControlApi;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ZoomType;
import com.android.dahua.dhplaycomponent.windowcomponent.event.IWindowPolicy;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.CellWindowGestureListener;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.ICellWinow;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IMessage;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CellWidowFishEyeCoordiater;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CellWindowSitPositionCoordiater;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CellWindowZoomDeal;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.velvara.log.Logger2;

/**
 * WindowContain: using {@link CellPlayWindow} and {@link CellWindowBar} implement zoom, large,
 * cut, etc function.
 * 
 */
public class CellWindow extends FrameLayout implements ICellWinow, IWindow{
	/**
	 * Built with this cell and the policy; dispatchTouchEvent also calls its doEndTask directly on
	 * a single-pointer ACTION_UP.
	 */
	CellWindowGestureListener mlistener;
	IMessage mMessage; 
	/**
	 * Receives every unfiltered touch event in dispatchTouchEvent; null until an initCellWindow
	 * variant runs.
	 */
	GestureDetector mGesture;
	/**
	 * Consulted first for every touch event; its result decides whether the gesture is filtered as
	 * a zoom.
	 */
	CellWindowZoomDeal mZoomDeal;
	private CellPlayWindow mViewContain;
	int mViewType;
	int mPosition;

	private CellWindowBar mToolbar;
	/**
	 * Fixed view id given to the toolbar in initCellToolbarLayout.
	 */
	final int barID = 1593835536;  
	
	 
	/**
	 * Records whether showFocus or lostFocus ran last; it only changes when both the play window
	 * and the toolbar exist.
	 */
	boolean mShowFocus = false;  
	private CellWidowFishEyeCoordiater mCellWidowFishEyeCoordiater;
	private CellWindowSitPositionCoordiater mCellWindowSitPositionCoordiater;
	
	
	/**
	 * Screen position and measured size of this cell, -1 until getWindowInfo refreshes them; they
	 * bound sit-position points and turn them into cell-local offsets.
	 */
	float playWindowX = -1 ;
	float playWindowY = -1 ;
	int playWindowW = -1;
	int playWindowH = -1;
	
	IWindowPolicy mPolicy;
	IResource mResource;
	
	/**
	 * Set on a down event while the zoom handler reports zoom mode; while set, events skip the
	 * long-click timer, gesture detector and children until the next ACTION_UP clears it.
	 */
	boolean bFilerTouch = false;
	public CellWindow(Context context) {
		super(context);
	}

	@SuppressLint("ResourceType")
	public CellWindow(Context context, AttributeSet attrs, int backgroundColor) {
		super(context, attrs);
		
		initCellWindow(context, null, null, backgroundColor);
	}
	
	/**
	 * New CellWindow
	 * @param context
	 * @param message : the event listener of this views
	 * @param policy : it can Change the gesture of "swipe full screen" or Toolbar layout
	 * @param backgroundColor
	 */
	public CellWindow(Context context, IResource resoruce, IMessage message, IWindowPolicy policy, int backgroundColor){
		super(context);
		mResource = resoruce;
		initCellWindow(context, message, policy, backgroundColor);
	}
	
	
	/**
	 * Builds the play window, toolbar, zoom handler and gesture detector in that order. mPolicy
	 * must already be set because both layout helpers ask it which side the toolbar sits on. The
	 * toolbar height comes from mResource. This variant does not create the fish-eye or
	 * sit-position overlay views.
	 */
	void initCellWindow(Context context, IMessage msg, IWindowPolicy policy, int backgroundColor){
		mMessage = msg;
		mPolicy = policy;
    	Logger2.debug("apptest", "initCellWindow win: " + this + " msg:"+mMessage);
    	
    	this.setBackgroundColor(Color.GRAY);
    	
		mViewContain = new CellPlayWindow(getContext(), mResource, this, backgroundColor);
		initCellToolbarLayout(context);
		initCellPlayWin(context);
    	
		mZoomDeal = new CellWindowZoomDeal(this);
		mlistener = new CellWindowGestureListener(this, policy);
		mGesture = new GestureDetector(mlistener);
	}
	
	/**
	 * Can run again on a reused cell: the first call creates the children, and later calls keep
	 * the same child views and reset their content with the new resource and listener.
	 */
	public void initCellWindow(IResource resourc, IMessage msg, IWindowPolicy policy, int backgroundColor) {
		mResource = resourc;
		mMessage = msg;
		mPolicy = policy;
		setBackgroundColor(0x00000000);
		if (mViewContain == null) {
			mViewContain = new CellPlayWindow(getContext(), resourc, this, backgroundColor);
			// The play window is added before the toolbar and the two overlays, so in this
			// FrameLayout the overlays are drawn above it.
			initCellPlayWin(getContext());
			initCellToolbarLayout(getContext());
			
			initFishEyeCoordinateView(getContext());
			initSitPositionCoordinateView(getContext());
	    	
			mZoomDeal = new CellWindowZoomDeal(this);
			mlistener = new CellWindowGestureListener(this, policy);
			mGesture = new GestureDetector(mlistener);
		} else {
			// The reset path uses the overlay views, which only the branch above creates, so the
			// first call must have come through this variant.
			mViewContain.reInit(resourc, mMessage);
			mToolbar.reInit(getContext(), resourc);
			mCellWidowFishEyeCoordiater.reInit();
			mCellWindowSitPositionCoordiater.clearDate();
			invalidate();
		}
	}
	
	private CellWindowBar getBarNewInstance(Context context){
		CellWindowBar bar = new CellWindowBar(context, this);
		return bar;
	}
	
	private void initFishEyeCoordinateView(Context context) {
		mCellWidowFishEyeCoordiater = new CellWidowFishEyeCoordiater(context);
		addView(mCellWidowFishEyeCoordiater);
	}

	private void initSitPositionCoordinateView(Context context) {
		mCellWindowSitPositionCoordiater = new CellWindowSitPositionCoordiater(context);
		addView(mCellWindowSitPositionCoordiater);
	}

	
	/**
	 * The toolbar spans the full width at the resource's toolbar height and is pinned to the top
	 * or bottom as the policy says.
	 */
	void initCellToolbarLayout(Context context){
		mToolbar = getBarNewInstance(context);
		mToolbar.setId(barID);
		
		if(!mPolicy.isToolbarOnTop()){
			setToolbarPosOnButtom();
		}else{
			setToolbarPosOnTop();
		}
		addView(mToolbar);
	}
	
	/**
	 * The play window fills the cell, anchored opposite the toolbar side; initCellPlayWindow runs
	 * only after addView attaches it.
	 */
	void initCellPlayWin(Context context) {
		if (!mPolicy.isToolbarOnTop()) {
			setViewContainOnTop();
		} else {
			setViewContainOnButtom();
		}
		addView(mViewContain);
		mViewContain.initCellPlayWindow();
	}
	
	@Override
	public RelativeLayout getToolBar(){
		return mToolbar;
	}
	
	@Override
	public void setToolBar(RelativeLayout bar){}
	
	@Override
	public SurfaceView getDispalyView(){
		CellPlayWindow window = getCellPlayWin();
		return window.getSurfaceView();
	}
	
	/**
	 * Bound to the looper of the thread that creates this view. Long-click messages fire
	 * onLongClick at the stored down point. Click messages carry a copied MotionEvent that is
	 * recycled here after use, so the sender must not recycle it.
	 */
	Handler mLongMsg = new Handler(){
		public void handleMessage(Message message){
			if(message.what == longClickMSG_ID){
				onLongClick(mDownX, mDownY);
			}
			else if(message.what == downClickMSG_ID){
				MotionEvent ev = (MotionEvent)message.obj;
				onUserClick(ev.getRawX(), ev.getRawY());
				ev.recycle();
			}
		}
	};
	
	/**
	 * Raw screen coordinates of the down that armed the long-click timer; isMoving measures travel
	 * from here.
	 */
	float mDownX;
	float mDownY;
	private static final int longClickMSG_ID = 6;
	private static final int downClickMSG_ID = 7;
	
	/**
	 * A down arms a delayed long-click message only if none is pending. The delay is 450 ms
	 * normally, 100 ms in fish-eye mode and 50 ms in sit-position mode, with fish-eye checked
	 * first. Every down also posts an immediate click with a copy of the event.
	 */
	public void hitLongClick(MotionEvent ev){
		switch(ev.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			if(!mLongMsg.hasMessages(longClickMSG_ID)){
				Message message = new Message();
				message.what = longClickMSG_ID;
				
				long delayTime = 450;
				if (isEnableFishEye()) {
					delayTime = 100;
				}
				else if (isEnableSitPosition()) {
					delayTime = 50;
				}
				mLongMsg.sendMessageDelayed(message, delayTime);
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				
			}
			
			Message message = new Message();
			message.what = downClickMSG_ID;
			// obtain copies the event because the framework may reuse ev after dispatch; the
			// handler recycles this copy.
			message.obj = MotionEvent.obtain(ev);
			mLongMsg.sendMessage(message);
			
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving past the threshold cancels a pending long click, except in fish-eye mode,
			// where the timer keeps running so a dragging finger still triggers it.
			if(isMoving(ev)){
				if(mLongMsg.hasMessages(longClickMSG_ID)){
					if (!isEnableFishEye()) {
						mLongMsg.removeMessages(longClickMSG_ID);
					}
				}
			}
			
			break;
		// Lifting or cancelling before the delay elapses means no long click is delivered.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mLongMsg.hasMessages(longClickMSG_ID)) {
				mLongMsg.removeMessages(longClickMSG_ID);
			}
			
			break;
		}
	}
	
	/**
	 * Called for every event in dispatchTouchEvent; any event with two or more pointers drops a
	 * pending long click.
	 */
	public void removeLongClickMsgInMorePoint(MotionEvent ev){
		if(ev.getPointerCount()>1){
			if(mLongMsg.hasMessages(longClickMSG_ID)){
				mLongMsg.removeMessages(longClickMSG_ID);
			}
		}
	}
	
	/**
	 * Always returns true, so the parent sees this cell as consuming every event whether or not a
	 * child handled it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The zoom handler sees every event first, including ones that are filtered afterwards.
		boolean bZoomMode = mZoomDeal.dealZoomMode(event);
		removeLongClickMsgInMorePoint(event);
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: // 第一个点被按下
        case MotionEvent.ACTION_POINTER_DOWN:
        {
        	// In sit-position mode every down, including an extra pointer, restarts the selection
        	// at that touch point.
        	if (isEnableSitPosition()) {
        		startSitPosition(event.getRawX(), event.getRawY());
			}
        	
			// A down during zoom mode starts filtering, and the rest of the gesture is swallowed
			// until ACTION_UP.
			if (bZoomMode) {
				bFilerTouch = true;
			}
        }
        	break;
		case MotionEvent.ACTION_UP:
		{
			
			// The closing ACTION_UP of a filtered gesture clears the flag and returns without
			// reaching the children, so the next gesture starts unfiltered.
			if (bFilerTouch) {
				bFilerTouch = false;
				return true;
			}
		}
			break;
		}

		if(!bFilerTouch){
			hitLongClick(event);
			if (mGesture != null) {
				mGesture.onTouchEvent(event);
			}

			// Compared without masking, so this matches a plain ACTION_UP; it ends any move in
			// progress, passing the same event as start and end with zero distance.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getPointerCount() == 1) {
					mlistener.doEndTask(event, event, 0, 0);
				}
			}
			// Children still receive the event after local handling; their result is ignored
			// because this method returns true.
			super.dispatchTouchEvent(event);
		}
		return true;
	}

	/**
	 * Points are clamped to the cell and passed as offsets from its top-left corner; the overlay
	 * stays hidden until doingSitPosition shows it.
	 */
	public void startSitPosition(float rawX, float rawY) {
		if (mCellWindowSitPositionCoordiater != null) {
			// getSitPointX runs before playWindowX is read, so the subtraction uses the position
			// it has just refreshed.
			mCellWindowSitPositionCoordiater.setPointStart(getSitPointX(rawX) - playWindowX, getSitPointY(rawY) - playWindowY);
			mCellWindowSitPositionCoordiater.setVisibility(View.INVISIBLE);
		}

		if (mMessage != null) {
			mMessage.onStartSitPosition(this, getSitPointX(rawX) - playWindowX, getSitPointY(rawY) - playWindowY);
		}
	}

	public void doingSitPosition(float rawX, float rawY) {
		if (mCellWindowSitPositionCoordiater != null) {
			// While dragging, the overlay gets the new clamped point, is brought above the play
			// window and is made visible.
			mCellWindowSitPositionCoordiater.setPointRect(getSitPointX(rawX) - playWindowX, getSitPointY(rawY) - playWindowY);
			mCellWindowSitPositionCoordiater.bringToFront();
			mCellWindowSitPositionCoordiater.setVisibility(View.VISIBLE);
		}
		
		if (mMessage != null) {
			mMessage.onDoingSitPosition(this, getSitPointX(rawX) - playWindowX, getSitPointY(rawY) - playWindowY);
		}
	}

	public void stopSitPosition(float rawX, float rawY) {
		if (mCellWindowSitPositionCoordiater != null) {
			// The overlay's data is cleared and the view hidden before the final clamped offset is
			// reported.
			mCellWindowSitPositionCoordiater.clearDate();
			mCellWindowSitPositionCoordiater.setVisibility(View.INVISIBLE);
		}
		
		if (mMessage != null) {
			mMessage.onStopSitPosition(this, getSitPointX(rawX) - playWindowX, getSitPointY(rawY) - playWindowY);
		}
	}
	
	/**
	 * Clamps a raw screen x into [left, left + width] of this cell. With left 100 and width 500,
	 * raw 50 gives 100 and raw 700 gives 600, which callers turn into offsets 0 and 500.
	 */
	private float getSitPointX(
			float rawX) {
		getWindowInfo();
		
		float sitPointX = rawX <= playWindowX ? playWindowX : rawX;
		sitPointX = sitPointX >= (playWindowX + playWindowW) ? (playWindowX + playWindowW) : sitPointX;
		return sitPointX;
	}
	
	private float getSitPointY(
			float rawY) {
		getWindowInfo();
		float sitPointY = rawY <= playWindowY ? playWindowY : rawY;
		sitPointY = sitPointY >= (playWindowY + playWindowH) ? (playWindowY + playWindowH) : sitPointY;
		
		return sitPointY;
	}

	
	/**
	 * Reads the on-screen position and the last measured size, so the values only mean something
	 * after layout.
	 */
	private void getWindowInfo() {
		int [] locations = new int[2];
		getLocationOnScreen(locations);
		playWindowX = locations[0];
		playWindowY = locations[1];
		playWindowW = getMeasuredWidth();
		playWindowH = getMeasuredHeight();
	}

	/**
	 * Previous translate point; (0,0) means no baseline yet, which onTranslateBegin sets up.
	 */
	float preX = 0;
	float preY = 0;
	@Override
	public boolean onTranslate(float x, float y) {
		// translate ing
		boolean ret = false;
		// The first call after a reset only records the baseline and reports false, so no jump
		// from the origin is sent. A point landing exactly on (0,0) is also taken as a fresh
		// baseline.
		if(preX==0 && preY == 0){
			preX = x;
			preY = y;
			return ret;
		}
		
		// Turns the pixel delta into units where the full width or height spans 2, with y flipped
		// so upward is positive. On an 800x600 cell, moving 100 px right and 60 px down gives dx
		// 0.25 and dy -0.2.
		float dx = (x-preX)*2/getWidth();
		float dy = -1*(y-preY)*2/getHeight();
		
		ret = mMessage.onTranslate(this, dx, dy);
		
		preX = x;
		preY = y;
		return ret;
	}

	@Override
	public boolean onTranslateBegin() { 
		// translate begin
		preX = 0;
		preY = 0;
		return mMessage.onTranslateBegin(this);

	}

	@Override
	public boolean onTranslateEnd(Direction dir) {
		// translate end
		return mMessage.onTranslateEnd(this);
	}

	@Override
	public void onUserClick(float x, float y) {
		mMessage.onUserClick(this, x, y);
	}

	@Override
	public void onDoubleClick() {
		mMessage.onDBCLick(this);
	}

	@Override
	public boolean onFlingBegin(Direction dir) {
		// fling begin
		return mMessage.onFlingBegin(this, dir);

	}

	@Override
	public boolean onFlinging(Direction dir) {
		// flinging
		mMessage.onFlinging(this, dir);
		// Reports the fling as handled, whatever the listener does.
		return true;
	}

	@Override
	public boolean onFlingEnd(Direction dir) {
		// fling end
		return mMessage.onFlingEnd(this, dir);
	}

	@Override
	public void onLongClick(float x,float y) {
		// long click
		mMessage.onLongCLick(this,x,y);
	}

	public void onZoom(ZoomType type) {
		// zoom event
		mViewContain.onZoom(type);
	}

	@Override
	public void onZoomBegin() {
		mMessage.onZoomBegin(this);
	}

	@Override
	public void onDoingZoom(float factor) {
		mMessage.onDoingZoom(this, factor);
	}

	@Override
	public void onZoomEnd(int level) {
		mMessage.onZoomEnd(this, level);
	}

	@Override
	public boolean onCellMoveDown(MotionEvent ev) {
		// move down
		return mMessage.onCellMoveDown(this, ev);

	}

	@Override
	public boolean onCellMoving(MotionEvent pree, MotionEvent e2,float distanceX, float distanceY, Direction dir) {
		// user moving
		return mMessage.onCellMoving(this, pree, e2, distanceX, distanceY, dir);
	}

	@Override
	public boolean onCellMoveEnd(MotionEvent pree, MotionEvent e2,float distanceX, float distanceY, Direction dir, boolean bSureEnd) {
		// move end
		return mMessage.onCellMoveEnd(this,pree,e2, distanceX, distanceY, dir, bSureEnd);

	}
	
	@Override
	public boolean onFlingMoveing(MotionEvent pree,MotionEvent e2,float x, float y, Direction dir){
		return mMessage.onFlingMoveing(this, pree, e2, x, y, dir);
	}

	@Override
	public boolean onScrollMoveing(MotionEvent pree, MotionEvent e2,float x, float y, Direction dir){
		return mMessage.onScrollMoveing(this, pree, e2, x, y, dir);
	}
	
	/**
	 * Surface callbacks pass straight to the listener with this cell as the source.
	 */
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width){ 
		mMessage.onSurfaceChanged(this, holder, format, width);
	}

	public void onSurfaceCreated(SurfaceHolder holder){
		mMessage.onSurfaceCreated(this, holder);
	}
	
	
	public void onSurfaceDestroyed(SurfaceHolder holder){
		mMessage.onSurfaceDestroyed(this, holder);
	}

	public IResource getCusResource() {
		return mResource;
	}
	
	/**
	 * Squared-distance test against 300, about 17 px of travel. dx 12 and dy 12 give 288, which is
	 * not moving; dx 13 and dy 12 give 313, which is.
	 */
	boolean isMoving(MotionEvent ev){
		int L = 300;
		float dx = ev.getRawX()-mDownX;
		float dy = ev.getRawY()-mDownY;
		if((dx*dx + dy*dy)>L){
			return true;
		}
		return false;
	}
	

	public void onControlClick(ControlType type) {
		mMessage.onControlClick(this, type);
	}
	 
	public CellPlayWindow getCellPlayWin() {
		return mViewContain;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mMessage.onTouch(this, event);
		return super.onTouchEvent(event);
	}

	public void showDictionPic(Direction direction){
		mViewContain.onFling(direction);
	}
	
	@Override
	public int getViewType() {
		return mViewType;
	}

	@Override
	public void setViewType(int type) {
		mViewType = type;
	}
	
	/**
	 * 显示数字通道视图
	 */
	protected void showCellWindow(){
		setVisibility(View.VISIBLE);
		if(mViewContain != null){
			mViewContain.showCellWindow();
		}
	};
	
	/**
	 * 隐藏数字通道视图
	 */
	protected void hideCellWindow(){
		setVisibility(View.GONE);
		if(mViewContain != null){
			mViewContain.hidPlayWindow();
		}
	}
	
	@Override
	public void hideOpenBtn() {
		getCellPlayWin().hideOpenBtn();
	}

	@Override
	public void showOpenBtn() {
		// Shows the open button and hides the other three overlays; showWaitProgress,
		// showRefreshBtn and showReplayBtn follow the same pattern, each leaving only its own
		// overlay shown.
		this.getCellPlayWin().showOpenBtn();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideWaitProgress();
	}
	
	@Override
	public void hideWaitProgress() {
		getCellPlayWin().hideWaitProgress(); 
	}

	@Override
	public void showWaitProgress() {
		getCellPlayWin().showWaitProgress(); 
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideOpenBtn();
	}
	
	@Override
	public void hideRefreshBtn() {
		getCellPlayWin().hideRefreshBtn();
	}

	@Override
	public void showRefreshBtn() {
		getCellPlayWin().showRefreshBtn();
		this.getCellPlayWin().hideReplayBtn();
		this.getCellPlayWin().hideOpenBtn(); 
		this.getCellPlayWin().hideWaitProgress();
	}

	@Override
	public void hideReplayBtn() {
		getCellPlayWin().hideReplayBtn();
	}

	@Override
	public void showReplayBtn() {
		getCellPlayWin().showReplayBtn();
		this.getCellPlayWin().hideWaitProgress();
		this.getCellPlayWin().hideRefreshBtn();
		this.getCellPlayWin().hideOpenBtn();
		
	}

	/**
	 * Hides all four overlays together.
	 */
	public void hideAllBtn(){
		getCellPlayWin().hideWaitProgress();
		getCellPlayWin().hideReplayBtn();
		getCellPlayWin().hideRefreshBtn();
		getCellPlayWin().hideOpenBtn();
	}

	@Override
	public void setWindowImage(Bitmap bm) {
		getCellPlayWin().setWindowImage(bm);
	}

	protected IMessage getEventHandle() {
		return mMessage;
	}
	
	/**
	 * Focus state changes only when both the play window and the toolbar exist; otherwise
	 * mShowFocus keeps its old value.
	 */
	protected void showFocus(){
		CellWindowBar bar = mToolbar;
		if (mViewContain != null) {
			if (bar != null) {
				mShowFocus = true;
				mViewContain.showFocus();
				bar.showFocus();
			}
		}
	}

	protected void lostFocus() {
		CellWindowBar bar = mToolbar;
		if (mViewContain != null) {
			if (bar != null) {
				mShowFocus = false;
				mViewContain.lostFocus();
				bar.lostFocus();
			}
		}
	}
	
	public boolean isShowFocusState(){
		return mShowFocus;
	}
	
	/**
	 * Walks two levels up: this cell's parent must be a PageWindow inside a PlayWindow, or the
	 * casts throw. The isEnable methods, refreshCellWindow and the video checks all depend on this
	 * chain.
	 */
	public WindowControlApi getPageHandle(){
		return ((PlayWindow)((PageWindow)getParent()).getParent()).getPageHandle();
	}
	
	public void setToolbarImage(int iIndex, String toolID){
		mToolbar.setToolbarImage(iIndex, toolID);
	}
	
	public void setPosition(int iWin){
		mPosition = iWin;
	}
	
	public int getPosition(){
		return mPosition;
	}

	/**
	 * it use to change the ImageResource of this toolbar's Buttons.
	 */
	public void reloadToolbarResource(){
		if(mToolbar!=null){
			mToolbar.reLoadResource();
		}
	}

	public void showDefaultView() {
		if(mViewContain!=null){
			mViewContain.showDefaultView();
		}
		if(mToolbar!=null){
			mToolbar.showDefaultView();
		}
	}

	public void lostFocusCell() {
		lostFocus();
	}

	/**
	 * Focus is shown only when a toolbar exists, and the toolbar takes input focus first.
	 */
	public void setFocusCell() {
		if (mToolbar != null) {
			mToolbar.requestFocus();
			showFocus();
		}
	}

	@Override
	public boolean isEnableEPTZ() {
		// Mode queries are keyed by this cell's position, not by its window index.
		return getPageHandle().isEPTZEnable(mPosition);
	}
	
	@Override
	public boolean isEnableFishEye() {
		return getPageHandle().isFishEyeMode(mPosition);
	}
	
	@Override
	public boolean isEnablePTZ(){
		return getPageHandle().isPTZEnable(mPosition);
	}

	@Override
	public boolean isEnableSitPosition() {
		return getPageHandle().isSitPositionMode(mPosition);
	}

	@Override
	public void setCoordinateData(WinCoordinateInfo data) {
		// Brings the fish-eye overlay above the play window and the toolbar so the new coordinates
		// are drawn on top.
		mCellWidowFishEyeCoordiater.setCoordinateData(data);
		mCellWidowFishEyeCoordiater.bringToFront();
	}

	/**
	 * Returns early while detached, since getPageHandle needs a parent. Focus follows whether the
	 * page's selected window index maps to this cell's position. The toolbar is then refreshed and
	 * pinned again in case the policy side changed.
	 */
	public void refreshCellWindow() {
		if(getParent() == null){
			return; 
		}
		
		int selectIndex = this.getPageHandle().getSelectWinIndex();
		if(this.getPageHandle().getPositionByWinIndex(selectIndex)==mPosition){
			showFocus();
		}else{
			lostFocus();
		} 

		if (mToolbar != null) {
			mToolbar.refreshToolbar();
			if (!mPolicy.isToolbarOnTop()) {
				setToolbarPosOnButtom();
			} else {
				setToolbarPosOnTop();
			}
		}
	}

	@Override
	public void setCustomView(CustomBaseView customView, int... controlMode) {
		if (mViewContain != null) {
			mViewContain.setCustomView(customView, controlMode);
		}
	}

	@Override
	public CustomBaseView getCustomView() {
		CustomBaseView customView = null;
		if (mViewContain != null) {
			customView = mViewContain.getCustomView();
		}
		
		return customView;
	}


	@Override
	public void releaseCutomView() {
		if (mViewContain != null) {
			mViewContain.releaseCutomView();
		}
	}

	@Override
	public void hideCutomView() {
		if (mViewContain != null) {
			mViewContain.hideCutomView();
		}
	}

	@Override
	public void showCustomView() {
		if (mViewContain != null) {
			mViewContain.showCustomView();
		}
	}
	
	@Override
	public void stopVideo(){
		// stopVideo and playVideo both resync with the page. If the window index mapped from this
		// position is playing, the play window shows video; otherwise it stops, whichever method
		// was called.
		doNotifyVideoChange();
	}
	
	private void doNotifyVideoChange(){
		if(getPageHandle().isWinIndexPlaying(getPageHandle().getWinIndexByPostion(mPosition))){
			mViewContain.playVideo();
		}else{
			mViewContain.stopVideo();
		}
	}

	@Override
	public void playVideo() {
		doNotifyVideoChange();
	}
	
	public void setToolbarExInfo(String toolbarExInfo) { 
		mToolbar.setToolbarExInfo(toolbarExInfo);
	}

	public void showPlayRander() {
		// Unlike playVideo and stopVideo, these two switch the play window directly without asking
		// the page.
		if (mViewContain != null) {
			mViewContain.playVideo(); 
		}
	}

	public void hidePlayRander() {
		if (mViewContain != null) {
			mViewContain.stopVideo(); 
		}
	}

	public void resetCustomViewLayout(float width, float height) {
		if (mViewContain != null) {
			mViewContain.resetCustomVieLayout(width, height);
		}
	}

	public void setToolbarPosOnTop() {
		// New layout params are built on each call; requestLayout applies the change when the
		// toolbar is already attached.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
		params.gravity = Gravity.TOP;
		mToolbar.setLayoutParams(params);
		mToolbar.requestLayout();
	}
	
	public void setToolbarPosOnButtom() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, mResource.getToolbarHeight());
		params.gravity = Gravity.BOTTOM;
		mToolbar.setLayoutParams(params);
		mToolbar.requestLayout();
	}
	
	public void setViewContainOnButtom() {
		// Fills the cell; the gravity only takes effect if the play window ends up smaller than
		// the cell.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.BOTTOM;
		mViewContain.setLayoutParams(params);
	}
	
	public void setViewContainOnTop() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.TOP;
		mViewContain.setLayoutParams(params);
	}

	public void setToolbarImageVisible(int iIndex, int visible) {
		mToolbar.setToolbarImageVisible(iIndex, visible);
		 
	}
}
