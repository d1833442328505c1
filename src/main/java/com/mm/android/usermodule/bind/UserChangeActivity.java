/*
 * Hosts the steps of a bind, change or export account flow in one container, choosing the first
 * step fragment from the verification type passed in the launch intent. Each static starter puts
 * that type under USER_VERIFICATION_TYPE, and one also adds account info under
 * USER_VERIFICATION_PARAMETER, which the step fragments read from their arguments. Every step is
 * added to the back stack. Back navigation pops steps until only the first is left, then finishes.
 */
package com.mm.android.usermodule.bind;


import com.mm.android.usermodule.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.KeyboardUtils;
import com.mm.android.usermodule.util.RegisterTypeUtils;

public class UserChangeActivity extends BaseFragmentActivity {
    private void registerActionReceiver() {
        // Only the low 30 bits select the step; for example 0x40000004 masks to 4 and opens step
        // 2, while 2, 3, 7 or any unlisted value opens step 1.
        Fragment stepFragment = this.createStepFragment(RegisterTypeUtils.getLowBits(this.getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0)));
        if (stepFragment == null) {
            this.finish();
        } else {
            // The whole launch bundle becomes the fragment's arguments, so the step sees the type
            // and any account info.
            stepFragment.setArguments(this.getIntent().getExtras());
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, stepFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    public static void start(Activity context, int verificationType) {
        Intent starter = new Intent(context, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    public static void startForResult(Activity context, int verificationType, int requestCode) {
        Intent starter = new Intent(context, UserChangeActivity.class);
        starter.putExtra("USER_VERIFICATION_TYPE", verificationType);
        context.startActivityForResult(starter, requestCode);
    }

    public static void startForResultWithInfo(Activity context, int verificationType, UniAccountUniversalInfo accountInfo, int requestCode) {
        Intent starter = new Intent(context, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", verificationType);
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", accountInfo);
        starter.putExtras(bundle);
        context.startActivityForResult(starter, requestCode);
    }

    private Fragment createStepFragment(int verificationType) {
        switch(verificationType) {
            case 2:
            case 3:
            case 7:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
            case 8:
                return UserChangeStep2Fragment.newInstance();
            default:
                return UserChangeStep1Fragment.newInstance();
        }
    }

    @Override
    public void onBackPressed() {
        // The first step's own back stack entry counts as one, so pressing back at the first step
        // finishes the activity instead of leaving the container empty.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            this.getSupportFragmentManager().popBackStack();
        } else {
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_module_user_verification_activity);
        // On recreation the fragment manager restores the step fragments already added, so adding
        // the first step again would duplicate it.
        if (savedInstanceState == null) {
            this.registerActionReceiver();
        }

    }

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        super.onDestroy();
    }
}
