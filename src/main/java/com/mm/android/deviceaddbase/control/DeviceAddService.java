/*
 * Contract DeviceAddManager fulfils for the add flow: duplicate checks by serial or by address,
 * building a Device from entered details, three inserts that differ in what channels they create,
 * and reading a device's channel ids.
 */
package com.mm.android.deviceaddbase.control;

import android.content.Context;

import com.mm.Component.Login.LoginHandle;
import com.lorvirio.db.Device;

import java.util.ArrayList;

public interface DeviceAddService {
    boolean hasDevice(String devicesn, int devicetype);

    boolean isReachable(String ip, int devicetype);

    Device createDevice(String devicename, String ip, String port, String username, String password, String roomnumshow);

    int addDevice(Device dev);

    int addDeviceNoChannels(Device dev);

    int addDeviceWithChannels(Device dev, Context context, LoginHandle loginHandle);

    ArrayList<Integer> getChannelIds(int deviceid);
}
