/*
 * Uses Robolectric to check that a play window cell's fish-eye coordinate overlay, once laid out
 * and drawn, is marked dirty again when it is given new coordinate data.
 */
package com.android.dahua.dhplaycomponent.windowcomponent.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fish-eye outline overlay of a play window cell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CellWidowFishEyeCoordiaterTest {

    @Test
    public void newCoordinatesOnAnOverlayOfTheSameSizeAreDrawnAgain() {
        CellWidowFishEyeCoordiater overlay = new CellWidowFishEyeCoordiater(RuntimeEnvironment.getApplication());
        overlay.layout(0, 0, 200, 100);
        overlay.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Drawing onto a canvas of the laid-out size leaves the overlay clean, so the check after
        // it shows that setCoordinateData alone set the flag.
        assertFalse(overlay.isDirty());
        overlay.setCoordinateData(new WinCoordinateInfo());
        assertTrue(overlay.isDirty());
    }
}
