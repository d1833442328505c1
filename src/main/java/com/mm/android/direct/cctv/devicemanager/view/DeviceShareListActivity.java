/*
 * Lists the accounts a device is shared with and lets the user open the add-share screen or
 * confirm removing a share. The SharedAccountDevicePresenter reads the intent in initEvents.
 * loadAccounts runs on every onResume, so coming back from DeviceAddShareActivity reloads the
 * list. showSharedAccounts fills the adapter and the count label. Leaving through the back button
 * or the back key returns the current share count.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.SharedAccountAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.SharedAccountContract;
import com.mm.android.direct.cctv.devicemanager.presenter.SharedAccountDevicePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog.OnButtonClickListener;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceShareListActivity<T extends SharedAccountContract.SharedAccountPresenter>
    extends BaseMvpActivity<T> implements View.OnClickListener,
    SharedAccountAdapter.OnShareCancelListener, SharedAccountContract.SharedAccountView {
  private ListView shareListView;
  private SharedAccountAdapter shareAdapter;
  private TextView sharedUserCount;

  /**
   * Returns the adapter's item count in the "CurrentShareNum" extra with result code
   * RESULT_CANCELED.
   */
  protected void finishWithResult() {
    Intent data = new Intent();
    data.putExtra("CurrentShareNum", shareAdapter.getItems().size());
    setResult(Activity.RESULT_CANCELED, data);
    finish();
  }

  /**
   * Called from an adapter row. Confirm hands the entity to the presenter's addAccount, and cancel
   * does nothing. The dialog cannot be cancelled, so the user must pick one.
   */
  @Override public void onShareCancel(final SharedAccountEntity entity) {
    new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_cancel_share_tips)
        .setCancelable(false).setConfirmButton(R.string.common_confirm, new OnButtonClickListener() {
      @Override public void onClick(CommonAlertDialog alertDialog, int which) {
        presenter.addAccount(entity);
      }
    }).setCancelButton(R.string.common_cancel, new OnButtonClickListener() {
      @Override public void onClick(CommonAlertDialog alertDialog, int which) {
      }
    }).show();
  }

  @Override public void showSharedAccounts(List<SharedAccountEntity> sharedAccounts) {
    shareAdapter.setItems(sharedAccounts);
    shareListView.setAdapter(shareAdapter);
    // The label shows the count against a fixed 6, for example "(2/6)" for two accounts.
    sharedUserCount.setText(
        getString(R.string.device_function_shared_user) + "(" + sharedAccounts.size() + "/6)");
  }

  @Override protected void initViews() {
    setContentView(R.layout.device_function_share_list);
  }

  @Override protected void initListeners() {
    TextView txtTitle = (TextView) findViewById(R.id.title_center);
    txtTitle.setText(R.string.device_function_share);
    ImageView imgChoiceBack = (ImageView) findViewById(R.id.title_left_image);
    imgChoiceBack.setBackgroundResource(R.drawable.title_btn_back);
    imgChoiceBack.setOnClickListener(this);
    ImageView imgAddShare = (ImageView) findViewById(R.id.title_right_image);
    imgAddShare.setBackgroundResource(R.drawable.title_add_btn);
    imgAddShare.setVisibility(View.VISIBLE);
    imgAddShare.setOnClickListener(this);
    sharedUserCount = (TextView) findViewById(R.id.share_shared_user);
    shareListView = (ListView) findViewById(R.id.share_list);
  }

  @Override protected void initData() {
    presenter = (T) new SharedAccountDevicePresenter(this);
  }

  @Override protected void initEvents() {
    presenter.handleIntent(getIntent());
    // showSharedAccounts fills this adapter, so it has to exist before any account list arrives.
    shareAdapter =
        new SharedAccountAdapter(this, R.layout.device_function_share_list_item, this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_image:
        finishWithResult();
        break;
      case R.id.title_right_image:
        Intent it = new Intent(DeviceShareListActivity.this, DeviceAddShareActivity.class);
        // The device's IP is passed as the "deviceSN" extra, together with the accounts it is
        // already shared with.
        it.putExtra("deviceSN", presenter.getDevice().getIp());
        it.putExtra("shareUsers", presenter.getSharedAccounts());
        startActivity(it);
        break;
    }
  }

  @Override protected void onDestroy() {
    // The presenter is asked to refresh accounts before the activity is torn down.
    presenter.refreshAccounts();
    super.onDestroy();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithResult();
      // Returning true consumes the key, so only finishWithResult handles the back key.
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Reloads each time the screen becomes visible, including the first time it opens.
    presenter.loadAccounts();
  }
}
