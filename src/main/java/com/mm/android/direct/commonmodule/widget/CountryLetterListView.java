/*
 * Draws a vertical strip of index letters, evenly spaced from top to bottom, and reports the
 * letter under the finger to a registered listener. dispatchTouchEvent turns each touch's y
 * position into an index, notifies the listener on press or drag when that index changes, and
 * stores it in seletedIndex. onDraw reads seletedIndex to draw that letter in bold. Lifting the
 * finger clears the selection, and every touch event is consumed.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;

public class CountryLetterListView extends View
{

	/**
	 * Slot order on screen follows this array; its length sets both the slot height in onDraw and
	 * the index range in dispatchTouchEvent.
	 */
	String[]	letters			= { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "Y", "Z" };
	/**
	 * -1 means no letter is highlighted; it is set only when a listener exists and reset on
	 * ACTION_UP.
	 */
	int			seletedIndex	= -1;
	Paint		paint			= new Paint();
	private Context context;
	public CountryLetterListView(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public CountryLetterListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}
	
	public CountryLetterListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	boolean	pressed			= false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final float y = event.getY();
		// map the touch position to a letter index
		int index = (int) ((y / getHeight())*letters.length);

		
		// Example: height 500 and 25 letters, y = 130 gives (130/500)*25 = 6.5, truncated to 6,
		// i.e. "G"; y equal to the height gives 25, which the range check below rejects.
		final int oldSeletedIndex = seletedIndex;
		final OnTouchingLetterChangedListener listener = this.listener;
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			if(oldSeletedIndex != index ) {
				// Without a listener the selection is neither stored nor redrawn, so the strip
				// shows no highlight.
				if(listener != null&&index>=0&&index<letters.length) {
					listener.onLetterSelected(letters[index]);
					seletedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(oldSeletedIndex != index ) {
				if(listener != null&&index>=0&&index<letters.length) {
					listener.onLetterSelected(letters[index]);
					seletedIndex = index;
					invalidate();
				}
			}
			break;
		// ACTION_UP falls through into the empty default; only this case clears the highlight.
		case MotionEvent.ACTION_UP:
			pressed = false;
			seletedIndex = -1;
			invalidate();
		default :
		}
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if(pressed) {
		}
		
		final int height = getHeight();
		final int width = getWidth();
		// Integer division, e.g. 500 / 25 = 20 px per letter; any remainder stays blank at the
		// bottom.
		final int singleHeight = height / letters.length;
		for(int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.color_common_main_text));
			paint.setAntiAlias(true);
			if(i == seletedIndex) {
				paint.setColor(getResources().getColor(R.color.color_common_main_text));
				paint.setFakeBoldText(true);
			}

			final float xPos = width / 2 - paint.measureText(letters[i]) / 2 - 2;
			paint.setTextSize(CommonUtils3.dpToPx(context, 12.0F));
			// Text is drawn on its baseline, so each letter sits at the bottom of its slot: i = 0
			// gives y = 20 with 20 px slots.
			final float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset so the bold flag, colour and size of one letter never carry over to the next.
			paint.reset();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	
	OnTouchingLetterChangedListener	listener;
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener)
	{
		this.listener = listener;
	}
	
	public interface OnTouchingLetterChangedListener
	{
		
		void onLetterSelected(String s);
	}
	
}
