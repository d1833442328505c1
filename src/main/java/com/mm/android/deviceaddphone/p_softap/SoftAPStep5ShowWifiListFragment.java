/*
 * Lists the Wi-Fi networks found during SoftAP device setup and lets the user pick one. initData
 * creates a WlanPresenter bound to this view, and initEvents uses it to start the scan, so
 * initData has to run first. The presenter then calls back through the WlanContract.View methods.
 * showProgress and showWifiSwitch swap between the placeholder and the list, while
 * showPasswordInput and showEmpty move on to step 6 or step 7. A tapped row's position goes to
 * presenter.connectWlan. Leaving through the back button logs out the SoftAP login handle kept in
 * the shared DeviceAddManager info, where -1 means no login.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.WlanContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WlanPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep5ShowWifiListFragment<T extends WlanContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, AdapterView.OnItemClickListener, WlanContract.View {
    /**
     * listView and emptyView are shown one at a time: showProgress shows the placeholder and
     * showWifiSwitch shows the list.
     */
    private ListView listView;
    private View emptyView;
    /**
     * Each adapter holds whatever was built by the most recent showWifiSwitch call for its mode.
     */
    private SSIDSAdapter ssidAdapter;
    private WlanInfosAdapter wlanInfosAdapter;

    /**
     * Factory used by the navigator.
     */
    public static Fragment newInstance() {
        return new SoftAPStep5ShowWifiListFragment<>();
    }

    /**
     * While a scan runs, the list is hidden behind the placeholder view until showWifiSwitch
     * brings it back.
     */
    @Override
    public void showProgress() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);

    }

    /**
     * Every clickable view wired here reports to onClick, which tells them apart by view id; the
     * placeholder's text view also acts as a button.
     */
    @Override
    protected void initViews(View rootView) {
        View title = rootView.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView left = (ImageView) title.findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(this);


        ImageView right = (ImageView) title.findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_more_selector);
        right.setContentDescription(getString(R.string.fun_more));
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        ImageView right2 = (ImageView) title.findViewById(R.id.title_right_image2);
        right2.setVisibility(View.VISIBLE);
        right2.setBackgroundResource(R.drawable.common_nav_refresh_n);
        right2.setOnClickListener(this);

        listView = (ListView) rootView.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView = rootView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none);
        TextView emptyButton = (TextView) rootView.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none_text);
        emptyButton.setOnClickListener(this);
    }

    @Override
    public void showPasswordInput() {
        FragmentNavigator.showSoftApStep6EditSSID(this);
    }

    /**
     * useWlanInfos 为 false 时显示 SSIDS, 为 true 时显示 WlanInfos
     * @param useWlanInfos
     */
    @Override
    public void showWifiSwitch(boolean useWlanInfos) {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (getActivity() != null) {
            if (!useWlanInfos) {
                ssidAdapter = new SSIDSAdapter(getActivity());
                ssidAdapter.setAccessPoints(presenter.getAccessPoint());
                listView.setAdapter(ssidAdapter);

            } else {
                wlanInfosAdapter = new WlanInfosAdapter(getContext());
                wlanInfosAdapter.setWlanInfos(presenter.getWlanList());
                listView.setAdapter(wlanInfosAdapter);
            }
            // The listener is set only once an adapter exists, so taps always arrive with a
            // position in the list just loaded.
            listView.setOnItemClickListener(this);
        }
    }

    @Override
    public void showMessageRes(int resId) {
        showToastRes(resId, 0);
    }

    /**
     * An empty result does not show a local empty state; it skips straight to the step 7 confirm
     * screen.
     */
    @Override
    public void showEmpty() {
        FragmentNavigator.showSoftApStep7ConfirmNet(this);
    }

    /**
     * Depends on presenter already set by initData; calling it earlier would throw a
     * NullPointerException.
     */
    @Override
    protected void initEvents() {
        LogHelper.d("blue", "isVisible = " + isVisible(), null);
        presenter.startScan();
    }

    @Override
    protected void initData() {
        presenter = (T) new WlanPresenter(this);
    }


    /**
     * Taps that come too quickly after the previous one are dropped, so a double tap cannot open
     * two dialogs or pop the stack twice.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // With Wi-Fi enabled, leaving asks for confirmation and returns to the scan screen.
            // Otherwise it logs out at once and goes back to step 3.
            if (presenter.isWifiEnabled()) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton( R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                long getSoftap_loginhandle = DeviceAddManager.getAddDeviceInfo().getSoftap_loginhandle();//退出时退登softap
                                LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + getSoftap_loginhandle, null);
                                // -1 marks "no SoftAP login". Resetting it after Logout stops a
                                // later exit from logging out the same handle again.
                                if (getSoftap_loginhandle != -1L) {
                                    INetSDK.Logout(getSoftap_loginhandle);
                                    LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                    DeviceAddManager.getAddDeviceInfo().setSoftap_loginhandle(-1L);
                                }
                                FragmentNavigator.popScanFragment(getFragmentManager());
                            }
                        });
                builder.setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                            }
                        });
                builder.show();
            } else {
                long getSoftap_loginhandle = DeviceAddManager.getAddDeviceInfo().getSoftap_loginhandle();//退出时退登softap
                LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + getSoftap_loginhandle, null);
                if (getSoftap_loginhandle != -1L) {
                    INetSDK.Logout(getSoftap_loginhandle);
                    LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                    DeviceAddManager.getAddDeviceInfo().setSoftap_loginhandle(-1L);
                }
                FragmentNavigator.popSoftApStep3EditInfo(getFragmentManager());
            }
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == R.id.device_soft_ap_step5_show_wifi_list_none_text) {
            // The placeholder's button steps back one screen on the fragment back stack.
            getFragmentManager().popBackStack();
        }else if(id == R.id.title_right_image2){
            presenter.stopScan();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step5_show_wifi_list, container, false);
        return view;
    }

    /**
     * Only the row position is passed on; the presenter decides which network that position means.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.connectWlan(position);
    }
}
