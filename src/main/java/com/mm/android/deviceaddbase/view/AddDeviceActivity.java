/*
 * Hosts the whole device-add flow as a series of fragments in one container. The first fragment
 * comes from the "addWay" extra, and each back press is routed according to whichever fragment is
 * showing. The add-device info shared through DeviceAddManager is cleared on start, then read or
 * partly reset as the user backs out. Several back paths pop to earlier steps through
 * FragmentNavigator or ask for confirmation in a dialog, and the SoftAP step 5 paths log out a
 * stored SDK login handle first. DeviceAddEvent messages switch the flow between the restart,
 * wireless, wired and AP paths.
 */
package com.mm.android.deviceaddbase.view;

import android.support.v4.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ConnectivityContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.ConnectivityPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

/**
 * Responsible for:
 *  Provide basic fragment manager && appearance
 *  Schedule different cases of fragments...
 */

public class AddDeviceActivity<T extends ConnectivityContract.Presenter> extends BaseMvpFragmentActivity<T> implements ConnectivityContract.View2 {

    /**
     * Created in initListeners and unregistered in onDestroy, so its Wi-Fi receiver lives as long
     * as the activity.
     */
    private BindWifiDispatcher bindWifiDispatcher;

    @Override
    protected void registerActionReceiver() {
        // Only the content view is set in this base-class hook; no receiver is registered here.
        setContentView(R.layout.adddevicelayout);
    }

    @Override
    protected void unregisterActionReceiver() {

    }

    @Override
    protected void initEvents() {
        // The presenter is built as ConnectivityPresenter and cast unchecked to T; initListeners
        // uses it for checkNetwork.
        presenter = (T) new ConnectivityPresenter(this);
    }

    @Override
    protected void initListeners() {
        // Clearing first keeps info left over from an earlier add session out of this one;
        // setAddWay below then writes onto the fresh info.
        DeviceAddManager.clearAddDeviceInfo();
        // A missing extra gives -1, which matches no branch, so no first fragment is shown, but
        // the Wi-Fi receiver below is still registered.
        int addWay = getIntent().getIntExtra("addWay", -1);
        if(addWay == 100) {
            DeviceAddManager.getAddDeviceInfo().setAddWay(100);
            FragmentNavigator.showAddScan(getSupportFragmentManager());
        } else if (addWay == 101) {
            DeviceAddManager.getAddDeviceInfo().setAddWay(101);
            FragmentNavigator.showDeviceTypeSelect(getSupportFragmentManager());
        }  else if (addWay == 102) {

            DeviceAddManager.getAddDeviceInfo().setAddWay(102);
            // Way 102 opens online search when presenter.checkNetwork passes and the no-Wi-Fi
            // variant when it fails.
            if(presenter.checkNetwork(this)){
                FragmentNavigator.showOnlineSearch(getSupportFragmentManager());
            } else {
                FragmentNavigator.showOnlineSearchNoWifi(getSupportFragmentManager());
            }
        } else if (addWay == 103) {
            // Unlike the other ways, 103 does not record the add way, so getAddWay keeps whatever
            // clearAddDeviceInfo left.
            FragmentNavigator.showCloudDeviceImport(getSupportFragmentManager());
        }

        // Registered after the first fragment is chosen; the matching unregister is in onDestroy.
        bindWifiDispatcher = new BindWifiDispatcher(this);
        bindWifiDispatcher.registerWifiReceiver();
    }

