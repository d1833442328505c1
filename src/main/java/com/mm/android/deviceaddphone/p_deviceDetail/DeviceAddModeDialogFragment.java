/*
 * A dialog that lets the user choose how a device will be added. initViews attaches click handling
 * to four mode entries, and initEvents then shows or hides three of them based on the presenter's
 * step value and the app provider's version flags. A click stores the matching DeviceAddManager
 * add-type constant on the DeviceConfigPresenter through setStep, then dismisses the dialog.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddbase.contract.StepContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.presenter.DeviceConfigPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.session.ProviderLocator;

public class DeviceAddModeDialogFragment<T extends StepContract.Presenter> extends BaseMvpDialogFragment<T> implements
        View.OnClickListener, StepContract.View2 {

    /**
     * The IP entry is not kept because its visibility never changes; these three are switched by
     * updateModeVisibility.
     */
    private View vendorModeView;
    private View quickModeView;
    private View p2pModeView;

    public static DialogFragment newInstance() {
        return new DeviceAddModeDialogFragment<>();
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.addmode_ip).setOnClickListener(this);
        vendorModeView = view.findViewById(R.id.addmode_dahua);
        vendorModeView.setOnClickListener(this);
        quickModeView = view.findViewById(R.id.addmode_quick);
        quickModeView.setOnClickListener(this);
        p2pModeView = view.findViewById(R.id.addmode_p2p);
        p2pModeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        presenter = (T) new DeviceConfigPresenter(this, getActivity());
    }

    @Override
    protected void initEvents() {
        updateModeVisibility();
    }

    public void updateModeVisibility() {
        // Step 101 shows the vendor and quick entries and hides P2P, while 102 does the reverse;
        // any other value leaves all three as the layout defines them.
        if (presenter.getStep() == 101) {
            vendorModeView.setVisibility(View.VISIBLE);
            quickModeView.setVisibility(View.VISIBLE);
            p2pModeView.setVisibility(View.GONE);
        } else if (presenter.getStep() == 102) {
            vendorModeView.setVisibility(View.GONE);
            quickModeView.setVisibility(View.GONE);
            p2pModeView.setVisibility(View.VISIBLE);
        }

        // This check runs after the step check, so custom or neutral versions hide the vendor
        // entry even when the step is 101.
        if (ProviderLocator.getAppProvider().isCustomVersion() || ProviderLocator.getAppProvider().isNeutralVersion()) {
            vendorModeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.addmode_ip) {
            // Every branch stores its mode on the presenter before dismissing; dismiss itself only
            // closes the dialog.
            presenter.setStep(DeviceAddManager.ADD_TYPE_AUTO);
            dismiss();
        } else if (viewId == R.id.addmode_dahua) {
            presenter.setStep(DeviceAddManager.ADD_TYPE_WIRELESS);
            dismiss();
        } else if (viewId == R.id.addmode_quick) {
            presenter.setStep(DeviceAddManager.ADD_TYPE_WIRED);
            dismiss();
        } else if (viewId == R.id.addmode_p2p) {
            presenter.setStep(DeviceAddManager.ADD_TYPE_AP);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is drawn instead
        // of the default dialog window background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.device_addmode_dailog_fragment, container, false);
    }
}
