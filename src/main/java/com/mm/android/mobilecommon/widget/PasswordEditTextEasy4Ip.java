/*
 * An EditText that paints two icons at its right edge: a show/hide eye while password mode is on,
 * and a clear button while focused with text. init decodes both icons at half scale. onDraw paints
 * them, getCompoundPaddingRight reserves room for them, and onTouchEvent hit-tests them on
 * finger-up using the same geometry. The focus and text watchers keep clearIconVisible in sync and
 * pass focus changes on to an optional extra listener. The ActionMode callback methods all do
 * nothing.
 */
package com.mm.android.mobilecommon.widget;


import com.mm.android.mobilecommon.R;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Description: 添加密码显示模式按钮功能
 */
public class PasswordEditTextEasy4Ip extends EditText implements TextWatcher, android.view.ActionMode.Callback, View.OnFocusChangeListener {
    private Context context;
    /**
     * currentIcon always points at either the open or the close eye, and its width sets the clear
     * icon's position even when the eye is not drawn.
     */
    private Bitmap clearIcon, currentIcon, passwordOpenIcon,passwordCloseIcon;//清空按钮及密码显示按钮Bitmap

    private boolean clearIconVisible = false;//清空按钮当前是否显示
    /**
     * Mirrors the last onFocusChange value, so onTextChanged can tell whether to show the clear
     * icon.
     */
    private boolean focused;
    private Paint paint;//绘制画笔

    private OnFocusChangeExListener focusChangeListener;
    private boolean passwordMode = true;
    /**
     * true goes with the close icon and the masked input type; false goes with the open icon and
     * plain text.
     */
    private boolean passwordVisible = true;

