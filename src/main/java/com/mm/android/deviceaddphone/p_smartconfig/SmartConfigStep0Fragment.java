/*
 * First smart-config screen. When the user taps next, the InitPresenter is started with the
 * activity, and the screen changes only through the InitContract view callbacks. showLoading
 * routes to the error screen. hideLoading continues to the credentials step, first checking fine
 * location on Android 8.1 and later. The back button leaves the add-device edit flow through the
 * navigator, and the title's right image opens the shared options popup.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.InitContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.InitPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartConfigStep0Fragment<T extends InitContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, InitContract.View2 {

    public static Fragment newInstance() {
        return new SmartConfigStep0Fragment();
    }

    @Override
    public void showLoading() {
        // Reached through InitContract.View2. Instead of showing a spinner, it swaps in the Step0
        // error screen.
        FragmentNavigator.showSmartConfigStep0Error(this);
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

        rootView.findViewById(R.id.wifi_step0_next).setOnClickListener(this);
    }

    @Override
    public void hideLoading() {
        // O_MR1 is API 27. From that level on, the fine-location permission is checked before
        // continuing; on older versions the flow goes straight to the next step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            HiPermission.create(getActivity())
                    .checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        // Denial and grant both lead to the same step, so the permission result
                        // never blocks the flow. Closing or finishing the prompt does nothing.
                        @Override
                        public void onDeny(String permission, int position) {
                            FragmentNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                        }

                        @Override
                        public void onGuarantee(String permission, int position) {
                            FragmentNavigator.showSmartConfigStep1(SmartConfigStep0Fragment.this);
                        }
                    });
        } else FragmentNavigator.showSmartConfigStep1(this);
    }

    @Override
    protected void initEvents() {

    }


    @Override
    protected void initData() {
        // The presenter gets only this view and no context; the activity is supplied later through
        // start().
        presenter = (T) new InitPresenter<>(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            // Back leaves through the navigator's edit-fragment pop rather than a plain
            // popBackStack, unlike the tip and error screens.
            FragmentNavigator.popEditFragment(getFragmentManager());
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == R.id.wifi_step0_next) {
            // This click navigates nowhere itself; the screen changes only when showLoading or
            // hideLoading is called.
            presenter.start(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step0_phone, container, false);
    }
}
