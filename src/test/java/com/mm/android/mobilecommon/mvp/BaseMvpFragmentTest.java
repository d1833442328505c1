/*
 * Adds a BaseMvpFragment subclass to a plain FragmentActivity and records the hooks the base calls
 * after onCreateView. The expected order is initData first, then initViews with the presenter
 * already set and the inflated view passed in, then initEvents. The test also checks that the
 * fragment is registered on the EventBus while added and unregistered once removed.
 */
package com.mm.android.mobilecommon.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The MVP fragments as the app writes them: the view comes from onCreateView, then the presenter
 * is made (initData) before the views are bound (initViews), since the play fragments call the
 * presenter from initViews; the fragment listens to the EventBus while it lives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseMvpFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    public static class Page extends BaseMvpFragment<BaseMvpActivityTest.ScreenPresenter> {
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated without attaching, as a fragment's view is attached by the fragment
            // manager; initViews then finds toast_text in it.
            return inflater.inflate(R.layout.toast_layout, container, false);
        }

        @Override
        protected void initData() {
            // The presenter is set before the call is recorded, so initViews, which runs next,
            // sees it non-null.
            presenter = new BaseMvpActivityTest.ScreenPresenter(this);
            calls.add("initData");
        }

        @Override
        protected void initViews(View view) {
            calls.add("initViews:" + (presenter != null) + ":" + (view.findViewById(R.id.toast_text) != null));
        }

        @Override
        protected void initEvents() {
            calls.add("initEvents");
        }
    }

    @Test
    public void presenterIsMadeBeforeTheViewsAreBound() {
        FragmentActivity activity = Pages.build(FragmentActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction at once, so all three hooks have run when the assertions
        // read calls.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertEquals("initData", page.calls.get(0));
        assertEquals("initViews:true:true", page.calls.get(1));
        assertEquals("initEvents", page.calls.get(2));
        assertTrue(page.isActive());
        assertTrue(EventBus.getDefault().isRegistered(page));

        // Removing the fragment takes it through its teardown, after which it must no longer be
        // registered.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
