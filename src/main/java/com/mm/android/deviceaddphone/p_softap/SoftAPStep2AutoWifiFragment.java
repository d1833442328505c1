/*
 * Shows the automatic soft-AP Wi-Fi step and drives it through a WifiConnectPresenter created in
 * initData. initEvents calls loadDetail, then init with the activity, then refresh. The presenter
 * reports back through callbacks: showMessage4 fills the example device name, showDeviceDetail
 * opens the initial-password screen, showLoading moves to the step-3 edit-info screen, and
 * canShowProgress moves to the automatic Wi-Fi error screen. When the view is destroyed, the app's
 * Wi-Fi network binding is cleared through WifiConnectHelper.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceDetailContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.deviceaddbase.presenter.WifiConnectPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep2AutoWifiFragment<T extends DeviceDetailContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        DeviceDetailContract.View2{

    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiFragment();
    }

    @Override
    public void showLoading() {
        FragmentNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    protected void initViews(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step2_autowifi_title);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.title_center);
        tvTitle.setText(R.string.device_add_title);
        ImageView imgBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        imgBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        imgBack.setOnClickListener(this);

        ImageView more = (ImageView) view.findViewById(R.id.title_right_image);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);

        textDevice = (TextView) view.findViewById(R.id.softap_step2_device_type);
    }
    /**
     * Looked up in initViews and written only by showMessage4.
     */
    private TextView textDevice;

    @Override
    public void showDeviceDetail(DEVICE_NET_INFO_EX info) {
        FragmentNavigator.showInitPwd(this, info);
    }

    /**
     * Exact "DB" is tested first, then the substrings "L26" and "C26". Any other type leaves the
     * text as the layout set it. type must not be null.
     */
    @Override
    public void showMessage4(String type) {
        if(type.equals("DB")) {
            textDevice.setText("Doorbell-xxxxxxxx");
        } else if(type.contains("L26")) {
            textDevice.setText("Camera_xxxxxxxx");
        } else if(type.contains("C26")) {
            textDevice.setText("Camera_xxxxxxxx");
        }
    }

    @Override
    public void canShowProgress() {
        FragmentNavigator.showSoftApStep2AutoWifiError(this);
    }

    /**
     * Returns the fragment's visibility: true only while it is added, not hidden, and its view is
     * attached and visible.
     */
    @Override
    public boolean isDeviceOnline() {
        return this.isVisible();
    }

    @Override
    protected void initEvents() {
        presenter.loadDetail();
        presenter.init(getActivity());
        presenter.refresh();
    }

    @Override
    protected void initData() {
        presenter = (T) new WifiConnectPresenter<>(this, getActivity());
    }

    /**
     * Unlike the other soft-AP screens, clicks here are not throttled, and back pops the fragment
     * back stack directly.
     */
    @Override
    public void onClick(View v) {
        int _id = v.getId();
        if (_id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (_id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_autowifi_phone, container, false);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while getActivity can still return the host activity.
        presenter.bind(getActivity());
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // getActivity returns null once the fragment is detached. The network unbind is skipped in
        // that case, but super.onDestroyView still runs.
        if (getActivity() != null) {
            LogHelper.d("blue","SoftAPStep2AutoWifiFragment clearnetwork",null);
            WifiConnectHelper.unbindWifiNetwork(getActivity());
        }
        super.onDestroyView();
    }

}
