/*
 * Encodes a text with zxing's QRCodeWriter into a bit matrix of the requested size. It then copies
 * the matrix, module by module, into an ARGB bitmap in the two given colours.
 */
package com.mm.android.dhqrscanner.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a square QR code bitmap.
 */
public class QRCodeEncoder {

    /**
     * @return the bitmap, or null when the text cannot be encoded (e.g. empty or too long)
     */
    public Bitmap createQRCodeBitmap(String content, int size, int foregroundColor, int backgroundColor) {
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A one-module quiet zone around the code, and UTF-8 so that non-ASCII text encodes.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) sits at y × width + x, the layout setPixels reads
                    // with a stride of width.
                    pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // Text that zxing cannot fit into a QR code ends here as null.
            return null;
        }
    }
}
