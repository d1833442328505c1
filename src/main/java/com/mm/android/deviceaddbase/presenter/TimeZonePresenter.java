/*
 * Collects a time zone and a summer-time window for a device and sends them to it. handleIntent()
 * loads the DeviceEntity, sets the default window "03-01 00:00" to "11-01 00:00", and preselects
 * the first city whose zone contains the phone's raw GMT offset. onActivityResult() takes a picked
 * city or a new window. next() builds JSON from the entity through buildTimeZoneInfo(), saves it
 * to prefs and starts SetDeviceTimeZoneTask, whose result arrives in onSetDeviceTimeZoneResult().
 * deviceEntity and the two time strings are state shared between these calls.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.utils.JsonUtil;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.DeviceFormContract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.helper.SummerConfigPrefs;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.BitMaskUtils;
import com.mm.logic.utility.TimeUtils;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;

public class TimeZonePresenter<T extends DeviceFormContract.View2> extends BasePresenter<T> implements SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, DeviceFormContract.Presenter {

    private Context context;
    private DeviceEntity deviceEntity;
    private String beginSumTime;
    private String endSumTime;

    public TimeZonePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Turns "MM-dd HH:mm" into a dash-separated form with zero seconds. For example, "03-01 00:00"
     * becomes "03-01-00-00-00". The input must contain a space and a colon, or the array indexing
     * throws.
     */
    private String toDateTime(String time) {
        String[] dateAndTime = time.split(" ");
        String[] hourMinute = dateAndTime[1].split(":");
        return (dateAndTime[0] + "-" + hourMinute[0] + "-" + hourMinute[1] + "-00");
    }

    /**
     * Builds a signed hours:minutes offset. sign holds the character codes for '+' and '-'. For
     * example, -18000000 ms gives -300 minutes, which becomes '-', then "05", then "00":
     * "GMT-05:00" with the prefix and colon.
     */
    private String formatGmtOffset(boolean withPrefix, boolean withColon, int offsetMillis) {
        // offset in minutes (60000 ms each)
        int minutes = offsetMillis / '\uea60';
        byte sign = 43;
        if(minutes < 0) {
            sign = 45;
            minutes = -minutes;
        }

        StringBuilder builder = new StringBuilder(9);
        if(withPrefix) {
            builder.append("GMT");
        }

        builder.append((char)sign);
        this.appendPadded(builder, 2, minutes / 60);
        if(withColon) {
            builder.append(':');
        }

        this.appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads with zeros up to width. For example, 5 with width 2 gives "05". A value that is
     * already wider is appended unpadded.
     */
    private void appendPadded(StringBuilder builder, int width, int value) {
        String digits = Integer.toString(value);

        for(int i = 0; i < width - digits.length(); ++i) {
            builder.append("0");
        }

        builder.append(digits);
    }

    /**
     * substring(3) drops the "GMT" prefix, so cities are matched on the offset alone, such as
     * "+08:00". Only the first match is used. If none matches, areaIndex and the shown name stay
     * unchanged.
     */
    private void matchCityByTimeZone() {
        List<CityHelper.City> cities = CityHelper.getHelper().getCityList(context);
        for (CityHelper.City city : cities) {
            if (city.getTimeZone().contains(getCurrentTimeZone().substring(3))) {
                deviceEntity.setAreaIndex(city.getId());
                String address = BitMaskUtils.join("(", city.getTimeZone(), ")", city.getName());
                viewRef.get().showDeviceName(address);
                return;
            }
        }
    }

    private String getCurrentTimeZone() {
        return formatGmtOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    /**
     * Returns "" when the window is too short or JSON building fails, and next() treats "" as "do
     * not send". The area index is used as a position in the city list, and the first zone whose
     * name contains that city's offset sets the entity's time zone.
     */
    private String buildTimeZoneInfo() {
        String info = "";
        try {
            List<CityHelper.Zone> zones = CityHelper.getHelper().getZoneList(context);
            for (CityHelper.Zone zone : zones) {
                if (zone.getName().contains(CityHelper.getHelper().getCityList(context).get(deviceEntity.getAreaIndex()).getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    deviceEntity.setTimeZone(zone.getId());
                    break;
                }
            }

            String time1;
            String time2;
            // When the view reports false, the entity gets empty begin and end times, and the
            // stored window is reset to the defaults so the length check below still has valid
            // input.
            if (viewRef.get().isNameValid()) {
                time1 = toDateTime(beginSumTime);
                time2 = toDateTime(endSumTime);
            } else {
                time1 = "";
                beginSumTime = "03-01 00:00";
                endSumTime = "11-01 00:00";
                time2 = time1;
            }

            long beginTime = TimeUtils.parseTimeMillis(beginSumTime);
            long endTime = TimeUtils.parseTimeMillis(endSumTime);

            // A window of one hour (3600000 ms) or less is rejected with a toast, and the entity
            // is left unchanged.
            if (Math.abs(endTime - beginTime) <= 3600000) {
                viewRef.get().showToastRes(R.string.cloud_add_device_settings_summertime_rule, 0);
                return info;
            } else {
                deviceEntity.setBeginSunTime(time1);
                deviceEntity.setEndSumTime(time2);

                info = JsonUtil.makeDeviceTimeInfo(deviceEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public DeviceEntity getDevice() {
        return deviceEntity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two request codes: 158 returns a city picked for the area index, and 160 returns
        // a new summer-time window that is shown in the two view fields.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 158) {
                CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                deviceEntity.setAreaIndex(city.getId());
                String deviceName = BitMaskUtils.join("(", city.getTimeZone(), ")", city.getName());
                viewRef.get().showDeviceName(deviceName);
            } else if (requestCode == 160) {
                beginSumTime = data.getStringExtra("beginSumTime");
                endSumTime = data.getStringExtra("endSumTime");
                viewRef.get().showPassword(beginSumTime);
                viewRef.get().showAddress(endSumTime);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Each call resets the window to the defaults, overwriting any earlier choice, and then
        // re-runs the city preselection.
        super.handleIntent(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        }
        beginSumTime = "03-01 00:00";
        endSumTime = "11-01 00:00";
        viewRef.get().showPassword(beginSumTime);
        viewRef.get().showAddress(endSumTime);
        matchCityByTimeZone();
    }

    @Override
    public String getSerialNumber() {
        // Returns the summer-time start string, the same value that showPassword displays.
        return beginSumTime;
    }

    @Override
    public String getAddress() {
        return endSumTime;
    }

    @Override
    public void next() {
        String info = buildTimeZoneInfo();
        if (!"".equals(info)) {
            viewRef.get().showProgress(R.string.common_msg_wait, false);
            SummerConfigPrefs.saveSummerDefConfig(context, info);
            SummerConfigPrefs.saveSummerDefSet(context, viewRef.get().isPasswordValid());

            new SetDeviceTimeZoneTask(info, deviceEntity, this).execute();
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        viewRef.get().hideProgress();
        // Only 20000 counts as success. Any other result keeps the user on this screen.
        if (result == 20000) {
            viewRef.get().onNext();
        } else {
            viewRef.get().showToastRes(R.string.common_msg_save_cfg_failed, 0);
        }
    }
}
