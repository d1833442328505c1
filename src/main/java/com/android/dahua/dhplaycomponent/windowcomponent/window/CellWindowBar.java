/*
 * Builds and drives the toolbar strip of one play window cell: a background layout holding three
 * image buttons chained leftward from the right edge, an extra-info text, and a title text filling
 * the rest. Images and title come from the parent CellWindow's resource provider and page handle,
 * both keyed by the window index derived from the cell's position. A button is either lit steadily
 * or blinked: a daemon Timer per button posts that button's index every 500 ms, and the Handler
 * flips the button between focus and normal state. Resets cancel the timers and also drop queued
 * messages, so no late flip lands after a button is set to normal.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.listener.IResource;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CommonUtils;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.UCImageView;
import com.velvara.log.Logger2;

import java.util.Timer;
import java.util.TimerTask;

public class CellWindowBar extends RelativeLayout{ 
	/**
	 * View IDs let the RelativeLayout LEFT_OF rules point at sibling views, so each must be
	 * distinct among the children of mBarBG.
	 */
	final int textID = 1593835521;
	final int button1ID = 1593835522;
	final int button2ID = 1593835523;	
	final int button3ID = 1593835524;
    final int exTextID = 1593835525;
	
	RelativeLayout mBarBG;
	UCImageView mButton1;
    UCImageView mButton2;
    UCImageView mButton3;
    TextView mExTextView;
    TextView mTextView;
    CellWindow mParentWin;    
    private IResource mResource;
    
	/**
	 * One slot per button index 0..2; a null slot means that button has never blinked, and a
	 * cancelled Timer stays in its slot until startShining replaces it.
	 */
	Timer mTimer[] = new Timer[3];	
	
	// 定时发送按钮序号，由handler切换该按钮的焦点状态以实现闪烁
	class BtnTimerTask extends TimerTask {		
		int mIndex;
		
		BtnTimerTask(int index)
		{
			mIndex = index;
		}		
        @Override
        public void run() {
            Message message = new Message();
            message.what = mIndex;
            handler.sendMessage(message);
        }
    }
    
    /**
     * Built with no Looper argument, so it handles messages on the thread that constructed this
     * bar. Each message flips one button, so with a 500 ms period one full on/off cycle takes 1000
     * ms; indexes outside 0..2 map to null and are ignored.
     */
    final Handler handler = new Handler() {    	
        public void handleMessage(Message msg) {          
        	UCImageView imageView = getBtnByIndex(msg.what);
        	if(imageView != null)
        	{
        		if(imageView.isFocus())
        			imageView.setNormalState();
        		else
        			imageView.setFocusState();
        	}
        }
    };
    
    public CellWindowBar(Context context, CellWindow parentWin) 
	{
		super(context);
        mParentWin = parentWin;
        // Must be set before initCellWindowBar, since every Add method reads sizes and styles from
        // it.
        mResource = parentWin.getCusResource();
		
		initCellWindowBar(context);
	}
    
    public void refreshToolbar()
    {
    	//更新ToolBar上的文字
        mResource.setToolbarProperty(mTextView); 
    	// Position maps to a page window index, which selects the toolbar text; showDefaultView
    	// and getResourceID use the same chain.
    	int capture_id = mParentWin.getPosition();
    	int index = mParentWin.getPageHandle().getWinIndexByPostion(capture_id);
    	String text = mParentWin.getPageHandle().getToolbarText(index);
        mTextView.setText(text);
    }

    public void setToolbarExInfo(String exInfo)
    {
        //设置Toobar 扩展信息Text
        mExTextView.setText(exInfo);
    }
    
    public void setToolbarImage(int icon, String newName)
    {
        // Passing true fetches only the normal image, so the focus image stays as loaded before;
        // an icon outside 0..2 still triggers this lookup but changes no button.
        int normalResID = mResource.getToolbarImageID(icon, newName, true);
        
        switch(icon)
        {
            case 0:
                mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), normalResID));
                 break;
            case 1:
                mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), normalResID));
                 break;	                                  
            case 2:
                mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), normalResID));
                 break;	                                  
        }  
    }
    
    public void setToolbarImageVisible(int icon, int visible)
    {
        // Negative icons pass this check and reach the final else, which logs the value: icon 3
        // logs without it, icon -1 logs "fail -1".
        if(icon > 2)
        {
            Logger2.debug("apptest", "setToolbarImageVisible fail");
            return;
        }
        if(icon == 0)
        {
            mButton1.setVisibility(visible);
        }
        else if(icon == 1)
        {
            mButton2.setVisibility(visible);
        }
        else if(icon == 2)
        {
        	mButton3.setVisibility(visible);
        }
        else
        {
            Logger2.debug("apptest", "setToolbarImageVisible fail " + icon);
            return;
        }
    }
    
	protected void showFocus()
	{
		if(mBarBG != null)
			mResource.setToolbarFocusBackground(mBarBG);
	}
	
    protected void lostFocus()
    {
    	if(mBarBG != null)
    		mResource.setToolbarNormalBackground(mBarBG);
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private UCImageView getBtnByIndex(int index)
	{
		UCImageView btn = null;
		switch(index)
		{
		case 0:
			btn = mButton1;
			break;			
		case 1:
			btn = mButton2;
			break;
		case 2:
			btn = mButton3;
			break;
		}
		return btn;
	}
	
	protected void reInit(Context context, IResource res)
	{
		mResource = res;
		reLoadResource();		
		refreshToolbar();
	}

	private void AddButton1(Context context, RelativeLayout parent)
	{
		mButton1 = new UCImageView(context);
		mButton1.setId(button1ID);
        
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, pinning button 1 to the right edge; button 2 sits left of it,
		// button 3 left of button 2, the extra text left of button 3, and the title fills what
		// remains.
		pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		pl.addRule(RelativeLayout.CENTER_VERTICAL);
            		
		mButton1.setLayoutParams(pl);
		// Only the outermost button uses the right padding; the inner buttons use the gap value
		// between icons.
		mButton1.setPadding(0, 0, mResource.getImageBtnPaddingRight(), 0);

		// While the constructor runs this bar has no parent yet, so getResourceID returns 0 here;
		// reLoadResource supplies the real images once the bar is attached.
		int resoureID1 = getResourceID(0, true);
		int resoureID2 = getResourceID(0, false);
			
		mButton1.setNormalSrc(CommonUtils.loadBitmap(context, resoureID1));
		mButton1.setFocusSrc(CommonUtils.loadBitmap(context, resoureID2));
		mButton1.setTouchEnable(false);
		
		parent.addView(mButton1);
	}
	
	private void AddButton2(Context context, RelativeLayout parent)
	{
		mButton2 = new UCImageView(context);
		mButton2.setId(button2ID);
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Depends on button1ID already being set on mButton1 in AddButton1.
		pl.addRule(RelativeLayout.LEFT_OF,button1ID);
		pl.addRule(RelativeLayout.CENTER_VERTICAL);
		
		mButton2.setLayoutParams(pl);
		mButton2.setPadding(0, 0, mResource.getImageBtnGap(), 0);
		int resoureID1 = getResourceID(1, true);
		int resoureID2 = getResourceID(1, false);
		mButton2.setNormalSrc(CommonUtils.loadBitmap(context, resoureID1));
		mButton2.setFocusSrc(CommonUtils.loadBitmap(context, resoureID2));
		
		mButton2.setTouchEnable(false);
        
		parent.addView(mButton2);
	}	
	
    private void AddButton3(Context context, RelativeLayout parent) {
        mButton3 = new UCImageView(context);
        mButton3.setId(button3ID);
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pl.addRule(RelativeLayout.LEFT_OF, button2ID);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);

        mButton3.setLayoutParams(pl);
        mButton3.setPadding(0, 0, mResource.getImageBtnGap(), 0);
        int resoureID1 = getResourceID(2, true);
        int resoureID2 = getResourceID(2, false);
        mButton3.setNormalSrc(CommonUtils.loadBitmap(context, resoureID1));
        mButton3.setFocusSrc(CommonUtils.loadBitmap(context, resoureID2));

        mButton3.setTouchEnable(false);
        parent.addView(mButton3);
    }

    private void AddExText(Context context, RelativeLayout parent) {
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        pl.addRule(RelativeLayout.LEFT_OF, button3ID);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);

        mExTextView = new TextView(context);
        mExTextView.setId(exTextID);
        mResource.setToolbarProperty(mExTextView);
        mExTextView.setPadding(mResource.getImageBtnGap(), 0, mResource.getImageBtnGap(), 0);
        mExTextView.setGravity(Gravity.CENTER_VERTICAL);
        mExTextView.setLayoutParams(pl);
        mExTextView.setSingleLine();

        parent.addView(mExTextView);
    }

	private void AddText(Context context, RelativeLayout parent)	{
		RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
        // Although AddText runs before AddExText, RelativeLayout resolves LEFT_OF by ID at layout
        // time, so the rule still finds the extra text.
        pl.addRule(RelativeLayout.LEFT_OF, exTextID);
		pl.addRule(RelativeLayout.CENTER_VERTICAL);		
		
		mTextView = new TextView(context);
		mTextView.setId(textID);
        mResource.setToolbarProperty(mTextView); 
		
		mTextView.setPadding(mResource.getTextPaddingLeft(), 0, 0, 0);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setLayoutParams(pl);
        mTextView.setSingleLine();
        
        // A marquee scrolls only while the view is selected or focused, hence focusable in touch
        // mode; a repeat limit of -1 repeats without end.
        if(mResource.isToolbarTextMarquee())
        {            
            mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextView.setMarqueeRepeatLimit(-1);
            mTextView.setFocusableInTouchMode(true);
            
        }
		parent.addView(mTextView);
	}
	
	private void initCellWindowBar(Context context)
	{
        // The one-pixel padding on left, right and bottom keeps mBarBG inset, so this view's own
        // background shows along those edges.
        setPadding(1, 0, 1, 1);
		mResource.setPlayWinBackground(this); 
		
        mBarBG = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
        mBarBG.setLayoutParams(pl);
        addView(mBarBG);  
        
		AddButton1(context, mBarBG);
		AddButton2(context, mBarBG);
        AddButton3(context, mBarBG);
		AddText(context, mBarBG);
        AddExText(context, mBarBG);
	}
	
	
	//停止所有按钮闪烁，并恢复默认文字
	public void showDefaultView() {
		// Cancelling stops future runs but leaves the objects in mTimer; cancelling an already
		// cancelled Timer has no effect.
		for(int i=0;i<3;i++)
		{
			if(mTimer[i] != null)	
				mTimer[i].cancel();        
		}
		// Messages already queued by a timer would otherwise flip a button back to focus after the
		// reset below.
		handler.removeCallbacksAndMessages(null);
        mButton1.setNormalState();
        mButton2.setNormalState();
        mButton3.setNormalState();
        int capture_id = mParentWin.getPosition();
        int index = mParentWin.getPageHandle().getWinIndexByPostion(capture_id);
        String text = mParentWin.getPageHandle().getToolbarText(index);
        mTextView.setText(text);
    }
	
    /**
     * Only icon > 2 returns false. Normal mode lights the button steadily and does not touch a
     * running timer; any other mode replaces the button's timer, so at most one timer per button
     * is live. With delay 0, a button starting normal is focus at 0 ms, normal at 500 ms, focus at
     * 1000 ms.
     */
    public boolean startShining(int icon, FlashMode mode) {
    	boolean result = true;
        if(icon > 2)
        {
        	result = false;
        }
        else if(mode == FlashMode.Normal)
        {
            UCImageView imageView = getBtnByIndex(icon);
            if(imageView != null)
            {
            	imageView.setFocusState();
            }
        }
        else
        {
        	if(mTimer[icon] != null)	
        		mTimer[icon].cancel();
        	mTimer[icon] = new Timer(true);	
        	mTimer[icon].schedule(new BtnTimerTask(icon), 0, 500);					
        }
        return result;
    }
	
    public boolean stopShining(int index, FlashMode mode) {
    	boolean result = true;
        if(index > 2)
        {
        	result = false;
        }
        else if(mode == FlashMode.Normal)
        {
        	UCImageView imageView = getBtnByIndex(index);
        	if(imageView != null)
        		imageView.setNormalState();
        }
        else
        {
        	// Only this button's queued flips are removed, matched by message what equal to the
        	// index.
        	if(mTimer[index] != null)	
            {
        		mTimer[index].cancel();
        		handler.removeMessages(index);
            }                	
            	
        	// Set after the removal so the button ends normal whatever the blink parity was when
        	// stopped.
        	UCImageView imageView = getBtnByIndex(index);
        	if(imageView != null)
        		imageView.setNormalState();
        }
        return result;
    }
	
	
	/**
	 * Needs the buttons already built by initCellWindowBar; images are looked up with the current
	 * toolbar text, so they can change when that text changes.
	 */
	public void reLoadResource()
	{
		int resoureID1 = getResourceID(0, true);
		int resoureID2 = getResourceID(0, false);
		int resoureID3 = getResourceID(1, true);
		int resoureID4 = getResourceID(1, false);
		int resoureID5 = getResourceID(2, true);
        int resoureID6 = getResourceID(2, false);
		
		mButton1.setNormalSrc(CommonUtils.loadBitmap(getContext(), resoureID1));
		mButton1.setFocusSrc(CommonUtils.loadBitmap(getContext(), resoureID2));
		mButton2.setNormalSrc(CommonUtils.loadBitmap(getContext(), resoureID3));
		mButton2.setFocusSrc(CommonUtils.loadBitmap(getContext(), resoureID4));
        mButton3.setNormalSrc(CommonUtils.loadBitmap(getContext(), resoureID5));
        mButton3.setFocusSrc(CommonUtils.loadBitmap(getContext(), resoureID6));
		
		mResource.setPlayWinBackground(this); 
	}

    // 未添加到父布局时返回0
    private int getResourceID(int type, boolean normal)
    {
    	int result = 0;
    	if(getParent() != null)
    	{
    		// type is the button index and normal picks the normal rather than the focus image;
    		// the provider receives this window's toolbar text to choose between images.
    		int index = mParentWin.getPageHandle().getWinIndexByPostion(mParentWin.getPosition());
    		String text = mParentWin.getPageHandle().getToolbarText(index);
    		result = mResource.getToolbarImageID(type, text, normal);
    	}
    	return result;
    }
}
