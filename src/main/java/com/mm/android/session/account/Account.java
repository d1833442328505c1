package com.mm.android.session.account;

import com.mm.android.session.ProviderLocator;
import com.mm.android.user.UserSettingsManager;

/**
 * The cloud account signed in on this phone, as ProviderLocator.getAccount() hands it out.
 */
public class Account {
    private final String userName;
    private final String password;

    public Account(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    /**
     * The user name comes from the account settings provider (type 3: the signed-in account); the
     * password is not kept on the phone, so it is empty.
     */
    public static Account current() {
        UserSettingsManager settings = ProviderLocator.getAccountCustomProvider();
        return new Account(settings == null ? "" : settings.getUsername(3), "");
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
