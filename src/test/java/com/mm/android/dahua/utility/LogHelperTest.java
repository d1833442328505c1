/*
 * Checks that LogHelper.delFile deletes an expired log file and keeps today's from the directory
 * set with setLogSavePath. File names are a yyyy-MM-dd date followed by "Log.txt". The
 * TemporaryFolder rule gives each run an empty directory, so no other files affect the result.
 */
package com.mm.android.dahua.utility;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The log files: delFile removes the expired ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogHelperTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void delFileKeepsTodaysLogAndRemovesOlderOnes() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        File today = folder.newFile(day.format(new Date()) + "Log.txt");
        // 3 × 86400000 ms = 259200000 ms, so this file is dated three days before today in the
        // default time zone. The test shows only that three days counts as expired.
        File older = folder.newFile(day.format(new Date(System.currentTimeMillis() - 3 * 86400000L)) + "Log.txt");
        // The path must be set before delFile runs, because delFile works on the directory given
        // here.
        LogHelper.setLogSavePath(folder.getRoot().getPath());

        LogHelper.delFile();

        assertTrue(today.exists());
        assertFalse(older.exists());
    }
}
