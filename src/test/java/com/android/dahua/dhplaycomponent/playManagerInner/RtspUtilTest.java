/*
 * Checks that RtspUtil.changeTalkerStatus maps the RTSP play-ready state to a talk success and the
 * authorization-failure state to a talk failure.
 */
package com.android.dahua.dhplaycomponent.playManagerInner;

import static org.junit.Assert.assertEquals;

import com.android.dahua.dhplaycomponent.common.TalkResultType;

import org.junit.Test;

/** The talk result an RTSP talk session's states give its listener. */
public class RtspUtilTest {

    @Test
    public void aTalkAtPlayReadyHasStartedAndAnAuthorisationFailureHasFailed() {
        assertEquals(TalkResultType.eTalkSuccess, RtspUtil.changeTalkerStatus(RtspUtil.STATE_RTSP_PLAY_READY));
        assertEquals(TalkResultType.eTalkFailed, RtspUtil.changeTalkerStatus(RtspUtil.STATE_RTSP_AUTHORIZATION_FAIL));
    }
}
