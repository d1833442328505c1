package com.mm.android.direct.cloud.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.router.provider.DecodeProvider;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

@Route(path = "/playModule/provider/DecodeProvider")
public class ImageDecoderProvider implements DecodeProvider {

    /**
     * The thumbnails that the cloud serves for this app are plain images, so the loader shows them
     * as they come; nothing has to be decoded on load.
     */
    @Override
    public ImageLoadingListener getDecodeListener(String key, String deviceSn) {
        return new SimpleImageLoadingListener();
    }

    @Override
    public void init(Context context) {

    }
}
