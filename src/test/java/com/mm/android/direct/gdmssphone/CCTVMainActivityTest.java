/*
 * Opens the main screen the way the splash does and drives its side menu and back key. openMain
 * starts it through the provider and idles the main looper, so the menu is built before any test
 * reads it. Tests map menu ids to positions with findMenuPosition and tap the row views.
 * assertShown then checks that the content slot holds the expected fragment, resumed and with a
 * view. Two pages outside the side menu are reached through dispatchMenuIndex instead of a row
 * tap.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.alarm.box.AlarmBoxFragment;
import com.mm.android.direct.cctv.favorite.view.FavoriteListFragment;
import com.mm.android.direct.cctv.localfile.view.LocalFileFragment;
import com.mm.android.direct.cctv.push.PushCenterFragment;
import com.mm.android.direct.cloud.storage.view.CloudStorageFragment;
import com.mm.android.direct.gdmssphone.setting.UniSettingFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.session.ProviderLocator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: side menu from the menu resource, an item switches the content, back asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class CCTVMainActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /** As the splash opens it: the provider's startMain with the remembered position. */
    private CCTVMainActivity openMain() {
        // The splash is only created, not run through its lifecycle. It serves as the activity
        // that startMain launches from.
        SplashActivity splash = Pages.build(SplashActivity.class).get();
        Bundle bundle = new Bundle();
        // An empty "Position" stands for no remembered menu position, so the main screen opens on
        // its default content.
        bundle.putString("Position", "");
        ProviderLocator.getDMSSCompatibleProvider().startMain(splash, bundle);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), started.getComponent().getClassName());
        CCTVMainActivity main = Pages.build(CCTVMainActivity.class, started).setup().get();
        // Runs the work the main screen posts during setup, such as filling the menu, so its rows
        // exist when the test returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs what is due, and the next frame (the menu rows are re-bound on layout). */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Reads only the rows laid out as RecyclerView children, not every adapter item. With all 8
     * rows visible the two counts agree.
     */
    private List<String> menuTitles(RecyclerView menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_item_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void menuIsListedAndAnItemSwitchesTheContent() {
        CCTVMainActivity main = openMain();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        List<String> titles = menuTitles(menu);
        // the Lite build lists neither messages (7) nor, without a cloud account, cloud (9)
        assertEquals(8, menu.getAdapter().getItemCount());
        assertTrue(titles.contains(main.getString(R.string.menu_local_files)));

        // findMenuPosition turns a menu id from the menu resource into an adapter position. Id 4
        // is the local files entry.
        int localFiles = main.findMenuPosition(4);
        // getChildAt(position) treats the adapter position as a child index, which holds only
        // while no row is scrolled off the top.
        menu.getChildAt(localFiles).performClick();
        settle();

        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(String.valueOf(content), content instanceof LocalFileFragment);
        assertTrue(menu.getChildAt(localFiles).isSelected());
    }

    /**
     * Besides the fragment type, the fragment must be resumed and have its view, so a page that
     * was swapped in but never started fails here.
     */
    private void assertShown(CCTVMainActivity main, Class<?> page) {
        Fragment content = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(page.getSimpleName() + " expected, shown: " + content, page.isInstance(content));
        assertTrue(content.isResumed());
        assertNotNull(content.getView());
    }

    @Test
    public void everyMenuItemOpensItsOwnPage() {
        // no media decoders under Robolectric: every sound (the door page's ring) plays for a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CCTVMainActivity main = openMain();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.main_menu_list);
        // menu id (menu resource) -> page; the Lite build lists these eight
        int[] ids = {1, 2, 3, 4, 6, 8, 101, 102};
        Class<?>[] pages = {PreviewFragment.class, PlayParentFragment.class, DeviceListFragment.class,
                LocalFileFragment.class, FavoriteListFragment.class, UniSettingFragment.class,
                DoorPreviewFragment.class, AlarmBoxFragment.class};
        // The ids and pages arrays pair up by index. Each id must be listed (position 0 or more),
        // its row tapped, its page shown, and its row left selected.
        for (int i = 0; i < ids.length; i++) {
            int position = main.findMenuPosition(ids[i]);
            assertTrue("menu id " + ids[i] + " listed", position >= 0);
            menu.getChildAt(position).performClick();
            settle();
            assertShown(main, pages[i]);
            assertTrue(menu.getChildAt(position).isSelected());
        }
        // messages and cloud, not in the Lite side menu, open from the cells of the "More" grid
        main.dispatchMenuIndex(6, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, PushCenterFragment.class);
        main.dispatchMenuIndex(5, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, CloudStorageFragment.class);
    }

    @Test
    public void backAsksBeforeExiting() {
        CCTVMainActivity main = openMain();
        // The back key is sent straight to onKeyDown, and the test expects a confirmation dialog
        // while the activity is not finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(!main.isFinishing());
    }
}
