/*
 * Declares a link request for a device serial and a serial list, answered via Handler.
 */
package com.mm.android.direct.cctv.devicemanager.model;

import android.os.Handler;

import java.util.List;

public interface LinkThingsApi {

    void linkThings(String devSN, List<String> list,Handler handler);
}
