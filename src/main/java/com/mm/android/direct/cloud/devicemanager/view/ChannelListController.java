/*
 * Declares the calls a channel list screen supports: selecting all, deselecting or clearing the
 * selection, moving an item between positions, pushing checked states with a count, and attaching,
 * updating and detaching a seek bar.
 */
package com.mm.android.direct.cloud.devicemanager.view;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface ChannelListController {

    void selectAll();

    void deselectAll();

    void clearSelection();

    void onItemMoved(int fromPosition, int toPosition);

    void updateCheckedState(SparseBooleanArray checkedArray, int selectedCount);

    void attachSeekBar(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void detachSeekBar(SeekBar seekBar);
}
