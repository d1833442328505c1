/*
 * Handles camera frames on the looper's thread. A message with what 1 carries the frame bytes in
 * obj, with the width in arg1 and the height in arg2. The frame is rotated 90 degrees clockwise
 * when DisplayUtil.isPortrait is true, then decoded through DecodeCallback, and a second try with
 * needReverseColor true follows if the first throws. The text is posted to replyHandler as what 2.
 * The last raw frame stays readable through getFrameData.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.dhqrscanner.util.DisplayUtil;

public class ScanResultHandler extends Handler {

    Context context;
    DecodeCallback decoder;
    Handler replyHandler;
    /**
     * Last non-null frame received, kept as it arrived before any rotation.
     */
    byte[] frameData;

    public ScanResultHandler(Context context, Looper looper, Handler replyHandler, DecodeCallback decoder) {
        super(looper);
        this.context = context;
        this.decoder = decoder;
        this.replyHandler = replyHandler;
    }

    public byte[] getFrameData() {
        return frameData;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 处理相机数据
            case 1:
                byte[] originalFrameData = (byte[]) msg.obj;
                if (originalFrameData == null) {
                    return;
                }
                frameData = originalFrameData;

                byte[] oneFrameData = originalFrameData;
                int width = msg.arg1;
                int height = msg.arg2;
                // 竖屏
                if (DisplayUtil.isPortrait(context)) {
                    // 把字节数组旋转方向（右旋90度）
                    oneFrameData = new byte[oneFrameData.length];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Source pixel (x, y) goes to row x, column height-1-y of a frame that
                            // is height pixels wide. For width 4 and height 2, (0,0) lands at
                            // index 1. Only the first width*height bytes are written, and any
                            // beyond stay zero.
                            oneFrameData[x * height + height - y - 1] = originalFrameData[x + y * width];
                        }
                    }
                    // 反转高度宽度
                    int t = height;
                    height = width;
                    width = t;
                }

                // Sent as the reply when both decode attempts throw.
                String text = "";
                if (decoder != null) {
                    try {
                        text = decoder.decode(oneFrameData, width, height, false);
                    } catch (Exception e) {
                        // 尝试另一种扫描
                        try {
                            text = decoder.decode(oneFrameData, width, height, true);
                        } catch (Exception e2) {
                            // 两次都失败则返回空字符串
                        }
                    }
                    // Replies only when a decoder is set, so with decoder null the frame gets no
                    // answer.
                    replyHandler.sendMessage(replyHandler.obtainMessage(2, text));
                }

                break;
        }
    }

    public interface DecodeCallback {
        String decode(byte[] frameData, int frameWidth, int frameHeight, boolean needReverseColor);
    }
}
