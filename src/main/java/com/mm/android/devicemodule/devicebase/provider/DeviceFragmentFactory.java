/*
 * Supplies the device module's fragments through the router: it is registered under a fixed route
 * path, and each create method ignores its Bundle and returns a new fragment (a DeviceListFragment
 * or an AlarmBoxFragment). init stores the given Context in a field.
 */
package com.mm.android.devicemodule.devicebase.provider;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.router.provider.DMSSDeviceFunProvider;

@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceFunProvider")
public class DeviceFragmentFactory implements DMSSDeviceFunProvider{

    Context context;
    @Override
    public Fragment createDeviceFunFragment(Bundle arguments) {
        // The arguments Bundle is not read or attached, so callers get a bare fragment either way.
        return new DeviceListFragment();
    }

    @Override
    public Fragment createDeviceFunDetailFragment(Bundle arguments) {
        return new AlarmBoxFragment();
    }

    @Override
    public void init(Context context) {
        this.context = context;

    }
}
