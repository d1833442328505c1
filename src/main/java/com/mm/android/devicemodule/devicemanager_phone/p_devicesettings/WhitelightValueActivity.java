/*
 * Lets the user pick a white-light brightness level on a single-choice list and writes it to the
 * device. onCreate reads the device serial ("sn") and the current value from the intent and checks
 * the row matching that value. A tap disables the list and runs setGear in the background. The
 * outcome comes back as a message to setHandler on the main thread, which re-enables the list and
 * then either returns the new value with RESULT_OK and finishes, or shows a save-failed toast.
 * onDestroy ends the pending tasks.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.async.HandlerOnSubscribe;
import com.mm.android.mobilecommon.async.RxTaskManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.session.ProviderLocator;

/**
 * Brightness of a cloud camera's white light, chosen from four levels. The level is set on the
 * device (the "bright" gear, 25 per level) and handed back to the caller as "value".
 */
public class WhitelightValueActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int LEVELS = 4;
    /**
     * 25 per level, so rows 1 to 4 stand for 25, 50, 75 and 100.
     */
    private static final int STEP = 100 / LEVELS;

    private String deviceSn;
    private ListView levelList;
    private final RxTaskManager taskRunner = new RxTaskManager();

    private final Handler setHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            levelList.setEnabled(true);
            // Message 1 carries the device's answer in obj and the value in arg1; the
            // short-circuit keeps obj from being cast for any other message, which falls to the
            // failure toast.
            if (msg.what == 1 && (Boolean) msg.obj) {
                Intent data = new Intent();
                data.putExtra("value", msg.arg1);
                setResult(RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(WhitelightValueActivity.this, R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** Level 1..4 of a 0..100 brightness value, as the settings screen shows it. */
    static int toLevel(int value) {
        // Truncates: 100 gives 4, 60 gives 2 (from 2.4), and anything under 25, including the
        // default 0, gives 0.
        return (int) ((value / 100.0) * LEVELS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_whitelight_value);
        deviceSn = getIntent().getStringExtra("sn");
        int value = getIntent().getIntExtra("value", 0);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_whitelight_value);

        String[] levels = new String[LEVELS];
        for (int i = 0; i < LEVELS; i++) {
            levels[i] = String.valueOf(i + 1);
        }
        levelList = (ListView) findViewById(R.id.whitelight_value_list);
        levelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        levelList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, levels));
        int level = toLevel(value);
        // Level 0 is out of range, so no row is checked when the value is below 25.
        if (level >= 1 && level <= LEVELS) {
            levelList.setItemChecked(level - 1, true);
        }
        levelList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position 0..3 becomes the value 25..100.
        final int value = (position + 1) * STEP;
        // Blocks further taps until setHandler answers, so only one request runs at a time.
        levelList.setEnabled(false);
        taskRunner.subscribeOnMain(new HandlerOnSubscribe(setHandler) {
            @Override
            public void doInBackground() throws BusinessException {
                boolean ok = ProviderLocator.getSaasProvider().setGear(deviceSn, "bright", value, 15000);
                Handler handler = getHandler();
                // The result is posted only while the subscription still has a handler to post to.
                if (handler != null) {
                    handler.obtainMessage(1, value, 0, ok).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        taskRunner.unsubscribeAll();
        super.onDestroy();
    }
}
