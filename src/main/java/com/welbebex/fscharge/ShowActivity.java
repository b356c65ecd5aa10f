/*
 * Splash screen that shows a build-configured image, waits three seconds on a background thread,
 * then reads a stored first-use flag on the UI thread. If the flag is true or missing, it shows a
 * privacy dialog whose tip text has two highlighted, clickable phrases that open WebActivity.
 * Accepting stores false and opens MainActivity; exiting only finishes. If the flag is false, it
 * goes straight to MainActivity. The preferences field is assigned in the delayed check before the
 * dialog exists, and the accept handler depends on that order.
 */
package com.welbebex.fscharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.dialog.PrivacyDialog;
import com.welbebex.fscharge.entity.News;
import com.welbebex.fscharge.home.notice.WebActivity;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class ShowActivity extends BaseActivity {
	/**
	 * Assigned only in the delayed UI-thread callback; the accept button writes through it.
	 */
	SharedPreferences preferences;
	private boolean isFirstUse;
	private static final int REQUECT_CODE_GPS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTranslucent(this);
		setContentView(R.layout.activity_show);
		initTitleBar(false, false, "");
		ImageView imageView = (ImageView) findViewById(R.id.img);
		imageView.setImageResource(BuildConfig.show);
		intMain();
	}

	private void intMain() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Holds the splash for 3000 ms; an interrupt just ends the wait early and the
					// flow continues.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The preference read, the dialog and the activity start all run on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isFinishing()) {
							return;// 等待中已离开启动页
						}
						// 读取SharedPreferences中需要的数据
						// 使用getSharedPreferences获取一个已有的SharedPreferences文件 或者创建一个新的sp文件
						preferences = getSharedPreferences(
								"isFirstUse", MODE_PRIVATE);
						// The default of true means a fresh install with no stored value gets the
						// dialog.
						isFirstUse = preferences.getBoolean("isFirstUse", true);
						if (isFirstUse) {
							//弹出首次登录同意隐私权限
							showFrist();
						} else {
							// CLEAR_TOP together with finish() drops the splash, so Back from
							// MainActivity does not return here.
							Intent intent = new Intent(ShowActivity.this, MainActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		}).start();

	}

	protected void showFrist() {
		PrivacyDialog dialog = new PrivacyDialog(this);
		TextView tvPrivacyTips = (TextView) dialog.findViewById(R.id.tv_privacy_tips);
		TextView btnExit = (TextView) dialog.findViewById(R.id.btn_exit);
		TextView btnEnter = (TextView) dialog.findViewById(R.id.btn_enter);
		dialog.show();
		String string = getResources().getString(R.string.privacy_tips);
		String s1 = getResources().getString(R.string.privacy_tips_key1);
		String s2 = getResources().getString(R.string.privacy_tips_key2);
		// Each span covers [start, start + length). For example, a phrase found at index 10 with
		// length 6 is styled over characters 10 to 15.
		int s1start = string.indexOf(s1);
		int s2start = string.indexOf(s2);

		SpannableString spanableInfo = new SpannableString(string);
		//设置前景即字体颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorBlue));
		spanableInfo.setSpan(colorSpan, s1start, s1start + s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), s2start, s2start + s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		//设置字体尺寸
		spanableInfo.setSpan(new AbsoluteSizeSpan(18, true), s1start, s1start + s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new AbsoluteSizeSpan(18, true), s2start, s2start + s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				News news = new News();// 用户协议
				news.setNewsTitle(s1);
				// Every occurrence of BuildConfig.HTTP_BASE in the address is replaced with
				// WebServiceUtil.HTTP_BASE before the page is opened.
				news.setWebsite(BuildConfig.HTTP_YHXY.replace(BuildConfig.HTTP_BASE, WebServiceUtil.HTTP_BASE));
				Intent intent = new Intent(ShowActivity.this, WebActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// Without a super call, the default link color and underline are not applied, so
				// the blue ForegroundColorSpan stays visible with no underline.
				ds.setUnderlineText(false);
			}
		}, s1start, s1start + s1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				News news = new News();// 隐私政策
				news.setNewsTitle(s2);
				news.setWebsite(BuildConfig.HTTP_YSZC.replace(BuildConfig.HTTP_BASE, WebServiceUtil.HTTP_BASE));
				Intent intent = new Intent(ShowActivity.this, WebActivity.class);
				intent.putExtra("news", news);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, s2start, s2start + s2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		tvPrivacyTips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
		// Without a LinkMovementMethod, taps never reach the ClickableSpans.
		tvPrivacyTips.setMovementMethod(LinkMovementMethod.getInstance());

		tvPrivacyTips.setText(spanableInfo);

		Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
		// The width is changed after show() and only takes effect through setAttributes below.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		// For example, a 1080-pixel-wide screen gives a dialog 864 pixels wide.
		p.width = (int) (display.getWidth() * 0.8); //宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(p);     //设置生效

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Nothing is saved, so the dialog appears again on the next launch.
				finish();
			}
		});
		btnEnter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isFirstUse", false);
				// commit() writes synchronously, so the flag is stored before MainActivity starts.
				editor.commit(); // 提交
				Intent intent = new Intent(ShowActivity.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	public void setStatusBarTranslucent(Activity activity) {
		// Below API 21, the window keeps its default system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.setNavigationBarColor(Color.BLACK);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			View decorView = window.getDecorView();
			// LAYOUT_FULLSCREEN lets content draw under the transparent status bar, and
			// LAYOUT_STABLE keeps the layout insets from changing when bars show or hide.
			int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			decorView.setSystemUiVisibility(option);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

}
