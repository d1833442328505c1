package com.mm.Api;

/**
 * What a cell window asks of the window set it belongs to (its "page handle"): the window shown at
 * a position, whether it plays, its toolbar text and which zoom modes it allows.
 */
public interface WindowControlApi {
	int getWinIndexByPostion(int position);

	int getPositionByWinIndex(int winIndex);

	int getSelectWinIndex();

	boolean isWinIndexPlaying(int winIndex);

	String getToolbarText(int winIndex);

	boolean isEPTZEnable(int position);

	boolean isPTZEnable(int position);

	boolean isFishEyeEnable(int position);
}
