// Stand-in for MPermissions (com.zhy.m.permission.MPermissions): runtime permissions through the generated
// proxy class <ActivityClass>$$PermissionProxy (found by name).
// requestPermissions() asks Android which of the permissions are granted: when all are, the proxy's grant()
// runs at once; else Android is asked for the missing ones (Activity.requestPermissions) and
// onRequestPermissionsResult() later routes the answer to the proxy's grant() (all granted) or denied().
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {
	private static final String SUFFIX = "$$PermissionProxy";

	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			findProxy(activity).grant(activity, requestCode);
		} else {
			activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				findProxy(activity).denied(activity, requestCode);
				return;
			}
		}
		findProxy(activity).grant(activity, requestCode);
	}

	@SuppressWarnings("unchecked")
	private static PermissionProxy<Object> findProxy(Object source) {
		try {
			Class<?> proxyClass = Class.forName(source.getClass().getName() + SUFFIX);
			return (PermissionProxy<Object>) proxyClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("can not find " + source.getClass().getSimpleName() + SUFFIX, e);
		}
	}
}
