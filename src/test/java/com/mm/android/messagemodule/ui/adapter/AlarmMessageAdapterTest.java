/*
 * Builds an AlarmMessageAdapter over three messages and walks through edit mode. At first nothing
 * is selected. selectAll(true) selects all three, makes isAllSelected() true and blocks swiping
 * row 0. setEditMode(false) empties the selection and allows swiping again.
 */
package com.mm.android.messagemodule.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The selection of the alarm message list in edit mode, which decides between deleting the checked
 * messages and deleting the whole day (everything checked).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmMessageAdapterTest {

    /**
     * Only the id is set, and each of the three messages gets a distinct one.
     */
    private static UniAlarmMessageInfo message(long id) {
        UniAlarmMessageInfo info = new UniAlarmMessageInfo();
        info.setId(id);
        return info;
    }

    @Test
    public void everythingCheckedMeansTheWholeDayAndLeavingEditModeClearsIt() {
        // A resizable copy, because the list from Arrays.asList alone is fixed-size.
        List<UniAlarmMessageInfo> messages = new ArrayList<>(Arrays.asList(message(1), message(2), message(3)));
        AlarmMessageAdapter adapter = new AlarmMessageAdapter(R.layout.message_module_listitem_alarm_msg, messages, "",
                RuntimeEnvironment.getApplication(), null);
        adapter.setEditMode(true);
        // Entering edit mode starts with nothing checked, so the whole-day case does not apply
        // yet.
        assertFalse(adapter.isAllSelected());

        adapter.selectAll(true);
        assertTrue(adapter.isAllSelected());
        // The selection returns all three messages after selectAll(true).
        assertEquals(3, adapter.getSelectedItems().size());
        // no swiping to a delete button while checking rows
        assertFalse(adapter.canSwipe(0));

        adapter.setEditMode(false);
        // Leaving edit mode drops every check, so the next edit session starts empty.
        assertTrue(adapter.getSelectedItems().isEmpty());
        assertTrue(adapter.canSwipe(0));
    }
}
