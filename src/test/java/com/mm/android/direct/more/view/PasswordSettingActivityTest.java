/*
 * Sets the app lock on the password-setting page and then checks the start-up prompt with it.
 * setPassword switches protection on, types the new and confirm passwords, saves, and returns the
 * page. Matching entries must finish the page and store isOpen 1 in dss_password. The saved
 * password and isAes flag are then handed to the prompt unchanged, and typing the plain password
 * there must finish it with RESULT_OK. Differing entries must keep the page open and leave isOpen
 * at 0.
 */
package com.mm.android.direct.more.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.direct.gdmssphone.Pages;
import com.mm.android.direct.gdmssphone.view.PwdDialogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app lock set on the More screen's password row is the one the start then asks for. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {
    @Rule
    public final Pages pages = new Pages();

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE, and both pages are tested against this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", 0);
    }

    private Activity setPassword(String password, String confirm) {
        Activity setting = Pages.build(PasswordSettingActivity.class).setup().get();
        // The switch is tapped first, so the password fields are filled with protection turned on.
        setting.findViewById(R.id.pwd_protect_switch).performClick();
        ((EditText) setting.findViewById(R.id.pwd_protect_new)).setText(password);
        ((EditText) setting.findViewById(R.id.pwd_protect_confirm)).setText(confirm);
        setting.findViewById(R.id.pwd_protect_save).performClick();
        return setting;
    }

    @Test
    public void savedPasswordUnlocksTheStart() {
        assertTrue(setPassword("2468", "2468").isFinishing());
        assertEquals(1, prefs().getInt("isOpen", 0));

        // As SplashActivity.checkPasswordProtection opens the check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PwdDialogActivity.class);
        intent.putExtra("type", 1);
        // The stored value goes in as saved, next to the saved isAes flag. The prompt must accept
        // "2468" whatever form the setting page stored it in.
        intent.putExtra("password", prefs().getString("password", null));
        intent.putExtra("isAes", prefs().getBoolean("isAes", false));
        Activity dialog = Pages.build(PwdDialogActivity.class, intent).setup().get();
        ((EditText) dialog.findViewById(R.id.enter_password_edit)).setText("2468");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void differingPasswordsLeaveTheLockOff() {
        Activity setting = setPassword("2468", "2469");
        assertFalse(setting.isFinishing());
        // 0 is also the default passed, so a missing key and a stored 0 both pass.
        assertEquals(0, prefs().getInt("isOpen", 0));
    }
}
