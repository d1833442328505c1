package com.mm.android.usermodule.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The verification type that the account screens pass around (account kind in the two top bits,
 * the action in the rest), and the bind states that AccountInfoActivity builds its rows from.
 */
public class RegisterTypeUtilsTest {

    private static final int EMAIL = 1073741824;

    @Test
    public void typePacksAccountKindAndAction() {
        int mode = RegisterTypeUtils.buildMode(EMAIL, 7);
        assertEquals(EMAIL, RegisterTypeUtils.getAccountType(mode));
        assertEquals(7, RegisterTypeUtils.getVerifyType(mode));
        // switching the method of step 1 turns email into phone and keeps the action
        int phone = RegisterTypeUtils.switchVerificationType(mode);
        assertEquals(0, RegisterTypeUtils.getChannelType(phone));
        assertEquals(7, RegisterTypeUtils.getUsage(phone));
    }

    @Test
    public void phoneRowIsChangeWithPhoneBindWithEmailOnlyRebindWithNeither() {
        assertEquals(5, RegisterTypeUtils.getPhoneBindState("13800000000", ""));
        assertEquals(2, RegisterTypeUtils.getPhoneBindState("", "a@b.c"));
        assertEquals(3, RegisterTypeUtils.getPhoneBindState(null, null));
    }

    @Test
    public void emailCanBeUnboundOnlyWhenAPhoneIsLeft() {
        assertEquals(4, RegisterTypeUtils.getEmailBindState("a@b.c", "13800000000", 0));
        assertEquals(5, RegisterTypeUtils.getEmailBindState("a@b.c", "", 0));
        assertEquals(2, RegisterTypeUtils.getEmailBindState("", "13800000000", 0));
        // other login modes never offer the unbind
        assertEquals(5, RegisterTypeUtils.getEmailBindState("a@b.c", "13800000000", 1));
    }
}
