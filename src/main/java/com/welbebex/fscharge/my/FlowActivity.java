/*
 * Activity that only inflates its layout and wires the back image to finish(). It holds no state
 * and reads no intent extras, and closing it returns to the activity that started it.
 */
package com.welbebex.fscharge.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welbebex.fscharge.R;

/**
 * 营运流水（我的页面"营运流水"打开，不带参数）
 */
public class FlowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_flow);
		ImageView backImageView = (ImageView) findViewById(R.id.my_flow_back_image_view);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
