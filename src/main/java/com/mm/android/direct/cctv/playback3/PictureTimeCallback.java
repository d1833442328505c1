package com.mm.android.direct.cctv.playback3;

import java.util.Date;

/**
 * The start/end pickers of the picture (snapshot) search moved to another time.
 */
public interface PictureTimeCallback extends PictureCallback {
	public void onStartPickerChanged(Date date);

	public void onEndPickerChanged(Date date);
}
