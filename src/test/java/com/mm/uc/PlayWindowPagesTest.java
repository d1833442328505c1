/*
 * Builds a PlayWindow under Robolectric with 16 windows, 4 per page. Its IWindowListener is a
 * dynamic proxy that records each callback as the method name followed by its arguments, so tests
 * can look for strings such as "onPageChange 4 0 1". Positions and sizes are only valid after
 * measure and layout, so relayout() is called after each change that moves cells. The tests check
 * page count, visibility and bounds of cells, a change of split, maximizing and restoring by
 * double tap, and a swipe past the last page.
 */
package com.mm.uc;

import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The window grid of the direct screens: split, pages, page turns and a maximized window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayWindowPagesTest {
    private PlayWindow window;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        window = new PlayWindow(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        // Boolean-returning listener methods get false and all others get null. Each call is
        // appended to events in the order the window makes it.
        window.setWindowListener((IWindowListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IWindowListener.class}, (proxy, method, args) -> {
                    StringBuilder e = new StringBuilder(method.getName());
                    if (args != null) {
                        for (Object a : args) {
                            e.append(' ').append(a);
                        }
                    }
                    events.add(e.toString());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        // With 16 windows and 4 per page the grid has 4 pages of 2 by 2, as the first test
        // asserts.
        window.init(16, 4, 0);
        relayout();
    }

    /** A layout pass of the screen. */
    private void relayout() {
        // An exact 400 by 300 size makes each cell of a 2 by 2 split 200 by 150; a maximized cell
        // takes the full 400 width.
        window.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 400, 300);
    }

    private CellWindow cell(int i) {
        return window.getWindowByPosition(i);
    }

    @Test
    public void sixteenWindowsByFourMakeFourPagesOfTwoByTwo() {
        assertEquals(4, window.getPageCount());
        assertEquals(4, window.getPageCellNumber());
        assertEquals(View.VISIBLE, cell(3).getVisibility());
        assertEquals(View.GONE, cell(4).getVisibility());
        // Cell 3 is the bottom-right cell of page 0: column 1 times 200 gives left 200, row 1
        // times 150 gives top 150.
        assertEquals(200, cell(3).getLeft());
        assertEquals(150, cell(3).getTop());

        window.switchToPage(1);
        relayout();
        assertEquals(View.VISIBLE, cell(4).getVisibility());
        // Cell 4 is the first cell of page 1, so it takes the top-left slot at left 0.
        assertEquals(0, cell(4).getLeft());
        // The message prints every recorded event if the expected one is missing.
        assertTrue(events.toString(), events.contains("onPageChange 4 0 1"));
    }

    @Test
    public void aNewSplitKeepsTheSelectedWindowInView() {
        // Window 10 lies on page 2, since 10 / 4 = 2, so selecting it turns to that page.
        window.setCellSelected(10);
        assertEquals(2, window.getCurrentPage());
        // With 9 per page, 16 windows need 2 pages, and window 10 falls on page 1 (10 / 9 = 1).
        // Cell 8, the last cell of page 0, is hidden.
        window.setSplitMode(9);
        // 16 windows by 9 are two pages; window 10 is the second one's
        assertEquals(2, window.getPageCount());
        assertEquals(1, window.getCurrentPage());
        assertEquals(View.VISIBLE, cell(10).getVisibility());
        assertEquals(View.GONE, cell(8).getVisibility());
    }

    @Test
    public void aDoubleTapMaximizesAndRestoresTheWindow() {
        // Each onDBCLick on the same cell toggles: the first maximizes cell 2 and hides the rest,
        // the second restores the 200-wide split.
        window.onDBCLick(cell(2));
        relayout();
        assertTrue(window.isWindowMaximized());
        assertEquals(400, cell(2).getWidth());
        assertEquals(View.GONE, cell(0).getVisibility());

        window.onDBCLick(cell(2));
        relayout();
        assertEquals(200, cell(2).getWidth());
        assertEquals(View.VISIBLE, cell(0).getVisibility());
    }

    @Test
    public void swipingPastTheLastPageIsReported() {
        window.switchToPage(3);
        // Page 3 is the last of 4. A leftward move of -100 asks for a next page that does not
        // exist, so the page stays at 3 and the listener gets onNoMorePage.
        window.onCellMoveEnd(cell(12), null, null, -100, 0, IWindowListener.Direction.Left, false);
        assertEquals(3, window.getCurrentPage());
        assertTrue(events.toString(), events.contains("onNoMorePage false"));
    }
}
