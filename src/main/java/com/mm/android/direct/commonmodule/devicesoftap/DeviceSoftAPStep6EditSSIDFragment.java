/*
 * Asks for the password of the secured network chosen on the list step. It then sends that
 * password through a WlanConnectTask, together with the device IP, user name and password from the
 * arguments. The chosen network arrives under "ssidInfo", and its SSID is shown as a label. The
 * task reports through onConnectResult: status 1 moves on to the confirm step, and any other
 * status returns to the list step. Both a failed connection and the back button rebuild the list
 * from the "ssids" key still held in the arguments.
 */
package com.mm.android.direct.commonmodule.devicesoftap;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.commonmodule.widget.PasswordEditTextEasy4Ip;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;
import com.mm.buss.commonmodule.device.WlanConnectTask;

import java.io.UnsupportedEncodingException;

public class DeviceSoftAPStep6EditSSIDFragment extends BaseFragment
        implements View.OnClickListener, WlanConnectTask.ConnectCallback {

    private Bundle arguments;

    /**
     * Read from "ssidInfo" in fillSsid and passed unchanged to WlanConnectTask.
     */
    private NET_WLAN_ACCESSPOINT_INFO selectedAp;
    private TextView ssidName;
    private PasswordEditTextEasy4Ip passwordInput;

    /**
     * Runs in onCreate so that arguments is ready when onCreateView calls fillSsid.
     */
    private void initArguments() {
        if (getActivity() != null) {
            ((DeviceSoftAPActivity) getActivity()).setCurrentFragment(this);
        }

        arguments = getArguments();
    }

    private void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_title);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.add_devices_wifi);
        ImageView backButton = (ImageView) titleView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);

        ssidName = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name);
        passwordInput = (PasswordEditTextEasy4Ip) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password);

        View nextButton = rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * With no arguments the label stays blank and selectedAp stays null. Otherwise the SSID bytes
     * are decoded as UTF-8 and trimmed, as on the list step.
     */
    private void fillSsid() {
        if (arguments == null) {
            return;
        }

        selectedAp = (NET_WLAN_ACCESSPOINT_INFO) arguments.getSerializable("ssidInfo");

        try {
            ssidName.setText(new String(selectedAp.szSSID, "UTF-8").trim());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.device_soft_ap_step6_edit_ssid, container, false);

        initViews(mRootView);

        fillSsid();

        return mRootView;
    }

    private void replaceFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.device_soft_ap_content, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void handleMessage2(Message msg) {

    }

    /**
     * Unlike the list step, a failed connect goes back to the list after the failure toast, so the
     * user chooses a network again instead of retyping here.
     */
    @Override
    public void onConnectResult(int status) {
        dismissProgressDialog();
        if (status == 1) {
            showErrorToastById(R.string.emap_save_success, 20000);
            DeviceSoftAPStep7ConfirmNetFragment fragment = new DeviceSoftAPStep7ConfirmNetFragment();
            fragment.setArguments(arguments);
            replaceFragment(fragment);
        } else {
            showErrorToastById(R.string.emap_save_failed, 0);

            DeviceSoftAPStep5ShowWifiListFragment fragment = new DeviceSoftAPStep5ShowWifiListFragment();
            fragment.setArguments(arguments);
            replaceFragment(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils3.isRapidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.title_left_image:
                // The list step rebuilds itself from the "ssids" key, which is still in the
                // arguments.
                DeviceSoftAPStep5ShowWifiListFragment fragment = new DeviceSoftAPStep5ShowWifiListFragment();
                fragment.setArguments(arguments);
                replaceFragment(fragment);
                break;
            case R.id.deivce_soft_ap_step6_edit_ssid_next_btn:
                // An empty password is rejected before any dialog or network
                // task starts.
                if ("".equals(passwordInput.getText().toString())) {
                    showErrorToastById(R.string.common_msg_pwd_modify_pwd_not_null, 0);
                    break;
                }

                // This dialog is dismissed in onConnectResult once the task reports back.
                showProgressDialog(R.string.common_msg_wait, false);

                String deviceIP = arguments.getString("deviceIP");
                String userName = arguments.getString("userName");
                String password = arguments.getString("password");

                // The password is sent exactly as entered, including any leading or trailing
                // spaces.
                new WlanConnectTask(this, deviceIP, userName, password, selectedAp, passwordInput.getText().toString()).execute();
                break;
            default:
                break;
        }
    }
}
