/*
 * Lists cities from CityHelper through a TimeZoneAdapter. It marks and scrolls to the index passed
 * as "AreaIndex", which defaults to 0, and returns the tapped city under "city" with RESULT_OK.
 * Back finishes without a result. initData must run before initViews, because the list is bound to
 * the adapter that initData creates, and selectCurrent needs both.
 */
package com.mm.android.direct.cloud.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cloud.devicemanager.timezone.TimeZoneAdapter;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;

public class CloudDeviceSelectTimeZoneActivity
  extends BaseActivity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  private TimeZoneAdapter adapter;
  /**
   * Preselected row index from the launching intent. It is only read at startup, since taps go
   * straight to the adapter.
   */
  private int selectedIndex;
  private ListView timeZoneList;
  
  private void initData()
  {
    this.adapter = new TimeZoneAdapter(this, CityHelper.getHelper().getCityList(this));
    this.selectedIndex = getIntent().getIntExtra("AreaIndex", 0);
  }
  
  private void initViews()
  {
    ((TextView)findViewById(R.id.title_center)).setText(R.string.cloud_add_device_time_zone);
    ImageView backButton = (ImageView)findViewById(R.id.title_left_image);
    backButton.setBackgroundResource(R.drawable.title_back_btn_s);
    backButton.setOnClickListener(this);
    this.timeZoneList = ((ListView)findViewById(R.id.time_zone_list));
    this.timeZoneList.setAdapter(this.adapter);
    this.timeZoneList.setOnItemClickListener(this);
  }
  
  private void selectCurrent()
  {
    this.adapter.setSelectedIndex(this.selectedIndex);
    // The adapter call marks the row, and setSelection scrolls the list to it.
    this.timeZoneList.setSelection(this.selectedIndex);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.title_left_image: 
      finish();
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    setContentView(R.layout.device_settings_choose_timezone);
    super.onCreate(savedInstanceState);
    initData();
    initViews();
    selectCurrent();
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.adapter.setSelectedIndex(position);
    // The adapter's selected index is updated before getSelectedCity is read, so the returned city
    // is the tapped row.
    this.adapter.notifyDataSetChanged();
    Intent intent = new Intent();
    intent.putExtra("city", this.adapter.getSelectedCity());
    setResult(RESULT_OK, intent);
    finish();
  }
}
