package com.mm.logic.utility;

/**
 * Stream types between the device settings and the SDK/player.
 * Devices store the preview stream as 2 (main) or 3 (sub) (1 also means sub, as the add wizard
 * stores it) and the playback stream as 1 (main) or 2 (sub), the SDK's record stream numbers.
 * The player's cameras take 0 (main) or 1 (sub).
 */
public class PlaybackTypeHelper {
    public static final int RECORD_STREAM_MAIN = 1;
    public static final int RECORD_STREAM_SUB = 2;

    /** The other record stream: main for sub and sub for main, to search again when one is empty. */
    public static int getOtherStreamType(int recordStream) {
        return recordStream == RECORD_STREAM_MAIN ? RECORD_STREAM_SUB : RECORD_STREAM_MAIN;
    }

    public static int getOtherPlaybackType(int playbackType) {
        return getOtherStreamType(playbackType);
    }

    /** A preview stream (0/1 index or the stored 1/2/3 value) to the camera's 0 main / 1 sub. */
    public static int convertToStreamType(int previewType) {
        return (previewType == 1 || previewType == 3) ? 1 : 0;
    }

    public static int toStreamType(int previewType) {
        return convertToStreamType(previewType);
    }

    /** The live camera's stream (0 main, 1 sub) for an instant playback of the same stream. */
    public static int convertToPlaybackStreamType(int cameraStreamType) {
        return cameraStreamType == 1 ? 1 : 0;
    }
}
