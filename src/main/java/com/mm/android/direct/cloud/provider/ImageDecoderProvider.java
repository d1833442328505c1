package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.mm.android.direct.cloud.storage.decoder.CloudFileImageDecoder;
import com.mm.android.router.provider.DecodeProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public class ImageDecoderProvider implements DecodeProvider {

    @Override
    public FileImageDecoder createImageDecoder(String key, String cachePath) {
        // The key is normalized first so the decoder sees the same form for equal keys.
        return new CloudFileImageDecoder(CloudFileImageDecoder.normalizeKey(key), cachePath);
    }

    @Override
    public void init(Context context) {

    }
}
