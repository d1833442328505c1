/*
 * Reuses the cloud contracts for a speed screen, adding only canShowProgress to the presenter.
 */
package com.mm.android.playmodule.mvp.contract;

public class SpeedContracts {
    public interface SpeedPresenter extends CloudContracts.CloudPresenter {

        void canShowProgress();
    }
    public interface SpeedView extends CloudContracts.CloudView{

    }
}
