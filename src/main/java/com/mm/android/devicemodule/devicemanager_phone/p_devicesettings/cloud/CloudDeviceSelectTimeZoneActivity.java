/*
 * Lists the cities from CityHelper, highlights and scrolls to the entry at the "AreaIndex" intent
 * value (default 0), and returns the tapped city to the caller. A tap marks that row as selected,
 * sets RESULT_OK with the adapter's selected city under "city" and finishes. The title back button
 * finishes without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TimeZoneAdapter cityAdapter;
    private ListView timeZoneList;
    /**
     * Position in the city list taken from the intent, used both to highlight a row and to scroll
     * to it.
     */
    private int selectedIndex;

    private void initData() {
        cityAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
    }
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.cloud_add_device_time_zone);

        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_back_btn_s);
        back.setOnClickListener(this);

        timeZoneList = (ListView) findViewById(R.id.time_zone_list);
        timeZoneList.setAdapter(cityAdapter);
        timeZoneList.setOnItemClickListener(this);
    }

    private void selectCurrentCity() {
        cityAdapter.setSelectedPosition(selectedIndex);
        // Scrolls the list so the preselected row is in view.
        timeZoneList.setSelection(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_module_device_settings_choose_timezone);
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        // Runs after initViews because it needs timeZoneList to be bound.
        selectCurrentCity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        // Read after setSelectedPosition(position), so the returned city comes from the tapped
        // row.
        intent.putExtra("city",cityAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        CloudDeviceSelectTimeZoneActivity.this.finish();
    }
}
