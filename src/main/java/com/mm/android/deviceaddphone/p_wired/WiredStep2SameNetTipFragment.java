/*
 * Second wired step: a tip screen whose next button asks a DeviceSearchPresenter, created in
 * initData, to load device network info. The presenter reports back only through the
 * DeviceNetInfoContract.View2 callbacks at the end of the class, and each of them navigates.
 * showLoading opens the wired error screen, showNetInfo hands the received DEVICE_NET_INFO_EX to
 * the init-password step, and canShowProgress opens device detail. When the view is destroyed, the
 * presenter is asked to save the net info.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.contract.DeviceNetInfoContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2SameNetTipFragment<T extends DeviceNetInfoContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceNetInfoContract.View2 {
    public static Fragment newInstance() {
        return new WiredStep2SameNetTipFragment();
    }

    @Override
    protected void initViews(View contentView) {
        TextView textView = (TextView) contentView.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);

        ImageView back = (ImageView) contentView.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        back.setBackgroundResource(R.drawable.title_btn_back);


        ImageView more = (ImageView) contentView.findViewById(R.id.title_right_image);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);

        contentView.findViewById(R.id.wired_step2_next).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // Sole assignment of presenter; onClick and onDestroyView both dereference it, so initData
        // must have run before either.
        presenter = (T) new DeviceSearchPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (i == R.id.wired_step2_next) {
            // Only starts the lookup; this branch does no navigation, which is left to the View2
            // callbacks below.
            presenter.loadNetInfo();
        } else if (i == R.id.title_right_image) {
            new PopWindowFactory().show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_same_net_tip, container,false);
    }

    @Override
    public void onDestroyView() {
        // saveNetInfo runs each time the view is destroyed, not only after a successful lookup,
        // and before the base teardown in super.onDestroyView.
        presenter.saveNetInfo();
        super.onDestroyView();
    }

    @Override
    public void showLoading() {
        // Presenter callback; in this fragment it opens the wired error screen rather than showing
        // a progress indicator.
        FragmentNavigator.showWiredStep2Error(this);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
        // netInfo is passed on unchanged to the init-password step.
        FragmentNavigator.showInitPwd(this, netInfo);
    }

    @Override
    public void canShowProgress() {
        // Presenter callback that moves straight on to the device detail screen.
        FragmentNavigator.showDeviceDetail(this);
    }
}
