/*
 * Shows used and free storage of one device's SD card and lets the user refresh the figures or
 * format the card. readIntentData looks up the device from the "DeviceId" extra and takes starting
 * figures from "UsedSpace" and "UnuseSpace", which initViews then shows. A tap on the state row
 * runs HardDiskStateTask, and a confirmed format runs DiskControlTask. Each task reports back
 * through one of the two onResult callbacks, which close the wait dialog and then either show a
 * message or redraw the figures.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.ErrorMessages;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.buss.cctv.maintenance.DiskControlTask;
import com.mm.buss.cctv.maintenance.HardDiskStateTask;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.Locale;

public class SDCardStateActivity extends BaseActivity implements View.OnClickListener, DiskControlTask.DiskControlListener, HardDiskStateTask.HardDiskStateListener {
    private int deviceId;
    private Device device;
    private ImageView titleLeftImage;
    private TextView titleCenterText;

    private View saveStateView;
    private TextView usedText;
    private TextView unuseText;
    private View formatView;
    /**
     * Space figures that showSpaceInfo divides by 1024 to print as GB; they start at 0 when the
     * extras are missing.
     */
    private int usedSpace;
    private int unuseSpace;

    private void initViews() {
        initTitleBar();
        saveStateView = findViewById(R.id.device_sdcard_save_state);
        usedText = (TextView) findViewById(R.id.device_sdcard_used_text);
        unuseText = (TextView) findViewById(R.id.device_sdcard_unuse_text);
        formatView = findViewById(R.id.device_sdcard_format);
        saveStateView.setOnClickListener(this);
        formatView.setOnClickListener(this);
        showSpaceInfo();
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setVisibility(View.VISIBLE);
        titleCenterText.setText(R.string.dev_sdcard_state);
    }

    private void showSpaceInfo() {
        // Example: 3584 / 1024f = 3.5, printed as "3.50 GB". Locale.US keeps the decimal separator
        // a dot whatever the phone's language.
        String used = String.format(Locale.US, "%.2f", usedSpace / 1024f) + " GB";
        String unuse = String.format(Locale.US, "%.2f", unuseSpace / 1024f) + " GB";
        usedText.setText(used);
        unuseText.setText(unuse);
    }

    private void readIntentData() {
        // Defaults to -1 when the extra is missing, and the lookup may then give a null device;
        // the format path checks for null before starting its task.
        deviceId = getIntent().getIntExtra("DeviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);

        usedSpace = getIntent().getIntExtra("UsedSpace", 0);
        unuseSpace = getIntent().getIntExtra("UnuseSpace", 0);
    }

    private void startStateQuery(){
        showProgressDialog(R.string.common_msg_wait, false);
        HardDiskStateTask hardDiskStateTask = new HardDiskStateTask(device, this);
        hardDiskStateTask.execute();
    }

    private void showFormatDialog(){
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.dev_sdcard_format_confirm)
                .setCancelable(false)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Without a device the confirm button does nothing, and no wait dialog is
                        // shown.
                        if (device != null) {
                            showProgressDialog(R.string.common_msg_wait, false);
                            DiskControlTask task = new DiskControlTask(device, SDCardStateActivity.this);
                            task.execute();
                        }
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
    @Override
    public void onResult(int ret) {
        dismissProgressDialog();
        if (ret != 0) {
            String retmsg = ErrorMessages.getErrorMessage(ret, this);
            showErrorToast(retmsg, 0);
        } else {
            onItemMoved(R.string.dev_sdcard_format_success, 20000);
        }
    }

    @Override
    public void onResult(int ret, int total, int free) {
        dismissProgressDialog();
        if(ret == -1){
            onItemMoved(R.string.dev_sdcard_get_faile, 0);
        } else if(ret == 0){
            onItemMoved(R.string.dev_sdcard_nocard, 0);
        } else{
            usedSpace = total;
            unuseSpace = free;
            showSpaceInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Switches on the view id, so the title back button, the state row and the format row all
        // share this one listener.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.device_sdcard_save_state:
                startStateQuery();
                break;
            case R.id.device_sdcard_format:
                showFormatDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_sdcard_state);
        // Intent data must be read before initViews, because showSpaceInfo prints usedSpace and
        // unuseSpace at the end of view setup.
        readIntentData();
        initViews();
    }
}
