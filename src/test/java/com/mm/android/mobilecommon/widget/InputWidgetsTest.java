/*
 * Exercises the form widgets, both plain EditText fields and custom views, hosted by a bare
 * activity. Two input filters are checked by the text that survives setText and append. The
 * password field is checked by its input type and by the order its focus and text listeners fire,
 * and the title bar by the positions it reports when its left and right parts are tapped.
 */
package com.mm.android.mobilecommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The input rules of the forms: what the filters let into a field, the password field's eye and
 * the focus/text listeners the screens hang on it, and the title bar's tap positions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputWidgetsTest {
    @Rule
    public final Pages pages = new Pages();

    private Activity activity;

    @Before
    public void setUp() {
        // A bare activity serves as the context for every widget made in the tests.
        activity = Pages.build(Activity.class).setup().get();
    }

    @Test
    public void regexFilterDropsWhatMatches() {
        EditText port = new EditText(activity);
        // Filters run in array order: from 37a7 77-7 the regex removes the a, the space and the
        // dash, leaving 377777, and the length filter then keeps the first five, 37777.
        port.setFilters(new InputFilter[]{new RegexInputFilter("[^0-9]"), new InputFilter.LengthFilter(5)});
        port.setText("37a7 77-7");
        assertEquals("37777", port.getText().toString());

        EditText password = new EditText(activity);
        // A single space as the pattern strips every space, so ad min 1 becomes admin1.
        password.setFilters(new InputFilter[]{new RegexInputFilter(" ")});
        password.setText("ad min 1");
        assertEquals("admin1", password.getText().toString());
    }

    @Test
    public void byteLengthFilterCutsAtTheByteLimit() {
        EditText name = new EditText(activity);
        name.setFilters(new InputFilter[]{new ByteLengthInputFilter(7)});
        // two Chinese characters take 6 bytes, the third would need 3 more
        name.setText("\u4e2d\u6587\u5b57");
        assertEquals("\u4e2d\u6587", name.getText().toString());
        // One ASCII letter adds one byte, reaching the limit of 7 exactly, so it is kept.
        name.append("a");
        assertEquals("\u4e2d\u6587a", name.getText().toString());
        // A further letter would make 8 bytes, over the limit, so it is dropped and the text is
        // unchanged.
        name.append("b");
        assertEquals("\u4e2d\u6587a", name.getText().toString());
    }

    @Test
    public void passwordFieldTellsItsListenersAndHidesUntilTheEye() {
        ClearPasswordEditText edit = new ClearPasswordEditText(activity);
        final List<String> calls = new ArrayList<>();
        edit.setOnFocusChangeEXListener(new ClearPasswordEditText.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                calls.add("focus:" + hasFocus);
            }
        });
        edit.setTextChangeListener(new ClearPasswordEditText.TextChangeListener() {
            @Override
            public void afterChanged(EditText view, android.text.Editable s) {
                calls.add("text:" + s);
            }
        });
        edit.setNeedEye(true);
        // Only the variation bits are compared, since the input type also holds the class bits.
        int variation = edit.getInputType() & InputType.TYPE_MASK_VARIATION;
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, variation);
        assertFalse(edit.isPasswordShown());

        // Calls the view's own focus handler directly; the test expects it to pass the change on
        // to the EX listener before the later text change is reported.
        edit.onFocusChange(edit, true);
        edit.setText("pw");
        assertTrue(calls.contains("focus:true"));
        assertTrue(calls.indexOf("text:pw") > calls.indexOf("focus:true"));
    }

    @Test
    public void titleReportsWhatWasTapped() {
        CommonTitle title = new CommonTitle(activity);
        title.initView(android.R.drawable.ic_menu_revert, android.R.drawable.ic_menu_save, 0);
        final List<Integer> taps = new ArrayList<>();
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                taps.add(position);
            }
        });
        // Child 0 is tapped as the left part and the second child of the group at child 1 as the
        // right part; the taps must come back as ID_LEFT, then ID_RIGHT.
        title.getChildAt(0).performClick();
        ((android.view.ViewGroup) title.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Integer.valueOf(CommonTitle.ID_LEFT), taps.get(0));
        assertEquals(Integer.valueOf(CommonTitle.ID_RIGHT), taps.get(1));
    }
}
