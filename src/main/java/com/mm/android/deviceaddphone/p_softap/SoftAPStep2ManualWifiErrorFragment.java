/*
 * Shows the error screen for the manual soft-AP Wi-Fi step and lets the user retry, open the
 * system Wi-Fi settings or return to the step-1 guide. initData creates an ApConnectPresenter with
 * this view and the activity. initEvents starts nothing, so the presenter's load runs only when
 * the user taps try again or comes back from Wi-Fi settings under request code 99. Results arrive
 * through showLoading, which moves to the step-3 edit-info screen, and showSummary, which opens
 * the initial-password screen for the device found.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceSummaryContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.ApConnectPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep2ManualWifiErrorFragment<T extends DeviceSummaryContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener,
        DeviceSummaryContract.View2 {

    private TextView errorText;

    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiErrorFragment();
    }

    @Override
    public void showLoading() {
        FragmentNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    protected void initViews(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.title_center);
        tvTitle.setText(R.string.device_add_title);
        ImageView imgBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        imgBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        imgBack.setOnClickListener(this);

        ImageView more = (ImageView) view.findViewById(R.id.title_right_image);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);

        TextView tvGoWifiConfig = (TextView) view.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // Draws the Wi-Fi settings link text underlined.
        tvGoWifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvGoWifiConfig.setOnClickListener(this);

        errorText = (TextView) view.findViewById(R.id.softap_step2_error_txt);

        // The try-again view is only given this fragment as its click listener; it is not kept in
        // a field.
        view.findViewById(R.id.deivce_soft_ap_step2_try_again).setOnClickListener(this);
    }

    @Override
    public void showSummary(DEVICE_NET_INFO_EX devInfo) {
        FragmentNavigator.showInitPwd(this, devInfo);
    }

    /**
     * Left empty, so no connection attempt starts when the screen opens. presenter.load is reached
     * only from onClick or onActivityResult.
     */
    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        presenter = (T) new ApConnectPresenter<>(this, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from Wi-Fi settings retries with load, the same call as try again.
        // resultCode and data are not read.
        if(requestCode == 99) {
            LogHelper.d("blue","wifi setting return",null);
            presenter.load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that ClickUtils reports as too soon after the previous one.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int _id = v.getId();
        // Back returns to the step-1 guide through FragmentNavigator rather than a plain
        // back-stack pop.
        if (_id == R.id.title_left_image) {
            FragmentNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (_id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),99);
        } else if (_id == R.id.deivce_soft_ap_step2_try_again) {
            presenter.load();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_error_phone, container, false);
    }

}
