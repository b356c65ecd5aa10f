/*
 * Static helper that detaches an ImageView's drawable and recycles its bitmap when the drawable is
 * bitmap-backed.
 */
package com.welbebex.fscharge.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 内存释放
 */
public class AndroidMemory {

	/**
	 * 释放ImageView中的图片
	 */
	public static void releaseImageViewResouce(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		// The view is cleared before recycling, so it never draws a recycled bitmap. The bitmap
		// must not be in use by any other view.
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
