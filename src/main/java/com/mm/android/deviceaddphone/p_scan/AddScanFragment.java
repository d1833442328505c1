/*
 * Drives the QR-code scanning step of adding a device: a scanner view decodes camera frames and
 * hands each decoded string to an ApModePresenter. The View2 callbacks then steer the flow:
 * showSsid opens the add-edit page and showFailure opens the QR password import page. A gallery
 * image can be picked instead, and its result goes to the presenter. The camera is released on
 * pause and restarted on resume, and the isopen flag carries the flashlight state across that
 * restart.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.ApModeContract;
import com.mm.android.deviceaddbase.control.DeviceAddManager;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.ApModePresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.dhqrscanner.BaseScannerView;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class AddScanFragment<T extends ApModeContract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, ApModeContract.View2, BaseScannerView.DecodeResultListener
{
    private ImageView pictureButton;
    ImageView flashlightButton;
    private DHScannerView scannerView;
    /**
     * Flashlight state is kept by the fragment, not read from the camera. The flashlight button
     * toggles it, onResume reapplies it and showSsid clears it.
     */
    boolean isopen = false;

    public static Fragment newInstance()
    {
        return new AddScanFragment<>();
    }

    /**
     * The progress and warning callbacks from here through canShowProgress have no effect on this
     * screen.
     */
    @Override
    public void showConnecting()
    {

    }

    @Override
    public void showEmpty()
    {

    }

    @Override
    public void showWarning(String message)
    {

    }

    @Override
    public void registerActionReceiver()
    {

    }

    @Override
    public void unregisterActionReceiver()
    {

    }

    @Override
    public void canShowProgress()
    {

    }

    /**
     * Retrying closes the host activity instead of restarting the scan.
     */
    @Override
    public void onRetry()
    {
        getActivity().finish();
    }

    /**
     * Detaching the listener stops decoded frames from reaching onDecodeResult, and only
     * requestPermission attaches it again.
     */
    @Override
    public void onCancel()
    {
        if (this.scannerView != null)
        {
            this.scannerView.setHandleDecodeResuleListener(null);
        }
    }

    /**
     * The camera restarts but the listener is left as it is, so after onCancel decoded frames
     * still reach nothing.
     */
    @Override
    public void onFinish()
    {
        if (this.scannerView != null)
        {
            this.scannerView.restartCamera();
        }
    }

    /**
     * Undoes onCancel: the listener is attached again before the camera restarts.
     */
    @Override
    public void requestPermission()
    {
        if (this.scannerView != null)
        {
            this.scannerView.setHandleDecodeResuleListener(this);
            this.scannerView.restartCamera();
        }
    }

    @Override
    public void onCameraError()
    {
        showToast("Scan failed!", 0);
    }

    @Override
    public void showSsid(String ssid)
    {
        // The flashlight flag is cleared here too: the light goes off with the camera when the
        // page is left.
        this.scannerView.setPreviewActive(false);
        isopen = false;
        // The ssid argument is not used, so the manual-input button can call this with an empty
        // string to take the same route.
        FragmentNavigator.showAddEdit(this);
    }

    @Override
    public void showFailure(String wlanstateinfo)
    {
        FragmentNavigator.showImportQRCodeDePwd(this, wlanstateinfo);
    }

    /**
     * Each decoded string goes straight to connect on the presenter.
     */
    @Override
    public void onDecodeResult(String result, byte[] data, int width, int height)
    {
        ((ApModeContract.Presenter) presenter).connect(result);
    }

    @Override
    protected void initEvents()
    {
        // Records the add mode on the shared add-device info each time events are initialised.
        DeviceAddManager.getAddDeviceInfo().setAddMode(100);
    }

    @Override
    protected void initData()
    {
        // The presenter gets this fragment as its view, together with the host activity.
        presenter = (T) new ApModePresenter(this, getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.smart_capture_phone, container, false);
    }

    @Override
    protected void initViews(View rootView)
    {
        initTitleBar(rootView);

        flashlightButton = (ImageView) rootView.findViewById(R.id.scan_flashlight);
        flashlightButton.setOnClickListener(this);
        // scannerView is set only here, and onPause, onResume and onDestroy use it without a null
        // check, so initViews must run before them.
        this.scannerView = ((DHScannerView) rootView.findViewById(R.id.dh_scanview));
        rootView.findViewById(R.id.input_sn_btn).setOnClickListener(this);
        this.scannerView.setHandleDecodeResuleListener(this);

        // The scanning area tip is hidden on Huawei devices
        String manufacturer = Build.MANUFACTURER;
        // The comparison is case-sensitive, so only these two spellings hide the tip.
        if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))
        {
            rootView.findViewById(R.id.scanningarea_tip_img).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        // The decode thread is stopped before the base class is torn down.
        this.scannerView.quitDecodeThread();
        super.onDestroy();
    }

    /**
     * Sets the title and wires the back and gallery-picture buttons to onClick.
     */
    protected void initTitleBar(View v)
    {
        ((TextView) v.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView backBtn = (ImageView) v.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);

        backBtn.setOnClickListener(this);
        this.pictureButton = ((ImageView) v.findViewById(R.id.title_right_image));
        this.pictureButton.setVisibility(View.VISIBLE);
        this.pictureButton.setBackgroundResource(R.drawable.common_nav_picture_selector);
        this.pictureButton.setOnClickListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The camera is freed while the page is hidden, and onResume reopens it.
        scannerView.release();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        scannerView.restartCamera();
        // The reopened camera's light is off; a light left on comes back on.
        scannerView.setFlashlight(isopen);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.title_left_image)
        {
            getActivity().finish();
        }
        else if (id == R.id.title_right_image)
        {
            // Pick an image from the gallery to decode
            startActivityForResult(new Intent("android.intent.action.PICK",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 111);
        }
        else if (id == R.id.input_sn_btn)
        {
            // The manual-input flag is recorded first, and the page is then left the same way a
            // successful scan leaves it.
            DeviceAddManager.getAddDeviceInfo().setManualInput(true);
            showSsid("");
        }
        else if (id == R.id.scan_flashlight)
        {
            // The flag is toggled first, and the flashlight and button state then follow it.
            isopen = !isopen;
            this.scannerView.setFlashlight(isopen);
            flashlightButton.setSelected(isopen);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogHelper.d("blue", "add scan onActivityResult", null);
        // 111 is the gallery pick request above; cancelled or empty
        // picks are ignored.
        if ((requestCode == 111) && (resultCode == Activity.RESULT_OK) && (data != null))
        {
            ((ApModeContract.Presenter) presenter).handleIntent2(data);
        }
        // The base class still receives every result, including gallery picks handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
