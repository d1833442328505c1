/*
 * Shows an alert with a message or a text entry and up to two buttons, built through the nested
 * Builder. The Builder only records values, and create() builds the dialog and applies them
 * through private setters in a fixed order. setEditMode runs before setMessage because the message
 * goes to the edit tips in edit mode and to the plain message view otherwise. Either button taps
 * dismiss the dialog and then call its listener with 0 for cancel or 1 for confirm.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private View rootView;
    private View normalModeView;
    private View editModeView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View divider;
    private View horizontalDivider;
    private TextView editTips;
    private ClearPasswordEditText passwordEditText;
    private OnButtonClickListener cancelListener;
    private OnButtonClickListener confirmListener;

    private boolean editMode = false;

    /**
     * Each setter returns the same Builder so calls can be chained. Fields left unset stay null or
     * false, and create() then hides the matching button or keeps the dialog non-cancelable.
     */
    public static class Builder {
        private CharSequence message;
        private String cancelText;
        private OnButtonClickListener cancelListener;
        private String confirmText;
        private OnButtonClickListener confirmListener;
        private Context context;
        private boolean editMode = false;
        private boolean cancelable = false;
        private boolean cancelOnTouchOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource id is resolved right away through the Builder's context, so a later locale
         * change does not affect the stored text.
         */
        public Builder setMessage(int messageResId) {
            this.message = context.getResources().getString(messageResId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelButton(int textResId, OnButtonClickListener listener) {
            this.cancelText = context.getResources().getString(textResId);
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textResId, OnButtonClickListener listener) {
            this.confirmText = context.getResources().getString(textResId);
            this.confirmListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text, OnButtonClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelable4(boolean cancelable) {
            this.cancelable  = cancelable;
            return this;
        }

        /**
         * Delegates to setCancelable4, so both names write the same field.
         */
        public Builder setCancelable(boolean cancelable) {
            return setCancelable4(cancelable);
        }

        /** The confirm button (the right one, which = 1). */
        public Builder setPositiveButton(int textResId, OnButtonClickListener listener) {
            return setConfirmButton(textResId, listener);
        }

        /** The cancel button (the left one, which = 0). */
        public Builder setNegativeButton(int textResId, OnButtonClickListener listener) {
            return setCancelButton(textResId, listener);
        }

        public CommonAlertDialog show() {
            CommonAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Cancelable flags are applied after the constructor, whose own setCancelable(false) they
         * override.
         */
        public CommonAlertDialog create() {
            CommonAlertDialog dialog = new CommonAlertDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // Must run before setMessage, which reads editMode to choose the target view.
            dialog.setEditMode(editMode);
            // An empty or null message leaves the layout's default text in place.
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            // Both button setters always run, so a missing text hides that button rather than
            // keeping a default label.
            dialog.setCancelButton(cancelText, cancelListener);
            dialog.setConfirmButton(confirmText, confirmListener);
            return dialog;
        }

    }

    /**
     * Builds the window and views at once, so create() can call the setters right after
     * construction.
     */
    public CommonAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        // requestWindowFeature has to come before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.common_alertdialog_layout);
        //不希望点击dialog之外的地方让其消息
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.alert_dialog_root);
        normalModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        editModeView = findViewById(R.id.common_alertdialog_edit_mode);
        messageView = (TextView) findViewById(R.id.common_alertdialog_msg);
        cancelButton = (TextView) findViewById(R.id.common_alertdialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.common_alertdialog_confirm);
        confirmButton.setOnClickListener(this);
        divider = findViewById(R.id.common_alertdialog_line);
        horizontalDivider = findViewById(R.id.common_alertdialog_line_horizontal);

        editTips = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        passwordEditText = (ClearPasswordEditText) findViewById(R.id.common_alertdialog_editext);
        passwordEditText.setNeedEye(false);
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In edit mode, confirm turns active only while the field has text and is disabled
                // when it is emptied.
                if (!"".equals(editable.toString())) {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                    confirmButton.setEnabled(false);
                }
            }
        });
    }


    /**
     * In edit mode the text becomes the hint above the input; otherwise it is the body text.
     */
    private void setMessage(CharSequence message) {
        if (editMode) {
            editTips.setText(message);
        } else {
            messageView.setText(message);
        }
    }

    private void setCancelButton(String cancelButtonText, OnButtonClickListener listener) {
        this.cancelListener = listener;
        // Hiding either button also hides the shared divider, so a single remaining button has no
        // separator beside it.
        if (TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else {
            cancelButton.setText(cancelButtonText);
        }
    }

    private void setConfirmButton(String confirmButtonText, OnButtonClickListener listener) {
        this.confirmListener = listener;
        if (TextUtils.isEmpty(confirmButtonText)) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }else {
            confirmButton.setText(confirmButtonText);
        }
    }

    /**
     * Swaps which of the two content views is visible. In edit mode confirm starts in the
     * secondary text color until text is typed.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            normalModeView.setVisibility(View.GONE);
            editModeView.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
        } else {
            normalModeView.setVisibility(View.VISIBLE);
            editModeView.setVisibility(View.GONE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the listener runs, so a listener that shows another
        // dialog does not stack on this one.
        if (id == R.id.common_alertdialog_cancel) {
            dismiss();

            if (cancelListener != null) {
                cancelListener.onClick(CommonAlertDialog.this, 0);
            }
        }
        // Confirm always dismisses, with no check of input or state, before reporting type 1.
        if (id == R.id.common_alertdialog_confirm) {
            dismiss();

            if (confirmListener != null) {
                confirmListener.onClick(CommonAlertDialog.this, 1);
            }
        }
    }

    /**
     * type is 0 for the cancel button and 1 for the confirm button.
     */
    public interface OnButtonClickListener {
        void onClick(CommonAlertDialog dialog, int type);
    }

    /** The button listener under the name some screens use. */
    public interface OnClickListener extends OnButtonClickListener {
    }


}
