/*
 * Shows one charging station's information as a two-tab screen, driven by the Overlay passed in
 * the launching intent under the key "overlay". onCreate reads that Overlay before initTab, which
 * hands it to a details activity and a pile activity hosted as tabs 0 and 1. Two buttons switch
 * between those tabs and swap their own colors and backgrounds so the selected side looks bold. A
 * text view opens the publish screen for logged-in users, passing the Overlay along, and otherwise
 * opens the login screen.
 */
package com.welbebex.fscharge.map;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.welbebex.fscharge.R;
import com.welbebex.fscharge.bbs.StationPublishActivity;
import com.welbebex.fscharge.entity.Overlay;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.SystemBarTintManager;

public class StationInfoActivity extends TabActivity {

	private TabHost tabHost;

	private Button stationButton;

	private Button pileButton;

	private TextView plTextView;

	/**
	 * Request code given to startActivityForResult for the publish screen, so its result can be
	 * told apart from other results.
	 */
	public static final int PUBLISH_CODE = 1;

	private Overlay overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_station_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		stationButton = (Button) findViewById(R.id.map_station_info_details_button);
		pileButton = (Button) findViewById(R.id.map_station_info_pile_button);
		plTextView = (TextView) findViewById(R.id.map_station_info_xj_text_view);

		Intent intent = getIntent();
		// Must be read before initTab, which copies this field into both tab intents; if the extra
		// is absent, both tabs receive null.
		overlay = (Overlay) intent.getSerializableExtra("overlay");

		initTab();

		stationButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 is the details tab, the first one added in initTab; the lines below
				// style the left button as selected and the right one as plain.
				tabHost.setCurrentTab(0);
				stationButton.setTextColor(getResources().getColor(
						R.color.tab));
				stationButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_bold));
				pileButton.setTextColor(getResources().getColor(R.color.white));
				pileButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_transparent));
			}
		});

		pileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
				pileButton.setTextColor(getResources().getColor(R.color.tab));
				pileButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.right_bold));
				stationButton
						.setTextColor(getResources().getColor(R.color.white));
				stationButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.left_transparent));
			}
		});
		
		plTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only logged-in users reach the publish screen; others go to login through
				// startActivity, so no result comes back here from it.
				if (CommonUtil.isLogin()) {
					Intent intent1 = new Intent(StationInfoActivity.this, StationPublishActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("overlay", overlay);
					intent1.putExtras(bundle);
					startActivityForResult(intent1, PUBLISH_CODE);
				} else {
					Intent intent1 = new Intent(StationInfoActivity.this, LoginActivity.class);
					startActivity(intent1);
				}
			} 
		});
		
		// Translucent system bars with a tinted status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// The translucent status flag exists from KitKat on, so the tint manager that paints the
		// area behind the status bar blue is only set up there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = this.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.blue);
		}
	}

	public void initTab() {
		Bundle b = new Bundle();
		b.putSerializable("overlay", overlay);
		Intent intent1 = new Intent(this, StationDetailsActivity.class);
		intent1.putExtras(b);
		Intent intent2 = new Intent(this, StationPileActivity.class);
		intent2.putExtras(b);
		tabHost = this.getTabHost();
		// Both tab intents carry the same bundle, so the details and pile activities read the same
		// Overlay under the same key.
		tabHost.addTab(tabHost.newTabSpec("tag1").setIndicator("0")
				.setContent(intent1));
		tabHost.addTab(tabHost.newTabSpec("tag2").setIndicator("1")
				.setContent(intent2));
		tabHost.setCurrentTab(0);
	}
	
	/**
	 * Takes a View so it has the signature Android expects for an onClick handler named in a
	 * layout; finishing closes this screen.
	 */
	public void back_click(View v) {
		this.finish();
	}
}
