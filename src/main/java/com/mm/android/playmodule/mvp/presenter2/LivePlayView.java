/*
 * Declares the live-play tasks that LivePlayPresenter runs on top of the shared data lookups: the
 * stream wait, the record download, the backup-right check and the flag that ends the wait.
 */
package com.mm.android.playmodule.mvp.presenter2;

import android.os.Handler;

import com.company.NetSDK.NET_TIME;
import com.mm.android.playmodule.helper.WindowInfo;

public interface LivePlayView extends PlayDataSource{
    void waitForStream(final Handler handler);
    void downloadRecord(final WindowInfo windowInfo, final int fileType, final NET_TIME startTime, final NET_TIME endTime, final String fileName, final Handler handler);
    void checkBackupAuth(final WindowInfo windowInfo,final Handler handler);
    void setWaiting(boolean waiting);
}
