/*
 * Encodes text as a QR code bitmap of the requested size with ZXing, can put a logo in the middle,
 * and writes the result as a JPEG file. createQRImage drives the whole process and calls addLogo
 * only when a logo is given. Every failure ends as a false return, not an exception.
 */
package com.welbebex.fscharge.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片并保存到文件
	 *
	 * @param content   二维码内容
	 * @param widthPix  图片宽度
	 * @param heightPix 图片高度
	 * @param logoBm    二维码中间的logo，可为null
	 * @param filePath  保存的文件路径
	 * @return 是否生成成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			// Empty or null content is refused before encoding.
			if (content == null || content.length() == 0) {
				return false;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII text be encoded; level H is the highest error correction, about
			// 30% of codewords recoverable, which leaves room for a logo to cover the centre.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A quiet zone of 2 modules around the code.
			hints.put(EncodeHintType.MARGIN, 2);
			// The writer scales the matrix to the requested width and height, so x and y below run
			// in output pixels.
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major fill: pixel (x, y) is at y*width + x, with opaque black for set
					// modules and opaque white otherwise.
					pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			File file = new File(filePath);
			// Creates missing parent directories so the output stream can open; a bare file name
			// has no parent and skips this.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 JPEG; the method's result is whatever compress reports.
			boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return success;
		} catch (Exception e) {
			// Encoding, bitmap and file errors are all logged and end as false.
			e.printStackTrace();
		}
		return false;
	}

	// 在二维码中间加logo，logo占二维码宽度的1/5
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		// Example: a 500-pixel code with a 200-pixel logo gives a factor of 0.5, so the logo is
		// drawn 100 pixels wide.
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero-sized logo returns the code unchanged, which also keeps the scale factor from
		// dividing by zero.
		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling about the centre keeps the point at the centre fixed, so the logo placed centred
		// in unscaled coordinates stays centred after scaling.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}
}
