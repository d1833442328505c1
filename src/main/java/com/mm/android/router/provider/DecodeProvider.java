package com.mm.android.router.provider;

import com.mm.android.mobilecommon.base.Initializer;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Reached through the /playModule path.
 */
public interface DecodeProvider extends Initializer {
    /**
     * Returns a Universal Image Loader file decoder chosen by key and type.
     */
    FileImageDecoder createImageDecoder(String key, String type);
}
