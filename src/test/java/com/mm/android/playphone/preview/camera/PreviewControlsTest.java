package com.mm.android.playphone.preview.camera;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.lorreno.common.play.PlayManager;
import com.lorvirio.db.ChannelManager;
import com.lorvirio.db.DeviceDbManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;
import com.mm.buss.cctv.videocolor.VideoColorQueryTask;
import com.mm.buss.commonmodule.login.LoginModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The live view's controls that act on the device or the picture: PTZ, colour, e-zoom, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PreviewControlsTest {
    @Rule
    public final Pages pages = new Pages();

    private Fragment preview;
    private PlayWindow window;
    private ArrayList<Integer> channels;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 8);
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", new ArrayList<>(channels.subList(2, 3)));
        preview = PlayTestSupport.show(ProviderLocator.getDMSSCompatibleProvider().createPreviewFragment(args));
        PlayTestSupport.idle(3000);
        window = (PlayWindow) preview.getView().findViewById(R.id.play_window);
    }

    private View view(int id) {
        View v = preview.getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    /** Lets the device calls of the page's workers finish and their results come back. */
    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    /** The first field of the PTZ command the camera last received (the command), or "stop". */
    private String ptzCommand() {
        String state = ptzState(2);
        return state.contains(",") ? state.substring(0, state.indexOf(',')) : state;
    }

    /**
     * PTZ of the live view: the panel opens from the bottom bar; an arrow held moves the camera
     * and its release stops it; zoom from the panel's zoom buttons; a preset chosen on the wheel
     * is sent as "go to preset".
     */
    @Test
    public void ptzCommandsReachTheCamera() throws Exception {
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        view(R.id.menu_cloud).performClick();
        // the user's PTZ right is asked from the device first
        settle(20);
        assertTrue(view(R.id.center_ptz_container).isShown());

        View up = view(R.id.ptz_up);
        touch(up, MotionEvent.ACTION_DOWN);
        settle(5);
        assertEquals("0", ptzCommand()); // up
        touch(up, MotionEvent.ACTION_UP);
        settle(5);
        assertEquals("stop", ptzCommand());

        view(R.id.cloud_ptz_zoom).performClick();
        settle(2);
        View zoomIn = view(R.id.child_plus);
        touch(zoomIn, MotionEvent.ACTION_DOWN);
        settle(5);
        assertEquals("4", ptzCommand()); // zoom (tele)
        touch(zoomIn, MotionEvent.ACTION_UP);
        settle(5);
        assertEquals("stop", ptzCommand());

        // preset 3: the command goes out, then its stop 200 ms later
        View presets = view(R.id.ptz_view_id);
        findWheel(presets).setCurrentItem(2);
        presets.findViewById(R.id.conform).performClick();
        String sent = null;
        for (int i = 0; i < 200 && sent == null; i++) {
            String state = ptzState(2);
            if (!"stop".equals(state)) {
                sent = state;
            }
            Thread.sleep(5);
        }
        assertEquals("10,0,3,0", sent);
    }

    /** An arrow's press taken over by the page (the touch cancelled, not released): the camera stops too. */
    @Test
    public void aCancelledPressOnAPtzArrowStopsTheCamera() throws Exception {
        view(R.id.menu_cloud).performClick();
        settle(20);
        View left = view(R.id.ptz_left);
        touch(left, MotionEvent.ACTION_DOWN);
        settle(5);
        assertNotEquals("stop", ptzCommand());
        touch(left, MotionEvent.ACTION_CANCEL);
        settle(5);
        assertEquals("stop", ptzCommand());
    }

    /**
     * Picture settings: the picture button opens them; brightness "+" reads the channel's colour
     * from the device and writes it back one step (10) brighter.
     */
    /** The cell (play surface) of the first window, as it is shown. */
    private View firstCell() {
        View cell = findShown(window, CellWindow.class);
        assertNotNull(cell);
        return cell;
    }

    private static View findShown(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findShown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void doubleTap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        PlayTestSupport.idle(500);
    }

    /**
     * Picture settings of a maximised window, after channels were chosen again in the device list
     * (its result resets the windows): the picture button opens them; brightness "+" reads the
     * channel's colour from the device and writes it back one step (10) brighter.
     */
    @Test
    public void brightnessIsRaisedOnTheDevice() throws Exception {
        int before = brightness();
        preview.onActivityResult(120, 1, new android.content.Intent().putIntegerArrayListExtra("gIds", new ArrayList<>(channels.subList(2, 4))));
        PlayTestSupport.idle(3000);
        doubleTap(firstCell());
        view(R.id.menu_canvas_change).performClick();
        PlayTestSupport.idle(200);
        assertTrue(view(R.id.center_config_container).isShown());
        view(R.id.livepreview_body_imageadjustment).performClick();
        view(R.id.color_bri).performClick();
        PlayTestSupport.idle(200);
        view(R.id.child_plus).performClick();
        settle(10);
        assertEquals(Math.min(100, before + 10), brightness());
    }

    /** Mirror from the picture settings of a maximised window: the device mirrors that channel's picture. */
    @Test
    public void mirrorSwitchesTheWindowsChannel() throws Exception {
        boolean before = mirrored();
        doubleTap(firstCell());
        view(R.id.menu_canvas_change).performClick();
        PlayTestSupport.idle(200);
        view(R.id.livepreview_body_picture_flip).performClick();
        view(R.id.rotate_mirror).performClick();
        settle(20);
        assertEquals(!before, mirrored());
    }

    /** Whether the device mirrors the picture of the window's channel. */
    private boolean mirrored() {
        int deviceId = ChannelManager.getInstance().getChannelById(channels.get(0)).getDeviceId();
        long h = LoginModule.getInstance().login(DeviceDbManager.getInstance().getDeviceById3(deviceId)).handle;
        NET_VIDEOIN_IMAGE_INFO picture = new NET_VIDEOIN_IMAGE_INFO();
        assertTrue(INetSDK.GetConfig(h, 1302, 2, picture, 3000, null));
        return picture.bMirror;
    }

    /** Two fingers on the view, moving apart from d0 to d1 pixels (centre of the view). */
    private static void pinch(View v, float d0, float d1) {
        long t = SystemClock.uptimeMillis();
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - d0 / 2, cy, 0));
        v.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(twoFingers(t + 20 * i, MotionEvent.ACTION_MOVE, cx, cy, d0 + (d1 - d0) * i / 4));
        }
        v.dispatchTouchEvent(twoFingers(t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, d1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, cx - d1 / 2, cy, 0));
        PlayTestSupport.idle(200);
    }

    private static MotionEvent twoFingers(long t, int action, float cx, float cy, float distance) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -distance / 2 : distance / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** E-zoom: two fingers spread on a playing window enlarge its picture; a double tap sets it back. */
    @Test
    public void aPinchZoomsThePictureAndADoubleTapRestoresIt() {
        View cell = firstCell();
        assertEquals(1f, window.getScale(0), 0.001f);
        pinch(cell, 100, 250);
        assertTrue(String.valueOf(window.getScale(0)), window.getScale(0) > 2f);
        doubleTap(cell);
        assertEquals(1f, window.getScale(0), 0.001f);
    }

    /** The brightness of the window's channel as the device reports it. */
    private int brightness() throws InterruptedException {
        int deviceId = ChannelManager.getInstance().getChannelById(channels.get(0)).getDeviceId();
        AV_CFG_ChannelVideoColor color = new AV_CFG_ChannelVideoColor();
        int[] result = {-1};
        new VideoColorQueryTask(DeviceDbManager.getInstance().getDeviceById3(deviceId), 2, color,
                code -> result[0] = code).execute();
        settle(5);
        assertEquals(0, result[0]);
        return color.stuColor[0].nBrightness;
    }

    private static WheelView findWheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelView w = findWheel(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private String ptzState(int channel) {
        int deviceId = ChannelManager.getInstance().getChannelById(channels.get(0)).getDeviceId();
        long h = LoginModule.getInstance().login(DeviceDbManager.getInstance().getDeviceById3(deviceId)).handle;
        char[] out = new char[1024];
        INetSDK.GetNewDevConfig(h, "ptz", channel, out, out.length, 0, 3000);
        return new String(out).trim();
    }

    /**
     * The siren of the window's camera (a coaxial camera of the recorder): switching it on asks
     * first; cancelled, nothing reaches the device; confirmed, the siren is switched on.
     */
    @Test
    public void theSirenIsSwitchedOnAfterItsConfirmation() throws Exception {
        view(R.id.menu_siren).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_cancel).performClick();
        settle(10);
        assertNotEquals("1", coaxialState(2));
        view(R.id.menu_siren).performClick();
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals(preview.getString(R.string.device_function_siren_switch_tag),
                ((TextView) confirmation.findViewById(R.id.common_alertdialog_msg)).getText().toString());
        confirmation.findViewById(R.id.common_alertdialog_confirm).performClick();
        settle(20);
        assertEquals("1", coaxialState(2)); // switched on
    }

    /** The state of the coaxial output (2: siren) of the window's channel as the recorder keeps it. */
    private String coaxialState(int output) {
        int deviceId = ChannelManager.getInstance().getChannelById(channels.get(0)).getDeviceId();
        long h = LoginModule.getInstance().login(DeviceDbManager.getInstance().getDeviceById3(deviceId)).handle;
        char[] out = new char[1024];
        INetSDK.GetNewDevConfig(h, "coaxialIO" + output, 2, out, out.length, 0, 3000);
        return new String(out).trim();
    }
}
