/*
 * Drives the screens of the device-add flow. Each show method, except the dialog one, builds a new
 * page fragment, replaces whatever is in the adddevice_framelayout container with it, and pushes
 * that change on the back stack, so popping the stack returns to the previous page. Some entries
 * are pushed under a name from the flag fields; the matching pop methods return to that entry, and
 * the toggle methods use a fragment tag to choose between pushing a page and returning to it. The
 * scan and edit pops call DeviceAddManager before popping. Methods that take a Fragment use the
 * manager that hosts that fragment, so that fragment must be attached.
 */
package com.mm.android.deviceaddbase.helper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceAddModeDialogFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.VTOAbnormalFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0ErrorFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1TipFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_softap.SoftApStep6EditSSIDTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;

public class FragmentNavigator {

    /**
     * Each string is used as a back-stack entry name; smartConfigStep0Flag, softApStep1Flag and
     * wiredStep1Flag are also given as fragment tags, so the toggle methods can find those pages
     * with findFragmentByTag.
     */
    public static String scanFragmentFlag = "scan_fragment_flag", editFragmentFlag = "edit_fragment_flag",
            smartConfigStep0Flag = "smartconfig_step0_flag", softApStep1Flag = "softap_step1_flag",
            softApStep3Flag = "softap_step3_flag", wiredStep1Flag = "wired_step1_flag";

