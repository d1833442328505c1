/*
 * Screen for a searchlight's settings: a mode picker (manual, motion activation, dusk to dawn), a
 * light-duration picker and a link to PIR settings. A ResponseMapPresenter is created in
 * initEvents, then initListeners hands it the launch intent and calls loadChannels, and the
 * presenter answers through the view callbacks, which hide spinners and fill in text. Mode and
 * duration choices come from the presenter's maps and are shown in SingleWheelPickerDialog wheels.
 * The chosen index goes back through selectChannel for a mode or unselectChannel for a duration.
 * Choosing motion activation reveals the PIR and duration rows and calls loadLightTime, and
 * showChannelMap later ends that duration loading state.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceChannelContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ResponseMapPresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SearchlightConfigActivity<T extends DeviceChannelContract.DeviceChannelContractPresenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, DeviceChannelContract.DeviceChannelContractView {

    /**
     * The rows start disabled or hidden and are switched on only by the presenter callbacks, so a
     * row cannot be tapped before its data has been shown.
     */
    private View modeItem;
    private TextView modeValue;
    private ProgressBar modeProgress;
    private TextView modeDetail;
    private View pirSettingItem;
    private View timeItem;
    private TextView timeValue;
    private ProgressBar timeProgress;
    /**
     * Turns the presenter's mode map into display labels in ascending key order, because a TreeMap
     * iterates by key. A value other than the three known mode strings gets an empty label rather
     * than being skipped, so list position i still matches the i-th map entry and the index the
     * picker returns. Example: {0:"manual",1:"motion activation"} gives the manual text, then the
     * motion text.
     */
    private ArrayList<String> buildModeLabels(TreeMap<Integer, String> map) {
        String strManual = getResources().getString(R.string.device_function_manual);
        String strDuskToDawn = getResources().getString(R.string.device_function_dusk_to_dawn);
        String strMotionActivation = getResources().getString(R.string.device_function_motion_activation);
        ArrayList<String> labels = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            String label = "";
            if (("manual").equals(entry.getValue())) {
                label = strManual;
            } else if("dusk to dawn".equals(entry.getValue())) {
                label = strDuskToDawn;
            } else if("motion activation".equals(entry.getValue())) {
                label = strMotionActivation;
            }
            labels.add(label);
        }
        return labels;
    }

    /**
     * Copies the duration values in key order so picker position matches map order; the minute
     * unit is not appended here because the time picker receives it as a separate argument.
     */
    private ArrayList<String> buildTimeLabels(TreeMap<Integer, String> map) {
        ArrayList<String> labels = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            labels.add(entry.getValue());
        }
        return labels;
    }

    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(getResources().getString(R.string.device_function_searchlight_setting));
    }

    /**
     * Inflates the screen layout; the view lookups in unregisterActionReceiver and initTitleBar
     * need this to have run first.
     */
    @Override
    protected void registerActionReceiver() {
        setContentView(R.layout.device_module_searchlight_config);
    }

    /**
     * Handles a mode the presenter has set: shows the success message, maps the index to a mode
     * string (0 manual, 1 motion activation, 2 dusk to dawn, anything else manual), stores the
     * index so the next mode picker opens on it, and reuses showTitle to refresh the rows.
     * Example: position 1 gives motion activation, so showTitle reveals the PIR and duration rows.
     */
    @Override
    public void showChannel(int position) {
        showMessageRes(R.string.device_function_setmode_success);
        String type = "manual";
        if (position == 0) {
            type = "manual";
        } else if(position == 1) {
            type = "motion activation";
        } else if(position == 2) {
            type = "dusk to dawn";
        } else {
            type = "manual";
        }
        presenter.getResponseInfo().setIndex(position);
        showTitle(type);
    }


    /**
     * Ends the duration loading state that showTitle starts for motion activation: re-enables the
     * row, hides its spinner and shows the map value for position followed by the minute string. A
     * missing key leaves the text empty instead of showing null. Example: position 2 with {2:"5"}
     * shows 5 plus the minute suffix.
     */
    @Override
    public void showChannelMap(int position, TreeMap<Integer, String> map) {
        timeItem.setEnabled(true);
        timeProgress.setVisibility(View.GONE);
        String value = "";
        if(map.get(position) != null) {
            value = map.get(position)+getResources().getString(R.string.common_minute);
        }
        timeValue.setText(value);
    }

    /**
     * Applies a mode string: picks the mode name and tip strings, and shows the PIR and duration
     * rows only for motion activation, where the duration row is also disabled with its spinner on
     * until loadLightTime is answered. type must be one of the three tested strings, because the
     * ids otherwise stay 0 and are still passed to getString.
     */
    @Override
    public void showTitle(String type) {
        modeProgress.setVisibility(View.GONE);

        int strId = 0;
        int tipsId = 0;
        if (("manual").equals(type)) {
            strId = R.string.device_function_manual;
            tipsId = R.string.device_function_manual_mode_tip;
            pirSettingItem.setVisibility(View.GONE);
            timeItem.setVisibility(View.GONE);
        } else if("dusk to dawn".equals(type)) {
            strId = R.string.device_function_dusk_to_dawn;
            tipsId = R.string.device_function_dusk_to_dawn_mode_tip;
            pirSettingItem.setVisibility(View.GONE);
            timeItem.setVisibility(View.GONE);
        } else if("motion activation".equals(type)){
            strId = R.string.device_function_motion_activation;
            tipsId = R.string.device_function_motion_activation_mode_tip;
            pirSettingItem.setVisibility(View.VISIBLE);
            timeItem.setVisibility(View.VISIBLE);
            timeProgress.setVisibility(View.VISIBLE);
            timeItem.setEnabled(false);
            presenter.loadLightTime();
        }
        // The mode row is disabled when views are bound; enabling it here is what lets the user
        // open the mode picker.
        modeDetail.setVisibility(View.VISIBLE);
        modeItem.setEnabled(true);
        modeValue.setText(getResources().getString(strId));
        modeDetail.setText(getResources().getString(tipsId));
    }

    /**
     * Binds views and click listeners, then puts the mode row into its loading state with the
     * spinner visible; the row stays disabled until showTitle enables it.
     */
    @Override
    protected void unregisterActionReceiver() {
        initTitleBar();
        modeItem = findViewById(R.id.device_function_searchlight_mode);
        modeValue = (TextView) findViewById(R.id.searchlight_mode);
        modeProgress = (ProgressBar) findViewById(R.id.searchlight_mode_progressbar);
        modeDetail = (TextView) findViewById(R.id.searchlight_mode_detail);
        pirSettingItem = findViewById(R.id.device_function_pir_setting);
        timeItem  = findViewById(R.id.device_function_light_time);
        timeValue = (TextView) findViewById(R.id.lighttime_value);
        timeProgress = (ProgressBar) findViewById(R.id.lighttime_value_progressbar);
        timeItem.setOnClickListener(this);
        modeItem.setOnClickListener(this);
        modeItem.setEnabled(false);
        pirSettingItem.setOnClickListener(this);
        modeProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the duration-set success message and the new duration, read from the presenter's map
     * at position with the minute suffix; a missing key leaves the text empty.
     */
    @Override
    public void showPosition(int position) {
        showMessageRes(R.string.device_function_settime_success);
        String value = "";
        if(presenter.getChannelMap().get(position) != null) {
            value = presenter.getChannelMap().get(position)+getResources().getString(R.string.common_minute);
        }
        timeValue.setText(value);
    }

    /**
     * Creates the presenter; initListeners and every click handler dereference presenter, so this
     * must run before them.
     */
    @Override
    protected void initEvents() {
        presenter = (T) new ResponseMapPresenter(this);
    }

    /**
     * Called by SearchlightModeDialogFragment; the index uses the same order as showChannel.
     */
    public void setMode(int index) {
        presenter.selectChannel(index);
    }

    /**
     * Uses the presenter built in initEvents; the launch intent is handed over before any loading
     * starts.
     */
    @Override
    protected void initListeners() {
        presenter.handleIntent(getIntent());
        presenter.loadChannels();
    }

    /**
     * Called by SearchlightTimeDialogFragment with a duration position; it makes the same
     * unselectChannel call as the duration picker's confirm.
     */
    public void setTime(int index) {
        presenter.unselectChannel(index);
    }

    /**
     * Mode load failure: hides the spinner, shows the load-fail text and hides the tip, and
     * because the mode row is left disabled the picker cannot be opened.
     */
    @Override
    public void showLoading() {
        modeProgress.setVisibility(View.GONE);
        modeValue.setText(R.string.device_function_common_load_fail);
        modeDetail.setVisibility(View.GONE);
    }

    /**
     * Reports a failed mode change with a message only; the rows keep their previous values.
     */
    @Override
    public void hideLoading() {
        showMessageRes(R.string.device_function_setmode_fail);
    }

    /**
     * Duration load failure: hides the duration spinner and shows the load-fail text, leaving the
     * row disabled as showTitle set it.
     */
    @Override
    public void showSuccess() {
        timeProgress.setVisibility(View.GONE);
        timeValue.setText(R.string.device_function_common_load_fail);
    }

    /**
     * Reports a failed duration change with a message; the shown duration is not changed.
     */
    @Override
    public void showFailure() {
        showMessageRes(R.string.device_function_settime_fail);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.title_left_image) {
            this.finish();

        } else if (i == R.id.device_function_searchlight_mode) {
            // The wheel lists the mode labels and starts on the index stored by showChannel.
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_function_choose_mode), "", buildModeLabels(presenter.getResponseInfo().getResponseMap()), presenter.getResponseInfo().getIndex());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                        // The network and fast-click checks run after dismissing, so a rejected
                        // confirm closes the picker without sending anything.
                        if (!NetworkUtils.isNetworkAvailable(SearchlightConfigActivity.this)) {
                            showMessageRes(R.string.mobile_common_bec_common_timeout);
                        } else if (!ClickUtils.isFastClick()){
                            int position = dialog.getSelectedPosition();
                            presenter.selectChannel(position);
                        }
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        }else if (i == R.id.device_function_light_time) {
            // The duration wheel starts on getSelectedCount and shows the minute string as its
            // unit, while the labels are the raw map values.
            final SingleWheelPickerDialog dialog = SingleWheelPickerDialog.newInstance(getResources().getString(R.string.device_function_choose_mode), getString(R.string.common_minute), buildTimeLabels(presenter.getChannelMap()), presenter.getSelectedCount());
            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog != null) {
                        dialog.dismiss();
                        if (!NetworkUtils.isNetworkAvailable(SearchlightConfigActivity.this)) {
                            showMessageRes(R.string.mobile_common_bec_common_timeout);
                        } else if (!ClickUtils.isFastClick()){
                            int position = dialog.getSelectedPosition();
                            presenter.unselectChannel(position);
                        }
                    }
                }
            });
            dialog.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if(i == R.id.device_function_pir_setting) {
            // The PIR area is set on the VTO motion screen, which finds the device by its serial.
            Intent intent = new Intent(SearchlightConfigActivity.this, VTOMotionActivity.class);
            intent.putExtra("sn", presenter.getDevice().getIp());
            startActivity(intent);
        }
    }

}
