package com.mm.android.mobilecommon.eventbus.event.fingerprint;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * A third-party (Facebook) authorisation result: the message is the auth code, the text tells
 * what it was for ("facebook_login" for a login, otherwise an unbind).
 */
public class TextEvent extends BaseEvent {
    private final String text;

    public TextEvent(String message, String text) {
        super(message);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
