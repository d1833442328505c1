/*
 * Edits the display name of one smart-lock key and saves it to the device. The device, part
 * serial, type and chosen PwdDetail come from the intent built by KeyDisplayActivity. Saving
 * starts SetSmartLockUsernameTask with the edited text and the entry's user id, and a progress
 * dialog stays up until onResult. On result 1 the new name and id are appended to the intent's
 * "changedPwdDetailList" and the intent is returned with RESULT_OK. Any other result shows a toast
 * and keeps the screen open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.buss.devicecontrol.SetSmartLockUsernameTask;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public class KeyDisplayDetailActivity extends BaseMvpActivity implements View.OnClickListener, SetSmartLockUsernameTask.SmartLockUsernameListener {
    private Device mLEDevice;
    private String mSelectPartSerial;
    private ImageView mImgBack, mImgRight, mImgClose;
    private PwdDetail mPwdDetail;
    private EditText mEdtPwdName;
    private int mPwdType;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_module_alarm_key_display_detail);
        loadIntentData();
        initDetailViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mLEDevice=(Device)intent.getSerializableExtra("device");
            mSelectPartSerial = (String)intent.getSerializableExtra("partSN");
            // Supplies both the text shown for editing and the user id the save is sent under.
            mPwdDetail = (PwdDetail)intent.getSerializableExtra("pwdDetail");
            // Used only to choose the title text, with the same 1, 2, 3 mapping as the list
            // screen.
            mPwdType = intent.getIntExtra("pwdType", -1);
        }
    }

    private void initDetailViews() {
        initTitleBar();
        mImgClose = (ImageView) findViewById(R.id.alarm_key_display_detail_close);
        mImgClose.setOnClickListener(this);

        mEdtPwdName = (EditText) findViewById(R.id.alarm_key_display_detail_edit);
        setTitleText();
        showPwdName();
    }

    private void initTitleBar(){
        mImgBack = (ImageView) findViewById(R.id.title_left_image);
        mImgBack.setBackgroundResource(R.drawable.title_manage_back_btn);

        mImgRight = (ImageView) findViewById(R.id.title_right_image);
        mImgRight.setBackgroundResource(R.drawable.title_save_btn);
        mImgRight.setVisibility(View.VISIBLE);
        mImgBack.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
    }

    private void setTitleText() {
        String text = "";
        switch(mPwdType) {
            case 1:
                text = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                text = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                text = getString(R.string.part_detail_key_manager_finger);
                break;
        }
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(text);
    }

    private void showPwdName() {
        mEdtPwdName.setText(mPwdDetail.getPwdName());
    }

    private void savePassword() {
        showProgress(R.string.common_msg_connecting, false);
        // The edited text is sent as it is, including an empty string. The device is addressed by
        // the part serial and the entry's user id.
        new SetSmartLockUsernameTask(mLEDevice, this, mSelectPartSerial, mEdtPwdName.getText().toString(), mPwdDetail.getIdName()).execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Leaving through back sets no result. The caller then sees RESULT_CANCELED and keeps
            // its old names.
            finish();
        } else if (id == R.id.title_right_image) {
            savePassword();
        } else if (id == R.id.alarm_key_display_detail_close) {
            // Only clears the field; nothing is saved until the save button is pressed.
            mEdtPwdName.setText("");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResult(final int result, final String userName, final String userId, String serial) {
        hideProgress();
        // The result handling is posted through runOnUiThread because it touches the intent,
        // toasts and finish.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if( result == 1 ){
                    Intent intent = getIntent();
                    // The list may already hold renames from earlier saves. It starts empty on the
                    // first save and is appended to, never deduplicated, so repeated renames of
                    // one id add several entries.
                    ArrayList<PwdDetail> pwdDetails = (ArrayList<PwdDetail>)intent.getSerializableExtra("changedPwdDetailList");
                    if (null == pwdDetails) {
                        pwdDetails = new ArrayList<PwdDetail>();
                    }
                    pwdDetails.add(new PwdDetail(userName, userId));
                    intent.putExtra("changedPwdDetailList", pwdDetails);
                    // The same intent object is returned, so all earlier extras travel back along
                    // with the updated list.
                    setResult(Activity.RESULT_OK, intent);
                    KeyDisplayDetailActivity.this.finish();
                } else {
                    showToastRes(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Left empty; this screen does its setup from onCreate through loadIntentData and
     * initDetailViews.
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }
}
