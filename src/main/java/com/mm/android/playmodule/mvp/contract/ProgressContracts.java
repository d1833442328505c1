/*
 * Adds one progress call, a time against a total, to the menu presenter; the view adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class ProgressContracts {
    public interface ProgressPresenter extends MenuContracts.MenuPresenter{
        void updateProgress(long finalTime, long totalTime);
    }

    public interface ProgressView extends MenuContracts.MenuView{
    }

}
