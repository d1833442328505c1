/*
 * Pins the result codes of PasswordChecker.check for empty input, out-of-range length, a single
 * kind of character and a mismatched confirmation. It also shows that PasswordInputFilter returns
 * null when it accepts the whole source and a filtered copy otherwise.
 */
package com.mm.android.direct.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Rules of the new cloud-video password (EncryptionConfirmPwdActivity.checkInput rests on them). */
public class PasswordCheckerTest {

    @Test
    public void acceptsTwoKindsOfCharactersWhenBothEntriesMatch() {
        assertEquals(PasswordChecker.OK, PasswordChecker.check("abcd1234", "abcd1234"));
    }

    @Test
    public void rejectsEmptyShortLongAndOneKindPasswords() {
        assertEquals(PasswordChecker.EMPTY, PasswordChecker.check("", ""));
        assertEquals(PasswordChecker.BAD_LENGTH, PasswordChecker.check("ab12", "ab12"));
        // Thirty-five characters, above the accepted upper length, just as "ab12" with four is
        // below the lower one.
        String longPwd = "a1234567890123456789012345678901234";
        assertEquals(PasswordChecker.BAD_LENGTH, PasswordChecker.check(longPwd, longPwd));
        assertEquals(PasswordChecker.TOO_SIMPLE, PasswordChecker.check("abcdefgh", "abcdefgh"));
    }

    @Test
    public void reportsDifferentConfirmationLast() {
        // Each entry is valid by itself, so NOT_SAME can only come from comparing the two.
        assertEquals(PasswordChecker.NOT_SAME, PasswordChecker.check("abcd1234", "abcd1235"));
    }

    @Test
    public void inputFilterDropsSpacesAndOtherScripts() {
        PasswordInputFilter filter = new PasswordInputFilter();
        assertNull(filter.filter("Ab1!", 0, 4, null, 0, 0));
        // The space and the CJK character are removed while the letters and the digit stay; for
        // "Ab1!" the null result means Android keeps the source unchanged.
        assertEquals("Ab1", filter.filter("A b\u4e2d1", 0, 5, null, 0, 0).toString());
    }
}
