/*
 * Collects the Wi-Fi password for the network chosen in SoftAP setup. onCreateView inflates the
 * layout once, then runs initData, initViews and initEvents in that order. When the user comes
 * back, it reuses the cached view, so the presenter and the typed text are kept. initEvents fills
 * in the SSID from either the raw access-point bytes or the WlanInfo, depending on the shared
 * access-point mode flag. The next button calls presenter.connect, and the presenter reads the
 * entry through getPassword. Its callbacks canShowProgress and showEmpty navigate to step 5 or
 * step 7.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.WlanDetailContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WlanPasswordPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

public class SoftAPStep6EditSSIDFragment<T extends WlanDetailContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, WlanDetailContract.View {
    private TextView ssidNameView;
    private ClearPasswordEditText passwordEdit;
    /**
     * Cached across onCreateView calls; non-null means the presenter, views and SSID text have
     * already been set up.
     */
    private View rootView;

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment<>();
    }

    @Override
    public String getPassword() {
        // Sent exactly as entered, including any leading or trailing spaces.
        return passwordEdit.getText().toString();
    }

    @Override
    protected void initViews(View rootView) {
        View title = rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView left = (ImageView) title.findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(this);

        ImageView right = (ImageView) title.findViewById(R.id.title_right_image);
        right.setBackgroundResource(R.drawable.common_nav_more_selector);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);

        ssidNameView = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password);
        passwordEdit.setNeedEye(true);
        rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn).setOnClickListener(this);
        rootView.findViewById(R.id.softap_step6_help).setOnClickListener(this);
    }

    /**
     * Instead of a spinner on this screen, progress is shown by going to the step 5 list screen.
     */
    @Override
    public void canShowProgress() {
        FragmentNavigator.showSoftApStep5ShowWifiList(this);
    }

    @Override
    public void showEmpty() {
        FragmentNavigator.showSoftApStep7ConfirmNet(this);

    }

    @Override
    protected void initEvents() {
        // Access-point mode gives the SSID as raw bytes, decoded as UTF-8 and trimmed of the
        // array's trailing zero padding.
        if(DeviceAddManager.getAddDeviceInfo().isAccessPointMode()) {
            // UTF-8 is always supported by the Java platform, so the catch branch is not reached
            // in practice.
            try {
                ssidNameView.setText(new String(presenter.getAccessPointInfo().szSSID, "UTF-8").trim());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            // When no WlanInfo is available, the SSID label is left blank.
            if (presenter.getWlanInfo() != null) {
                ssidNameView.setText(presenter.getWlanInfo().getWlanSSID());

            }
        }
    }

    @Override
    protected void initData() {
        presenter = (T) new WlanPasswordPresenter(this);
    }

    /**
     * Empty override that does not call super.onViewCreated; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        // Back only pops one back-stack entry; unlike step 5 it does not log out of the SoftAP.
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();

        } else if (id == R.id.deivce_soft_ap_step6_edit_ssid_next_btn) {
            presenter.connect();
        }else if(id == R.id.title_right_image){
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if(id == R.id.softap_step6_help){
            FragmentNavigator.showSoftApStep6EditSSIDTip(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every creation, including when the cached view is reused.
        destroyed = false;
        // 复用已创建的视图，只在首次创建时初始化
        if (rootView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container first. Otherwise attaching it again would throw IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_soft_ap_step6_edit_ssid_phone, container, false);
            // The order matters: initEvents reads both the presenter from initData and
            // ssidNameView from initViews.
            initData();
            initViews(rootView);
            initEvents();
        }
        return rootView;
    }

}
