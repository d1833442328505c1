/*
 * Shows a record-duration bar for a cell window: a toolbar-image button followed by an hh:mm:ss
 * label. startTimeCount runs a java.util.Timer whose background thread posts a message each second
 * to the handler. The handler advances the seconds, minutes and hours fields and rewrites the
 * label on its own thread. stopTimeCount cancels the timer and posts message 10 to zero the count.
 * setRecordStartTime preloads the counters so counting can continue from a given time, and
 * getCurrentRecordTime reads the shown text back.
 */
package com.mm.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Common.CommonUtils;
import com.mm.UIControl.UCImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CellWindowRecord extends LinearLayout 
{
	/**
	 * Elapsed-time counters, written by setRecordStartTime and the handler and shown as hh:mm:ss;
	 * hours has no upper limit, so at 100 hours the label just grows wider.
	 */
	private int seconds;
	private int minutes;
	private int hours;	
	/**
	 * Null while not counting; startTimeCount cancels any previous timer before creating a new
	 * one, so one bar never runs two timers at once.
	 */
	private Timer m_timer;
	private static final int  RecordButtonID      = 0x5F000007;  
	private static final int  RecordTextViewID    = 0x5F000008;
	private CellWindow mParentWin;
	private UCImageView mRecordButton;
	private TextView mRecordTextView;
	private IResource mResource;
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs this view
	 * and every label update runs there rather than on the timer thread.
	 */
	final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{			
			switch (msg.what)
			{
				// Sent by stopTimeCount: zeroes the counters so the next start counts from
				// 00:00:00.
				case 10:
				{
					seconds = 0;
					minutes = 0;
					hours = 0;
					
					mRecordTextView.setText("00:00:00");
					break;
				}
				// Any other code, such as the 0 the timer sends, counts as one tick of one second.
				default:
				{
					seconds++;
					if (seconds == 60)
					{
						minutes++;
						seconds = 0;
					}
					
					// Checked after the seconds rollover so one tick can carry twice: 00:59:59
					// becomes 00:60:00 in the fields, then 01:00:00 before it is shown.
					if (minutes == 60)
					{
						hours++;
						minutes = 0;
					}
					
					mRecordTextView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
				}
			}
		}
	};
	
	public CellWindowRecord(Context context, CellWindow cell)
	{
		super(context);
		mParentWin = cell;
		mResource = cell.getCusResource();
		seconds = 0;
		minutes = 0;
		hours = 0;
		mRecordButton = new UCImageView(context);
		initCellWindowRecord(context);
	}

	/**
	 * The button object already exists from the constructor; this only configures and adds it.
	 * Touch is disabled, so it only displays the record image in its focused state.
	 */
	private void AddRecordButton(Context context, LinearLayout RecView, int id,int idIndex)
    {
    	mRecordButton.setId(id);
    	LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	mRecordButton.setLayoutParams(buttonLayout);
    	// The view has no parent yet while the constructor runs, so getResourceID returns 0 for
    	// both images here; reLoadResource repeats the lookup once the bar is attached.
    	mRecordButton.setNormalSrc(CommonUtils.loadBitmap(context, this.getResourceID(2, true)));
    	mRecordButton.setFocusSrc(CommonUtils.loadBitmap(context, getResourceID(2, false)));
    	mRecordButton.setTouchEnable(false);
    	RecView.addView(mRecordButton);
    	mRecordButton.bringToFront();
    	mRecordButton.setFocusState();
    }
	
	private void AddRecordText(Context context, LinearLayout RecView)
    {
		LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the label take the width left over after the wrap-content button.
		textViewLayout.weight = 1;
    	mRecordTextView = new TextView(context); 
    	mRecordTextView.setId(RecordTextViewID);
    	mResource.setToolbarProperty(mRecordTextView);
    	mRecordTextView.setPadding(0,0,0,0);
    	mRecordTextView.setGravity(Gravity.CENTER_VERTICAL);
    	mRecordTextView.setLayoutParams(textViewLayout);
    	mRecordTextView.setSingleLine();
    	RecView.addView(mRecordTextView);
    	mRecordTextView.setText("00:00:00");
    	mRecordTextView.bringToFront();
    }
	
	/**
	 * Finds the toolbar image for this window's slot: the parent window's position gives an index,
	 * the page's toolbar text for that index is passed to mResource with the type. In this class
	 * true is used for the normal image and false for the focus image.
	 */
	private int getResourceID(int type, boolean isFocus)
	{
		int resource = 0;
		// Returns 0 until the bar sits in a view hierarchy.
		if(this.getParent() == null)
		{
			return 0;
		}
		else
		{
			int index = mParentWin.getPageHandle().getWinIndexByPostion(mParentWin.getPosition());
			String str = mParentWin.getPageHandle().getToolbarText(index);
			resource  = mResource.getToolbarImageID(type, str, isFocus);
		}
		return resource;
	}

	
    private void initCellWindowRecord(Context context)
    {
		this.setPadding(1, 0, 0, 0);
    	this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    	mResource.setPlayWinBackground(this);
    	AddRecordButton(context, this, RecordButtonID,0);
    	AddRecordText(context, this);   
    }	
    
    public String getCurrentRecordTime()
    {
    	if(mRecordTextView == null)
    	{
    		return "00:00:00";
    	}
    	else
    	{
    		return mRecordTextView.getText().toString();
    	}
    }
    
    /**
     * Call after the bar has been added to a parent so getResourceID can resolve real image ids
     * instead of 0.
     */
    public void reLoadResource()
    {
    	mRecordButton.setNormalSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, true)));
    	mRecordButton.setFocusSrc(CommonUtils.loadBitmap(getContext(), getResourceID(2, false)));
    }
    
    public void refreshRecordbar()
    {
    	mRecordButton.setFocusState();
    }
    
    /**
     * Drops every queued tick and reset message; a reset already queued by stopTimeCount is lost
     * too, leaving the label at its last time.
     */
    public void removeAllMsgHandle()
    {
    	if(handler != null)
    	{
    		handler.removeCallbacksAndMessages(null);
    	}
    }
    
    /**
     * Expects "hh:mm:ss" with integer parts; fewer than three parts throws
     * ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException. Only the
     * counters change, and the next tick first adds a second, so "00:01:05" is shown as 00:01:06.
     */
    public void setRecordStartTime(String recordTime)
    {
    	if(mRecordTextView != null)
    	{
    		String times[] = recordTime.split(":");
    		hours = Integer.parseInt(times[0]);
    		minutes = Integer.parseInt(times[1]);
    		seconds = Integer.parseInt(times[2]);
    	}
    }
    
    /**
     * Counting resumes from the current counters, not from zero; the first tick comes after one
     * second and then one every second.
     */
    public void startTimeCount()
    {
    	//设置定时器  	
    	if (m_timer != null)
    	{
    		m_timer.cancel();
    		m_timer = null;
    	}
    	
    	m_timer = new Timer();
    	m_timer.schedule(new TimerTask()
    	{
			@Override
			public void run()
			{
				handler.sendEmptyMessage(0);
			}
		}
    	, 1000, 1000);
    }
    
    public void stopTimeCount()
    {
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
		
		// Posted rather than applied directly so the reset runs on the handler's thread, after any
		// tick already queued.
		Message msg = new Message();
		msg.what = 10;
		handler.sendMessage(msg);
    }
}
