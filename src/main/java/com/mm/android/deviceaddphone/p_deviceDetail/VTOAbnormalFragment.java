/*
 * Shows likely causes and recommendations for a failed device check, switching to alarm-host
 * wording when the name passed to showName contains DeviceAddManager.ALARM_HOST_TYPE. A
 * DeviceTypePresenter is created in initPresenter, and initData calls its saveName. The
 * re-smartconfig button then routes by the presenter's current name: alarm hosts pop back to the
 * scan fragment, and all other devices go to the first wired power-tip step.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.NameContract;
import com.mm.android.deviceaddbase.contract.NameContract.Presenter;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceTypePresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class VTOAbnormalFragment <T extends Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, NameContract.View {
    private TextView reason1Text;
    private TextView reason2Text;
    private TextView recommendation1Text;
    private TextView recommendation2Text;
    private TextView smartConfigButton;

    public static Fragment newInstance() {
        return new VTOAbnormalFragment();
    }

    @Override
    protected void initView(View view){
        ImageView backImage = (ImageView)view.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);

        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);

        reason1Text = (TextView) view.findViewById(R.id.might_be_reasen1);
        reason2Text = (TextView) view.findViewById(R.id.might_be_reasen2);
        recommendation1Text = (TextView) view.findViewById(R.id.recommendation1);
        recommendation2Text = (TextView) view.findViewById(R.id.recommendation2);
        smartConfigButton = (TextView) view.findViewById(R.id.re_smartconfig);
        smartConfigButton.setOnClickListener(this);
    }

    @Override
    public void showName(String name) {
        // name is dereferenced here, so it must not be null. Names without the alarm-host type
        // keep the layout's default text.
        if(name.contains(DeviceAddManager.ALARM_HOST_TYPE)){
            reason1Text.setText(R.string.add_device_alarmhost_reason1);
            reason2Text.setText(R.string.add_device_alarmhost_reason2);
            recommendation1Text.setText(R.string.add_device_alarmhost_recommendation1);
            recommendation2Text.setText(R.string.add_device_alarmhost_recommendation2);
            smartConfigButton.setText(R.string.smartconfig_restart);
        }
    }

    @Override
    protected void initData() {
        ((Presenter)this.presenter).saveName();
    }

    @Override
    protected void initPresenter() {
        this.presenter = (T) new DeviceTypePresenter(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.re_smartconfig){
            // Decided at click time from the presenter's current name, not from the value showName
            // received.
            String deviceName = ((Presenter) presenter).getName();
            if(deviceName.contains(DeviceAddManager.ALARM_HOST_TYPE)){
                FragmentNavigator.popScanFragment(getFragmentManager());
            }else{
                FragmentNavigator.showWiredStep1PowerTip(getFragmentManager());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout. Unlike DeviceDetailFragment, this class does not call
        // initPresenter, initView or initData itself.
        View view = inflater.inflate(R.layout.vto_abnormal_layout, container, false);
        return view;
    }
}
