/*
 * Supplies the decode step for the scanner with ZXing's MultiFormatReader, set up once per view
 * with DisplayUtil.DECODE_HINTS. Each frame becomes a luminance source covering either the whole
 * frame or, when scanInRect is on, the rectangle of the ScannerStyleView scaled to the preview
 * size. That source is binarized and decoded, and the text is returned, or null when nothing is
 * found or any step throws.
 */
package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mm.android.dhqrscanner.util.DisplayUtil;

public class DHScannerView extends BaseScannerView {

    private MultiFormatReader reader;
    /**
     * False by default, so the whole frame is scanned until setScanInRect(true) is called.
     */
    private boolean scanInRect = false;

    public DHScannerView(Context context) {
        super(context);
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initReader();
    }

    public DHScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReader();
    }

    private void initReader() {
        reader = new MultiFormatReader();
        reader.setHints(DisplayUtil.DECODE_HINTS);
    }

    @Override
    public String decode(byte[] data, int width, int height, boolean fromScanReader) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = null;
            if (scanInRect) {
                // Looked up by id among this view's children on first need and cached in the
                // base-class field; without one the full frame is used.
                if (scannerStyleView == null) {
                    scannerStyleView = (ScannerStyleView) this.findViewById(R.id.dh_scannerstyle_view);
                }
                Rect rect = null;
                if (scannerStyleView != null) {
                    rect = scannerStyleView.scaleRect(null, new Point(cameraPreview.getCameraConfigurationManager().getPreviewWidth(), cameraPreview.getCameraConfigurationManager().getPreviewHeight()));
                }
                if (rect == null) {
                    source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                } else {
                    // The crop is used only if it fits inside the frame: for a 1280x720 frame, a
                    // rect at top 300 with height 500 ends at 800, past 720, so the whole frame is
                    // decoded instead.
                    if ((rect.left + rect.width()) <= width && (rect.top + rect.height()) <= height) {
                        source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
                    } else {
                        source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    }
                }

            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }

            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // decodeWithState reuses the hints set in initReader instead of setting them again per
            // frame; a frame without a code throws, which is caught below and yields null.
            result = reader.decodeWithState(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the reader state left by one frame, decoded or not, does not
            // carry into the next.
            reader.reset();
        }

        return result != null ? result.getText() : null;
    }

    public void setScanInRect(boolean scanInRect) {
        this.scanInRect = scanInRect;
    }
}
