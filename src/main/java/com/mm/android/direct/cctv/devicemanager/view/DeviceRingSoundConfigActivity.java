/*
 * Lets the user choose a ring sound for a device on an MVP base. The presenter is a
 * RingsSelectionListener, which reads the intent, loads the rings and calls back showRings or
 * onRingsEmpty. The adapter receives that same presenter as its selection listener. Saving from
 * the title save icon, the back icon or the back key opens a confirmation whose confirm button
 * passes each checked ring's index to presenter.selectRing. initEvents relies on the presenter
 * that initData creates.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.RingsInfo;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.RingsAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.RingsContract;
import com.mm.android.direct.cctv.devicemanager.presenter.RingsSelectionListener;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * T is only ever filled by the RingsSelectionListener that initData casts into the presenter
 * field.
 */
public class DeviceRingSoundConfigActivity<T extends RingsContract.RingsPresenter>
    extends BaseMvpActivity<T> implements View.OnClickListener, RingsContract.RingsView {
  private ListView ringList;
  private RingsAdapter ringAdapter;

  /**
   * With no rings there is nothing to configure, so the screen closes.
   */
  @Override public void onRingsEmpty() {
    finish();
  }

  @Override public void showRings(List<RingsInfo> ringsInfos) {
    // The adapter is handed the list and then attached to the ListView each time rings arrive.
    ringAdapter.setItems(ringsInfos);
    ringList.setAdapter(ringAdapter);
  }

  @Override protected void initViews() {
    setContentView(R.layout.device_function_ring_config);
  }

  @Override protected void initListeners() {
    ImageView imgChoiceBack = (ImageView) findViewById(R.id.title_left_image);
    imgChoiceBack.setBackgroundResource(R.drawable.title_back_btn_s);
    imgChoiceBack.setOnClickListener(this);
    TextView txtTitle = (TextView) findViewById(R.id.title_center);
    txtTitle.setText(R.string.device_function_ring_sound_config);
    ImageView imgSave = (ImageView) findViewById(R.id.title_right_image);
    imgSave.setBackgroundResource(R.drawable.common_nav_keep_selector);
    imgSave.setVisibility(View.VISIBLE);
    imgSave.setOnClickListener(this);
    ringList = (ListView) findViewById(R.id.device_function_ring_config_list);
  }

  @Override protected void initData() {
    // The cast to T is unchecked; later code casts presenter back to RingsSelectionListener for
    // the adapter.
    presenter = (T) new RingsSelectionListener(this);
  }

  @Override protected void initEvents() {
    presenter.handleIntent(getIntent());
    // The adapter has to exist before loadRings, because loadRings may call showRings straight
    // away.
    ringAdapter = new RingsAdapter(this, R.layout.device_function_ring_config_item,
        (RingsSelectionListener) presenter);
    presenter.loadRings();
  }

  /**
   * Shared by the back icon and the back key; cancel here leaves the screen without saving.
   */
  public void showSaveDialog() {
    new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_ring_sound_config_tips)
        .setConfirmButton(R.string.device_force_change_pwd_save, new OnButtonClickListener() {
          @Override public void onClick(CommonAlertDialog alertDialog, int which) {
            // Makes one selectRing call for each checked item; if nothing is checked, no call is
            // made.
            for (RingsInfo info : ringAdapter.getItems()) {
              if (info.isChecked()) {
                presenter.selectRing(info.getIndex());
              }
            }
          }
        }).setCancelButton(R.string.common_cancel, new OnButtonClickListener() {
      @Override public void onClick(CommonAlertDialog alertDialog, int which) {
        alertDialog.dismiss();
        finish();
      }
    }).show();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_image:
        showSaveDialog();
        break;
      case R.id.title_right_image:
        // Same confirmation as showSaveDialog, except that cancel only closes the dialog and the
        // user stays on the screen.
        new CommonAlertDialog.Builder(this).setMessage(
            R.string.device_function_ring_sound_config_tips)
            .setConfirmButton(R.string.device_force_change_pwd_save, new OnButtonClickListener() {
              @Override public void onClick(CommonAlertDialog alertDialog, int which) {
                for (RingsInfo info : ringAdapter.getItems()) {
                  if (info.isChecked()) {
                    presenter.selectRing(info.getIndex());
                  }
                }
              }
            }).setCancelButton(R.string.common_cancel, new OnButtonClickListener() {
          @Override public void onClick(CommonAlertDialog alertDialog, int which) {
            alertDialog.dismiss();
          }
        }).show();
        break;
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Returning true consumes the back press, so the activity stays open until the user answers
      // the dialog.
      showSaveDialog();
      return true;
    }
    // Other keys fall through to the default handling.
    return super.onKeyDown(keyCode, event);
  }
}
