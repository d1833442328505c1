/*
 * Shows a local configuration screen for PTZ speed, snapshot mode, push time and pre-playback
 * time, each kept as an int in the private "dss_config" shared preferences. onCreate reads the
 * stored values and the label arrays first, because initViews uses those values as indexes into
 * the arrays. Tapping a row calls openSpinner, which starts CommonSpinnerActivity with request
 * code 118 and an event id naming the setting. onActivityResult reads that event id back from the
 * result to choose which field to update, commits it and refreshes its label. The title-bar back
 * image and the hardware back key both close the screen with RESULT_OK and the same exit
 * animation.
 */
package com.mm.android.direct.cctv.localsetting;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class LocalSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout    ptzLayout;
    private LinearLayout    captureModeLayout;
    private LinearLayout    pushTimeLayout;
    private LinearLayout    preplaybackTimeLayout;

    private TextView        ptzValue;
    private TextView        captureModeValue;
    private TextView        pushTimeValue;
    private TextView        preplaybackTimeValue;

    /**
     * Labels from string-array resources; captureMode, pushTime and preplaybackTime are 0-based
     * indexes into these arrays, not values of their own.
     */
    private String[]         captureModeItems;
    private String[]         pushTimeItems;
    private String[]         preplaybackTimeItems;

    private Activity        activity;


    /**
     * Unlike the other settings this is the 1-based speed itself, so the picker works on
     * ptzStep-1; e.g. a stored 5 preselects row 4, and picking row 0 stores 1.
     */
    private int             ptzStep = 5;                 // 手动云台转速范围1-8
    private int             captureMode = 0;             // 抓图模式
    private int             pushTime = 1;                // 推流时间
    /**
     * Overwritten by loadSettings before any use, whose fallback for a missing key is 5, not this
     * 2.
     */
    private int             preplaybackTime = 2;         // 预录时间
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activity = this;
        setContentView(R.layout.setting_layout);

        // Must run before initViews, which reads the arrays and indexes loaded here.
        loadSettings();

        initViews(CommonUtils3.getContentView(this));
    }

    /**
     * Missing keys fall back to 5, 0, 1 and 5. Stored indexes are not range-checked, so one past
     * the end of its array makes initViews throw ArrayIndexOutOfBoundsException.
     */
    private void loadSettings(){
        SharedPreferences prefs = activity.getSharedPreferences(
                "dss_config", Context.MODE_PRIVATE);
        ptzStep = prefs.getInt("ptz",5);
        captureMode = prefs.getInt("captureMode",0);
        pushTime = prefs.getInt("pushTime",1);
        preplaybackTime = prefs.getInt("prePlaybackTime",5);
        captureModeItems = getResources().getStringArray(R.array.local_cfg_capture_mode);
        pushTimeItems = getResources().getStringArray(R.array.local_cfg_push_time);
        preplaybackTimeItems = getResources().getStringArray(R.array.local_cfg_preplayback_time);
    }


    private void initViews(View v){
        ImageView left = (ImageView) v.findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setBackgroundResource(R.drawable.title_back_btn_s);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 标题栏返回按钮与返回键处理一致
                activity.setResult(RESULT_OK, null);
                activity.finish();
                // Called after finish so the back transition plays; onKeyDown uses the same
                // animation pair.
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        TextView title = (TextView) v.findViewById(R.id.title_center);
        title.setText(R.string.fun_local_config);


        ptzLayout = (LinearLayout) v.findViewById(R.id.setting_ptz);
        ptzValue = (TextView) v.findViewById(R.id.setting_ptz_value);
        ptzValue.setText(String.valueOf(ptzStep));
        ptzLayout.setOnClickListener(this);

        captureModeLayout = (LinearLayout) v.findViewById(R.id.setting_capture_mode);
        captureModeValue = (TextView) v.findViewById(R.id.setting_capture_mode_value);
        captureModeValue.setText(captureModeItems[captureMode]);
        captureModeLayout.setOnClickListener(this);

        // 非 plus 版本隐藏推流时长选项
        String prd = CommonUtils3.getProductType(activity.getApplicationContext());
        // The row is bound and its label set even when it is hidden below, so pushTime must still
        // be a valid index for a non-plus product.
        pushTimeLayout = (LinearLayout) v.findViewById(R.id.setting_push_time);
        pushTimeValue = (TextView) v.findViewById(R.id.setting_push_time_value);
        pushTimeValue.setText(pushTimeItems[pushTime]);
        pushTimeLayout.setOnClickListener(this);
        if(!prd.equals("plus")){
            pushTimeLayout.setVisibility(View.GONE);
        }



        preplaybackTimeLayout = (LinearLayout) v.findViewById(R.id.setting_preplayback_time);
        preplaybackTimeValue = (TextView) v.findViewById(R.id.setting_preplayback_time_value);
        preplaybackTimeValue.setText(preplaybackTimeItems[preplaybackTime]);
        preplaybackTimeLayout.setOnClickListener(this);
    }

    /**
     * Packs the picker request: a title, the row labels, a one-element list holding the current
     * 0-based selection, and an event id. The ids 132, 134, 136 and 138 must match the cases in
     * onActivityResult; an unmatched resId would send an empty list with event id 0, which
     * onActivityResult ignores.
     */
    private void openSpinner(int resId){
        String title = "";
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        int eventId = 0;

        switch(resId){
            case R.id.setting_ptz:{
                title = this.getString(R.string.local_cfg_ptz_step);
                int len = 8;
                // PTZ rows are generated as the labels "1" to "8" rather than read from resources.
                for(int i = 0; i < len; ++i){
                    titles.add(String.valueOf(i+1));
                }
                selectedIds.add(ptzStep-1);
                eventId = 132;
            }
                break;
            case R.id.setting_capture_mode:{
                title = this.getString(R.string.local_cfg_snapshot_mode);
                selectedIds.add(captureMode);
                titles.addAll(Arrays.asList(captureModeItems));
                eventId = 134;
            }
            break;
            case R.id.setting_preplayback_time:{
                title = this.getString(R.string.local_cfg_preplayback_time);
                selectedIds.add(preplaybackTime);
                titles.addAll(Arrays.asList(preplaybackTimeItems));
                eventId = 138;
            }
            break;
            case R.id.setting_push_time:{
                title = this.getString(R.string.local_cfg_push_time);
                selectedIds.add(pushTime);
                titles.addAll(Arrays.asList(pushTimeItems));
                eventId = 136;
            }
            break;
        }
        Intent intent = new Intent();

        intent.putExtra("title", title);
        intent.putStringArrayListExtra("item_titles", titles);
        intent.putIntegerArrayListExtra("item_selected_ids",
                selectedIds);
        intent.putExtra("eventId", eventId);

        intent.setClass(this, CommonSpinnerActivity.class);
        // 118 is the only request code onActivityResult acts on.
        startActivityForResult(intent, 118);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns another result code and leaves the settings
        // unchanged.
        if ( requestCode == 118 &&
                resultCode == RESULT_OK) {

            SharedPreferences prefs = activity.getSharedPreferences(
                    "dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("item_selected_ids");
            // Only the first selected position is used, since each request sends a single
            // selection.
            int selectId = ids.get(0).intValue();

            switch (eventId){
                case 132: {
                    // Turns the 0-based row back into the 1-based speed stored under "ptz".
                    ptzStep = selectId + 1;
                    editor.putInt("ptz", ptzStep);
                    // commit writes synchronously, so the value is saved before the label changes;
                    // each case writes only its own key.
                    editor.commit();
                    ptzValue.setText(String.valueOf(ptzStep));
                }
                break;
                case 134: {
                    captureMode = selectId;
                    editor.putInt("captureMode", captureMode);
                    editor.commit();
                    captureModeValue.setText(captureModeItems[selectId]);
                }
                break;
                case 138: {
                    preplaybackTime = selectId;
                    editor.putInt("prePlaybackTime", preplaybackTime);
                    editor.commit();
                    preplaybackTimeValue.setText(preplaybackTimeItems[preplaybackTime]);
                }
                break;
                case 136: {
                    pushTime = selectId;
                    editor.putInt("pushTime", pushTime);
                    editor.commit();
                    pushTimeValue.setText(pushTimeItems[pushTime]);
                }
                break;
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) //在此处理返回键事件
        {
            // Finishes with RESULT_OK and no data, matching the title-bar back image; returning
            // true stops the default back handling from also finishing.
            activity.setResult(RESULT_OK, null);
            activity.finish();
            this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Each row passes its own view id, which openSpinner switches on with the same four ids.
        switch (v.getId()) {
            case R.id.setting_ptz: {
                openSpinner(v.getId());
            }
            break;
            case R.id.setting_capture_mode: {
                openSpinner(v.getId());
            }
            break;
            case R.id.setting_preplayback_time: {
                openSpinner(v.getId());
            }
            break;
            case R.id.setting_push_time: {
                openSpinner(v.getId());
            }
            break;
        }
    }
}
