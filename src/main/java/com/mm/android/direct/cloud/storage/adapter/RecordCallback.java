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


    /** Whether the day has no public-cloud record. */
    public void onPublicRecordsEmpty(boolean isEmpty);

    /** Whether the day has no record at all. */
    public void onAllRecordsEmpty(boolean isEmpty);

    public void onCheckedCountChanged(int count);

    public void onEditModeChanged(boolean editMode);
}
