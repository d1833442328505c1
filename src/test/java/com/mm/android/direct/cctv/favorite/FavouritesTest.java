/*
 * Covers the favourites group pages. setUp stores a four-channel recorder, puts its first two
 * channels in a group named "Gate" under the current account and opens the main screen, and
 * tearDown takes that screen down. The tests reach the group list through the main menu, rename a
 * group through the name page, and on the group page remove channels by ticking or long-pressing
 * them, then check the result through GroupDao. list lays out a page's rows so getChildAt works,
 * and onlyGroup asserts exactly one group exists before returning it.
 */
package com.mm.android.direct.cctv.favorite;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.cctv.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.direct.cctv.favorite.view.FavoriteNameActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites from the main screen's menu: a group is renamed from the list's pop-up, and on the
 * group's page its channel rows are ticked and unticked, and the ticked one removed from the group.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Rule
    public final Pages pages = new Pages();

    private ActivityController<CCTVMainActivity> mainScreen;
    /**
     * These are the stored recorder's channel ids, in the order storeDevice returned them.
     */
    private ArrayList<Integer> channels;
    /**
     * Groups are stored and listed per account name, so every GroupDao call here passes this one.
     */
    private String account;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        // The device is stored after the shared setup has run.
        channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
        ProviderLocator.getAccountProvider().logout();
        account = ProviderLocator.getAccountCustomProvider().getUsername(3);
        ChannelGroup gate = new ChannelGroup();
        gate.setGroupName("Gate");
        // Only the first two channels go into the group, so the group page starts with two rows.
        GroupDao.getInstance().addWithChannels(gate, channels.subList(0, 2), RuntimeEnvironment.getApplication(), account);
        mainScreen = PlayTestSupport.openMain();
        PlayTestSupport.freshTaps();
    }

    @After
    public void tearDown() {
        // The main screen is destroyed after every test, so the next setUp opens a new one.
        mainScreen.pause().stop().destroy();
    }

    private static ListView list(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.fav_list);
        // populateItems lays out the rows, which getChildAt needs to return views.
        shadowOf(list).populateItems();
        return list;
    }

    private ChannelGroup onlyGroup() {
        // The list is fetched twice: first to assert there is exactly one group, then to return
        // it.
        assertEquals(1, GroupDao.getInstance().listAll(RuntimeEnvironment.getApplication(), account).size());
        return GroupDao.getInstance().listAll(RuntimeEnvironment.getApplication(), account).get(0);
    }

    @Test
    public void aGroupIsRenamedAndSavedWithoutItsTickedChannel() throws Exception {
        CCTVMainActivity main = mainScreen.get();
        Fragment favourites = PlayTestSupport.openMenuItem(main, 6);
        ListView groups = (ListView) favourites.getView().findViewById(R.id.fav_list);
        shadowOf(groups).populateItems();
        // The long-click listener is called directly, which opens the row's pop-up menu.
        groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(0), 0, 0);
        Thread.sleep(600); // the pop-up's rapid-tap guard
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rename).performClick();

        // The rename page is started through the application, so its intent is taken from the
        // application's shadow.
        Intent naming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FavoriteNameActivity.class.getName(), naming.getComponent().getClassName());
        Activity name = Pages.build(FavoriteNameActivity.class, naming).setup().get();
        assertEquals("Gate", ((EditText) name.findViewById(R.id.name_text)).getText().toString());
        ((EditText) name.findViewById(R.id.name_text)).setText("Yard");
        name.findViewById(R.id.title_right_image).performClick();
        // The name page's result is handed to the main screen, which applies the rename.
        shadowOf(main).receiveResult(naming, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        PlayTestSupport.idle(200);
        assertEquals("Yard", onlyGroup().getGroupName());
        // The row shows the group's name followed by its channel count in parentheses.
        assertEquals("Yard(2)", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.device_item_desc)).getText().toString());

        // the group's page: a tap starts the edit mode with that row ticked; the second is ticked and unticked
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity group = Pages.build(FavoriteGroupChannelActivity.class, opened).setup().get();
        ListView rows = list(group);
        assertEquals(2, rows.getAdapter().getCount());
        // A tap on a row enters edit mode with that row already ticked.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The rows are laid out again because edit mode rebinds them.
        rows = list(group);
        View second = rows.getChildAt(1).findViewById(R.id.fav_check);
        second.performClick();
        // Ticking and then unticking the second row leaves only the first row ticked.
        second.performClick();
        group.findViewById(R.id.next_btn).performClick();
        // Confirming the dialog removes the ticked channel, so only the second channel stays in
        // the group.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        assertEquals(Arrays.asList(channels.get(1)), onlyGroup().getChannelIds());
        assertEquals(1, list(group).getAdapter().getCount());
    }

    /** The group's page as the favourites list opens it for its first group. */
    private Activity openGroup() {
        Fragment favourites = PlayTestSupport.openMenuItem(mainScreen.get(), 6);
        ListView groups = (ListView) favourites.getView().findViewById(R.id.fav_list);
        shadowOf(groups).populateItems();
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Pages.build(FavoriteGroupChannelActivity.class, opened).setup().get();
    }

    @Test
    public void aLongPressedChannelIsRemovedAndTheCountFollows() {
        Activity group = openGroup();
        ListView rows = list(group);
        // A long press on the first row asks to remove it, and confirming the dialog removes it.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        assertEquals(Arrays.asList(channels.get(1)), onlyGroup().getChannelIds());
        assertEquals(1, list(group).getAdapter().getCount());
        // The header's count follows the removal.
        assertEquals("Linked channels (1)", ((TextView) group.findViewById(R.id.link_channel)).getText().toString());
    }

    @Test
    public void aTickedChannelStaysTickedWhenItsRowIsShownAgain() {
        Activity group = openGroup();
        ListView rows = list(group);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows = list(group);
        rows.getChildAt(1).findViewById(R.id.fav_check).performClick();
        // the row scrolled out and back: its view bound again
        View again = rows.getAdapter().getView(1, rows.getChildAt(1), rows).findViewById(R.id.fav_check);
        // A tag of true marks the box as ticked.
        assertEquals(true, again.getTag());
        // This unticks the second row again, so only the first row is removed.
        again.performClick();
        group.findViewById(R.id.next_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        assertEquals(Arrays.asList(channels.get(1)), onlyGroup().getChannelIds());
    }

    @Test
    public void aGroupNameWithAStrippedCharacterOpensForRenaming() {
        Intent naming = new Intent(RuntimeEnvironment.getApplication(), FavoriteNameActivity.class);
        naming.putExtra("id", onlyGroup().getGroupId());
        // The passed name contains a character the name page strips.
        naming.putExtra("name", "Gate #1");
        Activity name = Pages.build(FavoriteNameActivity.class, naming).setup().get();
        assertEquals("Gate 1", ((EditText) name.findViewById(R.id.name_text)).getText().toString());
        name.findViewById(R.id.title_right_image).performClick();
        // Saving stores the stripped name.
        assertEquals("Gate 1", onlyGroup().getGroupName());
    }
}
