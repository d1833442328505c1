/*
 * Shows one solar controller's live readings and its history charts, switching between two panels
 * inside a swipe-to-refresh scroll view. A presenter created in initData supplies data through two
 * callbacks: showDevice fills the live panel and showChannel fills the generation and consumption
 * line charts. The mode buttons, the swipe gesture and the day/month/year popup all start
 * presenter requests and disable the buttons until a callback re-enables them. The time range sets
 * both the chart's x-axis labels and the point pre-selected on each chart. A name changed on the
 * settings screen is shown in the title and returned to the caller when the screen closes.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.SolarSystemContract.SolarSystemPresenter;
import com.mm.android.direct.cctv.devicemanager.contract.SolarSystemContract.SolarSystemView;
import com.mm.android.direct.cctv.devicemanager.presenter.SolarSystemDetailPresenter;
import com.mm.android.direct.cctv.devicemanager.model.SolarRecord;
import com.mm.android.direct.cctv.devicemanager.model.SolarHistory;
import com.mm.android.direct.cctv.devicemanager.view.LineChartView;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarPopupWindow;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The presenter type parameter is only ever filled by the unchecked cast in initData, so T must
 * accept a SolarSystemDetailPresenter.
 */
public class SolarSystemDetailActivity<T extends SolarSystemPresenter> extends BaseMvpActivity<T>
        implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        SolarSystemView {

    LineChartView generationChart;
    LineChartView consumptionChart;
    /**
     * The last history values received, kept so that switching back to statistics mode can redraw
     * the charts without a new request; the same list objects are cleared and refilled by
     * showChannel.
     */
    List<Float> generationValues;
    List<Float> consumptionValues;
    View generationTitleView;
    View consumptionTitleView;

    /**
     * X-axis labels shared by both charts; fillTimeLabels refills this same list in place, so it
     * must already be created (in initEvents) before that method has any effect.
     */
    List<String> timeLabels;

    TextView realTimeButton;
    TextView statisticsButton;

    /**
     * True while the live panel is the active mode; switchDataMode flips it and onRefresh reads it
     * to choose which request to repeat.
     */
    boolean realTimeMode;

    /**
     * Set only after the settings screen reports a rename; while it stays null, returnResult
     * closes without setting a result.
     */
    private String pendingName = null;

    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;

    // view for real-time data
    View realTimeView;
    TextView solarIdText;
    ImageView chargeStatusImage;
    TextView batteryText;
    ImageView batteryImage;

    TextView powerText;
    TextView dailyEnergyText;
    TextView totalEnergyText;

    TextView pvVoltageText;
    TextView pvCurrentText;
    TextView pvStatusText;

    TextView batteryVoltageText;
    TextView batteryCurrentText;
    TextView batteryChargeCurrentText;
    TextView batteryStatusText;

    TextView chargeVoltageText;
    TextView dischargeVoltageText;
    TextView loadVoltageText;
    TextView loadCurrentText;
    TextView loadPowerText;
    TextView loadStatusText;

    TextView controllerTempText;
    TextView controllerStatusText;

    // views for statistics data
    View statisticsPanel;

    private PopupWindow datePopup;
    View dateSelectView;
    private TextView dateRangeText;

    // order: 100 -> today; 101 -> this month; 102 -> this year
    private int timeRange = 100;
    /**
     * Range in effect before the last popup choice, so a failed history request can put the label,
     * timeRange and x-axis back.
     */
    private int previousTimeRange = 100;

    /**
     * Becomes true after the first non-null history arrives; until then, entering statistics mode
     * always requests data.
     */
    private boolean dataLoaded;

    private TextView titleText;

    /**
     * Get current month days
     */
    public static int getDaysInCurrentMonth() {
        // Rolling DATE back from day 1 wraps to the last day of the same month without changing
        // the month, e.g. in April day 1 rolls to 30, giving 30.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    private void selectDateRange(int id) {
        // previousTimeRange is saved before timeRange changes so showChannel can undo the choice
        // if the request returns nothing.
        datePopup.dismiss();
        previousTimeRange = timeRange;
        if (R.id.solar_tody == id) {
            timeRange = 100;
            dateRangeText.setText(R.string.solar_today);
        } else if (R.id.solar_this_month == id) {
            timeRange = 101;
            dateRangeText.setText(R.string.solar_this_month);
        } else {
            timeRange = 102;
            dateRangeText.setText(R.string.solar_this_year);
        }
        // Labels are rebuilt before the request so that showChannel draws the new data against the
        // matching x-axis; the progress dialog shown next is closed by hideProgress there.
        fillTimeLabels();
        showProgress(R.string.common_msg_wait, false);
        presenter.selectItem(timeRange);
    }

    private void switchDataMode(int id) {
        // Acts only when the tapped button belongs to the inactive mode; tapping the active mode's
        // button does nothing.
        if ((true == realTimeMode && R.id.solar_st_btn == id)
                || (false == realTimeMode && R.id.solar_rt_btn == id)) {
            refreshLayout.setRefreshing(true);
            // Both buttons stay disabled until showDevice, showChannel or the cached branch below
            // re-enables them, so a second switch cannot start while one is pending.
            statisticsButton.setClickable(false);
            realTimeButton.setClickable(false);

            if (realTimeMode) {
                statisticsButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
                realTimeButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
                // The colours swap so the active mode's button uses body_main_text, matching the
                // starting state set in initModeButtons.
                if (false == dataLoaded) {
                    presenter.selectItem(timeRange);
                } else {
                    generationChart.setXValues(timeLabels);
                    generationChart.setYValues(generationValues);
                    consumptionChart.setXValues(timeLabels);
                    consumptionChart.setYValues(consumptionValues);
                    refreshLayout.setRefreshing(false);
                    statisticsButton.setClickable(true);
                    realTimeButton.setClickable(true);
                    scrollView.setVisibility(View.VISIBLE);
                    realTimeView.setVisibility(View.GONE);
                    statisticsPanel.setVisibility(View.VISIBLE);
                }
            } else {
                realTimeButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
                statisticsButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
                // Leaving statistics mode always asks for fresh live data; showDevice then shows
                // the live panel and hides the statistics one.
                presenter.load();
            }
            // The flag is flipped after the request is sent; the callbacks do not read it, so the
            // order does not change what they display.
            realTimeMode = !realTimeMode;
        }
    }

    private void showStatusCodes(SolarRecord solar) {
        // Each of the four switches maps one numeric code from the record to a label; any code not
        // listed, including negative ones, shows the unknown-error text.
        switch (solar.getIntValue("20124001")) {
            case 0:
                // ok, no error
                pvStatusText.setText(R.string.Solar_Normal);
                break;
            case 1:
                // no device found
                pvStatusText.setText(R.string.Solar_Not_connected);
                break;
            case 2:
                // over current
                pvStatusText.setText(R.string.Solar_Overcurrent);
                break;
            case 3:
                // charging mosfet short circuit
                pvStatusText.setText(R.string.Solar_Charging_MOSFET_short_circuit);
                break;
            case 4:
                // anti reverse mosfet short circuit
                pvStatusText.setText(R.string.Solar_Anti_reverse_MOSFET_short_circuit);
                break;
            case 5:
                // input voltage error
                pvStatusText.setText(R.string.Solar_Input_voltage_error);
                break;
            case 6:
                // over power
                pvStatusText.setText(R.string.Solar_Over_power);
                break;
            case 7:
                // over voltage
                pvStatusText.setText(R.string.Solar_OverVoltage);
                break;
            case 8:
                // reverse
                pvStatusText.setText(R.string.Solar_Reverse);
                break;
            default:
                pvStatusText.setText(R.string.Solar_UnkownError);
                break;
        }

        switch (solar.getIntValue("20133001")) {
            case 0:
                // ok, no error
                batteryStatusText.setText(R.string.Solar_Normal);
                break;
            case 1:
                batteryStatusText.setText(R.string.Solar_Battery_Low_voltage_warning);
                break;
            case 2:
                batteryStatusText.setText(R.string.Solar_Battery_Overvoltage);
                break;
            case 3:
                batteryStatusText.setText(R.string.Solar_Battery_Overdischarge);
                break;
            case 4:
                batteryStatusText.setText(R.string.Solar_Battery_Low_temp);
                break;
            case 5:
                batteryStatusText.setText(R.string.Solar_Battery_Over_temp);
                break;
            default:
                batteryStatusText.setText(R.string.Solar_UnkownError);
                break;
        }
        switch (solar.getIntValue("20137001")) {
            case 0:
                loadStatusText.setText(R.string.Solar_Load_On);
                break;
            case 1:
                loadStatusText.setText(R.string.Solar_Load_Off);
                break;
            case 2:
                loadStatusText.setText(R.string.Solar_Load_Load_MOSFET_short_circuit);
                break;
            case 3:
                loadStatusText.setText(R.string.Solar_Load_OverLoad);
                break;
            case 4:
                loadStatusText.setText(R.string.Solar_Load_Over_voltage);
                break;
            case 5:
                loadStatusText.setText(R.string.Solar_Load_Short_circuit);
                break;
            default:
                loadStatusText.setText(R.string.Solar_UnkownError);
                break;
        }
        switch (solar.getIntValue("20140001")) {
            case 0:
                // ok, no error
                controllerStatusText.setText(R.string.Solar_Normal);
                break;
            case 1:
                controllerStatusText.setText(R.string.Solar_Controller_Rated_voltage_error);
                break;
            case 2:
                controllerStatusText.setText(R.string.Solar_Controller_Device_over_temp);
                break;
            default:
                controllerStatusText.setText(R.string.Solar_UnkownError);
                break;
        }
    }

    private void updateBatteryLevel(int level) {
        // Picks one of eleven battery drawings in steps of ten around the multiples of ten, e.g.
        // 50 falls in 45..54 and gets h5, 0 or below gets the empty drawing, and 95 or more gets
        // h11.
        if (level <= 0) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg);
        } else if (level > 0 && level < 15) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h1);
        } else if (15 <= level && level < 25) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h2);
        } else if (25 <= level && level < 35) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h3);
        } else if (35 <= level && level < 45) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h4);
        } else if (45 <= level && level < 55) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h5);
        } else if (55 <= level && level < 65) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h6);
        } else if (65 <= level && level < 75) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h7);
        } else if (75 <= level && level < 85) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h8);
        } else if (85 <= level && level < 95) {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h9);
        } else {
            batteryImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h11);
        }
    }

    private void showRealTimeData(SolarRecord solar) {
        // The text is capped at 100, e.g. 120 shows "100%", while the uncapped value goes to
        // updateBatteryLevel, which still maps 120 to the full drawing.
        batteryText.setText(String.valueOf(solar.getIntValue("20131001") <= 100 ?
                solar.getIntValue("20131001") : 100) + "%");
        updateBatteryLevel(solar.getIntValue("20131001"));

        powerText.setText(String.valueOf(solar.getFloatValue("20123001")) + " W");
        dailyEnergyText.setText(String.valueOf(solar.getFloatValue("20125001")) + " kWh");
        totalEnergyText.setText(String.valueOf(solar.getFloatValue("20128001")) + " kWh");

        pvVoltageText.setText(String.valueOf(solar.getFloatValue("20122001")) + " V");
        pvCurrentText.setText(String.valueOf(solar.getFloatValue("20121001")) + " A");

        batteryVoltageText.setText(String.valueOf(solar.getFloatValue("20107001")) + " V");
        batteryCurrentText.setText(String.valueOf(solar.getFloatValue("20106001")) + " A");
        batteryChargeCurrentText.setText(String.valueOf(solar.getFloatValue("20141001")) + " A");

        chargeVoltageText.setText(String.valueOf(solar.getFloatValue("20129001")) + " V");
        dischargeVoltageText.setText(String.valueOf(solar.getFloatValue("20130001")) + " V");

        loadVoltageText.setText(String.valueOf(solar.getFloatValue("20134001")) + " V");
        loadCurrentText.setText(String.valueOf(solar.getFloatValue("20135001")) + " A");
        loadPowerText.setText(String.valueOf(solar.getFloatValue("20136001")) + " W");

        // The suffix is the degree Celsius sign.
        controllerTempText.setText(String.valueOf(solar.getFloatValue("20105001")) + " \u2103");
    }

    private void returnResult() {
        // The solar id is read back from the displayed text, so it carries whatever showDevice
        // last wrote there.
        if (null != pendingName) {
            Intent data = new Intent();
            data.putExtra("solar_id", solarIdText.getText().toString().trim());
            data.putExtra("new_solar_name", pendingName);
            setResult(212, data);
        }
        finish();
    }

    private void openSettings() {
        Intent intent = new Intent();
        // Request code 210 is what onActivityResult checks for, together with result 211, to pick
        // up a new name.
        intent.putExtra("solar_item", presenter.getItem());
        intent.setClass(this, SolarSystemSettingActivity.class);
        startActivityForResult(intent, 210);
    }

    private void fillTimeLabels() {
        // Produces 24 labels "0".."23" for today, one label per day from "1" for this month, e.g.
        // "1".."31" in a 31-day month, and "1".."12" for this year.
        if (null != timeLabels) {
            timeLabels.clear();
            if (100 == timeRange) {
                for (long i = 0; i < 24; i++) {
                    timeLabels.add(String.valueOf(i));
                }
            } else if (101 == timeRange) {
                Calendar calendar = Calendar.getInstance();
                int days = getDaysInCurrentMonth();
                LogHelper.d("blue", String.format("current month has %d days", days), null);
                for (long i = 1; i <= days; i++) {
                    timeLabels.add(String.valueOf(i));
                }
            } else {
                for (long i = 1; i <= 12; i++) {
                    timeLabels.add(String.valueOf(i));
                }
            }
        }
    }

    private void initTitleBar() {
        final ImageView imgBack = (ImageView) findViewById(R.id.title_left_image);
        imgBack.setBackgroundResource(R.drawable.title_btn_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        final ImageView settingBtn = (ImageView) findViewById(R.id.title_right_image);
        settingBtn.setBackgroundResource(R.drawable.common_nav_setting_n);
        settingBtn.setVisibility(View.VISIBLE);
        settingBtn.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.solar_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initScrollView() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
    }

    private void initRealTimeViews() {
        realTimeView = findViewById(R.id.solar_rt);
        solarIdText = (TextView) findViewById(R.id.solar_id);
        chargeStatusImage = (ImageView) findViewById(R.id.solar_charge_status);
        batteryText = (TextView) findViewById(R.id.solar_battery);
        batteryImage = (ImageView) findViewById(R.id.solar_battery_plant);

        powerText = (TextView) findViewById(R.id.solar_dqfdgl);
        dailyEnergyText = (TextView) findViewById(R.id.solar_jrzfdl);
        totalEnergyText = (TextView) findViewById(R.id.solar_zljfdl);

        pvVoltageText = (TextView) findViewById(R.id.solar_tyn_dy_value);
        pvCurrentText = (TextView) findViewById(R.id.solar_tyn_dl_value);
        pvStatusText = (TextView) findViewById(R.id.solar_tyn_gzzt_value);

        batteryVoltageText = (TextView) findViewById(R.id.solar_xdc_dy_value);
        batteryCurrentText = (TextView) findViewById(R.id.solar_xdc_dl_value);
        batteryChargeCurrentText = (TextView) findViewById(R.id.solar_xdc_zdcddl_value);
        batteryStatusText = (TextView) findViewById(R.id.solar_xdc_xdcgzzt_value);

        chargeVoltageText = (TextView) findViewById(R.id.solar_xdc_drzgdy_value);
        dischargeVoltageText = (TextView) findViewById(R.id.solar_xdc_drzddy_value);

        loadVoltageText = (TextView) findViewById(R.id.solar_fz_dy_value);
        loadCurrentText = (TextView) findViewById(R.id.solar_fz_dl_value);
        loadPowerText = (TextView) findViewById(R.id.solar_fz_gl_value);
        loadStatusText = (TextView) findViewById(R.id.solar_fz_gzzt_value);

        controllerTempText = (TextView) findViewById(R.id.solar_kzq_wd_value);
        controllerStatusText = (TextView) findViewById(R.id.solar_kzq_gzzt_value);
    }

    private void initStatisticsViews() {
        // The popup is built here, and its item listeners only fire after dateRangeText is
        // assigned at the end of initListeners.
        statisticsPanel = findViewById(R.id.solar_tj);
        dateSelectView = findViewById(R.id.solar_tj_nyr);
        dateSelectView.setOnClickListener(this);
        initDatePopup();

        consumptionTitleView = findViewById(R.id.solar_st_ydl_title);
        generationTitleView = findViewById(R.id.solar_st_fdl_title);

        consumptionChart = (LineChartView) findViewById(R.id.solar_ydl_linechart_view);
        generationChart = (LineChartView)findViewById(R.id.solar_fdl_linechart_view);
        generationChart.setGradientColors("#FF1E2C3C", "#FF2590FF");
    }

    private void initDatePopup() {
        // The popup fills the screen with a transparent background; its outer container is wired
        // below so a tap outside the choices closes it.
        datePopup = new SolarPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View contentView = LayoutInflater.from(getContext2()).inflate(R.layout.solar_day_month_year_pop, null);
        datePopup.setContentView(contentView);
        datePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        datePopup.setOutsideTouchable(true);
        contentView.findViewById(R.id.solar_tj_ryn_pop_window).setOnClickListener(this);

        contentView.findViewById(R.id.solar_tody).setOnClickListener(this);
        contentView.findViewById(R.id.solar_this_month).setOnClickListener(this);
        contentView.findViewById(R.id.solar_this_year).setOnClickListener(this);
    }

    private void initModeButtons() {
        realTimeButton = (TextView)findViewById(R.id.solar_rt_btn);
        statisticsButton = (TextView) findViewById(R.id.solar_st_btn);
        // Real-time is the starting mode, so its button starts in body_main_text, the colour that
        // marks the active mode.
        realTimeButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
        statisticsButton.setTextColor(getResources().getColor(R.color.color_common_main_text));

        realTimeButton.setOnClickListener(this);
        statisticsButton.setOnClickListener(this);
    }

    private int getBeginPoint() {
        Calendar calendar = Calendar.getInstance();
        int beginPoint;
        if (100 == timeRange) {
            // calculate begin point according to current hour
            beginPoint = calendar.get(Calendar.HOUR_OF_DAY);
        } else if (101 == timeRange) {
            // calculate begin point by current date
            beginPoint = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            // Calendar.MONTH counts from 0, so March gives 2, which is the index of label "3";
            // likewise day 10 gives index 9, the position of label "10", and 14:30 gives index 14,
            // label "14".
            beginPoint = calendar.get(Calendar.MONTH);
        }
        LogHelper.d("blue", "begin point return: " + beginPoint, null);
        return beginPoint;
    }

    @Override
    public void showDevice(SolarRecord model) {
        // The refresh spinner is stopped and the buttons re-enabled on every call, even when the
        // record is null.
        refreshLayout.setRefreshing(false);

        statisticsButton.setClickable(true);
        realTimeButton.setClickable(true);

        if (null != model) {
            LogHelper.i("blue", "received valid data, update view", null);
            solarIdText.setText(String.valueOf(model.getId()));

            // update charge status error code
            if (0 == model.getIntValue("20132001") || 7 == model.getIntValue("20132001")) {
                // Only codes 0 and 7 hide the charge-status image; every other value shows it.
                chargeStatusImage.setVisibility(View.GONE);
            } else {
                chargeStatusImage.setVisibility(View.VISIBLE);
            }

            // update all status codes
            showStatusCodes(model);
            // update all real-time data
            showRealTimeData(model);
        } else {
            // On a null record the old values stay on screen, but the live panel is still made
            // visible below.
            showMessageRes(R.string.cloud_device_list_refresh_fail_toast);
        }
        // The scroll view, hidden since initEvents, becomes visible on the first response whether
        // or not it carried data.
        scrollView.setVisibility(View.VISIBLE);
        realTimeView.setVisibility(View.VISIBLE);
        statisticsPanel.setVisibility(View.GONE);
    }

    @Override
    public void showChannel(SolarHistory solarHistory) {
        // The spinner and progress dialog are both closed because a history request can start from
        // either the swipe gesture or the range popup.
        refreshLayout.setRefreshing(false);
        hideProgress();

        statisticsButton.setClickable(true);
        realTimeButton.setClickable(true);
        // update history data received from device
        generationChart.setXValues(timeLabels);
        consumptionChart.setXValues(timeLabels);
        // The cached lists are cleared before the null check, so after a failure, switching back
        // from live mode redraws empty charts if dataLoaded was already true.
        generationValues.clear();
        consumptionValues.clear();
        if (null != solarHistory) {
            // Only the map values are used, in the map's own iteration order; the Long keys are
            // ignored, so the n-th value lands on the n-th label.
            Iterator<Map.Entry<Long, Float>> iter = solarHistory.getValues().entrySet().iterator();
            Map.Entry<Long, Float> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                generationValues.add(entry.getValue());
            }
            iter = solarHistory.getOtherValues().entrySet().iterator();
            while (iter.hasNext()) {
                entry = iter.next();
                consumptionValues.add(entry.getValue());
            }

            generationChart.setYValues(generationValues);
            consumptionChart.setYValues(consumptionValues);

            // Pre-selects the point for the current hour, day or month, as computed by
            // getBeginPoint.
            generationChart.selectIndex(getBeginPoint());
            consumptionChart.selectIndex(getBeginPoint());

            // dataLoaded stays true after a later failure, so cached values keep being reused when
            // switching back to statistics.
            dataLoaded = true;
        } else {
            // update data range according to previous data range
            if (100 == previousTimeRange) {
                dateRangeText.setText(R.string.solar_today);
            } else if (101 == previousTimeRange) {
                dateRangeText.setText(R.string.solar_this_month);
            } else {
                dateRangeText.setText(R.string.solar_this_year);
            }
            // Undoing the range keeps timeRange in step with the restored label, so the next
            // refresh asks for the range the label shows.
            timeRange = previousTimeRange;
            fillTimeLabels();
            showMessageRes(R.string.cloud_device_list_refresh_fail_toast);
            // Clearing the y-values leaves the charts showing the restored x-axis with no line.
            generationChart.setYValues(null);
            consumptionChart.setYValues(null);
        }
        LogHelper.i("blue", "update solar statistic data", null);

        // switch to history data view
        scrollView.setVisibility(View.VISIBLE);
        realTimeView.setVisibility(View.GONE);
        statisticsPanel.setVisibility(View.VISIBLE);

        // Chart titles are shown only when data arrived, so a failed request leaves bare axes
        // without headings.
        if (solarHistory == null) {
            generationTitleView.setVisibility(View.GONE);
            consumptionTitleView.setVisibility(View.GONE);
        } else {
            generationTitleView.setVisibility(View.VISIBLE);
            consumptionTitleView.setVisibility(View.VISIBLE);
        }
    }

    void setSolarName(String name) {
        // Shows the new name in the title at once and keeps it for returnResult.
        showError(name);
        pendingName = name;
    }

    @Override
    public void showError(String name) {
        // Writes the given text into the title bar; setSolarName uses it for the new solar name.
        titleText.setText(name);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.solar_system_detail);
    }

    @Override
    protected void initListeners() {
        initTitleBar();
        initRefreshLayout();
        initScrollView();
        initRealTimeViews();
        initStatisticsViews();
        initModeButtons();
        dateRangeText = (TextView) findViewById(R.id.solar_tj_ryn_text);
    }

    @Override
    protected void initData() {
        // The unchecked cast is what ties T to the concrete presenter; initEvents relies on this
        // field being set first.
        presenter = (T) new SolarSystemDetailPresenter(this);
    }

    @Override
    protected void initEvents() {
        // Builds the first set of labels with the same rules as fillTimeLabels, which cannot be
        // used here because the list does not exist yet.
        timeLabels = new ArrayList<String>();
        if (100 == timeRange) {
            for (long i = 0; i < 24; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else if (101 == timeRange) {
            Calendar calendar = Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            for (long i = 1; i <= days; i++) {
                timeLabels.add(String.valueOf(i));
            }
        } else {
            for (long i = 1; i <= 12; i++) {
                timeLabels.add(String.valueOf(i));
            }
        }
        generationValues = new ArrayList<Float>();
        consumptionValues = new ArrayList<Float>();
        realTimeMode = true;
        // The intent is handed to the presenter before load so the load request knows which device
        // to fetch.
        presenter.handleIntent(getIntent());
        // Reset after handleIntent so a fresh screen always fetches history on its first switch to
        // statistics.
        dataLoaded = false;
        // set default view styles
        scrollView.setVisibility(View.GONE);
        // Both panels stay hidden behind the refresh spinner until showDevice makes the scroll
        // view and live panel visible.
        statisticsPanel.setVisibility(View.GONE);
        // show loading view
        refreshLayout.setRefreshing(true);
        presenter.load();
    }

    /**
     * activity result callback
     *
     * @param requestCode
     *            request code for current activity
     * @param resultCode
     *            result code returned from callee
     * @param data
     *            data passed by callee
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new name is taken only for request 210 with result 211; other results leave the
        // title and pendingName unchanged.
        if (resultCode == 211
                && 210 == requestCode) {
            // solar name changed
            setSolarName(data.getStringExtra("new_solar_name"));
        }
    }

    @Override
    public void onClick(View view) {
        // All clickable views in the screen and in the popup share this listener and are told
        // apart by id.
        switch (view.getId()) {
            case R.id.title_left_image:
                returnResult();
                break;
            case R.id.title_right_image:
                openSettings();
                break;
            case R.id.solar_tj_ryn_pop_window:
                datePopup.dismiss();
                break;
            case R.id.solar_tody:
            case R.id.solar_this_month:
            case R.id.solar_this_year:
                selectDateRange(view.getId());
                break;
            case R.id.solar_tj_nyr:
                // The popup opens under the range selector; each choice closes it through
                // selectDateRange.
                datePopup.showAsDropDown(dateSelectView);
                break;
            case R.id.solar_rt_btn:
            case R.id.solar_st_btn:
                switchDataMode(view.getId());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through returnResult so a rename is reported to the caller either way.
        returnResult();
    }

    @Override
    public void onRefresh() {
        // A swipe repeats the request for the current mode; in statistics mode it reuses
        // timeRange, so the label and x-axis stay as they are.
        if (realTimeMode) {
            presenter.load();
        } else {
            this.presenter.selectItem(timeRange);
        }
    }
}
