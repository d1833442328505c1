package com.mm.android.playphone.preview.door;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Door station live view (the play provider's door page for the station's channel): it plays and unlocks. */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    /** The door page as the main screen's door item opens it, the station's channel playing. */
    private Fragment openDoorPage() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.DOOR_STATION, 1);
        Bundle param = new Bundle();
        param.putIntegerArrayList("gIds", channels);
        Fragment door = PlayTestSupport.show(ProviderLocator.getDMSSPlayCompatibleProvider().createDoorFragment(param));
        PlayTestSupport.idle(3000);
        PlayWindow window = (PlayWindow) door.getView().findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        return door;
    }

    @Test
    public void theDoorStationPlaysAndItsDoorOpens() throws Exception {
        Fragment door = openDoorPage();
        View page = door.getView();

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

    @Test
    public void talkStartsWithTheStation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = openDoorPage().getView().findViewById(R.id.talk_btn);
        PlayTestSupport.freshTaps();
        talk.performClick();
        // the talk is prepared on the SDK's task thread, then shown on the main thread
        for (int i = 0; i < 30 && !talk.isSelected(); i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        assertTrue(talk.isSelected());
    }

    /** The page left for another screen (device list, settings) and come back to: it turns with the device again. */
    @Test
    public void theDoorPageTurnsWithTheDeviceAfterComingBack() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        Bundle param = new Bundle();
        param.putIntegerArrayList("gIds", PlayTestSupport.storeDevice(DeviceTestSupport.DOOR_STATION, 1));
        ActivityController<FragmentActivity> host = Pages.build(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ProviderLocator.getDMSSPlayCompatibleProvider().createDoorFragment(param)).commitNow();
        PlayTestSupport.idle(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.get().getRequestedOrientation());
        host.pause().stop();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.get().getRequestedOrientation());
        host.restart().start().resume();
        PlayTestSupport.idle(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.get().getRequestedOrientation());
    }

    /** The station's window pressed long and dragged up onto the delete area over the window's top: it stops playing. */
    @Test
    public void aWindowDraggedOntoTheDeleteAreaCloses() throws Exception {
        Fragment door = openDoorPage();
        PlayWindow window = (PlayWindow) door.getView().findViewById(R.id.play_window);
        View screen = door.getActivity().getWindow().getDecorView();
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        float x = at[0] + window.getWidth() / 2f, y = at[1] + window.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        PlayTestSupport.idle(800);
        // the delete area (a band with its word) shows over the window's top; the finger stops
        // inside it, below the window's top edge
        PopupWindow delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(delete.isShowing() && delete.getContentView().getHeight() > 10);
        float target = at[1] + 10;
        for (int i = 1; i <= 5; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * (y - target) / 5, 0));
            PlayTestSupport.idle(100);
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target, 0));
        PlayTestSupport.idle(500);
        assertFalse(delete.isShowing());
        assertEquals(PlayManager.STATUS_STOPED, window.getPlayerStatus(0));
    }
}
