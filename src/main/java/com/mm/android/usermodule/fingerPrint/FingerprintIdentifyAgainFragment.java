/*
 * Try-again version of the fingerprint prompt, which FingerprintIdentifyActivity swaps in after
 * the first failed match; only its text differs.
 */
package com.mm.android.usermodule.fingerPrint;


import com.mm.android.usermodule.R;
public class FingerprintIdentifyAgainFragment extends BaseFingerprintIdentifyFragment {

    public FingerprintIdentifyAgainFragment() {

    }

    @Override
    String canShowProgress() {
        return getResources().getString(R.string.user_account_safe_fingerprint_try_again);
    }


}
