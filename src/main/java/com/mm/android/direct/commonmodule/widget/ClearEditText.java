/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. Focus changes and text changes both
 * feed setClearIconVisible, which keeps a cached flag so a repeated call with the same value does
 * nothing. The view is its own focus listener and passes each change on to an optional
 * OnFocusChangeExListener.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * 带清除按钮的EditText
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener{

    /**
     * 清除按钮
     */
    private Drawable clearDrawable;
    /**
     * 清除按钮显示控制
     */
    private boolean clearIconVisible = true;
    /**
     * 焦点监听
     */
    private OnFocusChangeExListener focusChangeListener;

    /**
     * 是否有焦点
     */
    private boolean focused;

    public ClearEditText(Context context){
        this(context,null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context,attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Uses a right drawable from the XML if there is one, else the default icon; its bounds
        // are half its intrinsic size.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null){
            clearDrawable = getResources().getDrawable(R.drawable.common_list_words_delete_n);
        }
        clearDrawable.setBounds(0,0,clearDrawable.getIntrinsicWidth() / 2,clearDrawable.getIntrinsicHeight() / 2);
        // clearIconVisible starts true, so this first call passes the guard and actually strips
        // the icon.
        setClearIconVisible(false);
        // A later outside call to setOnFocusChangeListener would replace this one and stop the
        // icon updates; outside code should register through setOnFocusChangeEXListener instead.
        setOnFocusChangeListener(this);
    }

    /**
     * 根据是否有内容决定清除按钮的显隐
     */
    private void setClearIconVisible(boolean visible){
        if (clearIconVisible == visible){
            return;
        }
        clearIconVisible = visible;
        // Clears any error shown before the right drawable is swapped.
        setError(null);
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        Drawable right = (visible) ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

    }

    /**
     * 焦点变化时
     * @param view
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(focusChangeListener != null) {
            focusChangeListener.onFocusChangedEx(view,hasFocus);
        }
        this.focused = hasFocus;
        if (hasFocus){
            setClearIconVisible(getText().length() > 0);
        }else {
            setClearIconVisible(false);
        }
    }

    /**
     * 文本变化监听
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Ignored while unfocused, so text set on an unfocused field shows no icon until focus
        // arrives.
        if (focused) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // A tap counts when x lies strictly between the start of the total right padding
                // and the inner right padding, i.e. over the icon. Example: width 300, total right
                // padding 60, padding 10: x from just over 240 to just under 290 clears the text.
                boolean tap = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (tap) {
                    setText("");
                }
            }
        }
        // The event still reaches EditText, so its cursor and focus handling run even after
        // clearing.
        return super.onTouchEvent(event);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeExListener listener){
        this.focusChangeListener = listener;
    }

    public interface OnFocusChangeExListener{
        void onFocusChangedEx(View view,boolean hasFocus);
    }
}
