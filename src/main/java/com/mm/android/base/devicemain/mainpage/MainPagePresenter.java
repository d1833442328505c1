/*
 * Builds the main page's menu and turns launch intents into navigation requests on the view.
 * loadMenu reads menu entries from CommonUtils3 as maps, drops the cloud entry unless the OEM
 * module needs a cloud account, filters the rest through ConfigPreferences, keeps the result in
 * menuItems and passes it to the view. handleIntent routes each intent to one openFunction call,
 * and push events first go through parsing, storage in the "pushMessage" preferences and a storage
 * check. findMenuPosition reads menuItems, so it needs loadMenu to have run first.
 */
package com.mm.android.base.devicemain.mainpage;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.navigation.MainNavContract;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The view type is generic, so subclasses can bind a narrower view; the context is taken once from
 * the view at construction.
 */
public class MainPagePresenter<T extends MainNavContract.MainNavView> extends BasePresenter<T> implements MainNavContract.MainNavPresenter {
    private Context context;
    /**
     * The list last shown by the view; loadMenu rebuilds it, so indexes from findMenuIndex match
     * the rows showMenu received.
     */
    private List<MenuItem> menuItems;

    public MainPagePresenter(T view) {
        super(view);
        this.context = view.getContext2();
    }

    /**
     * Each map needs Integer "id" and "image" and a "title"; "selectedimg" is optional and leaves
     * selectedImageId unset when absent.
     */
    public void loadMenu() {
        List<Map<String, Object>> mainMenu = CommonUtils3.getMainMenuList(context);
        menuItems = new ArrayList<MenuItem>();
        for (int i = 0; i< mainMenu.size(); i++) {
            MenuItem menuItem = new MenuItem();
            menuItem.id = (Integer) mainMenu.get(i).get("id");
            menuItem.imageID = (Integer) mainMenu.get(i).get("image");
            menuItem.title = mainMenu.get(i).get("title").toString();
            Object obj = mainMenu.get(i).get("selectedimg");
            if(obj != null){
                int selectedimg = (Integer) obj;
                menuItem.selectedImageId = selectedimg;
            }
            // Every entry except id 9 is kept; id 9 is kept only when the OEM module needs a cloud
            // account.
            if (OEMMoudle.instance().isNeedCloudAccount() || menuItem.id != 9) {// id 9 is the cloud menu entry
                menuItems.add(menuItem);
            }
        }
        // The filtered items are copied back into the field, so showMenu and later index lookups
        // both see the filtered list.
        List<MenuItem> filteredItems = ConfigPreferences.getInstance(context).filterMenuItems(menuItems);

        menuItems.clear();
        menuItems.addAll(filteredItems);

        viewRef.get().showMenu(menuItems);

    }

