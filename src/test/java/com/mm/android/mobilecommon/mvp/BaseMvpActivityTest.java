/*
 * Drives a small BaseMvpActivity subclass through Robolectric to check what the base does around
 * its hooks. Screen records each hook it is called for and each event message it receives, and
 * ScreenPresenter keeps the serial read from the start intent. The first test checks the hook
 * order and the presenter wiring, the second the toast and progress dialog helpers, and the third
 * that EventBus events arrive only between creation and destruction.
 */
package com.mm.android.mobilecommon.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.PostingEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The MVP screens as their subclasses use them: the layout is set and the presenter made by the
 * hooks in the order the screens rely on, the presenter gets the start intent, toasts show the
 * message, and the screen hears the events posted on the EventBus while it lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseMvpActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /** A view that remembers what the base asked of it. */
    public static class ScreenPresenter extends BasePresenter<MvpView> {
        /**
         * Set by handleIntent from the devSN extra; it stays null when the intent lacks that
         * extra, since getStringExtra returns null then.
         */
        String deviceSn;

        public ScreenPresenter(MvpView view) {
            super(view);
        }

        @Override
        public void handleIntent(Intent intent) {
            deviceSn = intent.getStringExtra("devSN");
        }
    }

    /** A screen written like the app's: layout in initViews, presenter in initData, used in initEvents. */
    public static class Screen extends BaseMvpActivity<ScreenPresenter> {
        /**
         * Hook names in call order, read back by index in the first test.
         */
        final List<String> calls = new ArrayList<>();
        final List<String> events = new ArrayList<>();

        @Override
        protected void initViews() {
            calls.add("initViews");
            // The layout is set here so that initListeners, called next, can already find
            // toast_text; the test expects initListeners:true.
            setContentView(R.layout.toast_layout);
        }

        @Override
        protected void initListeners() {
            calls.add("initListeners:" + (findViewById(R.id.toast_text) != null));
        }

        @Override
        protected void initData() {
            calls.add("initData");
            // Assigned here because initEvents runs after initData and calls the presenter; with
            // the order reversed it would see null.
            presenter = new ScreenPresenter(this);
        }

        @Override
        protected void initEvents() {
            calls.add("initEvents");
            presenter.handleIntent(getIntent());
        }

        /**
         * Runs on the main thread whenever a BaseEvent is posted while the screen is registered;
         * the third test counts these calls.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onMessageEvent(BaseEvent event) {
            events.add(event.getMessage());
        }
    }

    @Test
    public void hooksRunInOrderAndThePresenterGetsTheIntent() {
        Intent intent = new Intent().putExtra("devSN", "ABC123");
        Screen screen = Pages.build(Screen.class, intent).setup().get();

        assertEquals("initViews", screen.calls.get(0));
        assertEquals("initListeners:true", screen.calls.get(1));
        assertEquals("initData", screen.calls.get(2));
        assertEquals("initEvents", screen.calls.get(3));
        assertEquals("ABC123", screen.presenter.deviceSn);
        // the presenter's view is the screen, and the mPresenter name sees the same presenter
        assertSame(screen, screen.presenter.viewRef.get());
        assertSame(screen.presenter, screen.mPresenter);
        assertTrue(screen.isActive());
    }

    @Test
    public void toastAndProgressFollowThePresenter() {
        Screen screen = Pages.build(Screen.class, new Intent()).setup().get();
        screen.presenter.viewRef.get().showToastRes(R.string.mobile_common_file_rename, 0);
        // Runs the main looper's queued work so the toast is shown before ShadowToast is asked for
        // the latest one.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The toast carries the toast_layout view, so its text is read from toast_text.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Rename", text.getText().toString());

        // The same dialog stays the latest one, so the check after hideProgress sees that dialog
        // dismissed.
        screen.showProgress(R.string.mobile_common_file_rename, false);
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        screen.hideProgress();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eventsReachTheScreenOnlyWhileItLives() {
        ActivityController<Screen> controller = Pages.build(Screen.class, new Intent()).setup();
        Screen screen = controller.get();
        new PostingEvent("device_manager_card_show_action").post2();
        assertEquals(1, screen.events.size());
        assertEquals("device_manager_card_show_action", screen.events.get(0));

        // Walks the rest of the lifecycle. After destroy the screen must be unregistered and
        // inactive, so the second post leaves the count at one.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        assertFalse(screen.isActive());
        new PostingEvent("device_manager_card_hide_action").post2();
        assertEquals(1, screen.events.size());
    }
}
