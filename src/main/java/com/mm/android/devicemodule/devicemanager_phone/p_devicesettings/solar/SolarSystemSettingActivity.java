/*
 * Lets the user rename one solar device: the presenter is given the launching intent, and the
 * screen shows the item's name in an editable field and its id as text. The save button stays
 * dimmed and disabled while the trimmed input equals the stored name. Save runs a local check
 * before passing the trimmed name to the presenter. The presenter answers through showPosition,
 * which hides the progress and, on success, returns the new name to the caller and closes.
 * initEvents needs the presenter from initData and the views from initListeners, so both must have
 * run first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemDetailContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SolarSystemSettingActivity<T extends SolarSystemDetailContract.Presenter>
        extends BaseMvpActivity<T> implements View.OnClickListener,
        SolarSystemDetailContract.View {

    private TextView titleText;

    private ClearPasswordEditText nameEdit;
    private TextView idText;


    /**
     * Dimmed to one third opacity and disabled whenever there is nothing new to save;
     * onTextChanged switches it back and forth.
     */
    private ImageView saveButton;

    /**
     * Both title images send clicks to onClick, which tells them apart by view id; save starts
     * disabled because the field has not been edited yet.
     */
    private void initTitleBar() {
        ImageView view = (ImageView) findViewById(R.id.title_left_image);
        view.setBackgroundResource(R.drawable.title_btn_back);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        saveButton.setAlpha(.33f);
        saveButton.setEnabled(false);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.common_setting);
    }

    private void initSettingViews() {
        nameEdit = (ClearPasswordEditText) findViewById(R.id.solar_name_editview);
        idText = (TextView) findViewById(R.id.solar_setting_id_value);

        initNameEdit();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Trimming means added leading or trailing spaces do not count as a change: with a
                // stored name of "Roof", typing "Roof " keeps save disabled. This also fires when
                // initEvents fills the field, and since that text equals the stored name the
                // button stays off; getItem must already return an item by then.
                String nowText = s.toString().trim();
                Log.i("info", "nowText=" + nowText);
                if (nowText.equals(presenter.getItem().getName())) {
                    saveButton.setAlpha(.33f);
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setAlpha(1f);
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initNameEdit() {
        // Puts the caret after the trimmed length, so with trailing spaces it stops before them;
        // the focus listener repeats this each time the field gains focus.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
    }

    private void save() {
        hideKeyboard();
        // Progress is shown only after validation passes, and stays up until the presenter calls
        // showPosition.
        if (isNameValid()) {
            showProgress(R.string.common_msg_wait, false);
            presenter.setName(nameEdit.getText().toString().trim());
        }
    }

    /**
     * Rules are checked in order and only the first failure is reported, each with its own toast
     * and a refocus of the field: empty, then special symbols, then more than 63 characters; a
     * 64-character name of plain letters fails only the last rule.
     */
    private boolean isNameValid() {
        boolean isValid = false;
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastRes(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (!StringUtils.hasNoSpecialSymbols(nameEdit.getText().toString()
                .trim())) {
            showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else if (nameEdit.getText().toString().trim().length() > 63) {
            showToastRes(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void showPosition( int errorCode) {
        hideProgress();
        // 3149880: saved, 3149881: name already in use
        if (3149880 == errorCode) {
            // On success the trimmed text is read again from the field and returned under
            // "new_solar_name" with result code 211 before the screen closes; the other branches
            // keep the screen open so the user can edit and retry.
            String solarNameStr = nameEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", solarNameStr);
            setResult(211, intent);
            showMessageRes(R.string.emap_save_success); //save success
            finish();
        } else if (3149881 == errorCode) {
            showMessageRes(R.string.Solar_name_already_exist); //save failed
        } else {
            showMessageRes(R.string.emap_save_failed);//save failed
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_solar_system_setting);
    }

    @Override
    protected void initListeners() {
        initTitleBar();
        initSettingViews();
    }

    @Override
    protected void initData() {
        // Unchecked cast: whatever T is declared as, the object built here is a
        // SolarSystemSettingPresenter.
        presenter = (T) new SolarSystemSettingPresenter(this);
    }

    @Override
    protected void initEvents() {
        // The intent is handed to the presenter before getItem is read for the name and id below.
        presenter.handleIntent(getIntent());
        nameEdit.setText(presenter.getItem().getName());
        idText.setText(presenter.getItem().getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            save();
        }
    }
}
