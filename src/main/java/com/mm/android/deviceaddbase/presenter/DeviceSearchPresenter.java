/*
 * Looks for the device being added with a broadcast search on the local network and shows its
 * network info once it is found. loadNetInfo starts DeviceBroadcastSearcher, which reports through
 * the handler. The handler stops the search on any message, matches the found entries against the
 * serial number in the shared add-device info, and passes a match to handleDevice to check its
 * init status. saveNetInfo hides progress and stops the search.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceNetInfoContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.DeviceBroadcastSearcher;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.logic.utility.BitMaskUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceSearchPresenter<T extends DeviceNetInfoContract.View2> extends BasePresenter<T> implements DeviceNetInfoContract.Presenter {

    private DeviceBroadcastSearcher dispatcher;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DEVICE_NET_INFO_EX netInfo;
            boolean find = false;
            // Any message ends the search, so each loadNetInfo call yields one round of results.
            dispatcher.stopSearch();
            switch (msg.what) {
                // search result: map of the devices found
                case 2:
                    devices = (HashMap<String, DEVICE_NET_INFO_EX>) msg.obj;
                    // An empty round and a round without the wanted serial both fall back to
                    // showLoading.
                    if (devices.size() == 0) {
                        viewRef.get().showLoading();
                        return;
                    }
                    netInfo = new DEVICE_NET_INFO_EX();
                    for (Map.Entry<String, DEVICE_NET_INFO_EX> e : devices.entrySet()) {
                        netInfo = e.getValue();
                        // szSerialNo is a raw byte field, so it is converted to a string before it
                        // is compared with the stored serial number.
                        String sn = BitMaskUtils.bytesToString(netInfo.szSerialNo);
                        LogHelper.d("blue", "search sn = " + sn, null);
                        if (DeviceAddManager.getAddDeviceInfo().getSerialNo().equals(sn)) {
                            find = true;
                            // The loop stops at the first entry whose serial matches, and netInfo
                            // then holds that entry.
                            break;
                        }
                    }
                    if (find) {
                        handleDevice(netInfo);
                    } else {
                        viewRef.get().showLoading();
                    }
                    break;
            }
        }
    };

    /**
     * Holds the last result map, which is replaced on each what 2 message.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> devices;

    public DeviceSearchPresenter(T view) {
        super(view);
        // The searcher is given the handler so that its results arrive as messages.
        dispatcher = new DeviceBroadcastSearcher(handler);
    }

    @Override
    public void loadNetInfo() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        dispatcher.startSearch();
    }

    public void handleDevice(DEVICE_NET_INFO_EX netInfo) {
        byte[] bits = StringUtils4.byteToBits(netInfo.byInitStatus);
        // The device counts as initialized when the last element of the bit array from
        // byInitStatus is 1, and only then is its network info shown.
        boolean find = bits[bits.length - 1] == 1;
        if (find) {
            viewRef.get().showNetInfo(netInfo);
        } else {
            viewRef.get().canShowProgress();
        }
    }

    @Override
    public void saveNetInfo() {
        viewRef.get().hideProgress();
        dispatcher.stopSearch();
    }

}
