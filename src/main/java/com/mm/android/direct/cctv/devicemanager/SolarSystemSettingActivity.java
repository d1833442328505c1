/*
 * Lets the user rename one solar controller and save the new name. In initEvents the presenter
 * reads the launching intent and supplies the item whose name and id fill the screen. While the
 * user types, the save button is enabled only when the trimmed text differs from that name. Saving
 * validates the name and passes it to the presenter, whose answer arrives in onItemChanged. On
 * success the new name goes back to the caller as the result, and the screen closes.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.SolarItemContract;
import com.mm.android.direct.cctv.devicemanager.presenter.SolarSystemSettingPresenter;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * 太阳能系统--设置页面。本页只有修改名称后，点击保存按钮后才能生效。
 */
public class SolarSystemSettingActivity<T extends SolarItemContract.SolarItemPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, SolarItemContract.SolarItemView {
    private ImageView saveButton;
    private TextView titleCenterText;
    private ClearPasswordEditText nameEdit;
    private TextView idText;

    private void saveName() {
        hideKeyboard();
        // The wait dialog is shown only after validation passes, so a rejected name never leaves
        // it open.
        if (checkNameValid()) {
            showProgress(R.string.common_msg_wait, false);
            presenter.setName(nameEdit.getText().toString().trim());
        }
    }

    /**
     * Checks the trimmed text in this order: empty, then CommonUtils3.isValidName, then longer
     * than 63 characters. The first failure shows its toast, refocuses the field and returns
     * false. Example: a 64-character name that passes isValidName fails only the length check.
     */
    private boolean checkNameValid() {
        String newName = nameEdit.getText().toString().trim();
        if (newName.length() == 0) {
            showToastRes(R.string.dev_msg_name_null, 0);
            nameEdit.requestFocus();
        } else if (!CommonUtils3.isValidName(nameEdit.getText().toString().trim())) {
            showToastRes(R.string.common_name_invalid, 0);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 63) {
            showToastRes(R.string.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // The save button starts dimmed and disabled, and stays so until the text watcher sees a
        // change from the saved name.
        saveButton.setAlpha(0.33f);
        saveButton.setEnabled(false);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.common_setting);
    }

    private void initNameViews() {
        nameEdit = (ClearPasswordEditText) findViewById(R.id.solar_name_editview);
        idText = (TextView) findViewById(R.id.solar_setting_id_value);
        initNameEdit();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nowText = s.toString().trim();
                Log.i("info", "nowText="+nowText);
                // The comparison is on trimmed text, so adding only spaces around the current name
                // keeps the save button disabled.
                if(nowText.equals(presenter.getItem().getName())){
                    saveButton.setAlpha(0.33f);
                    saveButton.setEnabled(false);
                }else{
                    saveButton.setAlpha(1f);
                    saveButton.setEnabled(true);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

    }

    private void initNameEdit() {
        // This runs before initEvents fills in the text, so the cursor goes to 0 here. The focus
        // listener below repeats the step once a name is present.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeExListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
    }

    @Override
    public void onItemChanged(int result) {
        hideProgress();
        // Result 3149880 counts as saved: the trimmed text is returned as "new_solar_name" with
        // result code 211, and the screen closes. 3149881 shows a name-clash message and any other
        // code a save failure; in both cases the screen stays open.
        if(3149880 == result){
            String newName = nameEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", newName);
            setResult(211, intent);
            showMessageRes(R.string.emap_save_success);
            finish();
        } else if(3149881 == result){
            showMessageRes(R.string.Solar_name_already_exist);
        } else {
            showMessageRes(R.string.emap_save_failed);
        }
    }

    /*****************************************************************
     *   Override BasicMvpActivity
     */

    @Override
    protected void initViews() {
        this.setContentView(R.layout.solar_system_setting);
    }

    @Override
    protected void initListeners() {
        initTitleBar();
        initNameViews();
    }

    @Override
    protected void initData() {
        this.presenter = (T) new SolarSystemSettingPresenter(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(this.getIntent());
        nameEdit.setText(presenter.getItem().getName());
        idText.setText(presenter.getItem().getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                saveName();
                break;
            default:
                break;
        }
    }
}
