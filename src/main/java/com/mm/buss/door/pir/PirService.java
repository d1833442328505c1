/*
 * Contract for reading and writing a device's PIR configuration, where each call is an Observable
 * that emits a status or a result code.
 */
package com.mm.buss.door.pir;

import android.util.SparseBooleanArray;

import com.cloud.db.entity.DeviceEntity;
import com.mm.buss.door.state.DoorStatus;

import rx.Observable;

public interface PirService {
    Observable<Integer> pushPirConfig(DeviceEntity deviceEntity, int requestCommand, SparseBooleanArray configObj, int index);

    Observable<DoorStatus> fetchPirConfig(DeviceEntity deviceEntity, int locationId);
}
