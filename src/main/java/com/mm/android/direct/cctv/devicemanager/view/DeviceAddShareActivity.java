/*
 * Takes a line of text for sharing a device and sends it to the presenter's login. The activity is
 * its own TextWatcher: afterTextChanged enables the title's right text only while the trimmed
 * input is non-empty. Tapping it passes the trimmed text to login, and the presenter's
 * onLoginSuccess callback closes the screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceLoginContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceSharePresenter;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * An activity for device adding share
 * 
 * @param <T> an login-presenter
 */
public class DeviceAddShareActivity<T extends DeviceLoginContract.DeviceLoginPresenter> extends BaseMvpActivity<T> implements TextWatcher, View.OnClickListener,
        DeviceLoginContract.DeviceLoginView {
    /**
     * Serves as the submit control. It starts disabled and half transparent until some text is
     * entered.
     */
    private TextView shareButton;
    private PasswordEditTextEasy4Ip shareEdit;

    @Override
    public void onLoginSuccess() {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because the text is trimmed, input of only spaces such as "   " keeps the submit control
        // disabled.
        if (shareEdit.getText().toString().trim().length() == 0) {
            shareButton.setEnabled(false);
            shareButton.setAlpha(0.5f);
        } else {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1.0f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_add_share);
    }

    @Override
    protected void initView() {
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setOnClickListener(this);
        shareButton = (TextView) findViewById(R.id.title_right_text);
        shareButton.setOnClickListener(this);
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.5f);
        shareEdit = (PasswordEditTextEasy4Ip) findViewById(R.id.device_function_add_share_edittext);
        // Input is capped at 64 characters.
        shareEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
        shareEdit.setHint(getResources().getString(R.string.device_function_add_share_hint));
        shareEdit.addTextChangedListener(this);
        // Password mode is turned off on the field, which still uses the password widget.
        shareEdit.setIsPassWordMode(false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceSharePresenter(this);
    }

    @Override
    protected void initData() {
        ((DeviceLoginContract.DeviceLoginPresenter) mPresenter).handleIntent(getIntent());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.title_left_image:
            finish();
            break;
        case R.id.title_right_text:
            ((DeviceLoginContract.DeviceLoginPresenter) mPresenter).login(shareEdit.getText().toString().trim(), DeviceAddShareActivity.this);
            break;
        default:
            break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
