package com.mm.android.direct.gdmssphone.setting;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.more.CommonWebViewActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help: each topic row has its title and opens its page, which ships with the app. */
@RunWith(RobolectricTestRunner.class)
public class HelpListTest {
    @Rule
    public final Pages pages = new Pages();

    @Test
    public void eachTopicOpensItsPage() throws Exception {
        UniHelpListActivity help = Pages.build(UniHelpListActivity.class).setup().get();
        ListView topics = (ListView) help.findViewById(R.id.list);
        // Has the list shadow build the row views, which would otherwise not exist in a test
        // without a real layout pass.
        shadowOf(topics).populateItems();
        assertTrue(topics.getAdapter().getCount() > 1);
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position (convertView null) to read its title.
            TextView title = (TextView) topics.getAdapter().getView(i, null, topics).findViewById(R.id.device_item_desc);
            assertTrue("title of row " + i, title.getText().length() > 0);
            topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // start caused by its own row's tap.
            Intent page = shadowOf(help).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("URL");
            help.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    /** About: its declaration and data-protection rows open their pages, which ship with the app and say what they are. */
    @Test
    public void aboutOpensTheDeclarationAndTheDataProtectionGuideline() throws Exception {
        UniAboutActivity about = Pages.build(UniAboutActivity.class).setup().get();
        int[] rows = {R.id.declare, R.id.user_protect_guide};
        String[] titles = {"Declaration", "Data protection guideline"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
            // title_center holds a string resource id, which is resolved and compared with the
            // expected English title.
            assertEquals(titles[i], about.getString(page.getIntExtra("title_center", 0)));
            String url = page.getStringExtra("URL");
            InputStream in = about.getAssets().open(url.substring("file:///android_asset/".length()));
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            // The page text is also the assertion's message, so a failure prints the page.
            assertTrue(text, text.contains("<h1>" + titles[i] + "</h1>"));
        }
    }
}
