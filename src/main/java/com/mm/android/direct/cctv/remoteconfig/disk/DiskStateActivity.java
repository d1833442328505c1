/*
 * Shows the hard-disk state of one device as a list of rows. onCreate sets the layout, creates the
 * inflater, then calls loadIntentData and initViews in that order, because initViews reads the
 * device and disk data that loadIntentData takes from the launching intent. initViews titles the
 * screen with the device name and adds one inflated row per reported disk showing its number,
 * status, free space and total space.
 */
package com.mm.android.direct.cctv.remoteconfig.disk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.lorvirio.db.Device;
import com.lorvirio.db.DeviceDbManager;

import java.util.Locale;

public class DiskStateActivity extends BaseActivity {
	private final static String KEY_DEVICE_ID = "deviceId";
	private final static String KEY_DISK_INFO = "disk_info";
	private Device device;
	private SDK_HARDDISK_STATE diskInfo;
	private LinearLayout diskLayoutParent; // 硬盘信息容器
	private LayoutInflater layoutInflater;

	private void loadIntentData() {
		Intent intent = getIntent();
		// A missing id falls back to -1; if no device is found for it, the title is left empty.
		int deviceId = intent.getIntExtra(KEY_DEVICE_ID, -1);
		device = DeviceDbManager.getInstance().getDeviceById3(deviceId);
		diskInfo = (SDK_HARDDISK_STATE)intent.getSerializableExtra(KEY_DISK_INFO);
	}

	private void initViews() {
		// title
		((TextView) findViewById(R.id.title_center)).setText(device==null?"":device.getDeviceName());
		ImageView leftTitleImage = (ImageView) findViewById(R.id.title_left_image);
		leftTitleImage.setBackgroundResource(R.drawable.title_btn_back);
		leftTitleImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiskStateActivity.this.finish();
			}
		});
		diskLayoutParent = (LinearLayout) findViewById(R.id.disk_layout_parent);
		// 硬盘的状态说明信息
		String[] statuses = {
				getString(R.string.hdd_report_disk_status_offline),
				getString(R.string.hdd_report_disk_status_running),
				getString(R.string.hdd_report_disk_status_other)};
		// Rows are added for the first dwDiskNum entries of stDisks, in array order.
		for (int i = 0; i < diskInfo.dwDiskNum; i++) {
			// Each row is inflated without a parent and attached at the end by addView. The name
			// shows bDiskNum plus one with two digits, so disk 0 reads as 01. The status uses the
			// low four bits of dwStatus, clamped to the last entry: 0 is offline, 1 is running,
			// and 2 to 15 (e.g. 0x25 masked to 5) all read as other.
			View view = layoutInflater.inflate(R.layout.disk_state_item, null);
			((TextView) view.findViewById(R.id.disk_item_name_value)).setText(String
					.format(Locale.US, getString(R.string.hdd_report_disk) + " %02d", (diskInfo.stDisks[i].bDiskNum + 1)));
			((TextView) view.findViewById(R.id.disk_item_status_value)).setText(
					statuses[Math.min(diskInfo.stDisks[i].dwStatus & 0x0F, statuses.length - 1)]);
			// Sizes are treated as megabytes: values of 1024 or more are shown in gigabytes with
			// two decimals, e.g. 1536 becomes 1.50 G, while 900 stays 900 M.
			String freeSpaceValue = "";
			if (diskInfo.stDisks[i].dwFreeSpace / 1024 > 0) {
				freeSpaceValue = String.format(Locale.US, "%.2f", ((float)diskInfo.stDisks[i].dwFreeSpace / 1024)) + " G";
			} else {
				freeSpaceValue = diskInfo.stDisks[i].dwFreeSpace + " M";
			}
			((TextView) view.findViewById(R.id.disk_item_free_value)).setText(freeSpaceValue);
			// Total capacity follows the same megabyte-to-gigabyte rule as free space.
			String totalValue = "";
			if (diskInfo.stDisks[i].dwVolume / 1024 > 0) {
				totalValue = String.format(Locale.US, "%.2f", ((float)diskInfo.stDisks[i].dwVolume / 1024)) + " G";
			} else {
				totalValue = diskInfo.stDisks[i].dwVolume + " M";
			}
			((TextView) view.findViewById(R.id.disk_item_total_value)).setText(totalValue);
			diskLayoutParent.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disk_state);
		// The inflater must exist before initViews, which uses it for every disk row.
		layoutInflater = LayoutInflater.from(this);
		loadIntentData();
		initViews();
	}

	@Override
	protected void onDestroy() {
		if (null != diskLayoutParent) {
			diskLayoutParent = null;
		}
		super.onDestroy();
	}
}
