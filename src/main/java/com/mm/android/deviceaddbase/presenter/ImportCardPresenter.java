/*
 * Imports a batch of devices from a string passed in the launch bundle and reports the outcome on
 * the view. handleBundle has to run before search. search then hands the stored string and the
 * view's current keyword to the batch importer and picks exactly one toast from the keys of the
 * returned map.
 */
package com.mm.android.deviceaddbase.presenter;


import com.mm.android.deviceaddphone.R;
import android.os.Bundle;

import com.mm.android.deviceaddbase.contract.SearchContract;
import com.mm.android.deviceaddbase.helper.DeviceBatchImporter;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;

public class ImportCardPresenter<T extends SearchContract.View2> extends BasePresenter<T> implements SearchContract.Presenter {
    private String resultString;

    public ImportCardPresenter(T view) {
        super(view);
    }

    @Override
    public void search() {
        // -66 marks devices whose login password was rejected, -100 data that could not be read
        HashMap<Integer, List<Integer>> result = DeviceBatchImporter.getInstance().importDevicesVerified(resultString, viewRef.get().getKeyword());
        // The password error is checked first, so if both error keys are present only the password
        // toast appears.
        if (result.containsKey(-66)) {
            viewRef.get().showToastRes(R.string.login_psw_error, 0);
        } else if (result.containsKey(-100)) {
            viewRef.get().showToastRes(R.string.dev_qrcode_wrong_list, 0);
        } else {
            viewRef.get().showToastRes(R.string.import_device_card_success, 20000);
            viewRef.get().canShowProgress();
        }
    }

    @Override
    public void handleBundle(Bundle bundle) {
        super.handleBundle(bundle);
        if (bundle != null) {
            resultString = bundle.getString("resultString");
        }
    }
}
