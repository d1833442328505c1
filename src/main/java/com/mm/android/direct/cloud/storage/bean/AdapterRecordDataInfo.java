/*
 * Holds one row for a record list adapter: a RecordInfo, the source it came from (public cloud,
 * private cloud or local, as the nested enum lists), and two UI flags. Both flags start false. The
 * selected flag can be set and read back, while the editable flag can only be set.
 */
package com.mm.android.direct.cloud.storage.bean;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class AdapterRecordDataInfo {

    public enum AdapterRecordDataType{
        PublicCloudRecord,
        PrivateCloudRecord,
        LocalRecord
    }

    private AdapterRecordDataType dataType;
    private RecordInfo recordInfo;
    private boolean isEditable = false;
    private boolean isSelected = false;

    public void setDataType(AdapterRecordDataType dataType) {
        this.dataType = dataType;
    }

    public void setRecordInfo(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public AdapterRecordDataType getDataType() {
        return dataType;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }
}
