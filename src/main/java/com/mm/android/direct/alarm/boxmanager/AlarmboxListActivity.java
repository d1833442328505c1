/*
 * Shows the list of alarm boxes with pull to refresh and an empty-state panel. The adapter is
 * created empty in onCreate, and onResume reloads its devices before choosing between the list and
 * the empty panel, so the screen refreshes each time it comes back into view. Both add buttons,
 * and a successful result for request 1001, open the add-alarm-box screen.
 */
package com.mm.android.direct.alarm.boxmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class AlarmboxListActivity extends BaseActivity implements
		View.OnClickListener {
	PullToRefreshListView listView;
	AlarmBoxAdapter adapter;
	LinearLayout emptyView;
	ImageView addButton;
	ImageView titleBackButton;
	ImageView titleAddButton;
	TextView titleText;

	private void initViews() {
		initTitleBar();
		this.listView = ((PullToRefreshListView) findViewById(R.id.alarmBox_list));
		this.emptyView = ((LinearLayout) findViewById(R.id.alarmbox_no_info));
		this.addButton = ((ImageView) findViewById(R.id.add_btn));
		this.addButton.setOnClickListener(this);
		// The adapter gets the list view itself and no initial data; its rows come from
		// reloadDevices in onResume.
		this.adapter = new AlarmBoxAdapter(this, null, this.listView);
		this.listView.setAdapter(this.adapter);
	}

	private void initTitleBar() {
		this.titleBackButton = ((ImageView) findViewById(R.id.title_left_image));
		this.titleBackButton.setBackgroundResource(R.drawable.title_manage_back_btn);
		this.titleBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlarmboxListActivity.this.finish();
			}
		});
		this.titleAddButton = ((ImageView) findViewById(R.id.title_right_image));
		this.titleAddButton.setBackgroundResource(R.drawable.title_add_btn);
		this.titleAddButton.setVisibility(View.VISIBLE);
		this.titleAddButton.setOnClickListener(this);
		this.titleText = ((TextView) findViewById(R.id.title_center));
		this.titleText.setText(R.string.fun_alarm_box);
	}

	/**
	 * Shows the empty-state panel in place of the list when the adapter has no rows, and the list
	 * otherwise.
	 */
	private void updateEmptyView() {
		if (this.adapter.getCount() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
			return;
		}
		this.emptyView.setVisibility(View.GONE);
		this.listView.setVisibility(View.VISIBLE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request 1001 opens the add screen; other results are
		// ignored.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				startActivity(new Intent(this, AddAlarmBoxActivity.class));
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn:
			startActivity(new Intent(this, AddAlarmBoxActivity.class));
			break;
		case R.id.title_right_image:
			startActivity(new Intent(this, AddAlarmBoxActivity.class));
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmbox_list_view);
		initViews();
	}

	/**
	 * Reloading here, rather than in onCreate, makes a box added on the add screen appear on
	 * return.
	 */
	public void onResume() {
		super.onResume();
		this.adapter.reloadDevices();
		updateEmptyView();
	}
}
