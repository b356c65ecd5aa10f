/*
 * Shows the electricity price and service price of the pile passed in the starting Intent.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Pile;
import com.quavero.tbscharge.utils.CommonUtil;

public class ChargingRulesAction extends BaseActivity{
	
	private TextView electricityPriceTextView;
	private TextView servicePriceTextView;
	private Pile pile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_charging_rules);
		
		electricityPriceTextView = (TextView) findViewById(R.id.charge_elec_value_text_view);
		servicePriceTextView = (TextView) findViewById(R.id.charge_service_value_text_view);
		
		initTitleBar(true, true, "计费规则");
		// With no pile in the Intent, both price views keep their layout text.
		pile = CommonUtil.getIntentPile(getIntent());
		if(pile != null){
			electricityPriceTextView.setText(pile.getElectricityPrice());
			servicePriceTextView.setText(pile.getServicePrice());
		}
	}
	
	/**
	 * Closes the screen when clicked.
	 */
	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
