/*
 * Shows a selectable list of cities and returns the chosen one to the caller. The list comes from
 * CityHelper, and an AreaPresenter reads the launching Intent to find which index starts
 * highlighted. A tap marks that row, puts the adapter's selected city into the result as "city"
 * and finishes; the back button finishes without a result.
 */
package com.mm.android.deviceaddphone.p_timezone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.CountContract;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.presenter.AreaPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.adapter.TimeZoneAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class TimeZoneSelectActivity<T extends CountContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        CountContract.View2 {

    private ListView timeZoneList;
    private TimeZoneAdapter cityAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.device_settings_choose_timezone_phone);
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.cloud_add_device_time_zone);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        timeZoneList = (ListView) findViewById(R.id.time_zone_list);
        timeZoneList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = (T) new AreaPresenter<>(this);
    }

    @Override
    protected void initEvents() {
        // The adapter is built before handleIntent, but the selection is applied only after it, so
        // getCount reflects the Intent's index.
        cityAdapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
        presenter.handleIntent(getIntent());
        timeZoneList.setAdapter(cityAdapter);
        cityAdapter.setSelectedPosition(presenter.getCount());
        // Scrolls the list so the pre-selected row is visible, not just highlighted.
        timeZoneList.setSelection(presenter.getCount());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // No setResult here, so the caller receives RESULT_CANCELED and no "city".
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // getSelectedCity reads the position set here, so this must come before building the
        // result.
        cityAdapter.setSelectedPosition(position);
        cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("city", cityAdapter.getSelectedCity());
        setResult(RESULT_OK, intent);
        finish();
    }

}
