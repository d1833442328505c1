/*
 * Declares the snapshot screen's contract. SnapshotPresenter extends MvpView and takes display
 * calls: snapshot info, the image and a live or playback preview, the time and mode, loading and
 * enabled state, the saved name and count, and the time segments between a start and an end, all
 * times as NetSDK NET_TIME. SnapshotView only extends PresenterLifecycle.
 */
package com.mm.android.playmodule.mvp.contract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.MvpView;
import com.mm.android.mobilecommon.mvp.PresenterLifecycle;

import java.util.ArrayList;

public class SnapshotContracts {
    public interface SnapshotPresenter extends MvpView {
        void showSnapshotInfo(int mode, int channelId, String deviceSn);

        void showSnapshot(Bitmap bitmap);

        void showSnapshotPreview(Bitmap bitmap, boolean isPlayback);

        void setSnapshotTime(NET_TIME time);

        void setSnapshotMode(boolean isAlarm, int reset);

        void setSnapshotLoading(boolean b);

        void showTimeSegments(NET_TIME start, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges);

        void showSnapshotSaved(String snName);

        void setSnapshotCount(int snCount);

        void setSnapshotEnabled(boolean canSnap);
    }

    public interface SnapshotView extends PresenterLifecycle{

    }
}
