/*
 * Shows the solar controllers of a device in a pull-to-refresh list and opens a detail screen for
 * a tapped controller. In the BaseMvpActivity hooks, initViews sets the layout, initListeners
 * finds and wires the views, initData creates the presenter, and initEvents attaches the adapter
 * and asks the presenter to load data. initEvents uses the list, the refresh layout and the
 * presenter set by the other hooks. Results come back through showData, and a rename made on the
 * detail screen comes back through onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDataContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SolarSystemAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SolarSystemActivity<T extends DeviceDataContract.DeviceDataContractPresenter> extends BaseMvpActivity<T> implements DeviceDataContract.DeviceDataContractView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private ListView listView;
	private SolarSystemAdapter solarAdapter;
	private List<SolarSystemItem> solarItems;
	private TextView titleView;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout emptyView;


	private void initTitleBar() {
		ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
		backBtn.setBackgroundResource(R.drawable.title_btn_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_center);
		titleView.setText(R.string.solar_list_title);
	}

	/**
	 * Renames every item whose id matches, not just the first, then pushes the list back to the
	 * adapter so the row redraws.
	 */
	private void updateItemName(String id, String newName) {
		for (ListIterator<SolarSystemItem> it = solarItems.listIterator(); it.hasNext(); ) {
			SolarSystemItem item = it.next();
			String deviceId = item.getId();
			if (deviceId.equals(id)) {
				item.setName(newName);
				it.set(item);
			}
		}
		solarAdapter.setItems(solarItems);
		solarAdapter.notifyDataSetChanged();
	}

	private void initRefreshLayout() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.solar_list_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
		refreshLayout.setEnabled(true);
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.solar_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
				// The tapped row's position is recorded on the item before it is sent to the
				// detail screen.
				SolarSystemItem item = (SolarSystemItem) parent.getItemAtPosition(i);
				if (item != null) {
					item.setPos(i);
					// An offline controller only shows a message and does not open the detail
					// screen.
					if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
						showMessageRes(R.string.solar_controller_offline);
						return;
					}

					Intent intent2Detail = new Intent();
					// The detail screen receives the presenter's device and the name of every item
					// in the current list along with the tapped item.
					item.setmDevice(((DeviceDataContract.DeviceDataContractPresenter) presenter).getDevice());
					for (int j = 0; j < solarItems.size(); j++) {
						item.addItemName(solarItems.get(j).getName());
					}
					intent2Detail.putExtra("solar_item", item);
					intent2Detail.setClass(SolarSystemActivity.this, SolarSystemDetailActivity.class);
					// 209: 打开控制器详情的请求码
					SolarSystemActivity.this.startActivityForResult(intent2Detail, 209);
				}
			}
		});
		emptyView = (LinearLayout) findViewById(R.id.solar_list_empty_list);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void showData(List data, int requestType) {
		refreshLayout.setRefreshing(false);
		hideProgress();
		if (data == null) {
			// Only these two request types show a toast. A null result of any type hides the list
			// and shows the empty view.
			if (3149813 == requestType) {
				showMessageRes(R.string.common_connect_failed);
			} else if (3149812 == requestType) {
				showMessageRes(R.string.cloud_device_list_refresh_fail_toast);
			}
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			// The presenter's list becomes the backing list, so later renames edit it. A non-null
			// empty list still shows the list view rather than the empty view.
			solarItems = data;
			solarAdapter.setItems(data);
			solarAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.device_module_solar_system_list);
	}

	@Override
	protected void initListeners() {
		initTitleBar();
		initRefreshLayout();
		initListView();
	}

	@Override
	protected void initData() {
		// Unchecked cast of the concrete presenter to the activity's type parameter.
		presenter = (T) new SolarSystemDevicePresenter(this);
	}

	@Override
	protected void initEvents() {
		solarItems = new ArrayList<>();
		solarAdapter = new SolarSystemAdapter(this, R.layout.device_module_solar_row_item, solarItems);
		listView.setAdapter(solarAdapter);
		// The spinner stays visible until showData stops it.
		refreshLayout.setRefreshing(true);
		presenter.handleIntent(getIntent());
		presenter.loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultcode, Intent data) {
		super.onActivityResult(requestCode, resultcode, data);
		// 212: 详情页修改名称后的返回码
		if (resultcode == 212 && 209 == requestCode) {
			String deviceId = data.getStringExtra("solar_id");
			String newName = data.getStringExtra("new_solar_name");
			// Both extras must be present, otherwise the list is left unchanged.
			if (deviceId != null && newName != null) {
				updateItemName(deviceId, newName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_image) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// The empty view is hidden while reloading; showData decides again which view to show.
		emptyView.setVisibility(View.GONE);
		presenter.loadData();
	}
}
