/*
 * Contract for the naming dialog's model: encrypting a string, stripping special characters,
 * creating and renaming groups, saving channel names, and checking names for validity or
 * availability.
 */
package com.mm.android.direct.gdmssphone.model;

public interface DialogApi {

    String cryptWithKey(String key) throws Exception;

    String removeSpecialChars(String strings);

    void saveMessage(String string, int index);

    boolean hasMapping(int ret, String string);

    void saveMapping(String string, int loginSession, int ret);

    boolean isValidDevice(String string);

    boolean isMessageExists(String string);

    boolean isNameAvailable(String string);

    void updateContent(String string, String string2);


}
