/*
 * Converts device lists to and from a compact text form and imports decoded devices into the local
 * database. encodeDevices turns each device into JSON, compresses the array, Base64-encodes it
 * and, when given a key, prefixes "DMSS:<hash>:". importDevices and importDevicesWithKey reverse
 * those steps, skip devices that match a stored one, insert the rest and create their channels.
 * They return a map whose keys 0 and -1 hold the successful and rejected ids, with an extra key
 * -99 or -66 flagging keyed data. parseDevices only decodes and does not touch the database.
 */
package com.mm.buss.commonmodule.device;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DoorDevice;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.Base64Utils;
import com.mm.logic.utility.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListCodec {
    private static DeviceListCodec instance;

    private DeviceListCodec() {

    }

    public static DeviceListCodec getInstance() {
        if (instance == null) {
            instance = new DeviceListCodec();
        }
        return instance;
    }

    /**
     * Returns null for an empty list or on any encoding error. Devices that deviceToJson cannot
     * convert are left out of the array. With a non-empty key the output becomes
     * "DMSS:<hash>:<payload>", which importDevicesWithKey expects.
     */
    public String encodeDevices(List<Device> devices, String secretKey) {
        String result = null;
        // An empty list returns null before any JSON work, and a null list throws
        // NullPointerException here.
        if (devices.isEmpty()) {
            return result;
        }
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < devices.size(); i++) {
                JSONObject deviceObj = BitMaskUtils.deviceToJson(devices.get(i));
                if (deviceObj != null) {
                    array.put(deviceObj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        String uncompressResult = array.toString();
        try {
            LogHelper.d("zip", "压缩前的数据:" + uncompressResult + ",长度：" + uncompressResult.getBytes("UTF-8").length, null);
            // The JSON text becomes UTF-8 bytes, then goes through BitMaskUtils.compress, then
            // Base64; the import methods undo these steps in reverse order.
            result = Base64Utils.encode(BitMaskUtils.compress(uncompressResult.getBytes("utf-8")));
            LogHelper.d("zip", "压缩后的数据：" + result + ",长度：" + result
                    .getBytes("UTF-8").length, null);
            // The logged ratio is the encoded length over the raw length times 100; for example,
            // 1000 raw bytes and 400 encoded bytes log 40.0%.
            LogHelper.d("zip", "压缩率：" + (result
                    .getBytes("UTF-8").length * 1.0 / uncompressResult.getBytes("UTF-8")
                    .length) * 100 + "%", null);
            // An empty key leaves the plain Base64 payload. A null key is not equal to "", so it
            // still goes to HashUtils.hash.
            if (!"".equals(secretKey)) {
                result = "DMSS:" + HashUtils.hash(secretKey) + ":" + result;
            }
        } catch (Exception e) {
            // Any failure while encoding or hashing drops the whole result and returns null.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Both lists are put in the map before any work, so even a failed or empty import returns keys
     * 0 and -1. Ids in the failed list come from the decoded JSON, and ids in the success list
     * come from the database sequence.
     */
    public HashMap<Integer, List<Integer>> importDevices(String jsonStrs, int importDevice) {
        HashMap<Integer, List<Integer>> importResult = new HashMap<>();
        List<Integer> importSucess = new ArrayList<>();
        List<Integer> importFailed = new ArrayList<>();
        importResult.put(0, importSucess);
        importResult.put(-1, importFailed);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + jsonStrs + ",长度：" + jsonStrs.getBytes("UTF-8").length, null);
            String jsonStr = null;
            // Keyed data is recognised by "DMSS:" anywhere in the text and is split on ':' into
            // marker, hash and payload. It is not imported here, and the caller sees an extra -99
            // key. Text with fewer than three segments, such as "DMSS:abc", makes dmssStr[2]
            // throw, and the catch below then returns the map without -99.
            if (jsonStrs.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + jsonStrs, null);
                String[] dmssStr = jsonStrs.split(":");
                LogHelper.d("blue", "before split result = " + dmssStr[1], null);
                jsonStr = dmssStr[2];
                LogHelper.d("blue", "after split result = " + jsonStr, null);
                //带密钥的数据，此处不导入
                importResult.put(-99, new ArrayList<Integer>());
                return importResult;
            }
            // Plain data is taken as the whole string: it is Base64-decoded, decompressed and read
            // as a JSON array of devices.
            byte[] compressed = Base64Utils.decode(jsonStrs);
            jsonStr = new String(BitMaskUtils.decompress(compressed), "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + jsonStr + ",长度：" + jsonStr.getBytes("UTF-8").length, null);
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject deviceObj = array.getJSONObject(i);
                Device device = BitMaskUtils.jsonToDevice(deviceObj);
                // Entries that jsonToDevice cannot convert are skipped and are not listed as
                // failed.
                if (device == null) {
                    continue;
                }
                // Types 1 and 2 are checked against stored rows by name, upper-cased IP, port as a
                // string and type; types 0 and 4 are checked by name and IP through
                // existsByNameOrIp. A match puts the JSON id in the failed list and moves on to
                // the next entry.
                if (device.getDeviceType() == 1 || device
                        .getDeviceType() == 2) {
                    boolean existed = DeviceDbManager.getInstance()
                            .existsByNameIpPortType(device
                                            .getDeviceName(), device.getIp().toUpperCase(),
                                    String.valueOf(device
                                            .getPort()), device.getType());
                    if (existed) {
                        importFailed.add(device.getId());
                        continue;
                    }
                } else if (device.getDeviceType() == 4 || device
                        .getDeviceType() == 0) {
                    boolean existed = DeviceDbManager.getInstance()
                            .existsByNameOrIp(device
                                            .getDeviceName(),
                                    device.getIp());
                    if (existed) {
                        importFailed.add(device.getId());
                        continue;
                    }
                }
                // Every device, of any type, gets this further check with the IP exactly as
                // decoded, so types 1 and 2 are compared both upper-cased and as given.
                if (DeviceDbManager.getInstance()
                        .existsByNameIpPortType(device
                                        .getDeviceName(), device.getIp(),
                                String.valueOf(device
                                        .getPort()), device.getType())) {
                    importFailed.add(device.getId());
                    continue;
                }

                // For example, a count of 0 or a negative count becomes 1, while 16 is kept.
                if (device.getChannelCount() <= 1) { //通道数为1（包含没有通道数）的都设置为1个通道
                    device.setChannelCount(1);
                }
                DeviceDbManager.getInstance().insertDevice(device);
                // getType, not getDeviceType, selects door devices here: the stored row is read
                // again by uid as a DoorDevice and saved with subscribe set to 0.
                if (device.getType() == 1) {
                    DoorDevice doorDevice = (DoorDevice) (DeviceDbManager
                            .getInstance().getDeviceByUid(device.getUid()));
                    if (doorDevice != null) {
                        doorDevice.setSubscribe(0);
                        DeviceDbManager.getInstance().updateDevice(doorDevice);
                    }
                }

                // The new row's id is read from the "devices" sequence after the insert. On -1 no
                // channels are created, yet -1 is still added to the success list.
                int deviceId = DBHelper.getInstance().getSequenceValue("devices");
                if (deviceId != -1) {
                    ChannelManager.getInstance().createChannels(deviceId, device.
                            getChannelCount(), OEMMoudle
                            .instance().getDefaultChnName());
                    if (device.isSupportPreview()) {
                        // The id is set on the device first, so addPreviewChannels receives the
                        // device with its new database id.
                        device.setId(deviceId);
                        ChannelManager.getInstance().addPreviewChannels(device, device.getChannelCount());
                    }
                }
                importSucess.add(deviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception ends the loop early. Devices already inserted stay in the database, and
        // the map returns with the lists as filled so far.
        return importResult;
    }

    /**
     * Works like importDevices but also accepts keyed data: the hash of secretKey must equal the
     * text between the first two colons. Unprefixed text is imported as it is, with no key check.
     */
    public HashMap<Integer, List<Integer>> importDevicesWithKey(String jsonStrs, String secretKey) {
        HashMap<Integer, List<Integer>> importResult = new HashMap<>();
        List<Integer> importSucess = new ArrayList<>();
        List<Integer> importFailed = new ArrayList<>();
        importResult.put(0, importSucess);
        importResult.put(-1, importFailed);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + jsonStrs + ",长度：" + jsonStrs.getBytes("UTF-8").length, null);
            String jsonStr = null;
            if (jsonStrs.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + jsonStrs, null);
                String[] dmssStr = jsonStrs.split(":");
                LogHelper.d("blue", "before split result = " + dmssStr[1], null);
                // On a mismatch the map carries an extra -66 key and nothing is inserted; for
                // example, exporting with key A and importing with key B gives -66 whenever their
                // hashes differ.
                if (!HashUtils.hash(secretKey).equals(dmssStr[1])) {
                    //密钥不匹配
                    importResult.put(-66, new ArrayList<Integer>());
                    return importResult;
                } else {
                    jsonStr = dmssStr[2];
                }
                LogHelper.d("blue", "after split result = " + jsonStr, null);
            } else {
                jsonStr = jsonStrs;
            }
            // From here on, the decoding steps, duplicate rules and result lists match
            // importDevices.
            byte[] compressed = Base64Utils.decode(jsonStr);
            jsonStr = new String(BitMaskUtils.decompress(compressed), "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + jsonStr + ",长度：" + jsonStr.getBytes("UTF-8").length, null);
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject deviceObj = array.getJSONObject(i);
                Device device = BitMaskUtils.jsonToDevice(deviceObj);
                if (device == null) {
                    continue;
                }
                if (device.getDeviceType() == 1 || device
                        .getDeviceType() == 2) {
                    boolean existed = DeviceDbManager.getInstance()
                            .existsByNameIpPortType(device
                                            .getDeviceName(), device.getIp().toUpperCase(),
                                    String.valueOf(device
                                            .getPort()), device.getType());
                    if (existed) {
                        importFailed.add(device.getId());
                        continue;
                    }
                } else if (device.getDeviceType() == 4 || device
                        .getDeviceType() == 0) {
                    boolean existed = DeviceDbManager.getInstance()
                            .existsByNameOrIp(device
                                            .getDeviceName(),
                                    device.getIp());
                    if (existed) {
                        importFailed.add(device.getId());
                        continue;
                    }
                }
                if (DeviceDbManager.getInstance()
                        .existsByNameIpPortType(device
                                        .getDeviceName(), device.getIp(),
                                String.valueOf(device
                                        .getPort()), device.getType())) {
                    importFailed.add(device.getId());
                    continue;
                }

                if (device.getChannelCount() <= 1) { //通道数为1（包含没有通道数）的都设置为1个通道
                    device.setChannelCount(1);
                }
                DeviceDbManager.getInstance().insertDevice(device);
                if (device.getType() == 1) {
                    DoorDevice doorDevice = (DoorDevice) (DeviceDbManager
                            .getInstance().getDeviceByUid(device.getUid()));
                    if (doorDevice != null) {
                        doorDevice.setSubscribe(0);
                        DeviceDbManager.getInstance().updateDevice(doorDevice);
                    }
                }

                int deviceId = DBHelper.getInstance().getSequenceValue("devices");
                if (deviceId != -1) {
                    ChannelManager.getInstance().createChannels(deviceId, device.
                            getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                    if (device.isSupportPreview()) {
                        device.setId(deviceId);
                        ChannelManager.getInstance().addPreviewChannels(device, device.getChannelCount());
                    }
                }
                importSucess.add(deviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return importResult;
    }

    /**
     * Decodes the plain format back into Device objects with no database access and no duplicate
     * checks; on any error it returns the devices parsed so far.
     */
    public List<Device> parseDevices(String jsonStrs, int importDevice) {
        List<Device> importDevices = new ArrayList<>();
        try {
            LogHelper.d("zip", "解压缩前的数据:" + jsonStrs + ",长度：" + jsonStrs.getBytes().length, null);
            byte[] compressed = Base64Utils.decode(jsonStrs);
            String jsonStr = new String(BitMaskUtils.decompress(compressed), "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + jsonStr + ",长度：" + jsonStr.getBytes().length, null);
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject deviceObj = array.getJSONObject(i);
                Device device = BitMaskUtils.jsonToDevice(deviceObj);
                if (device == null) {
                    continue;
                }
                // Every parsed device is forced to one channel, unlike the import paths, which
                // only raise counts of 1 or less.
                device.setChannelCount(1);   //所有设备都设置为1个通道
                importDevices.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return importDevices;
    }
}
