/*
 * Builds and stores devices for the add flow and runs its background checks. A static
 * AddDeviceInfo2, created lazily by getAddDeviceInfo, carries the flow's state between screens;
 * createDevice reads it to choose the device class, category and connection kind, and the add
 * methods insert the result and make its channels through the database singletons.
 * checkDeviceOnline and checkDeviceInfo run on an IO thread via RxTaskManager and report back
 * through an Android Handler message whose what field is the result code. The ADD_TYPE_*, CODE_*
 * and type/model constants are the values AddDeviceInfo2 compares against.
 */
package com.mm.android.deviceaddbase.control;


import com.mm.android.deviceaddphone.R;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.deviceaddbase.bean.AddDeviceInfo2;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.buss.cctv.channeltitle.CctvShareConfigManager;
import com.mm.buss.commonmodule.login.LoginModule;
import com.lorvirio.db.AlarmBoxDevice;
import com.lorvirio.db.AlarmChannelDao;
import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DBHelper;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;
import com.lorvirio.db.DoorDevice;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddManager implements DeviceAddService {

    /**
     * Values stored in AddDeviceInfo2.addMode; createDevice maps WIRELESS, WIRED and AUTO to
     * stored kinds 2, 1 and 3, and every other mode to 4 or 0 by P2P type.
     */
    public static int ADD_TYPE_AUTO = 0;
    public static int ADD_TYPE_WIRELESS = 1;
    public static int ADD_TYPE_WIRED = 2;
    public static int ADD_TYPE_AP = 3;
    public static int ADD_TYPE_SMARTCONFIG = 4;

    public static int CODE_RESTART = 10;
    /**
     * CODE_WIRELESS and CODE_WIRED are what AddDeviceInfo2.getAddModeByDeviceType returns.
     */
    public static int CODE_WIRELESS = 11;
    public static int CODE_WIRED = 12;

    /**
     * Lower-case category words, matched case-sensitively as substrings of the device type text.
     */
    public static String WIRELESS_CAMERA_TYPE = "wirelesscamera";
    public static String WIRED_CAMERA_TYPE = "wiredcamera";
    public static String NVR_TYPE = "nvrdevices";
    public static String DVR_XVR_TYPE = "dvrxvrdevices";
    public static String DOOR_TYPE = "doordevices";
    public static String DOORBELL_TYPE = "doorbell";
    public static String ALARM_HOST_TYPE = "alarmhost";
    public static String ALARM_BOX_TYPE = "alarmbox";

    /**
     * Model fragments, also matched by substring, so "VTO" matches any text containing it,
     * VTO2101E included.
     */
    public static String MODEL_L26 = "L26";
    public static String MODEL_C26 = "C26";
    public static String MODEL_IPC = "IPC";
    public static String MODEL_DB11 = "DB11";
    public static String MODEL_DS11 = "DS11";
    public static String MODEL_ZL = "ZL";
    public static String MODEL_ARC2000B = "ARC2000B";
    public static String MODEL_ARC2000E = "ARC2000E";
    public static String MODEL_ARC3000 = "ARC3000";
    public static String MODEL_ADC2W = "ADC2W";
    public static String MODEL_IPC_C26E = "IPC-C26E";
    public static String MODEL_IPC_L26= "IPC-L26";
    public static String MODEL_ARC5402A= "ARC5402A";
    public static String MODEL_VTO2101E = "VTO2101E";
    public static String MODEL_VTO3211D = "VTO3211D";
    public static String MODEL_VTO3221E = "VTO3221E";
    public static String MODEL_VTO = "VTO";

    /** Add mode "by serial number" (shown as the title of the detail page, beside ADD_TYPE_*). */
    public static int ADD_TYPE_SN = 5;
    /** Entry of a device's type list marking a device that may only be added locally. */
    public static String LOCAL_ONLY_TYPE = "localonly";

    /**
     * One record shared by every caller; null until the first getAddDeviceInfo.
     */
    private static AddDeviceInfo2 currentInfo;

    RxTaskManager taskRunner = new RxTaskManager();

    public static AddDeviceInfo2 getAddDeviceInfo() {
        // Created on first use, so this never returns null; a call after clearAddDeviceInfo starts
        // a fresh empty record.
        if (currentInfo == null) {
            currentInfo = new AddDeviceInfo2();
        }
        return currentInfo;
    }

    public static void clearAddDeviceInfo() {
        currentInfo = null;
    }

    public static void restoreDeviceInfo() {
        String deviceSN = getAddDeviceInfo().getSn();
        int addWay = getAddDeviceInfo().getAddWay();
        boolean isSnInput = getAddDeviceInfo().isInputSn();
        String deviceType = getAddDeviceInfo().getDeviceType();
        // A type counts as plain when it is non-empty and contains none of the category words,
        // "L26" or "C26": "IPC" is kept, while "wiredcamera" and "IPC-C26E" are dropped from the
        // new record.
        boolean isDevicePlain =
                !TextUtils.isEmpty(deviceType) &&
                !deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE) &&
                !deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE) &&
                !deviceType.contains(DeviceAddManager.NVR_TYPE) &&
                !deviceType.contains(DeviceAddManager.DVR_XVR_TYPE) &&
                !deviceType.contains(DeviceAddManager.DOOR_TYPE) &&
                !deviceType.contains(DeviceAddManager.DOORBELL_TYPE) &&
                !deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE) &&
                !deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE) &&
                !deviceType.contains(DeviceAddManager.MODEL_L26) &&
                !deviceType.contains(DeviceAddManager.MODEL_C26);
        // The old values are read into locals first because this line drops the record the getters
        // read from; the next getAddDeviceInfo call makes a new one.
        currentInfo = null;
        getAddDeviceInfo().setSn(deviceSN);
        getAddDeviceInfo().setAddWay(addWay);
        getAddDeviceInfo().setInputSn(isSnInput);
        if (isDevicePlain) {
            getAddDeviceInfo().setDeviceType(deviceType);
        }
    }


    /**
     * 保存设备,返回设备表当前的序列值
     *
     * @return
     */

    @Override
    public int addDevice(Device dev) {
        DeviceDbManager.getInstance().insertDevice(dev);
        // The sequence value read right after the insert is used as the device id for its default
        // channel and as the return value.
        int num = DBHelper.getInstance().getSequenceValue("devices");

        //同时默认创建一路通道给它
        ChannelManager.getInstance().updateChannelNames(num, new String[]{"Channel 01"});
        return num;
    }

    @Override
    public int addDeviceWithChannels(Device dev, Context context, LoginHandle loginHandle) {
        DeviceDbManager.getInstance().insertDevice(dev);
        int num = DBHelper.getInstance().getSequenceValue("devices");
        // Channels and the 20 alarm outputs are only created when the sequence gives a real id,
        // not -1.
        if (num != -1) {
            ChannelManager.getInstance().createChannels(num, 1, context.getString(R.string.remote_chn_num));
            AlarmChannelDao.getInstance().insertChannels(num, 20, context.getString(R.string.fun_alarm_out));
        }

        //update channel
        List<String> chnTitles = new ArrayList<>();
        // Asks the device over the login handle for its channel titles with -1 as the channel
        // argument; only a result of 0 renames the stored channels, otherwise the default name
        // from createChannels stays.
        int err = CctvShareConfigManager.getInstance().getChannelTitles(loginHandle, -1, chnTitles);
        if (err == 0) {
            ChannelManager.getInstance().updateChannelNames(num, chnTitles.toArray(new String[chnTitles.size()]));
        }
        return num;
    }

    @Override
    public Device createDevice(String devicename, String ip, String port, String username, String password, String roomnumshow) {
        UUID uuid = UUID.randomUUID();
        Device dev = new Device();
        // The class follows the category: 1 gives DoorDevice, 2 or 3 AlarmBoxDevice, anything else
        // a plain Device; a category of -1 is stored as type 0.
        if (getAddDeviceInfo().getAddWayByDeviceType() == 1) {
            dev = new DoorDevice();
        } else if (getAddDeviceInfo().getAddWayByDeviceType() == 3 ||
                getAddDeviceInfo().getAddWayByDeviceType() == 2) {
            dev = new AlarmBoxDevice();
        }
        if (getAddDeviceInfo().getAddWayByDeviceType() == -1) {
            dev.setType(0);
        } else {
            dev.setType(getAddDeviceInfo().getAddWayByDeviceType());
        }
        // The id is one above the devices table's current sequence value.
        dev.setId(DBHelper.getInstance().getSequenceValue("devices") + 1);
        dev.setDeviceName(devicename);
        dev.setIp(ip);
        dev.setPort(port);
        dev.setUserName(username);
        dev.setPassWord(password);
        dev.setChannelCount(1);
        dev.setUid(uuid.toString().trim());
        dev.setPreviewType(1);
        dev.setPlaybackType(2);
        // A mode of ADD_TYPE_AP (3) or ADD_TYPE_SN (5) falls to the last branch and is stored as 4
        // when the P2P type equals LoginModule.p2pServerType, otherwise as 0.
        if (getAddDeviceInfo().getAddMode() == DeviceAddManager.ADD_TYPE_WIRELESS) {
            dev.setDeviceType(2);
        } else if (getAddDeviceInfo().getAddMode() == DeviceAddManager.ADD_TYPE_WIRED) {
            dev.setDeviceType(1);
        } else if (getAddDeviceInfo().getAddMode() == DeviceAddManager.ADD_TYPE_AUTO) {
            dev.setDeviceType(3);
        } else {
            dev.setDeviceType(LoginModule.p2pServerType.equals(getAddDeviceInfo().getP2pType()) ? 4 : 0);
        }
        // The casts hold because the same category check above created a DoorDevice; a null room
        // number is stored as "".
        if (getAddDeviceInfo().getAddWayByDeviceType() == 1) {
            ((DoorDevice) dev).setSubscribe(0);
            ((DoorDevice) dev).setSoundOnly(0);
            ((DoorDevice) dev).setmRoomNo(getAddDeviceInfo().getRoomNum() == null ? "" : getAddDeviceInfo().getRoomNum());
            ((DoorDevice) dev).setmShowRoomNo(roomnumshow);
        } else if (getAddDeviceInfo().getAddWayByDeviceType() == 3) {
            // For category 3 the user name passed in is replaced by "admin" followed by the
            // password.
            dev.setUserName("admin" + password);
        }
        return dev;
    }

    @Override
    public ArrayList<Integer> getChannelIds(int deviceid) {
        // Collects the ids of the device's normal channels in the order ChannelManager returns
        // them.
        ArrayList<Integer> chnids = new ArrayList<>();
        List<ChannelInfo> chns = ChannelManager.getInstance().getNormalChannels(deviceid);
        for (ChannelInfo channelInfo : chns) {
            chnids.add(channelInfo.getId());
        }
        return chnids;
    }

    public void checkDeviceOnline(Handler handler) {
        // Uses the serial number of the shared record; the handler receives the call's return
        // value as what and the text written into the 1024-byte buffer as obj.
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                byte[] ver = new byte[1024];
                int i = LoginSAASModule.instance()
                        .isDeviceOnline(getAddDeviceInfo().getSn(), ver);
                if (handler != null) {
                    // new String decodes with the platform charset, and trim() also strips the
                    // unused zero bytes at the end of the buffer, as they are characters below the
                    // space.
                    handler.obtainMessage(i, new String(ver).trim()).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }


    public void checkDeviceInfo(String sn, Handler handler) {
        HandlerOnSubscribe handlerOnSubscribe = new HandlerOnSubscribe(handler) {

            @Override
            public void doInBackground() throws BusinessException {
                String devCode = Md5Utils.md5Lower("");
                JSONObject llt = new JSONObject();
                try {
                    llt.put("Code", devCode);
                    llt.put("Serial", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is parsed as a JSON object whose "Result" becomes the message code.
                String isSucessAddJSon = Easy4IpComponentApi.instance().CheckDeviceInfo(sn, llt.toString());
                // ret stays -1 and users stays empty when the reply cannot be parsed; users is
                // filled only for a Result of 20000 with a "Users" array.
                int ret = -1;
                List<String> users = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(isSucessAddJSon);
                    ret = jsonObject.getInt("Result");
                    if (ret == 20000 && jsonObject.has("Users")) {
                        JSONArray array = jsonObject.getJSONArray("Users");
                        for (int i = 0; i < array.length(); i++) {
                            users.add(array.getString(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (handler != null) {
                    // obj is always a list, empty unless the Users array was read.
                    handler.obtainMessage(ret, users).sendToTarget();
                }
            }
        };
        taskRunner.subscribeOnIo(handlerOnSubscribe);
    }

    public boolean isDeviceAdded(String deviceSN) {
        return DeviceDbManager.getInstance().existsByIp(deviceSN);
    }

    @Override
    public boolean isReachable(String ip, int deviceType) {
        // Answers from stored records: true when DeviceDbManager has this ip and type under port
        // "0" or under port "37777"; the second lookup runs only if the first returns false.
        return DeviceDbManager.getInstance().existsByIpPortType(ip, "0", deviceType) ||
                DeviceDbManager.getInstance().existsByIpPortType(ip, "37777", deviceType);
    }

    /**
     * 保存设备但不创建通道,返回设备表当前的序列值
     *
     * @return
     */
    @Override
    public int addDeviceNoChannels(Device dev) {
        // Same insert and sequence read as addDevice, but no channel rows are made for the device
        // here.
        DeviceDbManager.getInstance().insertDevice(dev);
        return DBHelper.getInstance().getSequenceValue("devices");

    }

    @Override
    public boolean hasDevice(String devicesn, int devicetype) {
        // The serial is passed as the name in the name-and-type lookup.
        return DeviceDbManager.getInstance().existsByNameAndType(devicesn, devicetype);
    }
}
