/*
 * Drives a device time-zone and summer-time settings screen through a DeviceSettingView. On
 * creation it shows default summer-time bounds and picks the city whose time zone contains the
 * phone's raw UTC offset. loadDeviceTime can then overwrite these with values read from the
 * device. Clicks and activity results update the chosen city and summer-time range, and saving
 * turns them into a JSON string that SetDeviceTimeZoneTask sends. entryMode decides whether the
 * device is read on load and whether the JSON is also stored locally, and userChanged decides
 * whether leaving asks for confirmation.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;


import com.mm.android.devicemodule.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.devicemodule.devicemanager_base.view.DeviceSettingView;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.session.ProviderLocator;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class DeviceTimeSettingPresenter implements View.OnClickListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener,GetDeviceTimeZoneTask.GetDeviceTimeZoneListener{
    private DeviceEntity entity;
    private DeviceSettingView view;
    private Activity activity;

    /**
     * Summer-time bounds in display form "MM-dd HH:mm", set by the constructor, the range picker
     * result or a device read.
     */
    private String beginSummerTime;
    private String endSummerTime;
    private boolean summerTimeModified = false;
    /**
     * Set by setEntryMode and read in onClick; any mode other than 1 also stores the saved JSON
     * locally.
     */
    private int entryMode;
    /**
     * Becomes true on zone, summer-time switch or range clicks and once a save is sent;
     * confirmExit then asks before closing.
     */
    private boolean userChanged = false;


    public DeviceTimeSettingPresenter(Activity activity, DeviceSettingView view, DeviceEntity entity){
        this.activity = activity;
        this.view = view;
        this.entity = entity;
        // These defaults are shown before anything is read from the device; buildTimeInfoJson
        // restores the same values when summer time is off.
        beginSummerTime = "03-01 00:00";
        endSummerTime = "11-01 00:00";
        view.setBeginTime(beginSummerTime);
        view.setEndTime(endSummerTime);
        initTimeZone();
    }

    /**
     * Splits on the space, then the colon, and adds zero seconds, so "03-01 00:00" becomes
     * "03-01-00-00-00". Input without a space or colon throws ArrayIndexOutOfBoundsException.
     */
    private String toDeviceTimeFormat(String timeStr){
      String[] group = timeStr.split(" ");
        String date = group[0];
        String time = group[1];
        String[] timeGroup = time.split(":");
        return date+"-"+timeGroup[0]+"-"+timeGroup[1]+"-00";
    }

    /**
     * offset is in milliseconds; dividing by 60000 gives whole minutes.
     * For example, 19800000 ms is 330 minutes and formats as "GMT+05:30".
     */
    private String formatTimeZoneOffset(boolean appendPrefix, boolean appendSuffix, int offset) {
        // Integer division drops leftover seconds. A negative offset such as -18000000 ms gives
        // -300 minutes, which becomes sign '-' and 300, so the result is "GMT-05:00".
        int minutes = offset / 60000;
        char sign = '+';
        if(minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }

        // Capacity 9 fits the longest result, "GMT+hh:mm".
        StringBuilder builder = new StringBuilder(9);
        if(appendPrefix) {
            builder.append("GMT");
        }

        builder.append(sign);
        // /60 and %60 split the minutes into hours and minutes.
        this.appendPadded(builder, 2, minutes / 60);
        if(appendSuffix) {
            builder.append(':');
        }

        this.appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }


    /**
     * Left-pads with zeros up to digits characters and appends a longer value whole, so 5 gives
     * "05" and 123 gives "123".
     */
    private void appendPadded(StringBuilder builder, int digits, int value) {
        String string = Integer.toString(value);

        for(int i = 0; i < digits - string.length(); ++i) {
            builder.append("0");
        }

        builder.append(string);
    }

    /**
     * Reverses toDeviceTimeFormat: keeps the first four dash-separated parts and drops the
     * seconds, so "03-01-00-00-00" becomes "03-01 00:00". Fewer than four parts throws.
     */
    private String toDisplayTime(String src){
        String[] group = src.split("-");
        return group[0]+"-"+group[1]+" "+group[2]+":"+group[3];
    }

    private void initTimeZone(){
        // substring(3) removes "GMT", so a +08:00 phone picks the first city whose time zone text
        // contains "+08:00". With no match the area index and zone name stay as they were.
        for (CityHelper.City city: CityHelper.getHelper().getCityList(activity) ) {
            if (city.getTimeZone().contains(currentZoneOffset().substring(3))) {
                entity.setAreaIndex(city.getId());
                String zoneName = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                view.showZoneName(zoneName);
                break;
            }
        }
    }

    private String buildTimeInfoJson(){
        String timeInfoJson;
        try {
            List<CityHelper.Zone> zonelist = CityHelper.getHelper().getZoneList(activity);
            CityHelper.Zone zone;
            // The area index is used as a position in the city list. The first zone whose name
            // contains that city's offset text sets the entity's time zone id; with no match the
            // previous id stays.
            for ( Iterator iterator = zonelist.iterator(); iterator.hasNext(); ) {
                zone = (CityHelper.Zone) iterator.next();
                if (zone.getName().contains(CityHelper.getHelper().getCityList(activity).get(entity.getAreaIndex()).getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    entity.setTimeZone(zone.getId());
                    break;
                }
            }

            String beginSummerTimeStr;
            String endSummerTimeStr;
            // With summer time off the device gets empty bounds, and the fields go back to the
            // defaults, which still pass through the range check below.
            if (view.isSummerTimeEnabled()) {
                beginSummerTimeStr = toDeviceTimeFormat(beginSummerTime);
                endSummerTimeStr = toDeviceTimeFormat(endSummerTime);
            } else {
                beginSummerTimeStr = "";
                endSummerTimeStr = "";
                //恢复默认时间
                beginSummerTime = "03-01 00:00";
                endSummerTime = "11-01 00:00";
            }

            long start = TimeUtils.parseTimeMillis(beginSummerTime);
            long end = TimeUtils.parseTimeMillis(endSummerTime);
            // Math.abs makes order irrelevant; a span of one hour or less (3,600,000 ms) shows a
            // message, and the empty return tells onClick to send nothing.
            if (Math.abs(end - start) <= 60*60*1000) {
                view.showMessage(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), 0);
                return "";
            }

            entity.setBeginSunTime(beginSummerTimeStr);
            entity.setEndSumTime(endSummerTimeStr);
            timeInfoJson = JsonUtil.makeDeviceTimeInfo(entity);
        }catch (JSONException e){
            e.printStackTrace();
            timeInfoJson = "";
        }
        return timeInfoJson;
    }

    private String currentZoneOffset(){
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset is the standard offset in milliseconds, without daylight saving.
        int timeZoneOffset =  timeZone.getRawOffset();
        return formatTimeZoneOffset(true, true, timeZoneOffset);
    }



    public void confirmExit(){
        // The dialog is not cancelable; only its confirm button closes the view, and cancel just
        // dismisses the dialog.
        if (userChanged) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
            builder.setCancelable(false);
            builder.setMessage(R.string.device_function_back_tips);
            builder.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                    view.closeView();
                }

            })
                    .setCancelButton(R.string.common_cancel,
                            new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                                    commonAlertDialog.dismiss();
                                }
                            }).show();
        } else {
            view.closeView();
        }

    }

    public void setEntryMode(int mode){
        entryMode = mode;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // Results other than RESULT_OK are ignored. Request 158 carries a chosen city and 160 a
        // new summer-time range; data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 158:
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    entity.setAreaIndex(city.getId());
                    String zoneName = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    view.showZoneName(zoneName);
                    break;
                case 160:
                    beginSummerTime = data.getStringExtra("beginSumTime");
                    endSummerTime = data.getStringExtra("endSumTime");
                    view.setBeginTime(beginSummerTime);
                    view.setEndTime(endSummerTime);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The parameter, not the field set by setEntryMode, decides whether to read, and only mode 1
     * loads. Platform 2 devices use the time-zone task and all others the time-info task.
     */
    public void loadDeviceTime(int entryMode){
        if (entryMode == 1) {
            view.showLoading();
            if(entity.getDevPlatform() == 2) {
                new GetDeviceTimeZoneTask(entity.getSN(), this).execute(new String[]{""});
            } else {
                new GetDeviceTimeInfoTask(entity.getSN(), this).execute(new String[]{""});
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            confirmExit();
        } else if (id == R.id.add_device_time_zone) {
            view.showZoneList(entity.getAreaIndex());
            userChanged = true;
        } else if (id == R.id.add_device_summer_time_switch) {
            // The switch keeps its state in the view's selected flag, which also sets the
            // visibility of the range rows.
            v.setSelected(!v.isSelected());
            view.setSummerTimeVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
            userChanged = true;
        } else if (id == R.id.add_device_summer_time_select) {
            view.setSummerTimeRange(beginSummerTime, endSummerTime);
            userChanged = true;
        } else if (id == R.id.add_device_def_switch) {
            // Toggles without setting userChanged, so this switch alone never triggers the exit
            // prompt.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.add_device_tiem_zone_preview
                || id == R.id.title_right_image ) {
            // Both the preview item and the title button save. An empty JSON means the range check
            // or JSON building failed, so nothing is sent.
            String timeInfoJson = buildTimeInfoJson();
            if (!"".equals(timeInfoJson)) {
                view.showLoading();
                // Outside mode 1 the JSON and the view's time-changed flag are stored locally
                // before the send.
                if (entryMode != 1) {
                    ProviderLocator.getDMSSLocalDataProvider().setDeviceTimeInfo(timeInfoJson);
                    ProviderLocator.getDMSSLocalDataProvider().setTimeChanged(view.isTimeChanged());
                }

                new SetDeviceTimeZoneTask(timeInfoJson, entity, this).execute();

                userChanged = true;
            }
        }
    }


    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity deviceInfo) {
        view.hideLoading();
        // Only the city whose id equals the device's area index is applied. Summer time is
        // switched on only when both device bounds are non-empty; otherwise the defaults stay.
        // With no matching id only the loading indicator changes.
        if (result == 20000) {
            for ( CityHelper.City city: CityHelper.getHelper().getCityList(activity) ) {
                if (city.getId() == deviceInfo.getAreaIndex()) {
                    entity.setAreaIndex(city.getId());
                    String zoneName = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    view.showZoneName(zoneName);
                    if (!TextUtils.isEmpty(deviceInfo.getBeginSunTime())&& !TextUtils.isEmpty(deviceInfo.getEndSumTime())) {
                        beginSummerTime = toDisplayTime(deviceInfo.getBeginSunTime());
                        endSummerTime = toDisplayTime(deviceInfo.getEndSumTime());
                        view.setSummerTimeChecked(true);
                        view.setSummerTimeVisibility(View.VISIBLE);
                        view.setBeginTime(beginSummerTime);
                        view.setEndTime(endSummerTime);
                    }
                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    /**
     * Same handling as onGetDeviceTimeInfoResult; loadDeviceTime uses this path for platform 2
     * devices.
     */
    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity deviceInfo) {
        view.hideLoading();
        if (result == 20000) {
            for ( CityHelper.City city: CityHelper.getHelper().getCityList(activity) ) {
                if (city.getId() == deviceInfo.getAreaIndex()) {
                    entity.setAreaIndex(city.getId());
                    String zoneName = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    view.showZoneName(zoneName);
                    if (!TextUtils.isEmpty(deviceInfo.getBeginSunTime())&& !TextUtils.isEmpty(deviceInfo.getEndSumTime())) {
                        beginSummerTime = toDisplayTime(deviceInfo.getBeginSunTime());
                        endSummerTime = toDisplayTime(deviceInfo.getEndSumTime());
                        view.setSummerTimeChecked(true);
                        view.setSummerTimeVisibility(View.VISIBLE);
                        view.setBeginTime(beginSummerTime);
                        view.setEndTime(endSummerTime);
                    }
                    break;
                }
            }
        } else {
            view.showMessage(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        view.hideLoading();
        // Only 20000 closes the screen; any other result shows a save failure and keeps the screen
        // open for another try.
        if (result == 20000) {
            //保存数据成功
            view.closeView();
        } else {
            view.showMessage(activity.getResources().getString(R.string.common_msg_save_cfg_failed), 0);
        }
    }


}
