/*
 * Editor for a zone name that hands the trimmed text back to its caller instead of storing it. The
 * current name arrives in the "areaName" extra and the new one leaves in the "name" result extra.
 * ModifyAreaConfigActivity starts this screen with request code 10 and reads that extra.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyAreaNameActivity extends BaseMvpActivity implements
		OnClickListener {
	
	private ClearPasswordEditText areaNameEdit;

	/**
	 * Blank or whitespace-only input shows a toast and keeps the screen open; otherwise RESULT_OK
	 * carries the trimmed name.
	 */
	private void saveAreaName() {
        if (areaNameEdit.getText() == null || areaNameEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(ModifyAreaNameActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
            Intent intent = new Intent();
            intent.putExtra("name", areaNameEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.device_module_fragment_modify_area_name);
	}

	@Override
	protected void initListeners()
    {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView saveAreaNameST = (ImageView) findViewById(R.id.title_right_image);
        saveAreaNameST.setVisibility(View.VISIBLE);
        saveAreaNameST.setBackgroundResource(R.drawable.title_save_btn);
        saveAreaNameST.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.area_name);

        // initEvents uses this field, so it must run after this method.
        areaNameEdit = (ClearPasswordEditText) findViewById(R.id.area_name_edit);
    }

    @Override
    protected void initData()
    {

    }

	@Override
	protected void initEvents()
    {
        // A missing or empty extra leaves the field empty, and the cursor goes to the end of the
        // text.
        areaNameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("areaName")) ? "" : getIntent().getStringExtra("areaName"));
        areaNameEdit.setSelection(areaNameEdit.getEditableText().length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back closes without calling setResult, so the caller gets RESULT_CANCELED and keeps
            // its name.
            finish();

        } else if (id == R.id.title_right_image) {
            saveAreaName();
        }
    }

}
