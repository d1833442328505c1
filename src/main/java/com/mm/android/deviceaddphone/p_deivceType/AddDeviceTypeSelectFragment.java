/*
 * A device-type picker screen: initViews wires each type entry in the inflated layout to onClick,
 * which passes the matching DeviceAddManager type constant to the presenter. The presenter, a
 * DeviceTypeSelectPresenter created in initData and started in initEvents, answers through the
 * ChannelContract.View2 callbacks. Those callbacks either change which entries are visible, open
 * the next add-device step through FragmentNavigator, or show an unsupported-type dialog. The back
 * button either finishes the activity or clears the chosen device type and pops the back stack,
 * depending on the presenter's count.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ChannelContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.DeviceTypeSelectPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class AddDeviceTypeSelectFragment<T extends ChannelContract.Presenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, ChannelContract.View2 {

    /**
     * Only stored so showChannel can change its visibility; line4 plays the same part for
     * showPercent.
     */
    private View line3;
    private View line4;
    private TextView otherIpcText;
    private ImageView otherIpcDivider;
    /**
     * Kept as a field because showChannel switches it between VISIBLE and INVISIBLE; it is set in
     * initViews, so showChannel must not run before the views exist.
     */
    private View doorBellView;

    public static Fragment newInstance() {
        return new AddDeviceTypeSelectFragment<>();
    }

    @Override
    public void showLoading() {
        // Despite the callback name, this opens the device detail step, and it passes this
        // fragment to the navigator rather than the fragment manager the other navigation
        // callbacks use.
        FragmentNavigator.showDeviceDetail(this);
    }

    @Override
    public void showChannel(int visibility) {
        // Any value other than GONE, including INVISIBLE, makes the door bell entry VISIBLE, so it
        // can be shown while line3 is only invisible.
        line3.setVisibility(visibility);
        if (visibility == View.GONE) {// the door bell entry keeps its space when the line is gone
            doorBellView.setVisibility(View.INVISIBLE);
        } else {
            doorBellView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view) {
        ImageView titleLeftButton = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftButton.setOnClickListener(this);
        TextView titleText = (TextView) view.findViewById(R.id.title_center);
        titleText.setText(R.string.device_add_title);
        // Every listener set here routes to onClick; the ids must match its branches, and an entry
        // with no branch does nothing when tapped.
        view.findViewById(R.id.device_type_wiless_camera).setOnClickListener(this);
        view.findViewById(R.id.device_type_wired_camera).setOnClickListener(this);
        view.findViewById(R.id.device_type_nvr).setOnClickListener(this);
        view.findViewById(R.id.device_type_xvr).setOnClickListener(this);
        view.findViewById(R.id.device_type_door).setOnClickListener(this);
        doorBellView = view.findViewById(R.id.device_type_door_bell);
        doorBellView.setOnClickListener(this);
        view.findViewById(R.id.device_type_alarm_hub).setOnClickListener(this);
        view.findViewById(R.id.device_type_alarm_main).setOnClickListener(this);
        // These views get no click listener; they are kept only so the presenter callbacks can
        // change their visibility.
        line3 = view.findViewById(R.id.device_type_line3);
        line4 = view.findViewById(R.id.device_type_line4);
        otherIpcDivider = (ImageView) view.findViewById(R.id.device_other_ipc_divider_line);
        otherIpcText = (TextView) view.findViewById(R.id.device_other_ipc_text);
        view.findViewById(R.id.device_type_l26).setOnClickListener(this);
        view.findViewById(R.id.device_type_c26).setOnClickListener(this);
    }

    @Override
    public void showPercent(int visibility) {
        // One visibility value drives the line, its divider and its label, so the other-IPC row
        // appears or hides as a whole.
        line4.setVisibility(visibility);
        otherIpcDivider.setVisibility(visibility);
        otherIpcText.setVisibility(visibility);
    }

    @Override
    public void canShowProgress() {
        // Opens the smart-config first step on this fragment's manager.
        FragmentNavigator.showSmartConfigStep0(getFragmentManager());
    }

    @Override
    public void hideLoading() {
        // Opens the soft-AP first guide step.
        FragmentNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void registerActionReceiver() {
        // Opens the wired power-tip first step.
        FragmentNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void unregisterActionReceiver() {
        // Shown instead of navigating; its single positive button only dismisses the dialog, so
        // the user stays on this screen.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.device_add_type_not_support);
        builder.setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void initEvents() {
        // Uses the presenter created in initData; if this ran before initData, presenter would
        // still be null.
        presenter.start();
    }

    @Override
    protected void initData() {
        // The presenter receives this fragment as its view, which is how the callbacks above are
        // reached.
        presenter = (T) new DeviceTypeSelectPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            // When getCount() returns 101 the whole activity finishes; for any other value the
            // selected type in the shared add-device info is reset to an empty string before
            // popping back, so the earlier choice is not left behind.
            if (presenter.getCount() == 101) {
                getActivity().finish();
            } else {
                DeviceAddManager.getAddDeviceInfo().setDeviceType("");
                getFragmentManager().popBackStack();
            }
        } else if (vId == R.id.device_type_wiless_camera) {
            // Each entry maps to exactly one DeviceAddManager constant; the presenter decides
            // which callback follows.
            presenter.selectDeviceType(DeviceAddManager.WIRELESS_CAMERA_TYPE);
        } else if (vId == R.id.device_type_wired_camera) {
            presenter.selectDeviceType(DeviceAddManager.WIRED_CAMERA_TYPE);
        } else if (vId == R.id.device_type_nvr) {
            presenter.selectDeviceType(DeviceAddManager.NVR_TYPE);
        } else if (vId == R.id.device_type_xvr) {
            presenter.selectDeviceType(DeviceAddManager.DVR_XVR_TYPE);
        } else if (vId == R.id.device_type_door) {
            presenter.selectDeviceType(DeviceAddManager.DOOR_TYPE);
        } else if (vId == R.id.device_type_door_bell) {
            presenter.selectDeviceType(DeviceAddManager.DOORBELL_TYPE);
        } else if (vId == R.id.device_type_alarm_hub) {
            presenter.selectDeviceType(DeviceAddManager.ALARM_BOX_TYPE);
        } else if (vId == R.id.device_type_alarm_main) {
            presenter.selectDeviceType(DeviceAddManager.ALARM_HOST_TYPE);
        } else if (vId == R.id.device_type_l26) {
            presenter.selectDeviceType(DeviceAddManager.MODEL_L26);
        } else if (vId == R.id.device_type_c26) {
            presenter.selectDeviceType(DeviceAddManager.MODEL_C26);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.adddevicetypelayout, container, false);
    }
}
