/*
 * Builds one Universal Image Loader on first request and returns that same loader afterwards. The
 * first call looks up a placeholder drawable by name, wraps it in display options, assembles the
 * loader configuration (thread pool, memory and disk caches, downloader timeouts) and initializes
 * the library's global loader with it.
 */
package com.solnevio.sdk.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class ImageLoaderFactory {
	
	/**
	 * Null until the first getImageLoader call; after that it holds the initialized loader that
	 * every later call returns.
	 */
	public static ImageLoader mImageLoader;
	
	private ImageLoaderFactory() {}
	
	 /**
	  * Synchronized on the class, so two threads making the first call cannot both build and
	  * initialize the loader; the context is read only on that first call and ignored later.
	  */
	 public synchronized static ImageLoader getImageLoader(Context context) {
	        if (mImageLoader == null) {
	        	
	    		// One drawable, resolved by name, is shown while loading, for an empty URI and on
	    		// failure.
	    		DisplayImageOptions options = new DisplayImageOptions.Builder()
	    				.showImageOnLoading(ResourceUtils.getDrawableId(context, "pj_image_default"))
	    				.showImageForEmptyUri(ResourceUtils.getDrawableId(context, "pj_image_default"))
	    				.showImageOnFail(ResourceUtils.getDrawableId(context, "pj_image_default"))
	        			.cacheInMemory(true)
	    				.cacheOnDisk(true)
	    				.build();
	        	
	        	// The memory cache is capped at 2097152 bytes (2 MB), and the disk cache at
	        	// 52428800 bytes (50 MB) or 100 files. LIFO ordering starts the newest request
	        	// first, and the downloader waits 5000 ms to connect and 30000 ms to read. Of the
	        	// two defaultDisplayImageOptions calls, the later one with the placeholder options
	        	// is the one kept.
	        	ImageLoaderConfiguration imgconfiguration = new ImageLoaderConfiguration.Builder(context)
	        	                                                .threadPoolSize(3)
	        	                                                .threadPriority(Thread.NORM_PRIORITY - 2)
	        	                                                .denyCacheImageMultipleSizesInMemory()
	        	                                                .memoryCache(new UsingFreqLimitedMemoryCache(2097152))
	        	                                                .memoryCacheSize(2097152)
	        	                                                .discCacheSize(52428800)
	        	                                                .discCacheFileNameGenerator(new Md5FileNameGenerator())
	        	                                                .tasksProcessingOrder(QueueProcessingType.LIFO)
	        	                                                .discCacheFileCount(100)
	        	                                                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        	                                                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
	        	                                                .writeDebugLogs()
	        	                                                .defaultDisplayImageOptions(options)
	        	                                                .build();
	        	// The library's shared instance is initialized with this configuration before the
	        	// field is returned, so callers never receive an uninitialized loader.
	        	mImageLoader = ImageLoader.getInstance();
	        	mImageLoader.init(imgconfiguration);
	        }
	        return mImageLoader;
	    }
}
