/*
 * Shows a solar power system's readings in two modes: a real-time panel filled from DeviceParams,
 * and a statistics view with two line charts over today, this month or this year. initListeners
 * finds and wires the views, initData creates a SolarSystemItemPresenter, and initEvents hands it
 * the launch intent and asks for real-time data. The presenter answers through showFirstEntity for
 * real-time data and showSecondEntity for chart data. The mode buttons, the swipe refresh and the
 * date popup read realTimeMode and timeRange to choose which request to make. A name changed on
 * the settings screen comes back through onActivityResult and is returned to the caller when the
 * activity finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;


import com.mm.android.devicemodule.R;
import android.content.Intent;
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
import com.mm.android.devicemodule.devicemanager_base.entity.ChartData;
import com.mm.android.devicemodule.devicemanager_base.entity.DeviceParams;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSystemContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemItemPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.mm.android.devicemodule.R.id.*;

public class SolarSystemDetailActivity<T extends SolarSystemContract.SolarSystemContractPresenter> extends BaseMvpActivity<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SolarSystemContract.SolarSystemContractView {
    /**
     * Defined the selectable time range. 100 stands for today (by hour),
     * 101 for the present month, and 102 for the present year.
     */
    private static final int TIME_RANGE_HOUR = 100;
    private static final int TIME_RANGE_DAY = 101;
    private static final int TIME_RANGE_MONTH = 102;


    private SwipeRefreshLayout refreshLayout;
    View chartContainer;
    View realTimeLayout;
    private TextView titleCenterText;
    private ScrollView scrollView;
    TextView solarIdText;
    ImageView chargeStatusImage;     //充电状态
    TextView batteryText;            //蓄电池电量
    ImageView batteryPlantImage;     //太阳能蓄电池电量图标
    TextView pvPowerText;            //当前发电功率
    TextView dailyYieldText;         //日总发电量
    TextView totalYieldText;         //总发电量
    TextView pvVoltageText;          //太阳能板电压
    TextView pvCurrentText;          //太阳能板电流
    TextView inverterStatusText;     //太阳能板工作状态
    TextView batteryVoltageText;     //蓄电池电压
    TextView batteryCurrentText;     //蓄电池电流
    TextView batteryChargeCurrentText;//蓄电池充电电流
    TextView batteryStatusText;      //蓄电池工作状态
    TextView dischargeMaxVoltageText;  //最高放电电压
    TextView dischargeMinVoltageText;  //最低放电电压
    TextView loadVoltageText;        //负载电压
    TextView loadCurrentText;        //负载电流
    TextView loadPowerText;          //负载功率
    TextView loadStatusText;         //负载工作状态
    TextView controllerTempText;     //控制器温度
    TextView controllerStatusText;   //控制器工作状态
    /**
     * Mode buttons: rtButton selects the real-time panel and stButton the charts. Both are made
     * unclickable while a request is pending and clickable again in showFirstEntity or
     * showSecondEntity.
     */
    TextView stButton;
    TextView rtButton;
    /**
     * Label for the chosen range. selectDateRange sets it at once, and showSecondEntity puts the
     * previous label back when the reply has no data.
     */
    private TextView dateRangeText;
    View dateSelectView;
    /**
     * ydlChart is drawn from the secondary values and fdlChart from the primary values of
     * ChartData. Both take their x labels from xValues.
     */
    LineChartView ydlChart;
    LineChartView fdlChart;
    View ydlTitleView;
    View fdlTitleView;

    /**
     * X-axis labels shared by both charts. fillXValues clears and refills this list rather than
     * replacing it.
     */
    List<String> xValues;
    /**
     * Y values for the two charts. showSecondEntity clears and refills them, and switchMode sends
     * them to the charts again when data is already loaded.
     */
    List<Float> ydlValues;
    List<Float> fdlValues;

    /**
     * When true, switchMode redraws the charts from fdlValues and ydlValues without a new request.
     * It is set true in showSecondEntity on non-null data and set false only in initEvents.
     */
    private boolean dataLoaded;
    private PopupWindow datePopup;
    /**
     * True while the real-time panel is the active mode. switchMode flips it as soon as a switch
     * starts, before the reply arrives, and onRefresh reads it to choose the request.
     */
    boolean realTimeMode;
    /**
     * Stays null until the settings screen returns a new name, and finishWithResult sets a result
     * only when it is non-null.
     */
    private String solarName = null;


    /**
     * The time range used to get statistic data. Available values are:
     * TIME_RANGE_HOUR, TIME_RANGE_DAY and TIME_RANGE_MONTH. The default value is
     * TIME_RANGE_HOUR.
     */
    private int timeRange = TIME_RANGE_HOUR;
    /**
     * Range in force before the latest selectDateRange call. showSecondEntity uses it to restore
     * timeRange and the label when the reply has no data.
     */
    private int lastTimeRange = TIME_RANGE_HOUR;


    ///////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////

    /**
     * Get the number of days in the current month.
     *
     * @return days in the current month
     */
    public static int getDaysInCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling the day back from 1 wraps within the month without changing the month, so it
        // lands on the last day. In February of a leap year, day 1 rolls to 29, which is returned.
        cal.roll(Calendar.DAY_OF_MONTH, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Handle the selection of today, this month or this year in the date popup
     *
     * @param viewId the clicked view id
     */
    private void selectDateRange(int viewId) {
        datePopup.dismiss();
        // Saved before timeRange changes so that a failed reply can roll back to it.
        lastTimeRange = timeRange;
        if (solar_tody == viewId) {
            timeRange = TIME_RANGE_HOUR;
            dateRangeText.setText(R.string.solar_today);
        } else if (solar_this_month == viewId) {
            timeRange = TIME_RANGE_DAY;
            dateRangeText.setText(R.string.solar_this_month);
        } else {
            timeRange = TIME_RANGE_MONTH;
            dateRangeText.setText(R.string.solar_this_year);
        }
        // Rebuilt before the request so the x labels already match the new range when
        // showSecondEntity applies them. For example, choosing this year gives labels 1 to 12.
        fillXValues();
        // showSecondEntity hides this progress dialog on both success and failure.
        showProgress(R.string.common_msg_wait, false);
        presenter.selectItem(timeRange);
    }

    /**
     * Switch between real-time mode and statistic mode
     *
     * @param id the clicked button id
     */
    private void switchMode(int id) {
        // Goes on only when the clicked button is for the mode not currently shown. With
        // realTimeMode true only stButton counts, and with it false only rtButton, so clicking the
        // active mode's button returns at once.
        if (!((true == realTimeMode && id == solar_st_btn) || (!realTimeMode && id == solar_rt_btn)))
            return;
        refreshLayout.setRefreshing(true);
        // Both buttons stay unclickable until a reply callback or the cached branch below
        // re-enables them, so a second switch cannot start while one is pending.
        stButton.setClickable(false);
        rtButton.setClickable(false);
        // realTimeMode still holds the old mode here, so this branch moves from real time to
        // statistics.
        if (realTimeMode) {
            stButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
            rtButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
            // Without chart values already loaded, the current range is fetched, and
            // showSecondEntity shows the charts and re-enables the buttons.
            if (!dataLoaded) {
                presenter.selectItem(timeRange);
            } else {
                // The charts are filled from the stored lists and the spinner is stopped right
                // away, because no reply will come to do it.
                fdlChart.setXValues(xValues);
                fdlChart.setYValues(fdlValues);
                ydlChart.setXValues(xValues);
                ydlChart.setYValues(ydlValues);

                refreshLayout.setRefreshing(false);
                stButton.setClickable(true);
                rtButton.setClickable(true);

                scrollView.setVisibility(View.VISIBLE);
                realTimeLayout.setVisibility(View.GONE);
                chartContainer.setVisibility(View.VISIBLE);
            }
        } else {
            rtButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
            stButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
            // Going back to real time always sends a new request. showFirstEntity then shows the
            // panel and re-enables the buttons.
            presenter.loadItems();
        }
        // Flipped after the request is sent, so a pull-to-refresh during the pending load already
        // uses the new mode.
        realTimeMode = !realTimeMode;
    }

    /**
     * Update the solar panel, battery, load and controller status text view
     * according to DeviceParameters.
     *
     * @param item The device parameters
     */
    private void updateStatusTexts(DeviceParams item) {
        // Each status parameter is read as an int and mapped to a message string. Codes outside
        // the listed cases show Solar_UnkownError.
        switch (item.getIntParam("20124001")) {
            case 0:
                inverterStatusText.setText(R.string.Solar_Normal);
                break;
            case 1:
                inverterStatusText.setText(R.string.Solar_Not_connected);
                break;
            case 2:
                inverterStatusText.setText(R.string.Solar_Overcurrent);
                break;
            case 3:
                inverterStatusText.setText(R.string.Solar_Charging_MOSFET_short_circuit);
                break;
            case 4:
                inverterStatusText.setText(R.string.Solar_Anti_reverse_MOSFET_short_circuit);
                break;
            case 5:
                inverterStatusText.setText(R.string.Solar_Input_voltage_error);
                break;
            case 6:
                inverterStatusText.setText(R.string.Solar_Over_power);
                break;
            case 7:
                inverterStatusText.setText(R.string.Solar_OverVoltage);
                break;
            case 8:
                inverterStatusText.setText(R.string.Solar_Reverse);
                break;
            default:
                inverterStatusText.setText(R.string.Solar_UnkownError);
                break;
        }
        switch (item.getIntParam("20133001")) {
            case 0:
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
        // The load uses its own strings: codes 0 and 1 map to Solar_Load_On and Solar_Load_Off
        // rather than to Solar_Normal.
        switch (item.getIntParam("20137001")) {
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
        // The controller has three known codes, and 0 shows Solar_Normal.
        switch (item.getIntParam("20140001")) {
            case 0:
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

    /**
     * Picks one of eleven backgrounds by level in bands of ten that straddle each multiple of ten.
     * Zero or below gets the plain image and 1 to 14 gets h1; for example, 50 falls in 45 to 54
     * and gets h5. Values of 95 or more, including those over 100, get h11.
     */
    private void updateBatteryIcon(int battery) {
        if (battery <= 0) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg);
        } else if (0 < battery && battery < 15) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h1);
        } else if (15 <= battery && battery < 25) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h2);
        } else if (25 <= battery && battery < 35) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h3);
        } else if (35 <= battery && battery < 45) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h4);
        } else if (45 <= battery && battery < 55) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h5);
        } else if (55 <= battery && battery < 65) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h6);
        } else if (65 <= battery && battery < 75) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h7);
        } else if (75 <= battery && battery < 85) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h8);
        } else if (85 <= battery && battery < 95) {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h9);
        } else {
            batteryPlantImage.setBackgroundResource(R.drawable.devicemanager_solarenergy_battery_bg_h11);
        }
    }

    private void updateMetrics(DeviceParams item) {
        // The text is capped at 100, so a reading of 130 shows "100%", while updateBatteryIcon
        // gets the raw value and puts it in the top band.
        batteryText.setText((item.getIntParam("20131001") <= 100 ? item.getIntParam("20131001") : 100) + "%");
        updateBatteryIcon(item.getIntParam("20131001"));
        // Float readings are formatted with String.valueOf and a unit suffix, without rounding, so
        // 12.5 shows as "12.5 W" and 3 as "3.0 W".
        pvPowerText.setText(String.valueOf(item.getFloatParam("20123001")) + " W");
        dailyYieldText.setText(String.valueOf(item.getFloatParam("20125001")) + " kWh");
        totalYieldText.setText(String.valueOf(item.getFloatParam("20128001")) + " kWh");
        pvVoltageText.setText(String.valueOf(item.getFloatParam("20122001")) + " V");
        pvCurrentText.setText(String.valueOf(item.getFloatParam("20121001")) + " A");
        batteryVoltageText.setText(String.valueOf(item.getFloatParam("20107001")) + " V");
        batteryCurrentText.setText(String.valueOf(item.getFloatParam("20106001")) + " A");
        batteryChargeCurrentText.setText(String.valueOf(item.getFloatParam("20141001")) + " A");
        dischargeMaxVoltageText.setText(String.valueOf(item.getFloatParam("20129001")) + " V");
        dischargeMinVoltageText.setText(String.valueOf(item.getFloatParam("20130001")) + " V");
        loadVoltageText.setText(String.valueOf(item.getFloatParam("20134001")) + " V");
        loadCurrentText.setText(String.valueOf(item.getFloatParam("20135001")) + " A");
        loadPowerText.setText(String.valueOf(item.getFloatParam("20136001")) + " W");
        controllerTempText.setText(String.valueOf(item.getFloatParam("20105001")) + " ℃");
    }

    private void finishWithResult() {
        // A result is set only after the settings screen has renamed the system. Otherwise finish
        // runs with whatever result is already set.
        if (solarName != null) {
            Intent data = new Intent();
            // The id is read back from the displayed text, which showFirstEntity fills from
            // item.getValue(), and is trimmed.
            data.putExtra("solar_id", solarIdText.getText().toString().trim());
            data.putExtra("new_solar_name", solarName);
            setResult(212, data);
        }
        finish();
    }

    private void openSettings() {
        Intent intent = new Intent();
        // The presenter's current item goes to the settings screen. onActivityResult accepts a new
        // name only for request code 210.
        intent.putExtra("solar_item", presenter.getSolarSystemItem());
        intent.setClass(this, SolarSystemSettingActivity.class);
        this.startActivityForResult(intent, 210);
    }

    /**
     * Fill value into xValues according to {@link #timeRange}
     */
    private void fillXValues() {
        // fill the value of x axis for the line chart view
        // 100: hours of today
        // 101: present month
        // 102: present year
        if (null != xValues) {
            // Because the list is cleared first, labels never build up across range changes. For
            // the day range in a 30-day month the labels are 1 to 30, for the hour range 0 to 23,
            // and otherwise 1 to 12.
            xValues.clear();
            if (TIME_RANGE_HOUR == timeRange) {
                for (long time = 0; time < 24; time++) {
                    xValues.add(String.valueOf(time));
                }
            } else if (TIME_RANGE_DAY == timeRange) {
                Calendar calendar = Calendar.getInstance();
                int days = getDaysInCurrentMonth();
                LogHelper.d("blue", String.format("current month has %d days", days), null);
                for (long time = 1; time <= days; time++) {
                    xValues.add(String.valueOf(time));
                }
            } else {
                for (long time = 1; time <= 12; time++) {
                    xValues.add(String.valueOf(time));
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // init views
    ///////////////////////////////////////////////////////////////

    private void initTitleBar() {
        // The left image closes through finishWithResult and the right image opens settings.
        // onClick tells them apart by view id.
        ImageView imageView = (ImageView) this.findViewById(title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        imageView = (ImageView) this.findViewById(title_right_image);
        imageView.setBackgroundResource(R.drawable.common_nav_setting_n);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);

        titleCenterText = (TextView) this.findViewById(title_center);
        titleCenterText.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) this.findViewById(solar_refresh_layout);
        // A pull calls onRefresh, which requests data again for whichever mode is active.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initScrollView() {
        scrollView = (ScrollView) this.findViewById(scrollview);
    }

    private void initValueViews() {
        realTimeLayout = this.findViewById(solar_rt);
        solarIdText = (TextView) this.findViewById(solar_id);
        chargeStatusImage = (ImageView) this.findViewById(solar_charge_status);
        batteryText = (TextView) this.findViewById(solar_battery);
        batteryPlantImage = (ImageView) this.findViewById(solar_battery_plant);
        pvPowerText = (TextView) this.findViewById(solar_dqfdgl);
        dailyYieldText = (TextView) this.findViewById(solar_jrzfdl);
        totalYieldText = (TextView) this.findViewById(solar_zljfdl);
        pvVoltageText = (TextView) this.findViewById(solar_tyn_dy_value);
        pvCurrentText = (TextView) this.findViewById(solar_tyn_dl_value);
        inverterStatusText = (TextView) this.findViewById(solar_tyn_gzzt_value);
        batteryVoltageText = (TextView) this.findViewById(solar_xdc_dy_value);
        batteryCurrentText = (TextView) this.findViewById(solar_xdc_dl_value);
        batteryChargeCurrentText = (TextView) this.findViewById(solar_xdc_zdcddl_value);
        batteryStatusText = (TextView) this.findViewById(solar_xdc_xdcgzzt_value);
        dischargeMaxVoltageText = (TextView) this.findViewById(solar_xdc_drzgdy_value);
        dischargeMinVoltageText = (TextView) this.findViewById(solar_xdc_drzddy_value);
        loadVoltageText = (TextView) this.findViewById(solar_fz_dy_value);
        loadCurrentText = (TextView) this.findViewById(solar_fz_dl_value);
        loadPowerText = (TextView) this.findViewById(solar_fz_gl_value);
        loadStatusText = (TextView) this.findViewById(solar_fz_gzzt_value);
        controllerTempText = (TextView) this.findViewById(solar_kzq_wd_value);
        controllerStatusText = (TextView) this.findViewById(solar_kzq_gzzt_value);
    }

    private void initChartViews() {
        chartContainer = this.findViewById(solar_tj);
        dateSelectView = this.findViewById(solar_tj_nyr);
        dateSelectView.setOnClickListener(this);
        // The popup and its click handlers are set up together with the date selector that opens
        // it.
        initDatePopup();
        ydlTitleView = this.findViewById(solar_st_ydl_title);
        fdlTitleView = this.findViewById(solar_st_fdl_title);
        ydlChart = (LineChartView) this.findViewById(solar_ydl_linechart_view);
        fdlChart = (LineChartView) this.findViewById(solar_fdl_linechart_view);
        fdlChart.setGradientColors("#FF1E2C3C", "#FF2590FF");
    }

    private void initDatePopup() {
        // Full-screen popup. Tapping its root view, solar_tj_ryn_pop_window, closes it, and each
        // of the three options reaches selectDateRange through onClick.
        datePopup = new SolarPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View popView = LayoutInflater.from(getContext2()).inflate(R.layout.device_module_solar_day_month_year_pop, null);
        datePopup.setContentView(popView);
        // A background drawable is set along with setOutsideTouchable so that touches outside the
        // popup window dismiss it.
        datePopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        datePopup.setOutsideTouchable(true);
        popView.findViewById(solar_tj_ryn_pop_window).setOnClickListener(this);
        popView.findViewById(solar_tody).setOnClickListener(this);
        popView.findViewById(solar_this_month).setOnClickListener(this);
        popView.findViewById(solar_this_year).setOnClickListener(this);
    }

    private void initModeButtons() {
        rtButton = (TextView) findViewById(solar_rt_btn);
        stButton = (TextView) findViewById(solar_st_btn);
        // These starting colors mark real time as the active mode, matching realTimeMode being set
        // true in initEvents.
        rtButton.setTextColor(getResources().getColor(R.color.color_common_body_main_text));
        stButton.setTextColor(getResources().getColor(R.color.color_common_main_text));
        rtButton.setOnClickListener(this);
        stButton.setOnClickListener(this);
    }

    private int getBeginPoint() {
        Calendar calendar = Calendar.getInstance();
        int ret;
        if (TIME_RANGE_HOUR == timeRange) {
            ret = calendar.get(Calendar.HOUR_OF_DAY);
        } else if (TIME_RANGE_DAY == timeRange) {
            ret = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            // Calendar.MONTH counts from 0, but the month labels start at "1". So in March this
            // returns 2, which is the third point, labeled "3". The hour range returns the hour of
            // the day (0 to 23) and the day range the day of the month less one (0 to 30). Each is
            // used as the index of the point to highlight.
            ret = calendar.get(Calendar.MONTH);
        }
        LogHelper.d("blue", "begin point return: " + ret, null);
        return ret;
    }

    ///////////////////////////////////////////////////////////////
    // callbacks of SolarSystemContractView
    ///////////////////////////////////////////////////////////////

    @Override
    public void showFirstEntity(DeviceParams item) {
        // Runs for every real-time reply, including failures. The spinner stops and both mode
        // buttons become usable again before the item is checked.
        refreshLayout.setRefreshing(false);
        stButton.setClickable(true);
        rtButton.setClickable(true);
        if (null != item) {
            LogHelper.i("blue", "received valid data, update view", null);
            solarIdText.setText(String.valueOf(item.getValue()));
            // Values 0 and 7 of this parameter hide the charge-status image, and every other value
            // shows it.
            if (item.getIntParam("20132001") == 0 || item.getIntParam("20132001") == 7) {
                chargeStatusImage.setVisibility(View.GONE);
            } else {
                chargeStatusImage.setVisibility(View.VISIBLE);
            }
            updateStatusTexts(item);
            updateMetrics(item);
        } else {
            // On a null item only a toast is shown, and the texts keep their previous values.
            showMessageRes(R.string.cloud_device_list_refresh_fail_toast);
        }
        // The panel is shown even after a failure. This is also what first reveals scrollView,
        // which initEvents hid.
        scrollView.setVisibility(View.VISIBLE);
        realTimeLayout.setVisibility(View.VISIBLE);
        chartContainer.setVisibility(View.GONE);
    }

    @Override
    public void showSecondEntity(ChartData statisticData) {
        refreshLayout.setRefreshing(false);
        hideProgress();
        stButton.setClickable(true);
        rtButton.setClickable(true);
        fdlChart.setXValues(xValues);
        ydlChart.setXValues(xValues);

        // Both lists are emptied before the null check, so a failed reply also drops the previous
        // chart values.
        fdlValues.clear();
        ydlValues.clear();

        if (null != statisticData) {
            // Primary values feed fdlChart and secondary values feed ydlChart, added in the map's
            // iteration order. The raw List cast lets the untyped entry values be added.
            for (Map.Entry entry : statisticData.getPrimaryValues().entrySet()) {
                ((List) fdlValues).add(entry.getValue());
            }
            for (Map.Entry entry : statisticData.getSecondaryValues().entrySet()) {
                ((List) ydlValues).add(entry.getValue());
            }

            fdlChart.setYValues(fdlValues);
            ydlChart.setYValues(ydlValues);

            // The highlighted point is the index from getBeginPoint. At 14:30 with the hour range,
            // that index is 14, labeled "14".
            fdlChart.setSelectedIndex(getBeginPoint());
            ydlChart.setSelectedIndex(getBeginPoint());

            dataLoaded = true;
        } else {
            // rollback;
            if (TIME_RANGE_HOUR == lastTimeRange) {
                dateRangeText.setText(R.string.solar_today);
            } else if (TIME_RANGE_DAY == lastTimeRange) {
                dateRangeText.setText(R.string.solar_this_month);
            } else {
                dateRangeText.setText(R.string.solar_this_year);
            }
            // This restores the range that was in force before the failed selection, and xValues
            // is rebuilt for that range.
            timeRange = lastTimeRange;
            fillXValues();

            showMessageRes(R.string.cloud_device_list_refresh_fail_toast);

            // After a failed load the charts are given no Y values.
            fdlChart.setYValues(null);
            ydlChart.setYValues(null);
        }

        LogHelper.i("blue", "update solar statistic data", null);
        scrollView.setVisibility(View.VISIBLE);
        realTimeLayout.setVisibility(View.GONE);
        chartContainer.setVisibility(View.VISIBLE);

        // The chart titles are hidden only when the data is missing, and shown again when data
        // arrives.
        if (null == statisticData) {
            fdlTitleView.setVisibility(View.GONE);
            ydlTitleView.setVisibility(View.GONE);
        } else {
            fdlTitleView.setVisibility(View.VISIBLE);
            ydlTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the solar name on the top of this activity
     *
     * @param solarName The name
     */
    void setSolarName(String solarName) {
        // Called only from onActivityResult. Storing the name here is what makes finishWithResult
        // send it back to the caller.
        showTitle(solarName);
        this.solarName = solarName;
    }

    @Override
    public void showTitle(String title) {
        titleCenterText.setText(title);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_solar_system_detail);
    }

    @Override
    protected void initListeners() {
        // Finds every view and wires its listener. It needs the layout from initViews, and it must
        // run before initEvents, which uses scrollView, chartContainer and refreshLayout.
        initTitleBar();
        initRefreshLayout();
        initScrollView();
        initValueViews();
        initChartViews();
        initModeButtons();
        // Used by selectDateRange and by the rollback in showSecondEntity.
        dateRangeText = (TextView) this.findViewById(solar_tj_ryn_text);
    }

    @Override
    protected void initData() {
        // The presenter is created and cast unchecked to T. initEvents calls it, so this must run
        // first.
        presenter = (T) new SolarSystemItemPresenter(this);
    }

    @Override
    protected void initEvents() {
        // Builds the same labels as fillXValues on a new list. timeRange is TIME_RANGE_HOUR at
        // this point, so the labels start as 0 to 23.
        xValues = new ArrayList<>();
        if (TIME_RANGE_HOUR == timeRange) {
            for (long time = 0; time < 24; time++) {
                xValues.add(String.valueOf(time));
            }
        } else if (TIME_RANGE_DAY == timeRange) {
            Calendar calendar = Calendar.getInstance();
            int days = getDaysInCurrentMonth();
            LogHelper.d("blue", String.format("current month has %d days", days), null);
            for (long time = 1; time <= days; time++) {
                xValues.add(String.valueOf(time));
            }
        } else {
            for (long time = 1; time <= 12; time++) {
                xValues.add(String.valueOf(time));
            }
        }
        fdlValues = new ArrayList<>();
        ydlValues = new ArrayList<>();
        realTimeMode = true;
        // The launch intent is passed to the presenter before the first request.
        presenter.handleIntent(getIntent());
        dataLoaded = false;
        // hide the content views until the first data arrives
        scrollView.setVisibility(View.GONE);
        chartContainer.setVisibility(View.GONE);
        // The spinner runs until showFirstEntity stops it and reveals scrollView.
        refreshLayout.setRefreshing(true);
        presenter.loadItems();
    }

    @Override
    public void onBackPressed() {
        // Goes through finishWithResult instead of the default back handling, so a rename is
        // reported to the caller.
        finishWithResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 211 from the settings request 210 carries a new name. Any other result
        // leaves the title as it is.
        if (resultCode == 211 && 210 == requestCode) {
            String newSolarName = data.getStringExtra("new_solar_name");
            setSolarName(newSolarName);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the title bar, the date selector, the popup and the mode buttons.
        // Clicks on views not listed here are ignored.
        int viewId = v.getId();
        if (title_left_image == viewId) {
            finishWithResult();
        } else if (title_right_image == viewId) {
            openSettings();
        } else if (solar_tj_ryn_pop_window == viewId) {
            datePopup.dismiss();
        } else if ((solar_tody == viewId) || (solar_this_month == viewId) || (solar_this_year == viewId)) {
            selectDateRange(viewId);
        } else if (solar_tj_nyr == viewId) {
            datePopup.showAsDropDown(dateSelectView);
        } else if ((solar_rt_btn == viewId) || (solar_st_btn == viewId)) {
            switchMode(viewId);
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes whichever mode is showing: real-time values through loadItems, or the charts
        // for the current range through selectItem.
        if (realTimeMode) {
            presenter.loadItems();
        } else {
            presenter.selectItem(timeRange);
        }
    }
}
