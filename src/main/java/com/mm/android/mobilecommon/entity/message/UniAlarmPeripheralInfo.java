/*
 * Describes a peripheral linked to an alarm device: its name, type, model, version, online status,
 * enable switch, device type, upgrade details, serial code, id, IO flag and ability string.
 * copyFrom overwrites this object's fields from another instance and brings the inherited
 * extandAttributeTable in line with the source table. getUuid builds the identifier from the
 * serial code and the peripheral id rather than from the stored device UUID. hasAbility checks the
 * comma-free ability text by substring.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.UuidGenerator;

import java.util.Hashtable;

/**
 * 联动的外设
 */
public class UniAlarmPeripheralInfo extends DataInfo implements Cloneable {

    private String apName;
    private String apType;
    private String apModel;
    private String apVersion;
    private AlarmPeripheralStatus apStatus;
    private AlarmPeripheralEnable apEnable;
    private UniDeviceInfo.DeviceType mDeviceType;
    private boolean mCanBeUpgrade;
    private String mDescription;
    private String mDeviceUUID;
    private String mDeviceSnCode;
    private String mNewVersion;
    private String mPackageUrl;
    private String apId;
    /**
     * Set through setmIoType and read through isIoType.
     */
    private boolean mIoType;
    /**
     * Raw ability text that hasAbility searches. It is set only through setAbility, because
     * copyFrom does not copy it.
     */
    private String mAbility;

    @Override
    public Object clone() {
        UniAlarmPeripheralInfo alarmPeripheralInfo = null;
        try {
            // Returns a shallow copy, or null if super.clone throws.
            alarmPeripheralInfo = (UniAlarmPeripheralInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alarmPeripheralInfo;
    }

    /**
     * info must be non-null or the first line throws NullPointerException. Every field is
     * overwritten except mAbility, which keeps this object's value.
     */
    public void copyFrom(UniAlarmPeripheralInfo info) {
        this.apName = info.apName;
        this.apType = info.apType;
        this.mDeviceUUID = info.mDeviceUUID;
        this.apModel = info.apModel;
        this.apVersion = info.apVersion;
        this.apStatus = info.apStatus;
        this.apEnable = info.apEnable;
        this.mDeviceType = info.mDeviceType;
        this.mCanBeUpgrade = info.mCanBeUpgrade;
        this.mDescription = info.mDescription;
        this.mDeviceSnCode = info.mDeviceSnCode;
        this.mNewVersion = info.mNewVersion;
        this.mPackageUrl = info.mPackageUrl;
        this.apId = info.apId;
        this.mIoType = info.mIoType;
        // This object keeps its own table instance instead of sharing the source's. It is created
        // empty if missing, and it is cleared and refilled only when its contents differ. A null
        // source table sets this table to null.
        if (info.extandAttributeTable != null) {
            if (this.extandAttributeTable == null) {
                this.extandAttributeTable = new Hashtable<>();
            }

            if (!info.extandAttributeTable.equals(this.extandAttributeTable)) {
                this.extandAttributeTable.clear();
                this.extandAttributeTable.putAll(info.extandAttributeTable);
            }
        } else {
            this.extandAttributeTable = null;
        }
    }

    public AlarmPeripheralEnable getApEnable() {
        return apEnable;
    }

    public String getApId() {
        return apId;
    }

    public String getApModel() {
        return apModel;
    }

    public String getApName() {
        return apName;
    }

    public AlarmPeripheralStatus getApStatus() {
        return apStatus;
    }

    public String getApType() {
        return apType;
    }

    public String getApVersion() {
        return apVersion;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDeviceSnCode() {
        return mDeviceSnCode;
    }

    public UniDeviceInfo.DeviceType getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceUUID() {
        return mDeviceUUID;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public String getPackageUrl() {
        return mPackageUrl;
    }

    /**
     * 多通道设备拼接uuid
     */
    @Override
    public String getUuid() {
        // Built only from mDeviceSnCode and apId, so two peripherals with the same serial code and
        // id get the same uuid even if their mDeviceUUID differs.
        return UuidGenerator.buildUuid(mDeviceSnCode, apId, 4);
    }

    public boolean hasAbility(UniDeviceInfo.Abilitys abilitys) {
        // A null or empty ability string gives false. Otherwise this is a plain substring test on
        // the enum name, so a name that appears inside a longer ability name in the text also
        // matches.
        return TextUtils.isEmpty(this.mAbility) ? false : this.mAbility.contains(abilitys.name());
    }

    public boolean isCanBeUpgrade() {
        return mCanBeUpgrade;
    }

    public boolean isIoType() {
        return mIoType;
    }

    public void setAbility(String ability) {
        this.mAbility = ability;
    }

    public void setApEnable(AlarmPeripheralEnable apEnable) {
        this.apEnable = apEnable;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public void setApName(String apName) {
        this.apName = apName;
    }

    public void setApStatus(AlarmPeripheralStatus apStatus) {
        this.apStatus = apStatus;
    }

    public void setApType(String apType) {
        this.apType = apType;
    }

    public void setApVersion(String apVersion) {
        this.apVersion = apVersion;
    }

    public void setCanBeUpgrade(boolean canBeUpgrade) {
        this.mCanBeUpgrade = canBeUpgrade;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDeviceSnCode(String deviceSnCode) {
        this.mDeviceSnCode = deviceSnCode;
    }

    public void setDeviceType(UniDeviceInfo.DeviceType deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.mDeviceUUID = deviceUUID;
    }

    public void setNewVersion(String newVersion) {
        this.mNewVersion = newVersion;
    }

    public void setPackageUrl(String packageUrl) {
        this.mPackageUrl = packageUrl;
    }

    public void setmIoType(boolean ioType) {
        this.mIoType = ioType;
    }

    public enum AlarmPeripheralStatus {
        online,
        offline;

        private AlarmPeripheralStatus() {
        }
    }

    public enum AlarmPeripheralEnable {
        on,
        off;

        private AlarmPeripheralEnable() {
        }
    }
}
