package com.mm.android.direct.cloud.storage.decoder;

import com.mm.android.direct.cloud.storage.util.DhFileImageDecoder;

/**
 * The decoder of encrypted cloud thumbnails as the decode provider hands it out: the same as
 * DhFileImageDecoder (key normalised with normalizeKey, device serial as the default key).
 */
public class CloudFileImageDecoder extends DhFileImageDecoder {

    public CloudFileImageDecoder(String key, String defaultKey) {
        super(key, defaultKey);
    }
}
