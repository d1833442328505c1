/*
 * Maps HLS download and seek event codes onto PlayStatusType through one static lookup.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

public class HlsUtil {

    /**
     * Event codes run from 0 to 9, but only 0, 3, 4, 5 and 7 have a case in changePlayStatus.
     * Begin, end, resume, index failure and slice events therefore all come back as eStatusUnknow.
     */
    final static int  HLS_DOWNLOAD_FAILD 				= 0;
    final static int  HLS_DOWNLOAD_BEGIN				= 1;
    final static int  HLS_DOWNLOAD_END					= 2;
    final static int  HLS_SEEK_SUCCESS  				= 3;
    final static int  HLS_SEEK_FAILD					= 4;
    final static int  HLS_ABORT_DONE					= 5;
    final static int  HLS_RESUME_DONE					= 6;
    final static int  HLS_DOWNLOAD_TIMEOUT              = 7;
    final static int  HLS_DOWNLOAD_INDEX_FAILED			= 8;
    final static int  HLS_SLICE_DONE			        = 9;

    public static PlayStatusType changePlayStatus(int status) {
        PlayStatusType statusSwitch = PlayStatusType.eStatusUnknow;
        switch (status) {

            case HLS_DOWNLOAD_FAILD:
                statusSwitch = PlayStatusType.ePlayFailed;
                break;
            case HLS_SEEK_SUCCESS:
                statusSwitch = PlayStatusType.eSeekSuccess;
                break;
            case HLS_SEEK_FAILD:
                statusSwitch = PlayStatusType.eSeekFailed;
                break;
            // An abort and a download timeout (7) both surface as eNetworkaAbort, so a listener
            // sees the same status for either.
            case HLS_ABORT_DONE:
                statusSwitch = PlayStatusType.eNetworkaAbort;
                break;
            case HLS_DOWNLOAD_TIMEOUT:
                statusSwitch = PlayStatusType.eNetworkaAbort;
                break;
            default:
                break;
        }

        return statusSwitch;
    }

}
