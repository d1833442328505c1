/*
 * Passes every settings read and write from the view straight to its model, with no checks or
 * conversion. It builds that model itself when it is constructed.
 */
package com.mm.android.direct.cctv.localsetting.presenter;

import com.mm.android.direct.cctv.localsetting.contract.LocalSettingContract;
import com.mm.android.direct.cctv.localsetting.model.LocalSettingModel;
import com.mm.android.direct.cctv.localsetting.model.LocalSettingStore;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class LocalSettingPresenterImpl<V extends LocalSettingContract.LocalSettingView, M extends LocalSettingStore> extends BasePresenter<V> implements LocalSettingContract.LocalSettingPresenter {
    /**
     * Assigned once, in initModel. Every other method dereferences it, so it must be set before
     * any of them runs.
     */
    M model;

    public LocalSettingPresenterImpl(V view) {
        super(view);
        // initModel reads the context through viewRef.get(), so the view passed in must already be
        // reachable there at this point.
        initModel();
    }


    @Override
    public int getPtz() {
        return model.getPtz();
    }

    @Override
    public void setPtz(int ptz) {
        model.setPtz(ptz);
    }

    @Override
    public void setHardDecoding(boolean hardware){
        model.setHardDecoding(hardware);
    }

    @Override
    public int getCaptureMode() {
        return model.getCaptureMode();
    }

    @Override
    public void setCaptureMode(int mode) {
        model.setCaptureMode(mode);
    }

    @Override
    public int getPushTime() {
        return model.getPushTime();
    }

    @Override
    public void setPushTime(int time) {
        model.setPushTime(time);
    }

    @Override
    public int getPreplaybackTime() {
        return model.getPreplaybackTime();
    }

    @Override
    public void setPreplaybackTime(int time) {
        model.setPreplaybackTime(time);
    }

    @Override
    public void setDenoise(int flag) {
        model.setDenoise(flag);
    }

    @Override
    public boolean isHardDecoding() {
        return model.isHardDecoding();
    }

    @Override
    public int getDenoise() {
        return model.getDenoise();
    }

    /**
     * Always creates a LocalSettingModel from the view's getContext2(). The cast to M is
     * unchecked, so the field holds a LocalSettingModel whatever M is declared as. Subclasses may
     * override this method to supply a different model.
     */
    protected void initModel() {
       model = (M)new LocalSettingModel(viewRef.get().getContext2());
    }

}
