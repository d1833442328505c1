/*
 * A two-button alert dialog with three alternative body areas: a plain message, a text-entry area,
 * and a check row with its own message, box and label. The nested Builder records settings, and
 * its create method constructs the dialog. The dialog's constructor inflates the layout and wires
 * the views through initViews, and create then calls the private setters in a set sequence. These
 * setters touch views directly, so they only work after initViews. Both buttons route through
 * onClick, which dismisses the dialog and then calls the matching listener with 0 or 1, while the
 * box and its label share one toggle that reports to the check listener.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Implements View.OnClickListener itself so the cancel and confirm views share one handler keyed
 * by view id.
 */
public class CommonChooseAlertDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private View mViewLine;
    private TextView mTvMessage;
    /**
     * setEditMode shows exactly one of these two body views; setCheckLayoutVisible hides both.
     */
    private View mNoralModeView;
    private View mEditModeView;
    private TextView mEditTipsTextView;
    private EditText mEditText;
    private OnDialogButtonClickListener mCancelListener;
    private OnDialogButtonClickListener mConfirmListener;
    private OnCheckChangedListener checkChangedListener;
    /**
     * Read by setMessage to decide whether the text goes to the edit tips view or the plain
     * message view, so setEditMode must run before setMessage.
     */
    private boolean mEditMode;

    private boolean checkLayoutVisible;
    private LinearLayout checkLayout;
    private ImageView checkBox;
    private TextView checkTextView;
    private TextView checkMessage;
    /**
     * Only setChecked writes this field. initViews reads it during construction, before any setter
     * could run, so at that point it is always false.
     */
    private boolean checked;


    public CommonChooseAlertDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        // The title feature must be requested before setContentView, or the window throws. The
        // transparent background lets the layout's own shape show.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.common_choose_alertdialog_layout);
        // Both default to false, so only the buttons close the dialog unless Builder.create turns
        // cancelable back on.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        mNoralModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        mEditModeView = findViewById(R.id.common_alertdialog_edit_mode);

        mTvMessage = (TextView) findViewById(R.id.common_alertdialog_msg);

        mTvCancel = (TextView) findViewById(R.id.common_alertdialog_cancel);
        mTvCancel.setOnClickListener(this);

        mTvConfirm = (TextView) findViewById(R.id.common_alertdialog_confirm);
        mTvConfirm.setOnClickListener(this);

        mViewLine = findViewById(R.id.common_alertdialog_line);

        mEditTipsTextView = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        mEditText = (EditText) findViewById(R.id.common_alertdialog_editext);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only while the field holds at least one character, and
                // clearing the field greys and disables it again. Whitespace counts as text here.
                if (!"".equals(s.toString())) {
                    mTvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
                    mTvConfirm.setEnabled(true);
                } else {
                    mTvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
                    mTvConfirm.setEnabled(false);
                }
            }
        });

        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkBox = (ImageView) findViewById(R.id.check);
        checkTextView = (TextView) findViewById(R.id.check_text);
        checkMessage = (TextView) findViewById(R.id.check_alertdialog_msg);
        // Sets the initial box state. As the checked field explains, this always takes the
        // unchecked branch here.
        if(checked) {
            checkBox.setSelected(true);
            checkBox.setImageResource(R.drawable.me_softkey_choice_h);
        } else {
            checkBox.setSelected(false);
            checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
        }
        // The label and the box run the same toggle. The image is swapped based on the old
        // selection, the selection is inverted, and the listener gets the new value; for example,
        // an unticked box becomes selected and reports true.
        checkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isSelected()) {
                    checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    checkBox.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if(checkChangedListener != null) {
                    checkChangedListener.onCheckChanged(CommonChooseAlertDialog.this, checkBox.isSelected());
                }

            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBox.isSelected()) {
                    checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    checkBox.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if(checkChangedListener != null) {
                    checkChangedListener.onCheckChanged(CommonChooseAlertDialog.this, checkBox.isSelected());
                }
            }
        });
    }

    /**
     * Must follow setEditMode, since mEditMode picks the target view.
     */
    private void setMessage(CharSequence message) {
        if (mEditMode) {
            mEditTipsTextView.setText(message);
        } else {
            mTvMessage.setText(message);
        }
    }

    private void setCheckMessage(String message) {
        checkMessage.setText(message);
    }

    /**
     * Always makes the check row visible, so create relies on setCheckLayoutVisible running
     * afterwards to hide it again when the flag is false. A null message leaves the label empty.
     */
    private void setCheckText(String message, OnCheckChangedListener listener) {
        checkLayout.setVisibility(View.VISIBLE);
        checkTextView.setText(message);
        this.checkChangedListener = listener;
    }

    /**
     * An empty or null label hides the button and the divider line, leaving a single button, but
     * the listener is still stored. When called from create, a cancel button that was never set
     * has null text and so is hidden.
     */
    private void setCancelButton(String text, OnDialogButtonClickListener listener) {
        mCancelListener = listener;
        if (TextUtils.isEmpty(text)) {
            mTvCancel.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        } else {
            mTvCancel.setText(text);
        }
    }

    /**
     * Same rule as the cancel button: if both labels are empty, both buttons and the line
     * disappear.
     */
    private void setConfirmButton(String text, OnDialogButtonClickListener listener) {
        mConfirmListener = listener;
        if (TextUtils.isEmpty(text)) {
            mTvConfirm.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
        } else {
            mTvConfirm.setText(text);
        }
    }

    /**
     * Edit mode greys the confirm label. It turns dark again, and the button is enabled, only
     * through the text watcher once text is entered.
     */
    private void setEditMode(boolean isEditMode) {
        mEditMode = isEditMode;
        if (mEditMode) {
            mNoralModeView.setVisibility(View.GONE);
            mEditModeView.setVisibility(View.VISIBLE);
            mTvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
        } else {
            mNoralModeView.setVisibility(View.VISIBLE);
            mEditModeView.setVisibility(View.GONE);
            mTvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
        }
    }

    /**
     * When shown, both body views are hidden and the confirm colour is reset to the main text
     * colour, overriding whatever setEditMode chose. When hidden, the body views are left as they
     * were.
     */
    private void setCheckLayoutVisible(boolean isCheckLayoutVisible) {
        this.checkLayoutVisible = isCheckLayoutVisible;
        if (checkLayoutVisible) {
            mNoralModeView.setVisibility(View.GONE);
            mEditModeView.setVisibility(View.GONE);
            mTvConfirm.setTextColor(mContext.getResources().getColor(R.color.color_common_body_main_text));
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the flag and refreshes the box's selection and image to match it.
     */
    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
        checkBox.setSelected(isChecked);
        checkBox.setImageResource(isChecked ? R.drawable.me_softkey_choice_h : R.drawable.me_softkey_choice_n1);
    }

    /**
     * Dismisses first, then notifies: cancel passes which 0 and confirm passes 1, and a null
     * listener just dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_alertdialog_cancel) {
            this.dismiss();
            if (mCancelListener != null) {
                mCancelListener.onClick(this, 0);
            }
        }

        if (id == R.id.common_alertdialog_confirm) {
            this.dismiss();
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this, 1);
            }
        }
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    public interface OnDialogButtonClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    /** The button listener under the name some screens use. */
    public interface OnClickListener extends OnDialogButtonClickListener {
    }

    /**
     * Collects settings and applies them in create, in a fixed order that later setters depend on.
     * Builder does not expose the password edit mode or touch-outside, so these stay at their
     * defaults.
     */
    public static class Builder {

        private Context context;
        private CharSequence message;
        private String cancelText;
        private String confirmText;
        private OnDialogButtonClickListener cancelListener;
        private OnDialogButtonClickListener confirmListener;
        private boolean editMode = false;
        /**
         * Defaults to false, matching the constructor, so back-press cancel stays off unless
         * setCancelable(true) is called.
         */
        private boolean cancelable = false;
        private boolean canceledOnTouchOutside = false;

        private boolean checkLayoutVisible;
        private String checkMessage;
        private OnCheckChangedListener checkListener;
        private String checkText;
        private boolean checked;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each resource id is resolved to a string immediately, against the Builder's context,
         * rather than in create.
         */
        public Builder setCheckMessage(@StringRes int message) {
            this.checkMessage = context.getResources().getString(message);
            return this;
        }

        public Builder setCheckText(@StringRes int checkText, OnCheckChangedListener listener) {
            this.checkText = context.getResources().getString(checkText);
            this.checkListener = listener;
            return this;
        }


        public Builder setCancelButton(int cancelText, OnDialogButtonClickListener listener) {
            this.cancelText = context.getResources().getString(cancelText);
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelable5(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /** The confirm button (which = 1). */
        public Builder setPositiveButton(int confirmText, OnDialogButtonClickListener listener) {
            return setConfirmButton(confirmText, listener);
        }

        /** The cancel button (which = 0). */
        public Builder setNegativeButton(int cancelText, OnDialogButtonClickListener listener) {
            return setCancelButton(cancelText, listener);
        }

        /**
         * The message; while the check row is shown (which hides the message view) it is shown as
         * the check row's message unless one was set.
         */
        public Builder setMessage(@StringRes int message) {
            this.message = context.getResources().getString(message);
            return this;
        }

        /** Shows the check row (its message, box and text) in place of the message. */
        public Builder setEditMode(boolean checkRowShown) {
            return setCheckLayoutVisible(checkRowShown);
        }

        public Builder setCheckBoxVisible(boolean visible) {
            return setCheckLayoutVisible(visible);
        }

        public Builder setCheckVisible(boolean visible) {
            return setCheckLayoutVisible(visible);
        }

        /** The check box's text and the listener told when it is ticked or unticked. */
        public Builder setCheckBox(@StringRes int checkText, OnCheckChangedListener listener) {
            return setCheckText(checkText, listener);
        }

        /**
         * Order matters here. Edit mode is set before the message so setMessage picks the right
         * view. The check text is set before check visibility because setCheckText forces the row
         * visible. Visibility is set before the check-message fallback. Example: with setMessage
         * and setEditMode(true) but no setCheckMessage, checkMessage is null and
         * checkLayoutVisible is true, so the message text goes into the check row's message view.
         */
        public CommonChooseAlertDialog create() {
            CommonChooseAlertDialog dialog = new CommonChooseAlertDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setEditMode(editMode);
            // An unset or empty message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            dialog.setCancelButton(cancelText, cancelListener);
            dialog.setConfirmButton(confirmText, confirmListener);
            dialog.setCheckText(checkText, checkListener);
            dialog.setCheckLayoutVisible(checkLayoutVisible);
            dialog.setCheckMessage(checkMessage == null && checkLayoutVisible && message != null
                    ? message.toString() : checkMessage);
            // Syncs the box to the Builder flag, replacing the unchecked state that initViews set.
            dialog.setChecked(checked);
            return dialog;
        }

        public Builder setConfirmButton(int confirmText, OnDialogButtonClickListener listener) {
            this.confirmText = context.getResources().getString(confirmText);
            this.confirmListener = listener;
            return this;
        }

        public Builder setCheckLayoutVisible(boolean checkLayoutVisible) {
            this.checkLayoutVisible = checkLayoutVisible;
            return this;
        }

        /**
         * Builds and shows in one step, returning the dialog so the caller can dismiss it later.
         */
        public CommonChooseAlertDialog show() {
            CommonChooseAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public Builder setChecked(boolean isChecked) {
            this.checked = isChecked;
            return this;
        }
    }


}
