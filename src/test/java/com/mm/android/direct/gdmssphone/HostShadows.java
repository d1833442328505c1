package com.mm.android.direct.gdmssphone;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.cctv.push.PushMessageManager;
import com.mm.android.direct.commonmodule.c2dm.AlarmDataCenter;
import com.mm.android.direct.commonmodule.c2dm.DoorPushHandler;
import com.mm.android.direct.commonmodule.c2dm.PushDataCenter;
import com.mm.android.direct.commonmodule.utility.CommonUtils3;
import com.mm.android.mobilecommon.utils.ClickUtils;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Host support (Robolectric), found through META-INF/services: registers ShadowXml for every test
 * and the launcher, and resets ARouter after each test. Robolectric makes a new Application for each
 * test but keeps the static state of the program's classes, so ARouter would keep serving the first
 * test's Application and the providers it initialised with it; ARouter allows destroy() in debug
 * mode, which MyApplication turns on, and the next MyApplication.onCreate initialises it again.
 * The default EventBus is dropped too: it keeps the last test's subscribers, and its main-thread
 * poster stays waiting for a message of the main looper that Robolectric clears after a test.
 * The tap guards (ClickUtils, CommonUtils3) are cleared as well: they keep the last tap's time of
 * the test clock, which starts again with each test, so a later test's first tap would count as too
 * quick.
 * The push handlers and the store of pushed messages are dropped as well: they keep the screens of
 * the test that first used them (its message page as a listener, its context for the preferences).
 */
public class HostShadows implements ShadowProvider {

    @Override
    public void reset(ClassTracker classTracker) {
        try {
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            if (hasInit.getBoolean(null)) {
                ARouter.getInstance().destroy();
            }
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (String guard : new String[]{"lastClickTime", "lastFastClickTime", "lastDoubleClickTime", "lastCheckTime"}) {
                Field last = ClickUtils.class.getDeclaredField(guard);
                last.setAccessible(true);
                last.setLong(null, 0L);
            }
            Field rapid = CommonUtils3.class.getDeclaredField("lastClickTime");
            rapid.setAccessible(true);
            rapid.setLong(null, 0L);
            for (Class<?> single : new Class<?>[]{PushMessageManager.class, PushDataCenter.class, AlarmDataCenter.class, DoorPushHandler.class}) {
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.singletonList(
                new AbstractMap.SimpleImmutableEntry<>("android.util.Xml", ShadowXml.class.getName()));
    }
}
