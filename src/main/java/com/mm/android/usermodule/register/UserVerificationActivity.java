/*
 * Hosts the account verification flow in the R.id.comment container, starting with
 * UserVerificationStep1Fragment. The verification type from the launching intent becomes that
 * fragment's argument, together with the app's country code. Results for request code 1 are turned
 * into a FingerprintResult EventBus event so that fragments can pick up the selected country. Back
 * presses pop fragments until only the first one remains.
 */
package com.mm.android.usermodule.register;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.fingerprint.FingerprintResult;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.session.ProviderLocator;
import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：邮箱/手机号账号认证
 */
public class UserVerificationActivity extends BaseFragmentActivity {
    private boolean isPhoneRegister;

    /**
     * 活动入口
     *
     * @param context           实例
     * @param verificationType  启动类型：
     * @param requestCodePassed 请求码
     */
    public static void start(Activity context, int verificationType, int requestCodePassed) {
        Intent intent = new Intent(context, UserVerificationActivity.class);
        // registerActionReceiver reuses the intent extras as fragment arguments, so this type
        // reaches step 1 under the same key.
        intent.putExtra("USER_VERIFICATION_TYPE", verificationType);
        context.startActivityForResult(intent, requestCodePassed);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        isPhoneRegister = ProviderLocator.getAppProvider().getAppType() == 1;
        registerActionReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only successful results are forwarded; a cancelled picker leaves the current
                // country unchanged.
                if (resultCode == RESULT_OK) {

                    String country = data.getStringExtra("ACCOUNT_COUNTRY");
                    String countryCode = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
                    // Posted to the default bus; a subscriber such as
                    // CountrySelectFragment.onMessageEvent reads the country as first and the code
                    // as second.
                    EventBus.getDefault().post(new FingerprintResult(country, countryCode));


                }

                break;
        }
    }


    private void registerActionReceiver() {
        Fragment step1 = UserVerificationStep1Fragment.newInstance();
        // The extras bundle itself becomes the fragment arguments, with the app's country code
        // added to it.
        Bundle parameter = getIntent().getExtras();
        parameter.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", ProviderLocator.getAppProvider().getCountryCode((Context) this));
        step1.setArguments(parameter);
        if (step1 == null) {
            finish();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.comment, step1);
            // With step 1 on the back stack the count is 1, so onBackPressed finishes the activity
            // instead of popping to an empty container.
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onDestroy() {
        // Hides the keyboard before the window goes away.
        KeyboardUtils.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // With step 1 and step 2 stacked the count is 2, so back returns to step 1; with only step
        // 1 it is 1 and the activity finishes.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

}