    /**
     * Branches are tried in order: an explicit "mainPageData" bundle, then the VIP preview flag,
     * then the push "source" code, then a fallback that either handles a push event or opens
     * preview.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if(intent == null) {
            return;
        }
        Bundle mainPageData = intent.getBundleExtra("mainPageData");
        if(mainPageData != null){
            // "Position" defaults to "0"; an unparsable value is logged and leaves code at 0.
            // toFunctionMode maps by enum ordinal, so "2" selects the third FunctionMode constant.
            String functionCode =  mainPageData.getString("Position", "0");
            int code = 0;
            if(!TextUtils.isEmpty(functionCode)){
                try {
                    code = Integer.parseInt(functionCode);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            viewRef.get().openFunction(toFunctionMode(code), mainPageData);
        } else if(intent.getBooleanExtra("VIP", false)) {
            // Missing names concatenate as "null", so no extras give the text "null - null"; a
            // missing channelId becomes -1.
            int channelId = intent.getIntExtra("channelId", -1);
            int channelNum = intent.getIntExtra("channelNum", 0);
            String txt_deviceNname =  intent.getStringExtra("deviceName");
            String txt_channelName =  intent.getStringExtra("channelName");
            String text = txt_deviceNname + " - " + txt_channelName;
            Bundle preivew=new Bundle();
            preivew.putInt("channelId", channelId);
            preivew.putInt("channelNum", channelNum);
            preivew.putString("textName", text);
            preivew.putBoolean("VIP", true);
            viewRef.get().openFunction(MainNativationHelper.FunctionMode.preivew, preivew);
        } else {
            int pushSource = intent.getIntExtra("source", 0);
            // Source 9 always opens the door page; when the flag is true or absent it is also set
            // to false on the intent first.
            if(pushSource == 9) {
                boolean hasAnswered = intent.getBooleanExtra("NoAnswerCall", true);
                Bundle b = intent.getExtras();
                if (hasAnswered) {
                    intent.putExtra("NoAnswerCall", false);
                    viewRef.get().openFunction(MainNativationHelper.FunctionMode.door, b);
                } else {
                    viewRef.get().openFunction(MainNativationHelper.FunctionMode.door, b);
                }
            } else if (pushSource == 8) {
                // Source 8 opens the door page when NoAnswerCall is true or absent, otherwise the
                // message page.
                boolean hasAnswered = intent.getBooleanExtra("NoAnswerCall", true);
                Bundle b = intent.getExtras();
                if (hasAnswered) {
                    viewRef.get().openFunction(MainNativationHelper.FunctionMode.door, b);
                } else {
                    //跳转到消息页面
                    viewRef.get().openFunction(MainNativationHelper.FunctionMode.message, b);
                }
            } else if (pushSource == 11) {
                // Source 11 looks up the alarm box by "box_id" (-1 when absent) and passes the
                // stored Device under "alarmBoxInfo".
                int deviceId = intent.getIntExtra("box_id", -1);
                Device box = DeviceDbManager.getInstance().getDeviceById(deviceId);
                Bundle b = new Bundle();
                b.putSerializable("alarmBoxInfo", box);
                viewRef.get().openFunction(MainNativationHelper.FunctionMode.alarmbox, b);
            }else if (pushSource == 10) {
                Bundle b = intent.getExtras();
                viewRef.get().openFunction(MainNativationHelper.FunctionMode.message, b);
            } else {
                // Here "type" marks a push event. The notification whose id CommonUtils3 reports
                // is cancelled, and NoAnswerCall being true forces pushType 3 before handling;
                // otherwise pushType defaults to 2.
                boolean isPushEvent = intent.getBooleanExtra("type", false);
                if(isPushEvent) {
                    NotificationManager manager = (NotificationManager) viewRef.get().getContext2().getSystemService(Context.NOTIFICATION_SERVICE);
                    int lastTime = CommonUtils3.getNotificationId(viewRef.get().getContext2());
                    manager.cancel(lastTime);
                    String msg = intent.getStringExtra("msg");
                    int pushType = intent.getIntExtra("pushType", 2);
                    boolean noStorage = intent.getBooleanExtra("NoAnswerCall", false);
                    handlePushMessage(msg, noStorage ? 3 : pushType);
                } else {
                    viewRef.get().openFunction(MainNativationHelper.FunctionMode.preivew, null);
                }
                // Removing "type" means the same intent, if handled again, opens preview instead
                // of repeating the push handling.
                intent.removeExtra("type");
            }

        }
    }

    /**
     * Converts a mode to its menu id and then to a row index. For example, message maps to id 7,
     * giving the index of id 7 in the filtered list, or -1 when that entry was filtered out.
     */
    public int findMenuPosition(MainNativationHelper.FunctionMode mode) {
        return findMenuIndex(toFunctionCode(mode));
    }

