/*
 * Shows a charging pass from the Passport passed in the "passport" extra. Each non-null field is
 * copied into its own text view. The car number is upper-cased and the charge length is formatted
 * through CommonUtil.getHMTime. Null fields, or a missing passport, leave the layout's default
 * text in place.
 */
package com.quavero.tbscharge;

import android.os.Bundle;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Passport;
import com.quavero.tbscharge.utils.CommonUtil;

public class PassActivity extends BaseActivity {
	/**
	 * Only the last variable in each declaration has an explicit null initializer. Instance fields
	 * start as null anyway.
	 */
	private TextView chgDateTextView,stationNameTextView,chgTimeTextView=null;
	private TextView carNumTextView,sortCodeTextView,chgLengthTextView=null;
	private TextView chgQuantityTextView,moneyTextView,randNumTextView=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pass);
		initTitleBar(true,true, "通行证");
		chgDateTextView=(TextView) findViewById(R.id.pass_chgdate_text_view);
		stationNameTextView=(TextView) findViewById(R.id.pass_stationname_text_view);
		chgTimeTextView=(TextView) findViewById(R.id.pass_chgtime_text_view);
		carNumTextView=(TextView) findViewById(R.id.pass_carnum_text_view);
		sortCodeTextView=(TextView) findViewById(R.id.pass_sortcode_text_view);
		chgLengthTextView=(TextView) findViewById(R.id.pass_chglength_text_view);
		chgQuantityTextView=(TextView) findViewById(R.id.pass_chgquantity_text_view);
		moneyTextView=(TextView) findViewById(R.id.pass_money_text_view);
		randNumTextView=(TextView) findViewById(R.id.pass_randnum_text_view);
		
		Passport passport=(Passport) getIntent().getSerializableExtra("passport");
		// Without a passport extra, every view keeps the text set in the layout.
		if(passport!=null){
			if(passport.getStationName()!=null){
				stationNameTextView.setText(passport.getStationName());
			}
			if(passport.getChgDate()!=null){
				chgDateTextView.setText(passport.getChgDate());
			}
			if(passport.getChgTime()!=null){
				chgTimeTextView.setText(passport.getChgTime());
			}
			if(passport.getCarNum()!=null){
				// toUpperCase uses the device's default locale.
				carNumTextView.setText(passport.getCarNum().toUpperCase());
			}
			if(passport.getSortCode()!=null){
				sortCodeTextView.setText(passport.getSortCode());
			}
			if(passport.getChgLength()!=null){
				// The charge length is shown only after conversion by getHMTime, not as the raw
				// value.
				chgLengthTextView.setText(CommonUtil.getHMTime(passport.getChgLength()));
			}
			if(passport.getChgQuantity()!=null){
				chgQuantityTextView.setText(passport.getChgQuantity());
			}
			if(passport.getMoney()!=null){
				moneyTextView.setText(passport.getMoney());		
			}
			if(passport.getRandNum()!=null){
				randNumTextView.setText(passport.getRandNum());
			}
		}
	}

}
