/*
 * Shows a placeholder for users who are not logged in, with a login button. The button routes
 * through ARouter to the user module's login activity with slide-in and slide-out animations.
 */
package com.mm.android.messagemodule.ui.activity;


import com.mm.android.messagemodule.R;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragment;

public class PersonalMessageNologinFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.message_module_fragment_no_login, container, false);

        TextView loginButton = (TextView ) content.findViewById(R.id.tv_login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigation(activity, requestCode) starts the login screen for a result, so the
                // host activity's onActivityResult receives the outcome under request code 10086.
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
                        .withTransition(R.anim.message_module_slide_in_right, R.anim.message_module_slide_out_left)
                        .navigation(getActivity(),10086);
            }
        });
        return content;
    }
}
