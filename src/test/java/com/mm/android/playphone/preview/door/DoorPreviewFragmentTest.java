package com.mm.android.playphone.preview.door;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Door station live view (the play provider's door page for the station's channel): it plays and unlocks. */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewFragmentTest {
    @Test
    public void theDoorStationPlaysAndItsDoorOpens() throws Exception {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.DOOR_STATION, 1);
        Bundle param = new Bundle();
        param.putIntegerArrayList("gIds", channels);
        Fragment door = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createDoorFragment(param));
        PlayTestSupport.idle(3000);
        View page = door.getView();
        PlayWindow window = (PlayWindow) page.findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));

        // the lock count is read from the station as the page opens: with two locks the lock
        // choice opens (the first is taken), with one a confirmation
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
        page.findViewById(R.id.lock_btn).performClick();
        PlayTestSupport.idle(500);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertNotNull(unlock);
        View lock1 = unlock.findViewById(R.id.lock1);
        (lock1 != null ? lock1 : unlock.findViewById(R.id.common_alertdialog_confirm)).performClick();
        // the unlock is sent to the device on a worker, the result comes back on the main thread
        String opened = door.getString(R.string.open_door_success);
        for (int i = 0; i < 30 && !opened.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        assertEquals(opened, ShadowToast.getTextOfLatestToast());
    }
}
