/*
 * Shows a read-only list of doorbell names for a device. initData passes the launching Intent to
 * the presenter, builds the list adapter and then asks the presenter to load users. The presenter
 * reports back through showUsers, which fills the list. The back image in the title bar closes the
 * screen.
 */
package com.mm.android.direct.cctv.devicemanager.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.devicemanager.adapter.BellNameAdapter;
import com.mm.android.direct.cctv.devicemanager.contract.DeviceUsersContract;
import com.mm.android.direct.cctv.devicemanager.presenter.DeviceSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * An activity for device doorbell user info
 * 
 * @param <T> an user-presenter
 */
public class DeviceAboutDoorBellActivity<T extends DeviceUsersContract.UsersPresenter> extends BaseMvpActivity<T> implements
        View.OnClickListener, DeviceUsersContract.UsersView {
    /**
     * Found in initView, but it has no adapter until showUsers attaches one.
     */
    private ListView bellList;
    private BellNameAdapter adapter;

    @Override
    public void showUsers(ArrayList<String> bellInfos) {
        // The adapter's items are replaced and the adapter is set on the list again on every call,
        // so a repeated callback shows only the latest names.
        adapter.setItems(bellInfos);
        bellList.setAdapter(adapter);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_function_about_doorbell);
    }

    @Override
    protected void initView() {

        ImageView leftImg = (ImageView) findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
        leftImg.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.device_function_about_vto);
        bellList = (ListView) findViewById(R.id.relative_bell_lv);
    }

    @Override
    protected void initPresenter() {
        // The concrete presenter is built with this activity as its view and cast to T, so
        // presenter callbacks arrive at showUsers.
        mPresenter = (T) new DeviceSettingPresenter(this);
    }

    @Override
    protected void initData() {
        ((DeviceUsersContract.UsersPresenter) mPresenter).handleIntent(getIntent());
        // The adapter is built before loadUsers is called, so a showUsers callback that runs
        // during loadUsers already finds it in place.
        adapter = new BellNameAdapter(this, R.layout.device_function_about_doorbell_item);
        ((DeviceUsersContract.UsersPresenter) mPresenter).loadUsers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }
}
