/*
 * Checks LinkDeviceListAdapter's check mark for one NVR group with two channels. The adapter is
 * built with group 0, child 1 selected, so only that child's check shows, and
 * setSelectedPosition(-1, -1) hides it again.
 */
package com.mm.android.direct.alarm.box;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lorvirio.db.ChannelInfo;
import com.lorvirio.db.Device;
import com.mm.android.direct.EasyViewerLitephone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Linking a camera to a zone: only the chosen channel is marked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkDeviceListAdapterTest {

    @Test
    public void marksOnlyTheSelectedChannel() {
        Device nvr = new Device();
        nvr.setDeviceName("NVR");
        ChannelInfo c1 = new ChannelInfo();
        c1.setName("Door");
        ChannelInfo c2 = new ChannelInfo();
        c2.setName("Yard");
        List<List<ChannelInfo>> groups = new ArrayList<List<ChannelInfo>>();
        groups.add(Arrays.asList(c1, c2));
        // The same layout serves for group and child rows; the last two arguments are the selected
        // group and child positions that setSelectedPosition later replaces.
        LinkDeviceListAdapter adapter = new LinkDeviceListAdapter(RuntimeEnvironment.getApplication(),
                R.layout.link_device_list_item, R.layout.link_device_list_item, Arrays.asList(nvr), groups, 0, 1);
        // getChildView inflates each row into this parent, and no convertView is passed.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The isLastChild flag differs between the calls, but the mark follows only the selected
        // position, as the check after the reset shows.
        assertEquals(View.INVISIBLE, adapter.getChildView(0, 0, false, null, parent).findViewById(R.id.link_device_check).getVisibility());
        assertEquals(View.VISIBLE, adapter.getChildView(0, 1, true, null, parent).findViewById(R.id.link_device_check).getVisibility());

        adapter.setSelectedPosition(-1, -1);
        assertEquals(View.INVISIBLE, adapter.getChildView(0, 1, true, null, parent).findViewById(R.id.link_device_check).getVisibility());
    }
}
