/*
 * Holds the state of one device-add flow: the chosen add way and mode, the login details, serial
 * number, type text and address, door room numbers, and what the soft-AP steps collected (access
 * point lists, the picked network, the login handle and init flags). DeviceAddManager keeps one
 * shared instance in a static field, so every screen that calls getAddDeviceInfo sees the same
 * object until it is cleared or restored. Most accessors come under several names that read or
 * write the same field, so a value set under one name shows under all of its aliases. The type
 * text also drives classification: getAddWayByDeviceType, getAddModeByDeviceType and isDoorDevice
 * match it by substring against the DeviceAddManager constants.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class AddDeviceInfo2 {

    /**
     * Read back by getAddWay and getAddType, and one of the three values
     * DeviceAddManager.restoreDeviceInfo carries into a fresh record.
     */
    private int addWay;
    /**
     * Compared with the DeviceAddManager.ADD_TYPE_* values by the is...Mode checks and by
     * createDevice when it picks the stored connection kind; setAddMode, setAddType and
     * setDeviceType(int) all write it.
     */
    private int addMode;
    private String userName;
    private String password;
    private String sn;
    /**
     * Free type text, matched case-sensitively by substring; getAddWayByDeviceType returns -1 for
     * null, but getAddModeByDeviceType and isDoorDevice read it with no null check, so it must be
     * set before they are called.
     */
    private String deviceType;

    private boolean isCloud;
    /**
     * createDevice compares this with LoginModule.p2pServerType to store connection kind 4 instead
     * of 0 for modes other than wireless, wired and auto.
     */
    private String p2pType;

    private String ip;

    /**
     * Written by setInputSn and setManualInput, read by isInputSn and isSnEditable; it survives
     * DeviceAddManager.restoreDeviceInfo together with sn and addWay.
     */
    private boolean isInputSn;

    private boolean isLocal;

    private String roomNum;
    private String roomNumShow;

    private String softapIp;

    /**
     * Also reachable as getApInfo, setApInfo and setAccessPoint.
     */
    private NET_OUT_WLAN_ACCESSPOINT softapSsids;

    private NET_WLAN_ACCESSPOINT_INFO softapSsidInfo;

    private List<WlanInfo> softapWlanInfos;
    private WlanInfo softapWlanInfo;
    /**
     * Zero until set; getLoginHandle, getSoftap_loginhandle and their setters all share this one
     * field.
     */
    private long softapLoginHandle;
    /**
     * Written by setSoftapInit and setInitialized and read by isSoftapInit and needExitConfirm.
     */
    private boolean softapInit;
    /**
     * Written by setSoftapIsDb and setSpecialDevice and read by isReadyForSubmit.
     */
    private boolean softapIsDb;

    public int getAddWay() {
        return this.addWay;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public void setSoftapLoginHandle(long longparam) {
        this.softapLoginHandle = longparam;
    }

    public void setSoftapSsids(NET_OUT_WLAN_ACCESSPOINT softapSsids) {
        this.softapSsids = softapSsids;
    }

    public void setSoftapSsidInfo(NET_WLAN_ACCESSPOINT_INFO softapSsidInfo) {
        this.softapSsidInfo = softapSsidInfo;
    }

    public void setSoftapWlanInfo(WlanInfo softapWlanInfo) {
        this.softapWlanInfo = softapWlanInfo;
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public void setSoftapWlanInfos(List<WlanInfo> softapWlanInfos) {
        this.softapWlanInfos = softapWlanInfos;
    }

    public void setCloud(boolean cloud) {
        this.isCloud = cloud;
    }

    public int getAddMode() {
        return addMode;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setInputSn(boolean inputSn) {
        this.isInputSn = inputSn;
    }

    public String getUserName() {
        return userName;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setLocal(boolean local) {
        this.isLocal = local;
    }

    public String getPassword() {
        return password;
    }

    public void setDeviceType(String type) {
        this.deviceType = type;
    }

    public void setSoftapInit(boolean softapInit) {
        this.softapInit = softapInit;
    }

    public String getSn() {
        return sn;
    }

    public void setP2pType(String p2pType) {
        this.p2pType = p2pType;
    }

    public void setSoftapIsDb(boolean isDb) {
        this.softapIsDb = isDb;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getP2pType() {
        return p2pType;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getIp() {
        return ip;
    }

    public void setRoomNumShow(String roomNumShow) {
        this.roomNumShow = roomNumShow;
    }

    public void setSoftapIp(String ip) {
        this.softapIp = ip;
    }

    public boolean isInputSn() {
        return this.isInputSn;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRoomNumShow() {
        return this.roomNumShow;
    }

    public String getSoftapIp() {
        return softapIp;
    }

    public NET_OUT_WLAN_ACCESSPOINT getSoftapSsids() {
        return softapSsids;
    }

    public List<WlanInfo> getSoftapWlanInfos() {
        return softapWlanInfos;
    }

    public WlanInfo getSoftapWlanInfo() {
        return softapWlanInfo;
    }

    public long getSoftapLoginHandle() {
        return softapLoginHandle;
    }

    public boolean isSoftapInit() {
        return softapInit;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSoftapSsidInfo() {
        return softapSsidInfo;
    }

    /*
     * The screens of the add flow name the same state in several ways; the accessors below are
     * those names, each reading or writing one of the fields above.
     */
    private boolean needInit;
    private boolean supportAdd;
    private String partInfo;
    private String roomInfo;
    private boolean hideConfigRows;

    /** The add way (100 scan, 101 by type, 102 LAN search, 103 cloud import). */
    public int getAddType() {
        return addWay;
    }

    /** The mode picked for the device (DeviceAddManager.ADD_TYPE_*), the same as setAddMode. */
    public void setAddType(int addType) {
        // Writes addMode while getAddType reads addWay, so a value set here shows in getAddMode
        // and the is...Mode checks, not in getAddType.
        this.addMode = addType;
    }

    /** The mode (DeviceAddManager.ADD_TYPE_*) under its other name. */
    public void setDeviceType(int addType) {
        // Overloads setDeviceType(String): an int argument sets the add mode, not the type text,
        // so setDeviceType(2) leaves deviceType untouched.
        this.addMode = addType;
    }

    /**
     * True only on an exact match with ADD_TYPE_WIRELESS (1); ADD_TYPE_SMARTCONFIG (4) and the
     * other modes give false.
     */
    public boolean isWirelessMode() {
        return addMode == DeviceAddManager.ADD_TYPE_WIRELESS;
    }

    public boolean isAutoAddMode() {
        return addMode == DeviceAddManager.ADD_TYPE_AUTO;
    }

    public boolean isAccessPointMode() {
        return addMode == DeviceAddManager.ADD_TYPE_AP;
    }

    /** Category of the device type: 0 camera/recorder, 1 door, 2 alarm box, 3 alarm host, -1 unknown. */
    public int getLoginType() {
        // Recomputed from the type text on each call, so changing the type changes the result.
        return getAddWayByDeviceType();
    }

    public String getSerialNumber() {
        return sn;
    }

    public void setSerialNumber(String sn) {
        this.sn = sn;
    }

    public String getSerialNo() {
        return sn;
    }

    public void setSerialNo(String sn) {
        this.sn = sn;
    }

    public String getDeviceSn() {
        return sn;
    }

    /** A device's soft-AP hotspot is named after its serial number. */
    public String getSsid() {
        return sn;
    }

    /** In the P2P mode the serial number is what names the device on the detail screen. */
    public String getDeviceName() {
        return sn;
    }

    public String getDeviceModel() {
        return deviceType;
    }

    public String getModel() {
        return deviceType;
    }

    public String getModelName() {
        return deviceType;
    }

    public String getTypeList() {
        return deviceType;
    }

    public void setTypeList(String type) {
        this.deviceType = type;
    }

    public boolean isVto() {
        // The null check comes first because isDoorDevice reads deviceType without one; a null
        // type gives false here.
        return deviceType != null && isDoorDevice();
    }

    public String getUsername() {
        return userName;
    }

    /** The user name kept for the next login to the device. */
    public String restoreDeviceInfo() {
        // Only returns userName and changes nothing, unlike DeviceAddManager.restoreDeviceInfo,
        // which rebuilds the shared record.
        return userName;
    }

    /** In the soft-AP flow the phone's gateway is the device. */
    public void setGatewayIp(String ip) {
        // Writes the same field as setIp, so the value shows in getIp, getDeviceIp and getAddress.
        this.ip = ip;
    }

    public String getDeviceIp() {
        return ip;
    }

    public String getAddress() {
        return ip;
    }

    public long getLoginHandle() {
        return softapLoginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.softapLoginHandle = loginHandle;
    }

    public long getSoftap_loginhandle() {
        return softapLoginHandle;
    }

    public void setSoftap_loginhandle(long loginHandle) {
        this.softapLoginHandle = loginHandle;
    }

    public NET_OUT_WLAN_ACCESSPOINT getApInfo() {
        return softapSsids;
    }

    public void setApInfo(NET_OUT_WLAN_ACCESSPOINT accessPoint) {
        this.softapSsids = accessPoint;
    }

    public void setAccessPoint(NET_OUT_WLAN_ACCESSPOINT accessPoint) {
        this.softapSsids = accessPoint;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSelectedApInfo() {
        return softapSsidInfo;
    }

    public void setSelectedApInfo(NET_WLAN_ACCESSPOINT_INFO info) {
        this.softapSsidInfo = info;
    }

    public List<WlanInfo> getWlanList() {
        return softapWlanInfos;
    }

    public WlanInfo getSelectedWlan() {
        return softapWlanInfo;
    }

    public void setSelectedWlan(WlanInfo wlanInfo) {
        this.softapWlanInfo = wlanInfo;
    }

    public void setWlanList(List<WlanInfo> wlanInfos) {
        this.softapWlanInfos = wlanInfos;
    }

    public void setWlanInfos(List<WlanInfo> wlanInfos) {
        this.softapWlanInfos = wlanInfos;
    }

    public boolean isWlanEmpty() {
        // Treats a null list the same as an empty one, so callers need no null check first.
        return softapWlanInfos == null || softapWlanInfos.isEmpty();
    }

    /** The serial number was typed in, not scanned. */
    public void setManualInput(boolean manualInput) {
        this.isInputSn = manualInput;
    }

    /** A scanned serial number stays as scanned; a typed one may be changed. */
    public boolean isSnEditable() {
        return isInputSn;
    }

    /** Whether the device answered that it still has to be initialised (password set). */
    public void setNeedInit(boolean needInit) {
        this.needInit = needInit;
    }

    public boolean isNeedInit() {
        return needInit;
    }

    /** Set once the device has been initialised in this flow. */
    public void setInitialized(boolean initialized) {
        this.softapInit = initialized;
    }

    /** Leaving after the device was initialised here asks first. */
    public boolean needExitConfirm() {
        // Reads the same flag as isSoftapInit, so any setter of that flag also changes this
        // answer.
        return softapInit;
    }

    /** Doorbell-like devices (type text with "DB"/"DS") are saved right after their initialisation. */
    public void setSpecialDevice(boolean special) {
        this.softapIsDb = special;
    }

    public boolean isReadyForSubmit() {
        return softapIsDb;
    }

    public boolean isCloudLogin() {
        return isCloud;
    }

    public boolean isSupportAdd() {
        return supportAdd;
    }

    public String getRoomNumber() {
        return roomNum;
    }

    /** The room number given to a door station (shown as its virtual number). */
    public void setVirtualNumber(String number) {
        this.roomNumShow = number;
    }

    public String getPartInfo() {
        return partInfo;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    /** Whether the detail page needs no configuration rows. */
    public boolean getExtraParams() {
        return hideConfigRows;
    }

    /**
     * Branches run in order and the first match wins, with the category words tested before model
     * names. For example "IPC-C26E" contains "C26" and returns 0 from the first branch, "VTO3211D"
     * falls through to the VTO branch and returns 1, "ARC5402A" returns 2, any other text
     * containing "ZL" returns 3, and text with none of the constants stays at -1. Matching is
     * case-sensitive, so "vto" is not a door type.
     */
    public int getAddWayByDeviceType() {
        int code = -1;
        if (deviceType == null) {
            return code;
        }
        if (deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE) ||
                deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE) ||
                deviceType.contains(DeviceAddManager.NVR_TYPE) ||
                deviceType.contains(DeviceAddManager.DVR_XVR_TYPE) ||
                deviceType.contains(DeviceAddManager.MODEL_L26) ||
                deviceType.contains(DeviceAddManager.MODEL_C26)) {
            code = 0;
        } else if (deviceType.contains(DeviceAddManager.DOOR_TYPE) ||
                deviceType.contains(DeviceAddManager.DOORBELL_TYPE)) {
            code = 1;
        } else if (deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            code = 2;
        } else if (deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)) {
            code = 3;
        } else if (deviceType.contains(DeviceAddManager.MODEL_IPC) ||
                deviceType.contains(DeviceAddManager.MODEL_L26) ||
                deviceType.contains(DeviceAddManager.MODEL_C26) ||
                deviceType.contains(DeviceAddManager.MODEL_ADC2W) ||
                deviceType.contains(DeviceAddManager.MODEL_IPC_C26E) ||
                deviceType.contains(DeviceAddManager.MODEL_IPC_L26)) {
            code = 0;
        } else if (deviceType.contains(DeviceAddManager.MODEL_DB11) ||
                deviceType.contains(DeviceAddManager.MODEL_DS11) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO2101E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3211D) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3221E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO)) {
            code = 1;
        } else if (deviceType.contains(DeviceAddManager.MODEL_ARC2000B) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC2000E) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC3000) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC5402A)) {
            code = 2;
        } else if (deviceType.contains(DeviceAddManager.MODEL_ZL)) {
            code = 3;
        }
        return code;
    }


    /**
     * Lists the fields declared before the alias block under labels such as "pwd" and "softap_*";
     * needInit, supportAdd, partInfo, roomInfo and hideConfigRows are left out.
     */
    @Override
    public String toString() {
        return "AddDeviceInfo{" +
                "addWay=" + addWay +
                ", addMode=" + addMode +
                ", userName='" + userName + '\'' +
                ", pwd='" + password + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isCloud=" + isCloud +
                ", p2pType='" + p2pType + '\'' +
                ", ip='" + ip + '\'' +
                ", isInputSN=" + isInputSn +
                ", roomNum='" + roomNum + '\'' +
                ", roomNumShow='" + roomNumShow + '\'' +
                ", softap_ip='" + softapIp + '\'' +
                ", softap_ssids=" + softapSsids +
                ", softap_ssidinfo=" + softapSsidInfo +
                ", softap_wlaninfos=" + softapWlanInfos +
                ", softap_wlaninfo=" + softapWlanInfo +
                ", softap_loginhandle=" + softapLoginHandle +
                ", softap_init=" + softapInit +
                ", softap_isDB=" + softapIsDb +
                '}';
    }

    /**
     * The first list gives DeviceAddManager.CODE_WIRED (12), the second CODE_WIRELESS (11),
     * anything else -1. Because the wired list is tested first, "IPC-L26", which also contains
     * "IPC", returns 12 while plain "IPC" returns 11. deviceType must be non-null here.
     */
    public int getAddModeByDeviceType() {
        if (deviceType.contains(DeviceAddManager.MODEL_DB11) ||
                deviceType.contains(DeviceAddManager.MODEL_DS11) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC2000B) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC2000E) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC3000) ||
                deviceType.contains(DeviceAddManager.MODEL_IPC_C26E) ||
                deviceType.contains(DeviceAddManager.MODEL_C26) ||
                deviceType.contains(DeviceAddManager.MODEL_ADC2W) ||
                deviceType.contains(DeviceAddManager.MODEL_IPC_L26) ||
                deviceType.contains(DeviceAddManager.MODEL_L26)) {
            return DeviceAddManager.CODE_WIRED;
        } else if (deviceType.contains(DeviceAddManager.MODEL_IPC) ||
                deviceType.contains(DeviceAddManager.MODEL_ZL) ||
                deviceType.contains(DeviceAddManager.MODEL_ARC5402A) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO2101E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3211D) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3221E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO)) {
            return DeviceAddManager.CODE_WIRELESS;
        }
        return -1;
    }

    public boolean isDoorDevice() {
        // Counts only the "doordevices" category and the VTO models; "doorbell", DB11 and DS11,
        // which getAddWayByDeviceType puts in category 1, give false here.
        if (deviceType.contains(DeviceAddManager.DOOR_TYPE) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO2101E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3211D) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO3221E) ||
                deviceType.contains(DeviceAddManager.MODEL_VTO)) {
            return true;
        }
        return false;
    }
}
