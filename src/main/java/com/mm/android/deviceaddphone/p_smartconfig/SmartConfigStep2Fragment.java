/*
 * Broadcasting step of smart config. It receives the SSID and password as arguments, passes them
 * to a SmartConfigPresenter, and runs a loading animation plus a circular countdown while the
 * presenter scans. If the countdown ends, generate() is called and the config view is replaced by
 * an error view offering retry or restart. showLoading moves on to the confirmation step, and
 * hideLoading stops the countdown. The root view is inflated once and cached, so setup runs once
 * per fragment instance even when the fragment returns from the back stack.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.QrCodeContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.SmartConfigPresenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep2Fragment<T extends QrCodeContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, QrCodeContract.View2, CircleCountDownView.CountDownListener {

    /**
     * The ssid and ssidPassword entries reach the presenter as a Bundle through handleBundle in
     * initEvents.
     */
    public static Fragment newInstance(String ssid, String ssidPassword) {
        Fragment fragment = new SmartConfigStep2Fragment();

        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("ssidPassword", ssidPassword);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Toggled as a pair with errorLayout. onResume reads its visibility to decide whether to call
     * setFlashlight.
     */
    private View configLayout;

    private View errorLayout;

    private TextView retryButton;

    private TextView restartButton;

    private ImageView loadingImage;

    private CircleCountDownView countDownView;

    @Override
    public ImageView getImageView() {
        return loadingImage;
    }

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

        configLayout = rootView.findViewById(R.id.config_layout);
        errorLayout = rootView.findViewById(R.id.error_layout);
        retryButton = (TextView) rootView.findViewById(R.id.retry);
        restartButton = (TextView) rootView.findViewById(R.id.restart);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        retryButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);

        countDownView = (CircleCountDownView) rootView.findViewById(R.id.countdown_view);
        countDownView.setCountDownListener(this);

        rootView.findViewById(R.id.check_help).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        presenter.handleBundle(getArguments());
        // The image background must be an AnimationDrawable or this cast throws. Stopping before
        // starting restarts the animation from its first frame instead of leaving it as it was.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.stop();
        animationDrawable.start();
        // The scan and the countdown start together, so the countdown limits how long the config
        // view stays up before the error view replaces it.
        presenter.scan();
        countDownView.startCountDown();
    }

    @Override
    protected void initData() {
        presenter = (T) new SmartConfigPresenter<>(this, getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.retry) {
            // Retry restores the config view and restarts both scan and countdown, setting the
            // listener again before starting.
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            presenter.scan();
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
        } else if (id == R.id.restart) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_left_image) {
            // generate() runs before leaving, as on the event-driven back and in onDestroy.
            presenter.generate();
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == R.id.check_help) {
            // Navigates through the router to this path with the int extra directP.
            ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation();
        }
    }

    @Nullable
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited destroyed flag is cleared on every view creation, including reuse of the
        // cached view.
        destroyed = false;
        if (rootView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before being returned again; adding it while still attached would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Only the first call inflates and runs initData, initViews and initEvents, in that
            // order. This ensures the presenter exists before initEvents uses it, and scan and
            // countdown are not restarted on reuse.
            rootView = inflater.inflate(R.layout.smartconfig_step2_phone, container, false);
            initData();
            initViews(rootView);
            initEvents();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // generate() and then release() run before super; the presenter is not used after this.
        presenter.generate();
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DeviceAddEvent) {
            // The back event behaves like the title back button: generate(), then pop.
            if (DeviceAddEvent.ACTION_SMARTCONFIG_STEP2_BACK.equals(baseEvent.getMessage())) {
                presenter.generate();
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is stopped on every pause; onResume may call setFlashlight again.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only called while the config view is showing; once the error view is up, resuming skips
        // this call.
        if (configLayout.getVisibility() == View.VISIBLE) {
            presenter.setFlashlight(true);
        }
    }

    @Override
    public void showQrCode() {
        // Hides the config view and shows the error view with its retry and restart buttons.
        configLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Advances to the device confirmation step.
        FragmentNavigator.showSmartConfigStep3(this);
    }

    @Override
    public void hideLoading() {
        // Only stops the countdown; the visible view stays as it is.
        countDownView.stopCountDown();
    }

    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        // Timeout path: generate(), then the same error view that showQrCode shows.
        presenter.generate();
        showQrCode();
    }

    @Override
    public void onCountDownTick() {

    }
}
