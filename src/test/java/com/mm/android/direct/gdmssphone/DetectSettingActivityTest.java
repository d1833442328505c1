package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.direct.EasyViewerLitephone.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weekly detection schedule as the detection time page opens it (7 days of 6 slots): one day
 * shown and edited, copied to the days chosen, saved back as the same list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectSettingActivityTest {
    @Rule
    public final Pages pages = new Pages();

    /** In the day chooser the page started: the row tapped, saved when the chooser has a save button. */
    private static void chooseDay(Activity page, int row, boolean save) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WeekdayChooseActivity.class.getName(), started.getComponent().getClassName());
        Activity days = Pages.build(WeekdayChooseActivity.class, started).setup().get();
        ListView rows = ((ListActivity) days).getListView();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        if (save) {
            days.findViewById(R.id.title_right_image).performClick();
        }
        assertTrue(days.isFinishing());
        shadowOf(page).receiveResult(started, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
    }

    @Test
    public void copyDaysChosenForADayAreNotOverwrittenFromAnotherDay() {
        ArrayList<String> times = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            times.add("0 00:00:00-24:00:00");
        }
        times.set(6, "1 08:00:00-12:00:00");   // Monday's first slot
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetectSettingActivity.class)
                .putStringArrayListExtra("time", times);
        DetectSettingActivity page = Pages.build(DetectSettingActivity.class, intent).setup().get();

        // Sunday shown, Monday chosen to copy it to; then Tuesday shown instead, and saved
        page.findViewById(R.id.detect_copy_layout).performClick();
        chooseDay(page, 2, true);
        page.findViewById(R.id.detect_date_layout).performClick();
        chooseDay(page, 2, false);
        page.findViewById(R.id.title_right_image).performClick();

        assertTrue(page.isFinishing());
        ArrayList<String> saved = shadowOf(page).getResultIntent().getStringArrayListExtra("time");
        assertEquals("1 08:00:00-12:00:00", saved.get(6));
    }
}
