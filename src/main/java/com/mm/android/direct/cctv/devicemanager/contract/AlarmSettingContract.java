/*
 * Declares the view and presenter for a device's alarm settings screen. The presenter loads, sets,
 * saves and releases alarm, disk, version, trigger, alarm-out and shared-account settings, and it
 * exposes the Device. The view has one callback per kind of result, and six of them take a result
 * code nRet alongside the data.
 */
package com.mm.android.direct.cctv.devicemanager.contract;

import android.content.Context;
import android.content.Intent;

import com.cloud.db.entity.SharedAccountEntity;
import com.cloud.params.DeviceVersion;
import com.lorvirio.db.Device;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.buss.cctv.alarmout.AllAlarmOutInfo;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.List;

public interface AlarmSettingContract {

    public interface AlarmSettingView extends MvpView {
        void onAlarmEnabled(int nAlarmEnable);

        void onAlarmStatus(int nRet, int nChannel);

        void onArmSchedule(int nRet, NET_CFG_ARMSCHEDULE_INFO netCfgArmscheduleInfo);

        void onHddState(int nRet, SDK_HARDDISK_STATE sdkHarddiskState);

        /**
         * Reports, with the result code, both whether the device supports alarm voice and whether
         * the alarm is enabled.
         */
        void onAlarmToggle(int nRet, boolean isSupportAlarmVoice, boolean isEnabled);

        void onAlarmControls(int nRet, ALARM_CONTROL[] alarmControl);

        void onTriggerModes(int nRet, TRIGGER_MODE_CONTROL[] triggerModeControl);

        void onAlarmOutInfo(AllAlarmOutInfo allAlarmOutInfo);

        /**
         * Delivers the hardware and software version strings together with a DeviceVersion object.
         */
        void onVersionInfo(String hardwareVersion, String softwareVersion, DeviceVersion deviceVersion);

        void onSharedAccounts(List<SharedAccountEntity> accountEntities);

        /**
         * The save outcome is a plain boolean, while a delete reports an int result.
         */
        void onSaveResult(boolean isOk);

        void onDeleteResult(int result);
    }

    public interface AlarmSettingPresenter extends PresenterLifecycle {
        /**
         * Opens the cloud upgrade screen (the given Intent) when the device has a newer build.
         */
        void startCloudUpgrade(Intent intent, Context mContext);

        Device getDevice();

        void setEnabled(boolean checked);

        void loadSharedAccounts();

        void loadAlarm();

        void loadHdd();

        void loadVersion();

        void loadTrigger();

        void loadAlarmOut();

        void setAlarmOut(int alarmoutShow);

        void refreshSettings();

        void saveSettings();

        void releaseSettings();

    }
}
