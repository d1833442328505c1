/*
 * Opens the main screen in setUp and tears it down after each test, then launches ContainActivity
 * pages through the provider's openPage by index_type. Index 7 is the More page, which holds a
 * MenuSettingFragment. tapMoreCell taps a grid cell, expects the More page to finish, and returns
 * whatever the main screen then shows. The edit test compares the saved index menu before and
 * after a cancelled edit followed by a save.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.config.ConfigPreferences;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pages over the main screen (ContainActivity by its index_type): the More page, whose cells open their functions. */
@RunWith(RobolectricTestRunner.class)
public class ContainPagesTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Opened fresh for each test and paused, stopped and destroyed in tearDown. openPage also uses
     * it as the activity that starts ContainActivity.
     */
    private ActivityController<CCTVMainActivity> mainScreen;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        mainScreen = PlayTestSupport.openMain();
    }

    @After
    public void tearDown() {
        mainScreen.pause().stop().destroy();
    }

    /** The page of this index_type as the program opens it (openPage); the activity holding it. */
    private ContainActivity openPage(int indexType) {
        // openPage starts ContainActivity through the main screen. The started intent is then
        // built into a real activity, because Robolectric does not launch it.
        ProviderLocator.getDMSSMainProvider().openPage(mainScreen.get(), null, indexType);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), started.getComponent().getClassName());
        ContainActivity page = Pages.build(ContainActivity.class, started).setup().get();
        // Gives the page's fragment 200 idle time to load before its views are read.
        PlayTestSupport.idle(200);
        return page;
    }

    private Fragment mainContent() {
        return mainScreen.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Taps the More page's cell at this position; the main screen's page then. */
    private Fragment tapMoreCell(int position) {
        ContainActivity more = openPage(7);
        Fragment page = more.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(String.valueOf(page), page instanceof MenuSettingFragment);
        GridView cells = (GridView) page.getView().findViewById(R.id.menu_area);
        // The grid creates no child views under Robolectric until populateItems lays them out, and
        // getChildAt needs them.
        shadowOf(cells).populateItems();
        // without a cloud account the cloud cell is left out
        assertEquals(6, cells.getAdapter().getCount());
        cells.performItemClick(cells.getChildAt(position), position, position);
        PlayTestSupport.idle(300);
        // A tapped cell closes the More page, and the function opens in the main screen's content
        // instead.
        assertTrue(more.isFinishing());
        return mainContent();
    }

    @Test
    public void theMorePageCellsOpenTheirFunctionsOnTheMainScreen() {
        // Each call opens a new More page, so the second tap does not depend on the first page,
        // which has already finished. Cell 3 opens the local files page and cell 4 opens the
        // favorites page.
        assertTrue(String.valueOf(mainContent()), tapMoreCell(3) instanceof LocalFileFragment);
        assertTrue(String.valueOf(mainContent()), tapMoreCell(4) instanceof FavoriteListFragment);
    }

    /** The More page's edit mode: a move the user cancels is not saved by a later edit. */
    @Test
    public void aCancelledMenuEditIsNotSavedByTheNextEdit() {
        ContainActivity more = openPage(7);
        // A snapshot of the saved index menu, used to show that the cancelled move never reaches
        // storage.
        int[] before = ConfigPreferences.getInstance(more).getIndexMenu();
        View page = more.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        // The title's right image switches the page into edit mode, and the left text then leaves
        // that mode without saving.
        page.findViewById(R.id.title_right_image).performClick();
        GridView index = (GridView) page.findViewById(R.id.edit_index);
        shadowOf(index).populateItems();
        index.performItemClick(index.getChildAt(0), 0, 0);
        page.findViewById(R.id.title_left_text).performClick();

        // The second edit is saved straight away with no change of its own, so any difference from
        // before could only come from the cancelled move.
        page.findViewById(R.id.title_right_image).performClick();
        page.findViewById(R.id.title_right_text).performClick();
        assertTrue(more.isFinishing());
        assertArrayEquals(before, ConfigPreferences.getInstance(more).getIndexMenu());
    }
}
