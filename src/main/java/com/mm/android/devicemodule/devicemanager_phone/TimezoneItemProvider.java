/*
 * Registers a provider under a router path whose getCompatibleVersion hands back a layout resource
 * id rather than a numeric version, while init needs no setup and does nothing.
 */
package com.mm.android.devicemodule.devicemanager_phone;

import com.alibaba.android.arouter.facade.annotation.Route;


import com.mm.android.devicemodule.R;
import android.content.Context;

import com.mm.android.router.provider.DMSSDeviceCompatibleProvider;

@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider")
public class TimezoneItemProvider implements DMSSDeviceCompatibleProvider {
    @Override
    public void init(Context context) {
    }

    // Supplies the layout used for the timezone item in device settings
    @Override
    public int getCompatibleVersion() {
        return R.layout.device_module_device_settings_timezone_item;
    }
}
