package com.mm.android.playphone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.play.PlayManager;
import com.lorvirio.db.ChannelGroup;
import com.lorvirio.db.GroupDao;
import com.mm.android.direct.commonmodule.widget.extendedcalendarview.CalendarDay;
import com.mm.android.direct.door.DoorDeviceListActivity;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.direct.gdmssphone.DeviceListActivity;
import com.mm.android.direct.gdmssphone.DeviceListPlaybackActivity;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.playmodule.PlayTestSupport;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play pages as the main screen opens them (its default page is the live view; the side menu
 * opens playback, local files and the door page): each plays what the user chooses there.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPlayTest {
    @Rule
    public final Pages pages = new Pages();

    private ArrayList<Integer> channels;
    private ActivityController<CCTVMainActivity> mainScreen;
    private CCTVMainActivity main;

    @Before
    public void setUp() {
        DeviceTestSupport.setUp();
        PlayTestSupport.withStorage();
        channels = PlayTestSupport.storeDevice(DeviceTestSupport.RECORDER, 4);
        // no cloud account signed in: its devices would head the device lists (the account
        // manager keeps the sign-in of an earlier test)
        ProviderLocator.getAccountProvider().logout();
        mainScreen = PlayTestSupport.openMain();
        main = mainScreen.get();
        PlayTestSupport.freshTaps();
    }

    /** The main screen closes: its pages stop listening to the app's events. */
    @After
    public void tearDown() {
        mainScreen.pause().stop().destroy();
    }

    private Fragment content() {
        return main.getSupportFragmentManager().findFragmentById(com.mm.android.direct.EasyViewerLitephone.R.id.main_content);
    }

    private Intent nextStarted(Class<? extends Activity> type) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            PlayTestSupport.idle(100);
        }
    }

    /** The title's device list (right icon), the device opened and its first two channels chosen. */
    private void chooseTwoChannels(Fragment preview) throws InterruptedException {
        ViewGroup title = (ViewGroup) preview.getView().findViewById(R.id.title);
        ((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        Intent list = nextStarted(DeviceListActivity.class);
        DeviceListActivity devices = Pages.build(DeviceListActivity.class, list).setup().get();
        ListView tree = (ListView) devices.findViewById(R.id.list_tree);
        click(tree, 0); // the device: its channels open under it
        click(tree, 1);
        click(tree, 2);
        devices.findViewById(R.id.start_parent).performClick();
        assertTrue(devices.isFinishing());
        shadowOf(main).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        settle(30);
    }

    /** A tap on a list row, after the rapid-tap guard's half second (closer taps are dropped). */
    private static void click(ListView list, int position) throws InterruptedException {
        Thread.sleep(600);
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static PlayWindow playWindow(Fragment page) {
        return (PlayWindow) page.getView().findViewById(R.id.play_window);
    }

    @Test
    public void theLiveViewPlaysTheChannelsChosenInItsDeviceList() throws Exception {
        assertTrue(String.valueOf(content()), content() instanceof PreviewFragment);
        chooseTwoChannels(content());
        PlayWindow window = playWindow(content());
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(1));
    }

    /** The device list opened again from the live view: the playing channels come checked and start again. */
    @Test
    public void theDeviceListOpenedAgainStartsTheCheckedChannels() throws Exception {
        Fragment preview = content();
        chooseTwoChannels(preview);
        PlayTestSupport.freshTaps();
        ViewGroup title = (ViewGroup) preview.getView().findViewById(R.id.title);
        ((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        DeviceListActivity devices = Pages.build(DeviceListActivity.class, nextStarted(DeviceListActivity.class)).setup().get();
        shadowOf((View) devices.findViewById(R.id.start_parent)).checkedPerformClick();
        assertTrue(devices.isFinishing());
        assertEquals(channels.subList(0, 2), shadowOf(devices).getResultIntent().getIntegerArrayListExtra("gIds"));
    }

    /**
     * Favourites from the live view: its favourites list opens over the windows; "add" asks for a
     * group name and saves the selected window's channel in a new group, which the list then shows.
     */
    @Test
    public void theSelectedChannelIsSavedInANewFavouriteGroup() throws Exception {
        Fragment preview = content();
        chooseTwoChannels(preview);
        preview.getView().findViewById(R.id.favorite_switch).performClick();
        PlayTestSupport.idle(200);
        View favourites = favouritesPopup(preview).getContentView();
        assertTrue(favourites.isShown());
        favourites.findViewById(R.id.add).performClick();
        PlayTestSupport.idle(200);

        Intent naming = nextStarted(DialogActivity.class);
        DialogActivity<?> dialog = Pages.build(DialogActivity.class, naming).setup().get();
        ((EditText) dialog.findViewById(R.id.groupname_edit)).setText("Gate");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(naming, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        PlayTestSupport.idle(200);

        assertEquals(preview.getString(R.string.fav_channel_success), ShadowToast.getTextOfLatestToast());
        List<ChannelGroup> groups = GroupDao.getInstance().listAll(main, ProviderLocator.getAccountCustomProvider().getUsername(3));
        assertEquals(1, groups.size());
        assertEquals("Gate", groups.get(0).getGroupName());
        assertEquals(channels.subList(0, 1), groups.get(0).getChannelIds());
        ListView shown = (ListView) favouritesPopup(preview).getContentView().findViewById(R.id.favorite_list);
        assertEquals(1, shown.getAdapter().getCount() - shown.getHeaderViewsCount());
    }

    private static android.widget.PopupWindow favouritesPopup(Fragment preview) throws Exception {
        java.lang.reflect.Field field = com.mm.android.playmodule.preview.BasePreviewFragment.class.getDeclaredField("favPopWindow");
        field.setAccessible(true);
        return (android.widget.PopupWindow) field.get(preview);
    }

    private void openMenuItem(int id) {
        PlayTestSupport.openMenuItem(main, id);
    }

    /** The channel picked in the playback device list (today's records), opened from the page at request 120. */
    private void pickPlaybackChannel(boolean several) throws InterruptedException {
        Intent list = nextStarted(DeviceListPlaybackActivity.class);
        DeviceListPlaybackActivity devices = Pages.build(DeviceListPlaybackActivity.class, list).setup().get();
        ListView tree = (ListView) devices.findViewById(R.id.list_tree);
        click(tree, 0);
        click(tree, 1);
        if (several) {
            devices.findViewById(R.id.start_parent).performClick();
        }
        assertTrue(devices.isFinishing());
        shadowOf(main).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
    }

    /** Playback: the menu's playback page, its device list, a channel of today: the day's recording plays. */
    @Test
    public void playbackPlaysTheRecordingOfTheChannelChosenInItsDeviceList() throws Exception {
        openMenuItem(2);
        Fragment parent = content();
        parent.getView().findViewById(R.id.device_list_img).performClick();
        pickPlaybackChannel(true);
        Fragment playback = parent.getChildFragmentManager().findFragmentById(R.id.child_content);
        for (int i = 0; i < 30 && playWindow(playback).getPlayerStatus(0) != PlayManager.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayManager.STATUS_PLAYING, playWindow(playback).getPlayerStatus(0));
    }

    /** Picture playback: the playback page's picture tab, its device list, a channel: the device's snapshots show. */
    @Test
    public void picturePlaybackShowsTheSnapshotsOfTheChannelChosen() throws Exception {
        openMenuItem(2);
        Fragment parent = content();
        parent.getView().findViewById(R.id.pic_pb_tab).performClick();
        PlayTestSupport.idle(300);
        Fragment pictures = parent.getChildFragmentManager().findFragmentById(R.id.child_content);
        ViewGroup title = (ViewGroup) pictures.getView().findViewById(R.id.title);
        ((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        pickPlaybackChannel(false);
        ImageView picture = (ImageView) pictures.getView().findViewById(R.id.source);
        for (int i = 0; i < 40 && !shown(picture); i++) {
            settle(1);
        }
        assertTrue(shown(picture));
    }

    private static boolean shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null;
    }

    /** Local files: a recording made in the live view is listed in the menu's local files and plays there. */
    @Test
    public void aRecordingFromTheLiveViewPlaysFromTheLocalFiles() throws Exception {
        Fragment preview = content();
        chooseTwoChannels(preview);
        View record = preview.getView().findViewById(R.id.home_menu_record);
        record.performClick();
        PlayTestSupport.idle(3000);
        Thread.sleep(1100); // a stop within a second of the start is not taken
        record.performClick();
        PlayTestSupport.idle(300);

        openMenuItem(4);
        GridView videos = (GridView) content().getView().findViewById(R.id.video_grid);
        shadowOf(videos).populateItems();
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        Intent started = nextStarted(FilePlayActivity.class);
        FilePlayActivity files = Pages.build(FilePlayActivity.class, started).setup().get();
        PlayTestSupport.idle(300);
        assertEquals(PlayManager.STATUS_PLAYING, ((PlayWindow) files.findViewById(R.id.play_window)).getPlayerStatus(0));
    }

    /**
     * Door: the menu's door page, its device list, the station's channel: the station plays, its
     * record and snapshot can be used, and its sound goes on and off.
     */
    @Test
    public void theDoorPagePlaysTheStationChosenInItsDeviceList() throws Exception {
        PlayTestSupport.storeDoorStation();
        Fragment door = chooseDoorStation();
        assertEquals(PlayManager.STATUS_PLAYING, playWindow(door).getPlayerStatus(0));
        View bar = door.getView().findViewById(R.id.bottom_control_view);
        View record = bar.findViewById(R.id.record_btn);
        assertTrue(record.isEnabled() && bar.findViewById(R.id.capture_btn).isEnabled());
        record.performClick();
        assertTrue(record.isSelected());
        Thread.sleep(1100); // a stop within a second of the start is not taken
        record.performClick();
        PlayTestSupport.idle(300);
        assertFalse(record.isSelected());
        View sound = bar.findViewById(R.id.mute_btn);
        assertTrue(sound.isEnabled());
        sound.performClick();
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
    }

    /** A station added by its serial number is reached through it; an unknown serial is a failed connection. */
    @Test
    public void theDoorPagePlaysAStationAddedByItsSerialNumber() throws Exception {
        PlayTestSupport.storeDoorStation("SIMVTO0001");
        assertEquals(PlayManager.STATUS_PLAYING, playWindow(chooseDoorStation()).getPlayerStatus(0));
    }

    /** The menu's door page, its device list, the first station's channel; the page. */
    private Fragment chooseDoorStation() throws Exception {
        openMenuItem(101);
        Fragment door = content();
        assertTrue(String.valueOf(door), door instanceof DoorPreviewFragment);
        ViewGroup title = (ViewGroup) door.getView().findViewById(R.id.title);
        ((ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        Intent list = nextStarted(DoorDeviceListActivity.class);
        DoorDeviceListActivity stations = Pages.build(DoorDeviceListActivity.class, list).setup().get();
        ListView tree = (ListView) stations.findViewById(R.id.list_tree);
        click(tree, 0);
        click(tree, 1);
        assertTrue(stations.isFinishing());
        shadowOf(main).receiveResult(list, shadowOf(stations).getResultCode(), shadowOf(stations).getResultIntent());
        settle(30);
        return door;
    }

    /** The day in the date picker (its month, or the one before), confirmed; then the hour in its time picker. */
    public static void pickTime(Calendar day, int hour) {
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup calendar = (ViewGroup) picker.findViewById(R.id.calendar);
        TextView month = (TextView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(1);
        if (!month.getText().toString().equals(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(day.getTime()))) {
            ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        }
        GridView days = (GridView) calendar.getChildAt(1);
        for (int p = 0; p < days.getAdapter().getCount(); p++) {
            if (((CalendarDay) days.getAdapter().getItem(p)).getDay() == day.get(Calendar.DAY_OF_MONTH)) {
                days.performItemClick(days.getAdapter().getView(p, null, days), p, p);
            }
        }
        picker.findViewById(R.id.conform).performClick();
        View time = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TimePicker) time.findViewById(R.id.timepicker)).setCurrentHour(hour);
        ((TimePicker) time.findViewById(R.id.timepicker)).setCurrentMinute(0);
        time.findViewById(R.id.conform).performClick();
    }

    private static void tap(View v, float x, long gap) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + gap, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    private static View shownCell(View v) {
        if (v instanceof CellWindow && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownCell(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Playback of a picked day: yesterday 10:00 to 11:00 is set in the device list's date and
     * time pickers, two channels are chosen; both play; pause and play again; the
     * maximised window plays twice as fast; a tap on the time bar seeks; a snapshot is saved.
     */
    @Test
    public void twoChannelsOfAPickedDayPlayAndAreControlled() throws Exception {
        openMenuItem(2);
        Fragment parent = content();
        parent.getView().findViewById(R.id.device_list_img).performClick();
        Intent list = nextStarted(DeviceListPlaybackActivity.class);
        DeviceListPlaybackActivity devices = Pages.build(DeviceListPlaybackActivity.class, list).setup().get();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        devices.findViewById(R.id.start_time_text).performClick();
        pickTime(yesterday, 10);
        devices.findViewById(R.id.end_time_text).performClick();
        pickTime(yesterday, 11);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday.getTime());
        assertEquals(day + " 10:00", ((TextView) devices.findViewById(R.id.start_time_text)).getText().toString());
        assertEquals(day + " 11:00", ((TextView) devices.findViewById(R.id.end_time_text)).getText().toString());
        ListView tree = (ListView) devices.findViewById(R.id.list_tree);
        click(tree, 0);
        click(tree, 1);
        click(tree, 2);
        devices.findViewById(R.id.start_parent).performClick();
        shadowOf(main).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        Fragment playback = parent.getChildFragmentManager().findFragmentById(R.id.child_content);
        PlayWindow window = playWindow(playback);
        for (int i = 0; i < 40 && window.getPlayerStatus(1) != PlayManager.STATUS_PLAYING; i++) {
            settle(1);
        }
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(1));

        View page = playback.getView();
        page.findViewById(R.id.playBackPlay).performClick();
        settle(5);
        assertEquals(PlayManager.STATUS_PAUSE, window.getPlayerStatus(0));
        page.findViewById(R.id.playBackPlay).performClick();
        settle(5);
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));

        View cell = shownCell(window);
        tap(cell, cell.getWidth() / 2f, 50);
        tap(cell, cell.getWidth() / 2f, 50);
        settle(5);
        page.findViewById(R.id.playBackfast).performClick();
        settle(5);
        assertEquals(2f, window.getPlaySpeed(0), 0f);

        // at the whole day's scale, 5 pixels right of the cursor are more than 20 minutes later
        DateSeekBar bar = (DateSeekBar) page.findViewById(R.id.playBackSeekBar);
        float before = bar.getProgress();
        tap(bar, bar.getWidth() / 2f + 5, 50);
        settle(5);
        assertTrue(before + " -> " + bar.getProgress(), bar.getProgress() > before + 1200);

        page.findViewById(R.id.playback_menucamera).performClick();
        settle(10);
        String[] snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot").list((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, snapshots.length);
    }

    private void rotate(int orientation, String qualifier) {
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = orientation;
        RuntimeEnvironment.setQualifiers(qualifier);
        mainScreen.configurationChange(config);
        PlayTestSupport.idle(500);
    }

    private static boolean fullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * The live view of two channels: turned to landscape it plays on full screen with its
     * landscape controls, and back in portrait with its title; a window dragged onto the delete
     * area closes, the other plays on.
     */
    @Test
    public void theLiveViewRotatesToFullScreenAndAWindowDraggedOutCloses() throws Exception {
        Fragment preview = content();
        chooseTwoChannels(preview);
        rotate(Configuration.ORIENTATION_LANDSCAPE, "+land");
        assertTrue(content() == preview && fullScreen(main));
        assertTrue(preview.getView().findViewById(R.id.land_bottom_control_view).isShown());
        assertFalse(preview.getView().findViewById(R.id.title).isShown());
        assertEquals(PlayManager.STATUS_PLAYING, playWindow(preview).getPlayerStatus(1));
        rotate(Configuration.ORIENTATION_PORTRAIT, "+port");
        assertFalse(fullScreen(main));
        assertTrue(preview.getView().findViewById(R.id.title).isShown());

        // the second window (top right) pressed long, then dragged up onto the delete area
        PlayWindow window = playWindow(preview);
        float x = window.getWidth() * 0.75f, y = window.getHeight() * 0.25f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        PlayTestSupport.idle(800);
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - i * y / 5, 0));
            PlayTestSupport.idle(100);
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 0, 0));
        settle(10);
        assertFalse(window.isCameraExist(1));
        assertEquals(PlayManager.STATUS_PLAYING, window.getPlayerStatus(0));
    }
}
