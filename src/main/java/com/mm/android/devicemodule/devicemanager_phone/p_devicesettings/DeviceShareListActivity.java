/*
 * Lists the accounts a device is shared with and lets the user remove a share or open the screen
 * that adds one. The presenter reads the device from the intent in initEvents and reloads the
 * accounts on every onResume. That covers the first display and the return from
 * DeviceAddShareActivity. The title back icon and the back key both end through returnResult,
 * which reports the current number of listed accounts to the caller. onDestroy calls the
 * presenter's addAccount before the screen goes away.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.db.entity.SharedAccountEntity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SharedAccountContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ShareAccountAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceShareListActivity<T extends SharedAccountContract.Presenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, SharedAccountContract.View, ShareAccountAdapter.OnShareCancelListener {
    private ListView shareList;
    private TextView sharedUserText;
    private ShareAccountAdapter adapter;

    @Override
    public void onCancel(final SharedAccountEntity account) {
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_cancel_share_tips)
                .setCancelable(false).setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                ((SharedAccountContract.Presenter) presenter).removeAccount(account);
            }
        }).setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
            }
        }).show();
    }

    @Override
    public void showAccounts(List<SharedAccountEntity> accounts) {
        adapter.setItems(accounts);
        shareList.setAdapter(adapter);
        // The count is shown against a fixed 6; with 2 accounts the label ends in "(2/6)".
        sharedUserText.setText(getString(R.string.device_function_shared_user) +
                "(" + accounts.size() + "/6)");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_share_list);
    }

    @Override
    protected void initListeners() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_share);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_add_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        sharedUserText = (TextView) findViewById(R.id.share_shared_user);
        shareList = (ListView) findViewById(R.id.share_list);
    }

    @Override
    protected void initData() {
        // Unchecked cast to T, the same pattern as the other screens; initEvents needs it already
        // set.
        presenter = (T) new DeviceSharePresenter(this);
    }

    @Override
    protected void initEvents() {
        ((SharedAccountContract.Presenter) presenter).handleIntent(getIntent());
        // Passing this as the cancel listener routes every row's cancel-share tap to onCancel.
        adapter = new ShareAccountAdapter(this, R.layout.device_module_device_function_share_list_item, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image) {
            returnResult();
        } else if (id == R.id.title_right_image) {
            Intent intent = new Intent(this, DeviceAddShareActivity.class);
            // The device's IP value is sent under the key "deviceSN", with the presenter's current
            // accounts alongside it.
            intent.putExtra("deviceSN", ((SharedAccountContract.Presenter) presenter).getDevice().getIp());
            intent.putExtra("shareUsers", ((SharedAccountContract.Presenter) presenter).getAccounts());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        ((SharedAccountContract.Presenter) presenter).addAccount();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so returnResult can set the share count
        // before the screen finishes.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            returnResult();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void returnResult() {
        Intent intent = new Intent();
        // The count comes from the adapter's items, so it matches whatever showAccounts delivered
        // last.
        intent.putExtra("CurrentShareNum", adapter.getItems().size());
        // The result code is RESULT_CANCELED even though the intent carries the count, so callers
        // have to read the extra and not only check the code.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((SharedAccountContract.Presenter) presenter).loadAccounts();
    }
}
