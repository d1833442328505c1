/*
 * Password input that draws two icons at its right edge: an eye that toggles between hidden and
 * visible text, and a clear icon to its left that empties the field. The icons are half-size
 * bitmaps painted in onDraw and hit-tested on finger release in onTouchEvent, using matching
 * offsets from the right padding. The clear icon shows only while the field has focus and holds
 * text, kept current by the focus and text listeners the view registers on itself.
 * getCompoundPaddingRight reserves room for both icons so text stays clear of them.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerLitephone.R;

public class PasswordEditTextEasy4Ip extends EditText implements TextWatcher, ActionMode.Callback, View.OnFocusChangeListener {
	
	private Bitmap	clearIcon;
	private Bitmap	showPasswordIcon;
	private Bitmap	hidePasswordIcon;
	private Bitmap	currentIcon;
	private Paint	paint;
	
	private boolean	focused;
	
	/**
	 * External listener, called by onFocusChange before the clear icon is updated.
	 */
	private ClearEditText.OnFocusChangeExListener	onFocusChangeExListener;
	private Context context;
	public PasswordEditTextEasy4Ip(Context context)
	{
		// Both shorter constructors chain to the three-argument one, which runs initIcons.
		this(context, null);
		
	}
	
	public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		this.context = context;
	}
	
	private boolean	clearIconVisible	= false;
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (onFocusChangeExListener != null) {
			onFocusChangeExListener.onFocusChangedEx(v, hasFocus);
		}
		
		this.focused = hasFocus;
		if (hasFocus) {
			// On focus, show the clear icon only when there is text to clear.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}
	
	/**
	 * Decodes the three icons and halves each with a 0.5 scale matrix and filtering. The eye
	 * starts in the hidden state with password input, and the view registers itself as its own
	 * focus and text listener.
	 */
	private void initIcons() {
		
		clearIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_list_words_delete_n);
		showPasswordIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.common_body_password_open_n);
		hidePasswordIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.common_body_password_close_n);
		int clearIconWidth = clearIcon.getWidth();
		int clearIconHeight = clearIcon.getHeight();
		
		int iconWidth = showPasswordIcon.getWidth();
		int iconHeight = showPasswordIcon.getHeight();
		int hideIconWidth = hidePasswordIcon.getWidth();
		int hideIconHeight = hidePasswordIcon.getHeight();
		// shrink all icons to half size
		Matrix matrix = new Matrix();
		matrix.postScale(0.5f, 0.5f);
		clearIcon = Bitmap.createBitmap(clearIcon, 0, 0, clearIconWidth,
				clearIconHeight, matrix, true);
		showPasswordIcon = Bitmap.createBitmap(showPasswordIcon, 0, 0, iconWidth,
				iconHeight, matrix, true);
		hidePasswordIcon = Bitmap.createBitmap(hidePasswordIcon, 0, 0, hideIconWidth,
				hideIconHeight, matrix, true);
		currentIcon = hidePasswordIcon;
		setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		// setInputType with a password variation can switch the font to monospace, so the default
		// typeface is restored after each input type change, here and below.
		setTypeface(Typeface.DEFAULT);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	
	private boolean	eyeIconVisible	= true;
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Only the release is checked, and the event still goes to EditText so cursor placement
		// and focus work as usual.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			if (clearIconVisible) {
				handleClearIconTap(x, y);
			}
			// Redraw only when the eye was hit, to show the swapped icon.
			if (eyeIconVisible && handleEyeIconTap(x, y)) {
				invalidate();
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	private boolean	passwordHidden	= true;
	
	/**
	 * The hit box is looser than the icon: 10 px further left, 20 px past the right padding edge,
	 * and 20 px above and below. Example: width 300, right padding 10 and a 40 px icon accept x
	 * between 240 and 310.
	 */
	private boolean handleEyeIconTap(int x, int y)
	{
		
		int iconHeight = currentIcon.getHeight();
		int iconY = (getHeight() - iconHeight) / 2;
		
		int left = getWidth() - currentIcon.getWidth() - getPaddingRight() - 10;
		int right = getWidth() - getPaddingRight() + 20;
		
		boolean xMatch = x > left && x < right;
		boolean yMatch = y > (iconY - 20) && y < (iconY + iconHeight + 20);
		boolean flag = xMatch && yMatch;
		
		if (flag) {
			// The selection is saved before setInputType and restored after it, so the cursor
			// stays where it was.
			int start = getSelectionStart();
			int end = getSelectionEnd();
			passwordHidden = !passwordHidden;
			if (passwordHidden) {
				currentIcon = hidePasswordIcon;
				setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				setTypeface(Typeface.DEFAULT);
				
			}else{
				currentIcon = showPasswordIcon;
				setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				setTypeface(Typeface.DEFAULT);
			}
			setSelection(start, end);
		}
		return flag;
	}
	
	/**
	 * Uses the exact icon bounds, placed 30 px left of the eye icon's area. This matches the x
	 * position used in onDraw except for the scroll offset, which touch coordinates don't include.
	 */
	private void handleClearIconTap(int x, int y)
	{
		
		int iconHeight = clearIcon.getHeight();
		int iconY = (getHeight() - iconHeight) / 2;
		
		int left = getWidth() - (currentIcon.getWidth()+clearIcon.getWidth()+ getPaddingRight()+30);
		int right = getWidth() - (currentIcon.getWidth()+ getPaddingRight()+30);
		
		boolean xMatch = x > left && x < right;
		boolean yMatch = y > iconY && y < (iconY + iconHeight);
		boolean flag = xMatch && yMatch;
		
		if (flag) {
			setText("");
		}
	}
	
	private void setClearIconVisible(boolean visible)
	{
		
		clearIconVisible = visible;
		invalidate();
	}
	
	@Override
	public int getCompoundPaddingRight()
	{
		
		// Both icon widths plus a 50 px gap are reserved even while the clear icon is hidden, so
		// the text area doesn't change width when it appears.
		return super.getCompoundPaddingRight() + currentIcon.getWidth()+clearIcon.getWidth() + 50;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		
		super.onDraw(canvas);
		if (eyeIconVisible) {
			// The canvas is in content coordinates, so getScrollX is added to keep the icons fixed
			// at the right edge while long text scrolls.
			canvas.drawBitmap(currentIcon, getScrollX() + getWidth() - currentIcon.getWidth() - getPaddingRight(),
					((getHeight() - currentIcon.getHeight()) / 2), paint);
			
		}
		if (clearIconVisible) {
			canvas.drawBitmap(clearIcon,
					getScrollX() + getWidth() - (currentIcon.getWidth()+clearIcon.getWidth() + getPaddingRight() + 30),
					((getHeight() - clearIcon.getHeight()) / 2), paint);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
		// Text changes while unfocused, such as from setText, leave the clear icon as it is.
		if (focused) {
			setClearIconVisible(getText().toString().length() > 0);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
	}
	
	public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		initIcons();
	}
	
	/**
	 * None of the action mode callbacks create or handle a menu; each returns false.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		return false;
	}// onActionItemClicked
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu)
	{
		return false;
	}// onCreateActionMode
	
	/**
	 * false hides the eye and shows the text as a visible password; true brings the eye back in
	 * the hidden state.
	 */
	public void setIsPassWordMode(boolean flag)
	{
		eyeIconVisible= flag;
		if (!eyeIconVisible) {
			setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			setTypeface(Typeface.DEFAULT);
		}else {
			passwordHidden = true;
			currentIcon = hidePasswordIcon;
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			setTypeface(Typeface.DEFAULT);
		}
		
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
	}
	
	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu)
	{
		return false;
	}
	
	public void setOnFocusChangeEXListener(ClearEditText.OnFocusChangeExListener onFocusChangeExListener)
	{
		this.onFocusChangeExListener = onFocusChangeExListener;
	}
	
}
