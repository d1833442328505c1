/*
 * Starts DoorCallingActivity through its ARouter route for a stored door station, the way the call
 * push does, and checks what each button or event does to it. setUp builds the call message, waits
 * for the routed start and keeps the activity in calling; page reads the fragment that activity
 * shows. The tests then answer, refuse, open a second call for an unknown station, or post a
 * hang-up event, and check that the screen finishes or moves on.
 */
package com.mm.android.playmodule.preview.door;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.dmss.model.ActionEvent;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The incoming door call screen as the door push opens it (its route, with the call message): the
 * station's picture plays while it rings; refuse closes it, answer goes on to the door page of the
 * main screen, and a call ended at the station closes it too.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Id of the stored door station. The call message and the hang-up event both carry it.
     */
    private int door;
    private DoorCallingActivity calling;

    @Before
    public void setUp() throws InterruptedException {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        door = PlayTestSupport.storeDoorStation();
        // as DoorPushHandler builds it: id::event::name::device id::call id::source::time::0::0
        String msg = "0::NoAnswerCall::call::" + door + "::17::VTO::2024-05-01 10:00:00::0::0";
        // The extras are source 8, type true and the message. NoAnswerCall both names the
        // message's event and is sent as its own flag.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withInt("source", 8).withBoolean("type", true)
                .withString("msg", msg).withBoolean("NoAnswerCall", true).navigation(RuntimeEnvironment.getApplication());
        // the route's interceptors run on ARouter's pool, then the start is posted to the main thread
        Intent started = null;
        // Up to 40 rounds of a 25 ms sleep and 100 of idling before the assertion fails.
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(25);
            PlayTestSupport.idle(100);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(DoorCallingActivity.class.getName(), started.getComponent().getClassName());
        calling = Pages.build(DoorCallingActivity.class, started).setup().get();
        // Three seconds of idling let the station's picture start before any test looks at it.
        PlayTestSupport.idle(3000);
    }

    /**
     * The call fragment lives in R.id.content, and the tests read its buttons and play window from
     * its view.
     */
    private Fragment page() {
        return calling.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theStationRingsWithItsPictureAndARefusalClosesTheCall() {
        PlayWindow window = (PlayWindow) page().getView().findViewById(R.id.play_window);
        // While the call rings, player 0 of the window plays the station.
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        page().getView().findViewById(R.id.call_hungup_btn).performClick();
        assertTrue(calling.isFinishing());
    }

    @Test
    public void anAnsweredCallGoesOnToTheDoorPageOfTheMainScreen() throws Exception {
        page().getView().findViewById(R.id.call_answer_btn).performClick();
        assertTrue(calling.isFinishing());
        // Read right after the click with no polling, so the answer must start the main screen at
        // once. A null here fails as an exception.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), main.getComponent().getClassName());
        CCTVMainActivity home = Pages.build(CCTVMainActivity.class, main).setup().get();
        PlayTestSupport.idle(3000);
        // The main screen's container id comes from the app module's R, not this module's.
        Fragment content = home.getSupportFragmentManager().findFragmentById(com.mm.android.direct.EasyViewerLitephone.R.id.main_content);
        // The answered call lands on the door preview, which plays the same station.
        assertTrue(String.valueOf(content), content instanceof DoorPreviewFragment);
        PlayWindow window = (PlayWindow) content.getView().findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    /** A call from a station no longer kept on the phone (removed since): the screen opens, with no picture to play. */
    @Test
    public void aCallFromARemovedStationOpensWithoutPicture() {
        // door + 50 names no stored station, so this call has nothing to play.
        String msg = "0::NoAnswerCall::call::" + (door + 50) + "::18::VTO::2024-05-01 10:00:00::0::0";
        // Built as a plain intent instead of through the route, alongside the call that setUp
        // already opened.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class)
                .putExtra("source", 8).putExtra("type", true).putExtra("msg", msg).putExtra("NoAnswerCall", true);
        DoorCallingActivity other = Pages.build(DoorCallingActivity.class, open).setup().get();
        PlayTestSupport.idle(3000);
        // A call from an unknown station doesn't close the screen.
        assertFalse(other.isFinishing());
        Fragment page = other.getSupportFragmentManager().findFragmentById(R.id.content);
        PlayWindow window = (PlayWindow) page.getView().findViewById(R.id.play_window);
        assertNotEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        // both calls refused, so neither keeps ringing
        page.getView().findViewById(R.id.call_hungup_btn).performClick();
        // The call from setUp is refused too, so no screen from this test keeps ringing.
        page().getView().findViewById(R.id.call_hungup_btn).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aCallEndedAtTheStationClosesTheScreen() {
        Bundle hungUp = new Bundle();
        // The event carries the device id as a string, and it must match the stored station for
        // this screen to close.
        hungUp.putString("deviceId", String.valueOf(door));
        AppUtils.postEvent(ActionEvent.callingHungupReceived, hungUp);
        // A short idle delivers the posted event to the screen.
        PlayTestSupport.idle(200);
        assertTrue(calling.isFinishing());
    }
}
