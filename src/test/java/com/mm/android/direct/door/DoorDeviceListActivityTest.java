/*
 * Stores one door station in the local database and opens the door device list page with that
 * station's first channel marked as already open. The first test expands the station and checks
 * that the channel's row shows the check mark. The second test opens the search, runs the page
 * through a full stop and restart, and checks that the title bar and the one-row list return.
 * open() builds the intent both tests share.
 */
package com.mm.android.direct.door;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lorvirio.db.ChannelManager;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The door stations' channel list that the door page opens to choose the channel to play. */
@RunWith(RobolectricTestRunner.class)
public class DoorDeviceListActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * The id of the station's first channel, read in setUp and passed to the page as already open.
     */
    private int channel;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        int station = PlayTestSupport.storeDoorStation();
        channel = ChannelManager.getInstance().getChannelsByDevice(station).get(0).getId();
    }

    private ActivityController<DoorDeviceListActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorDeviceListActivity.class);
        ArrayList<Integer> open = new ArrayList<Integer>();
        open.add(channel);
        // The page compares each channel it lists against this "openChannels" list to decide which
        // rows to mark as chosen.
        intent.putIntegerArrayListExtra("openChannels", open);
        return Pages.build(DoorDeviceListActivity.class, intent).setup();
    }

    /** The channel the door page already plays is marked as chosen when its station is opened. */
    @Test
    public void theChannelAlreadyOpenIsShownChecked() throws Exception {
        ListView tree = (ListView) open().get().findViewById(R.id.list_tree);
        // Gives the page's background loading 600 ms of real time before the list is touched.
        Thread.sleep(600);
        // Tapping row 0, the station, opens it, so row 1 becomes its first channel, the one passed
        // as open.
        tree.performItemClick(tree.getAdapter().getView(0, null, tree), 0, 0);

        View mark = tree.getAdapter().getView(1, null, tree).findViewById(R.id.device_arrow);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(R.drawable.common_body_check_h, shadowOf(mark.getBackground()).getCreatedFromResId());
    }

    /** Back from another screen, a search left open is closed and the title bar is back. */
    @Test
    public void comingBackClosesTheSearchAndShowsTheTitle() {
        ActivityController<DoorDeviceListActivity> page = open();
        page.get().findViewById(R.id.device_search_normal).performClick();
        assertEquals(View.GONE, page.get().findViewById(R.id.dev_tree_title).getVisibility());

        // Runs the whole leave-and-return lifecycle, so the page's restart and resume handling is
        // what closes the search.
        page.pause().stop().restart().start().resume();

        assertEquals(View.VISIBLE, page.get().findViewById(R.id.dev_tree_title).getVisibility());
        // One row remains, the single stored station, and it is shown again with its channels
        // collapsed.
        assertEquals(1, ((ListView) page.get().findViewById(R.id.list_tree)).getAdapter().getCount());
    }
}
