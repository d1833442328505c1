/*
 * Runs PIR configuration reads and writes for a device off the main thread. Each method takes the
 * Observable from the PIR service, subscribes to it on a new thread, and delivers results to the
 * given Subscriber on the Android main thread.
 */
package com.mm.buss.door;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.door.pir.PirService;
import com.mm.buss.door.pir.PirServiceImpl;
import com.mm.buss.door.state.DoorStatus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceInterfaceManager {

    private PirService pirService;

    public DeviceInterfaceManager() {
        this.pirService = new PirServiceImpl();
    }



    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE;

        DeviceType() {
        }
    }

    /**
     * requestCommand and index are passed through unchanged, and every call starts a new thread.
     */
    public void setPirConfig(DeviceEntity deviceEntity, int requestCommand, SparseBooleanArray configObj, int index, Subscriber<Integer> subscriber) {
        this.pirService
                .pushPirConfig(deviceEntity, requestCommand, configObj, index)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * The subscriber receives one DoorStatus and never a completion event.
     */
    public void getPirConfig(DeviceEntity deviceEntity, int locationId, Subscriber<DoorStatus> subscriber) {
        this.pirService
                .fetchPirConfig(deviceEntity, locationId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
