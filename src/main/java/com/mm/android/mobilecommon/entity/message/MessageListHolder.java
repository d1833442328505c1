/*
 * Holds a display name together with two lists of strings, devices and picture URLs; both lists
 * start empty, and only the device list can be swapped for another one.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class MessageListHolder {

    List<String> devices = new ArrayList<>();
    List<String> pictureUrls = new ArrayList<>();
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDevices(List<String> devices) {
        this.devices = devices;
    }

    public List<String> getDevices() {
        return devices;
    }

    public List<String> getPictureUrls() {
        return pictureUrls;
    }
}
