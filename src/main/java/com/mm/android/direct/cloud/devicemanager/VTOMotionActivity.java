/*
 * Screen for editing a PIR region: a ring view of three on/off areas and a vertical seek bar that
 * sets the radius as a percentage. onCreate sets the layout, binds the views, then reads the "sn"
 * extra, looks up the device and creates a MotionPresenter. The presenter loads the current config
 * and calls back through the ChannelListController methods here to show or hide a wait dialog,
 * fill in the areas and radius, or show a toast. The save button passes the ring view's areas and
 * the bar's progress to the presenter, and a successful save closes the activity through
 * clearSelection.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.presenter.MotionPresenter;
import com.mm.android.direct.cloud.devicemanager.view.ChannelListController;
import com.mm.android.devicemodule.devicemanager_base.views.VerticalSeekBar;
import com.mm.android.direct.commonmodule.widget.motionareaview.MotionAreaRingView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.session.ProviderLocator;

public class VTOMotionActivity extends BaseActivity implements ChannelListController, MotionAreaRingView.OnStatesChangedListener {

    private VerticalSeekBar motionRangeBar;
    private MotionAreaRingView motionView;
    private MotionPresenter motionPresenter;
    private TextView currentValueText;
    private TextView minimumValueText;
    private DeviceEntity device;
    /**
     * Area flags keyed 0 to 2; this instance is given to the ring view, refilled on load and
     * replaced by the ring view's own states on save.
     */
    private SparseBooleanArray states;

    private void initViews() {
        motionRangeBar = (VerticalSeekBar) findViewById(R.id.motion_range);
        motionView = (MotionAreaRingView) findViewById(R.id.motion_view);
        currentValueText = (TextView) findViewById(R.id.current_progress_value);
        minimumValueText = (TextView) findViewById(R.id.seek_bar_minimum_value);
        TextView titleCenterTxt = (TextView) findViewById(R.id.title_center);
        titleCenterTxt.setText(getString(R.string.pir_region));
        ImageView btnTitleRight = (ImageView) findViewById(R.id.title_right_image);
        btnTitleRight.setBackgroundResource(R.drawable.title_save_btn);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMotionConfig();
            }
        });

        ImageView btnTitleLeft = (ImageView) findViewById(R.id.title_left_image);
        btnTitleLeft.setBackgroundResource(R.drawable.title_btn_back);
        btnTitleLeft.setVisibility(View.VISIBLE);
        btnTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(android.support.v4.R.id.title).setBackgroundResource(android.R.color.transparent);
    }

    private void initData() {
        Bundle data = getIntent().getExtras();
        // Without extras nothing below runs: no presenter is created and no seek bar or ring
        // listener is attached.
        if (data != null) {
            String sn = data.getString("sn");
            device = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
            motionPresenter = new MotionPresenter(this, this, device);
            states = new SparseBooleanArray();
            // All three areas start unchecked until the load answers.
            for (int i = 0; i < 3; ++i) {
                states.put(i, false);
            }
            motionView.setStates(states);
            int color = getResources().getColor(R.color.color_common_progress_bar_default_bg_h);
            motionRangeBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The presenter receives the bar's events and forwards them back here to
            // onProgressChanged, attachSeekBar and detachSeekBar.
            motionRangeBar.setOnSeekBarChangeListener(motionPresenter);
            // loadStates shows the wait dialog through selectAll; the ring listener is attached
            // only after the request is started.
            motionPresenter.loadStates();
            motionView.setListener(this);
        }
    }

    @Override
    public void clearSelection() {
        this.finish();
    }

    @Override
    public void onStatesChanged(SparseBooleanArray states) {
        // no area selected any more: reset the range
        if (states.size() > 0) {
            if (states.indexOfValue(true) == -1) {
                motionRangeBar.setProgress(0);
            }
        }
    }

    @Override
    public void updateCheckedState(SparseBooleanArray positions, int progress) {
        // An empty flag set from a successful load is reported as a get-config failure with code
        // 0.
        if (positions.size() == 0) {
            onItemMoved(R.string.common_msg_get_cfg_failed, 0);
        } else {
            // For each i below positions.size(), area i takes the value stored under key i, or
            // false if that key is absent; with keys 0, 1 and 2 holding true, false and true,
            // areas 0 and 2 show as checked.
            for (int i = 0; i < positions.size(); ++i) {
                states.put(i, positions.get(i));
            }
            motionView.setStates(states);
            // One progress value drives the ring radius, the bar position, the ring percent and
            // the label; for example, 40 shows "40%".
            motionView.setRadius(progress);
            motionRangeBar.setProgress(progress);
            motionView.setPercent(progress);
            currentValueText.setText(progress + "%");
            currentValueText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void attachSeekBar(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Logger2.debug("32752", "PIR seekBar progress -> " + progress);
        // While dragging, only the percent and the label follow the bar; setRadius is called only
        // when a config is loaded.
        motionView.setPercent(progress);
        currentValueText.setText(progress + "%");
        currentValueText.setVisibility(View.VISIBLE);
    }

    public void saveMotionConfig() {
        // Area flags are taken from the ring view rather than from the field, and the bar's
        // progress is sent as the radius.
        states = motionView.getStates();
        motionPresenter.saveStates(states, motionRangeBar.getProgress());
    }

    @Override
    public void detachSeekBar(SeekBar seekBar) {

    }

    @Override
    public void onItemMoved(int resId, int code) {
        showErrorToast(getString(resId), code);
    }

    @Override
    public void selectAll() {
        // Here selectAll and deselectAll show and hide the blocking wait dialog around each
        // presenter request.
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void deselectAll() {
        dismissProgressDialog();
    }

    @Override
    public void showToastById(int resId) {
        showToast(getString(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews looks up views from this layout, and initData must come after initViews
        // because it uses the bound bar and ring view.
        setContentView(R.layout.device_settings_vto_motion);

        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }
}
