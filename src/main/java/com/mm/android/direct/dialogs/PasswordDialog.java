/*
 * Shows a dialog for entering a new password and, optionally, typing it again to confirm. Each
 * field has an eye icon that switches between masked and plain text. OK passes both trimmed
 * strings to the PasswordListener and leaves the dialog open, so the caller decides whether to
 * close it. Cancel notifies the listener and dismisses. dismiss() clears both fields and masks
 * them again, so every later show starts empty and hidden.
 */
package com.mm.android.direct.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;

public class PasswordDialog extends Dialog {
    private TextView titleText;
    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added. ColorDrawable(0) makes the window background fully
     * transparent, so only the layout's own background is drawn. initViews must come after
     * setContentView, since it looks up views in that layout.
     */
    public PasswordDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.password_dialog_layout);
        initViews();
    }
    private LinearLayout confirmLayout;
    private EditText newPasswordEdit, confirmPasswordEdit;
    private ImageView newPasswordEye, confirmPasswordEye;
    private TextView okButton, cancelButton;
    private void initViews() {
        titleText = (TextView)findViewById(R.id.title);
        confirmLayout = (LinearLayout)findViewById(R.id.confirmPwdLayout);
        newPasswordEdit = (EditText)findViewById(R.id.password_new_text);
        confirmPasswordEdit = (EditText)findViewById(R.id.password_confirm_text);
        newPasswordEye = (ImageView)findViewById(R.id.newPasswordEye);
        confirmPasswordEye = (ImageView)findViewById(R.id.confirmPasswordEye);
        okButton = (TextView)findViewById(R.id.okBtn);
        cancelButton = (TextView)findViewById(R.id.cancelBtn);
        newPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caret position is saved first because swapping the transformation method can
                // move the cursor. It is restored afterwards, so the cursor stays where the user
                // left it.
                int position = newPasswordEdit.getSelectionStart();

                // The eye's selected state records whether the field currently shows plain text.
                // Selected means shown, so a click on a selected eye masks the field again.
                if(newPasswordEye.isSelected()){
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEye.setSelected(false);
                }else{
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordEye.setSelected(true);
                }
                Selection.setSelection(newPasswordEdit.getText(), position);
            }
        });
        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = confirmPasswordEdit.getSelectionStart();

                if(confirmPasswordEye.isSelected()){
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(false);
                }else{
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEye.setSelected(true);
                }
                Selection.setSelection(confirmPasswordEdit.getText(), position);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK does nothing. The text is trimmed, so empty or
                // whitespace-only fields arrive as "". The dialog is not dismissed here, which
                // leaves the caller free to compare the two strings and keep the dialog open on a
                // mismatch.
                if(listener!=null){
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                    listener.onConfirm(newPassword, confirmPassword);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCancel();
                }
                // Cancel always dismisses, whether or not a listener is set.
                PasswordDialog.this.dismiss();
            }
        });
    }
    /**
     * Takes a string resource id rather than a String; the null check only skips the call if the
     * title view was not found.
     */
    public void setTitleText(int stringResId) {
        if(titleText !=null){
            titleText.setText(stringResId);
        }
    }
    /**
     * 事件监听器
     */
    private PasswordListener listener;
    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    /**
     * 是否显示再次输入密码的布局
     * @param visible
     */
    public void setConfirmLayoutVisible(boolean visible){
        // GONE removes the confirm row from the layout entirely, so the dialog shrinks for
        // single-password use. Its field still exists and is still read on OK.
        if(visible){
            confirmLayout.setVisibility(View.VISIBLE);
        } else {
            confirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 回调接口
     */
    public interface PasswordListener {
        /**
         * 确定
         * @param newPassword 新密码
         * @param confirmPassword 再次输入密码
         */
        public void onConfirm(String newPassword, String confirmPassword);

        /**
         * 取消
         */
        public void onCancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both fields are reset on every dismiss, whether from cancel or from the caller. Any eye
        // left in the "shown" state goes back to masked, so the password never reappears in plain
        // text on the next show.
        newPasswordEdit.setText("");
        confirmPasswordEdit.setText("");
        if(newPasswordEye.isSelected()){
            newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPasswordEye.setSelected(false);
        }
        if(confirmPasswordEye.isSelected()){
            confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordEye.setSelected(false);
        }
    }

}
