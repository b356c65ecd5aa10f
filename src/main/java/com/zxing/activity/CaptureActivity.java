/*
 * Reads a QR code from an image and uses its text as a pile code to look up the pile. The image
 * arrives as a file path extra, an Intent data Uri, or a picture picked from the gallery. scan
 * starts a background ScanThread unless one is still running. The thread downsamples the image,
 * decodes it with zxing, calls the web service with the stored phone and token, and posts each UI
 * change back to the main thread. A found pile opens QRCodePileActivity and closes this screen;
 * other outcomes show a message, and the progress dialog is dismissed in every case.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.charge.QRCodePileActivity;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫描电桩二维码
 * 相机是设备，本页从交给它的图片中取画面识别二维码：
 * <ul>
 * <li>Intent extra {@link #EXTRA_IMAGE_PATH}（"imagePath"）：图片文件路径；</li>
 * <li>或 Intent 的 data：图片 Uri（file:// 或 content://）；</li>
 * <li>或在本页点"从相册选取二维码图片"选一张图片（ACTION_GET_CONTENT 返回的 Uri）。</li>
 * </ul>
 * 用 zxing core（MultiFormatReader + RGBLuminanceSource）识别，二维码内容即电桩编号；
 * 随后在线程中用 CposWebService.getScanQRCode 查询电桩，成功后带 "pile" 打开 QRCodePileActivity 并关闭本页。
 */
public class CaptureActivity extends Activity {

	/** 图片文件路径 */
	public static final String EXTRA_IMAGE_PATH = "imagePath";

	private static final int REQUEST_IMAGE = 1;// 选取图片请求码
	private static final int MAX_SIZE = 1024;// 识别时图片的最大边长

	private CposWebService cposWebService;
	private ProgersssDialog progersssDialog;
	private TextView hintTextView;
	/**
	 * Current decoding thread; scan checks it so that only one runs at a time.
	 */
	private Thread scanThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.capture);
		cposWebService = new CposWebService();

		hintTextView = (TextView) findViewById(R.id.capture_hint_text_view);
		ImageView backImageView = (ImageView) findViewById(R.id.capture_back_image_view);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button albumButton = (Button) findViewById(R.id.capture_album_button);
		albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});

		// 启动时交给本页的图片
		String imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		// A file path wins over the data Uri when both are given, because decode checks imagePath
		// first.
		Uri uri = getIntent().getData();
		if (imagePath != null || uri != null) {
			scan(imagePath, uri);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a Uri are ignored.
		if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			scan(null, data.getData());
		}
	}

	/**
	 * 识别图片中的二维码并查询电桩
	 */
	private void scan(String imagePath, Uri uri) {
		// New requests are ignored while a scan is still running, so a second pick during a lookup
		// is dropped rather than queued.
		if (scanThread != null && scanThread.isAlive()) {
			return;
		}
		// The dialog shows as soon as it is created; the finally block in ScanThread dismisses it.
		progersssDialog = new ProgersssDialog(CaptureActivity.this);
		scanThread = new Thread(new ScanThread(imagePath, uri));
		scanThread.start();
	}

	/**
	 * Decodes twice: first only the bounds, then the pixels with a power-of-two sample size.
	 */
	private Bitmap loadBitmap(String imagePath, Uri uri) throws Exception {
		// 先取尺寸，按最大边长缩小
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(imagePath, uri, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit MAX_SIZE: a 4000x3000 image needs 4, giving
		// about 1000x750.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return decode(imagePath, uri, options);
	}

	private Bitmap decode(String imagePath, Uri uri, BitmapFactory.Options options) throws Exception {
		if (imagePath != null) {
			return BitmapFactory.decodeFile(imagePath, options);
		}
		// Each decode opens and closes its own stream, since the bounds pass consumes the first
		// one.
		InputStream is = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * zxing 识别二维码，识别不到返回 null
	 */
	private String decodeQRCode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Copies the ARGB pixels into an int array, which RGBLuminanceSource turns into grey
		// levels for the binarizer.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Restricting formats to QR and asking for a harder search trades speed for fewer misses;
		// the character set hint tells zxing how to read byte-mode text.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new MultiFormatReader().decode(binaryBitmap, hints);
			return result.getText();
		} catch (Exception e) {
			// zxing throws when it finds no code, and that becomes null here.
			return null;
		}
	}

	// 识别二维码，网络请求后台获取电桩
	class ScanThread implements Runnable {

		private String imagePath;
		private Uri uri;

		public ScanThread(String imagePath, Uri uri) {
			this.imagePath = imagePath;
			this.uri = uri;
		}

		@Override
		public void run() {
			try {
				Bitmap bitmap = null;
				try {
					bitmap = loadBitmap(imagePath, uri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed load leaves bitmap null and is reported the same way as an image with
				// no code.
				String text = bitmap == null ? null : decodeQRCode(bitmap);
				if (text == null || text.trim().length() == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintTextView.setText("未识别到二维码，请重新选取");
							CommonUtil.showToast(getApplicationContext(), "未识别到二维码");
						}
					});
					return;
				}
				final String pileCode = text.trim();
				// The network lookup runs on this worker thread, and the result is held in a final
				// local for the UI runnable.
				final Pile pile = cposWebService.getScanQRCode(WebServiceUtil.phone, pileCode, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The pile page opens only for a non-null pile whose state is present and
						// not "1"; otherwise the pile's error text, or a generic failure message,
						// is shown.
						if (pile != null && pile.getState() != null && !pile.getState().equals("1")) {
							// 打开电桩页
							Intent intent = new Intent();
							intent.setClass(CaptureActivity.this, QRCodePileActivity.class);
							intent.putExtra("pile", pile);
							startActivity(intent);
							finish();
						} else if (pile != null && pile.getError() != null) {
							CommonUtil.showToast(getApplication(), pile.getError());
						} else {
							CommonUtil.showToast(getApplication(), "获取电桩信息失败");
						}
					}
				});
			} catch (final Exception e) {
				// Exceptions from the lookup, or from any other step in the try, go to the shared
				// error handler on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(CaptureActivity.this, e.getMessage());
					}
				});
			} finally {
				// Posted after the result runnable, so the dialog closes after the outcome is
				// handled; it also runs after the early return for an unreadable image.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
}
