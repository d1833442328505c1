/*
 * Shown when the online search needs Wi-Fi. The back button finishes the activity, and the refresh
 * button retries once the presenter's permission check passes. The NoWifiPresenter created in
 * initData is used only for that check, and initEvents does nothing.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.deviceaddbase.contract.PermissionContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.NoWifiPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class OnlineSearchNoWifiFragment<T extends PermissionContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, PermissionContract.View2 {

    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_online_no_wifi_layout_phone, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        ImageView mLeftIV = (ImageView) rootView.findViewById(R.id.title_left_image);
        mLeftIV.setBackgroundResource(R.drawable.title_manage_back_btn);
        mLeftIV.setOnClickListener(this);
        TextView mCenterTV = (TextView) rootView.findViewById(R.id.title_center);
        mCenterTV.setText(R.string.dev_device_card_title);
        rootView.findViewById(R.id.online_search_refresh).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        presenter = (T) new NoWifiPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back leaves the whole activity, not just this fragment.
            getActivity().finish();
        } else if (id == R.id.online_search_refresh) {
            // When checkPermission passes, this fragment is popped off the back stack before
            // showOnlineSearch is called with the same fragment manager; otherwise a short toast
            // is shown and the screen stays as it is.
            if (presenter.checkPermission(getActivity())) {
                getFragmentManager().popBackStack();
                FragmentNavigator.showOnlineSearch(getFragmentManager());
            } else {
                showToastRes(R.string.device_add_online_no_wifi, Toast.LENGTH_SHORT);
            }
        }
    }
}
