/*
 * Stores a tripwire alarm record in the pushMessage preferences under its message id (field 7,
 * "42"), then opens the perimeter detail page with the same record as its msg extra. The test then
 * checks the device name and time the page shows, and that the page rewrote the stored record.
 */
package com.mm.android.direct.cctv.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Message centre: a tripwire alarm opens its detail, which shows it and marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PerimeterDetailActivityTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    public void opensTripwireMessageAndMarksItRead() {
        Context context = RuntimeEnvironment.getApplication();
        // The record is a "::"-separated list: the device name is field 0, the time is field 4,
        // the message id is field 7, and field 8 starts as 0 and is checked after the page opens.
        String record = "Gate NVR::7::1::CrossLineDetection::2026-12-14 10:11:12::x::2::42::0::false::Human";
        SharedPreferences sp = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        sp.edit().putString("42", record).commit();

        Intent intent = new Intent(context, PerimeterDetailActivity.class);
        intent.putExtra("msg", record);
        intent.putExtra("pushType", 2);
        PerimeterDetailActivity activity = Pages.build(PerimeterDetailActivity.class, intent).setup().get();

        TextView device = (TextView) activity.findViewById(R.id.perimeter_device);
        // endsWith lets the view put label text before the value, so only the value at the end
        // must match.
        assertTrue(device.getText().toString().endsWith("Gate NVR"));
        TextView time = (TextView) activity.findViewById(R.id.perimeter_time);
        // Only the month-day and clock part must end the shown text, so the year in the record is
        // not required on screen.
        assertTrue(time.getText().toString().endsWith("12-14 10:11:12"));
        // The stored record is read back from preferences: opening the page must have rewritten
        // key "42" with field 8 changed from 0 to 1.
        assertEquals("1", sp.getString("42", "").split("::")[8]);
    }
}
