/*
 * Static helpers shared across the app: toasts, string checks, reading and writing Intent extras,
 * screen and device queries, and turning minute counts and date strings into display text. isLogin
 * reads the phone and token fields that WebServiceUtil holds in memory, and those are the same
 * fields CposErrorUtil blanks when the server answers "401". The helpers keep no state of their
 * own, and the minute helpers all share one lenient parser, so bad input shows as zero instead of
 * throwing.
 */
package com.welbebex.fscharge.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.webservice.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具类
 */
public class CommonUtil {

	/**
	 * 显示提示信息
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 字符串是否为空（null、空串、"null"）
	 */
	public static boolean isEmpty(String str) {
		// Only the exact text "null" counts as empty here, so " null" with spaces is not empty,
		// while any blank or whitespace-only string is.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * 是否为整数数字串
	 */
	public static boolean isNumeric(String str) {
		// Only ASCII digits with at least one of them, so "", "-5" and "3.0" are all false and
		// null is false without throwing.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否已登录：手机号与token都已记录（登录时写入，见LoginActivity）
	 */
	public static boolean isLogin() {
		// Both values must be non-empty by isEmpty's rules, so a token kept as the text "null"
		// also counts as logged out.
		return !isEmpty(WebServiceUtil.phone) && !isEmpty(WebServiceUtil.token);
	}

	/**
	 * 取资源中的字符串
	 */
	public static String getRString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 拨打电话
	 */
	public static void CallTel(String tel, Context context) {
		// ACTION_CALL dials at once, without the dialer confirming first, and needs the call-phone
		// permission at runtime.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		context.startActivity(intent);
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10.3dp
		// at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕尺寸
	 */
	public static Point getSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point = new Point();
		wm.getDefaultDisplay().getSize(point);
		return point;
	}

	/**
	 * 设备号（与RepeatLoginedAction中比对的设备号一致）
	 */
	public static String getDeviceId(Context context) {
		// Gives ANDROID_ID, which stays the same for this app on this device, so the server can
		// tell devices apart.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用版本名
	 */
	public static String getVersionName(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing package name yields an empty string, not null.
			return "";
		}
	}

	/**
	 * 取Intent中的字符串参数
	 */
	public static String getIntentByString(Intent intent, String key) {
		return intent.getStringExtra(key);
	}

	/**
	 * 取Intent的Bundle中的字符串参数
	 */
	public static String getBundleByString(Intent intent, String key) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			// With no extras at all the result is null, the same as when the key is missing.
			return null;
		}
		return bundle.getString(key);
	}

	/**
	 * 取Intent的Bundle中的整数参数
	 */
	public static int getBundleByInt(Intent intent, String key) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			// Returns 0 both when there are no extras and when the key is missing, since
			// Bundle.getInt defaults to 0, so a real 0 can't be told from absence.
			return 0;
		}
		return bundle.getInt(key);
	}

	/**
	 * 放入字符串参数
	 */
	public static Intent setBundleString(Intent intent, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		// putExtras merges into the Intent's existing extras, so keys set by earlier calls stay
		// and the same key is overwritten.
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 放入整数参数
	 */
	public static Intent setBundleInt(Intent intent, String key, int value) {
		Bundle bundle = new Bundle();
		bundle.putInt(key, value);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 取Intent中的充电信息（"charge"）
	 */
	public static Charge getIntentCharge(Intent intent) {
		// The cast throws ClassCastException if "charge" holds another Serializable type; a
		// missing key gives null.
		return (Charge) intent.getSerializableExtra("charge");
	}

	/**
	 * 取Intent中的电桩信息（"pile"）
	 */
	public static Pile getIntentPile(Intent intent) {
		return (Pile) intent.getSerializableExtra("pile");
	}

	/**
	 * 分钟数中的小时
	 */
	public static String getHour(String minutes) {
		// Whole hours of the minute count: "135" gives "2", and "135.9" is cut to 135 first.
		return String.valueOf(toMinutes(minutes) / 60);
	}

	/**
	 * 分钟数中除去小时后的分钟
	 */
	public static String getMinute(String minutes) {
		// Leftover minutes after whole hours: "135" gives "15".
		return String.valueOf(toMinutes(minutes) % 60);
	}

	/**
	 * 分钟数转为 时:分（00:00）
	 */
	public static String getHMTime(String minutes) {
		int m = toMinutes(minutes);
		// Zero-padded to two digits: "135" gives "02:15", and hours above 99 simply get wider, as
		// "6000" gives "100:00".
		return String.format("%02d:%02d", m / 60, m % 60);
	}

	private static int toMinutes(String minutes) {
		try {
			// Accepts decimal text and drops the fraction with the cast; null, empty or
			// non-numeric text all end in the catch and give 0.
			return (int) Double.parseDouble(minutes.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStringDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(new Date());
	}

	/**
	 * 两个时间（yyyy-MM-dd HH:mm:ss）之间相隔的天数
	 */
	public static String getTwoDay(String startDate, String endDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date start = formatter.parse(startDate);
			Date end = formatter.parse(endDate);
			// Integer division drops part days, so an end 36 hours after the start gives "1", and
			// an end before the start gives a negative or zero count.
			long day = (end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000);
			return String.valueOf(day);
		} catch (Exception e) {
			// Either date failing to parse yields an empty string instead of a number.
			return "";
		}
	}
}
