/*
 * Maps the main module's local-data interface onto this app's stores. Most values come from the
 * ConfigPreferences and GeneralPreferences singletons, two values go straight to raw
 * SharedPreferences files, and deletions go to the CCTV or door push-message store. init must run
 * before any other method, because every other method uses the stored context. Several methods
 * come in pairs that share one stored value: savePushRecord and getPushRecord,
 * setNonWifiPlayAllowed and isNonWifiPlayAllowed, and setPreviewRestorePending and
 * isPreviewRestorePending.
 */
package com.mm.android.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.mm.android.router.provider.DMSSLocalDataProvider;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;

@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class SettingsProvider implements DMSSLocalDataProvider {

    /**
     * Set only by init and null until then, so calling any other method first throws a
     * NullPointerException.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public int getPrePlayTime() {
        return ConfigPreferences.getInstance(context).getPushTime();
    }

    @Override
    public int getDisplayMode() {
        return ConfigPreferences.getInstance(context).getCaptureMode();
    }

    @Override
    public int getSEnhanceMode() {
        return ConfigPreferences.getInstance(context).getDenoise();
    }

    @Override
    public void deleteDeviceData(int type, int state) {
        // The state picks the store: 0 deletes CCTV push messages and 1 deletes door push
        // messages. Any other value deletes nothing. The value named type is passed on as the
        // device id in both stores.
        if (state == 0) {
            PushMessageManager.getInstance(context).deleteMessagesByDeviceId(type);
        } else if (state == 1) {
            DoorPushMessageStore.getInstance().removeMessagesByDevice(context, type);
        }
    }

    @Override
    public void setPreviewRestorePending(boolean read) {
        // isPreviewRestorePending reads back this same flag.
        GeneralPreferences.getInstance(context).setFirstSetMemoryPlay(read);
    }

    @Override
    public int getSplitMode() {
        return ConfigPreferences.getInstance(context).getPtz();
    }

    @Override
    public boolean isPreviewRestoreEnabled() {
        return GeneralPreferences.getInstance(context).isMemoryPlay();
    }

    @Override
    public boolean isPreviewRestorePending() {
        return GeneralPreferences.getInstance(context).isFirstSetMemoryPlay();
    }

    @Override
    public boolean isNonWifiPlayAllowed() {
        return GeneralPreferences.getInstance(context).isAutoPlayback();
    }

    @Override
    public String getPushRecord() {
        return ConfigPreferences.getInstance(context).getMsgId();
    }

    @Override
    public void setDefaultPreviewIndex(int position) {
        GeneralPreferences.getInstance(context).setLastPageIndex(position);
    }

    /**
     * Uses apply, which writes asynchronously, while setTimeChanged on the same file uses commit,
     * which blocks; the two keys are independent.
     */
    @Override
    public void setDeviceTimeInfo(String timeInfo) {
        String strName = "adddeviceconfig";
        // context.MODE_PRIVATE reaches the static constant through an instance and is the same
        // value as Context.MODE_PRIVATE. The "adddeviceconfig" file is shared with setTimeChanged,
        // which writes the "isSummerDefSet" key.
        SharedPreferences spPushMessagePreferences = context.getSharedPreferences(strName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPushMessagePreferences.edit();
        editor.putString("summerDefConfig", timeInfo);
        editor.apply();
    }

    @Override
    public void setOverlayVisible(boolean pwdEnable) {
        // This is a separate file from "adddeviceconfig". commit writes synchronously on the
        // calling thread before returning.
        SharedPreferences isFirstDoorChange = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = isFirstDoorChange.edit();
        editor.putBoolean("isFirstDoorChange", pwdEnable);
        editor.commit();
    }

    @Override
    public boolean isHardwareDecode() {
        return ConfigPreferences.getInstance(context).isHardDecoding();
    }

    @Override
    public void savePushRecord(String pushCenter) {
        ConfigPreferences.getInstance(context).setMsgId(pushCenter);
    }

    /**
     * Reads the same value that setDefaultPreviewIndex writes.
     */
    @Override
    public int getDefaultPreviewIndex() {
        return GeneralPreferences.getInstance(context).getLastPageIndex();
    }

    @Override
    public void setTimeChanged(boolean subscription) {
        String strName = "adddeviceconfig";
        SharedPreferences spPushMessagePreferences = context.getSharedPreferences(strName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPushMessagePreferences.edit();
        editor.putBoolean("isSummerDefSet", subscription);
        editor.commit();
    }

    @Override
    public boolean isEasyViewerPlus() {
        // The two literals differ, so this always returns false. isEasyViewer compares equal
        // literals and so always returns true.
        return "EasyViewerPlus".equals("EasyViewerLite");
    }

    @Override
    public boolean isEasyViewer() {
        return "EasyViewerLite".equals("EasyViewerLite");
    }

    @Override
    public void setNonWifiPlayAllowed(boolean openNewWithOne) {
        GeneralPreferences.getInstance(context).setAutoPlayback(openNewWithOne);
    }
}
