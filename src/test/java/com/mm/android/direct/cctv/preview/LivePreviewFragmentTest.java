package com.mm.android.direct.cctv.preview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.lorvirio.db.DeviceDbManager;
import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;
import com.mm.uc.PlayWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view of an alarm-box zone (AlarmBoxFragment.openLivePreview): the zone's linked channel of
 * the simulated recorder plays in the single window of the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LivePreviewFragmentTest {
    private ArrayList<Integer> channels;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the phone is on Wi-Fi: the page plays without asking about mobile data
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
    }

    /** The page as the alarm box opens it for a zone whose linked channel is channelId. */
    private LivePreviewFragment openForZone(int channelId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(channelId);
        Bundle b = new Bundle();
        b.putSerializable("alarm_device", DeviceDbManager.getInstance().getDeviceByChannelId(channelId));
        b.putIntegerArrayList("gIds", ids);
        b.putInt("alarm_page", 0);
        b.putBoolean("isPushAlarmBox", true);
        LivePreviewFragment preview = new LivePreviewFragment();
        preview.setArguments(b);
        PlayTestSupport.show(preview);
        // the channel is put in the window once the page is up, then its video key is asked for,
        // then the device login and the first frames
        PlayTestSupport.idle(5000);
        return preview;
    }

    @Test
    public void theZoneChannelPlaysInTheSingleWindow() {
        LivePreviewFragment preview = openForZone(channels.get(2));
        PlayWindow window = (PlayWindow) preview.getView().findViewById(R.id.playwindow);

        assertEquals(1, window.getSplitNumber());
        DirectBaseCamera camera = (DirectBaseCamera) window.getCamera(0);
        assertEquals(2, camera.channel);
        assertTrue(window.isStreamPlayed(0));
    }
}
