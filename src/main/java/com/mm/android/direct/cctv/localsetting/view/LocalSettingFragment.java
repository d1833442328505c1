/*
 * Fragment form of the local settings screen, adding a denoise picker and a hard-decoding toggle,
 * with every value read and written through a LocalSettingPresenterImpl instead of shared
 * preferences directly. initData creates the presenter and loads the values and label arrays,
 * which initViews30 then uses to bind rows, so initData must have run before the views are built.
 * Picker rows go through showSpinner and onActivityResult using request code 118 and per-setting
 * event ids, while the checkbox reports its new state to the presenter on the spot. onCreate
 * caches the host activity, used for the product check, locks portrait and clears keep-screen-on.
 */
package com.mm.android.direct.cctv.localsetting.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.localsetting.contract.LocalSettingContract;
import com.mm.android.direct.cctv.localsetting.presenter.LocalSettingPresenterImpl;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class LocalSettingFragment<C extends  LocalSettingContract.LocalSettingPresenter> extends BaseMvpFragment<C> implements View.OnClickListener, LocalSettingContract.LocalSettingView {
    private LinearLayout    ptzLayout;
    private LinearLayout    captureModeLayout;
    private LinearLayout    pushTimeLayout;
    private LinearLayout    preplaybackTimeLayout;
    private LinearLayout    denoiseLayout;

    private TextView        ptzValue;
    private TextView        captureModeValue;
    private TextView        pushTimeValue;
    private TextView        preplaybackTimeValue;
    private TextView        denoiseValue;

    private String[]         captureModeItems;
    private String[]         pushTimeItems;
    private String[]         preplaybackTimeItems;
    private String[]         denoiseItems;

    private Activity        activity;


    private int             ptzStep = 5;                 // 手动云台转速范围1-8
    private int             captureMode = 0;             // 抓图模式
    private int             pushTime = 1;                // 推流时间
    private int             preplaybackTime = 2;         // 预录时间

    /**
     * Only the initial state given to the checkbox; onClick toggles the view and the presenter but
     * does not update this field, so the view's selected state is the live value.
     */
    private boolean         hardDecoding = false;
    /**
     * Index into denoiseItems, like the other picker-backed settings except ptzStep.
     */
    private int             denoise = 5;

    /**
     * Needs presenter to be set already; initData assigns it just before calling this. Values are
     * not range-checked, so an out-of-range index makes initViews30 throw when it sets the labels.
     */
    private void loadSettings(){
        ptzStep = presenter.getPtz();
        captureMode = presenter.getCaptureMode();
        pushTime = presenter.getPushTime();
        preplaybackTime = presenter.getPreplaybackTime();
        hardDecoding = presenter.isHardDecoding();
        denoise = presenter.getDenoise();

        captureModeItems = getResources().getStringArray(R.array.local_cfg_capture_mode);
        pushTimeItems = getResources().getStringArray(R.array.local_cfg_push_time);
        preplaybackTimeItems = getResources().getStringArray(R.array.local_cfg_preplayback_time);
        denoiseItems = getResources().getStringArray(R.array.local_setting_deniose);
    }


    /**
     * Unlike the activity, the back image sets no result and plays no animation; it only hands the
     * fragment to CommonUtils3.stopFragmentStreams.
     */
    private void initViews30(View v){
        ImageView left = (ImageView) v.findViewById(R.id.title_left_image);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils3.stopFragmentStreams(LocalSettingFragment.this);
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
        // Bound and labelled even when hidden below, so pushTime must be a valid index whatever
        // the product type.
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

        denoiseLayout = (LinearLayout) v.findViewById(R.id.setting_denoise);
        denoiseValue = (TextView) v.findViewById(R.id.setting_denoise_value);
        denoiseValue.setText(denoiseItems[denoise]);
        denoiseLayout.setOnClickListener(this);

        // An ImageView whose selected state serves as the checked state.
        ImageView checkbox = (ImageView) v.findViewById(R.id.local_cfg_hard_decoding_checkbox);
        checkbox.setSelected(hardDecoding);
        checkbox.setOnClickListener(this);
    }


    @Override
    protected void initViews(View v) {
        initViews30(v);
    }

    /**
     * True lets the sensor pick the orientation; false locks the host activity to portrait.
     */
    @Override
    protected void setLandscape(boolean landscape) {
        if (landscape)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void initEvents() {
        // Passes the host activity's launch intent to the presenter for it to read.
        Intent intent = getActivity().getIntent();
        presenter.handleIntent(intent);
    }

    @Override
    protected void initData() {
        // The presenter is created here, before loadSettings reads from it.
        presenter = (C) new LocalSettingPresenterImpl(this);
        loadSettings();
    }

    /**
     * Same request packing as the activity's picker, plus denoise with event id 139; the event ids
     * must match the cases in onActivityResult.
     */
    private void showSpinner(int resId){
        String title = "";
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        int eventId = 0;

        switch(resId){
            case R.id.setting_ptz:{
                title = this.getString(R.string.local_cfg_ptz_step);
                int len = 8;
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
            case R.id.setting_denoise:{
                title = this.getString(R.string.local_setting_denoise);
                selectedIds.add(denoise);
                titles.addAll(Arrays.asList(denoiseItems));
                eventId = 139;
            }
            break;
        }
        Intent intent = new Intent();

        intent.putExtra("title", title);
        intent.putStringArrayListExtra("item_titles", titles);
        intent.putIntegerArrayListExtra("item_selected_ids",
                selectedIds);
        intent.putExtra("eventId", eventId);

        intent.setClass(getActivity(), CommonSpinnerActivity.class);
        // Started from the fragment so the result comes back to this fragment's onActivityResult;
        // no transition is overridden here.
        startActivityForResult(intent, 118);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. A picker closed without a result gives a null data, which is
        // skipped; a data without the list still throws below.
        if ( requestCode == 118 && data != null ) {
            int eventId = data.getIntExtra("eventId", 0);
            ArrayList<Integer> ids = data.getIntegerArrayListExtra("item_selected_ids");
            // Only the first selected position is used, since each request sends a single
            // selection.
            int selectId = ids.get(0).intValue();

            switch (eventId){
                case 132: {
                    // Converts the 0-based row back to the 1-based speed; e.g. row 7 gives 8.
                    ptzStep = selectId + 1;
                    presenter.setPtz(ptzStep);
                    ptzValue.setText(String.valueOf(ptzStep));
                }
                break;
                case 134: {
                    captureMode = selectId;
                    presenter.setCaptureMode(captureMode);
                    captureModeValue.setText(captureModeItems[selectId]);
                }
                break;
                case 138: {
                    preplaybackTime = selectId;
                    presenter.setPreplaybackTime(preplaybackTime);
                    preplaybackTimeValue.setText(preplaybackTimeItems[preplaybackTime]);
                }
                break;
                case 136: {
                    pushTime = selectId;
                    presenter.setPushTime(pushTime);
                    pushTimeValue.setText(pushTimeItems[pushTime]);
                }
                break;
                // Denoise uses the picker row directly as its index into denoiseItems.
                case 139: {
                    denoise = selectId;
                    presenter.setDenoise(denoise);
                    denoiseValue.setText(denoiseItems[denoise]);
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Spinner rows open the picker; the checkbox flips its selected state and passes the new
     * value, e.g. unselected becomes selected and setHardDecoding(true) is called.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_ptz: {
                showSpinner(v.getId());
            }
            break;
            case R.id.setting_capture_mode: {
                showSpinner(v.getId());
            }
            break;
            case R.id.setting_preplayback_time: {
                showSpinner(v.getId());
            }
            break;
            case R.id.setting_denoise: {
                showSpinner(v.getId());
            }
            break;
            case R.id.local_cfg_hard_decoding_checkbox:{
                boolean checked = v.isSelected();
                v.setSelected(!checked);
                presenter.setHardDecoding(!checked);
            }
            break;
            case R.id.setting_push_time: {
                showSpinner(v.getId());
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because initViews30 needs the application context for the product-type
        // check.
        activity = getActivity();
        setLandscape(false);
        // Lets the screen turn off while this settings screen is shown.
        activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the activity; attachToRoot is false because the fragment
        // framework adds the returned view to the container itself.
        return inflater.inflate(R.layout.setting_layout, container, false);
    }
}
