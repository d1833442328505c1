/*
 * Shows an alert as a DialogFragment with an optional title and message, two buttons or one, and
 * an optional never-remind check box whose state goes to every button callback. Builder resolves
 * strings, and create copies only the non-empty values into a new fragment's fields. onCreateView
 * fills the views from those fields, so everything must be set before the fragment is shown. A
 * button press dismisses with state loss allowed, then calls the left listener with 0 or the right
 * one with 1. On each resume the window is resized and raised.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.common.LCConfiguration;

public class LCAlertDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private CheckBox neverRemindCheckBox;
    private LinearLayout buttonLayout;
    private TextView singleButton;
    private TextView leftButton;
    private TextView rightButton;

    private String titleText;
    private CharSequence messageText;
    private String leftText;
    private String rightText;
    private String neverRemindText;
    /**
     * -1 means no color was given, and the title keeps the layout's color.
     */
    private int textColor = -1;
    private boolean showNeverRemind = false;

    private OnLCButtonClickListener leftListener;
    private OnLCButtonClickListener rightListener;
    private OnViewCreatedListener viewCreatedListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Runs from onResume, so the size is reapplied each time the fragment resumes. It skips a
     * detached fragment or a finishing activity. A missing dialog or window makes the attribute
     * lookup throw, which is caught and treated as nothing to adjust.
     */
    private void adjustWindowParams() {
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = null;
        try {
            params = getDialog().getWindow().getAttributes();
        } catch (Exception e) {
            params = null;
        }

        if (params != null) {
            // Moves the dialog up by a third of 100 times LCConfiguration.scaleFactor.
            params.y = (int) -(100.0F * LCConfiguration.scaleFactor / 3.0F);
            // Multiplying before dividing keeps integer precision. Portrait 1080x2340 gives
            // 1080*4/5 = 864. Landscape on the same screen reports heightPixels 1080 and gives 864
            // again, so the width stays the same after rotating.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = dm.widthPixels * 4 / 5;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = dm.heightPixels * 4 / 5;
            } else {
                params.width = dm.widthPixels * 4 / 5;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Held until onDismiss, which forwards to it after the fragment's own handling.
     */
    private void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Fills the views from fields the Builder set. It runs inside onCreateView, so values changed
     * afterwards are not shown.
     */
    private void initViews(View window) {
        titleView = (TextView) window.findViewById(R.id.tv_title);
        messageView = (TextView) window.findViewById(R.id.tv_message);
        leftButton = (TextView) window.findViewById(R.id.tv_left_btn);
        rightButton = (TextView) window.findViewById(R.id.tv_right_btn);
        singleButton = (TextView) window.findViewById(R.id.tv_single_btn);
        neverRemindCheckBox = (CheckBox) window.findViewById(R.id.rb_never_remind);
        neverRemindCheckBox.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);
        buttonLayout = (LinearLayout) window.findViewById(R.id.two_button_layout);

        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // The color applies to the title only.
        if (textColor != -1) {
            titleView.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        } else {
            messageView.setVisibility(View.GONE);
        }

        // There are two buttons only when both labels are non-empty; otherwise one button shows
        // the left label if present, else the right one. With only a right button, the single
        // button shows its text and calls rightListener with 1. With neither label, the single
        // button keeps the layout's text and a press only dismisses.
        if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
            buttonLayout.setVisibility(View.VISIBLE);
            singleButton.setVisibility(View.GONE);
            leftButton.setText(leftText);
            rightButton.setText(rightText);
        } else {
            buttonLayout.setVisibility(View.GONE);
            singleButton.setVisibility(View.VISIBLE);
            singleButton.setOnClickListener(this);
            if (!TextUtils.isEmpty(leftText)) {
                singleButton.setText(leftText);
            } else if (!TextUtils.isEmpty(rightText)) {
                singleButton.setText(rightText);
            }
        }
        // This only ever makes the box visible; when the flag is false, the layout's own
        // visibility stands.
        if (showNeverRemind) {
            neverRemindCheckBox.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(neverRemindText)) {
            neverRemindCheckBox.setText(neverRemindText);
        }
    }

    private void setViewCreatedListener(OnViewCreatedListener listener) {
        this.viewCreatedListener = listener;
    }

    private void setMessageText(CharSequence message) {
        this.messageText = message;
    }

    private void setLeftButton(String text, OnLCButtonClickListener listener) {
        leftText = text;
        leftListener = listener;
    }

    private void setShowNeverRemind(boolean show) {
        showNeverRemind = show;
    }

    private void setTextColor(int color) {
        textColor = color;
    }

    private void setTitleText(String text) {
        titleText = text;
    }

    private void setRightButton(String text, OnLCButtonClickListener listener) {
        rightText = text;
        rightListener = listener;
    }

    private void setNeverRemindText(String text) {
        neverRemindText = text;
    }

    /**
     * Dismiss comes first, with state loss allowed, so a press after the activity has saved its
     * state does not throw. The box state passed on is read from the view at the time of the
     * press.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_btn) {
            this.dismissAllowingStateLoss();
            if (leftListener != null) {
                leftListener.onClick(this, 0, neverRemindCheckBox.isChecked());
            }
        } else if (id == R.id.tv_right_btn) {
            this.dismissAllowingStateLoss();
            if (rightListener != null) {
                rightListener.onClick(this, 1, neverRemindCheckBox.isChecked());
            }
        } else if (id == R.id.tv_single_btn) {
            this.dismissAllowingStateLoss();
            if (!TextUtils.isEmpty(leftText)) {
                if (leftListener != null) {
                    leftListener.onClick(this, 0, neverRemindCheckBox.isChecked());
                }
            } else if (!TextUtils.isEmpty(rightText)) {
                if (rightListener != null) {
                    rightListener.onClick(this, 1, neverRemindCheckBox.isChecked());
                }
            }

        } else if (id == R.id.rb_never_remind) {
        }
    }

    /**
     * The style is set here, before the dialog is built, so that it takes effect. Back press may
     * cancel; touch-outside is turned off in onViewCreated once the dialog exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
        setCancelable(true);
    }

    /**
     * The layout is inflated without a parent. The listener fires after the views are filled and
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_lc_alert_dialog_layout, null);
        initViews(view);
        if (viewCreatedListener != null) {
            viewCreatedListener.onViewCreated();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adjustWindowParams();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);//设置点击窗口外部，窗口是否消失
    }

    public interface OnViewCreatedListener {
        void onViewCreated();
    }

    /**
     * which is 0 for the left button and 1 for the right; neverRemind is the box's checked state
     * at the time of the press.
     */
    public interface OnLCButtonClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean neverRemind);
    }

    /**
     * Holds the values until create; each create makes a new fragment with its own copy.
     */
    public static class Builder {
        private Context context;
        private String titleText;
        private CharSequence messageText;
        private String leftText;
        private String rightText;
        private OnLCButtonClickListener leftListener;
        private OnLCButtonClickListener rightListener;
        private DialogInterface.OnDismissListener dismissListener;
        private OnViewCreatedListener viewCreatedListener;
        private int textColor = -1;
        private String neverRemindText;
        private boolean showNeverRemind = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(int message) {
            this.messageText = context.getResources().getString(message);
            return this;
        }

        public Builder setLeftButton(int text, OnLCButtonClickListener listener) {
            this.leftText = context.getResources().getString(text);
            this.leftListener = listener;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.messageText = message;
            return this;
        }

        public Builder setTitle(String text) {
            this.titleText = text;
            return this;
        }

        /**
         * Empty strings are not copied. A listener is copied only together with its non-empty
         * label, so a listener given with an empty label is dropped.
         */
        public LCAlertDialog create() {
            LCAlertDialog dialog = new LCAlertDialog();
            if (dismissListener != null) {
                dialog.setDismissListener(dismissListener);
            }
            if (!TextUtils.isEmpty(titleText)) {
                dialog.setTitleText(titleText);
            }
            if (textColor != -1) {
                dialog.setTextColor(textColor);
            }
            if (!TextUtils.isEmpty(messageText)) {
                dialog.setMessageText(messageText);
            }
            if (!TextUtils.isEmpty(leftText)) {
                dialog.setLeftButton(leftText, leftListener);
            }
            if (!TextUtils.isEmpty(rightText)) {
                dialog.setRightButton(rightText, rightListener);
            }
            if (viewCreatedListener != null) {
                dialog.setViewCreatedListener(viewCreatedListener);
            }
            if (!TextUtils.isEmpty(neverRemindText)) {
                dialog.setNeverRemindText(neverRemindText);
            }
            // Copied unconditionally, so the fragment always gets the Builder's flag, false by
            // default.
            dialog.setShowNeverRemind(showNeverRemind);
            return dialog;
        }

        /** The left button (cancel). */
        public Builder setCancelButton(int text, OnLCButtonClickListener listener) {
            return setLeftButton(text, listener);
        }

        /** The right button (confirm). */
        public Builder setConfirmButton(int text, OnLCButtonClickListener listener) {
            return setRightButton(text, listener);
        }

        public Builder setTitle(int title) {
            this.titleText = context.getResources().getString(title);
            return this;
        }

        public Builder setRightButton(int text, OnLCButtonClickListener listener) {
            this.rightText = context.getResources().getString(text);
            this.rightListener = listener;
            return this;
        }

    }
}
