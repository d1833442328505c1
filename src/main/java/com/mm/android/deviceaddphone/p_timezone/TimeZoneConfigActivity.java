/*
 * Lets the user review a device's time-zone settings (UTC label, summer-time on/off and range,
 * default switch) and hand the device back to the caller. It inflates its layout, binds the views
 * and click handling, then creates a TimeZonePresenter and passes it the launching Intent. The
 * presenter fills the labels and reads the switch states through the DeviceFormContract.View2
 * methods, reusing the contract's name, password and address slots for time-zone data. Time-zone
 * and summer-time edits happen in two child activities whose results go straight to the presenter;
 * leaving, by confirm or exit, ends in onNext.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.DeviceFormContract;
import com.mm.android.deviceaddbase.presenter.TimeZonePresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * 时区设置界面
 */
public class TimeZoneConfigActivity<T extends DeviceFormContract.Presenter> extends
        BaseMvpActivity<T>
        implements View.OnClickListener, DeviceFormContract.View2  {
    /**
     * Shown only while the summer-time switch is selected, so its visibility always follows that
     * switch's state.
     */
    private View summerTimeSelectView;

    @Override
    public void showDeviceName(String name) {
        // The contract's device-name slot carries the UTC label text on this screen.
        utcText.setText(name);
    }

    @Override
    public boolean isNameValid() {
        // The presenter reads summer-time on/off through this validity check; the value is the
        // switch's selected state, which onClick toggles.
        return summerTimeSwitch.isSelected();
    }

    @Override
    public void showPassword(String password) {
        fromTimeText.setText(password);
    }

    @Override
    public boolean isPasswordValid() {
        // Reports the default switch's selected state, toggled in onClick.
        return defaultSwitch.isSelected();
    }

    @Override
    public void onNext() {
        Intent intent = new Intent();
        intent.putExtra("timeZonePreview", true);
        // The device goes back inside the Intent, so its type must be Parcelable or Serializable
        // for putExtra to accept it.
        intent.putExtra("deviceEntity", presenter.getDevice());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showAddress(String address) {
        toTimeText.setText(address);
    }

    private ImageView summerTimeSwitch;
    private ImageView defaultSwitch;

    private TextView utcText;
    private TextView fromTimeText;
    private TextView toTimeText;

    @Override
    protected void initViews() {
        // initListeners calls findViewById, so it relies on this layout already being inflated.
        setContentView(R.layout.device_add_time_zone_phone);
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.cloud_add_device_time_zone);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);

        View timeZone = findViewById(R.id.add_device_time_zone);
        summerTimeSwitch = (ImageView) findViewById(R.id.add_device_summer_time_switch);
        summerTimeSelectView = findViewById(R.id.add_device_summer_time_select);
        defaultSwitch = (ImageView) findViewById(R.id.add_device_def_switch);

        fromTimeText = (TextView) findViewById(R.id.add_device_date_time_from);
        toTimeText = (TextView) findViewById(R.id.add_device_date_time_to);
        utcText = (TextView) findViewById(R.id.add_device_timezone_utc);

        View timeZonePreview = findViewById(R.id.add_device_tiem_zone_preview);

        left.setOnClickListener(this);
        timeZone.setOnClickListener(this);
        summerTimeSwitch.setOnClickListener(this);
        summerTimeSelectView.setOnClickListener(this);
        defaultSwitch.setOnClickListener(this);
        timeZonePreview.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The unchecked cast is needed because the presenter is built with a diamond type while
        // the field is typed T; the activity is passed for both constructor arguments.
        presenter = (T) new TimeZonePresenter<>(this, this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
    }

    public void showExitDialog() {
        new CommonAlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.add_device_time_zone_exit)
                .setConfirmButton(R.string.device_add_exit_confirm, new CommonAlertDialog
                        .OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Confirming exit does not discard changes: onNext still sets RESULT_OK
                        // with the current device and finishes.
                        onNext();
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Cancel only closes the dialog, leaving the activity open.
                        dialog.dismiss();
                    }
                }).show();
    }

    public void openTimeZoneSelect() {
        Intent intent = new Intent();
        // Passes the device's current area index so the list can highlight and scroll to it.
        intent.putExtra("AreaIndex", presenter.getDevice().getAreaIndex());
        intent.setClass(TimeZoneConfigActivity.this, TimeZoneSelectActivity.class);
        // The presenter's onActivityResult must recognise this request code to apply the returned
        // "city".
        startActivityForResult(intent, 0x9e);
    }

    public void openSummerTimeSettings() {
        Intent intent = new Intent(TimeZoneConfigActivity.this, TimeZoneSumTimeActivity.class);
        // The presenter's serial-number and address values are sent as the summer-time start and
        // end under "from_time" and "to_time".
        intent.putExtra("from_time", presenter.getSerialNumber());
        intent.putExtra("to_time", presenter.getAddress());
        startActivityForResult(intent, 0xa0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from both child screens go to the presenter first, before the base class sees
        // them.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            showExitDialog();
        } else if (i == R.id.add_device_time_zone) {
            openTimeZoneSelect();
        } else if (i == R.id.add_device_summer_time_switch) {
            // Toggles the switch and shows or hides the range row in one step, so both always
            // agree.
            boolean b = !view.isSelected();
            view.setSelected(b);
            summerTimeSelectView.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if (i == R.id.add_device_summer_time_select) {
            openSummerTimeSettings();
        } else if (i == R.id.add_device_def_switch) {
            view.setSelected(!view.isSelected());
        } else if (i == R.id.add_device_tiem_zone_preview) {
            // Preview goes through the presenter rather than calling onNext directly.
            presenter.next();
        }
    }

}
