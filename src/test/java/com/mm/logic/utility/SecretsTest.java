package com.mm.logic.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.mm.android.mobilecommon.utils.StringUtils3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The secrets the app keeps: stored passwords come back only with their key, foreign text is
 * refused; a device uploaded to the cloud list gets a did from which the download recovers its
 * key text and fields; the signature check refuses an app not signed with the release key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretsTest {

    @Test
    public void storedPasswordNeedsItsKey() {
        String stored = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", "admin123");
        assertNotEquals("admin123", stored);
        assertEquals("admin123", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", stored));
        assertEquals("", Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", ""));
        try {
            Aes256Utiles.decrypt("another key", stored);
            fail("decrypted with a wrong key");
        } catch (IllegalArgumentException expected) {
            // refused
        }
        try {
            Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", "plain text");
            fail("decrypted plain text");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void cloudCopyOfADeviceComesBack() {
        String accountKey = "account-key";
        String keyText = "ABC123_CCTV";
        String did = StringUtils3.encryptCipherText(accountKey, keyText);
        String user = StringUtils3.encrypt(keyText, "admin");
        // the did the delete builds from the same device matches the uploaded one
        assertEquals(did, StringUtils3.buildKey(accountKey, keyText));
        String key = StringUtils3.decryptKey(accountKey, did);
        assertEquals(keyText, key);
        assertEquals("admin", StringUtils3.decrypt(key, user));
    }

    @Test
    public void signatureCheckRefusesWithoutTheReleaseKey() {
        assertFalse(new SignCheck(RuntimeEnvironment.getApplication()).verify());
    }
}
