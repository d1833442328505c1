/*
 * Imports a batch of devices from an encoded string into the local device database and reports the
 * outcome as a map from status keys to lists of ids. Both entry points decode the payload from
 * Base64, decompress it with BitMaskUtils, parse the text as a JSON array and turn each element
 * into a Device. Devices already stored, as reported by DeviceDbManager, are skipped. Each
 * accepted device is inserted, and its channels are then created through ChannelManager under the
 * value read from the "devices" sequence. importDevicesVerified also accepts a "DMSS:" payload
 * guarded by a password hash, while importDevices only flags such input without importing it.
 */
package com.mm.android.deviceaddbase.helper;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.logic.utility.Base64Utils;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state besides the single instance, which getInstance creates on its first call.
 */
public class DeviceBatchImporter {

    private static DeviceBatchImporter sInstance;

    private DeviceBatchImporter() {
    }

    public static DeviceBatchImporter getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceBatchImporter();
        }
        return sInstance;
    }

    /**
     * 导入设备列表
     */
    public HashMap<Integer, List<Integer>> importDevices(final String result) {
        // Keys 0 and -1 are always present: 0 maps to the sequence values of imported devices and
        // -1 to the parsed ids of devices rejected as duplicates. The further keys added below
        // only signal which path was taken.
        HashMap<Integer, List<Integer>> hashMap = new HashMap<>();
        List<Integer> okList = new ArrayList<>();
        List<Integer> failList = new ArrayList<>();
        hashMap.put(0, okList);
        hashMap.put(-1, failList);

        try {
            LogHelper.d("blue", "解压缩前的数据:" + result + ",长度：" + result.getBytes("UTF-8").length, null);
            // A payload containing "DMSS:" is not decoded here: its colon-separated fields are
            // logged and key -99 is added, leaving both lists empty. With fewer than three fields,
            // split[2] throws, so the catch adds -100 and -99 is never set.
            if(result.contains("DMSS:")){
                String[] split = result.split(":");
                LogHelper.d("blue", "before split result = " + result, null);
                LogHelper.d("blue", "before split result = " + split[1], null);
                LogHelper.d("blue", "after split result = " + split[2], null);

                hashMap.put(-99, new ArrayList<Integer>());
            }else {
                // Key 99 marks the plain-payload path, and key 100 is added only when the whole
                // loop finishes. A map with 99 but without 100 therefore means that processing
                // stopped at an exception.
                hashMap.put(99,new ArrayList<Integer>());
                //开始解析
                final byte[] decode = Base64Utils.decode(result);
                final String ziped = new String(BitMaskUtils.decompress(decode),"utf-8");
                LogHelper.d("blue", "解压缩后的数据:" + ziped + ",长度：" + ziped.getBytes("UTF-8").length, null);
                // Any failure in Base64 decoding, decompression or JSON parsing lands in the catch
                // blocks, which add key -100 pointing at the same fail list.
                JSONArray devicesArray = new JSONArray(ziped);
                for (int i = 0; i < devicesArray.length(); i++) {

                    JSONObject deviceObject = devicesArray.getJSONObject(i);
                    // Elements that parseDevice cannot turn into a Device are dropped without
                    // entering either list.
                    Device device = BitMaskUtils.parseDevice(deviceObject);
                    if (device == null) {
                        continue;
                    }
                    // The duplicate checks run in order, and the first hit records the parsed id
                    // in failList. For device types 1 and 2, the uppercased IP is compared
                    // together with name, port and type. For types 4 and 0, a match on name or IP
                    // is enough.
                    if ((device.getDeviceType() == 1 || device.getDeviceType() == 2) && DeviceDbManager.getInstance().existsByNameIpPortType(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
                        failList.add(device.getId());
                        continue;
                    }
                    if ((device.getDeviceType() == 4 || device.getDeviceType() == 0) && DeviceDbManager.getInstance().existsByNameOrIp(device.getDeviceName(), device.getIp())) {
                        failList.add(device.getId());
                        continue;
                    }
                    // Every device, whatever its type, is also checked against name, port, type
                    // and its IP as given, not uppercased.
                    if (DeviceDbManager.getInstance().existsByNameIpPortType(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())) {
                        failList.add(device.getId());
                        continue;
                    }
                    // A channel count of 0 or below becomes 1, so every inserted device is given
                    // at least one channel.
                    if (device.getChannelCount() <= 1) {
                        device.setChannelCount(1);
                    }
                    DeviceDbManager.getInstance().insertDevice(device);

                    // For type 1, the stored row is read back by UID, cast to DoorDevice and saved
                    // again with subscribe set to 0. If the lookup returns null, this step is
                    // skipped.
                    if (device.getType() == 1) {
                        DoorDevice bleDevice = (DoorDevice) DeviceDbManager.getInstance().getDeviceByUid(device.getUid());
                        if (null != bleDevice) {
                            bleDevice.setSubscribe(0);
                            DeviceDbManager.getInstance().updateDevice(bleDevice);
                        }
                    }
                    // The value read from the devices sequence after the insert is used as the new
                    // device's key: channels are created under it, and it replaces the device id
                    // before preview channels are added. When it is -1, no channels are created,
                    // but -1 is still added to okList.
                    int index = DBHelper.getInstance().getSequenceValue("devices");
                    if (-1 != index) {
                        ChannelManager.getInstance().createChannels(index, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());

                        if (device.isSupportPreview()) {
                            device.setId(index);
                            ChannelManager.getInstance().addPreviewChannels(device, device.getChannelCount());
                        }
                    }
                    okList.add(index);
                }
                hashMap.put(100, failList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            hashMap.put(-100, failList);
        } catch (Exception e) {
            e.printStackTrace();
            hashMap.put(-100, failList);
        }

        return hashMap;
    }

    /**
     * 导入设备列表
     */
    public HashMap<Integer, List<Integer>> importDevicesVerified(String result, String pwd) {
        // Returns the same result map as importDevices, except that keys 99 and 100 are never
        // added. Key -66 with an empty list means that the password check failed and nothing was
        // parsed.
        HashMap<Integer, List<Integer>> hashMap = new HashMap<>();
        List<Integer> okList = new ArrayList<>();
        List<Integer> failList = new ArrayList<>();
        hashMap.put(0, okList);
        hashMap.put(-1, failList);

        try {
            LogHelper.d("zip", "解压缩前的数据:" + result + ",长度：" + result.getBytes("UTF-8").length, null);
            String data = result;
            // For a payload such as "DMSS:h:payload", split gives h at index 1 and the encoded
            // data at index 2. HashUtils.hash(pwd) must equal h, otherwise the method returns at
            // once. Input without the prefix skips the password check and is decoded whole.
            if (data.contains("DMSS:")) {
                String[] split = data.split(":");
                LogHelper.d("blue", "before split result = " + data, null);
                LogHelper.d("blue", "before split result = " + split[1], null);
                String md5 = HashUtils.hash(pwd);
                if(md5.equals(split[1])){
                    data = split[2];
                    LogHelper.d("blue", "after split result = " + data, null);
                }else {
                    hashMap.put(-66, new ArrayList<Integer>());
                    return hashMap;
                }
            }
            //开始解析
            final byte[] decode = Base64Utils.decode(data);
            final String ziped = new String(BitMaskUtils.decompress(decode), "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + ziped + ",长度：" + ziped.getBytes("UTF-8").length, null);
            JSONArray devicesArray = new JSONArray(ziped);
            for (int i = 0; i < devicesArray.length(); i++) {

                JSONObject deviceObject = devicesArray.getJSONObject(i);
                Device device = BitMaskUtils.parseDevice(deviceObject);
                if (device == null) {
                    continue;
                }
                if ((device.getDeviceType() == 1 || device.getDeviceType() == 2) && DeviceDbManager.getInstance().existsByNameIpPortType(device.getDeviceName(), device.getIp().toUpperCase(), String.valueOf(device.getPort()), device.getType())) {
                    failList.add(device.getId());
                    continue;
                }
                if ((device.getDeviceType() == 4 || device.getDeviceType() == 0) && DeviceDbManager.getInstance().existsByNameOrIp(device.getDeviceName(), device.getIp())) {
                    failList.add(device.getId());
                    continue;
                }
                if (DeviceDbManager.getInstance().existsByNameIpPortType(device.getDeviceName(), device.getIp(), String.valueOf(device.getPort()), device.getType())) {
                    failList.add(device.getId());
                    continue;
                }
                if (device.getChannelCount() <= 1) {
                    device.setChannelCount(1);
                }
                DeviceDbManager.getInstance().insertDevice(device);

                if (device.getType() == 1) {
                    DoorDevice bleDevice = (DoorDevice) DeviceDbManager.getInstance().getDeviceByUid(device.getUid());
                    if (null != bleDevice) {
                        bleDevice.setSubscribe(0);
                        DeviceDbManager.getInstance().updateDevice(bleDevice);
                    }
                }
                int index = DBHelper.getInstance().getSequenceValue("devices");
                if (-1 != index) {
                    ChannelManager.getInstance().createChannels(index, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());

                    if (device.isSupportPreview()) {
                        device.setId(index);
                        ChannelManager.getInstance().addPreviewChannels(device, device.getChannelCount());
                    }
                }
                okList.add(index);

            }
        } catch (Exception e) {
            // A single catch covers both a DMSS input with fewer than three fields and any
            // decoding failure. Devices inserted before the failure remain in the database and in
            // okList.
            e.printStackTrace();
            hashMap.put(-100, failList);
        }

        return hashMap;
    }
}
