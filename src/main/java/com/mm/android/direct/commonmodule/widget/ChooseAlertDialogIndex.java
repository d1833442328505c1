/*
 * Shows a modal dialog from its own layout, with a message, optional cancel and confirm buttons,
 * an edit area and a check row, set up by its Builder through the same order of setter calls as
 * ChooseAlertDialog. Here the check row never changes confirm's alpha, and no code in this class
 * lowers it. Confirm therefore dismisses on a tap unless the edit watcher has disabled it or the
 * layout sets a different alpha. Callers read the tick through isChecked(), which follows user
 * taps. Cancel reports 0 and confirm reports 1, both after dismissing.
 */
package com.mm.android.direct.commonmodule.widget;

import android.app.Dialog;
import android.content.Context;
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

import com.mm.android.direct.EasyViewerLitephone.R;

/**
 * Acts as the click listener for both buttons; onClick separates them by view id.
 */
public class ChooseAlertDialogIndex extends Dialog implements View.OnClickListener {

    private View normalModeView;
    private View editModeView;
    private TextView messageView; //提示文字
    private TextView cancelButton;
    private TextView confirmButton; //确定按钮
    private View dividerLine; //分割线
    private TextView editTipsView; //编辑提示文字
    private EditText editText; //编辑试图
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener confirmListener;
    private OnCheckChangeListener checkListener; //选择监听
    /**
     * setMessage reads this to choose its target, so build() sets it first.
     */
    private boolean editMode; //是否是编辑模式,如果是编辑模式,则显示编辑试图
    private LinearLayout checkLayout; //选择查看框
    private ImageView checkImage;
    private TextView checkText;
    private TextView checkMessageView;
    private Context context;
    private boolean checkLayoutVisible; //文本框是否可视
    /**
     * Only setChecked writes this field; taps change checkImage's selected state instead, and that
     * is what isChecked() reads.
     */
    private boolean checked; //选择框是否选中

    public ChooseAlertDialogIndex(@NonNull Context context) {
        super(context);
        this.context = context;
        // The feature request has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.choose_alertdialog_index_layout);
        setCanceledOnTouchOutside(false);
        // Cancelling is off by default; build() applies the Builder's flags afterwards.
        setCancelable(false);
        // Runs after setContentView because it looks up views in that layout.
        initViews();
    }

