/*
 * Runs a dialog in which the user types the characters from a server-supplied image, then has the
 * account provider check them against the request token. After the view is created,
 * requestImageCode fetches a Base64-encoded picture and keeps its code info, whose codeId goes out
 * with the check. A failed check clears the input, drops the code info and fetches a new image,
 * while success dismisses. The dismissal hooks reset the input, pending status and token so a
 * reused instance starts empty.
 */
package com.mm.android.usermodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.session.ProviderLocator;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ViewUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.handler.AccountCallback;

@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {

    private ClearEditText inputView;

    private ImageView validImageView;

    private TextView cancelButton;

    private TextView errorTipView;

    private TextView confirmButton;

    private ProgressBar waitingProgressBar;

    private ProgressBar imageCodeProgressBar;

    private String requestToken;

    /**
     * Confirm is enabled only once the input holds at least this many characters.
     */
    private final int minCodeLength = 4;

    private TextView refreshImageView;

    /**
     * Set from the last successful image fetch and cleared after a failed check; while null,
     * verification sends an empty codeId.
     */
    private UniImageValidCodeInfo validCodeInfo;

    /**
     * Zero means nothing to restore: onActivityCreated only calls restoreInputState when it is
     * nonzero, and dismiss and onCancel set it back to zero.
     */
    private int pendingStatus = 0;

    /**
     * Ends the verifying state by hiding the spinner and re-enabling confirm; skipped while the
     * dialog is not visible.
     */
    private void restoreInputState(int errorStatus){
        if(!isVisible()){
            return;
        }
        waitingProgressBar.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
    }

    /**
     * Asks the account provider for a 150 by 50 code image; on what == 1 the reply object is the
     * code info, anything else shows the refresh text over an empty image.
     */
    private void requestImageCode(){
        showImageLoading();

        ProviderLocator.getAccountProvider().requestImageValidCode(150, 50, new AccountCallback() {
            @Override
            public void onResult(Message msg) {
                // Replies can arrive after the dialog has closed or detached, when the view fields
                // may be null, so they are dropped.
                if ((getActivity() == null) || (!isAdded()) || (!isVisible())) {
                    return;
                }
                imageCodeProgressBar.setVisibility(View.GONE);
                if (msg.what == 1) {
                    validCodeInfo = (UniImageValidCodeInfo) msg.obj;
                    // The image arrives as a Base64 string, decoded to raw bytes and then to a
                    // bitmap.
                    byte[] imageData = Base64Utils.decode(validCodeInfo.getImage());

                    Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    validImageView.setImageBitmap(imageBitmap);
                } else {
                    refreshImageView.setVisibility(View.VISIBLE);
                    validImageView.setImageBitmap(null);
                }
            }
        });

        // Runs as soon as the request is sent, not in the callback, so the image area is locked
        // for 3 seconds however long the reply takes.
        disableRefreshTemporarily();
    }

    public void clearInput(){
        if(inputView != null) inputView.setText("");
    }

    /**
     * Enters the verifying state: spinner on, confirm off, and any previous error tip hidden and
     * emptied.
     */
    public void showVerifying(){
        if(!isVisible()){
            return;
        }
        waitingProgressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        errorTipView.setText(null);
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public void showImageLoading(){
        if(!isVisible()){
            return;
        }
        imageCodeProgressBar.setVisibility(View.VISIBLE);
        refreshImageView.setVisibility(View.GONE);
    }

    /**
     * After the base dismissal the input and pending status are reset; with inputView null, later
     * clearInput and hideKeyboard calls do nothing until onCreateView assigns the views again.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        clearInput();
        pendingStatus = 0;
        waitingProgressBar = null;
        inputView = null;
    }

    /**
     * The tap target for a new image is the image view's parent, so disabling that parent blocks
     * further requestImageCode taps for 3000 ms.
     */
    public void disableRefreshTemporarily(){
        if(!isVisible()){
            return;
        }
        ((ViewGroup) validImageView.getParent()).setEnabled(false);
        ((ViewGroup) validImageView.getParent()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) validImageView.getParent()).setEnabled(true);
            }
        },3000);
    }

    public void hideKeyboard(){
        if(getActivity() != null && inputView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(pendingStatus != 0) restoreInputState(pendingStatus);
    }

    /**
     * A cancel, such as back or an outside touch, clears the typed code and pending status before
     * the base handling.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        clearInput();
        pendingStatus = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.user_module_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_module_dialog_image_valid_code, container, false);
        validImageView = (ImageView) rootView.findViewById(R.id.iv_valid_image);
        waitingProgressBar = (ProgressBar)rootView.findViewById(R.id.waiting_progressbar);
        imageCodeProgressBar = (ProgressBar) rootView.findViewById(R.id.image_code_progressbar);
        cancelButton = (TextView)rootView.findViewById(R.id.tv_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        errorTipView = (TextView) rootView.findViewById(R.id.tv_error_tip);
        inputView = (ClearEditText)rootView.findViewById(R.id.et_user_input);
        refreshImageView = (TextView) rootView.findViewById(R.id.tv_refresh_image);
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
        ViewUtils.setViewEnabled(false,confirmButton);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, three typed characters leave confirm disabled and a fourth enables
                // it; deleting back to three disables it again.
                boolean enable = s.length()>=minCodeLength;
                ViewUtils.setViewEnabled(enable,confirmButton);
            }
        });
        inputView.setCopyAble(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
                hideKeyboard();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as too fast are ignored; otherwise the verifying
                // state starts and the keyboard closes before the request.
                if(ClickUtils.isFastClick()) {
                    return;
                } else {
                    showVerifying();
                    hideKeyboard();
                }
                String codeId = validCodeInfo==null ?"":validCodeInfo.getCodeId();
                // The verification request goes out only when the input is non-empty.
                if(!TextUtils.isEmpty(inputView.getText())) {
                    String imageCode = inputView.getText().toString();
                    ProviderLocator.getAccountProvider().verifyImageValidCode(codeId,imageCode, requestToken, new AccountCallback() {
                        @Override
                        public void onResult(Message msg) {
                            if ((getActivity() == null) || (!isAdded()) || (!isVisible())) {
                                return;
                            }
                            // Success closes the dialog; failure ends the verifying state, empties
                            // the input, drops the old code info, shows the mapped error and
                            // fetches a fresh image, so the next attempt carries a new codeId.
                            if (msg.what == 1) {
                                dismiss();
                            } else {
                                restoreInputState(R.string.mobile_common_media_play_common_image_valid_error);
                                if(inputView != null) inputView.setText("");
                                validCodeInfo = null;
                                showToast(ErrorMessageMapper.getErrorMessage((BusinessException) msg.obj, getActivity()));
                                requestImageCode();
                            }
                        }
                    });
                }
            }
        });
        ((ViewGroup) validImageView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestImageCode();
            }
        });
        return rootView;
    }

    /**
     * Each close hides and empties the error tip, closes the keyboard and blanks the token, so a
     * reused instance needs setRequestToken before its next show, as the launcher does.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        hideKeyboard();
        //每次关闭dialog都要必须清空
        requestToken = "";

        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isVisible() is still false here, and showImageLoading, disableRefreshTemporarily and the
        // reply handler all return early while it is, so the first fetch is posted 200 ms later.
        validImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestImageCode();
            }
        },200);
    }
}
