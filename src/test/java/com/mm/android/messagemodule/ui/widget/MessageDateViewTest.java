/*
 * Builds a MessageDateView from an attribute set and counts the dates it lists, expecting seven
 * when no interval attribute is set and three when mvInterval is 3.
 */
package com.mm.android.messagemodule.ui.widget;

import static org.junit.Assert.assertEquals;

import com.mm.android.messagemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The day strip's length comes from the view's own attribute, a week when it is unset. */
@RunWith(RobolectricTestRunner.class)
public class MessageDateViewTest {

    /**
     * Makes the view on the application context with the built attributes and returns how many
     * dates getDateList holds.
     */
    private static int days(Robolectric.AttributeSetBuilder attrs) {
        return new MessageDateView(RuntimeEnvironment.getApplication(), attrs.build()).getDateList().size();
    }

    @Test
    public void theDayCountIsReadFromTheViewsAttributes() {
        assertEquals(7, days(Robolectric.buildAttributeSet()));
        assertEquals(3, days(Robolectric.buildAttributeSet().addAttribute(R.attr.mvInterval, "3")));
    }
}
