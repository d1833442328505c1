/*
 * Splits the naming dialog between a view that closes with a result, confirms or cancels, and a
 * presenter that filters text, creates and renames favourite groups, stores names and checks them
 * before use.
 */
package com.mm.android.direct.gdmssphone.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * The naming dialog (DialogActivity): favourite groups, channel names, map names, presets.
 */
public interface DialogMvpContract {

    interface DialogView extends MvpView {
        void finishWithResult(Intent data);

        void confirm();

        void cancel();
    }

    /**
     * DialogPresenter implements this next to PwdDialogMvp's contract.
     */
    interface DialogContract extends PresenterLifecycle {
        String filterUnicode(String text);

        void createGroup(String groupName, int channelId);

        void renameGroup(String oldName, String newName);

        void submitResult(Intent data);

        void onCancel();

        void onConfirm();

        /**
         * Callers must handle the checked Exception it may throw.
         */
        String getDetail(String password) throws Exception;

        boolean isGroupNameAvailable(String name);

        void saveName(String name, int deviceId, int channelId);

        boolean isValidName(String name);

        boolean validateInput(int deviceId, String name);

        boolean isNameAvailable(String name);
    }
}
