package com.lorreno.common.play;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.lorreno.common.login.LoginManager;
import com.lorreno.common.talk.AudioTalker;
import com.mm.android.session.ProviderLocator;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the maker's player engine (the stream/decoder part of libCommonSDK and its stream
 * libraries). One PlayManager plays one stream, described by the camera JSON the play component
 * builds ({"className": "...", "<className>": {params}}), and reports to its IPlayListener under
 * the context string it was created with.
 *
 * What it does plainly:
 * - a device stream (Direct*Camera) logs in to the device through the device SDK (INetSDK.LoginEx2)
 *   with the camera's login info, a device without an IP through its serial (as the talk engine
 *   does, AudioTalker.login); a cloud device stream (RTSP/Http cameras) asks the P2P login
 *   manager for a device login; failure is reported as onPlayerResult with the error code,
 *   success as onPlayBegan, then the stream "plays": a frame per second (data and bitrate
 *   reports, a plain picture drawn on the window surface, frames written into a local recording);
 * - a playback stream (PB cameras) reports its position each second (onPlayerTime, utc seconds,
 *   and onPlayerTimeAndStamp with the frame's time stamp) from the start time, at the set speed,
 *   and onPlayFinished at the end time;
 * - a file (FileCamera) is read back from the recording format written by startRecord: its begin
 *   and end times are reported (onFileTime), then it plays like a playback stream; a missing or
 *   foreign file is reported as onBadFile;
 * - a cloud record (CloudCamera; CloudPBCamera names the record, whose URL the cloud gives) is
 *   fetched from the cloud at its URL (HTTP GET); its MP4 movie
 *   header gives its begin (creation time) and length, then it plays like a playback stream; a
 *   refused fetch or a file without that header is reported as onPlayerResult, for a CloudPBCamera
 *   in the HLS terms its player reads (HLS_DOWNLOAD_FAILED, "0"), for a CloudCamera as "-1";
 * - a snapshot writes a real PNG image of the current frame, a recording a file of frames.
 * All callbacks run on the main looper.
 */
public class PlayManager {
    public enum RECORD_TYPE {
        RECORDER_TYPE_DAV, RECORDER_TYPE_MP4
    }

    /** Player states, in the order the play module's PlayState uses. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESTING = 3;
    public static final int STATUS_FAILED = 4;

    /** Result codes of onPlayerResult for RTSP/HTTP streams (the SDK's RTSP states; the talk engine's too). */
    static final String RTSP_TEARDOWN_ERROR = "1";
    static final String RTSP_AUTHORIZATION_FAIL = "3";
    public static final String RTSP_PLAY_READY = "4";
    /** Result code of onPlayerResult for a cloud record named by its camera (CloudPBCamera, an HLS download) that failed. */
    static final String HLS_DOWNLOAD_FAILED = "0";
    /** Device SDK error meaning a wrong password (NET_LOGIN_ERROR_PASSWORD). */
    static final int NET_LOGIN_ERROR_PASSWORD = 100;

    /** First line of a recording written by startRecord. */
    static final String RECORD_MAGIC = "LCRECORD1";

    static final int FRAME_WIDTH = 320;
    static final int FRAME_HEIGHT = 180;
    private static final long TICK_MS = 1000;

    private final String mContext;
    private final IPlayListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();

    private int mStatus = STATUS_STOPED;
    private boolean mStreamPlayed;
    private boolean mAudioOn;
    private float mSpeed = 1.0f;
    private String mKind = "";
    private String mClassName = "";
    private String mLabel = "";
    private long mLoginHandle;
    private long mPlayHandle;
    private boolean mOwnLogin;
    /** Live streams: frames sent so far. Playback/file: position, begin and end (utc seconds). */
    private long mFrames;
    private double mPosition;
    private long mBegin;
    private long mEnd;
    private int mGeneration;

    private DataOutputStream mRecord;
    private String mRecordPath;

    private SurfaceSink mSurface;

    /**
     * Where a frame is drawn: the window's surface (the renderer stand-in draws a plain picture).
     */
    public interface SurfaceSink {
        Canvas lockCanvas();

        void unlockCanvasAndPost(Canvas canvas);
    }

    public PlayManager(String context, IPlayListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setSurface(SurfaceSink surface) {
        mSurface = surface;
    }

    public String getContext() {
        return mContext;
    }

    /**
     * Starts the stream described by the JSON; 0 when the request is taken (the result comes
     * through the listener), -1 for JSON that names no camera.
     */
    public int playWithJsonString(String json) {
        final JSONObject camera;
        final String className;
        try {
            JSONObject obj = new JSONObject(json);
            className = obj.optString("className", "");
            camera = obj.optJSONObject(className);
        } catch (JSONException e) {
            return -1;
        }
        if (TextUtils.isEmpty(className) || camera == null) {
            return -1;
        }
        stopPlay();
        final int generation;
        synchronized (mLock) {
            generation = ++mGeneration;
            mClassName = className;
            mStatus = STATUS_REQUESTING;
            mStreamPlayed = false;
            mSpeed = 1.0f;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                open(generation, className, camera);
            }
        });
        return 0;
    }

    private boolean current(int generation) {
        synchronized (mLock) {
            return generation == mGeneration;
        }
    }

    private void open(int generation, String className, JSONObject camera) {
        if (!current(generation)) {
            return;
        }
        if ("FileCamera".equals(className)) {
            openFile(generation, camera);
            return;
        }
        if ("CloudCamera".equals(className) || "CloudPBCamera".equals(className)) {
            openCloud(generation, camera);
            return;
        }
        boolean playback = className.contains("PB") || className.contains("Pb");
        boolean rtsp = className.startsWith("RTSP") || className.startsWith("Http");
        String error = login(className, camera);
        if (error != null) {
            fail(generation, error);
            return;
        }
        if (playback) {
            long begin = camera.optLong("startTime", 0);
            long end = camera.optLong("endTime", 0);
            JSONObject ext = camera.optJSONObject(className.startsWith("RTSP") ? "rtspExtInfo" : "httpExtInfo");
            if (ext != null && begin == 0) {
                begin = ext.optLong("beginTime", 0);
                end = ext.optLong("endTime", 0);
            }
            if (end < begin) {
                long t = end;
                end = begin;
                begin = t;
            }
            begin += camera.optLong("offsetTime", 0);
            synchronized (mLock) {
                mKind = "playback";
                mBegin = begin;
                mEnd = end;
                mPosition = begin;
            }
        } else {
            synchronized (mLock) {
                mKind = "live";
                mFrames = 0;
            }
        }
        mLabel = className + " ch" + channelOf(className, camera);
        started(generation, rtsp);
    }

    /**
     * Logs in for a device or cloud stream; null when the device answered, else the error code to
     * report.
     */
    private String login(String className, JSONObject camera) {
        mPlayHandle = System.identityHashCode(this) & 0x7fffffffL;
        if (className.startsWith("Direct")) {
            long handle = parseHandle(camera.optString("loginHandle", ""));
            if (handle != 0) {
                mLoginHandle = handle;
                mOwnLogin = false;
                return null;
            }
            JSONObject info = camera.optJSONObject("loginExtInfo");
            if (info == null) {
                return "-1";
            }
            // a device added by its serial number (no IP) is reached through the serial
            String host = info.optString("IP", "");
            String sn = info.optString("deviceSN", "");
            long h = TextUtils.isEmpty(host)
                    ? AudioTalker.login("", sn, info.optInt("port", 0), info.optString("userName", ""), info.optString("pwd", ""))
                    : INetSDK.LoginEx2(host, info.optInt("port", 37777), info.optString("userName", ""),
                    info.optString("pwd", ""), info.optInt("loginType", 0), null, null, null);
            if (h == 0) {
                int err = TextUtils.isEmpty(host) ? LoginManager.getInstance().getErrNo(sn) : INetSDK.GetLastError();
                return String.valueOf(err == 0 ? -1 : err);
            }
            mLoginHandle = h;
            // a login through the serial is the login manager's (it keeps it for the serial)
            mOwnLogin = !TextUtils.isEmpty(host);
            return null;
        }
        if (className.startsWith("RTSP") || className.startsWith("Http")) {
            JSONObject ext = camera.optJSONObject(className.startsWith("RTSP") ? "rtspExtInfo" : "httpExtInfo");
            String sn = ext == null ? "" : ext.optString("deviceSN", "");
            JSONObject req = new JSONObject();
            try {
                req.put("Sn", sn);
                req.put("Type", 0);
                req.put("Port", 0);
                req.put("User", camera.optString("userName", ""));
                req.put("Pwd", camera.optString("pwd", ""));
            } catch (JSONException e) {
                return RTSP_TEARDOWN_ERROR;
            }
            long h = LoginManager.getInstance().getNetSDKHandler(req.toString(), false, 0);
            if (h == 0) {
                return rtspLoginError(sn);
            }
            mLoginHandle = h;
            mOwnLogin = false;
            return null;
        }
        // Platform streams (DSS, Express, cloud HLS, open platform) need their servers, which this
        // machine does not run.
        return "-1";
    }

    /** The RTSP state for a refused login through the serial: the password refused, else the link torn down. */
    public static String rtspLoginError(String sn) {
        int err = LoginManager.getInstance().getErrNo(sn);
        return err == NET_LOGIN_ERROR_PASSWORD ? RTSP_AUTHORIZATION_FAIL : RTSP_TEARDOWN_ERROR;
    }

    private static long parseHandle(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int channelOf(String className, JSONObject camera) {
        if (camera.has("channelId")) {
            return camera.optInt("channelId");
        }
        JSONObject ext = camera.optJSONObject(className.startsWith("RTSP") ? "rtspExtInfo" : "httpExtInfo");
        return ext == null ? 0 : ext.optInt("channelId");
    }

    private void openFile(int generation, JSONObject camera) {
        String path = camera.optString("filePath", "");
        long[] range = readRecordRange(path);
        if (range == null) {
            synchronized (mLock) {
                mStatus = STATUS_FAILED;
            }
            mListener.onBadFile(mContext);
            return;
        }
        synchronized (mLock) {
            mKind = "file";
            mBegin = range[0];
            mEnd = range[1];
            mPosition = range[0];
            mLoginHandle = 0;
        }
        mLabel = new File(path).getName();
        mListener.onFileTime(mContext, range[0], range[1]);
        started(generation, false);
    }

    /**
     * The record's URL is the camera's strToken, where the cloud playback puts it
     * (new CloudCamera(serial, FAQ server, record URL, key, encrypted)); the fetch runs off the main
     * thread, the result is reported on it.
     */
    private void openCloud(final int generation, JSONObject camera) {
        final JSONObject record = camera.optJSONObject("m3uExtInfo");
        final String token = camera.optString("strToken", "");
        final int timeoutMs = Math.max(1, camera.optInt("timeout", 50)) * 1000;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = record == null ? token : recordUrl(record, timeoutMs);
                final long[] range = fetchRecordRange(url, timeoutMs);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (range == null) {
                            fail(generation, record == null ? "-1" : HLS_DOWNLOAD_FAILED);
                            return;
                        }
                        if (!current(generation)) {
                            return;
                        }
                        synchronized (mLock) {
                            mKind = "playback";
                            mBegin = range[0];
                            mEnd = range[1];
                            mPosition = range[0];
                            mLoginHandle = 0;
                        }
                        mLabel = "CloudCamera " + url.substring(url.lastIndexOf('/') + 1);
                        started(generation, false);
                    }
                });
            }
        }, "cloud-record").start();
    }

    /**
     * A cloud playback (CloudPBCamera) names its record (m3uExtInfo); the cloud gives the record's
     * address for it (the account's "generate record URL" call), "" when it refuses.
     */
    private static String recordUrl(JSONObject record, int timeoutMs) {
        try {
            return ProviderLocator.getSaasProvider().getCloudRecordStream(record.optString("deviceSN"),
                    Long.parseLong(record.optString("recordId", "0")), record.optString("recordType"),
                    record.optString("region"), record.optString("recordPath"), timeoutMs).getRecordUrl();
        } catch (Exception e) {
            return "";
        }
    }

    /** Begin and end (utc seconds) of the MP4 at the URL, or null when it cannot be had or read. */
    static long[] fetchRecordRange(String url, int timeoutMs) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setConnectTimeout(timeoutMs);
            c.setReadTimeout(timeoutMs);
            try {
                if (c.getResponseCode() != 200) {
                    return null;
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                try (java.io.InputStream in = c.getInputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        data.write(buf, 0, n);
                    }
                }
                return mp4Range(java.nio.ByteBuffer.wrap(data.toByteArray()), 0, data.size());
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Seconds from 1904-01-01 (the MP4 epoch) to 1970-01-01. */
    static final long MP4_EPOCH_OFFSET = 2082844800L;

    /** Looks through the boxes in [from, to) for moov/mvhd (version 0): creation time and duration. */
    static long[] mp4Range(java.nio.ByteBuffer b, int from, int to) {
        int pos = from;
        while (pos + 8 <= to) {
            long size = b.getInt(pos) & 0xffffffffL;
            String type = new String(new byte[]{b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7)}, StandardCharsets.US_ASCII);
            if (size < 8 || pos + size > to) {
                return null;
            }
            if ("moov".equals(type)) {
                return mp4Range(b, pos + 8, (int) (pos + size));
            }
            if ("mvhd".equals(type) && size >= 28 && b.get(pos + 8) == 0) {
                long begin = (b.getInt(pos + 12) & 0xffffffffL) - MP4_EPOCH_OFFSET;
                long scale = b.getInt(pos + 20) & 0xffffffffL;
                long duration = b.getInt(pos + 24) & 0xffffffffL;
                return scale == 0 ? null : new long[]{begin, begin + duration / scale};
            }
            pos += size;
        }
        return null;
    }

    private void started(final int generation, boolean rtsp) {
        if (!current(generation)) {
            return;
        }
        synchronized (mLock) {
            mStatus = STATUS_PLAYING;
            mStreamPlayed = true;
        }
        if (rtsp) {
            mListener.onPlayerResult(mContext, RTSP_PLAY_READY, 0);
        }
        mListener.onResolutionChanged(mContext, FRAME_WIDTH, FRAME_HEIGHT);
        mListener.onPlayBegan(mContext);
        drawFrame();
        mHandler.postDelayed(new Tick(generation), TICK_MS);
    }

    private void fail(int generation, String code) {
        if (!current(generation)) {
            return;
        }
        synchronized (mLock) {
            mStatus = STATUS_FAILED;
            mStreamPlayed = false;
        }
        mListener.onPlayerResult(mContext, code, 0);
    }

    private class Tick implements Runnable {
        private final int generation;

        Tick(int generation) {
            this.generation = generation;
        }

        @Override
        public void run() {
            if (!current(generation)) {
                return;
            }
            boolean finished = false;
            long position = 0;
            boolean timed;
            synchronized (mLock) {
                if (mStatus != STATUS_PLAYING) {
                    if (mStatus == STATUS_PAUSE) {
                        mHandler.postDelayed(this, TICK_MS);
                    }
                    return;
                }
                timed = !"live".equals(mKind);
                if (timed) {
                    mPosition += mSpeed;
                    if (mPosition >= mEnd) {
                        mPosition = mEnd;
                        finished = true;
                    }
                    position = (long) mPosition;
                } else {
                    mFrames++;
                }
            }
            byte[] frame = frameData();
            writeRecordFrame(frame);
            mListener.onReceiveData(mContext, frame.length);
            if (timed) {
                mListener.onPlayerTime(mContext, position);
                // the frame's time and its stream time stamp (milliseconds)
                mListener.onPlayerTimeAndStamp(mContext, position, position * 1000L);
            }
            drawFrame();
            if (finished) {
                synchronized (mLock) {
                    mStatus = STATUS_STOPED;
                }
                stopRecordInner(true);
                mListener.onPlayFinished(mContext);
                return;
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    }

    /** The "frame" of this second: the label and the stream time, as the recording stores it. */
    private byte[] frameData() {
        String s = mLabel + " @" + currentTime() + "\n";
        byte[] line = s.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = line[i % line.length];
        }
        return data;
    }

    private long currentTime() {
        synchronized (mLock) {
            if ("live".equals(mKind)) {
                return System.currentTimeMillis() / 1000;
            }
            return (long) mPosition;
        }
    }

    private void drawFrame() {
        SurfaceSink sink = mSurface;
        if (sink == null) {
            return;
        }
        try {
            Canvas canvas = sink.lockCanvas();
            if (canvas == null) {
                return;
            }
            Paint paint = new Paint();
            paint.setColor(frameColor());
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(24);
            canvas.drawText(mLabel + "  " + currentTime(), 16, 40, paint);
            sink.unlockCanvasAndPost(canvas);
        } catch (RuntimeException e) {
            // surface not ready
        }
    }

    private int frameColor() {
        int h = mLabel.hashCode();
        return 0xff000000 | ((h & 0x7f7f7f) + 0x202020);
    }

    public void stopPlay() {
        synchronized (mLock) {
            mGeneration++;
            mStatus = STATUS_STOPED;
            mStreamPlayed = false;
            mAudioOn = false;
        }
        stopRecordInner(false);
        if (mOwnLogin && mLoginHandle != 0) {
            INetSDK.Logout(mLoginHandle);
        }
        mOwnLogin = false;
        mLoginHandle = 0;
    }

    public void pause() {
        synchronized (mLock) {
            if (mStatus == STATUS_PLAYING) {
                mStatus = STATUS_PAUSE;
            }
        }
    }

    public void resume() {
        synchronized (mLock) {
            if (mStatus == STATUS_PAUSE) {
                mStatus = STATUS_PLAYING;
            }
        }
    }

    /**
     * Playback and file streams move to the time (utc seconds, or an offset from the beginning when
     * smaller than it), live streams cannot seek.
     */
    public boolean seek(long time) {
        synchronized (mLock) {
            if ("live".equals(mKind) || mStatus == STATUS_STOPED || mStatus == STATUS_FAILED) {
                return false;
            }
            long t = time < mBegin ? mBegin + time : time;
            if (t > mEnd) {
                return false;
            }
            mPosition = t;
        }
        mListener.onPlayerTime(mContext, (long) mPosition);
        return true;
    }

    public void setSpeed(float speed) {
        synchronized (mLock) {
            if (speed > 0) {
                mSpeed = speed;
            }
        }
    }

    public float getSpeed() {
        synchronized (mLock) {
            return mSpeed;
        }
    }

    /** One frame forward (pauses the stream). */
    public void nextFrame() {
        synchronized (mLock) {
            if (mStatus == STATUS_PLAYING) {
                mStatus = STATUS_PAUSE;
            }
            if (!"live".equals(mKind) && mStatus == STATUS_PAUSE && mPosition < mEnd) {
                mPosition = Math.min(mEnd, mPosition + 1);
            }
        }
        drawFrame();
    }

    public int getStatus() {
        synchronized (mLock) {
            return mStatus;
        }
    }

    public boolean isStreamPlayed() {
        synchronized (mLock) {
            return mStreamPlayed;
        }
    }

    public long getLoginHandle() {
        return mLoginHandle;
    }

    public long getPlayHandle() {
        return isStreamPlayed() ? mPlayHandle : 0;
    }

    public String getClassName() {
        return mClassName;
    }

    public int setAudio(boolean on) {
        synchronized (mLock) {
            if (on && !mStreamPlayed) {
                return -1;
            }
            mAudioOn = on;
            return 0;
        }
    }

    public boolean isAudioOn() {
        synchronized (mLock) {
            return mAudioOn;
        }
    }

    // ---- snapshot ----

    /** Writes the current frame as a PNG image; 0 on success. */
    public int snapShot(String path) {
        if (!isStreamPlayed() || TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(encodePng(FRAME_WIDTH, FRAME_HEIGHT, frameColor(), currentTime()));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** A plain picture: the frame colour with a bar whose position follows the stream time. */
    static byte[] encodePng(int width, int height, int argb, long time) throws IOException {
        int r = (argb >> 16) & 0xff, g = (argb >> 8) & 0xff, b = argb & 0xff;
        int bar = (int) (Math.abs(time) % width);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean mark = Math.abs(x - bar) < 4 || y < 4 || y >= height - 4;
                raw.write(mark ? 255 : r);
                raw.write(mark ? 255 : g);
                raw.write(mark ? 255 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(width);
        d.writeInt(height);
        d.writeByte(8);
        d.writeByte(2);
        d.writeByte(0);
        d.writeByte(0);
        d.writeByte(0);
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- local recording ----

    /**
     * Starts writing the stream into a file: a header line, a line of JSON (begin time, source,
     * type) and then per second a frame ("T <utc seconds> <size>" and the frame bytes). 0 on
     * success.
     */
    public int startRecord(String path, int type) {
        if (!isStreamPlayed() || TextUtils.isEmpty(path)) {
            return -1;
        }
        synchronized (mLock) {
            if (mRecord != null) {
                return -1;
            }
            try {
                File file = new File(path);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    return -1;
                }
                DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                JSONObject head = new JSONObject();
                head.put("begin", currentTimeLocked());
                head.put("source", mLabel);
                head.put("type", type);
                out.write((RECORD_MAGIC + "\n" + head.toString() + "\n").getBytes(StandardCharsets.UTF_8));
                mRecord = out;
                mRecordPath = path;
            } catch (IOException | JSONException e) {
                return -1;
            }
        }
        writeRecordFrame(frameData());
        return 0;
    }

    private long currentTimeLocked() {
        return "live".equals(mKind) ? System.currentTimeMillis() / 1000 : (long) mPosition;
    }

    private void writeRecordFrame(byte[] frame) {
        synchronized (mLock) {
            if (mRecord == null) {
                return;
            }
            try {
                mRecord.write(("T " + currentTimeLocked() + " " + frame.length + "\n").getBytes(StandardCharsets.UTF_8));
                mRecord.write(frame);
                mRecord.flush();
            } catch (IOException e) {
                closeRecordLocked();
            }
        }
    }

    public int stopRecord() {
        return stopRecordInner(false) ? 0 : -1;
    }

    private boolean stopRecordInner(boolean notify) {
        boolean was;
        synchronized (mLock) {
            was = mRecord != null;
            closeRecordLocked();
        }
        if (was && notify) {
            mListener.onRecordStop(mContext, 0);
        }
        return was;
    }

    private void closeRecordLocked() {
        if (mRecord != null) {
            try {
                mRecord.close();
            } catch (IOException e) {
                // already closed
            }
            mRecord = null;
            mRecordPath = null;
        }
    }

    public boolean isRecording() {
        synchronized (mLock) {
            return mRecord != null;
        }
    }

    /**
     * Begin and end time (utc seconds) of a recording written by startRecord, or null when the
     * file is missing or not such a recording.
     */
    static long[] readRecordRange(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            String magic = readLine(in);
            if (!RECORD_MAGIC.equals(magic)) {
                return null;
            }
            JSONObject head = new JSONObject(readLine(in));
            long begin = head.optLong("begin");
            long end = begin;
            String line;
            while ((line = readLine(in)) != null) {
                String[] parts = line.split(" ");
                if (parts.length != 3 || !"T".equals(parts[0])) {
                    break;
                }
                end = Long.parseLong(parts[1]);
                long skip = Long.parseLong(parts[2]);
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        break;
                    }
                    skip -= n;
                }
            }
            return new long[]{begin, Math.max(begin, end)};
        } catch (IOException | JSONException | NumberFormatException e) {
            return null;
        }
    }

    private static String readLine(FileInputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            b.write(c);
        }
        if (c == -1 && b.size() == 0) {
            return null;
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }
}
