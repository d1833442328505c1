/*
 * Loads stored devices of types 0, 2, 1 and 3 from DeviceDbManager, in that order. LoginSAASModule
 * converts them into login parameters, which are then handed back to LoginSAASModule to be added
 * as P2P devices.
 */
package com.mm.buss.commonmodule.p2p;

import com.cloud.buss.commonmodule.DeviceLoginParams;
import com.cloud.buss.commonmodule.LoginSAASModule;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 将本地 p2p 设备添加到 LoginSAASModule 中
 */
public class P2pDeviceRegistrar {

    private static P2pDeviceRegistrar instance;

    /**
     * Lazily created shared instance with no fields of its own.
     */
    public static P2pDeviceRegistrar getInstance() {
        if (instance == null) {
            instance = new P2pDeviceRegistrar();
        }
        return instance;
    }

    public void registerP2pDevices() {
        // The list order follows the type queries, so devices of type 2 come before those of type
        // 1.
        List<Device> subDevices = new ArrayList<Device>();
        subDevices.addAll(DeviceDbManager.getInstance().getDevicesByType(0));
        subDevices.addAll(DeviceDbManager.getInstance().getDevicesByType(2));
        subDevices.addAll(DeviceDbManager.getInstance().getDevicesByType(1));
        subDevices.addAll(DeviceDbManager.getInstance().getDevicesByType(3));

        List<DeviceLoginParams> params = LoginSAASModule.instance().getDeviceLoginParamsForLocal(subDevices);
        LoginSAASModule.instance().addP2PDevices(params);
    }
}
