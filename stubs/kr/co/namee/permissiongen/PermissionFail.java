// Stand-in for PermissionGen (kr.co.namee.permissiongen.PermissionFail): marks the method PermissionGen
// calls (by reflection) when a permission of requestCode() is denied.
package kr.co.namee.permissiongen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionFail {
	int requestCode();
}
