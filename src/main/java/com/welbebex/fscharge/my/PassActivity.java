/*
 * Shows the details of one charging pass on the R.layout.pass screen. onCreate binds nine
 * TextViews, then reads a Passport that the starting Intent carries as a Serializable extra under
 * the key "passport". Each non-null field is copied into its view, while null fields or a missing
 * Passport leave the layout's own text in place.
 */
package com.welbebex.fscharge.my;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Passport;
import com.welbebex.fscharge.util.CommonUtil;

public class PassActivity extends BaseActivity {

    /**
     * Each view is bound once in onCreate and is filled only from the Passport extra.
     */
    private TextView chgDateTextView;
    private TextView stationNameTextView;
    private TextView chgTimeTextView;
    private TextView carNumTextView;
    private TextView sortCodeTextView;
    private TextView chgLengthTextView;
    private TextView chgQuantityTextView;
    private TextView moneyTextView;
    private TextView randNumTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass);

        chgDateTextView = (TextView) findViewById(R.id.pass_chgdate_text_view);
        stationNameTextView = (TextView) findViewById(R.id.pass_stationname_text_view);
        chgTimeTextView = (TextView) findViewById(R.id.pass_chgtime_text_view);
        carNumTextView = (TextView) findViewById(R.id.pass_carnum_text_view);
        sortCodeTextView = (TextView) findViewById(R.id.pass_sortcode_text_view);
        chgLengthTextView = (TextView) findViewById(R.id.pass_chglength_text_view);
        chgQuantityTextView = (TextView) findViewById(R.id.pass_chgquantity_text_view);
        moneyTextView = (TextView) findViewById(R.id.pass_money_text_view);
        randNumTextView = (TextView) findViewById(R.id.pass_randnum_text_view);

        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, and in that case the whole
        // block below is skipped.
        Passport passport = (Passport) intent.getSerializableExtra("passport");
        if(passport != null){
        	if(passport.getStationName() != null){
        		stationNameTextView.setText(passport.getStationName());
        	}
        	if(passport.getChgDate() != null){
        		chgDateTextView.setText(passport.getChgDate());
        	}
        	if(passport.getChgTime() != null){
        		chgTimeTextView.setText(passport.getChgTime());
        	}
        	if(passport.getCarNum() != null){
        		// The plate number is upper-cased for display only, and the Passport itself is not
        		// changed.
        		carNumTextView.setText(passport.getCarNum().toUpperCase());
        	}
        	if(passport.getSortCode() != null){
        		sortCodeTextView.setText(passport.getSortCode());
        	}
        	if(passport.getChgLength() != null){
        		// The charge length is not shown raw: it goes through CommonUtil.getHMTime first,
        		// and the view shows the formatted string.
        		chgLengthTextView.setText(CommonUtil.getHMTime(passport.getChgLength()));
        	}
        	if(passport.getChgQuantity() != null){
        		chgQuantityTextView.setText(passport.getChgQuantity());
        	}
        	if(passport.getMoney() != null){
        		moneyTextView.setText(passport.getMoney());
        	}
        	if(passport.getRandNum() != null){
        		randNumTextView.setText(passport.getRandNum());
        	}
        }
    }
}
