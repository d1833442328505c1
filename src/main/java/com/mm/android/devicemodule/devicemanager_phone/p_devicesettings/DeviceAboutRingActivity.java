/*
 * Shows the bells linked to one device and lets the user unlink one, or open the screens for ring
 * sound settings and for adding a bell. A DeviceSelectPresenterImpl is created in initData and
 * reads the launching intent in initEvents. It is asked to load again on every onResume and
 * reports through showSelected, which turns bell SNs into list rows named from the local device
 * table. Deleting a row goes through a confirmation dialog and then hands that SN to the
 * presenter. Both launched screens read the presenter's device, so it must be set before either
 * button is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;


import com.mm.android.devicemodule.R;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.ConnectBellInfo;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceSelectContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceSelectPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BellListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingActivity<T extends DeviceSelectContract.DeviceSelectContractPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, DeviceSelectContract.DeviceSelectContractView , BellListAdapter.OnBellDeleteListener {

    /**
     * showSelected uses both this view and ringAdapter, so it must not run before initListeners
     * and initEvents have set them.
     */
    private ListView ringListView;
    private BellListAdapter ringAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.device_module_device_function_about_ring);
    }

    @Override
    protected void initListeners() {
        ImageView leftBtn = findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);
        ((TextView)findViewById(R.id.title_center)).setText(R.string.devcei_function_about_ring);
        findViewById(R.id.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(R.id.device_function_ring_add_ring).setOnClickListener(this);
        ringListView = findViewById(R.id.device_function_ring_list);
    }

    @Override
    protected void initData() {
        // The presenter is built here with this activity as its view, through an unchecked cast;
        // initEvents calls it at once, so this hook has to run first.
        presenter = (T) new DeviceSelectPresenterImpl(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleIntent(getIntent());
        // Passing this as the last argument makes the activity the adapter's delete listener, so
        // row delete actions arrive at onBellDelete.
        ringAdapter = new BellListAdapter(this, R.layout.device_module_device_function_about_ring_list_item, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.device_function_ring_sound_config) {
            Intent i = new Intent(this, DeviceRingSoundConfigActivity.class);
            i.putExtra("devSN", presenter.getDevice().getSN());
            // Both target screens get the same two extras: the device SN under devSN and the
            // presenter's selected names under aboutedRingList.
            i.putStringArrayListExtra("aboutedRingList", presenter.getSelectedNames());
            startActivity(i);
        } else if (id == R.id.device_function_ring_add_ring) {
            Intent i = new Intent(this, DeviceAddRingActivity.class);
            i.putExtra("devSN", presenter.getDevice().getSN());
            i.putStringArrayListExtra("aboutedRingList", presenter.getSelectedNames());
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, not only the first start, so the list is
        // requested again after a child screen closes.
        presenter.loadDevices();
    }

    @Override
    public void showSelected(List<String> bellList) {
        List<ConnectBellInfo> list=new ArrayList<>();
        if (bellList.size() > 0) {
            for(int i=0;i<bellList.size();i++){
                ConnectBellInfo connectBellInfo=new ConnectBellInfo();
                // Null and empty SNs are dropped, so ["A1", "", "B2"] yields two rows, A1 and B2.
                if (!TextUtils.isEmpty(bellList.get(i))){
                    // A DAO is fetched for each entry, scoped to the current account's username.
                    DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountProvider().getUsername(3));
                    connectBellInfo.setBellSN(bellList.get(i));
                    // The display name is looked up by SN in the local device table of the current
                    // account; an SN with no stored device is named by its SN.
                    DeviceEntity bellDevice = deviceDao.getDeviceBySN(bellList.get(i));
                    connectBellInfo.setBellName(bellDevice != null ? bellDevice.getDeviceName() : bellList.get(i));
                    list.add(connectBellInfo);
                }
            }
        }
        // The adapter is given a fresh list and re-attached on every call, so rows from an earlier
        // call do not survive; an empty input leaves the list view empty.
        ringAdapter.setItems(list);
        ringListView.setAdapter(ringAdapter);
    }

    @Override
    public void onBellDelete(ConnectBellInfo sn) {
        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.device_function_about_ring_cancel_tips)
                .setConfirmButton(R.string.common_confirm, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The presenter receives a one-element list holding only this bell's SN;
                        // unlike the cancel handler, this one calls no dismiss.
                        List<String> list=new ArrayList<>();
                        list.add(sn.getBellSN());
                        presenter.saveSelection(list);
                    }
                })
                .setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
