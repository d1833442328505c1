package com.mm.android.playphone.preview.camera;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.session.ProviderLocator;
import com.mm.buss.DeviceTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live view as the main screen opens it (the preview page with the channels chosen from the device
 * list): the channels of the simulated recorder play in the windows, a snapshot and a recording
 * land in the local files, talk starts with the selected channel's device.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {
    @Rule
    public final Pages pages = new Pages();

    private Fragment preview;
    private PlayWindow window;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ArrayList<Integer> channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 8);
        Bundle args = new Bundle();
        args.putIntegerArrayList("gIds", new ArrayList<>(channels.subList(0, 4)));
        preview = PlayTestSupport.show(ProviderLocator.getDMSSCompatibleProvider().createPreviewFragment(args));
        // the channels are set after the page settles, then the device logins and first frames
        PlayTestSupport.idle(3000);
        window = (PlayWindow) preview.getView().findViewById(R.id.play_window);
    }

    private void click(int id) {
        View button = preview.getView().findViewById(id);
        assertNotNull(button);
        button.performClick();
    }

    /** A local recording of ms of stream (a stop within a second of the start is not taken). */
    private void record(long ms) throws InterruptedException {
        click(R.id.home_menu_record);
        PlayTestSupport.idle(ms);
        Thread.sleep(1100);
        click(R.id.home_menu_record);
    }

    @Test
    public void fourChannelsPlayInFourWindows() {
        assertEquals(4, window.getSplitNumber());
        for (int i = 0; i < 4; i++) {
            assertEquals("window " + i, PlayManager.STATUS_PLAYING, window.getPlayerStatus(i));
        }
    }

    @Test
    public void aSnapshotAndARecordingLandInTheLocalFiles() throws Exception {
        File snapshots = new File(StorageUtils.getExternalStorageDir(), "snapshot");
        click(R.id.home_menu_capture);
        File[] images = snapshots.listFiles((dir, name) -> name.endsWith(".jpg"));
        assertNotNull(images);
        assertEquals(1, images.length);
        assertNotNull(BitmapFactory.decodeFile(images[0].getPath()));

        record(3000);
        File[] videos = new File(snapshots, "video").listFiles((dir, name) -> !name.endsWith(".jpg"));
        assertNotNull(videos);
        assertEquals(1, videos.length);
        try (BufferedReader in = new BufferedReader(new FileReader(videos[0]))) {
            assertEquals("LCRECORD1", in.readLine());
        }
        assertTrue(videos[0].length() > 1024);
    }

    /** Local file play: the recording opens on the file play page (its route) and plays. */
    @Test
    public void aRecordingPlaysAsALocalFile() throws Exception {
        record(3000);
        File[] videos = new File(new File(StorageUtils.getExternalStorageDir(), "snapshot"), "video")
                .listFiles((dir, name) -> !name.endsWith(".jpg"));
        assertNotNull(videos);

        ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity")
                .withString("fileName", videos[0].getPath()).greenChannel().navigation(preview.getActivity());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilePlayActivity.class.getName(), started.getComponent().getClassName());
        FilePlayActivity files = Pages.build(FilePlayActivity.class, started).setup().get();
        // the file is read back at once; it plays until its last frame's time
        PlayTestSupport.idle(300);
        PlayWindow fileWindow = (PlayWindow) files.findViewById(R.id.play_window);
        assertEquals(PlayManager.STATUS_PLAYING, fileWindow.getPlayerStatus(0));
    }

    /** A window's lock asks for the device's password; tapped again while that ask shows, it asks anew. */
    @Test
    public void aSecondTapOnTheLockAsksForThePasswordAgain() {
        View lock = window.findViewById(R.id.lock_img);
        lock.performClick();
        PlayTestSupport.idle(200);
        DialogFragment first = (DialogFragment) preview.getFragmentManager().findFragmentByTag("cloudPwdDialogFragment");
        assertNotNull(first);
        lock.performClick();
        PlayTestSupport.idle(200);
        DialogFragment second = (DialogFragment) preview.getFragmentManager().findFragmentByTag("cloudPwdDialogFragment");
        assertNotNull(second);
        assertTrue(second.isAdded());
    }

    @Test
    public void talkStartsWithTheDevice() throws Exception {
        click(R.id.menu_talk);
        // the talk is prepared on the SDK's task thread, then reported on the main thread; the
        // landscape bar shows it as its selected talk button
        View talkShown = preview.getView().findViewById(R.id.menu_h_talk);
        for (int i = 0; i < 30 && !talkShown.isSelected(); i++) {
            Thread.sleep(100);
            PlayTestSupport.idle(100);
        }
        assertTrue(talkShown.isSelected());
    }

    /** Talk with the microphone refused: the connecting progress goes again and no talk starts. */
    @Test
    public void talkWithTheMicrophoneRefusedLeavesNoProgress() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.menu_talk);
        PlayTestSupport.idle(500);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        assertFalse(preview.getView().findViewById(R.id.menu_h_talk).isSelected());
    }
}