    /**
     * Pushes the scan page as the entry named scanFragmentFlag, which popScanFragment and the
     * methods that call it return to; if several such entries are pushed, popping by name stops at
     * the most recent one.
     */
    public static void showAddScan(FragmentManager fragmentManager) {
        Fragment addScanFragment = AddScanFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, addScanFragment);
        tran.addToBackStack(scanFragmentFlag);
        // commitAllowingStateLoss does not throw if the host's state was already saved, but the
        // change can then be lost if the activity is recreated; every show method here except the
        // dialog one commits this way.
        tran.commitAllowingStateLoss();
    }

    /**
     * Calls DeviceAddManager.clearAddDeviceInfo first, then returns to the scan entry; flag 0
     * keeps that entry, so the scan page stays shown and every page pushed above it is removed.
     * The pop runs asynchronously, and if no entry has that name nothing is popped.
     */
    public static void popScanFragment(FragmentManager fragmentManager) {
        DeviceAddManager.clearAddDeviceInfo();
        fragmentManager.popBackStack(scanFragmentFlag, 0);
    }

    /**
     * Uses the manager hosting the given fragment and names the entry editFragmentFlag, so
     * popEditFragment can come back to it.
     */
    public static void showAddEdit(Fragment fragment) {
        Fragment editFragment = AddEditFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, editFragment);
        tran.addToBackStack(editFragmentFlag);
        tran.commitAllowingStateLoss();
    }

    /**
     * Unlike popScanFragment, this calls DeviceAddManager.restoreDeviceInfo before returning to
     * the edit entry, which stays on screen.
     */
    public static void popEditFragment(FragmentManager fragmentManager) {
        DeviceAddManager.restoreDeviceInfo();
        fragmentManager.popBackStack(editFragmentFlag, 0);
    }

    /**
     * The entry is unnamed, so only a single pop or a pop to an earlier named entry removes it;
     * the FragmentManager overload below does the same with a manager passed in.
     */
    public static void showDeviceTypeSelect(Fragment fragment) {
        Fragment selectFragment = AddDeviceTypeSelectFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, selectFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    public static void showDeviceTypeSelect(FragmentManager fragmentManager) {
        Fragment selectFragment = AddDeviceTypeSelectFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, selectFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * The fragment tag and the entry name are the same string, which is what lets
     * toggleSmartConfigStep0 detect the page.
     */
    public static void showSmartConfigStep0(FragmentManager fragmentManager) {
        Fragment fragment = SmartConfigStep0Fragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment, smartConfigStep0Flag);
        tran.addToBackStack(smartConfigStep0Flag);
        tran.commitAllowingStateLoss();
    }

    /**
     * If the manager still holds the tagged page, for example after later steps were pushed on top
     * of it, this pops back to it; otherwise it pushes a new one. A page that was replaced but is
     * still kept on the back stack is found by its tag.
     */
    public static void toggleSmartConfigStep0(FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentByTag(smartConfigStep0Flag);
        if (f == null) {
            showSmartConfigStep0(fragmentManager);
        } else {
            fragmentManager.popBackStack(smartConfigStep0Flag, 0);
        }
    }

    /**
     * Returns to the step-0 entry without the tag check; flag 0 keeps step 0 on screen.
     */
    public static void popSmartConfigStep0(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(smartConfigStep0Flag, 0);
    }

    /**
     * Step 1, its tip page and the step-0 error page are pushed as unnamed entries under the
     * calling fragment's manager, so a pop to smartConfigStep0Flag removes any of them that sit
     * above step 0.
     */
    public static void showSmartConfigStep1(Fragment fragment) {
        Fragment fragment_fragment = SmartConfigStep1Fragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment_fragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep1Tip(Fragment fragment) {
        Fragment fragment_fragment = SmartConfigStep1TipFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment_fragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    public static void showSmartConfigStep0Error(Fragment fragment) {
        Fragment fragment_fragment = SmartConfigStep0ErrorFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment_fragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * The SSID and password go straight to SmartConfigStep2Fragment.newInstance; nothing here
     * checks them for null or empty.
     */
    public static void showSmartConfigStep2(Fragment fragment, String deviceSSID, String devicePassword) {
        Fragment smartConfigStep2Fragment = SmartConfigStep2Fragment.newInstance(deviceSSID, devicePassword);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, smartConfigStep2Fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Step 3 is pushed on top of step 2, which stays on the back stack.
     */
    public static void showSmartConfigStep3(Fragment fragment) {
        Fragment smartConfigStep3Fragment = SmartConfigStep3Fragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, smartConfigStep3Fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hands the DEVICE_NET_INFO_EX record to InitPwdFragment.newInstance; the entry is unnamed, so
     * no pop method here returns to it.
     */
    public static void showInitPwd(Fragment fragment, DEVICE_NET_INFO_EX host) {
        Fragment mInitPwdFragment = InitPwdFragment.newInstance(host);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mInitPwdFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * This is the same push as showInitPwd, with the user name as the only argument.
     */
    public static void showInitCloudAccess(Fragment fragment, String userName) {
        Fragment mInitCloudAccessFragment = InitCloudAccessFragment.newInstance(userName);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mInitCloudAccessFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The page is tagged and named softApStep1Flag, which toggleSoftApStep1Guide and
     * popSoftApStep1Guide rely on.
     */
    public static void showSoftApStep1Guide(FragmentManager fragmentManager) {
        Fragment fragment = SoftAPStep1GuideFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment, softApStep1Flag);
        tran.addToBackStack(softApStep1Flag);
        tran.commitAllowingStateLoss();
    }

    /**
     * Applies the same toggle rule as toggleSmartConfigStep0 to the soft-AP guide page.
     */
    public static void toggleSoftApStep1Guide(FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentByTag(softApStep1Flag);
        if (f == null) {
            showSoftApStep1Guide(fragmentManager);
        } else {
            fragmentManager.popBackStack(softApStep1Flag, 0);
        }
    }

    public static void popSoftApStep1Guide(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(softApStep1Flag, 0);
    }

    /**
     * The auto and manual Wi-Fi pages and their error pages are all unnamed entries, so popping
     * steps back through them one by one.
     */
    public static void showSoftApStep2AutoWifi(Fragment fragment) {
        Fragment softApStep2AutoWifiFragment = SoftAPStep2AutoWifiFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep2AutoWifiFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep2AutoWifiError(Fragment fragment) {
        Fragment mSoftApStep2AutoWifiErrorFragment = SoftAPStep2AutoWifiErrorFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, mSoftApStep2AutoWifiErrorFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();

    }

    public static void showSoftApStep2ManualWifi(Fragment fragment) {
        Fragment softApStep2ManualWifiFragment = SoftAPStep2ManualWifiFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep2ManualWifiFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep2ManualWifiError(Fragment fragment) {
        Fragment mSoftApStep2ManualWifiErrorFragment = SoftAPStep2ManualWifiErrorFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, mSoftApStep2ManualWifiErrorFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * The entry is named softApStep3Flag but not tagged, so there is no toggle for it;
     * popSoftApStep3EditInfo returns here and keeps this page shown.
     */
    public static void showSoftApStep3EditInfo(Fragment fragment) {
        Fragment softApStep3EditInfoFragment = SoftAPStep3EditInfoFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep3EditInfoFragment);
        transaction.addToBackStack(softApStep3Flag);
        transaction.commitAllowingStateLoss();
    }

    public static void popSoftApStep3EditInfo(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(softApStep3Flag, 0);
    }

    /**
     * Steps 4 to 6 of the soft-AP flow are unnamed entries, so popSoftApStep3EditInfo removes all
     * of them at once when they sit above step 3.
     */
    public static void showSoftApStep4WifiConfig(Fragment fragment) {
        Fragment softApStep4WifiConfigFragment = SoftAPStep4WifiConfigFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep4WifiConfigFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep5ShowWifiList(Fragment fragment) {
        Fragment softApStep5ShowWifiListFragment = SoftAPStep5ShowWifiListFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep5ShowWifiListFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep6EditSSID(Fragment fragment) {
        Fragment softApStep6EditSSIDFragment = SoftAPStep6EditSSIDFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep6EditSSIDFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep6EditSSIDTip(Fragment fragment) {
        Fragment softApStep6EditSSIDTipFragment = SoftApStep6EditSSIDTipFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep6EditSSIDTipFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showSoftApStep7ConfirmNet(Fragment fragment) {
        Fragment softApStep7ConfirmNetFragment = SoftAPStep7ConfirmNetFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, softApStep7ConfirmNetFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * goToLoadingPage also reaches this page.
     */
    public static void showSoftApStep7ConfirmNetError(Fragment fragment) {
        Fragment mFragment = SoftAPStep7ConfirmNetErrorFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Soft-AP step 7: the device could not be reached on the chosen network.
     */
    public static void goToLoadingPage(Fragment fragment) {
        // Pushes the step-7 error page as a new unnamed entry on top of the current page; the
        // current page is not popped.
        showSoftApStep7ConfirmNetError(fragment);
    }

    /**
     * Soft-AP step 7: the device is on the network; on to its details.
     */
    public static void goToProgressPage(Fragment fragment) {
        // Pushes the device-detail page the same way, so popping from details returns to the page
        // that called this.
        showDeviceDetail(fragment);
    }

    /**
     * Leaves the soft-AP steps, back to the first page of the add flow.
     */
    public static void exitDeviceAdd(FragmentManager fragmentManager) {
        // Makes the same call as goToReAdd: both clear the add-device info through popScanFragment
        // and return to the scan entry, so the scan page must have been shown with showAddScan for
        // the pop to find it.
        popScanFragment(fragmentManager);
    }

    /**
     * Starts the add again from its first page.
     */
    public static void goToReAdd(FragmentManager fragmentManager) {
        // Has the same effect as exitDeviceAdd.
        popScanFragment(fragmentManager);
    }

    /**
     * This is the third page with a tag equal to its entry name; the toggle and pop methods below
     * use it.
     */
    public static void showWiredStep1PowerTip(FragmentManager fragmentManager) {
        Fragment fragment = WiredStep1PowerTipFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment, wiredStep1Flag);
        tran.addToBackStack(wiredStep1Flag);
        tran.commitAllowingStateLoss();
    }

    /**
     * Pops back to the tagged power-tip page if the manager still holds it; otherwise pushes a
     * fresh one.
     */
    public static void toggleWiredStep1PowerTip(FragmentManager fragmentManager) {
        Fragment f = fragmentManager.findFragmentByTag(wiredStep1Flag);
        if (f == null) {
            showWiredStep1PowerTip(fragmentManager);
        } else {
            fragmentManager.popBackStack(wiredStep1Flag, 0);
        }
    }

    public static void popWiredStep1PowerTip(FragmentManager fragmentManager) {
        fragmentManager.popBackStack(wiredStep1Flag, 0);
    }

    /**
     * The wired same-net tip and error pages are unnamed entries under the manager of the calling
     * fragment.
     */
    public static void showWiredStep2SameNetTip(Fragment fragment) {
        Fragment mFragment = WiredStep2SameNetTipFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showWiredStep2Error(Fragment fragment) {
        Fragment mFragment = WiredStep2ErrorFragment.newInstance();
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * goToProgressPage also uses this. The entry is unnamed, so leaving the details page takes a
     * single pop or a pop to an earlier named entry such as the scan page.
     */
    public static void showDeviceDetail(Fragment fragment) {
        Fragment fragment_fragment = DeviceDetailFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, fragment_fragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * The FragmentManager-based methods need no hosting fragment, so a manager can be passed in
     * directly; they still push into the same container.
     */
    public static void showOnlineSearch(FragmentManager fragmentManager) {
        Fragment onlineSearchFragment = OnlineSearchFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, onlineSearchFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    public static void showOnlineSearchNoWifi(FragmentManager fragmentManager) {
        Fragment onlineSearchNoWifiFragment = OnlineSearchNoWifiFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, onlineSearchNoWifiFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * Cloud import is pushed the same way as online search, from a FragmentManager passed in.
     */
    public static void showCloudDeviceImport(FragmentManager fragmentManager) {
        Fragment cloudDeviceImportFragment = CloudDeviceImportFragment.newInstance();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        tran.replace(R.id.adddevice_framelayout, cloudDeviceImportFragment);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * sn is forwarded unchanged to BindByOtherFragment.newInstance.
     */
    public static void showBindByOther(Fragment fragment, String sn) {
        Fragment mBindByOtherFragment = BindByOtherFragment.newInstance(sn);
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.replace(R.id.adddevice_framelayout, mBindByOtherFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void showVtoAbnormal(Fragment fragment) {
        Fragment mendChoice = VTOAbnormalFragment.newInstance();
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, mendChoice);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }

    /**
     * The QR code content is passed unchanged to the page; this method and showVtoAbnormal both
     * push unnamed entries.
     */
    public static void showImportQRCodeDePwd(Fragment fragment, String qrcodeContent) {
        Fragment mendChoice = ImportQRCodeDePwdFragment.newInstance(qrcodeContent);
        FragmentTransaction tran = fragment.getFragmentManager().beginTransaction();
        tran.replace(R.id.adddevice_framelayout, mendChoice);
        tran.addToBackStack(null);
        tran.commitAllowingStateLoss();
    }


    /**
     * DialogFragment.show commits its own transaction with a plain commit, not
     * commitAllowingStateLoss, so this must run before the host saves its state; the dialog is
     * added under the tag DeviceAddModeDialogFragment and is not pushed on the back stack.
     */
    public static void showDeviceAddModeDialog(Fragment fragment) {
        DialogFragment dialogFragment = DeviceAddModeDialogFragment.newInstance();
        dialogFragment.show(fragment.getFragmentManager(), "DeviceAddModeDialogFragment");
    }

}
