/*
 * Screen that reads a serialized route node from its launch intent and prints the node's name with
 * its longitude and latitude. A back image closes it.
 */
package com.welbebex.fscharge.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.welbebex.fscharge.R;

/**
 * 导航诱导页（MapNavigation 算路成功后打开）
 * 显示传入的路线节点（extra MapNavigation.ROUTE_PLAN_NODE，算路的起点）
 */
public class BNDemoGuideActivity extends Activity {

	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_bn_guide);

		ImageView backImageView = (ImageView) findViewById(R.id.map_bn_guide_back_image_view);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView routeTextView = (TextView) findViewById(R.id.map_bn_guide_route_text_view);
		// getExtras returns null when the activity starts without extras. The lookup is guarded
		// for that case, and the text view then keeps its layout default.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(MapNavigation.ROUTE_PLAN_NODE);
		}
		if (mBNRoutePlanNode != null) {
			// The text is the name, a full-width colon, then longitude and latitude separated by a
			// comma.
			routeTextView.setText(mBNRoutePlanNode.getName() + "：" + mBNRoutePlanNode.getLongitude() + ", "
					+ mBNRoutePlanNode.getLatitude());
		}
	}
}
