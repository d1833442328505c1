/*
 * Serves both dialog screens from one DialogModel: the first block forwards each DialogActivity
 * call to the model or to the view, and the second block maps each PwdDialogActivity method onto
 * one of those, so both screens reach the same storage and checks. Calls that end on the view look
 * it up through viewRef each time and pick its interface by type.
 */
package com.mm.android.direct.gdmssphone.presenter;

import android.content.Intent;

import com.mm.android.direct.gdmssphone.contract.DialogMvpContract;
import com.mm.android.direct.gdmssphone.contract.PwdDialogMvp;
import com.mm.android.direct.gdmssphone.model.DialogApi;
import com.mm.android.direct.gdmssphone.model.DialogModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.mvp.MvpView;

/**
 * Presenter of both dialog screens (DialogActivity and PwdDialogActivity) over DialogModel.
 */
public class DialogPresenter<T extends MvpView> extends BasePresenter<T>
        implements DialogMvpContract.DialogContract, PwdDialogMvp.DialogContract {
    /**
     * Built once in the constructor from the view's context and shared by the calls of both
     * screens.
     */
    private final DialogApi model;

    public DialogPresenter(T view) {
        super(view);
        model = new DialogModel(view.getContext2());
    }

    // DialogActivity

    @Override
    public String filterUnicode(String text) {
        return model.removeSpecialChars(text);
    }

    @Override
    public void createGroup(String groupName, int channelId) {
        model.saveMessage(groupName, channelId);
    }

    @Override
    public void renameGroup(String oldName, String newName) {
        model.updateContent(oldName, newName);
    }

    @Override
    public void submitResult(Intent data) {
        T view = viewRef.get();
        // A null or unrelated view matches neither check and the call does nothing; a view
        // implementing both interfaces gets only the DialogMvpContract method, checked first.
        if (view instanceof DialogMvpContract.DialogView) {
            ((DialogMvpContract.DialogView) view).finishWithResult(data);
        } else if (view instanceof PwdDialogMvp.DialogView) {
            ((PwdDialogMvp.DialogView) view).finishWithResult(data);
        }
    }

    @Override
    public void onCancel() {
        T view = viewRef.get();
        // Same dispatch as submitResult: DialogView.cancel, else the PwdDialogMvp view's onCancel.
        if (view instanceof DialogMvpContract.DialogView) {
            ((DialogMvpContract.DialogView) view).cancel();
        } else if (view instanceof PwdDialogMvp.DialogView) {
            ((PwdDialogMvp.DialogView) view).onCancel();
        }
    }

    @Override
    public void onConfirm() {
        T view = viewRef.get();
        if (view instanceof DialogMvpContract.DialogView) {
            ((DialogMvpContract.DialogView) view).confirm();
        } else if (view instanceof PwdDialogMvp.DialogView) {
            ((PwdDialogMvp.DialogView) view).onConfirm();
        }
    }

    @Override
    public String getDetail(String password) throws Exception {
        // Exceptions from model.cryptWithKey pass to the caller.
        return model.cryptWithKey(password);
    }

    /** True when no favourite group has the name yet. */
    @Override
    public boolean isGroupNameAvailable(String name) {
        return model.isMessageExists(name);
    }

    @Override
    public void saveName(String name, int deviceId, int channelId) {
        model.saveMapping(name, deviceId, channelId);
    }

    @Override
    public boolean isValidName(String name) {
        return model.isValidDevice(name);
    }

    @Override
    public boolean validateInput(int deviceId, String name) {
        return model.hasMapping(deviceId, name);
    }

    @Override
    public boolean isNameAvailable(String name) {
        return model.isNameAvailable(name);
    }

    // PwdDialogActivity

    @Override
    public String getLocalizedText(String text) {
        // Each method below only forwards to its DialogActivity counterpart, so both screens share
        // one behaviour.
        return filterUnicode(text);
    }

    @Override
    public void showMessage(String groupName, int channelId) {
        createGroup(groupName, channelId);
    }

    @Override
    public void showTitledMessage(String oldName, String newName) {
        renameGroup(oldName, newName);
    }

    @Override
    public void showWithIntent(Intent data) {
        submitResult(data);
    }

    @Override
    public void showDialog() {
        // showDialog forwards to onCancel, so it ends in the view's cancel or onCancel.
        onCancel();
    }

    @Override
    public void dismissDialog() {
        // dismissDialog forwards to onConfirm, so it ends in the view's confirm or onConfirm.
        onConfirm();
    }

    @Override
    public boolean matchesFilter(String name) {
        // Same answer as isGroupNameAvailable, which reads model.isMessageExists.
        return isGroupNameAvailable(name);
    }

    @Override
    public void showMessageWithLevel(String name, int deviceId, int channelId) {
        saveName(name, deviceId, channelId);
    }

    @Override
    public boolean hasOption(String name) {
        return isValidName(name);
    }

    @Override
    public boolean isAllowed(String name) {
        // Same answer as isNameAvailable on the model.
        return isNameAvailable(name);
    }
}
