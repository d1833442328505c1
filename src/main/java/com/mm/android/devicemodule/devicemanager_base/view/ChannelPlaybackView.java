/*
 * Declares eight callbacks: select-all, channel range and checked-channel changes, the SeekBar
 * start, change and stop events, and page show and hide.
 */
package com.mm.android.devicemodule.devicemanager_base.view;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface ChannelPlaybackView {
    void onSelectAll();

    void onChannelRangeChanged(int position, int splitNum);

    /**
     * Receives the checked positions together with a separate count of checked channels.
     */
    void onChannelsChecked(SparseBooleanArray checkedArray, int checkedNum);

    void onSeekStart(SeekBar seekBar);

    void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onSeekStop(SeekBar seekBar);

    void onPageShow();

    void onPageHide();
}
