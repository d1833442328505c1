package com.mm.audiotalk;

/**
 * Talk events of an AudioTalker. onTalkState: 4 the talk plays (capture may start), 7 the device
 * refused the password, other values a failure.
 */
public interface ITalkerListerner {
	void onTalkPlayReady();

	void onTalkState(int state);
}
