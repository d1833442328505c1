package com.mm.android.direct.cctv.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

/**
 * "Messages not received?" page of the local settings (the row is shown from Android 6, whose
 * battery optimisation holds back pushes): says what keeps alarm pushes from arriving and opens
 * the system's battery optimisation list, or this app's details where that list is missing.
 */
public class MsgNotReceiverTipActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_not_receiver_tip);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_not_received_title);
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        findViewById(R.id.push_tip_battery_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        } else if (v.getId() == R.id.push_tip_battery_settings) {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            if (intent.resolveActivity(getPackageManager()) == null) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
            }
            startActivity(intent);
        }
    }
}
