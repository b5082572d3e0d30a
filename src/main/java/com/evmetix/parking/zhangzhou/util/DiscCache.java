/*
 * Hands out the image loader's disk cache, keeping it in a static field once it has been fetched.
 * It also resolves an app-owned cache directory for a fixed relative path through the library's
 * StorageUtils.
 */
package com.evmetix.parking.zhangzhou.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class DiscCache {
	/**
	 * 获取默认的磁盘存储.
	 * 
	 * @see {@link DiskCache}
	 */
	static DiskCache mInstance;

	public static DiskCache getDiskCache() {
		// The lookup runs again on each call until it returns a non-null cache, which is then
		// kept.
		if (mInstance == null) {
			mInstance = ImageLoader.getInstance().getDiskCache();
		}
		return mInstance;
	}
	private static final String cachePath = "sdcard/xaparking/image/cache";
	/**
	 * @param context Application context
	 */
	public static File getCacheDirectory(Context context) {
	 return StorageUtils.getOwnCacheDirectory(context, cachePath);
	}
}
