package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;

import com.mm.android.usermodule.R;

import org.junit.Test;

/** What the login screen refuses to send. */
public class UserLoginActivityRulesTest {

    @Test
    public void accountAndPasswordMustBothBeGiven() {
        assertEquals(R.string.user_login_please_input_account, UserLoginActivity.checkInput("", "secret12"));
        assertEquals(R.string.user_login_please_input_password, UserLoginActivity.checkInput("a@b.c", ""));
        assertEquals(0, UserLoginActivity.checkInput("a@b.c", "secret12"));
    }
}
