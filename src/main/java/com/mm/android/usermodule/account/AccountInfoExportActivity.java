/*
 * Shows what the user will export before applying: a header with the account country and masked
 * email, then the serial numbers of cached devices whose share state is not 1. onCreate sets the
 * layout and calls registerActionReceiver. That call sets up the title through
 * unregisterActionReceiver, adds the list header, fills the user fields and loads the device list.
 * The export button opens UserChangeActivity, and an EventBus message "accountInfoExport" closes
 * this screen.
 */
package com.mm.android.usermodule.account;


import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.usermodule.R;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.adapter.CommonListAdapter;
import com.mm.android.mobilecommon.common.CommonViewHolder;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.CountryUtils;
import com.mm.android.mobilecommon.utils.StringUtils4;
import com.mm.android.mobilecommon.widget.CircleImageView;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.util.RegisterTypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reachable through ARouter at this path.
 */
@Route(path = "/UserModule/activity/AccountInfoExportActivity")
public class AccountInfoExportActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private CircleImageView headImage;
    private TextView countryText;
    private TextView accountText;

    private UniUserInfo userInfo;

    private ListView deviceList;

    private List<UniDeviceInfo> devices;
    private List<String> snCodes;
    private CommonListAdapter<String> adapter;

    private Button exportButton;

    private void registerActionReceiver() {
        unregisterActionReceiver();
        noop();

        // 用户信息
        deviceList = (ListView) findViewById(R.id.account_info_device_list_lv);
        // The header is added before loadDeviceList calls setAdapter, which older ListView
        // versions require.
        View header = LayoutInflater.from(this).inflate(R.layout.user_module_account_info_export_header, null);
        // Added as not selectable and with no data object, so only the device rows respond as
        // items.
        deviceList.addHeaderView(header, null, false);
        headImage = (CircleImageView) header.findViewById(R.id.account_info_head_img);
        countryText = (TextView) header.findViewById(R.id.account_info_country_tv);
        accountText = (TextView) header.findViewById(R.id.account_info_account_tv);

        exportButton = (Button) findViewById(R.id.user_account_apply_export);
        exportButton.setOnClickListener(this);


        // 填充用户信息
        userInfo = ProviderLocator.getAccountProvider().getUserInfo();
        // Shows "--" when the app has no country code. Otherwise the name comes from the account's
        // own country, not from countryCode.
        String countryName = "--";
        String countryCode = ProviderLocator.getAppProvider().getCountryCode((Context) this);
        if (!TextUtils.isEmpty(countryCode)) {
            CountryUtils.loadCountries(this);
            countryName = CountryUtils
                    .getCountryName(ProviderLocator.getAccountProvider().getUserInfo().getCountry());
        }
        countryText.setText(countryName);
        accountText.setText(StringUtils4.maskEmail(userInfo.getEmail()));
        loadDeviceList();
    }

    /**
     * Sets the title's back icon and text and routes title clicks to onTitleClick.
     */
    private void unregisterActionReceiver() {
        CommonTitle title = (CommonTitle) findViewById(R.id.title);
        title.setLeftIconAndTitle(R.drawable.user_module_title_back, 0, R.string.user_account_info_export);
        title.setOnTitleClickListener(this);
    }

    private void noop() {

    }

    @Override
    public void onTitleClick(int position) {
        switch (position) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadDeviceList() {
        // Collects the serial of every cached device whose share state isn't 1. An empty result
        // becomes a single "none" row, so the list always has a row.
        snCodes = new ArrayList<String>();
        devices = ProviderLocator.getDeviceCacheProvider().getAllDevices(false, false);
        for (UniDeviceInfo info : devices) {
            if (info.getShareState() != 1) {
                snCodes.add(info.getSnCode());
            }
        }
        if (snCodes.size() == 0) {
            snCodes.add(getString(R.string.user_account_common_none));
        }
        adapter = new CommonListAdapter<String>(R.layout.user_module_common_list_item, snCodes, this) {
            @Override
            public void bindView(final CommonViewHolder holder, final String snCode,
                                final int position, ViewGroup listView) {
                TextView textView = (TextView) holder.getView(R.id.list_item);
                // The none row is found by string equality and shown without a number. Other rows
                // get 1-based numbers; for example, position 0 shows "1. " plus the serial.
                if (getString(R.string.user_account_common_none).equals(snCode)) {
                    textView.setText(getString(R.string.user_account_common_none));
                } else {
                    textView.setText(String.valueOf(position + 1) + ". " + snCode);
                }
            }
        };
        deviceList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the export button is handled; it opens UserChangeActivity with a request code from
        // RegisterTypeUtils.
        if (view.getId() == R.id.user_account_apply_export) {
            int requestCode = RegisterTypeUtils.buildRequestCode(1073741824, 7);
            UserChangeActivity.start(this, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_account_info_export);
        registerActionReceiver();
    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // The message is matched case-insensitively; every other event only reaches the base
        // handler.
        if (event != null && event.getMessage() != null && "accountInfoExport".equalsIgnoreCase(event.getMessage())) {
            finish();
        }
    }
}
