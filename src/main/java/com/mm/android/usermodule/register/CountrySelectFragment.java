/*
 * Shows a country choice before registration and hands the chosen country code on to the first
 * verification step. The code starts as "CN" and is replaced when a FingerprintResult event
 * arrives on the main thread. UserVerificationActivity posts that event once the country picker
 * returns. The register button then opens UserVerificationStep1Fragment with that code and with
 * the verification type taken from this fragment's own arguments.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintResult;
import com.mm.android.session.ProviderLocator;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 国家选择页
 */

public class CountrySelectFragment extends FragmentPresenter<RegisterPresenter> implements View.OnClickListener {
    /**
     * This default is sent to step 1 when no country is picked; onMessageEvent overwrites it.
     */
    private String countryCode = "CN";
    private String countryName;

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        viewDelegate.setOnClickListener(this, R.id.title_back, R.id.regiser_button, R.id.country_button_layout);
    }

    @Override
    protected Class<? extends RegisterPresenter> getDelegateClass() {
        return RegisterPresenter.class;
    }


    public void goToVerification() {
        Fragment step1 = UserVerificationStep1Fragment.newInstance();
        // Arguments must have been set on this fragment; a missing USER_VERIFICATION_TYPE key
        // gives 0.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle parameter = new Bundle();
        parameter.putInt("USER_VERIFICATION_TYPE", type);
        parameter.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        step1.setArguments(parameter);
        // hide plus add keeps this fragment alive underneath, so popping the back stack shows it
        // again with the chosen country.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.user_module_slide_in_right,
                R.anim.user_module_slide_out_left, R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this).add(R.id.comment, step1).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.regiser_button) {
            goToVerification();

        } else if (i == R.id.country_button_layout) {
            int countryType = 1;
            // Nothing comes back from this call; the picked country arrives later through
            // onMessageEvent.
            ProviderLocator.getAppProvider().startCountrySelect(getActivity(), countryType, true);

        } else if (i == R.id.title_back) {
            getActivity().finish();

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FingerprintResult result) {
        // first is the display name and second the code, matching the FingerprintResult(country,
        // countryCode) order used in UserVerificationActivity.
        countryName = result.first;
        countryCode = result.second;
        viewDelegate.setCountry(countryName);

    }


}
