package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.DeviceModuleResources.DrawableRes;
import com.mm.android.devicemodule.DeviceModuleResources.IdRes;
import com.mm.android.devicemodule.DeviceModuleResources.LayoutRes;
import com.mm.android.devicemodule.DeviceModuleResources.StringRes2;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Edits an area name and returns it trimmed in the "name" extra. Nothing is persisted here.
 */
public class ModifyAreaNameActivity extends BaseMvpActivity implements
		OnClickListener {
	
	private ClearPasswordEditText areaNameEdit;

	private void saveAreaName() {
        // A null or whitespace-only name shows an error and keeps the screen open.
        if (areaNameEdit.getText() == null || areaNameEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(ModifyAreaNameActivity.this, StringRes2.error_name_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
            Intent intent = new Intent();
            intent.putExtra("name", areaNameEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
	}

	@Override
	protected void initViews() {
		setContentView(LayoutRes.device_module_fragment_modify_area_name);
	}

	@Override
	protected void initListeners()
    {
        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView saveAreaNameST = (ImageView) findViewById(IdRes.title_right_image);
        saveAreaNameST.setVisibility(View.VISIBLE);
        saveAreaNameST.setBackgroundResource(DrawableRes.title_save_btn);
        saveAreaNameST.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(StringRes2.area_name);

        // initEvents uses areaNameEdit, so this assignment must already have happened when it
        // runs.
        areaNameEdit = (ClearPasswordEditText) findViewById(IdRes.area_name_edit);
    }

    @Override
    protected void initData()
    {

    }

	@Override
	protected void initEvents()
    {
        // A missing or empty "areaName" extra leaves the field empty. The cursor is then placed at
        // the end of the text.
        areaNameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("areaName")) ? "" : getIntent().getStringExtra("areaName"));
        areaNameEdit.setSelection(areaNameEdit.getEditableText().length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes without setting a result, so the caller gets RESULT_CANCELED and keeps the
        // old name.
        if (id == IdRes.title_left_image) {
            finish();

        } else if (id == IdRes.title_right_image) {
            saveAreaName();
        }
    }

}
