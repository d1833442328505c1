package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.widget.ListView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.commonmodule.utility.AppPreferences;
import com.mm.android.direct.gdmssphone.view.SplashCountrySelectActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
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
        int germany = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Germany".equals(((Map<String, String>) list.getAdapter().getItem(i)).get("name"))) {
                germany = i;
            }
        }
        assertTrue("countries listed", germany > 0);
        list.performItemClick(null, germany, germany);
        page.findViewById(R.id.splash_country_select_complete).performClick();

        assertEquals("DE", AppPreferences.getFirstSelectCountry(page));
        assertTrue(page.isFinishing());
    }
}
