/*
 * Collects an account text of up to 64 characters, shown unmasked, and asks a
 * ShareAccountPresenterImpl to share the device with that account. The title-bar right text acts
 * as the submit control and is enabled only while the trimmed input is non-empty. The presenter's
 * onShareFinished callback closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareAccountContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareAccountPresenterImpl;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;

public class DeviceAddShareActivity<T extends ShareAccountContract.ShareAccountContractPresenter> extends BaseMvpActivity<T> implements TextWatcher, View.OnClickListener, ShareAccountContract.ShareAccountContractView {
    private TextView rightText;
    private PasswordEditTextEasy4Ip passwordEditText;

    @Override
    public void afterTextChanged(Editable s) {
        // Input is trimmed first, so a value of only spaces such as "   " counts as empty and
        // keeps submit disabled at 0.5 alpha.
        boolean flag = passwordEditText.getText().toString().trim().length() == 0 ? true : false;
        if (!flag) {
            rightText.setEnabled(true);
            rightText.setAlpha(1f);
        } else {
            rightText.setEnabled(false);
            rightText.setAlpha(0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_add_share);
    }

    @Override
    protected void initListeners() {
        ImageView title_left_image=findViewById(R.id.title_left_image);
        title_left_image.setOnClickListener(this);
        rightText = findViewById(R.id.title_right_text);
        rightText.setOnClickListener(this);
        // The control starts disabled because the field starts empty, and afterTextChanged updates
        // it on each edit.
        rightText.setEnabled(false);
        rightText.setAlpha(0.5f);
        passwordEditText = findViewById(R.id.device_function_add_share_edittext);
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        passwordEditText.setHint(getResources().getString(R.string.device_function_add_share_hint));
        passwordEditText.addTextChangedListener(this);
        // The password widget is reused here with password mode turned off, so the typed text
        // stays visible.
        passwordEditText.setIsPassWordMode(false);
    }

    @Override
    protected void initData() {
        presenter = (T) new ShareAccountPresenterImpl(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The trimmed text is sent, so leading and trailing spaces never reach the presenter.
            // This activity is passed along as the view.
            presenter.shareToAccount(passwordEditText.getText().toString().trim(), this);
        }
    }

    @Override
    public void onShareFinished() {
        finish();
    }
}
