/*
 * Lets the user rename one PGM output of a wired alarm box and switch it on or off. onCreate reads
 * the PGMDataBean and Device from the launching intent first, because the title bar and loadState
 * both read the bean. It then builds the views and fills them from the bean. Flipping the switch
 * starts a worker thread that sends an output-state request through WiredDeviceManager. That
 * thread posts the outcome to messageHandler, which updates the switch and shows error toasts on
 * the main thread. The save icon checks the name, stores it in SharedPreferences under the device
 * IP and channel number, and finishes with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;


import com.mm.android.devicemodule.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.SwitchButton;
import com.lorvirio.db.Device;

import java.io.UnsupportedEncodingException;

public class ModifyPGMConfigActivity extends Activity {
    private ImageView titleLeftImage;
    private SwitchButton bypassSwitch;
    private EditText nameEdit;
    private PGMDataBean pgmData;

    /**
     * What-codes for messageHandler: MSG_STATE carries the Boolean switch position to show, and
     * MSG_ERROR carries a string resource ID for a toast.
     */
    private final int MSG_STATE = 222;
    private final int MSG_ERROR = 12334;

    /**
     * Supplies the IP that names the SharedPreferences file written by saveName.
     */
    private Device device;

    private void showToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps the setOutputState call off the main thread and reports back only through
     * messageHandler, since views may only be changed on the main thread.
     */
    private void setPgmState(final boolean opened) {
        new Thread(new Runnable() {
            public void run() {
                if (WiredDeviceManager.getInstance().setOutputState(buildState(opened))) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_STATE;
                    msg.obj = opened;
                    messageHandler.sendMessage(msg);
                } else {
                    // On failure the switch is reported back to the position it had before the
                    // toggle. A separate MSG_ERROR message then carries the failure string ID, and
                    // both go to the same queue, so the revert is handled before the toast.
                    messageHandler.obtainMessage(MSG_STATE, !opened).sendToTarget();
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = R.string.setpgmconfig_failed;
                    msg.what = MSG_ERROR;
                    messageHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Maps the requested position to action and picks emType from whether the bean is a siren
     * output (1) or not (2). The channel comes straight from the bean, so pgmData must not be null
     * here.
     */
    private NET_IN_SET_OUTPUT_STATE buildState(boolean opened) {
        NET_IN_SET_OUTPUT_STATE state = new NET_IN_SET_OUTPUT_STATE();

        if (opened) {
            state.action = true;
        } else {
            state.action = false;
        }
        state.nChannel = pgmData.getChannelNum();

        if (pgmData.isSirenOutput()) {
            state.emType = 1;
        } else {
            state.emType = 2;
        }

        return state;
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) this.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView rightImage = (ImageView) this.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setBackgroundResource(R.drawable.title_save_btn);
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The trimmed name must be non-empty and pass StringUtils4.hasNoSpecialSymbols
                // before anything is saved. If the name is rejected, focus returns to the field
                // and the screen stays open.
                if (nameEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(ModifyPGMConfigActivity.this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
                } else {
                    if (!StringUtils4.hasNoSpecialSymbols(nameEdit.getText().toString().trim())) {
                        showToast(R.string.common_name_invalid);
                        nameEdit.requestFocus();
                    } else {
                        saveName();
                        // RESULT_OK tells the caller that a name was saved. The switch state is
                        // not part of this result, because it was already sent to the device when
                        // toggled.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });

        TextView textView = (TextView) this.findViewById(R.id.title_center);
        if (pgmData != null && pgmData.getName() != null) {
            textView.setText(pgmData.getName());
        }
    }

    /**
     * The bean's state is a display string, so it is matched against the localized open and close
     * strings. A state equal to neither leaves the switch untouched.
     */
    private void loadState() {
        if (pgmData != null) {
            nameEdit.setText(pgmData.getName());
            if (pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_open))) {
                bypassSwitch.setOpened(true);
            } else if (pgmData.getState().equals(getResources().getString(R.string.pgm_config_state_close))) {
                bypassSwitch.setOpened(false);
            }
        }
    }

    /**
     * Example: a siren output on channel 3 is stored under key SIREN_OUTPUT_3 and a plain output
     * under OUTPUT_3, both in the file WIRED_ALARM_DEVICE_PGM_ followed by the device IP. The text
     * is written untrimmed, and commit writes synchronously before the caller's finish runs.
     */
    private void saveName() {
        if (nameEdit.getText() == null || nameEdit.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.error_name_is_null, Toast.LENGTH_SHORT).show();
        } else {
            String key = null;
            if (pgmData.isSirenOutput()) {
                key = "SIREN_OUTPUT_";
            } else {
                key = "OUTPUT_";
            }

            SharedPreferences shPre = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + device.getIp(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shPre.edit();

            editor.putString(key + String.valueOf(pgmData.getChannelNum()), nameEdit.getText().toString());
            editor.commit();
        }
    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there and can
     * update the switch and show toasts on behalf of the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STATE:
                    // Applies the confirmed state, or on failure the state before the toggle.
                    if ((Boolean) msg.obj) {
                        bypassSwitch.setOpened(true);
                    } else {
                        bypassSwitch.setOpened(false);
                    }
                    break;

                case MSG_ERROR:
                    // The only sender of MSG_ERROR is setPgmState, which puts an Integer string
                    // resource ID in obj.
                    int errorResID = (Integer) msg.obj;
                    Toast.makeText(ModifyPGMConfigActivity.this, errorResID, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public void initViews() {
        initTitleBar();
        nameEdit = (EditText) findViewById(R.id.siren_output_name_et);
        bypassSwitch = (SwitchButton) findViewById(R.id.switch_btn);
        // Caps the name at 64 UTF-8 bytes. With a null delegate the watcher only trims.
        nameEdit.addTextChangedListener(new MaxLengthWatcher(nameEdit, null, 64));
        // Each user toggle, in either direction, triggers a device write through setPgmState.
        bypassSwitch.setOnStateChangedListener(new SwitchButton.OnStateChangedListener() {

            @Override
            public void onOpened(SwitchButton switchButton) {
                setPgmState(true);

            }

            @Override
            public void onClosed(SwitchButton switchButton) {
                setPgmState(false);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_module_fragment_modify_pgm_config);
        // The extras bundle must be non-null whenever an intent is present, because getExtras is
        // dereferenced directly.
        if (this.getIntent() != null) {
            pgmData = (PGMDataBean) this.getIntent().getExtras().getParcelable("pgmdata");
            device = (Device) this.getIntent().getExtras().getSerializable("alarmBoxInfo");
        }

        initViews();
        loadState();
    }

    // Trims inserted text so the UTF-8 byte length stays below the limit.
    public class MaxLengthWatcher implements TextWatcher {

        /**
         * Byte limit. A value of 0 disables trimming, because onTextChanged only trims when the
         * limit is positive.
         */
        private int maxBytes;
        private EditText editText;
        private TextWatcher delegate;

        public MaxLengthWatcher(EditText editText, TextWatcher delegate, int maxLength) {
            this.editText = editText;
            this.delegate = delegate;

            // Negative limits are clamped to 0, which means no limit.
            this.maxBytes = maxLength <= 0 ? 0 : maxLength;
        }

        public void afterTextChanged(Editable s) {
            if (this.delegate != null) {
                this.delegate.afterTextChanged(s);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (this.delegate != null) {
                this.delegate.beforeTextChanged(s, start, count, after);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null) {
                s.toString();
                if (count > 0) {
                    try {
                        if (this.maxBytes > 0) {
                            // Drops inserted characters from the end one at a time until the byte
                            // length is below maxBytes or none remain. Example with maxBytes 64:
                            // 62 ASCII characters plus "abcd" pasted at the end (start 62, count
                            // 4) give 66, 65 and 64 bytes for index 4, 3 and 2, then 63 at index
                            // 1. One character is kept and the cursor goes to 63.
                            for (int index = count; ; ) {
                                StringBuilder changedStr = new StringBuilder(s.toString().substring(0, start + index));
                                changedStr.append(s.toString().substring(count + start));

                                if ((changedStr.toString().getBytes("utf-8")).length >= this.maxBytes
                                        && index-- > 0) {
                                    continue;
                                }
                                // Rewrites the field only when something was cut. setText
                                // re-enters this watcher for the shortened text.
                                if (!changedStr.toString().equals(s.toString())) {
                                    editText.setText(changedStr.toString());
                                    editText.setSelection(index + start);
                                }
                                break;
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (this.delegate != null) {
                // The delegate sees the original event values, with an empty string in place of a
                // null or empty sequence.
                this.delegate.onTextChanged(TextUtils.isEmpty(s) ? "" : s, start, before, count);
            }
        }
    }

}
