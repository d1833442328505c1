/*
 * Shows the screen that asks the user to join the device's Wi-Fi by hand from the system settings,
 * and routes the presenter's callbacks to the next screens. initData builds a WifiWaitPresenter
 * bound to this view and the host activity. Tapping the underlined link opens the system Wi-Fi
 * settings with request code 99, and on return onActivityResult asks the presenter to load again.
 * The presenter then answers through the contract callbacks: showDevice moves on to the
 * init-password screen with the found device, showLoading to the step 3 edit-info screen, and
 * canShowProgress to the manual Wi-Fi error screen.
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
import com.mm.android.deviceaddbase.contract.DeviceReadyContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WifiWaitPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep2ManualWifiFragment<T extends DeviceReadyContract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, DeviceReadyContract.View2 {
    @Override
    public void showLoading() {
        // Only navigates forward to the step 3 edit-info screen; nothing else is shown here.
        FragmentNavigator.showSoftApStep3EditInfo(this);
    }

    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiFragment<>();
    }

    @Override
    protected void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenterText = (TextView) titleView.findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_add_title);
        ImageView backImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(this);
        moreImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        TextView wifiTextView = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // setFlags replaces the paint's whole flag set with the underline flag so the text reads
        // as a link.
        wifiTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        wifiTextView.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        // Unchecked cast: the presenter here is always a WifiWaitPresenter, and it must exist
        // before onActivityResult calls load on it.
        presenter = (T) new WifiWaitPresenter<>(this, getActivity());
    }

    @Override
    public void showDevice(DEVICE_NET_INFO_EX deviceNetInfoEX) {
        FragmentNavigator.showInitPwd(this, deviceNetInfoEX);
    }

    @Override
    public void canShowProgress() {
        FragmentNavigator.showSoftApStep2ManualWifiError(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code used when opening the system Wi-Fi settings
        if(requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            // Runs whatever resultCode is, so leaving the settings screen with Back still starts a
            // new load.
            presenter.load();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Drops rapid repeat taps so one gesture cannot open settings or navigate twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (id == R.id.title_left_image) {
            // Unwinds to the step 1 guide rather than going back a single screen.
            FragmentNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_phone, container, false);
    }
}
