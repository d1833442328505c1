/*
 * Collects a new zone name and returns it to the caller. The field is prefilled from the "preName"
 * extra. Saving rejects names that fail StringUtils4.hasNoSpecialSymbols or are blank after
 * trimming; otherwise the screen finishes with result code 11 and the trimmed name under "name",
 * which is what ModifyZoneConfigActivity checks for. The back arrow finishes with no result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyZoneNameActivity extends BaseMvpActivity implements View.OnClickListener {
    private ClearPasswordEditText nameEdit;

    private void saveName() {
        // The symbol check runs before the blank check, so this order decides which toast a bad
        // entry gets.
        if (!StringUtils4.hasNoSpecialSymbols(nameEdit.getText().toString().trim())) {
            showToastRes(R.string.common_name_invalid, Toast.LENGTH_SHORT);
        } else {
            if (null != nameEdit.getText() && nameEdit.getText().toString().trim().length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("name", nameEdit.getText().toString().trim());
                // Result code 11, not RESULT_OK; the caller matches on this value.
                setResult(11, intent);

                finish();
            } else {
                Toast.makeText(ModifyZoneNameActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_fragment_modify_zone_name);
    }

    @Override
    protected void initListeners() {
        ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        ImageView titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setBackgroundResource(R.drawable.title_save_btn);
        titleRightImage.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.zone_config_arm_name);

        // initEvents uses nameEdit to prefill the text, so it must be found here first.
        nameEdit = (ClearPasswordEditText) this.findViewById(R.id.area_name_edit);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // A missing or empty preName gives an empty field; the cursor is then placed at the end of
        // the text.
        nameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("preName")) ? "" : getIntent().getStringExtra("preName"));
        nameEdit.setSelection(nameEdit.getEditableText().length());
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_image) {
            saveName();
        }
    }

}
