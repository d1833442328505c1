/*
 * Shows the first soft-AP guide screen. On first creation, onCreateView inflates the layout and
 * then runs initData, initViews and initEvents in that order, so the presenter and views exist
 * before checkUpdate is called. The presenter answers through showVersion, which changes the
 * hotspot image, its size and the tip texts based on the version string. The next button asks the
 * presenter's isUpdating to choose between the automatic and the manual Wi-Fi step-2 screens, back
 * pops the fragment, and the right title icon opens an option popup. The built view is kept in
 * mRootView and reused on later onCreateView calls.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.UpdateContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceModelPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DensityUtils;

public class SoftAPStep1GuideFragment<T extends UpdateContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener,
        UpdateContract.View2 {

    /**
     * Cached root view. Non-null means initData, initViews and initEvents have already run, so
     * onCreateView returns this view instead of inflating and initializing again.
     */
    private View mRootView;

    /**
     * Looked up in initViews and changed by showVersion, so showVersion must not run before
     * initViews or these are still null.
     */
    private ImageView imgHotspot;
    private TextView textTip1;
    private TextView textTip2;

    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment();
    }

    /**
     * The title widgets are found inside the included title layout, but the right image and the
     * next button are found from the root view. This fragment is the click listener for all three,
     * and onClick tells them apart by id.
     */
    @Override
    protected void initViews(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step_prepare_title);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.title_center);
        tvTitle.setText(R.string.device_add_title);
        ImageView imgBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        imgBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        imgBack.setOnClickListener(this);

        ImageView more = (ImageView) view.findViewById(R.id.title_right_image);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(this);
        more.setBackgroundResource(R.drawable.common_nav_more_selector);

        ((TextView) view.findViewById(R.id.deivce_soft_ap_step_prepare_next)).setOnClickListener(this);

        imgHotspot = (ImageView) view.findViewById(R.id.softap_step1_hotspot);
        textTip1 = (TextView) view.findViewById(R.id.softap_step1_tip1);
        textTip2 = (TextView) view.findViewById(R.id.softap_step1_tip2);
    }

    /**
     * Branch order matters: the exact "DB" check runs first, then each substring check in turn, so
     * a version containing both "L26" and "DS" takes the L26 branch. Anything that matches nothing
     * gets the default 114x160 dp image. ver must not be null, since equals is called on it.
     */
    @Override
    public void showVersion(String ver) {
        if(ver.equals("DB")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            // dp2px converts density-independent pixels to screen pixels for the current activity,
            // so the 210x160 dp box scales with screen density.
            lp.width = DensityUtils.dp2px(getActivity(), 210);
            lp.height = DensityUtils.dp2px(getActivity(), 160);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_db11_n);
            textTip1.setText(R.string.add_device_db_softap_tip1);
            textTip2.setText(R.string.add_device_db_softap_tip2);
        } else if(ver.contains("L26")) {
            // Only the second tip changes here, and the C26 branch below uses the same string.
            // textTip1 is not touched in either branch.
            textTip2.setText(R.string.add_device_l26_softap_tip2);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 190);
            lp.height = DensityUtils.dp2px(getActivity(), 157);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_l26_n);
        } else if(ver.contains("C26")) {
            textTip2.setText(R.string.add_device_l26_softap_tip2);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 157);
            lp.height = DensityUtils.dp2px(getActivity(), 124);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_c26_n);
        } else if(ver.contains("VTO")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 95);
            lp.height = DensityUtils.dp2px(getActivity(), 160);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_vto_n);
        } else if(ver.contains("ALARMBOX")) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 135);
            lp.height = DensityUtils.dp2px(getActivity(), 135);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_alarmbox_n);
        } else if(ver.contains("DS")) {
            textTip1.setText(R.string.add_device_softap_auto_ds11_tip1);
            textTip2.setText(R.string.add_device_softap_auto_ds11_tip2);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 240);
            lp.height = DensityUtils.dp2px(getActivity(), 160);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgHotspot.getLayoutParams();
            lp.width = DensityUtils.dp2px(getActivity(), 114);
            lp.height = DensityUtils.dp2px(getActivity(), 160);
            imgHotspot.setLayoutParams(lp);
            imgHotspot.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_n);
        }
    }

    /**
     * Runs after initData in onCreateView, so presenter is already set when checkUpdate is called.
     */
    @Override
    protected void initEvents() {
        presenter.checkUpdate();
    }

    @Override
    protected void initData() {
        // Unchecked cast: a DeviceModelPresenter built with this fragment as its view is stored as
        // T.
        presenter = (T) new DeviceModelPresenter<>(this);
    }

    /**
     * Left empty. All setup happens in onCreateView, both on first creation and on reuse.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Drops the click when ClickUtils reports it came too soon after the previous one, so a
        // quick double tap cannot open two screens.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int _id = v.getId();
        if (_id == R.id.title_left_image) {
            FragmentNavigator.popEditFragment(getFragmentManager());
        } else if (_id == R.id.deivce_soft_ap_step_prepare_next) {
            // The presenter's isUpdating result picks the next screen: true goes to the automatic
            // Wi-Fi fragment, false to the manual one.
            if(presenter.isUpdating()) {
                FragmentNavigator.showSoftApStep2AutoWifi(this);
            } else {
                FragmentNavigator.showSoftApStep2ManualWifi(this);
            }
        } else if (_id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset on every call, including when the cached view is reused.
        destroyed = false;

        // Reuse the already built view, detaching it from its old parent
        if (mRootView != null) {
            // Without this removal the fragment manager would add a view that already has a
            // parent, which Android rejects with an IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.device_soft_ap_step1_guide_phone, container, false);
            initData();
            initViews(mRootView);
            initEvents();
        }
        return mRootView;
    }

}
