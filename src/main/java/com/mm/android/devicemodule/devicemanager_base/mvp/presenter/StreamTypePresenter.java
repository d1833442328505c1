/*
 * Shows and changes whether a device previews and plays back its main or sub stream, saves the
 * choice and posts a devicePreviewStreamModify event. handleIntent must supply the Device from the
 * "device" extra before any other call. Ids of 1000000 and above go through the per-account
 * DeviceDao record found by the device's ip, and lower ids update the Device itself through
 * DeviceDbManager. saveName loads the current choices into the view and into two indices (0 main,
 * 1 sub). setIndex changes preview and removeIndex changes playback, and getCount and getSelected
 * return the preview and playback index.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;


import com.mm.android.devicemodule.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccountNameContract;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;

public class StreamTypePresenter<T extends AccountNameContract.View> extends BasePresenter<T> implements AccountNameContract.Presenter {

    /**
     * Holds the two labels added by the constructor, main first, so a list position equals the
     * index kept below.
     */
    private ArrayList<String> streamNames = new ArrayList<>();
    private int previewTypeIndex;
    private int playbackTypeIndex;
    private Device device;

    @Override
    public void saveName() {

        // Cloud devices have ids from 1000000 up
        if (device.getId() >= 1000000) {
            // Cloud preview codes: 2 is main, and any other value is sub.
            int previewType = device.getCloudDevice().getPreviewType();
            viewRef.get().showName(previewType == 2 ? "main" : "sub");
            previewTypeIndex = previewType == 2 ? 0 : 1;

            // Playback is read from the Device itself in both branches; 1 is main, and any other
            // value is sub.
            int playbackType = device.getPlaybackType();
            viewRef.get().showPassword(playbackType == 1 ? "main" : "sub");
            playbackTypeIndex = playbackType == 1 ? 0 : 1;
        } else {
            // Local preview codes: 0 is main, and any other value is sub.
            int previewType = device.getPreviewType();
            viewRef.get().showName(previewType == 0 ? "main" : "sub");
            previewTypeIndex = previewType == 0 ? 0 : 1;

            int playbackType = device.getPlaybackType();
            viewRef.get().showPassword(playbackType == 1 ? "main" : "sub");
            playbackTypeIndex = playbackType == 1 ? 0 : 1;
        }
    }

    @Override
    public void setIndex(int index) {
        previewTypeIndex = index;
        viewRef.get().showName(index == 0 ? "main" : "sub");
        Bundle bundle = new Bundle();

        if (device.getId() >= 1000000) {
            // The DAO is opened for the app context and the current account's user name, and the
            // record is looked up by the device's ip field.
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            DeviceEntity dateBase = deviceDao.getDeviceBySN(device.getIp());
            // Index 0 stores 2 and any other index stores 3, and the bundle then reports the
            // values held in the record.
            dateBase.setPreviewType(index == 0 ? 2 : 3);
            deviceDao.updateDevice(dateBase);
            bundle.putInt("devPreviewType", dateBase.getPreviewType());
            bundle.putInt("devPlaybackType", dateBase.getPlaybackType());
        }

        else {
            // Index 0 stores 0 and any other index stores 1, so with the shift below, index 1 is
            // reported as devPreviewType 3, the same code a cloud device uses.
            device.setPreviewType(index == 0 ? 0 : 1);
            DeviceDbManager.getInstance().updateDevice(device);
            // Local preview types 0/1 are reported as 2/3
            bundle.putInt("devPreviewType", device.getPreviewType() + 2);
            bundle.putInt("devPlaybackType", device.getPlaybackType());
        }

        // Listeners receive the id as a string together with both current type codes.
        bundle.putString("deviceId", String.valueOf(device.getId()));
        AppUtils.postEvent(ActionEvent.devicePreviewStreamModify, bundle);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public ArrayList<String> getNames() {
        return streamNames;
    }

    @Override
    public void removeIndex(int index) {
        playbackTypeIndex = index;
        viewRef.get().showPassword(index == 0 ? "main" : "sub");
        Bundle bundle = new Bundle();

        if (device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderLocator.getAppProvider().getAppContext(), ProviderLocator.getAccountCustomProvider().getUsername(3));
            DeviceEntity dateBase = deviceDao.getDeviceBySN(device.getIp());
            // Playback code 1 means main and 2 means sub for both kinds of device, so index 1 is
            // reported as devPlaybackType 2.
            dateBase.setPlaybackType(index == 0 ? 1 : 2);
            deviceDao.updateDevice(dateBase);
            bundle.putInt("devPreviewType", dateBase.getPreviewType());
            bundle.putInt("devPlaybackType", dateBase.getPlaybackType());
        }

        else {
            device.setPlaybackType(index == 0 ? 1 : 2);
            DeviceDbManager.getInstance().updateDevice(device);
            // Preview keeps the same +2 shift as in setIndex.
            bundle.putInt("devPreviewType", device.getPreviewType() + 2);
            bundle.putInt("devPlaybackType", device.getPlaybackType());
        }

        bundle.putString("deviceId", String.valueOf(device.getId()));
        AppUtils.postEvent(ActionEvent.devicePreviewStreamModify, bundle);
    }

    @Override
    public int getCount() {
        return previewTypeIndex;
    }

    @Override
    public int getSelected() {
        return playbackTypeIndex;
    }

    public StreamTypePresenter(T view, Context context) {
        super(view);
        streamNames.add(context.getString(R.string.dev_stream_main));
        streamNames.add(context.getString(R.string.dev_stream_extra));
    }
}
