// Stand-in for MPermissions (com.zhy.m.permission.PermissionProxy): what the generated
// <Activity>$$PermissionProxy classes implement; they route a request code to the activity's
// @PermissionGrant / @PermissionDenied method.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
	void grant(T source, int requestCode);

	void denied(T source, int requestCode);

	void rationale(T source, int requestCode);

	boolean needShowRationale(int requestCode);
}
