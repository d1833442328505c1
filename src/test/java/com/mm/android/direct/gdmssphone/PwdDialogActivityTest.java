/*
 * Checks the app-lock prompt as it is opened at start-up. open() writes the password, its isAes
 * flag and isOpen 1 into the dss_password preferences, passes the same password and flag in the
 * intent with type 1, and builds the prompt through Pages, so the rule ends it after the test.
 * enter() types into the password field and taps confirm. Each test then reads whether the prompt
 * is finishing, its result code and the latest toast.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.view.PwdDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App lock: the password saved in dss_password (isOpen=1) is asked for, as the splash starts it. */
@RunWith(RobolectricTestRunner.class)
public class PwdDialogActivityTest {
    @Rule
    public final Pages pages = new Pages();

    private Activity open() {
        return open("4321", false);
    }

    private Activity open(String password, boolean isAes) {
        // commit() writes synchronously, so the preferences are stored before the prompt is built
        // and reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", 0).edit()
                .putString("password", password).putBoolean("isAes", isAes).putInt("isOpen", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdDialogActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("password", password);
        intent.putExtra("isAes", isAes);
        // setup() runs the page through create, start, resume and visible, so the views that
        // enter() looks up already exist.
        return Pages.build(PwdDialogActivity.class, intent).setup().get();
    }

    private void enter(Activity dialog, String text) {
        ((EditText) dialog.findViewById(R.id.enter_password_edit)).setText(text);
        dialog.findViewById(R.id.group_confirm).performClick();
    }

    @Test
    public void rightPasswordContinues() {
        Activity dialog = open();
        enter(dialog, "4321");
        assertTrue(dialog.isFinishing());
        // A matching password must both finish the prompt and set RESULT_OK, not only close it.
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() {
        Activity dialog = open();
        enter(dialog, "1111");
        // A refused entry keeps the prompt open and shows the login_psw_error text as a toast.
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefused() {
        Activity dialog = open();
        enter(dialog, "");
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordIsRefusedWhenTheStoredOneCannotBeDecrypted() {
        // isAes true marks the plain "4321" as encrypted, so the stored password cannot be
        // decrypted, and the empty entry must still be refused.
        Activity dialog = open("4321", true);
        enter(dialog, "");
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
    }
}
