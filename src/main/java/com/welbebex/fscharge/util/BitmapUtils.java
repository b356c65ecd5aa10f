/*
 * Static helpers that decode image files, either as-is or sampled down and then scaled to an exact
 * size. They also save a bitmap as JPEG and draw one bitmap over another into a new one. Sized
 * decoding takes two passes: it reads the bounds first, then decodes the pixels at the rate chosen
 * by calculateInSampleSize.
 */
package com.welbebex.fscharge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class BitmapUtils {

	/**
	 * 读取图片文件
	 */
	public static Bitmap getBitmap(String path) {
		// decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按需要的尺寸读取图片（先按比例采样，再缩放到reqWidth*reqHeight）
	 */
	public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeFile(path, options);
		// A failed decode, or one already at the exact size, is returned as is.
		if (src == null || (src.getWidth() == reqWidth && src.getHeight() == reqHeight)) {
			return src;
		}
		Bitmap dst = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, true);
		// createScaledBitmap can return the source itself, so the source is recycled only when a
		// new bitmap was made.
		if (dst != src) {
			src.recycle();
		}
		return dst;
	}

	// 计算采样比例：采样后的宽高不小于要求的宽高
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// For example, 4000×3000 requested at 800×600 halves to 2000×1500. The loop gives 2, then
		// 4, and stops because 500 < 800, so a rate of 4 decodes about 1000×750, which is then
		// scaled to 800×600.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * 保存为jpg文件
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		// Missing parent directories are created, and mkdirs' result is not checked.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The bitmap is written as JPEG at quality 90.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws.
			out.close();
		}
	}

	/**
	 * 把foreground画到background的(left, top)处，返回新图片
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, float left, float top) {
		if (background == null) {
			return null;
		}
		// A fresh ARGB_8888 bitmap the size of the background, so neither input is changed.
		Bitmap newmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newmap);
		canvas.drawBitmap(background, 0, 0, null);
		// Without a foreground, the result is a copy of the background. A foreground reaching past
		// the edges is clipped.
		if (foreground != null) {
			canvas.drawBitmap(foreground, left, top, null);
		}
		return newmap;
	}
}
