/*
 * Drives the first-run country page. Each list item is a Map of strings: country rows carry a
 * "name", and letter rows carry "title" under "value". Choosing Germany and tapping complete must
 * store "DE" and finish the page. After setup the tip dialog must be showing with the
 * splash_country_tips text. Tapping a letter row first must leave the complete button unclickable.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** First run: the countries are listed, the one chosen is stored and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class SplashCountrySelectActivityTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    @SuppressWarnings("unchecked")
    public void chosenCountryIsStored() {
        Activity page = Pages.build(SplashCountrySelectActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.city_list);
        // Stays -1 when no row is named Germany; with several matches the loop keeps the last one.
        int germany = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Germany".equals(((Map<String, String>) list.getAdapter().getItem(i)).get("name"))) {
                germany = i;
            }
        }
        // Index 0 fails as well, so Germany must not be the first row.
        assertTrue("countries listed", germany > 0);
        // The view argument is null, and the position also serves as the row id.
        list.performItemClick(null, germany, germany);
        page.findViewById(R.id.splash_country_select_complete).performClick();

        assertEquals("DE", AppPreferences.getFirstSelectCountry(page));
        assertTrue(page.isFinishing());
    }

    @Test
    public void firstRunShowsTheCountryTip() {
        Pages.build(SplashCountrySelectActivity.class).setup().get();
        // The latest dialog Robolectric recorded, which is the tip shown during setup.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue("tip shown", tip != null && tip.isShowing());
        assertEquals(tip.getContext().getString(R.string.splash_country_tips),
                ((TextView) tip.findViewById(R.id.common_alertdialog_msg)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLetterRowChosenFirstLeavesCompleteOff() {
        Activity page = Pages.build(SplashCountrySelectActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.city_list);
        int letter = 0;
        // Scans up from row 0 and stops at the first row whose value is "title", a letter row.
        while (!"title".equals(((Map<String, String>) list.getAdapter().getItem(letter)).get("value"))) {
            letter++;
        }
        list.performItemClick(null, letter, letter);
        assertFalse(page.findViewById(R.id.splash_country_select_complete).isClickable());
    }
}
