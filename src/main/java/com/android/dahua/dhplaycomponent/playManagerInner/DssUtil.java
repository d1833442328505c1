/*
 * Translates integer status codes from the player and the talker into the component's
 * PlayStatusType and TalkResultType enums. Both methods are static lookups with no state: a listed
 * code selects one enum value, and any other code, including zero and negatives, falls through to
 * an unknown value.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.TalkResultType;

public class DssUtil {

    /**
     * Play status codes 1 through 10, which changePlayStatus maps one-to-one onto the
     * PlayStatusType value with the matching name.
     */
    final static int STATUS_ePlayFirstFrame = 1;
    final static int STATUS_ePlayEnd = 2;
    final static int STATUS_eNetworkaAbort = 3;
    final static int STATUS_ePlayFailed = 4;
    final static int STATUS_eBadFile = 5;
    final static int STATUS_eSeekFailed = 6;
    final static int STATUS_eSeekSuccess = 7;
    final static int STATUS_eSeekCrossBorder = 8;
    final static int STATUS_ePlayOver = 9;
    final static int STATUS_ePlayNoPermission = 10;

    /**
     * Example: changePlayStatus(3) returns eNetworkaAbort, while changePlayStatus(11) stays
     * eStatusUnknow.
     */
    public static PlayStatusType changePlayStatus(int status) {
        PlayStatusType statusSwitch = PlayStatusType.eStatusUnknow;
        switch (status) {
            case STATUS_ePlayFirstFrame:
                statusSwitch = PlayStatusType.ePlayFirstFrame;
                break;
            case STATUS_ePlayEnd:
                statusSwitch = PlayStatusType.ePlayEnd;
                break;
            case STATUS_eNetworkaAbort:
                statusSwitch = PlayStatusType.eNetworkaAbort;
                break;
            case STATUS_ePlayFailed:
                statusSwitch = PlayStatusType.ePlayFailed;
                break;
            case STATUS_eBadFile:
                statusSwitch = PlayStatusType.eBadFile;
                break;
            case STATUS_eSeekFailed:
                statusSwitch = PlayStatusType.eSeekFailed;
                break;
            case STATUS_eSeekSuccess:
                statusSwitch = PlayStatusType.eSeekSuccess;
                break;
            case STATUS_eSeekCrossBorder:
                statusSwitch = PlayStatusType.eSeekCrossBorder;
                break;
            case STATUS_ePlayOver:
                statusSwitch = PlayStatusType.ePlayOver;
                break;
            case STATUS_ePlayNoPermission:
                statusSwitch = PlayStatusType.ePlayNoPermission;
                break;
            default:
                break;
        }

        return statusSwitch;
    }

    // platform常量
	final static int PLATFORM_STARK_TALK_SUCCESS = 1;
	final static int PLATFORM_STARK_TALK_FAILED = 2;
	final static int PLATFORM_RESTART_TALK = 3;
	final static int PLATFORM_STOP_TALK_FAILED = 4;
	final static int PLATFORM_STOP_TALK_SUCCESS = 5;
	final static int PLATFORM_TALK_EXPECTION = 6;

	/**
	 * Talk codes map many-to-few: 1 becomes eTalkSuccess, 3 becomes eTalkReStart, and both 2 and 6
	 * become eTalkFailed. The stop results 4 and 5 have no case, so they return eTalkUnknow like
	 * any unlisted code.
	 */
	public static TalkResultType changeTalkerStatus(int status){
	    TalkResultType talkResultType = TalkResultType.eTalkUnknow;
	    switch (status){
            case PLATFORM_RESTART_TALK:
                talkResultType = TalkResultType.eTalkReStart;
                break;
            case PLATFORM_STARK_TALK_SUCCESS:
                talkResultType = TalkResultType.eTalkSuccess;
                break;
            case PLATFORM_STARK_TALK_FAILED:
            // Start failure and talk exception share one result, so callers cannot tell them
            // apart.
            case PLATFORM_TALK_EXPECTION:
                talkResultType = TalkResultType.eTalkFailed;
                break;
            default:
                break;
        }
	    return talkResultType;
    }

}