    /**
     * @return true if handled... false otherwise.
     */
    protected boolean handleExitRequest() {
        // The fragment currently in adddevice_framelayout decides the outcome. Returning true
        // means the back press was handled here; returning false lets onBackPressed run the
        // default handling.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
        // The first screen of each entry path closes the whole activity. The type-select screen
        // counts as a first screen only when the add way is 101; reached any other way, it falls
        // to the reset branch below.
        if (currentFragment instanceof AddScanFragment || currentFragment instanceof OnlineSearchFragment ||
                (currentFragment instanceof AddDeviceTypeSelectFragment && DeviceAddManager.getAddDeviceInfo().getAddWay() == 101)
                || currentFragment instanceof OnlineSearchNoWifiFragment || currentFragment instanceof CloudDeviceImportFragment) {
            finish();
            return true;
        } else if (currentFragment instanceof AddEditFragment) {
            // Back from the edit screen drops all collected info, then returns false, so the
            // default back handling still runs.
            DeviceAddManager.clearAddDeviceInfo();
        } else if (currentFragment instanceof AddDeviceTypeSelectFragment) {
            // Only the chosen device type is cleared; returning false leaves the pop itself to the
            // default handling.
            DeviceAddManager.getAddDeviceInfo().setDeviceType("");
        } else if (currentFragment instanceof SoftAPStep5ShowWifiListFragment) {
            // Both branches release the SoftAP login handle, where -1 means no open login. The
            // handle is reset to -1 after Logout so a later exit does not log out the same handle
            // again. When confirmation is needed, the release and the pop back to the scan screen
            // wait for the positive button.
            if(DeviceAddManager.getAddDeviceInfo().needExitConfirm()){

                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                        long softap5_loginhandle = DeviceAddManager.getAddDeviceInfo().getSoftapLoginHandle();
                        LogHelper.d("blue","Softap5 getSoftap_loginhandle = "+ softap5_loginhandle, null);
                        if(softap5_loginhandle != -1){
                            INetSDK.Logout(softap5_loginhandle);
                            LogHelper.d("blue","Softap5 setSoftap_loginhandle = "+ -1, null);
                            DeviceAddManager.getAddDeviceInfo().setSoftapLoginHandle(-1L);
                        }
                        // Pops back to the scan screen only after the login handle has been
                        // released.
                        FragmentNavigator.popScanFragment(getSupportFragmentManager());
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {

                    }
                });
                builder.show();
                return true;
            } else {
                // With no confirmation needed, the handle is released at once and the user goes
                // back only as far as the SoftAP step 3 edit screen.
                long softap5_loginhandle = DeviceAddManager.getAddDeviceInfo().getSoftapLoginHandle();
                LogHelper.d("blue","AddDeviceActivity getSoftap_loginhandle = "+ softap5_loginhandle, null);
                if(softap5_loginhandle != -1){
                    INetSDK.Logout(softap5_loginhandle);
                    LogHelper.d("blue","AddDeviceActivity setSoftap_loginhandle = "+ -1, null);
                    DeviceAddManager.getAddDeviceInfo().setSoftapLoginHandle(-1L);
                }
                FragmentNavigator.popSoftApStep3EditInfo(getSupportFragmentManager());
                return true;
            }
        } else if (currentFragment instanceof SmartConfigStep1Fragment) {
            // Smart config step 1 goes back to step 0.
            FragmentNavigator.popSmartConfigStep0(getSupportFragmentManager());
            return true;
        }
        else if (currentFragment instanceof InitPwdFragment || currentFragment instanceof SoftAPStep3EditInfoFragment
                || currentFragment instanceof SoftAPStep7ConfirmNetFragment ||
                (currentFragment instanceof SoftAPStep4WifiConfigFragment && DeviceAddManager.getAddDeviceInfo().needExitConfirm())) {

            // InitPwd, SoftAP step 3 and step 7 always ask before leaving. Step 4 asks only when
            // needExitConfirm is true; otherwise it falls through to return false and the default
            // handling. Confirming pops to the scan screen without touching the SoftAP login
            // handle.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setMessage(R.string.device_add_exit_tips);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                    FragmentNavigator.popScanFragment(getSupportFragmentManager());
                }
            });
            // The negative listener is empty, so cancelling leaves the flow on the current step.
            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {

                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            builder.show();
            return true;

        } else if (currentFragment instanceof InitCloudAccessFragment) {
            // Back is swallowed on the cloud-access init screen: nothing happens and no default
            // pop follows.
            return true;
        } else if (currentFragment instanceof SmartConfigStep2Fragment) {
            // For smart config step 2 and device detail the activity only posts an event and pops
            // nothing itself.
            new DeviceAddEvent(DeviceAddEvent.ACTION_SMARTCONFIG_STEP2_BACK).postEvent();
            return true;
        } else if (currentFragment instanceof DeviceDetailFragment) {
            new DeviceAddEvent(DeviceAddEvent.ACTION_DEVICE_DETAIL_BACK).postEvent();
            return true;
        } else if (currentFragment instanceof SoftAPStep2AutoWifiErrorFragment || currentFragment instanceof SoftAPStep2ManualWifiErrorFragment) {
            // Either Wi-Fi error screen returns to the SoftAP step 1 guide.
            FragmentNavigator.popSoftApStep1Guide(getSupportFragmentManager());
            return true;
        } else if (currentFragment instanceof SoftAPStep1GuideFragment || currentFragment instanceof SmartConfigStep0Fragment
                || currentFragment instanceof WiredStep1PowerTipFragment) {
            // The first step of each connection path (SoftAP guide, smart config step 0, wired
            // power tip) goes back to the edit screen.
            FragmentNavigator.popEditFragment(getSupportFragmentManager());
            return true;
        }

        // Any other fragment, or an empty container, leaves the back press to the default
        // handling.
        return false;
    }

    @Override
    public void onBackPressed() {

        // The default back behaviour runs only for fragments that handleExitRequest did not claim.
        if (!handleExitRequest()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerWifiReceiver in initListeners.
        bindWifiDispatcher.unregisterWifiReceiver();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        // Base handling runs first. Messages are compared with equals on the constant, so a null
        // message matches no branch.
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DeviceAddEvent) {
            if (DeviceAddEvent.ACTION_CHANGE_TO_RESTART.equals(baseEvent.getMessage())) {
                // Restart pops back to the scan screen; the other three actions swap in the first
                // step of the wireless, wired or AP path.
                FragmentNavigator.popScanFragment(getSupportFragmentManager());
            } else if (DeviceAddEvent.ACTION_CHANGE_TO_WIRELESS.equals(baseEvent.getMessage())) {
                FragmentNavigator.toggleSmartConfigStep0(getSupportFragmentManager());
            } else if (DeviceAddEvent.ACTION_CHANGE_TO_WIRED.equals(baseEvent.getMessage())) {
                FragmentNavigator.toggleWiredStep1PowerTip(getSupportFragmentManager());
            } else if (DeviceAddEvent.ACTION_CHANGE_TO_AP.equals(baseEvent.getMessage())) {
                FragmentNavigator.toggleSoftApStep1Guide(getSupportFragmentManager());
            }
        }
    }

}
