/*
 * Shows a no-title, non-cancelable dialog with a message, a text field and a check box, where the
 * check box decides whether confirm can fire. The constructor sets up the window and layout, then
 * calls initViews to bind the views and wire their listeners. Callers attach callbacks through the
 * three setters. Whether confirm is ready is stored in the confirm button's alpha: toggling the
 * check moves it between 0.3 and 1.0, and onClick confirms only at 1.0. Separately, typing in the
 * text field enables or disables the button.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Acts as the click listener for both the cancel and confirm buttons and routes each click by view
 * id.
 */
public class ChooseAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so the text watcher can look up colour resources.
     */
    private Context context;

    private View normalModeView;
    private View editModeView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;
    private View divider;
    private TextView editTips;

    private LinearLayout checkLayout;
    private ImageView checkBox;
    private TextView checkText;
    private TextView checkMessage;
    /**
     * Read only by initViews, to choose the check box's initial look and the confirm alpha.
     */
    private boolean checked;

    private EditText editText;
    private OnButtonClickListener cancelListener;
    private OnButtonClickListener confirmListener;
    private OnCheckChangedListener checkListener;

    public static class Builder {
        private Context context;
        private boolean cancelable = false;
        private boolean cancelOnTouchOutside = false;
        private boolean editMode = false;;

        public Builder(Context context) {
            this.context = context;
        }

    }

    public ChooseAlertDialog(@NonNull Context context) {
        super(context);
        this.context = context;

        // Android requires requestWindowFeature to run before setContentView, so this order must
        // stay. ColorDrawable(0) is fully transparent, so only the layout's own background is
        // drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.choose_alertdialog_layout);
        //不希望点击dialog之外的地方让其消息
        setCanceledOnTouchOutside(false);
        // Also stops the back key from closing the dialog, so cancel and confirm are the ways out.
        setCancelable(false);

        initViews();
    }

    private void initViews() {
        normalModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        editModeView = findViewById(R.id.common_alertdialog_edit_mode);
        messageView = (TextView) findViewById(R.id.common_alertdialog_msg);
        cancelButton = (TextView) findViewById(R.id.common_alertdialog_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.common_alertdialog_confirm);
        // An alpha of 0.3 marks confirm as not ready; onClick ignores confirm taps until the check
        // box raises it to 1.0.
        confirmButton.setAlpha(0.3f);
        confirmButton.setOnClickListener(this);
        divider = findViewById(R.id.common_alertdialog_line);

        editTips = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        editText = (EditText) findViewById(R.id.common_alertdialog_editext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing "a" enables the button and deleting back to "" disables it again. A
                // disabled view delivers no clicks, so onClick never sees confirm while the field
                // is empty.
                if (!"".equals(editable.toString())) {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                    confirmButton.setEnabled(false);
                }
            }
        });

        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkBox = (ImageView) findViewById(R.id.check);
        checkText = (TextView) findViewById(R.id.check_text);
        checkMessage = (TextView) findViewById(R.id.check_alertdialog_msg);
        // Sets the check box's selected state and icon to match checked, so later taps start from
        // the right state.
        if (checked) {
            confirmButton.setAlpha(1.0f);
            checkBox.setSelected(true);
            checkBox.setImageResource(R.drawable.me_softkey_choice_h);

        } else {
            confirmButton.setAlpha(0.3f);
            checkBox.setSelected(false);
            checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
        }
        // Reads the old selection, applies the visuals for the opposite state, then flips it. The
        // listener therefore gets the new state: an unselected box becomes selected, alpha becomes
        // 1.0 and the listener receives true.
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isSelected()) {
                    confirmButton.setAlpha(0.3f);
                    checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    confirmButton.setAlpha(1.0f);
                    checkBox.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if (checkListener != null) {
                    checkListener.onCheckedChanged(ChooseAlertDialog.this, checkBox.isSelected());
                }
            }
        });

        // Repeats the checkText handler so that tapping either the label or the box toggles the
        // check; a change to one must be made in both.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isSelected()) {
                    confirmButton.setAlpha(0.3f);
                    checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
                } else {
                    confirmButton.setAlpha(1.0f);
                    checkBox.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkBox.setSelected(!checkBox.isSelected());
                if (checkListener != null) {
                    checkListener.onCheckedChanged(ChooseAlertDialog.this, checkBox.isSelected());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before notifying, so the callback runs on a dialog that is already dismissed.
        // It passes type 0.
        if (id == R.id.common_alertdialog_cancel) {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onClick(this, 0);
            }
        }
        if (id == R.id.common_alertdialog_confirm) {
            // The exact float comparison holds because this class only ever assigns the literals
            // 0.3f and 1.0f.
            if (confirmButton.getAlpha() == 1.0f) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(this, 1);
                }
            }
        }
    }

    public void setCancelListener(OnButtonClickListener listener) {
        cancelListener = listener;
    }

    public void setConfirmListener(OnButtonClickListener listener) {
        confirmListener = listener;
    }

    public void setCheckListener(OnCheckChangedListener listener) {
        checkListener = listener;
    }

    /**
     * type is 0 for cancel and 1 for confirm, as passed by onClick.
     */
    public interface OnButtonClickListener {
        void onClick(ChooseAlertDialog dialog, int type);
    }

    /**
     * isChecked is the state after the toggle has been applied.
     */
    public interface OnCheckChangedListener {
        void onCheckedChanged(ChooseAlertDialog dialog, boolean isChecked);
    }

}
