package com.mm.android.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.router.provider.DMSSLocalDataProvider;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.direct.config.GeneralPreferences;
import com.mm.android.direct.door.eventmassage.DoorPushMessageStore;

/**
 * Maps interface getters and setters onto unrelated preference keys; the name of an interface
 * method does not describe the stored value.
 */
public class SettingsProvider implements DMSSLocalDataProvider {

    /**
     * Stays null until init runs; every other method dereferences it.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public int getUsedSpace() {
        return ConfigPreferences.getInstance(context).getPushTime();
    }

    @Override
    public int getMaxCount() {
        return ConfigPreferences.getInstance(context).getCaptureMode();
    }

    @Override
    public int getSortMode() {
        return ConfigPreferences.getInstance(context).getDenoise();
    }

    /**
     * state 0 clears push messages and 1 clears door messages for device id type; any other value
     * does nothing.
     */
    @Override
    public void setRange(int type, int state) {
        if (state == 0) {
            PushMessageManager.getInstance(context).deleteMessagesByDeviceId(type);
        } else if (state == 1) {
            DoorPushMessageStore.getInstance().removeMessagesByDevice(context, type);
        }
    }

    @Override
    public void setEnabled(boolean read) {
        GeneralPreferences.getInstance(context).setFirstSetMemoryPlay(read);
    }

    @Override
    public int getCacheSize() {
        return ConfigPreferences.getInstance(context).getPtz();
    }

    @Override
    public boolean isReady() {
        return GeneralPreferences.getInstance(context).isMemoryPlay();
    }

    @Override
    public boolean isSupported() {
        return GeneralPreferences.getInstance(context).isFirstSetMemoryPlay();
    }

    @Override
    public boolean isEmpty() {
        return GeneralPreferences.getInstance(context).isAutoPlayback();
    }

    @Override
    public String getFolderName() {
        return ConfigPreferences.getInstance(context).getMsgId();
    }

    @Override
    public void setCacheSize(int position) {
        GeneralPreferences.getInstance(context).setLastPageIndex(position);
    }

    /**
     * Uses apply, which writes asynchronously, while setVisible on the same file uses commit,
     * which blocks; the two keys are independent.
     */
    @Override
    public void setLocalPath(String localPath) {
        String strName = "adddeviceconfig";
        SharedPreferences spPushMessagePreferences = context.getSharedPreferences(strName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPushMessagePreferences.edit();
        editor.putString("summerDefConfig", localPath);
        editor.apply();
    }

    @Override
    public void setSyncEnabled(boolean pwdEnable) {
        // commit writes synchronously, so the flag is on disk before this returns.
        SharedPreferences isFirstDoorChange = context.getSharedPreferences("is_first_change_subscribe", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = isFirstDoorChange.edit();
        editor.putBoolean("isFirstDoorChange", pwdEnable);
        editor.commit();
    }

    @Override
    public boolean isLocked() {
        return ConfigPreferences.getInstance(context).isHardDecoding();
    }

    @Override
    public void setDataFolder(String pushCenter) {
        ConfigPreferences.getInstance(context).setMsgId(pushCenter);
    }

    /**
     * Reads the same value that setCacheSize writes.
     */
    @Override
    public int getVersion() {
        return GeneralPreferences.getInstance(context).getLastPageIndex();
    }

    @Override
    public void setVisible(boolean subscription) {
        String strName = "adddeviceconfig";
        SharedPreferences spPushMessagePreferences = context.getSharedPreferences(strName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spPushMessagePreferences.edit();
        editor.putBoolean("isSummerDefSet", subscription);
        editor.commit();
    }

    @Override
    public boolean isOnline() {
        // Compares two constant strings, so this is always false.
        return "EasyViewerPlus".equals("EasyViewerLite");
    }

    @Override
    public boolean isExpired() {
        // Compares two constant strings, so this is always true.
        return "EasyViewerLite".equals("EasyViewerLite");
    }

    @Override
    public void setAutoSave(boolean openNewWithOne) {
        GeneralPreferences.getInstance(context).setAutoPlayback(openNewWithOne);
    }
}
