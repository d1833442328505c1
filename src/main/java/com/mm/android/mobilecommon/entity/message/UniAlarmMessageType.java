/*
 * Names the kinds of alarm, device, storage, upgrade, sharing and account events a message can
 * carry. The message classes shown keep the alarm type as a plain String, so converting with
 * valueOf needs an exact, case-sensitive name or it throws IllegalArgumentException.
 */
package com.mm.android.mobilecommon.entity.message;

public enum UniAlarmMessageType {
    alarmLocal, alarmPIR, videoMotion, sensorAbnormal, human, lowPower,
    moveAlarm, noMoveAlarm, noZigbeeAir, remoteControl, crossLineDetection,
    videoBlind, callBellEvent, callEvent, callNoAnswered, electricity,
    netArp, netAbort, netMonitorAbort,
    videoCall, notOpenedDoor, engineOpenedDoor, hoveringAlarm, hijackAlarm,
    alkElec, litElec, mobileDetect, electricAbnormal, batteryAbnormal, wirelessSignal,
    fireAlarm, magnetomerAlarm, objectMoved, urgencyAlarm, wireLessDevLowPower, openDoorAbnormal,
    beOpenedDoor, pressTheDoor, smokeAlarm, waterAlarm, faultAlarm, checkAlarm,soundLightAlarm,
    /**
     * These constants differ from upgradeSuccess and similar names below only by letter case, and
     * valueOf treats them as separate constants.
     */
    UpgradeSuccess, UpgradeDownloadFail, UpgradePackageError, UpgradeInternalError,
    unknownAlarm,
    online, offline,
    onlineNotify, offlineNotify, cloudStorageStrategyExpire,
    systemMessage, findNewBoxZb, boxZbOnline, boxZbOffline, boxZbGwChange,
    boxZbAdd, boxZbEgAlarm, friendAddRequest, friendAddResult, userPasswordModified,
    bindDevice, unbindDevice, deviceShare, deviceAuthorize,shareStrategyDueExpire,
    shareStrategyAlreadyExpire, shareStrategyNumLessDueClear, shareStrategyExpireAlreadyClear,
    transferDeviceNotifyFriend, transferDeviceSucccess, message, applyUnbindDevice, userPushLimit,
    storageEmpty, storageNormal, storageReboot, storageAbnormal,
    storageRecovering, recoverStart, storageRecoverFail,storageRecoverOk,
    /**
     * Ordinals follow declaration order, so inserting a constant anywhere but the end shifts the
     * ordinal of every later one.
     */
    upgradeStart, upgradeRestart, upgradeFail, upgradeSuccess,
    accessUpgradeStart, accessUpgradeRestart, accessUpgradeFail, accessUpgradeSuccess,
    apUpgradeSuccess, apUpgradeFail, closeCamera, openCamera, whiteLightOn,whiteLightOff,sirenOn,sirenOff,
    searchLightOff,searchLightOn,highTemAbnormal,lowTemAbnormal,
    highHumAbnormal,lowHumAbnormal,pm25Abnormal,vocAbnormal,
}
