package com.mm.android.direct.cctv.playback3;

/**
 * Receiver of the picture search of the playback time controller (the controller only keeps it;
 * the picture page implements it).
 */
public interface PictureCallback {
}
