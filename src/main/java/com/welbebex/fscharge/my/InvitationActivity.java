/*
 * Builds the invite screen: a worker thread fetches the user's invitation, then a QR code for the
 * invitation URL tagged with the user's phone is drawn onto a background image and shown at three
 * quarters of the screen width. When the server state is "1", the background and QR box come from
 * the server and the rule link is shown; otherwise a bundled asset and a fixed box are used. A
 * bottom popup offers two WeChat share targets and dims the window while it is open. The
 * invitation field, set by the loader, is read by the image builders and by the share action.
 */
package com.welbebex.fscharge.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Invitation;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.util.BitmapUtils;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.QRCodeUtil;
import com.welbebex.fscharge.util.WeChatShareUtil;
import com.welbebex.fscharge.view.RoundRectImageView;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

// 邀请有礼
public class InvitationActivity extends BaseActivity {
	/**
	 * Created in onCreate; its getInvitation call runs only on the loader thread.
	 */
	private CposWebService cposWebService;

	/**
	 * Null until the first popup is opened; each accepted click of the show button replaces it
	 * with a new popup.
	 */
	private PopupWindow pw;
	private Button showButton;
	private TextView showTextView;
	private RoundRectImageView codeImageView;
	/**
	 * Null until LoadData returns; it is written on the loader thread and read afterwards on the
	 * UI thread and the worker threads.
	 */
	private Invitation invitation;
	private WeChatShareUtil weChatShareUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invitation);

		cposWebService = new CposWebService();
		weChatShareUtil = WeChatShareUtil.getInstance(this);

		codeImageView = (RoundRectImageView) findViewById(R.id.my_invitation_code_image_view);
		showTextView = (TextView) findViewById(R.id.my_invitation_show_text_view);
		showButton = (Button) findViewById(R.id.my_invitation_show_button);

		final Resources resources = getResources();
		final DisplayMetrics dm = resources.getDisplayMetrics();
		final int deviceWidth = dm.widthPixels;
		ViewGroup.LayoutParams params = showButton.getLayoutParams();
		// The button is half the screen width, e.g. 540 px on a 1080 px wide display.
		params.width = deviceWidth / 2;
		showButton.setLayoutParams(params);

		showButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A popup opens only when none is showing, so repeated taps do not stack popups or
				// dim the window twice.
				if (pw == null || !pw.isShowing()) {
					showPopupWindow(InvitationActivity.this, findViewById(R.id.my_invitation));
					setBackgroundAlpha(0.5f);
				}
			}
		});

		showTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				News news = new News();
				news.setNewsTitle("活动详情");
				// The address always ends in the rule page path, so it is never empty and the
				// check below passes.
				news.setWebsite(WebServiceUtil.HTTP_BASE + "html5/rule/invite_rule.html");
				if (news.getWebsite() != null && news.getWebsite().length() > 0) {
					final Intent intent = new Intent(InvitationActivity.this, WebActivity.class);
					final Bundle bundle = new Bundle();
					// The News object travels as a Serializable extra under the key "news".
					bundle.putSerializable("news", news);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		progressBar = new ProgressBar(this);
		// Loading runs off the main thread, and LoadData posts its results back through
		// runOnUiThread.
		new Thread(new LoadData()).start();
	}

	private void imageInfo() {
		// 处理将二维码放到背景图
		// 二维码大小
		try {
			// Float.valueOf throws on a null or non-numeric coordinate; that reaches the catch
			// below, a toast is shown and nothing is drawn.
			final float x1 = Float.valueOf(invitation.getX1());
			final float y1 = Float.valueOf(invitation.getY1());
			float x2 = Float.valueOf(invitation.getX2());
			float y2 = Float.valueOf(invitation.getY2());
			// The QR side is the box width truncated to int; e.g. x1 = 120.5 and x2 = 480.9 give
			// 360.4, so 360 px. The code is square, with that side used for both dimensions.
			final int width = (int) (x2 - x1);
			int height = (int) (y2 - y1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The encoded text is "<invitation url>?fromUser=<phone>". It is written to a
					// file and decoded back; if creation fails, the image view is left unchanged.
					boolean success = QRCodeUtil.createQRImage(invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone, width, width, null, "/mnt/sdcard/cpos/code.jpg");
					if (success) {
						Bitmap codeBitmap = BitmapFactory.decodeFile("/mnt/sdcard/cpos/code.jpg");
						// loadImageSync blocks until the image arrives, which is why this work
						// stays on the worker thread.
						Bitmap backBitmap = ImageLoader.getInstance().loadImageSync(invitation.getImgSrcApp());
						// The QR bitmap is combined with the background at (x1, y1), the top-left
						// corner of the box.
						final Bitmap newBitmap = BitmapUtils.combineBitmap(backBitmap, codeBitmap, x1, y1);

						final Resources resources = getResources();
						final DisplayMetrics dm = resources.getDisplayMetrics();
						final int deviceWidth = dm.widthPixels;
						// The factor fits the combined image to 75% of the screen width and keeps
						// its aspect ratio; e.g. a 1080 px screen and a 1200 x 1800 image give 810
						// / 1200 = 0.675, so the view is 810 x 1215.
						final float bili = (float) (deviceWidth * 0.75 / newBitmap.getWidth());
						final int imageHeight = (int) (newBitmap.getHeight() * bili);
						final int imageWidth = (int) (newBitmap.getWidth() * bili);
						// The bitmap and layout changes must run on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								codeImageView.setImageBitmap(newBitmap);
								ViewGroup.LayoutParams params = codeImageView.getLayoutParams();
								params.height = imageHeight;
								params.width = imageWidth;
								codeImageView.setLayoutParams(params);
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			CommonUtil.showToast(getApplication(), "参数有误！");
		}
	}

	/**
	 * Decodes a bundled asset; if opening fails, it prints the stack trace and returns null.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Used when the invitation state is not "1". It uses a fixed box from (332, 478) to (769,
	 * 930), so the QR side is 769 - 332 = 437 px. It still reads invitation.getUrl(), so it
	 * depends on LoadData having checked the invitation for null.
	 */
	private void defaultImageInfo() {
		// 处理将二维码放到背景图
		// 二维码大小
		float x1 = 332;
		float y1 = 478;
		float x2 = 769;
		float y2 = 930;
		final int width = (int) (x2 - x1);
		final int height = (int) (y2 - y1);
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean success = QRCodeUtil.createQRImage(invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone, width, width, null, "/mnt/sdcard/cpos/code.jpg");
					if (success) {
						Bitmap codeBitmap = BitmapFactory.decodeFile("/mnt/sdcard/cpos/code.jpg");
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inScaled = false;
						// The bundled background is combined at the same left and top values as x1
						// and y1 above.
						final Bitmap newBitmap = BitmapUtils.combineBitmap(getImageFromAssetsFile("invitation_default.png"), codeBitmap, 332, 478);
						final Resources resources = getResources();
						final DisplayMetrics dm = resources.getDisplayMetrics();
						final int deviceWidth = dm.widthPixels;
						final float bili = (float) (deviceWidth * 0.75 / newBitmap.getWidth());
						final int imageHeight = (int) (newBitmap.getHeight() * bili);
						final int imageWidth = (int) (newBitmap.getWidth() * bili);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								codeImageView.setImageBitmap(newBitmap);
								ViewGroup.LayoutParams params = codeImageView.getLayoutParams();
								params.height = imageHeight;
								params.width = imageWidth;
								codeImageView.setLayoutParams(params);
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			CommonUtil.showToast(getApplication(), "参数有误！");
		}
	}

	/**
	 * Fetches the invitation with the stored phone and token, then chooses the server or default
	 * image on the UI thread; a null result leaves the screen unchanged.
	 */
	class LoadData implements Runnable {

		@Override
		public void run() {
			try {
				invitation = cposWebService.getInvitation(WebServiceUtil.phone, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (invitation != null) {
							// Only state "1" uses the server's background and coordinates and
							// reveals the rule link; every other state falls back to the bundled
							// image.
							if (invitation.getState().equals("1")) {
								imageInfo();
								showTextView.setVisibility(View.VISIBLE);
							} else {
								defaultImageInfo();
							}
						}
					}
				});
			} catch (final Exception e) {
				// The failure message goes to CposErrorUtil on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(InvitationActivity.this, e.getMessage());
					}
				});
			} finally {
				// This is posted last, so the dialog is dismissed after the result or error
				// handling already queued on the UI thread.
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

	/**
	 * Inflates the share popup at full width, anchors it at the bottom centre of parent and makes
	 * it focusable, then wires its three controls.
	 */
	public void showPopupWindow(Context context, View parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.my_invitationi_popup, null, false);
		pw = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		pw.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		// 显示位置
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Button closeButton = (Button) vPopupWindow.findViewById(R.id.my_invitation_popup_pyq_button);
		ImageView hpImageView = (ImageView) vPopupWindow.findViewById(R.id.my_invitation_popup_hy_image);
		ImageView pyqImageView = (ImageView) vPopupWindow.findViewById(R.id.my_invitation_popup_pyq_image);
		// Dismisses the popup; every path that dismisses it reaches the listener set below.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		hpImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareInvitation(0);
			}
		});
		pyqImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareInvitation(1);
			}
		});
		// Each dismissal restores alpha 1, undoing the 0.5 set when the popup opened.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	/**
	 * 设置窗口透明度，1为不透明
	 * 
	 * @param bgAlpha 透明度
	 */
	// 分享邀请到微信（0 好友，1 朋友圈），缩略图在子线程加载
	private void shareInvitation(final int scene) {
		// Does nothing until the invitation has loaded.
		if (invitation == null) {
			return;
		}
		if (weChatShareUtil.isSupportWX()) {
			final String title = invitation.getName();
			final String description = invitation.getRemarks();
			// This is the same URL that is encoded in the QR code.
			final String url = invitation.getUrl() + "?fromUser=" + WebServiceUtil.phone;
			final String imgSrc = invitation.getImgSrcApp();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The thumbnail is the server background image, loaded synchronously on this
					// worker thread; a false result from shareUrl is reported on the UI thread.
					Bitmap thumb = ImageLoader.getInstance().loadImageSync(imgSrc);
					final boolean shared = weChatShareUtil.shareUrl(url, title, thumb, description, scene);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!shared) {
								CommonUtil.showToast(getApplication(), "没有检测到微信！");
							}
						}
					});
				}
			}).start();
		} else {
			// Shown when isSupportWX returns false, and no thread is started.
			CommonUtil.showToast(getApplication(), "手机上微信版本不支持分享到朋友圈！");
		}
	}

	/**
	 * Applies the alpha to this activity's whole window: 0.5 while the popup shows, 1 to restore
	 * it.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
}
