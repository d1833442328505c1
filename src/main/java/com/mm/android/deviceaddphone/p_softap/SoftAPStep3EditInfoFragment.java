/*
 * Collects the device serial number, login user name and password at step 3, then asks the
 * presenter to log in. initData creates a DeviceInfoPresenter. initEvents fills the serial and
 * password fields from the presenter's defaults and ties the Next button's enabled state to the
 * password field through the TextWatcher callbacks. The presenter reads the inputs back through
 * the View2 getters and, through registerActionReceiver, moves on to the step 4 Wi-Fi config
 * screen. When the view is destroyed, the Wi-Fi network binding held for the activity is released.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.AccountContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.helper.WifiConnectHelper;
import com.mm.android.deviceaddbase.presenter.DeviceInfoPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SoftAPStep3EditInfoFragment<T extends AccountContract.Presenter> extends SoftAPBaseFragment<T>
        implements TextWatcher, View.OnClickListener, AccountContract.View2 {

    /**
     * Shows the serial number filled in by initEvents; getUsername returns its trimmed text.
     */
    private TextView snEdit;
    /**
     * Prefilled with "admin" in initViews; canShowProgress returns its trimmed text.
     */
    private ClearPasswordEditText userNameEdit;
    /**
     * getServer returns its trimmed text, and whether it is empty decides if Next is enabled.
     */
    private ClearPasswordEditText passwordEdit;
    private View nextButton;

    public static Fragment newInstance() {
        return new SoftAPStep3EditInfoFragment<>();
    }

    @Override
    protected void initViews(View rootView) {
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_title);
        TextView titleCenterText = (TextView) titleView.findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_add_title);
        ImageView backImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        backImage.setOnClickListener(this);
        ImageView moreImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(this);
        moreImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        snEdit = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_sn);
        userNameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_user_name);
        // No show/hide eye for the user name; the password field below gets one.
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);

        userNameEdit.setText("admin");
        ImageView scanImage = (ImageView) rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_pic_scan);
        scanImage.setOnClickListener(this);

        nextButton = rootView.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);
        // Puts the cursor after the prefilled text, at position 5 for "admin", before focusing the
        // field.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();
    }

    @Override
    protected void initEvents() {
        // Next starts disabled at half opacity. The watcher is added before the default password
        // is set, so that setText fires afterTextChanged and enables Next when the default is
        // non-empty.
        nextButton.setEnabled(false);
        nextButton.setAlpha(.5f);
        passwordEdit.addTextChangedListener(this);
        // Needs the presenter, so initData has to run before initEvents.
        snEdit.setText(presenter.getDefaultUsername());
        passwordEdit.setText(presenter.getDefaultPassword());
    }

    @Override
    protected void initData() {
        presenter = (T) new DeviceInfoPresenter<>(this);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastDoubleClick()) {

            int id = v.getId();
            if (id == R.id.title_left_image) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm,
                        new CommonAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Confirming exit unwinds all the way to the scan screen; Cancel
                                // only closes the dialog.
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
            } else if (id == R.id.deivce_soft_ap_step3_editinfo_next_btn) {
                // The presenter pulls the field values through getUsername, getServer and
                // canShowProgress.
                presenter.login();
            } else if (id == R.id.title_right_image) {
                PopWindowFactory popWindowFactory = new PopWindowFactory();
                popWindowFactory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step3_editinfo_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // Skipped when the fragment is no longer attached, since unbinding needs the activity.
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep3EditInfoFragment clearnetwork", null);
            WifiConnectHelper.unbindWifiNetwork(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Tests the raw, untrimmed text, so a single space enables Next even though getServer
        // would trim it to "".
        if (!"".equals(s.toString())) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(.5f);
        }
    }

    @Override
    public String getUsername() {
        // Returns the serial-number field, trimmed.
        return snEdit.getText().toString().trim();
    }

    @Override
    public String getServer() {
        // Returns the password field, trimmed; " abc " gives "abc".
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String canShowProgress() {
        // Returns the user-name field, trimmed.
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public void registerActionReceiver() {
        // Called by the presenter to advance to the step 4 Wi-Fi config screen.
        FragmentNavigator.showSoftApStep4WifiConfig(this);
    }
}
