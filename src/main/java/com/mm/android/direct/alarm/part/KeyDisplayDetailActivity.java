/*
 * Edits the name of one lock user and saves it to the device. It reads device, partSN, pwdType and
 * the chosen PwdDetail from the intent and fills the field with the current name. On save it runs
 * SetSmartLockUsernameTask with the typed text and the user's ID, and the task reports back
 * through onResult. On success the saved name and ID are appended to the intent's
 * changedPwdDetailList and the intent is returned as RESULT_OK; any other result keeps the screen
 * open with an error message.
 */
package com.mm.android.direct.alarm.part;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.db.Device;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.buss.devicecontrol.SetSmartLockUsernameTask;

import java.util.ArrayList;

public class KeyDisplayDetailActivity extends BaseActivity implements View.OnClickListener, SetSmartLockUsernameTask.SmartLockUsernameListener {
    private ImageView backButton;
    private ImageView saveButton;
    private EditText pwdEdit;
    private ImageView closeButton;
    private Device device;
    private String partSN;
    private int pwdType;
    private PwdDetail pwdDetail;

    /**
     * pwdType defaults to -1 when absent; pwdDetail must be present because fillPwdName reads it
     * during initViews.
     */
    private void loadIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            device = (Device) intent.getSerializableExtra("device");
            partSN = (String) intent.getSerializableExtra("partSN");
            pwdDetail = (PwdDetail) intent.getSerializableExtra("pwdDetail");
            pwdType = intent.getIntExtra("pwdType", -1);
        }
    }

    private void initViews(){
        initTitleBar();

        closeButton = (ImageView) findViewById(R.id.alarm_key_display_detail_close);
        closeButton.setOnClickListener(this);
        pwdEdit = (EditText)findViewById(R.id.alarm_key_display_detail_edit);

        initTitle();
        fillPwdName();
    }

    private void initTitleBar(){
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        saveButton = (ImageView) findViewById(R.id.title_right_image);
        saveButton.setBackgroundResource(R.drawable.title_save_btn);
        saveButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Same mapping as the list screen: 1, 2 and 3 choose the card, code and finger strings, and
     * any other value gives an empty title.
     */
    private void initTitle() {
        String s = "";
        switch (pwdType) {
            case 1:
                s = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                s = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                s = getString(R.string.part_detail_key_manager_finger);
                break;
        }

        ((TextView)findViewById(R.id.title_center)).setText(s);
    }


    private void fillPwdName(){
        pwdEdit.setText(pwdDetail.getPwdName());
    }

    /**
     * Back finishes without setting a result, so the list screen ignores the return and keeps its
     * rows; the close image only empties the field.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                savePwd();
                break;
            case R.id.alarm_key_display_detail_close:
                pwdEdit.setText("");
                break;
        }
    }

    /**
     * The progress dialog stays up until onResult dismisses it; the user ID from pwdDetail tells
     * the task which entry to rename.
     */
    private void savePwd(){
        showProgressDialog(R.string.common_msg_connecting, false);
        new SetSmartLockUsernameTask(device, this, partSN, pwdEdit.getText().toString(), pwdDetail.getIdName()).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_display_detail);

        loadIntentData();

        initViews();
    }

    /**
     * The UI work is posted to the UI thread. Only a result of 1 counts as success, and the stored
     * name and ID come from the callback arguments rather than from the edit field.
     */
    @Override
    public void onResult(final int result, final String userNm, final String userId, String id) {
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(result == 1){
                    Intent intent = getIntent();
                    // Appending to the list already in the intent keeps renames from earlier
                    // visits, so the list screen and its caller see every change made in this
                    // flow.
                    ArrayList<PwdDetail> changedPwds = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
                    if(changedPwds == null){
                        changedPwds = new ArrayList<PwdDetail>();
                    }
                    changedPwds.add(new PwdDetail(userNm, userId));
                    intent.putExtra("changedPwdDetailList", changedPwds);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    onItemMoved(R.string.common_msg_save_cfg_failed, 0);
                }
            }
        });
    }
}