    private int findMenuIndex(int code) {
        for(int i=0; i<menuItems.size(); i++) {
            if(menuItems.get(i).getId() == code) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the message page with only isPushEvent set; the arguments do not reach the bundle.
     */
    private void openMessagePage(int AlarmCount, String devSN)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        viewRef.get().openFunction(MainNativationHelper.FunctionMode.message,bundle);
    }


    /**
     * msg is a "::"-separated record: field 1 is parsed as an alarm count, field 3 is the event
     * type, field 7 is the device serial, and the second-to-last field is set to "1" before the
     * fields are rejoined. Any failure, such as fewer than eight fields or a non-numeric count, is
     * logged and the flow falls through to checkStorage.
     */
    private void handlePushMessage(String msg, int pushType) {
        try {
            SharedPreferences preferences = viewRef.get().getContext2().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            String[] sourceStrArray = msg.split("::");
            String devSn = sourceStrArray[7];
            sourceStrArray[sourceStrArray.length - 2] = "1";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sourceStrArray.length; i++) {
                sb.append(sourceStrArray[i]).append("::");
            }
            // Every field is followed by "::", so the last two characters are cut. For example,
            // [a, 1, c] becomes "a::1::c::" and then "a::1::c".
            sb.delete(sb.length() - 2, sb.length());
            String readMsg = sb.toString();
            SharedPreferences.Editor editor = preferences.edit();
            // When "first" is unset, the message is stored under key "0" and first/last become 0
            // and 1. After that, messages are stored under the device serial, replacing any
            // earlier one for that serial.
            int rangStart = preferences.getInt("first", -1);
            if (rangStart == -1){
                rangStart = 0;
                int rangEnd = 1;
                editor.putString(String.valueOf(rangStart), readMsg);
                editor.putInt("first", rangStart);
                editor.putInt("last", rangEnd);
            }else{
                String exist = preferences.getString(devSn, null);
                if (exist == null) {
                    editor.putString(devSn, readMsg);
                }else{
                    editor.putString(devSn, readMsg);
                }
            }
            int AlarmCount = Integer.parseInt(sourceStrArray[1]);
            // Edits are committed only for counts below 1000000; otherwise they are dropped.
            if (AlarmCount < 1000000) {
                editor.commit();
            }
            String pushStr = sourceStrArray[3];
            // These four event types open the message page directly and skip the storage check.
            if (pushStr.equals("AlarmBoxAlarm") || pushStr.equals("StorageNotExist") || pushStr.equals("StorageLowSpace") || pushStr.equals("StorageFailure")){
                openMessagePage(AlarmCount, sourceStrArray[0]);
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        checkStorage(msg, pushType);
    }

    /**
     * pushType 0 needs mounted external storage with enough free space, and 1 needs only mounted
     * storage; a failed check shows a toast and sets tabFlag false. Other types pass without
     * checks.
     */
    private void checkStorage(String msg, int pushType) {
        boolean tabFlag = true;
        switch (pushType) {
            case 0:
                //没有存储设备
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    viewRef.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                    tabFlag = false;
                } else {
                    if (CommonUtils3.hasEnoughStorage()) {
                        tabFlag = true;
                    } else {
                        //存储空间满，显示并提示
                        viewRef.get().showToastInfo(R.string.common_msg_sdcard_full, 0);
                        tabFlag = false;
                    }
                }
                break;
            case 1:
                //没有存储设备
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    viewRef.get().showToastInfo(R.string.pb_sdcard_not_exist, 0);
                    tabFlag = false;
                } else {
                    tabFlag = true;
                }
                break;
            case 2:
                tabFlag = true;
                break;
            case 3:
                tabFlag = true;
                break;
            default:
                tabFlag = true;
                break;
        }
        openPushMessage(tabFlag, msg, pushType);
    }

    /**
     * The message center is prepared before navigation. "usca" is added only when the OEM module
     * does not need a cloud account.
     */
    private void openPushMessage(boolean isGoToPushTab, String msg, int pushType) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", isGoToPushTab);
        bundle.putString("msg", msg);
        bundle.putInt("pushType", pushType);
        AppPreferences.prepareMessageCenter(viewRef.get().getContext2());
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        viewRef.get().openFunction(MainNativationHelper.FunctionMode.message,bundle);
    }

    /**
     * The first mode whose ordinal equals code is chosen; a code outside the range, such as -1,
     * yields preivew.
     */
    private MainNativationHelper.FunctionMode toFunctionMode(int code){
        MainNativationHelper.FunctionMode[] modes = MainNativationHelper.FunctionMode.values();
        MainNativationHelper.FunctionMode result = MainNativationHelper.FunctionMode.preivew;
        for (MainNativationHelper.FunctionMode mode: modes) {
            if(mode.ordinal() == code) {
                result = mode;
                break;
            }
        }
        return result;
    }

    /**
     * These ids match the "id" values in the menu maps that findMenuIndex compares against. Modes
     * not listed return -1.
     */
    private int toFunctionCode(MainNativationHelper.FunctionMode mode){
        int result = -1;
        switch (mode) {
            case playback:
                result = 2;
                break;
            case cloud:
                result = 9;
                break;
            case devicemanager:
                result = 3;
                break;
            case message:
                result = 7;
                break;
            case preivew:
                result = 1;
                break;
            case door:
                result = 101;
                break;
            case alarmbox:
                result = 102;
                break;
            case localfile:
                result = 4;
                break;
            case favorite:
                result = 6;
                break;
            case settings:
                result = 8;
                break;
            default:
                break;
        }
        return result;

    }



}
