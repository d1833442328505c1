/*
 * Screen shown after the first smart-config check fails. It offers a shortcut into the system
 * Wi-Fi settings and, through its LaunchContract view callback, moves the user on to the Wi-Fi
 * credentials step. initData builds a LaunchPresenter bound to this view, and initEvents hands
 * that presenter the activity. The presenter is used again in onDestroyView, so it must exist from
 * initData until the view is torn down.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.LaunchContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.LaunchPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep0ErrorFragment<T extends LaunchContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, LaunchContract.View2 {


    public static Fragment newInstance() {
        return new SmartConfigStep0ErrorFragment();
    }


    @Override
    public void showLoading() {
        // Invoked through LaunchContract.View2. It shows no loading UI; it only navigates forward
        // to the SSID and password step.
        FragmentNavigator.showSmartConfigStep1(this);
    }


    @Override
    protected void initViews(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        ImageView titleImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setOnClickListener(this);

        TextView titleText = (TextView) rootView.findViewById(R.id.title_center);
        titleText.setText(R.string.device_add_title);

        rootView.findViewById(R.id.wifi_step0_connect_wifi).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // Depends on the presenter created in initData, otherwise this dereferences null.
        presenter.onCreate(getActivity());
    }

    @Override
    protected void initData() {
        // Unchecked cast: the concrete presenter is always a LaunchPresenter, and T only narrows
        // how the field is typed.
        presenter = (T) new LaunchPresenter<>(this, getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == R.id.wifi_step0_connect_wifi) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            // Opens the platform Wi-Fi settings screen. The request code is not read anywhere in
            // this class.
            startActivityForResult(intent, 0x0063);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step0_error_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView(), while getActivity() still returns the hosting
        // activity.
        presenter.onResume(getActivity());
        super.onDestroyView();
    }
}
