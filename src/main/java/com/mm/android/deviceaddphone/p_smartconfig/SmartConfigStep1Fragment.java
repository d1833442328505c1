/*
 * Runs the first step of a phone-side smart-config flow. The fragment shows a network name that
 * the presenter pushes in through showDevice and collects a Wi-Fi password capped at 64 UTF-8
 * bytes. It offers a show/hide password toggle, a shortcut to the system Wi-Fi settings, a help
 * screen and a title-bar menu. The next button only calls presenter.stop(). Moving on to step two
 * happens in startScan, which passes the trimmed SSID and the raw password to the next screen.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.contract.ScanContract;
import com.mm.android.deviceaddbase.helper.FragmentNavigator;
import com.mm.android.deviceaddbase.presenter.ScanPresenter;
import com.mm.android.deviceaddphone.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.io.UnsupportedEncodingException;

/**
 * The presenter is created in initData as a ScanPresenter and cast to T, so T must be a type that
 * ScanPresenter can satisfy.
 */
public class SmartConfigStep1Fragment<T extends ScanContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, ScanContract.View2 {

    public static Fragment newInstance() {
        return new SmartConfigStep1Fragment();
    }

    private TextView ssidView;

    private ClearPasswordEditText passwordView;

    private TextView nextButton;

    private ImageView displayPasswordButton;

    @Override
    public void startScan() {
        // Only the SSID is trimmed. The password is forwarded exactly as typed, so leading or
        // trailing spaces stay part of it.
        FragmentNavigator.showSmartConfigStep2(this, ssidView.getText().toString().trim(), passwordView.getText().toString());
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

        ssidView = (TextView) rootView.findViewById(R.id.ssid);
        nextButton = (TextView) rootView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        displayPasswordButton = (ImageView) rootView.findViewById(R.id.display_password);
        displayPasswordButton.setOnClickListener(this);
        passwordView = (ClearPasswordEditText) rootView.findViewById(R.id.wifi_pwd);

        // Rejects the whole insertion when the UTF-8 byte length of the text kept outside the
        // replaced range plus that of the new text would exceed 64. For example, 60 ASCII characters
        // already typed accept a 4-character paste but reject a 5-character one. An encoding
        // failure rejects every input.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    int destSize = (dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString()).getBytes("utf-8").length;
                    int sourceSize = source.subSequence(start, end).toString().getBytes("utf-8").length;
                    return destSize + sourceSize > 64 ? "" : source;
                } catch (UnsupportedEncodingException exception) {
                    exception.printStackTrace();
                    return "";
                }
            }
        };
        // setFilters replaces the field's whole filter array, so this byte-limit filter is the
        // only one installed here.
        passwordView.setFilters(new InputFilter[]{inputFilter});
        passwordView.setNeedEye(true);

        rootView.findViewById(R.id.smartconfig_step1_go_set_wifi).setOnClickListener(this);
        rootView.findViewById(R.id.smartconfig_step1_help).setOnClickListener(this);
    }


    @Override
    protected void initEvents() {
        // Relies on presenter already having been assigned in initData; if initEvents runs first,
        // these calls fail on a null presenter.
        presenter.init(getActivity());
        presenter.finish();
    }

    @Override
    protected void initData() {
        // Unchecked cast: a presenter of a different T would only fail later, at a use site.
        presenter = (T) new ScanPresenter<>(this, getActivity());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            FragmentNavigator.popSmartConfigStep0(getFragmentManager());
        } else if (id == R.id.title_right_image) {
            PopWindowFactory factory = new PopWindowFactory();
            factory.show(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
        } else if (id == R.id.next) {
            // Does not navigate itself; the move to step two is made by startScan.
            presenter.stop();
        } else if (id == R.id.display_password) {
            // The cursor position is read before the transformation method changes so it can be
            // put back afterwards.
            int index = passwordView.getSelectionStart();
            // The button's selected state records whether the password is currently shown in plain
            // text: selected means visible, and clicking flips both.
            if (displayPasswordButton.isSelected()) {
                displayPasswordButton.setSelected(false);
                passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                displayPasswordButton.setSelected(true);
                passwordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            Editable editable = passwordView.getText();
            Selection.setSelection(editable, index);
        } else if (id == R.id.smartconfig_step1_go_set_wifi) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            // Opens the system Wi-Fi settings so the user can join the network whose name then
            // appears in the SSID field.
            startActivityForResult(intent, 0x0063);
        } else if (id == R.id.smartconfig_step1_help) {
            FragmentNavigator.showSmartConfigStep1Tip(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step1_phone, container, false);
    }

    @Override
    public void onDestroyView() {
        // presenter.bind is called while the activity is still reachable, before the base class
        // tears the view down.
        presenter.bind(getActivity());
        super.onDestroyView();
    }

    @Override
    public void showDevice(final String device) {
        // Guards against a detached fragment, where getActivity() is null. The text update is
        // posted to the UI thread so this method can be called from a background thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ssidView.setText(device);
                }
            });
        }
    }
}
