/*
 * Shows a device's ringtones as a checkable list and, when the user confirms, hands each checked
 * ringtone's index to the presenter. initData creates the presenter, and initEvents passes it the
 * intent, builds the adapter and asks it to load the rings. The presenter then sends the list back
 * through showRings. The title back icon, the back key and the title right icon all open the same
 * prompt. After the back icon or back key, cancelling closes the screen; after the right icon,
 * cancelling only closes the prompt.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingtoneListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.RingsAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * T is the presenter type; initData casts a DeviceRingConfigPresenter to it without a check.
 */
public class DeviceRingSoundConfigActivity<T extends RingtoneListContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, RingtoneListContract.View {
    private ListView ringList;
    /**
     * Built in initEvents before loadRings is called, so it exists by the time showRings fills it.
     */
    private RingsAdapter ringAdapter;

    @Override
    public void showLoading() {
        finish();
    }

    @Override
    public void showRings(List<RingsInfo> ringsInfos) {
        // Each call replaces the items and sets the adapter again, so the list shows exactly the
        // last set delivered.
        ringAdapter.setItems(ringsInfos);
        ringList.setAdapter(ringAdapter);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_ring_config);
    }

    @Override
    protected void initListeners() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_back_btn_s);
        leftImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_ring_sound_config);
        final ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.common_nav_keep_selector);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        ringList = (ListView) findViewById(R.id.device_function_ring_config_list);
    }

    @Override
    protected void initData() {
        // initEvents uses this presenter right away, so it has to be set before initEvents runs.
        presenter = (T) new DeviceRingConfigPresenter(this);
    }

    @Override
    protected void initEvents() {
        ((RingtoneListContract.Presenter) presenter).handleIntent(getIntent());
        // The adapter needs the concrete DeviceRingConfigPresenter, so this cast fails if initData
        // ever creates another presenter type.
        ringAdapter = new RingsAdapter(this, R.layout.device_module_device_function_ring_config_item, (DeviceRingConfigPresenter)presenter);
        ((RingtoneListContract.Presenter) presenter).loadRings();
    }

    public void showSaveDialog() {
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
                .setConfirmButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Each checked item sends its own playRing call in list order; with
                        // nothing checked no call is made.
                        final List<RingsInfo> ringsInfos = ringAdapter.getItems();
                        for (RingsInfo ringsInfo : ringsInfos) {
                            if (ringsInfo.isChecked()) {
                                ((RingtoneListContract.Presenter) presenter).playRing(ringsInfo.getIndex());
                            }
                        }
                    }
                }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Cancelling from the back route leaves the screen without sending any ringtone
                // choice.
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image) {
            showSaveDialog();
        } else if (id == R.id.title_right_image) {
            // Same prompt as showSaveDialog, except that cancelling here keeps the screen open.
            new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
                    .setConfirmButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            final List<RingsInfo> ringsInfos = ringAdapter.getItems();
                            for (RingsInfo ringsInfo : ringsInfos) {
                                if (ringsInfo.isChecked()) {
                                    ((RingtoneListContract.Presenter) presenter).playRing(ringsInfo.getIndex());
                                }
                            }
                        }
                    }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            // The prompt is shown and the back key is consumed here, so the screen stays open until
            // a choice is made.
            showSaveDialog();
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
