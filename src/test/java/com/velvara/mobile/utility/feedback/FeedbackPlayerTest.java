package com.velvara.mobile.utility.feedback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** The sound of a file, as the smart config plays its pairing tone. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPlayerTest {

    @Test
    public void aFileThePlayerCannotReadPlaysNothing() {
        // the platform's player: a call it can't take in its state throws, as on a phone
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Audiopair.wav").getAbsolutePath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));

        FeedbackPlayer tone = new FeedbackPlayer(RuntimeEnvironment.getApplication(), false, path);
        tone.play(true);
        tone.stop();
        tone.release();
    }
}
