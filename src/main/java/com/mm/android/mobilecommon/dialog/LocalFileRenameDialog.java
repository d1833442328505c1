/*
 * A rename dialog fragment with one text field, prefilled from the DEFAULT_NAME argument. Each
 * change passes through StringUtils4.filterAllowedChars and StringUtils2.limitInputLength with a
 * 20-character cap, and the watcher is detached during that step. The title, message and button
 * labels come from optional arguments read in onViewCreated. Confirm sends the entered name to the
 * Handler supplied through setHandler.
 */
package com.mm.android.mobilecommon.dialog;


import com.mm.android.mobilecommon.R;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.StringUtils2;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearEditText;

public class LocalFileRenameDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView messageView;
    private ClearEditText inputEdit;
    private TextView cancelButton;
    private TextView confirmButton;
    private Handler handler;
    /**
     * The cap handed to limitInputLength on every change.
     */
    private int maxLength = 20;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateInputCount(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The watcher is removed before this step and re-added after it, so any change
     * limitInputLength makes to inputEdit is not fed back into this method. The cursor passed is
     * the length of the unfiltered text, not of the filtered string.
     */
    private void updateInputCount(CharSequence charSequence) {
        inputEdit.removeTextChangedListener(textWatcher);
        String editable = charSequence.toString();
        editable = StringUtils4.filterAllowedChars(editable);
        int cursor = charSequence.length();
        StringUtils2.limitInputLength(cursor, editable, inputEdit, maxLength);
        inputEdit.addTextChangedListener(textWatcher);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme must be set here, before onCreateDialog builds the dialog, to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back press cannot cancel, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_rename_dialog, container, false);
        titleView = view.findViewById(R.id.title);
        messageView = view.findViewById(R.id.title1);
        messageView.setVisibility(View.GONE);
        inputEdit = view.findViewById(R.id.et_user_input);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        inputEdit.setEms(10);
        inputEdit.setHint("");
        inputEdit.setVisibility(View.VISIBLE);

        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelButton = view.findViewById(R.id.tv_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a handler set, whitespace-only input shows a toast and keeps the dialog
                // open; otherwise the untrimmed text goes to the handler as message code 2. With
                // no handler set, confirm just dismisses without checking the text.
                if (handler != null && inputEdit != null) {
                    if (inputEdit.getText().toString().trim().isEmpty()) {
                        showToastRes(R.string.mobile_common_file_rename_invalid_null);
                        return;
                    }
                    handler.obtainMessage(2, inputEdit.getText().toString()).sendToTarget();
                }
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The default name is set before the watcher is attached, so it is not filtered or cut to
        // maxLength, and the cursor is moved to its end.
        inputEdit.setText(getArguments().getString("DEFAULT_NAME"));
        inputEdit.setSelection(inputEdit.getText().length());
        inputEdit.addTextChangedListener(textWatcher);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);//设置点击窗口外部，窗口是否消失

        // With no arguments, the title and buttons keep their layout defaults.
        if (getArguments() == null) {
            return;
        }

        // TITLE may be a string resource id or a literal string. Any other type leaves the layout
        // text, and a missing key hides the title.
        if (getArguments().containsKey("TITLE")) {
            Object value = getArguments().get("TITLE");
            if (value instanceof Integer) {
                titleView.setText((int) value);
            } else if (value instanceof String) {
                titleView.setText((String) value);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (getArguments().containsKey("MESSAGE")) {
            Object value = getArguments().get("MESSAGE");
            if (value instanceof Integer) {
                messageView.setText((int) value);
            } else if (value instanceof String) {
                messageView.setText((String) value);
            }
        }

        // Button labels are read as resource ids, and a missing key hides that button.
        if (getArguments().containsKey("BOTTOM_TV_LEFT")) {
            cancelButton.setText(getArguments().getInt("BOTTOM_TV_LEFT"));
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        if (getArguments().containsKey("BOTTOM_TV_RIGHT")) {
            confirmButton.setText(getArguments().getInt("BOTTOM_TV_RIGHT"));
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }
}
