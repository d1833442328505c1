/*
 * Lets the user confirm or type a device serial number and, once it passes the checks, opens
 * SmartConfigActivity with it. A non-empty "result" extra of at most 30 characters is filled in
 * and locked; otherwise the field stays editable. The Next button upper-cases the input and
 * rejects it when it is empty or shorter than 8 characters, or when Wi-Fi is off. On API 27 and
 * above it goes through a fine-location permission check before starting SmartConfigActivity with
 * request code 3. onActivityResult forwards 101, RESULT_OK and RESULT_CANCELED to the caller and
 * finishes.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import java.util.Locale;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.logic.utility.NetworkUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartEditActivity extends BaseActivity {

    private ClearPasswordEditText snInput;

    /**
     * Locale.US keeps upper-casing independent of the device's language rules; for example
     * "ab12cd34" becomes "AB12CD34".
     */
    private String getInputSn() {
        return snInput.getText().toString().toUpperCase(Locale.US);
    }

    /**
     * This is the same relay as on the capture screen, so a result set by the config flow travels
     * back through both screens to the original caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 101) {
            Intent it = new Intent();
            it.putExtras(data);
            setResult(101, it);
            finish();
        } else if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_sn_edit);
        TextView tv = (TextView) findViewById(R.id.title_center);
        ImageView idcardBtnBack = (ImageView) findViewById(R.id.title_left_image);

        tv.setText(getResources().getString(R.string.device_sn));
        idcardBtnBack.setBackgroundResource(R.drawable.title_manage_back_btn);

        idcardBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartEditActivity.this.finish();
            }
        });

        TextView next = (TextView) findViewById(R.id.enter_code_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String devSN = getInputSn();
                // The checks run in order (empty, then fewer than 8 characters, then Wi-Fi), and
                // only the first failure is shown. Example: "AB12" has 4 characters and gets the
                // not-exist message whatever the Wi-Fi state.
                if (devSN.length() == 0) {
                    showErrorToast(getResources().getString(R.string.dev_msg_sn_null), 0);
                } else if (devSN.length() < 8) {
                    showErrorToast(getResources().getString(R.string.device_sn_not_exist), 0);
                } else if (!NetworkUtils.isWifiConnected(SmartEditActivity.this)) {
                    showErrorToast(getResources().getString(R.string.smartconfig_msg_no_wifi), 0);
                } else {
                    // On API 27 and above, SmartConfigActivity is started only from the
                    // onGuarantee callback of the fine-location check; below that it is started
                    // directly with the same bundle.
                    if (Build.VERSION.SDK_INT >= 27) {
                        HiPermission.create(SmartEditActivity.this).checkSinglePermission(
                                "android.permission.ACCESS_FINE_LOCATION",
                                new PermissionCallback() {
                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onGuarantee(String permission, int position) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // devSN is final so that this anonymous callback can read it after
                                // onClick has returned.
                                bundle.putString("devSN", devSN);
                                bundle.putString("from", getIntent().getStringExtra("from"));
                                intent.putExtras(bundle);
                                intent.setClass(SmartEditActivity.this, SmartConfigActivity.class);
                                // Request code 3 is never checked; onActivityResult acts on the
                                // result code alone.
                                startActivityForResult(intent, 3);
                                overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                            }

                            @Override
                            public void onDeny(String permission, int position) {

                            }

                            @Override
                            public void onClose() {

                            }

                        });
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("devSN", devSN);
                        bundle.putString("from", getIntent().getStringExtra("from"));
                        intent.putExtras(bundle);
                        intent.setClass(SmartEditActivity.this, SmartConfigActivity.class);
                        startActivityForResult(intent, 3);
                        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
                    }
                }
            }
        });

        snInput = (ClearPasswordEditText) findViewById(R.id.enter_code);
        snInput.setNeedEye(false);

        Bundle bundle = getIntent().getExtras();
        String result = bundle.getString("result");
        // The 1–30 length window keeps a null, empty or overlong value from being locked in; such
        // values leave the field empty and editable. Example: a 31-character result is ignored.
        if (result != null && result.length() > 0 && result.length() <= 30) {
            snInput.setText(result);
            snInput.setSelection(result.length());
            // Disabling the field means a scanned serial can't be edited on this screen; the
            // cursor was first placed at its end.
            snInput.setEnabled(false);
        }
    }
}
