/*
 * Shows the error screen for automatic soft-AP Wi-Fi setup and lets the user retry, open the
 * system Wi-Fi settings or go back to the step-1 guide. initData creates a WifiStatusPresenter
 * with this view and the activity, and initEvents calls save on it. The presenter answers through
 * callbacks: showName fills the error text and the example device name, showEditor moves to the
 * step-3 edit-info screen, and showDevice opens the initial-password screen for the device it
 * found. Tapping try again, or returning from Wi-Fi settings under request code 99, calls
 * presenter.cancel.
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
import com.mm.android.deviceaddbase.contract.DeviceEditContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WifiStatusPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep2AutoWifiErrorFragment<T extends DeviceEditContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener,
        DeviceEditContract.View2 {

    /**
     * Looked up in initViews. showName writes the error tip into textError and the example device
     * name into textDevice.
     */
    private TextView textError;
    private TextView textDevice;
    private TextView textTryAgain;

    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiErrorFragment();
    }

    @Override
    public void showEditor() {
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
        TextView tvNext = (TextView) view.findViewById(R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        tvGoWifiConfig.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        textDevice = (TextView) view.findViewById(R.id.softap_step2_device_type);
        textError = (TextView) view.findViewById(R.id.softap_step2_error_txt);
        textTryAgain = (TextView) view.findViewById(R.id.deivce_soft_ap_step2_try_again);
        textTryAgain.setOnClickListener(this);
    }

    @Override
    public void showDevice(DEVICE_NET_INFO_EX devInfo) {
        FragmentNavigator.showInitPwd(this, devInfo);
    }

    /**
     * The exact "DB" match is tested before the substring checks. "DB" alone gets the second error
     * tip, while L26, C26 and DS get the first. A version matching none of the four branches
     * leaves both texts unchanged. ver must not be null.
     */
    @Override
    public void showName(String ver) {
        if(ver.equals("DB")) {
            textError.setText(R.string.add_device_softap_auto_error_tip2);
            textDevice.setText("Doorbell-xxxxxxxx");
        } else if(ver.contains("L26")) {
            textError.setText(R.string.add_device_softap_auto_error_tip1);
            textDevice.setText("Camera_xxxxxxxx");
        } else if(ver.contains("C26")) {
            textError.setText(R.string.add_device_softap_auto_error_tip1);
            textDevice.setText("Camera_xxxxxxxx");
        } else if(ver.contains("DS")) {
            textError.setText(R.string.add_device_softap_auto_error_tip1);
            textDevice.setText("Doorbell-xxxxxxxx");
        }
    }

    @Override
    public void showSaved(String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        presenter.save();
    }

    @Override
    protected void initData() {
        presenter = (T) new WifiStatusPresenter<>(this, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 99 is the request code that onClick passes when it opens the system Wi-Fi settings.
        // Results for any other request code are only forwarded to super.
        if(requestCode == 99) {
            LogHelper.d("blue","wifi setting return",null);
            presenter.cancel();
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
        if (_id == R.id.title_left_image) {
            FragmentNavigator.popSoftApStep1Guide(getFragmentManager());
        } else if (_id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            // Opens the system Wi-Fi settings screen. Its result comes back to onActivityResult
            // under code 99.
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),99);

        } else if (_id == R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next) {
        } else if (_id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (_id == R.id.deivce_soft_ap_step2_try_again) {
            // Try again makes the same presenter.cancel call as returning from Wi-Fi settings.
            presenter.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; unlike the guide screen, this view is not cached between
        // calls.
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_phone, container, false);
    }

}
