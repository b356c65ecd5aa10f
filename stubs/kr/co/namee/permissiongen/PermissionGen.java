// Stand-in for PermissionGen (kr.co.namee.permissiongen.PermissionGen): runtime permissions through annotated
// methods. with(activity).addRequestCode(code).permissions(...).request() asks Android which permissions
// are granted: when all are, the activity's @PermissionSuccess(requestCode = code) method runs at once;
// else Android is asked for the missing ones and onRequestPermissionsResult() later runs the
// @PermissionSuccess method (all granted) or the @PermissionFail one. The methods are found by reflection.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
	private final Activity activity;
	private String[] permissions = new String[0];
	private int requestCode;

	private PermissionGen(Activity activity) {
		this.activity = activity;
	}

	public static PermissionGen with(Activity activity) {
		return new PermissionGen(activity);
	}

	public PermissionGen permissions(String... permissions) {
		this.permissions = permissions;
		return this;
	}

	public PermissionGen addRequestCode(int requestCode) {
		this.requestCode = requestCode;
		return this;
	}

	public void request() {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			execute(activity, PermissionSuccess.class, requestCode);
		} else {
			activity.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				execute(activity, PermissionFail.class, requestCode);
				return;
			}
		}
		execute(activity, PermissionSuccess.class, requestCode);
	}

	private static void execute(Activity activity, Class<? extends Annotation> type, int requestCode) {
		for (Method method : activity.getClass().getDeclaredMethods()) {
			Annotation annotation = method.getAnnotation(type);
			if (annotation == null) {
				continue;
			}
			int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
					: ((PermissionFail) annotation).requestCode();
			if (code == requestCode) {
				try {
					method.setAccessible(true);
					method.invoke(activity);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
				return;
			}
		}
	}
}
