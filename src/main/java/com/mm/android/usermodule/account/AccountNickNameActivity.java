/*
 * Lets the user edit their account nickname and returns the saved value to the caller. onCreate
 * reads the UniUserInfo passed under the "USER_INFO" extra, then sets up the title bar and an
 * input field that restricts which characters and how much text can be typed, pre-filled with the
 * current nickname. The save button in the title is enabled only while the field is non-empty.
 * Tapping it re-checks the text and sends it to the account provider; a successful reply sets
 * RESULT_OK with the new nickname under "USER_MODULE_NICK_NAME" and finishes.
 */
package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.errortip.ErrorMessageMapper;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.TextWatcherAdapter;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.handler.AccountCallback;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    private ClearEditText nickNameEdit;
    private String nickName;
    private CommonTitle titleBar;
    /**
     * Passed to ByteLengthInputFilter as the input cap, so changing it changes what the field
     * accepts, not what checkNickName tests.
     */
    private final int maxNickNameLength = 20;
    private UniUserInfo userInfo;

    /**
     * Requires the launching Intent to carry extras with a UniUserInfo under "USER_INFO", because
     * getExtras() is dereferenced without a check. The later setup reads userInfo, so this must
     * run first.
     */
    private void registerActionReceiver() {
        Intent intent = getIntent();
        userInfo = (UniUserInfo) intent.getExtras().getSerializable("USER_INFO");
    }

    private void unregisterActionReceiver() {
        initTitle();

        nickNameEdit = (ClearEditText) findViewById(R.id.acc_modify_nickname_confirm);
        nickNameEdit.setFilters(new InputFilter[]{new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new ByteLengthInputFilter(maxNickNameLength)});
        nickNameEdit.addTextChangedListener(nickNameWatcher);
        // A null nickname leaves the field empty, so the save button stays disabled until the user
        // types.
        String name = userInfo.getNickName() != null ? userInfo.getNickName().toString() : null;
        if (name != null) {
            nickNameEdit.setText(name);
            if(userInfo.getNickName()!=null){
                // Places the cursor after the pre-filled text so that typing appends to the
                // existing nickname.
                nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
            }
        }
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.title);
        titleBar.initView(R.drawable.user_module_title_back, R.drawable.user_module_common_title_save_selector, R.string.user_account_info_modify_nickname);
        titleBar.setOnTitleClickListener(this);
    }


    private TextWatcherAdapter nickNameWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, including the setText during setup, so the save button tracks
            // emptiness: clearing the field disables it and typing any character re-enables it.
            titleBar.setTitleEnabled(nickNameEdit.getText().toString().length() > 0, 2);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };


    /**
     * Stores the field text in nickName, which submitNickName later sends. The text passes only if
     * StringUtils4.filterAllowedChars returns it unchanged. If that helper strips even one
     * character, the strings differ, a failure toast is shown and nothing is submitted.
     */
    private boolean checkNickName() {
        boolean result;
        nickName = nickNameEdit.getText().toString();
        String tempString = StringUtils4.filterAllowedChars(nickName);

        if (nickName.equals(tempString)) {
            result = true;
        } else {
            result = false;
            showToastRes(R.string.user_account_info_update_failed);
        }
        return result;
    }

    private void submitNickName() {
        // The progress dialog stays up until the callback runs or onDestroy hides it.
        showProgressRes(R.layout.user_module_common_progressdialog_layout);
        ProviderLocator.getAccountProvider().modifyNickName(nickName, new AccountCallback() {
            @Override
            public void handleBusiness(Message msg) {
                // Once the activity is marked destroyed, the reply is dropped, so no toast or
                // setResult reaches a dead screen.
                if (isMarkedDestroyed()) {
                    return;
                }
                hideProgress2();
                // what == 1 is the only success case. Any other value is handled by casting
                // msg.obj to BusinessException, so the provider must put one there on failure.
                if (msg.what == 1) {
                    ProviderLocator.getStatisticsProvider().onEvent(AccountNickNameActivity.this, "I19_common_update_user_name", "I19_common_update_user_name");
                    showToastRes(R.string.user_account_info_update_success);
                    UniUserInfo userInfo = (UniUserInfo) msg.obj;
                    Intent intent = new Intent();
                    // Returns the nickname from the UniUserInfo in the reply, not the local field
                    // text.
                    intent.putExtra("USER_MODULE_NICK_NAME", userInfo.getNickName());
                    AccountNickNameActivity.this.setResult(Activity.RESULT_OK, intent);
                    closeActivity();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorMessage = ErrorMessageMapper.getErrorMessage(exception, AccountNickNameActivity.this);
                    showToast(errorMessage);
                }
            }
        });
    }

    private void closeActivity() {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_modify_nickname);
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Order matters: userInfo must be loaded before the next call pre-fills the field from it.
        registerActionReceiver();
        unregisterActionReceiver();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if a save request is still pending when the screen goes
        // away.
        hideProgress2();
        super.onDestroy();
    }

    @Override
    public void onCommonTitleClick(int titleId) {
        switch (titleId) {
            case CommonTitle.ID_RIGHT:
                // Only the right title button saves, and only after checkNickName passes.
                if (checkNickName()) {
                    submitNickName();
                }
                break;
            case CommonTitle.ID_LEFT:
                closeActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here and finishes without setting a result, the same as the left title
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
