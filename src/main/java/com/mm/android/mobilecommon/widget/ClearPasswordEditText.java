package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import com.mm.android.mobilecommon.R;

/**
 * Edit field with a clear button (shown while focused and not empty) and, after setNeedEye(true),
 * an eye button that shows or hides the password. Focus changes and text changes are passed on to
 * the listeners set here; copy/paste can be forbidden.
 */
public class ClearPasswordEditText extends EditText implements View.OnFocusChangeListener {

    /** Told about focus changes; implement onFocusChange or onFocusChangeEX (both are called). */
    public interface OnFocusChangeEXListener {
        default void onFocusChange(View v, boolean hasFocus) {
        }

        default void onFocusChangeEX(View v, boolean hasFocus) {
        }
    }

    /** The same focus listener under the name some screens use. */
    public interface OnFocusChangeExListener extends OnFocusChangeEXListener {
    }

    /** The same focus listener under the name some screens use. */
    public interface FocusChangeListener extends OnFocusChangeEXListener {
    }

    /**
     * Text changes with the field they happened in, for screens that watch several fields;
     * implement the *TextChanged or the *Changed methods (both are called).
     */
    public interface TextChangeListener {
        default void beforeTextChanged(EditText view, CharSequence s, int start, int count, int after) {
        }

        default void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {
        }

        default void afterTextChanged(EditText view, Editable s) {
        }

        default void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {
        }

        default void onChanged(EditText view, CharSequence s, int start, int before, int count) {
        }

        default void afterChanged(EditText view, Editable s) {
        }
    }

    private Drawable clearDrawable;
    private Drawable eyeOpenDrawable;
    private Drawable eyeCloseDrawable;
    private boolean needEye = false;
    private boolean passwordShown = false;
    private boolean focused = false;
    private OnFocusChangeEXListener focusChangeListener;
    private TextChangeListener textChangeListener;
    private TextWatcher textWatcher;

    public ClearPasswordEditText(Context context) {
        this(context, null);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearPasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = loadIcon(R.drawable.common_list_words_delete_n);
        eyeOpenDrawable = loadIcon(R.drawable.common_body_password_open_n);
        eyeCloseDrawable = loadIcon(R.drawable.common_body_password_close_n);
        setOnFocusChangeListener(this);
        addTextChangedListener(forwarder);
        updateIcons();
    }

    private Drawable loadIcon(int resId) {
        Drawable d = getResources().getDrawable(resId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    /** true: the text is a password, hidden, with an eye button to show it. */
    public void setNeedEye(boolean needEye) {
        this.needEye = needEye;
        this.passwordShown = false;
        applyPasswordType();
        updateIcons();
    }

    public boolean isPasswordShown() {
        return passwordShown;
    }

    private void applyPasswordType() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (needEye) {
            setInputType(InputType.TYPE_CLASS_TEXT | (passwordShown
                    ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        }
        if (start >= 0 && end >= 0 && end <= length()) {
            setSelection(start, end);
        }
    }

    private boolean clearVisible() {
        return focused && isEnabled() && length() > 0;
    }

    /** The right-hand icon: the clear button while it applies, otherwise the eye (if any). */
    private void updateIcons() {
        Drawable right = clearVisible() ? clearDrawable
                : (needEye ? (passwordShown ? eyeOpenDrawable : eyeCloseDrawable) : null);
        Drawable[] d = getCompoundDrawables();
        if (d[2] != right) {
            setCompoundDrawables(d[0], d[1], right, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                if (clearVisible()) {
                    setText("");
                } else if (needEye) {
                    passwordShown = !passwordShown;
                    applyPasswordType();
                    updateIcons();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
        updateIcons();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
            focusChangeListener.onFocusChangeEX(v, hasFocus);
        }
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        this.focusChangeListener = listener;
    }

    public void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    /** One extra TextWatcher; a new one replaces the previous, null removes it. */
    public void setTextWathcher(TextWatcher watcher) {
        this.textWatcher = watcher;
    }

    /** Passes the field's text changes on to the listener and the extra watcher. */
    private final TextWatcher forwarder = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (textChangeListener != null) {
                textChangeListener.beforeTextChanged(ClearPasswordEditText.this, s, start, count, after);
                textChangeListener.beforeChanged(ClearPasswordEditText.this, s, start, count, after);
            }
            if (textWatcher != null) {
                textWatcher.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateIcons();
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(ClearPasswordEditText.this, s, start, before, count);
                textChangeListener.onChanged(ClearPasswordEditText.this, s, start, before, count);
            }
            if (textWatcher != null) {
                textWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeListener != null) {
                textChangeListener.afterTextChanged(ClearPasswordEditText.this, s);
                textChangeListener.afterChanged(ClearPasswordEditText.this, s);
            }
            if (textWatcher != null) {
                textWatcher.afterTextChanged(s);
            }
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (clearDrawable != null) {
            updateIcons();
        }
    }

    /** false: no long-press selection menu, so the text can be neither copied nor pasted. */
    public void setCopyAble(boolean copyAble) {
        applyCopyAble(this, copyAble);
    }

    static void applyCopyAble(EditText edit, boolean copyAble) {
        edit.setLongClickable(copyAble);
        edit.setCustomSelectionActionModeCallback(copyAble ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
