/*
 * Final waiting screen of smart config. A DeviceSearchPresenter3 is built with this view, loaded
 * in initEvents, and reports back through DeviceConfirmContract.View2. A found device leads to the
 * initial password screen, onCancel leads to device details, and onConfirm closes the exit dialog.
 * Both navigations are skipped unless the fragment is visible. The back button asks for
 * confirmation before popping back to the scan screen.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.contract.DeviceConfirmContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceSearchPresenter3;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep3Fragment<T extends DeviceConfirmContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceConfirmContract.View2 {

    public static Fragment newInstance() {
        return new SmartConfigStep3Fragment();
    }

    /**
     * Kept so onConfirm can dismiss the exit prompt if it is still open; null until back is first
     * tapped.
     */
    private CommonAlertDialog exitDialog;

    @Override
    protected void initViews(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);
        TextView titleText = (TextView) rootView.findViewById(R.id.title_center);
        titleText.setText(R.string.device_add_title);

        ImageView titleImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setOnClickListener(this);
        titleImage.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    @Override
    protected void initEvents() {
        // Loading starts as soon as events are set up and needs the presenter from initData.
        presenter.load();
    }

    @Override
    protected void initData() {
        presenter = (T) new DeviceSearchPresenter3<>(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // Back asks for confirmation instead of popping at once. Confirming pops to the scan
            // fragment; the cancel listener does nothing.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(R.string.device_add_exit_tips);
            builder.setConfirmButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    FragmentNavigator.popScanFragment(getFragmentManager());
                }
            });
            builder.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            // Each tap builds a new dialog and overwrites this reference, so onConfirm can dismiss
            // only the latest one.
            exitDialog = builder.show();
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step3_phone, container, false);
    }

    @Override
    public void showDeviceInfo(DEVICE_NET_INFO_EX device_net_info_ex) {
        // isVisible() is false when the fragment is hidden, detached or not yet shown, so a result
        // arriving then is dropped rather than navigating.
        if (isVisible()) {
            FragmentNavigator.showInitPwd(this, device_net_info_ex);
        }
    }

    @Override
    public boolean isReady() {
        // Lets the caller ask whether results can be shown now, using the same visibility rule as
        // the navigation callbacks.
        return isVisible();
    }

    @Override
    public void onConfirm() {
        // Null-checked because the dialog exists only after back has been pressed.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onCancel() {
        if (isVisible()) {
            FragmentNavigator.showDeviceDetail(this);
        }
    }
}
