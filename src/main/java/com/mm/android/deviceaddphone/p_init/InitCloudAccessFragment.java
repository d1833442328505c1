/*
 * Shows two preselected cloud-access options while a device is being added, lets the user toggle
 * each one, and sends both choices to the presenter on confirm. initData creates a
 * CloudAccessPresenter and initEvents hands it the fragment arguments, so initData must run first
 * or presenter is still null. The presenter answers through onSwitchOn, which moves to the soft-AP
 * edit-info step, or onSwitchOff, which opens the device detail screen.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ToggleContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.CloudAccessPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.session.ProviderLocator;

public class InitCloudAccessFragment<T extends ToggleContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ToggleContract.View2 {

    private ImageView checkFirst;
    private ImageView checkSecond;
    private TextView confirmButton;

    /**
     * The string is stored under the "mac" key, and initEvents passes the whole Bundle to the
     * presenter's handleBundle.
     */
    public static Fragment newInstance(String macs) {
        Fragment fragment = new InitCloudAccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mac", macs);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTitleBar(View rootView) {
        ImageView mLeftIV = (ImageView) rootView.findViewById(R.id.title_left_image);
        mLeftIV.setBackgroundResource(R.drawable.common_title_close);
        mLeftIV.setOnClickListener(this);
        TextView mCenterTV = (TextView) rootView.findViewById(R.id.title_center);
        mCenterTV.setText(R.string.device_cloud_update);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_device_cloud_update_phone, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar(rootView);
        checkFirst = (ImageView) rootView.findViewById(R.id.check1);
        checkSecond = (ImageView) rootView.findViewById(R.id.check2);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        checkFirst.setOnClickListener(this);
        checkSecond.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Both options start selected, so confirming without touching them sends setState(true,
        // true).
        checkFirst.setSelected(true);
        checkSecond.setSelected(true);
        TextView textViewName = (TextView) rootView.findViewById(R.id.cloud_name);
        TextView textViewTag = (TextView) rootView.findViewById(R.id.cloud_tag);
        // The name and tag texts are replaced only when the local data provider reports an
        // EasyViewer or EasyViewer Plus build; otherwise the layout's own texts stay.
        if (ProviderLocator.getDMSSLocalDataProvider().isEasyViewer() || ProviderLocator.getDMSSLocalDataProvider().isEasyViewerPlus()) {
            textViewName.setText(R.string.device_cloud_access_easyviewer);
            textViewTag.setText(R.string.device_cloud_access_easyviewer_tag);
        }
    }

    @Override
    protected void initEvents() {
        presenter.handleBundle(getArguments());
    }

    @Override
    protected void initData() {
        presenter = (T) new CloudAccessPresenter(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check1) {
            // Each tap flips the selection state that confirm reads later; tapping check1 once
            // from the start state makes confirm send setState(false, true).
            v.setSelected(!v.isSelected());
        } else if (id == R.id.check2) {
            v.setSelected(!v.isSelected());
        } else if (id == R.id.confirm) {
            presenter.setState(checkFirst.isSelected(), checkSecond.isSelected());
        } else if (id == R.id.title_left_image) {
            // Closing is left to the presenter rather than handled in this fragment.
            presenter.onClose();
        }
    }

    @Override
    public void onSwitchOn() {
        FragmentNavigator.showSoftApStep3EditInfo(this);
    }

    @Override
    public void onSwitchOff() {
        FragmentNavigator.showDeviceDetail(this);
    }
}
