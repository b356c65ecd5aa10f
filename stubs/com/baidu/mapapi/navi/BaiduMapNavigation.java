// Stand-in for the Baidu Map SDK (com.baidu.mapapi.navi.BaiduMapNavigation): hands a driving route to the
// Baidu Map app (package com.baidu.BaiduMap) through its baidumap:// link; when that app is not installed
// it throws BaiduMapAppNotSupportNaviException, as the SDK does.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	private static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) throws BaiduMapAppNotSupportNaviException {
		try {
			context.getPackageManager().getPackageInfo(BAIDU_MAP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("BaiduMap app is not installed");
		}
		Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(para.startPoint, para.startName)
				+ "&destination=" + point(para.endPoint, para.endName) + "&mode=driving&src=" + context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(BAIDU_MAP_PACKAGE)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	private static String point(LatLng latLng, String name) {
		return Uri.encode("latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + (name == null ? "" : name));
	}
}
