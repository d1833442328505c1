/*
 * Lets the user set a ring volume from four levels, keeping the choice only as which of four check
 * images is visible. The SimpleListDevicePresenter receives the intent and a refresh and reports
 * the current value through onItemSelected. Tapping a row calls onItemSelected with that row's
 * value. Save reads the value back through getSelectedVolume and passes it to selectItem. The
 * presenter's onDataChanged call then closes the screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.contract.SimpleListContract;
import com.mm.android.direct.cctv.devicemanager.presenter.SimpleListDevicePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceRingVolumeConfigActivity<T extends SimpleListContract.SimpleListPresenter>
    extends BaseMvpActivity<T> implements View.OnClickListener,
    SimpleListContract.SimpleListView {
  private ImageView imgSilent;
  private ImageView imgLow;
  private ImageView imgMiddle;
  private ImageView imgHigh;

  @Override public void onDataChanged() {
    // Called when the presenter reports a change, which ends this screen.
    finish();
  }

  /**
   * Shows only the check image for volume 0, 60, 80 or 100. Any other value changes nothing, so
   * the previous mark stays.
   */
  @Override public void onItemSelected(int item) {
    switch (item) {
      case 0:
        imgSilent.setVisibility(View.VISIBLE);
        imgLow.setVisibility(View.GONE);
        imgMiddle.setVisibility(View.GONE);
        imgHigh.setVisibility(View.GONE);
        break;
      case 60:
        imgSilent.setVisibility(View.GONE);
        imgLow.setVisibility(View.VISIBLE);
        imgMiddle.setVisibility(View.GONE);
        imgHigh.setVisibility(View.GONE);
        break;
      case 80:
        imgSilent.setVisibility(View.GONE);
        imgLow.setVisibility(View.GONE);
        imgMiddle.setVisibility(View.VISIBLE);
        imgHigh.setVisibility(View.GONE);
        break;
      case 100:
        imgSilent.setVisibility(View.GONE);
        imgLow.setVisibility(View.GONE);
        imgMiddle.setVisibility(View.GONE);
        imgHigh.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override protected void initViews() {
    setContentView(R.layout.device_function_ring_volume_config);
  }

  @Override protected void initListeners() {
    ImageView imgChoiceBack = (ImageView) findViewById(R.id.title_left_image);
    imgChoiceBack.setBackgroundResource(R.drawable.title_btn_back);
    imgChoiceBack.setOnClickListener(this);
    ImageView imgSave = (ImageView) findViewById(R.id.title_right_image);
    imgSave.setBackgroundResource(R.drawable.common_nav_keep_selector);
    imgSave.setOnClickListener(this);
    imgSave.setVisibility(View.VISIBLE);
    imgSilent = (ImageView) findViewById(R.id.device_function_ring_volume_silent_img);
    findViewById(R.id.device_function_ring_volume_silent).setOnClickListener(this);
    imgLow = (ImageView) findViewById(R.id.device_function_ring_volume_low_img);
    findViewById(R.id.device_function_ring_volume_low).setOnClickListener(this);
    imgMiddle = (ImageView) findViewById(R.id.device_function_ring_volume_middle_img);
    findViewById(R.id.device_function_ring_volume_middle).setOnClickListener(this);
    imgHigh = (ImageView) findViewById(R.id.device_function_ring_volume_high_img);
    findViewById(R.id.device_function_ring_volume_high).setOnClickListener(this);
  }

  @Override protected void initData() {
    // The concrete presenter is cast to the generic type T.
    presenter = (T) new SimpleListDevicePresenter(this);
  }

  @Override protected void initEvents() {
    presenter.handleIntent(getIntent());
    // refresh comes after handleIntent, so the current volume it reports belongs to the device
    // given in the intent.
    presenter.refresh();
  }

  /**
   * Reverses onItemSelected by testing the images in the order silent, low, middle, high, and the
   * first visible one wins. If none is visible it returns 0, the same as silent.
   */
  public int getSelectedVolume() {
    int volume = 0;
    if (imgSilent.getVisibility() == View.VISIBLE) {
      volume = 0;
    } else if (imgLow.getVisibility() == View.VISIBLE) {
      volume = 60;
    } else if (imgMiddle.getVisibility() == View.VISIBLE) {
      volume = 80;
    } else if (imgHigh.getVisibility() == View.VISIBLE) {
      volume = 100;
    }
    return volume;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_image:
        finish();
        break;
      case R.id.title_right_image:
        // For example, tapping the middle row and then save sends 80.
        presenter.selectItem(getSelectedVolume());
        break;
      case R.id.device_function_ring_volume_silent:
        onItemSelected(0);
        break;
      case R.id.device_function_ring_volume_low:
        onItemSelected(60);
        break;
      case R.id.device_function_ring_volume_middle:
        onItemSelected(80);
        break;
      case R.id.device_function_ring_volume_high:
        onItemSelected(100);
        break;
    }
  }
}
