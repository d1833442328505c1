/*
 * Drives the local-files page of the main screen under Robolectric. Each test writes JPEG pictures
 * under the snapshot folder of the shadow external storage, plus an empty recording beside each
 * video thumbnail, then opens the page through PlayTestSupport and fills a grid's cells. It then
 * acts on the grid as a user would. The helpers must run in order: grid builds the cells,
 * chooseBoth enters edit mode and returns the popup menu, and shared and delete both act on that
 * same menu view. setUp opens a main activity for each test and tearDown destroys it.
 */
package com.mm.android.direct.cctv.localfile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.playmodule.PlayTestSupport;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local files from the main screen's menu: the videos and the snapshots kept on the phone are
 * listed; a long press starts the edit mode, where the chosen files are shared and deleted; a
 * snapshot opens in the viewer, which swipes to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {
    @Rule
    public final Pages pages = new Pages();

    /**
     * Controller of the main activity opened in setUp; tearDown takes it down to destroy so it
     * does not outlive its test.
     */
    private ActivityController<CCTVMainActivity> mainScreen;
    /**
     * The local-files page, set by each test from the menu item it opens.
     */
    private Fragment files;
    /**
     * Pictures go straight into this folder and recordings with their thumbnails into its video
     * subfolder; the trailing slash lets paths be built by appending a name.
     */
    private final String root = Environment.getExternalStorageDirectory().getPath() + "/snapshot/";

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        mainScreen = PlayTestSupport.openMain();
        PlayTestSupport.freshTaps();
    }

    @After
    public void tearDown() {
        mainScreen.pause().stop().destroy();
    }

    /** A picture file as the player writes snapshots (and the thumbnails of its recordings). */
    private static File picture(String path) throws Exception {
        // The parent is created here because the video subfolder may not exist yet; file() relies
        // on it already being there.
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 64x48 JPEG at quality 80, so the page can decode it as a thumbnail, unlike
            // the empty file() recordings.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    /**
     * Creates or truncates an empty file; its folder must exist, which the tests ensure by writing
     * the same-named picture first.
     */
    private static File file(String path) throws Exception {
        new FileOutputStream(path).close();
        return new File(path);
    }

    private GridView grid(Fragment page, int id) {
        GridView grid = (GridView) page.getView().findViewById(id);
        // A GridView lays out no cells on its own under Robolectric; populateItems has the shadow
        // build them from the adapter.
        shadowOf(grid).populateItems();
        return grid;
    }

    /** A long press on the first cell (edit mode, that cell chosen), a tap on the second, then the edit menu. */
    private static View chooseBoth(GridView grid) {
        // The listener is called directly with position 0 and id 0, using a cell built by the
        // adapter with no view to reuse.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(0, null, grid), 0, 0);
        // In edit mode a tap chooses the cell instead of opening it.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The edit menu is the latest popup window shown by the application.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    /** The files of the share sheet started for the chosen ones. */
    private static ArrayList<Uri> shared(View menu) {
        menu.findViewById(R.id.localfile_manage_message).performClick();
        // The share button starts a chooser; the share intent itself is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // The streams come back in the order the page put them.
        return share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    /** Delete, confirmed in its dialog; the deletion runs on a worker thread. */
    private static void delete(View menu, File last) throws Exception {
        menu.findViewById(R.id.localfile_manage_delete).performClick();
        // Confirms in the dialog that the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        // Polls up to 100 times, 20 ms apart (about 2 s), until the file passed is gone, since the
        // worker thread deletes in the background.
        for (int i = 0; i < 100 && last.exists(); i++) {
            Thread.sleep(20);
        }
        // Lets the main looper run the grid's refresh after the deletion.
        PlayTestSupport.idle(200);
    }

    @Test
    public void twoVideosAreSharedAndDeleted() throws Exception {
        // Each recording has a same-named picture as its thumbnail; one recording is .dav and the
        // other .mp4, so both kinds get listed.
        File first = picture(root + "video/20240601100000.jpg");
        File firstVideo = file(root + "video/20240601100000.dav");
        File second = picture(root + "video/20240601110000.jpg");
        File secondVideo = file(root + "video/20240601110000.mp4");
        // The page opens on its video tab, whose fragment sits in fragment_content.
        files = PlayTestSupport.openMenuItem(mainScreen.get(), 4);
        Fragment videoTab = files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView videos = grid(videoTab, R.id.video_grid);
        // One cell per recording: the thumbnails are not counted separately.
        assertEquals(2, videos.getAdapter().getCount());

        View menu = chooseBoth(videos);
        ArrayList<Uri> streams = shared(menu);
        assertEquals(2, streams.size());
        // The recording whose name sorts later comes first in the share list.
        assertEquals(Uri.fromFile(secondVideo).getPath(), streams.get(0).getPath());
        assertEquals(Uri.fromFile(firstVideo).getPath(), streams.get(1).getPath());

        delete(menu, secondVideo);
        // Deleting a recording also removes its thumbnail.
        assertFalse(first.exists() || firstVideo.exists() || second.exists() || secondVideo.exists());
        assertEquals(0, videos.getAdapter().getCount());
        // An empty grid shows its background view.
        assertEquals(View.VISIBLE, videoTab.getView().findViewById(R.id.video_grid_background).getVisibility());
    }

    @Test
    public void twoPhotosAreViewedSwipedSharedAndDeleted() throws Exception {
        File first = picture(root + "20240601100000.jpg");
        File second = picture(root + "20240601110000.jpg");
        files = PlayTestSupport.openMenuItem(mainScreen.get(), 4);
        // The photo tab replaces the video tab in fragment_content after the tap; the idle lets
        // the switch finish.
        files.getView().findViewById(R.id.tag_photo).performClick();
        PlayTestSupport.idle(300);
        Fragment photoTab = files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView photos = grid(photoTab, R.id.photo_grid);
        assertEquals(2, photos.getAdapter().getCount());

        // the newest first; the viewer opens on the one tapped and swipes to the next
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer is built from the intent the tap started.
        ImageActivity viewer = Pages.build(ImageActivity.class, opened).setup().get();
        JazzyViewPager pager = (JazzyViewPager) viewer.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        pager.beginFakeDrag();
        // A negative drag of 80% of the width moves to the next page; the idle afterwards lets the
        // pager settle.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        PlayTestSupport.idle(500);
        assertEquals(1, pager.getCurrentItem());
        // The viewer is closed before the grid is used again.
        viewer.finish();

        View menu = chooseBoth(photos);
        ArrayList<Uri> streams = shared(menu);
        // Same newest-first order as the grid.
        assertEquals(first.getPath(), streams.get(1).getPath());
        assertEquals(second.getPath(), streams.get(0).getPath());
        delete(menu, first);
        assertFalse(first.exists() || second.exists());
        assertEquals(0, photos.getAdapter().getCount());
    }

    @Test
    public void filesRemovedOutsideTheAppAreGoneOnReturn() throws Exception {
        File video = picture(root + "video/20240601100000.jpg");
        File videoFile = file(root + "video/20240601100000.dav");
        files = PlayTestSupport.openMenuItem(mainScreen.get(), 4);
        Fragment videoTab = files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(1, grid(videoTab, R.id.video_grid).getAdapter().getCount());
        // The files are removed directly, as another app would remove them.
        assertTrue(video.delete() && videoFile.delete());
        // Pausing and resuming the main screen makes the tab reload from disk.
        mainScreen.pause().resume();
        assertEquals(0, grid(videoTab, R.id.video_grid).getAdapter().getCount());
        assertEquals(View.VISIBLE, videoTab.getView().findViewById(R.id.video_grid_background).getVisibility());

        // The photo is written before the tab opens, so the tab's first load lists it.
        File photo = picture(root + "20240601110000.jpg");
        files.getView().findViewById(R.id.tag_photo).performClick();
        PlayTestSupport.idle(300);
        Fragment photoTab = files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        assertEquals(1, grid(photoTab, R.id.photo_grid).getAdapter().getCount());
        assertTrue(photo.delete());
        mainScreen.pause().resume();
        assertEquals(0, grid(photoTab, R.id.photo_grid).getAdapter().getCount());
    }
}
