/*
 * Shows one status row per disk for a device, using the device id and the disk-state record passed
 * in the launching Intent. onCreate sets the layout and the inflater first. loadArguments then
 * reads the extras and the device record, and showDiskStates fills the title bar and appends an
 * inflated row per disk. That order matters because showDiskStates reads the inflater, device and
 * diskState fields that the earlier steps set.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;


import com.mm.android.devicemodule.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.Locale;

/**
 * <pre>
 * Description : 磁盘状态界面
 * </pre>
 */
public class DiskStateActivity extends BaseActivity {

    private LayoutInflater inflater;
    private LinearLayout diskContainer;

    private Device device;
    private SDK_HARDDISK_STATE diskState;

    private void loadArguments() {
        // -1 is used when the extra is absent; a null device only blanks the title text.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceDbManager.getInstance().getDeviceById(deviceId);

        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
    }

    private void showDiskStates() {
        ((TextView) findViewById(R.id.title_center)).setText(device == null ? "" : device.getDeviceName());
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        diskContainer = (LinearLayout) findViewById(R.id.disk_layout_parent);

        String[] statusTexts = new String[]{
                getString(R.string.hdd_report_disk_status_offline),
                getString(R.string.hdd_report_disk_status_running),
                getString(R.string.hdd_report_disk_status_other)
        };
        // dwDiskNum sets the row count, so stDisks must hold at least that many entries; zero
        // disks leaves the container empty.
        for (int i = 0; i < diskState.dwDiskNum; ++i) {
            // Each row is inflated without a parent and added to the container at the end of its
            // pass.
            View layout = inflater.inflate(R.layout.device_module_disk_state_item, null);

            TextView text = (TextView) layout.findViewById(R.id.disk_item_name_value);
            // bDiskNum is zero-based, so disk 0 is shown as the localized label followed by 01.
            text.setText(String.format(Locale.US, getString(R.string.hdd_report_disk) +" %02d", diskState.stDisks[i].bDiskNum + 1));

            text = (TextView) layout.findViewById(R.id.disk_item_status_value);
            // Only the low four bits of dwStatus choose the text, so 0, 1 and 2 index the three
            // labels; a higher low-nibble value is shown with the last ("other") label.
            text.setText(statusTexts[Math.min(diskState.stDisks[i].dwStatus & 0x0F, statusTexts.length - 1)]);

            text = (TextView) layout.findViewById(R.id.disk_item_free_value);
            // Sizes are treated as megabytes, and integer division picks the unit: 3072 gives 3
            // and shows "3.00 G", while 512 gives 0 and shows "512 M". The total-volume field
            // below uses the same rule.
            text.setText(diskState.stDisks[i].dwFreeSpace / 1024 > 0 ?
                    String.format(Locale.US, "%.2f", diskState.stDisks[i].dwFreeSpace / 1024f) + " G" :
                    (diskState.stDisks[i].dwFreeSpace + " M"));

            text = (TextView) layout.findViewById(R.id.disk_item_total_value);
            text.setText(diskState.stDisks[i].dwVolume / 1024 > 0 ?
                    String.format(Locale.US, "%.2f", diskState.stDisks[i].dwVolume / 1024f) + " G" :
                    (diskState.stDisks[i].dwVolume + " M"));

            diskContainer.addView(layout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_disk_state);
        inflater = LayoutInflater.from(this);
        loadArguments();
        showDiskStates();
    }

    @Override
    protected void onDestroy() {
        if (diskContainer != null)
            diskContainer = null;
        super.onDestroy();
    }
}
