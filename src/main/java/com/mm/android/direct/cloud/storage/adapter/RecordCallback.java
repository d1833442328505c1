package com.mm.android.direct.cloud.storage.adapter;

/**
 * Callbacks from record list items: item clicks and the state of the check boxes.
 */
public interface RecordCallback {

    public void onRecordClick(int pos);

    public void onLocalChecked(boolean isChecked);

    public void onPrivateChecked(boolean isChecked);

    public void onPublicChecked(boolean isChecked);

    public void onAllCheckedChanged(boolean isAllChecked);

}
