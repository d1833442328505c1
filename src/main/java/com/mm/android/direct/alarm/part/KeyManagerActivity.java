/*
 * Shows the lock's key-management menu, with one row for each credential kind the register info
 * contains, and opens the matching list screen. The register info arrives under "outGetParam", and
 * its entry types decide which of the code, card and finger rows are visible. Each row click
 * forwards this activity's own intent with a type code to KeyDisplayActivity. Any returned intent
 * replaces the current one, so renames made there are sent along on the next visit.
 */
package com.mm.android.direct.alarm.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {
    private View codeView;
    private View cardView;
    private View fingerView;
    private View bluetoothView;
    private ImageView backButton;
    private ImageView rightButton;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;
    /**
     * One type code per register entry, duplicates included; only membership is checked.
     */
    private List<Integer> pwdTypes;

    private void loadIntentData(){
        Intent intent = getIntent();
        if(intent != null){
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO)intent.getSerializableExtra("outGetParam");
            pwdTypes = new ArrayList<Integer>();
            for(int i=0; i<registerInfo.stuRegisterInfo.length; i++){
                pwdTypes.add(registerInfo.stuRegisterInfo[i].emType);
            }
        }
    }

    private void initViews(){
        initTitleBar();

        codeView = findViewById(R.id.alarm_key_manager_code);
        cardView = findViewById(R.id.alarm_key_manager_card);
        fingerView = findViewById(R.id.alarm_key_manager_finger);
        bluetoothView = findViewById(R.id.alarm_key_manager_bluetooth);
        codeView.setOnClickListener(this);
        cardView.setOnClickListener(this);
        fingerView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        // Hidden right after setup, and updateVisibility never touches it, so this row stays
        // hidden.
        bluetoothView.setVisibility(View.GONE);

        updateVisibility();
    }

    /**
     * Mutates and reuses the current intent, so the register info and any earlier
     * "changedPwdDetailList" go along with the new "pwdType".
     */
    private void openPwdList(int pwdType){
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayActivity.class);
        intent.putExtra("pwdType", pwdType);
        startActivityForResult(intent, 88);
    }

    private void initTitleBar(){
        ((TextView)findViewById(R.id.title_center)).setText(R.string.part_detail_key_manager_title);
        backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        rightButton = (ImageView) findViewById(R.id.title_right_image);
        rightButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * A row is shown only when some entry has its code: 2 for code, 1 for card, 3 for finger.
     * Example: types [1, 1, 3] show the card and finger rows and hide the code row. The checks do
     * not depend on i, so each pass gives the same result. With no entries the body never runs and
     * the rows keep the layout's visibility.
     */
    private void updateVisibility(){
        for(int i=0; i<pwdTypes.size(); i++){
            if(pwdTypes.contains(2)){
                codeView.setVisibility(View.VISIBLE);
            } else {
                codeView.setVisibility(View.GONE);
            }

            if(pwdTypes.contains(1)){
                cardView.setVisibility(View.VISIBLE);
            } else {
                cardView.setVisibility(View.GONE);
            }

            if(pwdTypes.contains(3)){
                fingerView.setVisibility(View.VISIBLE);
            } else {
                fingerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the returned intent so the rename list survives the next openPwdList. On cancel, data
     * may be null, and the current intent is then kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_key_manager);

        loadIntentData();

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishes without setting a result.
            case R.id.title_left_image:
                this.finish();
                break;

            // These codes match the ones updateVisibility uses for the same rows and the ones
            // KeyDisplayActivity uses for its title.
            case R.id.alarm_key_manager_code:
                openPwdList(2);
                break;

            case R.id.alarm_key_manager_card:
                openPwdList(1);
                break;

            case R.id.alarm_key_manager_finger:
                openPwdList(3);
                break;

        }
    }
}
