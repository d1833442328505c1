package com.mm.android.usermodule.account;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * Hosts AccountCancellationFragment (and CancellationFailedFragment, which it puts in the same
 * container). The email check of the cancellation runs in UserChangeActivity under request code
 * 33; once it cancelled the account this screen closes too.
 */
@Route(path = "/UserModule/activity/AccountCancellationActivity")
public class AccountCancellationActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        // On recreation the fragment manager restores the fragment already added.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, AccountCancellationFragment.newInstance());
            // The first page is on the back stack too: the fragments finish the activity when
            // only one entry is left.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
