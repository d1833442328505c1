package com.mm.android.direct.gdmssphone.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

/**
 * The password and naming dialog (PwdDialogActivity).
 */
public interface PwdDialogMvp {

    interface DialogView extends MvpView {
        void finishWithResult(Intent data);

        void onConfirm();

        void onCancel();
    }

    interface DialogContract extends PresenterLifecycle {
        /** The text without special characters. */
        String getLocalizedText(String text);

        /** Creates a favourite group, with the channel when channelId is not -1. */
        void showMessage(String groupName, int channelId);

        /** Renames a favourite group. */
        void showTitledMessage(String oldName, String newName);

        void showWithIntent(Intent data);

        void showDialog();

        void dismissDialog();

        /** True when no favourite group has the name yet. */
        boolean matchesFilter(String name);

        /** The stored form of a password. */
        String getDetail(String password) throws Exception;

        /** Saves a channel name of a device. */
        void showMessageWithLevel(String name, int deviceId, int channelId);

        boolean hasOption(String name);

        /** True when the device has no channel with the name yet. */
        boolean validateInput(int deviceId, String name);

        boolean isAllowed(String name);
    }
}
