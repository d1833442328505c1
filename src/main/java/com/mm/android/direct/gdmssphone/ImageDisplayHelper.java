/*
 * Shows local image files in ImageViews through the Universal Image Loader singleton. The shared
 * static loader is configured once, on the first display call, with MD5-named disc cache files, a
 * 3 MB memory cache (1024 * 1024 * 3 bytes) and first-in-first-out task order.
 */
package com.mm.android.direct.gdmssphone;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageDisplayHelper {
	
	private static ImageLoader imageLoader;

	private static void initImageLoader(){
		imageLoader = ImageLoader.getInstance();
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getMyApplication())
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.threadPriority(Thread.NORM_PRIORITY)
				.memoryCacheSize(1024 * 1024 * 3)
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	public static void displayImage(ImageView targetView,String filePath,DisplayImageOptions options){
		// The null check is the only setup trigger, so callers need no separate initialisation
		// step.
		if (imageLoader == null) {
			initImageLoader();
		}
		imageLoader.displayImage("file://" + filePath, targetView, options);
	}
	
}
