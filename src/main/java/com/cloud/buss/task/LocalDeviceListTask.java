/*
 * Fetches the account's cloud device list in the background, with 15000 passed to the provider
 * call, and turns each entry into a local Device or DoorDevice record. Credentials, IP and domain
 * are decrypted with a per-device key, and the record is then either updated or inserted in the
 * local database. A CompletionEvent is posted on the EventBus once the pass ends, whether or not
 * the fetch threw.
 */
package com.cloud.buss.task;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.CloudDeviceInfo;
import com.mm.android.mobilecommon.eventbus.event.CompletionEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils3;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class LocalDeviceListTask extends AsyncTask<String, String, Integer> {

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A null or empty list skips the loop entirely, so nothing is written and only the
            // completion event follows.
            List<CloudDeviceInfo> mLocalDeviceInfos = ProviderLocator.getSaasProvider().getCloudDeviceList(15000);
            if (mLocalDeviceInfos != null && mLocalDeviceInfos.size() > 0) {
                for (int i = 0; i < mLocalDeviceInfos.size(); i++) {
                    LogHelper.d("blue", "local did = " + mLocalDeviceInfos.get(i).getDid(), null);
                    // One key is made per device from the account and the device did (the did is
                    // the key text ciphered with the account name, as the synchronize screens
                    // upload it); it is used to decrypt the user name, password, IP and domain.
                    String key = StringUtils3.decryptKey(ProviderLocator.getAccountProvider().getAccount(), mLocalDeviceInfos.get(i).getDid());
                    // A plain Device is the default; DOOR entries swap in a DoorDevice so that
                    // room numbers can be set further down.
                    Device device = new Device();
                    if ("DOOR".equals(mLocalDeviceInfos.get(i).getDeviceKind())) {
                        device = new DoorDevice();
                        device.setType(1);
                    } else if ("ALARM".equals(mLocalDeviceInfos.get(i).getDeviceKind())) {
                        device.setType(2);
                    } else {
                        device.setType(0);
                    }
                    device.setDeviceName(mLocalDeviceInfos.get(i).getName());
                    // A null or empty port falls back to 37777, so the existence check below
                    // always compares against a non-empty port.
                    if (mLocalDeviceInfos.get(i).getPort() == null || "".equals(mLocalDeviceInfos.get(i).getPort())) {
                        device.setPort("37777");
                    } else {
                        device.setPort(mLocalDeviceInfos.get(i).getPort());
                    }
                    device.setUserName(StringUtils3.decrypt(key, mLocalDeviceInfos.get(i).getUserName()));
                    device.setPassWord(StringUtils3.decrypt(key, mLocalDeviceInfos.get(i).getPassword()));
                    // Preview and playback use different codes for the same stream name:
                    // StreamMain gives preview 0 and playback 1, and anything else gives preview 1
                    // and playback 2.
                    if ("StreamMain".equals(mLocalDeviceInfos.get(i).getPreviewStream())) {
                        device.setPreviewType(0);
                    } else {
                        device.setPreviewType(1);
                    }
                    if ("StreamMain".equals(mLocalDeviceInfos.get(i).getPlaybackStream())) {
                        device.setPlaybackType(1);
                    } else {
                        device.setPlaybackType(2);
                    }
                    device.setChannelCount(1);
                    // The substring test for "IP" runs first. None of the later exact names
                    // contain "IP", so each connect type reaches at most one branch. An unmatched
                    // type leaves ip and deviceType unset.
                    if (mLocalDeviceInfos.get(i).getConnectType() != null && mLocalDeviceInfos.get(i).getConnectType().contains("IP")) {
                        device.setIp(StringUtils3.decrypt(key, mLocalDeviceInfos.get(i).getIp()));
                        device.setDeviceType(3);
                    } else if ("P2P".equals(mLocalDeviceInfos.get(i).getConnectType())) {
                        // P2P connections use the serial number as the address, unencrypted,
                        // unlike the IP and DDNS branches.
                        device.setIp(mLocalDeviceInfos.get(i).getSerialNumber());
                        device.setDeviceType(4);
                    } else if ("P2POverSea".equals(mLocalDeviceInfos.get(i).getConnectType())) {
                        device.setIp(mLocalDeviceInfos.get(i).getSerialNumber());
                        device.setDeviceType(0);
                    } else if ("DahuaDDNS".equals(mLocalDeviceInfos.get(i).getConnectType())) {
                        device.setIp(StringUtils3.decrypt(key, mLocalDeviceInfos.get(i).getDomain()));
                        device.setDeviceType(2);
                    } else if ("QuickDDNS".equals(mLocalDeviceInfos.get(i).getConnectType())) {
                        device.setIp(StringUtils3.decrypt(key, mLocalDeviceInfos.get(i).getDomain()));
                        device.setDeviceType(1);
                    }
                    // Every record built here is marked as coming from the cloud list.
                    device.setFromCloudLocal(1);
                    // The kind is checked again because the cast to DoorDevice is only valid when
                    // the DOOR branch above created one.
                    if ("DOOR".equals(mLocalDeviceInfos.get(i).getDeviceKind())) {
                        ((DoorDevice) device).setmRoomNo(mLocalDeviceInfos.get(i).getRoomNo());
                        ((DoorDevice) device).setmShowRoomNo(mLocalDeviceInfos.get(i).getShowRoomNo());
                        checkDeviceExistAndUpdate((DoorDevice) device);
                    } else {
                        checkDeviceExistAndUpdate(device);
                    }
                }
            }
        } catch (BusinessException e) {
            // A BusinessException ends the loop early; records already written stay, and execution
            // continues to the completion event.
            e.printStackTrace();
        }
        // Posted on every path so that listeners are not left waiting after a failed fetch.
        EventBus.getDefault().post(new CompletionEvent(""));
        return null;
    }

    /**
     * 从本地数据库中查找设备是否存在，若存在则更新设备，否则添加到数据库中
     */
    private void checkDeviceExistAndUpdate(Device device) {
        // Identity is the ip, port and type triple rather than the uid, so a cloud entry matching
        // an existing local device updates it instead of duplicating it.
        if (DeviceDbManager.getInstance().existsByIpPortType(device.getIp(), device.getPort(), device.getType())) {
            DeviceDbManager.getInstance().updateDevice(device);
        } else {
            // A new random uid is assigned only on insert; updated records are passed without
            // setting one.
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceDbManager.getInstance().insertDevice(device);
        }
    }
}
