/*
 * Settings screen that clears cached data, opens the privacy policy and terms screens, and shows
 * the app's version name. Clearing deletes the files under a fixed directory and removes the
 * "version" entry from the private "cpos" preferences. The privacy and terms rows each start their
 * own activity with no extras.
 */
package com.quavero.tbscharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.DataCleanManager;

import java.io.File;

public class MySetActivity extends BaseActivity {
	private LinearLayout clearLinearLayout=null;//清空缓存
	private LinearLayout privacyLinearLayout=null;//隐私政策
	private LinearLayout termsLinearLayout=null;//服务条款
	private TextView versionTextView=null;//系统版本号
	private TextView tickTextView,aboutTextView;//投诉建议 关于我们
	public long start = 0,end = 0;
	int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set);
		initTitleBar(true,true, "设置");
		versionTextView=(TextView) findViewById(R.id.my_set_version_text_view);
		clearLinearLayout=(LinearLayout) findViewById(R.id.my_set_clear_linear);
		privacyLinearLayout=(LinearLayout)findViewById(R.id.privacy);
		termsLinearLayout=(LinearLayout)findViewById(R.id.terms);
		clearLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An absolute path, used as-is rather than looked up from the system.
				final File dir=new File("/mnt/sdcard/cpos/");
				DataCleanManager.deleteFilesByDirectory(dir);
		
			    // The "cpos" preferences file is opened in private mode, so only this app can read
			    // it.
			    SharedPreferences spf=getSharedPreferences("cpos", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor=spf.edit();
				editor.remove("version");
				// commit writes synchronously, so the key is already gone when the toast appears.
				editor.commit();
				CommonUtil.showToast(getApplication(), "缓存清理完成！");
			}
		});

		privacyLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySetActivity.this,PrivacyPolicyActivity.class);
				startActivity(intent);
			}
		});
		termsLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MySetActivity.this,TermsActivity.class);
				startActivity(intent);
			}
		});

		
		showVersion();
	}

	/**
	 * Reads this app's own PackageInfo with flags 0, which is enough to get the version fields.
	 */
	private void showVersion() {
		//获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		String packageName=getPackageName();
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			// If the package lookup fails, packInfo stays null and the version text keeps its
			// layout default.
			packInfo = packageManager.getPackageInfo(packageName,0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packInfo!=null){
			int version = packInfo.versionCode;
			String versionname=packInfo.versionName;
			// Only versionName is displayed. The versionCode read above is not shown.
			versionTextView.setText(versionname);
		}
    }
}
