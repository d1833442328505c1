/*
 * Wraps one DownloadTask, readable through getEntity, with no setter.
 */
package com.mm.android.direct.cloud.storage.event;

import com.mm.android.mobilecommon.entity.download.DownloadTask;

public class RecordWrapper {
    private DownloadTask entity;

    public DownloadTask getEntity() {
        return entity;
    }
}
