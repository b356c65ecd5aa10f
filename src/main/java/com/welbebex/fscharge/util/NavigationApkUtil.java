/*
 * Opens the Baidu map app for driving directions to a point, or shows a toast asking to install it
 * when nothing handles the link.
 */
package com.welbebex.fscharge.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用第三方地图App导航
 */
public class NavigationApkUtil {

	/**
	 * 打开百度地图App，驾车导航到目的地；未安装百度地图时提示
	 */
	public static void goBaiduMap(Context context, double lat, double lng, String address) {
		// The destination is given as latitude then longitude, followed by the shown name, with
		// driving mode set.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
				+ lat + "," + lng + "|name:" + address + "&mode=driving"));
		// resolveActivity is null when no app handles the scheme; checking first avoids the
		// ActivityNotFoundException that startActivity would throw.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(intent);
		} else {
			ToastUtil.showMessage(context, "请先安装百度地图");
		}
	}
}
