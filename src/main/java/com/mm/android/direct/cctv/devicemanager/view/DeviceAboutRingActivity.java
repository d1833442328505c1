/*
 * Screen that lists the bells linked to one device and lets the user unlink a bell, open ring
 * sound settings or add a bell. It creates a DeviceInfoPresenter, hands it the launching intent,
 * and asks it to load data again on every resume. The presenter reports back through
 * showBindUsers, which turns bell serials into named rows. Cancel taps on a row reach onBellCancel
 * through the adapter, and the two buttons open other screens with the device serial and the
 * current serial list.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.bean.ConnectBellInfo;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.DeviceEntity;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.BellListAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.BindUsersContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceInfoPresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.session.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity for device ringlist
 * 
 * @param <T> an bindUser-presenter
 */
public class DeviceAboutRingActivity<T extends BindUsersContract.BindUsersPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        BellListAdapter.OnBellCancelListener, BindUsersContract.BindUsersView {
    /**
     * List view that shows the bell rows; found in initView and given the adapter each time
     * showBindUsers runs.
     */
    private ListView ringList;
    /**
     * Row adapter created in initData, so showBindUsers needs initData to have run first.
     */
    private BellListAdapter adapter;

    @Override
    public void onBellCancel(final ConnectBellInfo bellInfo) {
        // Asks for confirmation first; only the positive button calls the presenter, and the
        // negative button just closes the dialog.
        new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_about_ring_cancel_tips).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // setUsers gets a list holding one element, the serial of the bell that was
                // tapped.
                List<String> list = new ArrayList<String>();
                list.add(bellInfo.getBellSN());
                ((BindUsersContract.BindUsersPresenter) mPresenter).setUsers(list);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Builds one entry per non-empty serial number, skipping blanks, and names it from the local
     * device table of the current account. A serial with no stored device is named by its serial.
     */
    @Override
    public void showBindUsers(List<String> ringlist) {
        List<ConnectBellInfo> bellInfoList = new ArrayList<ConnectBellInfo>();
        // An empty input skips the loop, so the adapter gets an empty list and the screen shows no
        // rows.
        if (ringlist.size() > 0) {
            for (int i = 0; i < ringlist.size(); i++) {
                ConnectBellInfo bellInfo = new ConnectBellInfo();
                // Blank serials add no row, so ["A", "", "B"] gives two rows.
                if (!TextUtils.isEmpty(ringlist.get(i))) {
                    // A device DAO is looked up for every non-blank serial, keyed by the current
                    // account's username.
                    DeviceDao deviceDao = DeviceDao.getInstance(this, ProviderLocator.getAccountCustomProvider().getUsername(3));

                    bellInfo.setBellSN(ringlist.get(i));
                    DeviceEntity bellDevice = deviceDao.getDeviceBySN(ringlist.get(i));
                    bellInfo.setBellName(bellDevice != null ? bellDevice.getDeviceName() : ringlist.get(i));
                    bellInfoList.add(bellInfo);
                }
            }
        }

        adapter.setItems(bellInfoList);
        // The adapter is attached again on each call so the list view shows the new items.
        ringList.setAdapter(adapter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_about_ring);

    }

    @Override
    protected void initView() {
        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.devcei_function_about_ring);
        findViewById(R.id.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(R.id.device_function_ring_add_ring).setOnClickListener(this);
        ringList = (ListView) findViewById(R.id.device_function_ring_list);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a DeviceInfoPresenter built with this view,
        // whatever T is.
        mPresenter = (T) new DeviceInfoPresenter(this);
    }

    @Override
    protected void initData() {
        ((BindUsersContract.BindUsersPresenter) mPresenter).handleIntent(getIntent());
        // Passing this as the listener sends every row's cancel tap to onBellCancel.
        adapter = new BellListAdapter(this, R.layout.device_function_about_ring_list_item, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.device_function_ring_sound_config:
                Intent intent = new Intent(this, DeviceRingSoundConfigActivity.class);
                // Both launches send the same extras: the device serial as "devSN" and the
                // presenter's current serial list as "aboutedRingList".
                intent.putExtra("devSN", ((BindUsersContract.BindUsersPresenter) mPresenter).getDevice().getSN());
                intent.putStringArrayListExtra("aboutedRingList", ((BindUsersContract.BindUsersPresenter) mPresenter).getUsers());
                startActivity(intent);
                break;
            case R.id.device_function_ring_add_ring:
                intent = new Intent(this, DeviceAddRingActivity.class);
                intent.putExtra("devSN", ((BindUsersContract.BindUsersPresenter) mPresenter).getDevice().getSN());
                intent.putStringArrayListExtra("aboutedRingList", ((BindUsersContract.BindUsersPresenter) mPresenter).getUsers());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((BindUsersContract.BindUsersPresenter) mPresenter).bindDevice();
    }
}
