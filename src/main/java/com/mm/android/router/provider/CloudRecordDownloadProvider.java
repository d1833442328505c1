/*
 * Declares one method, which maps a list of RecordInfo entries to a list of DownloadTask objects.
 */
package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.util.List;

public interface CloudRecordDownloadProvider extends Initializer {
    List<DownloadTask> convertRecordList(List<RecordInfo> records);
}
