/*
 * Lets the user type or confirm a device serial number, then goes to the next add-device screen
 * that ApModePresenter picks. initViews prefills the field from the shared DeviceAddManager
 * add-device info, and the Next button sends the upper-cased text to the presenter. The presenter
 * answers through the View2 callbacks, and most of them hide the keyboard and open a different
 * setup step through FragmentNavigator. The back button clears the shared add-device info before
 * leaving.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ApModeContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.ApModePresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class AddEditFragment<T extends ApModeContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ApModeContract.View2
{
    private ClearPasswordEditText codeEditText;

    public static Fragment newInstance()
    {
        return new AddEditFragment<>();
    }

    /**
     * Like the other navigation callbacks below, this hides the soft keyboard first so it does not
     * stay open over the next screen. showWarning is the only one that skips this.
     */
    @Override
    public void showConnecting()
    {
        hideKeyboard();
        FragmentNavigator.showDeviceTypeSelect(this);
    }

    @Override
    public void showEmpty()
    {
        hideKeyboard();
        FragmentNavigator.showWiredStep1PowerTip(getFragmentManager());
    }

    @Override
    public void showWarning(String message)
    {
        // The presenter's message is passed on unchanged to the bind-by-other screen.
        FragmentNavigator.showBindByOther(this, message);
    }

    @Override
    public void registerActionReceiver()
    {
        hideKeyboard();
        FragmentNavigator.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void unregisterActionReceiver()
    {
        hideKeyboard();
        FragmentNavigator.showDeviceDetail(this);
    }

    @Override
    public void canShowProgress()
    {
        hideKeyboard();
        FragmentNavigator.showSmartConfigStep0(getFragmentManager());
    }

    @Override
    public void requestPermission()
    {

    }

    @Override
    public void showSsid(String ssid)
    {

    }

    @Override
    public void showFailure(String wlanstateinfo)
    {

    }

    /**
     * Calls isConnected and ignores the returned value, so any effect comes from inside the
     * presenter. presenter must already have been set by initData.
     */
    @Override
    protected void initEvents()
    {
        ((ApModeContract.Presenter) presenter).isConnected();
    }

    @Override
    protected void initData()
    {
        presenter = (T) new ApModePresenter(this, getActivity());
    }

    /**
     * Next only connects when isConnected returns false. The code is upper-cased before it is
     * sent, so "ab12" goes out as "AB12".
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.title_left_image)
        {
            // Clears the shared add-device info that initViews reads its prefill from, and only
            // then pops this screen.
            DeviceAddManager.clearAddDeviceInfo();
            getFragmentManager().popBackStack();
        }
        else if (id == R.id.enter_code_next && !((ApModeContract.Presenter) presenter).isConnected())
        {
            ((ApModeContract.Presenter) presenter).connectWithContext(codeEditText.getText().toString().toUpperCase(), getActivity());
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.smart_sn_edit_phone, container, false);
    }

    @Override
    protected void initViews(View rootView)
    {
        TextView titleCenter = (TextView) rootView.findViewById(R.id.title_center);
        ImageView titleBack = (ImageView) rootView.findViewById(R.id.title_left_image);
        titleCenter.setText(R.string.device_add_title);
        titleBack.setBackgroundResource(R.drawable.title_manage_back_btn);

        titleBack.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.enter_code_next)).setOnClickListener(this);
        codeEditText = (ClearPasswordEditText) rootView.findViewById(R.id.enter_code);
        codeEditText.setNeedEye(false);
        // Prefill a previously known serial number; lock the field unless it may be edited
        String text = DeviceAddManager.getAddDeviceInfo().getSerialNumber();
        // Only serials of 1 to 30 characters are prefilled. A null, empty or 31-character value
        // leaves the field blank and editable.
        if (text != null && text.length() > 0 && text.length() <= 30)
        {
            codeEditText.setText(text);
            // Places the cursor after the last character of the prefilled serial.
            codeEditText.setSelection(text.length());
            if (!DeviceAddManager.getAddDeviceInfo().isSnEditable())
            {
                // A prefilled serial marked as not editable locks the field, so Next then sends
                // exactly the stored value.
                codeEditText.setEnabled(false);
            }
        }
    }

    @Override
    public void onRetry()
    {

    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onFinish()
    {

    }
}
