/*
 * Declares the state a device manager screen exposes: the edit mode flag, device serial, channel
 * count, position, tab, title and credentials, plus loading state, errors, dialog dismissal and
 * list refresh.
 */
package com.mm.android.direct.cloud.devicemanager.view;

public interface DeviceManagerPresenter {

    boolean isEditMode();

    void setEditMode(boolean editMode);

    void setDeviceSn(String deviceSn);

    void setChannelNum(String deviceSn, int channelNum);

    void setPosition(int position);

    void setTabIndex(int index);

    void setTitle(String title);

    boolean isLoading();

    void showError(String message);

    void setCredentials(String username, String password);

    void dismissDialog();

    void onLoadFinished();

    void refreshList();
}
