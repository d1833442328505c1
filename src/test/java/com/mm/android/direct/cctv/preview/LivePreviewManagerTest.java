package com.mm.android.direct.cctv.preview;

import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The page rule the live view rests on: a channel put in a window starts at once only when the
 * window is on the page shown; the others start when their page is turned to. Runs through the
 * program's start (the manager registers with the login module that MyApplication sets up).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewManagerTest {
    private PlayWindow window;
    private LivePreviewManager manager;

    @Before
    public void setUp() {
        window = new PlayWindow(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        window.init(16, 4, 0);
        manager = new LivePreviewManager(RuntimeEnvironment.getApplication());
        manager.setPlayWindow(window);
        window.setWindowListener(manager);
    }

    @After
    public void tearDown() {
        manager.release();
    }

    @Test
    public void aWindowIsOnThePageOnlyWhileItsPageIsShown() {
        assertTrue(manager.isWinIndexOnCurrentPage(3));
        assertFalse(manager.isWinIndexOnCurrentPage(4));

        window.switchToPage(1);
        assertFalse(manager.isWinIndexOnCurrentPage(3));
        assertTrue(manager.isWinIndexOnCurrentPage(4));
        assertTrue(manager.isWinIndexOnCurrentPage(7));
        assertFalse(manager.isWinIndexOnCurrentPage(8));
    }
}
