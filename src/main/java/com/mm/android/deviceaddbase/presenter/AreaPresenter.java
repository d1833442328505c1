/*
 * Keeps the area index that arrives with the launching intent and returns it from getCount, so the
 * view can read which area was chosen.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;

import com.mm.android.deviceaddbase.contract.CountContract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class AreaPresenter<T extends CountContract.View2> extends BasePresenter<T> implements CountContract.Presenter {

    private int areaIndex;

    public AreaPresenter(T view) {
        super(view);
    }

    @Override
    public int getCount() {
        return areaIndex;
    }


    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing "AreaIndex" extra gives 0, and a null intent keeps the earlier value.
        if (intent != null)
            areaIndex = intent.getIntExtra("AreaIndex", 0);
    }
}
