/*
 * Exports a 64 KiB dummy .dav recording to .mp4 through ConvertManager and waits for the
 * asynchronous outcome. The calls run in the order reset, addConvert, startAll. The listener
 * records status and index only once status reaches 100, and on error it just releases the latch.
 * A failed conversion therefore shows up as done still holding -1, not as a timeout. The export is
 * expected to match the recording's length.
 */
package com.mm.buss.commonmodule.convert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Export of a local recording (.dav) to .mp4, as the local files screen runs it. */
@RunWith(RobolectricTestRunner.class)
public class ConvertManagerTest {

    @Test
    public void recordingIsConvertedToTheExportFile() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File recording = new File(dir, "record_01.dav");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // 64 * 1024 = 65536 zero bytes; only the length matters, compared with the export at
            // the end.
            out.write(new byte[64 * 1024]);
        }
        File export = new File(dir, "record_01.mp4");
        // Index 0 takes the final status and index 1 the convert index; both start at -1, so the
        // error path leaves them failing the asserts.
        final int[] done = {-1, -1};
        final CountDownLatch finished = new CountDownLatch(1);
        ConvertManager exporter = new ConvertManager();
        exporter.reset();
        exporter.addConvert(new ConvertListenerAdapter() {
            @Override
            public void handleProgress(int status, int index) {
                // Progress below 100 is ignored; only the final report counts down the latch.
                if (status >= 100) {
                    done[0] = status;
                    done[1] = index;
                    finished.countDown();
                }
            }

            @Override
            public void handleError(int error, int index) {
                finished.countDown();
            }
        }, recording.getPath(), export.getPath(), 3);
        exporter.startAll();

        // await returns false after 10 seconds without a count-down, failing the test instead of
        // hanging.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertEquals(100, done[0]);
        // 3 is the index passed to addConvert, echoed by the listener and still known to the
        // manager afterwards.
        assertEquals(3, done[1]);
        assertTrue(exporter.containsIndex(3));
        assertEquals(recording.length(), export.length());
    }
}
