/*
 * A single Robolectric test opens picture playback as a pushed event on a channel id, over the
 * last minute. It checks that the page reports the channel as missing with a toast.
 */
package com.mm.android.playphone.playback.image;

import android.os.Bundle;

import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * Picture playback opened on a channel (as an alarm's pictures open it): a cloud account's channel
 * that is no longer stored is reported as gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPicureFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    public void aCloudChannelNoLongerStoredIsReportedGone() {
        // The devices are set up before the page opens, since the page looks the channel up among
        // them.
        DeviceTestSupport.setUp();
        PlayTestSupport.onWifi();
        long now = System.currentTimeMillis();
        Bundle args = new Bundle();
        // The isPushEvent flag opens the page the way a pushed alarm opens it.
        args.putBoolean("isPushEvent", true);
        // The id is used exactly as written, and the test expects no stored channel to match it.
        args.putInt("channelId", 1000000 + 9999);
        // The time range is the minute ending now: start is 60000 ms before end.
        args.putSerializable("startTime", new Date(now - 60000));
        args.putSerializable("endTime", new Date(now));
        PlayTestSupport.show(ProviderLocator.getPlayProvider().createPicturePlaybackFragment(args));

        // The latest toast must be the channel-missing string from the play module's resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.push_chn_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
