/*
 * Shows why the device failed to take the Wi-Fi settings at step 2 and offers ways out. initData
 * creates a SimpleDeviceModelPresenter, and initEvents immediately calls retry on it; the
 * presenter answers through showResult, which picks the error tip text. The buttons either go back
 * one step and post a try-again event on the default EventBus, unwind to the step 1 guide, or open
 * the options pop-up.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ResultContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.SimpleDeviceModelPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;

public class SoftAPStep2SetWifiErrorFragment<T extends ResultContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, ResultContract.View2 {

    /**
     * Found in initViews; showResult writes the chosen tip into it, so initViews must run before
     * any result arrives.
     */
    private TextView errorTipsView;

    @Override
    protected void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenterText = (TextView) titleView.findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_add_title);
        ImageView backImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(this);
        moreImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        View tryAgainBtn = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_try_again);
        tryAgainBtn.setOnClickListener(this);

        View setAgainBtn = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_restart);
        setAgainBtn.setOnClickListener(this);

        errorTipsView = (TextView) rootView.findViewById(R.id.softap_step2_error_tips);
    }

    @Override
    protected void initEvents() {
        // Requests the result as soon as set-up finishes; the presenter must already have been
        // created by initData.
        presenter.retry();
    }

    @Override
    protected void initData() {
        presenter = (T) new SimpleDeviceModelPresenter<>(this);
    }

    @Override
    public void onClick(View v) {

        if (!ClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.title_left_image) {
                getFragmentManager().popBackStack();
            } else if (id == R.id.title_right_image) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
            } else if (id == R.id.deivce_soft_ap_step2_setwifi_error_try_again) {
                // Leaves this screen and posts ACTION_SOFTAP_STEP2_ERROR_TRY_AGAIN on the default
                // EventBus for whichever subscriber restarts the attempt.
                getFragmentManager().popBackStack();
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.ACTION_SOFTAP_STEP2_ERROR_TRY_AGAIN));
            } else if (id == R.id.deivce_soft_ap_step2_setwifi_error_restart) {
                // Unwinds to the step 1 guide so the whole soft-AP flow starts over.
                FragmentNavigator.popSoftApStep1Guide(getFragmentManager());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_error_phone, container, false);
    }

    @Override
    public void showResult(String result) {
        // result must be non-null because equals is called on it. "DB" has to match exactly, while
        // the other two only need to appear somewhere in the string, so "xL26y" also matches; L26
        // and C26 share one tip, and any other value leaves the tip text as the layout set it.
        if (result.equals("DB")) {
            errorTipsView.setText(R.string.device_add_softap_step2_db_error_tips);
        } else if (result.contains("L26")) {
            errorTipsView.setText(R.string.device_add_softap_step2_26_error_tips);
        } else if (result.contains("C26")) {
            errorTipsView.setText(R.string.device_add_softap_step2_26_error_tips);
        }
    }
}
