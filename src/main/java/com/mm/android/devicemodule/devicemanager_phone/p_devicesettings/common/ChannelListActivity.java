/*
 * Shows a device's channels through an MVP presenter that fills the list. The lifecycle hooks do
 * other work than their names say: registerActionReceiver sets the layout,
 * unregisterActionReceiver builds the title bar and finds the list view, initEvents creates a
 * ShareListPresenterImpl, and initListeners hands the launching intent to that presenter. The
 * presenter reports data back through showShares. initListeners needs presenter already set by
 * initEvents.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;


import com.mm.android.devicemodule.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ShareListPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.lorvirio.db.ChannelInfo;

import java.util.List;

public class ChannelListActivity<T extends ShareContract.ShareContractPresenter> extends  BaseMvpFragmentActivity<T>
        implements View.OnClickListener,ShareContract.ShareContractView
{
	ListView listView;
	ChannelAdapter adapter;
	@Override
	protected void initListeners() {
		presenter.handleIntent(this.getIntent());
	}

	private void initTitleBar() {
		ImageView leftButton = (ImageView) findViewById(R.id.title_left_image);
		leftButton.setBackgroundResource(R.drawable.title_btn_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		titleTextView.setText(R.string.device_module_device_channel);

	}
	private void initListView(){
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void registerActionReceiver() {
		setContentView(R.layout.device_module_activity_channel_list);
	}

	@Override
	protected void initEvents() {
		// The unchecked cast lets the generic field hold the concrete presenter; showShares casts
		// it back to ShareListPresenterImpl for the adapter.
		presenter = (T) new ShareListPresenterImpl<>(this);
	}
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}
	@Override
	protected void unregisterActionReceiver() {
		initTitleBar();
		initListView();
	}
	@Override
	public void showShares(List<ChannelInfo> deviceShareinfoList) {
		// The first call builds the adapter and attaches it to listView. Later calls only swap the
		// items, so listView must already be found by then.
		if(adapter == null){
			adapter = new ChannelAdapter(R.layout.device_module_device_item,deviceShareinfoList,ChannelListActivity.this);
			adapter.setPresenter((ShareListPresenterImpl) presenter);
			listView.setAdapter(adapter);
		}else{
			adapter.setItems(deviceShareinfoList);
			// Invalidation makes the list rebuild its rows from the new items.
			adapter.notifyDataSetInvalidated();;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_image){
			closeActivity();
		}
	}
}