    private void initViews(){
        normalModeView = findViewById(R.id.common_alertdialog_noraml_mode);
        editModeView = findViewById(R.id.common_alertdialog_edit_mode);

        messageView = (TextView) findViewById(R.id.common_alertdialog_msg);
        cancelButton = (TextView) findViewById(R.id.common_alertdialog_cancel);
        cancelButton.setOnClickListener(this);

        // No starting alpha is set here, so confirm keeps the view's own alpha and the check row
        // does not gate it.
        confirmButton = (TextView) findViewById(R.id.common_alertdialog_confirm);
        confirmButton.setOnClickListener(this);
        dividerLine = findViewById(R.id.common_alertdialog_line);

        editTipsView = (TextView) findViewById(R.id.common_alertdialog_editext_tips);
        editText =  (EditText) findViewById(R.id.common_alertdialog_editext);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text enables confirm and uses the main color, while empty text
                // disables it; a disabled view gets no onClick.
                if (!"".equals(editable.toString())){
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
                    confirmButton.setEnabled(true);
                }else {
                    confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                    confirmButton.setEnabled(false);
                }
            }
        });

        checkLayout = (LinearLayout) findViewById(R.id.check_layout);
        checkImage = (ImageView) findViewById(R.id.check);
        checkText = (TextView) findViewById(R.id.check_text);
        checkMessageView = (TextView) findViewById(R.id.check_alertdialog_msg);

        // This runs from the constructor, so the image starts from the field's default value, not
        // from the one build() passes later.
        setChecked(checked);
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is swapped before selected is inverted, so the listener receives the
                // new state. Example: from unselected, the ticked image shows and the listener
                // gets true.
                if (checkImage.isSelected()){
                    checkImage.setImageResource(R.drawable.me_softkey_choice_n1);
                }else {
                    checkImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkImage.setSelected(!checkImage.isSelected());
                if (checkListener != null){
                    checkListener.onCheckChanged(ChooseAlertDialogIndex.this,checkImage.isSelected());
                }
            }
        });
        // Same toggle as the label's listener; the two handlers have to stay identical.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkImage.isSelected()){
                    checkImage.setImageResource(R.drawable.me_softkey_choice_n1);
                }else {
                    checkImage.setImageResource(R.drawable.me_softkey_choice_h);
                }
                checkImage.setSelected(!checkImage.isSelected());
                if (checkListener != null){
                    checkListener.onCheckChanged(ChooseAlertDialogIndex.this,checkImage.isSelected());
                }
            }
        });
    }

    /**
     * 设置提示文字
     * @param message   提示文字
     */
    private void setMessage(CharSequence message){
        // Edit mode sends the text to the edit tips view, and normal mode sends it to the message
        // view.
        if (editMode){
            editTipsView.setText(message);
        }else {
            messageView.setText(message);
        }
    }

    /**
     * 设置checkbox旁边文字内容
     * @param message   文字内容
     */
    private void setCheckMessage(String message){
        checkMessageView.setText(message);
    }

    /**
     * 设置是否显示勾选框
     * @param message  勾选框文字提示
     * @param listener
     */
    private void setCheckOption(String message, OnCheckChangeListener listener){
        // Shows the row whatever the text is; build() calls setCheckLayoutVisible afterwards, and
        // that call decides the final visibility.
        checkLayout.setVisibility(View.VISIBLE);
        checkText.setText(message);
        this.checkListener = listener;
    }

    /**
     * 左边按钮内容,点击事件
     * @param message   左边按钮内容
     * @param listener  点击事件
     */
    private void setCancelOption(String message,OnDialogClickListener listener){
        // The listener is kept even when hidden. A null or empty label hides the button and the
        // shared divider.
        cancelListener = listener;
        if (TextUtils.isEmpty(message)){
            cancelButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else {
            cancelButton.setText(message);
        }
    }

    /**
     * 确认按钮,点击事件
     * @param message   确认按钮内容
     * @param listener  点击事件
     */
    private void setConfirmOption(String message,OnDialogClickListener listener){
        // Same rule as the cancel option, so a missing confirm label also hides the divider.
        confirmListener = listener;
        if (TextUtils.isEmpty(message)){
            confirmButton.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else {
            confirmButton.setText(message);
        }
    }

    /**
     * 设置是否是编辑模式
     * true 编辑模式,false 普通模式
     * @param editMode
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode){
            normalModeView.setVisibility(View.GONE);
            editModeView.setVisibility(View.VISIBLE);
            // Confirm starts dimmed in edit mode until the text watcher sees input.
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
        }else {
            normalModeView.setVisibility(View.VISIBLE);
            editModeView.setVisibility(View.GONE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
        }

    }

    /**
     * 设置文本框是否可视
     * @param checkLayoutVisible
     */
    private void setCheckLayoutVisible(boolean checkLayoutVisible){
        this.checkLayoutVisible = checkLayoutVisible;
        // Showing the check row hides both the normal and the edit container and resets confirm to
        // the main color.
        if (checkLayoutVisible){
            normalModeView.setVisibility(View.GONE);
            editModeView.setVisibility(View.GONE);
            confirmButton.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
            checkLayout.setVisibility(View.VISIBLE);
        }else {
            // Confirm's alpha stays as it is, since this class never uses alpha for the check row.
            checkLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置checkbox是否选中
     * @param checked true 为选中   false为没有选中
     */
    public void setChecked(boolean checked) {
        // This stores the value and redraws the image.
        this.checked = checked;
        // Changes the image only; confirm is not affected.
        checkImage.setSelected(checked);
        checkImage.setImageResource(checked ? R.drawable.me_softkey_choice_h : R.drawable.me_softkey_choice_n1);
    }

    /**
     * Reports what is on screen, including taps made after build(), unlike the checked field,
     * which holds only the last setChecked value.
     */
    public boolean isChecked(){
        return checkImage.isSelected();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_alertdialog_cancel){
            // Dismisses before notifying; which is 0 for cancel.
            dismiss();
            if (cancelListener != null)
            cancelListener.onClick(this,0);
        }

        if (id == R.id.common_alertdialog_confirm ){
            // Exact test against 1; in this class only an alpha from the layout could block it.
            // which is 1 for confirm.
            if (view.getAlpha() == 1) {
                dismiss();
                if (confirmListener != null)
                    confirmListener.onClick(this, 1);
            }
        }
    }

    /**
     * which is 0 from cancel and 1 from confirm.
     */
    public interface OnDialogClickListener{
        void onClick(ChooseAlertDialogIndex dialog, int which);
    }
    public interface OnCheckChangeListener{
        void onCheckChanged(ChooseAlertDialogIndex dialog,boolean checked);
    }

    /**
     * Stores settings without touching views; build() or create() applies them to a new dialog.
     */
    public static class Builder{

        /**
         * 提示文字
         */
        private CharSequence message;

        /**
         * 确认按钮
         */
        private String confirmText;
        private OnDialogClickListener confirmListener;

        /**
         * 取消按钮
         */
        private String cancelText;
        private OnDialogClickListener cancelListener;

        /**
         * 选择框
         */
        private String checkText;
        private OnCheckChangeListener checkListener;
        private Context context;

        /**
         * 是否是编辑模式  true 为编辑模式   false为普通模式,默认为false
         */
        private boolean editMode = false;

        /**
         * 选择框是否选中
         */
        private boolean checked;

        /**
         * 提示文字
         */
        private String checkMessage;

        /**
         * 文字提示框是否可视
         */
        private boolean checkLayoutVisible;

        /**
         * 是否可以点击返回键  实例化相应对象之前需要先设置实例化的相应对象为true,否则返回键失效
         */
        private boolean cancelable = false;

        /**
         * 是否可以点击屏幕外部  默认为false;
         */
        private boolean canceledOnTouchOutside = false;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * 设置提示文字
         * @param message
         */
        public Builder setMessage(CharSequence message){
            // Stored as given; build() skips it when null or empty, which leaves the layout's own
            // text.
            this.message = message;
            return this;
        }

        /**
         * 设置选择框前提示内容
         * @param messageId
         */
        public Builder setCheckMessage(@StringRes int messageId){
            // Resolved at once, so an unknown id throws here rather than in build().
            checkMessage = context.getResources().getString(messageId);
            return this;
        }

        /**
         * 设置选择框的可视性
         * @param checkLayoutVisible
         */
        public Builder setCheckLayoutVisible(boolean checkLayoutVisible){
            this.checkLayoutVisible = checkLayoutVisible;
            return this;
        }

        /**
         * 选择框提示内容
         * @param resId   整型值对应的id
         * @param checkListener 监听器
         */
        public Builder setCheckOption(@StringRes int resId, OnCheckChangeListener checkListener){
            checkText = context.getResources().getString(resId);
            this.checkListener = checkListener;
            return this;
        }

        /**
         * 设置左边按钮内容以及事件
         * @param messageId
         * @param listener
         */
        public Builder setCancelOption(int messageId,OnDialogClickListener listener){
            cancelText = context.getResources().getString(messageId);
            cancelListener = listener;
            return this;
        }

        /**
         * 设置右边按钮内容以及事件
         * @param messageId
         * @param listener
         */
        public Builder setConfirmOption(int messageId,OnDialogClickListener listener){
            confirmText = context.getResources().getString(messageId);
            confirmListener = listener;
            return this;
        }

        /**
         * 设置是否可以点击返回键  实例化相应对象之前需要先设置实例化的相应对象为true,否则返回键失效
         * @param cancelable
         * @return
         */
        public Builder setCancelable3(boolean cancelable){
            // Applied in build() over the constructor's setCancelable(false); it controls the back
            // key.
            this.cancelable = cancelable;
            return this;
        }

        public ChooseAlertDialogIndex build(){
            ChooseAlertDialogIndex dialog = new ChooseAlertDialogIndex(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Must come before setMessage, which reads editMode.
            dialog.setEditMode(editMode);
            if (!TextUtils.isEmpty(message))
            dialog.setMessage(message);
            dialog.setCancelOption(cancelText,cancelListener);
            dialog.setConfirmOption(confirmText,confirmListener);
            dialog.setCheckOption(checkText,checkListener);
            // Follows setCheckOption, which always shows the row, so this call decides the final
            // visibility.
            dialog.setCheckLayoutVisible(checkLayoutVisible);
            dialog.setCheckMessage(checkMessage);
            // Runs last and sets only the image, starting state and field.
            dialog.setChecked(checked);
            return dialog;
        }

        public ChooseAlertDialogIndex create(){
            // Builds the dialog, shows it and returns it.
            ChooseAlertDialogIndex dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
