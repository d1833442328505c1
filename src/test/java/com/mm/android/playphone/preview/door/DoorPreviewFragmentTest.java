package com.mm.android.playphone.preview.door;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Door station live view as a device opens it (the play page, door type): it plays and unlocks. */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewFragmentTest {
    @Test
    public void theDoorStationPlaysAndItsDoorOpens() throws Exception {
        DeviceTestSupport.setUp();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.DOOR_STATION, 1);
        Bundle param = new Bundle();
        param.putIntegerArrayList("gIds", channels);
        ProviderLocator.getDMSSPlayCompatibleProvider().startPlay(param, AppDefine.PlayType.door.ordinal());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        PlayActivity page = Robolectric.buildActivity(PlayActivity.class, started).setup().get();
        PlayTestSupport.idle(3000);
        PlayWindow window = (PlayWindow) page.findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));

        page.findViewById(R.id.lock_btn).performClick();
        PlayTestSupport.idle(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.common_alertdialog_confirm).performClick();
        // the unlock is sent to the device on a worker, the result comes back on the main thread
        String opened = page.getString(R.string.open_door_success);
        for (int i = 0; i < 30 && !opened.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        assertEquals(opened, ShadowToast.getTextOfLatestToast());
    }
}
