package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Gives the message lists the image-loading listener for the thumbnails of one device (the
 * device's key and serial number).
 */
public interface DecodeProvider extends Initializer {
    ImageLoadingListener getDecodeListener(String key, String deviceSn);
}
