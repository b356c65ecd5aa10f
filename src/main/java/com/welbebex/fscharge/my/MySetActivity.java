/*
 * Settings screen that shows the installed version name, dials the service phone number once
 * CALL_PHONE is granted, and clears a cache directory along with a saved "version" preference. The
 * phone row requests the permission with code 11. onRequestPermissionsResult hands the answer to
 * MPermissions, which calls the @PermissionGrant(11) or @PermissionDenied(11) method through
 * MySetActivity$$PermissionProxy.
 */
package com.welbebex.fscharge.my;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.DataCleanManager;
import com.welbebex.fscharge.util.ToastUtil;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;

/**
 * 设置
 *
 */
public class MySetActivity extends BaseActivity {
	
	private TextView aboutTextView;
	private TextView tickTextView;
	private TextView versionTextView;
	
	private LinearLayout telLinearLayout;
	
	private LinearLayout clearLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set);
		versionTextView = (TextView)findViewById(R.id.my_set_version_text_view);
		telLinearLayout=(LinearLayout)findViewById(R.id.my_set_tel_linear);
		clearLinearLayout = (LinearLayout)findViewById(R.id.my_set_clear_linear);
		telLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Code 11 must match both annotations below and the proxy's REQUEST_CALL_PHONE, or
				// neither callback runs.
				MPermissions.requestPermissions(MySetActivity.this, 11, Manifest.permission.CALL_PHONE);
			}
		});
		clearLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes files under a fixed external-storage path.
				DataCleanManager
						.deleteFilesByDirectory(new File("/mnt/sdcard/cpos/"));
				// Mode 0 is MODE_PRIVATE. commit writes synchronously on the UI thread before the
				// toast appears.
				SharedPreferences sPreferences = MySetActivity.this.getSharedPreferences("cpos", 0);
				SharedPreferences.Editor editor = sPreferences.edit();
				editor.remove("version");
				editor.commit();
				CommonUtil.showToast(getApplication(), "缓存清理完成！");

			}
		});
		showVersion();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// MPermissions dispatches to the annotated methods; without this call a grant or denial
		// would never reach them.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionGrant(11)
	public void requestCameraSuccess()
	{
		CommonUtil.CallTel(getResources().getString(R.string.my_set_service_telephone),MySetActivity.this);

	}

	@PermissionDenied(11)
	public void requestcameraFailed()
	{

		ToastUtil.showMessage(MySetActivity.this, "拨打电话授权失败无法使用");
	}
	//显示版本号
	private void showVersion(){
		PackageManager manager = this.getPackageManager();
		String packageName = this.getPackageName();
		PackageInfo info = null;
		try {
			// If the package is not found, info stays null and the version text is left as the
			// layout set it.
			info = manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		//当前应用的版本名称
		if (info != null) {
			int versionCode = info.versionCode;
			String versionName = info.versionName;
			versionTextView.setText(versionName);
		}
	}
}
