/*
 * Runs a broadcast device search for the add flow and turns the results into DeviceSearchInfo rows
 * for the view. DeviceBroadcastSearcher is given the handler, and every message the handler
 * receives stops the search. A message with what 2 carries a map from name to DEVICE_NET_INFO_EX.
 * Selecting a row copies its serial and IP into the shared add-device info.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.contract.DeviceSearchContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.dispatcher.DeviceBroadcastSearcher;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.BitMaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceSearchPresenter2<T extends DeviceSearchContract.View2> extends BasePresenter<T> implements DeviceSearchContract.Presenter {

    /**
     * Rows handed to the view; they are replaced only when a non-empty result arrives, so an empty
     * search leaves the previous rows in place.
     */
    private List<DeviceSearchInfo> deviceInfos = new ArrayList<>();
    private HashMap<String, DEVICE_NET_INFO_EX> searchResults;
    
    private DeviceBroadcastSearcher searchDispatcher;

    /**
     * Stops the search and hides progress before reading any message, so the first result handled
     * ends the search.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopSearch();
            switch (msg.what) {
                case 2:
                    searchResults = ((HashMap<String, DEVICE_NET_INFO_EX>) msg.obj);
                    // The count is shown even for an empty map, but the rows and showResults are
                    // updated only when the map has entries.
                    viewRef.get().showCount(searchResults.size());
                    if(searchResults.size()!=0){
                        deviceInfos.clear();
                        Iterator iterator = searchResults.entrySet().iterator();
                        while(iterator.hasNext())
                        {
                            final DeviceSearchInfo deviceSearchInfo;
                            deviceSearchInfo = new DeviceSearchInfo();
                            Map.Entry entry = (Map.Entry) iterator.next();
                            DEVICE_NET_INFO_EX netInfo = (DEVICE_NET_INFO_EX)entry.getValue();
                            String sn = BitMaskUtils.toText(netInfo.szSerialNo);
                            String ip = BitMaskUtils.toText(netInfo.szIP);
                            deviceSearchInfo.setName((String)entry.getKey());
                            deviceSearchInfo.setSn(sn);
                            // An IP is stored only if it is non-empty and splits into four
                            // dot-separated parts; a value with three parts leaves the row's IP
                            // unset.
                            if (!TextUtils.isEmpty(ip)&&ip.split("\\.").length == 4) {
                                deviceSearchInfo.setIp(ip);
                            }
                            // deviceInfos is cleared before each new result set, so it holds
                            // only the latest search's entries.
                            deviceInfos.add(deviceSearchInfo);
                        }
                        viewRef.get().showResults(deviceInfos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DeviceSearchPresenter2(T view) {
        super(view);
        // The searcher receives the handler so its results come back through handleMessage.
        searchDispatcher = new DeviceBroadcastSearcher(handler);
    }

    @Override
    public void startSearch() {
        viewRef.get().showProgress(R.string.common_msg_wait, false);
        viewRef.get().showLoading();
        searchDispatcher.startSearch();
    }

    @Override
    public void selectDevice(DeviceSearchInfo deviceSearchInfo) {
        DeviceAddManager.getAddDeviceInfo().setSn(deviceSearchInfo.getSn());
        DeviceAddManager.getAddDeviceInfo().setIp(deviceSearchInfo.getIp());
        viewRef.get().hideLoading();
    }

    @Override
    public void stopSearch() {
        viewRef.get().hideProgress();
        searchDispatcher.stopSearch();
    }

}
