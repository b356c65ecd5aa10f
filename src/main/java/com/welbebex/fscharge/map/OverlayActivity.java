/*
 * Shows the name of a charging station that arrives as a serialized Overlay under the "overlay"
 * extra, in the map_overlay_info layout.
 */
package com.welbebex.fscharge.map;

import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Overlay;

/*
 * 地图覆盖物信息显示类
 */
public class OverlayActivity extends BaseActivity{

	private TabHost tabHost;
	private Overlay overlay;
	private TextView nameTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_overlay_info);
		
		// 获取站点信息
		overlay = (Overlay) getIntent().getSerializableExtra("overlay");
		nameTextView = (TextView) findViewById(R.id.map_overlay_info_name_text_view);
		nameTextView.setText(overlay.getCsName());
		
	}

}
