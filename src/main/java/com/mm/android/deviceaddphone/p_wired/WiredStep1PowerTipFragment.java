/*
 * First screen of the wired device-add flow: it shows a power-on tip under a title bar with back
 * and more-options icons, plus a next button. Every click is routed through onClick by view id.
 * Next asks the presenter, a WifiCheckPresenter built in initData, whether isSupported holds for
 * the current activity, and opens the same-network tip only when it does. Back leaves through
 * FragmentNavigator.popEditFragment rather than a plain popBackStack, and more opens the shared
 * OPTION2 popup.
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

import com.mm.android.deviceaddbase.contract.SupportCheckContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WifiCheckPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep1PowerTipFragment<T extends SupportCheckContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SupportCheckContract.View2  {
    public static Fragment newInstance() {
        return new WiredStep1PowerTipFragment();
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

        contentView.findViewById(R.id.wired_step1_next).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The presenter is assigned only here, and the next-button branch of onClick dereferences
        // it, so initData must run before that button can be clicked.
        presenter = (T) new WifiCheckPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            FragmentNavigator.popEditFragment(getFragmentManager());
        } else if (i == R.id.wired_step1_next) {
            // When isSupported returns false, this method does nothing further and the user stays
            // on this screen.
            if (presenter.isSupported(getActivity())) {
                FragmentNavigator.showWiredStep2SameNetTip(this);
            }
        } else if (i == R.id.title_right_image) {
            new PopWindowFactory().show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION2);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.wired_step1_power_tip, container,false);
    }

}
