// Stand-in for MPermissions (com.zhy.m.permission.PermissionGrant): marks the method run when the permissions
// of request code value() are granted (the call goes through the generated $$PermissionProxy).
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
	int value();
}
