package com.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.router.provider.FuncControlProvider;

/**
 * Function switches of this app's cloud: the cloud records are the public cloud's only.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class CloudFuncControlProvider implements FuncControlProvider {

    @Override
    public boolean isPublicCloudOnly() {
        return true;
    }

    @Override
    public void init(Context context) {
    }
}
