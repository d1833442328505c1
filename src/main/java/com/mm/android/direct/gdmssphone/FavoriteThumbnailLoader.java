/*
 * Builds a combined thumbnail image for a channel group without blocking the caller.
 * showThumbnails queues a task on a fixed thread pool, and that task decodes up to four
 * per-channel files from the external cache "thumbs" folder, or a placeholder when a file is
 * missing. It then posts to the given handler, where the shared BitmapCombiner builder composes
 * the bitmaps into the ImageView. One shared instance comes from getInstance, and init must run
 * first: showThumbnails does nothing while the context or pool is null, including after shutdown
 * until init runs again. getBitmap and putBitmap keep a separate per-group cache of soft
 * references.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

import com.mm.android.direct.EasyViewerLitephone.R;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.widget.combinebitmap.BitmapCombiner;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Builder;
import com.mm.android.mobilecommon.widget.combinebitmap.layout.CombineLayoutManager;
import com.mm.android.mobilecommon.widget.combinebitmap.listener.CombineListener;
import com.mm.android.session.ProviderLocator;
import com.lorvirio.db.ChannelGroup;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavoriteThumbnailLoader {
    /**
     * Created once in init and reconfigured on every posted build, so each showThumbnails call
     * overwrites the layout, bitmaps, group id, view and listener set by the previous one.
     */
    private Builder builder;
    private Context context;
    // 线程池
    private ExecutorService threadPool;
    // 缓存
    ConcurrentHashMap<Integer, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<>();

    /**
     * Returns null both when the group was never stored and when its soft reference has already
     * been cleared; callers cannot tell these cases apart.
     */
    public Bitmap getBitmap(int groupId) {
        Bitmap bitmap = null;
        SoftReference<Bitmap> bitmapSR = bitmapCache.get(groupId);
        bitmap = bitmapSR != null ? bitmapSR.get() : null;
        return bitmap;
    }

    /**
     * Replaces any earlier entry for the same group id. A null bitmap still stores a reference,
     * and getBitmap then returns null for it.
     */
    public void putBitmap(int groupId, Bitmap bitmap) {
        SoftReference<Bitmap> bitmapSR = new SoftReference<Bitmap>(bitmap);
        bitmapCache.put(groupId, bitmapSR);
    }

    private FavoriteThumbnailLoader() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the singleton is created
     * lazily and JVM class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {

        private final static FavoriteThumbnailLoader instance = new FavoriteThumbnailLoader();

    }

    public static FavoriteThumbnailLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Pool size is min(cores - 1, 4), raised to at least 2. For example, 8 cores gives min(7, 4) =
     * 4 threads, while 2 cores gives min(1, 4) = 1, which becomes max(2, 1) = 2.
     */
    public void init(Context context) {
        this.context = context;
        builder = BitmapCombiner.create(context);
        int cpuNums = Runtime.getRuntime().availableProcessors();
        int threadNums = Math.min(cpuNums - 1, 4);
        int corePoolSize = Math.max(2, threadNums);
        threadPool = Executors.newFixedThreadPool(corePoolSize);
    }

    /**
     * 绘制一个分组下的缩略图
     */
    public void showThumbnails(final Handler handler, final ImageView imageView,
                               final ChannelGroup channelGroup, final CombineListener listener) {
        if (context != null && threadPool != null) {
            // The cache directory is read on the calling thread, before the task is queued.
            // getExternalCacheDir can return null when external storage is unavailable, and the
            // call is then dropped.
            final File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                return;
            }
            final String cacheDir = externalCacheDir.getPath();
            // A fresh Options object per call. inSampleSize is set only for 1 to 4 channels; with
            // 5 or more it keeps its default, which BitmapFactory treats as 1.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // The channel list is read on the pool thread, not the caller's thread, so it
                    // reflects the group's state at the moment the task runs.
                    List<Integer> channelList = channelGroup.getChannelIds();
                    // An empty group skips decoding entirely and shows the group-level placeholder
                    // on the handler's thread.
                    if (channelList.size() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageView != null) {
                                    imageView.setImageResource(R.drawable.menu_list_favorite_noimage_bg);
                                }
                            }
                        });

                    } else {
                        // One channel decodes the placeholder at full size; 2 to 4 channels decode
                        // it at half width and height (sample size 2).
                        if (channelList.size() == 1) {
                            options.inSampleSize = 1;
                        } else if (channelList.size() < 5) {
                            options.inSampleSize = 2;
                        }
                        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
                        // Only the first four channel ids are used. For example, a group of 7
                        // channels yields at most 4 tiles.
                        int length = channelList.size() > 4 ? 4 : channelList.size();
                        for (int i = 0; i < length; i++) {
                            int channelId = channelList.get(i);
                            String thumbnailPath;
                            // Ids above 1000000 prefix the file name with the username and "###".
                            // A plain id such as 42 maps to <cache>/thumbs/42.
                            if (channelId > 1000000) {
                                thumbnailPath = cacheDir
                                        + File.separator
                                        + "thumbs"
                                        + File.separator
                                        + ProviderLocator.getAccountCustomProvider().getUsername(3) + "###" + channelList
                                        .get(i);
                            } else {
                                thumbnailPath = cacheDir + File.separator + "thumbs"
                                        + File.separator + channelList.get(i);
                            }
                            File file = new File(thumbnailPath);
                            if (file.exists()) {
                                // A null decode result is simply dropped, so the final array can
                                // hold fewer bitmaps than the channels examined.
                                Bitmap bitmap = BitmapUtils.decodeThumbnail(file.getPath(), 100, 100);
                                if (bitmap != null) {
                                    bitmapList.add(bitmap);
                                }
                            } else {
                                bitmapList.add(BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.menu_list_favorite_channel_noimage_bg, options));
                            }

                        }
                        // The list is copied into an array before posting, so the UI-thread
                        // runnable works on a fixed set of bitmaps.
                        final Bitmap[] bitmaps = bitmapList.toArray(new Bitmap[bitmapList.size()]);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The build runs on the handler's thread with a 180 size, a 3 gap
                                // and a fixed gap colour, and passes the group id, view and
                                // listener through to the combiner.
                                builder.setLayoutManager(new CombineLayoutManager())
                                        .setSize(180).setGap(3)
                                        .setGapColor(Color.parseColor("#353E49"))
                                        .setBitmaps(bitmaps)
                                        .setGroupId(channelGroup.getGroupId())
                                        .setImageView(imageView).setListener(listener).build();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 停止线程池
     */
    public void shutdown() {
        // ExecutorService.shutdown still runs tasks that were already queued but rejects new ones.
        // Nulling the field makes later showThumbnails calls no-ops.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }
}
