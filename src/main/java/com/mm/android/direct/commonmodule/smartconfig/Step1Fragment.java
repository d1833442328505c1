/*
 * First step of the setup flow: shows the SSID of the connected Wi-Fi network, takes its password
 * and passes both on to Step2Fragment. onResume calls refreshWifiInfo, which reads the current
 * SSID, clears the password when the SSID differs from the one stored under "WIFISSID" in the
 * "dss_config" preferences, and then stores the new SSID. The Next button checks Wi-Fi again, adds
 * "ssid" and "ssidPassword" to the fragment's own arguments and swaps in Step2Fragment on the back
 * stack. The password field accepts at most 64 UTF-8 bytes, and a toggle switches it between
 * hidden and visible.
 */
package com.mm.android.direct.commonmodule.smartconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.baseclass.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class Step1Fragment extends BaseFragment implements View.OnClickListener {
    private TextView ssidView;
    private TextView nextButton;
    private EditText passwordInput;
    private ImageView displayPasswordToggle;

    private void refreshWifiInfo() {
        // On API 27 and above, GPS being off only shows a tip; the method carries on either way.
        if (Build.VERSION.SDK_INT >= 27) {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showErrorToastById(R.string.add_device_gps_tips, 0);
            }
        }
        SharedPreferences sp = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        String pre_ssid = sp.getString("WIFISSID", "");

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // When Wi-Fi isn't connected, the SSID view is cleared and the stored SSID is left
        // untouched.
        if (ni.getState() != NetworkInfo.State.CONNECTED) {
            ssidView.setText("");
        } else {
            WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            String ssid = "";
            if (wi != null) {
                // Android reports SSIDs wrapped in double quotes; removing every quote turns
                // "\"Home\"" into "Home" so it compares with the stored value.
                ssid = wi.getSSID().replaceAll("\"", "");
            }
            ssidView.setText(ssid);
            // A network change wipes the password, so one network's password isn't sent with
            // another's SSID; reconnecting to the same SSID keeps what was typed.
            if (!pre_ssid.equals(ssid)) {
                passwordInput.setText("");
            }

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("WIFISSID", ssid);
            // commit() writes synchronously, so the SSID is stored before the method returns.
            editor.commit();

            // look for the connected network among the scan results.
            if (wi != null) {
                List<ScanResult> scanResults = wm.getScanResults();
                if (scanResults != null) {
                    for (ScanResult result : scanResults) {
                        if (result.SSID.replaceAll("\"", "").equals(wi.getSSID().replaceAll("\"", ""))) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the no-Wi-Fi toast itself, so callers only need to act on true.
     */
    private boolean isWifiConnected() {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (ni.getState() == NetworkInfo.State.CONNECTED) {
            ret = true;
        } else {
            showErrorToastById(R.string.smartconfig_msg_no_wifi, 0);
        }
        return ret;
    }

    @Override
    public void handleMessage2(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                if (isWifiConnected()) {
                    Step2Fragment step2Fragment = new Step2Fragment();
                    // getArguments() is the Bundle that SmartConfigActivity passed in. The new
                    // keys are added to that same object, so step 2 sees both the original extras
                    // and the Wi-Fi details.
                    Bundle bundle = getArguments();
                    // The SSID is trimmed, but the password is passed exactly as typed, including
                    // leading or trailing spaces.
                    bundle.putString("ssid", ssidView.getText().toString().trim());
                    bundle.putString("ssidPassword", passwordInput.getText().toString());
                    step2Fragment.setArguments(bundle);
                    replaceWithFragment(step2Fragment);
                }
                break;
            case R.id.display_password:
                // The caret position is saved here and restored after the transformation method
                // changes, so it doesn't jump. The toggle's selected state records whether the
                // password is currently visible.
                int index = passwordInput.getSelectionStart();
                if (displayPasswordToggle.isSelected()) {
                    displayPasswordToggle.setSelected(false);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    displayPasswordToggle.setSelected(true);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                Selection.setSelection(passwordInput.getText(), index);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.smartconfig_step1, container, false);
        ssidView = (TextView) v.findViewById(R.id.ssid);
        nextButton = (TextView) v.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        displayPasswordToggle = (ImageView) v.findViewById(R.id.display_password);
        displayPasswordToggle.setOnClickListener(this);
        passwordInput = (EditText) v.findViewById(R.id.wifi_pwd);
        InputFilter lengthfilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    // Only the text outside the range being replaced, dest[dstart, dend], is
                    // counted, so a replacement isn't charged for the characters it removes. A
                    // 2-byte UTF-8 character uses 2 of the 64 bytes.
                    String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
                    int count = kept.getBytes("utf-8").length;

                    // Rejects input that would push the total over 64. Example: 60 bytes plus 5
                    // new bytes gives 65, so the insert is dropped. Both are counted in UTF-8 bytes.
                    if (count + source.subSequence(start, end).toString().getBytes("utf-8").length > 64) {
                        return "";
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return "";
                }
                return source;
            }
        };
        // setFilters replaces any filters set in the layout, so this is the field's only filter.
        passwordInput.setFilters(new InputFilter[]{lengthfilter});
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up a network change made while the user was away from
        // the screen.
        refreshWifiInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        // The indicator is set to step 1 only when the host is SmartConfigActivity; with any other
        // host the call is skipped.
        if (activity != null && activity instanceof SmartConfigActivity) {
            ((SmartConfigActivity) activity).setStep(1);
        }
    }

    /**
     * addToBackStack lets the back key return to step 1. commitAllowingStateLoss commits even
     * after the activity state has been saved, but such a commit can be lost on restore.
     */
    private void replaceWithFragment(Fragment f) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_comment, f);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
