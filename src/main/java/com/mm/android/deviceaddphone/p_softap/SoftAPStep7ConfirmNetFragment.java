/*
 * Shows the soft-AP step in which the user confirms that the device has joined the network, and
 * adapts the picture and tip texts to a device-type string that arrives through showMessage2.
 * initData creates a DeviceLoginPresenter bound to this view, and initEvents then calls initialize
 * and start2 on it, so initData must run first or the presenter field is still unset. The
 * presenter can call back into showLoading, canShowProgress and showMessage2. The yes button hands
 * control back by calling release on the presenter. Tearing down the view unbinds the Wi-Fi
 * network.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.SetupContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.deviceaddbase.presenter.DeviceLoginPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DensityUtils;

/**
 * Although T is generic, initData always stores a DeviceLoginPresenter through an unchecked cast,
 * and the rest of the class casts presenter back to SetupContract.Presenter before each call.
 */
public class SoftAPStep7ConfirmNetFragment<T extends SetupContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SetupContract.View2 {

    /**
     * Its size and background are replaced on every showMessage2 call, according to the device
     * type.
     */
    private ImageView hotspotImage;
    /**
     * Only some branches of showMessage2 fill these texts or reveal lightStateTipsText, so other
     * device types keep what the layout, or an earlier call, left.
     */
    private TextView lightStateTipsText, confirmText, confirmTipsText;

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment<>();
    }

    @Override
    public void showLoading() {
        // The callback may arrive on any thread, so navigation is posted to the UI thread; if the
        // fragment is detached and getActivity returns null, the request is silently dropped.
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentNavigator.goToLoadingPage(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    protected void initViews(View contentView) {
        View mTitleView;
        // The title bar is an included view, so its children are looked up inside it rather than
        // in contentView.
        mTitleView = contentView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_title);
        TextView mTitleCenter = (TextView) mTitleView.findViewById(R.id.title_center);
        mTitleCenter.setText(R.string.device_add_title);

        ImageView ivTitleBack = (ImageView) mTitleView.findViewById(R.id.title_left_image);
        ivTitleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        ivTitleBack.setOnClickListener(this);
        final ImageView ivTitleMore = (ImageView) mTitleView.findViewById(R.id.title_right_image);
        ivTitleMore.setBackgroundResource(R.drawable.common_nav_more_selector);
        ivTitleMore.setVisibility(View.VISIBLE);
        ivTitleMore.setOnClickListener(this);

        // These four views are cached here because showMessage2 needs them later, so initViews
        // must run before the presenter reports the device type.
        hotspotImage = (ImageView) contentView.findViewById(R.id.alarmbox_step7_hotspot);
        confirmText = (TextView) contentView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm);
        confirmTipsText = (TextView) contentView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm_tips);
        lightStateTipsText = (TextView) contentView.findViewById(R.id.light_state_text_tips);

        // Both buttons and both title images share this class as listener, and onClick tells them
        // apart by view id.
        View yesButton = contentView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_yes);
        View reAddButton = contentView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_readd);
        yesButton.setOnClickListener(this);
        reAddButton.setOnClickListener(this);
    }

    @Override
    public void showMessage2(String message) {
        // message must not be null, since equals is called on it. "DB" needs an exact match, but
        // every later branch uses contains and the first match wins; for example "L26-DS" takes
        // the L26 branch, never the DS one.
        if (message.equals("DB")) {
            // The cast assumes hotspotImage sits in a RelativeLayout; the dp sizes are converted
            // to pixels for the current screen.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 210.0f);
            params.height = DensityUtils.dip2px(getActivity(), 160.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_db11_n);
            confirmText.setText(R.string.add_device_step7_db_tip1);
            confirmTipsText.setText(R.string.add_device_step7_db_tip2);
            lightStateTipsText.setVisibility(View.VISIBLE);
        } else if (message.contains("L26")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 190.0f);
            params.height = DensityUtils.dip2px(getActivity(), 157.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_l26_n);
            confirmText.setText(R.string.add_device_step7_tip1);
            confirmTipsText.setText(R.string.add_device_step7_tip2);
            lightStateTipsText.setVisibility(View.VISIBLE);
        } else if (message.contains("C26")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 157.0f);
            params.height = DensityUtils.dip2px(getActivity(), 124.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_c26_n);
            confirmText.setText(R.string.add_device_step7_tip1);
            confirmTipsText.setText(R.string.add_device_step7_tip2);
            lightStateTipsText.setVisibility(View.VISIBLE);
        } else if (message.contains("VTO")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 95.0f);
            params.height = DensityUtils.dip2px(getActivity(), 160.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_vto_n);
        } else if (message.contains("ALARMBOX")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 135f);
            params.height = DensityUtils.dip2px(getActivity(), 135f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_alarmbox_n);
        } else if (message.contains("DS")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 240.0f);
            params.height = DensityUtils.dip2px(getActivity(), 160.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
            confirmText.setText(R.string.add_device_step7_tip1);
            confirmTipsText.setText(R.string.add_device_step7_tip2);
            lightStateTipsText.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotspotImage.getLayoutParams();
            params.width = DensityUtils.dip2px(getActivity(), 114.0f);
            params.height = DensityUtils.dip2px(getActivity(), 160.0f);
            hotspotImage.setLayoutParams(params);
            hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_n);
        }
    }

    @Override
    public void canShowProgress() {
        // Same pattern as showLoading: the hop to the UI thread happens only while an activity is
        // attached.
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentNavigator.goToProgressPage(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        ((SetupContract.Presenter) presenter).initialize(this.getActivity());
        ((SetupContract.Presenter) presenter).start2();
    }

    @Override
    protected void initData() {
        // The unchecked cast to T works at runtime only because T is erased; callers must not rely
        // on T being anything other than a DeviceLoginPresenter.
        presenter = (T) new DeviceLoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils judges too fast after the previous one are ignored, which stops
        // repeated dialogs or navigation.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Leaving mid-setup needs confirmation: only the confirm button exits the device-add
            // flow, and the cancel listener does nothing.
            CommonAlertDialog.Builder customBuilder = new CommonAlertDialog.Builder(this.getActivity());
            customBuilder.setMessage(R.string.device_add_exit_tips);
            customBuilder.setConfirmButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    FragmentNavigator.exitDeviceAdd(getFragmentManager());
                }
            });
            customBuilder.setCancelButton(R.string.common_cancel, new CommonAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {

                }
            });
            customBuilder.show();
        } else if (id == R.id.title_right_image) {
            // Opens the OPTION3 variant of the overflow popup with no extra data.
            new PopWindowFactory().show(this.getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == R.id.deivce_soft_ap_step7_confirm_net_yes) {
            ((SetupContract.Presenter) presenter).release();
        } else if (id == R.id.deivce_soft_ap_step7_confirm_net_readd) {
            // Starts the add process over; unlike the yes button, it does not call the presenter.
            FragmentNavigator.goToReAdd(getFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.device_soft_ap_step7_confirm_net_phone, container, false);
    }

    /**
     * 视图销毁时清除网络
     */
    @Override
    public void onDestroyView() {
        // The unbind needs an activity context, so it is skipped when the fragment is already
        // detached; it runs before super.onDestroyView while the activity is still reachable.
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep7ConfirmNetFragment clearnetwork", null);
            WifiConnectHelper.unbindWifiNetwork(getActivity());
        }
        super.onDestroyView();
    }
}
