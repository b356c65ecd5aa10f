/*
 * Builds the three display setups passed to Universal-Image-Loader's ImageLoader. All three cache
 * in memory and on disk and respect EXIF orientation. They differ only in bitmap format and, for
 * avatars, a circular displayer, and each call builds a new options object.
 */
package com.welbebex.fscharge.bbs;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal-Image-Loader的显示配置
 */
public class ImageOptions {

	/**
	 * 头像：圆形显示
	 */
	public static DisplayImageOptions getHeadOptions() {
		// RGB_565 uses 2 bytes per pixel and has no alpha. The circle shape comes from
		// CircleBitmapDisplayer when the image is drawn.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CircleBitmapDisplayer())
				.build();
	}

	/**
	 * 一般图片（电站图片等）
	 */
	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 资讯、广告、电站相册图片：不压缩色彩
	 */
	public static DisplayImageOptions get_gushi_Options() {
		// ARGB_8888 uses 4 bytes per pixel and keeps alpha, which is twice the memory of the
		// RGB_565 setups, in return for full color depth.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
}
