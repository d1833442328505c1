/*
 * Lists the solar controllers of a device and opens a detail screen for the one tapped.
 * SolarSystemPresenter, created in initData, reads the launching intent and loads the list. It
 * answers through showDetail, which shows either the list or the empty view. Pull-to-refresh
 * reloads through the same presenter call. The items list and the adapter share one data set:
 * showDetail replaces it, and a rename reported back from the detail screen edits it in place.
 */
package com.mm.android.direct.cctv.devicemanager;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.SolarSystemAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceDetailContract;
import com.mm.android.direct.cctv.devicemanager.presenter.SolarSystemPresenter;
import com.mm.android.direct.commonmodule.widget.PullToRefreshListView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SolarSystemActivity<T extends DeviceDetailContract.DeviceDetailPresenter> extends BaseMvpActivity<T> implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DeviceDetailContract.DeviceDetailView {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout      emptyView;
    private TextView          titleCenterText;
    private PullToRefreshListView listView;

    /**
     * Backing list of the adapter; showDetail replaces it and updateItemName edits it.
     */
    private List<SolarSystemItem> items;
    private SolarSystemAdapter    adapter;

    private void initTitleBar() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.solar_list_title);
    }

    /** 更新列表中item的名称 */
    private void updateItemName(String id, String name){
        // Every item whose id matches is renamed, so items with duplicate ids all get the new
        // name. The adapter is then handed the same list and redrawn.
        ListIterator<SolarSystemItem> iter = this.items.listIterator();
        while (iter.hasNext()) {
            SolarSystemItem item = iter.next();
            if (item.getId().equals(id)) {
                item.setName(name);
                iter.set(item);
            }
        }
        adapter.setFilteredItems(items);
        adapter.notifyDataSetChanged();
    }


    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.solar_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initListView() {
        listView = (PullToRefreshListView)findViewById(R.id.solar_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                SolarSystemItem item = (SolarSystemItem)adapter.getItemAtPosition(position);
                // A null item at the tapped position is ignored.
                if(null == item) { return; }
                //点击某一项，进入详情页面
                item.setPos(position);
                // Offline controllers only show a message; online and alarm ones open the detail
                // screen.
                if(item.getStatus() ==  SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE){
                    showMessageRes(R.string.solar_controller_offline);
                } else{
                    Intent intent = new Intent();
                    item.setmDevice(presenter.getDevice());
                    // The names of all listed items are appended to the tapped item's name list,
                    // which isValidName checks a new name against. Each tap appends them again.
                    for(int i=0; i<items.size(); i++){
                        item.addItemName(items.get(i).getName());
                    }
                    intent.putExtra("solar_item", item);
                    intent.setClass(SolarSystemActivity.this, SolarSystemDetailActivity.class);
                    // Request code 209 is the one onActivityResult checks before accepting a
                    // rename.
                    startActivityForResult(intent, 209);
                }
            }
        });
        // 列表中的空界面
        emptyView = (LinearLayout)findViewById(R.id.solar_list_empty_list);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showDetail(List list, int retmsg) {
        refreshLayout.setRefreshing(false);
        hideProgress();
        // A null list means loading failed. Codes 3149813 and 3149812 each get their own toast,
        // any other code shows none, and the empty view replaces the list.
        if(list == null){
            if(retmsg == 3149813){
                showMessageRes(R.string.common_connect_failed);
            }else if(retmsg == 3149812){
                showMessageRes(R.string.cloud_device_list_refresh_fail_toast);
            }
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The presenter's list becomes the backing list, so later renames edit the data the
            // adapter shows.
            items = list;
            adapter.setFilteredItems(list);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /*****************************************************************
     *   Override BaseMVPActivity
     */

    @Override
    protected void initViews() {
        setContentView(R.layout.solar_system_list);
    }

    @Override
    protected void initListeners() {
        initTitleBar();
        initRefreshLayout();
        initListView();
    }

    @Override
    protected void initData() {
        this.presenter = (T) new SolarSystemPresenter(this);
    }

    @Override
    protected void initEvents() {
        items = new ArrayList<>();
        // Relies on listView having been found in initListeners. The adapter starts on an empty
        // list until showDetail supplies data.
        adapter = new SolarSystemAdapter(this, R.layout.solar_row_item, items);
        listView.setAdapter(adapter);

        // The spinner is shown before loading and is turned off in showDetail.
        refreshLayout.setRefreshing(true);
        presenter.handleIntent(this.getIntent());
        presenter.loadDetail();
    }

    @Override
    public void onActivityResult(int rqCode, int rsCode, Intent data) {
        super.onActivityResult(rqCode, rsCode, data);
        // Only result code 212 for request code 209 is handled. Both extras must be present, or
        // the list is left unchanged.
        if(212 == rsCode && 209 == rqCode){
            String solarId = data.getStringExtra("solar_id");
            String newName = data.getStringExtra("new_solar_name");
            if(solarId != null && newName != null){
                updateItemName(solarId, newName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = new Intent();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Hides the empty view while reloading; showDetail shows it again if loading fails.
        emptyView.setVisibility(View.GONE);
        presenter.loadDetail();
    }
}
