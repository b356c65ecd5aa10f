// Stand-in for universal-image-loader's older class name com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache
// (renamed UnlimitedDiskCache in the served 1.9.5): the same unlimited disk cache of images in cacheDir.
package com.nostra13.universalimageloader.cache.disc.impl;

import java.io.File;

public class UnlimitedDiscCache extends UnlimitedDiskCache {
	public UnlimitedDiscCache(File cacheDir) {
		super(cacheDir);
	}
}
