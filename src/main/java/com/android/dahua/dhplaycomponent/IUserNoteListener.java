/*
 * Per-window talk, record and sound start/stop callbacks with empty defaults; a subclass overrides
 * only those it needs.
 */
package com.android.dahua.dhplaycomponent;

public class IUserNoteListener {
    public void onTalkStart(int index) {

    }

    public void onTalkStop(int index) {

    }

    public void onRecordStart(int index) {

    }

    public void onRecordStop(int index) {

    }

    public void onSoundOpen(int index) {

    }

    public void onSoundClose(int index) {

    }
}
