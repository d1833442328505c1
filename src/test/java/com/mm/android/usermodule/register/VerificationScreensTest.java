/*
 * Checks which account-input and code fragments the register and reset flows choose for a
 * verification type, and which characters the step-1 password check rejects. The type is the sum
 * of an account-kind value (0 for phone, EMAIL for email) and an action (0 for register, RESET for
 * reset).
 */
package com.mm.android.usermodule.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Which input and code screens the register / reset flows show for a verification type, and the
 * characters that the new password may not hold.
 */
public class VerificationScreensTest {

    /**
     * Taken as given: adding it to an action selects the email variants of the screens, as the
     * assertions show.
     */
    private static final int EMAIL = 1073741824;
    private static final int RESET = 1;

    @Test
    public void registerAndResetPickPhoneOrEmailScreens() {
        assertEquals(PhoneRegisterFragment.class, AccountInputFragment.getPresenterClass(0));
        assertEquals(PhoneResetPasswordFragment.class, AccountInputFragment.getPresenterClass(RESET));
        assertEquals(EmailRegisterFragment.class, AccountInputFragment.getPresenterClass(EMAIL));
        // EMAIL plus RESET selects the email reset screen, and the same sum selects the email
        // reset code screen below.
        assertEquals(EmailResetPasswordFragment.class, AccountInputFragment.getPresenterClass(EMAIL + RESET));
        assertEquals(PhoneRegisterValidCodeFragment.class, ValidCodeFragment.getPresenterClass(0));
        assertEquals(EmailResetValidCodeFragment.class, ValidCodeFragment.getPresenterClass(EMAIL + RESET));
    }

    @Test
    public void unknownActionFallsBackToPhoneRegistration() {
        // Action 5 matches none of the known cases and falls back to the phone registration
        // screen, the same as type 0.
        assertEquals(PhoneRegisterFragment.class, AccountInputFragment.getPresenterClass(5));
    }

    @Test
    public void passwordMayNotHoldChineseOrFullWidthPunctuation() {
        UserVerificationStep1Fragment step1 = new UserVerificationStep1Fragment();
        // ASCII letters, digits and ASCII punctuation are allowed.
        assertFalse(step1.containsChineseOrPunctuation("abcd1234!"));
        assertTrue(step1.containsChineseOrPunctuation("abcd\u5bc6\u7801"));
        // A full-width punctuation character is rejected, just as the CJK characters in the line
        // above are.
        assertTrue(step1.containsChineseOrPunctuation("abcd1234\uff0c"));
    }
}
