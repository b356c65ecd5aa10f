/*
 * Shows the final state of a booking that EngagementActivity ended: the pile code, the elapsed
 * time, the amount and the state text passed to it. A button closes the screen.
 */
package com.welbebex.fscharge.map;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Booking;
import com.welbebex.fscharge.webservice.CposWebService;

public class EngagementResultActivity extends BaseActivity{

	private TextView codeTextView;
	private TextView timeTextView;
	private TextView moneyTextView;
	private TextView stateTextView;
	private Button finishButton;
	private Booking booking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engagement_result);
		cposWebService = new CposWebService();
		codeTextView = (TextView) findViewById(R.id.engagement_result_code_text_view);
		timeTextView = (TextView) findViewById(R.id.engagement_result_time_text_view);
		moneyTextView = (TextView) findViewById(R.id.engagement_result_money_text_view);
		stateTextView = (TextView) findViewById(R.id.engagement_result_state_text_view);
		finishButton = (Button) findViewById(R.id.engagement_result_finish_button);
		finishButton.setOnClickListener(FinishButton);
		// The booking extra must be present because its fields are read at once. Its time string
		// was set before launch and is empty when no time had elapsed.
		booking = (Booking) getIntent().getSerializableExtra("booking");
		codeTextView.setText(getString(R.string.engagement_result_code) + booking.getPileCode());
		timeTextView.setText(getString(R.string.engagement_result_time) + booking.getTime());
		moneyTextView.setText(getString(R.string.engagement_result_money) + booking.getPreChargeBack());
		// The state extra holds the cancelled or ended text chosen by the sending screen.
		stateTextView.setText(getIntent().getStringExtra("state"));
	}
	
	
	View.OnClickListener FinishButton = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
