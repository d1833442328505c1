/*
 * Shown when confirming the device's network connection fails. It lets the user go back, open the
 * options menu, or retry. Retrying calls load on a DeviceVersionPresenter. When the presenter
 * calls the showDialog callback, this screen opens device detail. Nothing loads on entry; work
 * starts only when "try again" is tapped.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ProgressContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceVersionPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class SoftAPStep7ConfirmNetErrorFragment<T extends ProgressContract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, ProgressContract.View {
    /**
     * Factory used by the navigator.
     */
    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetErrorFragment<>();
    }

    @Override
    public void showDialog() {
        FragmentNavigator.showDeviceDetail(this);
    }

    @Override
    protected void initViews(View rootView) {
        // The title bar id here is the one named for step 2, and it must exist in this layout or
        // the cast and lookups below fail.
        View title = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView left = (ImageView) title.findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_manage_back_btn);
        left.setOnClickListener(this);

        // Looked up from the whole root rather than from the title view, so it takes the first
        // view with this id anywhere in the layout.
        ImageView right = (ImageView) rootView.findViewById(R.id.title_right_image);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        right.setBackgroundResource(R.drawable.common_nav_more_selector);

        View twinklingUI = rootView.findViewById(R.id.deivce_soft_ap_step7_error_try_again);
        twinklingUI.setOnClickListener(this);
    }

    /**
     * Intentionally empty: no request runs until the user taps "try again".
     */
    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The activity is passed at creation time, so the fragment must already be attached when
        // initData runs.
        presenter = (T) new DeviceVersionPresenter(this, getActivity());
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if(id == R.id.title_left_image){
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        } else if (id == R.id.deivce_soft_ap_step7_error_try_again) {
            // Each accepted tap starts a new load; the fast-click check above keeps a double tap
            // from starting two.
            presenter.load();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step7_confirm_net_error_phone, container, false);
        return view;
    }
}
