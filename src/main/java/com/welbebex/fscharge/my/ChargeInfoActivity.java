/*
 * Hosts two tabs, each running its own activity, and switches between them with two buttons styled
 * as a segmented control. onCreate locks the screen to portrait and calls initTab, which registers
 * ChargeNowActivity as tab 0 and ChargeRecActivity as tab 1. Each button then selects its tab and
 * swaps text colors and backgrounds, so the chosen side looks bold and the other transparent. The
 * status and navigation bars are made translucent, and the status bar is tinted blue.
 */
package com.welbebex.fscharge.my;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.util.SystemBarTintManager;

public class ChargeInfoActivity extends TabActivity {
	private Button dqButton, lsButton;
	private TabHost tabHost;
	public final static int PUBLISH_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_charge_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		dqButton = (Button) findViewById(R.id.my_charge_info_dq_button);
		lsButton = (Button) findViewById(R.id.my_charge_info_ls_button);
		// initTab must run before either button is clicked, because the listeners use the tabHost
		// field it assigns.
		initTab();
		dqButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons are restyled on every click, so exactly one side shows the bold
				// look.
				tabHost.setCurrentTab(0);
				dqButton.setTextColor(getResources().getColor(R.color.tab));
				dqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_bold));
				lsButton.setTextColor(getResources().getColor(R.color.white));
				lsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_transparent));
			}
		});
		lsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the first listener: it selects tab 1 and moves the bold style to the
				// right-hand button.
				tabHost.setCurrentTab(1);
				lsButton.setTextColor(getResources().getColor(R.color.tab));
				lsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_bold));
				dqButton.setTextColor(getResources().getColor(R.color.white));
				dqButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_transparent));
			}
		});
		/**
		 * 实现通知栏沉浸
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The tint manager, which colors the area behind the translucent status bar, is only set
        // up from API 19 on.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
        	Window win = getWindow();
        	WindowManager.LayoutParams winParams = win.getAttributes();
        	winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        	win.setAttributes(winParams);
    		SystemBarTintManager tintManager = new SystemBarTintManager(this);
    		tintManager.setStatusBarTintEnabled(true);
    		tintManager.setStatusBarTintResource(R.color.blue);
        }
	}
	public void initTab() {
		Intent intent1 = new Intent(this, ChargeNowActivity.class);
		Intent intent2 = new Intent(this, ChargeRecActivity.class);
		tabHost = getTabHost();
		// The order of these addTab calls fixes the indices the buttons pass to setCurrentTab: tab
		// 0 runs ChargeNowActivity and tab 1 runs ChargeRecActivity.
		tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator("0").setContent(intent1));
		tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator("1").setContent(intent2));
		tabHost.setCurrentTab(0);
	}
	/**
	 * Takes a View so it can serve as a layout click handler; finishing the host also ends both
	 * tab activities.
	 */
	public void back_click(View view){
		finish();
	}
}
