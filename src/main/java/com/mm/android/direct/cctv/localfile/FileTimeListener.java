/*
 * Callback contract for a playback controller that also receives the start and end time of the
 * file playing in a window cell.
 */
package com.mm.android.direct.cctv.localfile;

import com.mm.Api.Time;
import com.mm.android.direct.cctv.playback.PlaybackController;

public interface FileTimeListener extends PlaybackController
{
    public void onFileTimeUpdate(int index, Time startTime, Time endTime);

}
