/*
 * Builds a PlayController with one window that holds a DirectRTCamera on stream type 1, a view
 * built from a proxy that logs the name of each method called on it, and a StreamSwitcher over
 * both. The test switches window 0 to the sub stream, then checks the camera's parameter, the
 * switcher's own reading and the view refresh. It finally checks that asking for the same stream
 * again calls nothing on the view.
 */
package com.mm.android.playmodule.dipatcher;

import android.app.Application;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.mvp.contract.DevicePresenter;
import com.mm.android.playmodule.presenter.PlayController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Main/sub stream choice of a live window: player stream type 1 is the main stream, 0 the sub stream. */
@RunWith(RobolectricTestRunner.class)
public class StreamSwitcherTest {
    private final List<String> viewCalls = new ArrayList<>();
    private PlayController controller;
    private StreamSwitcher<DevicePresenter, ?> switcher;
    private DirectRTCameraParam param;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        controller = new PlayController(app, new PlayWindow(app, Robolectric.buildAttributeSet().build()));
        // One row and one column, so window 0 is the only window.
        controller.initWindows(1, 1);
        param = new DirectRTCameraParam();
        param.setChannelId(0);
        // Type 1 is the main stream, so the switcher's first reading must be mainStream.
        param.setStreamType(1);
        controller.addCameraToWindow(0, new DirectRTCamera(param));
        // The proxy implements DevicePresenter by recording each method's name. It answers boolean
        // methods with false and all other methods with null, so each view call the switcher makes
        // shows up in viewCalls.
        DevicePresenter view = (DevicePresenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DevicePresenter.class}, (proxy, method, args) -> {
                    viewCalls.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        switcher = new StreamSwitcher<>(new WeakReference<>(view), null, controller, null, null);
    }

    @Test
    public void theSubStreamIsWrittenAsStreamTypeZeroOnce() {
        assertEquals(StreamSwitcher.mainStream, switcher.getStreamType2(0, false));

        switcher.setStreamType2(0, StreamSwitcher.subStream, false);
        // The switch rewrites the camera held by the window, and its stream type goes from 1 to 0.
        DirectRTCamera camera = (DirectRTCamera) controller.getWindowChannelInfo(0).getCameraParam();
        assertEquals(0, camera.getCameraParam().getStreamType());
        assertEquals(StreamSwitcher.subStream, switcher.getStreamType2(0, false));
        assertTrue(viewCalls.contains("refreshLayout"));

        // choosing the stream the window already has changes nothing
        viewCalls.clear();
        // viewCalls was cleared just before, so an empty list means that no view method ran.
        switcher.setStreamType2(0, StreamSwitcher.subStream, false);
        assertTrue(viewCalls.isEmpty());
    }
}
