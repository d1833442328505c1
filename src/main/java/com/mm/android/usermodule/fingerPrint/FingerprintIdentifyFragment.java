/*
 * First fingerprint prompt shown by FingerprintIdentifyActivity, asking the user to verify; only
 * its text differs from the base.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
public class FingerprintIdentifyFragment extends BaseFingerprintIdentifyFragment {

    public FingerprintIdentifyFragment() {

    }

    @Override
    String canShowProgress() {
        return getResources().getString(R.string.user_touch_login_please_verify_touch_id);
    }

}
