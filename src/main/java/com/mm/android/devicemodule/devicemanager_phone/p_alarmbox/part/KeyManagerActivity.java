/*
 * Entry screen of the key manager. It reads the smart-lock register info from the "outGetParam"
 * extra and records the emType of every entry. It then shows the code, card and fingerprint items
 * only for types that occur. Tapping an item reuses its own intent, adds "pwdType" and opens
 * KeyDisplayActivity for result. Any intent that comes back replaces the stored one, so renames
 * made in one visit reach the next.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO mNetOutGetParam;

    private View mItemCode;
    private View mItemCard;
    private View mItemFinger;
    private View mItemBLE;
    private ImageView mImgBack, mImgRight;
    /**
     * One value per register entry, with duplicates kept; it is only tested with contains.
     */
    private List<Integer> mPwdTypes;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.device_module_alarm_key_manager);
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (null != intent) {
            mNetOutGetParam = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO)intent.getSerializableExtra("outGetParam");
            mPwdTypes = new ArrayList<Integer>();
            // Assumes the "outGetParam" extra is present, as it is dereferenced directly.
            for (int i = 0; i < mNetOutGetParam.stuRegisterInfo.length; ++i) {
                mPwdTypes.add(mNetOutGetParam.stuRegisterInfo[i].emType);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (null != data) {
            // The result code is not checked. Any returned intent replaces the stored one, which
            // carries the change list into later openKeyDisplay calls.
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        initTitleBar();

        mItemCode = findViewById(R.id.alarm_key_manager_code);
        mItemCard = findViewById(R.id.alarm_key_manager_card);
        mItemFinger = findViewById(R.id.alarm_key_manager_finger);
        mItemBLE = findViewById(R.id.alarm_key_manager_bluetooth);
        mItemCode.setOnClickListener(this);
        mItemCard.setOnClickListener(this);
        mItemFinger.setOnClickListener(this);
        mItemBLE.setOnClickListener(this);
        // The Bluetooth item gets a listener but stays hidden, and its click branch does nothing.
        mItemBLE.setVisibility(View.GONE);
        // 根据上面的处理，设置各兼容列表项的显示与隐藏
        updateItemVisibility();
    }

    private void initTitleBar(){
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.part_detail_key_manager_title);

        mImgBack = (ImageView) findViewById(R.id.title_left_image);
        mImgBack.setBackgroundResource(R.drawable.title_manage_back_btn);

        mImgRight = (ImageView) findViewById(R.id.title_right_image);
        mImgRight.setVisibility(View.INVISIBLE);
        mImgBack.setOnClickListener(this);
    }

    /**
     * An item is visible when at least one entry has its type: [2, 2, 3] shows code and
     * fingerprint and hides card. With no entries the loop does not run, and the items keep their
     * layout defaults.
     */
    private void updateItemVisibility() {
        for (int i = 0; i < mPwdTypes.size(); ++i) {
            if (mPwdTypes.contains(2)) {
                mItemCode.setVisibility(View.VISIBLE);
            } else {
                mItemCode.setVisibility(View.GONE);
            }
            if (mPwdTypes.contains(1)) {
                mItemCard.setVisibility(View.VISIBLE);
            } else {
                mItemCard.setVisibility(View.GONE);
            }
            if (mPwdTypes.contains(3)) {
                mItemFinger.setVisibility(View.VISIBLE);
            } else {
                mItemFinger.setVisibility(View.GONE);
            }
        }
    }

    private void openKeyDisplay(int pwdType) {
        // Reusing the intent keeps "outGetParam" and any change list. putExtra overwrites the
        // pwdType from a previous visit.
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayActivity.class);
        intent.putExtra("pwdType", pwdType);
        startActivityForResult(intent, 88);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.alarm_key_manager_code) {
            openKeyDisplay(2);
        } else if (id == R.id.alarm_key_manager_card) {
            openKeyDisplay(1);
        } else if (id == R.id.alarm_key_manager_finger) {
            openKeyDisplay(3);
        } else if (id == R.id.alarm_key_manager_bluetooth) {

        }
    }
}
