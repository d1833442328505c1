package com.mm.logic.utility;

import java.security.GeneralSecurityException;

/**
 * Stands for the decoder of the app's hidden configuration (raw test_encrypt), which is not part of
 * this project. It decodes nothing: decrypt always refuses, so ConfigLoader.loadConfig returns ""
 * and LoginModule keeps its defaults.
 */
public class ConfigCipher {

    public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("the configuration decoder is not available");
    }
}
