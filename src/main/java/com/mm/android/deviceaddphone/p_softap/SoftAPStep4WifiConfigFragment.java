/*
 * Shows progress while the device applies the Wi-Fi settings at step 4, and switches among three
 * panels: connecting, wrong password and try again. The WlanSearchPresenter is created and its
 * load started when onCreateView first inflates the view; later calls reuse that same view and
 * presenter. The presenter reports a failure code through showItem, which picks the panel, or
 * calls showLoading to move on to the step 5 Wi-Fi list screen. Try again reloads and returns to
 * the connecting panel, while change password goes back one step.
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

import com.mm.android.deviceaddbase.contract.ItemListContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.WlanSearchPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep4WifiConfigFragment<T extends ItemListContract.Presenter> extends SoftAPBaseFragment<T>
        implements View.OnClickListener, ItemListContract.View2 {

    /**
     * showItem and the try-again handler each leave exactly one of these three panels visible.
     */
    private View connectingView;
    private View errorPwdView;
    private View errorTryAgainView;

    public static Fragment newInstance() {
        return new SoftAPStep4WifiConfigFragment<>();
    }

    /**
     * Kept across view re-creation, so the inflated layout, its listeners and the running load
     * survive a return to this screen.
     */
    private View rootView;

    @Override
    public void showLoading() {
        // Moves on only while the fragment is visible, so a result that arrives while it is hidden
        // does not push step 5.
        if (isVisible()) {
            FragmentNavigator.showSoftApStep5ShowWifiList(this);
        }
    }

    @Override
    public void showItem(int errorCode) {
        // These error codes show the wrong-password view; any other shows the retry view
        if (errorCode ==0x80000064 || errorCode == 0x80000075 || errorCode == 0x80000065){
            connectingView.setVisibility(View.GONE);
            errorPwdView.setVisibility(View.VISIBLE);
            errorTryAgainView.setVisibility(View.GONE);
        } else {
            connectingView.setVisibility(View.GONE);
            errorPwdView.setVisibility(View.GONE);
            errorTryAgainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The panels found here must exist before showItem or the try-again click touches them.
     */
    @Override
    protected void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_title);
        TextView titleCenterText = (TextView) titleView.findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_add_title);
        ImageView backImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        ImageView moreImage = (ImageView) titleView.findViewById(R.id.title_right_image);
        moreImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(this);

        connectingView = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
        errorPwdView = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
        errorTryAgainView = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);

        View changePwdBtn = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        changePwdBtn.setOnClickListener(this);

        View tryAgainBtn = rootView.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again);
        tryAgainBtn.setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        // Starts the search as soon as set-up finishes, with no user action.
        presenter.load();
    }

    @Override
    protected void initData() {
        presenter = (T) new WlanSearchPresenter<>(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {
            int id = v.getId();
            if (id == R.id.title_left_image) {
                // When isEmpty is true, the user must confirm before leaving for the scan screen;
                // otherwise Back just pops one step.
                if (presenter.isEmpty()) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_tips);
                    builder.setPositiveButton(R.string.device_add_exit_confirm,
                            new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    FragmentNavigator.popScanFragment(getFragmentManager());
                                }
                            });
                    builder.setNegativeButton(R.string.common_cancel,
                            new CommonAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                }
                            });
                    builder.show();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else if (id == R.id.title_right_image) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
            } else if (id == R.id.deivce_soft_ap_step4_wificonifg_change_pwd) {
                // Goes back to step 3 so the password can be edited.
                getFragmentManager().popBackStack();
            } else if (id == R.id.deivce_soft_ap_step4_wificonifg_try_again) {
                // Restarts the load and resets the panels to connecting until the next showItem
                // call.
                presenter.load();
                connectingView.setVisibility(View.VISIBLE);
                errorPwdView.setVisibility(View.GONE);
                errorTryAgainView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every view creation, including when the old view is reused.
        destroyed = false;
        // Reuse the inflated view; it is set up only the first time
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view can have only one parent, so it is taken out of its old container before
                // being returned for attachment again.
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.device_soft_ap_step4_wificonfig_phone, container, false);
            // Order matters: the presenter is created first, then initViews finds the panels, then
            // initEvents calls load, which relies on both.
            initData();
            initViews(rootView);
            initEvents();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
}
