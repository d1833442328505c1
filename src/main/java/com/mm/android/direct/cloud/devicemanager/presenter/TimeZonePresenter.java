/*
 * Presenter for a device's time zone and summer time settings. It keeps the chosen city as the
 * device's area index and the summer time range as two "MM-dd HH:mm" strings, which start from
 * defaults and from the city whose offset matches the phone's raw offset. In mode 1,
 * loadDeviceTimeInfo reads the device's current settings through one of two tasks, and their
 * callbacks restore the city and the range. The preview button builds a JSON body from the device
 * entity, stores it as the default config when mode is not 1, and sends it with
 * SetDeviceTimeZoneTask; the result either triggers refreshList or shows a failure.
 */
package com.mm.android.direct.cloud.devicemanager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.view.DeviceManagerPresenter;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class TimeZonePresenter implements View.OnClickListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener,
        GetDeviceTimeInfoTask.GetDeviceTimeInfoListener, GetDeviceTimeZoneTask.GetDeviceTimeZoneListener {

    private DeviceManagerPresenter timeZoneView;
    private Activity activity;
    private DeviceEntity device;
    /**
     * Only the value 1 is tested: any other value makes preview also save the JSON to preferences.
     */
    private int mode;
    /**
     * The range in "MM-dd HH:mm" form; it comes from the defaults, from the extras of request 160,
     * or from the device.
     */
    private String beginSummerTime;
    private String endSummerTime;
    private boolean initialized = false;


    public TimeZonePresenter(Activity activity, DeviceManagerPresenter timeZoneView, DeviceEntity device) {
        super();
        this.activity = activity;
        this.timeZoneView = timeZoneView;
        this.device = device;
        // The defaults are 1 March and 1 November at midnight, shown through setDeviceSn and
        // setTitle before the local city is chosen.
        beginSummerTime = "03-01 00:00";
        endSummerTime = "11-01 00:00";
        timeZoneView.setDeviceSn(beginSummerTime);
        timeZoneView.setTitle(endSummerTime);
        selectCurrentCity();
    }

    // "MM-dd HH:mm" -> "MM-dd-HH-mm-00"
    private String toSummerTimeFormat(String summerTimeStr) {
        // Example: "03-01 00:00" splits into "03-01" and "00:00" and gives "03-01-00-00-00"; input
        // without a space throws ArrayIndexOutOfBoundsException.
        String[] sumTimes = summerTimeStr.split(" ");
        String[] partTimes = sumTimes[1].split(":");
        String resultStr = sumTimes[0] + "-" + partTimes[0] + "-" + partTimes[1] + "-00";
        return resultStr;
    }

    private String formatUtcOffset(boolean includeGmt, boolean showSeparators, int offsetMillis) {
        // Integer division drops any leftover seconds; for example, -18,000,000 ms gives -300
        // minutes, sign '-', 5 hours and 0 minutes, which with both flags set becomes "GMT-05:00".
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (showSeparators) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    private void appendNumber(StringBuilder builder, int count, int value) {
        // Left-pads with zeros up to count digits, so 5 becomes "05"; values that are already
        // count digits or longer are appended unchanged.
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); ++i) {
            builder.append("0");
        }
        builder.append(string);
    }

    // "MM-dd-HH-mm-ss" -> "MM-dd HH:mm"
    private String toDisplayFormat(String summerTimeStr) {
        // Example: "03-01-02-30-00" gives "03-01 02:30"; the seconds part is dropped.
        String[] parts = summerTimeStr.split("-");
        String resultStr = parts[0] + "-" + parts[1] + " " + parts[2] + ":" + parts[3];
        return resultStr;
    }

    private void selectCurrentCity() {
        List<CityHelper.City> cities = CityHelper.getHelper().getCityList(activity);
        for (CityHelper.City city : cities) {
            // substring(3) removes "GMT", so a phone at +05:30 matches the first city whose time
            // zone text contains "+05:30"; list order decides among several matches, and with no
            // match the area index stays unchanged.
            if (city.getTimeZone().contains(getLocalUtcOffset().substring(3))) {
                device.setAreaIndex(city.getId());
                String value = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                // showError displays the "(zone)name" label for the chosen city.
                timeZoneView.showError(value);
                break;
            }
        }
    }

    /**
     * Returns an empty string when the range check fails or JSON building throws, and the preview
     * handler treats that as a signal to send nothing.
     */
    private String buildTimeZoneJson() {
        String resultJson = "";

        try {
            List<CityHelper.Zone> zones = CityHelper.getHelper().getZoneList(activity);
            for (CityHelper.Zone zone : zones) {
                // setAreaIndex is always given a city id, so this lookup by list position needs
                // each city's id to equal its position in the list.
                CityHelper.City selectedCity = CityHelper.getHelper().getCityList(activity).get(device.getAreaIndex());
                // The first zone whose name contains the city's offset text sets the device time
                // zone; if none matches, the earlier value stays.
                if (zone.getName().contains(selectedCity.getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    device.setTimeZone(zone.getId());
                    break;
                }
            }

            String beginSummerTimeStr = "", endSummerTimeStr = "";
            boolean isEdit = timeZoneView.isEditMode();
            // Outside edit mode the fields are reset to the defaults and the device gets empty
            // begin and end strings; the range check below then runs on the defaults, which are
            // months apart and pass.
            if (isEdit) {
                beginSummerTimeStr = toSummerTimeFormat(beginSummerTime);
                endSummerTimeStr = toSummerTimeFormat(endSummerTime);
            } else {
                beginSummerTime = "03-01 00:00";
                endSummerTime = "11-01 00:00";
            }
            long beginSummerTime = TimeUtils.parseTimeMillis(this.beginSummerTime);
            long endSummerTime = TimeUtils.parseTimeMillis(this.endSummerTime);
            // A gap of one hour or less is rejected, the same rule SummerTimeClickListener
            // applies, and the message goes to setChannelNum.
            if (Math.abs(endSummerTime - beginSummerTime) <= 60 * 60 * 1000) {
                String errorMessage = activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule);
                timeZoneView.setChannelNum(errorMessage, 0);
            } else {
                device.setBeginSunTime(beginSummerTimeStr);
                device.setEndSumTime(endSummerTimeStr);
                resultJson = JsonUtil.makeDeviceTimeInfo(device);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    private String getLocalUtcOffset() {
        int currTimeZone = TimeZone.getDefault().getRawOffset();
        String localUtcoffset = formatUtcOffset(true, true, currTimeZone);
        return localUtcoffset;
    }

    public void showExitDialog() {

        // A non-cancelable dialog: confirm calls refreshList, and cancel only dismisses it.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setConfirmButton(R.string.common_button_confirm, new CommonAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int btnid) {

                timeZoneView.refreshList();
            }
        });
        builder.setCancelButton(R.string.common_button_cancel, new CommonAlertDialog.OnButtonClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int btnid) {

                dialog.dismiss();

            }
        });
        builder.show();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Only RESULT_OK is handled. Request 158 carries a serializable "city" extra, and request 160
     * carries two strings that are stored as they are and later split by toSummerTimeFormat, so
     * they must be in "MM-dd HH:mm" form.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 158: {
                    CityHelper.City selectedCity = (CityHelper.City) data.getSerializableExtra("city");
                    device.setAreaIndex(selectedCity.getId());
                    final String value = BitMaskUtils.concat("(", selectedCity.getTimeZone(), ")", selectedCity.getName());
                    timeZoneView.showError(value);
                    break;
                }
                case 160: {
                    beginSummerTime = data.getStringExtra("beginSumTime");
                    endSummerTime = data.getStringExtra("endSumTime");
                    timeZoneView.setDeviceSn(beginSummerTime);
                    timeZoneView.setTitle(endSummerTime);
                    break;
                }
            }
        }
    }

    /**
     * Uses its argument, not the mode field, and only the value 1 starts a fetch; platform 2 uses
     * GetDeviceTimeZoneTask and every other platform uses GetDeviceTimeInfoTask, each given the
     * device serial.
     */
    public void loadDeviceTimeInfo(int mode) {
        timeZoneView.dismissDialog();
        if (mode == 1) {
            if (device.getDevPlatform() == 2) {
                GetDeviceTimeZoneTask getDeviceTimeZoneTask = new GetDeviceTimeZoneTask(device.getSN(), this);
                getDeviceTimeZoneTask.execute("");
            } else {
                GetDeviceTimeInfoTask getDeviceTimeInfoTask = new GetDeviceTimeInfoTask(device.getSN(), this);
                getDeviceTimeInfoTask.execute("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image: {
                showExitDialog();
                break;
            }
            case R.id.add_device_time_zone: {
				timeZoneView.setTabIndex(device.getAreaIndex());

                break;
            }
            case R.id.add_device_summer_time_switch: {
                // The view's selected flag holds the switch state, and toggling it shows or hides
                // the summer time section through setPosition.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                timeZoneView.setPosition(selected ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.add_device_summer_time_select: {
                timeZoneView.setCredentials(beginSummerTime, endSummerTime);
                break;
            }
            case R.id.add_device_def_switch: {
                v.setSelected(!v.isSelected());
                break;
            }
            case R.id.add_device_tiem_zone_preview: {
                // An empty string means validation or JSON building failed, so no task is started.
                String timeZoneJson = buildTimeZoneJson();
                if (!"".equals(timeZoneJson)) {
                    timeZoneView.dismissDialog();
                    // Outside mode 1 the JSON is also stored as the default summer config,
                    // together with the flag read from isLoading.
                    if (mode != 1) {
                        AppPreferences.saveSummerDefConfig(activity, timeZoneJson);
                        boolean defSet = timeZoneView.isLoading();
                        AppPreferences.setSummerDefSet(activity, defSet);
                    }
                    SetDeviceTimeZoneTask setDeviceTimeZoneTask = new SetDeviceTimeZoneTask(timeZoneJson, device, this);
                    setDeviceTimeZoneTask.execute();
                }
                break;
            }
        }
    }

    @Override
    public void onGetDeviceTimeInfoResult(int result, DeviceEntity deviceEntity) {
        timeZoneView.onLoadFinished();
        // On code 20000 the city matching the device's area index is shown; if no city matches,
        // the method returns before reading the summer time, so the view keeps its current range.
        if (result == 20000) {
            List<CityHelper.City> cities = CityHelper.getHelper().getCityList(activity);
            boolean found = false;
            for (CityHelper.City city : cities) {
                if (city.getId() == deviceEntity.getAreaIndex()) {
                    device.setAreaIndex(city.getId());
                    final String value = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    timeZoneView.showError(value);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            // Both device times must be non-empty to switch to edit mode; they arrive as
            // "MM-dd-HH-mm-ss" and are converted to "MM-dd HH:mm" for display.
            if (StringUtils.isNotEmpty(deviceEntity.getBeginSunTime()) && StringUtils.isNotEmpty(deviceEntity.getEndSumTime())) {
                beginSummerTime = toDisplayFormat(deviceEntity.getBeginSunTime());
                endSummerTime = toDisplayFormat(deviceEntity.getEndSumTime());
                boolean isEdit = true;
                timeZoneView.setEditMode(isEdit);
                timeZoneView.setPosition(View.VISIBLE);
                timeZoneView.setDeviceSn(beginSummerTime);
                timeZoneView.setTitle(endSummerTime);
            }
        } else {
            timeZoneView.setChannelNum(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    @Override
    public void onGetDeviceTimeZoneResult(int result, DeviceEntity deviceEntity) {
        timeZoneView.onLoadFinished();
        if (result == 20000) {
            List<CityHelper.City> cities = CityHelper.getHelper().getCityList(activity);
            boolean found = false;
            for (CityHelper.City city : cities) {
                if (city.getId() == deviceEntity.getAreaIndex()) {
                    device.setAreaIndex(city.getId());
                    final String value = BitMaskUtils.concat("(", city.getTimeZone(), ")", city.getName());
                    timeZoneView.showError(value);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return;
            }
            if (StringUtils.isNotEmpty(deviceEntity.getBeginSunTime()) && StringUtils.isNotEmpty(deviceEntity.getEndSumTime())) {
                beginSummerTime = toDisplayFormat(deviceEntity.getBeginSunTime());
                endSummerTime = toDisplayFormat(deviceEntity.getEndSumTime());
                boolean isEdit = true;
                timeZoneView.setEditMode(isEdit);
                timeZoneView.setPosition(View.VISIBLE);
                timeZoneView.setDeviceSn(beginSummerTime);
                timeZoneView.setTitle(endSummerTime);
            }
        } else {
            timeZoneView.setChannelNum(activity.getString(R.string.common_msg_get_cfg_failed), 0);
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        timeZoneView.onLoadFinished();
        // Code 20000 means the settings were saved and leads to refreshList; any other code shows
        // the save-failed message.
        if (result == 20000) {
            timeZoneView.refreshList();
        } else {
            String errorMessage = activity.getResources().getString(R.string.common_msg_save_cfg_failed);
            timeZoneView.setChannelNum(errorMessage, 0);
        }
    }
}
