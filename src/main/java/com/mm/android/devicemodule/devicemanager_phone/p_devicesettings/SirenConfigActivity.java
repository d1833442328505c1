/*
 * Screen for a siren's on/off switch and its ring sound. DeviceAlarmPresenter is created in
 * initData; initEvents hands it the intent and calls loadConfig and saveConfig, and results come
 * back through view callbacks that hide the spinners and fill in the switch and ring name. The
 * switch state lives in the switch view's tag, "1" or "0", and each tap asks the presenter for the
 * opposite, with a confirmation dialog first when turning on. The ring sound is picked in
 * DeviceAlarmSoundListActivity, whose returned index is written into the presenter's config.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneSettingContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAlarmPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class SirenConfigActivity<T extends RingtoneSettingContract.RingtoneSettingContractPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, RingtoneSettingContract.RingtoneSettingContractView {

    private ImageView switchView;
    private View soundSettingItem;
    private TextView ringNameText;
    private TextView switchErrorText;
    private ProgressBar ringNameProgress;
    private ProgressBar switchProgress;
    /**
     * Looks up the name at the config's ring index, returning an empty string when the list is
     * null or the index falls outside it. Example: with three entries, index 3 or -1 gives the
     * empty string and index 1 gives the second entry's name.
     */
    private String getRingName(RingstoneConfig config) {

        List<RingstoneConfig.RingBean> list = config.getList();
        int index = config.getRingIndex();
        String value = "";
        if(list != null && list.size() > index && index >= 0) {
            value = list.get(index).getName();
            return value;
        }
        return value;
    }



    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView)findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(getResources().getString(R.string.device_function_bell_setting));
    }

    /**
     * Hides the switch spinner and shows the switch error text; the switch itself stays hidden
     * unless showEnabled has run.
     */
    @Override
    public void onSaved() {
        switchProgress.setVisibility(View.GONE);
        switchErrorText.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the ring-name loading state; a null name still enables the row and hides the spinner
     * but keeps the old text.
     */
    @Override
    public void showRingName(String name) {
        soundSettingItem.setEnabled(true);
        ringNameProgress.setVisibility(View.GONE);
        if (name != null) {
            ringNameText.setText(name);
        }
    }

    /**
     * The tag set here, not the image, is what onClick reads to decide which state to request
     * next.
     */
    @Override
    public void showEnabled(boolean enabled) {
        switchProgress.setVisibility(View.GONE);
        switchView.setVisibility(View.VISIBLE);
        if (enabled) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");

        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }


    /**
     * Flips the switch between on and off, changing image and tag together without asking the
     * presenter, so each call changes what the next tap requests.
     */
    @Override
    public void showLoading() {
        if("0".equals( switchView.getTag().toString())) {
            switchView.setImageResource(R.drawable.common_body_switchon_n);
            switchView.setTag("1");

        } else {
            switchView.setImageResource(R.drawable.common_body_switchoff_n);
            switchView.setTag("0");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_siren_config);
    }

    /**
     * Binds views and sets the loading state: the ring row is disabled with its spinner on, and
     * the switch is hidden with its spinner on. Keeping the switch hidden until showEnabled sets
     * its tag stops a tap from reading an unset tag.
     */
    @Override
    protected void initListeners() {
        initTitleBar();
        switchView = (ImageView) findViewById(R.id.siren_switch);
        switchView.setOnClickListener(this);
        soundSettingItem = findViewById(R.id.siren_sound_setting);
        soundSettingItem.setOnClickListener(this);
        ringNameText = (TextView) findViewById(R.id.ring_name);
        ringNameProgress = (ProgressBar)findViewById(R.id.ring_name_progressbar);
        switchProgress = (ProgressBar)findViewById(R.id.siren_switch_progressbar);
        switchErrorText = (TextView)findViewById(R.id.siren_switch_error);
        soundSettingItem.setEnabled(false);
        ringNameProgress.setVisibility(View.VISIBLE);
        switchProgress.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.GONE);
    }

    /**
     * The presenter is created here; initEvents and every click handler use it.
     */
    @Override
    protected void initData() {
        presenter = (T) new DeviceAlarmPresenter(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
        presenter.loadConfig();
        presenter.saveConfig();
    }

    /**
     * Reports a failed switch change as a message only.
     */
    @Override
    public void hideLoading() {
        showMessageRes(R.string.device_function_siren_switch_setfail);
    }

    /**
     * Ring-name load failure: shows the load-fail text but leaves the row disabled, so the sound
     * list cannot be opened.
     */
    @Override
    public void showFailure() {
        ringNameProgress.setVisibility(View.GONE);
        ringNameText.setText(R.string.device_function_common_load_fail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x88 matches the request code used when opening the sound list; -1 is the default for a
        // missing index extra, and then nothing changes.
        if (requestCode == 0x88 && resultCode == RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            if (index != -1) {
                presenter.getConfig().setRingIndex(index);
                showRingName(getRingName(presenter.getConfig()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if(i == R.id.title_left_image) {
            this.finish();
        } else if (i == R.id.siren_switch) {
            // Tag "0" means off, so this path turns the siren on and asks first, while cancel
            // leaves everything as it is. The confirm handler reads the tag again when it is
            // pressed.
            if("0".equals( switchView.getTag().toString())) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                builder.setMessage(R.string.device_function_siren_switch_tag);
                builder.setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int which) {
                        presenter.setEnabled("0".equals(switchView.getTag().toString()));
                    }
                });
                builder.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog commonAlertDialog, int which) {

                    }
                });
                builder.show();
            } else {
                // Any tag other than "0" passes false, so turning off needs no confirmation.
                presenter.setEnabled("0".equals( switchView.getTag().toString()));
            }

        } else if(i == R.id.siren_sound_setting) {
            Intent intent = new Intent(this, DeviceAlarmSoundListActivity.class);
            // The sound list gets the current config and device id, and its result returns through
            // onActivityResult under the same 0x88 code.
            intent.putExtra("config", presenter.getConfig());
            intent.putExtra("sn", presenter.getDevice().getIp());
            startActivityForResult(intent, 0x88);

        }

    }



}
