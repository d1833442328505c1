package com.mm.android.direct.cloud.storage.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * Shown instead of the cloud-storage content while no cloud account is signed in: a prompt and
 * a button that opens the sign-in screen.
 */
public class CloudStorageLoginFragment<T extends PresenterLifecycle> extends BaseMvpFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_storage_login_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.cloud_storage_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").navigation(getActivity(), 10086);
            }
        });
    }
}