    /**
     * Mode false shows the text in plain characters; true masks it, puts the eye back in its masked
     * state and makes onDraw paint the eye icon.
     */
    public void setIsPassWordMode(boolean isPwdMode) {
        this.passwordMode = isPwdMode;
        //显示模式初始化
        if(!passwordMode) {
            // The typeface is reset after each input-type change, since a password input type
            // switches the TextView to a monospace font.
            setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            setTypeface(Typeface.DEFAULT);
        } else {
            passwordVisible = true;
            currentIcon = passwordCloseIcon;
            setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setTypeface(Typeface.DEFAULT);
        }
    }

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.context = context;
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Halves every icon: a 48x48 resource becomes 24x24. The field starts masked, showing the
     * close eye.
     */
    private void init() {
        clearIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_list_words_delete_n);
        passwordOpenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_body_password_open_n);
        passwordCloseIcon = BitmapFactory.decodeResource(getResources(), R.drawable.common_body_password_close_n);

        int width = clearIcon.getWidth();
        int height = clearIcon.getHeight();
        int width1 = passwordOpenIcon.getWidth();
        int height1 = passwordOpenIcon.getHeight();
        int width2 = passwordCloseIcon.getWidth();
        int height2 = passwordCloseIcon.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);

        clearIcon = Bitmap.createBitmap(clearIcon, 0, 0, width,height,matrix, true);
        passwordOpenIcon = Bitmap.createBitmap(passwordOpenIcon, 0, 0, width1,height1,matrix, true);
        passwordCloseIcon = Bitmap.createBitmap(passwordCloseIcon, 0, 0, width2,height2,matrix, true);
        currentIcon = passwordCloseIcon;

        //显示模式初始化
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(Typeface.DEFAULT);


        paint = new Paint();//设置绘制
        paint.setAntiAlias(true);//抗锯齿
        //为输入框添加焦点变化监听器
        setOnFocusChangeListener(this);
        //为输入框添加文本改变监听器
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(passwordMode) {//画密码显示模式按钮
            // getScrollX is added because the canvas is shifted when the text scrolls, and the
            // icon must stay pinned to the right edge.
            canvas.drawBitmap(currentIcon,
                    getScrollX() + getWidth() - currentIcon.getWidth() - getPaddingRight(),
                    (getHeight() - currentIcon.getHeight()) / 2,//垂直居中
                    paint
            );
        }

        if(clearIconVisible) {//画清除按钮
            // The clear icon sits left of the eye with a 30 px gap, using currentIcon's width even
            // when the eye is hidden.
            canvas.drawBitmap(clearIcon,
                    getScrollX() + getWidth() - (currentIcon.getWidth() + clearIcon.getWidth() + getPaddingRight()+30),
                    (getHeight() - clearIcon.getHeight()) / 2,//垂直居中
                    paint
            );
        }
    }

    @Override
    public int getCompoundPaddingRight() {
        // Keeps text out from under the icons: with two 24 px icons the padding grows by 98 px.
        return super.getCompoundPaddingRight() + currentIcon.getWidth() + clearIcon.getWidth()+50;//在原基础上加上清除按钮的距离
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果清空按钮显示判断触摸范围
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view and carry no scroll offset, so the hit
            // tests use getWidth without getScrollX.
            int x = (int) event.getX();
            int y = (int) event.getY();
            if(clearIconVisible) {
                handleClearClick(x, y);//点击清除文本
            }
            // The eye is only hit-tested while it is drawn (passwordMode).
            if(passwordMode && handleEyeClick(x, y)) {
                //文本重绘刷新
                invalidate();
            }
        }
        // super still runs, so normal cursor and focus handling happen after the icon checks.
        return super.onTouchEvent(event);
    }

    /**
     * 处理密码明文显示按钮的点击
     *
     * @param x 点击点的x坐标
     * @param y 点击点的y坐标
     * @return 是否点击在密码显示/隐藏按钮上
     */
    private boolean handleEyeClick(int x, int y) {
        //密码显示/隐藏按钮的宽高
        int width = currentIcon.getWidth();
        int height = currentIcon.getHeight();
        //即使有一点偏差，也应该要响应点击事件。对屏幕坐标进行偏移
        int offet = 10;
        //密码显示/隐藏按钮的有效点击范围
        int eyeStartX = getWidth() - width - getPaddingRight() - offet;
        int eyeEndX = getWidth() - getPaddingRight() + 2 * offet;
        // The vertical bounds are centred as onDraw places the icon, widened by 2 * offet.
        int eyeStartY = (getHeight() - height) / 2 - 2 * offet;
        int eyeEndY = height + (getHeight() - height) / 2 + 2 * offet;

        //判断是否点击在密码显示/隐藏按钮上
        boolean touchedInX = x > eyeStartX && x < eyeEndX;
        boolean touchedInY = y > eyeStartY && y < eyeEndY;
        if(touchedInY && touchedInX) {
            // The selection is saved first, because changing the input type may move it; it is
            // restored after the swap.
            int activedSS = getSelectionStart();
            int activedSE = getSelectionEnd();
            passwordVisible = !passwordVisible;
            if(passwordVisible){
                currentIcon = passwordCloseIcon;
                setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                setTypeface(Typeface.DEFAULT);
            }
            else {
                currentIcon = passwordOpenIcon;
                setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                setTypeface(Typeface.DEFAULT);
            }
            this.setSelection(activedSS,activedSE);
            return true;
        }
        return false;
    }

    private void handleClearClick(int x, int y) {
        //清除按钮高度
        int height = clearIcon.getHeight();

        //清除按钮有效点击范围
        int startX = getWidth() - (currentIcon.getWidth() + clearIcon.getWidth() + getPaddingRight()) - 30;
        int endX = getWidth() - (currentIcon.getWidth() + getPaddingRight()) - 30;
        int startY = (getHeight() - height) / 2;
        int endY = height + (getHeight() - height) / 2;

        boolean touchedInX = x > startX && x < endX;//是否点击在有效X范围内
        boolean touchedInY = y > startY && y < endY;//是否点击在有效Y范围内
        if(touchedInX && touchedInY) {
            // Clearing the text fires onTextChanged, which hides the clear icon while focused.
            setText("");
        }
    }

    public void setOnFocusChangeEXListener(OnFocusChangeExListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public interface OnFocusChangeExListener {
        void onFocusChangeEx(View view, boolean hasFocus);
    }

    /**
     * If this object is used as an action mode callback, returning false here stops that action
     * mode from starting.
     */
    @Override
    public boolean onCreateActionMode(android.view.ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode actionMode) {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The outside listener runs before this view updates its own focus state.
        if(focusChangeListener != null) {
            focusChangeListener.onFocusChangeEx(view, hasFocus);
        }
        this.focused = hasFocus;

        if(!focused) {//清空按钮不显示
            setClearIconVisible(false);
        } else {//清空按钮显示
            // On gaining focus, the clear icon shows only if there is already text.
            setClearIconVisible(getText().length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set while unfocused leaves the clear icon hidden.
        if(focused) {
            setClearIconVisible(getText().toString().length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private void setClearIconVisible(boolean clearIconVisible) {
        this.clearIconVisible = clearIconVisible;
        // Redraws on every call so onDraw sees the new visibility.
        invalidate();
    }
}
